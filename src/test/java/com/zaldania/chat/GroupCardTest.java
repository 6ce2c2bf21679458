/*
 * Covers the teacher's group card. It is made from the home chat shortcut, its avatar is taken
 * from camera or gallery, then cropped, uploaded and saved, and the card is finally shown and
 * edited in the group chat. The shortcut opens the create screen while the teacher has no group
 * and the group chat once one exists, so the order of calls in a test matters. pick() taps the
 * avatar, chooses a dialog item and returns the picker's intent; crop() follows to the crop
 * screen, confirms it and hands its result back. group() reads the teacher's current group from
 * the server to check what was saved.
 */
package com.zaldania.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A teacher's group card, made from the home chat shortcut, then its chat screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupCardTest {

    /** The home chat shortcut: the create screen without a group, the group chat with one. */
    private static Activity shortcut(Activity index) {
        return Host.open(index, R.id.index_teacher_chat_bar);
    }

    /** Taps the avatar and picks item1 (gallery) or item2 (camera); returns the picker's intent. */
    private static Intent pick(Activity create, int item) {
        Host.click(create, R.id.create_group_img);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Takes the picker off the plain started-activity record, so that a later null check sees
        // only activities started after the pick.
        shadowOf(create).getNextStartedActivity();
        return shadowOf(create).getNextStartedActivityForResult().intent;
    }

    /** The crop screen the picker's result opened, confirmed, its result handed back. */
    private static void crop(Activity create) {
        Activity cut = Host.follow(create);
        assertTrue(cut instanceof CutPicActivity);
        Host.click(cut, R.id.cut_pic_confirm);
        Host.back(cut, create);
    }

    private static JSONObject group() {
        return Host.post("group/teacisgroup", "loginId", ProjectApp.getApp().getLoginId());
    }

    @Test
    public void createWithCameraAvatarThenOpenAndEdit() throws Exception {
        Activity index = Screens.home("13980000001");
        Activity create = shortcut(index);
        assertTrue(create instanceof CreateGroupActivity);
        Host.type(create, R.id.create_group_name, "销售精英群");
        Host.type(create, R.id.create_group_intro, "每周一练");
        // With null no gallery file is set; the camera's output path is then filled by
        // Screens.photo with a 40×30 image.
        Screens.Media.install(null);
        Intent camera = pick(create, R.id.item2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Screens.photo(Screens.Media.path, 40, 30);
        // The camera returns RESULT_OK with no data intent, so the image comes from the file just
        // written.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        crop(create);
        // With a name and an intro already typed, confirming the crop saves the card and closes
        // the create screen.
        assertTrue(create.isFinishing());
        assertEquals("每周一练", group().getString("brief"));
        // The uploaded avatar is stored under a .jpg path.
        assertTrue(group().getString("imgPath").endsWith(".jpg"));

        // with a group the shortcut opens the group chat: header, chat, then the card's edit
        Activity bar = shortcut(index);
        assertTrue(bar instanceof ChatBarActivity);
        assertTrue(Host.texts(bar).containsAll(Arrays.asList("销售精英群", "每周一练", "编辑")));
        // The header avatar is loaded as a bitmap.
        assertTrue(((ImageView) bar.findViewById(R.id.chat_bar_img)).getDrawable() instanceof BitmapDrawable);
        Screens.send(bar, "本周作业");
        assertTrue(Host.texts(bar).contains("本周作业"));
        Activity edit = Host.open(bar, R.id.titlebar_action);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑群名片", "销售精英群", "每周一练", "提交修改")));
        Host.type(edit, R.id.create_group_name, "销冠群");
        Host.click(edit, R.id.create_group_submit);
        // Going back from edit hands its result to the chat screen, which then shows the new name.
        Host.back(edit, bar);
        assertTrue(Host.texts(bar).contains("销冠群"));
        assertEquals("销冠群", group().getString("name"));
    }

    @Test
    public void cancelledPickersRefusedNameAndGalleryAvatar() throws Exception {
        Activity create = shortcut(Screens.home("13980000011"));
        Screens.Media.install(null);
        shadowOf(create).receiveResult(pick(create, R.id.item2), Activity.RESULT_CANCELED, null);
        // A cancelled camera pick starts no crop screen.
        assertNull(shadowOf(create).getNextStartedActivity());

        // a gallery pick is copied, cropped and uploaded, then saved with the card: no name is refused;
        // the tall photo is not scaled down and stays over 40 KB at every quality
        File picked = new File(create.getCacheDir(), "picked.jpg");
        Screens.photo(picked.getPath(), 959, 1599);
        Screens.Media.install(picked.getPath());
        Intent gallery = pick(create, R.id.item1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Screens.Media.IMAGE));
        String copy = shadowOf(create).peekNextStartedActivityForResult().intent.getStringExtra("fileName");
        // The picked file is copied at full length into the app's external pictures folder, under
        // the name passed on to the crop screen.
        assertEquals(picked.length(), new File(create.getExternalFilesDir(Environment.DIRECTORY_PICTURES), copy).length());
        crop(create);
        // Saving without a name is refused with this toast, and the server still reports isGroup
        // "0".
        assertEquals("群名称不能为空1001", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals("0", group().getString("isGroup"));

        // named: saved with the avatar already uploaded
        Host.type(create, R.id.create_group_name, "二组");
        Host.click(create, R.id.create_group_submit);
        assertTrue(create.isFinishing());
        // The avatar uploaded during the crop is the one saved with the card.
        assertTrue(group().getString("imgPath").endsWith(".jpg"));
    }
}
