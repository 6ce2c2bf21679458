package com.zaldania.chat;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChatBarActivity;
import com.zaldania.ui.activity.CreateGroupActivity;
import com.zaldania.ui.activity.CutPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a teacher's group card, made from the home chat shortcut, then its chat screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupCardTest {

    @Test
    public void createWithCameraAvatarThenOpenAndEdit() throws Exception {
        TabActivity main = Screens.main("13980000001", "1");
        Activity index = Screens.tab(main, 0);
        Host.click(index, R.id.index_teacher_chat_bar);
        Activity create = Host.follow(index);
        assertTrue(create instanceof CreateGroupActivity);
        ((EditText) create.findViewById(R.id.create_group_name)).setText("销售精英群");
        ((EditText) create.findViewById(R.id.create_group_intro)).setText("每周一练");

        Screens.Media.install(null);
        Host.click(create, R.id.create_group_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        Intent camera = shadowOf(create).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream f = new FileOutputStream(Screens.Media.path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity cut = Host.follow(create);
        assertTrue(cut instanceof CutPicActivity);
        Host.click(cut, R.id.cut_pic_confirm);
        Screens.returnResult(create, cut);
        assertTrue(create.isFinishing());

        JSONObject group = Host.post("group/teacisgroup", "loginId", ProjectApp.getApp().getLoginId());
        assertEquals("每周一练", group.getString("brief"));
        assertTrue(group.getString("imgPath").endsWith(".jpg"));

        // with a group the shortcut opens the group chat: header, then the card's edit
        Host.click(index, R.id.index_teacher_chat_bar);
        Activity bar = Host.follow(index);
        assertTrue(bar instanceof ChatBarActivity);
        List<String> texts = Host.texts(bar);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("销售精英群", "每周一练", "编辑")));
        assertTrue(((ImageView) bar.findViewById(R.id.chat_bar_img)).getDrawable() instanceof BitmapDrawable);
        Host.click(bar, R.id.titlebar_action);
        Activity edit = Host.follow(bar);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑群名片", "销售精英群", "每周一练", "提交修改")));
        ((EditText) edit.findViewById(R.id.create_group_name)).setText("销冠群");
        Host.click(edit, R.id.create_group_submit);
        Screens.returnResult(bar, edit);
        assertTrue(Host.texts(bar).contains("销冠群"));
        assertEquals("销冠群", Host.post("group/teacisgroup", "loginId", ProjectApp.getApp().getLoginId()).getString("name"));
    }
}
