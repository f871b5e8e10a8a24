/*
 * Checks that the generated XMLBeans interfaces for the action mapping are bound to their schema
 * types, and that a sample mapping parses, validates and reads back through them. One test pairs
 * each static type handle with its interface and compares the type's full Java name. The other
 * parses a fixed XML string and walks the system menu, toolbar, object and action-config parts,
 * casting the mixed action entries to their concrete types.
 */
package com.dallara.sitpm.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

/**
 * The compiled type system s68CC51E4C679F2B39431AC3BF2AFD025 (from src/main/xsd/actions.xsd)
 * serves every handle that the generated action-mapping classes resolve, and a mapping parses into
 * those classes.
 */
public class ActionMappingTypeSystemTest {

	/**
	 * Holds one of each element the second test reads back. The system menu has a submenu and a
	 * special menu, the file menu puts a separator between two actions, and the action config sets
	 * only action, class name, worker thread and the ays-text, so role stays unset.
	 */
	private static final String SAMPLE =
		"<actionMapping xmlns=\"http://dallara.com/sitpm/actions\">\n"
		+ "  <systemMenu>\n"
		+ "    <menu name=\"file\"><action name=\"login\"/><separator/><action name=\"exit\" kind=\"system\"/></menu>\n"
		+ "    <special-menu name=\"window\"/>\n"
		+ "  </systemMenu>\n"
		+ "  <toolbar name=\"main\"><action name=\"save\" glyph=\"S\" space=\"true\"/><separator/></toolbar>\n"
		+ "  <object className=\"asset\"><action name=\"edit\"/><menu name=\"more\"><action name=\"delete\"/></menu></object>\n"
		+ "  <action-config action=\"delete\" className=\"x.Y\" workerThread=\"true\"><ays-text>Sure?</ays-text></action-config>\n"
		+ "</actionMapping>\n";

	@Test
	public void everyHandleResolves() {
		check(ActionMappingDocument.type, ActionMappingDocument.class);
		check(ActionMappingDocument.ActionMapping.type, ActionMappingDocument.ActionMapping.class);
		check(ActionMappingDocument.ActionMapping.SystemMenu.type, ActionMappingDocument.ActionMapping.SystemMenu.class);
		check(ActionInfo.type, ActionInfo.class);
		check(ActionConfig.type, ActionConfig.class);
		check(ActionDocument.type, ActionDocument.class);
		check(ActionEntryDocument.type, ActionEntryDocument.class);
		check(MenuDocument.type, MenuDocument.class);
		check(SeparatorDocument.type, SeparatorDocument.class);
		check(SpecialMenuDocument.type, SpecialMenuDocument.class);
		check(SpecialActionInfo.type, SpecialActionInfo.class);
		check(SubMenu.type, SubMenu.class);
		check(Toolbar.type, Toolbar.class);
		check(com.dallara.sitpm.actions.Object.type, com.dallara.sitpm.actions.Object.class);
	}

	/**
	 * A null type means the handle did not resolve, and the interface name serves as the assertion
	 * message so a failure names which one. The name comparison ties the schema type to that exact
	 * interface rather than to another generated one.
	 */
	private static void check(SchemaType type, Class<?> iface) {
		assertNotNull(iface.getName(), type);
		assertEquals(iface.getName(), type.getFullJavaName());
	}

	@Test
	public void sampleParses() throws Exception {
		ActionMappingDocument doc = ActionMappingDocument.Factory.parse(SAMPLE);
		assertTrue(doc.validate());
		ActionMappingDocument.ActionMapping am = doc.getActionMapping();

		// The entries come back as plain XmlObject in document order, so each is cast to the type
		// its element maps to: menu to SubMenu, special-menu to SpecialActionInfo.
		XmlObject[] sys = am.getSystemMenu().getActionEntryArray();
		assertEquals(2, sys.length);
		SubMenu file = (SubMenu) sys[0];
		assertEquals("file", file.getName());
		XmlObject[] fileEntries = file.getActionEntryArray();
		// Three entries, because the separator between login and exit counts as an entry too;
		// index 2 is therefore exit, whose kind attribute is system.
		assertEquals(3, fileEntries.length);
		assertEquals("login", ((ActionInfo) fileEntries[0]).getName());
		assertEquals("system", ((ActionInfo) fileEntries[2]).getKind());
		assertEquals("window", ((SpecialActionInfo) sys[1]).getName());

		Toolbar[] tbs = am.getToolbarArray();
		assertEquals(1, tbs.length);
		assertEquals("main", tbs[0].getName());
		ActionInfo save = (ActionInfo) tbs[0].getActionEntryArray(0);
		assertEquals("save", save.getName());
		assertEquals("S", save.getGlyph());
		// The space attribute was written as the string true and reads back as a boolean.
		assertTrue(save.getSpace());
		// Two entries: the save action and the separator after it.
		assertEquals(2, tbs[0].sizeOfActionEntryArray());

		com.dallara.sitpm.actions.Object[] objs = am.getObjectArray();
		assertEquals("asset", objs[0].getClassName());
		// Index 1 of the asset object is the nested more menu, after the edit action at index 0.
		assertEquals("more", ((SubMenu) objs[0].getActionEntryArray(1)).getName());

		ActionConfig ac = am.getActionConfigArray(0);
		assertEquals("delete", ac.getAction());
		assertEquals("x.Y", ac.getClassName());
		assertEquals("Sure?", ac.getAysText());
		assertTrue(ac.getWorkerThread());
		// The sample has no role attribute, so isSetRole reports it unset.
		assertTrue(!ac.isSetRole());
	}
}
