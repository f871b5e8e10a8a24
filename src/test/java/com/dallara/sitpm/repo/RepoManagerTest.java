/*
 * Drives the agent package repository window in a live console started once for the class. The
 * window is opened through the "repository" action with the domain node selected, and the error
 * raised because the vendor index can't be fetched is closed. Once the window holds the domain's
 * own index, a hand-built vendor index is written into its private field and testLoaded is called.
 * The tests then poll the domain directory's /repo: object until the vendor version appears there,
 * and check the panels listed, the packages kept, or a retried download. After each test, any
 * repository or error windows still open are disposed.
 */
package com.dallara.sitpm.repo;

import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.agent.RepoIndex;
import com.dallara.situate.agent.RepoIndex.PackageEntry;
import com.dallara.situate.agent.RepoIndex.VersionEntry;
import com.jidesoft.pane.CollapsiblePane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The agent package repository opened from the system menu. The vendor's index can't be
 * reached (it says so); given one, its versions go into the domain's repository and are listed.
 */
public class RepoManagerTest {

	/**
	 * The domain node returned when the console starts; it is selected before the repository
	 * action runs.
	 */
	static Node domain;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
	}

	/**
	 * Looks the field up on the object's runtime class only, not on its superclasses, and opens it
	 * for reflective access; an unknown name throws NoSuchFieldException.
	 */
	static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Counts VersionEntryPanel instances anywhere under the component, itself included, by
	 * recursing through every container.
	 */
	static int versionPanels(Component c) {
		int n = c instanceof VersionEntryPanel ? 1 : 0;
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				n += versionPanels(x);
			}
		}
		return n;
	}

	@Test
	public void theRepositoryTakesTheVendorsVersions() throws Exception {
		// the vendor's index, as it would have come
		final RepoIndex vendor = new RepoIndex();
		// One version with one package, using the product name and package type the window's
		// constants define.
		VersionEntry v = new VersionEntry("9.9.1", "2026-01-01", null, "GA");
		PackageEntry p = new PackageEntry(RepoManager.PACKAGE_PRODUCT_NAME, "linux-x86_64");
		p.setType(RepoManager.PACKAGE_TYPE_NAME);
		v.getPackages().add(p);
		vendor.addVersion(v);
		final RepoManager m = openWith(vendor);
		// Checked as at least one rather than exactly one, so panels for any other versions don't
		// affect the result.
		assertTrue(versionPanels(m.getContentPane()) >= 1);
		// Blocks until the domain's repository reports 9.9.1, which shows the vendor version was
		// copied there.
		domainsVersion("9.9.1");
		assertNotNull(domain.getDataModel().getRepoManager());
		onEdt(new Runnable() {
			public void run() {
				m.dispose();
			}
		});
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Window.getWindows returns every window the application has created and not yet
				// disposed, so windows left over from a failed test are closed here as well.
				for (Window w : Window.getWindows()) {
					if (w instanceof RepoManager || w instanceof ErrorDialog) {
						w.dispose();
					}
				}
			}
		});
	}

	/**
	 * Opens the repository window as the user does and hands it this vendor's index once the
	 * domain's index is in.
	 */
	static RepoManager openWith(final RepoIndex vendor) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The domain is selected first, as it would be in the tree, and the action is then
				// fired with a null event.
				Sitpm.setSelectedNode(domain);
				Sitpm.getAction("repository").actionPerformed(null);
			}
		});
		// Both windows are waited for by class: first the repository window, then the error dialog
		// it raises.
		final RepoManager m = window(RepoManager.class);
		// no vendor host here: the index download fails and says so
		final ErrorDialog e = window(ErrorDialog.class);
		onEdt(new Runnable() {
			public void run() {
				e.dispose();
			}
		});
		// Polls the private localRepoIndex field until the domain's index has arrived, so the
		// vendor index is written only after that.
		waitFor("the domain's index", LiveConsole.WAIT, new Callable<RepoIndex>() {
			public RepoIndex call() throws Exception {
				return (RepoIndex) field(m, "localRepoIndex").get(m);
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// The field is written and testLoaded is called together inside one event-thread
				// task, so no Swing state is touched from the test thread.
				field(m, "xonaRepoIndex").set(m, vendor);
				m.testLoaded();
				return null;
			}
		});
		return m;
	}

	static VersionEntry domainsVersion(final String version) throws Exception {
		return waitFor("the version in the domain's repository", LiveConsole.WAIT, new Callable<VersionEntry>() {
			public VersionEntry call() throws Exception {
				// Each poll asks the domain directory's /repo: object for its whole index, waiting
				// up to ten seconds for the reply, and looks the version up in it.
				RepoIndex r = (RepoIndex) domain.getDirectory().executeWait(DirName.createFromString("/repo:"), "getRepoIndex", null, 10000);
				return r.getVersion(version);
			}
		});
	}

	@Test
	public void anotherProductsWindowsPackageIsNotTaken() throws Exception {
		RepoIndex vendor = new RepoIndex();
		VersionEntry v = new VersionEntry("9.9.2", "2026-02-01", null, "GA");
		PackageEntry p = new PackageEntry(RepoManager.PACKAGE_PRODUCT_NAME, "linux-x86_64");
		p.setType(RepoManager.PACKAGE_TYPE_NAME);
		v.getPackages().add(p);
		// A second package of another product, with the Windows package type.
		p = new PackageEntry("reporter", "windows-x86_64");
		p.setType(RepoManager.WIN_PACKAGE_TYPE_NAME);
		v.getPackages().add(p);
		vendor.addVersion(v);
		openWith(vendor);
		// Only the product's own package reached the domain's version, so the count is one.
		assertEquals(1, domainsVersion("9.9.2").getPackages().size());
	}

	@Test
	public void aFailedDownloadIsOfferedAgain() throws Exception {
		RepoIndex vendor = new RepoIndex();
		VersionEntry v = new VersionEntry("9.9.3", "2026-03-01", null, "GA");
		PackageEntry p = new PackageEntry(RepoManager.PACKAGE_PRODUCT_NAME, "linux-x86_64");
		p.setType(RepoManager.PACKAGE_TYPE_NAME);
		// no download host answers here
		p.setSourceURL("http://127.0.0.1:9/agent-9.9.3.shar");
		v.getPackages().add(p);
		vendor.addVersion(v);
		final RepoManager m = openWith(vendor);
		// Waits until the version is in the domain's repository before looking for its panel.
		domainsVersion("9.9.3");
		final VersionEntryPanel panel = onEdt(new Callable<VersionEntryPanel>() {
			public VersionEntryPanel call() {
				for (Component c : m.getContentPane().getComponents()) {
					VersionEntryPanel x = find(c, VersionEntryPanel.class, null);
					// Searches each top-level child of the content pane for a version panel and
					// keeps the one for 9.9.3; the result is null if none matches.
					if (x != null && x.v.getVersion().equals("9.9.3")) {
						return x;
					}
				}
				return null;
			}
		});
		// open the package list, right-click the package's row and choose "Get Package"
		final JTable t = onEdt(new Callable<JTable>() {
			public JTable call() throws Exception {
				JTable t = find(panel, JTable.class, null);
				((CollapsiblePane) SwingUtilities.getAncestorOfClass(CollapsiblePane.class, t)).setCollapsed(false);
				return t;
			}
		});
		// Layout happens later on the event thread, so the test waits until the table is showing
		// and has a nonzero height before working out a cell's position.
		waitFor("the package list", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return t.isShowing() && t.getHeight() > 0;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				Rectangle r = t.getCellRect(0, 0, true);
				// A right-button press five pixels inside the first cell of row 0, marked as a
				// popup trigger.
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						MouseEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		AbstractButton get = onEdt(new Callable<AbstractButton>() {
			public AbstractButton call() {
				// The menu item may be in a window of its own, so every window is searched for a
				// visible "Get Package" button.
				for (Window w : Window.getWindows()) {
					AbstractButton b = button(w, "Get Package");
					if (b != null && b.isShowing()) {
						return b;
					}
				}
				return null;
			}
		});
		click(get);
		// The download can't connect, so an error dialog appears; it is closed before the check.
		final ErrorDialog e = window(ErrorDialog.class);
		onEdt(new Runnable() {
			public void run() {
				e.dispose();
			}
		});
		waitFor("the package offered again", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// Read on the event thread on every poll; the second column of row 0
						// showing "Available for Download" means the failed package is offered
						// again.
						return "Available for Download".equals(panel.model.getValueAt(0, 1));
					}
				});
			}
		});
	}
}
