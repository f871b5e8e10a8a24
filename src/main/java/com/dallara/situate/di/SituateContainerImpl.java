package com.dallara.situate.di;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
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
import org.picocontainer.Parameter;

public class SituateContainerImpl extends DefaultPicoContainer implements SituateContainer{

	/**
	 * The container registers itself before anything else, so components taking it as a
	 * constructor argument can be resolved. Any registration failure aborts construction.
	 */
	public SituateContainerImpl(BootStrapConfig bootStrapConfig) throws SituateContainerException {
		this.bootStrapConfig = bootStrapConfig;
		addComponent(this);
		completeRegistration();
	}

	/**
	 * start up the registration process
	 * @throws SituateContainerException exception
	 */
	public void completeRegistration() throws SituateContainerException {
		// First pass, explicit interface-to-implementation pairs. A key that is not an interface
		// is logged as fatal and skipped, and registration continues.
		Map<String, String> impls = bootStrapConfig.getImplementations();
		for (String className : impls.keySet()) {
			if (log.isDebugEnabled()) {
				log.debug("Registering component: " + className);
			}
			try {
				Class provider = loadClass(className);

				// Skipped when already present, for example when it was pulled in earlier as
				// another component's dependency.
				if (getComponentAdapter(provider) == null) {
					if (provider.isInterface()) {
						Class implClass = registerInterface(provider, impls.get(className));
						registerDependencies(implClass);
					} else {
						log.fatal("DI: Interface " + className + " is not an interface and cannot be registered");
					}
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Component already registered: " + className);
					}
				}
			} catch (ClassNotFoundException ex) {
				log.fatal("DI: Failed to register class, " + className, ex);
				throw new SituateContainerException("DI: Failed to register class, " + className, ex);
			}
		}
		// Second pass, bare class names. An interface resolves to its name plus "Impl", and a
		// concrete class registers itself. Both are cached.
		List<String> classes = bootStrapConfig.getClasses();
		for (String className : classes) {
			if (log.isDebugEnabled()) {
				log.debug("Registering component: " + className);
			}
			try {
				Class provider = loadClass(className);
				if (getComponentAdapter(provider) == null) {
					if (provider.isInterface()) {
						Class implClass = registerInterface(provider, true);
						registerDependencies(implClass);
					} else {
						as(new Properties[]{Characteristics.CACHE}).addComponent(provider);
						registerDependencies(provider);
					}
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Component already registered: " + className);
					}
				}
			} catch (ClassNotFoundException ex) {
				log.fatal("DI: Failed to register class, " + className, ex);
				throw new SituateContainerException("DI: Failed to register class, " + className, ex);
			}
		}
		// Third pass, starting at the context loader and walking through every parent.
		// getResources usually also returns a parent's resources, so one plugin.xml may be read
		// more than once. Later reads overwrite the same map entries.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		try {
			for (; classLoader != null; classLoader = classLoader.getParent()) {
				Enumeration<URL> enumeration = classLoader.getResources("plugin.xml");
				while (enumeration.hasMoreElements()) {
					URL url = enumeration.nextElement();
					
					XStream xs = new XStream();
					xs.alias("plugin", PluginConfig.class);
					xs.alias("plugins", PluginConfigList.class);
					xs.addImplicitCollection(PluginConfigList.class, "plugins", "plugin", PluginConfig.class);
					InputStream in = url.openStream();
					PluginConfigList pcl;
					try {
						pcl = (PluginConfigList)xs.fromXML(in);
					} finally {
						in.close();
					}
					String u = url.toString();
					int ix = u.indexOf('!');
					String archive = ix < 0 ? u : u.substring(0,ix);
					// strip the URL scheme prefixes to get the archive's file path
					if (archive.startsWith("jar:")) {
						archive = archive.substring(4);
					}
					try {
						archive = new File(new URI(archive)).getPath();
					} catch (Exception uex) {
						ix = archive.lastIndexOf(":");
						archive = archive.substring(ix+1);
					}
					File ff = new File(archive);
					// lastModified returns 0 when the file is missing or unreadable. That 0 is
					// then stored on every plugin from this archive.
					long tlm = ff.lastModified();

					for (PluginConfig pc : pcl.getPlugins()) {
						// Only plugins marked "register" become components, keyed by class name.
						// Every plugin, registered or not, is recorded in categoryMap.
						if ("register".equals(pc.getDiBehavior())) {
							Class extensionClass = loadClass(pc.getClassName());
							if (getComponent(extensionClass) == null) {
								as(new Properties[]{Characteristics.CACHE}).addComponent(pc.getClassName(), extensionClass, new Parameter[0]);
							}
							registerDependencies(extensionClass);
						}
						// Names are unique within a category, so a later plugin with the same
						// category and name replaces the earlier one.
						HashMap<String, PluginConfig> p = categoryMap.get(pc.getCategory());
						if(p==null){
							p=new HashMap<String, PluginConfig>();
							categoryMap.put(pc.getCategory(), p);
						}
						pc.setArchivePath(archive);
						pc.setArchiveModifiedTime(tlm);
						p.put(pc.getName(), pc);
					}
				}
			}
		} catch (IOException ex) {
			// A read failure on any plugin.xml aborts the whole constructor.
			throw new SituateContainerException("Failed to register extension classes, this may cause problems", ex);
		} catch (ClassNotFoundException ex) {
			throw new SituateContainerException("Failed to register extentsion class", ex);
		}
	}
	
	public Set<String> getCategories(){
		return categoryMap.keySet();
	}

	/**
	 * Returns null, not an empty set, for an unknown category. The result is a live view of the
	 * map's keys.
	 */
	public Set<String> getPlugins(String category){
		HashMap<String, PluginConfig> p = categoryMap.get(category);
		if(p==null){
			return null;
		}
		return p.keySet();
	}
	
	public PluginConfig getPlugin(String category, String name){
		HashMap<String, PluginConfig> p = categoryMap.get(category);
		if(p==null){
			return null;
		}
		return p.get(name);
	}

	/**
	 * Returns a new array on each call, or null for an unknown category.
	 */
	public PluginConfig[] getAllPlugins(String category){
		HashMap<String, PluginConfig> p = categoryMap.get(category);
		if(p==null){
			return null;
		}
		return p.values().toArray(new PluginConfig[0]);
	}

	/**
	 * Register the dependencies of the provided class by recursively finding the parameter types declared by
	 * its public constructors.
	 *
	 * @param clazz the class to register the dependencies of
	 * @throws ClassNotFoundException happens if the class looking up dependencies for is not found
	 */
	public void registerDependencies(Class clazz) throws ClassNotFoundException {
		// Only public constructors are inspected. Their parameter types are merged into one set,
		// so each type is handled once per class.
		Constructor[] constructors = clazz.getConstructors();
		Set<Class> dependencies = new HashSet<Class>();
		for (Constructor c : constructors) {
			Class[] parameters = c.getParameterTypes();
			for (Class paramClass : parameters) {
				dependencies.add(paramClass);
			}
		}
		Iterator<Class> i = dependencies.iterator();
		while (i.hasNext()) {
			Class dependent = i.next();
			try {
				if (log.isDebugEnabled()) {
					log.debug("Registering dependency: Class[" + clazz.getName() + "] Child dependency[" + dependent.getName() + "]");
				}
				// Each type is registered before its own dependencies are walked, so a constructor
				// cycle stops at the second visit instead of recursing forever.
				if (getComponentAdapter(dependent) == null) {
					if (dependent.isInterface()) {
						// Interfaces found as dependencies are added without the CACHE
						// characteristic, unlike those in the bootstrap passes.
						Class implClass = registerInterface(dependent, false);
						registerDependencies(implClass);
					} else {
						// isInstance of a String is true for both String and Object, so both are
						// skipped here.
						if (dependent.isInstance(new String())) {
							log.debug("Unable to register class, cannot register a String");
							continue;
						}
						as(new Properties[]{Characteristics.CACHE}).addComponent(dependent);
						registerDependencies(dependent);
					}
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Dependency already registered: " + dependent.getName());
					}
				}
			} catch (ClassNotFoundException ex) {
				// A class missing deeper down is rethrown under this class's name and ends the
				// walk. Any other exception is only logged, and the loop moves on to the next
				// dependency.
				throw new ClassNotFoundException("Unable to find class: " + clazz.getName(), ex);
			} catch (Exception ex) {
				log.error("Unexpected exception registering dependency for class: " + clazz.getName(), ex);
			}
		}
	}

	/**
	 * Register an interface onto this container with the implementation class named after it plus the "Impl"
	 * suffix, optionally caching the instance.
	 *
	 * @param clazz the class to register
	 * @param cache should we cache the instance of the object
	 * @return the class registered (useful if passing in an interface to find the implementation class)
	 * @throws ClassNotFoundException exception
	 */
	protected Class registerInterface(Class clazz, boolean cache) throws ClassNotFoundException {
		// For example, com.x.Foo maps to com.x.FooImpl. Throws ClassNotFoundException when no such
		// class is visible.
		String implName = clazz.getName() + DEFAULT_IMPL_SUFFIX;
		Class implClass = loadClass(implName);
		if(cache){
			as(new Properties[]{Characteristics.CACHE}).addComponent(clazz, implClass, new Parameter[0]);
		} else {
			addComponent(clazz, implClass, new Parameter[0]);			
		}
		return implClass;
	}

	/**
	 * Register an interface class with its implementation.
	 *
	 * @param clazz the interface class.
	 * @param implName the implementation class name.
	 * @return the class object that was registered.
	 * @throws ClassNotFoundException exception
	 */
	protected Class registerInterface(Class clazz, String implName) throws ClassNotFoundException {
		// implName is used exactly as given, and the component is always cached.
		Class implClass = loadClass(implName);
		as(new Properties[]{Characteristics.CACHE}).addComponent(clazz, implClass, new Parameter[0]);
		return implClass;
	}


	/**
	 * Loads a class through the current thread's context class loader.
	 *
	 * @param classname the full path to the class
	 * @return the Class object requested
	 * @throws ClassNotFoundException this exception is thrown if the fully matching classname is not found
	 */
	private Class loadClass(String classname) throws ClassNotFoundException {
		// Resolves names through the calling thread's context loader, so what is visible depends
		// on the thread that builds the container.
		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		return cl.loadClass(classname);
	}

	/**
	 * Loads a class through the given class loader.
	 *
	 * @param classname the full path to the class
	 * @param initialize if true the class will be initialized immediately
	 * @param loader the classloader to use to try to load the class
	 * @return a Class instance representing the class
	 * @throws ClassNotFoundException
	 */
	private Class loadClass(String classname, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
		if (log.isDebugEnabled()) {
			log.debug("ClassLoader: " + loader.toString() + " loading class");
		}
		return Class.forName(classname, initialize, loader);
	}

	//plugins found in all plugin.xml resources
	//Structure of this is category -> name -> config
	private HashMap<String,HashMap<String,PluginConfig>> categoryMap = new HashMap<String,HashMap<String,PluginConfig>>();
	private static Log log = LogFactory.getLog(SituateContainerImpl.class);
	private final BootStrapConfig bootStrapConfig;
	private static final String DEFAULT_IMPL_SUFFIX = "Impl";
}
