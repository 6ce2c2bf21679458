/*
 * Checks that the student's home, IndexStudentActivity in MainActivity's first tab, lists teachers
 * made through Students.teacher. It narrows that list by keyword and by four filter dialogs, and
 * shows a three-page banner. ask only submits the keyword through the keyboard's search action,
 * leaving the reply pending. search also settles it. pick opens a filter dialog, taps an item by
 * its text and returns every item's text. Filters combine with the keyword and with each other
 * until a resume of the home clears them.
 */
package com.zaldania.student;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.IndexStudentActivity;
import com.zaldania.ui.activity.MainActivity;
import com.zaldania.widget.XViewPageSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The student's home finds the teachers made through the app, by keyword and filters, under a banner. */
@RunWith(RobolectricTestRunner.class)
public class FindTeacherTest {

    @Before
    public void setUp() {
        Host.server();
    }

    private static List<String> names(Activity home) {
        List<String> out = new ArrayList<>();
        // The first text of each row is the teacher's name.
        for (List<String> row : Host.rows(home.findViewById(R.id.index_student_listview))) out.add(row.get(0));
        return out;
    }

    /** Searches the keyword; the reply is left on its way. */
    private static void ask(Activity home, String keyword) {
        EditText keywords = home.findViewById(R.id.index_student_keywords);
        keywords.setText(keyword);
        // IME_ACTION_SEARCH is what the keyboard's search key sends, so this starts the search the
        // same way.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void search(Activity home, String keyword) {
        ask(home, keyword);
        Host.settle();
    }

    /** Taps a filter row, waits for the dialog CommonRequest's broadcast opens, picks an item by its text. */
    private static List<String> pick(Activity home, int row, String item) {
        // The previous newest dialog is remembered, so a dialog from an earlier pick is not taken
        // for the one this click opens.
        Dialog before = ShadowDialog.getLatestDialog();
        Host.click(home, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog opened", dialog != null && dialog != before && dialog.isShowing());
        ListView list = dialog.findViewById(R.id.ListView);
        List<String> items = new ArrayList<>();
        for (List<String> r : Host.rows(list)) items.add(r.get(0));
        int at = items.indexOf(item);
        assertTrue(item + " not in " + items, at >= 0);
        // No view is passed; the item's index is used as both position and id.
        list.performItemClick(null, at, at);
        Host.settle();
        // Picking an item must close the dialog.
        assertFalse(dialog.isShowing());
        return items;
    }

    @Test
    public void searchesByKeywordAndFiltersUnderTheBanner() {
        Students.teacher("13951000001", "查找甲讲师", "沟通", "查找城", "职业讲师", "101", "201");
        Students.teacher("13951000002", "查找乙讲师", "管理", "查找镇", "大学老师", "102", "202");
        Students.teacher("13951000003", "查找丙讲师", "管理", "查找镇", "大学老师", "101", "202");
        MainActivity main = Host.start("13951000004", "2");
        Activity home = Host.tab(main, 0);
        assertTrue(home instanceof IndexStudentActivity);
        // containsAll rather than equals, since the list may hold other teachers as well.
        assertTrue(names(home).containsAll(Arrays.asList("查找甲讲师", "查找乙讲师", "查找丙讲师")));

        // while a search is on its way the list shows no old row to tap
        ask(home, "查找甲");
        // While the reply is pending the list has no rows at all, so no stale row can be tapped.
        assertEquals(0, ((ListView) home.findViewById(R.id.index_student_listview)).getCount());
        Host.settle();
        assertEquals(Arrays.asList("查找甲讲师"), names(home));
        // Clearing the keyword reloads the full list without a search action.
        Host.type(home, R.id.index_student_keywords, "");
        Host.settle();
        assertTrue(names(home).containsAll(Arrays.asList("查找甲讲师", "查找乙讲师", "查找丙讲师")));

        search(home, "查找");
        // The type dialog lists 9 items. Picking 大学老师 leaves the two teachers made with that type,
        // in their listed order.
        assertEquals(9, pick(home, R.id.index_student_chooseType, "大学老师").size());
        assertEquals("大学老师", Host.text(home, R.id.index_student_chooseType_tv));
        assertEquals(Arrays.asList("查找乙讲师", "查找丙讲师"), names(home));
        // Each further filter narrows the list more: 市场营销 leaves only 乙, and 金融 leaves none.
        pick(home, R.id.index_student_chooseGoodAt, "市场营销");
        assertEquals(Arrays.asList("查找乙讲师"), names(home));
        pick(home, R.id.index_student_chooseDoWhat, "金融");
        assertEquals("金融", Host.text(home, R.id.index_student_chooseDoWhat_tv));
        assertEquals(emptyList(), names(home));

        // 常驻地 lists the places teachers gave, after 全部; the row resets on the next resume
        Host.tab(main, 2);
        Host.tab(main, 0);
        // After leaving and coming back to the home, the type row's text is empty again.
        assertEquals("", Host.text(home, R.id.index_student_chooseType_tv));
        List<String> places = pick(home, R.id.index_student_choosePlace, "查找城");
        // 全部 is always the first item, and the places teachers gave follow it.
        assertEquals("全部", places.get(0));
        assertTrue(places.contains("查找镇"));
        assertEquals(Arrays.asList("查找甲讲师"), names(home));
        // Picking 全部 lifts the place filter, and all three teachers return.
        pick(home, R.id.index_student_choosePlace, "全部");
        assertTrue(names(home).containsAll(Arrays.asList("查找甲讲师", "查找乙讲师", "查找丙讲师")));

        ViewPager banner = ((XViewPageSet) home.findViewById(R.id.index_student_viewpagerset)).getViewPager();
        assertEquals(3, banner.getAdapter().getCount());
        // Waits until the first banner page has its image loaded.
        Host.await(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void namelessTeachersStayHiddenAndAMissListsNothing() {
        // A teacher signed in with no profile posted has no name.
        String nameless = Host.signedIn("13951000011", "1");
        Activity home = Host.tab(Host.start("13951000012", "2"), 0);
        // The server's list does include the nameless teacher, so the hiding is done by the app.
        assertTrue(Host.post("collect/list2.do", "loginId", nameless, "param", "").getJSONArray("list").toString()
                .contains("\"teacherId\":\"" + nameless + "\""));
        for (List<String> row : Host.rows(home.findViewById(R.id.index_student_listview))) {
            // A row whose first text is the 主讲课程 label would be a row with no name in front of it.
            assertFalse(row.get(0).startsWith("主讲课程"));
        }
        search(home, "五号无此人");
        // A keyword that matches nobody leaves the list empty.
        assertEquals(emptyList(), names(home));
    }
}
