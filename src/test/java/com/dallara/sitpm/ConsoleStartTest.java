package com.dallara.sitpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.Node;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The console started as its users start it (Sitpm.main, then the login dialog) against the
 * stand-ins, which start the domain-manager module from a copy of the install template on the
 * first sign-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleStartTest {

	private static LoginDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("sitpm-home").toFile();
		LiveConsole.copy(new File("src/main/install").toPath(), home.toPath());
		System.setProperty("situate.home", home.getPath());
		System.setProperty("sitpm.storage", Files.createTempDirectory("sitpm-storage").toString());
		Sitpm.main(new String[0]);
		dialog = LiveConsole.waitFor("the login dialog", LiveConsole.WAIT, new Callable<LoginDialog>() {
			public LoginDialog call() {
				LoginDialog d = LoginDialog.getCurrent();
				return d != null && d.isShowing() ? d : null;
			}
		});
	}

	private static String logIn(final String user, final String password) throws Exception {
		LiveConsole.onEdt(new Runnable() {
			public void run() {
				dialog.setValues(LiveConsole.DOMAIN, "localhost", user, password);
				dialog.doLogin();
			}
		});
		return LiveConsole.waitFor("the login's end", LiveConsole.WAIT, new Callable<String>() {
			public String call() throws Exception {
				// read on the event thread, which ends the work and then shows its status
				return LiveConsole.onEdt(new Callable<String>() {
					public String call() {
						return dialog.isWorking() ? null : dialog.getStatus();
					}
				});
			}
		});
	}

	private static Node root() {
		return (Node) Sitpm.getDirectoryModel().getRoot();
	}

	@Test
	public void a_emptyOrWrongPasswordIsRefused() throws Exception {
		assertEquals("Enter a password.", logIn(LiveConsole.USER, ""));
		assertTrue(logIn(LiveConsole.USER, "wrong").startsWith("Login failed"));
		assertEquals(0, root().getChildCount());
	}

	@Test
	public void b_loggedInDomainHoldsItsChildren() throws Exception {
		// the event thread is busy a while as the asset list loads (a slow machine), while the
		// server refreshes XonaServer's data as it does after its start
		Thread busy = new Thread() {
			public void run() {
				try {
					LiveConsole.child(LiveConsole.child(LiveConsole.child(root(), "Demo"), "Assets"), "All");
					LiveConsole.later(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException ex) {
							}
						}
					});
				} catch (Exception ex) {
				}
			}
		};
		busy.start();
		logIn(LiveConsole.USER, LiveConsole.PASSWORD);
		Node domain = LiveConsole.child(root(), Sitpm.properName(LiveConsole.DOMAIN));
		for (String name : new String[] { "Assets", "Endpoints", "Service Accounts", "Workflows", "Calendars", "CMDB" }) {
			LiveConsole.child(domain, name);
		}
		// the stand-in's licence source grants no licence, so monitoring stays off
		assertNull(domain.getChildByName("Monitoring"));
		// XonaServer is listed once, also after its refreshed data came
		final Node all = LiveConsole.child(LiveConsole.child(domain, "Assets"), "All");
		LiveConsole.waitFor("XonaServer's refreshed data", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return LiveConsole.onEdt(new Callable<Boolean>() {
					public Boolean call() {
						Node x = all.getChildById("XonaServer");
						return x != null && ((AssetNode) x).getAssetData().getDistro() != null;
					}
				});
			}
		});
		assertEquals(1, LiveConsole.onEdt(new Callable<Integer>() {
			public Integer call() {
				return all.getChildCount();
			}
		}).intValue());
	}

	@Test
	public void c_logOutUndoesWhatTheLoginAdded() throws Exception {
		final SitpmTraditionalFrame f = (SitpmTraditionalFrame) Sitpm.getFrame();
		alertTabs(f, 1);
		LiveConsole.onEdt(new Runnable() {
			public void run() {
				Sitpm.getAction("logout").actionPerformed(null);
				dialog = LoginDialog.getCurrent();
			}
		});
		assertEquals(0, f.serverStatusLabel.getDomains().size());
		assertEquals(0, alertTabs(f, 0));
		logIn(LiveConsole.USER, LiveConsole.PASSWORD);
		alertTabs(f, 1);
		assertEquals("1 of 1 Active Domain Connections ", f.serverStatusLabel.getText());
	}

	/**
	 * Waits until the domain's Alerts tabs number at least n; returns their count.
	 */
	private static int alertTabs(final SitpmTraditionalFrame f, final int n) throws Exception {
		return LiveConsole.waitFor("the Alerts tab", LiveConsole.WAIT, new Callable<Integer>() {
			public Integer call() throws Exception {
				int c = 0;
				for (ManagedMultiTabPane.TabButton b : f.outputControlBar.getButtons()) {
					c += b.getTitle().equals("Alerts: " + LiveConsole.DOMAIN) ? 1 : 0;
				}
				return c >= n ? c : null;
			}
		});
	}
}
