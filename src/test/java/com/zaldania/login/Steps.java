package com.zaldania.login;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldania.host.Host;
import com.zaldania.ui.activity.SplashActivity;

/** Steps the sign-in tests share: the app's start, typing, reading a view, opening a tab of MainActivity. */
final class Steps {

    private Steps() {
    }

    /** Cold start from the launcher to the first screen that stays open. */
    static Activity start() {
        Activity screen = Host.launch(SplashActivity.class, null);
        while (screen.isFinishing()) {
            screen = Host.follow(screen);
        }
        return screen;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Activity tab(Activity main, int index) {
        ((TabActivity) main).getTabHost().setCurrentTab(index);
        Host.settle();
        return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
    }
}
