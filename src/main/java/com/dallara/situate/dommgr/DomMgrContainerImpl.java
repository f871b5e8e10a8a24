/*
 * Fills a PicoContainer from a BootStrapConfig: the service providers and workflow tasks it names,
 * plus extension classes listed in every extension.properties resource on the context class
 * loader. Each registered class goes to registerDependencies, which walks the parameter types of
 * its public constructors, registers the ones not yet present and recurses into them. An interface
 * is resolved by loading the class whose name is the interface name plus "Impl". The container
 * adds itself as a component at construction, so components can depend on it. A class that fails
 * to load surfaces from the register methods as DomMgrException.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.dommgr.exceptions.DomMgrException;
import com.dallara.situate.dommgr.model.BootStrapConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.picocontainer.Characteristics;
import org.picocontainer.DefaultPicoContainer;

public class DomMgrContainerImpl extends DefaultPicoContainer implements DomMgrContainer {
	private static Log log = LogFactory.getLog(DomMgrContainerImpl.class);

	private final BootStrapConfig bootStrapConfig;

	/**
	 * Appended to an interface's fully qualified name to find its implementation, so com.x.Foo
	 * resolves to com.x.FooImpl.
	 */
	private static final String DEFAULT_IMPL_SUFFIX = "Impl";

	/**
	 * A null config is rejected up front because every register method reads from it.
	 */
	public DomMgrContainerImpl(BootStrapConfig bootStrapConfig) throws DomMgrException {
		super();
		if (bootStrapConfig == null) {
			throw new DomMgrException("");
		}
		this.bootStrapConfig = bootStrapConfig;
		// Add ourself as a component
		addComponent(this);
	}

	/**
	 * Returns this same object, so callers work on the live registry, not a copy.
	 */
	public DefaultPicoContainer getPicoContainer() {
		return this;
	}

	public void registerDirectoryServiceProviders() throws DomMgrException {
		// Call the class loader version with the context class loader
		registerDirectoryServiceProviders(Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Providers are registered in list order, and the first one that fails to load ends the loop
	 * with the earlier ones already registered. Both branches use caching, so each provider gets
	 * one shared instance.
	 */
	public void registerDirectoryServiceProviders(ClassLoader loader) throws DomMgrException {
		List<String> serviceProviders = bootStrapConfig.getServiceProviders();
		for (final String sp : serviceProviders) {
			if (log.isDebugEnabled()) {
				log.debug("Registering component: " + sp);
			}
			try {
				// Passing true runs the class's static initializers as it loads.
				final Class provider = loadClass(sp, true, loader);
				// If it is an interface, look for the convenient Impl class name, and
				// use that
				if (provider.isInterface()) {
					final Class implClass = registerInterface(provider, true);
					registerDependencies(implClass);
				} else {
					as(Characteristics.CACHE).addComponent(provider);
					registerDependencies(provider);
				}

			} catch (ClassNotFoundException ex) {
				throw new DomMgrException("Failed to register service provider, " + sp, ex.fillInStackTrace());
			}
		}
	}

	public void registerWorkflowTasks() throws DomMgrException {
		registerWorkflowTasks(Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Each task name maps to a flag that turns caching on or off. Tasks are keyed by their name
	 * string rather than by Class, and an interface task passes isWorkflowTask so that its Impl is
	 * also keyed by the interface name.
	 */
	public void registerWorkflowTasks(ClassLoader loader) throws DomMgrException {
		Map<String, Boolean> workflowTasks = bootStrapConfig.getWorkflowTasks();
		final Set<String> keys = workflowTasks.keySet();
		for (final String taskname : keys) {
			if (log.isDebugEnabled()) {
				log.debug("Registering Workflow task: " + taskname);
			}
			try {
				final Class task = loadClass(taskname, true, loader);
				// Both branches unbox the task's flag, so every key needs a non-null Boolean.
				if (task.isInterface()) {
					// Register the interface
					final Class implClass = registerInterface(task, workflowTasks.get(taskname), true);

					// Register any dependencies
					registerDependencies(implClass);
				} else {
					// It is a class not interface, so get it directly
					if (workflowTasks.get(taskname)) {
						as(Characteristics.CACHE).addComponent(taskname, task);
					} else {
						addComponent(taskname, task);
					}
					registerDependencies(task);
				}
			} catch (final ClassNotFoundException ex) {
				throw new DomMgrException("Failed to register workflow taskname: " + taskname, ex.fillInStackTrace());
			}
		}
	}

	/**
	 * An ext.type of "task" registers the class under its own name, and any other type registers
	 * it under the type string. An existing component under that key is left in place, so the
	 * first resource found for a key wins. Dependencies are still walked either way.
	 */
	public void registerExtensions() throws DomMgrException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Declared outside the loop so the ClassNotFoundException handler can name the class that
		// failed.
		String extClass = null;
		try {
			final String prop = "extension.properties";
			Enumeration<URL> enumeration = classLoader.getResources(prop);
			while (enumeration.hasMoreElements()) {
				URL url = enumeration.nextElement();
				final Properties properties = new Properties();
				final InputStream in = url.openStream();
				try {
					// The finally block closes the stream even when parsing the properties fails.
					properties.load(in);
				} finally {
					in.close();
				}
				properties.getProperty("ext.name");
				String extType = properties.getProperty("ext.type");
				extClass = properties.getProperty("ext.class");
				if (log.isDebugEnabled()) {
					log.debug("Registering Extension class: " + extClass);
				}
				final Class extensionClass = loadClass(extClass);
				if (extType.equals("task")) {
					if (getComponent(extClass) == null) {
						as(Characteristics.CACHE).addComponent(extClass, extensionClass);
					}
				} else {
					if (getComponent(extType) == null) {
						as(Characteristics.CACHE).addComponent(extType, extensionClass);
					}
				}
				registerDependencies(extensionClass);
			}
		} catch (final IOException ex) {
			throw new DomMgrException("Failed to register extension classes, this may cause problems", ex);
		} catch (final ClassNotFoundException ex) {
			throw new DomMgrException("Failed to register extentsion class: " + extClass, ex);
		}
	}

	/**
	 * Collecting parameter types into a set means a type used by several constructors is handled
	 * once. Dependencies are registered without caching, unlike providers. For example, given
	 * FooImpl(Bar, String) where Bar is an interface, BarImpl is registered under Bar and then
	 * BarImpl's own constructor parameters are visited; the String is only logged.
	 */
	public void registerDependencies(Class clazz) throws ClassNotFoundException {
		// need to look for Dependencies in the constructor of the class
		final Constructor[] constructors = clazz.getConstructors();
		final Set<Class> dependencies = new HashSet<Class>();
		for (final Constructor c : constructors) {
			Class[] parameters = c.getParameterTypes();
			for (final Class paramClass : parameters) {
				dependencies.add(paramClass);
			}
		}
		final Iterator<Class> i = dependencies.iterator();
		while (i.hasNext()) {
			final Class dependent = i.next();
			// First check if we have already added it as a component
			if (getComponent(dependent) == null) {
				if (log.isDebugEnabled()) {
					log.debug("Registering dependency: Class[" + clazz.getName() + "] Child dependency[" + dependent.getName()
							+ "]");
				}
				if (dependent.isInterface()) {
					final Class implClass = registerInterface(dependent, false);
					// Register any dependencies
					registerDependencies(implClass);
				} else {
					// can't instantiate a string...
					if (dependent == String.class || dependent.isInstance(String.class)) {
						// The container has no way to build a String, so such parameters are left
						// unregistered.
						log.info("Cannot register a String: ");
					} else {
						addComponent(dependent);
						registerDependencies(dependent);
					}
				}
			}
		}

	}

	/**
	 * Uses isWorkflowTask false, so the Impl is keyed by the interface Class.
	 */
	protected Class registerInterface(Class clazz, boolean cache) throws ClassNotFoundException {
		return registerInterface(clazz, cache, false);
	}

	/**
	 * The Impl is loaded with the context class loader, not with any loader passed to the register
	 * methods. If the Impl class is missing, ClassNotFoundException propagates to the caller, and
	 * the register methods wrap it in DomMgrException.
	 */
	protected Class registerInterface(Class clazz, boolean cache, boolean isWorkflowTask) throws ClassNotFoundException {
		final String implName = clazz.getName() + DEFAULT_IMPL_SUFFIX;
		final Class implClass = loadClass(implName);
		if (cache) {
			if (isWorkflowTask) {
				as(Characteristics.CACHE).addComponent(clazz.getName(), implClass);
			} else {
				as(Characteristics.CACHE).addComponent(clazz, implClass);
			}
		} else {
			if (isWorkflowTask) {
				addComponent(clazz.getName(), implClass);
			} else {
				addComponent(clazz, implClass);
			}
		}
		return implClass;
	}

	private Class loadClass(String classname) throws ClassNotFoundException {
		final Thread t = Thread.currentThread();
		final ClassLoader cl = t.getContextClassLoader();
		return cl.loadClass(classname);
	}

	/**
	 * Unlike the single-argument overload, this one uses the caller's loader and initialize flag.
	 */
	private Class loadClass(String classname, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
		if (log.isDebugEnabled()) {
			log.debug("ClassLoader: " + loader.toString() + " loading class");
		}
		return Class.forName(classname, initialize, loader);
	}
}
