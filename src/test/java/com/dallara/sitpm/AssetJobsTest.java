/*
 * Drives the live console through each asset job in turn: listing and filtering assets, checking
 * the add dialog's validation, adding web1, editing it, opening properties, performance and
 * monitoring-rule views, re-syncing its keys, browsing process data, stopping a service, and
 * deleting web1. start runs once before any test and fills the static fields that every test
 * reads. The tests run in name order because c_addAnAsset creates web1, the d, g, j and z tests
 * use it, and z_deleteAnAsset removes it last. Waits are written as Callables that return null or
 * false until the console or server reaches the expected state. closeDialogs runs after every
 * test.
 */
package com.dallara.sitpm;

import static com.dallara.sitpm.LiveConsole.WAIT;
import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.enabled;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.setText;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.graph.UserPromptDialog;
import com.dallara.sitpm.perf.PerfView;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.ExchangeKeysDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.alert.RuleSet;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The asset jobs from the console's start against the stand-ins. The asset added in
 * the first test is edited, re-synced and deleted by the later ones, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AssetJobsTest {

	/**
	 * start fills these once: the domain node from LiveConsole.start, its directory for direct
	 * server queries, and the Assets/All node that web1 is added under.
	 */
	static Node domain;
	static Node all;
	static Directory dir;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		dir = domain.getDirectory();
		all = child(child(domain, "Assets"), "All");
		// The result is unused; the call only requires that the server's own asset is listed under
		// All before any test runs.
		child(all, "XonaServer");
		// web1, added below, is a stand-in Windows agent with services
		Files.write(new File(LiveConsole.getHome(), "situate.properties").toPath(), "\nwindows-assets=web1\n".getBytes("UTF-8"),
				StandardOpenOption.APPEND);
	}

	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, so a dialog left open by a failing test is not found by the next
		// test's window lookup.
		LiveConsole.closeDialogs();
	}

	/**
	 * Reads the stored asset straight from the server through a path such as /asset:name="web1",
	 * waiting up to 10000 ms. This lets tests check what was saved without going through the
	 * console's tree.
	 */
	static AssetData serverAsset(String name) throws Exception {
		return (AssetData) dir.executeWait(DirName.createFromString("/asset:name=\"" + name + "\""), "getAsset", null, 10000);
	}

	@Test
	public void a_listAssets() throws Exception {
		// Opening the All node's workflows makes its editor an AssetView, and waitFor keeps
		// calling getEditor until that view is there.
		action(all, "click-open-workflows");
		AssetView v = waitFor("the assets tab", WAIT, new Callable<AssetView>() {
			public AssetView call() {
				return (AssetView) all.getEditor();
			}
		});
		// A null name makes find look the table up by its class alone.
		final com.dallara.sitpm.common.XTable t = find(v, com.dallara.sitpm.common.XTable.class, null);
		waitFor("XonaServer listed", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// Column 1 holds the asset name. The model is read inside onEdt so the
						// rows are not read off the event thread.
						for (int i = 0; i < t.getModel().getRowCount(); i++) {
							if ("XonaServer".equals(t.getModel().getValueAt(i, 1))) {
								return true;
							}
						}
						return false;
					}
				});
			}
		});
	}

	@Test
	public void a_listAssetsFilteredWithNoRowSelected() throws Exception {
		// getEditor is cast without waiting, so this relies on a_listAssets having opened the view
		// already.
		AssetView v = (AssetView) all.getEditor();
		final com.dallara.sitpm.common.XTable t = find(v, com.dallara.sitpm.common.XTable.class, null);
		final com.dallara.sitpm.common.XQuickFilterField f = find(v, com.dallara.sitpm.common.XQuickFilterField.class, null);
		Object selected = onEdt(new Callable<Object>() {
			public Object call() {
				// the quick filter applies its text as when its clear button is used
				f.setText("Xona");
				f.firePropertyChange("clear", false, true);
				// Filtering and then clearing the selection leaves no selected row, and the
				// assertion below expects getSelectedObject to return null in this state.
				t.clearSelection();
				Object o = t.getSelectedObject();
				// The filter is emptied again before returning, so later tests see every row.
				f.setText("");
				f.firePropertyChange("clear", false, true);
				return o;
			}
		});
		assertNull(selected);
	}

	@Test
	public void b_emptyOrTakenAssetNamesAreRefused() throws Exception {
		// The dialog is built directly, not through create, so its fields can be filled and
		// validated without waiting for a window.
		final NewEditAssetDialog d = onEdt(new Callable<NewEditAssetDialog>() {
			public NewEditAssetDialog call() {
				return new NewEditAssetDialog(Sitpm.getFrame(), domain);
			}
		});
		setText(find(d, JTextField.class, "description"), "a host");
		setText(find(d, JTextField.class, "hostname"), "localhost");
		setText(find(d, JTextField.class, "port"), "14000");
		setText(find(d, JTextField.class, "ftPort"), "14001");
		// getInvalidWhy returns a message naming what is wrong, or null once the form passes. It
		// is read inside onEdt after each change.
		Callable<String> why = new Callable<String>() {
			public String call() {
				return d.getInvalidWhy();
			}
		};
		assertEquals("An asset name must be specified", onEdt(why));
		// The lowercase name still clashes, so the check ignores case, and the message quotes the
		// existing asset's own spelling.
		setText(find(d, JTextField.class, "assetName"), "xonaserver");
		assertEquals("An asset named XonaServer already exists", onEdt(why));
		setText(find(d, JTextField.class, "assetName"), "web1");
		// 99999 is above 65535, the top of the range named in the message.
		setText(find(d, JTextField.class, "port"), "99999");
		assertEquals("The agent port must be a number from 1 to 65535", onEdt(why));
		setText(find(d, JTextField.class, "port"), "14000");
		// With a free name and port 14000, and ftPort 14001, no message is left.
		assertNull(onEdt(why));
		d.dispose();
	}

	@Test
	public void c_addAnAsset() throws Exception {
		// create is queued with later rather than run through onEdt, so the test thread is not
		// held while the dialog is up. window then waits for the dialog to show.
		later(new Runnable() {
			public void run() {
				NewEditAssetDialog.create(Sitpm.getFrame(), domain);
			}
		});
		NewEditAssetDialog d = window(NewEditAssetDialog.class);
		// Only the name, description and hostname are typed here. The ports checked at the end
		// (14000 and 14001) are the values the dialog supplies itself.
		setText(find(d, JTextField.class, "assetName"), "web1");
		setText(find(d, JTextField.class, "description"), "web server");
		setText(find(d, JTextField.class, "hostname"), "localhost");
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		// the server joins the agent with the credentials asked for
		NewEditAssetCredsDialog c = window(NewEditAssetCredsDialog.class);
		// OK starts disabled while the credentials are empty.
		assertFalse(button(c, "OK").isEnabled());
		setText(find(c, JTextField.class, "login"), "root");
		onEdt(new Runnable() {
			public void run() {
				find(window0(NewEditAssetCredsDialog.class), JPasswordField.class, "password").setText("secret");
			}
		});
		click(button(c, "OK"));
		// The asset dialog closes only after the credentials are accepted, so its disappearance
		// marks the add as done.
		gone(NewEditAssetDialog.class);
		final AssetNode web1 = (AssetNode) child(all, "web1");
		// its agent identifies itself: the row shows the system it reports
		waitFor("web1's system name", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return "Windows".equals(web1.getValueAt(4));
			}
		});
		// The server's copy shows that the default ports reached storage and that a public key was
		// recorded for the agent.
		AssetData a = serverAsset("web1");
		assertEquals("localhost", a.getHostname());
		assertEquals(14000, a.getPort());
		assertEquals(14001, a.getFtPort());
		assertNotNull("the agent's key was taken", a.getPubkey());
	}

	/**
	 * Returns the first showing window of the given class among all open windows, or null, without
	 * waiting. This lets callers poll it inside their own waitFor.
	 */
	static <T extends Window> T window0(Class<T> cls) {
		for (Window w : Window.getWindows()) {
			if (cls.isInstance(w) && w.isShowing()) {
				return cls.cast(w);
			}
		}
		return null;
	}

	@Test
	public void d_editAnAsset() throws Exception {
		Node web1 = child(all, "web1");
		// The edit action opens the same dialog and fills it with the stored asset. The
		// description field is polled until it shows the value saved in c_addAnAsset.
		action(web1, "edit");
		NewEditAssetDialog d = window(NewEditAssetDialog.class);
		final JTextField desc = find(d, JTextField.class, "description");
		waitFor("the asset loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return "web server".equals(desc.getText());
					}
				});
			}
		});
		// Submit stays disabled while every field still matches the loaded asset.
		assertFalse("nothing changed yet", button(d, "Submit").isEnabled());
		setText(desc, "front web server");
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		gone(NewEditAssetDialog.class);
		// This is read as soon as the dialog is gone, with no wait, so the save must be stored by
		// the time the dialog closes.
		assertEquals("front web server", serverAsset("web1").getDescription());
	}

	@Test
	public void e_assetProperties() throws Exception {
		final Node x = child(all, "XonaServer");
		// waitFor succeeds once getPropertiewView returns a non-null view.
		action(x, "properties");
		waitFor("the properties view", WAIT, new Callable<Object>() {
			public Object call() {
				return x.getPropertiewView();
			}
		});
	}

	@Test
	public void f_assetPerformance() throws Exception {
		final Node x = child(all, "XonaServer");
		action(x, "performance");
		waitFor("the performance view", WAIT, new Callable<Object>() {
			public Object call() {
				// Any editor other than a PerfView counts as not ready, and null keeps the wait
				// going.
				return x.getEditor() instanceof PerfView ? x.getEditor() : null;
			}
		});
	}

	@Test
	public void g_resyncAnAsset() throws Exception {
		final AssetNode web1 = (AssetNode) child(all, "web1");
		later(new Runnable() {
			public void run() {
				// ExchangeKeys first asks for confirmation. Its Re-sync button leads to the same
				// credentials dialog used when adding.
				ExchangeKeysDialog.ExchangeKeys(Sitpm.getFrame(), web1);
			}
		});
		AreYouSureDialog sure = window(AreYouSureDialog.class);
		click(button(sure, "Re-sync"));
		final NewEditAssetCredsDialog c = window(NewEditAssetCredsDialog.class);
		onEdt(new Runnable() {
			public void run() {
				find(c, JTextField.class, "login").setText("root");
				find(c, JPasswordField.class, "password").setText("secret");
			}
		});
		click(button(c, "OK"));
		// the server's answer: the keys were exchanged
		final AreYouSureDialog done = waitFor("the outcome", WAIT, new Callable<AreYouSureDialog>() {
			public AreYouSureDialog call() {
				// A showing AreYouSureDialog counts as the outcome only when its labels include
				// the success text. Until then, null keeps waitFor polling.
				AreYouSureDialog w = window0(AreYouSureDialog.class);
				return w != null && LiveConsole.labels(w).contains("Keys were exchanged") ? w : null;
			}
		});
		assertNotNull(done);
	}

	@Test
	public void h_monitoringRulesEditedFromTheAssetsMenu() throws Exception {
		Node x = child(all, "XonaServer");
		action(x, "monitor-rules");
		com.dallara.sitpm.monitor.MonitorRuleEditor e = window(com.dallara.sitpm.monitor.MonitorRuleEditor.class);
		// the server has no rules for it yet: an empty set at the asset level is edited
		Thread.sleep(500);
		click(button(e, "OK"));
		gone(com.dallara.sitpm.monitor.MonitorRuleEditor.class);
		RuleSet r = waitFor("the rules stored", WAIT, new Callable<RuleSet>() {
			public RuleSet call() throws Exception {
				// The rule service is asked for the asset-level set of the server's own asset.
				// waitFor repeats the call until a set comes back.
				return (RuleSet) dir.executeWait(DirName.createFromString("/rule:"), "getRuleSet", new Object[] { "asset", "XonaServer" }, 10000);
			}
		});
		assertEquals(75, r.getLevel());
	}

	@Test
	public void i_processesCpusTasksAndMemoryOfAnAsset() throws Exception {
		Node x = child(all, "XonaServer");
		onEdt(new Runnable() {
			public void run() {
				// The asset node is expanded on the event thread first, so that child can find its
				// Processes, Cpus, Memory and Tasks nodes.
				Node xs = all.getChildByName("XonaServer");
				xs.getDirectoryModel().setExpanded(xs, true, xs);
			}
		});
		// Each node is expanded in turn and polled until the server has supplied at least one
		// child. Tasks is only looked up, so its child count is never checked.
		for (String cls : new String[] { "Processes", "Cpus", "Memory" }) {
			final Node n = child(x, cls);
			onEdt(new Runnable() {
				public void run() {
					n.getDirectoryModel().setExpanded(n, true, n);
				}
			});
			waitFor(cls + " of XonaServer", WAIT, new Callable<Boolean>() {
				public Boolean call() {
					return n.getChildCount() > 0;
				}
			});
		}
		child(x, "Tasks");
	}

	@Test
	public void j_serviceStoppedFromTheServicesView() throws Exception {
		// This relies on web1 from c_addAnAsset, which stays until z_deleteAnAsset.
		final Node services = child(child(all, "web1"), "Services");
		action(services, "click-open-workflows");
		ServiceView v = waitFor("the services tab", WAIT, new Callable<ServiceView>() {
			public ServiceView call() {
				return (ServiceView) services.getEditor();
			}
		});
		final com.dallara.sitpm.common.XTable t = find(v, com.dallara.sitpm.common.XTable.class, null);
		// Stopping Spooler asks for confirmation in a UserPromptDialog. The services table is then
		// polled until the Print Spooler row shows it stopped.
		action(child(services, "Spooler"), "svc-stop");
		click(button(window(UserPromptDialog.class), "OK"));
		waitFor("Print Spooler shown stopped", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (int i = 0; i < t.getModel().getRowCount(); i++) {
							if ("Print Spooler".equals(t.getModel().getValueAt(i, 1))) {
								// Column 2 holds the state. String.valueOf turns a non-string
								// cell, or null, into text before the comparison.
								return "Stopped".equals(String.valueOf(t.getModel().getValueAt(i, 2)));
							}
						}
						return false;
					}
				});
			}
		});
	}

	@Test
	public void z_deleteAnAsset() throws Exception {
		Node web1 = child(all, "web1");
		assertTrue(LiveConsole.enabled(web1, "delete"));
		// Only web1 may be deleted. The server's own asset has delete disabled.
		assertFalse("the server's own asset is never deleted", LiveConsole.enabled(child(all, "XonaServer"), "delete"));
		// No dialog is answered after delete. The node is polled until it leaves the tree.
		action(web1, "delete");
		waitFor("web1 gone from the tree", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return all.getChildByName("web1") == null;
			}
		});
		// A search of every /asset: record confirms that none is still named web1. If the search
		// returns nothing, the loop passes.
		com.dallara.situate.DirectoryEnumeration en = dir.search(DirName.createFromString("/asset:"), false, null);
		while (en.next()) {
			assertFalse("web1 is still on the server", "web1".equals(en.getAttributes().getAttribute("name").getString()));
		}
	}
}
