/*
 * Checks DomMgrBootStrapConfig from three angles: its interface-to-implementation map, its ordered
 * class list, and the container created from it. The map is read through getImplementations and
 * the list through getClasses. createDomMgrContainer yields a DomMgrContainer whose PicoContainer
 * is queried for adapters and components. Each test builds its own config, so the tests share no
 * state.
 */
package com.dallara.situate.dommgr.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dallara.situate.AuditLogger;
import com.dallara.situate.domain.AlertManager;
import com.dallara.situate.dommgr.DomMgrContainer;

import java.util.Map;

import org.junit.Test;
import org.picocontainer.ComponentAdapter;
import org.picocontainer.DefaultPicoContainer;

/**
 * The module's bootstrap configuration: the three interface mappings, the components DomMgrImpl asks
 * the container for, and a DomMgrContainer registered from the same resource.
 */
public class DomMgrBootStrapConfigTest {

	@Test
	public void mapsTheThreeInterfaces() throws Exception {
		Map<String, String> m = new DomMgrBootStrapConfig().getImplementations();
		// Exactly three entries are expected, so adding a mapping means updating this count.
		assertEquals(3, m.size());
		assertEquals(AuditLoggerImpl.class.getName(), m.get(AuditLogger.class.getName()));
		assertEquals(GroupMgrImpl.class.getName(), m.get(GroupMgrInternal.class.getName()));
		assertEquals(AlertManagerImpl.class.getName(), m.get(AlertManager.class.getName()));
	}

	@Test
	public void listsEveryComponentTheModuleAsksFor() throws Exception {
		DomMgrBootStrapConfig c = new DomMgrBootStrapConfig();
		// Every class named here must appear in getClasses; this is a membership check, so extra
		// classes in the config do not fail it.
		Class<?>[] asked = { DomMgrImpl.class, ModelManager.class, LockManager.class, RoleManager.class, CmdbManager.class,
				ActionManager.class, EndpointManager.class, UserManager.class, CalendarManager.class, MaintenanceMgr.class,
				RepoManager.class, ClientClassLoaderManager.class, AuthenticationServiceManager.class, ProjectManager.class,
				ReleaseManager.class, HolidayDataProvider.class, FinancialCalendarProvider.class, DataConfigManager.class,
				ScriptManager.class, DashboardManager.class, LicenseManager.class, PropertiesManager.class,
				com.dallara.wf.io.WorkflowIoHelper.class, com.dallara.wf.WorkflowAnalyzer.class };
		for (Class<?> k : asked) {
			assertTrue(k.getName(), c.getClasses().contains(k.getName()));
		}
		// a component comes before the one whose constructor takes it, so both are cached
		assertTrue(c.getClasses().indexOf(ProjectManager.class.getName()) < c.getClasses().indexOf(ReleaseManager.class.getName()));
		// DomMgrImpl must be listed first; indexOf returns -1 for a missing class, so this check
		// also requires it to be present.
		assertEquals(0, c.getClasses().indexOf(DomMgrImpl.class.getName()));
	}

	@Test
	public void buildsADomMgrContainer() throws Exception {
		DomMgrContainer c = DomMgrBootStrapConfig.createDomMgrContainer();
		DefaultPicoContainer pico = c.getPicoContainer();
		// Adapters for the three mapped implementations are looked up by the implementation class
		// itself, showing each one is registered under its own class.
		ComponentAdapter<?> a = pico.getComponentAdapter(AuditLoggerImpl.class);
		assertNotNull(a);
		assertNotNull(pico.getComponentAdapter(GroupMgrImpl.class));
		assertNotNull(pico.getComponentAdapter(AlertManagerImpl.class));
		assertNotNull(pico.getComponentAdapter(RoleManager.class));
		// RoleManager is registered by its interface, with RoleManagerImpl as the implementation
		// behind it.
		assertEquals(RoleManagerImpl.class, pico.getComponentAdapter(RoleManager.class).getComponentImplementation());
		// Two lookups returning the same object show that DomMgrImpl is held as a single cached
		// instance in this container.
		assertSame(pico.getComponent(DomMgrImpl.class), pico.getComponent(DomMgrImpl.class));
	}
}
