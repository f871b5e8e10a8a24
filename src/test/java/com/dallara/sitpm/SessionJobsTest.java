/*
 * Drives the single live console from LiveConsole.start through session-level jobs: logging in
 * again after a lost session, the status bar's connection details, dialogs opened from global
 * actions, a help report written to storage, a toolbar preference, and how editor focus drives the
 * edit and close actions. The UI and the server answer asynchronously, so each check polls through
 * LiveConsole.waitFor, window or gone rather than asserting at once. Anything that may open a
 * modal dialog is started with later or click, so the test thread keeps going and can answer the
 * dialog. After each test, any dialog still showing is hidden.
 */
package com.dallara.sitpm;

import static com.dallara.sitpm.LiveConsole.WAIT;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.statusbar.ServerStatusLabel;
import com.dallara.sitpm.statusbar.ServerStatusPane;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.SecondaryLoginDialog;
import com.dallara.situate.LoginException;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session jobs from the console's start against the stand-ins: logging in again
 * after a lost session, the connection status, the login principal, the welcome page, the about
 * box, the preferences, a help report.
 */
public class SessionJobsTest {

	/**
	 * Shared by every test; LiveConsole.start caches the node, so this class reuses whatever login
	 * an earlier test class in the JVM already made.
	 */
	static Node domain;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
	}

	/**
	 * JUnit runs this even after a failed assertion, so a dialog left open by one test cannot
	 * block the next.
	 */
	@After
	public void closeDialogs() throws Exception {
		LiveConsole.closeDialogs();
	}

	@Test
	public void logInAgainAfterALostSession() throws Exception {
		final Node calendars = child(domain, "Calendars");
		// the session is lost once the tree has loaded
		child(calendars, "Holidays");
		// The LoginException passed to the Calendars node is what makes it ask the user to log in
		// again; the test expects that as a SecondaryLoginDialog.
		onEdt(new Runnable() {
			public void run() {
				calendars.helpUserWithLoadError(new LoginException("session expired"));
			}
		});
		final SecondaryLoginDialog d = window(SecondaryLoginDialog.class);
		onEdt(new Runnable() {
			public void run() {
				// A null name makes find return the dialog's first password field, whatever it is
				// called.
				find(d, JPasswordField.class, null).setText(LiveConsole.PASSWORD);
			}
		});
		// click posts the press with invokeLater and then flushes the event queue, so a modal
		// dialog the press opens cannot block this thread.
		click(button(d, "Log In"));
		// Passes only once the dialog has closed within WAIT, which the test takes as the login
		// being accepted.
		gone(SecondaryLoginDialog.class);
		// the session works again
		com.dallara.situate.DirectoryEnumeration en = domain.getDirectory().search(
				com.dallara.situate.DirName.createFromString("/calendar:"), false, null);
		// The search covers only /calendar: itself, not deeper levels; it succeeds only if the
		// directory session works again, and the OR keeps found true once any entry is named
		// Holidays.
		boolean found = false;
		while (en.next()) {
			found |= "Holidays".equals(en.getName().getStringAttribute("name"));
		}
		assertTrue(found);
	}

	@Test
	public void theConnectionStatusShowsTheDomainConnected() throws Exception {
		// Polled because the status bar may not be built in the frame yet; null keeps the poll
		// going.
		final ServerStatusLabel l = waitFor("the status label", WAIT, new Callable<ServerStatusLabel>() {
			public ServerStatusLabel call() {
				return find(Sitpm.getFrame(), ServerStatusLabel.class, null);
			}
		});
		waitFor("the domain connected", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				for (ServerStatusLabel.DomainConnection dc : l.getDomains()) {
					// Compares by identity, so only the connection for this exact domain node
					// counts, and only once it is flagged connected.
					if (dc.node == domain && dc.isConnected) {
						return true;
					}
				}
				return false;
			}
		});
		// Checked after the wait so the icon reflects the connected state, not a state from
		// earlier in start-up.
		assertEquals(ServerStatusLabel.CONNECTED_ICON, l.getIcon());
		// the pointer on the label shows the Server Connections pane: connected, the peer and traffic
		onEdt(new Runnable() {
			public void run() {
				// A synthetic pointer-enter at (1,1), with no modifiers and no clicks, sent
				// straight to the label; hovering is what opens the connections pane.
				l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false));
			}
		});
		final ServerStatusPane.DomainStatusLabel row = waitFor("the domain's row", WAIT, new Callable<ServerStatusPane.DomainStatusLabel>() {
			public ServerStatusPane.DomainStatusLabel call() {
				// Searches every window because the pane may be shown in a window of its own; the
				// first DomainStatusLabel found is used.
				for (Window w : Window.getWindows()) {
					ServerStatusPane.DomainStatusLabel r = find(w, ServerStatusPane.DomainStatusLabel.class, null);
					if (r != null) {
						return r;
					}
				}
				return null;
			}
		});
		waitFor("the connection's lines", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Re-read until the texts are filled in: the peer line needs a port, text in
				// parentheses and a version with no leading zero; the traffic line needs both
				// counts non-zero, so "Tx/Rx: 1,204/88" passes and "Tx/Rx: 0/12" keeps polling.
				return line(row, "connectLine").startsWith("Connected: ") && line(row, "toLine").matches("Peer: localhost:\\d+ \\(.+\\) v[1-9]\\d*")
						&& line(row, "statsLine").matches("Tx/Rx: [1-9][\\d,]*/[1-9][\\d,]*");
			}
		});
	}

	static String line(Object row, String name) throws Exception {
		// getDeclaredField looks only in the row's own class, not its superclasses; a missing
		// field throws NoSuchFieldException, and a field that is not a String fails the cast.
		java.lang.reflect.Field f = row.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (String) f.get(row);
	}

	@Test
	public void viewTheLoginPrincipal() throws Exception {
		later(new Runnable() {
			public void run() {
				// Started with later and a null event because the dialog may be modal and would
				// otherwise block the test thread.
				Sitpm.getAction("view-login-principal").actionPerformed(null);
			}
		});
		final ViewLoginPrincipalDialog d = window(ViewLoginPrincipalDialog.class);
		waitFor("the principal shown", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The dialog's components are read on the event thread on every poll.
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return text(d).contains(LiveConsole.USER);
					}
				});
			}
		});
	}

	/**
	 * Every label and text component's text under c.
	 */
	static String text(java.awt.Component c) {
		StringBuilder b = new StringBuilder(LiveConsole.labels(c));
		// labels already collects label and text-component texts, so text components appear twice
		// here; that does not matter because callers only use contains.
		collectText(c, b);
		return b.toString();
	}

	static void collectText(java.awt.Component c, StringBuilder b) {
		if (c instanceof javax.swing.text.JTextComponent) {
			b.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
		}
		if (c instanceof javax.swing.JTree) {
			javax.swing.JTree t = (javax.swing.JTree) c;
			// getRowCount counts only the rows the tree currently shows, so children of collapsed
			// nodes are left out; each row adds the last path element's toString.
			for (int i = 0; i < t.getRowCount(); i++) {
				b.append(t.getPathForRow(i).getLastPathComponent()).append('\n');
			}
		}
		if (c instanceof javax.swing.JTable) {
			javax.swing.JTable t = (javax.swing.JTable) c;
			for (int r = 0; r < t.getRowCount(); r++) {
				for (int k = 0; k < t.getColumnCount(); k++) {
					// Walks every cell in view order; a null cell is appended as "null".
					b.append(t.getValueAt(r, k)).append('\n');
				}
			}
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component x : ((java.awt.Container) c).getComponents()) {
				collectText(x, b);
			}
		}
	}

	@Test
	public void theWelcomePageOpensForTheDomain() throws Exception {
		waitFor("the welcome tab", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return Sitpm.isVisible("Welcome: " + domain.getDomainName());
			}
		});
	}

	@Test
	public void theAboutBox() throws Exception {
		later(new Runnable() {
			public void run() {
				Sitpm.getAction("about").actionPerformed(null);
			}
		});
		Window about = waitFor("the about box", WAIT, new Callable<Window>() {
			public Window call() {
				for (Window w : Window.getWindows()) {
					// Matched by class-name prefix, so a nested or anonymous class such as
					// AboutBox$1 also counts.
					if (w.isShowing() && w instanceof JDialog && w.getClass().getName().startsWith("com.dallara.sitpm.AboutBox")) {
						return w;
					}
				}
				return null;
			}
		});
		assertNotNull(about);
	}

	@Test
	public void thePreferencesDialog() throws Exception {
		later(new Runnable() {
			public void run() {
				Sitpm.getAction("preferences").actionPerformed(null);
			}
		});
		window(PreferencesDialog.class);
	}

	@Test
	public void aHelpReportIsMadeForSupport() throws Exception {
		final List<WorkflowEntryInterface> none = new ArrayList<WorkflowEntryInterface>();
		// Called directly from the test thread with an empty workflow list; the dialog is then
		// found by polling.
		HelpReportDialog.makeHelpReport(Sitpm.getFrame(), domain, none);
		final HelpReportDialog d = window(HelpReportDialog.class);
		onEdt(new Runnable() {
			public void run() {
				// The fields are found by their component names, title and description.
				find(d, JTextField.class, "title").setText("Console freezes");
				find(d, JTextArea.class, "description").setText("The console froze while opening the audit log.");
			}
		});
		click(button(d, "Make Report"));
		File dir = new File(Sitpm.getStorageLocation(), "help-reports");
		final File[] made = waitFor("the report", WAIT, new Callable<File[]>() {
			public File[] call() {
				File[] f = new File(Sitpm.getStorageLocation(), "help-reports").listFiles();
				// listFiles gives null while the folder is missing, and the first file may exist
				// before it is written, so the poll waits for a non-empty file.
				return f != null && f.length > 0 && f[0].length() > 0 ? f : null;
			}
		});
		waitFor("the outcome shown", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return LiveConsole.labels(d).contains("The report was saved in");
					}
				});
			}
		});
		// The report is a zip archive; its report.txt entry is read as UTF-8 and must hold the
		// title, the domain and the description.
		try (ZipFile z = new ZipFile(made[0])) {
			String report = new String(z.getInputStream(z.getEntry("report.txt")).readAllBytes(), "UTF-8");
			assertTrue(report.contains("Title: Console freezes"));
			assertTrue(report.contains("Domain: " + domain.getDomainName()));
			assertTrue(report.contains("The console froze while opening the audit log."));
		}
		assertTrue(dir.isDirectory());
	}

	@Test
	public void aToolbarHiddenStaysHidden() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Each change is stored at once as the toolbar.views preference, off or on, and is
				// read back right after because onEdt has already waited for the change.
				Sitpm.getSitpmFrame().setToolbarVisible("views", false);
			}
		});
		assertEquals("off", Sitpm.getPreference("toolbar.views"));
		onEdt(new Runnable() {
			public void run() {
				Sitpm.getSitpmFrame().setToolbarVisible("views", true);
			}
		});
		assertEquals("on", Sitpm.getPreference("toolbar.views"));
	}

	@Test
	public void editActionsFollowTheFocusedEditorAndCloseClosesIt() throws Exception {
		final Node all = child(child(domain, "Assets"), "All");
		// The action runs via later, so the tab appears asynchronously; getEditor stays null until
		// then, which keeps waitFor polling.
		LiveConsole.action(all, "click-open-workflows");
		final AssetView v = waitFor("the assets tab", WAIT, new Callable<AssetView>() {
			public AssetView call() {
				return (AssetView) all.getEditor();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// The focus is set first, so updateSystemActions judges the global actions against
				// the asset view.
				Sitpm.setFocusedEditor(v);
				Sitpm.updateSystemActions();
			}
		});
		// the asset list has nothing to save, undo or paste
		for (String op : new String[] { "save", "undo", "redo", "paste" }) {
			// Read on the test thread once onEdt has returned, so the update has been applied.
			assertTrue(op, !Sitpm.getAction(op).isEnabled());
		}
		assertTrue(Sitpm.getAction("close").isEnabled());
		onEdt(new Runnable() {
			public void run() {
				// close acts on the focused editor; the wait then needs both the node to drop its
				// editor and the view to stop showing.
				Sitpm.getAction("close").actionPerformed(null);
			}
		});
		waitFor("the tab closed", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return all.getEditor() == null && !v.isShowing();
			}
		});
	}

	@Test
	public void closingABackgroundTabKeepsTheShownEditorFocused() throws Exception {
		// Casts to SitpmTraditionalFrame to reach its right control bar; any other frame type
		// fails here with ClassCastException.
		final SitpmTraditionalFrame f = (SitpmTraditionalFrame) Sitpm.getFrame();
		final PropertiesView[] v = new PropertiesView[2];
		onEdt(new Runnable() {
			public void run() {
				v[0] = new PropertiesView();
				v[1] = new PropertiesView();
				// Both panels are added and the first one closed in a single event-thread run, so
				// the second, added last, is the shown one while the background tab closes.
				f.rightControlBar.addPanel(v[0], "Background");
				f.rightControlBar.addPanel(v[1], "Shown");
				f.rightControlBar.closeTab(v[0]);
			}
		});
		try {
			assertTrue("the shown tab's editor stays focused", Sitpm.getFocusedEditor() == v[1]);
		} finally {
			// Closed in finally so the extra tab is gone for later tests even when the assertion
			// fails.
			onEdt(new Runnable() {
				public void run() {
					f.rightControlBar.closeTab(v[1]);
				}
			});
		}
	}
}
