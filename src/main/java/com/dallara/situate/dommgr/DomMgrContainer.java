package com.dallara.situate.dommgr;

import com.dallara.situate.dommgr.exceptions.DomMgrException;

import org.picocontainer.DefaultPicoContainer;

/**
 * A container for the domain manager's components, filled from a bootstrap configuration: the
 * directory service providers, the workflow tasks and the extensions found on the class path.
 */
public interface DomMgrContainer {

	public DefaultPicoContainer getPicoContainer();

	public void registerDirectoryServiceProviders() throws DomMgrException;

	public void registerDirectoryServiceProviders(ClassLoader loader) throws DomMgrException;

	public void registerWorkflowTasks() throws DomMgrException;

	public void registerWorkflowTasks(ClassLoader loader) throws DomMgrException;

	/**
	 * Registers the classes named by every extension.properties of the context class loader.
	 */
	public void registerExtensions() throws DomMgrException;

	/**
	 * Registers the parameter types of clazz's public constructors, and theirs in turn.
	 */
	public void registerDependencies(Class clazz) throws ClassNotFoundException;
}
