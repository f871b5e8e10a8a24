/*
 * Stand-in for the native runtime's DirectoryImpl: each DirectoryImpl is a signed-in session
 * (DirState) on the in-process DirectoryService.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuthUpdateListener;
import com.dallara.situate.ClassEnumeration;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryImpl;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.FutureResult;
import com.dallara.situate.FutureResultListener;
import com.dallara.situate.Principal;
import com.dallara.situate.alert.AlertListener;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryImplNatives {
	private static final Log log = LogFactory.getLog(DirectoryImplNatives.class);

	static DirState st(DirectoryImpl self) {
		return Handles.get(self._nativePtr);
	}

	static DirectoryImpl wrap(DirState st) {
		DirectoryImpl d = new DirectoryImpl();
		d._nativePtr = Handles.put(st);
		return d;
	}

	/**
	 * The classes of objects under a name: the namespaces at the root, the object classes of a
	 * host.
	 */
	public static ClassEnumeration list(DirectoryImpl self, DirName dn) {
		if (dn == null || dn.getSize() == 0) {
			List<String> l = DirectoryService.namespaceNames();
			return new ClassEnumeration(l.toArray(new String[l.size()]));
		}
		if (dn.get(0).getClassname().equals("host")) {
			return new ClassEnumeration(HostSpi.classes(dn));
		}
		return new ClassEnumeration(new String[0]);
	}

	public static void addAlertListener(DirectoryImpl self, DirName dn, AlertListener l) {
		AlertStore.addListener(dn, l, st(self));
	}

	/**
	 * Every entry comes with all its attributes: callers read attributes beyond the ones they
	 * list.
	 */
	public static DirectoryEnumeration search(DirectoryImpl self, DirName dn, boolean recursive, String[] attrs) throws DirectoryException {
		return DirectoryService.search(st(self).current(), dn);
	}

	/**
	 * The listener hears about changes under dn, beginning with onConnected.
	 */
	public static void addListener(DirectoryImpl self, DirName dn, final DirectoryListener l) {
		DirectoryService.addListener(dn, l, st(self));
		DirectoryService.deliver(l, new Runnable() {
			public void run() {
				l.onConnected();
			}
		});
	}

	public static void removeListener(DirectoryImpl self, DirectoryListener l) {
		DirectoryService.removeListener(l);
	}

	public static Attributes getAttributes(DirectoryImpl self, DirName dn) throws DirectoryException {
		return DirectoryService.getAttributes(st(self).current(), dn);
	}

	public static Acl getAcl(DirectoryImpl self, DirName dn) throws DirectoryException {
		return DirectoryService.getAcl(st(self).current(), dn);
	}

	public static FutureResult execute(DirectoryImpl self, DirName dn, FutureResultListener l, String method, Object[] args) {
		return FutureResultNatives.start(st(self).current(), dn, l, method, args);
	}

	/**
	 * Checks a login without keeping a session: 0 when it is accepted, 1 when refused.
	 */
	public static int authenticate(String user, String password, String domain, String directoryName, String method, AuthUpdateListener l) {
		try {
			SignIn.principals(domain, user, password);
			return 0;
		} catch (DirectoryException ex) {
			return 1;
		}
	}

	public static String federate(DirectoryImpl self, DirectorySPI spi, String namespace, boolean create) {
		return DirectoryService.federate(spi, namespace, create);
	}

	/**
	 * The change helper of a namespace (the domain id that federate returned).
	 */
	public static DirectoryChangeHelper getChangeHelper(DirectoryImpl self, String host) {
		return new DirectoryChangeHelper(Handles.put(host));
	}

	public static Principal getLoginPrincipal(DirectoryImpl self) {
		return st(self).principal;
	}

	/**
	 * Signs in again with the credentials of the first sign-in; the listeners hear onConnected.
	 */
	public static void relogin(DirectoryImpl self) {
		DirState st = st(self);
		if (st.credentials == null) {
			return;
		}
		try {
			String[] c = st.credentials;
			PrincipalData d = new PrincipalData(SignIn.principals(c[0], c[3], c[4]), st.data.sessionId);
			st.data = d;
			st.principal = PrincipalNatives.wrap(d);
			st.connected = System.currentTimeMillis();
			for (DirectoryService.Reg r : DirectoryService.listeners) {
				if (r.owner == st && r.listener instanceof DirectoryListener) {
					final DirectoryListener l = (DirectoryListener) r.listener;
					DirectoryService.deliver(l, new Runnable() {
						public void run() {
							l.onConnected();
						}
					});
				}
			}
		} catch (DirectoryException ex) {
			log.warn("Relogin refused: " + ex.getMessage());
		}
	}

	/**
	 * Ends the session: its listeners are dropped and the SPIs hear of the disconnection.
	 */
	public static void logout(DirectoryImpl self) {
		DirState st = st(self);
		if (st.closed) {
			return;
		}
		st.close();
		DirectoryService.removeListeners(st);
		AlertStore.removeListeners(st);
		DirectoryService.disconnected(st.data.sessionId);
	}

	public static void substituteUser(DirectoryImpl self, Principal p) {
		st(self).substitute(p);
	}

	public static void revertUser(DirectoryImpl self) {
		st(self).revert();
	}
}
