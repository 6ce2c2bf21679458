/*
 * Checks that a password set on the screen behind MainActivity's third tab is stored, and that it
 * works both through the server's login/passWordLogin call and through LoginActivity after logging
 * off. Each test signs in its own phone through Host, so no test sees another test's account. The
 * role code passed to signedIn decides the role text the screen shows: "1" gives the teacher text
 * and "2" the student text. submit fills both fields, taps setting and returns the newest toast.
 * loginCode skips the UI, so it shows what the server actually stored.
 */
package com.zaldania.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.ProtecleActivity;
import com.zaldania.ui.activity.SettingPasswordActivity;
import com.zaldania.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.zaldania.host.Host.text;
import static com.zaldania.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set a password from the user centre, then log in with phone and that password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        // Both preparations run before every test, because every test starts the app and walks
        // into its tabs through Host.
        Host.server();
        Host.prepareTabs();
    }

    /** MainActivity's 个人中心 tab, then its uc_password entry. */
    private static Activity openSetPassword(Activity main) {
        // Index 2 is the third tab. The click on uc_password should start SettingPasswordActivity,
        // which the first test checks on the screen follow returns.
        Activity uc = Host.tab(main, 2);
        Host.click(uc, R.id.uc_password);
        return Host.follow(uc);
    }

    private static String submit(Activity screen, String password, String repeat) {
        type(screen, R.id.password, password);
        type(screen, R.id.repeat, repeat);
        Host.click(screen, R.id.setting);
        // The newest toast is returned, so the text the caller expects also tells which of the
        // form's checks refused the input.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String loginCode(String phone, String password) {
        // The reply's code is compared as a string: "0000" when name and password match, and
        // "1002" below for a password that was never stored.
        return Host.post("login/passWordLogin", "name", phone, "passWord", password).getString("code");
    }

    @Test
    public void passwordSetFromUserCenterIsStored() {
        String phone = "13930000201";
        // Role "1" is why the screen reads 您当前的角色是老师 in this test.
        Host.signedIn(phone, "1");
        Activity screen = openSetPassword(Host.start());
        assertTrue(screen instanceof SettingPasswordActivity);
        assertEquals("您当前的角色是老师", text(screen, R.id.type));
        assertEquals("设置成功", submit(screen, "secret123", "secret123"));
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("0000", loginCode(phone, "secret123"));
    }

    @Test
    public void emptyShortLongAndMismatchedPasswordsAreRefused() {
        String phone = "13930000202";
        Host.signedIn(phone, "2");
        Activity screen = openSetPassword(Host.start());
        assertEquals("您当前的角色是学生", text(screen, R.id.type));
        // Refusals come in a fixed order: empty, then length, then missing repeat, then mismatch.
        // Length is checked before the repeat is compared.
        assertEquals("请输入密码", submit(screen, "", ""));
        // Five characters are one short of the lower bound 6, and the nineteen characters on the
        // next line are one over the upper bound 18.
        assertEquals("密码长度为6-18位", submit(screen, "12345", "12345"));
        assertEquals("密码长度为6-18位", submit(screen, "1234567890123456789", "1234567890123456789"));
        assertEquals("请再次输入密码", submit(screen, "123456", ""));
        assertEquals("两次输入密码不一致", submit(screen, "123456", "123457"));
        // None of the refusals closed the screen.
        assertFalse(screen.isFinishing());
        // Nothing was stored by the refused attempts, so even 123456 is rejected by the server.
        assertEquals("1002", loginCode(phone, "123456"));
        // Exactly 18 characters is accepted, so the upper bound is inclusive.
        assertEquals("设置成功", submit(screen, "123456789012345678", "123456789012345678"));
        assertEquals("0000", loginCode(phone, "123456789012345678"));
    }

    @Test
    public void returningUserLogsInWithPassword() {
        String phone = "13930000203";
        String loginId = Host.signedIn(phone, "2");
        // The password is stored straight on the server, so this test covers only the login side.
        Host.post("login/setPassWord", "loginId", loginId, "passWord", "pass1234");
        PreferenceManager.save("isReLogin", true); // an earlier login in the app stored it
        Activity uc = Host.tab(Host.start(), 2);
        Host.click(uc, R.id.personal_info_logoff);
        // Logging off starts LoginActivity. The intent is taken from the application's shadow and
        // built by a controller, so the test can later drive that screen's lifecycle by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = controller.get();
        // The login screen comes back filled with the phone and opens on the password form.
        assertEquals(phone, text(login, R.id.login_phone));
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_ll).getVisibility());

        // reading the agreement and coming back keeps the password form
        Host.click(login, R.id.show_protecle);
        // The login screen is paused and stopped before the agreement page opens, and restarted
        // after back, as when another activity covers it. The check after the restart proves that
        // returning does not switch the screen to another login mode.
        controller.pause().stop();
        Activity page = Host.follow(login);
        assertTrue(page instanceof ProtecleActivity);
        page.onBackPressed();
        controller.restart().resume();
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_ll).getVisibility());

        // The agreement is accepted before both login attempts.
        Host.click(login, R.id.agree_protecle);
        type(login, R.id.login_password, "pass12345");
        Host.click(login, R.id.login_by_password);
        // A wrong password is refused with a toast and leaves the login screen in place for a
        // retry.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "pass1234");
        Host.click(login, R.id.login_by_password);
        assertTrue(Host.follow(login) instanceof MainActivity);
        // After signing in with role "2", the app's stored user type is 1. The loginId is the one
        // signedIn returned.
        assertEquals(1, ProjectApp.getApp().getUserType());
        assertEquals(loginId, ProjectApp.getApp().getLoginId());
    }
}
