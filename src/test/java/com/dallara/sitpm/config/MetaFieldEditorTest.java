/*
 * Checks MetaFieldEditor's validation and the field it unloads, once for a new field and once for
 * an existing one under edit. Two further tests round-trip through ModelComponent: a field default
 * read from XML, and a primitive written to a file and read back.
 */
package com.dallara.sitpm.config;

import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaPrimitive;
import com.dallara.situate.model.meta.ModelComponent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The field dialog of schemas and application definitions: a field name must be a valid name,
 * unique among the type's fields; the dialog gives a field of the entered name and type.
 */
public class MetaFieldEditorTest {

	@Test
	public void aFieldNameMustBeValidAndUnique() throws Exception {
		final ArrayList<MetaField> fields = new ArrayList<MetaField>();
		fields.add(new MetaField("cpus", "int"));
		final MetaFieldEditor fe = onEdt(new Callable<MetaFieldEditor>() {
			public MetaFieldEditor call() {
				// The second argument is the field under edit, null for a new field; fields is the
				// list the name must stay unique in.
				return new MetaFieldEditor(null, null, fields);
			}
		});
		onEdt(new Runnable() {
			public void run() {
				find(fe, JTextField.class, "fieldName").setText("cpus");
			}
		});
		assertEquals("A field named cpus already exists", fe.validateInput());
		onEdt(new Runnable() {
			public void run() {
				find(fe, JTextField.class, "fieldName").setText("2cpus");
			}
		});
		// A leading digit is refused even though the name is otherwise made of allowed characters.
		assertEquals("Enter a field name made of letters, digits and underscores", fe.validateInput());
		onEdt(new Runnable() {
			public void run() {
				find(fe, JTextField.class, "fieldName").setText("memory");
				find(fe, JComboBox.class, "fieldType").setSelectedItem("long");
			}
		});
		// A null result means the input is valid.
		assertNull(fe.validateInput());
		MetaField f = onEdt(new Callable<MetaField>() {
			public MetaField call() {
				// unload builds the field from the dialog; no default was entered, so the default
				// comes back null.
				return fe.unload();
			}
		});
		assertEquals("memory", f.getFieldName());
		assertEquals("long", f.getFieldType());
		assertNull(f.getDefault());
		onEdt(new Runnable() {
			public void run() {
				fe.dispose();
			}
		});
	}

	@Test
	public void editingKeepsTheFieldsNameFreeAndLeavesTheOriginal() throws Exception {
		final ArrayList<MetaField> fields = new ArrayList<MetaField>();
		final MetaField cpus = new MetaField("cpus", "int");
		cpus.setDescription("processors");
		fields.add(cpus);
		final MetaFieldEditor fe = onEdt(new Callable<MetaFieldEditor>() {
			public MetaFieldEditor call() {
				// cpus is both the field under edit and a member of the list, so its own name must
				// not count as a clash.
				return new MetaFieldEditor(null, cpus, fields);
			}
		});
		// its own name is no clash
		assertNull(fe.validateInput());
		onEdt(new Runnable() {
			public void run() {
				find(fe, JComboBox.class, "fieldType").setSelectedItem("long");
			}
		});
		MetaField f = onEdt(new Callable<MetaField>() {
			public MetaField call() {
				return fe.unload();
			}
		});
		assertEquals("long", f.getFieldType());
		assertEquals("processors", f.getDescription());
		// The unloaded field is a separate object: it has the new type and the kept description,
		// while the original cpus still says int.
		assertEquals("int", cpus.getFieldType());
		onEdt(new Runnable() {
			public void run() {
				fe.dispose();
			}
		});
	}

	/** A field read from a model file keeps its default value. */
	@Test
	public void aModelFieldKeepsItsDefault() throws Exception {
		String xml = "<model-component><object type=\"Rack\"><field name=\"size\" type=\"int\" default=\"3\"/></object></model-component>";
		ModelComponent mc = ModelComponent.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The default attribute "3" becomes a default value whose string is "3".
		assertEquals("3", mc.getObject("Rack").getDeclaredFields().get(0).getDefault().getString());
	}

	/** A primitive written to a model file reads back with its type and helper. */
	@Test
	public void aWrittenModelKeepsItsPrimitives() throws Exception {
		ModelComponent mc = new ModelComponent();
		mc.definePrimitive(new MetaPrimitive("ipaddr", "string"));
		File f = File.createTempFile("primitive", ".model");
		// The temporary file is removed when the JVM exits.
		f.deleteOnExit();
		mc.write(f.getPath());
		// After reading, the lookup is by "string", and the primitive found has the id "ipaddr".
		MetaPrimitive p = ModelComponent.read(f.getPath()).getPrimitive("string");
		assertEquals("ipaddr", p.getId());
	}
}
