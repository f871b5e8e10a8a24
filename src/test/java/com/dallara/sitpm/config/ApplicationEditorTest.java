/*
 * Drives ApplicationEditor in two ways. The static edit on a given MetaObject returns the edited
 * type. The other opening is by domain node and application name, which saves a design and loads
 * it again. The local button helper reads the editor's private buttons and table by reflection.
 * Each test waits for the editor to close, either through a done flag or through gone.
 */
package com.dallara.sitpm.config;

import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application editor's field design, a field added through the field dialog, and an
 * application's design saved and loaded again.
 */
public class ApplicationEditorTest {

	@BeforeClass
	public static void start() throws Exception {
		LiveConsole.start();
	}

	/**
	 * Reads a private field of ApplicationEditor by its declared name, so renaming that field
	 * makes getDeclaredField throw NoSuchFieldException. This shadows the static
	 * LiveConsole.button, which is therefore called with its class name for the field dialog.
	 */
	static AbstractButton button(Object o, String name) throws Exception {
		Field f = ApplicationEditor.class.getDeclaredField(name);
		f.setAccessible(true);
		return (AbstractButton) f.get(o);
	}

	@Test
	public void aFieldIsAddedThroughTheFieldDialog() throws Exception {
		// The type starts with port:int, so adding host:string makes two fields with host second.
		ArrayList<MetaField> fields = new ArrayList<MetaField>();
		fields.add(new MetaField("port", "int"));
		final MetaObject mo = new MetaObject(null, "webapp", null, fields);
		final AtomicReference<MetaObject> result = new AtomicReference<MetaObject>();
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
		// edit is started through later, leaving the test thread free to drive the window while
		// edit waits for it to close.
		later(new Runnable() {
			public void run() {
				result.set(ApplicationEditor.edit(mo, "webapp"));
				done.set(true);
			}
		});
		ApplicationEditor e = window(ApplicationEditor.class);
		// In these tests jButton5 opens the field dialog.
		click(button(e, "jButton5"));
		final MetaFieldEditor fe = window(MetaFieldEditor.class);
		onEdt(new Runnable() {
			public void run() {
				find(fe, JTextField.class, "fieldName").setText("host");
				find(fe, JComboBox.class, "fieldType").setSelectedItem("string");
			}
		});
		click(LiveConsole.button(fe, "OK"));
		gone(MetaFieldEditor.class);
		// jButton2 ends the edit and keeps the changes; edit then returns the result and done is
		// set.
		click(button(e, "jButton2"));
		waitFor("the editor closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return done.get();
			}
		});
		MetaObject r = result.get();
		assertEquals("webapp", r.getTypeName());
		assertEquals(2, r.getDeclaredFields().size());
		assertEquals("host", r.getDeclaredFields().get(1).getFieldName());
		assertEquals("string", r.getDeclaredFields().get(1).getFieldType());
	}

	/**
	 * With the field table sorted by name, the selected row's field is the one removed.
	 */
	@Test
	public void theSelectedFieldOfASortedTableIsRemoved() throws Exception {
		ArrayList<MetaField> fields = new ArrayList<MetaField>();
		// The model order is zone then account. Sorting by name puts account at view row 0 while
		// it sits at model index 1, so a removal that used the view index unmapped would take out
		// zone.
		fields.add(new MetaField("zone", "string"));
		fields.add(new MetaField("account", "string"));
		final MetaObject mo = new MetaObject(null, "webapp", null, fields);
		final AtomicReference<MetaObject> result = new AtomicReference<MetaObject>();
		final AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
		later(new Runnable() {
			public void run() {
				result.set(ApplicationEditor.edit(mo, "webapp"));
				done.set(true);
			}
		});
		ApplicationEditor e = window(ApplicationEditor.class);
		Field tf = ApplicationEditor.class.getDeclaredField("jideTable1");
		tf.setAccessible(true);
		final JTable t = (JTable) tf.get(e);
		onEdt(new Runnable() {
			public void run() {
				// a click on the name column's header sorts by name: "account" comes first
				Rectangle r = t.getTableHeader().getHeaderRect(0);
				t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
				t.setRowSelectionInterval(0, 0);
			}
		});
		// Checks that the sort took effect before the remove button is pressed.
		assertEquals("account", onEdt(new Callable<Object>() {
			public Object call() {
				return t.getValueAt(0, 0);
			}
		}));
		// jButton6 removes the selected row's field.
		click(button(e, "jButton6"));
		click(button(e, "jButton2"));
		waitFor("the editor closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return done.get();
			}
		});
		assertEquals(1, result.get().getDeclaredFields().size());
		assertEquals("zone", result.get().getDeclaredFields().get(0).getFieldName());
	}

	/**
	 * The editor as the system menu opens it for an application: what was saved is there the next
	 * time it opens.
	 */
	@Test
	public void anApplicationsFieldsAreSavedAndLoadedAgain() throws Exception {
		// LiveConsole.start is called here for the domain node it returns.
		final Node domain = LiveConsole.start();
		later(new Runnable() {
			public void run() {
				ApplicationEditor.edit(Sitpm.getFrame(), domain, "billing");
			}
		});
		final ApplicationEditor e = window(ApplicationEditor.class);
		// The design loads asynchronously, and mo is set once it is in.
		waitFor("the application's design loaded", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return e.mo != null;
			}
		});
		// The application starts with no fields, so the added one will be the only row when the
		// editor opens again.
		assertEquals(0, e.fields.size());
		click(button(e, "jButton5"));
		final MetaFieldEditor fe = window(MetaFieldEditor.class);
		onEdt(new Runnable() {
			public void run() {
				find(fe, JTextField.class, "fieldName").setText("account");
				find(fe, JComboBox.class, "fieldType").setSelectedItem("string");
			}
		});
		click(LiveConsole.button(fe, "OK"));
		gone(MetaFieldEditor.class);
		click(button(e, "jButton2"));
		gone(ApplicationEditor.class);

		// opened again
		later(new Runnable() {
			public void run() {
				ApplicationEditor.edit(Sitpm.getFrame(), domain, "billing");
			}
		});
		final ApplicationEditor again = window(ApplicationEditor.class);
		// Reloading is asynchronous; on each poll the table model is read on the event thread.
		waitFor("the saved field listed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return again.fieldTableModel.getRowCount() == 1 && "account".equals(again.fieldTableModel.getValueAt(0, 0));
					}
				});
			}
		});
		assertEquals("string", again.fieldTableModel.getValueAt(0, 1));
		// jButton3 closes the second editor.
		click(button(again, "jButton3"));
		gone(ApplicationEditor.class);
	}
}
