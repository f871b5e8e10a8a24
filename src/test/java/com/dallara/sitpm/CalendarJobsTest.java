/*
 * Drives the live console through the calendar jobs: name validation, creating a calendar with two
 * dates, editing it, exporting it to an XML file, importing that file under a new name, keeping a
 * calendar a workflow depends on, and deleting the imported copy. start runs once: it opens the
 * console, keeps the Calendars node and makes the temporary folder that the export and import
 * tests share. The tests run in name order because each relies on the calendars or file left by
 * earlier ones; ea_ sorts between e_ and f_. Results are checked both in the tree and straight
 * from the server through serverCalendar.
 */
package com.dallara.sitpm;

import static com.dallara.sitpm.LiveConsole.WAIT;
import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.enabled;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.setText;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.common.XCalendarYearPanel;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.ImportDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.CalendarDate;
import com.dallara.situate.DirName;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.CalendarData;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.schedule.DailySubSchedule;
import com.dallara.wf.schedule.Schedule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The calendar jobs from the console's start against the stand-ins: a calendar
 * created from the system menu, edited, exported to a file and imported back under another name,
 * then deleted. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalendarJobsTest {

	/**
	 * start fills these once: the domain node, the Calendars node whose children the tests look
	 * up, and a new temporary folder that d_exportACalendar writes to and
	 * e_importACalendarUnderAFreeName reads from.
	 */
	static Node domain;
	static Node calendars;
	static File exportDir;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		calendars = child(domain, "Calendars");
		// Holidays must already exist, because a_aCalendarNameInUseIsRefused uses it as the taken
		// name.
		child(calendars, "Holidays");
		exportDir = Files.createTempDirectory("calendar-export").toFile();
	}

	@After
	public void closeDialogs() throws Exception {
		LiveConsole.closeDialogs();
	}

	/**
	 * Reads a stored calendar from the server by name, waiting up to 10000 ms.
	 */
	static CalendarData serverCalendar(String name) throws Exception {
		return (CalendarData) domain.getDirectory().executeWait(DirName.createFromString("/calendar:name=\"" + name + "\""),
				"getCalendar", null, 10000);
	}

	@Test
	public void a_aCalendarNameInUseIsRefused() throws Exception {
		later(new Runnable() {
			public void run() {
				NewEditCalendarDialog.create(Sitpm.getFrame(), domain);
			}
		});
		final NewEditCalendarDialog d = window(NewEditCalendarDialog.class);
		setText(find(d, JTextField.class, "description"), "days");
		Callable<String> why = new Callable<String>() {
			public String call() {
				return d.getInvalidWhy();
			}
		};
		// With only a description typed, the missing name is the message reported.
		assertEquals("A calendar name must be specified", onEdt(why));
		setText(find(d, JTextField.class, "calendarName"), "holidays");
		// holidays clashes with Holidays, so the check ignores case, and the message quotes the
		// stored spelling.
		assertEquals("A calendar named Holidays already exists", onEdt(why));
		setText(find(d, JTextField.class, "calendarName"), "bad/name");
		// The slash makes the name invalid, and Submit stays disabled while a message is pending.
		assertEquals("The calendar name is not valid", onEdt(why));
		assertFalse(button(d, "Submit").isEnabled());
		click(button(d, "Cancel"));
		gone(NewEditCalendarDialog.class);
	}

	@Test
	public void b_createACalendar() throws Exception {
		later(new Runnable() {
			public void run() {
				// The new-calendar action is queued on the event thread, so the test thread can go
				// on and find the dialog it opens.
				Sitpm.getAction("new-calendar").actionPerformed(null);
			}
		});
		final NewEditCalendarDialog d = window(NewEditCalendarDialog.class);
		setText(find(d, JTextField.class, "calendarName"), "Closing Days");
		setText(find(d, JTextField.class, "description"), "the plant is closed");
		onEdt(new Runnable() {
			public void run() {
				ArrayList<CalendarDate> days = new ArrayList<CalendarDate>();
				days.add(new CalendarDate(24, 12, 2030));
				// The dates are given out of date order. The server copy is expected to list them
				// sorted, so CalendarDate(2, 1, 2030) comes first.
				days.add(new CalendarDate(2, 1, 2030));
				find(d, XCalendarYearPanel.class, null).setSelected(days);
			}
		});
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		gone(NewEditCalendarDialog.class);
		child(calendars, "Closing Days");
		CalendarData c = serverCalendar("Closing Days");
		assertEquals("the plant is closed", c.getDescription());
		assertEquals(2, c.getDates().size());
		assertEquals("days in date order", new CalendarDate(2, 1, 2030), c.getDates().get(0));
	}

	@Test
	public void c_editACalendar() throws Exception {
		Node n = child(calendars, "Closing Days");
		action(n, "click-edit");
		final NewEditCalendarDialog d = window(NewEditCalendarDialog.class);
		final JTextField desc = find(d, JTextField.class, "description");
		waitFor("the calendar loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return "the plant is closed".equals(desc.getText());
					}
				});
			}
		});
		// In edit mode the name field is disabled, and both stored dates come back selected.
		assertFalse("the name is fixed", find(d, JTextField.class, "calendarName").isEnabled());
		assertEquals(2, find(d, XCalendarYearPanel.class, null).getSelected().size());
		setText(desc, "the plant and the office are closed");
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		gone(NewEditCalendarDialog.class);
		// The stored description is polled, because it may not be saved by the moment the dialog
		// goes away.
		waitFor("the change stored", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "the plant and the office are closed".equals(serverCalendar("Closing Days").getDescription());
			}
		});
	}

	@Test
	public void d_exportACalendar() throws Exception {
		// The last-export preference points the save dialog at the temporary folder, so Save can
		// be pressed without browsing.
		Sitpm.setPreference("file-opensave-last-export-path", "My Computer:" + exportDir.getPath());
		action(child(calendars, "Closing Days"), "export-calendar");
		FileOpenSaveDialog fd = window(FileOpenSaveDialog.class);
		waitFor("Save enabled", WAIT, enabled(fd, "Save"));
		click(button(fd, "Save"));
		// The file is named after the calendar. Once its length is above zero, the whole file is
		// read.
		final File f = new File(exportDir, "Closing Days.xml");
		waitFor("the exported file", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return f.length() > 0;
			}
		});
		String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The export starts with a SerializedObjectWrapper element and carries the edited
		// description.
		assertTrue(xml.startsWith("<com.dallara.sitpm.file.SerializedObjectWrapper>"));
		assertTrue(xml.contains("the plant and the office are closed"));
	}

	@Test
	public void e_importACalendarUnderAFreeName() throws Exception {
		File f = new File(exportDir, "Closing Days.xml");
		assertTrue(f.exists());
		// The last-import preference preselects the exported file in the open dialog.
		Sitpm.setPreference("file-opensave-last-import", "My Computer:" + f.getPath());
		action(calendars, "import-calendar");
		FileOpenSaveDialog fd = window(FileOpenSaveDialog.class);
		waitFor("Open enabled", WAIT, enabled(fd, "Open"));
		click(button(fd, "Open"));
		final ImportDialog<?> d = window(ImportDialog.class);
		// the name in the file is taken here
		final JTextField name = find(d, JTextField.class, "name");
		assertEquals("Closing Days", name.getText());
		// Import starts disabled while the name read from the file is still taken, and it enables
		// once a free name is typed.
		assertFalse(button(d, "Import").isEnabled());
		setText(name, "Closing Days 2031");
		waitFor("Import enabled", WAIT, enabled(d, "Import"));
		click(button(d, "Import"));
		gone(ImportDialog.class);
		child(calendars, "Closing Days 2031");
		CalendarData c = serverCalendar("Closing Days 2031");
		assertEquals("the plant and the office are closed", c.getDescription());
		assertEquals(2, c.getDates().size());
	}

	@Test
	public void ea_aCalendarInUseStaysWhenTheUserCancels() throws Exception {
		// This workflow's nightly schedule trigger uses Closing Days. It is submitted straight to
		// the server, so the calendar gains a dependent.
		DailySubSchedule daily = new DailySubSchedule();
		daily.setCalendar("Closing Days");
		Schedule schedule = new Schedule();
		schedule.getIncludeSchedules().add(daily);
		ScheduleTriggerConfigObject sc = new ScheduleTriggerConfigObject();
		sc.setSchedule(schedule);
		Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), "plant_closing");
		wf.setQueueName("Master");
		wf.addTrigger(new Workflow.TriggerRef("Nightly", "com.dallara.wf.trigger.ScheduleTrigger", sc));
		domain.getDirectory().executeWait(DirName.createFromString("/workflow:"), "submit", new Object[] { wf, false }, 10000);
		Node n = child(calendars, "Closing Days");
		action(n, "delete");
		// Delete now brings up the dependency check, and Cancel must leave the calendar in place.
		click(button(window(DependencyCheckDialog.class), "Cancel"));
		gone(DependencyCheckDialog.class);
		// asked again (after the server's answer), the calendar is still there
		action(n, "delete");
		DependencyCheckDialog again = window(DependencyCheckDialog.class);
		// The server still returns the calendar while the second dependency dialog is open.
		assertEquals("the plant and the office are closed", serverCalendar("Closing Days").getDescription());
		click(button(again, "Cancel"));
		gone(DependencyCheckDialog.class);
	}

	@Test
	public void f_deleteACalendar() throws Exception {
		Node n = child(calendars, "Closing Days 2031");
		assertTrue(LiveConsole.enabled(n, "delete"));
		// The imported copy is not used by any workflow. No dialog is answered, and the node is
		// polled until it is removed.
		action(n, "delete");
		waitFor("the calendar gone", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return calendars.getChildByName("Closing Days 2031") == null;
			}
		});
	}
}
