package com.zaldania;

import android.app.Activity;

import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChooseUserTypeActivity;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the app's start routes by the stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    private Activity start() {
        Activity splash = Host.launch(SplashActivity.class, null);
        assertTrue(splash.isFinishing());
        return Host.follow(splash);
    }

    @Test
    public void freshInstallOpensLogin() {
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void storedLoginWithoutIdentityOpensChoose() {
        String loginId = Host.signedIn("13800000001", "0");
        assertTrue(start() instanceof ChooseUserTypeActivity);
        assertEquals(loginId, ProjectApp.getApp().getLoginId());
    }

    @Test
    public void storedTeacherOpensMainAsTeacher() {
        String loginId = Host.signedIn("13800000002", "1");
        assertTrue(start() instanceof MainActivity);
        assertEquals(2, ProjectApp.getApp().getUserType());
        assertEquals(loginId, ProjectApp.getApp().getLoginId());
    }

    @Test
    public void storedStudentOpensMainAsStudent() {
        Host.signedIn("13800000003", "2");
        assertTrue(start() instanceof MainActivity);
        assertEquals(1, ProjectApp.getApp().getUserType());
    }
}
