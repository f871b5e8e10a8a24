package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.di.BootStrapConfig;
import com.dallara.situate.dommgr.DomMgrContainer;
import com.dallara.situate.dommgr.DomMgrContainerImpl;
import com.dallara.situate.dommgr.exceptions.DomMgrException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The domain manager's bootstrap configuration: the components the daemon's container
 * (SituateContainerImpl) registers for the module, read from the resource bootstrap.xml beside
 * this class. Its interface mappings are AuditLogger to AuditLoggerImpl, GroupMgrInternal to
 * GroupMgrImpl and domain.AlertManager to AlertManagerImpl; every other component follows the
 * naming convention. The daemon builds it through the module's class loader (no-argument
 * constructor) when the module first asks for its container.
 */
public class DomMgrBootStrapConfig extends BootStrapConfig {
	public static final String RESOURCE = "bootstrap.xml";

	/**
	 * The content of bootstrap.xml.
	 */
	public static class Content {
		LinkedHashMap<String, String> implementations;
		ArrayList<String> classes;
		ArrayList<String> serviceProviders;
		LinkedHashMap<String, Boolean> workflowTasks;
	}

	private final Content content;

	public DomMgrBootStrapConfig() throws IOException {
		content = load();
		if (content.implementations != null) {
			getImplementations().putAll(content.implementations);
		}
		if (content.classes != null) {
			getClasses().addAll(content.classes);
		}
	}

	private static Content load() throws IOException {
		XStream xs = new XStream();
		// the module's own copy of Content, also when the daemon's loader can see these classes
		xs.setClassLoader(DomMgrBootStrapConfig.class.getClassLoader());
		XStream.setupDefaultSecurity(xs);
		xs.allowTypes(new Class[] { Content.class });
		xs.alias("bootstrap", Content.class);
		InputStream in = DomMgrBootStrapConfig.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			throw new IOException("Missing resource " + RESOURCE + " of " + DomMgrBootStrapConfig.class.getName());
		}
		try {
			return (Content) xs.fromXML(in);
		} finally {
			in.close();
		}
	}

	/**
	 * The same components as a DomMgrContainer sees them: its directory service providers and
	 * workflow tasks.
	 */
	public com.dallara.situate.dommgr.model.BootStrapConfig getDomMgrConfig() {
		com.dallara.situate.dommgr.model.BootStrapConfig c = new com.dallara.situate.dommgr.model.BootStrapConfig();
		if (content.serviceProviders != null) {
			c.getServiceProviders().addAll(content.serviceProviders);
		}
		if (content.workflowTasks != null) {
			c.getWorkflowTasks().putAll(content.workflowTasks);
		}
		return c;
	}

	/**
	 * A DomMgrContainer with the module's directory service providers and workflow tasks
	 * registered. Classes are loaded through the context class loader.
	 */
	public static DomMgrContainer createDomMgrContainer() throws IOException, DomMgrException {
		DomMgrContainerImpl c = new DomMgrContainerImpl(new DomMgrBootStrapConfig().getDomMgrConfig());
		c.registerDirectoryServiceProviders();
		c.registerWorkflowTasks();
		return c;
	}
}
