/*
 * Exercises CMDB schema handling in a running console. start opens the console once and finds the
 * Schemas node that both tests share. The lifecycle test creates, edits and deletes a schema,
 * reading the server's stored MetaObject through serverSchema after each step. Before the delete
 * it submits a workflow that names the schema, so the delete goes through the dependency dialog.
 * The second test builds a schema dialog directly and checks the messages from validateInput.
 */
package com.dallara.sitpm.ci.schema;

import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.config.MetaFieldEditor;
import com.dallara.sitpm.tree.CMDBSchema;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.RemoteExecConfig;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CI schema created, edited and deleted from the Schemas node of the console, with
 * the rules the schema dialog and its field dialog check.
 */
public class SchemaEditorTest {

	/**
	 * Set by start before any test runs and read by both tests.
	 */
	static Node schemas;

	@BeforeClass
	public static void start() throws Exception {
		Node domain = LiveConsole.start();
		schemas = child(child(domain, "CMDB"), "Schemas");
	}

	static MetaObject serverSchema(Node n) throws Exception {
		// Asks the node's directory for the object under the node's name, with the "get" command
		// and a 10000 timeout, so the result is the server's copy rather than the dialog's.
		return (MetaObject) n.getDirectory().executeWait(DirName.createFromString(n.getDirectoryObjectName()), "get", null, 10000);
	}

	static void type(final JTextField f, final String text) throws Exception {
		// The field text is set on the event thread.
		onEdt(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	/**
	 * Adds a field through the schema dialog's Add button and the field dialog.
	 */
	static void addField(SchemaEditor d, final String name, final String type) throws Exception {
		// Waits until the field dialog has closed, so the new field is in the schema dialog before
		// the next addField or OK.
		click(button(d, "Add ..."));
		final MetaFieldEditor fe = window(MetaFieldEditor.class);
		type(find(fe, JTextField.class, "fieldName"), name);
		onEdt(new Runnable() {
			public void run() {
				find(fe, JComboBox.class, "fieldType").setSelectedItem(type);
			}
		});
		click(button(fe, "OK"));
		gone(MetaFieldEditor.class);
	}

	@Test
	public void createEditAndDeleteASchema() throws Exception {
		assertTrue(LiveConsole.enabled(schemas, "new-cmdb-schema"));
		action(schemas, "new-cmdb-schema");
		final SchemaEditor d = window(SchemaEditor.class);
		// With no name typed yet, OK starts out disabled.
		assertFalse("a nameless schema can't be saved", button(d, "OK").isEnabled());
		type(find(d, JTextField.class, "schemaName"), "Server");
		addField(d, "cpus", "int");
		addField(d, "location", "string");
		// cpus was added first, so the server is expected to list it first as well.
		assertEquals(2, d.fields.size());
		assertTrue(button(d, "OK").isEnabled());
		click(button(d, "OK"));
		gone(SchemaEditor.class);

		// The new tree node carries the schema's name.
		final CMDBSchema s = (CMDBSchema) child(schemas, "Server");
		MetaObject mo = serverSchema(s);
		assertEquals("Server", mo.getTypeName());
		assertEquals(2, mo.getDeclaredFields().size());
		assertEquals("cpus", mo.getDeclaredFields().get(0).getFieldName());
		assertEquals("int", mo.getDeclaredFields().get(0).getFieldType());

		// edit: the dialog shows the stored schema; a description and a third field are saved
		action(s, "edit-cmdb-schema");
		final SchemaEditor e = window(SchemaEditor.class);
		// The edit dialog loads the stored schema asynchronously; the name field is only read once
		// loading has cleared and both stored fields are listed.
		waitFor("the schema loaded", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !e.loading && e.fields.size() == 2;
			}
		});
		assertEquals("Server", find(e, JTextField.class, "schemaName").getText());
		onEdt(new Runnable() {
			public void run() {
				find(e, JTextField.class, "schemaDescription").setText("Physical servers");
			}
		});
		addField(e, "serial", "long");
		click(button(e, "OK"));
		gone(SchemaEditor.class);
		// Saving reaches the server asynchronously, so this polls until the third field appears
		// there.
		waitFor("the schema saved", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverSchema(s).getDeclaredFields().size() == 3;
			}
		});
		assertEquals("Physical servers", serverSchema(s).getDescription());

		// delete: a workflow's command uses it, so the user is asked; Cancel keeps it
		Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), "server_inventory");
		wf.setQueueName("Master");
		RemoteExecConfig rc = new RemoteExecConfig();
		rc.getEnvironment().put("CMDB_SCHEMA", "Server");
		wf.addTask(new Workflow.TaskRef("Count", "com.dallara.wf.task.RemoteExec", rc));
		s.getDirectory().executeWait(DirName.createFromString("/workflow:"), "submit", new Object[] { wf, false }, 10000);
		action(s, "delete-cmdb-schema");
		click(button(window(DependencyCheckDialog.class), "Cancel"));
		gone(DependencyCheckDialog.class);
		// asked again (after the server's answer), the schema is still there; Continue deletes it
		action(s, "delete-cmdb-schema");
		DependencyCheckDialog again = window(DependencyCheckDialog.class);
		// Checked before Continue, which confirms that the earlier Cancel left the schema on the
		// server.
		assertNotNull(serverSchema(s));
		click(button(again, "Continue"));
		waitFor("the schema deleted on the server", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A deleted schema may come back as null or raise NotFoundException; either one
				// counts as gone.
				try {
					return serverSchema(s) == null;
				} catch (com.dallara.situate.NotFoundException ex) {
					return true;
				}
			}
		});
		// The tree node goes away separately from the server object, so it gets its own wait.
		waitFor("the schema node removed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return schemas.getChildByName("Server") == null;
			}
		});
	}

	@Test
	public void aSchemaNameMustBeNewAndValid() throws Exception {
		final SchemaEditor d = onEdt(new Callable<SchemaEditor>() {
			public SchemaEditor call() {
				// The dialog is never shown. A placeholder schema with an empty type name is
				// loaded through fillParents and showSchema, as an edit would load it, so the name
				// field starts out empty.
				SchemaEditor d = new SchemaEditor(null, false, schemas, true);
				d.schema = new MetaObject("x", "", null, new ArrayList<MetaField>());
				d.fillParents();
				d.showSchema(d.schema);
				return d;
			}
		});
		// The empty name gives a message.
		assertNotNull(d.validateInput());
		// The quote character makes the name invalid.
		type(find(d, JTextField.class, "schemaName"), "bad\"name");
		assertEquals("Invalid or empty schema name", d.validateInput());
		type(find(d, JTextField.class, "schemaName"), "Rack");
		// A null result means the name passed every check.
		assertNull(d.validateInput());
		onEdt(new Runnable() {
			public void run() {
				// The dialog is disposed on the event thread.
				d.dispose();
			}
		});
	}
}
