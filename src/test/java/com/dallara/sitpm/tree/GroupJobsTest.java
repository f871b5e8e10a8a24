/*
 * Works through group management in a live console started once for the class. Each test runs a
 * node action, fills in the resulting dialog by component name, and then reads the group back from
 * the server's /group: object to check what was stored. Tests run in name order because the asset
 * group made in the first test is found, edited, renamed and finally deleted by later ones, so its
 * name changes from "web servers" to "web tier" along the way. Two tests move the real mouse with
 * java.awt.Robot over rows of the console's tree. Dialogs still open are closed after each test.
 */
package com.dallara.sitpm.tree;

import static com.dallara.sitpm.LiveConsole.WAIT;
import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.setText;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.RenameDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.DirName;
import com.dallara.situate.asset.groups.AssetGroupConfig;
import com.dallara.situate.grouping.Group;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Asset groups and endpoint groups from the console's start against the stand-ins:
 * created, configured, renamed, secured and deleted through the group nodes' actions. The asset
 * group made first is used by the later tests, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupJobsTest {

	static Node domain;
	/**
	 * Looked up once at start and shared by every test; each test then finds its own group again
	 * by name.
	 */
	static Node assets;
	static Node endpoints;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		assets = child(domain, "Assets");
		endpoints = child(domain, "Endpoints");
	}

	@After
	public void closeDialogs() throws Exception {
		LiveConsole.closeDialogs();
	}

	static Group serverGroup(String cls, String id) throws Exception {
		// Fetches the group of the given class and id directly from the server, waiting up to ten
		// seconds, so the checks see the stored state rather than the tree's copy.
		return (Group) domain.getDirectory().executeWait(DirName.createFromString("/group:"), "getGroup", new Object[] { cls, id }, 10000);
	}

	@Test
	public void a_createAnAssetGroup() throws Exception {
		action(assets, "create-group");
		AssetGroupConfigDialog d = window(AssetGroupConfigDialog.class);
		// OK stays disabled until the name field has text.
		assertFalse("a group needs a name", button(d, "OK").isEnabled());
		setText(find(d, JTextField.class, "groupName"), "web servers");
		setText(find(d, JTextField.class, "description"), "the web tier");
		click(button(d, "OK"));
		gone(AssetGroupConfigDialog.class);
		final GroupNode g = (GroupNode) child(assets, "web servers");
		// The stored group is read by the id of the new tree node; a new group comes back with
		// manual admission.
		AssetGroupConfig c = (AssetGroupConfig) serverGroup("asset", g.getGroup().getId()).getConfig();
		assertEquals("the web tier", c.getDescription());
		assertEquals(AssetGroupConfig.ADMISSION_TYPE_MANUAL, c.getAdmissionType());
		// the login's identity is one the server's agent signs in
		waitFor("Import Crontab offered", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polled because the action's enabled state can change after the group's node
				// appears.
				return LiveConsole.enabled(g, "cronimport");
			}
		});
	}

	@Test
	public void b_aGroupNameUsedNextToItIsRefused() throws Exception {
		// Looking the first test's group up again confirms it exists before the same name is
		// tried.
		child(assets, "web servers");
		action(assets, "create-group");
		final AssetGroupConfigDialog d = window(AssetGroupConfigDialog.class);
		setText(find(d, JTextField.class, "groupName"), "Web Servers");
		// The name differs only in case and is still refused, and the message shows the existing
		// name in its stored form.
		assertEquals("A group named web servers already exists here", onEdt(new Callable<String>() {
			public String call() {
				return d.getInvalidWhy();
			}
		}));
		assertFalse(button(d, "OK").isEnabled());
		click(button(d, "Cancel"));
		gone(AssetGroupConfigDialog.class);
	}

	@Test
	public void c_configureAnAssetGroup() throws Exception {
		final GroupNode g = (GroupNode) child(assets, "web servers");
		action(g, "edit-group-config");
		AssetGroupConfigDialog d = window(AssetGroupConfigDialog.class);
		assertEquals("the web tier", find(d, JTextField.class, "description").getText());
		// OK stays disabled while the form still matches the stored configuration.
		assertFalse("nothing changed yet", button(d, "OK").isEnabled());
		setText(find(d, JTextField.class, "description"), "front end web tier");
		click(button(d, "OK"));
		gone(AssetGroupConfigDialog.class);
		// Polled, because the change reaches the server after the dialog has closed.
		waitFor("the configuration stored", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "front end web tier".equals(((AssetGroupConfig) serverGroup("asset", g.getGroup().getId()).getConfig()).getDescription());
			}
		});
	}

	@Test
	public void d_renameAnAssetGroup() throws Exception {
		final GroupNode g = (GroupNode) child(assets, "web servers");
		action(g, "rename-group");
		RenameDialog d = window(RenameDialog.class);
		assertFalse("the name is unchanged", button(d, "OK").isEnabled());
		setText(find(d, JTextField.class, "name"), "web tier");
		click(button(d, "OK"));
		gone(RenameDialog.class);
		child(assets, "web tier");
		// The new name is checked on the server as well as in the tree.
		assertEquals("web tier", serverGroup("asset", g.getGroup().getId()).getName());
	}

	@Test
	public void e_securityOfAGroupCancelledChangesNothing() throws Exception {
		final GroupNode g = (GroupNode) child(assets, "web tier");
		// The encoded ACL is kept so it can be compared after Cancel.
		final String before = g.getGroup().getAcl().encodedAcl;
		// The sentinel string lets the test tell a null return from a call that hasn't returned
		// yet; edit is started with later so the test thread stays free to press the dialog's
		// buttons.
		final String[] result = { "not returned" };
		LiveConsole.later(new Runnable() {
			public void run() {
				result[0] = GenericAclEditorDialog.edit(Sitpm.getFrame(), g, "Edit Security", "Ok", g.getGroup().getAcl(),
						new String[] { "Create", "Delete", "Update" });
			}
		});
		GenericAclEditorDialog d = window(GenericAclEditorDialog.class);
		assertFalse("nothing changed yet", button(d, "Ok").isEnabled());
		click(button(d, "Cancel"));
		waitFor("edit() to return", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !"not returned".equals(result[0]);
			}
		});
		assertNull(result[0]);
		// Cancel left the server's ACL as it was before.
		assertEquals(before, serverGroup("asset", g.getGroup().getId()).getAcl().encodedAcl);
	}

	@Test
	public void e2_anAssetDraggedOntoTheGroupJoinsIt() throws Exception {
		final GroupNode g = (GroupNode) child(assets, "web tier");
		final Node server = LiveConsole.open(child(assets, "All"), "XonaServer");
		final JTree tree = Sitpm.getLTree();
		// the group's row is the selected one, not the asset's that is dragged
		final Point[] at = onEdt(new Callable<Point[]>() {
			public Point[] call() {
				// Both row centres are computed after selecting and scrolling, so the screen
				// points match where the rows are now drawn.
				tree.setSelectionPath(g.getTreePath());
				tree.scrollPathToVisible(server.getTreePath());
				return new Point[] { centre(tree, server), centre(tree, g) };
			}
		});
		Robot r = new Robot();
		r.mouseMove(at[0].x, at[0].y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++) {
			// Ten steps of 50 ms each move a tenth of the way at a time, producing drag movement
			// between the press and the release; at i = 10 the point is exactly the group's
			// centre.
			r.mouseMove(at[0].x + (at[1].x - at[0].x) * i / 10, at[0].y + (at[1].y - at[0].y) * i / 10);
			r.delay(50);
		}
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		final String id = ((AssetNode) server).getAssetData().getId();
		waitFor("the asset in the group", WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Membership is checked on the server by the asset's id.
				return serverGroup("asset", g.getGroup().getId()).getMembers().contains(id);
			}
		});
	}

	@Test
	public void e3_aGroupMadeWhileAllIsClosedListsItsMemberOnce() throws Exception {
		final Node all = child(assets, "All");
		final JTree tree = Sitpm.getLTree();
		final Point at = onEdt(new Callable<Point>() {
			public Point call() {
				// Expanded first, so that the double click below has an open row to close.
				tree.expandPath(all.getTreePath());
				return centre(tree, all);
			}
		});
		// a double-click opens All's view and closes its row
		Robot r = new Robot();
		// Two press-and-release pairs with no pause between them make a double click.
		r.mouseMove(at.x, at.y);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor("All closed", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return tree.isCollapsed(all.getTreePath());
			}
		});
		// The group is created and its member added directly on the server while All is collapsed,
		// so the tree learns of both only through updates.
		Group g = (Group) LiveConsole.execute("/group:", "createGroup", "asset", "", "db tier");
		final Node db = child(assets, "db tier");
		LiveConsole.execute("/group:", "addGroupMembers", g.getId(), new String[] { ((AssetNode) child(all, "XonaServer")).getAssetData().getId() });
		// child waits for the member to appear; the two-second sleep then gives any second update
		// time to arrive before checking that exactly one child exists.
		child(db, "XonaServer");
		Thread.sleep(2000);
		assertEquals(1, db.getChildCount());
	}

	/** The centre of the node's row on the screen. */
	static Point centre(JTree tree, Node n) {
		// getPathBounds works in tree coordinates and returns null for a row that isn't viewable,
		// which is why the callers expand or scroll first.
		java.awt.Rectangle b = tree.getPathBounds(n.getTreePath());
		Point p = new Point(b.x + b.width / 2, b.y + b.height / 2);
		// Converted to screen coordinates, because Robot moves the real pointer.
		javax.swing.SwingUtilities.convertPointToScreen(p, tree);
		return p;
	}

	@Test
	public void f_deleteAnAssetGroup() throws Exception {
		GroupNode g = (GroupNode) child(assets, "web tier");
		// Delete is offered on the group before it is used.
		assertTrue(LiveConsole.enabled(g, "delete-group"));
		action(g, "delete-group");
		AreYouSureDialog sure = window(AreYouSureDialog.class);
		click(button(sure, "Yes"));
		waitFor("the group gone", WAIT, new Callable<Boolean>() {
			public Boolean call() {
				// A null from getChildByName means the tree has removed the node.
				return assets.getChildByName("web tier") == null;
			}
		});
	}

	@Test
	public void g_createAnEndpointGroup() throws Exception {
		action(endpoints, "create-group");
		EndpointGroupConfigDialog d = window(EndpointGroupConfigDialog.class);
		setText(find(d, JTextField.class, "groupName"), "mail");
		setText(find(d, JTextField.class, "description"), "mail servers");
		click(button(d, "OK"));
		gone(EndpointGroupConfigDialog.class);
		// Finding the child confirms that the endpoint group shows in the tree.
		child(endpoints, "mail");
	}
}
