package com.zaldania.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.LoginActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.ui.activity.RulesActivity;
import com.zaldania.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user centre's summary, its entries, log off, and the rules text of each of its three types. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void teacherSummaryEntriesAndRules() {
        String teacher = Host.signedIn("13940000201", "1");
        Host.post("teacher/updatePerfectData.do", "loginId", teacher, "name", "王老师");
        Host.post("praise/edit.do", "loginId", Host.signedIn("13940000202", "2"), "teacherId", teacher);
        Host.post("praise/edit.do", "loginId", Host.signedIn("13940000203", "2"), "teacherId", teacher);
        Host.post("sysNotice/feedback.do", "loginId", teacher, "content", "建议");
        MainActivity main = Host.start("13940000201", "1");
        // 收到的评价 tapped before the summary has come back opens the list without a total
        main.getTabWidget().getChildAt(2).performClick();
        assertNull(Ui.opened(main.getLocalActivityManager().getCurrentActivity(), R.id.uc_teacher_comment_ll).getStringExtra("bundle"));
        Activity uc = Host.tab(main, 2);

        assertEquals("王老师", Host.text(uc, R.id.usercenter_name));
        assertEquals("2", Host.text(uc, R.id.uc_teacher_comment));
        assertEquals("1", Host.text(uc, R.id.uc_teacher_notice_count));
        assertEquals("1", Host.text(uc, R.id.uc_teacher_unreadCount));
        JSONObject summary = Host.post("teacher/personal.do", "loginId", teacher);
        assertEquals(summary.getString("ranking"), Host.text(uc, R.id.uc_teacher_rank));
        assertEquals("0KB", Host.text(uc, R.id.uc_teacher_space));
        assertEquals("0", Host.text(uc, R.id.uc_teacher_intergation));
        assertFalse(Ui.shown(uc.findViewById(R.id.uc_student_options_ll)));

        assertEquals("NoticeActivity", Ui.screen(Ui.opened(uc, R.id.uc_teacher_notice_ll)));
        assertEquals("RankListActivity", Ui.screen(Ui.opened(uc, R.id.uc_teacher_rank_ll)));
        assertEquals("PersonalBaseInfoActivity", Ui.screen(Ui.opened(uc, R.id.uc_baseinfo)));
        assertEquals("SettingPasswordActivity", Ui.screen(Ui.opened(uc, R.id.uc_password)));
        assertEquals("SettingActivity", Ui.screen(Ui.opened(uc, R.id.uc_setting)));
        assertEquals("AdviceActivity", Ui.screen(Ui.opened(uc, R.id.uc_advice)));
        assertEquals("AboutActivity", Ui.screen(Ui.opened(uc, R.id.uc_about)));
        Intent comments = Ui.opened(uc, R.id.uc_teacher_comment_ll);
        assertEquals("CommentListActivity", Ui.screen(comments));
        assertEquals("2", comments.getStringExtra("bundle"));
        assertEquals(1, Ui.opened(uc, R.id.uc_lessons_main).getIntExtra("bundle", 0));
        Intent other = Ui.opened(uc, R.id.uc_lesson_other);
        assertEquals("LessonListActivity", Ui.screen(other));
        assertEquals(2, other.getIntExtra("bundle", 0));

        Activity rules = Host.open(uc, R.id.uc_teacher_intergation_ll);
        assertEquals("积分规则", Ui.title(rules));
        assertEquals(uc.getString(R.string.teacher_jifen), Host.text(rules, R.id.rule_content));
        rules = Host.open(uc, R.id.uc_teacher_space_ll);
        assertEquals("说明", Ui.title(rules));
        assertEquals(uc.getString(R.string.teacher_storage), Host.text(rules, R.id.rule_content));
    }

    @Test
    public void studentSummaryRulesAndLogOff() {
        Activity main = Host.start("13940000204", "2");
        Activity uc = Host.tab(main, 2);
        assertEquals("13940000204", Host.text(uc, R.id.usercenter_name));
        assertEquals("0", Host.text(uc, R.id.uc_notice_count));
        assertFalse(Ui.shown(uc.findViewById(R.id.uc_teacher_options_ll)));
        assertFalse(Ui.shown(uc.findViewById(R.id.uc_teacher_lessons_ll)));

        Activity rules = Host.open(uc, R.id.uc_student_intergation_ll);
        assertTrue(rules instanceof RulesActivity);
        assertEquals("积分规则", Ui.title(rules));
        assertEquals(uc.getString(R.string.student_jifen), Host.text(rules, R.id.rule_content));
        assertEquals("NoticeActivity", Ui.screen(Ui.opened(uc, R.id.uc_notice_ll)));

        uc.findViewById(R.id.personal_info_logoff).performClick();
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceManager.getValueByKey("loginId"));
        assertTrue(Host.follow(uc) instanceof LoginActivity);
    }
}
