/*
 * Shows an undecorated, non-modal pop-up over a workflow graph cell with the run status of one
 * task, trigger or edge, drawn as one StatusPane per execution layer and stacked in a layered
 * pane, plus an optional area that tails a task log and searches it. The constructor picks a
 * StatusPainter from the class name of the ref, builds the widgets and starts a one-second timer
 * that closes the window once the pointer has left both the dialog and the calling cell. Each
 * StatusPane paint reads the TaskState from the editor pane, lets the painter draw and register
 * clickable regions, places the pane, then resizes and re-anchors the dialog on screen. A visible
 * glass pane catches every mouse event and forwards it to the component underneath, and records
 * enter and exit for the timer. The shared offs value picks which block of up to ten layers is
 * shown, and the arrow buttons page through it.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.editor.EditorControls;
import com.dallara.sitpm.editor.GenericEditor;
import com.dallara.sitpm.editor.TaskLogEditorController;
import com.dallara.sitpm.graph.StateCellOverlay;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.util.ByteSizeString;
import com.dallara.situate.Attributes;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowUtils;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.task.WorkflowExecTaskStatus;
import com.dallara.wf.var.log.DebugRecord;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * openTaskLog hands this dialog to a TaskLogEditorController through setEditor, so the dialog
 * serves as that controller's EditorControls while a log is tailed in the text area.
 */
public class StatusGlassDialog extends JDialog implements EditorControls {

    private static boolean DEBUG = true;
    /**
     * True while a StatusPane popup menu is open; the close timer does nothing while it is set,
     * and the popup listener clears it when the menu hides or is cancelled.
     */
    boolean locked = false;
    WorkflowEditorPane ep;
    /**
     * Width and height worked out by the most recent StatusPane paint.
     */
    int lastPx = 0;
    int lastPy = 0;
    /**
     * The pane at position i shows layer i + offs; makeStatusPanes keeps the count between 1 and
     * MAXPANES.
     */
    ArrayList<StatusPane> statusPanes = new ArrayList<StatusPane>();
    Workflow.TaskRef tr;
    /**
     * Static, so every dialog shares these as the fill and frame colors of its panes.
     */
    static Color background = new Color(240, 240, 240);
    static Color fg = Color.darkGray;
    /**
     * Held per dialog, so the StatusPane instances of each dialog use the painter chosen for that
     * dialog's object.
     */
    StatusPainter statusPainter;
    /**
     * Cap on panes shown at once; updateButtons and getHeadingText use it too, and updateLabel
     * pages with the literal 10, which equals it.
     */
    static final int MAXPANES = 10;

    /**
     * A clickable region inside a StatusPane, with a default action fired on a press and an
     * optional list of actions shown as a popup menu on a right-button press.
     */
    public static class EmbAction {

        public EmbAction(Rectangle r, AbstractAction al) {
            bounds = r;
            defAction = al;
        }

        /**
         * Form used when the region also offers a right-click menu; with the two-argument form
         * actions stays null, so a right press fires the default action instead.
         */
        public EmbAction(Rectangle r, AbstractAction defAction, AbstractAction[] actions) {
            this.bounds = r;
            this.defAction = defAction;
            this.actions = actions;
        }
        private Rectangle bounds;
        private AbstractAction defAction;

        /**
         * Half-open test in the pane's own coordinates: for bounds (10, 10, 20, 5), x from 10 to
         * 29 and y from 10 to 14 count as inside, while x = 30 does not.
         */
        public boolean intersects(MouseEvent evt) {
            return evt.getX() >= bounds.getX() && evt.getX() < bounds.getX() + bounds.getWidth()
                    && evt.getY() >= bounds.getY() && evt.getY() < bounds.getY() + bounds.getHeight();
        }

        public AbstractAction getDefAction() {
            return defAction;
        }

        public AbstractAction[] getActions() {
            return actions;
        }
        private AbstractAction[] actions = null;
    }
    /**
     * Stays null until openTaskLog runs; once it is set, updateSize shows the log, watching and
     * search rows and adds their heights.
     */
    protected TaskLogEditorController controller = null;
    protected JScrollPane xScrollPane;
    /**
     * Deepest component that got the last forwarded event; redispatchMouseEvent compares it with
     * the new target to send matching exit and enter events.
     */
    protected Component lastComponent = null;
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Starts true so the timer can close the dialog even if the pointer never enters it; the glass
     * pane listeners clear it on enter and set it on exit.
     */
    protected boolean exited = true;
    /**
     * Repeating one-second timer that checks whether the dialog should close; it stops itself
     * right before calling close.
     */
    protected Timer tm;
    /**
     * Url of the log shown in the text area, used to skip reopening the same log.
     */
    protected String lastUrl = null;
    /**
     * Key for ep.getTaskState and WorkflowUtils.findTask; it stays null when obj is not a task,
     * trigger or edge ref.
     */
    protected String taskName;
    protected Object obj;
    /**
     * lastSizeX only ever grows in updateSize, so the dialog never gets narrower while open;
     * lastSizeY holds the height last applied by the multi-pane branch.
     */
    private int lastSizeX = 0;
    private int lastSizeY = 0;
    protected UndoManager undo = new UndoManager();
    /**
     * Highlighter installed on the text area; painter marks every other match and painter2 marks
     * the current one, which the caret sits on.
     */
    protected Highlighter hilit;
    protected Highlighter.HighlightPainter painter;
    protected Highlighter.HighlightPainter painter2;
    /**
     * Lower-cased copy of the log text taken by the last updateSearch; the previous and next
     * buttons search this copy, not the live document.
     */
    protected String content;
    /**
     * Lower-cased search text; updateButtons enables the search arrows only when it is non-empty.
     */
    protected String word;
    /**
     * Set by each timer tick: true when the component under the pointer inside ep is the calling
     * cell.
     */
    protected boolean inCallingComponent = true;
    /**
     * Told through closed() when the dialog closes.
     */
    private StateCellOverlay stateCell;
    private TaskLog taskLog;
    /**
     * After the constructor's monitor loop this holds the bounds of the last configuration of the
     * last screen device; getHeadingText takes its width as the space available for a heading.
     */
    private Rectangle gcBounds;
    /**
     * Configuration the dialog was created on; fixLocationOnScreen keeps the window inside its
     * bounds.
     */
    GraphicsConfiguration localConfig;

    public StatusGlassDialog(final TaskLog taskLog, final WorkflowEditorPane ep, final StateCellOverlay c, Object obj, GraphicsConfiguration gc, Point initPoint) {

        // Parent is the main frame, with an empty title, non-modal, on the given screen
        // configuration.
        super(Sitpm.getFrame(), "", false, gc);

        this.stateCell = c;
        this.taskLog = taskLog;
        this.localConfig = gc;

        this.ep = ep;
        this.obj = obj;

        // Stays empty when obj is none of the three ref types, which leads to the generic task
        // painter below.
        String cn = "";
        if (obj instanceof Workflow.TaskRef) {
            taskName = ((Workflow.TaskRef) obj).getTaskName();
            cn = ((Workflow.TaskRef) obj).getTaskClassname();
        } else if (obj instanceof Workflow.TriggerRef) {
            taskName = ((Workflow.TriggerRef) obj).getTriggerName();
            cn = ((Workflow.TriggerRef) obj).getTriggerClassname();
        } else if (obj instanceof Workflow.EdgeRef) {
            taskName = ((Workflow.EdgeRef) obj).getEdgeName();
            cn = ((Workflow.EdgeRef) obj).getEdgeClassname();
        }

        // Order matters. The specific trigger suffixes are tested before the generic
        // "com.dallara.wf.trigger." prefix, and DelayTask and InteractTask after it, so a class in
        // that package is painted as a generic trigger unless one of the earlier suffixes matches.
        // "EventTrigger" has no leading dot, so any class name ending in it matches. If obj is
        // none of the three ref types, cn stays "" and GenericTaskStatusPainter is used.
        if (cn.endsWith(".RemoteExec")) {
            statusPainter = new RemoteExecStatusPainter();
        } else if (cn.endsWith(".FileTransferTask")) {
            statusPainter = new FileTransferStatusPainter();
        } else if (cn.endsWith(".WorkflowExecTask")) {
            statusPainter = new WorkflowTaskStatusPainter();
        } else if (cn.endsWith(".SplitTask")) {
            statusPainter = new SplitTaskStatusPainter();
        } else if (cn.endsWith(".ManualTrigger")) {
            statusPainter = new ManualTriggerStatusPainter();
        } else if (cn.endsWith("EventTrigger")) {
            statusPainter = new EventTriggerStatusPainter();
        } else if (cn.endsWith(".ScheduleTrigger")) {
            statusPainter = new ScheduleTriggerStatusPainter();
        } else if (cn.endsWith(".FileTrigger")) {
            statusPainter = new FileTriggerStatusPainter();
        } else if (cn.startsWith("com.dallara.wf.trigger.")) {
            statusPainter = new GenericTriggerStatusPainter();
        } else if (cn.endsWith(".DelayTask")) {
            statusPainter = new DelayTaskStatusPainter();
        } else if (cn.endsWith(".InteractTask")) {
            statusPainter = new InteractTaskStatusPainter();
        } else if (cn.startsWith("com.dallara.wf.edge.")) {
            statusPainter = new GenericEdgeStatusPainter();
        } else { // everything else
            statusPainter = new GenericTaskStatusPainter();
        }

        // Must run before the dialog is first made displayable, since Swing rejects setUndecorated
        // on a displayable window; setVisible comes at the end of the constructor.
        setUndecorated(true);

        // 81 by 25 cells of the width and height of "x" in a 10-point monospaced font. Example: a 6 by
        // 13 "x" gives 486 by 325.
        xScrollPane = new JScrollPane() {

            @Override
            public Dimension getPreferredSize() {

                // 80 chars wide, 24 lines, plus one each
                AffineTransform affinetransform = new AffineTransform();
                FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
                Font fixedFont = new Font("Monospaced", Font.PLAIN, 10);
                Rectangle2D fixedFontRect = fixedFont.getStringBounds("x", frc);

                return new Dimension(
                  (int) (fixedFontRect.getWidth() * (80 + 1)),
                  (int) (fixedFontRect.getHeight() * (24 + 1)));
            }

            // GridBagLayout falls back to minimum sizes when room is short, so returning the
            // preferred size here keeps the log area at its full 81 by 25 cells.
            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };

        // Must follow the creation of xScrollPane, because initComponents installs that instance
        // as jScrollPane1.
        initComponents();

        textPane.setEditable(false);

        // The log, search, watching and paging rows start hidden; updateSize shows the first three
        // once a controller exists, and updateLabel shows paging only for more than one layer.
        jScrollPane1.setVisible(false);
        jPanel3.setVisible(false);
        jPanel5.setVisible(false);
        jPanel1.setVisible(false);
        ComponentWidthHelper.setWidth(jTextField1, 75);

        // Matches are tinted pale yellow, and the current match pale blue.
        hilit = new javax.swing.text.DefaultHighlighter();
        painter =
          new javax.swing.text.DefaultHighlighter.DefaultHighlightPainter(new Color(255, 250, 166));
        painter2 =
          new javax.swing.text.DefaultHighlighter.DefaultHighlightPainter(new Color(200, 210, 250));
        textPane.setHighlighter(hilit);

        // Only logs every configuration; the loop leaves gcBounds set to the last configuration it
        // visits.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (int j = 0; j < gs.length; j++) {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gcx = gd.getConfigurations();
            for (int i = 0; i < gcx.length; i++) {
                gcBounds = gcx[i].getBounds();
                log.info("SGD: trying monitor [" + j + ", " + i + "] bounds: " + gcBounds);
            }
        }

        log.info("SGD: init point is: " + initPoint);
        // Starts tiny at the given point; the first StatusPane paint calls updateSize, which grows
        // the window to fit and keeps it on screen.
        setLocation(initPoint);
        setSize(40, 40);

        // Zero is raised to one, so one pane exists before any TaskState is read; each paint later
        // matches the count to the number of layers.
        makeStatusPanes(0);

        // Runs on each timer tick: it looks up the component under the pointer within ep and
        // closes the dialog only when no popup is open, the pointer is outside the dialog and it
        // is not over the calling cell.
        ActionListener taskPerformer = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (DEBUG) {
                    log.info("SGD: taskPerformer, ep = " + ep);
                }
                Component cx = findComponentRelativeTo(ep);
                if (DEBUG) {
                    log.info("SGD:    component with focus: " + cx);
                    log.info("SGD:    cell is: " + c);
                }
                // An identity check against the overlay cell passed to the constructor.
                if (cx == c) {
                    inCallingComponent = true;
                } else {
                    inCallingComponent = false;
                }
                if (DEBUG) {
                    log.debug("SGD:    inCallingComponent = " + inCallingComponent + ", exited = " + exited);
                }
                if (!locked && exited && !inCallingComponent) {
                    tm.stop();
                    close();
                }
            }
        };

        // A Swing timer, so each tick runs on the event dispatch thread, like the other listeners
        // here.
        tm = new Timer(1000, taskPerformer);
        tm.setRepeats(true);
        tm.start();

        // A visible glass pane sits above all content and takes every mouse event; the listeners
        // below forward each one so the widgets still react, and enter and exit set the exited
        // flag the timer reads.
        JComponent gp = (JComponent) getGlassPane();
        gp.setVisible(true);
        gp.addMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            public void mouseMoved(MouseEvent e) {
                redispatchMouseEvent(e);
            }
        });

        gp.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                redispatchMouseEvent(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                redispatchMouseEvent(e);
                if (DEBUG) {
                    log.debug("SGD: mouse entered");
                }
                // Clearing exited keeps the timer from closing the dialog while the pointer is
                // over it.
                exited = false;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (DEBUG) {
                    log.debug("SGD: mouse exited");
                }
                // Set before forwarding, so the flag is already true by the next timer tick.
                exited = true;
                redispatchMouseEvent(e);
            }
        });

        gp.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                redispatchMouseEvent(e);
            }
        });

        // Fills the paging label for the current layer count and offset.
        updateLabel();

        // Rejects every vetoable property change fired on the text area.
        textPane.addVetoableChangeListener(new VetoableChangeListener() {

            public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
                throw new PropertyVetoException("no", pce);
            }
        });

        // Cmd-F / Ctrl-F jumps to the search field
        String vers = System.getProperty("os.name").toLowerCase();
        KeyStroke k;
        if (vers.indexOf("mac") != -1) {
            k = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK);
        } else {
            k = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
        }
        String ek = "ek";
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever focus sits in this dialog; the
        // string "ek" only links the input map entry to the action map entry.
        textPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, ek);
        textPane.getActionMap().put(ek, new AbstractAction() {

            public void actionPerformed(ActionEvent ae) {
                jTextField1.requestFocus();
                // When the field already holds text, the shortcut also jumps to the next match
                // after the caret.
                if (jTextField1.getText().length() > 0) {
                    jButton4ActionPerformed(null);
                }
            }
        });

        jScrollPane1.setWheelScrollingEnabled(true);

        // word is still null here, so both search arrows start disabled.
        updateButtons();

        // Shown last, so the first paint finds the glass pane, timer and key binding already
        // wired.
        setVisible(true);
    }

    /**
     * Tailing stays on unless the Pause Tail box is ticked.
     */
    public boolean shouldTail() {
        return !jCheckBox1.isSelected();
    }

    /**
     * Fills the label at the right of the watching row, for example "1200 lines / ... bytes", with
     * the byte count formatted by ByteSizeString.
     */
    public void setSizeDisplay(long lines, long bytes) {
        ByteSizeString b = new ByteSizeString(bytes);
        jLabel6.setText(lines + " lines / " + b.toString() + " bytes");
    }

    /**
     * Asks the scroll pane for a 1 by 1 rectangle whose y is two pixels above the text area's
     * current height, which brings the end of the log into view.
     */
    public void scrollRectToVisible() {
        jScrollPane1.scrollRectToVisible(new Rectangle(0, textPane.getHeight() - 2, 1, 1));
    }

    /**
     * Redispatches the specifed MouseEvent to the component that should
     * receive it
     */
    private void redispatchMouseEvent(MouseEvent e) {
        if (DEBUG) {
            log.debug("SGD: redispatching mouse event: " + e);
        }

        // get the targeted component
        Point glassPanePoint = e.getPoint();
        Container container = getContentPane();
        // The event point is in glass pane coordinates; converting it to the content pane lets
        // getDeepestComponentAt find the widget actually under the pointer.
        Point containerPoint = SwingUtilities.convertPoint(getGlassPane(),
          glassPanePoint,
          container);

        Component component = SwingUtilities.getDeepestComponentAt(container,
          containerPoint.x,
          containerPoint.y);

        // track "enter/exit"
        boolean doEntered = false;
        // When the pointer moves from one component to another, or to none, the old one gets a
        // synthetic exit first and doEntered asks for an enter on the new target.
        if (lastComponent != null && lastComponent != component) {
            Point componentPoint = SwingUtilities.convertPoint(getGlassPane(),
              glassPanePoint, lastComponent);
            lastComponent.dispatchEvent(new MouseEvent(lastComponent,
              MouseEvent.MOUSE_EXITED,
              e.getWhen(),
              e.getModifiers(),
              componentPoint.x,
              componentPoint.y, 0, false));
            doEntered = true;
        }

        // forward the event to the component under the pointer
        if (component != null) {
            Point componentPoint = SwingUtilities.convertPoint(getGlassPane(),
              glassPanePoint,
              component);

            // An enter is also sent for the very first forwarded event, when no component has been
            // tracked yet.
            if (doEntered || lastComponent == null) {
                component.dispatchEvent(new MouseEvent(component,
                  MouseEvent.MOUSE_ENTERED,
                  e.getWhen(),
                  e.getModifiers(),
                  componentPoint.x,
                  componentPoint.y, 0, false));
            }

            // Wheel events are rebuilt as MouseWheelEvent with the same scroll type, amount and
            // rotation, so the scroll pane under the pointer scrolls; a plain MouseEvent would
            // lose them.
            if (e instanceof MouseWheelEvent) {
                MouseWheelEvent mwe = (MouseWheelEvent) e;

                component.dispatchEvent(new MouseWheelEvent(component,
                  e.getID(),
                  e.getWhen(),
                  e.getModifiers(),
                  componentPoint.x,
                  componentPoint.y,
                  e.getClickCount(),
                  e.isPopupTrigger(),
                  mwe.getScrollType(),
                  mwe.getScrollAmount(),
                  mwe.getWheelRotation()));

            } else {
                component.dispatchEvent(new MouseEvent(component,
                  e.getID(),
                  e.getWhen(),
                  e.getModifiers(),
                  componentPoint.x,
                  componentPoint.y,
                  e.getClickCount(),
                  e.isPopupTrigger()));
            }
            // Only updated when a target was found, so a pointer over empty space keeps the last
            // component and sends it no further exits.
            lastComponent = component;
        }
    }

    /**
     * Converts the current screen pointer position into top's coordinates and returns the deepest
     * visible component at that point, or null when the pointer lies outside top; top must be a
     * Container for the cast.
     */
    public Component findComponentRelativeTo(Component top) {
        PointerInfo a = MouseInfo.getPointerInfo();

        Point screen = new Point(a.getLocation().x, a.getLocation().y);
        SwingUtilities.convertPointFromScreen(screen, top);
        Component c = ((Container) top).findComponentAt(screen);

        return c;
    }

    /**
     * Switches the text area to tail the log at url: the previous controller is closed, a new
     * controller supplies the document, and the label shows in the watching row; e is passed
     * unchanged as the controller's last argument.
     */
    public void openTaskLog(String url, String label, final String e) {

        // Returns at once when url is the same reference as the last one opened.
        if (lastUrl == url) {
            return;
        }

        lastUrl = url;
        if (controller != null) {
            controller.close();
        }

        // watching: label
        if (label == null || label.length() == 0) {
            jLabel5.setVisible(false);
            jLabel4.setVisible(false);
        } else {
            jLabel5.setVisible(true);
            jLabel4.setVisible(true);
            jLabel5.setText(label);
        }

        controller = new TaskLogEditorController(ep.getNode(), url, true, e);

        Document d = controller.createDocument();
        textPane.setDocument(d);
        controller.setEditor(this);

        // Every insert, removal or change, such as lines appended by tailing, reruns the search so
        // highlights and content follow the growing log.
        d.addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent de) {
                updateSearch();
            }

            public void removeUpdate(DocumentEvent de) {
                updateSearch();
            }

            public void changedUpdate(DocumentEvent de) {
                updateSearch();
            }
        });

        repaint();
    }

    /**
     * Enables the arrows from the current state: back needs offs not 0, and forward needs one more
     * full page left, for example with offs 0 and 11 layers 0 + 1 + 10 <= 11 holds, so forward is
     * on.
     */
    public void updateButtons() {

        boolean v = word != null && word.length() > 0;
        jButton4.setEnabled(v);
        jButton3.setEnabled(v);

        jButton1.setEnabled(offs != 0);

        TaskState ts = ep.getTaskState(taskName);
        // With no TaskState for the task, the forward button keeps whatever state it had.
        if (ts != null) {
            jButton2.setEnabled(((offs + 1) + MAXPANES) <= ts.getLayers());
        }
    }

    /**
     * Each pane rereads the TaskState when it paints, so a repaint is all a state change needs.
     */
    public void stateChanged() {
        // repaint all status panes
        for (int i = 0; i < statusPanes.size(); i++) {
            statusPanes.get(i).repaint();
        }
    }

    /**
     * Shows one execution layer of the task: index is fixed when the pane is made, the layer
     * painted is index + offs, and the clickable actions are rebuilt on every paint.
     */
    public class StatusPane extends JPanel {

        /**
         * Position within its layer before mouseEntered brought the pane to the front, or -1 while
         * it is not raised; mouseExited puts it back there.
         */
        int oldIndex = -1;
        /**
         * Region under the pointer at the last move; the hand cursor is showing while it is
         * non-null.
         */
        EmbAction handset = null;
        public ArrayList<EmbAction> actions = new ArrayList<EmbAction>();
        int px;
        int py;
        int index; // layer
        /**
         * Last heading line drawn; QuickViewAction shows it as the watching label.
         */
        String lastLabel;

        /**
         * The third and fourth arguments become the Rectangle's width and height, not a second
         * corner.
         */
        public void addAction(int x, int y, int x2, int y2, AbstractAction a) {
            Rectangle r = new Rectangle(x, y, x2, y2);
            actions.add(new EmbAction(r, a));
        }

        public void addAction(int x, int y, int x2, int y2, AbstractAction defAction, AbstractAction[] xa) {
            Rectangle r = new Rectangle(x, y, x2, y2);
            actions.add(new EmbAction(r, defAction, xa));
        }

        /**
         * Ignores any border, so the pane paints its own frame
         *
         * @param border
         */
        @Override
        public void setBorder(Border border) {
        }

        /**
         * Opens the log of the workflow run by a workflow exec task through the inherited execute;
         * the last argument is true only while that workflow's status is running.
         */
        class OpenWorkflowAction extends com.dallara.sitpm.action.OpenLogAction {

            WorkflowExecTaskStatus wf;

            OpenWorkflowAction(WorkflowExecTaskStatus ss) {
                this.wf = ss;
            }

            @Override
            public void actionPerformed(ActionEvent xe) {
                execute(null, wf.getWorkflowName(), wf.getWorkflowId(),wf.getWorkflowGuid(),
                        StatusGlassDialog.this.ep.getNode(), wf.getStatus() == TaskStatus.STATUS_RUNNING);
            }
        }

        /**
         * The build methods wrap the inner action classes so they can be handed out as plain
         * AbstractAction.
         */
        public AbstractAction buildOpenWorkflowAction(WorkflowExecTaskStatus workflowGuid) {
            return new OpenWorkflowAction(workflowGuid);
        }

        public AbstractAction buildRestartAction(String id, String emPath, String taskname, final int behavior, TriggerVarMap vm) {
            return new RestartAction(id, emPath, taskname, behavior, vm);
        }

        public AbstractAction buildDebugAction(String wfid, String id, String emPath, String sourceName) {
            return new DebugAction(wfid, id, emPath, sourceName);
        }

        boolean isRestartSupported() {
            // Restart counts as supported when the server version number reaches the restart
            // capability constant.
            return ep.getNode().getDataModel().getServerVersionAsInt() >= Capabilities.CAP_RESTART_WORKFLOWS;
        }

        /**
         * Restarts a workflow instance in two asynchronous steps: fetch the variables the restart
         * needs, let the user fill them in, then ask the server to restart.
         */
        class RestartAction extends AbstractAction {

            String id;
            String taskName;
            String emPath;
            int behavior;

            RestartAction(String id, String emPath, String taskName, int behavior, TriggerVarMap varmap) {
                this.id = id;
                this.taskName = taskName;
                this.emPath = emPath;
                this.behavior = behavior;
                this.varmap = varmap;
            }

            public void actionPerformed(ActionEvent e) {
                // grab the variables for the restart event
                try {
                    // The action disables itself before starting, so further clicks while the
                    // requests are running return here at once.
                    if (!isEnabled()) {
                        return;
                    }
                    setEnabled(false);
                    // Addresses the workflow instance by its id in a directory name, then opens
                    // its Swing-callback interface.
                    DirName dn = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
                    final SwingableWorkflow w = ep.getNode().getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 10000);
                    w.getRestartVariables(emPath, taskName, behavior, new SwingResult<Attributes>() {

                        public void succeeded(final Attributes values) {
                            log.debug("Variables for restart are: " + values);
                            // With no variables returned, the restart uses the map given at
                            // construction, which may be null.
                            if (values != null && values.size() > 0) {
                                varmap = RestartVariableDialog.go(Sitpm.getFrame(), values);
                                if (varmap == null) {     // user cancelled
                                    return;
                                }
                            }
                            w.restart(emPath, taskName, behavior, varmap, new SwingResult<String>() {

                                // A null id from the server is reported as a failure; otherwise
                                // the log view is told that the task restarted.
                                public void succeeded(String id) {
                                    if (id == null) {
                                        ErrorDialog.error(Sitpm.getFrame(), "Unable to restart", "Unable to restart", null);
                                    } else {
                                        ep.getLogView().restarted(taskName);
                                    }
                                }

                                public void failed(Throwable t) {
                                    ErrorDialog.error(Sitpm.getFrame(), "Unable to restart", "Unable to restart", t);
                                }
                            });
                        }

                        public void failed(Throwable t) {
                            ErrorDialog.error(Sitpm.getFrame(), "Unable to restart", "Unable to restart", t);
                        }
                    });

                } catch (Exception e1) {
                    log.error("Unable to restart workflow", e1);
                    ErrorDialog.error(Sitpm.getFrame(), "Unable to restart", "Unable to restart", e1);
                }
            }
            /**
             * Starts as the constructor's map and is replaced by the dialog result when variables
             * were asked for.
             */
            TriggerVarMap varmap = null;
        }

        /**
         * Fetches the debug record of one source in a workflow instance and shows it in the log
         * view's debug view; like RestartAction it disables itself on first use.
         */
        class DebugAction extends AbstractAction {

            String id;
            String wfid;
            String sourceName;
            String emPath;

            DebugAction(String wfid, String id, String emPath, String sourceName) {
                this.id = id;
                this.wfid = wfid;
                this.sourceName = sourceName;
                this.emPath = emPath;
            }

            public void actionPerformed(ActionEvent e) {

                try {
                    if (!isEnabled()) {
                        return;
                    }
                    setEnabled(false);
                    DirName dn = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
                    final SwingableWorkflow w = ep.getNode().getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 10000);
                    w.getDebugRecord(wfid, emPath, sourceName, new SwingResult<DebugRecord>() {

                        public void succeeded(DebugRecord values) {
                            DebugView v = ep.getLogView().openDebugView();
                            v.setDebugInfo(sourceName, values);
                        }

                        public void failed(Throwable t) {
                            ErrorDialog.error(Sitpm.getFrame(), "Unable to debug", "Unable to debug", t);
                        }
                    });
                } catch (Exception e1) {
                    log.error("Unable to restart workflow", e1);
                    ErrorDialog.error(Sitpm.getFrame(), "Unable to debug", "Unable to debug", e1);
                }
            }
        }

        /**
         * Tails the log inside this dialog, with the pane's last heading as the watching label; it
         * does nothing when the task has no state, and shows a wait cursor on the source while the
         * log opens.
         */
        class QuickViewAction extends AbstractAction {

            String url;
            String enc;

            QuickViewAction(String url, String e) {
                this.url = url;
                this.enc = e;
                putValue(NAME, "Tail task log");
            }

            public void actionPerformed(ActionEvent e) {
                TaskState ts = ep.getTaskState(taskName);
                if (ts == null) {
                    return;
                }

                // The source must be a JComponent; StatusPane fires its actions with itself as the
                // source.
                JComponent c = (JComponent) e.getSource();
                c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                openTaskLog(url, lastLabel, enc);
                c.setCursor(Cursor.getDefaultCursor());

            }
        }

        /**
         * Opens the log in its own editor on the right side; the identity built from "tasklog" and
         * the url lets an editor already open for that url be brought forward instead of made
         * again.
         */
        class OpenLogAction extends AbstractAction {

            String url;
            String enc;

            OpenLogAction(String url, String e) {
                this.url = url;
                this.enc = e;
                putValue(NAME, "Open task log");
            }

            public void actionPerformed(ActionEvent xe) {
                TaskState ts = ep.getTaskState(taskName);
                if (ts == null) {
                    return;
                }

                JComponent c = (JComponent) xe.getSource();
                c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                EditorIdentity eid = new EditorIdentity("tasklog", url);

                if (!Sitpm.makeVisible(eid)) {
                    GenericEditor e = new GenericEditor(ep.getNode(),
                      new TaskLogEditorController(ep.getNode(), url, true, enc), "Task Output", true, eid);

                    Sitpm.openRight("Task Output", e, "tasklog");
                }

                c.setCursor(Cursor.getDefaultCursor());

            }
        }

        /**
         * Puts the log url as plain text on the system clipboard, with no clipboard owner.
         */
        class CopyLogAction extends AbstractAction {

            String url;
            String enc;

            CopyLogAction(String url, String e) {
                this.url = url;
                this.enc = e;
                putValue(NAME, "Copy log location");
            }

            public void actionPerformed(ActionEvent xe) {
                StringSelection stringSelection = new StringSelection(url);
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
            }
        }

        public AbstractAction buildViewLogAction(String url, String e) {
            return new OpenLogAction(url, e);
        }

        public AbstractAction buildQuickTailAction(String url, String e) {
            return new QuickViewAction(url, e);
        }

        public AbstractAction buildCopyLogAction(String url, String e) {
            return new CopyLogAction(url, e);
        }

        /**
         * These listeners get the events the glass pane forwards; the cursor is set on the glass
         * pane because that is the topmost component, whose cursor is the one shown.
         */
        public StatusPane() {
            addMouseMotionListener(new MouseMotionListener() {

                public void mouseDragged(MouseEvent e) {
                }

                public void mouseMoved(MouseEvent e) {
                    // The first region under the pointer wins and sets the hand cursor.
                    for (EmbAction a : actions) {
                        if (a.intersects(e)) {
                            getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                            handset = a;
                            return;
                        }
                    }
                    // The default cursor is put back only when leaving a region, so plain moves
                    // over empty space do not reset it each time.
                    if (handset != null) {
                        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                    handset = null;
                }
            });
            addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                    // A click raises this pane above the other panes in the same layer.
                    jLayeredPane1.moveToFront(StatusPane.this);
                }

                public void mousePressed(MouseEvent e) {

                    // Every region that contains the press point fires, so overlapping regions all
                    // run.
                    for (final EmbAction a : actions) {
                        if (a.intersects(e)) {
                            // firing
                            System.out.println("Right mouse?: " + SwingUtilities.isRightMouseButton(e));
                            System.out.println("Actions: " + a.getActions());

                            // A popup only for a right-button press on a region that has an action
                            // list; every other press fires the default action with this pane as
                            // the source.
                            if (a.getActions() != null && SwingUtilities.isRightMouseButton(e)) {
                                System.out.println("fire popup");
                                JPopupMenu m = new JPopupMenu();
                                // locked keeps the close timer from closing the dialog while the
                                // menu is up; the listener below clears it when the menu hides or
                                // is cancelled.
                                locked = true;
                                for (Action ax : a.getActions()) {
                                    m.add(ax);
                                }
                                m.addPopupMenuListener(new PopupMenuListener() {

                                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                                    }

                                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                                        locked = false;
                                    }

                                    public void popupMenuCanceled(PopupMenuEvent e) {
                                        locked = false;
                                    }
                                });
                                m.show(StatusPane.this, e.getPoint().x, e.getPoint().y);
                            } else {
                                System.out.println("fire open");
                                ActionEvent ae = new ActionEvent(StatusPane.this, 1, "");
                                a.getDefAction().actionPerformed(ae);
                            }
                        }
                    }
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                    // The -1 check keeps repeated enters from overwriting the saved position
                    // before an exit restores it.
                    if (oldIndex == -1) {
                        oldIndex = jLayeredPane1.getPosition(StatusPane.this);
                        jLayeredPane1.moveToFront(StatusPane.this);
                    }
                }

                public void mouseExited(MouseEvent e) {
                    // Leaving the pane with the left button held fires the default action of each
                    // region without a popup list that contains the exit point, then repaints.
                    if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
                        for (final EmbAction a : actions) {
                            if (a.intersects(e) && a.getActions() == null) {
                                // firing
                                ActionEvent ae = new ActionEvent(StatusPane.this, 1, "");
                                a.getDefAction().actionPerformed(ae);
                                StatusPane.this.repaint();
                            }
                        }
                    }
                    Rectangle b = StatusPane.this.getBounds();
                    if (oldIndex != -1) {
                        // Puts the pane back at its saved position inside its current layer,
                        // undoing the move to the front made on enter.
                        jLayeredPane1.setLayer(StatusPane.this, JLayeredPane.getLayer(StatusPane.this), oldIndex);
                        oldIndex = -1;
                    }
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {

            try {    // wrap to catch all exceptions so system still works
                super.paintComponent(g);
                Sitpm.fixRendering(g);
                // Cleared first so the list holds only the regions added during this paint.
                actions.clear();

                Workflow.TaskRef wt = WorkflowUtils.findTask(ep.getWorkflow(), taskName);

                TaskState ts = ep.getTaskState(taskName);

                if (ts == null) {
                    // Without a TaskState nothing is drawn beyond the default background, and no
                    // size or placement changes.
                    return;
                }
                ts.setComponent(this);

                // now go looping for each component of the states
                Rectangle r = this.getBounds();

                int layers = ts.getLayers();

                // Adding or removing panes from inside a paint; new panes draw themselves on their
                // own later paint.
                makeStatusPanes(layers);

                TaskStateData td = ts.getLayerStatus(index + offs);
                log.debug("paintComponent: TaskState = " + ts + "\nTaskData: " + td);

                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(background);
                // Fill and frame use width and height minus 1 so the one-pixel frame stays inside
                // the pane.
                g2.fillRect(0, 0, r.width - 1, r.height - 1);
                g2.setColor(fg);
                g2.drawRect(0, 0, r.width - 1, r.height - 1);
                g2.setColor(Color.BLACK);

                PaintHelper ph = new PaintHelper(ep.getLogView(), ep.getLogView().getId(), taskLog, wt, this, g2, 5, 5);

                int headingLines = 0;
                int yy = 0;
                ImageIcon icon = null;
                
                log.info("Layers: " + layers);
                // The heading band shows only with several layers; its height yy is two Y margins
                // plus the bold line height times line spacing times line count, rounded up, for
                // example margin 3, height 12, spacing 1.5 and 2 lines give 6 + 36 = 42.
                if (layers > 1) { // show the heading if multiple layers
                    TaskStatus ss = td.getTaskStatus();
                    String[] headingLabels = ts.makeHeadingLables(taskLog, index + offs);
                    headingLines = headingLabels.length;
                    yy = 2 * PaintHelper.getYMargin() + (int) Math.ceil(PaintHelper.boldFontRect.getHeight() * PaintHelper.lineSpacing * headingLines);

                    // The band is tinted by the layer's status; with no color for that status it
                    // keeps the pane background.
                    Color c = com.dallara.sitpm.SitpmUtils.getStatusBoxBackgroundForState(ss.getStatus());
                    if (c != null) {
                        g2.setColor(c);
                        g2.fillRect(1, 1, r.width - 2, yy - 1);
                        g2.setColor(Color.black);
                    }

                    for (String lab : headingLabels) {
                        String displayLabel = getHeadingText(g2, lab, layers);
                        ph.drawString(displayLabel, PaintHelper.getXMargin(), true, true);
                        lastLabel = displayLabel;
                    }

                    ph.advance(PaintHelper.getYMargin() * 2);

                    g2.setColor(fg);
                    g2.drawLine(0, yy, (int) r.getWidth() - 1, yy);
                    g2.setColor(Color.black);

                }

                // A failing painter is logged and skipped, so sizing and placement below still run
                // for this pane.
                try {
                    statusPainter.paint(ph, td, obj);
                } catch (Throwable t) {
                    System.out.println("failed paint from");
                    new Exception().printStackTrace();
                    t.printStackTrace();
                    log.error("StatusPainter failed to paint task, " + taskName, t);
                }

                // The pane's size is where the painter stopped plus two margins on each axis.
                px = (int) ph.getX() + 2 * PaintHelper.getXMargin();
                py = (int) ph.getY() + 2 * PaintHelper.getYMargin();

                if (icon != null) {
                    g2.drawImage(icon.getImage(), px - 19, 3, null);
                }

                // A single pane sits at the origin; setBounds runs only on a change, since new
                // bounds set from a paint schedule another paint.
                if (statusPanes.size() == 1) { // only 1 pane
                    if (r.x != 0 || r.y != 0 || r.width != px || r.height != py) {
                        setBounds(0, 0, px, py);
                    }
                } else {
                    int i = statusPanes.indexOf(StatusPane.this);

                    // Each pane is shifted right by the larger of 20 and two thirds of the heading
                    // height; with yy 42 that is 28.
                    int shift = 20;
                    int yy3 = (yy * 2) / 3;
                    if (yy3 > shift) {
                        shift = yy3;
                    }
                    
                    int lx = PaintHelper.getXMargin() + (shift * i);
                    // Higher index means higher up: with 3 panes, yy 42 and Y margin 3, pane 0
                    // sits at y 96, pane 1 at 51 and pane 2 at 6, each also further right.
                    int ly = PaintHelper.getYMargin() * 2 + ((statusPanes.size() - i - 1) * (yy + PaintHelper.getYMargin()));

                    if (r.x != lx || r.y != ly || r.width != px || r.height != py) {
                        setBounds(lx, ly, px, py);
                    }
                }

                lastPx = px;
                lastPy = py;

                // Resizes the dialog for every pane's paint, since any pane can change the
                // combined bounds.
                updateSize(ph);
            } catch (Exception ex) {
                log.error("StatusGlassDialog failed to paintComponent(), " + taskName, ex);
            }
        }
    }

    /**
     * Turns a heading line into one short line: runs of whitespace are merged, the text is cut at
     * 50 characters, and it is cut again when it would not fit the monitor width left after the
     * layer indent.
     */
    private String getHeadingText(Graphics2D g2, String label, int displayedLayers) {

        // first: compress white space
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            // Any run of spaces, tabs and newlines becomes one space, for example "a \n\tb"
            // becomes "a b"; i jumps to the run's last character so the loop resumes after it.
            if (c == ' ' || c == '\n' || c == '\t') {
                int j = i + 1;
                while (true) {
                    if (j >= label.length()) {
                        break;
                    }
                    c = label.charAt(j);
                    if (c != ' ' && c != '\t' && c != '\n') {
                        break;
                    }
                    j++;
                }
                i = j - 1;
                b.append(' ');
            } else {
                b.append(c);
            }
        }
        label = b.toString();

        // now cut the text down so it fits into the
        // monitor
        // hard limit on the string itself works ok, as we don't want
        // to lose the spaces
        if (label.length() > 50) {
            label = label.substring(0, 50) + "...";
        }
        String trimmedLabel = label;

        Font font = g2.getFont();
        FontRenderContext context = g2.getFontRenderContext();

        // we don't know the start x or the end x
        // so just assure ourselves it fits, allowing for the
        // changing indent of the layers (stops at 10 deep)
        int indentSize = displayedLayers > MAXPANES ? 300 : displayedLayers * 30;

        int sw = gcBounds.width - indentSize;
        Rectangle2D bounds = font.getStringBounds(label, context);
        if (bounds.getWidth() > sw) {
            // overflow area
            // cut down to 80% of the available width using the
            // average character size
            Double charSize = bounds.getWidth() / label.length();    // ave character size
            Double sb = sw - sw * 0.2;
            int len = sb.intValue() / charSize.intValue();
            trimmedLabel = label.substring(0, len) + " ...";
        }

        return trimmedLabel;
    }

    /**
     * Matches the number of panes to n, with 0 raised to 1 and anything above MAXPANES cut to
     * MAXPANES; extra panes are removed from the end and new ones are given the next free indexes.
     */
    void makeStatusPanes(int n) {

        // logic for exactly one pane
        if (n == 0) {
            n = 1;
        }

        if (n > MAXPANES) {
            n = MAXPANES;
        }

        // resize the number of status panes
        if (n == statusPanes.size()) {
            return;
        }

        if (n < statusPanes.size()) {
            for (int i = n; i < statusPanes.size(); i++) {
                // Removed from the layered pane before the list shrinks, while the list still
                // holds them.
                jLayeredPane1.remove(statusPanes.get(i));
            }
            statusPanes.subList(n, statusPanes.size()).clear();
            jLayeredPane1.invalidate();
        } else {
            int i = statusPanes.size();
            while (i < n) {
                StatusPane statusPane = new StatusPane();
                statusPane.setBounds(0, 0, 1, 1);
                statusPane.index = i;
                // Every pane shares layer 99, so the order within that layer decides which pane is
                // on top.
                jLayeredPane1.add(statusPane, new Integer(99));
                statusPanes.add(statusPane);
                i++;
            }
            jLayeredPane1.invalidate();
        }
        // The paging text depends on the same layer count, so it is refreshed with every pane
        // change.
        updateLabel();
    }
    /**
     * Index of the first layer shown; the paging buttons move it by 10, and updateLabel clamps it.
     */
    private int offs = 0;

    /**
     * Clamps offs and writes the "Showing a - b of n" text: with 25 layers and offs 20, offs + 10
     * is 30 > 25, so offs drops to 15 and the text reads "Showing 16 - 25 of 25"; with 5 layers it
     * reads "Showing 1 - 5 of 5".
     */
    public void updateLabel() {
        TaskState ts = ep.getTaskState(taskName);
        if (ts == null) {
            return;
        }
        int layers = ts.getLayers();

        // Paging controls appear only when the task has more than one layer.
        jPanel1.setVisible(layers > 1);

        if (offs < 0) {
            offs = 0;
        }
        int n = layers;
        if (layers > 10) {
            n = offs + 10;
            if (n > layers) {
                offs = layers - 10;
                n = layers;
            }
        }

        if (offs > layers) {
            offs = layers - 10;
        }
        if (offs < 0) {
            offs = 0;
        }

        String s = "Showing " + (offs + 1) + " - " + n + " of " + layers;
        jLabel1.setText(s);
    }
    /**
     * Usable screen area, read once and then reused; its height excludes the bottom screen inset
     * plus 5 pixels.
     */
    Rectangle screenSize = null;
    int taskBarSize;

    /**
     * Moves the dialog so it lies inside the usable screen area: for a screen at x 0 and 1920
     * wide, a 200-wide dialog at x 1800 would end at 2000, so it moves left by 80 to x 1720.
     */
    void fixLocationOnScreen() {

        Dimension curSize = this.getSize();
        Point p = this.getLocationOnScreen();

        // correct the location for anchoring
        log.info("fixLocation: initial: " + p);

        // grab the screen bounds once
        if (screenSize == null) {

            screenSize = localConfig.getBounds();

            Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
            taskBarSize = scnMax.bottom + 5;

            // keep clear of the task bar, plus 5 extra
            screenSize.height -= taskBarSize;
        }

        // setLocation is called only when an edge actually moved, which avoids extra moves on
        // every paint.
        boolean change = false;
        // left / right
        if (p.x < screenSize.x) {
            p.x = screenSize.x;
            change = true;
        } else if (p.x + curSize.width > screenSize.x + screenSize.width) {
            p.x -= (p.x + curSize.width) - (screenSize.x + screenSize.width);
            change = true;
        }

        // top / bottom
        if (p.y < screenSize.y) {
            p.y = screenSize.y;
            change = true;
        } else if (p.y + curSize.height > screenSize.y + screenSize.height) {
            p.y -= (p.y + curSize.height) - (screenSize.y + screenSize.height);
            change = true;
        }

        if (change) {
            log.info("fixLocation: changed to: " + p);
            this.setLocation(p.x, p.y);
        }
    }

    /**
     * Sizes the dialog around the panes and, once a log is open, the log rows below them, then
     * keeps it on screen.
     */
    void updateSize(PaintHelper ph) {

        // deal with the anchoring
        if (statusPanes.size() == 1) {
            StatusPane s = statusPanes.get(0);
            int x = s.px;
            int y = s.py;
            if (controller != null) {
                jScrollPane1.setVisible(true);
                jPanel3.setVisible(true);
                jPanel5.setVisible(true);
                y += jPanel3.getHeight() + jPanel5.getHeight() + jScrollPane1.getHeight();

                if (x < jScrollPane1.getWidth()) {
                    x = jScrollPane1.getWidth();
                }
            }

            if (x > lastSizeX) {
                lastSizeX = x;
            }

            setSize(lastSizeX, y);
            fixLocationOnScreen();

            return;
        }

        // box-ize all of these guys, calculate the b.rect and fit it
        StatusPane s = statusPanes.get(0);
        Rectangle r = s.getBounds();
        for (int i = 1; i < statusPanes.size(); i++) {
            r = r.union(statusPanes.get(i).getBounds());
        }

        int x = r.x + r.width + 10;
        int y = r.y + r.height + 10;

        if (jPanel1.isVisible()) {
            y += jPanel1.getHeight();
        }

        // if there is a handle to the tasklog, add the scroll area
        if (controller != null) {
            jScrollPane1.setVisible(true);
            jPanel3.setVisible(true);
            jPanel5.setVisible(true);
            y += jPanel3.getHeight() + jPanel5.getHeight() + jScrollPane1.getHeight();

            if (x < jScrollPane1.getWidth()) {
                x = jScrollPane1.getWidth();
            }
        } else {
            jScrollPane1.setVisible(false);
            jPanel3.setVisible(false);

        }

        // Resized only when the width grows or the height changes, which keeps repeated paints
        // from resizing the window again and again.
        if (x > lastSizeX || y != lastSizeY) {
            if (x > lastSizeX) {
                lastSizeX = x;
            }
            setSize(lastSizeX, y);
            fixLocationOnScreen();
            lastSizeY = y;
        }
    }

    public JTextArea getTextPane() {
        return textPane;
    }
    /**
     * Makes close run its work once, however many times the timer or a window event calls it.
     */
    boolean closeCalled = false;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLayeredPane jLayeredPane1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JTextField jTextField1;
    private JTextArea textPane;

    /**
     * Hides and disposes the window, stops any log tailing and tells the state cell that the
     * dialog is gone.
     */
    public void close() {
        if (closeCalled) {
            return;
        }
        closeCalled = true;
        setVisible(false);
        dispose();
        if (controller != null) {
            controller.close();
        }
        stateCell.closed();
    }

    /**
     * Builds five rows in the content pane: paging bar at 0, layered pane with the status panes at
     * 1, watching row at 2, log text area at 3 and search bar at 4.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jButton2 = new JButton();
        jPanel2 = new JPanel();
        jLayeredPane1 = new JLayeredPane();
        jPanel5 = new JPanel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jPanel6 = new JPanel();
        jLabel6 = new JLabel();
        // Uses the scroll pane with the fixed 81 by 25 character size built in the constructor.
        jScrollPane1 = xScrollPane;
        textPane = new JTextArea();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        // The search field keeps a fixed 200-pixel width whatever its text, as both preferred and
        // minimum size.
        jTextField1 = new JTextField() {

            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                d.width = 200;
                return d;
            }

            @Override
            public Dimension getMinimumSize() {
                Dimension d = super.getPreferredSize();
                d.width = 200;
                return d;
            }
        };
        jButton3 = new JButton();
        jButton4 = new JButton();
        jLabel3 = new JLabel();
        jPanel4 = new JPanel();
        jCheckBox1 = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jPanel1.setLayout(new GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/nav-back-small.png"))); // NOI18N
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setDefaultCapable(false);
        jButton1.setFocusPainted(false);
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButton1, gridBagConstraints);

        // Placeholder only; updateLabel replaces it from the constructor onwards.
        jLabel1.setText("Showing 1 - 10 of 99");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        jPanel1.add(jLabel1, gridBagConstraints);

        jButton2.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/nav-forward-small.png"))); // NOI18N
        jButton2.setBorderPainted(false);
        jButton2.setContentAreaFilled(false);
        jButton2.setDefaultCapable(false);
        jButton2.setFocusPainted(false);
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        jPanel1.add(jButton2, gridBagConstraints);

        // An empty filler with all the extra width at column 0 pushes the paging controls to the
        // right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        jLayeredPane1.setBackground(new Color(221, 221, 220));
        jLayeredPane1.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("Button.shadow")));
        jLayeredPane1.setDoubleBuffered(true);
        jLayeredPane1.setOpaque(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The layered pane takes all spare space in both directions, so the status panes get the
        // room left after the other rows.
        getContentPane().add(jLayeredPane1, gridBagConstraints);

        jPanel5.setLayout(new GridBagLayout());

        jLabel4.setText("Watching:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel5.add(jLabel4, gridBagConstraints);

        jLabel5.setText("label");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        jPanel5.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints);

        jLabel6.setText("label");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel5.add(jLabel6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanel5, gridBagConstraints);

        textPane.setColumns(20);
        textPane.setRows(5);
        jScrollPane1.setViewportView(textPane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Fills both ways but has no vertical weight, so the log area keeps its preferred height.
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jPanel3.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jPanel3.setLayout(new GridBagLayout());

        jLabel2.setText("Search:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        jPanel3.add(jLabel2, gridBagConstraints);

        jTextField1.setMinimumSize(new Dimension(200, 28));
        jTextField1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        jTextField1.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 1);
        jPanel3.add(jTextField1, gridBagConstraints);

        jButton3.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/find_previous.png"))); // NOI18N
        jButton3.setBorder(null);
        jButton3.setBorderPainted(false);
        jButton3.setFocusPainted(false);
        jButton3.setIconTextGap(0);
        jButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        jPanel3.add(jButton3, gridBagConstraints);

        jButton4.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/find_next.png"))); // NOI18N
        jButton4.setBorder(null);
        jButton4.setBorderPainted(false);
        jButton4.setFocusPainted(false);
        jButton4.setIconTextGap(0);
        jButton4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        jPanel3.add(jButton4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 25, 2, 5);
        jPanel3.add(jLabel3, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jPanel4, gridBagConstraints);

        // Read by shouldTail: ticking it pauses tailing.
        jCheckBox1.setText("Pause Tail");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.insets = new Insets(2, 5, 2, 5);
        jPanel3.add(jCheckBox1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(jPanel3, gridBagConstraints);

        // Packs once for an initial size; later sizes come from updateSize.
        pack();
    }

    /**
     * Back one page; a negative offset such as 0 - 10 is clamped back to 0 by updateLabel.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        offs -= 10;
        updateLabel();
        jLayeredPane1.repaint();
        updateButtons();
    }

    /**
     * Forward one page; updateLabel pulls offs back when fewer than ten layers remain after it.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        offs += 10;
        updateLabel();
        jLayeredPane1.repaint();
        updateButtons();
    }

    /**
     * Enter in the search field jumps to the next match.
     */
    private void jTextField1ActionPerformed(ActionEvent evt) {
        jButton4ActionPerformed(null);
    }

    /**
     * Rebuilds all highlights for the current search text: the first match at or after the caret
     * gets the current-match color and the caret, the rest get the plain color, and with no match
     * after the caret it wraps to the first match in the text.
     */
    private void updateSearch() {
        hilit.removeAllHighlights();

        word = jTextField1.getText().toLowerCase();
        if (word.length() == 0) {
            updateButtons();
            return;
        }

        try {
            Document d = controller.getDocument();
            // On a read failure content keeps its previous value.
            content = d.getText(0, d.getLength()).toLowerCase();
        } catch (javax.swing.text.BadLocationException e) {
            e.printStackTrace();
        }

        int wordSize = word.length();
        int lastIndex = 0;
        int offset;
        int cp = textPane.getCaretPosition();
        int firstOffset = -1;

        Object firstHil = null;
        int fs = -1;
        int fe = 0;

        // Searching resumes after the end of each match, so matches never overlap: "aa" in "aaa"
        // is found only at 0.
        while ((lastIndex = content.indexOf(word, lastIndex)) != -1) {
            offset = lastIndex + wordSize;
            try {
                if (firstOffset == -1 && lastIndex >= cp) {
                    firstOffset = lastIndex;
                    hilit.addHighlight(lastIndex, offset, painter2);
                    textPane.setCaretPosition(lastIndex);
                } else if (firstHil == null) {
                    firstHil = hilit.addHighlight(lastIndex, offset, painter);
                    fs = lastIndex;
                    fe = offset;
                } else {
                    hilit.addHighlight(lastIndex, offset, painter);
                }
            } catch (javax.swing.text.BadLocationException e) {
            }
            lastIndex = offset;
        }

        // No match at or after the caret: the first match's plain highlight is swapped for the
        // current-match color and the caret moves there.
        if (firstOffset == -1) {
            if (fs != -1) {
                // there is no match after the caret, so use the first
                hilit.removeHighlight(firstHil);
                try {
                    firstHil = hilit.addHighlight(fs, fe, painter2);
                    textPane.setCaretPosition(fs);
                } catch (Exception e) {
                }
            }
        }

        updateButtons();
    }

    /**
     * keyTyped fires before the character reaches the field's text, so the search is deferred
     * until the text includes it.
     */
    private void jTextField1KeyTyped(KeyEvent evt) {
        // use invoke later

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                updateSearch();
            }
        });
    }

    /**
     * Previous match: scans every match and keeps the last one starting before the caret; with
     * none before it, lx - ws is the start of the last match in the text, so the search wraps to
     * the end.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        // up
        int ws = word.length();
        int lx = 0;
        int fx = -1;
        int ix;
        int cp = textPane.getCaretPosition();
        if (cp < 0) {
            cp = 0;
        }

        boolean done = false;
        while (!done) {
            ix = content.indexOf(word, lx);
            if (ix < 0) {
                done = true;
            } else {

                if (ix < cp) {
                    fx = ix;
                }
                lx = ix + ws;
            }
        }
        try {
            if (fx != -1) {
                textPane.setCaretPosition(fx);
            } else {
                textPane.setCaretPosition(lx - ws);
            }
        } catch (Exception e) {
        }

        // Rebuilding the search marks the match now under the caret as current.
        updateSearch();
    }

    /**
     * Next match: searches from one past the caret; a match found at index 0 or no match at all
     * both put the caret at 0, so the search wraps to the start.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        // down
        if (content == null) {
            return;
        }
        int ix = content.indexOf(word, textPane.getCaretPosition() + 1);
        if (ix > 0) {
            textPane.setCaretPosition(ix);
        } else {
            textPane.setCaretPosition(0);
        }
        updateSearch();

    }

    /**
     * Stand-alone entry point that opens a small empty frame, reads each screen configuration's
     * bounds, then loops forever sleeping two seconds at a time.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setSize(200, 100);
        f.pack();
        f.setVisible(true);

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();
        for (int j = 0; j < gs.length; j++) {
            GraphicsDevice gd = gs[j];
            GraphicsConfiguration[] gc = gd.getConfigurations();
            for (int i = 0; i < gc.length; i++) {
                gc[i].getBounds();
            }
        }

        while (true) {
            PointerInfo i = MouseInfo.getPointerInfo();
            Point p = f.getLocation();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
    }
}
