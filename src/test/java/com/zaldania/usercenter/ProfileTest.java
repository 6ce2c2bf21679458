package com.zaldania.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.CutPicActivity;
import com.zaldania.ui.activity.PersonalBaseInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info from the user centre: view, pickers, save with the field checks, the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static Activity open(String phone, String identityType) {
        return open(Host.tab(Host.start(phone, identityType), 2));
    }

    private static Activity open(Activity uc) {
        Activity info = Host.open(uc, R.id.uc_baseinfo);
        assertTrue(info instanceof PersonalBaseInfoActivity);
        return info;
    }

    private static String save(Activity a) {
        a.findViewById(R.id.titlebar_action).performClick();
        Host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void teacherEditsWithPickersChecksAndSaves() {
        String teacher = Host.signedIn("13940000301", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "李老师", "tag", "沟通",
                "address", "上海", "area", "101", "industy", "201", "type", "职业讲师");
        Activity info = open("13940000301", "1");
        assertEquals("李老师", Host.text(info, R.id.personal_info_name));
        assertEquals("13940000301", Host.text(info, R.id.personal_info_phone));
        assertEquals("领导力", Host.text(info, R.id.personal_info_area));
        assertEquals("互联网", Host.text(info, R.id.personal_info_indesty));
        assertEquals("职业讲师", Host.text(info, R.id.personal_info_type_teacher));

        info.findViewById(R.id.personal_info_type_teacher).performClick();
        assertNotNull(Host.find(Host.dialog(), "选择类型"));
        Ui.pick("专家教授");
        Host.resume(info); // left and come back to: each pick still opens one list
        long showing = Host.dialogsShowing();
        info.findViewById(R.id.personal_info_area).performClick();
        Host.settle();
        assertNotNull(Host.find(Host.dialog(), "选择擅长领域"));
        Ui.pick("人力资源");
        info.findViewById(R.id.personal_info_indesty).performClick();
        Host.settle();
        Ui.pick("教育");
        assertEquals(showing, Host.dialogsShowing());
        Host.type(info, R.id.personal_info_name, "李老师老师");
        assertEquals("姓名最长为4个中文或20个英文字符", save(info));
        Host.type(info, R.id.personal_info_name, "李老师");
        Host.type(info, R.id.personal_info_tag, "沟通与表达能力提升");
        assertEquals("标签最长为8个中文字符", save(info));
        Host.type(info, R.id.personal_info_tag, "沟通");
        Host.type(info, R.id.personal_info_address, "Shanghai");
        assertEquals("地址只能为中文字符", save(info));
        Host.type(info, R.id.personal_info_address, "上海");
        Host.type(info, R.id.personal_info_mail, "li@example.com");
        assertEquals("保存成功", save(info));
        assertTrue(info.isFinishing());

        JSONObject stored = Host.post("teacher/perfectData.do", "loginId", teacher);
        assertEquals("专家教授", stored.getString("type"));
        assertEquals("人力资源", stored.getString("area"));
        assertEquals("教育", stored.getString("industy"));
        assertEquals("li@example.com", stored.getString("email"));
        assertEquals("上海", stored.getString("address"));
    }

    @Test
    public void studentPickersAndFieldChecks() {
        Activity info = open("13940000302", "2");
        info.findViewById(R.id.personal_info_gender).performClick();
        Host.click(Host.dialog(), "女");
        info.findViewById(R.id.personal_info_type).performClick();
        Ui.pick("在校学生");
        Host.type(info, R.id.personal_info_name, "");
        assertEquals("姓名不能为空", save(info));
        Host.type(info, R.id.personal_info_name, "Zhang San");
        Host.type(info, R.id.personal_info_mail, "zhang@");
        assertEquals("请输入正确的邮箱账号", save(info));
        Host.type(info, R.id.personal_info_mail, "");
        Host.type(info, R.id.personal_info_phone, "1234");
        assertEquals("请输入正确的手机号码", save(info));
        Host.type(info, R.id.personal_info_phone, "13940000302");
        Host.type(info, R.id.personal_info_name, "abcdefghijklmnopqrstu");
        assertEquals("姓名长度不能超过20字符", save(info));
        assertFalse(info.isFinishing());

        Host.type(info, R.id.personal_info_name, "Zhang San");
        assertEquals("保存成功", save(info));
        JSONObject stored = Host.post("student/perfectData.do", "loginId", ProjectApp.getApp().getLoginId());
        assertEquals("女", stored.getString("sex"));
        assertEquals("在校学生", stored.getString("type"));
        assertEquals("Zhang San", stored.getString("name"));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
        Activity main = Host.start("13940000303", "2");
        Activity uc = Host.tab(main, 2);
        Activity info = open(uc);
        info.findViewById(R.id.personal_info_img).performClick();
        Host.click(Host.dialog(), "从相册选择");
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        String path = new File(info.getCacheDir(), "photo.jpg").getPath();
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor row = new RoboCursor(); // the gallery app's answer: the file path in its _data column
        row.setColumnNames(List.of("_id", "_display_name", "_data"));
        row.setResults(new Object[][]{{7, "photo.jpg", path}});
        shadowOf(info.getContentResolver()).setCursor(picked, row);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(info).peekNextStartedActivity();
        Activity cut = Host.follow(info);
        assertTrue(cut instanceof CutPicActivity);
        // the crop's folder cannot be made: nothing is handed back
        File folder = new File(Environment.getExternalStorageDirectory(), "community");
        assertTrue(folder.createNewFile());
        Host.click(cut, R.id.cut_pic_confirm);
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
        assertTrue(folder.delete());
        Host.click(cut, R.id.cut_pic_confirm);
        assertTrue(cut.isFinishing());
        shadowOf(info).receiveResult(crop, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        Host.settle();

        String url = Host.post("student/personal.do", "loginId", ProjectApp.getApp().getLoginId()).getString("imgPath");
        assertTrue(url.startsWith(Host.server().baseUrl() + "files/stud_"));
        // the user centre shows the uploaded avatar from its URL when it is come back to: the square photo
        // scaled down to 500 by the crop screen
        Host.resume(main);
        ImageView avatar = (ImageView) uc.findViewById(R.id.usercenter_img);
        Host.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 500);
    }
}
