/*
 * Part of the stand-in for the native runtime: the directory service that linked clients, servers
 * and agents, here one in-process table of namespaces. federate() registers a DirectorySPI under a
 * namespace; a name is served by the SPI of its first part (resolved part by part from the
 * namespace root, DirectoryObject(namespace, null)); operations run with the caller's principal and
 * the SPI's class loader as context class loader; execute() completes its FutureResult on a worker
 * thread; change notifications and alerts reach the listeners added for the name, in order, on one
 * event thread. The namespace "host" (//host:...) is this machine (HostSpi); "application"
 * (application:applicationId=...) keeps the agents' application definitions (ApplicationSpi);
 * "connection" tells a session of its own connection (ConnectionSpi), whose traffic is the bytes
 * its requests, results and notifications carry.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.SPIDisconnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryService {
	private static final Log log = LogFactory.getLog(DirectoryService.class);

	static final int ADDED = 0;
	static final int DELETED = 1;
	static final int MODIFIED = 2;

	static class Ns {
		final String name;
		final DirectorySPI spi;

		Ns(String name, DirectorySPI spi) {
			this.name = name;
			this.spi = spi;
		}

		ClassLoader loader() {
			return spi.getClass().getClassLoader();
		}
	}

	static class Reg {
		final DirName dn;
		final Object listener;
		final DirState owner;

		Reg(DirName dn, Object listener, DirState owner) {
			this.dn = dn;
			this.listener = listener;
			this.owner = owner;
		}
	}

	private static final ConcurrentHashMap<String, Ns> namespaces = new ConcurrentHashMap<String, Ns>();
	static final CopyOnWriteArrayList<Reg> listeners = new CopyOnWriteArrayList<Reg>();
	static final CopyOnWriteArrayList<SPIDisconnectListener> disconnectListeners = new CopyOnWriteArrayList<SPIDisconnectListener>();

	static final ExecutorService events = Executors.newSingleThreadExecutor(threads("directory-events"));
	static final ExecutorService workers = Executors.newCachedThreadPool(threads("directory-worker"));

	static {
		namespaces.put("host", new Ns("host", new HostSpi()));
		namespaces.put("application", new Ns("application", new ApplicationSpi()));
		namespaces.put("connection", new Ns("connection", new ConnectionSpi()));
	}

	private static ThreadFactory threads(final String name) {
		final AtomicInteger n = new AtomicInteger();
		return new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + n.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}

	/**
	 * Registers the SPI under the namespace; with create set an existing namespace is refused
	 * (null). Returns the namespace, which is also the domain id of its objects.
	 */
	public static String federate(DirectorySPI spi, String namespace, boolean create) {
		Ns ns = new Ns(namespace, spi);
		if (create) {
			if (namespaces.putIfAbsent(namespace, ns) != null) {
				log.error("Namespace " + namespace + " is already federated");
				return null;
			}
		} else {
			namespaces.put(namespace, ns);
		}
		return namespace;
	}

	public static List<String> namespaceNames() {
		return new ArrayList<String>(namespaces.keySet());
	}

	static Ns route(DirName dn) throws DirectoryException {
		if (dn == null || dn.getSize() == 0) {
			throw new NotFoundException("No namespace in " + dn);
		}
		Ns ns = namespaces.get(dn.get(0).getClassname());
		if (ns == null) {
			throw new NotFoundException("No namespace " + dn.get(0).getClassname());
		}
		return ns;
	}

	/**
	 * The object named by the first count parts of dn.
	 */
	static DirectoryObject resolve(Ns ns, Principal p, DirName dn, int count) throws DirectoryException {
		DirectoryObject o = new DirectoryObject(ns.name, null);
		for (int i = 0; i < count; i++) {
			o = ns.spi.resolve(p, o, dn.get(i));
			if (o == null) {
				throw new NotFoundException(dn.toString());
			}
		}
		return o;
	}

	/**
	 * Runs a call into an SPI with the SPI's class loader as context class loader.
	 */
	static <T> T in(Ns ns, Callable<T> c) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(ns.loader());
		try {
			return c.call();
		} finally {
			t.setContextClassLoader(old);
		}
	}

	static DirectoryException rethrow(Exception ex) {
		if (ex instanceof DirectoryException) {
			return (DirectoryException) ex;
		}
		if (ex instanceof RuntimeException) {
			throw (RuntimeException) ex;
		}
		return new com.dallara.situate.UnexpectedJavaException(ex);
	}

	public static DirectoryEnumeration search(final Principal p, final DirName dn) throws DirectoryException {
		final Ns ns = route(dn);
		final DirectoryEnumeration en = DirectoryEnumerationNatives.create(Thread.currentThread().getContextClassLoader(), traffic(p, dn, null)[1]);
		try {
			in(ns, new Callable<Object>() {
				public Object call() throws Exception {
					DirectoryObject from = resolve(ns, p, dn, dn.getSize() - 1);
					ns.spi.search(p, null, from, dn.get(dn.getSize() - 1), en);
					return null;
				}
			});
		} catch (Exception ex) {
			throw rethrow(ex);
		}
		return en;
	}

	public static Attributes getAttributes(final Principal p, final DirName dn) throws DirectoryException {
		final Ns ns = route(dn);
		try {
			Attributes a = in(ns, new Callable<Attributes>() {
				public Attributes call() throws Exception {
					return ns.spi.getAttributes(p, resolve(ns, p, dn, dn.getSize()));
				}
			});
			return Wire.copy(a, Thread.currentThread().getContextClassLoader(), traffic(p, dn, null)[1]);
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	public static Acl getAcl(final Principal p, final DirName dn) throws DirectoryException {
		final Ns ns = route(dn);
		try {
			Acl a = in(ns, new Callable<Acl>() {
				public Acl call() throws Exception {
					return ns.spi.getAcl(p, resolve(ns, p, dn, dn.getSize()));
				}
			});
			return Wire.copy(a, Thread.currentThread().getContextClassLoader(), traffic(p, dn, null)[1]);
		} catch (Exception ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Runs the operation on a worker thread; returns its result or throws its exception.
	 */
	static Object execute(final Principal p, final DirName dn, final String method, final Object[] args, ClassLoader caller) throws Exception {
		final Ns ns = route(dn);
		final AtomicLong[] t = traffic(p, dn, method);
		Object r = in(ns, new Callable<Object>() {
			public Object call() throws Exception {
				DirectoryObject o = resolve(ns, p, dn, dn.getSize());
				return ns.spi.execute(p, o, method, Wire.copyAll(args, ns.loader(), t[0]));
			}
		});
		return Wire.copy(r, caller, t[1]);
	}

	/**
	 * The sent and received byte counts of the caller's session (nulls without one), with the
	 * request's name and operation counted as sent.
	 */
	static AtomicLong[] traffic(Principal p, DirName dn, String method) {
		DirState s = DirState.of(p);
		if (s == null) {
			return new AtomicLong[2];
		}
		s.sent.addAndGet(dn.toString().length() + (method == null ? 0 : method.length()));
		return new AtomicLong[] { s.sent, s.received };
	}

	static void addListener(DirName dn, Object l, DirState owner) {
		listeners.add(new Reg(dn, l, owner));
	}

	static void removeListener(Object l) {
		for (Reg r : listeners) {
			if (r.listener == l) {
				listeners.remove(r);
			}
		}
	}

	static void removeListeners(DirState owner) {
		for (Reg r : listeners) {
			if (r.owner == owner) {
				listeners.remove(r);
			}
		}
	}

	/**
	 * Hands a call to a listener on the event thread, with the listener's class loader as
	 * context class loader.
	 */
	static void deliver(final Object listener, final Runnable r) {
		events.execute(new Runnable() {
			public void run() {
				Thread t = Thread.currentThread();
				t.setContextClassLoader(listener.getClass().getClassLoader());
				try {
					r.run();
				} catch (Throwable ex) {
					log.error("Listener " + listener.getClass().getName() + " failed", ex);
				}
			}
		});
	}

	/**
	 * A change of an object of a namespace, sent to each DirectoryListener added for that
	 * namespace (or for the root), with its own copy of the data.
	 */
	static void notifyChange(String ns, final int kind, DirNameEntry e, Attributes at, Acl acl) {
		for (Reg r : listeners) {
			if (!(r.listener instanceof DirectoryListener) || !covers(r.dn, ns, e)) {
				continue;
			}
			final DirectoryListener l = (DirectoryListener) r.listener;
			ClassLoader to = l.getClass().getClassLoader();
			AtomicLong b = r.owner == null ? null : r.owner.received;
			final DirNameEntry ce = Wire.copy(e, to, b);
			final Attributes ca = Wire.copy(at, to, b);
			final Acl cacl = Wire.copy(acl, to, b);
			deliver(l, new Runnable() {
				public void run() {
					if (kind == ADDED) {
						l.onObjectAdded(ce, ca, cacl);
					} else if (kind == DELETED) {
						l.onObjectDeleted(ce, ca);
					} else {
						l.onObjectModified(ce, ca, cacl);
					}
				}
			});
		}
	}

	static boolean covers(DirName dn, String ns, DirNameEntry e) {
		if (dn == null || dn.getSize() == 0) {
			return true;
		}
		String c = dn.get(0).getClassname();
		return c.equals(ns) || (e != null && c.equals(e.getClassname()));
	}

	/**
	 * A session ended: every SPIDisconnectListener hears its id.
	 */
	static void disconnected(final int sessionId) {
		for (final SPIDisconnectListener l : disconnectListeners) {
			deliver(l, new Runnable() {
				public void run() {
					l.onDisconnected(sessionId);
				}
			});
		}
	}
}
