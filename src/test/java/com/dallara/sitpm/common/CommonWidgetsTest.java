/*
 * Checks three console widgets, each on the event thread. An XDateField parses typed text under
 * the German locale, and an XMenuItem follows its action's enabled state when XMenu reselects it.
 * An XTable edits a cell whose column class is XTableIconField.
 */
package com.dallara.sitpm.common;

import static com.dallara.sitpm.LiveConsole.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dallara.situate.CalendarDate;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.table.AbstractTableModel;

import org.junit.Test;

/**
 * The console's own widgets in com.dallara.sitpm.common, used as a user uses them.
 */
public class CommonWidgetsTest {

	@Test
	public void aDateTypedWithTheLocalesDotsIsTaken() throws Exception {
		// The finally block restores the default locale, so later tests see the original one even
		// if this test fails.
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(new CalendarDate(31, 3, 2024), onEdt(new Callable<CalendarDate>() {
				public CalendarDate call() {
					// The local subclass can reach the protected processKeyEvent, which lets each
					// character arrive as a typed key event.
					class TypedField extends XDateField {
						void type(String s) {
							for (char c : s.toCharArray()) {
								// KEY_TYPED events must carry VK_UNDEFINED as their key code; the
								// character travels as the keyChar.
								processKeyEvent(new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
							}
						}
					}
					TypedField d = new TypedField();
					// Day, month and year in German dotted order, expected as CalendarDate(31, 3,
					// 2024).
					d.type("31.03.2024");
					return d.getCalendarDate();
				}
			}));
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void aMenuItemFollowsItsActionBackToEnabled() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				AbstractAction a = new AbstractAction("Go") {
					public void actionPerformed(ActionEvent e) {
					}
				};
				XMenu m = new XMenu("Menu");
				XMenuItem i = new XMenuItem(a);
				m.add(i);
				// The action is disabled before the item is selected, so the selected item shows
				// as disabled. After a deselect, the action is enabled and the item is selected
				// again, and then the item shows as enabled.
				a.setEnabled(false);
				m.setSelectedItem(i, false);
				assertFalse(i.isEnabled());
				m.setSelectedItem(null, false);
				a.setEnabled(true);
				m.setSelectedItem(i, false);
				assertTrue(i.isEnabled());
			}
		});
	}

	@Test
	public void anEditableIconColumnEditsItsOwnField() throws Exception {
		// This instance is kept so the test can check that the same object is back in the cell
		// after editing.
		final XTableIconField field = new XTableIconField(1);
		final Object[] cell = { field };
		onEdt(new Runnable() {
			public void run() {
				XTable t = new XTable(new AbstractTableModel() {
					public int getRowCount() {
						return 1;
					}

					public int getColumnCount() {
						return 1;
					}

					public Class<?> getColumnClass(int c) {
						return XTableIconField.class;
					}

					public boolean isCellEditable(int r, int c) {
						return true;
					}

					public Object getValueAt(int r, int c) {
						return c == 0 ? cell[0] : null;
					}

					public void setValueAt(Object v, int r, int c) {
						cell[0] = v;
					}
				});
				// editCellAt has to start an editor for the cell, which the model marks as
				// editable.
				assertTrue(t.editCellAt(0, 0));
				// Stopping the edit writes the editor's value back through setValueAt; the cell
				// must still hold the original field afterwards.
				t.getCellEditor().stopCellEditing();
			}
		});
		assertSame(field, cell[0]);
	}
}
