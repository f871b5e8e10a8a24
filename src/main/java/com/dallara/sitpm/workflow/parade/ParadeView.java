/*
 * Shows the workflow entries of one queue as tiles in four stacked ParadePanels inside a scroll
 * pane, filtered by queue name and by four state checkboxes. The view registers once as a
 * WorkflowModelListener. Adds, changes and deletes from the model run through tryAdd, modified and
 * deleted. These keep jobList (one reference per shown entry), tileMap (each reference to its
 * tile) and four per-bucket counts in step. While setPaused(true) is in force, model events are
 * queued as DeferredOp records and replayed in arrival order on resume. A button confirms and then
 * asks the remote workflow queue to pause or resume, and queueStateChanged shows the reported
 * queue state on the button and status label.
 */
package com.dallara.sitpm.workflow.parade;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.datamodel.SwingableWorkflowQueue;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.datamodel.WorkflowEntryReference;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.datamodel.WorkflowModelListener;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.DirName;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Scrollable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tile placement by state is done by panelForState, which uses its own grouping, separate from the
 * checkbox filter in shouldShow and the count buckets in updateCountsNoUpdate; check all three
 * before changing a state code.
 */
public class ParadeView extends javax.swing.JPanel implements WorkflowModelListener{
    /**
     * Stacked top to bottom in this order by the constructor; each gets a fixed status code there,
     * and panelForState picks which one holds a given tile.
     */
    private ParadePanel error = new ParadePanel();
    private ParadePanel approval = new ParadePanel();
    private ParadePanel running = new ParadePanel();
    private ParadePanel ready = new ParadePanel();
    private Node baseNode;
    private String queueName;
    private boolean builtin;
    /**
     * Per-bucket totals of the entries held in jobList, changed only through updateCountsNoUpdate;
     * a label shows its count only while the matching checkbox is ticked.
     */
    private int submittedCount = 0;
    private int approvedCount = 0;
    private int runningCount = 0;
    private int unconfirmedCount = 0;
    /**
     * Last paused flag reported for this view's queue through queueStateChanged; the button
     * handler reads it to choose between pause and resume. It is separate from the paused field,
     * which defers model events.
     */
    private Boolean queuePaused = false;

    /**
     * Loaded once per view from the classpath; queueStateChanged swaps these onto the button and
     * the status label.
     */
    private ImageIcon runQueueIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/play-queue.png"));
    private ImageIcon runClockIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/clock-running.png"));
    private ImageIcon pauseQueueIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/pause-queue.png"));
    private ImageIcon pauseClockIcon = new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/clock-stopped.png"));

    /**
     * Maps the boolean flag to 1 or 0 and hands over to the int form, which does the removal and
     * defers it while paused.
     */
    @Override
    public void deleted(String id, boolean isInstance, int state) {
        deleted(id, isInstance ? 1 : 0, state);
    }

    /**
     * Content panel of the scroll pane. Tracking the viewport width but not its height makes the
     * panels stretch to the visible width, while a taller stack gets a vertical scroll bar.
     */
    private class IPanel extends JPanel implements Scrollable
    {
        public Dimension getPreferredScrollableViewportSize()
        {
            return getPreferredSize();
        }

        /**
         * Unit and block scrolling both move by one line of the error panel, so a page step is as
         * small as an arrow step.
         */
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return error.getLineHeight();
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return error.getLineHeight();
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

    };

    private IPanel ipanel = new IPanel();

    /**
     * initComponents must run before the layout below, since it creates jScrollPane1 and the
     * checkboxes that shouldShow reads inside update.
     */
    public ParadeView(Node node, boolean builtin, String queueName) {
        this.baseNode = node;
        this.queueName = queueName;
        this.builtin = builtin;
        this.waitHelper = new WaitHelper(this);
        initComponents();
        ipanel.setLayout(new GridBagLayout());
        int y = 0;
        GridBagConstraints gridBagConstraints;      
        
        // The four panels fill rows 0 to 3 of ipanel, error first and ready last, each stretched
        // across the full width by weightx 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        ipanel.add(error,gridBagConstraints);
        // Status codes given to the panels: error 6, approval 4, running 1, ready 0. These are not
        // the entry states panelForState sends to each panel; for example, state 0 tiles go into
        // approval, whose status code is 4.
        error.setStatus(6);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        ipanel.add(approval,gridBagConstraints);
        approval.setStatus(4);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        ipanel.add(running,gridBagConstraints);
        running.setStatus(1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0,0,0,0);
        ipanel.add(ready,gridBagConstraints);
        ready.setStatus(0);
        
        jScrollPane1.setViewportView(ipanel);
        // listens to the model from the start, so the queue's state shows before a box is ticked
        update();
    }

    /**
     * Guards update so the view registers with the model only once, however often a checkbox
     * re-runs update.
     */
    boolean installedListeners = false;

    /**
     * Re-offers every entry in the model's current list to tryAdd, so ticking a box brings in
     * entries that were filtered out before. tryAdd's id and state check stops entries already
     * shown from getting a second tile. The labels are refreshed once at the end.
     */
    private void update() {
        
        WorkflowModel wm = baseNode.getDataModel().getWorkflowModel();
        
        if (!installedListeners) {
            installedListeners = true;
            wm.addListener(this);
        }
        for (WorkflowEntry e : wm.getList()) 
            tryAdd(e);
        updateCountLabels();
    }


    /**
     * Decides whether an entry belongs in this view, first by queue and then by state against the
     * ticked boxes. Because && binds before ||, the queue checks run when the view has a queueName
     * or when the entry's queue is neither null nor "Master". With queueName null, only entries of
     * a null or "Master" queue pass; queue "Q1" fails the last check because "Q1".equals(null) is
     * false. With queueName "Q1", an entry with a null queue is refused.
     */
    private boolean shouldShow(int state, String queue) {
        if (queue != null && !queue.equals("Master") || queueName != null) {
            if (queue == null)
                return false;
            // A "builtin" queue is refused in a view built with builtin false, even before the
            // name check; with builtin true it still has to equal queueName.
            if ("builtin".equals(queue) && !builtin)
                return false;
            if (!queue.equals(queueName))
                return false;
        }
        boolean pass = false;
        
        // States map to boxes as follows: 0 Submitted, 1 Approved, 3 or 7 Running, and 4, 5 or 6
        // Unconfirmed. State 2 and any other value pass no box, so tryAdd does not add such
        // entries.
        if (jCheckBox1.isSelected() && state == 0) {
            pass = true;
        } else if (jCheckBox2.isSelected() && state == 1) {
            pass = true;
        } else if (jCheckBox3.isSelected() && (state == 3 || state == 7)) {
            pass = true;  
        } else if (jCheckBox4.isSelected() && (state == 4 || state == 5 || state == 6)) {
            pass = true;
        }
        return pass;
    }

    /**
     * One postponed model event. Type 0 is an add of one entry (e) or a list (el), type 1 a change
     * carrying the old state, and type 2 a deletion by id and state. setPaused reads type to
     * replay it through the matching method.
     */
    class DeferredOp {
        WorkflowEntry e;
        ArrayList<WorkflowEntry> el;
        int type;
        int oldState;
        String id;
        public DeferredOp(WorkflowEntry e) {
            this.e = e;
            this.el = null;
            this.type = 0;
        }
        public DeferredOp(ArrayList<WorkflowEntry> e) {
            this.el = e;
            this.e = null;
            this.type = 0;
        }
        public DeferredOp(WorkflowEntry e, int oldState) {
            this.e = e;
            this.el = null;
            this.oldState = oldState;
            this.type = 1;
        }
                
        public DeferredOp(String id, int oldState) {
            this.oldState = oldState;
            this.id = id;
            this.type = 2;
        }

    }
    /**
     * Events caught while paused, oldest first; drained only by setPaused(false).
     */
    LinkedList<DeferredOp> deferList = new LinkedList<DeferredOp> ();
    /**
     * View-side hold on event handling, set through setPaused; the remote queue's pause is tracked
     * separately in queuePaused.
     */
    boolean paused = false;
    /**
     * A call with the current value does nothing, and pausing only sets the flag. On resume, the
     * deferred events are removed and replayed in arrival order through tryAdd, modified and
     * deleted. Since paused is already false by then, those calls act at once instead of deferring
     * again.
     */
    public void setPaused(boolean b) {
        if (paused == b)
            return;
        paused = b;
        if (!b) {
            DeferredOp d;
            while (deferList.size() != 0 && (d = deferList.removeFirst()) != null) {
                if (d.type == 0) {
                    if (d.e != null) {
                        tryAdd(d.e);
                    } else if (d.el != null) {
                        tryAdd(d.el);
                    }
                } else if (d.type == 1) {
                    modified(d.e, d.oldState);
                } else if (d.type == 2) {
                    // Replays with isInstance 0; the int form of deleted matches on id and state.
                    deleted(d.id, 0, d.oldState);
                }
            }
        }
        
    }

    /**
     * One reference per shown entry, built by buildReference. The same object is the key in
     * tileMap, so removal from both must go through that object.
     */
    private ArrayList<WorkflowEntryInterface> jobList = new ArrayList<WorkflowEntryInterface> ();

    /**
     * The filter runs before the pause check, so while paused only entries that pass shouldShow at
     * that moment are deferred. An entry is skipped when jobList already holds its id with an
     * equivalent state, as decided by isEquiv.
     */
    private void tryAdd(WorkflowEntry e) {
        if (!shouldShow(e.getState(),e.getQueue()))
            return;
        if (paused) {
            deferList.add(new DeferredOp(e));
            return;
        }
        Iterator<WorkflowEntryInterface> j = jobList.iterator();
        while (j.hasNext()) {
            WorkflowEntryInterface wi = j.next();
            if (wi.getId().equals(e.getId()) && isEquiv(wi.getState(), e.getState())) {
                return;
            }
        }
        WorkflowEntryReference r = e.buildReference();
        jobList.add(r);
        createTile(r);
        // updateCounts also refreshes the labels; the list form below uses the NoUpdate variant
        // and refreshes once after the loop.
        updateCounts(e.getState(),1);
    }

    /**
     * Unlike the single form, the whole list is deferred before any filtering, so shouldShow is
     * applied to its entries only on replay.
     */
    private void tryAdd(ArrayList<WorkflowEntry> el) {
        if (paused) {
            deferList.add(new DeferredOp(el));
            return;
        }
        for (WorkflowEntry e : el) {
            if (!shouldShow(e.getState(),e.getQueue()))
                continue;
            boolean found = false;
            Iterator<WorkflowEntryInterface> j = jobList.iterator();
            while (!found && j.hasNext()) {
                WorkflowEntryInterface wi = j.next();
                if (wi.getId().equals(e.getId()) && isEquiv(wi.getState(), e.getState())) {
                    found = true;
                }
            }
            if (found)
                continue;
            WorkflowEntryReference r = e.buildReference();
            jobList.add(r);
            createTile(r);
            updateCountsNoUpdate(e.getState(),1);
        }
        updateCountLabels();
    }

    /**
     * Value of cs from the previous updateState call.
     */
    int lastState = -1;
    /**
     * Loading notification pushed in state 3; kept so later calls can rewrite its text and state 2
     * can retract it.
     */
    SystemNotificationMessage m = null;
    /**
     * Set once state 2 or 3 has been seen.
     */
    boolean connectedOnce = false;
    private static final Log log = LogFactory.getLog(ParadeView.class); 

    /**
     * Turns the model's connection state into a system notification, with pct given as a fraction.
     * State 3 pushes a working message the first time and afterwards rewrites its text, and state
     * 2 retracts that message. Any other state only updates lastState.
     */
    public void updateState(int cs, double pct) {
        pct = pct*100.0;
        switch (cs)  {
        case 1:
            if (connectedOnce) {
            }
            break;
        case 2:
            // m is reset after retracting, so a later state 3 pushes a fresh message.
            if (m != null) {
                Sitpm.retractSystemNotificationMessage(m);
                m = null;
            }
            connectedOnce = true;
            break;
        case 3:
            connectedOnce = true;
            if (lastState != 3) {
            }
            if (m == null) {
                // %3.0f%n pads to three characters and appends a line separator, which trim
                // strips. For example, pct 0.42 becomes 42.0 and then "42", giving "Loading
                // workflow queue 42%". The break skips the set call, since the new message already
                // carries this text.
                m = new SystemNotificationMessage("working", "Loading workflow queue "+String.format("%3.0f%n",pct).trim()+"%");
                Sitpm.pushSystemNotificationMessage(m);
                break;
            } 
            m.set("Loading workflow queue "+String.format("%3.0f%n",pct).trim()+"%");
            break;
        default:
            break;
        }
        lastState = cs;
    }

    public void added(WorkflowEntry e) {
        tryAdd(e);
    }

    /**
     * List callback; tryAdd defers the whole list while paused and otherwise refreshes the labels
     * once.
     */
    public void added(ArrayList<WorkflowEntry> el) {
        tryAdd(el);
    }

    /**
     * Drops list entries that no longer pass shouldShow after a filter change, with their tiles,
     * and lowers the count for each. The iterator's remove lets the list shrink during the walk.
     */
    public void prune() {
        Iterator<WorkflowEntryInterface> j = jobList.iterator();
        while (j.hasNext()) {
            WorkflowEntryInterface wi = j.next();
            if (!shouldShow(wi.getState(), wi.getQueue())) {
                updateCounts(wi.getState(),-1);
                // tileMap.remove returns the tile and drops its key in one step, and the tile then
                // leaves the panel chosen from the entry's stored state.
                removeTile(tileMap.remove(wi),wi.getState());
                j.remove();
            }
        }
    }

    /**
     * Two states are equivalent when they are equal or both above 2, so 3 to 7 count as one group:
     * 3 and 6 give true, while 1 and 3 give false. tryAdd, modified and deleted match by id with
     * this test, so an entry moving among states 3 to 7 keeps one tile.
     */
    private boolean isEquiv(int s1, int s2) {
        if (s1 == s2) {
            return true;
        }
        if (s1 > 2 && s2 > 2) {
            return true;
        }
        return false;
    }

    /**
     * Tile for each reference in jobList, keyed by that same reference object.
     */
    HashMap<WorkflowEntryInterface,ParadeTile> tileMap = new HashMap<WorkflowEntryInterface,ParadeTile> ();

    /**
     * Applies a change to the first listed entry with the same id and an equivalent state. If that
     * entry still passes the filter, the counts and its tile move from oldState to the new state. If
     * it no longer passes, its list entry and tile are dropped. When nothing matches, the change is
     * handled as an add.
     */
    public void modified(WorkflowEntry e, int oldState) {
        // Paused changes are queued together with their old state and replayed through this
        // method.
        if (paused) {
            deferList.add(new DeferredOp(e, oldState));
            return;
        }
        for (int i=0; i<jobList.size(); ++i) {
            WorkflowEntryInterface wi = jobList.get(i);
            // The stored state is compared with the new state. For example, stored 3 and new 6
            // match, while stored 1 and new 3 do not, so that event falls through to tryAdd.
            if (wi.getId().equals(e.getId()) && isEquiv(wi.getState(), e.getState())) {
                // The queue test uses the stored reference's queue, while the state test uses the
                // new state.
                if (shouldShow(e.getState(),wi.getQueue())) {
                    log.debug("Modified: " + e.getState() + ", (" + wi.getName() +") state = " + wi.getState());
                    ParadeTile t = tileMap.get(wi);
                    // Counts and tile move only when the state has changed. The tile is taken from
                    // the panel for oldState and put into the panel for the new state; for
                    // example, 0 to 1 moves it from approval to ready and shifts one from
                    // submitted to approved.
                    if (e.getState() != oldState) {
                        updateCounts(oldState,-1);
                        updateCounts(e.getState(),1);
                        removeTile(t,oldState);
                        panelForState(e.getState()).addTile(t);
                    }
                } else {   // remove
                    // Removal by index is followed directly by return, so the loop index is not
                    // used again.
                    jobList.remove(i);
                    ParadeTile t = tileMap.get(wi);
                    removeTile(t,oldState);
                    tileMap.remove(wi);
                    log.debug("Removed during modify: " + e.getId() + ", (" + wi.getName() +") state = " + wi.getState());
                    updateCounts(oldState,-1);
                }
                return;
            }
        }
        // No listed entry matched, so the change is offered as a new entry and still has to pass
        // the filter.
        tryAdd(e);
    }

    /**
     * The panel is looked up from the state passed in, so the caller must give the state the tile
     * was placed under.
     */
    private void removeTile(ParadeTile t, int oldState) {
        ParadePanel p = panelForState(oldState);
        p.removeTile(t);
    }

    /**
     * Tiles for states 4 and 5 are built verbose. The tile is registered in tileMap before it is
     * placed in the panel for its entry's state.
     */
    private void createTile(WorkflowEntryReference r) {
        boolean verbose = false;
        if (r.getState() == 4 || r.getState() == 5)
            verbose = true;
        ParadeTile t = new ParadeTile(r, verbose);
        tileMap.put(r, t);
        addTile(t);
    }
    
    private void addTile(ParadeTile t) {
        ParadePanel p = panelForState(t.getWorkflowEntry().getState());
        p.addTile(t);
    }

    /**
     * Maps a state to the panel that holds its tile: 0 to approval, 3 to running, 4 to 7 to error,
     * and 1, 2 or any other value to ready.
     */
    private ParadePanel panelForState(int w) {
        ParadePanel p = null;
        switch (w) {
        case 0:
            p = approval;
            break;
        case 3:
            p = running;
            break;
        case 4:
        case 5:
        case 6:
            p = error;
            break;
        case 7:
            p = error;
            break;
        default:
            p = ready;
        }
        return p;
    }

    /**
     * Removes the first listed entry with this id and an equivalent state. Its tile, panel and
     * count bucket come from the state stored in the list entry, not the state passed in, and no
     * match leaves everything as it was.
     */
    public void deleted(String id, int isInstance, int state) {
        if (paused) {
            deferList.add(new DeferredOp(id, state));
            return;
        }
        for (int i=0; i<jobList.size(); ++i) {
            WorkflowEntryInterface wi = jobList.get(i);
            if (wi.getId().equals(id) && isEquiv(wi.getState(), state)) {
                jobList.remove(i);
                ParadeTile t = tileMap.remove(wi);
                removeTile(t,wi.getState());
                updateCounts(wi.getState(), -1);
                return;
            }
        }
    }

    /**
     * Adjusts one bucket, then refreshes all four labels.
     */
    public void updateCounts(int state, int amount) {
        updateCountsNoUpdate(state, amount);
        updateCountLabels();
    }

    /**
     * The buckets follow the checkboxes of shouldShow: 0 submitted, 1 approved, 3 or 7 running,
     * any other state unconfirmed.
     */
    public void updateCountsNoUpdate(int state, int amount) {
        if (state == 0) {
            submittedCount = submittedCount + amount;
        } else if (state == 1) {
            approvedCount = approvedCount + amount;
        } else if (state == 3 || state == 7) {
            runningCount = runningCount + amount;
        } else {
            unconfirmedCount = unconfirmedCount + amount;
        }
    }

    /**
     * An unticked box blanks its label while the count keeps its value. Because update ends here,
     * labels that initComponents built showing "0" turn blank for any box not ticked.
     */
    public void updateCountLabels() {
        jLabelSubmittedCount.setText(jCheckBox1.isSelected() ? Integer.toString(submittedCount) : "");
        jLabelApprovedCount.setText(jCheckBox2.isSelected() ? Integer.toString(approvedCount) : "");
        jLabelRunningCount.setText(jCheckBox3.isSelected() ? Integer.toString(runningCount) : "");
        jLabelUnconfirmedCount.setText(jCheckBox4.isSelected() ? Integer.toString(unconfirmedCount) : "");
    }

    /**
     * A view with a null queueName follows only the "Master" queue, other views their own queue.
     * A paused queue shows the run icon on the button, which resumes it.
     */
    public void queueStateChanged(String name, boolean paused) { 
        // The paused parameter hides the field of the same name, so only queuePaused and the
        // widgets change here; event deferral is left alone.
        if (queueName == null ? !name.equals("Master") : !queueName.equals(name)) {
            return;
        }
        queuePaused = paused;
        jButton1.setIcon(paused ? runQueueIcon : pauseQueueIcon);
        jLabelStatus.setText(paused ? PAUSE_TEXT_NON_ADMIN : ACTIVE_TEXT_NON_ADMIN);
        jLabelStatus.setIcon(paused ? pauseClockIcon : runClockIcon);
    }

    /**
     * Orders by name, then by state ascending, then by last run date. A null date on e1 gives -1
     * before e2 is checked, so two null dates also give -1, while a null on e2 alone gives 1.
     */
    int compare(WorkflowEntryInterface e1, WorkflowEntryInterface e2) {
        int v = e1.getName().compareTo(e2.getName());
        if (v != 0)
            return v;
        if (e1.getState() > e2.getState())
            return 1;
        if (e1.getState() < e2.getState())
            return -1;
        Date d1 = e1.getLastRunDate();
        Date d2 = e2.getLastRunDate();
        if (d1 == null)
            return -1;
        if (d2 == null)
            return 1;
        return d1.compareTo(d2);
    }
    /**
     * Status label texts for the paused and active queue, chosen by queueStateChanged.
     */
    private static final String PAUSE_TEXT_NON_ADMIN = "Scheduled Workflows Queue Paused";
    private static final String ACTIVE_TEXT_NON_ADMIN = "Scheduled Workflows Queue Active";

    private static final String PAUSE_TEXT = "Pause Scheduled Workflows Queue";
    private static final String RESUME_TEXT = "Resume Scheduled Workflows Queue";
    private static final String DIALOG_PAUSE_TEXT = "You are about to pause the timer queue, do you want to continue?";
    private static final String DIALOG_RESUME_TEXT = "You are about to resume the timer queue, do you want to continue?";

    /**
     * Counts pending remote pause or resume calls. It is raised before the call and lowered on
     * success, on failure, or on an exception while opening the queue.
     */
    WaitHelper waitHelper;

    /** Builds the form's components and their layout. */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabelGroupName = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jCheckBox3 = new javax.swing.JCheckBox();
        jCheckBox4 = new javax.swing.JCheckBox();
        jLabelSubmittedCount = new javax.swing.JLabel();
        jLabelApprovedCount = new javax.swing.JLabel();
        jLabelRunningCount = new javax.swing.JLabel();
        jLabelUnconfirmedCount = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanelAdmin = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jLabelStatus = new javax.swing.JLabel();
        xQuickFilterField1 = new com.dallara.sitpm.common.XQuickFilterField();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD, jLabel1.getFont().getSize()+2));
        jLabel1.setText("Workflows:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel3.add(jLabel1, gridBagConstraints1);

        jLabelGroupName.setFont(jLabelGroupName.getFont().deriveFont((float)jLabelGroupName.getFont().getSize()+2));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 10);
        jPanel3.add(jLabelGroupName, gridBagConstraints1);

        // jPanel3 (title and group name) spans two rows at column 0 of jPanel2 and takes the spare
        // width. The checkboxes sit at columns 2 and 4, with their counts at columns 3 and 5, two
        // per row.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints1);

        jCheckBox1.setFont(jCheckBox1.getFont().deriveFont((float)jCheckBox1.getFont().getSize()+1));
        jCheckBox1.setText("Submitted");
        jCheckBox1.setFocusPainted(false);
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jCheckBox1, gridBagConstraints1);

        jCheckBox2.setFont(jCheckBox2.getFont().deriveFont((float)jCheckBox2.getFont().getSize()+1));
        jCheckBox2.setText("Approved");
        jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 5);
        jPanel2.add(jCheckBox2, gridBagConstraints1);

        jCheckBox3.setFont(jCheckBox3.getFont().deriveFont((float)jCheckBox3.getFont().getSize()+1));
        jCheckBox3.setText("Running");
        jCheckBox3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jCheckBox3, gridBagConstraints1);

        jCheckBox4.setFont(jCheckBox4.getFont().deriveFont((float)jCheckBox4.getFont().getSize()+1));
        jCheckBox4.setText("Unconfirmed");
        jCheckBox4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox4ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 5);
        jPanel2.add(jCheckBox4, gridBagConstraints1);

        // Count labels start as a disabled "0", so they draw in the disabled colour. A minimum
        // width of 34 keeps the columns steady as counts change.
        jLabelSubmittedCount.setFont(jLabelSubmittedCount.getFont().deriveFont((float)jLabelSubmittedCount.getFont().getSize()+1));
        jLabelSubmittedCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelSubmittedCount.setText("0");
        jLabelSubmittedCount.setEnabled(false);
        jLabelSubmittedCount.setMinimumSize(new java.awt.Dimension(34, 15));
        jLabelSubmittedCount.setPreferredSize(new java.awt.Dimension(30, 15));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 3;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 10);
        jPanel2.add(jLabelSubmittedCount, gridBagConstraints1);

        jLabelApprovedCount.setFont(jLabelApprovedCount.getFont().deriveFont((float)jLabelApprovedCount.getFont().getSize()+1));
        jLabelApprovedCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelApprovedCount.setText("0");
        jLabelApprovedCount.setEnabled(false);
        jLabelApprovedCount.setMinimumSize(new java.awt.Dimension(34, 15));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 3;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 10);
        jPanel2.add(jLabelApprovedCount, gridBagConstraints1);

        jLabelRunningCount.setFont(jLabelRunningCount.getFont().deriveFont((float)jLabelRunningCount.getFont().getSize()+1));
        jLabelRunningCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelRunningCount.setText("0");
        jLabelRunningCount.setEnabled(false);
        jLabelRunningCount.setMinimumSize(new java.awt.Dimension(34, 15));
        jLabelRunningCount.setPreferredSize(new java.awt.Dimension(30, 15));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 10);
        jPanel2.add(jLabelRunningCount, gridBagConstraints1);

        jLabelUnconfirmedCount.setFont(jLabelUnconfirmedCount.getFont().deriveFont((float)jLabelUnconfirmedCount.getFont().getSize()+1));
        jLabelUnconfirmedCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelUnconfirmedCount.setText("0");
        jLabelUnconfirmedCount.setEnabled(false);
        jLabelUnconfirmedCount.setMinimumSize(new java.awt.Dimension(34, 15));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 10);
        jPanel2.add(jLabelUnconfirmedCount, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(jPanel2, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        // Form rows: the filters at row 0, the scroll pane at row 1 taking all spare height, and
        // the admin bar at row 4. Rows 2 and 3 are empty, so the bar sits directly under the
        // scroll pane.
        add(jPanel1, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints1);

        jPanelAdmin.setLayout(new java.awt.GridBagLayout());

        // Starts with the play icon, the same image as runQueueIcon; queueStateChanged replaces it
        // with the one matching the reported queue state.
        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/play-queue.png")));
        jButton1.setToolTipText("Pause/Resume Queue");
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setMinimumSize(new java.awt.Dimension(24, 24));
        jButton1.setPreferredSize(new java.awt.Dimension(24, 24));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 5);
        jPanelAdmin.add(jButton1, gridBagConstraints1);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setPreferredSize(new java.awt.Dimension(12, 16));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanelAdmin.add(jSeparator1, gridBagConstraints1);

        // The initial text and icon match what queueStateChanged sets for an active queue.
        jLabelStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/clock-running.png")));
        jLabelStatus.setText("Scheduled Workflows Queue Active");
        jLabelStatus.setMaximumSize(new java.awt.Dimension(32767, 24));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 10);
        jPanelAdmin.add(jLabelStatus, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanelAdmin.add(xQuickFilterField1, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(jPanelAdmin, gridBagConstraints1);

    }

    /**
     * Saves the box state as a preference keyed by queue name; with a null queueName the key reads
     * "wfqueue-null-submitted". Ticking re-runs update to bring in matching entries, and unticking
     * blanks the label. prune then drops listed entries that no longer pass, together with their
     * tiles and counts.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        Sitpm.setPreference("wfqueue-"+queueName + "-submitted", jCheckBox1.isSelected() ? "selected" : "unselected");
        if (jCheckBox1.isSelected()) {
            update();
        } else {
            jLabelSubmittedCount.setText("");
        }
            
        prune();
    }

    /**
     * Same steps as the Submitted box, here for state 1 entries and the approved count.
     */
    private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        Sitpm.setPreference("wfqueue-"+queueName + "-approved", jCheckBox2.isSelected() ? "selected" : "unselected");
        if (jCheckBox2.isSelected()) {
            update();
        } else {
            jLabelApprovedCount.setText("");
        }
            
        prune();
    }

    /**
     * Same steps as the Submitted box, here for states 3 and 7 and the running count.
     */
    private void jCheckBox3ActionPerformed(java.awt.event.ActionEvent evt) {
        Sitpm.setPreference("wfqueue-"+queueName + "-running", jCheckBox3.isSelected() ? "selected" : "unselected");
        if (jCheckBox3.isSelected()) {
            update();
        } else {
            jLabelRunningCount.setText("");
        }
            
        prune();
    }

    /**
     * Same steps as the Submitted box, here for states 4 to 6 and the unconfirmed count.
     */
    private void jCheckBox4ActionPerformed(java.awt.event.ActionEvent evt) {
        Sitpm.setPreference("wfqueue-"+queueName + "-unconfirmed", jCheckBox4.isSelected() ? "selected" : "unselected");
        if (jCheckBox4.isSelected()) {
            update();
        } else {
            jLabelUnconfirmedCount.setText("");
        }
            
        prune();
    }


    /**
     * Confirms with the user, then asks the remote queue to flip its pause state. queuePaused
     * picks the wording: when the queue is not paused, the dialog offers "Pause Queue". The button
     * icon and status label are not changed here; they follow once queueStateChanged reports the
     * new state.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        
        synchronized(queuePaused) {
            boolean flag = false;
            String dialogText = DIALOG_RESUME_TEXT;
            String button = "Resume Queue";
            if (!queuePaused) {
                flag = true;
                button = "Pause Queue";
                dialogText = DIALOG_PAUSE_TEXT;
            }
            boolean areYouSure = AreYouSureDialog.ask(Sitpm.getFrame(), dialogText, button);
            if (areYouSure) {
                waitHelper.increment();
                try {
                    // Dirname of this view's workflow queue
                    DirName dn = DirName.createFromString("/workflowQueue:name=\""+(queueName == null ? "Master" : queueName)+"\"");
                    // Failures while opening the queue or calling setPause land in the catch,
                    // which lowers the wait count and shows an error dialog; failures reported
                    // later reach the failed callback, which does the same.
                    SwingableWorkflowQueue w = baseNode.getDataModel().openSwingableInterface(dn, SwingableWorkflowQueue.class, 10000);
                    // Asks for the opposite of the last reported state. The result arrives through
                    // the SwingResult callbacks, each of which lowers waitHelper once.
                    w.setPause(!queuePaused, new SwingResult<Object>() {
                        public void succeeded(Object values) {
                            waitHelper.decrement();
                        }
                        public void failed(Throwable t) {
                            waitHelper.decrement();
                            log.error("Unexpected exception changing paused stated of workflow");
                            ErrorDialog.error(Sitpm.getFrame(), "Pause Error", "Unexpected exception changing paused stated of workflow", t);
                        }
                    });
                    
                } catch (Exception e) {
                    waitHelper.decrement();
                    log.error("Unexpected exception changing paused stated of workflow");
                    ErrorDialog.error(Sitpm.getFrame(), "Pause Error", "Unexpected exception changing paused stated of workflow", e);
                }
            }              
        }
    }


    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JCheckBox jCheckBox3;
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelApprovedCount;
    private javax.swing.JLabel jLabelGroupName;
    private javax.swing.JLabel jLabelRunningCount;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelSubmittedCount;
    private javax.swing.JLabel jLabelUnconfirmedCount;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanelAdmin;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private com.dallara.sitpm.common.XQuickFilterField xQuickFilterField1;
    
}
