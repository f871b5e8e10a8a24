/*
 * Stand-in for the server daemon's part in starting the domain-manager module: from the install
 * at -Dsituate.home it makes the module's ModuleClassLoader, gives Situate the server-side
 * directory, runs DomMgrImpl.moduleMain (loaded by name through that loader) on a thread whose
 * context class loader it is, waits for the module's setReady(true), tells the module that the
 * agent is ready (SitEvent "agent-ready") and, when the process ends, runs its shutdown handlers.
 * The runtime stand-in calls startOnce() on the first sign-in; DomMgrDaemon starts it alone.
 */
package com.dallara.stub.daemon;

import com.dallara.situate.SitEvent;
import com.dallara.situate.SitLibrary;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.DomainHelper;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.SitEventHelper;
import com.dallara.stub.runtime.Install;
import com.dallara.stub.runtime.SignIn;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

public class ModuleHost {
	private static final Log log = LogFactory.getLog(ModuleHost.class);

	public static final String MODULE_MAIN = "com.dallara.situate.dommgr.impl.DomMgrImpl";

	/** How long the module may take to start, in seconds (-Dsituate.startTimeout). */
	private static final int START_TIMEOUT = Integer.getInteger("situate.startTimeout", 300);

	private static ModuleClassLoader mcl;
	private static volatile boolean started;
	private static boolean tried;

	public static boolean isStarted() {
		return started;
	}

	public static synchronized ModuleClassLoader getModuleClassLoader() {
		return mcl;
	}

	/**
	 * Starts the module the first time it is called, if an install with data/dommgr.xml is given;
	 * later calls do nothing.
	 */
	public static synchronized void startOnce() {
		if (tried) {
			return;
		}
		tried = true;
		File f = Install.file(Install.DOMAIN_FILE);
		if (f == null || !f.exists()) {
			log.warn("No domain-manager module started: no " + Install.DOMAIN_FILE + " under -Dsituate.home");
			return;
		}
		try {
			start();
		} catch (Exception ex) {
			log.error("The domain-manager module did not start", ex);
		}
	}

	/**
	 * Starts the module and waits until it is ready.
	 */
	public static synchronized ModuleClassLoader start() throws Exception {
		if (mcl != null) {
			return mcl;
		}
		tried = true;
		SitLibrary.init();
		configureLogging();
		if (System.getProperty("situate.dh") == null) {
			System.setProperty("situate.dh", "" + Math.max(16, Runtime.getRuntime().maxMemory() / (4 * 1024 * 1024)));
		}
		final ModuleClassLoader loader = new ModuleClassLoader(ModuleHost.class.getClassLoader());
		SituateFactory.getInstance().setDirectory(SignIn.serverDirectory());
		DomainHelper.agentKey();

		final Properties p = new Properties();
		p.putAll(System.getProperties());
		final Throwable[] failure = new Throwable[1];
		Thread main = new Thread(new Runnable() {
			public void run() {
				try {
					Class<?> c = Class.forName(MODULE_MAIN, true, loader);
					c.getMethod("moduleMain", ModuleClassLoader.class, Properties.class).invoke(null, loader, p);
				} catch (InvocationTargetException ex) {
					failure[0] = ex.getCause();
				} catch (Throwable ex) {
					failure[0] = ex;
				}
			}
		}, "module-main");
		main.setContextClassLoader(loader);
		main.start();

		long end = System.currentTimeMillis() + START_TIMEOUT * 1000L;
		while (!loader.waitReady(500)) {
			if (!main.isAlive() && !loader.isReady()) {
				throw new IllegalStateException("The module stopped before it was ready", failure[0]);
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("The module was not ready after " + START_TIMEOUT + " s");
			}
		}
		mcl = loader;
		started = true;
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				loader.shutdown();
			}
		}, "module-shutdown"));
		SitEventHelper.broadcastEvent(new SitEvent(loader.getServesDomain(), null, "agent-ready", null, null, null, null, null));
		log.info("Domain-manager module ready, serving domain " + loader.getServesDomain());
		return loader;
	}

	/**
	 * The daemon's logging: the install's log4j.properties, or the console.
	 */
	private static void configureLogging() {
		if (LogManager.getRootLogger().getAllAppenders().hasMoreElements()) {
			return;
		}
		File f = Install.file("log4j.properties");
		if (f != null && f.exists()) {
			PropertyConfigurator.configure(f.getPath());
		} else {
			BasicConfigurator.configure();
			LogManager.getRootLogger().setLevel(Level.INFO);
		}
	}
}
