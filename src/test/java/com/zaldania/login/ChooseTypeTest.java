/*
 * Tests the type choice that follows a first login. Each test signs a phone in with identity "0",
 * cold-starts the app and picks a type on ChooseUserTypeActivity. It then checks the identity the
 * server stores, the success screen and where that screen leads. The server and tabs are prepared
 * before each test.
 */
package com.zaldania.login;

import android.app.Activity;
import android.app.TabActivity;

import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.ChooseUserTypeActivity;
import com.zaldania.ui.activity.IndexTeacherActivity;
import com.zaldania.ui.activity.LastestLessonsActivity;
import com.zaldania.ui.activity.LoginSuccessActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.PersonalBaseInfoActivity;
import com.zaldania.ui.activity.IndexStudentActivity;
import com.zaldania.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldania.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choose teacher or student after the first login, then home or the profile to fill in. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTypeTest {

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    private static String identityOnServer(String loginId) {
        // Reads the identity the server holds for the login, so the choice is checked where it is
        // stored and not only in the app.
        return Host.post("student/personal.do", "loginId", loginId).getString("identityType");
    }

    @Test
    public void teacherChoiceIsStoredAndGoesHomeWithTeacherTabs() {
        // Identity "0" means no type has been chosen yet, so the start stops at the choice screen.
        String loginId = Host.signedIn("13930000101", "0");
        Activity choose = Host.start();
        assertTrue(choose instanceof ChooseUserTypeActivity);
        Host.click(choose, R.id.usertype_teacher_choosed);
        assertEquals("1", identityOnServer(loginId));

        Activity done = Host.follow(choose);
        assertTrue(done instanceof LoginSuccessActivity);
        Host.click(done, R.id.to_index);
        Activity main = Host.follow(done);
        assertTrue(main instanceof MainActivity);
        // The teacher choice, stored on the server as "1", is read back by the app as user type 2.
        assertEquals(2, ProjectApp.getApp().getUserType());
        assertTrue(((TabActivity) main).getLocalActivityManager().getCurrentActivity() instanceof IndexTeacherActivity);
        assertTrue(Host.tab(main, 1) instanceof LastestLessonsActivity);
    }

    @Test
    public void studentChoiceOffersTheProfileAndNextStartIsHome() {
        String loginId = Host.signedIn("13930000102", "0");
        Activity choose = Host.start();
        Host.click(choose, R.id.usertype_student_choosed);
        assertEquals("2", identityOnServer(loginId));
        Activity done = Host.follow(choose);
        assertEquals("完善你的个人资料，如姓名、职业、类型，可以更好的让老师认识您", text(done, R.id.login_success_desc));
        Host.click(done, R.id.fill_personal_info);
        Activity fill = Host.follow(done);
        assertTrue(fill instanceof PersonalBaseInfoActivity);
        // The profile screen is opened with the boolean extra "bundle" set to true.
        assertTrue(fill.getIntent().getBooleanExtra("bundle", false));

        // the choice is kept: the next cold start goes home as a student
        Activity main = Host.start();
        assertTrue(main instanceof MainActivity);
        assertTrue(((TabActivity) main).getLocalActivityManager().getCurrentActivity() instanceof IndexStudentActivity);
    }

    @Test
    public void choiceForALoginTheServerDoesNotKnowIsRefused() {
        Host.signedIn("13930000103", "0");
        // Replaces the stored loginId with one the server never issued, so the choice request is
        // rejected.
        PreferenceManager.save("loginId", "99999999");
        Activity choose = Host.start();
        Host.click(choose, R.id.usertype_teacher_choosed);
        assertEquals("用户未登录 ErrorCode:1004", ShadowToast.getTextOfLatestToast());
        // The error shows as a toast, and the choice screen stays open.
        assertFalse(choose.isFinishing());
    }
}
