package com.dallara.sitpm;

import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.SitLibrary;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * The console started as Sitpm.main starts it (without the login dialog) against the stand-ins:
 * the domain-manager module and the workflow engine started from a copy of the install template
 * (001_com/src/main/install, or -Dsituate.template) on the first sign-in, and the template's
 * administrator logged in. One session per test JVM.
 */
public class WorkflowOpsSession {

	public static final String DOMAIN = "demo";
	public static final String ADMIN = "Administrator";
	public static final String ADMIN_PASSWORD = "situate";

	private static Node domain;

	/**
	 * The logged-in domain node; starts the console and logs in the first time.
	 */
	public static synchronized Node domain() throws Exception {
		if (domain != null) {
			return domain;
		}
		File template = new File(System.getProperty("situate.template", "001_com/src/main/install"));
		if (!new File(template, "data/dommgr.xml").exists()) {
			throw new IllegalStateException("no install template at " + template.getAbsolutePath());
		}
		File home = Files.createTempDirectory("sitpm-home").toFile();
		copy(template.toPath(), home.toPath());
		System.setProperty("situate.home", home.getPath());
		WorkflowOpsFakes.useTemporaryStorage();

		SitLibrary.init();
		com.dallara.sitpm.theme.Theme.get();
		Sitpm.getActionMap();
		Sitpm.getTaskManager();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Sitpm.openMainWindow();
			}
		});
		final LoginInfo li = Sitpm.login(DOMAIN, "localhost", ADMIN, ADMIN_PASSWORD, null);
		final Node[] n = new Node[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				n[0] = Sitpm.addSuccessfulLogin(li);
			}
		});
		domain = n[0];
		return domain;
	}

	public static Directory directory() throws Exception {
		return domain().getDirectory();
	}

	static void copy(final Path from, final Path to) throws IOException {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Waits (up to 30 s) until the condition holds; fails with the message otherwise.
	 */
	public static <T> T waitFor(String what, Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			T v = c.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * The queue node of the tree (under Workflows), once the workflow model has built it.
	 */
	public static WorkflowQueueNode queue(final String name) throws Exception {
		final Node d = domain();
		return waitFor("queue " + name, new Callable<WorkflowQueueNode>() {
			public WorkflowQueueNode call() {
				Node w = d.getChildByName("Workflows");
				if (w == null) {
					return null;
				}
				Node q = w.getChildByName(name);
				return q instanceof WorkflowQueueNode ? (WorkflowQueueNode) q : null;
			}
		});
	}

	/**
	 * Runs an operation of the server directly (to set up or check a job's result).
	 */
	public static Object execute(String dn, String op, Object... args) throws Exception {
		return directory().executeWait(DirName.createFromString(dn), op, args, 30000);
	}

	/**
	 * Runs the code on the event thread and returns its value.
	 */
	public static <T> T onSwing(final Callable<T> c) throws Exception {
		final Object[] r = new Object[1];
		final Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r[0] = c.call();
				} catch (Exception e) {
					ex[0] = e;
				}
			}
		});
		if (ex[0] != null) {
			throw ex[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}
}
