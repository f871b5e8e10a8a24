/*
 * Drives the running console's service account dialogs as a user would, through the LiveConsole
 * helpers, and checks each outcome in the tree and on the server through executeWait. The static
 * domain and users nodes are looked up once before all tests, and an @After step closes any dialog
 * a test leaves open. Tests run in name order because a_ creates svc1, the c_, d_ and e_ tests use
 * it and z_ deletes it. svc3 and svc4 are made on the server inside their own tests.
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
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.AlreadyExistsException;
import com.dallara.situate.DirName;
import com.dallara.situate.LoginException;
import com.dallara.situate.dommgr.UserData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The service account jobs from the console's start against the stand-ins. The account
 * made first is edited, secured and deleted by the later tests, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobsTest {

	static Node domain;
	static Node users;

	@BeforeClass
	public static void start() throws Exception {
		// Looks up the Administrator account up front; b_aDuplicateAccountIsRefused expects
		// exactly one node of that name.
		domain = LiveConsole.start();
		users = child(domain, "Service Accounts");
		child(users, "Administrator");
	}

	@After
	public void closeDialogs() throws Exception {
		// Keeps a dialog left open by a failing test from carrying over into the next one.
		LiveConsole.closeDialogs();
	}

	/**
	 * A private field of a dialog (ConfigureUserDialog names none of its fields).
	 */
	static <T> T field(Object o, String name, Class<T> cls) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so renaming a dialog field or
		// moving it to a superclass makes these tests fail with NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return cls.cast(f.get(o));
	}

	/**
	 * Sets the text as typing it would: the field's key listeners hear a key typed.
	 */
	static void type(final JTextField f, final String s) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Runs on the event thread. The key event after setText lets key listeners, such
				// as those that enable OK, react to the new text, which setText alone does not
				// reach.
				f.setText(s);
				f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\b'));
			}
		});
	}

	static UserData serverUser(String name) throws Exception {
		// Reads the account straight from the server, not from the console's tree, with a timeout
		// of 10000 per call.
		return (UserData) domain.getDirectory().executeWait(DirName.createFromString("/user:name=\"" + name + "\""), "getUser", null, 10000);
	}

	@Test
	public void a_createAServiceAccount() throws Exception {
		// The action is started through later rather than called here, so this thread goes on to
		// find the dialog with window.
		later(new Runnable() {
			public void run() {
				Sitpm.getAction("new-service-account").actionPerformed(null);
			}
		});
		final ConfigureUserDialog d = window(ConfigureUserDialog.class);
		type(field(d, "jTextLogin", JTextField.class), "svc1");
		type(field(d, "jTextField2", JTextField.class), "deploys releases");
		// its identity in the domain's own realm (the service offered first), with a password
		click(field(d, "jButtonAddService", JButton.class));
		final ConfigurePrincipalIdentityDialog p = window(ConfigurePrincipalIdentityDialog.class);
		onEdt(new Runnable() {
			public void run() {
				find(p, JTextField.class, "login").setText("svc1");
				find(p, JPasswordField.class, "password").setText("s3cret");
				find(p, JPasswordField.class, "confirmPassword").setText("s3cret");
			}
		});
		waitFor("the identity's OK enabled", WAIT, enabled(p, "OK"));
		click(button(p, "OK"));
		gone(ConfigurePrincipalIdentityDialog.class);
		waitFor("OK enabled", WAIT, enabled(d, "OK"));
		click(button(d, "OK"));
		gone(ConfigureUserDialog.class);
		// The new node must appear under Service Accounts, and the server must hold the
		// description typed above.
		child(users, "svc1");
		assertEquals("deploys releases", serverUser("svc1").getDescription());
		// the account signs in with that password, not with another
		Sitpm.login(LiveConsole.DOMAIN, "localhost", "svc1", "s3cret", null).getDirectory().logout();
		try {
			// Only a LoginException passes: a successful login fails the test, and any other
			// exception ends it as an error.
			Sitpm.login(LiveConsole.DOMAIN, "localhost", "svc1", "wrong", null);
			fail("a wrong password signed in");
		} catch (LoginException ex) {
		}
	}

	@Test
	public void b_aDuplicateAccountIsRefused() throws Exception {
		try {
			// Adds a second Administrator directly on the server, without the dialog; only
			// AlreadyExistsException counts as a refusal.
			domain.getDirectory().executeWait(DirName.createFromString("/user:"), "addUser",
					new Object[] { new UserData("Administrator", "again", null, null), new Properties() }, 10000);
			fail("a second Administrator was added");
		} catch (AlreadyExistsException ex) {
		}
		int n = 0;
		for (int i = 0; i < users.getChildCount(); i++) {
			if ("Administrator".equals(users.getChild(i).getNodeName())) {
				n++;
			}
		}
		assertEquals(1, n);
	}

	@Test
	public void b_aNewAccountCannotTakeAnExistingLogin() throws Exception {
		later(new Runnable() {
			public void run() {
				Sitpm.getAction("new-service-account").actionPerformed(null);
			}
		});
		final ConfigureUserDialog d = window(ConfigureUserDialog.class);
		JTextField login = field(d, "jTextLogin", JTextField.class);
		type(login, "svc2");
		// Seeing OK enabled for a free login first shows that the dialog is ready, so a disabled
		// OK after typing Administrator comes from the taken login and not from loading.
		waitFor("OK enabled for a new login", WAIT, enabled(d, "OK"));
		type(login, "Administrator");
		// enabled returns a Callable; calling it once checks the state at this moment instead of
		// waiting for it.
		assertFalse("OK enabled for an existing login", enabled(d, "OK").call());
	}

	/**
	 * Opening the dialog fills in its groups on the event thread: no component of the dialog is
	 * repainted from another thread.
	 */
	@Test
	public void b_theGroupsAreFilledInOnTheEventThread() throws Exception {
		final List<String> offEdt = Collections.synchronizedList(new ArrayList<String>());
		RepaintManager before = RepaintManager.currentManager((Component) null);
		// Replaces the process-wide RepaintManager with one that records the class of each
		// ConfigureUserDialog component marked dirty off the event thread. The finally block puts
		// the earlier manager back so that other tests are unaffected.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (!SwingUtilities.isEventDispatchThread()
						&& SwingUtilities.getWindowAncestor(c) instanceof ConfigureUserDialog) {
					offEdt.add(c.getClass().getSimpleName());
				}
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		try {
			later(new Runnable() {
				public void run() {
					Sitpm.getAction("new-service-account").actionPerformed(null);
				}
			});
			final ConfigureUserDialog d = window(ConfigureUserDialog.class);
			final JComboBox<?> groups = field(d, "jComboBox1", JComboBox.class);
			final WaitHelper wh = field(d, "waitHelper", WaitHelper.class);
			waitFor("the groups loaded", WAIT, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// The test needs both an item in the groups list and an idle wait helper, so
					// loading has finished before the record is checked.
					return groups.getItemCount() > 0 && !wh.isWaiting();
				}
			});
			assertEquals("repainted off the event thread", "[]", offEdt.toString());
		} finally {
			RepaintManager.setCurrentManager(before);
		}
	}

	/**
	 * The login is taken by another console after it was typed: the server refuses the new
	 * account, the console says so and shows the dialog again with what was entered.
	 */
	@Test
	public void b_aNewAccountTheServerRefusesIsReported() throws Exception {
		later(new Runnable() {
			public void run() {
				Sitpm.getAction("new-service-account").actionPerformed(null);
			}
		});
		final ConfigureUserDialog d = window(ConfigureUserDialog.class);
		final JComboBox<?> groups = field(d, "jComboBox1", JComboBox.class);
		waitFor("the groups loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return groups.getItemCount() > 0;
			}
		});
		JTextField login = field(d, "jTextLogin", JTextField.class);
		type(login, "svc3");
		waitFor("OK enabled", WAIT, enabled(d, "OK"));
		// The account is added on the server after OK is enabled, as another console would add it,
		// so the dialog has accepted svc3 and only the server can refuse it.
		domain.getDirectory().executeWait(DirName.createFromString("/user:"), "addUser",
				new Object[] { new UserData("svc3", "added elsewhere", null, null), new Properties() }, 10000);
		try {
			click(button(d, "OK"));
			ErrorDialog e = window(ErrorDialog.class);
			click(button(e, "OK"));
			// After the error is dismissed, the same dialog instance must be back and still hold
			// the typed login.
			assertSame(d, window(ConfigureUserDialog.class));
			assertEquals("svc3", login.getText());
		} finally {
			// Removes svc3 even when the test fails, so a rerun can add it again.
			domain.getDirectory().executeWait(DirName.createFromString("/user:name=\"svc3\""), "remove", null, 10000);
		}
	}

	/**
	 * The account is removed by another console while its edit dialog is open: saving fails, the
	 * console says so and shows the dialog again with the edit.
	 */
	@Test
	public void c_aFailedEditIsReportedAndKeepsTheDialog() throws Exception {
		// svc4 is made on the server only for this test, and the test removes it below.
		domain.getDirectory().executeWait(DirName.createFromString("/user:"), "addUser",
				new Object[] { new UserData("svc4", "to be removed", null, null), new Properties() }, 10000);
		action(child(users, "svc4"), "click-edit");
		final ConfigureUserDialog d = window(ConfigureUserDialog.class);
		final JTextField desc = field(d, "jTextField2", JTextField.class);
		waitFor("the account loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return "to be removed".equals(desc.getText());
					}
				});
			}
		});
		// The account disappears while the dialog is open, so saving the edit must fail.
		domain.getDirectory().executeWait(DirName.createFromString("/user:name=\"svc4\""), "remove", null, 10000);
		type(desc, "changed");
		waitFor("OK enabled", WAIT, enabled(d, "OK"));
		click(button(d, "OK"));
		ErrorDialog e = window(ErrorDialog.class);
		click(button(e, "OK"));
		assertSame(d, window(ConfigureUserDialog.class));
		assertEquals("changed", desc.getText());
	}

	@Test
	public void c_editAServiceAccount() throws Exception {
		Node svc1 = child(users, "svc1");
		action(svc1, "click-edit");
		final ConfigureUserDialog d = window(ConfigureUserDialog.class);
		final JTextField desc = field(d, "jTextField2", JTextField.class);
		// Waits until the dialog shows the description that a_createAServiceAccount stored, which
		// shows that the existing account was loaded.
		waitFor("the account loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return "deploys releases".equals(desc.getText());
					}
				});
			}
		});
		// An existing account's login cannot be changed, so its field must be disabled.
		assertFalse("the login is fixed", field(d, "jTextLogin", JTextField.class).isEnabled());
		type(desc, "deploys and rolls back releases");
		waitFor("OK enabled", WAIT, enabled(d, "OK"));
		click(button(d, "OK"));
		gone(ConfigureUserDialog.class);
		// The server is polled until it holds the new description, rather than read once after the
		// dialog closes.
		waitFor("the change stored", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "deploys and rolls back releases".equals(serverUser("svc1").getDescription());
			}
		});
	}

	static JCheckBox checkBox(Component c, String text) {
		// Searches the component tree depth-first for the first check box whose text equals the
		// given text exactly; answers null if there is none.
		if (c instanceof JCheckBox && text.equals(((JCheckBox) c).getText())) {
			return (JCheckBox) c;
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				JCheckBox b = checkBox(x, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void d_editTheSecurityOfAServiceAccount() throws Exception {
		final Node svc1 = child(users, "svc1");
		// Kept to show afterwards that the edit changed the encoded ACL.
		final String before = svc1.getAcl().encodedAcl;
		// A one-element array lets the anonymous Runnable hand back edit's result; the sentinel
		// tells a call that has not returned yet apart from a null result.
		final String[] result = { "not returned" };
		later(new Runnable() {
			public void run() {
				result[0] = GenericAclEditorDialog.edit(Sitpm.getFrame(), svc1, "Edit User Security", "Ok", svc1.getAcl());
			}
		});
		GenericAclEditorDialog d = window(GenericAclEditorDialog.class);
		assertFalse("nothing changed yet", button(d, "Ok").isEnabled());
		// the first rule is selected: give it Write as well (or take it away)
		click(checkBox(d, "Write"));
		assertTrue(button(d, "Ok").isEnabled());
		click(button(d, "Ok"));
		waitFor("edit() to return", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !"not returned".equals(result[0]);
			}
		});
		// edit must return a new encoded ACL, neither null nor the one it started with.
		assertNotNull(result[0]);
		assertNotEquals(before, result[0]);
		// stored as the user node's set-acl action stores it
		domain.getDirectory().executeWait(DirName.createFromString(svc1.getDirectoryObjectName()), "setAcl", new Object[] { result[0] }, 10000);
		// Reading the ACL back from the server confirms that it stored exactly what edit returned.
		assertEquals(result[0], domain.getDirectory().getAcl(DirName.createFromString(svc1.getDirectoryObjectName())).encodedAcl);
	}

	@Test
	public void e_theWorkflowHistoryOfAServiceAccount() throws Exception {
		final Node svc1 = child(users, "svc1");
		assertTrue(LiveConsole.enabled(svc1, "view-job-search-node"));
		action(svc1, "view-job-search-node");
		waitFor("the search tab", WAIT, new Callable<Object>() {
			public Object call() {
				// The wait polls getAndMakeVisible with the search view's editor identity for svc1
				// until the view is there.
				return Sitpm.getAndMakeVisible(WorkflowSearchView2.buildEditorIdentity(svc1, false));
			}
		});
	}

	@Test
	public void z_deleteAServiceAccount() throws Exception {
		Node svc1 = child(users, "svc1");
		// Runs last because of its z_ name, after every test that uses svc1; the node is polled
		// until it leaves the tree.
		action(svc1, "delete");
		waitFor("svc1 gone", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return users.getChildByName("svc1") == null;
			}
		});
	}
}
