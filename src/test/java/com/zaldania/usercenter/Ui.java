package com.zaldania.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the user-centre tests: the screens an entry starts, the title bar, the pickers' lists. */
final class Ui {

    /** Clicks the view and returns the intent the screen (or its tab host) started. */
    static Intent opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(activity.getParent()).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Picks the row that shows this text in the latest dialog's list. */
    static void pick(String text) {
        ListView list = (ListView) Host.dialog().findViewById(R.id.ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.find(row, text) != null) {
                list.performItemClick(row, i, i);
                Host.settle();
                return;
            }
        }
        fail(text);
    }

    static String title(Activity activity) {
        return Host.text(activity, R.id.titlebar_title);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
