/*
 * Drives the console's workflow features end to end on a running console reached through
 * LiveConsole. Tests submit definitions and call server operations with execute, then poll the
 * console's workflow model or its Swing components with waitFor until the expected state shows.
 * Swing work runs on the event thread through onEdt, and private fields of views, tables and
 * panels are read by reflection through field. A dialog that blocks is answered by a thread from
 * WorkflowOpsFakes.whenShown that is created before the action opening the dialog and joined
 * afterwards. Every test works in the shared Master queue, and each uses workflow names of its
 * own.
 */
package com.dallara.sitpm.workflow;

import static com.dallara.sitpm.LiveConsole.execute;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.AreYouDangerouslySureDialog;
import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.PermissionDeniedDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.WorkflowOpsFakes;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupConfigDialog;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.sitpm.workflow.search.FindInWorkflowDialog;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.cron.CrontabImporter;
import com.dallara.sitpm.graph.UserPromptDialog;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.sitpm.transferable.WorkflowArrayTransferable;
import com.dallara.situate.UserPrompt2;
import com.dallara.wf.TriggerType;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.SituateFactory;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.ActionTriggerConfig;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.model.Group;
import com.dallara.wf.var.VarEngineImpl;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The console's workflow operations from the console's
 * start against the stand-ins: the domain-manager module and the workflow engine, logged in as
 * the install template's administrator. Each test drives the console's own classes (the queue's
 * node actions, WorkflowView's actions, the dialogs) and checks the result on the server.
 */
public class WorkflowOperationsTest {

	/** A job that does not reach its result in time fails instead of hanging the run. */
	@Rule
	public Timeout timeout = new Timeout(90, TimeUnit.SECONDS);

	/**
	 * The Master queue node shared by all tests; start assigns it before any test runs.
	 */
	static WorkflowQueueNode master;

	@BeforeClass
	public static void start() throws Exception {
		// start waits until getGroup is non-null, so later tests begin with the queue's top group
		// loaded.
		master = LiveConsole.queue("Master");
		waitFor("the queue's top group", new Callable<Boolean>() {
			public Boolean call() {
				return master.getGroup() != null;
			}
		});
	}

	// ----------------------------------------------------------------------------------------
	// helpers

	/** A workflow of the Master queue: a manual trigger "Start" feeding a command task. */
	static Workflow manualWorkflow(String name) throws Exception {
		// A fresh GUID on every call keeps two definitions of the same name apart on the server.
		// declinedReplaceOnDropReleasesTheLock relies on this when it submits a second drag_twin.
		Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), name);
		wf.setQueueName("Master");
		// Group "1" is the queue's top group. The group dns built below address it as id="1", and
		// groups created here take it as their parent.
		wf.setGroup("1");
		wf.setWorkflowDocumentVersion(Workflow.CURRENT_DOCUMENT_VERSION);
		wf.setEditorType("x-workflow");
		ManualTriggerConfig tc = new ManualTriggerConfig();
		tc.setTriggerVarMap(new TriggerVarMap());
		// The manual trigger is named "Start". exec, ExecuteAction and the added edges all refer
		// to it by that name.
		wf.addTrigger(new Workflow.TriggerRef("Start", Workflow.TriggerRef.MANUAL_TRIGGER, tc));
		RemoteExecConfig rc = new RemoteExecConfig();
		rc.setCommand("echo hello");
		rc.setUser("ops");
		List<String> hosts = new ArrayList<String>();
		hosts.add("XonaServer");
		rc.setHostList(hosts);
		// Later steps address the task by the name "Echo": restart and getRestartVariables name
		// it, and systemdStatusPanel renames both the task and the edge's target together.
		wf.addTask(new Workflow.TaskRef("Echo", "com.dallara.wf.task.RemoteExec", rc));
		wf.addEdge(new Workflow.EdgeRef("edge-1", "com.dallara.wf.edge.BasicEdge", "Start", "Echo", null));
		// The default ACL is built for the console's login principal, so the console's own user
		// may act on the definition.
		wf.setAcl(WorkflowHelper.createDefaultAcl(LiveConsole.directory().getLoginPrincipal(),
				LiveConsole.directory()));
		return wf;
	}

	/** Submits the workflow (approved or not) and waits until the console's model has it. */
	static WorkflowEntry submit(Workflow wf, boolean approve) throws Exception {
		// Submitted with approve true, the definition appears in state 1; otherwise it appears in
		// state 0. entry waits for whichever of the two applies.
		execute("/workflow:", "submit", wf, approve);
		return entry(wf.getName(), approve ? 1 : 0);
	}

	static WorkflowEntry find(String name, int state) {
		// Iterates a copy of the model's list rather than the list itself. Run instances are
		// skipped, so only a definition matches, and when several match, the first in list order
		// is returned.
		for (WorkflowEntry e : new ArrayList<WorkflowEntry>(master.getDataModel().getWorkflowModel().getList())) {
			if (name.equals(e.getName()) && e.getState() == state && !e.isInstance()) {
				return e;
			}
		}
		return null;
	}

	/** Waits until the console's workflow model holds the definition. */
	static WorkflowEntry entry(final String name, final int state) throws Exception {
		// waitFor polls the callable under the given description; find's null keeps it waiting,
		// and the entry it finally yields is returned.
		return waitFor(name + " in state " + state, new Callable<WorkflowEntry>() {
			public WorkflowEntry call() {
				return find(name, state);
			}
		});
	}

	/**
	 * Waits until no definition of that name remains in that state; instances of it are not
	 * considered.
	 */
	static void gone(final String name, final int state) throws Exception {
		waitFor(name + " gone", new Callable<Boolean>() {
			public Boolean call() {
				return find(name, state) == null;
			}
		});
	}

	static Object field(Object o, String name) throws Exception {
		// Walks up from the runtime class so that a field declared in any superclass is found as
		// well. setAccessible lets private fields be read. NoSuchFieldException is thrown only
		// when no class in the chain declares the name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs a node action of the node as the tree's popup does. */
	static void nodeAction(final Node n, final String action) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// findDelegate looks up the handler registered on the node for the action name.
				// The handler is invoked on the event thread with the node's directory model and
				// no event.
				NodeAction.findDelegate(n, action).actionPerformed(n, n.getDirectoryModel(), null);
				return null;
			}
		});
	}

	/** The queue's or group's workflow view, opened with its click-open-workflows action. */
	static WorkflowView view(final Node n) throws Exception {
		nodeAction(n, "click-open-workflows");
		// The action does not hand back the view, so it is polled for as the node's editor until
		// that editor is a WorkflowView.
		return waitFor("workflow view", new Callable<WorkflowView>() {
			public WorkflowView call() {
				return n.getEditor() instanceof WorkflowView ? (WorkflowView) n.getEditor() : null;
			}
		});
	}

	/** The view's row of the workflow, or -1. */
	static int row(final WorkflowView v, final String name, final int state) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() throws Exception {
				JTable t = (JTable) field(v, "xTable1");
				for (int i = 0; i < t.getRowCount(); i++) {
					// Each view row is converted to a model index because the table may be sorted
					// or filtered. Asking the model for column -1 yields the row's whole entry
					// here, not a cell value.
					WorkflowEntryInterface e = (WorkflowEntryInterface) t.getModel()
							.getValueAt(t.convertRowIndexToModel(i), -1);
					if (e != null && name.equals(e.getName()) && e.getState() == state && !e.isInstance()) {
						return i;
					}
				}
				return -1;
			}
		});
	}

	static void waitForRow(final WorkflowView v, final String name, final int state, final boolean shown)
			throws Exception {
		waitFor(name + (shown ? " shown" : " hidden"), new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// True when the row's presence equals shown, so the same poll serves for waiting
				// for a row to appear and for it to disappear.
				return (row(v, name, state) >= 0) == shown;
			}
		});
	}

	/** Selects the workflow's row in the view. */
	static void select(final WorkflowView v, String name, int state) throws Exception {
		waitForRow(v, name, state, true);
		// select waits for the row first, so the index handed to setSelectionInterval is not -1
		// when it is read.
		final int r = row(v, name, state);
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((JTable) field(v, "xTable1")).getSelectionModel().setSelectionInterval(r, r);
				return null;
			}
		});
	}

	/** Runs one of the view's actions (a field of WorkflowView) on the selection. */
	static void act(final WorkflowView v, final String action) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((AbstractAction) field(v, action)).actionPerformed(null);
				return null;
			}
		});
	}

	/** Answers the next confirmation by pressing the named button. */
	static Thread answer(final String button) {
		// whenShown returns a running thread that waits for the next AreYouSureDialog and clicks
		// the button with that label. Callers create it before triggering the dialog and join it
		// afterwards.
		return WorkflowOpsFakes.whenShown(AreYouSureDialog.class, new WorkflowOpsFakes.WindowAction<AreYouSureDialog>() {
			public void run(AreYouSureDialog d) {
				WorkflowOpsFakes.button(d, button).doClick();
			}
		}, null);
	}

	static Attributes attributes(String dn) throws Exception {
		// Reads the attributes for a dn string directly from the directory, not from the console's
		// model.
		return LiveConsole.directory().getAttributes(DirName.createFromString(dn));
	}

	// ----------------------------------------------------------------------------------------
	// browse a queue's workflows with the filters

	@Test
	public void browseQueueWithStateFilters() throws Exception {
		submit(manualWorkflow("queue_submitted"), false);
		submit(manualWorkflow("queue_approved"), true);
		final WorkflowView v = view(master);
		waitForRow(v, "queue_submitted", 0, true);
		waitForRow(v, "queue_approved", 1, true);

		// untick Submitted: the submitted one goes, the approved one stays
		final JCheckBox submitted = (JCheckBox) field(v, "jCheckBox1");
		onEdt(new Callable<Object>() {
			public Object call() {
				submitted.doClick();
				return null;
			}
		});
		waitForRow(v, "queue_submitted", 0, false);
		assertTrue(row(v, "queue_approved", 1) >= 0);
		// The filter is stored as a preference keyed by queue name and group id; while it is
		// unticked its value is "unselected".
		assertEquals("unselected", Sitpm.getPreference("wfqueue-Master-group-1-submitted"));

		// Clicking again reticks the filter, so the submitted row returns and later tests start
		// with the filter in its former state.
		onEdt(new Callable<Object>() {
			public Object call() {
				submitted.doClick();
				return null;
			}
		});
		waitForRow(v, "queue_submitted", 0, true);
	}

	// the notice the view shows when a workflow can't be edited, answered with Enter

	@Test
	public void permissionDeniedNoticeClosesWithEnter() throws Exception {
		final AtomicBoolean ok = new AtomicBoolean();
		// ask returns only when the dialog closes, so it runs through LiveConsole.later, and its
		// result is stored for the poll below instead of blocking the test thread.
		LiveConsole.later(new Runnable() {
			public void run() {
				ok.set(PermissionDeniedDialog.ask(Sitpm.getFrame(), "<html>Write Permission Denied. Continuing in read only mode.</html>", "Ok"));
			}
		});
		final PermissionDeniedDialog d = LiveConsole.window(PermissionDeniedDialog.class);
		onEdt(new Runnable() {
			public void run() {
				// Enter is sent to the root pane as a KEY_PRESSED event. The poll then shows that
				// ask returned true, the answer of the OK button.
				d.getRootPane().dispatchEvent(new KeyEvent(d.getRootPane(), KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		waitFor("OK pressed", new Callable<Boolean>() {
			public Boolean call() {
				return ok.get();
			}
		});
	}

	// duplicate a workflow on the server

	@Test
	public void duplicateWorkflow() throws Exception {
		WorkflowEntry e = submit(manualWorkflow("duplicate_original"), true);
		final WorkflowView v = view(master);
		select(v, "duplicate_original", 1);
		// chosen in the row's popup
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				JTable t = (JTable) field(v, "xTable1");
				java.awt.Rectangle r = t.getCellRect(t.getSelectedRow(), 0, true);
				// A right-button press at a point inside the selected row's first cell opens the
				// row's popup. The first element of the menu's selected path is that popup, which
				// is searched for the Duplicate item.
				v.popup(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
				javax.swing.MenuSelectionManager msm = javax.swing.MenuSelectionManager.defaultManager();
				AbstractButton item = LiveConsole.button((Component) msm.getSelectedPath()[0], "Duplicate");
				// The menu selection is cleared before the click so the popup is closed.
				// doClick(0) fires the item with no press delay.
				msm.clearSelectedPath();
				item.doClick(0);
				return null;
			}
		});
		waitFor("a copy of duplicate_original", new Callable<Boolean>() {
			public Boolean call() {
				for (WorkflowEntry x : master.getDataModel().getWorkflowModel().getList()) {
					// Only the copy's name is checked, and only in that it contains the original
					// name without being equal to it.
					if (!x.isInstance() && x.getName().contains("duplicate_original") && !x.getName().equals("duplicate_original")) {
						return true;
					}
				}
				return false;
			}
		});
		// The original stays approved next to its copy.
		assertNotNull(find("duplicate_original", 1));
		assertNotNull(e);
	}

	// delete a workflow, with its dependency check

	@Test
	public void deleteWorkflowAfterDependencyCheck() throws Exception {
		submit(manualWorkflow("delete_target"), true);
		WorkflowView v = view(master);
		select(v, "delete_target", 1);
		// The answering thread exists before deleteAction, so the confirmation is pressed as soon
		// as it shows.
		Thread t = answer("Delete");
		act(v, "deleteAction");
		t.join(10000);
		gone("delete_target", 1);
	}

	@Test
	public void deleteWorkflowUsedByAnotherAsksFirst() throws Exception {
		submit(manualWorkflow("delete_used"), true);
		Workflow caller = manualWorkflow("delete_caller");
		// The caller's WorkflowExecTask names delete_used. That makes delete_used something
		// another definition depends on, which is what brings up the dependency check.
		com.dallara.wf.config.WorkflowExecTaskConfig wc = new com.dallara.wf.config.WorkflowExecTaskConfig();
		wc.setWorkflowName("delete_used");
		caller.addTask(new Workflow.TaskRef("Call", "com.dallara.wf.task.WorkflowExecTask", wc));
		submit(caller, true);

		WorkflowView v = view(master);
		select(v, "delete_used", 1);
		Thread t = answer("Delete");
		// A second thread waits for the dependency check and cancels it.
		Thread d = WorkflowOpsFakes.whenShown(com.dallara.sitpm.DependencyCheckDialog.class,
				new WorkflowOpsFakes.WindowAction<com.dallara.sitpm.DependencyCheckDialog>() {
					public void run(com.dallara.sitpm.DependencyCheckDialog x) {
						WorkflowOpsFakes.button(x, "Cancel").doClick();
					}
				}, null);
		act(v, "deleteAction");
		t.join(10000);
		d.join(15000);
		assertFalse("the dependency check was not shown", d.isAlive());
		// cancelled: the approved workflow stays
		Thread.sleep(500);
		assertNotNull(find("delete_used", 1));
	}

	// find text in workflows

	@Test
	public void findTextInWorkflows() throws Exception {
		submit(manualWorkflow("find_needle"), true);
		// two groups of one name both list their matching workflows in the results
		for (int i = 0; i < 2; i++) {
			// Two create calls with the same name and parent make two sibling groups named
			// FindTwin, which the server tells apart by their ids.
			execute("/workflowGroup:id=\"1\",queue=\"Master\"", "create", "FindTwin", new Group(null, "1", "FindTwin", master.getAcl()));
		}
		final String[] ids = waitFor("both groups", new Callable<String[]>() {
			public String[] call() {
				List<String> l = new ArrayList<String>();
				for (int i = 0; i < master.getChildCount(); i++) {
					Node c = master.getChild(i);
					if (c instanceof WorkflowGroupNode && "FindTwin".equals(((WorkflowGroupNode) c).getGroup().getName())) {
						l.add(((WorkflowGroupNode) c).getGroup().getId());
					}
				}
				// Returns the ids only once both groups are in the tree, so ids holds two entries,
				// one for each group.
				return l.size() == 2 ? l.toArray(new String[0]) : null;
			}
		});
		for (int i = 0; i < 2; i++) {
			Workflow wf = manualWorkflow("find_needle_" + i);
			// Each needle workflow goes into a different one of the two FindTwin groups.
			wf.setGroup(ids[i]);
			submit(wf, true);
		}
		Thread t = WorkflowOpsFakes.whenShown(FindInWorkflowDialog.class,
				new WorkflowOpsFakes.WindowAction<FindInWorkflowDialog>() {
					public void run(FindInWorkflowDialog d) {
						((JTextField) findByName(d, "find")).setText("needle");
						WorkflowOpsFakes.button(d, "Find").doClick();
					}
				}, null);
		nodeAction(master, "find-workflow");
		t.join(10000);
		// the results open in an output tab of the main window
		final String shown = waitFor("the search results", new Callable<String>() {
			public String call() throws Exception {
				return onEdt(new Callable<String>() {
					public String call() {
						// the tab of this search, among those of earlier searches
						List<Component> todo = new ArrayList<Component>();
						todo.add(Sitpm.getFrame());
						while (!todo.isEmpty()) {
							Component c = todo.remove(0);
							String l = c instanceof com.dallara.sitpm.workflow.search.FindWorkflowResults ? LiveConsole.labels(c) : "";
							if (l.contains("FindTwin")) {
								return l;
							}
							if (c instanceof java.awt.Container) {
								todo.addAll(java.util.Arrays.asList(((java.awt.Container) c).getComponents()));
							}
						}
						return null;
					}
				});
			}
		});
		// Both workflow names appearing in one result show that groups sharing a name are listed
		// separately.
		assertTrue(shown, shown.contains("find_needle_0") && shown.contains("find_needle_1"));
	}

	static java.awt.Component findByName(java.awt.Container c, String name) {
		// Looks a component up by its component name through WorkflowOpsFakes.find.
		return WorkflowOpsFakes.find(c, name);
	}

	// create, edit, secure and delete workflow groups

	static WorkflowGroupNode groupNode(final Node parent, final String name) throws Exception {
		// Polls the parent's children for a group node of that name and returns the first match.
		return waitFor("group " + name, new Callable<WorkflowGroupNode>() {
			public WorkflowGroupNode call() {
				for (int i = 0; i < parent.getChildCount(); i++) {
					Node c = parent.getChild(i);
					if (c instanceof WorkflowGroupNode && name.equals(((WorkflowGroupNode) c).getGroup().getName())) {
						return (WorkflowGroupNode) c;
					}
				}
				return null;
			}
		});
	}

	@Test
	public void createEditSecureAndDeleteWorkflowGroup() throws Exception {
		submit(manualWorkflow("group_member"), true);
		// The dialog's fields are found by component name. The row whose column 1 reads
		// group_member is ticked in column 0, which marks that workflow to be moved into the new
		// group.
		Thread t = WorkflowOpsFakes.whenShown(WorkflowGroupConfigDialog.class,
				new WorkflowOpsFakes.WindowAction<WorkflowGroupConfigDialog>() {
					public void run(WorkflowGroupConfigDialog d) {
						((JTextField) findByName(d, "name")).setText("Ops");
						((javax.swing.JTextArea) findByName(d, "description")).setText("operations");
						JTable members = (JTable) findByName(d, "members");
						for (int i = 0; i < members.getRowCount(); i++) {
							if ("group_member".equals(members.getValueAt(i, 1))) {
								members.setValueAt(Boolean.TRUE, i, 0);
							}
						}
						WorkflowOpsFakes.button(d, "OK").doClick();
					}
				}, null);
		nodeAction(master, "create-wgroup");
		t.join(10000);
		final WorkflowGroupNode g = groupNode(master, "Ops");
		// The same dn form the dialog uses: the group's id, quoted, within the Master queue.
		final String gdn = "/workflowGroup:id=\"" + g.getGroup().getId() + "\",queue=\"Master\"";
		// get reads the server's copy of the group, not the tree's.
		assertEquals("operations", ((Group) execute(gdn, "get")).getDescription());
		// the ticked workflow moved into the new group
		waitFor("group_member in Ops", new Callable<Boolean>() {
			public Boolean call() {
				WorkflowEntry e = find("group_member", 1);
				return e != null && g.getGroup().getId().equals(e.getGroup());
			}
		});

		// The node g is kept from before, so the rename is seen through g.getGroup once the tree's
		// copy has been refreshed.
		t = WorkflowOpsFakes.whenShown(WorkflowGroupConfigDialog.class,
				new WorkflowOpsFakes.WindowAction<WorkflowGroupConfigDialog>() {
					public void run(WorkflowGroupConfigDialog d) {
						((javax.swing.JTextArea) findByName(d, "description")).setText("renamed");
						((JTextField) findByName(d, "name")).setText("Ops2");
						WorkflowOpsFakes.button(d, "OK").doClick();
					}
				}, null);
		nodeAction(g, "edit-wgroup");
		t.join(10000);
		waitFor("group renamed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both the tree's name and the server's description must have changed before the
				// wait ends.
				return "Ops2".equals(g.getGroup().getName())
						&& "renamed".equals(((Group) execute(gdn, "get")).getDescription());
			}
		});

		// secure it: everyone may now write to it too
		final String before = ((Group) execute(gdn, "get")).getAcl().encodedAcl;
		LiveConsole.action(g, "set-acl");
		final GenericAclEditorDialog ad = LiveConsole.window(GenericAclEditorDialog.class);
		// The Write box is polled for because the editor fills its boxes only after it has loaded.
		LiveConsole.click(waitFor("the access boxes", new Callable<AbstractButton>() {
			public AbstractButton call() {
				return LiveConsole.button(ad, "Write");
			}
		}));
		LiveConsole.click(LiveConsole.button(ad, "Ok"));
		waitFor("group secured", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !before.equals(((Group) execute(gdn, "get")).getAcl().encodedAcl)
						&& !before.equals(g.getAcl().encodedAcl);
			}
		});

		// Removal requires the confirm field to be filled in before Remove Group is pressed.
		t = WorkflowOpsFakes.whenShown(AreYouDangerouslySureDialog.class,
				new WorkflowOpsFakes.WindowAction<AreYouDangerouslySureDialog>() {
					public void run(AreYouDangerouslySureDialog d) {
						((JTextField) findByName(d, "confirm")).setText("yes");
						WorkflowOpsFakes.button(d, "Remove Group").doClick();
					}
				}, null);
		nodeAction(g, "delete-wgroup");
		t.join(10000);
		waitFor("group removed", new Callable<Boolean>() {
			public Boolean call() {
				// getIndexOfChild returns a negative index once g is no longer among master's
				// children.
				return master.getIndexOfChild(g) < 0;
			}
		});
		// its workflow went with it
		gone("group_member", 1);
	}

	/** After Show Sub-Groups is toggled, the rebuilt table still drags its selection out. */
	@Test
	public void showSubGroupsKeepsDraggingWorkflows() throws Exception {
		final WorkflowEntry e = submit(manualWorkflow("queue_subgroups"), true);
		final WorkflowView v = view(master);
		// jCheckBox5 is Show Sub-Groups. Toggling it puts a new table into xTable1, which is
		// detected by the reference differing from before.
		final JCheckBox sub = (JCheckBox) field(v, "jCheckBox5");
		final JTable before = (JTable) field(v, "xTable1");
		onEdt(new Runnable() {
			public void run() {
				sub.doClick();
			}
		});
		try {
			waitFor("the rebuilt table", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return field(v, "xTable1") != before;
				}
			});
			select(v, "queue_subgroups", 1);
			Object data = onEdt(new Callable<Object>() {
				public Object call() throws Exception {
					JTable t = (JTable) field(v, "xTable1");
					// Exporting into a private Clipboard through the table's TransferHandler runs
					// the same export a drag does, without any mouse gesture.
					java.awt.datatransfer.Clipboard c = new java.awt.datatransfer.Clipboard("drag");
					t.getTransferHandler().exportToClipboard(t, c, javax.swing.TransferHandler.COPY);
					return c.getContents(null);
				}
			});
			assertTrue("drag enabled", ((JTable) field(v, "xTable1")).getDragEnabled());
			assertTrue("exported as workflows: " + data, data instanceof WorkflowArrayTransferable);
			// The exported strings have the form id/1/name, the same form the drop tests build by
			// hand.
			assertTrue(((WorkflowArrayTransferable) data).getData().getData().contains(e.getId() + "/1/queue_subgroups"));
		} finally {
			// Toggling back in finally restores the view even when an assertion above failed.
			onEdt(new Runnable() {
				public void run() {
					sub.doClick();
				}
			});
		}
	}

	// approve, approve and disable, and review approval requirements

	@Test
	public void approveWorkflows() throws Exception {
		submit(manualWorkflow("approve_only"), false);
		submit(manualWorkflow("approve_disable"), false);
		WorkflowView v = view(master);
		select(v, "approve_only", 0);
		act(v, "approveAction");
		// entry waits until the approved definition, in state 1, reaches the model.
		WorkflowEntry e = entry("approve_only", 1);
		assertNotNull(e);

		select(v, "approve_disable", 0);
		act(v, "approveAndDisableAction");
		WorkflowEntry d = entry("approve_disable", 1);
		// The enabled attribute may be absent; only when it is present must it be false.
		Any enabled = attributes("/workflow:id=\"" + d.getId() + "\"").getAttribute("enabled");
		if (enabled != null) {
			assertFalse(enabled.getBoolean());
		}
	}

	@Test
	public void reviewApprovalRequirements() throws Exception {
		submit(manualWorkflow("approve_review"), false);
		final WorkflowView v = view(master);
		select(v, "approve_review", 0);
		act(v, "viewApprovalAction");
		waitFor("the approval panel", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return find(v, com.dallara.sitpm.approval.ApprovalPanel.class) != null;
					}
				});
			}
		});
	}

	/** The approval panel showing a workflow; waits for one to be shown. */
	static com.dallara.sitpm.approval.ApprovalPanel approvalPanel(final WorkflowView v) throws Exception {
		return waitFor("the approval panel", new Callable<com.dallara.sitpm.approval.ApprovalPanel>() {
			public com.dallara.sitpm.approval.ApprovalPanel call() throws Exception {
				return onEdt(new Callable<com.dallara.sitpm.approval.ApprovalPanel>() {
					public com.dallara.sitpm.approval.ApprovalPanel call() {
						return find(v, com.dallara.sitpm.approval.ApprovalPanel.class);
					}
				});
			}
		});
	}

	@Test
	public void replacedApprovalPanelIsReleased() throws Exception {
		submit(manualWorkflow("approve_replace"), false);
		final WorkflowView v = view(master);
		select(v, "approve_replace", 0);
		act(v, "viewApprovalAction");
		// A weak reference lets the test tell whether the first panel can be collected once it has
		// been replaced.
		java.lang.ref.WeakReference<Object> first = new java.lang.ref.WeakReference<Object>(approvalPanel(v));
		// a second review replaces the panel; laid out, the view holds only the new one
		act(v, "viewApprovalAction");
		onEdt(new Runnable() {
			public void run() {
				v.validate();
			}
		});
		// Up to 50 collections 100 ms apart, about 5 seconds, give the collector chances to clear
		// the reference. Any strong reference left behind keeps it set.
		for (int i = 0; i < 50 && first.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertTrue("the replaced approval panel is still held", first.get() == null);
	}

	// enable and disable triggers

	@Test
	public void disableAndEnableTriggers() throws Exception {
		final WorkflowEntry e = submit(manualWorkflow("switch_triggers"), true);
		WorkflowView v = view(master);
		select(v, "switch_triggers", 1);
		act(v, "disableWorkflowAction");
		waitFor("triggers disabled", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The definition is loaded from the server on each poll. Trigger 0 is Start, the
				// only trigger manualWorkflow adds.
				Workflow w = (Workflow) execute("/workflow:id=\"" + e.getId() + "\"", "load", Boolean.FALSE);
				return !w.getTriggers().get(0).isEnabled();
			}
		});
		select(v, "switch_triggers", 1);
		act(v, "enableWorkflowAction");
		waitFor("triggers enabled", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Workflow w = (Workflow) execute("/workflow:id=\"" + e.getId() + "\"", "load", Boolean.FALSE);
				return w.getTriggers().get(0).isEnabled();
			}
		});
	}

	/** A trigger record's acl field becomes the trigger's Acl. */
	@Test
	public void aTriggerRecordKeepsItsAcl() {
		// The acl is appended as the record's final field. The assertion needs getAcl().toString()
		// to give back exactly that text.
		String acl = "s`Administrator@sit-demo/u```A,owner@BUILTIN,Read,Execute";
		TriggerEntry t = new TriggerEntry("deploy:true:0:f:f:-1:nightly deploy:" + acl);
		assertEquals(acl, t.getAcl().toString());
	}

	@Test
	public void failedTriggerChangeIsReported() throws Exception {
		WorkflowEntry e = submit(manualWorkflow("switch_failure"), true);
		// The call names a trigger the workflow does not have, so the FutureResult is expected to
		// fail. It is handed to monitor directly, with no view involved.
		com.dallara.situate.FutureResult r = LiveConsole.directory().execute(
				DirName.createFromString("/workflow:id=\"" + e.getId() + "\""), null, "enableTrigger",
				new Object[] { Boolean.FALSE, "NoSuchTrigger" });
		final Throwable[] failure = new Throwable[1];
		final String[] shown = new String[1];
		Thread t = WorkflowOpsFakes.whenShown(com.dallara.sitpm.ErrorDialog.class,
				new WorkflowOpsFakes.WindowAction<com.dallara.sitpm.ErrorDialog>() {
					public void run(com.dallara.sitpm.ErrorDialog d) {
						shown[0] = d.getTitle();
						WorkflowOpsFakes.button(d, "OK").doClick();
					}
				}, null);
		// On failure, monitor is expected to show an ErrorDialog and call failed. The dialog
		// thread clicks OK, and the poll waits for failed to record the throwable.
		com.dallara.sitpm.FutureResultMonitor.monitor(null, "Unable to disable workflow trigger", "Disable Workflow Trigger", r,
				true, null, new com.dallara.sitpm.SwingResult<Object>() {
					public void succeeded(Object o) {
					}

					public void failed(Throwable x) {
						failure[0] = x;
					}
				});
		t.join(10000);
		assertFalse("no error dialog", t.isAlive());
		waitFor("the failure reported", new Callable<Boolean>() {
			public Boolean call() {
				return failure[0] != null;
			}
		});
	}

	// pause and resume the queue

	@Test
	public void pauseAndResumeQueue() throws Exception {
		final WorkflowView v = view(master);
		// jButton1 toggles between pausing and resuming. Each press asks for confirmation, and the
		// button label to press differs with the direction.
		final JButton pause = (JButton) field(v, "jButton1");
		assertTrue(pause.isVisible());
		Thread t = answer("Pause Queue");
		onEdt(new Callable<Object>() {
			public Object call() {
				pause.doClick();
				return null;
			}
		});
		waitFor("queue paused", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both the server's paused attribute and the view's private queuePaused flag must
				// agree before the wait ends.
				return attributes("/workflowQueue:name=\"Master\"").getAttribute("paused").getBoolean()
						&& (Boolean) field(v, "queuePaused");
			}
		});
		t.join(10000);
		t = answer("Resume Queue");
		onEdt(new Callable<Object>() {
			public Object call() {
				pause.doClick();
				return null;
			}
		});
		t.join(10000);
		waitFor("queue resumed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !attributes("/workflowQueue:name=\"Master\"").getAttribute("paused").getBoolean()
						&& !(Boolean) field(v, "queuePaused");
			}
		});
	}

	// the Parade counts its workflows, and pauses and resumes the queue

	@Test
	public void paradeCountsAndPausesAndResumesQueue() throws Exception {
		WorkflowEntry w = submit(manualWorkflow("parade_count"), false);
		onEdt(new Runnable() {
			public void run() {
				Sitpm.getAction("parade").actionPerformed(null);
			}
		});
		final com.dallara.sitpm.workflow.parade.ParadeView p = onEdt(
				new Callable<com.dallara.sitpm.workflow.parade.ParadeView>() {
					public com.dallara.sitpm.workflow.parade.ParadeView call() {
						return find(Sitpm.getFrame(), com.dallara.sitpm.workflow.parade.ParadeView.class);
					}
				});
		// jCheckBox1 is the Parade's Submitted filter; it is clicked once before the first count
		// check.
		final JCheckBox submitted = (JCheckBox) field(p, "jCheckBox1");
		onEdt(new Runnable() {
			public void run() {
				submitted.doClick();
			}
		});
		// the Submitted count and the Need Approval tiles match the submitted workflows listed
		Callable<Boolean> counted = new Callable<Boolean>() {
			// On the event thread, counts the SUBMITTED entries in jobList and compares that
			// number with the Submitted count label and with the number of tiles in the approval
			// panel. For example, two submitted entries need the label "2" and exactly two tiles.
			// The same Callable is reused after each change below.
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						int n = 0;
						for (WorkflowEntryInterface e : (List<WorkflowEntryInterface>) field(p, "jobList")) {
							n += e.getState() == WorkflowEntryInterface.SUBMITTED ? 1 : 0;
						}
						return String.valueOf(n).equals(((javax.swing.JLabel) field(p, "jLabelSubmittedCount")).getText())
								&& ((List<?>) field(field(p, "approval"), "tiles")).size() == n;
					}
				});
			}
		};
		waitFor("the count of submitted workflows", counted);
		// unticked and ticked again, each tile shows once
		onEdt(new Runnable() {
			public void run() {
				submitted.doClick();
				submitted.doClick();
			}
		});
		waitFor("the count after Submitted is ticked again", counted);
		// Deleting the submitted workflow must bring the list, the label and the tiles down
		// together.
		execute("/workflow:id=\"" + w.getId() + "\"", "delete", Boolean.TRUE);
		gone("parade_count", 0);
		waitFor("the count after a delete", counted);

		// a run's tile follows its state: once, under Active while it runs, then under Need
		// Attention, also after Unconfirmed is unticked and ticked again
		Workflow wf = manualWorkflow("parade_count_run");
		((RemoteExecConfig) wf.getTasks().get(0).getTaskConfig()).setCommand("sleep 2; echo hello");
		WorkflowEntry rw = submit(wf, true);
		final JCheckBox running = (JCheckBox) field(p, "jCheckBox3");
		final JCheckBox unconfirmed = (JCheckBox) field(p, "jCheckBox4");
		// jCheckBox3 and jCheckBox4 are clicked once each before the run starts, changing the
		// Running and Unconfirmed filters.
		onEdt(new Runnable() {
			public void run() {
				running.doClick();
				unconfirmed.doClick();
			}
		});
		onEdt(() -> { running.doClick(); running.doClick(); });
		// The running count label is read right after the two clicks, with no run yet started.
		assertEquals("Running ticked again with no run listed", "0", ((javax.swing.JLabel) field(p, "jLabelRunningCount")).getText());
		execute("/workflow:id=\"" + rw.getId() + "\"", "exec", "Start");
		// run waits for state 3. Its tile must then be found once, in the running panel, and after
		// the run ends, once in the error panel.
		String runId = run("parade_count_run", 3).getId();
		waitFor("the run's tile under Active", oneTile(p, runId, "running"));
		waitFor("the ended run's tile under Need Attention", oneTile(p, runId, "error"));
		onEdt(new Runnable() {
			public void run() {
				unconfirmed.doClick();
				unconfirmed.doClick();
			}
		});
		waitFor("the ended run's tile after Unconfirmed is ticked again", oneTile(p, runId, "error"));

		// The WaitHelper count taken before pausing is the baseline that each pause and each
		// resume must return to.
		final com.dallara.sitpm.helper.WaitHelper wh = (com.dallara.sitpm.helper.WaitHelper) field(p, "waitHelper");
		final int before = wh.getCount();
		final JButton pause = (JButton) field(p, "jButton1");
		// The same button first pauses and then resumes. Each pass answers the confirmation with
		// the label for its direction and waits for both the server attribute and queuePaused to
		// read paused.
		for (final boolean paused : new boolean[] { true, false }) {
			Thread t = answer(paused ? "Pause Queue" : "Resume Queue");
			onEdt(new Runnable() {
				public void run() {
					pause.doClick();
				}
			});
			t.join(10000);
			waitFor("queue paused " + paused, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return attributes("/workflowQueue:name=\"Master\"").getAttribute("paused").getBoolean() == paused
							&& (Boolean) field(p, "queuePaused") == paused;
				}
			});
			waitFor("the wait count back after " + (paused ? "pause" : "resume"), new Callable<Boolean>() {
				public Boolean call() {
					return wh.getCount() == before;
				}
			});
		}
	}

	/** Whether the Parade shows one tile of the run, in its panel of this name. */
	static Callable<Boolean> oneTile(final com.dallara.sitpm.workflow.parade.ParadeView p, final String id,
			final String panel) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						int n = 0;
						boolean there = false;
						// Scans the tiles of all four panels, counting every tile of the run and
						// noting whether one of them is in the named panel. The result is true
						// only for exactly one tile, in that panel. For example, one tile under
						// running plus a leftover one under error gives n = 2, so the result is
						// false.
						for (String name : new String[] { "error", "approval", "running", "ready" }) {
							for (Object t : (List<?>) field(field(p, name), "tiles")) {
								if (id.equals(((com.dallara.sitpm.workflow.parade.ParadeTile) t).getWorkflowEntry().getId())) {
									n++;
									there |= name.equals(panel);
								}
							}
						}
						return n == 1 && there;
					}
				});
			}
		};
	}

	// the Master Queue and the Business View each open their own tab, and follow the model

	@Test
	public void masterQueueAndBusinessViewOpenTheirOwnTabs() throws Exception {
		WorkflowEntry w = submit(manualWorkflow("parade_board"), false);
		onEdt(new Runnable() {
			public void run() {
				// Each action opens its own tab. Only the Business View's tab is looked up below,
				// by the identity built from master.
				Sitpm.getAction("master-queue").actionPerformed(null);
				Sitpm.getAction("biz-view").actionPerformed(null);
			}
		});
		waitFor("the Business View tab", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return Sitpm.getAndMakeVisible(com.dallara.sitpm.HtmlBizViewPanel.buildEditorIdentity(
								master)) instanceof com.dallara.sitpm.HtmlBizViewPanel;
					}
				});
			}
		});
		// a workflow deleted while both listen to the model leaves it
		waitFor("both boards listening", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						int n = 0;
						// Counts the JavascriptWorkflowModelListenerImpl entries on the model's
						// private listeners list. Two means both boards have registered.
						for (Object l : (List<?>) field(master.getDataModel().getWorkflowModel(), "listeners")) {
							n += l instanceof com.dallara.sitpm.datamodel.JavascriptWorkflowModelListenerImpl ? 1 : 0;
						}
						return n == 2;
					}
				});
			}
		});
		// The definition is deleted while both boards listen to the model, and gone waits for it
		// to leave the model.
		execute("/workflow:id=\"" + w.getId() + "\"", "delete", Boolean.TRUE);
		gone("parade_board", 0);
	}

	// copy a workflow into a group by drag and drop

	@Test
	public void dropWorkflowOntoGroupCopiesIt() throws Exception {
		final WorkflowEntry e = submit(manualWorkflow("drag_source"), true);
		// The target group is created directly with execute, under the top group "1".
		Group made = new Group(null, "1", "DropTarget", master.getAcl());
		execute("/workflowGroup:id=\"1\",queue=\"Master\"", "create", "DropTarget", made);
		final WorkflowGroupNode g = groupNode(master, "DropTarget");
		Thread t = answer("Yes, Copy It");
		boolean queued = onEdt(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<String> d = new ArrayList<String>();
				// Each entry has the form id/1/name, matching what the table's export produces.
				d.add(e.getId() + "/1/" + e.getName());
				// drop returns whether the drop was accepted. The copy confirmation it raises is
				// answered by the thread t.
				return g.drop(new WorkflowArrayTransferable(d, "Master", null), DnDConstants.ACTION_COPY);
			}
		});
		t.join(10000);
		assertTrue(queued);
		waitFor("a copy in the group", new Callable<Boolean>() {
			public Boolean call() {
				for (WorkflowEntry x : master.getDataModel().getWorkflowModel().getList()) {
					// The copy keeps the original's name and is told apart by its group id.
					if (!x.isInstance() && "drag_source".equals(x.getName()) && g.getGroup().getId().equals(x.getGroup())) {
						return true;
					}
				}
				return false;
			}
		});
		// the original stays where it was
		assertNotNull(find("drag_source", 1));
	}

	@Test
	public void declinedReplaceOnDropReleasesTheLock() throws Exception {
		final WorkflowEntry e = submit(manualWorkflow("drag_twin"), true);
		Group made = new Group(null, "1", "TwinTarget", master.getAcl());
		execute("/workflowGroup:id=\"1\",queue=\"Master\"", "create", "TwinTarget", made);
		final WorkflowGroupNode g = groupNode(master, "TwinTarget");
		// the group already holds a workflow of the dragged one's name
		Workflow there = manualWorkflow("drag_twin");
		there.setGroup(g.getGroup().getId());
		execute("/workflow:", "submit", there, true);
		final String existId = waitFor("the group's drag_twin", new Callable<String>() {
			public String call() {
				return master.getDataModel().getWorkflowModel().findWorkflowId("drag_twin", "Master", g.getGroup().getId());
			}
		});
		Thread t = answer("Yes, Copy It");
		// The drop runs through later rather than onEdt, and it raises two confirmations in turn:
		// first the copy question, then the replace question, which is answered with Cancel.
		LiveConsole.later(new Runnable() {
			public void run() {
				ArrayList<String> d = new ArrayList<String>();
				d.add(e.getId() + "/1/" + e.getName());
				g.drop(new WorkflowArrayTransferable(d, "Master", null), DnDConstants.ACTION_COPY);
			}
		});
		t.join(10000);
		// the user declines replacing it
		t = answer("Cancel");
		t.join(10000);
		// the lock the drop took on the group's workflow is given back, so it can be taken again
		waitFor("the lock released", new Callable<Boolean>() {
			public Boolean call() {
				try {
					execute("/lock:", "lock", "workflow-submitted", existId, "drag_twin");
					return true;
				} catch (Exception ex) {
					return false;
				}
			}
		});
		// Releases the lock just taken, so it is not left held.
		execute("/lock:", "release", "workflow-submitted", existId);
	}

	// execute a workflow's manual trigger, answer its prompt, and watch its log

	/** A workflow whose manual trigger asks for "who". */
	static Workflow promptingWorkflow(String name) throws Exception {
		Workflow wf = manualWorkflow(name);
		ManualTriggerConfig tc = (ManualTriggerConfig) wf.getTriggers().get(0).getTriggerConfig();
		// METHOD_PROMPT makes "who" a variable that is asked for when the run starts. The dialog's
		// field for it is found under the name prompt0.
		TriggerVarMap.TriggerVarEntry v = new TriggerVarMap.TriggerVarEntry("who", VarEngineImpl.METHOD_PROMPT, null, null);
		v.setPromptInfo(new UserPrompt2.UserPromptInfo("who", "Who runs it", UserPrompt2.PROMPT_TYPE_STRING, null));
		tc.getTriggerVarMap().getList().add(v);
		return wf;
	}

	/** The console's entry of the workflow's latest run, once it is in the given states. */
	static WorkflowEntry run(final String name, final int... states) throws Exception {
		// Considers run instances only and returns the first one in any of the listed states. For
		// example, run(name, 4, 5, 6) returns once a run has reached one of those three. Each poll
		// iterates a copy of the model's list.
		return waitFor("a run of " + name, new Callable<WorkflowEntry>() {
			public WorkflowEntry call() {
				for (WorkflowEntry x : new ArrayList<WorkflowEntry>(master.getDataModel().getWorkflowModel().getList())) {
					if (x.isInstance() && name.equals(x.getName())) {
						for (int st : states) {
							if (x.getState() == st) {
								return x;
							}
						}
					}
				}
				return null;
			}
		});
	}

	@Test
	public void executeManualTriggerAnsweringItsPromptAndOpenTheLog() throws Exception {
		submit(promptingWorkflow("manual_execute"), true);
		final WorkflowView v = view(master);
		select(v, "manual_execute", 1);
		Thread p = WorkflowOpsFakes.whenShown(UserPromptDialog.class,
				new WorkflowOpsFakes.WindowAction<UserPromptDialog>() {
					public void run(UserPromptDialog d) {
						((JTextField) findByName(d, "prompt0")).setText("alice");
						WorkflowOpsFakes.button(d, "OK").doClick();
					}
				}, null);
		onEdt(new Callable<Object>() {
			public Object call() {
				// ExecuteAction is an inner class of the view and is built from it, for the
				// trigger Start of type MANUAL, then fired on the selected row.
				v.new ExecuteAction("Start", TriggerType.MANUAL, 0, "start").actionPerformed(null);
				return null;
			}
		});
		p.join(15000);
		assertFalse("the prompt was not shown", p.isAlive());
		// the run ends (4, 5 or 6: not yet confirmed) and its log view is open
		final WorkflowEntry r = run("manual_execute", 4, 5, 6);
		Component log = waitFor("the run's log view", new Callable<Component>() {
			public Component call() throws Exception {
				return onEdt(new Callable<Component>() {
					public Component call() {
						// The log view is registered under the identity "workflow-instance" plus
						// the run's id; getAndMakeVisible returns it once it is open.
						return Sitpm.getAndMakeVisible(new EditorIdentity("workflow-instance", r.getId()));
					}
				});
			}
		});
		assertTrue(log instanceof WorkflowLogView);
		// the prompt's answer reached the run
		Attributes vars = (Attributes) execute("/workflowInstance:id=\"" + r.getId() + "\"", "getRestartVariables",
				"1", "Echo", Integer.valueOf(1));
		assertEquals("alice", vars.getAttribute("who").getString());
	}

	/** A run's status document heads with its stop time, and a run not yet stopped with none. */
	@Test
	public void statusDocumentHeaderShowsTheStopTime() throws Exception {
		com.dallara.wf.WorkflowInstance wi = new com.dallara.wf.WorkflowInstance("run-1", manualWorkflow("status_header"), "Start", "ops");
		com.dallara.sitpm.editor.WfStatusDocument doc = new com.dallara.sitpm.editor.WfStatusDocument();
		doc.writeHeader(wi);
		assertTrue(doc.getText(0, doc.getLength()).contains("Stopped: \t<NA>\n"));
		// The stop time is set one hour, 3,600,000 ms, after the start time.
		wi.setTimeStopped(new java.util.Date(wi.getTimeStarted().getTime() + 3600000L));
		doc = new com.dallara.sitpm.editor.WfStatusDocument();
		doc.writeHeader(wi);
		// The expected line is formatted here with the pattern dd-MMM-yy hh:mm:ss a in the default
		// locale and time zone. The header must contain it exactly, after a tab and before a
		// newline.
		String stopped = new java.text.SimpleDateFormat("dd-MMM-yy hh:mm:ss a").format(wi.getTimeStopped());
		assertTrue(doc.getText(0, doc.getLength()), doc.getText(0, doc.getLength()).contains("Stopped: \t" + stopped + "\n"));
	}

	// cancel a run, then confirm it

	@Test
	public void cancelAndConfirmRun() throws Exception {
		WorkflowEntry w = submit(promptingWorkflow("cancel_confirm"), true);
		// a run that waits for its prompt, started on the server
		execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		// States 0 to 3 cover a run that has not yet ended; the unanswered prompt keeps it
		// waiting.
		WorkflowEntry running = run("cancel_confirm", 0, 1, 2, 3);
		final WorkflowView v = view(master);
		// Ticking Running and Unconfirmed keeps the run's row listed both before and after it
		// ends.
		show(v, "jCheckBox3");
		show(v, "jCheckBox4");
		selectRun(v, running.getId());
		act(v, "cancelAction");
		final WorkflowEntry ended = run("cancel_confirm", 4, 5, 6);
		// The same id shows that the cancel ended this run, not some other run of the workflow.
		assertEquals(running.getId(), ended.getId());

		selectRun(v, ended.getId());
		act(v, "confirmAction");
		// A confirmed run leaves the model, so the wait ends when no instance with its id remains.
		waitFor("the run confirmed", new Callable<Boolean>() {
			public Boolean call() {
				for (WorkflowEntry x : master.getDataModel().getWorkflowModel().getList()) {
					if (x.isInstance() && ended.getId().equals(x.getId())) {
						return false;
					}
				}
				return true;
			}
		});
		waitFor("the confirm loop ended", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The view's private confirmActive flag must drop back to false once confirming is
				// done.
				return !(Boolean) field(v, "confirmActive");
			}
		});
		assertEquals("wait count after confirming", 0, ((com.dallara.sitpm.helper.WaitHelper) field(v, "waitHelper")).getCount());
	}

	/** Ticks one of the view's filter boxes (Running: jCheckBox3, Unconfirmed: jCheckBox4). */
	static void show(final WorkflowView v, final String box) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				JCheckBox b = (JCheckBox) field(v, box);
				// Clicks only when the box is unticked, so calling it twice leaves the box ticked.
				if (!b.isSelected()) {
					b.doClick();
				}
				return null;
			}
		});
	}

	/** Selects the row of the run with the id. */
	static void selectRun(final WorkflowView v, final String id) throws Exception {
		final int r = waitFor("the run's row", new Callable<Integer>() {
			public Integer call() throws Exception {
				return onEdt(new Callable<Integer>() {
					public Integer call() throws Exception {
						JTable t = (JTable) field(v, "xTable1");
						for (int i = 0; i < t.getRowCount(); i++) {
							WorkflowEntryInterface e = (WorkflowEntryInterface) t.getModel()
									.getValueAt(t.convertRowIndexToModel(i), -1);
							// Matches an instance by its id. null keeps waitFor polling until the
							// row appears; the view index found is then selected.
							if (e != null && e.isInstance() && id.equals(e.getId())) {
								return i;
							}
						}
						return null;
					}
				});
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((JTable) field(v, "xTable1")).getSelectionModel().setSelectionInterval(r, r);
				return null;
			}
		});
	}

	// the schedule analyzer by day, month and year

	@Test
	public void scheduleAnalyzerShowsScheduledRuns() throws Exception {
		Workflow wf = manualWorkflow("analyzer_daily");
		com.dallara.wf.schedule.Schedule s = new com.dallara.wf.schedule.Schedule();
		s.setTimeZoneID(java.util.TimeZone.getDefault().getID());
		ArrayList<com.dallara.wf.schedule.SubSchedule> subs = new ArrayList<com.dallara.wf.schedule.SubSchedule>(
				new com.dallara.sitpm.cron.CrontabConverterImpl().convert(com.dallara.situate.cron.CrontabParser
						.parse("0 9 * * * command", new com.dallara.situate.cron.DefaultCrontabFieldParser())));
		s.setIncludeSchedules(subs);
		s.setExcludeSchedules(new ArrayList<com.dallara.wf.schedule.SubSchedule>());
		com.dallara.wf.config.ScheduleTriggerConfigObject st = new com.dallara.wf.config.ScheduleTriggerConfigObject();
		st.setSchedule(s);
		wf.addTrigger(new Workflow.TriggerRef("Daily", "com.dallara.wf.trigger.ScheduleTrigger", st));
		// A second edge leads from the Daily schedule trigger into the existing Echo task.
		wf.addEdge(new Workflow.EdgeRef("edge-2", "com.dallara.wf.edge.BasicEdge", "Daily", "Echo", null));
		submit(wf, true);

		// The analyzer is a node action of the queue's parent, not of the queue itself.
		final Node manager = master.getParent();
		nodeAction(manager, "view-schedule-analyzer-node");
		final com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel p = waitFor("the schedule analyzer",
				new Callable<com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel>() {
					public com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel call() throws Exception {
						return onEdt(new Callable<com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel>() {
							public com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel call() {
								Component c = Sitpm.getAndMakeVisible(
										com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel.buildEditorIdentity(manager));
								return c instanceof com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel
										? (com.dallara.sitpm.analyzer.ScheduleAnalyzerPanel) c : null;
							}
						});
					}
				});
		// the month view (the first one shown) lists the daily runs of this month
		waitFor("the month's runs", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Object month = field(p, "monthView");
				// monthView and dateEntries may not exist yet; a null at either step keeps the
				// poll going.
				List<?> l = month == null ? null : (List<?>) field(month, "dateEntries");
				if (l == null) {
					return false;
				}
				for (Object o : l) {
					if ("analyzer_daily".equals(o.toString())) {
						return true;
					}
				}
				return false;
			}
		});
		// day and year views
		onEdt(new Callable<Object>() {
			public Object call() {
				p.selectDayView(java.util.Calendar.getInstance());
				return null;
			}
		});
		waitFor("the day view", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The day view counts as shown once currentView refers to the same object as
				// dayView and that object is non-null.
				return field(p, "currentView") == field(p, "dayView") && field(p, "dayView") != null;
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				p.selectYearView(java.util.Calendar.getInstance());
				return null;
			}
		});
		waitFor("the year's run days", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Object year = field(p, "yearView");
				Integer[] days = year == null ? null : (Integer[]) field(year, "selectedDays");
				if (days == null) {
					return false;
				}
				int n = 0;
				for (Integer d : days) {
					// Any positive entry in selectedDays is taken as a day with runs; null entries
					// are skipped.
					if (d != null && d > 0) {
						n++;
					}
				}
				return n > 0;
			}
		});
	}

	// search past and future runs

	@Test
	public void searchPastAndFutureRuns() throws Exception {
		WorkflowEntry w = submit(manualWorkflow("runs_search"), true);
		execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		// The run is waited for until it has ended before the search view is opened.
		run("runs_search", 4, 5, 6);
		nodeAction(master, "view-job-search-node");
		final WorkflowSearchView2 v = waitFor("the search view", new Callable<WorkflowSearchView2>() {
			public WorkflowSearchView2 call() throws Exception {
				return onEdt(new Callable<WorkflowSearchView2>() {
					public WorkflowSearchView2 call() {
						return find(Sitpm.getFrame(), WorkflowSearchView2.class);
					}
				});
			}
		});
		// the ended run is in the audit log: a search of today for its name lists it
		waitFor("the run in the results", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each outer poll sends the search again and then checks a copy of jobList up to
				// 50 times at 100 ms intervals, about 5 seconds. A result that is slow to arrive
				// therefore gets several searches.
				onEdt(new Callable<Object>() {
					public Object call() throws Exception {
						((JTextField) field(v, "jTextField1")).setText("runs_search");
						v.doSearch(true);
						return null;
					}
				});
				for (int i = 0; i < 50; i++) {
					Thread.sleep(100);
					List<?> l = onEdt(new Callable<List<?>>() {
						public List<?> call() throws Exception {
							return new ArrayList<Object>((List<?>) field(v, "jobList"));
						}
					});
					for (Object o : l) {
						if ("runs_search".equals(field(o, "name"))) {
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Test
	public void oldSearchViewKeepsItsTabAfterOpeningAWorkflow() throws Exception {
		WorkflowEntry w = submit(manualWorkflow("runs_old_search"), true);
		execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		run("runs_old_search", 4, 5, 6);
		// the search view older servers get, searching today for the name
		final WorkflowSearchView v = onEdt(new Callable<WorkflowSearchView>() {
			public WorkflowSearchView call() {
				// search opens the older search view for the name and runs it; the view is then
				// found in the frame on the same event-thread pass.
				WorkflowSearchView.search(master, "runs_old_search");
				return find(Sitpm.getFrame(), WorkflowSearchView.class);
			}
		});
		waitFor("the run in the results", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return !((List<?>) field(v, "jobList")).isEmpty();
					}
				});
			}
		});
		// Open Workflow on the result opens the definition in the editor
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((JTable) field(v, "xTable1")).getSelectionModel().setSelectionInterval(0, 0);
				((AbstractAction) field(v, "workflowOpenLogAction")).actionPerformed(null);
				return null;
			}
		});
		waitFor("the workflow's editor", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return find(Sitpm.getFrame(), com.dallara.sitpm.graph.WorkflowEditor.class) != null;
					}
				});
			}
		});
		// the search view is still found as itself, so searching again brings it forward
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// The comparison is by reference: the tab's identity must still lead to this same
				// view object.
				return Sitpm.getAndMakeVisible(WorkflowSearchView.buildEditorIdentity(master)) == v;
			}
		}));
		onEdt(new Runnable() {
			public void run() {
				Sitpm.closeTab(WorkflowSearchView.buildEditorIdentity(master));
			}
		});
	}

	/** More, while a run of the searched workflow is running, lists that run once. */
	@Test
	public void searchMoreListsARunningRunOnce() throws Exception {
		Workflow wf = manualWorkflow("runs_more");
		((RemoteExecConfig) wf.getTasks().get(0).getTaskConfig()).setCommand("sleep 20; echo hello");
		WorkflowEntry w = submit(wf, true);
		execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		final String runId = run("runs_more", 3).getId();
		nodeAction(master, "view-job-search-node");
		final WorkflowSearchView2 v = waitFor("the search view", new Callable<WorkflowSearchView2>() {
			public WorkflowSearchView2 call() throws Exception {
				return onEdt(new Callable<WorkflowSearchView2>() {
					public WorkflowSearchView2 call() {
						return find(Sitpm.getFrame(), WorkflowSearchView2.class);
					}
				});
			}
		});
		final JButton search = (JButton) field(v, "jButtonSearch");
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				((JTextField) field(v, "jTextField1")).setText("runs_more");
				v.doSearch(true);
				return null;
			}
		});
		// The Search button is enabled again once the answer has arrived, so its state marks the
		// first search as done.
		waitFor("the search answered", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return search.isEnabled();
					}
				});
			}
		});
		Callable<Integer> rows = new Callable<Integer>() {
			public Integer call() throws Exception {
				return onEdt(new Callable<Integer>() {
					public Integer call() throws Exception {
						int n = 0;
						// Counts the jobList rows whose id is the running run's id. A repeated
						// listing would give 2.
						for (Object o : (List<?>) field(v, "jobList")) {
							n += runId.equals(field(o, "id")) ? 1 : 0;
						}
						return n;
					}
				});
			}
		};
		assertEquals(Integer.valueOf(1), rows.call());
		onEdt(new Callable<Object>() {
			public Object call() {
				// doSearch(false) is the More request. It must not list the running run a second
				// time.
				v.doSearch(false);
				return null;
			}
		});
		assertEquals("rows of the running run after More", Integer.valueOf(1), rows.call());
		// the run ends here, so that later jobs find no run running
		execute("/workflowInstance:id=\"" + runId + "\"", "cancel");
		run("runs_more", 4, 5, 6);
	}

	static <T extends Component> T find(Component c, Class<T> type) {
		// Finds the first component of the type within c through LiveConsole.find, passing null as
		// its third argument.
		return LiveConsole.find(c, type, null);
	}

	// run a custom UI action (an action workflow) on an object

	@Test
	public void runActionWorkflowOnAnObject() throws Exception {
		// an action trigger: once approved, its entry shows in the popup of assets
		Workflow wf = manualWorkflow("uiaction_run");
		ActionTriggerConfig ac = new ActionTriggerConfig();
		ac.setActionName("Run g14");
		ac.setObjectClass("asset");
		ac.setTriggerVarMap(new TriggerVarMap());
		// The manual trigger at index 0 is replaced by an action trigger for the asset class. It
		// keeps the name Start, so the edge from Start to Echo still applies.
		wf.getTriggers().set(0, new Workflow.TriggerRef("Start", TriggerType.ACTION.getClassname(), ac));
		submit(wf, true);
		final Node asset = LiveConsole.child(LiveConsole.child(LiveConsole.child(LiveConsole.start(), "Assets"), "All"),
				"XonaServer");
		final JMenuItem item = waitFor("the action in the asset's popup", new Callable<JMenuItem>() {
			public JMenuItem call() throws Exception {
				return onEdt(new Callable<JMenuItem>() {
					public JMenuItem call() {
						// Each poll builds a fresh popup from the action map entries whose class
						// name matches the asset node's class. The item appears once the approved
						// trigger's action is known to the console.
						JPopupMenu m = new JPopupMenu();
						for (com.dallara.sitpm.actions.Object o : Sitpm.getActionMap().getActionMapping().getObjectArray()) {
							if (o.getClassName().equals(asset.getNodeClass())) {
								Sitpm.buildMenu(m, o.getActionEntryArray(), asset);
							}
						}
						return (JMenuItem) LiveConsole.button(m, "Run g14");
					}
				});
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				item.doClick();
				return null;
			}
		});
		final WorkflowEntry r = run("uiaction_run", 4, 5, 6);
		waitFor("the action's log view", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return Sitpm.getAndMakeVisible(new EditorIdentity("workflow-instance", r.getId())) != null;
					}
				});
			}
		});
	}

	// import crontab entries as workflows

	@Test
	public void importCrontabEntriesAsWorkflows() throws Exception {
		final java.io.File crontab = java.io.File.createTempFile("crontab", "");
		java.io.FileWriter fw = new java.io.FileWriter(crontab);
		// One comment line and one standard crontab entry running at 03:15 every day.
		fw.write("# nightly jobs\n15 3 * * * /usr/local/bin/rotate-logs\n");
		fw.close();
		final Node assets = LiveConsole.start().getChildByName("Assets");
		// The dialog thread fills in the file, presses Read, sets the user and the hosts, and
		// names row 0 rotate_logs in column 1. It leaves the dialog open, and Import is pressed
		// separately afterwards.
		Thread t = WorkflowOpsFakes.whenShown(CrontabImporter.class, new WorkflowOpsFakes.WindowAction<CrontabImporter>() {
			public void run(CrontabImporter d) {
				((JTextField) findByName(d, "file")).setText(crontab.getPath());
				WorkflowOpsFakes.button(d, "Read").doClick();
				((JTextField) findByName(d, "user")).setText("ops");
				((JTextField) findByName(d, "hosts")).setText("XonaServer");
				JTable entries = (JTable) findByName(d, "entries");
				entries.setValueAt("rotate_logs", 0, 1);
			}
		}, null);
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				Sitpm.makeCrontabImporterVisible(assets);
				return null;
			}
		});
		t.join(10000);
		Thread ok = answer("Ok");
		final CrontabImporter d = LiveConsole.window(CrontabImporter.class);
		onEdt(new Callable<Object>() {
			public Object call() {
				WorkflowOpsFakes.button(d, "Import").doClick();
				return null;
			}
		});
		ok.join(15000);
		// The imported definition's state follows the workflow-auto-approve preference: "true"
		// gives 1, and any other value, including none, gives 0.
		String state = Boolean.valueOf(Sitpm.getPreference("workflow-auto-approve")) ? "1" : "0";
		WorkflowEntry e = entry("rotate_logs", Integer.parseInt(state));
		// The flag passed to load is true exactly when the expected state is 0.
		Workflow wf = (Workflow) execute("/workflow:id=\"" + e.getId() + "\"", "load", Boolean.valueOf("0".equals(state)));
		assertEquals("com.dallara.wf.trigger.ScheduleTrigger", wf.getTriggers().get(0).getTriggerClassname());
		assertEquals("/usr/local/bin/rotate-logs",
				((RemoteExecConfig) wf.getTasks().get(0).getTaskConfig()).getCommand());
		crontab.delete();
	}

	/** Opens the run's log view as the console does after an execution, and returns it. */
	static WorkflowLogView openLog(final WorkflowEntry run, final String workflowId) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// OpenLogAction.execute opens the run's log view, which is then found through the
				// identity "workflow-instance" plus the run's id.
				new com.dallara.sitpm.action.OpenLogAction().execute(null, run.getName(), workflowId, run.getId(), master, false);
				return null;
			}
		});
		return waitFor("the log view", new Callable<WorkflowLogView>() {
			public WorkflowLogView call() throws Exception {
				return onEdt(new Callable<WorkflowLogView>() {
					public WorkflowLogView call() {
						Component c = Sitpm.getAndMakeVisible(new EditorIdentity("workflow-instance", run.getId()));
						return c instanceof WorkflowLogView ? (WorkflowLogView) c : null;
					}
				});
			}
		});
	}

	// read and tail a task's output

	/** A task's output file on this machine (which stands in for every agent host), opened as the log view's "Tail task log" opens it. */
	static Component openTaskOutput(java.io.File out) throws Exception {
		return openTaskOutput("file://XonaServer" + out.getPath());
	}

	static Component openTaskOutput(final String href) throws Exception {
		// The editor is registered under the identity "tasklog" keyed by the href, and later found
		// by that same identity.
		final EditorIdentity eid = new EditorIdentity("tasklog", href);
		onEdt(new Callable<Object>() {
			public Object call() {
				com.dallara.sitpm.editor.GenericEditor e = new com.dallara.sitpm.editor.GenericEditor(master,
						new com.dallara.sitpm.editor.TaskLogEditorController(master, href, true, null), "Task Output",
						true, eid);
				Sitpm.openRight("Task Output", e, "tasklog");
				return null;
			}
		});
		return waitFor("the task output", new Callable<Component>() {
			public Component call() throws Exception {
				return onEdt(new Callable<Component>() {
					public Component call() {
						return Sitpm.getAndMakeVisible(eid);
					}
				});
			}
		});
	}

	static java.io.File taskOutput(String text) throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("tasklogs").toFile();
		java.io.File out = new java.io.File(dir, "task-1.log");
		java.nio.file.Files.write(out.toPath(), text.getBytes("UTF-8"));
		// A task-1-header.log file sits next to task-1.log; readTaskOutput expects its "Command:
		// echo" line to be shown along with the output.
		java.nio.file.Files.write(new java.io.File(dir, "task-1-header.log").toPath(), "Command: echo\n".getBytes("UTF-8"));
		return out;
	}

	@Test
	public void readTaskOutput() throws Exception {
		final Component editor = openTaskOutput(taskOutput("first line\n"));
		waitFor("the output read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(editor).contains("first line") && text(editor).contains("Command: echo");
			}
		});
	}

	/** An address without a host can't be read: the view says why and its text can be used. */
	@Test
	public void readTaskOutputWithoutHost() throws Exception {
		final Component editor = openTaskOutput("file:" + taskOutput("first line\n").getPath());
		waitFor("the error shown", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(editor).contains("unexpected exception") && onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return LiveConsole.find(editor, javax.swing.JTextArea.class, null).isEnabled();
					}
				});
			}
		});
	}

	@Test
	public void tailTaskOutput() throws Exception {
		java.io.File out = taskOutput("first line\n");
		final Component editor = openTaskOutput(out);
		waitFor("the output read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(editor).contains("first line");
			}
		});
		// Appending to the file after the first read means the new line can show only if the view
		// keeps reading the file.
		java.nio.file.Files.write(out.toPath(), "more output\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
		waitFor("the tail", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(editor).contains("more output");
			}
		});
	}

	/** The text of the labels and text components within c. */
	static String text(final Component c) throws Exception {
		return onEdt(new Callable<String>() {
			public String call() {
				return LiveConsole.labels(c);
			}
		});
	}

	// restart a run from a task, with its variables

	@Test
	public void restartRunFromTask() throws Exception {
		Workflow wf = promptingWorkflow("restart_from_task");
		// the command fails until a restart gives "who" the value it tests for
		((RemoteExecConfig) wf.getTasks().get(0).getTaskConfig()).setCommand("test \"${who}\" = carol");
		WorkflowEntry w = submit(wf, true);
		// exec returns the new run's id.
		final String runId = (String) execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		// The prompt is answered on the server: the UserPrompt2 is fetched, "who" is given a value
		// the command rejects, and the prompt is set back.
		UserPrompt2 up = (UserPrompt2) execute("/workflowInstance:id=\"" + runId + "\"", "getUserPrompt2");
		up.setStringPrompt("who", "bob");
		execute("/workflowInstance:id=\"" + runId + "\"", "setUserPrompt2", up);
		final WorkflowEntry ended = run("restart_from_task", 4, 5, 6);
		assertEquals("the failing command failed the run", 4, ended.getState());
		final WorkflowLogView log = openLog(ended, w.getId());

		// what StatusGlassDialog's restart link does: the run's variables, changed in
		// RestartVariableDialog, then restart from the task
		final com.dallara.sitpm.datamodel.SwingableWorkflow sw = master.getDataModel().openSwingableInterface(
				DirName.createFromString("/workflowInstance:id=\"" + runId + "\""),
				com.dallara.sitpm.datamodel.SwingableWorkflow.class, 10000);
		final Attributes[] vars = new Attributes[1];
		sw.getRestartVariables("1", "Echo", 1, new com.dallara.sitpm.SwingResult<Attributes>() {
			public void succeeded(Attributes a) {
				vars[0] = a;
			}

			public void failed(Throwable t) {
			}
		});
		waitFor("the run's variables", new Callable<Boolean>() {
			public Boolean call() {
				return vars[0] != null;
			}
		});
		assertEquals("bob", vars[0].getAttribute("who").getString());
		Thread t = WorkflowOpsFakes.whenShown(com.dallara.sitpm.graph.logview.RestartVariableDialog.class,
				new WorkflowOpsFakes.WindowAction<com.dallara.sitpm.graph.logview.RestartVariableDialog>() {
					public void run(com.dallara.sitpm.graph.logview.RestartVariableDialog d) {
						JTable vt = (JTable) findByName(d, "variables");
						for (int i = 0; i < vt.getRowCount(); i++) {
							// Rows are matched on the variable name in column 0, and the new value
							// is written into column 1.
							if ("who".equals(vt.getValueAt(i, 0))) {
								vt.setValueAt("carol", i, 1);
							}
						}
						WorkflowOpsFakes.button(d, "Restart").doClick();
					}
				}, null);
		final TriggerVarMap m = onEdt(new Callable<TriggerVarMap>() {
			public TriggerVarMap call() {
				// go returns the edited variables as a TriggerVarMap once the dialog thread has
				// pressed Restart.
				return com.dallara.sitpm.graph.logview.RestartVariableDialog.go(Sitpm.getFrame(), vars[0]);
			}
		});
		t.join(10000);
		final String[] restarted = new String[1];
		sw.restart("1", "Echo", 1, m, new com.dallara.sitpm.SwingResult<String>() {
			public void succeeded(String id) {
				restarted[0] = id;
			}

			public void failed(Throwable t) {
			}
		});
		waitFor("the restart", new Callable<Boolean>() {
			public Boolean call() {
				return restarted[0] != null;
			}
		});
		// A restart continues the same run, so its id is unchanged.
		assertEquals(runId, restarted[0]);
		onEdt(new Callable<Object>() {
			public Object call() {
				// Tells the log view that the run was restarted from Echo.
				log.restarted("Echo");
				return null;
			}
		});
		waitFor("the restarted run ended with the new value", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The same call, with "2" in place of the earlier "1", is polled until "who" holds
				// the value the command accepts.
				Attributes a = (Attributes) execute("/workflowInstance:id=\"" + runId + "\"", "getRestartVariables", "2",
						"Echo", Integer.valueOf(1));
				Any who = a.getAttribute("who");
				return who != null && "carol".equals(who.getString());
			}
		});
		// the command ran again, and succeeded
		assertEquals(runId, run("restart_from_task", 5).getId());
	}

	// debug a run's variables

	@Test
	public void debugRunVariables() throws Exception {
		Workflow wf = manualWorkflow("debug_variables");
		wf.setOptions(0xc);
		ManualTriggerConfig tc = (ManualTriggerConfig) wf.getTriggers().get(0).getTriggerConfig();
		tc.getTriggerVarMap().getList().add(new TriggerVarMap.TriggerVarEntry("colour", VarEngineImpl.METHOD_TEMPLATE, "blue", null));
		WorkflowEntry w = submit(wf, true);
		execute("/workflow:id=\"" + w.getId() + "\"", "exec", "Start");
		final WorkflowEntry ended = run("debug_variables", 4, 5, 6);
		final WorkflowLogView log = openLog(ended, w.getId());
		// the log view's "Debug start variables" link
		final javax.swing.JLabel link = (javax.swing.JLabel) field(log, "jLabel9");
		waitFor("the link shown", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// The link counts as shown only when both the label and its parent are
						// visible.
						return link.isVisible() && link.getParent().isVisible();
					}
				});
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(link, java.awt.event.MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1);
				// The click is delivered straight to the label's mouse listeners, because a JLabel
				// has no doClick.
				for (java.awt.event.MouseListener l : link.getMouseListeners()) {
					l.mouseClicked(e);
				}
				return null;
			}
		});
		final com.dallara.sitpm.graph.logview.DebugView d = waitFor("the debug view",
				new Callable<com.dallara.sitpm.graph.logview.DebugView>() {
					public com.dallara.sitpm.graph.logview.DebugView call() throws Exception {
						return onEdt(new Callable<com.dallara.sitpm.graph.logview.DebugView>() {
							public com.dallara.sitpm.graph.logview.DebugView call() {
								return find(Sitpm.getFrame(), com.dallara.sitpm.graph.logview.DebugView.class);
							}
						});
					}
				});
		waitFor("the variable in the debug view", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(d).contains("colour") && text(d).contains("blue");
			}
		});
	}

	// the systemd status panel

	@Test
	public void systemdStatusPanel() throws Exception {
		Workflow wf = manualWorkflow("systemd_service");
		wf.setEditorType("x-systemd");
		// the service's command task under the name the systemd editor gives it
		wf.getTasks().get(0).setTaskName("start_task");
		wf.getEdges().get(0).setTo("start_task");
		((RemoteExecConfig) wf.getTasks().get(0).getTaskConfig())
				.setCommand("/bin/sh -c 'while true; do echo systemd_tick; sleep 1; done'");
		submit(wf, true);
		final WorkflowView v = view(master);
		select(v, "systemd_service", 1);
		act(v, "viewSysdStatusAction");
		final SysdStatusPanel p = waitFor("the status panel", new Callable<SysdStatusPanel>() {
			public SysdStatusPanel call() throws Exception {
				return onEdt(new Callable<SysdStatusPanel>() {
					public SysdStatusPanel call() {
						return find(v, SysdStatusPanel.class);
					}
				});
			}
		});
		waitFor("the service status", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The panel's private field w is set once the service status has arrived.
				return field(p, "w") != null;
			}
		});
		// the service's command ran on its asset (this machine): the panel lists its logs
		waitFor("the service's logs", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !((List<?>) field(p, "filesList")).isEmpty();
			}
		});
		// stopped, its command leaves nothing it started running
		select(v, "systemd_service", 1);
		act(v, "disableSysdWorkflowAction");
		waitFor("the service's command gone", new Callable<Boolean>() {
			public Boolean call() {
				// ProcessHandle lists every process on this machine; the wait ends when none of
				// them has a command line containing the loop's echo text.
				return ProcessHandle.allProcesses()
						.noneMatch(h -> h.info().commandLine().orElse("").contains("echo systemd_tick"));
			}
		});
	}
}
