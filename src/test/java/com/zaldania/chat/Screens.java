package com.zaldania.chat;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.host.Host;
import com.zaldania.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the chat, group and notice tests share. */
final class Screens {

    private Screens() {
    }

    /** The app's start with a stored login ("1" teacher, "2" student): MainActivity. */
    static TabActivity main(String phone, String identityType) {
        Host.server();
        Host.prepareTabs();
        Host.signedIn(phone, identityType);
        Activity splash = Host.launch(SplashActivity.class, null);
        return (TabActivity) Host.follow(splash);
    }

    /** A student (signed up through the backend) with a name and settings, e.g. "isVisible", "0"; returns the id. */
    static String student(String phone, String name, String... settings) {
        String id = Host.signedIn(phone, "2");
        Host.post("student/updatePerfectData.do", "loginId", id, "name", name, "company", "华信公司", "sex", "男");
        if (settings.length > 0) {
            String[] kv = Arrays.copyOf(new String[]{"loginId", id}, 2 + settings.length);
            System.arraycopy(settings, 0, kv, 2, settings.length);
            Host.post("student/updateSet.do", kv);
        }
        return id;
    }

    /** The teacher's group (made through the backend) with these students as members, as a join would do it. */
    static void group(String teacherId, String name, String... studentIds) {
        Host.post("group/cgroup", "loginId", teacherId, "name", name, "brief", "群简介");
        for (String s : studentIds) {
            Host.post("group/capply", "loginId", s, "teacId", teacherId);
            Host.post("group/ustate", "loginId", teacherId, "studId", s, "state", "1");
        }
    }

    /** Writes a small real photo to {@code path}. */
    static void photo(String path) throws Exception {
        try (FileOutputStream f = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
    }

    /** Row i of a list as it is shown. */
    static View row(ListView list, int i) {
        Host.settle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Types {@code text} into the chat fragment of {@code screen} and sends it. */
    static void send(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        ((EditText) find(root, "请输入消息")).setText(text);
        find(root, "发送").performClick();
        Host.settle();
    }

    /** The first view showing {@code text} (or with it as its hint). */
    static View find(View v, String text) {
        if (v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()))
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Shows tab i of MainActivity and returns its activity. */
    static Activity tab(TabActivity main, int i) {
        main.getTabHost().setCurrentTab(i);
        Host.settle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Hands what {@code child} set as its result back to {@code caller}, as the system does on finish. */
    static void returnResult(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        Intent asked = shadowOf(caller).peekNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle();
    }

    /**
     * The device's media store as far as the avatar pickers use it: a file the camera is to write is scanned in
     * (its content uri goes to the camera), and an image's row gives its file path ({@code path}).
     */
    public static class Media extends ContentProvider {
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
        static String path;

        static void install(String imagePath) {
            path = imagePath;
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(Media.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg; // scan_file
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, IMAGE);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            c.addRow(new Object[]{1, path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
