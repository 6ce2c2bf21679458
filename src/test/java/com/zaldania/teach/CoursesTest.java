/*
 * Drives the course manager, its create and edit form, attachment downloads and the user centre's
 * taught-course lists on Robolectric against the test server. Courses are made either through the
 * form or directly on the server with Teach. They are checked through list rows, form texts and
 * toasts, and saved attachments through a direct detail request. The paging test creates its
 * courses in reverse name order, so that order by code and order by name differ.
 */
package com.zaldania.teach;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.LessonListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses: paged list, create, edit, delete, attachments; the main and other taught courses. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() {
        // Every test needs the server running before it signs in.
        Host.server();
    }

    @Test
    public void createEditAndDeleteACourse() {
        String phone = "13960000021";
        Host.signedIn(phone, "1");
        Activity list = Host.open(Teach.home(), R.id.index_teacher_lessons_manager);
        Activity create = Host.open(list, R.id.titlebar_action);
        assertTrue(Host.texts(create).contains("创建课程"));
        Host.type(create, R.id.lesson_detail_name, "沟通技巧");
        // Each pair is a picker's view id and the option index taken from its list; the edit
        // screen below shows the chosen type, target and property.
        int[][] picks = {{R.id.create_lesson_choiceLessonType_ll, 1}, {R.id.lesson_detail_target, 1},
                {R.id.lesson_detail_property, 2}, {R.id.create_lesson_choiceTeacher_ll, 0}};
        for (int[] p : picks) {
            Host.click(create, p[0]);
            Host.pick(p[1]);
        }
        Host.click(create, R.id.titlebar_action);
        Host.back(create, list);
        ListView rows = list.findViewById(R.id.lesson_manager_listview);
        assertEquals(Arrays.asList("沟通技巧"), Host.rows(rows, R.id.lesson_manager_subject));
        // The teacher picked at index 0 is shown by the signed-in phone number.
        assertEquals(Arrays.asList(phone), Host.rows(rows, R.id.lesson_manager_name));
        // Host.rows lists one course, yet it opens from position 1, so this list has a row ahead
        // of the course rows.
        Host.tapRow(rows, 1);
        Activity edit = Host.follow(list);
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑课程", "沟通技巧", phone, "市场营销", "中高层管理人员", "公开课")));
        Host.type(edit, R.id.lesson_detail_name, "沟通技巧进阶");
        Host.click(edit, R.id.titlebar_action);
        Host.back(edit, list);
        assertEquals(Arrays.asList("沟通技巧进阶"), Host.rows(rows, R.id.lesson_manager_subject));
        Host.tapRow(rows, 1);
        edit = Host.follow(list);
        // The type picked at creation survives an edit that only renamed the course.
        assertTrue(Host.texts(edit).contains("市场营销"));
        Host.click(edit, R.id.delete_lesson);
        Host.click(Host.dialog(), "确\t认");
        Host.back(edit, list);
        // After the delete the list shows no course.
        assertEquals(Collections.emptyList(), Host.rows(rows, R.id.lesson_manager_subject));
    }

    @Test
    public void pagesUntilAnEmptyPageSortedByCodeOrNameAndSearches() {
        String me = Host.signedIn("13960000022", "1");
        // Created from c17 down to c01, so c17 gets the earliest code and code order runs against
        // name order.
        for (int i = 17; i >= 1; i--) Teach.course(me, String.format("c%02d", i));
        Activity list = Host.open(Teach.home(), R.id.index_teacher_lessons_manager);
        ListView rows = list.findViewById(R.id.lesson_manager_listview);
        List<String> names = Host.rows(rows, R.id.lesson_manager_subject);
        // One page holds 15 of the 17 courses.
        assertEquals(15, names.size());
        assertEquals(Arrays.asList("c17", "c16"), names.subList(0, 2)); // code tab selected: by code
        // Loading more brings in the last two while the footer still offers more; only the next
        // load, which returns an empty page, marks everything loaded.
        assertEquals("查看更多", Teach.loadMore(rows));
        assertEquals(Arrays.asList("c03", "c02", "c01"), Host.rows(rows, R.id.lesson_manager_subject).subList(14, 17));
        assertEquals("全部加载完毕", Teach.loadMore(rows));
        assertEquals(17, Host.rows(rows, R.id.lesson_manager_subject).size());
        Host.click(list, R.id.lesson_manager_name);
        // The name tab reorders the loaded rows to start from c01.
        assertEquals(Arrays.asList("c01", "c02"), Host.rows(rows, R.id.lesson_manager_subject).subList(0, 2));
        EditText key = list.findViewById(R.id.lesson_manager_keywords);
        key.setText("c1");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        // The search keeps the name order and returns only names containing c1.
        assertEquals(Arrays.asList("c10", "c11", "c12", "c13", "c14", "c15", "c16", "c17"),
                Host.rows(rows, R.id.lesson_manager_subject));
    }

    @Test
    public void attachmentsDownloadThenOpenAndKeepTheirFieldsOnSave() throws Exception {
        String me = Host.signedIn("13960000023", "1");
        String files = Host.server().baseUrl() + "files/";
        // The course is made with both attachment URLs already set, so the edit screen can show
        // and download them.
        String id = Teach.made("currId", "curr/edit.do", "loginId", me, "currId", "", "name", "沟通技巧",
                "outlineAtta", files + "class_demand.txt", "coursewareAtt", files + "class_scores.csv");
        Activity list = Host.open(Teach.home(), R.id.index_teacher_lessons_manager);
        Host.tapRow(list.findViewById(R.id.lesson_manager_listview), 1);
        Activity edit = Host.follow(list);
        assertEquals(files + "class_demand.txt", Host.text(edit, R.id.lesson_detail_outLine));
        // The view named outLineAttr shows the courseware attachment.
        assertEquals(files + "class_scores.csv", Host.text(edit, R.id.lesson_detail_outLineAttr));
        Host.click(edit, R.id.lesson_detail_outLine);
        Host.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Intent view = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened file is the downloaded one and starts with the outline file's heading.
        assertTrue(new String(Files.readAllBytes(Paths.get(view.getData().getPath())), "UTF-8").startsWith("培训需求"));
        Host.click(edit, R.id.titlebar_action);
        // The form closing shows that the save succeeded.
        assertTrue(edit.isFinishing());
        // Reads the saved course directly from the server to check that the save sent both
        // attachment fields back unchanged.
        JSONObject saved = Host.post("curr/detail.do", "loginId", me, "currId", id);
        assertEquals(files + "class_demand.txt", saved.getString("outlineAtta"));
        assertEquals(files + "class_scores.csv", saved.getString("coursewareAtt"));
    }

    @Test
    public void courseNameMustBeGivenAndValid() {
        Host.signedIn("13960000024", "1");
        Activity create = Host.open(Host.open(Teach.home(), R.id.index_teacher_lessons_manager), R.id.titlebar_action);
        Host.click(create, R.id.titlebar_action);
        assertEquals("课程名称不能为空", ShadowToast.getTextOfLatestToast());
        // A space and an exclamation mark fall outside the allowed Chinese, English and digit
        // characters.
        Host.type(create, R.id.lesson_detail_name, "沟通 技巧!");
        Host.click(create, R.id.titlebar_action);
        assertEquals("名称最多20个中文英文数字字符", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void taughtCoursesFromTheUserCentreListAndAdd() {
        String me = Host.signedIn("13960000025", "1");
        Teach.course(me, "沟通技巧");
        Teach.course(me, "领导力");
        Activity centre = Host.tab(Host.start(), 2);
        Activity main = Host.open(centre, R.id.uc_lessons_main);
        assertTrue(main instanceof LessonListActivity && Host.texts(main).contains("主要讲授课程"));
        // The dialog count taken next shows that, after a resume, the add button's picker is
        // closed by the pick and leaves nothing extra open.
        Host.resume(main); // left and come back to: 添加 still opens one list
        long showing = Host.dialogsShowing();
        Host.click(main, R.id.titlebar_action);
        Host.pick(1);
        assertEquals(showing, Host.dialogsShowing());
        ListView rows = main.findViewById(R.id.lessonlist_listview);
        assertEquals(Arrays.asList("领导力"), Host.rows(rows, R.id.lessonlist_item_name));
        Host.click(main, R.id.titlebar_action);
        Host.pick(1);
        // Adding the same course again is refused, with error code 1003 in the toast.
        assertEquals("该课程已添加1003", ShadowToast.getTextOfLatestToast());
        Activity other = Host.open(centre, R.id.uc_lesson_other);
        assertTrue(Host.texts(other).contains("其他讲授课程"));
        // Courses added to the main list do not appear in the other list.
        assertEquals(Collections.emptyList(), Host.rows(other.findViewById(R.id.lessonlist_listview), R.id.lessonlist_item_name));
    }
}
