package com.zaldania.usercenter;

import android.app.Activity;
import android.app.TabActivity;
import android.webkit.WebView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.FeedBackSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Praise and rank lists, settings, About and feedback: each opened from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UcScreensTest {

    @Test
    public void praiseListAndRankList() {
        String teacher = Host.signedIn("13940000401", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "赵老师1394");
        String fan = Host.signedIn("13940000402", "2");
        Host.post("student/updatePerfectData.do", "loginId", fan, "name", "小周");
        Host.post("praise/edit.do", "loginId", fan, "teacherId", teacher);
        Host.post("praise/edit.do", "loginId", fan, "teacherId", teacher);
        Host.post("praise/edit.do", "loginId", Host.signedIn("13940000403", "2"), "teacherId", teacher);
        Activity uc = Host.tab(Host.start("13940000401", "1"), 2);

        List<String> comments = Host.texts(Host.open(uc, R.id.uc_teacher_comment_ll));
        assertTrue(comments.toString(), comments.containsAll(List.of("3", "小周", "2", "13940000403", "1")));
        assertTrue(comments.indexOf("小周") < comments.indexOf("13940000403"));
        List<String> rank = Host.texts(Host.open(uc, R.id.uc_teacher_rank_ll));
        String place = Host.post("teacher/personal.do", "loginId", teacher).getString("ranking");
        int row = rank.indexOf("赵老师1394");
        assertEquals(place, rank.get(row - 1));
        assertTrue(rank.subList(row, rank.size()).contains("3"));
    }

    @Test
    public void settingsSaveAndComeBack() {
        Activity uc = Host.tab(Host.start("13940000404", "2"), 2);
        Activity setting = Host.open(uc, R.id.uc_setting);
        assertTrue(setting.findViewById(R.id.show_info).isSelected());
        assertTrue(setting.findViewById(R.id.chat_one).isSelected());
        assertTrue(setting.findViewById(R.id.chat_all).isSelected());
        Host.click(setting, R.id.chat_one);
        Host.click(setting, R.id.show_info);
        assertEquals("0", Host.post("student/set.do", "loginId", ProjectApp.getApp().getLoginId())
                .getString("isPrivateChat"));

        setting = Host.open(uc, R.id.uc_setting);
        assertFalse(setting.findViewById(R.id.show_info).isSelected());
        assertFalse(setting.findViewById(R.id.chat_one).isSelected());
        assertTrue(setting.findViewById(R.id.chat_all).isSelected());
    }

    @Test
    public void aboutPage() {
        Activity about = Host.open(Host.tab(Host.start("13940000405", "1"), 2), R.id.uc_about);
        WebView page = (WebView) about.findViewById(R.id.about_webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>关于我们</h3>"));
    }

    @Test
    public void feedbackIsStoredAndSuccessGoesHome() {
        Activity main = Host.start("13940000406", "2");
        Activity uc = Host.tab(main, 2);
        Activity advice = Host.open(uc, R.id.uc_advice);
        Host.type(advice, R.id.uc_feedback, "希望增加夜间模式");
        Host.click(advice, R.id.titlebar_action);
        assertTrue(advice.isFinishing());
        assertEquals("我们已收到您的反馈：希望增加夜间模式", Host.post("sysNotice/slist.do", "loginId",
                ProjectApp.getApp().getLoginId()).getJSONArray("list").getJSONObject(0).getString("content"));

        Activity success = Host.follow(advice);
        assertTrue(success instanceof FeedBackSuccessActivity);
        Host.click(success, R.id.feed_back_success_index);
        assertTrue(success.isFinishing());
        assertEquals(0, ((TabActivity) main).getTabHost().getCurrentTab());
        assertEquals("首页", Ui.title(main));
    }

    @Test
    public void emptyOrBlankFeedbackIsRefused() {
        Activity advice = Host.open(Host.tab(Host.start("13940000407", "2"), 2), R.id.uc_advice);
        Host.click(advice, R.id.titlebar_action);
        assertEquals("请描述遇到的问题", ShadowToast.getTextOfLatestToast());
        Host.type(advice, R.id.uc_feedback, "   ");
        Host.click(advice, R.id.titlebar_action);
        assertEquals("反馈内容不能为空 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
    }
}
