package com.zaldania.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabWidget;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.luoxing.sweetalert.SweetAlertDialog;
import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.CellectedTeacherActivity;
import com.zaldania.ui.activity.IndexStudentActivity;
import com.zaldania.ui.activity.IndexTeacherActivity;
import com.zaldania.ui.activity.LastestLessonsActivity;
import com.zaldania.ui.activity.UserCenterActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs, titles, unread chat count, notice dot, back twice; update check and download; share points. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void latestIsThisVersion() {
        Host.server().setVersion(1, "当前已是最新版本");
    }

    @Test
    public void studentTabsTitlesAndBackTwice() {
        Activity main = Host.start("13940000001", "2");
        assertTrue(Host.tab(main, 0) instanceof IndexStudentActivity);
        assertEquals("首页", Ui.title(main));
        assertTrue(Host.tab(main, 1) instanceof CellectedTeacherActivity);
        assertEquals("收藏讲师", Ui.title(main));
        assertFalse(Ui.shown(main.findViewById(R.id.titlebar_righticon)));
        assertTrue(Host.tab(main, 2) instanceof UserCenterActivity);
        assertEquals("个人中心", Ui.title(main));
        assertTrue(Ui.shown(main.findViewById(R.id.titlebar_action)));
        // no unread notice: no dot on 个人中心
        TabWidget tabs = ((TabActivity) main).getTabWidget();
        assertFalse(Ui.shown(tabs.getChildAt(2).findViewById(R.id.popup)));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出讲课宝", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void teacherTabsUnreadChatAndNoticeDot() {
        String student = Host.signedIn("13940000002", "2");
        String teacher = Host.signedIn("13940000003", "1");
        Host.post("sysNotice/feedback.do", "loginId", teacher, "content", "建议"); // an unread notice
        Activity main = Host.start("13940000003", "1");
        TabWidget tabs = ((TabActivity) main).getTabWidget();
        assertTrue(Ui.shown(tabs.getChildAt(2).findViewById(R.id.popup)));
        assertTrue(Host.tab(main, 1) instanceof LastestLessonsActivity);
        assertEquals("最新课程", Ui.title(main));
        assertFalse(Ui.shown(main.findViewById(R.id.msssage_unreadCount)));
        EMChatManager.getInstance().getConversation(student, false).addMessage(new EMMessage(student, teacher, "老师好"));
        EMChatManager.getInstance().getConversation(student, false).addMessage(new EMMessage(student, teacher, "在吗"));
        assertTrue(Host.tab(main, 0) instanceof IndexTeacherActivity);
        assertEquals("2", Host.text(main, R.id.msssage_unreadCount));
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        Host.server().setVersion(2, "修复了若干问题");
        Activity main = Host.start("13940000101", "2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        assertNotNull(Host.find(Host.dialog(), "检测到新版本是否升级\n修复了若干问题"));
        Host.click(Host.dialog(), "立即更新");
        Host.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(1)); // the progress notification ends with the download
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(Files.readAllBytes(Paths.get(install.getData().getPath()))).startsWith("stand-in"));
    }

    @Test
    public void sameVersionShowsNothing() {
        Host.start("13940000102", "1");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SweetAlertDialog);
        }
    }

    @Test
    public void eachShareTargetEarnsPoints() {
        Activity main = Host.start("13940000103", "2");
        Activity uc = Host.tab(main, 2);
        assertEquals("0", Host.text(uc, R.id.usercenter_intergation));
        String[] targets = {"微信好友", "朋友圈", "新浪微博", "QQ"};
        for (String target : targets) {
            main.findViewById(R.id.titlebar_action).performClick();
            Host.click(Host.dialog(), target);
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.zaldania"));
            assertTrue(chooser.getStringExtra(Intent.EXTRA_TITLE).contains(target.substring(0, 2)));
        }
        Host.resume(main);
        assertEquals("40", Host.text(uc, R.id.usercenter_intergation));
    }
}
