/*
 * Tests how TimeSwitchSQLBusiness stores auto power tasks and checks new or edited tasks against
 * the stored ones. Each task is built by `task` as enabled. Its days are seven flag characters, so
 * "1111100" covers the first five days and "0000011" the last two.
 */
package com.syviza.commons.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syviza.commons.helper.autopower.Task;
import com.syviza.commons.helper.autopower.TimeSwitchSQLBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeSwitchTest {

    /**
     * Hours are whole hours; the minutes are left at the Task defaults.
     */
    private static Task task(String days, int startupHour, int shutdownHour) {
        Task task = new Task();
        task.daysOfWeek = days;
        task.startupHour = startupHour;
        task.shutdownHour = shutdownHour;
        task.enabled = true;
        return task;
    }

    @Test
    public void tasksAreStoredAndCloseStartupShutdownTimesAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        TimeSwitchSQLBusiness.addTask(context, task("1111100", 8, 18));

        // The task list is read through the ContentResolver, while the other calls take the
        // Context.
        assertEquals(1, TimeSwitchSQLBusiness.getTasksList(context.getContentResolver()).size());
        assertEquals(8, TimeSwitchSQLBusiness.getEnableStartupTasksList(context).get(0).startupHour);
        // starts when the stored task shuts down, on a shared day
        assertFalse(TimeSwitchSQLBusiness.checkTheIntervalBetweenStartupAndShutdown(context, task("0000110", 18, 22)));
        // same times, but only on the weekend the stored task leaves free
        assertTrue(TimeSwitchSQLBusiness.checkTheIntervalBetweenStartupAndShutdown(context, task("0000011", 18, 22)));
    }

    @Test
    public void editingAnEnabledTasksTimesIsNotAConflictWithItself() {
        Context context = RuntimeEnvironment.getApplication();
        TimeSwitchSQLBusiness.addTask(context, task("1111100", 8, 18));
        // The task is read back from storage rather than rebuilt, so the edited copy is the stored
        // task itself.
        Task edited = TimeSwitchSQLBusiness.getTasksList(context.getContentResolver()).get(0);
        edited.startupHour = 9;
        edited.shutdownHour = 17;

        // Moving its hours to 9 to 17 lies inside its own old 8 to 18 span; the test expects -1 in
        // the first element, meaning no clash.
        assertEquals(-1, TimeSwitchSQLBusiness.isOKBeforeUpdateDB(context, edited)[0]);
    }
}
