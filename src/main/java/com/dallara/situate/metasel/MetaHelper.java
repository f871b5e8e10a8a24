package com.dallara.situate.metasel;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The documentation of the expression language's classes, for code hints. Each class is read from
 * an XML file of a documentation directory:
 * <pre>
 * &lt;class name="asset"&gt;
 *   &lt;description&gt;A machine of the domain&lt;/description&gt;
 *   &lt;member name="hostname" returns="string"&gt;
 *     &lt;description&gt;Host name of the asset&lt;/description&gt;
 *   &lt;/member&gt;
 *   &lt;member name="file" returns="file"&gt;
 *     &lt;description&gt;A file on the asset&lt;/description&gt;
 *     &lt;arg name="path" type="string"&gt;&lt;description&gt;Absolute path&lt;/description&gt;&lt;/arg&gt;
 *   &lt;/member&gt;
 * &lt;/class&gt;
 * </pre>
 * Type names int, long, char, float, double, boolean and string are primitives; any other name
 * refers to a documented class.
 */
public class MetaHelper {
	private static final Log log = LogFactory.getLog(MetaHelper.class);

	private static final String[] PRIMITIVES = { "int", "long", "char", "float", "double", "boolean", "string" };

	private final HashMap<String, ClassType> classes = new HashMap<String, ClassType>();

	public MetaHelper() {
	}

	/**
	 * @return the documented class, or null for a primitive or an undocumented name
	 */
	public ClassType getClassType(String name) {
		if (name == null) {
			return null;
		}
		synchronized (classes) {
			return classes.get(name);
		}
	}

	public void addClassType(ClassType c) {
		synchronized (classes) {
			classes.put(c.getName(), c);
		}
	}

	/**
	 * Reads every .xml file of the directory. A file that fails to read is logged and skipped.
	 *
	 * @throws IOException when the directory does not exist
	 */
	public void readDirectory(String dir) throws IOException {
		File d = new File(dir);
		File[] files = d.listFiles(new FilenameFilter() {
			public boolean accept(File f, String name) {
				return name.endsWith(".xml") && !name.startsWith(".");
			}
		});
		if (files == null) {
			throw new IOException("No documentation directory: " + d.getAbsolutePath());
		}
		for (File f : files) {
			try {
				InputStream is = new FileInputStream(f);
				try {
					read(is);
				} finally {
					is.close();
				}
			} catch (Exception ex) {
				log.warn("Unable to read class documentation " + f.getAbsolutePath(), ex);
			}
		}
	}

	/**
	 * Reads one class documentation and adds it, replacing a class of the same name.
	 */
	public ClassType read(InputStream is) throws IOException {
		ClassType c = (ClassType) makeStream().fromXML(new InputStreamReader(is, "UTF-8"));
		addClassType(c);
		return c;
	}

	/**
	 * Documents a small class named "test" that refers to itself, to try the code hints without a
	 * documentation directory.
	 */
	public void setupTest() {
		ClassType t = new ClassType("test", "A test object for the code hints");
		t.addMember(new ClassMember("name", "string", "The name of this test object"));
		t.addMember(new ClassMember("size", "long", "Its size in bytes"));
		t.addMember(new ClassMember("parent", "test", "The test object containing this one"));
		ClassMember m = new ClassMember("child", "test", "The child test object with the given name");
		m.addArg(new ClassMemberArg("name", "string", "Name of the child"));
		t.addMember(m);
		addClassType(t);
	}

	/**
	 * The type for a type name: a primitive, a (possibly undocumented) class, or the empty type for
	 * no name.
	 */
	static Type getType(String name) {
		if (name == null || name.length() == 0) {
			return new Type();
		}
		for (int i = 0; i < PRIMITIVES.length; i++) {
			if (PRIMITIVES[i].equals(name)) {
				// the PrimativeType codes follow the order of PRIMITIVES, starting at 1
				return new PrimativeType(i + 1);
			}
		}
		return new ClassType(name);
	}

	private static XStream makeStream() {
		XStream xs = new XStream();
		XStream.setupDefaultSecurity(xs);
		xs.allowTypes(new Class[] { ClassType.class, ClassMember.class, ClassMemberArg.class });
		xs.alias("class", ClassType.class);
		xs.useAttributeFor(ClassType.class, "name");
		xs.addImplicitCollection(ClassType.class, "members", "member", ClassMember.class);
		xs.useAttributeFor(ClassMember.class, "name");
		xs.useAttributeFor(ClassMember.class, "returns");
		xs.addImplicitCollection(ClassMember.class, "args", "arg", ClassMemberArg.class);
		xs.useAttributeFor(ClassMemberArg.class, "name");
		xs.aliasAttribute(ClassMemberArg.class, "typeName", "type");
		return xs;
	}
}
