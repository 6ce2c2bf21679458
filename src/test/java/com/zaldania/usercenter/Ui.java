package com.zaldania.usercenter;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.SplashActivity;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the issue 4 tests: the app's start with a stored login, the tabs, the title bar. */
final class Ui {

    /** Signs the phone in ("1" teacher, "2" student) and starts the app from SplashActivity to MainActivity. */
    static Activity start(String phone, String identityType) {
        Host.server();
        Host.prepareTabs();
        Host.signedIn(phone, identityType);
        return Host.follow(Host.launch(SplashActivity.class, null));
    }

    /** Taps the tab's indicator and returns the tab's own activity. */
    static Activity tab(Activity main, int index) {
        ((TabActivity) main).getTabWidget().getChildAt(index).performClick();
        Host.settle();
        return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the view and returns the intent the screen (or its tab host) started. */
    static Intent opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(activity.getParent()).getNextStartedActivity();
    }

    /** The screen is left and come back to (its tabs' activities resume with it). */
    static void comeBack(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        Host.settle();
    }

    static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The view of the latest dialog that shows this text. */
    static View inDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    static void click(String text) {
        inDialog(text).performClick();
        Host.settle();
    }

    /** Picks the row that shows this text in the latest dialog's list. */
    static void pick(String text) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, i);
                Host.settle();
                return;
            }
        }
        fail(text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String title(Activity activity) {
        return text(activity, R.id.titlebar_title);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
