/*
 * Drives the class-manager screens on Robolectric against the test server. Host opens activities,
 * types, picks from dialogs and reads rows and toasts, while Teach makes server data and turns the
 * date dialog's year. Each test signs in with its own phone number, so its classes stay apart on
 * the shared server. The first test takes one class through create, list, edit, a refused save and
 * delete. The others check the create form's rules, the list's order and search, and that a class
 * document downloads once and is then opened from disk.
 */
package com.zaldania.teach;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classes: list, create, edit, delete; a class's documents. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    /**
     * Starts the server before opening the home tab, then opens the class manager from its
     * shortcut; every test calls this after signing in.
     */
    private static Activity list() {
        Host.server();
        return Host.open(Teach.home(), R.id.index_teacher_classes_manager);
    }

    @Test
    public void createListEditAndDeleteAClass() {
        String phone = "13960000011";
        // The class form's course picker needs a course to choose from, so one is made on the
        // server first, and pick(0) below takes it.
        Teach.course(Host.signedIn(phone, "1"), "沟通技巧");
        Activity list = list();
        Activity create = Host.open(list, R.id.titlebar_action);
        assertTrue(Host.texts(create).contains("创建班级"));
        Host.type(create, R.id.create_class_className_et, "三月沟通班");
        Host.type(create, R.id.create_class_trainPosition_et, "上海");
        Host.click(create, R.id.create_class_lessonName_ll);
        Host.pick(0);
        LocalDate start = LocalDate.now().minusYears(1); // a day that exists: 28 February from a 29th
        Host.click(create, R.id.create_class_startDate_ll);
        Host.date(start);
        Host.click(create, R.id.create_class_endDate_ll);
        // Confirms the end-date dialog with the year unturned; the assertion below expects today,
        // so the dialog opens on today.
        Teach.year(0);
        // Each time picker is confirmed as it opens, so the four times asserted below are the
        // form's defaults.
        for (int id : new int[]{R.id.create_class_AMStart_ll, R.id.create_class_AMEnd_ll,
                R.id.create_class_PMStart_ll, R.id.create_class_PMEnd_ll}) {
            Host.click(create, id);
            Host.click(Host.dialog(), "确定");
        }
        // The create form shows dates with slashes, while the edit screen below shows them with
        // dashes, as LocalDate prints them.
        assertTrue(Host.texts(create).containsAll(Arrays.asList(start.toString().replace('-', '/'),
                Teach.day(0).replace('-', '/'), "08:30:00", "12:30:00", "13:30:00", "18:00:00")));
        Host.click(create, R.id.titlebar_action);
        Host.back(create, list);

        ListView rows = list.findViewById(R.id.classes_manager_listview);
        assertEquals(Arrays.asList("三月沟通班"), Host.rows(rows, R.id.classes_manager_class_name));
        assertEquals(Arrays.asList("沟通技巧"), Host.rows(rows, R.id.classes_manager_subject));
        // The class started a year ago and ends today, so its state reads 进行中.
        assertEquals(Arrays.asList("进行中"), Host.rows(rows, R.id.classes_manager_time));
        Host.tapRow(rows, 0);
        Activity edit = Host.follow(list);
        // The default times give 4 hours in the morning and 4.5 in the afternoon, so 8.5 a day,
        // counted over every day from start to today inclusive. With 365 days between them that is
        // 366 × 8.5 = 3111.0, the form String.valueOf prints.
        double hours = (ChronoUnit.DAYS.between(start, LocalDate.now()) + 1) * 8.5;
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("编辑班级", "三月沟通班", "沟通技巧", "上海",
                start.toString(), Teach.day(0), phone, String.valueOf(hours))));
        Host.click(edit, R.id.create_class_startDate_ll); // opens on the class's start date
        // Confirming with no turn and finding the start date unchanged is what shows the dialog
        // opened on it.
        Teach.year(0);
        assertEquals(start.toString().replace('-', '/'), Host.text(edit, R.id.create_class_startDate_tv));
        Host.type(edit, R.id.create_class_countShould_et, "20");
        Host.type(edit, R.id.create_class_countInfact_et, "18");
        Host.type(edit, R.id.create_class_satisfaction_et, "95");
        Host.click(edit, R.id.create_class_classState_ll);
        Host.click(Host.dialog(), "已经结束");
        Host.click(edit, R.id.create_class_teacherName_ll);
        Host.pick(0);
        Host.click(edit, R.id.titlebar_action);
        Host.back(edit, list);
        assertEquals(Arrays.asList("95"), Host.rows(rows, R.id.classes_manager_score));

        Host.tapRow(rows, 0);
        edit = Host.follow(list);
        // 90.0% is 18 present out of 20 expected, and hours × 18 counts the class hours of every
        // attendee present.
        assertTrue(Host.texts(edit).containsAll(Arrays.asList("已经结束", "20", "18", "95", "90.0%",
                String.valueOf(hours * 18))));
        // a refused save keeps the class: it can still be deleted
        Host.click(edit, R.id.create_class_endDate_ll);
        // An end a year before the start makes the server refuse the save with code 1001; taking
        // day 1 of the month keeps the date valid in any year.
        Host.date(start.minusYears(1).withDayOfMonth(1));
        Host.click(edit, R.id.titlebar_action);
        assertEquals("结束日期不能早于开始日期 ErrorCode:1001", ShadowToast.getTextOfLatestToast());
        Host.click(edit, R.id.create_class_delete);
        // The confirm button's text holds a tab, so it is matched exactly as shown.
        Host.click(Host.dialog(), "确\t认");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Host.back(edit, list);
        // The list reloads after the delete and shows no class rows.
        assertEquals(Collections.emptyList(), Host.rows(rows, R.id.classes_manager_class_name));
    }

    @Test
    public void nameOfAtMost20CharactersAndDatesInOrderAreRequired() {
        Host.signedIn("13960000012", "1");
        Activity list = list();
        Activity create = Host.open(list, R.id.titlebar_action);
        // Holds the latest toast after each of three save attempts: an empty name, 21 characters,
        // then 20 characters with the end a year before the start.
        String[] said = new String[3];
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        LocalDate first = LocalDate.now().withDayOfMonth(1); // every year has it, so the year wheel turns from it
        for (int i = 0; i < 3; i++) {
            Host.type(create, R.id.create_class_className_et, i == 0 ? "" : i == 1 ? twenty + "一" : twenty);
            if (i == 2) {
                Host.click(create, R.id.create_class_startDate_ll);
                Host.date(first);
                Host.click(create, R.id.create_class_endDate_ll);
                Host.date(first.minusYears(1));
            }
            Host.click(create, R.id.titlebar_action);
            said[i] = ShadowToast.getTextOfLatestToast();
        }
        assertEquals(Arrays.asList("班级名称不能为空", "名称最多20个字符", "结束日期不能早于开始日期 ErrorCode:1001"),
                Arrays.asList(said));
        // None of the refused saves closes the form.
        assertFalse(create.isFinishing());
        Host.click(create, R.id.create_class_endDate_ll); // opens on the date picked before
        // Turning the end's year wheel forward by one lands on the start date itself, and the save
        // then passes, so an end equal to the start is accepted.
        Teach.year(1);
        Host.click(create, R.id.titlebar_action);
        Host.back(create, list);
        assertEquals(Arrays.asList(twenty), Host.rows(list.findViewById(R.id.classes_manager_listview),
                R.id.classes_manager_class_name));
    }

    @Test
    public void listSearchesAndSortsByDateOrSatisfaction() {
        String me = Host.signedIn("13960000013", "1");
        // Only the success check in Teach.made matters here. One class ended 28 days ago with
        // satisfaction 95, and the other starts in 5 days with 80.
        Teach.made("code", "class/add.do", "loginId", me, "name", "春季沟通班", "satisfied", "95",
                "startDate", Teach.day(-30), "endDate", Teach.day(-28));
        Teach.made("code", "class/add.do", "loginId", me, "name", "夏季领导班", "satisfied", "80",
                "startDate", Teach.day(5), "endDate", Teach.day(7));
        Activity list = list();
        ListView rows = list.findViewById(R.id.classes_manager_listview);
        // The default order puts the later start first; the states read 未开始 for the coming class
        // and 已结束 for the finished one.
        assertEquals(Arrays.asList("夏季领导班", "春季沟通班"), Host.rows(rows, R.id.classes_manager_class_name));
        assertEquals(Arrays.asList("未开始", "已结束"), Host.rows(rows, R.id.classes_manager_time));
        list.findViewById(R.id.classes_manager_satisfy).performClick();
        assertEquals(0, rows.getCount()); // the old rows are gone while the reload is on its way
        Host.settle();
        // Sorting by satisfaction puts 95 ahead of 80.
        assertEquals(Arrays.asList("春季沟通班", "夏季领导班"), Host.rows(rows, R.id.classes_manager_class_name));
        EditText key = list.findViewById(R.id.class_manager_keywords);
        key.setText("领导");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(Arrays.asList("夏季领导班"), Host.rows(rows, R.id.classes_manager_class_name));
        // Clearing the keyword reloads the list without a search action and keeps the satisfaction
        // order.
        key.setText("");
        Host.settle();
        assertEquals(Arrays.asList("春季沟通班", "夏季领导班"), Host.rows(rows, R.id.classes_manager_class_name));
    }

    @Test
    public void documentsDownloadThenOpen() throws Exception {
        String me = Host.signedIn("13960000014", "1");
        // A class with no course that began three days ago and lasted one day; its documents are
        // served from the server's files path.
        Teach.clazz(me, "资料班", "", "上海", 3, 1);
        Activity list = list();
        Host.tapRow(list.findViewById(R.id.classes_manager_listview), 0);
        Activity docs = Host.open(Host.follow(list), R.id.create_class_saveDocument_ll);
        String files = Host.server().baseUrl() + "files/";
        assertTrue(Host.texts(docs).containsAll(Arrays.asList(files + "class_exam.txt", files + "class_contacts.csv")));
        Host.click(docs, R.id.kaoshishiti);
        // The download completes asynchronously, so the test waits for its completion toast before
        // looking for the view intent.
        Host.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent points at the downloaded local file, whose text starts with the exam file's
        // heading.
        assertTrue(new String(Files.readAllBytes(Paths.get(view.getData().getPath())), "UTF-8").startsWith("考试试题"));
        // Clearing toasts lets the null check below show that the second click raised no toast at
        // all.
        ShadowToast.reset();
        Host.click(docs, R.id.kaoshishiti); // there already: opened, no download
        assertEquals(view.getData(), shadowOf(docs).getNextStartedActivity().getData());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
