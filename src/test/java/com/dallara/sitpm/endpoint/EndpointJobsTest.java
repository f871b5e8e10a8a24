package com.dallara.sitpm.endpoint;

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
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.EndpointView;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.EndpointData;
import com.dallara.situate.EndpointType;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The endpoint jobs from the console's start against the stand-ins. The licence
 * stand-in allows the built-in e-mail endpoint only, so that is the one created, listed, edited
 * and deleted; a database endpoint is tested and refused by the licence. The tests run in name
 * order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndpointJobsTest {

	/**
	 * Both are set once in start and used by every test.
	 */
	static Node domain;
	static Node all;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		all = child(child(domain, "Endpoints"), "All");
	}

	@After
	public void closeDialogs() throws Exception {
		LiveConsole.closeDialogs();
	}

	/**
	 * Queued with later because create shows the dialog, and the test must keep running so it can
	 * find the window.
	 */
	static void openCreate(final int type) {
		later(new Runnable() {
			public void run() {
				NewEditEndpointDialog.create(Sitpm.getFrame(), domain, type);
			}
		});
	}

	@Test
	public void a_createAMailEndpoint() throws Exception {
		openCreate(EndpointType.EMail.getType());
		NewEditEndpointDialog d = window(NewEditEndpointDialog.class);
		setText(find(d, JTextField.class, "endpointName"), "mail1");
		setText(find(d, JTextField.class, "description"), "the mail relay");
		setText(find(d, JTextField.class, "smtpHost"), "localhost");
		setText(find(d, JTextField.class, "from"), "situate");
		SMTPEndpointPanel p = (SMTPEndpointPanel) d.ecp;
		// "situate" is not an e-mail address, so the panel reports why and Submit stays disabled;
		// the check may lag the typing, hence the wait.
		waitFor("the sender checked", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "The sender must be an e-mail address".equals(p.getInvalidWhy());
			}
		});
		assertFalse(button(d, "Submit").isEnabled());
		// A real address clears the reason and enables Submit.
		setText(find(d, JTextField.class, "from"), "situate@example.com");
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		gone(NewEditEndpointDialog.class);
		Node n = child(all, "mail1");
		// Read back from the server by node id: the type is EMail, the host is as typed, and the
		// port is 25 although no port was entered.
		EndpointData e = (EndpointData) domain.getDirectory().executeWait(
				DirName.createFromString("/endpoint:id=\"" + n.getId() + "\""), "getEndpointData", null, 10000);
		assertEquals(EndpointType.EMail.getType(), e.getType());
		assertEquals("localhost", e.getAttributes().getAttribute("host").getString());
		assertEquals("25", e.getAttributes().getAttribute("port").getString());
	}

	@Test
	public void b_listEndpoints() throws Exception {
		// child finds mail1 only if a_ created it.
		child(all, "mail1");
		action(all, "click-open-workflows");
		EndpointView v = waitFor("the endpoints tab", WAIT, new Callable<EndpointView>() {
			public EndpointView call() {
				// The cast needs the tab's editor to be an EndpointView, and waitFor polls until
				// the action has opened it.
				return (EndpointView) all.getEditor();
			}
		});
		final XTable t = find(v, XTable.class, null);
		waitFor("mail1 listed", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (int i = 0; i < t.getModel().getRowCount(); i++) {
							// Column 1 of the table model holds the endpoint name.
							if ("mail1".equals(t.getModel().getValueAt(i, 1))) {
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
	public void c_editAnEndpoint() throws Exception {
		final Node n = child(all, "mail1");
		action(n, "edit");
		NewEditEndpointDialog d = window(NewEditEndpointDialog.class);
		final JTextField host = find(d, JTextField.class, "smtpHost");
		waitFor("the endpoint loaded", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// localhost in the host field shows that the dialog has loaded what a_
						// stored.
						return "localhost".equals(host.getText());
					}
				});
			}
		});
		setText(host, "mail.example.com");
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		click(button(d, "Submit"));
		gone(NewEditEndpointDialog.class);
		waitFor("the change stored", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				EndpointData e = (EndpointData) domain.getDirectory().executeWait(
						DirName.createFromString("/endpoint:id=\"" + n.getId() + "\""), "getEndpointData", null, 10000);
				// Polls the server until the stored host matches the edited one.
				return "mail.example.com".equals(e.getAttributes().getAttribute("host").getString());
			}
		});
	}

	@Test
	public void d_testADatabaseEndpointThenTheLicenceRefusesIt() throws Exception {
		openCreate(EndpointType.Database.getType());
		final NewEditEndpointDialog d = window(NewEditEndpointDialog.class);
		setText(find(d, JTextField.class, "endpointName"), "db1");
		setText(find(d, JTextField.class, "description"), "a database");
		onEdt(new Runnable() {
			public void run() {
				find(d.subEditor, JComboBox.class, "driver").setSelectedItem("PostgresSQL");
			}
		});
		setText(find(d.subEditor, JTextField.class, "uri"), "jdbc:postgresql://localhost:1/nodb");
		setText(find(d.subEditor, JTextField.class, "login"), "dba");
		onEdt(new Runnable() {
			public void run() {
				find(d.subEditor, JPasswordField.class, "password").setText("pw");
				// updateButtons is called after the driver, fields and password are set, so Test
				// can become enabled.
				d.updateButtons();
			}
		});
		waitFor("Test enabled", WAIT, enabled(d, "Test"));
		click(button(d, "Test"));
		// no database on that port: the server's test fails and says why
		Window failed = waitFor("the test's outcome", WAIT, new Callable<Window>() {
			public Window call() {
				for (Window w : Window.getWindows()) {
					// The failure dialog is any showing JDialog, other than d, whose labels
					// include "Connection Failed".
					if (w.isShowing() && w != d && w instanceof JDialog && LiveConsole.labels(w).contains("Connection Failed")) {
						return w;
					}
				}
				return null;
			}
		});
		assertTrue(LiveConsole.labels(failed).contains("Connection to localhost:1 refused"));
		// the server's test of a reachable database (the module's own) succeeds
		Attributes at = new Attributes();
		at.setAttribute("uri", "jdbc:hsqldb:hsql://localhost:14009/situate");
		at.setAttribute("login", "sa");
		at.setAttribute("*password", "");
		EndpointData db = new EndpointData(null, "db1", EndpointType.Database.getType(), "", null, at);
		// testConnection is called directly on /endpoint: with an EndpointData holding the URI,
		// login and password attributes, and it must return TRUE.
		assertEquals(Boolean.TRUE, domain.getDirectory().executeWait(DirName.createFromString("/endpoint:"), "testConnection", new Object[] { db }, 10000));
		onEdt(new Runnable() {
			public void run() {
				failed.setVisible(false);
			}
		});
		waitFor("Submit enabled", WAIT, enabled(d, "Submit"));
		// Submit goes through to the server, which refuses the database type; the ErrorDialog says
		// the licence does not allow it.
		click(button(d, "Submit"));
		ErrorDialog e = window(ErrorDialog.class);
		assertTrue(LiveConsole.labels(e).contains("license does not allow"));
	}

	/**
	 * A web-service endpoint stored with OAuth shows that method when loaded for editing and keeps
	 * it when saved.
	 */
	@Test
	public void e_aWebServiceEndpointKeepsItsOAuthMethod() throws Exception {
		openCreate(EndpointType.WEBSVC.getType());
		final NewEditEndpointDialog d = window(NewEditEndpointDialog.class);
		// Stored attributes: a URL and authMethod "oauth". When loaded, the combo shows OAUTH2,
		// and unloading must write "oauth" back unchanged.
		final Attributes at = new Attributes();
		at.setAttribute("url", "https://api.example.com/v1");
		at.setAttribute("authMethod", "oauth");
		final EndpointData saved = new EndpointData("ws-1", "ws1", EndpointType.WEBSVC.getType(), "a web service", null, at);
		EndpointData back = onEdt(new Callable<EndpointData>() {
			public EndpointData call() {
				// what the edit's load hands the dialog, then what Submit sends
				d.updateValues(saved);
				// The attributes start null, so whatever authMethod back carries comes from unload
				// alone.
				EndpointData ed = new EndpointData("ws-1", "ws1", EndpointType.WEBSVC.getType(), "a web service", null, null);
				d.ecp.unload(ed);
				return ed;
			}
		});
		assertEquals("OAUTH2", find(d.subEditor, JComboBox.class, "authMethod").getSelectedItem());
		assertEquals("oauth", back.getAttributes().getAttribute("authMethod").getString());
	}

	/**
	 * Cancel releases the dialog's window.
	 */
	@Test
	public void f_cancelReleasesTheDialog() throws Exception {
		openCreate(EndpointType.EMail.getType());
		final NewEditEndpointDialog d = window(NewEditEndpointDialog.class);
		click(button(d, "Cancel"));
		gone(NewEditEndpointDialog.class);
		// isDisplayable is false only once the window has been disposed, not merely hidden.
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return d.isDisplayable();
			}
		}));
	}

	@Test
	public void z_deleteAnEndpoint() throws Exception {
		Node n = child(all, "mail1");
		// delete must be enabled for mail1 before it is used; the tree is then polled until the
		// node is gone.
		assertTrue(LiveConsole.enabled(n, "delete"));
		action(n, "delete");
		waitFor("mail1 gone", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return all.getChildByName("mail1") == null;
			}
		});
	}
}
