/*
 * Part of the stand-in for the native runtime: the sign-in service. A login is asked of the
 * AuthHelper that the domain-manager module registered (RoleManagerImpl.loginUser, which checks the
 * password through ModuleClassLoader.validateLogin against the passwords the module stored with
 * setPassword); without a module, the password store and data/dommgr.xml under the install path are
 * read directly. Any other login is refused. The first sign-in starts the module (ModuleHost).
 */
package com.dallara.stub.runtime;

import com.dallara.situate.AuthHelper;
import com.dallara.situate.AuthUpdateListener;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryImpl;
import com.dallara.situate.LoginException;
import com.dallara.situate.Principal;
import com.dallara.stub.daemon.ModuleHost;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignIn {
	private static final Log log = LogFactory.getLog(SignIn.class);
	static volatile AuthHelper authHelper;
	private static final AtomicInteger sessions = new AtomicInteger();
	private static DirectoryImpl serverDirectory;

	static void registerAuthHelper(AuthHelper h) {
		authHelper = h;
	}

	static int nextSession() {
		return sessions.incrementAndGet();
	}

	/**
	 * Signs a user of the domain in; the Directory belongs to that session.
	 */
	public static Directory authenticate(String domain, String host, String port, String user, String password, AuthUpdateListener l)
	throws DirectoryException {
		ModuleHost.startOnce();
		PrincipalData d = new PrincipalData(principals(domain, user, password), nextSession());
		DirectoryImpl dir = DirectoryImplNatives.wrap(new DirState(d, new String[] { domain, host, port, user, password }));
		if (l != null) {
			l.authUpdate("Signed in to domain " + d.domain + " as " + user, false, false);
		}
		return dir;
	}

	/**
	 * The principals string of an accepted login; a refused one throws LoginException.
	 */
	static String principals(String domain, String user, String password) throws DirectoryException {
		Install.Domain dom = Install.domain();
		if (dom == null) {
			throw new LoginException("No domain is served here (no data/dommgr.xml under -Dsituate.home)");
		}
		if (domain != null && !domain.equals(dom.name)) {
			throw new LoginException("Unknown domain " + domain + ", this server serves " + dom.name);
		}
		if (user == null || password == null) {
			throw new LoginException(LoginException.loginError);
		}
		String p;
		AuthHelper h = authHelper;
		if (h != null) {
			try {
				p = h.loginUser(user, password, Install.encodePassword(password));
			} catch (RuntimeException ex) {
				log.error("Login of " + user + " failed in the module", ex);
				throw new LoginException("Login failed: " + ex);
			}
		} else {
			p = fromDomainFile(dom, user, password);
		}
		if (p == null) {
			throw new LoginException("Login refused for " + user);
		}
		return p;
	}

	/**
	 * The login checked against the password store, the groups taken from dommgr.xml: the user's
	 * default group and each Situate group that lists the user as a member.
	 */
	private static String fromDomainFile(Install.Domain dom, String user, String password) {
		String auth = dom.authenticates();
		String stored = Install.getPassword(user + "@" + auth);
		if (stored == null || !Install.decodePassword(stored).equals(password) || dom.user(user) == null) {
			return null;
		}
		String sit = "sit-" + dom.name;
		StringBuilder b = new StringBuilder("1`" + user + "@" + auth + "/u," + stored);
		b.append('`').append(user).append('@').append(sit).append("/u,");
		String def = dom.user(user)[1];
		if (def != null && def.length() > 0) {
			b.append(',').append(def).append('@').append(sit).append("/g");
		}
		for (String[] g : dom.groups) {
			if (g[0] == null || g[0].equals(def) || g[1] == null) {
				continue;
			}
			for (String m : g[1].split("[, ]+")) {
				if (m.equalsIgnoreCase(user + "@" + auth + "/u") || m.equalsIgnoreCase(user + "@" + sit + "/u")) {
					b.append(',').append(g[0]).append('@').append(sit).append("/g");
					break;
				}
			}
		}
		return b.toString();
	}

	/**
	 * A user of the domain signed in as a service, without a password.
	 */
	public static Principal loginService(String name) {
		AuthHelper h = authHelper;
		try {
			String p;
			if (h != null) {
				p = h.loginService(systemPrincipal(), name);
			} else {
				Install.Domain dom = Install.domain();
				String sit = "sit-" + (dom == null ? "local" : dom.name);
				p = "1`" + name + "@" + sit + "/u,`" + name + "@" + sit + "/u,";
			}
			return p == null ? null : PrincipalNatives.wrap(new PrincipalData(p, nextSession()));
		} catch (DirectoryException ex) {
			return null;
		}
	}

	/**
	 * The server's own principal: the account running this process, in the Administrators group
	 * of the domain.
	 */
	static synchronized Principal systemPrincipal() {
		return DirectoryImplNatives.st(serverDirectory()).principal;
	}

	/**
	 * The directory the server side works on (Situate.setDirectory before the module starts).
	 */
	public static synchronized DirectoryImpl serverDirectory() {
		if (serverDirectory == null) {
			Install.Domain dom = Install.domain();
			String sit = "sit-" + (dom == null ? "local" : dom.name);
			String auth = dom == null ? "H-XonaServer" : dom.authenticates();
			String me = System.getProperty("user.name");
			String p = "1`" + me + "@" + auth + "/u,`" + me + "@" + sit + "/u,,Administrators@" + sit + "/g";
			serverDirectory = DirectoryImplNatives.wrap(new DirState(new PrincipalData(p, nextSession()), null));
		}
		return serverDirectory;
	}
}
