/*
 * Exercises the console's CMDB object views against a class, Rack, that start creates on the
 * server with an int field size and a string field label. The main test lists the class in its
 * CiView and creates a CI through the generic object editor. It then edits the CI, shows that
 * deleting the schema is refused while the CI exists, and deletes the CI. Two shorter tests open
 * the editor only to check whole-number input, then cancel. The class sets no method order, and
 * the short tests store nothing. serverCi and serverSchemaExists read server state directly.
 */
package com.dallara.sitpm;

import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.enabled;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.ci.GenericObjectEditor;
import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.sitpm.tree.CMDBClass;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CmdbUtilities;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CIs of a class listed in its CiView, one created, edited and deleted from the
 * console's Objects nodes.
 */
public class CiViewTest {

	/**
	 * start sets these once: the domain node and the Rack node under CMDB/Objects, which every
	 * test opens.
	 */
	static Node domain;
	static CMDBClass rack;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		ArrayList<MetaField> fields = new ArrayList<MetaField>();
		fields.add(new MetaField("size", "int"));
		fields.add(new MetaField("label", "string"));
		MetaObject mo = new MetaObject(SituateFactory.getInstance().makeGUID(), "Rack", null, fields);
		// The schema is created on the server before the tree is browsed, so that the Objects node
		// can list Rack.
		domain.getDirectory().executeWait(DirName.createFromString("/schema:"), "create", new Object[] { mo }, 10000);
		Node objects = child(child(domain, "CMDB"), "Objects");
		rack = (CMDBClass) child(objects, "Rack");
	}

	/**
	 * Sets a field's text on the event thread and does not wait for anything to react to it.
	 */
	static void type(final JTextField f, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	/**
	 * Fetches the CI behind a node from the server, using the node's directory name.
	 */
	static Ci serverCi(Node n) throws Exception {
		return (Ci) n.getDirectory().executeWait(DirName.createFromString(n.getDirectoryObjectName()), "get", null, 10000);
	}

	/**
	 * Makes the same get call for a schema node and reports only whether something came back.
	 */
	static boolean serverSchemaExists(Node n) throws Exception {
		return n.getDirectory().executeWait(DirName.createFromString(n.getDirectoryObjectName()), "get", null, 10000) != null;
	}

	@Test
	public void listCreateEditAndDeleteCisOfAClass() throws Exception {
		// the class's view, with the class's primitive fields as columns
		action(rack, "click-open-workflows");
		final CiView v = waitFor("the CI view", LiveConsole.WAIT, new Callable<CiView>() {
			public CiView call() {
				return (CiView) rack.getEditor();
			}
		});
		waitFor("the columns of the class", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				// Three columns: the display name plus one column for each of the class's two
				// fields.
				return v.xTableModel.getColumnCount() == 3;
			}
		});
		assertEquals("Display Name", v.xTableModel.getColumnName(0));
		// A freshly created class has no rows yet.
		assertEquals(0, v.xTableModel.getRowCount());

		// a new CI through the generic object editor
		action(rack, "new-instance");
		final GenericObjectEditor d = window(GenericObjectEditor.class);
		final JTextField name = waitFor("the editor built", LiveConsole.WAIT, new Callable<JTextField>() {
			public JTextField call() {
				return find(d, JTextField.class, "displayName");
			}
		});
		type(name, "rack-1");
		// the value starts as <null>; the user picks the integer type, then types the value
		final XMultiTypeString sizeValue = find(d, XMultiTypeString.class, "size");
		onEdt(new Runnable() {
			public void run() {
				sizeValue.setType(MultiTypeString.MTS_INT32);
			}
		});
		// The typed value goes into the XMultiTypeString's inner text field, named textBox.
		type(find(sizeValue, JTextField.class, "textBox"), "42");
		waitFor("OK enabled", LiveConsole.WAIT, enabled(d, "OK"));
		click(button(d, "OK"));
		gone(GenericObjectEditor.class);

		final Node ci = child(rack, "rack-1");
		// One row is expected, with the size shown as text in column 1.
		waitFor("the CI's row", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return v.xTableModel.getRowCount() == 1 && "42".equals(v.xTableModel.getValueAt(0, 1));
			}
		});
		assertEquals("rack-1", v.xTableModel.getValueAt(0, 0));
		// The server stores the size attribute as a string that parses back to 42.
		assertEquals(42, Integer.parseInt(serverCi(ci).getAnyMap().getAttribute("size").getString()));

		// edit it
		action(ci, "edit");
		final GenericObjectEditor e = window(GenericObjectEditor.class);
		final JTextField size = waitFor("the CI loaded", LiveConsole.WAIT, new Callable<JTextField>() {
			public JTextField call() {
				JTextField n = find(e, JTextField.class, "displayName");
				XMultiTypeString m = find(e, XMultiTypeString.class, "size");
				// The editor fills its fields after opening. The text box is returned only once
				// the name and the old value 42 both show.
				if (n == null || m == null || !"rack-1".equals(n.getText())) {
					return null;
				}
				JTextField t = find(m, JTextField.class, "textBox");
				return "42".equals(t.getText()) ? t : null;
			}
		});
		type(size, "43");
		waitFor("OK enabled", LiveConsole.WAIT, enabled(e, "OK"));
		click(button(e, "OK"));
		gone(GenericObjectEditor.class);
		waitFor("the CI saved", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "43".equals(serverCi(ci).getAnyMap().getAttribute("size").getString());
			}
		});

		// its schema can't be deleted while the CI exists: the server refuses, the console says so
		final Node schema = child(child(child(domain, "CMDB"), "Schemas"), "Rack");
		// The server refuses the delete and the console shows an ErrorDialog. That dialog is
		// hidden and disposed on the event thread before the schema is checked.
		action(schema, "delete-cmdb-schema");
		final ErrorDialog err = window(ErrorDialog.class);
		onEdt(new Runnable() {
			public void run() {
				err.setVisible(false);
				err.dispose();
			}
		});
		assertTrue(serverSchemaExists(schema));

		// delete it
		assertTrue(LiveConsole.enabled(ci, "delete"));
		action(ci, "delete");
		waitFor("the CI deleted", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A null result and a NotFoundException are both taken to mean the CI is deleted.
				try {
					return serverCi(ci) == null;
				} catch (NotFoundException ex) {
					return true;
				}
			}
		});
		waitFor("the CI's node and row gone", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				// The tree node and the view row go away separately, so the wait checks for both.
				return rack.getChildByName("rack-1") == null && v.xTableModel.getRowCount() == 0;
			}
		});
	}

	@Test
	public void aNegativeWholeNumberIsAccepted() throws Exception {
		action(rack, "new-instance");
		final GenericObjectEditor d = window(GenericObjectEditor.class);
		final JTextField name = waitFor("the editor built", LiveConsole.WAIT, new Callable<JTextField>() {
			public JTextField call() {
				return find(d, JTextField.class, "displayName");
			}
		});
		type(name, "rack-2");
		final XMultiTypeString sizeValue = find(d, XMultiTypeString.class, "size");
		onEdt(new Runnable() {
			public void run() {
				sizeValue.setType(MultiTypeString.MTS_INT32);
			}
		});
		type(find(sizeValue, JTextField.class, "textBox"), "-5");
		// The test passes if OK becomes enabled for -5 within the wait. Cancel runs in every case,
		// so nothing is stored and no editor is left open.
		try {
			waitFor("OK enabled", LiveConsole.WAIT, enabled(d, "OK"));
		} finally {
			click(button(d, "Cancel"));
			gone(GenericObjectEditor.class);
		}
	}

	/** A whole number is needed with a unit too: "1.5k" can't be read as an int or a long. */
	@Test
	public void aFractionWithAUnitIsRefused() throws Exception {
		action(rack, "new-instance");
		final GenericObjectEditor d = window(GenericObjectEditor.class);
		waitFor("the editor built", LiveConsole.WAIT, new Callable<JTextField>() {
			public JTextField call() {
				return find(d, JTextField.class, "displayName");
			}
		});
		final XMultiTypeString sizeValue = find(d, XMultiTypeString.class, "size");
		onEdt(new Runnable() {
			public void run() {
				sizeValue.setType(MultiTypeString.MTS_INT32);
			}
		});
		type(find(sizeValue, JTextField.class, "textBox"), "1.5k");
		try {
			// isInvalid returns the message for the typed value, here 1.5k under MTS_INT32. The
			// finally block cancels even if the message differs.
			assertEquals("Enter a whole number, optionally with a unit (k, m, g, t)", onEdt(new Callable<String>() {
				public String call() {
					return sizeValue.isInvalid();
				}
			}));
		} finally {
			click(button(d, "Cancel"));
			gone(GenericObjectEditor.class);
		}
		// Called directly with MTS_INT64, CmdbUtilities.isValid returns a message that also lists
		// the units p and e.
		assertEquals("Enter a whole number, optionally with a unit (k, m, g, t, p, e)",
				CmdbUtilities.isValid(MultiTypeString.MTS_INT64, "1.5k"));
	}
}
