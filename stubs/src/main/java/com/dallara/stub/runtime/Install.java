/*
 * Part of the stand-in for the native runtime and the server daemon: the files they read under the
 * install path (-Dsituate.home): the Situate properties (situate.properties), the domain
 * configuration the module keeps (data/dommgr.xml, read here only for the domain name, its users,
 * groups and server asset) and the daemon's password store (security/passwords.properties, values
 * Base64-encoded).
 */
package com.dallara.stub.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Install {
	public static final String PROPERTIES_FILE = "situate.properties";
	public static final String DOMAIN_FILE = "data/dommgr.xml";
	public static final String PASSWORD_FILE = "security/passwords.properties";

	private static Properties props;
	private static long propsTime = -1;
	private static Domain domain;
	private static long domainTime = -1;
	private static Properties passwords;
	private static File passwordsFile;

	/**
	 * The install path, or null when -Dsituate.home is not set.
	 */
	public static File home() {
		String h = System.getProperty("situate.home");
		return h == null ? null : new File(h).getAbsoluteFile();
	}

	public static File file(String rel) {
		File h = home();
		return h == null ? null : new File(h, rel);
	}

	/**
	 * The Situate properties, read again whenever the file changes; empty without the file.
	 */
	public static synchronized Properties situateProperties() {
		File f = file(PROPERTIES_FILE);
		long t = f != null && f.exists() ? f.lastModified() : 0;
		if (props == null || t != propsTime) {
			Properties p = new Properties();
			if (t != 0) {
				try (InputStream in = new FileInputStream(f)) {
					p.load(in);
				} catch (IOException ex) {
				}
			}
			props = p;
			propsTime = t;
		}
		return props;
	}

	public static synchronized long situatePropertiesTime() {
		situateProperties();
		return propsTime;
	}

	public static String encodePassword(String pw) {
		return pw == null ? null : Base64.getEncoder().encodeToString(pw.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodePassword(String enc) {
		if (enc == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(enc), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return enc;
		}
	}

	/**
	 * The encoded password stored under name (e.g. "bob@H-XonaServer"), or null.
	 */
	public static synchronized String getPassword(String name) {
		return passwordStore().getProperty(name);
	}

	public static synchronized void setPassword(String name, String password) {
		Properties p = passwordStore();
		if (password == null) {
			p.remove(name);
		} else {
			p.setProperty(name, encodePassword(password));
		}
		File f = file(PASSWORD_FILE);
		if (f != null) {
			f.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(f)) {
				p.store(out, "passwords kept by the daemon stand-in (Base64)");
			} catch (IOException ex) {
				throw new IllegalStateException("Unable to write " + f, ex);
			}
		}
	}

	private static Properties passwordStore() {
		File f = file(PASSWORD_FILE);
		if (passwords == null || (f == null ? passwordsFile != null : !f.equals(passwordsFile))) {
			passwords = new Properties();
			passwordsFile = f;
			if (f != null && f.exists()) {
				try (InputStream in = new FileInputStream(f)) {
					passwords.load(in);
				} catch (IOException ex) {
				}
			}
		}
		return passwords;
	}

	/**
	 * The domain configuration, read again whenever the file changes; null without the file.
	 */
	public static synchronized Domain domain() {
		File f = file(DOMAIN_FILE);
		if (f == null || !f.exists()) {
			return null;
		}
		if (domain == null || f.lastModified() != domainTime) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				domain = new Domain(dbf.newDocumentBuilder().parse(f));
				domainTime = f.lastModified();
			} catch (Exception ex) {
				throw new IllegalStateException("Unable to read " + f, ex);
			}
		}
		return domain;
	}

	/**
	 * What the stand-in needs from dommgr.xml: the domain name, the users (name, default group,
	 * principal ids), the Situate groups (name, members) and the server asset.
	 */
	public static class Domain {
		public final String name;
		public final List<String[]> users = new ArrayList<String[]>();
		public final List<String[]> groups = new ArrayList<String[]>();
		public final List<String[]> assets = new ArrayList<String[]>();

		Domain(Document d) {
			Element root = d.getDocumentElement();
			name = text(root, "domain");
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				Element e = (Element) n;
				String ln = e.getLocalName();
				if ("user".equals(ln)) {
					users.add(new String[] { text(e, "name"), text(e, "defaultGroup"), text(e, "principalIds") });
				} else if ("situateGroup".equals(ln)) {
					groups.add(new String[] { text(e, "name"), text(e, "members") });
				} else if ("asset".equals(ln)) {
					assets.add(new String[] { text(e, "name"), text(e, "id"), text(e, "agentId") });
				}
			}
		}

		private static String text(Element e, String child) {
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && child.equals(n.getLocalName())) {
					return n.getTextContent().trim();
				}
			}
			return null;
		}

		/**
		 * The user record {name, defaultGroup, principalIds}, or null.
		 */
		public String[] user(String name) {
			for (String[] u : users) {
				if (u[0] != null && u[0].equals(name)) {
					return u;
				}
			}
			return null;
		}

		/**
		 * The authenticating service of the server host: "H-" and the agent id of the asset
		 * XonaServer, or its name when it has none.
		 */
		public String authenticates() {
			for (String[] a : assets) {
				if ("XonaServer".equals(a[0])) {
					return "H-" + (a[2] != null && a[2].length() > 0 ? a[2] : a[0]);
				}
			}
			return "H-XonaServer";
		}
	}
}
