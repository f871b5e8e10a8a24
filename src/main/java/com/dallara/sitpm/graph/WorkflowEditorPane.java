/*
 * Keeps a workflow and its graph drawing in step: loadWorkflow turns the workflow's trigger, task,
 * edge and annotation refs into cells whose values are those refs, and getWorkflow walks the cells
 * back into the same Workflow object, taking positions, sizes, group membership and edge ends from
 * the graph. Between the two, graph listeners turn palette drops into new refs, record each model
 * change for undo, and call changed, which asks the editor once per event to update its buttons.
 * Dialogs are found by reflection from class names TaskManager gives and change a ref in place, so
 * the pane clones the ref first and records an undoable edit holding the clone. In the log view
 * there is no editor, the pane is read only, and it repaints as statuses arrive.
 */
package com.dallara.sitpm.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.handler.mxKeyboardHandler;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxStylesheet;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.graph.edit.DefaultTriggerEdit;
import com.dallara.sitpm.graph.edit.EdgeEdit;
import com.dallara.sitpm.graph.edit.RefinerEdit;
import com.dallara.sitpm.graph.edit.TaskEdit;
import com.dallara.sitpm.graph.edit.TriggerEdit;
import com.dallara.sitpm.graph.helper.MxGraphHelper;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.sitpm.schedule.ScheduleDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowConfigObject;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.GlobalTriggerConfig;
import com.dallara.wf.config.ManualTriggerConfig;
import com.dallara.wf.config.TextBoxAnnotationConfig;
import com.dallara.wf.config.TriggerConfigObject;
import com.dallara.wf.helper.WorkflowHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The drawing of one workflow: its triggers, tasks (group tasks hold their tasks), edges and
 * annotations as cells of a graph whose values are the workflow's own refs. In an editor, tasks
 * and triggers are dropped from the palettes, edges are drawn from cell to cell (of the kind
 * chosen in the Edges palette), and a double click opens the configuration dialog that
 * TaskManager names for the class. The same pane, read only, draws a run in the log view, with
 * a status overlay on each cell that has run.
 */
public class WorkflowEditorPane extends JPanel {

    /**
     * Used to report workflow parts that can't be drawn, such as tasks in a missing group or edges
     * to unknown cells.
     */
    private static final Log log = LogFactory.getLog(WorkflowEditorPane.class);

    /**
     * Basic edges need no configuration, show no label and are coloured by their condition; every
     * other edge class is drawn dashed and must be configured.
     */
    private static final String BASIC_EDGE = "com.dallara.wf.edge.BasicEdge";
    /**
     * The one task class that passes validation without a configuration, even though TaskManager
     * may name an editor for it.
     */
    private static final String NOOP_TASK = "com.dallara.wf.task.NoOpTask";

    /**
     * Exactly one of editor and logView is set, depending on which constructor built the pane;
     * many checks below use a null editor or a non-null logView to mean "log view".
     */
    private WorkflowEditor editor = null;
    private WorkflowLogView logView = null;
    /**
     * The directory node the workflow belongs to; it is used for the default ACL and handed to the
     * schedule dialog.
     */
    private Node node = null;

    /**
     * The Workflow object that loadWorkflow drew. getWorkflow refills this same object, so callers
     * holding it see the drawing's current state after each call.
     */
    private Workflow workflow = null;
    /**
     * Replaced by the loaded workflow's global trigger config and written back into it by
     * getWorkflow; trigger dialogs receive this object and may change it.
     */
    private GlobalTriggerConfig globalTriggerConfig = new GlobalTriggerConfig();
    /**
     * The run state drawn in the log view; null in an editor.
     */
    private TaskLog taskLog = null;

    private mxGraph graph;
    private JobGraphComponent graphComponent;
    /**
     * Holds both model and view changes plus the pane's own TaskEdit, TriggerEdit, EdgeEdit,
     * RefinerEdit and DefaultTriggerEdit records.
     */
    private PaneUndoManager undoManager = new PaneUndoManager();
    private boolean readOnly = false;
    /**
     * True only inside loadWorkflow, so the CELLS_ADDED and CHANGE listeners ignore the cells
     * being drawn.
     */
    private boolean loading = false;
    /**
     * Filled by validateWorkflow; null means the last check found nothing wrong.
     */
    private String invalidWhy = null;
    /**
     * Set only while the popup's Paste runs, so the transfer handler can place the paste at the
     * clicked point.
     */
    private Point pasteOffset = null;
    /**
     * True between a changed call and the queued editor update, so several changes in one event
     * lead to one updateButtons.
     */
    private boolean updatePending = false;

    /**
     * The graph view. Its control is a nested class of this pane too, so the editor can tell
     * when the graph holds the focus.
     */
    public class JobGraphComponent extends mxGraphComponent {

        /**
         * The graph control is created through createGraphControl, so every component of this kind
         * uses JobGraphControl.
         */
        public JobGraphComponent(mxGraph graph) {
            super(graph);
        }

        @Override
        protected mxGraphControl createGraphControl() {
            return new JobGraphControl();
        }

        public WorkflowEditorPane getWorkflowEditorPane() {
            return WorkflowEditorPane.this;
        }

        /**
         * An empty subclass; its type alone tells focus checks that the focused control belongs to
         * a workflow pane.
         */
        class JobGraphControl extends mxGraphControl {
        }
    }

    /**
     * Keeps its place in the history when an edit refuses to run (a configuration undo the user
     * declined).
     */
    static class PaneUndoManager extends mxUndoManager {

        /**
         * mxUndoManager decrements indexOfNextAdd before it runs the edit's undo, so a throwing
         * edit would leave the history one step back. Restoring the saved index keeps it in place;
         * with three edits and the index at 3, a refused undo leaves it at 3 rather than 2, and
         * the same edit is offered again. The exception itself is not passed on.
         */
        @Override
        public void undo() {
            int i = indexOfNextAdd;
            try {
                super.undo();
            } catch (RuntimeException ex) {
                indexOfNextAdd = i;
            }
        }

        /**
         * Same as undo, but mxUndoManager moves the index forward before running the edit, so a
         * refused redo would otherwise skip that edit.
         */
        @Override
        public void redo() {
            int i = indexOfNextAdd;
            try {
                super.redo();
            } catch (RuntimeException ex) {
                indexOfNextAdd = i;
            }
        }
    }

    /**
     * A pane of a workflow editor.
     */
    public WorkflowEditorPane(WorkflowEditor editor) {
        // The base node comes from the editor's parameters when it has any; otherwise it stays
        // null until loadWorkflow sets it.
        this.editor = editor;
        if (editor.params != null) {
            this.node = editor.params.getBaseNode();
        }
        init();
    }

    /**
     * A read-only pane that draws one run of a workflow in its log view.
     */
    public WorkflowEditorPane(WorkflowLogView logView) {
        // setReadOnly must follow init, since it sets flags on the graph and component that init
        // creates.
        this.logView = logView;
        init();
        setReadOnly(true);
    }

    private void init() {
        // The stylesheet gets its named styles before any cell is inserted, since cell styles
        // refer to them by name, such as "task" or "groupTask".
        graph = new WorkflowGraph();
        setupStyles(graph.getStylesheet());
        graph.setCellsEditable(false);
        // Edges need both ends, a cell can't connect to itself, and a cell dragged onto an edge
        // doesn't split it. Moving a cell keeps its edges attached.
        graph.setAllowDanglingEdges(false);
        graph.setAllowLoops(false);
        graph.setSplitEnabled(false);
        // Drops are enabled so cells can be moved into group tasks; isValidDropTarget decides
        // which cells accept them.
        graph.setDropEnabled(true);
        graph.setEdgeLabelsMovable(false);
        graph.setDisconnectOnMove(false);
        graph.setHtmlLabels(false);

        graphComponent = new JobGraphComponent(graph);
        graphComponent.setConnectable(true);
        graphComponent.setToolTips(true);
        graphComponent.getViewport().setOpaque(true);
        graphComponent.getViewport().setBackground(Color.white);
        // The transfer handler gets the pane so it can read the paste offset and reach the
        // workflow when copying and pasting.
        graphComponent.setTransferHandler(new XonaMxGraphTransferHandler(this));
        // Both handlers register themselves with the component when constructed, so the objects
        // need not be kept.
        new mxRubberband(graphComponent);
        new mxKeyboardHandler(graphComponent);

        setLayout(new BorderLayout());
        add(graphComponent, BorderLayout.CENTER);

        // Listening on both the model and the view puts model edits and view changes such as
        // scaling into the same history.
        mxEventSource.mxIEventListener undoHandler = new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                undoManager.undoableEditHappened((mxUndoableEdit) evt.getProperty("edit"));
            }
        };
        graph.getModel().addListener(mxEvent.UNDO, undoHandler);
        graph.getView().addListener(mxEvent.UNDO, undoHandler);

        // Palette drops arrive as cells whose value is the palette entry; cellsAdded swaps that
        // for a real ref. During loading the values are already refs, so the listener stands
        // aside.
        graph.addListener(mxEvent.CELLS_ADDED, new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                if (!loading) {
                    cellsAdded((Object[]) evt.getProperty("cells"));
                }
            }
        });
        // Only arrow annotations care about connections: each end is told whether it joined a task
        // or trigger, and the "source" property says which end moved. For an ordinary workflow
        // edge nothing happens here.
        graph.addListener(mxEvent.CELL_CONNECTED, new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                Object e = evt.getProperty("edge");
                if (e instanceof mxCell && ((mxCell) e).getValue() instanceof ArrowAnnotation) {
                    Object t = evt.getProperty("terminal");
                    Object v = t == null ? null : graph.getModel().getValue(t);
                    boolean src = Boolean.TRUE.equals(evt.getProperty("source"));
                    ((ArrowAnnotation) ((mxCell) e).getValue()).setConnected(src, (mxCell) e, graph,
                            v instanceof Workflow.TaskRef || v instanceof Workflow.TriggerRef);
                }
            }
        });
        // Each model change asks for a button update, but not during loading, since loadWorkflow
        // calls changed once at its end.
        graph.getModel().addListener(mxEvent.CHANGE, new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                if (!loading) {
                    changed();
                }
            }
        });
        // Selection decides whether copy, cut and delete are possible, so the application's
        // actions are refreshed on each change.
        graph.getSelectionModel().addListener(mxEvent.CHANGE, new mxEventSource.mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                Sitpm.updateSystemActions();
            }
        });

        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events carries it.
        graphComponent.getGraphControl().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A left double click opens a dialog only in an editor; in the log view the double
                // click does nothing here, and it is consumed only when it hit a cell.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && logView == null) {
                    Object c = graphComponent.getCellAt(e.getX(), e.getY());
                    if (c instanceof mxCell) {
                        e.consume();
                        editCell((mxCell) c);
                    }
                }
            }
        });
    }

    /**
     * The graph of a workflow: labels, connection rules, group drops and styles come from the
     * refs the cells hold.
     */
    class WorkflowGraph extends mxGraph {

        /**
         * Labels come from the ref each cell holds rather than from the cell value's toString.
         * Basic edges show no label, and annotations other than text boxes show none either.
         */
        @Override
        public String convertValueToString(Object cell) {
            Object v = getModel().getValue(cell);
            if (v instanceof Workflow.TaskRef) {
                return ((Workflow.TaskRef) v).getTaskName();
            }
            if (v instanceof Workflow.TriggerRef) {
                return ((Workflow.TriggerRef) v).getTriggerName();
            }
            if (v instanceof Workflow.EdgeRef) {
                Workflow.EdgeRef er = (Workflow.EdgeRef) v;
                return BASIC_EDGE.equals(er.getEdgeClassname()) ? "" : er.getEdgeName();
            }
            if (v instanceof Annotation) {
                Object c = ((Annotation) v).getConfig();
                if (c instanceof TextBoxAnnotationConfig) {
                    return ((TextBoxAnnotationConfig) c).getText();
                }
                return "";
            }
            return v == null ? "" : v.toString();
        }

        /**
         * Shows the kind of a task, trigger or edge: TaskManager's display name for the class, or
         * else the part after the last dot. For example, "a.b.CopyTask" with no registered name
         * shows "CopyTask". Other cells get no tooltip.
         */
        @Override
        public String getToolTipForCell(Object cell) {
            Object v = getModel().getValue(cell);
            String cn = null;
            if (v instanceof Workflow.TaskRef) {
                cn = ((Workflow.TaskRef) v).getTaskClassname();
            } else if (v instanceof Workflow.TriggerRef) {
                cn = ((Workflow.TriggerRef) v).getTriggerClassname();
            } else if (v instanceof Workflow.EdgeRef) {
                cn = ((Workflow.EdgeRef) v).getEdgeClassname();
            }
            if (cn == null) {
                return null;
            }
            String n = Sitpm.getTaskManager().getNameForClass(cn);
            return n != null ? n : cn.substring(cn.lastIndexOf('.') + 1);
        }

        @Override
        public Map<String, Object> getCellStyle(Object cell) {
            // The map from super is copied before any change, so the per-cell colours below never
            // alter the style map super returned.
            Map<String, Object> base = super.getCellStyle(cell);
            Map<String, Object> style = base == null ? new HashMap<String, Object>() : new HashMap<String, Object>(base);
            Object v = getModel().getValue(cell);
            if (v instanceof Workflow.EdgeRef) {
                Workflow.EdgeRef er = (Workflow.EdgeRef) v;
                if (BASIC_EDGE.equals(er.getEdgeClassname())) {
                    // Basic edges are coloured by condition: fail red, complete blue, anything
                    // else green. Other edge kinds are dashed orange regardless of condition.
                    switch (er.getCondition()) {
                    case Workflow.EdgeRef.CONDITION_FAIL:
                        style.put(mxConstants.STYLE_STROKECOLOR, "#cc2222");
                        break;
                    case Workflow.EdgeRef.CONDITION_COMPLETE:
                        style.put(mxConstants.STYLE_STROKECOLOR, "#3a5fcd");
                        break;
                    default:
                        style.put(mxConstants.STYLE_STROKECOLOR, "#2e8b57");
                    }
                } else {
                    style.put(mxConstants.STYLE_STROKECOLOR, "#d08000");
                    style.put(mxConstants.STYLE_DASHED, "1");
                }
            } else if (v instanceof Workflow.TriggerRef) {
                Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                // A disabled trigger is drawn at 40 percent opacity, and a default trigger has a
                // bold label.
                if (!tr.isEnabled()) {
                    style.put(mxConstants.STYLE_OPACITY, "40");
                    style.put(mxConstants.STYLE_TEXT_OPACITY, "40");
                }
                if (tr.getTriggerConfig() instanceof TriggerConfigObject
                        && ((TriggerConfigObject) tr.getTriggerConfig()).isDefault()) {
                    style.put(mxConstants.STYLE_FONTSTYLE, "1");
                }
            } else if (v instanceof Annotation && ((Annotation) v).getConfig() instanceof TextBoxAnnotationConfig) {
                TextBoxAnnotationConfig c = (TextBoxAnnotationConfig) ((Annotation) v).getConfig();
                if (c.getFillColor() != null) {
                    style.put(mxConstants.STYLE_FILLCOLOR, c.getFillColor());
                }
                if (c.getFontColor() != null) {
                    style.put(mxConstants.STYLE_FONTCOLOR, c.getFontColor());
                }
            }
            return style;
        }

        @Override
        public Object createEdge(Object parent, String id, Object value, Object source, Object target, String style) {
            // An edge drawn from an annotation becomes an arrow annotation cell with its own
            // style. Any other edge gets a new EdgeRef of the kind chosen in the Edges palette.
            Object sv = source == null ? null : getModel().getValue(source);
            if (sv instanceof Annotation) {
                ArrowAnnotation a = new ArrowAnnotation((mxCell) source);
                mxCell c = a.create();
                c.setStyle(((com.dallara.wf.config.ArrowAnnotationConfig) a.getConfig()).makeStyle());
                return c;
            }
            Workflow.EdgeRef er = newEdgeRef();
            return super.createEdge(parent, id, er, source, target, MxGraphHelper.getEdgeStyle(logView, er));
        }

        @Override
        public boolean isValidSource(Object cell) {
            // In read-only mode no cell may start a connection, so nothing can be drawn in the log
            // view.
            Object v = getModel().getValue(cell);
            return !readOnly && (v instanceof Workflow.TaskRef || v instanceof Workflow.TriggerRef || v instanceof Annotation);
        }

        @Override
        public boolean isValidTarget(Object cell) {
            Object v = getModel().getValue(cell);
            return !readOnly && (v instanceof Workflow.TaskRef || v instanceof Workflow.TriggerRef || v instanceof Annotation);
        }

        @Override
        public boolean isValidConnection(Object source, Object target) {
            // A connection from an annotation may end at any valid target. Otherwise the target
            // must be a task, so a workflow edge can leave a trigger but never end at one.
            if (!super.isValidConnection(source, target) || source == target) {
                return false;
            }
            Object sv = getModel().getValue(source);
            Object tv = getModel().getValue(target);
            if (sv instanceof Annotation) {
                return true;
            }
            return tv instanceof Workflow.TaskRef;
        }

        @Override
        public boolean isValidDropTarget(Object cell, Object[] cells) {
            // Only tasks whose class TaskManager calls a container, the group tasks, accept cells
            // dropped onto them.
            Object v = getModel().getValue(cell);
            return !readOnly && v instanceof Workflow.TaskRef
                    && Sitpm.getTaskManager().isContainer(((Workflow.TaskRef) v).getTaskClassname());
        }

        @Override
        public boolean isCellFoldable(Object cell, boolean collapse) {
            // Group tasks can never be collapsed, so their tasks stay visible.
            return false;
        }
    }

    private static void setupStyles(mxStylesheet ss) {
        // "task" draws the class's image with the label below it; the cell is not resizable.
        Map<String, Object> s = new HashMap<String, Object>();
        s.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_IMAGE);
        s.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_BOTTOM);
        s.put(mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_TOP);
        s.put(mxConstants.STYLE_FONTCOLOR, "#000000");
        s.put("resizable", "0");
        ss.putCellStyle("task", s);

        // "groupTask" is a rounded dashed box with a 24 by 24 icon at the top left. The 32 px left
        // spacing keeps the label clear of that icon.
        s = new HashMap<String, Object>();
        s.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_LABEL);
        s.put(mxConstants.STYLE_ROUNDED, "1");
        s.put(mxConstants.STYLE_DASHED, "1");
        s.put(mxConstants.STYLE_FILLCOLOR, "#f6f6fa");
        s.put(mxConstants.STYLE_STROKECOLOR, "#8a8aa0");
        s.put(mxConstants.STYLE_FONTCOLOR, "#000000");
        s.put(mxConstants.STYLE_ALIGN, mxConstants.ALIGN_LEFT);
        s.put(mxConstants.STYLE_VERTICAL_ALIGN, mxConstants.ALIGN_TOP);
        s.put(mxConstants.STYLE_SPACING_LEFT, "32");
        s.put(mxConstants.STYLE_SPACING_TOP, "6");
        s.put(mxConstants.STYLE_IMAGE_WIDTH, "24");
        s.put(mxConstants.STYLE_IMAGE_HEIGHT, "24");
        s.put(mxConstants.STYLE_IMAGE_ALIGN, mxConstants.ALIGN_LEFT);
        s.put(mxConstants.STYLE_IMAGE_VERTICAL_ALIGN, mxConstants.ALIGN_TOP);
        ss.putCellStyle("groupTask", s);

        s = new HashMap<String, Object>();
        s.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        s.put(mxConstants.STYLE_FILLCOLOR, "#ffffcc");
        s.put(mxConstants.STYLE_STROKECOLOR, "#999999");
        s.put(mxConstants.STYLE_FONTCOLOR, "#000000");
        s.put(mxConstants.STYLE_WHITE_SPACE, "wrap");
        ss.putCellStyle("label", s);

        // "sitcloud" starts from a copy of the "label" style, then changes the shape to a cloud
        // with a white fill.
        s = new HashMap<String, Object>(s);
        s.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_CLOUD);
        s.put(mxConstants.STYLE_FILLCOLOR, "#ffffff");
        ss.putCellStyle("sitcloud", s);

        // "edge" starts from the stylesheet's default edge style; "attributeArrow" copies it and
        // swaps the classic arrow head for an open one.
        s = new HashMap<String, Object>(ss.getDefaultEdgeStyle());
        s.put(mxConstants.STYLE_ENDARROW, mxConstants.ARROW_CLASSIC);
        s.put(mxConstants.STYLE_STROKECOLOR, "#333333");
        s.put(mxConstants.STYLE_FONTCOLOR, "#333333");
        ss.putCellStyle("edge", s);

        s = new HashMap<String, Object>(s);
        s.put(mxConstants.STYLE_ENDARROW, mxConstants.ARROW_OPEN);
        ss.putCellStyle("attributeArrow", s);
    }

    // ---------------------------------------------------------------------------------------
    // Loading and building the workflow
    // ---------------------------------------------------------------------------------------

    /**
     * Draws the workflow; null starts an empty one.
     */
    public void loadWorkflow(Node baseNode, Workflow w) {
        // A null workflow is replaced by an empty one named "<new>". In an editor with a base
        // node, a workflow without an ACL gets the directory's default ACL for the login
        // principal. All cells are then rebuilt inside one model update, so listeners see a single
        // change, and loading stays set until the finally block.
        this.node = baseNode;
        if (w == null) {
            w = new WorkflowImpl(null, "<new>");
        }
        if (w.getAcl() == null && logView == null && baseNode != null) {
            w.setAcl(WorkflowHelper.createDefaultAcl(baseNode.getDirectory().getLoginPrincipal(),
                    baseNode.getDirectory()));
        }
        this.workflow = w;
        this.globalTriggerConfig = w.getGlobalTriggerConfig();

        loading = true;
        mxGraphModel model = (mxGraphModel) graph.getModel();
        Object parent = graph.getDefaultParent();
        model.beginUpdate();
        try {
            // The old drawing's cells are removed inside the same update before the new ones are
            // inserted.
            graph.removeCells(graph.getChildCells(parent));

            for (Workflow.TriggerRef tr : w.getTriggers()) {
                // Stored sizes of zero or less fall back to 32 by 32 for triggers and plain tasks,
                // and to 240 by 160 for group tasks.
                graph.insertVertex(parent, null, tr, tr.getX(), tr.getY(), size(tr.getWidth(), 32),
                        size(tr.getHeight(), 32), styleFor(tr.getTriggerClassname()));
            }

            // group tasks come first so that their tasks find them
            List<Workflow.TaskRef> todo = new ArrayList<Workflow.TaskRef>(w.getTasks());
            boolean progress = true;
            while (!todo.isEmpty() && progress) {
                progress = false;
                for (Iterator<Workflow.TaskRef> i = todo.iterator(); i.hasNext();) {
                    Workflow.TaskRef tr = i.next();
                    Object p = parent;
                    if (tr.getParent() != null) {
                        // Triggers are left out of this search, so a trigger that shares the
                        // group's name is never taken as the group.
                        p = findTaskCell(tr.getParent(), false);
                        if (p == null) {
                            continue;
                        }
                    }
                    boolean group = Sitpm.getTaskManager().isContainer(tr.getTaskClassname());
                    graph.insertVertex(p, null, tr, tr.getX(), tr.getY(), size(tr.getWidth(), group ? 240 : 32),
                            size(tr.getHeight(), group ? 160 : 32), styleFor(tr.getTaskClassname()));
                    i.remove();
                    progress = true;
                }
            }
            for (Workflow.TaskRef tr : todo) {
                log.warn("Task " + tr.getTaskName() + " names a missing group task " + tr.getParent());
            }

            // Arrow annotations are held back until every task, trigger and edge exists, since
            // they attach to those cells. Other annotations become vertices now, and one whose
            // class can't be built is skipped.
            List<Workflow.AnnotationRef> arrows = new ArrayList<Workflow.AnnotationRef>();
            for (Workflow.AnnotationRef ar : w.getAnnotations()) {
                Annotation a = createAnnotation(ar);
                if (a == null) {
                    continue;
                }
                if (a instanceof ArrowAnnotation) {
                    arrows.add(ar);
                } else {
                    mxCell c = a.addVertexToGraph(this, graph);
                    if (c != null) {
                        graph.addCell(c, parent);
                    }
                }
            }

            for (Workflow.EdgeRef er : w.getEdges()) {
                // Edge ends may be tasks or triggers; an edge with a missing end is logged and not
                // drawn.
                mxCell s = findTaskCell(er.getFrom(), true);
                mxCell t = findTaskCell(er.getTo(), true);
                if (s == null || t == null) {
                    log.warn("Edge " + er.getEdgeName() + " joins unknown tasks " + er.getFrom() + " and " + er.getTo());
                    continue;
                }
                graph.insertEdge(parent, null, er, s, t, MxGraphHelper.getEdgeStyle(logView, er));
            }

            // Arrows are added in ascending stored order, each at that index among the parent's
            // children, capped at the current child count. For example, order 7 with five children
            // inserts at index 5, the end. This restores the stacking order that getWorkflow saved
            // from each arrow's index in its parent.
            Collections.sort(arrows, new Comparator<Workflow.AnnotationRef>() {
                public int compare(Workflow.AnnotationRef a, Workflow.AnnotationRef b) {
                    return a.getOrder() - b.getOrder();
                }
            });
            for (Workflow.AnnotationRef ar : arrows) {
                Annotation a = createAnnotation(ar);
                a.addEdgeToGraph(this, graph, Math.min(ar.getOrder(), model.getChildCount(parent)));
            }
        } finally {
            model.endUpdate();
            loading = false;
        }
        // The history is cleared after loading, so the first undo can't remove the drawing that
        // was just loaded.
        undoManager.clear();
        changed();
    }

    private static double size(double v, double def) {
        // Returns the stored size when it is positive and the default otherwise; for example,
        // size(0, 32) gives 32.
        return v > 0 ? v : def;
    }

    private Annotation createAnnotation(Workflow.AnnotationRef ar) {
        // The annotation class must have a public constructor taking an AnnotationRef. Any failure
        // to load or build the class is logged and returns null, which callers treat as "skip this
        // annotation".
        try {
            Class<?> cl = Class.forName(ar.getAnnotationClassname());
            return (Annotation) cl.getDeclaredConstructor(Workflow.AnnotationRef.class).newInstance(ar);
        } catch (Exception ex) {
            log.error("Unable to draw annotation " + ar.getAnnotationClassname(), ex);
            return null;
        }
    }

    /**
     * The cell style of a task or trigger class: its palette shape and image.
     */
    private String styleFor(String classname) {
        // For example, a class with no palette shape and image "img/a.png" gives
        // "task;image=/img/a.png". A class with no image uses the generic icon.
        TaskManager tm = Sitpm.getTaskManager();
        String shape = tm.getTaskShape(classname);
        String image = tm.getImage(classname);
        if (image == null) {
            image = "/com/dallara/sitpm/graph/images/generic.png";
        }
        return (shape == null ? "task" : shape) + ";image=" + fixImage(image);
    }

    private static String fixImage(String image) {
        // The image path is made absolute on the class path by adding a leading slash when it has
        // none.
        return image.startsWith("/") ? image : "/" + image;
    }

    /**
     * The workflow as drawn. Its refiner list is the pane's own, so a paste can add to it.
     */
    public Workflow getWorkflow() {
        // Before the first load there is no workflow, so an empty one is loaded first. The
        // workflow's trigger, task, edge and annotation lists are then cleared and refilled from
        // the graph, so they always match the drawing.
        Workflow w = workflow;
        if (w == null) {
            loadWorkflow(node, null);
            w = workflow;
        }
        w.getTriggers().clear();
        w.getTasks().clear();
        w.getEdges().clear();
        w.getAnnotations().clear();
        w.setGlobalTriggerConfig(globalTriggerConfig);

        Object parent = graph.getDefaultParent();
        // Vertices are collected first, because the task names they yield decide which refiners
        // survive.
        collectVertices(parent, null, w);

        List<String> taskNames = new ArrayList<String>();
        for (Workflow.TaskRef t : w.getTasks()) {
            taskNames.add(t.getTaskName());
        }
        // Refiners are keyed by task name; any refiner whose name matches no drawn task is
        // dropped. Refiners named after a trigger are dropped as well, since only task names are
        // collected.
        for (Iterator<Workflow.RefinerRef> i = w.getRefiners().iterator(); i.hasNext();) {
            if (!taskNames.contains(i.next().getRefinerName())) {
                i.remove();
            }
        }

        mxGraphModel model = (mxGraphModel) graph.getModel();
        // Edges are found at any depth. Each workflow edge takes its ends from the cells it joins,
        // as a task or trigger name, and an arrow annotation saves its index in its parent as its
        // order.
        for (Object o : mxGraphModel.getDescendants(model, parent)) {
            if (!(o instanceof mxCell) || !((mxCell) o).isEdge()) {
                continue;
            }
            mxCell c = (mxCell) o;
            if (c.getValue() instanceof Workflow.EdgeRef) {
                Workflow.EdgeRef er = (Workflow.EdgeRef) c.getValue();
                er.setFrom(refName(c.getTerminal(true)));
                er.setTo(refName(c.getTerminal(false)));
                w.addEdge(er);
            } else if (c.getValue() instanceof ArrowAnnotation) {
                Annotation a = (Annotation) c.getValue();
                w.addAnnotation(a.makeRef(graph, c, c.getParent().getIndex(c)));
            }
        }
        return w;
    }

    private void collectVertices(Object parent, String group, Workflow w) {
        // Walks the children of one parent depth first. Each trigger and task takes its position
        // and size from its geometry, and each task records the group it sits in (null at top
        // level). A group task's own children are collected under its name right after it.
        mxICell p = (mxICell) parent;
        for (int i = 0; i < p.getChildCount(); i++) {
            mxCell c = (mxCell) p.getChildAt(i);
            if (!c.isVertex()) {
                continue;
            }
            Object v = c.getValue();
            mxGeometry g = c.getGeometry();
            if (v instanceof Workflow.TriggerRef) {
                Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                tr.setX(g.getX());
                tr.setY(g.getY());
                tr.setWidth(g.getWidth());
                tr.setHeight(g.getHeight());
                w.addTrigger(tr);
            } else if (v instanceof Workflow.TaskRef) {
                Workflow.TaskRef tr = (Workflow.TaskRef) v;
                tr.setParent(group);
                tr.setX(g.getX());
                tr.setY(g.getY());
                tr.setWidth(g.getWidth());
                tr.setHeight(g.getHeight());
                w.addTask(tr);
                if (c.getChildCount() > 0) {
                    collectVertices(c, tr.getTaskName(), w);
                }
            } else if (v instanceof Annotation) {
                // An annotation vertex stores its child index i, which keeps its stacking position
                // among its siblings.
                w.addAnnotation(((Annotation) v).makeRef(graph, c, i));
            }
        }
    }

    private static String refName(mxICell c) {
        // Returns the task or trigger name of an edge end; a null end or any other kind of cell
        // gives null.
        if (c != null && c.getValue() instanceof Workflow.TaskRef) {
            return ((Workflow.TaskRef) c.getValue()).getTaskName();
        }
        if (c != null && c.getValue() instanceof Workflow.TriggerRef) {
            return ((Workflow.TriggerRef) c.getValue()).getTriggerName();
        }
        return null;
    }

    /**
     * Brings a workflow of an older document version up to date; saving then stamps the current
     * version.
     */
    public void upgradeToCurrent() {
        // Manual triggers saved without a configuration get a default ManualTriggerConfig. The
        // refs are changed directly rather than through the model, so the change is not in the
        // undo history; refresh and changed make it visible and enable saving.
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Workflow.TriggerRef) {
                Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                if (tr.isTriggerManual() && tr.getTriggerConfig() == null) {
                    tr.setTriggerConfig(new ManualTriggerConfig());
                }
            }
        }
        graph.refresh();
        changed();
    }

    // ---------------------------------------------------------------------------------------
    // Palette drops and new edges
    // ---------------------------------------------------------------------------------------

    /**
     * Palette entries arrive as cells holding the entry; they get the ref of a new task, trigger
     * or edge kind in the same model change, so one undo removes them again.
     */
    private void cellsAdded(Object[] cells) {
        // Runs inside the model update that added the cells. Because each ref and style is set
        // through the model, it joins that same change.
        if (cells == null) {
            return;
        }
        TaskManager tm = Sitpm.getTaskManager();
        for (Object o : cells) {
            if (!(o instanceof mxCell)) {
                continue;
            }
            mxCell c = (mxCell) o;
            Object v = c.getValue();
            if (v instanceof WorkflowTask) {
                WorkflowTask wt = (WorkflowTask) v;
                // A palette entry that names a config class gets a fresh configuration. If
                // building it fails, the error is logged and the ref starts without one, which
                // validateWorkflow then reports.
                WorkflowConfigObject config = null;
                try {
                    if (wt.getConfigClassname() != null) {
                        config = tm.createWorkflowConfigObject(wt);
                    }
                } catch (Exception ex) {
                    log.error("Unable to create the configuration of " + wt.getTaskClassname(), ex);
                }
                if (wt.getIsTrigger()) {
                    // A new manual trigger always gets its own ManualTriggerConfig, replacing any
                    // made above. It becomes the default only when no other trigger is already the
                    // default.
                    if (Workflow.TriggerRef.MANUAL_TRIGGER.equals(wt.getTaskClassname())) {
                        ManualTriggerConfig mtc = new ManualTriggerConfig();
                        mtc.setDefault(!hasDefaultTrigger());
                        config = mtc;
                    }
                    Workflow.TriggerRef tr = new Workflow.TriggerRef(MxGraphHelper.getN(graph, "Trigger_", null),
                            wt.getTaskClassname(), config);
                    graph.getModel().setValue(c, tr);
                } else {
                    Workflow.TaskRef tr = new Workflow.TaskRef(MxGraphHelper.getN(graph, "Task_", null),
                            wt.getTaskClassname(), config);
                    graph.getModel().setValue(c, tr);
                    // A new group task is enlarged to 240 by 160 through a cloned geometry set on
                    // the model, so the resize is part of the undoable drop.
                    if (tm.isContainer(wt.getTaskClassname())) {
                        mxGeometry g = (mxGeometry) c.getGeometry().clone();
                        g.setWidth(240);
                        g.setHeight(160);
                        graph.getModel().setGeometry(c, g);
                    }
                }
                graph.getModel().setStyle(c, styleFor(wt.getTaskClassname()));
            } else if (v instanceof WorkflowEdge) {
                // dropping an edge kind chooses it for the edges drawn next
                Sitpm.setPreference("workflow-edge", ((WorkflowEdge) v).getObjectName());
                // An edge kind never stays in the drawing; the cell is removed once the choice is
                // stored as the "workflow-edge" preference, which newEdgeRef reads.
                graph.getModel().remove(c);
            } else if (v instanceof EnvObj) {
                // Environment entries dropped on the graph are removed as well.
                graph.getModel().remove(c);
            }
        }
    }

    private boolean hasDefaultTrigger() {
        // Only top-level vertices are checked, which is where loadWorkflow places triggers.
        for (Object o : graph.getChildVertices(graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Workflow.TriggerRef && ((Workflow.TriggerRef) v).getTriggerConfig() instanceof TriggerConfigObject
                    && ((TriggerConfigObject) ((Workflow.TriggerRef) v).getTriggerConfig()).isDefault()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An edge of the kind chosen in the Edges palette (Basic when none was chosen).
     */
    private Workflow.EdgeRef newEdgeRef() {
        TaskManager tm = Sitpm.getTaskManager();
        // The preference holds the palette name of the edge kind, and TaskManager maps it to a
        // class. An empty preference, or a name with no class, gives a basic edge. The ends stay
        // null until getWorkflow reads them from the cell's terminals.
        String kind = Sitpm.getPreference("workflow-edge");
        String cn = kind == null || kind.length() == 0 ? null : tm.getClassName(kind);
        if (cn == null) {
            cn = BASIC_EDGE;
        }
        return new Workflow.EdgeRef(MxGraphHelper.getN(graph, "Edge_", null), cn, null, null, null);
    }

    // ---------------------------------------------------------------------------------------
    // Configuration dialogs
    // ---------------------------------------------------------------------------------------

    /**
     * Opens the configuration dialog of a cell. A change made there can be undone.
     */
    public void editCell(mxCell c) {
        // Each dialog changes its ref in place only when accepted, so a clone taken beforehand is
        // the state an undo restores. A task or edge class without an editor is left alone. A
        // rename is passed to every configuration and refiner before the edit is recorded.
        if (c == null) {
            return;
        }
        JFrame frame = Sitpm.getFrame();
        Object v = c.getValue();
        TaskManager tm = Sitpm.getTaskManager();
        try {
            if (v instanceof Workflow.TaskRef) {
                Workflow.TaskRef tr = (Workflow.TaskRef) v;
                String ed = tm.getEditor(tr.getTaskClassname());
                if (ed == null) {
                    return;
                }
                Workflow.TaskRef prior = (Workflow.TaskRef) tr.clone();
                if (invokeEdit(ed, frame, Workflow.TaskRef.class, tr)) {
                    if (!prior.getTaskName().equals(tr.getTaskName())) {
                        renameTaskConfig(prior.getTaskName(), tr.getTaskName());
                    }
                    undoManager.undoableEditHappened(new TaskEdit(this, c, prior));
                    edited();
                }
            } else if (v instanceof Workflow.TriggerRef) {
                Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                Workflow.TriggerRef prior = (Workflow.TriggerRef) tr.clone();
                if (editTrigger(frame, tr)) {
                    if (!prior.getTriggerName().equals(tr.getTriggerName())) {
                        renameTaskConfig(prior.getTriggerName(), tr.getTriggerName());
                    }
                    undoManager.undoableEditHappened(new TriggerEdit(this, c, prior));
                    edited();
                }
            } else if (v instanceof Workflow.EdgeRef) {
                Workflow.EdgeRef er = (Workflow.EdgeRef) v;
                String ed = tm.getEditor(er.getEdgeClassname());
                if (ed == null) {
                    return;
                }
                Workflow.EdgeRef prior = (Workflow.EdgeRef) er.clone();
                if (invokeEdit(ed, frame, Workflow.EdgeRef.class, er)) {
                    undoManager.undoableEditHappened(new EdgeEdit(this, c, prior));
                    edited();
                }
            } else if (v instanceof Annotation && !(v instanceof ArrowAnnotation)) {
                // Annotation dialogs are found through the palette entry for the annotation's
                // class. Their changes are not put in the undo history.
                String ed = annotationEditor(v.getClass().getName());
                if (ed != null) {
                    Class<?> cl = Class.forName(ed);
                    Method m = cl.getMethod("edit", JFrame.class, Annotation.class, WorkflowEditorPane.class);
                    if (Boolean.TRUE.equals(m.invoke(null, frame, v, this))) {
                        edited();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure to find, load or run a dialog, including an exception thrown inside it,
            // ends in an error dialog rather than propagating.
            ErrorDialog.error(frame, "Unable to configure", "The configuration dialog could not be opened.", ex);
        }
    }

    private boolean invokeEdit(String editorName, JFrame frame, Class<?> refClass, Object ref) throws Exception {
        // The editor class must have a static edit(JFrame, refClass, WorkflowEditorPane) method,
        // as WebsvcConfigDialog.edit does for a TaskRef. Only a Boolean.TRUE result counts as
        // accepted.
        Class<?> cl = Class.forName(editorName);
        Method m = cl.getMethod("edit", JFrame.class, refClass, WorkflowEditorPane.class);
        return Boolean.TRUE.equals(m.invoke(null, frame, ref, this));
    }

    private String annotationEditor(String cn) {
        // Returns the editor of the first palette entry whose annotation class matches, or null
        // when none does.
        for (WorkflowAnnotation a : Sitpm.getTaskManager().annotationList) {
            if (a.getAnnotationClassname().equals(cn)) {
                return a.getEditorName();
            }
        }
        return null;
    }

    /**
     * Trigger kinds have their dialogs by class; the others (manual, workflow, alert, action,
     * systemd) share the plain trigger dialog.
     */
    private boolean editTrigger(JFrame frame, Workflow.TriggerRef tr) {
        String cn = tr.getTriggerClassname();
        // Dialogs are chosen by the class name's last part, so the match holds whatever package
        // the trigger class is in.
        if (cn.endsWith(".ScheduleTrigger")) {
            return ScheduleDialog.edit(frame, node, tr, globalTriggerConfig, this);
        } else if (cn.endsWith(".FileTrigger")) {
            return FileTriggerConfigDialog.edit(frame, tr, globalTriggerConfig, this);
        } else if (cn.endsWith(".EventTrigger")) {
            return EventTriggerConfigDialog.edit(frame, tr, globalTriggerConfig, this);
        } else if (cn.endsWith(".EmailTrigger")) {
            return EmailTriggerConfigDialog.edit(frame, tr, globalTriggerConfig, this);
        }
        return TriggerConfigDialog.edit(frame, tr, globalTriggerConfig, this);
    }

    /**
     * Opens the refiner editor of a task.
     */
    void editRefiners(mxCell c) {
        Workflow.TaskRef tr = (Workflow.TaskRef) c.getValue();
        // The dialog works on clones of the task's refiners, so cancelling leaves the originals
        // untouched. The untouched list cur is kept for the undo record.
        ArrayList<Workflow.RefinerRef> cur = getRefinersForTask(tr.getTaskName());
        ArrayList<Workflow.RefinerRef> copy = new ArrayList<Workflow.RefinerRef>();
        for (Workflow.RefinerRef r : cur) {
            copy.add((Workflow.RefinerRef) r.clone());
        }
        try {
            ArrayList<Workflow.RefinerRef> n = DataRefinerEditor.edit(this, Sitpm.getFrame(), tr.getTaskName(),
                    Sitpm.getTaskManager().getWorkflowTaskRefiners(), copy, tr);
            // A null result means the dialog was cancelled, and nothing is recorded.
            if (n != null) {
                setRefinersForTask(tr.getTaskName(), n);
                undoManager.undoableEditHappened(new RefinerEdit(this, tr.getTaskName(), c, n, cur));
                edited();
            }
        } catch (Exception ex) {
            ErrorDialog.error(Sitpm.getFrame(), "Unable to edit refiners", "The refiner editor could not be opened.", ex);
        }
    }

    private ArrayList<Workflow.RefinerRef> getRefinersForTask(String task) {
        // Returns the live refiner objects, not copies; a refiner belongs to a task when its
        // refiner name equals the task name.
        ArrayList<Workflow.RefinerRef> l = new ArrayList<Workflow.RefinerRef>();
        for (Workflow.RefinerRef r : workflow.getRefiners()) {
            if (r.getRefinerName().equals(task)) {
                l.add(r);
            }
        }
        return l;
    }

    /**
     * Replaces the refiners of a task.
     */
    public void setRefinersForTask(String task, ArrayList<Workflow.RefinerRef> refiners) {
        // All refiners of the task are removed first. The new ones are then appended, each given
        // the task's name, so the list can't hold stale entries for it. A null list simply removes
        // them.
        for (Iterator<Workflow.RefinerRef> i = workflow.getRefiners().iterator(); i.hasNext();) {
            if (i.next().getRefinerName().equals(task)) {
                i.remove();
            }
        }
        if (refiners != null) {
            for (Workflow.RefinerRef r : refiners) {
                r.setRefinerName(task);
                workflow.getRefiners().add(r);
            }
        }
        changed();
    }

    /**
     * Tells every configuration, and the refiners, that a task or trigger was renamed.
     */
    public void renameTaskConfig(String oldName, String newName) {
        // A null old name or an unchanged name does nothing. Otherwise every task, trigger and
        // edge configuration at any depth, and each refiner keyed by the old name, is updated.
        if (oldName == null || oldName.equals(newName)) {
            return;
        }
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            WorkflowConfigObject wco = null;
            if (v instanceof Workflow.TaskRef) {
                wco = ((Workflow.TaskRef) v).getTaskConfig();
            } else if (v instanceof Workflow.TriggerRef) {
                wco = ((Workflow.TriggerRef) v).getTriggerConfig();
            } else if (v instanceof Workflow.EdgeRef) {
                wco = ((Workflow.EdgeRef) v).getEdgeConfigObject();
            }
            if (wco != null) {
                wco.taskRenamed(oldName, newName);
            }
        }
        if (workflow != null) {
            for (Workflow.RefinerRef r : workflow.getRefiners()) {
                if (oldName.equals(r.getRefinerName())) {
                    r.setRefinerName(newName);
                }
            }
        }
        changed();
    }

    /**
     * Makes a manual trigger the workflow's default one.
     */
    void setDefaultTrigger(mxCell c) {
        // getWorkflow refreshes the trigger list from the drawing. If more than one other trigger
        // claims to be the default, the last one found is the one the edit clears.
        Workflow.TriggerRef tr = (Workflow.TriggerRef) c.getValue();
        Workflow.TriggerRef prev = null;
        for (Workflow.TriggerRef t : getWorkflow().getTriggers()) {
            if (t != tr && t.getTriggerConfig() instanceof TriggerConfigObject
                    && ((TriggerConfigObject) t.getTriggerConfig()).isDefault()) {
                prev = t;
            }
        }
        // The edit is applied through its own redo before it is recorded, so the same code both
        // performs and repeats the change.
        DefaultTriggerEdit e = new DefaultTriggerEdit(this, c, tr, prev);
        e.redo();
        undoManager.undoableEditHappened(e);
        edited();
    }

    private void edited() {
        // Refresh is needed because labels and styles are read from refs changed in place, which
        // the model does not see as a change.
        graph.refresh();
        changed();
    }

    /**
     * Revalidates the editor once the current event is done.
     */
    private void changed() {
        // With no editor (the log view) nothing happens. Otherwise only the first call in an event
        // queues an update, and later calls return early until it has run.
        if (editor == null || updatePending) {
            return;
        }
        updatePending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updatePending = false;
                editor.updateButtons();
            }
        });
    }

    private void popup(MouseEvent e) {
        // The log view never shows a popup.
        if (logView != null) {
            return;
        }
        final Object cell = graphComponent.getCellAt(e.getX(), e.getY());
        JPopupMenu m = new JPopupMenu();
        if (cell instanceof mxCell) {
            final mxCell c = (mxCell) cell;
            Object v = c.getValue();
            // Right clicking an unselected cell selects it alone, because Delete removes whatever
            // is selected rather than just the clicked cell.
            if (!graph.isCellSelected(c)) {
                graph.setSelectionCell(c);
            }
            m.add(new JMenuItem(new AbstractAction(readOnly ? "View Configuration..." : "Configure...") {
                public void actionPerformed(ActionEvent ev) {
                    editCell(c);
                }
            }));
            if (v instanceof Workflow.TaskRef && !readOnly) {
                m.add(new JMenuItem(new AbstractAction("Data Refiners...") {
                    public void actionPerformed(ActionEvent ev) {
                        editRefiners(c);
                    }
                }));
            }
            if (v instanceof Workflow.TriggerRef && !readOnly) {
                final Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                // "Make Default Trigger" is offered only for a manual trigger that has a
                // configuration and is not already the default.
                if (tr.isTriggerManual() && tr.getTriggerConfig() instanceof TriggerConfigObject
                        && !((TriggerConfigObject) tr.getTriggerConfig()).isDefault()) {
                    m.add(new JMenuItem(new AbstractAction("Make Default Trigger") {
                        public void actionPerformed(ActionEvent ev) {
                            setDefaultTrigger(c);
                        }
                    }));
                }
                m.add(new JMenuItem(new AbstractAction(tr.isEnabled() ? "Disable Trigger" : "Enable Trigger") {
                    public void actionPerformed(ActionEvent ev) {
                        // Toggling enabled changes the ref in place, so the clone taken first is
                        // what the TriggerEdit restores on undo.
                        Workflow.TriggerRef prior = (Workflow.TriggerRef) tr.clone();
                        tr.setEnabled(!tr.isEnabled());
                        undoManager.undoableEditHappened(new TriggerEdit(WorkflowEditorPane.this, c, prior));
                        edited();
                    }
                }));
            }
            if (!readOnly) {
                m.addSeparator();
                m.add(new JMenuItem(new AbstractAction("Delete") {
                    public void actionPerformed(ActionEvent ev) {
                        graph.removeCells();
                    }
                }));
            }
        } else {
            if (readOnly) {
                return;
            }
            // The clicked point is held only while the paste runs and is cleared in finally, so
            // keyboard pastes never reuse it.
            final Point p = e.getPoint();
            AbstractAction paste = new AbstractAction("Paste") {
                public void actionPerformed(ActionEvent ev) {
                    pasteOffset = p;
                    try {
                        getPasteAction().actionPerformed(ev);
                    } finally {
                        pasteOffset = null;
                    }
                }
            };
            m.add(new JMenuItem(paste));
            m.add(new JMenuItem(new AbstractAction("Select All") {
                public void actionPerformed(ActionEvent ev) {
                    graph.selectAll();
                }
            }));
        }
        m.show(graphComponent.getGraphControl(), e.getX(), e.getY());
    }

    // ---------------------------------------------------------------------------------------
    // Validation
    // ---------------------------------------------------------------------------------------

    /**
     * Checks that the workflow can be submitted; the reason it can't is then in getInvalidWhy.
     */
    public void validateWorkflow() {
        // Reports only the first problem met in descendant order. The missing-trigger message is
        // used only when no other problem was found.
        invalidWhy = null;
        int triggers = 0;
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            if (!(o instanceof mxCell)) {
                continue;
            }
            mxCell c = (mxCell) o;
            Object v = c.getValue();
            String why = null;
            if (v instanceof Workflow.TriggerRef) {
                Workflow.TriggerRef tr = (Workflow.TriggerRef) v;
                triggers++;
                // Triggers need a configuration, except those whose class ends in ".SysdTrigger".
                if (tr.getTriggerConfig() == null && !tr.getTriggerClassname().endsWith(".SysdTrigger")) {
                    why = "Trigger '" + tr.getTriggerName() + "' must be configured";
                }
            } else if (v instanceof Workflow.TaskRef) {
                Workflow.TaskRef tr = (Workflow.TaskRef) v;
                // A task lacking configuration is an error only when its class has an editor,
                // unless it is the no-op task.
                if (tr.getTaskConfig() == null && !NOOP_TASK.equals(tr.getTaskClassname())
                        && Sitpm.getTaskManager().getEditor(tr.getTaskClassname()) != null) {
                    why = "Task '" + tr.getTaskName() + "' must be configured";
                }
            } else if (v instanceof Workflow.EdgeRef) {
                Workflow.EdgeRef er = (Workflow.EdgeRef) v;
                // An edge must join two cells; a non-basic edge must also have a configuration.
                if (c.getTerminal(true) == null || c.getTerminal(false) == null) {
                    why = "Edge '" + er.getEdgeName() + "' must join two tasks";
                } else if (!BASIC_EDGE.equals(er.getEdgeClassname()) && er.getEdgeConfigObject() == null) {
                    why = "Edge '" + er.getEdgeName() + "' must be configured";
                }
            }
            if (why != null && invalidWhy == null) {
                invalidWhy = why;
            }
        }
        if (invalidWhy == null && triggers == 0) {
            invalidWhy = "The workflow needs at least one trigger";
        }
    }

    public String getInvalidWhy() {
        return invalidWhy;
    }

    // ---------------------------------------------------------------------------------------
    // Editor state
    // ---------------------------------------------------------------------------------------

    public void setReadOnly(boolean v) {
        // Every editing path on the graph and component is switched together, so a read-only pane
        // can't move, resize, delete, connect, drop, drag or import cells.
        this.readOnly = v;
        graph.setCellsDeletable(!v);
        graph.setCellsMovable(!v);
        graph.setCellsResizable(!v);
        graph.setCellsDisconnectable(!v);
        graph.setCellsBendable(!v);
        graph.setDropEnabled(!v);
        graphComponent.setConnectable(!v);
        graphComponent.setImportEnabled(!v);
        graphComponent.setDragEnabled(!v);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public WorkflowEditor getEditor() {
        return editor;
    }

    public WorkflowLogView getLogView() {
        return logView;
    }

    public Node getNode() {
        return node;
    }

    public mxGraph getGraph() {
        return graph;
    }

    /**
     * Option bits of the workflow (variable kinds allowed, debugging): the header's while
     * editing.
     */
    public int getOptions() {
        // While editing, the header's current options win over the values stored in the workflow;
        // with neither present the result is 0.
        if (editor != null && editor.getSwHeader() != null) {
            return editor.getSwHeader().getOptions();
        }
        return workflow == null ? 0 : workflow.getOptions();
    }

    /**
     * The workflow's own time zone, or null for the server's.
     */
    public String getTimeZone() {
        if (editor != null && editor.getSwHeader() != null) {
            // Like getOptions: the header first, then the workflow, and null when neither has a
            // value.
            return editor.getSwHeader().getTimeZone();
        }
        return workflow == null ? null : workflow.getTimeZone();
    }

    public void setGlobalTriggerConfig(GlobalTriggerConfig globalTriggerConfig) {
        // Replaces the object that trigger dialogs receive and getWorkflow stores; it is not
        // recorded for undo.
        this.globalTriggerConfig = globalTriggerConfig;
        changed();
    }

    /**
     * True when a task, trigger or edge of the drawing already has the name.
     */
    public boolean nameExists(String name, boolean isEdge) {
        // Passes only the top-level cells to MxGraphHelper.nameExists.
        return MxGraphHelper.nameExists(graph.getChildCells(graph.getDefaultParent()), name, isEdge);
    }

    public List<String> getTriggerNames() {
        List<String> l = new ArrayList<String>();
        // Lists trigger names in the order of the top-level vertices.
        for (Object o : graph.getChildVertices(graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Workflow.TriggerRef) {
                l.add(((Workflow.TriggerRef) v).getTriggerName());
            }
        }
        return l;
    }

    /**
     * The cell of a task (or trigger, when triggers is true), at any depth.
     */
    public mxCell findTaskCell(String name, boolean triggers) {
        // Returns the first match in descendant order. Triggers are matched only when asked, so a
        // task and trigger sharing a name return the task when it comes first.
        if (name == null) {
            return null;
        }
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Workflow.TaskRef && name.equals(((Workflow.TaskRef) v).getTaskName())) {
                return (mxCell) o;
            }
            if (triggers && v instanceof Workflow.TriggerRef && name.equals(((Workflow.TriggerRef) v).getTriggerName())) {
                return (mxCell) o;
            }
        }
        return null;
    }

    public mxCell findEdge(String name) {
        if (name == null) {
            return null;
        }
        // Searches edges at any depth by name; a null name finds nothing.
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Workflow.EdgeRef && name.equals(((Workflow.EdgeRef) v).getEdgeName())) {
                return (mxCell) o;
            }
        }
        return null;
    }

    public mxCell findAnnotationCell(String id) {
        if (id == null) {
            return null;
        }
        // Annotations are found by their id, not their label.
        for (Object o : mxGraphModel.getDescendants(graph.getModel(), graph.getDefaultParent())) {
            Object v = graph.getModel().getValue(o);
            if (v instanceof Annotation && id.equals(((Annotation) v).getId())) {
                return (mxCell) o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Undo and the clipboard
    // ---------------------------------------------------------------------------------------

    public boolean canUndo() {
        // Both undo and redo are reported unavailable while the pane is read only, whatever the
        // history holds.
        return !readOnly && undoManager.canUndo();
    }

    public boolean canRedo() {
        return !readOnly && undoManager.canRedo();
    }

    public void undo() {
        // edited runs even when the undo was refused, so the drawing and buttons always reflect
        // the history's current place.
        undoManager.undo();
        edited();
    }

    public void redo() {
        undoManager.redo();
        edited();
    }

    public boolean canCopy() {
        // Copying is possible whenever anything is selected.
        return !graph.isSelectionEmpty();
    }

    /**
     * Where the next paste goes; null leaves it to the transfer handler.
     */
    public Point getPasteOffset() {
        return pasteOffset;
    }

    public Action getCopyAction() {
        return graphAction(TransferHandler.getCopyAction(), "copy");
    }

    public Action getCutAction() {
        return graphAction(TransferHandler.getCutAction(), "cut");
    }

    public Action getPasteAction() {
        return graphAction(TransferHandler.getPasteAction(), "paste");
    }

    /**
     * The transfer handler acts on the component named as the event source, so these run on the
     * graph whoever fires them.
     */
    private Action graphAction(final Action a, final String cmd) {
        // Each call wraps the action anew. The wrapper rebuilds the event with the graph component
        // as its source and the command as its name.
        return new AbstractAction(cmd) {
            public void actionPerformed(ActionEvent e) {
                a.actionPerformed(new ActionEvent(graphComponent, ActionEvent.ACTION_PERFORMED, cmd));
            }
        };
    }

    // ---------------------------------------------------------------------------------------
    // Log view
    // ---------------------------------------------------------------------------------------

    public void setTaskLog(TaskLog taskLog) {
        this.taskLog = taskLog;
    }

    public TaskLog getTaskLog() {
        return taskLog;
    }

    public TaskState getTaskState(String name) {
        // Without a task log every lookup gives null.
        return taskLog == null ? null : taskLog.getTaskState(name);
    }

    /**
     * A status of the run drawn in this pane.
     */
    public void taskUpdated(TaskStatus ts) {
        // Without a task log the status is dropped and only a repaint follows; the overlays read
        // the log's task states while painting.
        if (taskLog != null) {
            taskLog.taskUpdated(ts);
            taskLog.buildOrUpdateTaskState(ts);
        }
        graphComponent.repaint();
    }

    /**
     * The run ended with the given status.
     */
    public void terminated(int finalState) {
        // The whole component is refreshed so the final statuses are drawn.
        graphComponent.refresh();
    }

    /**
     * Marks an edge the run went along.
     */
    public void setFollowed(mxCell edge) {
        // The width is set through setCellStyles, which changes the edge's style as a model
        // change.
        graph.setCellStyles(mxConstants.STYLE_STROKEWIDTH, "3", new Object[] { edge });
    }

    public void addCellOverlay(mxCell cell, TaskCellOverlay overlay) {
        graphComponent.addCellOverlay(cell, overlay);
    }

    public void removeCellOverlay(mxCell cell, TaskCellOverlay overlay) {
        // A null cell is ignored here, while addCellOverlay passes its cell on unchecked.
        if (cell != null) {
            graphComponent.removeCellOverlay(cell, overlay);
        }
    }
}
