/*
 * Shared setup steps for the chat, group and notice tests, built on Host: they sign a teacher in
 * and open the home tab, make students and groups by posting forms to the in-process server, write
 * random-pixel JPEGs, find list rows and send chat text. Media is a ContentProvider registered
 * under the "media" authority. Its static path is shared by install, call and query, so whichever
 * of them wrote last decides which file the provider's single row names.
 */
package com.zaldania.chat;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ListView;

import com.zaldania.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Random;

/** Steps the chat, group and notice tests share. */
final class Screens {

    /** The teacher's home tab after the app's start with a stored login. */
    static Activity home(String phone) {
        // Signs the phone in as identity "1", cold-starts to MainActivity and taps tab 0; Host.tab
        // settles the looper before it returns that tab's activity.
        return Host.tab(Host.start(phone, "1"), 0);
    }

    /** A student signed up through the backend, with a name; hidden: profile invisible, no private chat. */
    static String student(String phone, String name, boolean hidden) {
        // Identity "2" makes a student, and signedIn also stores this login in the app's
        // preferences, so the last signedIn call decides whose login a later Host.start uses.
        String id = Host.signedIn(phone, "2");
        Host.post("student/updatePerfectData.do", "loginId", id, "name", name, "company", "华信公司", "sex", "男");
        // Hidden sends "0" for both isVisible and isPrivateChat; otherwise both are "1".
        Host.post("student/updateSet.do", "loginId", id, "isVisible", hidden ? "0" : "1", "isPrivateChat", hidden ? "0" : "1");
        return id;
    }

    /** The teacher's group (made through the backend) with these students as members, as a join would do it. */
    static void group(String teacherId, String name, String... studentIds) {
        Host.post("group/cgroup", "loginId", teacherId, "name", name, "brief", "群简介");
        for (String s : studentIds) {
            // Each student applies to the teacher first, and only then does the teacher set the
            // state to "1", as a join would.
            Host.post("group/capply", "loginId", s, "teacId", teacherId);
            Host.post("group/ustate", "loginId", teacherId, "studId", s, "state", "1");
        }
    }

    /** A w x h photo of random pixels (what compresses worst), as a JPEG file. */
    static void photo(String path, int w, int h) throws Exception {
        int[] pixels = new int[w * h];
        // Seeding with w gives the same pixels for the same width on every run, and the 0xff000000
        // mask makes every pixel opaque.
        Random random = new Random(w);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        try (FileOutputStream f = new FileOutputStream(path)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
    }

    /**
     * Settles first so the list has laid out its rows. Child indexes count from the first visible
     * row, so adapter position 7 with position 5 at the top reads child 2, and getChildAt gives
     * null for a row that is not on screen.
     */
    static View row(ListView list, int i) {
        Host.settle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Types {@code text} into the chat fragment of {@code screen} and sends it. */
    static void send(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        ((EditText) Host.find(root, "请输入消息")).setText(text);
        Host.click(root, "发送");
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
            // The file scan passes the file path as arg, so keeping it makes the next query report
            // that file under IMAGE.
            path = arg; // scan_file
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, IMAGE);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, answers with one row: id 1 and the last stored path
            // in _data.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data"});
            c.addRow(new Object[]{1, "photo.jpg", path});
            return c;
        }

        // not used by the pickers
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
