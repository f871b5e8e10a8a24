/*
 * Drives the domain administration dialogs, the audit log, the licence dialog and the related
 * table models inside one running, signed-in console, then checks the result either against the
 * dialog's own state or by reading the server back through the domain's Directory. The class setup
 * starts the console once and keeps the domain node and its directory in static fields that every
 * test shares. Each test opens a dialog through the domain node's action or builds it directly on
 * the event thread, drives it with the LiveConsole helpers, and waits for it to close before
 * querying the server. No method order is set, so the test that switches a server setting on
 * switches it back off. After each test, any dialog still open is closed.
 */
package com.dallara.sitpm;

import static com.dallara.sitpm.LiveConsole.WAIT;
import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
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

import com.dallara.sitpm.audit.AuditLogDetail;
import com.dallara.sitpm.audit.AuditLogView;
import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.datamodel.AuditModel;
import com.dallara.sitpm.model.PrincipalIdentityMember;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.agent.AgentSecurityConfig;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.RoleData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The domain administration jobs and the licence and help dialogs, run from the
 * console's start against the stand-ins: each through the domain node's action or the dialog's own
 * entry point, checked against what the server then holds.
 */
public class DomainAdminJobsTest {

	/**
	 * The domain node shown after sign-in, shared by all tests as the target of actions and the
	 * owner handed to dialogs.
	 */
	static Node domain;
	/**
	 * This domain's directory, used to read back and change what the server holds, apart from the
	 * dialogs.
	 */
	static Directory dir;

	/**
	 * Runs once for the class, so every test shares one console session and one signed-in domain.
	 */
	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		dir = domain.getDirectory();
	}

	/**
	 * No dialog of one test stays open for the next.
	 */
	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, whether it passed or failed.
		LiveConsole.closeDialogs();
	}

	/**
	 * Runs an operation on the /audit: object and waits for its answer, with a timeout of 10000.
	 * With no arguments it passes null instead of an empty array: audit("isVerboseLogging") sends
	 * null, and audit("setVerboseLogging", Boolean.FALSE) sends a one-element array.
	 */
	static Object audit(String op, Object... args) throws Exception {
		return dir.executeWait(DirName.createFromString("/audit:"), op, args.length == 0 ? null : args, 10000);
	}

	@Test
	public void domainSettingsAddAPropertyTheServerKeeps() throws Exception {
		action(domain, "domain-settings");
		final DomainConfigDialog d = window(DomainConfigDialog.class);
		// Add is only clicked once it is enabled, which the wait takes as a sign that the server's
		// properties have loaded.
		waitFor("properties loaded", WAIT, enabled(d, "Add"));
		click(button(d, "Add"));
		final XTable t = find(d, XTable.class, null);
		onEdt(new Runnable() {
			public void run() {
				// Ends any cell edit that Add may have started before the model is written
				// directly.
				t.stopEditing();
				// The row that Add made is taken to be the last one, so with two rows already
				// listed, row is 2.
				int row = t.getModel().getRowCount() - 1;
				t.getModel().setValueAt("mailRelay", row, 0);
				t.getModel().setValueAt("smtp.example.com", row, 1);
			}
		});
		// A new, unique name with a value must leave OK enabled.
		assertTrue(button(d, "OK").isEnabled());
		click(button(d, "OK"));
		// The server is only read once the dialog has closed.
		gone(DomainConfigDialog.class);
		Properties p = (Properties) audit("getDomainProperties");
		assertEquals("smtp.example.com", p.getProperty("mailRelay"));
	}

	@Test
	public void domainSettingsRefuseATwiceUsedOrEmptyName() throws Exception {
		// Built directly on the event thread instead of through the domain action, so its
		// properties can be set by setProperties and its checks exercised without saving.
		final DomainConfigDialog d = onEdt(new Callable<DomainConfigDialog>() {
			public DomainConfigDialog call() {
				return new DomainConfigDialog(Sitpm.getFrame(), domain);
			}
		});
		Properties p = new Properties();
		p.setProperty("a", "1");
		// Per the assertion message, verboseLogging is the server's own setting and is not listed,
		// while "a" is an ordinary name reused below.
		p.setProperty("verboseLogging", "no");
		d.setProperties(p);
		// A null reason means the current rows are valid.
		assertNull(d.getInvalidWhy());
		assertFalse("the server's verboseLogging is not listed", d.getProperties().containsKey("verboseLogging"));
		final XTable t = find(d, XTable.class, null);
		click(button(d, "Add"));
		onEdt(new Runnable() {
			public void run() {
				t.stopEditing();
				// Giving the new row the existing name "a" must be reported as used twice.
				t.getModel().setValueAt("a", t.getModel().getRowCount() - 1, 0);
			}
		});
		assertTrue(d.getInvalidWhy().contains("used twice"));
		onEdt(new Runnable() {
			public void run() {
				// An empty name is refused as well; only the presence of a reason is checked, not
				// its wording.
				t.getModel().setValueAt("", t.getModel().getRowCount() - 1, 0);
			}
		});
		assertNotNull(d.getInvalidWhy());
		assertFalse(button(d, "OK").isEnabled());
		d.dispose();
	}

	@Test
	public void serverSettingsTurnVerboseLoggingOn() throws Exception {
		// Relies on verbose logging being off at the start; the last step of this test puts it
		// back.
		assertEquals(Boolean.FALSE, audit("isVerboseLogging"));
		action(domain, "server-settings");
		final ServerConfigDialog d = window(ServerConfigDialog.class);
		// The checkbox stays disabled until the settings arrive; it is read on the event thread
		// and only returned once enabled, so waitFor keeps trying until then.
		final JCheckBox verbose = waitFor("settings loaded", WAIT, new Callable<JCheckBox>() {
			public JCheckBox call() throws Exception {
				return onEdt(new Callable<JCheckBox>() {
					public JCheckBox call() {
						JCheckBox c = find(d, JCheckBox.class, null);
						return c.isEnabled() ? c : null;
					}
				});
			}
		});
		// One click switches it from off to on.
		click(verbose);
		click(button(d, "OK"));
		gone(ServerConfigDialog.class);
		assertEquals(Boolean.TRUE, audit("isVerboseLogging"));
		// Switches the setting back off on the server directly, so the first assertion holds again
		// for any later run.
		audit("setVerboseLogging", Boolean.FALSE);
	}

	@Test
	public void serverSettingsOfferAReplacementDriverForUpload() throws Exception {
		final ServerConfigDialog d = onEdt(new Callable<ServerConfigDialog>() {
			public ServerConfigDialog call() {
				return new ServerConfigDialog(Sitpm.getFrame(), domain);
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// The server lists driver.jar, and a local file of that same name is then added,
				// which per the assertion message counts as a replacement that OK can upload.
				d.setSettings(false, new String[] { "driver.jar" });
				d.addDriver(new java.io.File("driver.jar"));
			}
		});
		assertTrue("a driver chosen to replace the listed one can be uploaded", button(d, "OK").isEnabled());
		d.dispose();
	}

	@Test
	public void agentSecurityAllowDiscovery() throws Exception {
		action(domain, "agent-security");
		final AgentSecurityDialog d = window(AgentSecurityDialog.class);
		final JCheckBox discovery = waitFor("settings loaded", WAIT, new Callable<JCheckBox>() {
			public JCheckBox call() throws Exception {
				return onEdt(new Callable<JCheckBox>() {
					public JCheckBox call() {
						JCheckBox c = find(d, JCheckBox.class, null);
						return c.isEnabled() ? c : null;
					}
				});
			}
		});
		// Discovery starts off, and OK stays disabled until something in the dialog changes.
		assertFalse(discovery.isSelected());
		assertFalse("nothing changed yet", button(d, "OK").isEnabled());
		click(discovery);
		click(button(d, "OK"));
		gone(AgentSecurityDialog.class);
		// Reads the stored agent security settings from the /asset: object to check that the click
		// reached the server.
		AgentSecurityConfig c = (AgentSecurityConfig) dir.executeWait(DirName.createFromString("/asset:"),
				"getAgentSecurityConfig", null, 10000);
		assertTrue(c.isAllowDiscovery());
	}

	@Test
	public void domainSecurityListsTheAuthenticationServices() throws Exception {
		waitForDomainSecurityTable("Authentication Service", "H-XonaServer");
	}

	@Test
	public void domainSecurityListsTheRoles() throws Exception {
		waitForDomainSecurityTable("Situate Group", "AssetManagers");
	}

	/**
	 * Opens the domain security dialog and polls until some table whose first column has the given
	 * header holds the given name in that column. The tables are collected once before the wait,
	 * so rows that load late are found, but a table added after that is not.
	 */
	private void waitForDomainSecurityTable(final String column, final String name) throws Exception {
		action(domain, "domain-security");
		final ConfigureDomainDialog d = window(ConfigureDomainDialog.class);
		final List<XTable> tables = new ArrayList<XTable>();
		onEdt(new Runnable() {
			public void run() {
				collect(d, tables);
			}
		});
		waitFor(name + " in the " + column + " table", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (XTable t : tables) {
							// The dialog holds several tables, and only the header of column 0
							// tells them apart.
							if (column.equals(t.getModel().getColumnName(0))) {
								for (int i = 0; i < t.getModel().getRowCount(); i++) {
									if (name.equals(t.getModel().getValueAt(i, 0))) {
										return true;
									}
								}
							}
						}
						return false;
					}
				});
			}
		});
	}

	@Test
	public void roleAddedThenEditedInOneSessionIsStored() throws Exception {
		action(domain, "domain-security");
		final ConfigureDomainDialog d = window(ConfigureDomainDialog.class);
		// These toolbar buttons are found by their tooltip text.
		click(tip(d, "Add Role"));
		role("first");
		final XTable roles = find(d, XTable.class, null);
		onEdt(new Runnable() {
			public void run() {
				// Selects the Operators row, which was added but not yet saved, so that Edit
				// Membership edits that same role.
				for (int i = 0; i < roles.getRowCount(); i++) {
					if ("Operators".equals(roles.getValueAt(i, 0))) {
						roles.setRowSelectionInterval(i, i);
					}
				}
			}
		});
		click(tip(d, "Edit Membership"));
		role("edited");
		// The role is only sent when the security dialog is OKed; the wait below checks that a
		// role added and then edited in one session arrives.
		click(button(d, "OK"));
		gone(ConfigureDomainDialog.class);
		waitFor("the role stored", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Repeats the role search on every try until an entry named Operators appears.
				com.dallara.situate.DirectoryEnumeration en = dir.search(DirName.createFromString("/role:"), false, null);
				while (en.next()) {
					if ("Operators".equals(en.getName().getStringAttribute("name"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Fills the role dialog now showing with the role Operators and this description, and OKs it.
	 */
	private static void role(String description) throws Exception {
		// Takes whichever role dialog is showing, so it serves both Add Role and Edit Membership.
		final NewEditRoleDialog r = window(NewEditRoleDialog.class);
		setText(find(r, JTextField.class, "roleName"), "Operators");
		// "descripton" is the component name that the lookup matches, spelt as it stands.
		setText(find(r, JTextField.class, "descripton"), description);
		waitFor("OK enabled", WAIT, enabled(r, "OK"));
		click(button(r, "OK"));
		gone(NewEditRoleDialog.class);
	}

	/**
	 * Depth-first search for the first button whose tooltip equals the text; returns null when
	 * none matches. A component is checked before its children, so a matching button is returned
	 * without looking inside it.
	 */
	static javax.swing.AbstractButton tip(java.awt.Component c, String tip) {
		if (c instanceof javax.swing.AbstractButton && tip.equals(((javax.swing.AbstractButton) c).getToolTipText())) {
			return (javax.swing.AbstractButton) c;
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component x : ((java.awt.Container) c).getComponents()) {
				javax.swing.AbstractButton b = tip(x, tip);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Adds every XTable under c, c included, in depth-first order.
	 */
	static void collect(java.awt.Component c, List<XTable> l) {
		if (c instanceof XTable) {
			l.add((XTable) c);
		}
		if (c instanceof java.awt.Container) {
			for (java.awt.Component x : ((java.awt.Container) c).getComponents()) {
				collect(x, l);
			}
		}
	}

	@Test
	public void authenticationServicesAreMatchedByName() {
		AuthenticationServiceTableModel m = new AuthenticationServiceTableModel();
		AuthenticationServiceData a = new AuthenticationServiceData();
		a.setName("ldap");
		a.setDescription("first");
		a.setAssetName("@{web1}id-1");
		m.addAuthenticationService(a);
		AuthenticationServiceData b = new AuthenticationServiceData();
		b.setName("ldap");
		b.setDescription("second");
		// A service with the same name replaces the row: the count stays 1 and column 1 shows b's
		// "second".
		m.addAuthenticationService(b);
		assertEquals("the same name replaces the row", 1, m.getRowCount());
		assertEquals("second", m.getValueAt(0, 1));
		// Writing a back into row 0 brings its asset back, so column 2 shows web1 again.
		m.setAuthenticationService(a, 0);
		assertEquals("web1", m.getValueAt(0, 2));
		AuthenticationServiceData byName = new AuthenticationServiceData();
		byName.setName("ldap");
		// byName carries only the name, yet it removes the ldap row.
		m.removeAuthenticationService(byName);
		assertEquals(0, m.getRowCount());
		// An index outside the rows gives null.
		assertNull(m.getAuthenticationService(-1));
	}

	/**
	 * A table sorted by name shows the services that a pool thread adds and removes, as the
	 * dialog's loading and the server's changes do.
	 */
	@Test
	public void authenticationServiceChangesReachTheTable() throws Exception {
		// The model is changed from the test thread, not the event thread, as the class comment
		// says a pool thread does.
		final AuthenticationServiceTableModel m = new AuthenticationServiceTableModel();
		final XTable t = onEdt(new Callable<XTable>() {
			public XTable call() {
				XTable x = new XTable(m);
				// One toggle sorts ascending on column 0, so "ad" must come before "ldap" even
				// though it was added second.
				x.getRowSorter().toggleSortOrder(0);
				return x;
			}
		});
		AuthenticationServiceData ldap = new AuthenticationServiceData();
		ldap.setName("ldap");
		m.addAuthenticationService(ldap);
		AuthenticationServiceData ad = new AuthenticationServiceData();
		ad.setName("ad");
		m.addAuthenticationService(ad);
		waitFor("both services listed by name", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// getValueAt on the table uses view order, so "ad" in row 0 shows that the
						// sort applied to rows added off the event thread.
						return t.getRowCount() == 2 && "ad".equals(t.getValueAt(0, 0));
					}
				});
			}
		});
		m.removeAuthenticationService(ad);
		waitFor("ad no longer listed", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return t.getRowCount() == 1 && "ldap".equals(t.getValueAt(0, 0));
					}
				});
			}
		});
	}

	@Test
	public void authenticationServiceAddedThroughATypedAsset() throws Exception {
		final AuthenticationServiceData[] result = new AuthenticationServiceData[1];
		// create only returns once the dialog has ended, so it runs later on the event thread and
		// hands its result back through the array.
		later(new Runnable() {
			public void run() {
				result[0] = EditAuthServiceDialog.create(Sitpm.getFrame(), domain, null);
			}
		});
		final EditAuthServiceDialog d = window(EditAuthServiceDialog.class);
		final XAssetNameControl2 asset = find(d, XAssetNameControl2.class, null);
		// the asset picker opens from the field
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// Opening and reading the popup state in one event-thread task sees the popup
				// right after openPicker.
				asset.openPicker();
				return asset.isPopupVisible();
			}
		}));
		onEdt(new Runnable() {
			public void run() {
				asset.closePopup();
			}
		});
		setText(find(d, JTextField.class, null), "ldap");
		// The asset is typed by name instead of picked from the popup.
		setText(asset, "XonaServer");
		waitFor("OK enabled", WAIT, enabled(d, "OK"));
		click(button(d, "OK"));
		waitFor("create() to return", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		// Checked with contains, since the stored asset name may hold more than the typed text, as
		// "@{web1}id-1" does.
		assertTrue(result[0].getAssetName().contains("XonaServer"));
	}

	@Test
	public void principalIdentityNeedsMatchingPasswords() throws Exception {
		final AuthenticationServiceData s = new AuthenticationServiceData();
		s.setName("H-XonaServer");
		// An owner dialog that is never shown, needed only as the parent that create asks for.
		final javax.swing.JDialog owner = onEdt(new Callable<javax.swing.JDialog>() {
			public javax.swing.JDialog call() {
				return new javax.swing.JDialog(Sitpm.getFrame());
			}
		});
		final PrincipalIdentityMember[] result = new PrincipalIdentityMember[1];
		// A separate flag marks the return, because a null result alone could not tell an
		// unfinished call from a null answer.
		final boolean[] returned = new boolean[1];
		later(new Runnable() {
			public void run() {
				result[0] = ConfigurePrincipalIdentityDialog.create(owner, domain, Collections.singletonList(s), "Add Principal Identity");
				returned[0] = true;
			}
		});
		ConfigurePrincipalIdentityDialog d = window(ConfigurePrincipalIdentityDialog.class);
		setText(find(d, JTextField.class, "login"), "deploy");
		setText(find(d, JPasswordField.class, "password"), "secret");
		setText(find(d, JPasswordField.class, "confirmPassword"), "other");
		// Mismatched passwords give this reason, and OK stays disabled.
		assertEquals("The passwords do not match", onEdt(new CallInvalid(d)));
		assertFalse(button(d, "OK").isEnabled());
		setText(find(d, JPasswordField.class, "confirmPassword"), "secret");
		assertNull(onEdt(new CallInvalid(d)));
		click(button(d, "OK"));
		waitFor("create() to return", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return returned[0];
			}
		});
		// The login and the one service offered make up the principal name, and the typed password
		// comes back as the password change.
		assertEquals(new PrincipalName("deploy", "H-XonaServer", false), result[0].principalName);
		assertEquals("secret", result[0].passwordChange);
	}

	/**
	 * Reads the dialog's validation reason; passed to onEdt so that the read happens on the event
	 * thread.
	 */
	static class CallInvalid implements Callable<String> {
		final ConfigurePrincipalIdentityDialog d;

		CallInvalid(ConfigurePrincipalIdentityDialog d) {
			this.d = d;
		}

		public String call() {
			return d.getInvalidWhy();
		}
	}

	@Test
	public void roleMemberAlreadyInTheRoleIsRefused() throws Exception {
		final List<PrincipalName> members = new ArrayList<PrincipalName>();
		// Administrator is already a member under the domain's security provider.
		members.add(new PrincipalName("Administrator", domain.getDomainSecurityProviderName(), false));
		final javax.swing.JDialog owner = onEdt(new Callable<javax.swing.JDialog>() {
			public javax.swing.JDialog call() {
				return new javax.swing.JDialog(Sitpm.getFrame());
			}
		});
		final PrincipalName[] result = new PrincipalName[1];
		final boolean[] returned = new boolean[1];
		later(new Runnable() {
			public void run() {
				result[0] = NewEditRoleMemberDialog.create(domain, owner, new ArrayList<AuthenticationServiceData>(), members);
				returned[0] = true;
			}
		});
		final NewEditRoleMemberDialog d = window(NewEditRoleMemberDialog.class);
		final JComboBox name = find(d, JComboBox.class, "memberName");
		onEdt(new Runnable() {
			public void run() {
				// Sets the editor's text and then runs the dialog's checks by hand.
				name.getEditor().setItem("Administrator");
				d.updateButtons();
			}
		});
		assertEquals("This member is already in the role", onEdt(new Callable<String>() {
			public String call() {
				return d.getInvalidWhy();
			}
		}));
		onEdt(new Runnable() {
			public void run() {
				name.getEditor().setItem("operator");
				d.updateButtons();
			}
		});
		// "operator" is not yet in the role, so OK accepts it.
		click(button(d, "OK"));
		waitFor("create() to return", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return returned[0];
			}
		});
		// The typed name comes back as a PrincipalName whose text form the assertion fixes.
		assertEquals("operator@sit-demo/u", result[0].toString());
	}

	@Test
	public void auditLogShowsWhatTheServerRecorded() throws Exception {
		// a change the server records: a domain property stored
		Properties p = (Properties) audit("getDomainProperties");
		// Stores the properties back without verboseLogging and resets the agent security
		// settings, so the server has recent changes to record.
		p.remove("verboseLogging");
		audit("setDomainProperties", p);
		dir.executeWait(DirName.createFromString("/asset:"), "setAgentSecurityConfig", new Object[] { new AgentSecurityConfig() }, 10000);
		action(domain, "audit-log");
		// The tab is found by the editor identity built from the domain's provider name, retried
		// until it exists.
		final AuditLogView v = waitFor("the audit log tab", WAIT, new Callable<AuditLogView>() {
			public AuditLogView call() {
				return (AuditLogView) Sitpm.getAndMakeVisible(new EditorIdentity("domain-" + domain.getDomainSecurityProviderName(), "audit-log"));
			}
		});
		waitFor("audit entries", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return find(v, XTable.class, null).getModel().getRowCount() > 0;
					}
				});
			}
		});
	}

	/** The audit entries handed out are the model's entries of that moment: a later entry leaves them as they were. */
	@Test
	public void auditEntriesTakenStayAsTheyWere() throws Exception {
		final AuditModel am = domain.getDataModel().getAuditModel();
		// Adding a role is a change that must yield at least one important entry.
		dir.executeWait(DirName.createFromString("/role:"), "addRole",
				new Object[] { new RoleData("AuditCopy", "", new ArrayList<PrincipalName>()) }, 10000);
		waitFor("audit entries", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return am.getImportant().size() > 0;
			}
		});
		// The list is kept, a second change is made, and its size must stay at n while the model's
		// own count grows.
		List<AuditLogEntry> taken = am.getImportant();
		final int n = taken.size();
		dir.executeWait(DirName.createFromString("/role:name=\"AuditCopy\""), "remove", null, 10000);
		waitFor("the new entry", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return am.getImportant().size() > n;
			}
		});
		assertEquals(n, taken.size());
	}

	/** A run's entry holding just its workflow, workflow id and run id: its run link opens the run's log. */
	@Test
	public void auditRunLinkOpensTheLogFromThreeValues() throws Exception {
		// An entry whose values hold only the workflow name, the workflow id and the run id.
		final AuditLogEntry e = new AuditLogEntry("a-3v", 1, new Date(), null, "run-3v", "nightly", null, "WorkflowInstance",
				LiveConsole.USER, new String[] { "workflow", "workflowId", "workflowInstanceId" },
				new String[] { "nightly", "wf-3v", "run-3v" }, "Run of nightly", null, null, null);
		final AuditLogDetail d = onEdt(new Callable<AuditLogDetail>() {
			public AuditLogDetail call() {
				return AuditLogDetail.edit(domain, e);
			}
		});
		onEdt(new Runnable() {
			public void run() {
				for (JLabel l : labels(d)) {
					// The run link is the label whose text is the run id.
					if ("run-3v".equals(l.getText())) {
						// A click event is built and handed straight to each listener on the event
						// thread, instead of being posted to the event queue.
						MouseEvent click = new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
						for (MouseListener m : l.getMouseListeners()) {
							m.mouseClicked(click);
						}
					}
				}
			}
		});
		// Polls until a workflow-instance editor for run-3v exists.
		waitFor("the run's log", WAIT, new Callable<Object>() {
			public Object call() {
				return Sitpm.getAndMakeVisible(new EditorIdentity("workflow-instance", "run-3v"));
			}
		});
	}

	/**
	 * Collects every JLabel under c, c included, depth first; each call builds its own list and
	 * adds it to the caller's.
	 */
	static List<JLabel> labels(Component c) {
		List<JLabel> l = new ArrayList<JLabel>();
		if (c instanceof JLabel) {
			l.add((JLabel) c);
		}
		if (c instanceof Container) {
			for (Component x : ((Container) c).getComponents()) {
				l.addAll(labels(x));
			}
		}
		return l;
	}

	@Test
	public void serverInfoOpensInATab() throws Exception {
		action(domain, "server-info");
		waitFor("the server info tab", WAIT, new Callable<Object>() {
			public Object call() {
				return Sitpm.getAndMakeVisible(new EditorIdentity("domain-" + domain.getDomainSecurityProviderName(), "server-info"));
			}
		});
	}

	@Test
	public void licenseIsHandedToTheServerWhichKeepsItsChecks() throws Exception {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("type", "evaluation");
		data.put("expires", "2026:12:31");
		data.put("key", "not-shown");
		// Runs later on the event thread, so the test thread stays free to find and drive the
		// dialog.
		later(new Runnable() {
			public void run() {
				LicenseDialog.go(Sitpm.getFrame(), data, domain);
			}
		});
		final LicenseDialog d = window(LicenseDialog.class);
		// The licence type is shown as "evaluation license".
		assertTrue(LiveConsole.labels(d).contains("evaluation license"));
		assertFalse("the licence key is never shown", LiveConsole.labels(d).contains("not-shown"));
		// Install License stays disabled until licence text is entered.
		assertFalse("nothing to install yet", button(d, "Install License").isEnabled());
		setText(find(d, javax.swing.JTextArea.class, "license"), "customer-id=1\nkey=whatever");
		click(button(d, "Install License"));
		// the server answers; whatever it does with the text, the domain still has no licence
		gone(LicenseDialog.class);
		@SuppressWarnings("unchecked")
		Map<String, String> info = (Map<String, String>) audit("getLicenseInfo");
		// Whatever the server does with the pasted text, it keeps no licence type or key.
		assertNull(info.get("type"));
		assertNull(info.get("key"));
	}
}
