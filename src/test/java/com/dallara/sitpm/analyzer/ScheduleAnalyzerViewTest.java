/*
 * Tests the month and year analyzer panels against a dynamic proxy that records each request and
 * answers it within the same call with empty results. Each test builds a panel on the Swing event
 * thread, steps it with next and back, and then checks the recorded request sequence, the month
 * label or the searchability. Storage is redirected once for the whole class before any panel is
 * built.
 */
package com.dallara.sitpm.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schedule analyzer's month and year views as ScheduleAnalyzerPanel drives them through
 * ScheduleAnalyzerView: back and next step the period and ask /workflowAnalyzer: for it.
 */
public class ScheduleAnalyzerViewTest {

	/**
	 * Runs once for the class, before any test builds a panel.
	 */
	@BeforeClass
	public static void storage() throws Exception {
		WorkflowOpsFakes.useTemporaryStorage();
	}

	/** Records the dates asked for and answers with no runs. */
	static class Analyzer implements InvocationHandler {
		/**
		 * Each entry is the method name plus the year and month of the date argument, for example
		 * "getMonthlyRuntimes 2024-12"; the tests compare the list's toString with the expected
		 * sequence.
		 */
		final List<String> asked = new ArrayList<String>();

		/**
		 * Every proxied call is taken to have the date as its first argument and the SwingResult
		 * as its third; yearly requests succeed with an array of 366 zeros and all others with an
		 * empty entry list.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Object invoke(Object proxy, Method m, Object[] args) {
			CalendarDate d = (CalendarDate) args[0];
			asked.add(m.getName() + " " + d.getYear() + "-" + d.getMonth());
			SwingResult r = (SwingResult) args[2];
			if ("getYearlyRuntimes".equals(m.getName())) {
				Integer[] days = new Integer[366];
				java.util.Arrays.fill(days, Integer.valueOf(0));
				r.succeeded(days);
			} else {
				r.succeeded(new ArrayList<WorkflowScheduleDateEntry>());
			}
			// Results travel through the SwingResult, so the call itself returns null; a proxy
			// returning null for a primitive return type would throw NullPointerException.
			return null;
		}

		/**
		 * The proxy implements only SwingableScheduleAnalyzer, and every call on it lands in
		 * invoke above.
		 */
		SwingableScheduleAnalyzer proxy() {
			return (SwingableScheduleAnalyzer) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { SwingableScheduleAnalyzer.class }, this);
		}
	}

	/**
	 * Ignores every request to switch view, so a panel can be built and stepped on its own.
	 */
	static final ScheduleAnalyzerPanelMgr NO_MGR = new ScheduleAnalyzerPanelMgr() {
		public void selectDayView(Calendar date) {
		}

		public void selectMonthView(Calendar date) {
		}

		public void selectYearView(Calendar date) {
		}
	};

	@Test
	public void monthViewStepsByMonthAndIsSearchable() throws Exception {
		final Analyzer a = new Analyzer();
		// One-element arrays let the anonymous Runnable hand objects back, because the locals it
		// captures must be final.
		final ScheduleAnalyzerView[] v = new ScheduleAnalyzerView[1];
		final ScheduleAnalyzerMonthPanel[] p = new ScheduleAnalyzerMonthPanel[1];
		// invokeAndWait builds and steps the panel on the event dispatch thread and blocks until
		// that is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// Starting at December 15 2024 the panel asks for 2024-12; next rolls over to
					// 2025-1, and two backs give 2024-12 and then 2024-11. The months are recorded
					// 1-based, so December shows as 12.
					p[0] = new ScheduleAnalyzerMonthPanel(NO_MGR, new GregorianCalendar(2024, Calendar.DECEMBER, 15), a.proxy());
				} catch (ScheduleAnalyzerPanelException ex) {
					throw new IllegalStateException(ex);
				}
				v[0] = p[0];
				v[0].next();
				v[0].back();
				v[0].back();
			}
		});
		// This empty task is queued behind anything the first task posted, so waiting for it lets
		// that work finish before the assertions read the panel.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals("[getMonthlyRuntimes 2024-12, getMonthlyRuntimes 2025-1, getMonthlyRuntimes 2024-12, getMonthlyRuntimes 2024-11]",
				a.asked.toString());
		// The label follows the last period stepped to, not the start date.
		assertEquals("November 2024", p[0].getMonthYearLabel().getText());
		assertTrue(v[0].isSearchable());
		assertNotNull(v[0].getSearchable());
	}

	@Test
	public void monthViewShowsEveryDayOfASixWeekMonth() throws Exception {
		// March 2024 starts on a Friday: its 31 days span six Sunday-first weeks
		final Analyzer a = new Analyzer();
		// Set on the event thread and read afterwards by the assertion.
		final boolean[] found = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// March 10 2024 is only a date inside the month; the grid is expected to cover
					// the whole month.
					ScheduleAnalyzerMonthPanel p = new ScheduleAnalyzerMonthPanel(NO_MGR, new GregorianCalendar(2024, Calendar.MARCH, 10), a.proxy());
					javax.swing.table.TableModel m = com.dallara.sitpm.LiveConsole.find(p, javax.swing.JTable.class, null).getModel();
					for (int r = 0; r < m.getRowCount(); r++) {
						for (int c = 0; c < m.getColumnCount(); c++) {
							Calendar d = ((MonthlyTableCellEntry) m.getValueAt(r, c)).getDay();
							// Using |= keeps the flag true once any cell holds March 31; the loop
							// walks every row and column of the model.
							found[0] |= d.get(Calendar.MONTH) == Calendar.MARCH && d.get(Calendar.DAY_OF_MONTH) == 31;
						}
					}
				} catch (ScheduleAnalyzerPanelException ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
		assertTrue("March 31 is in the grid", found[0]);
	}

	@Test
	public void yearViewStepsByYearAndIsNotSearchable() throws Exception {
		final Analyzer a = new Analyzer();
		final ScheduleAnalyzerView[] v = new ScheduleAnalyzerView[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// From March 1 2024 the view asks for 2024-3, next asks for 2025-3, and back
					// returns to 2024-3; only the year changes and the start month is kept.
					v[0] = new ScheduleAnalyzerYearPanel(NO_MGR, new GregorianCalendar(2024, Calendar.MARCH, 1), null, a.proxy());
				} catch (ScheduleAnalyzerPanelException ex) {
					throw new IllegalStateException(ex);
				}
				v[0].next();
				v[0].back();
			}
		});
		assertEquals("[getYearlyRuntimes 2024-3, getYearlyRuntimes 2025-3, getYearlyRuntimes 2024-3]", a.asked.toString());
		assertFalse(v[0].isSearchable());
	}

	@Test
	public void monthNamesFollowCalendarMonths() {
		// monthNames is indexed by the Calendar month constants, so index 0 is January and index
		// 11 is December.
		assertEquals(12, ScheduleAnalyzerView.monthNames.length);
		assertEquals("January", ScheduleAnalyzerView.monthNames[Calendar.JANUARY]);
		assertEquals("December", ScheduleAnalyzerView.monthNames[Calendar.DECEMBER]);
	}
}
