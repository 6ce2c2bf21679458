/*
 * Checks where the app's start lands for each stored login state, and that the splash screen gives
 * back the screen lock and wake lock it takes. Every test first starts the host server and
 * prepares the tabs. start() launches SplashActivity, requires that it finishes itself, and
 * follows it to the activity it opened.
 */
package com.zaldania;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChooseUserTypeActivity;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start routes by the stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    private Activity start() {
        Activity splash = Host.launch(SplashActivity.class, null);
        // The splash must hand off at once; a splash that is not finishing means no routing took
        // place.
        assertTrue(splash.isFinishing());
        return Host.follow(splash);
    }

    @Test
    public void freshInstallOpensLogin() {
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void splashGivesBackTheScreenLockAndWakeLock() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) splash.get()
                .getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // While the splash is resumed the keyguard reads as disabled and the latest wake lock is
        // held. Pausing must release the wake lock, and destroying must enable the keyguard again.
        assertFalse(shadowOf(lock).isEnabled());
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wake.isHeld());
        splash.pause();
        assertFalse(wake.isHeld());
        splash.stop().destroy();
        assertTrue(shadowOf(lock).isEnabled());
    }

    @Test
    public void storedLoginWithoutIdentityOpensChoose() {
        // The second argument is the stored identity code: "0" routes to the identity chooser, "1"
        // to main as a teacher and "2" to main as a student.
        String loginId = Host.signedIn("13800000001", "0");
        assertTrue(start() instanceof ChooseUserTypeActivity);
        assertEquals(loginId, ProjectApp.getApp().getLoginId());
    }

    @Test
    public void storedTeacherOpensMainAsTeacher() {
        String loginId = Host.signedIn("13800000002", "1");
        assertTrue(start() instanceof MainActivity);
        // Stored code "1" is read back as user type 2, so the app's user-type numbering is not the
        // stored code.
        assertEquals(2, ProjectApp.getApp().getUserType());
        assertEquals(loginId, ProjectApp.getApp().getLoginId());
    }

    @Test
    public void storedStudentOpensMainAsStudent() {
        Host.signedIn("13800000003", "2");
        assertTrue(start() instanceof MainActivity);
        // Student code "2" maps to user type 1, the mirror of the teacher case.
        assertEquals(1, ProjectApp.getApp().getUserType());
    }
}
