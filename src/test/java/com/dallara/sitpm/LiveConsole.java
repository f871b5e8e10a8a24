package com.dallara.sitpm;

import javax.swing.text.JTextComponent;
import javax.swing.JDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.SitLibrary;
import com.dallara.stub.daemon.ModuleHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

/**
 * The console started as Sitpm.main starts it, against the stand-ins: the domain-manager module
 * from a copy of the install template (src/main/install, or -Dsituate.template), the main
 * window, and a login to its domain as its administrator. One per JVM.
 */
public class LiveConsole {

	public static final String DOMAIN = "demo";
	public static final String USER = "Administrator";
	public static final String PASSWORD = "situate";
	public static final long WAIT = 30000;

	private static Node domainNode;
	private static File home;

	/**
	 * Starts the console and logs in once; returns the domain's node, its children loaded.
	 */
	public static synchronized Node start() throws Exception {
		if (domainNode != null) {
			return domainNode;
		}
		File template = new File(System.getProperty("situate.template", "src/main/install"));
		home = Files.createTempDirectory("sitpm-home").toFile();
		copy(template.toPath(), home.toPath());
		// the alert types the tests raise, after those of the catalogue the install ships
		Files.write(new File(home, "alertcatalog").toPath(), ("\n9.1.1.short=Process %s stopped\n"
				+ "9.1.1.long=The process %s stopped on its asset.\n"
				+ "9.1.1.description=A watched process is not running.\n"
				+ "9.2.1.short=File system %s is full\n"
				+ "9.2.1.long=The file system %s has no space left.\n"
				+ "9.2.1.description=A watched file system is full.\n").getBytes("UTF-8"), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
		System.setProperty("situate.home", home.getPath());
		File storage = Files.createTempDirectory("sitpm-storage").toFile();
		System.setProperty("sitpm.storage", storage.getPath());

		SitLibrary.init();
		ModuleHost.start();
		com.dallara.sitpm.theme.Theme.get();
		Sitpm.getActionMap();
		Sitpm.getTaskManager();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Sitpm.openMainWindow();
			}
		});
		final LoginInfo li = Sitpm.login(DOMAIN, "localhost", USER, PASSWORD, null);
		final AtomicReference<Node> n = new AtomicReference<Node>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				n.set(Sitpm.addSuccessfulLogin(li));
			}
		});
		domainNode = n.get();
		child(domainNode, "CMDB");
		child(child(child(domainNode, "Assets"), "All"), "XonaServer");
		return domainNode;
	}

	public static File getHome() {
		return home;
	}

	public static Directory directory() throws Exception {
		return start().getDirectory();
	}

	/**
	 * Runs an operation of the server directly (to set up or check a job's result).
	 */
	public static Object execute(String dn, String op, Object... args) throws Exception {
		return directory().executeWait(DirName.createFromString(dn), op, args, 30000);
	}

	/**
	 * The queue node of the tree (under Workflows), once the workflow model has built it.
	 */
	public static WorkflowQueueNode queue(final String name) throws Exception {
		final Node w = child(start(), "Workflows");
		return waitFor("queue " + name, new Callable<WorkflowQueueNode>() {
			public WorkflowQueueNode call() {
				Node q = w.getChildByName(name);
				return q instanceof WorkflowQueueNode ? (WorkflowQueueNode) q : null;
			}
		});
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
	 * Polls until the call gives a non-null value other than false; fails after ms.
	 */
	public static <T> T waitFor(String what, long ms, Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			try {
				T t = c.call();
				if (t != null && !Boolean.FALSE.equals(t)) {
					return t;
				}
			} catch (Exception ex) {
				last = ex;
			}
			Thread.sleep(100);
		}
		AssertionError e = new AssertionError("Timed out waiting for " + what);
		if (last != null) {
			e.initCause(last);
		}
		throw e;
	}

	public static <T> T waitFor(String what, Callable<T> c) throws Exception {
		return waitFor(what, WAIT, c);
	}

	/**
	 * The child of a node with this name, once it is there.
	 */
	public static Node child(final Node parent, final String name) throws Exception {
		return waitFor("node " + name + " under " + parent.getNodeName(), WAIT, new Callable<Node>() {
			public Node call() {
				return parent.getChildByName(name);
			}
		});
	}

	/**
	 * The child of a node with this name as the tree lists it once the node is expanded there;
	 * while it is not listed, the node is collapsed and expanded again every two seconds.
	 */
	public static Node open(final Node parent, final String name) throws Exception {
		final long[] next = { 0 };
		return waitFor("node " + name + " listed under " + parent.getNodeName(), WAIT, new Callable<Node>() {
			public Node call() throws Exception {
				Node n = parent.getChildByName(name);
				if (n == null && System.currentTimeMillis() > next[0]) {
					next[0] = System.currentTimeMillis() + 2000;
					onEdt(new Runnable() {
						public void run() {
							TreePath p = parent.getTreePath();
							Sitpm.getLTree().collapsePath(p);
							Sitpm.getLTree().expandPath(p);
						}
					});
				}
				return n;
			}
		});
	}

	/**
	 * Runs on the event thread and returns its result.
	 */
	public static <T> T onEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> r = new AtomicReference<T>();
		final AtomicReference<Exception> ex = new AtomicReference<Exception>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r.set(c.call());
				} catch (Exception e) {
					ex.set(e);
				}
			}
		});
		if (ex.get() != null) {
			throw ex.get();
		}
		return r.get();
	}

	public static void onEdt(final Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/**
	 * Starts something that shows a modal dialog, without waiting for it.
	 */
	public static void later(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/**
	 * The showing window of this class, once there is one.
	 */
	public static <T extends Window> T window(final Class<T> cls) throws Exception {
		return waitFor("a " + cls.getSimpleName(), WAIT, new Callable<T>() {
			public T call() {
				for (Window w : Window.getWindows()) {
					if (cls.isInstance(w) && w.isShowing()) {
						return cls.cast(w);
					}
				}
				return null;
			}
		});
	}

	/**
	 * Waits until no window of this class shows.
	 */
	public static void gone(final Class<? extends Window> cls) throws Exception {
		waitFor("no " + cls.getSimpleName(), WAIT, new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (cls.isInstance(w) && w.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/**
	 * The first component of this class under c whose name is given (or any, for null).
	 */
	public static <T extends Component> T find(Component c, Class<T> cls, String name) {
		if (cls.isInstance(c) && (name == null || name.equals(c.getName()))) {
			return cls.cast(c);
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				T t = find(x, cls, name);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * The button under c with this text.
	 */
	public static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				AbstractButton b = button(x, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * All label and text component texts under c, joined.
	 */
	public static String labels(Component c) {
		StringBuilder b = new StringBuilder();
		if (c instanceof JLabel && ((JLabel) c).getText() != null) {
			b.append(((JLabel) c).getText()).append('\n');
		}
		if (c instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) c).getText() != null) {
			b.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				b.append(labels(x));
			}
		}
		return b.toString();
	}

	/**
	 * Presses a button on the event thread, without waiting for a modal dialog it may open; the
	 * events posted before return have been handled.
	 */
	public static void click(final AbstractButton b) throws Exception {
		later(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Runs a node action (a delegate of the node's class) as the popup would.
	 */
	public static void action(final Node node, final String name) throws Exception {
		final NodeActionDelegate d = NodeAction.findDelegate(node, name);
		if (d == null) {
			throw new AssertionError("no action " + name + " on " + node.getNodeClass());
		}
		later(new Runnable() {
			public void run() {
				try {
					Sitpm.setSelectedNode(node);
					d.actionPerformed(node, node.getDirectoryModel(), null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Whether the button with this text in c is enabled, asked on the event thread: for waitFor.
	 */
	public static Callable<Boolean> enabled(final Component c, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return button(c, text).isEnabled();
					}
				});
			}
		};
	}

	/**
	 * Whether a node action is enabled for the node.
	 */
	public static boolean enabled(final Node node, final String name) throws Exception {
		final NodeActionDelegate d = NodeAction.findDelegate(node, name);
		if (d == null) {
			return false;
		}
		return onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return d.isEnabled(node, name);
			}
		});
	}

	/**
	 * Hides every dialog still showing, so the next test starts clean.
	 */
	public static void closeDialogs() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						w.setVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Types a text into a field, on the event thread.
	 */
	public static void setText(final JTextComponent c, final String s) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				c.setText(s);
			}
		});
	}
}
