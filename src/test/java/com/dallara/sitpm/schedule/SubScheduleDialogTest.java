/*
 * Opens the sub-schedule dialog on the event thread with no parent and the UTC zone, while a
 * helper thread waits for it to appear and sets its fields, which it finds by component name. The
 * open helper chooses create or edit depending on whether a sub-schedule is passed, and the
 * include or exclude variant depending on its flag. It returns what the dialog call returned once
 * the helper thread has finished. The tests check the weekly schedule built from the form, that an
 * untouched sub-schedule can't be confirmed and Cancel returns null, and that an exclusion's end
 * time must come after its start. A last test drives the recent-picks ordering of a time-zone
 * combo box.
 */
package com.dallara.sitpm.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.wf.schedule.MonthlyWeekdaySubSchedule;
import com.dallara.wf.schedule.SubSchedule;
import com.dallara.wf.schedule.WeeklySubSchedule;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sub-schedule dialog of a schedule trigger, without a server: what it builds from the
 * form, and that an unchanged sub-schedule can't be "saved".
 */
public class SubScheduleDialogTest {

    @BeforeClass
    public static void storage() throws Exception {
        // Runs once before any test, so every test uses the same temporary storage.
        WorkflowOpsFakes.useTemporaryStorage();
    }

    static SubSchedule open(final SubSchedule s, final boolean include, WorkflowOpsFakes.WindowAction<SubScheduleDialog> a)
            throws Exception {
        final AtomicReference<SubSchedule> r = new AtomicReference<SubSchedule>();
        // Started before invokeAndWait, which returns only once the dialog call does, so something
        // is already waiting to fill the form and press a button.
        Thread t = WorkflowOpsFakes.whenShown(SubScheduleDialog.class, a, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (include) {
                    // r stays null whenever the dialog call returns null, for example after
                    // Cancel.
                    r.set(s == null ? SubScheduleDialog.create(null, null, "UTC") : SubScheduleDialog.edit(null, null, s, "UTC"));
                } else {
                    r.set(s == null ? SubScheduleDialog.createExclude(null, null, "UTC") : SubScheduleDialog.editExclude(null, null, s, "UTC"));
                }
            }
        });
        // Waits at most ten seconds for the helper thread.
        t.join(10000);
        return r.get();
    }

    @Test
    public void weeklySubScheduleIsBuiltFromTheForm() throws Exception {
        SubSchedule s = open(null, true, new WorkflowOpsFakes.WindowAction<SubScheduleDialog>() {
            public void run(SubScheduleDialog d) {
                // Index 1 of the kind box gives a weekly sub-schedule, as the cast below relies
                // on.
                LiveConsole.find(d, JComboBox.class, "kind").setSelectedIndex(1);
                LiveConsole.find(d, JCheckBox.class, "day1").setSelected(true);
                // day1 and day3 become the true entries at indices 1 and 3 of the days mask
                // checked below.
                LiveConsole.find(d, JCheckBox.class, "day3").setSelected(true);
                Calendar c = Calendar.getInstance();
                // clear() removes the current time so that only 06:45 matters; the date set is
                // never checked.
                c.clear();
                c.set(2000, 0, 1, 6, 45, 0);
                LiveConsole.find(d, JSpinner.class, "start").setValue(c.getTime());
                // Repeat index 2 gives REPEAT_UNTIL_END_OF_DAY, as asserted below.
                LiveConsole.find(d, JComboBox.class, "repeat").setSelectedIndex(2);
                // The fields were set directly, so updateButtons is called to refresh OK's enabled
                // state before it is clicked.
                d.updateButtons();
                LiveConsole.button(d, "OK").doClick(0);
            }
        });
        WeeklySubSchedule w = (WeeklySubSchedule) s;
        assertArrayEquals(new boolean[] { false, true, false, true, false, false, false }, w.getDaysMask());
        assertEquals(6, w.getStartHour());
        assertEquals(45, w.getStartMinute());
        assertEquals(SubSchedule.REPEAT_UNTIL_END_OF_DAY, w.getRepeatMode());
    }

    @Test
    public void unchangedSubScheduleCannotBeSavedAndCancelKeepsIt() throws Exception {
        MonthlyWeekdaySubSchedule in = new MonthlyWeekdaySubSchedule();
        // Last week and weekday 5 appear in the dialog as index 4 of the week box and index 5 of
        // the weekday box, as the assertions inside the action show.
        in.setNWeek(MonthlyWeekdaySubSchedule.WEEK_LAST);
        in.setWDay(5);
        in.setStartHour(18);
        // An array holder lets the anonymous action store a value; it is read on the test thread
        // after the dialog closes.
        final boolean[] okEnabled = new boolean[1];
        SubSchedule s = open(in, true, new WorkflowOpsFakes.WindowAction<SubScheduleDialog>() {
            public void run(SubScheduleDialog d) {
                d.updateButtons();
                JButton ok = (JButton) LiveConsole.button(d, "OK");
                okEnabled[0] = ok.isEnabled();
                assertEquals(4, LiveConsole.find(d, JComboBox.class, "week").getSelectedIndex());
                assertEquals(5, LiveConsole.find(d, JComboBox.class, "weekday").getSelectedIndex());
                LiveConsole.button(d, "Cancel").doClick(0);
            }
        });
        // OK was disabled because nothing had been changed from the sub-schedule passed in.
        assertFalse(okEnabled[0]);
        // Cancel makes the edit call return null.
        assertNull(s);
    }

    @Test
    public void exclusionRunsUntilATimeAfterItsStart() throws Exception {
        final String[] why = new String[1];
        SubSchedule s = open(null, false, new WorkflowOpsFakes.WindowAction<SubScheduleDialog>() {
            public void run(SubScheduleDialog d) {
                Calendar c = Calendar.getInstance();
                c.clear();
                // Start at 12:00; repeat index 1 is the until-a-time mode asserted at the end.
                c.set(2000, 0, 1, 12, 0, 0);
                LiveConsole.find(d, JSpinner.class, "start").setValue(c.getTime());
                LiveConsole.find(d, JComboBox.class, "repeat").setSelectedIndex(1);
                // The same calendar is reused, so only the hour changes; 11:00 is before the
                // start, so getInvalidWhy is non-null.
                c.set(2000, 0, 1, 11, 0, 0);
                LiveConsole.find(d, JSpinner.class, "until").setValue(c.getTime());
                d.updateButtons();
                why[0] = d.getInvalidWhy();
                // 13:30 is after the 12:00 start, so the form becomes valid and OK saves it.
                c.set(2000, 0, 1, 13, 30, 0);
                LiveConsole.find(d, JSpinner.class, "until").setValue(c.getTime());
                d.updateButtons();
                LiveConsole.button(d, "OK").doClick(0);
            }
        });
        assertTrue(why[0] != null);
        assertEquals(SubSchedule.REPEAT_UNTIL_TIME, s.getRepeatMode());
        assertEquals(13, s.getRepeatHour());
        assertEquals(30, s.getRepeatMinute());
    }

    @Test
    public void timeZoneBoxKeepsSixRecentPicksAndNoSeparator() throws Exception {
        final JComboBox<String> box = new JComboBox<String>();
        final java.util.List<String> zones = java.util.Arrays.asList("UTC", "A", "B", "C", "D", "E", "F", "G", "H");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The adapter is registered under the key "test-zones" with UTC as the default and
                // nine zones; the check at the end reads its picks from the preference
                // "combo-box-test-zones-mru".
                com.dallara.sitpm.common.RecentAtTopAdapter.addAdapter(box, "test-zones", "UTC", zones);
            }
        });
        // The picks are A through G, then A again, then the string "separator", with a
        // five-millisecond pause before each.
        for (final String z : new String[] { "A", "B", "C", "D", "E", "F", "G", "A", "separator" }) {
            Thread.sleep(5);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    box.setSelectedItem(z);
                }
            });
        }
        java.util.List<Object> recent = new java.util.ArrayList<Object>();
        // Recent picks start at index 1, after item 0, and end at the first separator item, where
        // the loop stops.
        for (int i = 1; !"separator".equals(box.getItemAt(i)); i++) {
            recent.add(box.getItemAt(i));
        }
        // Tracing the picks: A was chosen again last, so it moves to the top, followed by G, F, E,
        // D and C; B is dropped as the oldest once six are kept.
        assertEquals(java.util.Arrays.asList("A", "G", "F", "E", "D", "C"), recent);
        // The "separator" pick wasn't stored as a recent zone.
        assertFalse(com.dallara.sitpm.Sitpm.getPreference("combo-box-test-zones-mru").contains("separator"));
    }
}
