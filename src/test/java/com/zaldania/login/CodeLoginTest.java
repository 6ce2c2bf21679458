/*
 * Tests the login screen. A new user gets an SMS code, ticks the agreement and logs in. The checks
 * on phone, code and agreement each refuse in turn with their own toasts and button labels. The
 * resend countdown runs on the main looper's clock, and the agreement page opens and closes.
 */
package com.zaldania.login;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChooseUserTypeActivity;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.ProtecleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.zaldania.host.Host.text;
import static com.zaldania.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and SMS code; the user agreement from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    @Test
    public void newUserLogsInWithSmsCodeAndChoosesType() {
        String phone = "13930000001";
        // No login is stored, so the cold start stays on the login screen.
        Activity login = Host.start();
        type(login, R.id.login_phone, phone);
        Host.click(login, R.id.login_getCode);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The code is read from the server's record for this phone.
        type(login, R.id.login_code, Host.server().smsCode(phone));
        Host.click(login, R.id.agree_protecle);
        Host.click(login, R.id.login);

        assertTrue(Host.follow(login) instanceof ChooseUserTypeActivity);
        String loginId = ProjectApp.getApp().getLoginId();
        // A new login has identity "0" on the server until a type is chosen.
        assertEquals("0", Host.post("teacher/personal.do", "loginId", loginId).getString("identityType"));
        // After login, the first header the app holds is named Cookie.
        assertEquals("Cookie", ProjectApp.getApp().getHeader()[0].getName());
    }

    @Test
    public void loginScreenRefusesUntilPhoneCodeAndAgreementAreRight() {
        String phone = "13930000002";
        Activity login = Host.start();
        assertEquals("请输入手机号", text(login, R.id.login));
        type(login, R.id.login_phone, "1393");
        assertEquals("请输入完整的手机号", text(login, R.id.login));
        type(login, R.id.login_phone, "12930000002");
        Host.click(login, R.id.login_getCode);
        assertEquals("您输入的号码不正确", ShadowToast.getTextOfLatestToast());
        // No code was issued for the refused number.
        assertEquals(null, Host.server().smsCode("12930000002"));

        type(login, R.id.login_phone, phone);
        Host.click(login, R.id.login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // the countdown: no second code while it runs, sending again after 60 s
        Host.click(login, R.id.login_getCode);
        String sent = Host.server().smsCode(phone);
        assertEquals("重新发送(60s)", text(login, R.id.login_getCode));
        Host.click(login, R.id.login_getCode);
        // A tap during the countdown issues no new code.
        assertEquals(sent, Host.server().smsCode(phone));
        // Idling the looper for 30.5 s moves the countdown from 60 to 30 s left. A further 31 s,
        // 61.5 s in all, ends it, and the label returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        assertEquals("重新发送(30s)", text(login, R.id.login_getCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发送验证码", text(login, R.id.login_getCode));

        // Five characters keep the button asking for the code; these steps need the code to be at
        // least six characters long.
        type(login, R.id.login_code, sent.substring(0, 5));
        assertEquals("请输入验证码", text(login, R.id.login));
        // The sixth character is swapped for another digit: '0' becomes '1' and anything else
        // becomes '0'. The code then has the right length but is wrong.
        String wrong = sent.substring(0, 5) + (sent.charAt(5) == '0' ? '1' : '0');
        type(login, R.id.login_code, wrong);
        assertEquals("立即登录", text(login, R.id.login));
        Host.click(login, R.id.login);
        // The agreement is checked before the code: the first toast is about the agreement, and
        // the wrong code is reported only once it is ticked.
        assertEquals("请阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        Host.click(login, R.id.agree_protecle);
        Host.click(login, R.id.login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementOpensFromLoginScreen() {
        Activity login = Host.start();
        assertTrue(login instanceof LoginActivity);
        Host.click(login, R.id.show_protecle);
        Activity page = Host.follow(login);
        assertTrue(page instanceof ProtecleActivity);
        assertTrue(Host.texts(page).contains("用户协议"));
        WebView web = (WebView) page.findViewById(R.id.about_webview);
        // The agreement text arrives as data loaded into the WebView and is read back from its
        // shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户使用手机号注册并登录"));
        // The title bar's left icon closes the page.
        page.findViewById(R.id.titlebar_lefticon).performClick();
        assertTrue(page.isFinishing());
    }
}
