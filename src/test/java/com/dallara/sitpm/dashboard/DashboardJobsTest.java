/*
 * Runs dashboard jobs end to end against the console LiveConsole starts, after adding a
 * MonitoringNode under the domain so that a Dashboards node exists. One long test takes a
 * dashboard through creation, palette drops, resizing with undo and redo, gadget configuration,
 * save, a second editor, edit mode, rename, an ACL change and delete. Each step is checked in the
 * Swing components and, where stored, in the document the server returns. Other tests check the
 * Gadgets palette, the removal of a confirmed run's parade row, and XParadeView scrolling. Swing
 * state is touched through onEdt, and asynchronous outcomes are polled with waitFor for up to
 * LiveConsole.WAIT.
 */
package com.dallara.sitpm.dashboard;

import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.GenericAclEditorPanel;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.RenameDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.alert.AlertGadgetComponent;
import com.dallara.sitpm.dashboard.gadget.AlertGadgetConfigDialog;
import com.dallara.sitpm.graph.EditorPalette;
import com.dallara.sitpm.graph.EditorPaletteItem;
import com.dallara.sitpm.parade.ParadeGadgetComponent;
import com.dallara.sitpm.parade.WorkflowParadeItem;
import com.dallara.sitpm.parade.ui.ParadeRowPanel;
import com.dallara.sitpm.parade.ui.XParadeModel;
import com.dallara.sitpm.parade.ui.XParadeRow;
import com.dallara.sitpm.parade.ui.XParadeView;
import com.dallara.sitpm.transferable.DashboardGadgetTransferable;
import com.dallara.sitpm.tree.MonitoringNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.dashboard.DashboardDocument;
import com.dallara.situate.dashboard.Gadget;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.helper.WorkflowHelper;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.var.VarEngineImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A dashboard created, designed (an alert gadget and a parade gadget from the
 * palette, configured, undone and redone), saved, opened again, renamed, secured and deleted from
 * the console's Dashboards node. The Monitoring node is added as a "monitoring" licence adds it.
 */
public class DashboardJobsTest {

	/**
	 * Factory class names that identify a gadget's kind, both in palette entries and in placed
	 * frames.
	 */
	static final String ALERTS = "com.dallara.sitpm.alert.AlertGadgetComponent";
	static final String PARADE = "com.dallara.sitpm.parade.ParadeGadgetComponent";

	/**
	 * Both are set once in start and shared by every test.
	 */
	static Node domain;
	static Node dashboards;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		// Set before any dashboard opens, so this preference holds for all tests.
		Sitpm.setPreference("dont-ask-dashboardinfo", "1");
		// The directory model is changed on the event thread. Inserting this node is what lets
		// child find Monitoring and, under it, Dashboards.
		onEdt(new Runnable() {
			public void run() {
				Vector<Node> v = new Vector<Node>();
				v.add(new MonitoringNode());
				domain.getDirectoryModel().insert(domain, v);
			}
		});
		Node monitoring = child(domain, "Monitoring");
		dashboards = child(monitoring, "Dashboards");
		// the palettes are loaded once the server's version is known
		waitFor("the palettes loaded", LiveConsole.WAIT, new Callable<GadgetPaletteInfo>() {
			public GadgetPaletteInfo call() {
				// The alert gadget's palette info being found is taken as the palettes having
				// loaded.
				return Sitpm.getTaskManager().getGadgetPaletteInfoByClass(ALERTS);
			}
		});
	}

	/**
	 * Sets the text on the event thread, where Swing components are meant to be changed.
	 */
	static void type(final JTextField f, final String text) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
	}

	/**
	 * Collects only the direct GadgetFrame children of the inner panel, in component order,
	 * skipping everything else. The whole scan runs in one event-thread call, so it sees a single
	 * layout.
	 */
	static List<GadgetFrame> frames(final Dashboard d) throws Exception {
		return onEdt(new Callable<List<GadgetFrame>>() {
			public List<GadgetFrame> call() {
				List<GadgetFrame> l = new ArrayList<GadgetFrame>();
				for (Component c : d.getInnerPanel().getComponents()) {
					if (c instanceof GadgetFrame) {
						l.add((GadgetFrame) c);
					}
				}
				return l;
			}
		});
	}

	/**
	 * Returns the first frame whose gadget has factory class cls, or null; the tests use null to
	 * see a gadget removed.
	 */
	static GadgetFrame frameOf(Dashboard d, String cls) throws Exception {
		for (GadgetFrame f : frames(d)) {
			if (cls.equals(f.getGadget().getFactoryClass())) {
				return f;
			}
		}
		return null;
	}

	/**
	 * What dropping a palette entry on the dashboard does: the entry's transferable carries it to
	 * the dashboard, which inserts a gadget there.
	 */
	static void drop(final Dashboard d, final EditorPaletteItem item, final int x, final int y, final int target) throws Exception {
		// The palette info goes into a DashboardGadgetTransferable and comes back out under
		// dashboardGadgetDataFlavor, the way a real drop delivers it. The private insertGadget is
		// then called by reflection with x, y and target, which skips the mouse gesture.
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				DashboardGadgetTransferable t = new DashboardGadgetTransferable((GadgetPaletteInfo) item);
				Object o = t.getTransferData(DashboardGadgetTransferable.dashboardGadgetDataFlavor);
				Method m = Dashboard.class.getDeclaredMethod("insertGadget", GadgetPaletteInfo.class, int.class, int.class, int.class);
				m.setAccessible(true);
				m.invoke(d, o, x, y, target);
				return null;
			}
		});
	}

	/**
	 * Asks the server for the stored document and waits up to 10000 ms. Once the dashboard is
	 * deleted this throws NotFoundException, which the delete step waits for.
	 */
	static DashboardDocument serverDocument(Node n) throws Exception {
		return (DashboardDocument) n.getDirectory().executeWait(DirName.createFromString(n.getDirectoryObjectName()),
				"getDashboardDocument", null, 10000);
	}

	@Test
	public void theGadgetsArePaletteEntries() throws Exception {
		// The Gadgets palette must be among the known names before populatePalette can fill it.
		assertTrue(Arrays.asList(Sitpm.getTaskManager().getPaletteNames()).contains("Gadgets"));
		EditorPalette p = onEdt(new Callable<EditorPalette>() {
			public EditorPalette call() {
				EditorPalette p = new EditorPalette(EditorPalette.PaletteView.LIST);
				Sitpm.getTaskManager().populatePalette(p, "Gadgets");
				return p;
			}
		});
		List<String> classes = new ArrayList<String>();
		for (EditorPaletteItem i : p.getItems()) {
			// Every item populated from Gadgets is cast to GadgetPaletteInfo, so any other kind of
			// item would fail the test here.
			classes.add(((GadgetPaletteInfo) i).getFactoryClass());
		}
		assertTrue(classes.contains(ALERTS));
		assertTrue(classes.contains(PARADE));
		assertNotNull(Sitpm.getTaskManager().getGadgetPaletteInfoByClass(ALERTS).getImage());
	}

	@Test
	public void createDesignOpenRenameSecureAndDeleteADashboard() throws Exception {
		// create
		action(dashboards, "new-dashboard");
		RenameDialog rd = window(RenameDialog.class);
		type(find(rd, JTextField.class, null), "Ops");
		click(button(rd, "OK"));
		final Node dn = child(dashboards, "Ops");
		// The frame may hold another Dashboard, so only one whose identity id matches the new
		// node's id counts.
		final Dashboard d = waitFor("the new dashboard's editor", LiveConsole.WAIT, new Callable<Dashboard>() {
			public Dashboard call() {
				Dashboard x = find(Sitpm.getFrame(), Dashboard.class, null);
				return (x != null && dn.getId().equals(x.getIdentity().getId())) ? x : null;
			}
		});
		// The new editor must reach design mode before gadgets can be dropped.
		waitFor("design mode", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return d.isDesignMode();
			}
		});

		// design: an alert gadget, then a parade gadget to its right, both from the palette
		final EditorPalette p = onEdt(new Callable<EditorPalette>() {
			public EditorPalette call() {
				EditorPalette p = new EditorPalette(EditorPalette.PaletteView.LIST);
				Sitpm.getTaskManager().populatePalette(p, "Gadgets");
				return p;
			}
		});
		EditorPaletteItem alertsItem = null;
		EditorPaletteItem paradeItem = null;
		for (EditorPaletteItem i : p.getItems()) {
			if (ALERTS.equals(((GadgetPaletteInfo) i).getFactoryClass())) {
				alertsItem = i;
			}
			if (PARADE.equals(((GadgetPaletteInfo) i).getFactoryClass())) {
				paradeItem = i;
			}
		}
		// The alert gadget is dropped at x 0 and the parade gadget at x 1, on the same row y 0.
		drop(d, alertsItem, 0, 0, 0);
		drop(d, paradeItem, 1, 0, 1);
		assertEquals(2, frames(d).size());
		assertTrue(frameOf(d, ALERTS).getGadgetComponent() instanceof AlertGadgetComponent);
		assertTrue(frameOf(d, PARADE).getGadgetComponent() instanceof ParadeGadgetComponent);
		// Inserting gadgets marks the dashboard modified; save clears that flag later.
		assertTrue(d.isModified());

		// widened twice and narrowed once, the alert gadget spans two columns and the parade
		// gadget sits right after it; undone again
		final GadgetFrame wide = frameOf(d, ALERTS);
		onEdt(new Runnable() {
			public void run() {
				// Worked through: the alert gadget starts one column wide, widens to three and
				// narrows back to two. The parade gadget is pushed to x position 2, right after
				// it.
				d.widen(wide);
				d.widen(wide);
				d.narrow(wide);
			}
		});
		assertEquals(2, wide.getGadget().getXCols());
		assertEquals(2, frameOf(d, PARADE).getGadget().getXPosition());
		onEdt(new Runnable() {
			public void run() {
				// Three undos reverse the narrow and both widens, newest first, so the next undo
				// reaches the parade drop.
				d.undo();
				d.undo();
				d.undo();
			}
		});

		// undo takes the parade gadget away, redo puts it back
		onEdt(new Runnable() {
			public void run() {
				d.undo();
			}
		});
		assertNull(frameOf(d, PARADE));
		onEdt(new Runnable() {
			public void run() {
				d.redo();
			}
		});
		assertNotNull(frameOf(d, PARADE));

		// configure the alert gadget: a new name
		final GadgetFrame af = frameOf(d, ALERTS);
		// editConfig opens AlertGadgetConfigDialog, so it is queued with later. The test thread is
		// left free to wait for that window.
		LiveConsole.later(new Runnable() {
			public void run() {
				d.editConfig(af);
			}
		});
		AlertGadgetConfigDialog cd = window(AlertGadgetConfigDialog.class);
		final JTextField name = find(cd, JTextField.class, null);
		onEdt(new Runnable() {
			public void run() {
				// The hyphen makes the name invalid, which keeps OK disabled.
				name.setText("Domain-alerts");
			}
		});
		assertFalse("not a valid gadget name", button(cd, "OK").isEnabled());
		onEdt(new Runnable() {
			public void run() {
				name.setText("DomainAlerts");
			}
		});
		click(button(cd, "OK"));
		// Waits for the dialog to close before reading the gadget's new name.
		gone(AlertGadgetConfigDialog.class);
		assertEquals("DomainAlerts", af.getGadget().getName());

		// save
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// save may finish after it returns. So the server document is polled until it
				// holds both gadgets, and then the editor until it is no longer modified.
				d.save();
				return null;
			}
		});
		waitFor("the document saved", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				DashboardDocument doc = serverDocument(dn);
				return doc.getGadgets() != null && doc.getGadgets().size() == 2;
			}
		});
		waitFor("the dashboard unmodified", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !d.isModified();
			}
		});
		List<String> names = new ArrayList<String>();
		for (Gadget g : serverDocument(dn).getGadgets()) {
			names.add(g.getName() + "=" + g.getFactoryClass());
		}
		// The collected list is the failure message, so a mismatch shows what the server stored.
		assertTrue(names.toString(), names.contains("DomainAlerts=" + ALERTS));

		// open: a second editor shows the saved gadgets
		final Dashboard opened = onEdt(new Callable<Dashboard>() {
			public Dashboard call() {
				// A second editor for the same node; with false as its last argument it opens out
				// of design mode, as checked below.
				return new Dashboard(dn, new EditorIdentity("dashboard", dn.getId()), false);
			}
		});
		waitFor("the saved gadgets shown", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return frames(opened).size() == 2;
			}
		});
		assertFalse(opened.isDesignMode());
		assertEquals("DomainAlerts", frameOf(opened, ALERTS).getGadget().getName());

		// the editor's menu, from the button above the gadgets, switches edit mode
		onEdt(new Runnable() {
			public void run() {
				// The first component of the viewport's view is the button above the gadgets. A
				// synthetic click at (5,5) opens the editor menu, which is then found through
				// MenuSelectionManager.
				Component b = ((Container) d.getViewport().getView()).getComponent(0);
				b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
			}
		});
		JCheckBoxMenuItem editMode = waitFor("the editor menu", LiveConsole.WAIT, new Callable<JCheckBoxMenuItem>() {
			public JCheckBoxMenuItem call() throws Exception {
				return onEdt(new Callable<JCheckBoxMenuItem>() {
					public JCheckBoxMenuItem call() {
						MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
						// An empty selected path means the menu is not up yet, and returning null
						// keeps waitFor polling.
						return path.length > 0 ? find(path[0].getComponent(), JCheckBoxMenuItem.class, null) : null;
					}
				});
			}
		});
		assertEquals("Edit Mode", editMode.getText());
		assertTrue(editMode.isSelected());
		// The box starts ticked because d is still in design mode, and clicking it leaves design
		// mode.
		click(editMode);
		assertFalse(d.isDesignMode());

		// rename
		action(dn, "rename");
		rd = window(RenameDialog.class);
		type(find(rd, JTextField.class, null), "Operations");
		click(button(rd, "OK"));
		waitFor("the node renamed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				// The rename counts whether it shows as dn's own name or as a child of Dashboards
				// named Operations.
				return "Operations".equals(dn.getNodeName()) || dashboards.getChildByName("Operations") != null;
			}
		});

		// secure: everyone may now execute it too
		final String before = dn.getDirectory().getAcl(DirName.createFromString(dn.getDirectoryObjectName())).encodedAcl;
		action(dn, "set-acl");
		final GenericAclEditorDialog ad = window(GenericAclEditorDialog.class);
		final GenericAclEditorPanel ap = find(ad, GenericAclEditorPanel.class, null);
		// The panel may fill its check boxes after it opens, so the Write box is searched for
		// until it appears.
		final JCheckBox write = waitFor("the access boxes", LiveConsole.WAIT, new Callable<JCheckBox>() {
			public JCheckBox call() {
				for (Component c : allOf(ap)) {
					if (c instanceof JCheckBox && "Write".equals(((JCheckBox) c).getText())) {
						return (JCheckBox) c;
					}
				}
				return null;
			}
		});
		click(write);
		click(button(ad, "OK"));
		gone(GenericAclEditorDialog.class);
		waitFor("the ACL changed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !before.equals(dn.getDirectory().getAcl(DirName.createFromString(dn.getDirectoryObjectName())).encodedAcl);
			}
		});
		// the console hears of it before the delete is sent
		waitFor("the node's ACL changed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !before.equals(dn.getAcl().encodedAcl);
			}
		});

		// delete
		assertTrue(LiveConsole.enabled(dn, "delete"));
		action(dn, "delete");
		// Deletion is confirmed first on the server, when serverDocument throws NotFoundException,
		// and then in the tree, when Dashboards has no children.
		waitFor("the dashboard deleted", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				try {
					serverDocument(dn);
					return false;
				} catch (NotFoundException ex) {
					return true;
				}
			}
		});
		waitFor("the node gone", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return dashboards.getChildCount() == 0;
			}
		});
	}

	/** The ids of the parade gadget's items, row by row. */
	static List<String> paradeRows(final ParadeGadgetComponent g) throws Exception {
		// Reads each ParadeRowPanel's private items field by reflection, in the depth-first order
		// allOf gives. This runs on the event thread so the rows are not rebuilt during the read.
		return onEdt(new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> l = new ArrayList<String>();
				for (Component c : allOf(g)) {
					if (c instanceof ParadeRowPanel) {
						java.lang.reflect.Field f = ParadeRowPanel.class.getDeclaredField("items");
						f.setAccessible(true);
						for (Object i : (List<?>) f.get(c)) {
							l.add(((WorkflowParadeItem) i).getId());
						}
					}
				}
				return l;
			}
		});
	}

	@Test
	public void paradeGadgetDropsTheRowOfAConfirmedRun() throws Exception {
		// The dashboard is created on the server under a fresh GUID and opened with design mode
		// on; the finally block deletes it whatever the outcome.
		final String id = SituateFactory.getInstance().makeGUID();
		LiveConsole.execute("/dashboard:", "createDashboard", id, "Parade");
		try {
			final Dashboard d = onEdt(new Callable<Dashboard>() {
				public Dashboard call() {
					return new Dashboard(dashboards, new EditorIdentity("dashboard", id), true);
				}
			});
			waitFor("the new dashboard loaded", LiveConsole.WAIT, new Callable<Boolean>() {
				public Boolean call() {
					return d.isDesignMode();
				}
			});
			// The palette info is passed to drop as a palette item, as it is in the palette
			// itself.
			drop(d, (EditorPaletteItem) Sitpm.getTaskManager().getGadgetPaletteInfoByClass(PARADE), 0, 0, 0);
			final ParadeGadgetComponent g = (ParadeGadgetComponent) frameOf(d, PARADE).getGadgetComponent();

			// a scheduled workflow, and a run of it waiting for its prompt
			Workflow wf = new WorkflowImpl(SituateFactory.getInstance().makeGUID(), "parade_run");
			wf.setQueueName("Master");
			wf.setWorkflowDocumentVersion(Workflow.CURRENT_DOCUMENT_VERSION);
			ManualTriggerConfig tc = new ManualTriggerConfig();
			tc.setTriggerVarMap(new TriggerVarMap());
			TriggerVarMap.TriggerVarEntry v = new TriggerVarMap.TriggerVarEntry("who", VarEngineImpl.METHOD_PROMPT, null, null);
			v.setPromptInfo(new UserPrompt2.UserPromptInfo("who", "Who runs it", UserPrompt2.PROMPT_TYPE_STRING, null));
			tc.getTriggerVarMap().getList().add(v);
			wf.addTrigger(new Workflow.TriggerRef("Start", Workflow.TriggerRef.MANUAL_TRIGGER, tc));
			ScheduleTriggerConfigObject st = new ScheduleTriggerConfigObject();
			st.setSchedule(new Schedule());
			wf.addTrigger(new Workflow.TriggerRef("Daily", "com.dallara.wf.trigger.ScheduleTrigger", st));
			// The default ACL is built for the logged-in principal.
			wf.setAcl(WorkflowHelper.createDefaultAcl(LiveConsole.directory().getLoginPrincipal(), LiveConsole.directory()));
			LiveConsole.execute("/workflow:", "submit", wf, true);
			LiveConsole.execute("/workflow:id=\"" + wf.getId() + "\"", "exec", "Start");
			final String run = waitFor("the run's row", LiveConsole.WAIT, new Callable<String>() {
				public String call() throws Exception {
					List<String> rows = paradeRows(g);
					return rows.size() == 2 ? rows.get(1) : null;
				}
			});
			// The run is cancelled and then confirmed in bulk. After that, only the workflow's own
			// id may remain in the parade.
			LiveConsole.execute("/workflowInstance:id=\"" + run + "\"", "cancel");
			// The (Object) cast passes the String array as one argument, not as the varargs array
			// itself.
			LiveConsole.execute("/workflowInstance:", "confirmBulk", (Object) new String[] { run });
			final List<String> workflowOnly = Arrays.asList(wf.getId());
			waitFor("only the workflow's row left", LiveConsole.WAIT, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return workflowOnly.equals(paradeRows(g));
				}
			});
		} finally {
			// Removes the dashboard created above even when an assertion fails.
			LiveConsole.execute("/dashboard:id=\"" + id + "\"", "delete");
		}
	}

	@Test
	public void paradeRowsBelowTheViewScrollIntoIt() throws Exception {
		final javax.swing.JFrame f = onEdt(new Callable<javax.swing.JFrame>() {
			public javax.swing.JFrame call() {
				// A bare view and model in a frame of their own, apart from the console, with 20
				// empty rows in a frame 300 px high.
				XParadeView v = new XParadeView();
				XParadeModel m = new XParadeModel();
				v.setModel(m);
				for (int i = 0; i < 20; i++) {
					// An empty anonymous subclass is enough for a row that only needs to exist.
					m.appendRow(new XParadeRow() { });
				}
				javax.swing.JFrame f = new javax.swing.JFrame();
				f.add(v);
				f.setSize(400, 300);
				f.setVisible(true);
				return f;
			}
		});
		try {
			// the last of 20 rows, each about 50 px tall, is brought fully into view
			assertTrue(onEdt(new Callable<Boolean>() {
				public Boolean call() {
					f.validate();
					ParadeRowPanel last = null;
					// Keeps the last ParadeRowPanel in depth-first order.
					for (Component c : allOf(f)) {
						last = c instanceof ParadeRowPanel ? (ParadeRowPanel) c : last;
					}
					last.scrollRectToVisible(new java.awt.Rectangle(last.getSize()));
					// Fully visible means the visible part is as tall as the row. The height must
					// also be positive, since a zero-height row would pass trivially.
					return last.getHeight() > 0 && last.getVisibleRect().height == last.getHeight();
				}
			}));
		} finally {
			f.dispose();
		}
	}

	/**
	 * Returns c and every descendant depth-first, with c first; used where a component sits at an
	 * unknown depth.
	 */
	static List<Component> allOf(Component c) {
		List<Component> l = new ArrayList<Component>();
		l.add(c);
		if (c instanceof java.awt.Container) {
			for (Component x : ((java.awt.Container) c).getComponents()) {
				l.addAll(allOf(x));
			}
		}
		return l;
	}
}
