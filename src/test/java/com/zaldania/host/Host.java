/*
 * Drives the app under Robolectric for the tests. A lazily started StubServer takes both the app's
 * HTTP calls and the tests' own form posts, and settle runs the main looper until replies stop
 * arriving. Screen changes are replayed by hand: the intent a screen started is popped from the
 * shadow queues and launched, results go back through back, and prepareTabs must run before any
 * TabActivity starts. signedIn writes the login into preferences before start, so the cold start
 * follows the stored identity. Every failure surfaces as an AssertionError.
 */
package com.zaldania.host;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.SplashActivity;
import com.zaldania.widget.wheelview.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the tests and the start harness: the server, tabs, the looper, screen changes, and the
 * steps every area's tests take (start, tabs, typing, reading, finding views, dialogs, lists, going back).
 */
public final class Host {

    /**
     * Once made, this is shared by every test in the JVM; only server() assigns it.
     */
    private static StubServer server;

    private Host() {
    }

    /** The backend stand-in, in-process, at the port the app's base_url names. */
    public static synchronized StubServer server() {
        // Started once, on the first call, at the port of the app's base_url string, so the app's
        // requests reach it with no change of address.
        if (server == null) {
            String baseUrl = RuntimeEnvironment.getApplication().getString(com.zaldania.R.string.base_url);
            server = StubServer.start(java.net.URI.create(baseUrl).getPort());
        }
        return server;
    }

    /** Runs the step while the backend stand-in holds every request: what the step asks stays on its way. */
    public static void whileServerWaits(Runnable step) {
        // Holds the monitor of the server's store field for the whole step; server work that locks
        // the same object waits until the step returns.
        synchronized (ReflectionHelpers.getField(server(), "store")) {
            step.run();
        }
    }

    /** ActivityThread's system context is null under Robolectric; TabActivity's tabs need it to start. */
    public static void prepareTabs() {
        Object thread = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                Host.class.getClassLoader(), "android.app.ActivityThread"), "currentActivityThread");
        // Sets the current ActivityThread's mSystemContext to the application's base context;
        // start calls this before launching anything.
        ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** Runs the main looper until nothing has been posted to it for a while (HTTP replies come back there). */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Counts consecutive checks that found the looper idle. Any posted work resets the count,
        // so 12 quiet checks 25 ms apart mean about 300 ms with nothing new.
        int quiet = 0;
        // After 10 s the loop gives up without failing, and the final idle still runs whatever is
        // queued.
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 12 && System.currentTimeMillis() < end) {
            looper.idle();
            sleep(25);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
        looper.idle();
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Unlike settle, this fails with an AssertionError after 10 s. Idling between checks lets
        // replies posted to the main looper change the condition.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible; settle
        // then lets its first requests return.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that {@code from} asked for, with the intent it gave, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = next(from);
        // The class is loaded by the component's name, so only explicit intents can be followed;
        // next has already rejected an intent without a component.
        Class<? extends Activity> type = (Class<? extends Activity>) ReflectionHelpers.loadClass(
                Host.class.getClassLoader(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The intent of the screen that {@code from} (or its tab host, or the app) asked for last. */
    public static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once. When the screen itself started nothing, the tab host parent is
        // checked, then the application.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null && from.getParent() != null) {
            next = shadowOf(from.getParent()).getNextStartedActivity();
        }
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        return next;
    }

    /** The app's cold start: SplashActivity, then each screen it opens, up to the first that stays open. */
    public static Activity start() {
        prepareTabs();
        Activity screen = launch(SplashActivity.class, null);
        // Each finishing screen must have started another one, or next throws; the first screen
        // left open is returned.
        while (screen.isFinishing()) {
            screen = follow(screen);
        }
        return screen;
    }

    /** Signs the phone in ("1" teacher, "2" student) and starts the app: MainActivity. */
    public static MainActivity start(String phone, String identityType) {
        signedIn(phone, identityType);
        Activity main = start();
        // On failure, the message names the screen that was reached instead.
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** Taps the tab's indicator on MainActivity; returns the tab's own activity. */
    public static Activity tab(Activity main, int index) {
        ((TabActivity) main).getTabWidget().getChildAt(index).performClick();
        // Settles so the tab's activity is created and its requests answered before the current
        // one is read.
        settle();
        return ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks the view that shows this text in the tree (e.g. {@link #dialog()}). */
    public static void click(View root, String text) {
        View view = find(root, text);
        // Fails, naming the text, when no TextView shows it or has it as a hint.
        assertNotNull(text, view);
        view.performClick();
        settle();
    }

    /** Clicks view {@code id}; returns the screen it opened. */
    public static Activity open(Activity from, int id) {
        click(from, id);
        // Works only if the click started a screen; otherwise follow throws.
        return follow(from);
    }

    /** The finished child hands its result to the parent that started it for one, as the system does. */
    public static void back(Activity child, Activity parent) {
        assertTrue(child + " did not finish", child.isFinishing());
        ShadowActivity.IntentForResult asked;
        do { // the latest screen started for a result; those started without one (e.g. by the child) are passed over
            asked = shadowOf(parent).getNextStartedActivityForResult();
            assertNotNull("no screen was started for a result", asked);
        } while (asked.requestCode < 0);
        // filterEquals compares action, data, type, component and categories but not extras, so
        // this checks that the child is the screen the parent asked for.
        assertTrue(String.valueOf(asked.intent), asked.intent.filterEquals(child.getIntent()));
        // The parent gets the child's result code and data as onActivityResult would, then the
        // looper settles.
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** The screen is left and come back to (a tab host's current tab resumes with it). */
    public static void resume(Activity activity) {
        Instrumentation inst = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pause and then resume, so code in onResume runs again, as after coming back from another
        // screen.
        inst.callActivityOnPause(activity);
        inst.callActivityOnResume(activity);
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the tree, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        // Pre-order search: the root is tested before its children, and null means no view in the
        // tree matched.
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the tree that shows this text (or has it as its hint). */
    public static View find(View root, String text) {
        // String.valueOf turns a null text or hint into the string "null" instead of failing.
        return find(root, v -> v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()))
                || text.equals(String.valueOf(((TextView) v).getHint()))));
    }

    /** The latest dialog's window. */
    public static View dialog() {
        // Uses the latest dialog Robolectric recorded, even one that has since been dismissed.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** How many dialogs are showing now. */
    public static long dialogsShowing() {
        // Counts only the recorded dialogs that are still showing.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    /** Taps row i of the latest dialog's list. */
    public static void pick(int i) {
        // Uses the first ListView found in the latest dialog's tree.
        tapRow((ListView) find(dialog(), v -> v instanceof ListView), i);
    }

    /**
     * Sets the latest date dialog's year (from 1900), month and day wheels to the day, then confirms. The day wheel
     * keeps the days of the month the dialog opened on.
     */
    public static void date(LocalDate day) {
        WheelView year = (WheelView) find(dialog(), v -> v instanceof WheelView);
        ViewGroup wheels = (ViewGroup) year.getParent();
        // Wheel items count from zero. The year item is the year minus 1900, months 1 to 12 become
        // items 0 to 11, and day 1 becomes item 0. The month and day wheels are found as children
        // 1 and 2 of the year wheel's parent.
        year.setCurrentItem(day.getYear() - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(day.getMonthValue() - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day.getDayOfMonth() - 1);
        click(dialog(), "确定");
    }

    /** Taps row i (adapter position, header rows included). */
    public static void tapRow(ListView list, int i) {
        // The row view is made fresh from the adapter, and the position is also passed as the id,
        // so a click listener that reads the id sees the position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /** The item rows of a list (header and footer rows left out), each as the texts it shows. */
    public static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (View row : items(list)) {
            out.add(texts(row));
        }
        return out;
    }

    /** One text of each item row of a list: its view {@code textId}'s. */
    public static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : items(list)) {
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static List<View> items(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header and footer rows report a negative view type, so only item rows are kept. Each
            // kept row is a new view from the adapter, not the one on screen.
            if (list.getAdapter().getItemViewType(i) >= 0) {
                out.add(list.getAdapter().getView(i, null, list));
            }
        }
        return out;
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window that is not shown yields an empty list instead of its texts.
        return decor.isShown() ? texts(decor) : new ArrayList<>();
    }

    /** The texts of a view tree's visible views, in order (also of a list row made off the screen). */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so spacing around a label does not
            // matter.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Posts a form to the backend stand-in as the app does, for setting up what another user did. */
    public static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                // Keys go in as given and values are URL-encoded in UTF-8. An odd number of
                // arguments fails on keyValues[i + 1], and the catch turns that into an
                // AssertionError.
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                // An error status makes getInputStream throw, which the catch turns into an
                // AssertionError like any other failure.
                in.transferTo(body);
            }
            // The reply body must be a JSON object.
            return JSON.parseObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes a user through the backend's sign-in (SMS code, then the identity: "1" teacher, "2" student) and
     * stores the login the way LoginActivity does, so that the app's start signs in with it. Returns the loginId.
     */
    public static String signedIn(String phone, String identityType) {
        post("login/smsSend.do", "name", phone);
        // The code is read from the server's record of what smsSend issued for this phone.
        String loginId = post("login/mobilePhone.do", "name", phone, "verifyCode", server().smsCode(phone))
                .getString("loginId");
        // Identity "0" leaves the type unchosen, and the type-choice tests show the app's start
        // then stops at ChooseUserTypeActivity.
        if (!"0".equals(identityType)) {
            post("login/selectIdentity.do", "loginId", loginId, "identityType", identityType);
        }
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("zaldania", Context.MODE_PRIVATE).edit();
        // commit writes before returning, so the next start reads this login; it replaces any
        // login stored before.
        prefs.putString("phone", phone).putString("loginId", loginId).putString("identityType", identityType).commit();
        return loginId;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the interrupt is not lost, since the wait itself
            // cannot pass it on.
            Thread.currentThread().interrupt();
        }
    }
}
