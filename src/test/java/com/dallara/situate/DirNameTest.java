/*
 * Parses directory-name strings with DirName and DirNameEntry, checks the entries, class names and
 * keys they yield, and checks that toString gives the same text back. A name is a sequence of
 * entries, each written as class:key="value", with keys separated by commas. Quoted values may
 * hold slashes, unquoted values are read as well, and an unclosed quote raises
 * NameFormatException.
 */
package com.dallara.situate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Directory names are parsed into their class and keys and written back unchanged.
 */
public class DirNameTest {

	@Test
	public void workflowNameRoundTrip() throws Exception {
		// One leading slash and a single entry; asking for a key that is not there gives null
		// rather than failing.
		DirName dn = DirName.createFromString("/workflow:id=\"x\"");
		assertEquals(1, dn.getSize());
		assertEquals("workflow", dn.get(0).getClassname());
		assertEquals("x", dn.get(0).getStringAttribute("id"));
		assertNull(dn.get(0).getStringAttribute("name"));
		assertEquals("/workflow:id=\"x\"", dn.toString());
		// Parsing the printed form again gives an equal name, so DirName equality compares
		// content.
		assertEquals(dn, DirName.createFromString(dn.toString()));
	}

	@Test
	public void userEntryRoundTrip() throws Exception {
		DirNameEntry e = DirNameEntry.createFromString("user:name=\"y\"");
		assertEquals("user", e.getClassname());
		assertEquals("y", e.getStringAttribute("name"));
		assertEquals("y", e.getAttribute("name").getString());
		assertEquals("user:name=\"y\"", e.toString());
	}

	@Test
	public void hostPathKeepsQuotedSlashes() throws Exception {
		// Two leading slashes start a host name. The quoted "/" of the filesystem entry is a value
		// and not a separator, so the string splits into four entries.
		String s = "//host:id=\"h\"/filesystem:name=\"/\"/directory:name=\"tmp\"/file:name=\"x.txt\"";
		DirName dn = DirName.createFromString(s);
		assertEquals(4, dn.getSize());
		assertEquals("/", dn.get(1).getStringAttribute("name"));
		assertEquals(s, dn.toString());
		// The file URL with host h and path /tmp/x.txt maps to the same host, root filesystem,
		// directory and file entries.
		assertEquals(dn, DirName.fromFileURL("file://h/tmp/x.txt"));
	}

	@Test
	public void unquotedValuesAndNamespaceRoots() throws Exception {
		DirNameEntry e = DirNameEntry.createFromString("group:cls=asset,id=12");
		assertEquals("asset", e.getStringAttribute("cls"));
		assertEquals("12", e.getStringAttribute("id"));
		// A class followed by a colon and no keys is a namespace root with zero attributes.
		DirName root = DirName.createFromString("/authServiceManager:");
		assertEquals("authServiceManager", root.get(0).getClassname());
		assertEquals(0, root.get(0).getAttributeNames().length);
		assertEquals("/authServiceManager:", root.toString());
	}

	@Test(expected = NameFormatException.class)
	public void unclosedQuoteIsRefused() throws Exception {
		DirName.createFromString("/user:name=\"y");
	}

	@Test
	public void leadingSlashForHosts() throws Exception {
		DirName dn = new DirName();
		dn.append(DirNameEntry.createFromString("host:id=\"h\""));
		// Setting the flag makes the printed form of an appended host entry start with two
		// slashes, as parsed host names do.
		dn.setDomainLeadingSlash(true);
		assertTrue(dn.toString().startsWith("//host:"));
	}
}
