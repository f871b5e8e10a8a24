/*
 * Build tool, not part of the product: compiles one XSD into an XMLBeans type system (.xsb files)
 * for XMLBeans classes that are already generated and kept in the sources.
 *
 * The generated classes ask for their schema types by handle, e.g.
 * resolveHandle("actioninfofef6type"). XMLBeans names a handle after the component and four hex
 * digits of a hash; this tool gives every type that the sources ask for exactly the handle they
 * ask for, and fails when one of them matches no type or more than one. Only the binary .xsb
 * files (types, index and lookup pointers) are written; no Java source and no TypeSystemHolder
 * class, which the sources hold.
 *
 * Run by the build (exec-maven-plugin, phase generate-resources) as a single-file program:
 *   java -cp <xmlbeans> XsbCompile <type-system-name> <schema.xsd> <classes-dir> <source-dir>...
 */

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.xmlbeans.Filer;
import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.common.NameUtil;
import org.apache.xmlbeans.impl.schema.SchemaTypeSystemCompiler;
import org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;

public class XsbCompile
{
	private static final Pattern HANDLE = Pattern.compile("resolveHandle\\(\\s*\"([^\"]+)\"\\s*\\)");

	public static void main(String[] args) throws Exception
	{
		if (args.length < 4) {
			System.err.println("usage: XsbCompile <type-system-name> <schema.xsd> <classes-dir> <source-dir>...");
			System.exit(2);
		}
		String name = args[0];
		File xsd = new File(args[1]);
		File out = new File(args[2]);

		// the handles that the generated sources of this type system resolve
		TreeSet<String> wanted = new TreeSet<String>();
		for (int i = 3; i < args.length; i++) {
			collectHandles(Path.of(args[i]), "schemaorg_apache_xmlbeans.system." + name, wanted);
		}
		if (wanted.isEmpty()) {
			fail("no resolveHandle for " + name + " in the given source folders");
		}

		List<XmlError> errors = new ArrayList<XmlError>();
		XmlOptions parseOptions = new XmlOptions().setLoadLineNumbers();
		SchemaDocument doc = SchemaDocument.Factory.parse(xsd, parseOptions);

		SchemaTypeSystemCompiler.Parameters p = new SchemaTypeSystemCompiler.Parameters();
		p.setName(name);
		p.setSchemas(new SchemaDocument.Schema[] { doc.getSchema() });
		p.setLinkTo(XmlBeans.getBuiltinTypeSystem());
		p.setOptions(new XmlOptions().setErrorListener(errors));
		p.setErrorListener(errors);
		p.setJavaize(true);
		p.setBaseURI(xsd.toURI());
		SchemaTypeSystemImpl sts = (SchemaTypeSystemImpl) SchemaTypeSystemCompiler.compile(p);
		for (XmlError e : errors) {
			System.err.println(e);
		}
		if (sts == null) {
			fail("schema " + xsd + " does not compile");
		}

		// every type of the system with the parts of its default handle: name, (hash), suffix
		List<SchemaType> types = new ArrayList<SchemaType>();
		addAll(types, sts.globalTypes());
		addAll(types, sts.documentTypes());
		addAll(types, sts.attributeTypes());

		Map<String, SchemaType> assigned = new TreeMap<String, SchemaType>();
		for (String h : wanted) {
			SchemaType match = null;
			for (SchemaType t : types) {
				String[] parts = handleParts(t);
				if (parts == null) {
					continue;
				}
				String head = parts[0].toLowerCase();
				String tail = (parts[1] + "Type").toLowerCase();
				if (h.length() == head.length() + 4 + tail.length() && h.startsWith(head) && h.endsWith(tail)
						&& h.substring(head.length(), head.length() + 4).matches("[0-9a-f]{4}")) {
					if (match != null) {
						fail("handle " + h + " fits both " + match + " and " + t);
					}
					match = t;
				}
			}
			if (match == null) {
				fail("handle " + h + " fits no type of " + xsd);
			}
			assigned.put(h, match);
		}

		// give those types their handles before XMLBeans picks its own names
		Field poolField = SchemaTypeSystemImpl.class.getDeclaredField("_localHandles");
		poolField.setAccessible(true);
		Object pool = poolField.get(sts);
		Method add = pool.getClass().getDeclaredMethod("addUniqueHandle", SchemaComponent.class, String.class);
		add.setAccessible(true);
		for (Map.Entry<String, SchemaType> e : assigned.entrySet()) {
			String got = (String) add.invoke(pool, e.getValue(), e.getKey());
			if (!got.equals(e.getKey())) {
				fail("handle " + e.getKey() + " was taken");
			}
		}

		sts.save(new BinaryFiler(out));
		System.out.println("[xsb] " + name + ": " + assigned.size() + " handles, written to " + out);
	}

	/** the parts of the handle that XMLBeans gives a type, around its four hash digits */
	private static String[] handleParts(SchemaType type)
	{
		javax.xml.namespace.QName qn = type.getName();
		String suffix = "";
		if (qn == null) {
			if (type.isDocumentType()) {
				qn = type.getDocumentElementName();
				suffix = "Doc";
			} else if (type.isAttributeType()) {
				qn = type.getAttributeTypeAttributeName();
				suffix = "AttrType";
			} else if (type.getContainerField() != null) {
				qn = type.getContainerField().getName();
				suffix = type.getContainerField().isAttribute() ? "Attr" : "Elem";
			}
		}
		if (qn == null) {
			return null;
		}
		return new String[] { NameUtil.upperCamelCase(qn.getLocalPart()), suffix };
	}

	private static void addAll(List<SchemaType> list, SchemaType[] types)
	{
		for (SchemaType t : types) {
			list.add(t);
			addAll(list, t.getAnonymousTypes());
		}
	}

	private static void collectHandles(Path dir, String system, TreeSet<String> into) throws IOException
	{
		try (Stream<Path> files = Files.walk(dir)) {
			for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".java"))::iterator) {
				String src = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				if (!src.contains(system)) {
					continue;
				}
				Matcher m = HANDLE.matcher(src);
				while (m.find()) {
					into.add(m.group(1));
				}
			}
		}
	}

	private static void fail(String message)
	{
		System.err.println("[xsb] " + message);
		System.exit(1);
	}

	/** writes the .xsb files only; the Java sources and the holder class are the project's own */
	static class BinaryFiler implements Filer
	{
		private final File dir;

		BinaryFiler(File dir)
		{
			this.dir = dir;
		}

		public OutputStream createBinaryFile(String typename) throws IOException
		{
			if (!typename.endsWith(".xsb")) {
				return OutputStream.nullOutputStream();
			}
			File f = new File(dir, typename);
			f.getParentFile().mkdirs();
			return new FileOutputStream(f);
		}

		public Writer createSourceFile(String typename) throws IOException
		{
			return Writer.nullWriter();
		}
	}
}
