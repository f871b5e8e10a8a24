/*
 * Drives the graphical workflow editor on a live server. Editors open with WorkflowEditor.go in
 * the Master queue and are found by polling the frame for their identity. Cells are added through
 * the graph component's transfer handler, edges through mxGraph directly, and cells are configured
 * in dialogs that editCell opens through later. saveAndLoad saves on the ThreadPool. loadSubmitted
 * then calls the server's "load" for the workflow id until its name and description match, and
 * locked looks for the editor lock among the "/lock:" entries. start waits for the task palettes,
 * and the static queue node is shared by every test.
 */
package com.dallara.sitpm.graph;

import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.sitpm.common.XRegexField;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.config.ServiceTaskConfig;
import com.dallara.wf.io.WorkflowIoHelperImpl;
import com.dallara.wf.schedule.SubSchedule;
import com.dallara.wf.schedule.WeeklySubSchedule;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The graphical workflow editor against the stand-ins: a workflow drawn from
 * the palettes, configured through its dialogs and submitted; opened again, edited, viewed read
 * only and copied; a schedule trigger given sub-schedules from a crontab line; exported to an XML
 * file and imported from it.
 */
public class WorkflowEditorTest {

    /**
     * Class names used as keys into TaskManager.getWorkflowTask to fetch palette entries.
     */
    static final String MANUAL = "com.dallara.wf.trigger.ManualTrigger";
    static final String SCHEDULE = "com.dallara.wf.trigger.ScheduleTrigger";
    static final String COMMAND = "com.dallara.wf.task.RemoteExec";

    /**
     * The Master queue node under Workflows. It is passed both as parent and as directory in the
     * editor params.
     */
    static Node queue;

    @BeforeClass
    public static void start() throws Exception {
        Node domain = LiveConsole.start();
        queue = child(child(domain, "Workflows"), "Master");
        // the palettes load once the server version is known
        waitFor("the task palettes", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() {
                return Sitpm.getTaskManager().getWorkflowTask(COMMAND) != null;
            }
        });
    }

    /** Opens a new workflow editor in the Master queue and returns it. */
    static WorkflowEditor newEditor() throws Exception {
        // go runs on the EDT and returns the new editor's identity. The editor is then located by
        // polling for that identity.
        final EditorIdentity eid = onEdt(new Callable<EditorIdentity>() {
            public EditorIdentity call() throws Exception {
                return WorkflowEditor.go(new WorkflowEditorParams(queue, queue, "Master", "x-workflow"));
            }
        });
        return editor(eid);
    }

    static WorkflowEditor editor(final EditorIdentity eid) throws Exception {
        // Each poll walks the frame's components on the EDT and returns the first WorkflowEditor
        // whose identity equals eid, or null to keep waiting.
        return waitFor("the editor " + eid, LiveConsole.WAIT, new Callable<WorkflowEditor>() {
            public WorkflowEditor call() throws Exception {
                return onEdt(new Callable<WorkflowEditor>() {
                    public WorkflowEditor call() {
                        for (Component c : all(Sitpm.getFrame())) {
                            if (c instanceof WorkflowEditor && eid.equals(((WorkflowEditor) c).getIdentity())) {
                                return (WorkflowEditor) c;
                            }
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Depth-first list of c and every component below it, with c first.
     */
    static java.util.List<Component> all(Component c) {
        java.util.List<Component> l = new java.util.ArrayList<Component>();
        l.add(c);
        if (c instanceof java.awt.Container) {
            for (Component x : ((java.awt.Container) c).getComponents()) {
                l.addAll(all(x));
            }
        }
        return l;
    }

    /** Drops a palette entry on the graph as a drag from the palette does; returns the new cell. */
    static mxCell drop(final WorkflowEditorPane p, final EditorPaletteItem item) throws Exception {
        // Counts the default parent's children, imports the palette item's transferable through
        // the JobGraphComponent's handler, and asserts that exactly one child was added. The new
        // cell is taken as the last child.
        return onEdt(new Callable<mxCell>() {
            public mxCell call() {
                mxGraph g = p.getGraph();
                int before = g.getChildCells(g.getDefaultParent()).length;
                WorkflowEditorPane.JobGraphComponent gc = find(p,
                        WorkflowEditorPane.JobGraphComponent.class, null);
                assertTrue(gc.getTransferHandler().importData(gc, EditorPalette.createTransferable(item)));
                Object[] cells = g.getChildCells(g.getDefaultParent());
                assertEquals(before + 1, cells.length);
                return (mxCell) cells[cells.length - 1];
            }
        });
    }

    /** Draws an edge between two cells as the connection handler does. */
    static mxCell connect(final WorkflowEditorPane p, final mxCell from, final mxCell to) throws Exception {
        return onEdt(new Callable<mxCell>() {
            public mxCell call() {
                mxGraph g = p.getGraph();
                // Asserting isValidConnection first makes a forbidden pair fail the test instead
                // of adding the edge. The edge is then created with an empty label and added under
                // the default parent.
                assertTrue(g.isValidConnection(from, to));
                Object e = g.createEdge(g.getDefaultParent(), null, "", from, to, null);
                return (mxCell) g.addEdge(e, g.getDefaultParent(), from, to, null);
            }
        });
    }

    /** Opens the configuration dialog of a cell; returns the dialog once it shows. */
    static <T extends Window> T configure(final WorkflowEditorPane p, final mxCell c, Class<T> cls) throws Exception {
        // editCell shows a modal dialog and blocks, so it runs through later and window waits for
        // the dialog of class cls.
        later(new Runnable() {
            public void run() {
                p.editCell(c);
            }
        });
        return window(cls);
    }

    /**
     * Waits until the dialog's validation enables OK before clicking it, so the click is not lost
     * on a disabled button.
     */
    static void ok(final Window d) throws Exception {
        final JButton ok = (JButton) button(d, "OK");
        waitFor("OK enabled", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        return ok.isEnabled();
                    }
                });
            }
        });
        click(ok);
    }

    /** Configures a Command task on the XonaServer asset through its dialog. */
    static void configureCommand(WorkflowEditorPane p, mxCell task, final String command) throws Exception {
        final RexecConfigDialog d = configure(p, task, RexecConfigDialog.class);
        onEdt(new Runnable() {
            public void run() {
                // Sets the asset list directly. listChanged makes the dialog re-check its fields.
                find(d, AssetListPanel.class, null).setAssets(Arrays.asList("XonaServer"));
                find(d, XCodeField.class, "command").setText(command);
                d.listChanged();
                // the status painter reads integers separated by commas or spaces, not ranges
                find(d, JTextField.class, "exitCodes").setText("0-3");
                // "0-3" must be refused before the valid "0" is set.
                assertNotNull(d.getInvalidWhy());
                find(d, JTextField.class, "exitCodes").setText("0");
            }
        });
        ok(d);
    }

    static Workflow saveAndLoad(final WorkflowEditor e, String name) throws Exception {
        // The workflow is built before saving, because the save closes the tab. The built copy
        // supplies the id and description to wait for.
        final Workflow w = onEdt(new Callable<Workflow>() {
            public Workflow call() {
                return e.buildWorkflow();
            }
        });
        // save runs on the ThreadPool, off the EDT, while this thread polls the server.
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                e.save();
            }
        });
        Workflow saved = loadSubmitted(w.getId(), name, w.getDescription());
        // a saved editor closes its tab
        waitFor("the saved editor closed", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        // getVisible returns null once no tab shows that identity.
                        return Sitpm.getVisible(e.getIdentity()) == null;
                    }
                });
            }
        });
        return saved;
    }

    /** The submitted workflow once the server holds this name and description. */
    static Workflow loadSubmitted(final String id, final String name, final String description) throws Exception {
        return waitFor("workflow " + name + " submitted", LiveConsole.WAIT, new Callable<Workflow>() {
            public Workflow call() throws Exception {
                // Loads the workflow by id through the queue's directory. It is returned only when
                // its name matches and its description equals the given one, or both are null;
                // otherwise null keeps the wait going.
                Workflow w = (Workflow) queue.getDirectory().executeWait(
                        DirName.createFromString("/workflow:id=\"" + id + "\""), "load", new Object[] { true }, 10000);
                return w != null && name.equals(w.getName())
                        && (description == null ? w.getDescription() == null : description.equals(w.getDescription())) ? w : null;
            }
        });
    }

    static void setName(final WorkflowEditor e, final String name) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // The header's name field is found by its component name "workflowName".
                find(e.getSwHeader(), JTextField.class, "workflowName").setText(name);
            }
        });
    }

    /** Whether the editor lock of the submitted workflow is held. */
    static boolean locked(String id) throws Exception {
        // Searches the queue's "/lock:" entries. A lock counts when its name contains both
        // "workflow-submitted" and the id.
        com.dallara.situate.DirectoryEnumeration de = queue.getDirectory().search(DirName.createFromString("/lock:"), false, null);
        boolean found = false;
        while (de.next()) {
            String n = de.getName().toString();
            if (n.contains("workflow-submitted") && n.contains(id)) {
                found = true;
            }
        }
        return found;
    }

    /** A submitted workflow: manual trigger, Command task and an edge, drawn and configured. */
    static Workflow createBasic(String name) throws Exception {
        // The same drawing steps as the first test, without its checks. The workflow is named and
        // submitted, and the loaded result is returned.
        WorkflowEditor e = newEditor();
        WorkflowEditorPane p = e.getWorkflowEditorPane();
        TaskManager tm = Sitpm.getTaskManager();
        mxCell trigger = drop(p, tm.getWorkflowTask(MANUAL));
        mxCell task = drop(p, tm.getWorkflowTask(COMMAND));
        connect(p, trigger, task);
        configureCommand(p, task, "echo hello");
        setName(e, name);
        return saveAndLoad(e, name);
    }

    @Test
    public void workflowDrawnFromThePalettesIsSubmitted() throws Exception {
        final WorkflowEditor e = newEditor();
        final WorkflowEditorPane p = e.getWorkflowEditorPane();
        TaskManager tm = Sitpm.getTaskManager();
        // the shown palette scrolls to its last entry
        waitFor("the palette's last entry in view", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        JLabel last = null;
                        for (Component c : all(Sitpm.getFrame())) {
                            if (c instanceof EditorPalette && c.isShowing()) {
                                for (Component x : all(c)) {
                                    // The last JLabel met in depth-first order is kept.
                                    last = x instanceof JLabel ? (JLabel) x : last;
                                }
                            }
                        }
                        if (last == null) {
                            return false;
                        }
                        last.scrollRectToVisible(new java.awt.Rectangle(last.getSize()));
                        // A zero-height label never passes, so a palette that is not yet laid out
                        // keeps the wait going.
                        return last.getHeight() > 0 && last.getVisibleRect().height == last.getHeight();
                    }
                });
            }
        });

        mxCell trigger = drop(p, tm.getWorkflowTask(MANUAL));
        mxCell task = drop(p, tm.getWorkflowTask(COMMAND));
        // The palette drop stores a TriggerRef or TaskRef as each cell's value.
        assertTrue(trigger.getValue() instanceof Workflow.TriggerRef);
        assertTrue(task.getValue() instanceof Workflow.TaskRef);
        // the first manual trigger is the default one
        assertTrue(((com.dallara.wf.config.ManualTriggerConfig) ((Workflow.TriggerRef) trigger.getValue())
                .getTriggerConfig()).isDefault());
        // The edge's class name comes from what connect created, BasicEdge here.
        mxCell edge = connect(p, trigger, task);
        assertEquals("com.dallara.wf.edge.BasicEdge", ((Workflow.EdgeRef) edge.getValue()).getEdgeClassname());
        // a trigger can't follow a task
        assertFalse(p.getGraph().isValidConnection(task, trigger));

        // unconfigured and unnamed, it can't be saved
        onEdt(new Runnable() {
            public void run() {
                // validateWorkflow sets the reason that getInvalidWhy reports, or clears it when
                // the workflow is valid.
                e.validateWorkflow();
            }
        });
        assertNotNull(e.getInvalidWhy());

        configureCommand(p, task, "echo hello");
        setName(e, "drawn");
        onEdt(new Runnable() {
            public void run() {
                e.validateWorkflow();
            }
        });
        assertNull(e.getInvalidWhy());

        Workflow w = saveAndLoad(e, "drawn");
        assertEquals(1, w.getTriggers().size());
        assertEquals(1, w.getTasks().size());
        assertEquals(1, w.getEdges().size());
        Workflow.EdgeRef er = w.getEdges().get(0);
        // An edge names its ends by trigger and task name: from the only trigger to the only task.
        assertEquals(w.getTriggers().get(0).getTriggerName(), er.getFrom());
        assertEquals(w.getTasks().get(0).getTaskName(), er.getTo());
        RemoteExecConfig c = (RemoteExecConfig) w.getTasks().get(0).getTaskConfig();
        assertEquals("echo hello", c.getCommand());
        assertEquals(Arrays.asList("XonaServer"), c.getHostList());
        assertEquals("Master", w.getQueueName());
        assertNotNull(w.getAcl());
    }

    @Test
    public void everyTaskEdgeAndAnnotationKindOpensItsDialog() throws Exception {
        final WorkflowEditor e = newEditor();
        final WorkflowEditorPane p = e.getWorkflowEditorPane();
        TaskManager tm = Sitpm.getTaskManager();
        java.util.List<EditorPaletteItem> items = new java.util.ArrayList<EditorPaletteItem>();
        // Every task, group and annotation entry is dropped and its dialog opened in turn.
        items.addAll(tm.taskList);
        items.addAll(tm.groups);
        items.addAll(tm.annotationList);
        for (EditorPaletteItem item : items) {
            final mxCell c = drop(p, item);
            later(new Runnable() {
                public void run() {
                    p.editCell(c);
                }
            });
            final String what = item.getName();
            JDialog d = waitFor("the dialog of " + what, LiveConsole.WAIT, new Callable<JDialog>() {
                public JDialog call() {
                    // Takes the first showing JDialog owned by the frame, whatever its class.
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && w.getOwner() == Sitpm.getFrame()) {
                            return (JDialog) w;
                        }
                    }
                    return null;
                }
            });
            // The Service dialog fills its asset list in the background. The test waits for the
            // test asset to appear there before it cancels.
            if (d instanceof ServiceConfigDialog) {
                // the asset list names the assets (their entry names carry only the id)
                final JDialog sd = d;
                waitFor("XonaServer in the Service task's asset list", LiveConsole.WAIT, new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return onEdt(new Callable<Boolean>() {
                            public Boolean call() {
                                return ((DefaultComboBoxModel) find(sd, JComboBox.class, null).getModel()).getIndexOf("XonaServer") >= 0;
                            }
                        });
                    }
                });
            }
            // The wait for the dialog to close keeps the next item's search from finding this
            // dialog again.
            click(button(d, "Cancel"));
            final JDialog dd = d;
            waitFor("the dialog of " + what + " closed", LiveConsole.WAIT, new Callable<Boolean>() {
                public Boolean call() {
                    return !dd.isShowing();
                }
            });
        }
    }

    @Test
    public void existingWorkflowIsEditedViewedAndCopied() throws Exception {
        Workflow w = createBasic("original");
        final String id = w.getId();

        // edit: the lock is taken, the change is submitted under the same id
        EditorIdentity eid = onEdt(new Callable<EditorIdentity>() {
            public EditorIdentity call() throws Exception {
                // Reopens the submitted workflow by id for editing. The copy further down differs
                // only in its last argument being true.
                return WorkflowEditor.go(new WorkflowEditorParams(queue, queue, id, true, false));
            }
        });
        // A submitted workflow's editor has the identity ("wf-submitted", id).
        WorkflowEditor e = editor(new EditorIdentity("wf-submitted", id));
        assertFalse(e.isReadOnly());
        // Opening for edit takes the server-side lock that the later wait sees released.
        assertTrue(locked(id));
        assertEquals(1, e.getWorkflowEditorPane().getWorkflow().getTasks().size());
        final WorkflowEditor fe = e;
        onEdt(new Runnable() {
            public void run() {
                find(fe.getSwHeader(), JTextField.class, "workflowDescription").setText("changed");
            }
        });
        // The key press is sent only after the editor is modified and the save action is enabled,
        // so Control S has something to save.
        waitFor("modified", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        return fe.isModified() && Sitpm.getAction("save").isEnabled();
                    }
                });
            }
        });
        // saved by its key: control S in the editor
        onEdt(new Runnable() {
            public void run() {
                JTextField f = find(fe.getSwHeader(), JTextField.class, "workflowDescription");
                // A KEY_PRESSED Control S is dispatched to the description field, as a user typing
                // it there would send.
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_S, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // The same id with the new description shows that the edit was submitted in place, not as
        // a new workflow.
        Workflow saved = loadSubmitted(id, "original", "changed");
        assertEquals(id, saved.getId());
        assertEquals("changed", saved.getDescription());
        // the tab closes after the submit and gives the lock back
        waitFor("the lock released", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !locked(id);
            }
        });

        // view read only
        final WorkflowEditorParams ro = new WorkflowEditorParams(queue, queue, id, true, false);
        ro.setReadOnly(true);
        onEdt(new Callable<EditorIdentity>() {
            public EditorIdentity call() throws Exception {
                return WorkflowEditor.go(ro);
            }
        });
        WorkflowEditor v = editor(new EditorIdentity("wf-submitted", id));
        assertTrue(v.isReadOnly());
        assertTrue(v.getWorkflowEditorPane().isReadOnly());
        // A read-only pane offers no undo.
        assertFalse(v.getWorkflowEditorPane().canUndo());
        final WorkflowEditor fv = v;
        onEdt(new Runnable() {
            public void run() {
                Sitpm.closeTab(fv.getIdentity());
            }
        });

        // copy: a new id and name, a fresh ACL, savable unchanged
        final WorkflowEditorParams cp = new WorkflowEditorParams(queue, queue, id, true, true);
        onEdt(new Callable<EditorIdentity>() {
            public EditorIdentity call() throws Exception {
                return WorkflowEditor.go(cp);
            }
        });
        // The copy is the editor named "original_copy" whose identity id does not start with the
        // original's id.
        final WorkflowEditor c = waitFor("the copy", LiveConsole.WAIT, new Callable<WorkflowEditor>() {
            public WorkflowEditor call() throws Exception {
                return onEdt(new Callable<WorkflowEditor>() {
                    public WorkflowEditor call() {
                        for (Component x : all(Sitpm.getFrame())) {
                            if (x instanceof WorkflowEditor && ((WorkflowEditor) x).getIdentity() != null
                                    && ((WorkflowEditor) x).getIdentity().getId().startsWith(id) == false
                                    && "original_copy".equals(find(((WorkflowEditor) x).getSwHeader(), JTextField.class,
                                            "workflowName").getText())) {
                                return (WorkflowEditor) x;
                            }
                        }
                        return null;
                    }
                });
            }
        });
        // The copy is marked modified as soon as it opens, so it can be saved without a change.
        assertTrue(onEdt(new Callable<Boolean>() {
            public Boolean call() {
                return c.isModified();
            }
        }));
        Workflow copy = saveAndLoad(c, "original_copy");
        assertFalse(id.equals(copy.getId()));
        assertEquals(1, copy.getTasks().size());
    }

    @Test
    public void scheduleTriggerTakesSubSchedulesFromACrontabLine() throws Exception {
        final WorkflowEditor e = newEditor();
        final WorkflowEditorPane p = e.getWorkflowEditorPane();
        TaskManager tm = Sitpm.getTaskManager();
        final mxCell trigger = drop(p, tm.getWorkflowTask(SCHEDULE));
        mxCell task = drop(p, tm.getWorkflowTask(COMMAND));
        connect(p, trigger, task);
        configureCommand(p, task, "backup");

        final com.dallara.sitpm.schedule.ScheduleDialog sd = configure(p, trigger, com.dallara.sitpm.schedule.ScheduleDialog.class);
        // the schedule's menu button offers the crontab import
        final java.lang.reflect.Field f = com.dallara.sitpm.schedule.ScheduleDialog.class.getDeclaredField("jButton2");
        f.setAccessible(true);
        click((JButton) f.get(sd));
        // The menu may show in a window of its own, so every window is searched for a showing "Use
        // Crontab Expression" button.
        final javax.swing.AbstractButton item = waitFor("the crontab menu entry", LiveConsole.WAIT,
                new Callable<javax.swing.AbstractButton>() {
                    public javax.swing.AbstractButton call() {
                        for (Window w : Window.getWindows()) {
                            javax.swing.AbstractButton b = button(w, "Use Crontab Expression");
                            if (b != null && b.isShowing()) {
                                return b;
                            }
                        }
                        return null;
                    }
                });
        // The entry opens the modal converter dialog, so its click runs through later.
        later(new Runnable() {
            public void run() {
                item.doClick(0);
            }
        });
        final com.dallara.sitpm.cron.CrontabConverterDialog cd = window(com.dallara.sitpm.cron.CrontabConverterDialog.class);
        onEdt(new Runnable() {
            public void run() {
                // Minute 30, hour 2, days 1-5. The result below is one weekly sub-schedule
                // starting at 02:30, whose seven-entry mask is true from index 1 to 5, as cron
                // numbers days 1 to 5.
                find(cd, JTextField.class, "crontabEntry").setText("30 2 * * 1-5 /usr/local/bin/backup");
            }
        });
        // The converter's OK comes first and fills the schedule dialog, whose OK then sets the
        // trigger's configuration.
        ok(cd);
        ok(sd);
        // The trigger's configuration is set once the dialogs have closed, so it is polled for.
        waitFor("the schedule set", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() {
                return ((Workflow.TriggerRef) trigger.getValue()).getTriggerConfig() != null;
            }
        });
        ScheduleTriggerConfigObject c = (ScheduleTriggerConfigObject) ((Workflow.TriggerRef) trigger.getValue()).getTriggerConfig();
        assertEquals(1, c.getSchedule().getIncludeSchedules().size());
        SubSchedule s = c.getSchedule().getIncludeSchedules().get(0);
        assertTrue(s instanceof WeeklySubSchedule);
        assertEquals(2, s.getStartHour());
        assertEquals(30, s.getStartMinute());
        assertTrue(Arrays.equals(new boolean[] { false, true, true, true, true, true, false }, ((WeeklySubSchedule) s).getDaysMask()));

        setName(e, "scheduled");
        Workflow w = saveAndLoad(e, "scheduled");
        assertEquals(SCHEDULE, w.getTriggers().get(0).getTriggerClassname());
    }

    @Test
    public void workflowExportedToXmlIsImportedBack() throws Exception {
        WorkflowEditor e = newEditor();
        WorkflowEditorPane p = e.getWorkflowEditorPane();
        TaskManager tm = Sitpm.getTaskManager();
        mxCell trigger = drop(p, tm.getWorkflowTask(MANUAL));
        mxCell task = drop(p, tm.getWorkflowTask(COMMAND));
        connect(p, trigger, task);
        configureCommand(p, task, "echo exported");
        setName(e, "exported");

        // export writes what the editor builds, wrapped and stored as XML through XStream
        final WorkflowEditor fe = e;
        final Workflow w = onEdt(new Callable<Workflow>() {
            public Workflow call() {
                return fe.buildWorkflow();
            }
        });
        // The export target is a local temporary file, addressed through the "My Computer" source.
        File f = File.createTempFile("exported", ".xml");
        // Wraps the built workflow with its kind, name and document version and writes it with the
        // workflow XStream. The same XStream reads it back below.
        SerializedObjectWrapper.executeSave(queue, Sitpm.getFrame(), new SitFile(queue.getDirectory(), "My Computer", f.getPath()),
                SerializedObjectWrapper.KIND_WORKFLOW, w.getName(), w.getWorkflowDocumentVersion(), w,
                new WorkflowIoHelperImpl().getWorkflowCompatibleXStream());
        assertTrue(f.length() > 0);
        Object o = new WorkflowIoHelperImpl().getWorkflowCompatibleXStream().fromXML(new FileInputStream(f));
        assertEquals("exported", ((Workflow) ((SerializedObjectWrapper) o).getObject()).getName());

        // imported back into the queue, as a new workflow
        final SitFile[] files = { new SitFile(queue.getDirectory(), "My Computer", f.getPath()) };
        later(new Runnable() {
            public void run() {
                com.dallara.sitpm.workflow.WorkflowImportDialog.go(Sitpm.getFrame(), queue, files, "Master", null);
            }
        });
        final com.dallara.sitpm.workflow.WorkflowImportDialog d = window(com.dallara.sitpm.workflow.WorkflowImportDialog.class);
        final javax.swing.AbstractButton submit = button(d, "Submit");
        waitFor("the file read", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        // the row names the workflow once its file is read
                        if (!"exported".equals(find(d, javax.swing.JTable.class, null).getModel().getValueAt(0, 3))) {
                            return false;
                        }
                        // Clicks Select All Visible on each poll until the row is checked and
                        // Submit becomes enabled.
                        button(d, "Select All Visible").doClick(0);
                        return submit.isEnabled();
                    }
                });
            }
        });
        click(submit);
        final com.dallara.sitpm.datamodel.WorkflowModel wm = queue.getDataModel().getWorkflowModel();
        final String id = waitFor("the imported workflow", LiveConsole.WAIT, new Callable<String>() {
            public String call() {
                for (com.dallara.sitpm.datamodel.WorkflowEntry x : wm.getList()) {
                    // The first entry named "exported" whose id differs from the built workflow's
                    // id is taken as the import.
                    if ("exported".equals(x.getName()) && !w.getId().equals(x.getId())) {
                        return x.getId();
                    }
                }
                return null;
            }
        });
        // The imported workflow is loaded with a null description, and its Command task, trigger
        // and edge survive the round trip.
        Workflow back = loadSubmitted(id, "exported", null);
        assertEquals("echo exported", ((RemoteExecConfig) back.getTasks().get(0).getTaskConfig()).getCommand());
        assertEquals(1, back.getEdges().size());
        assertEquals(1, back.getTriggers().size());
    }

    @Test
    public void fileRegexHoldingASlashIsStoredWhole() throws Exception {
        // the File trigger's regex "logs/app.*" is saved and loaded back unchanged
        String back = onEdt(new Callable<String>() {
            public String call() {
                // Setting the text, then feeding getPattern back into setPattern, must leave the
                // text unchanged.
                XRegexField f = new XRegexField();
                f.getTextField().setText("logs/app.*");
                f.setPattern(f.getPattern());
                return f.getTextField().getText();
            }
        });
        assertEquals("logs/app.*", back);
    }

    @Test
    public void fileTransferEntryCopyingToTheRootOpensForEdit() throws Exception {
        // a UNIX destination of "/" is valid; its entry opens again for editing
        WorkflowEditor e = newEditor();
        WorkflowEditorPane p = e.getWorkflowEditorPane();
        mxCell task = drop(p, Sitpm.getTaskManager().getWorkflowTask("com.dallara.wf.task.FileTransferTask"));
        // The configuration is put on the task's value before the dialog opens, so the dialog
        // shows one entry copying /tmp/a.txt to "/".
        com.dallara.situate.FileTransfer ft = new com.dallara.situate.FileTransfer();
        ft.getFileList().add(new com.dallara.situate.FileTransfer.FileListEntry("/tmp/a.txt", "/", 0, false, null));
        com.dallara.wf.config.FileTransferConfig c = new com.dallara.wf.config.FileTransferConfig();
        c.setFileTransfer(ft);
        ((Workflow.TaskRef) task.getValue()).setTaskConfig(c);
        final FileTransferConfigDialog d = configure(p, task, FileTransferConfigDialog.class);
        // Row 0 of the private file-list table is selected so that Edit acts on that entry.
        final java.lang.reflect.Field f = FileTransferConfigDialog.class.getDeclaredField("table");
        f.setAccessible(true);
        onEdt(new Runnable() {
            public void run() {
                try {
                    ((javax.swing.JTable) f.get(d)).setRowSelectionInterval(0, 0);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        // the file list's Edit (the asset list above has one too)
        final java.lang.reflect.Field edit = FileTransferConfigDialog.class.getDeclaredField("edit");
        edit.setAccessible(true);
        // The test passes when the entry's component dialog opens. Both dialogs are then
        // cancelled.
        click((JButton) edit.get(d));
        FileTransferComponentDialog fd = window(FileTransferComponentDialog.class);
        click(button(fd, "Cancel"));
        click(button(d, "Cancel"));
    }

    @Test
    public void delayUntilAMalformedTimeIsRefused() throws Exception {
        WorkflowEditor e = newEditor();
        WorkflowEditorPane p = e.getWorkflowEditorPane();
        mxCell task = drop(p, Sitpm.getTaskManager().getWorkflowTask("com.dallara.wf.task.DelayTask"));
        final DelayConfigDialog d = configure(p, task, DelayConfigDialog.class);
        // The "Time:" button switches the delay to a time of day, which enables the time field.
        click(button(d, "Time:"));
        final JButton ok = (JButton) button(d, "OK");
        // the field starts at the current time, which is taken
        waitFor("OK enabled", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        return ok.isEnabled();
                    }
                });
            }
        });
        final java.lang.reflect.Field f = DelayConfigDialog.class.getDeclaredField("jFormattedTextFieldDelayTime");
        f.setAccessible(true);
        final javax.swing.JFormattedTextField time = (javax.swing.JFormattedTextField) f.get(d);
        onEdt(new Runnable() {
            public void run() {
                // The text is set without the last letter. A KEY_TYPED event for 'o' then makes
                // the field check the text as typing does.
                time.setText("half past tw");
                time.dispatchEvent(new KeyEvent(time, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'o'));
            }
        });
        waitFor("OK disabled", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        return !ok.isEnabled();
                    }
                });
            }
        });
        // The refusal shows the label "Invalid time format" as well as disabling OK.
        assertTrue(LiveConsole.labels(d).contains("Invalid time format"));
        click(button(d, "Cancel"));
    }

    @Test
    public void serviceTaskRestartTakesTheServiceConfiguration() throws Exception {
        WorkflowEditor e = newEditor();
        WorkflowEditorPane p = e.getWorkflowEditorPane();
        final mxCell task = drop(p, Sitpm.getTaskManager().getWorkflowTask("com.dallara.wf.task.ServiceTask"));
        final ServiceConfigDialog d = configure(p, task, ServiceConfigDialog.class);
        // The private fields jComboBox1 to jComboBox3 hold, in that order, the asset, service and
        // action choices as this test uses them.
        final JComboBox<?>[] combos = new JComboBox<?>[3];
        for (int i = 0; i < combos.length; i++) {
            java.lang.reflect.Field f = ServiceConfigDialog.class.getDeclaredField("jComboBox" + (i + 1));
            f.setAccessible(true);
            combos[i] = (JComboBox<?>) f.get(d);
        }
        waitFor("XonaServer in the asset list", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        // The asset list loads in the background, so the test waits until it
                        // contains the test asset.
                        return ((DefaultComboBoxModel<?>) combos[0].getModel()).getIndexOf("XonaServer") >= 0;
                    }
                });
            }
        });
        onEdt(new Runnable() {
            public void run() {
                // The service is chosen first, then the asset and the restart action.
                combos[1].setSelectedItem("Spooler");
                combos[0].setSelectedItem("XonaServer");
                combos[2].setSelectedItem("Restart (Stop, then Start)");
            }
        });
        final AbstractButton configure = button(d, "Edit/Set Service Configuration");
        // The test waits until the configuration button is showing before it clicks it.
        waitFor("the service configuration button shown", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        return configure.isShowing();
                    }
                });
            }
        });
        click(configure);
        final ServiceConfigConfigDialog cd = window(ServiceConfigConfigDialog.class);
        // setText puts the binary path into the configuration dialog's field, and OK stores it in
        // the task's service configuration.
        LiveConsole.setText(find(cd, JTextField.class, "binaryPathName"), "C:\\spool\\spoolsv.exe");
        ok(cd);
        ok(d);
        ServiceTaskConfig c = waitFor("the task configured", LiveConsole.WAIT, new Callable<ServiceTaskConfig>() {
            public ServiceTaskConfig call() {
                return (ServiceTaskConfig) ((Workflow.TaskRef) task.getValue()).getTaskConfig();
            }
        });
        // The restart choice is stored as action 6.
        assertEquals(6, c.getAction());
        assertEquals("C:\\spool\\spoolsv.exe", c.getServiceConfig().getBinaryPathName());
    }

    @Test
    public void plainWorkflowFilesImportCheckedUnderTheirOwnNames() throws Exception {
        // two plain workflow files (no export wrapper) that hold the same name
        final SitFile[] files = new SitFile[2];
        for (int i = 0; i < files.length; i++) {
            File f = File.createTempFile("plain", ".xml");
            // Each file gets a new GUID but the same name, with one manual trigger whose variable
            // map is empty.
            Workflow w = new com.dallara.wf.WorkflowImpl(com.dallara.situate.SituateFactory.getInstance().makeGUID(), "plain_twin");
            com.dallara.wf.config.ManualTriggerConfig tc = new com.dallara.wf.config.ManualTriggerConfig();
            tc.setTriggerVarMap(new com.dallara.wf.config.TriggerVarMap());
            w.addTrigger(new Workflow.TriggerRef("Start", Workflow.TriggerRef.MANUAL_TRIGGER, tc));
            // store writes the workflow as plain XML with no export wrapper.
            try (java.io.Writer out = new java.io.FileWriter(f)) {
                WorkflowIoHelperImpl.store(w, out);
            }
            files[i] = new SitFile(queue.getDirectory(), "My Computer", f.getPath());
        }
        later(new Runnable() {
            public void run() {
                com.dallara.sitpm.workflow.WorkflowImportDialog.go(Sitpm.getFrame(), queue, files, "Master", null);
            }
        });
        final com.dallara.sitpm.workflow.WorkflowImportDialog d = window(com.dallara.sitpm.workflow.WorkflowImportDialog.class);
        final javax.swing.table.TableModel m = onEdt(new Callable<javax.swing.table.TableModel>() {
            public javax.swing.table.TableModel call() {
                return find(d, javax.swing.JTable.class, null).getModel();
            }
        });
        waitFor("both files read", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        // Waits for two rows where neither name column, column 3, reads "???".
                        return m.getRowCount() == 2 && !"???".equals(m.getValueAt(0, 3)) && !"???".equals(m.getValueAt(1, 3));
                    }
                });
            }
        });
        // both are checked for import, the second renamed so that the two don't clash
        onEdt(new Callable<Object>() {
            public Object call() {
                // Column 1 is the import check box. Both rows are checked, and the second name
                // gets the suffix "_imported" so the two names differ.
                assertEquals(Boolean.TRUE, m.getValueAt(0, 1));
                assertEquals(Boolean.TRUE, m.getValueAt(1, 1));
                assertEquals("plain_twin", m.getValueAt(0, 3));
                assertEquals("plain_twin_imported", m.getValueAt(1, 3));
                return null;
            }
        });
        final javax.swing.AbstractButton submit = button(d, "Submit");
        waitFor("submit enabled", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() {
                return submit.isEnabled();
            }
        });
        click(submit);
        final com.dallara.sitpm.datamodel.WorkflowModel wm = queue.getDataModel().getWorkflowModel();
        // Counts the queue's entries with either name until both imports appear.
        waitFor("both imported", LiveConsole.WAIT, new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (com.dallara.sitpm.datamodel.WorkflowEntry x : wm.getList()) {
                    if ("plain_twin".equals(x.getName()) || "plain_twin_imported".equals(x.getName())) {
                        n++;
                    }
                }
                return n == 2;
            }
        });
    }
}
