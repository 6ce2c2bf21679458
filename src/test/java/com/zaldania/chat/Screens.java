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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the chat, group and notice tests share. */
final class Screens {

    /** The app's start with a stored login ("1" teacher, "2" student): MainActivity. */
    static TabActivity main(String phone, String identityType) {
        Host.server();
        Host.prepareTabs();
        Host.signedIn(phone, identityType);
        Activity splash = Host.launch(SplashActivity.class, null);
        return (TabActivity) Host.follow(splash);
    }

    static Activity home(String phone) {
        return tab(main(phone, "1"), 0);
    }

    /** Clicks view {@code id} and follows to the screen it opened. */
    static Activity open(Activity from, int id) {
        Host.click(from, id);
        return Host.follow(from);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A student signed up through the backend, with a name; hidden: profile invisible, no private chat. */
    static String student(String phone, String name, boolean hidden) {
        String id = Host.signedIn(phone, "2");
        Host.post("student/updatePerfectData.do", "loginId", id, "name", name, "company", "华信公司", "sex", "男");
        Host.post("student/updateSet.do", "loginId", id, "isVisible", hidden ? "0" : "1", "isPrivateChat", hidden ? "0" : "1");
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

    static void photo(String path) throws Exception {
        try (FileOutputStream f = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
    }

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

    /** The first view showing {@code text} (or as its hint). */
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

    /** The device's media store for the avatar pickers: scans the camera's file in, gives an image's file path. */
    public static class Media extends ContentProvider {
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
        static String path;

        static void install(String imagePath) {
            path = imagePath;
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.setupContentProvider(Media.class, "media");
        }

        @Override
        public boolean onCreate() { return true; }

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

        // not used by the pickers
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
