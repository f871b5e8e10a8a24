/*
 * Stand-in for the server daemon's module class loader: the daemon loads each module through one
 * of these and hands it to the module's moduleMain; the module asks it for everything the daemon
 * offers (install path, server mode, served domain, Situate properties, passwords, licence,
 * statistics, shutdown and rule hooks, the DI container).
 *
 * It is a real class loader: the module's own classes (the class-name prefixes listed in the
 * resource module-classes.txt beside this class, plus those in -Dsituate.module.classes) are
 * defined by it from the class files its parent can see, so
 * (ModuleClassLoader) getClass().getClassLoader() holds in them; everything else (the core API,
 * the stand-ins, the libraries) comes from the parent, so module and clients share one runtime.
 */
package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.di.BootStrapConfig;
import com.dallara.situate.di.SituateContainer;
import com.dallara.situate.di.SituateContainerImpl;
import com.dallara.stub.runtime.Install;
import com.dallara.stub.runtime.SignIn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ModuleClassLoader extends ClassLoader {
	private static final Log log = LogFactory.getLog(ModuleClassLoader.class);

	static {
		registerAsParallelCapable();
	}

	/**
	 * The class of the module's BootStrapConfig (no-argument constructor), loaded through this
	 * loader, unless -Dsituate.bootstrap names another.
	 */
	public static final String DEFAULT_BOOTSTRAP = "com.dallara.situate.dommgr.impl.DomMgrBootStrapConfig";

	private final String installPath;
	private final List<String> modulePrefixes = new ArrayList<String>();
	private SituateContainer container;
	private final CopyOnWriteArrayList<ShutdownHandler> shutdownHandlers = new CopyOnWriteArrayList<ShutdownHandler>();
	private final CopyOnWriteArrayList<SituatePropertiesListener> propertiesListeners = new CopyOnWriteArrayList<SituatePropertiesListener>();
	private long propertiesTime;
	private boolean ready;
	private volatile RuleHelper ruleHelper;
	private final Map<String, Map<String, RuleSet>> agentRules = new LinkedHashMap<String, Map<String, RuleSet>>();
	private List<Object[]> statRows = new ArrayList<Object[]>();
	private List<Object[]> lastStats = new ArrayList<Object[]>();

	/**
	 * A loader for the module installed at -Dsituate.home.
	 */
	public ModuleClassLoader(ClassLoader parent) {
		this(parent, System.getProperty("situate.home"));
	}

	public ModuleClassLoader(ClassLoader parent, String installPath) {
		super(parent);
		if (installPath == null) {
			throw new IllegalStateException("No install path: start with -Dsituate.home=<install dir>");
		}
		this.installPath = new File(installPath).getAbsolutePath();
		readModulePrefixes();
	}

	private void readModulePrefixes() {
		try (InputStream in = ModuleClassLoader.class.getResourceAsStream("module-classes.txt")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String l; (l = r.readLine()) != null;) {
					l = l.trim();
					if (l.length() > 0 && !l.startsWith("#")) {
						modulePrefixes.add(l);
					}
				}
			}
		} catch (IOException ex) {
			throw new IllegalStateException("Unable to read module-classes.txt", ex);
		}
		String extra = System.getProperty("situate.module.classes");
		if (extra != null) {
			for (String s : extra.split(",")) {
				if (s.trim().length() > 0) {
					modulePrefixes.add(s.trim());
				}
			}
		}
	}

	/**
	 * Is this one of the module's own classes, which this loader defines itself?
	 */
	public boolean isModuleClass(String name) {
		for (String p : modulePrefixes) {
			if (name.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!isModuleClass(name)) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				c = findClass(name);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		URL url = getParent().getResource(name.replace('.', '/') + ".class");
		if (url == null) {
			throw new ClassNotFoundException(name);
		}
		byte[] b;
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bo.write(buf, 0, n);
			}
			b = bo.toByteArray();
		} catch (IOException ex) {
			throw new ClassNotFoundException(name, ex);
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			String pkg = name.substring(0, dot);
			if (getDefinedPackage(pkg) == null) {
				try {
					definePackage(pkg, null, null, null, null, null, null, null);
				} catch (IllegalArgumentException ex) {
					// defined meanwhile by another thread
				}
			}
		}
		return defineClass(name, b, 0, b.length);
	}

	/**
	 * The module's DI container, built on first use from the module's BootStrapConfig with this
	 * loader as the context class loader.
	 */
	public synchronized SituateContainer getContainer() {
		if (container == null) {
			Thread t = Thread.currentThread();
			ClassLoader old = t.getContextClassLoader();
			t.setContextClassLoader(this);
			try {
				String cn = System.getProperty("situate.bootstrap", DEFAULT_BOOTSTRAP);
				BootStrapConfig config = (BootStrapConfig) loadClass(cn).getDeclaredConstructor().newInstance();
				container = new SituateContainerImpl(config);
			} catch (Exception ex) {
				throw new IllegalStateException("Unable to build the module's container", ex);
			} finally {
				t.setContextClassLoader(old);
			}
		}
		return container;
	}

	public String getInstallPath() {
		return installPath;
	}

	/**
	 * The stand-in always runs as the primary server.
	 */
	public String getServerMode() {
		return "primary";
	}

	/**
	 * The domain named in the install's data/dommgr.xml, or null without one.
	 */
	public String getServesDomain() {
		Install.Domain d = Install.domain();
		return d == null ? null : d.name;
	}

	public String getHostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException ex) {
			return "localhost";
		}
	}

	public String getSituateProperty(String name) {
		return Install.situateProperties().getProperty(name);
	}

	/**
	 * Every Situate property as a string attribute.
	 */
	public AnyMap getSituateProperties() {
		Attributes a = new Attributes();
		Properties p = Install.situateProperties();
		for (String k : p.stringPropertyNames()) {
			a.setAttribute(k, p.getProperty(k));
		}
		return a;
	}

	/**
	 * Listeners are told when the properties file changes; it is looked at every 30 seconds.
	 */
	public void addSituatePropertiesListener(SituatePropertiesListener l) {
		boolean first;
		synchronized (this) {
			first = propertiesListeners.isEmpty();
			propertiesListeners.add(l);
			if (first) {
				propertiesTime = Install.situatePropertiesTime();
			}
		}
		if (first) {
			ThreadPool.setTimer(new Runnable() {
				public void run() {
					checkProperties();
					ThreadPool.setTimer(this, 30000);
				}
			}, 30000);
		}
	}

	private void checkProperties() {
		long t = Install.situatePropertiesTime();
		synchronized (this) {
			if (t == propertiesTime) {
				return;
			}
			propertiesTime = t;
		}
		for (SituatePropertiesListener l : propertiesListeners) {
			l.propertiesChanged();
		}
	}

	public void addShutdownHandler(ShutdownHandler h) {
		shutdownHandlers.add(h);
	}

	/**
	 * The daemon's stop: runs every shutdown handler once, the last added first.
	 */
	public void shutdown() {
		List<ShutdownHandler> l = new ArrayList<ShutdownHandler>(shutdownHandlers);
		shutdownHandlers.clear();
		for (int i = l.size() - 1; i >= 0; i--) {
			try {
				l.get(i).shutdown();
			} catch (RuntimeException ex) {
				log.error("Shutdown handler failed", ex);
			}
		}
	}

	public synchronized void setReady(boolean ready) {
		this.ready = ready;
		notifyAll();
	}

	public synchronized boolean isReady() {
		return ready;
	}

	/**
	 * Waits up to ms milliseconds for the module to call setReady(true).
	 */
	public synchronized boolean waitReady(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!ready && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return ready;
	}

	/**
	 * Statistics: the rows added between startStatEntry and endStatEntry form one sample.
	 */
	public synchronized void startStatEntry() {
		statRows = new ArrayList<Object[]>();
	}

	public synchronized void addStatRow(int classId, int instance, String name, Object[] row) {
		statRows.add(new Object[] { classId, instance, name, row });
	}

	public synchronized void endStatEntry() {
		lastStats = statRows;
		statRows = new ArrayList<Object[]>();
	}

	/**
	 * The last complete sample: {classId, instance, name, row} for each row.
	 */
	public synchronized List<Object[]> getStatistics() {
		return new ArrayList<Object[]>(lastStats);
	}

	/**
	 * No licence is installed: every licence value is absent.
	 */
	public String getLicenseValue(String key) {
		return null;
	}

	/**
	 * Without a licence there is no expiry date to pass.
	 */
	public boolean isLicenseExpired() {
		return false;
	}

	public Attributes getLicense() {
		return null;
	}

	/**
	 * What a licence request for this server would carry.
	 */
	public Attributes getLicenseRequest() {
		Attributes a = new Attributes();
		a.setAttribute("domain", getServesDomain());
		a.setAttribute("hostname", getHostname());
		return a;
	}

	/**
	 * The stand-in has no licence source, so a licence is never accepted.
	 */
	public boolean setLicense(String licence) {
		log.warn("Licence refused: the daemon stand-in has no licence source");
		return false;
	}

	/**
	 * The licence keys, tab separated: none.
	 */
	public String getLicenseKeys() {
		return "";
	}

	/**
	 * The stored password for name (login@service), encoded, or null.
	 */
	public String getPassword(String name) {
		return Install.getPassword(name);
	}

	public void setPassword(String name, String password) {
		Install.setPassword(name, password);
	}

	public String decodePassword(String encoded) {
		return Install.decodePassword(encoded);
	}

	/**
	 * The service that authenticates logins on this server.
	 */
	public String getAuthenticates() {
		Install.Domain d = Install.domain();
		return d == null ? "H-XonaServer" : d.authenticates();
	}

	/**
	 * Checks a login against the password stored for user@<authenticating service> or for
	 * user@sit-<domain>, the domain's own realm (where service accounts keep theirs): on success
	 * the user's groups known here (none, so the caller asks getNativeGroups), else null.
	 */
	public String[] validateLogin(String user, String password) {
		for (String realm : new String[] { getAuthenticates(), "sit-" + getServesDomain() }) {
			String stored = getPassword(user + "@" + realm);
			if (stored != null && password != null && decodePassword(stored).equals(password)) {
				return new String[0];
			}
		}
		return null;
	}

	/**
	 * The user's groups on this machine, from /etc/passwd and /etc/group.
	 */
	public String[] getNativeGroups(String user) {
		List<String> groups = new ArrayList<String>();
		String gid = null;
		try (BufferedReader r = new BufferedReader(new FileReader("/etc/passwd"))) {
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split(":");
				if (f.length > 3 && f[0].equals(user)) {
					gid = f[3];
				}
			}
		} catch (IOException ex) {
		}
		try (BufferedReader r = new BufferedReader(new FileReader("/etc/group"))) {
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split(":");
				if (f.length < 3) {
					continue;
				}
				boolean member = f[2].equals(gid);
				if (f.length > 3) {
					for (String m : f[3].split(",")) {
						member |= m.equals(user);
					}
				}
				if (member) {
					groups.add(f[0]);
				}
			}
		} catch (IOException ex) {
		}
		return groups.toArray(new String[groups.size()]);
	}

	/**
	 * Signs in a user of the domain as a service, without a password.
	 */
	public Principal loginServiceUser(String name) {
		return SignIn.loginService(name);
	}

	public void registerRuleHelper(RuleHelper h) {
		ruleHelper = h;
	}

	public RuleHelper getRuleHelper() {
		return ruleHelper;
	}

	/**
	 * Pushes a rule set to the agents of these assets: the stand-in keeps, per asset, the rule
	 * sets it was given.
	 */
	public void notifyRuleSetAddOrChange(RuleSet rs, String[] assets) {
		synchronized (agentRules) {
			for (String a : assets) {
				Map<String, RuleSet> m = agentRules.get(a);
				if (m == null) {
					agentRules.put(a, m = new LinkedHashMap<String, RuleSet>());
				}
				m.put(rs.getGroupCls() + "/" + rs.getGroupId(), rs);
			}
		}
	}

	public void notifyRuleSetRemoved(String cls, String id, String[] assets) {
		synchronized (agentRules) {
			for (String a : assets) {
				Map<String, RuleSet> m = agentRules.get(a);
				if (m != null) {
					m.remove(cls + "/" + id);
				}
			}
		}
	}

	/**
	 * The rule sets pushed to an asset's agent.
	 */
	public List<RuleSet> getAgentRules(String asset) {
		synchronized (agentRules) {
			Map<String, RuleSet> m = agentRules.get(asset);
			return m == null ? new ArrayList<RuleSet>() : new ArrayList<RuleSet>(m.values());
		}
	}
}
