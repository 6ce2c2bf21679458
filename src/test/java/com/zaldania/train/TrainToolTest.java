package com.zaldania.train;

import android.app.Activity;

import com.zaldania.R;
import com.zaldania.host.Host;
import com.zaldania.ui.activity.TrainToolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The training tool checklist keeps its ticks across openings; reset unticks all. */
@RunWith(RobolectricTestRunner.class)
public class TrainToolTest {

    @Before
    public void setUp() {
        Host.server();
        Host.prepareTabs();
    }

    private static Activity open(Activity index) {
        return Host.open(index, R.id.index_teacher_train_tool);
    }

    @Test
    public void ticksAreKeptAndResetUnticksAll() {
        Activity index = Host.tab(Host.start("13970000301", "1"), 0);
        Activity tool = open(index);
        assertTrue(tool instanceof TrainToolActivity);
        Host.click(tool, R.id.changdi);
        Host.click(tool, R.id.jiaoliuhudong);
        assertTrue(tool.findViewById(R.id.changdi).isSelected());
        tool.finish();

        tool = open(index);
        assertTrue(tool.findViewById(R.id.changdi).isSelected() && tool.findViewById(R.id.jiaoliuhudong).isSelected());
        assertFalse(tool.findViewById(R.id.zhusu).isSelected());
        Host.click(tool, R.id.train_tool_reset);
        assertFalse(tool.findViewById(R.id.changdi).isSelected() || tool.findViewById(R.id.jiaoliuhudong).isSelected());
        tool.finish();

        tool = open(index);
        assertFalse(tool.findViewById(R.id.changdi).isSelected() || tool.findViewById(R.id.jiaoliuhudong).isSelected());
    }
}
