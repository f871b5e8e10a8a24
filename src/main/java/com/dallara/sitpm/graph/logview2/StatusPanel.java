/*
 * Shows the per-instance state of one task. The left side lists one InstancePanel per
 * TaskStateData, the right side shows a TaskStatusPanel for the selected instance, and an optional
 * quick-tail log view can sit between them. create wires in the view, the task log, a pass-through
 * object and the TaskState, then registers SPTaskStateListener, which adds instances as they are
 * reported. Each new instance reruns computeBase, and all panels are rebuilt when its summary
 * changes. close must be called to detach the listener.
 */
package com.dallara.sitpm.graph.logview2;

import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XIconButton;
import com.dallara.sitpm.common.XSplitPane;
import com.dallara.sitpm.editor.GenericEditor;
import com.dallara.sitpm.editor.TaskLogEditorController;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.sitpm.graph.logmodel.TaskStateDataEntry;
import com.dallara.sitpm.graph.logmodel.TaskStateListener;
import com.dallara.sitpm.graph.logview.WorkflowLogView;
import com.dallara.sitpm.theme.Theme;
import com.dallara.sitpm.tree.Node;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;

public class StatusPanel extends JPanel {

    WorkflowLogView workflowLogView;
    /**
     * Returned by both getPreferredSize and getMinimumSize: unbounded width and a font-scaled
     * height of 200, so layouts may stretch the panel sideways but not change its requested
     * height.
     */
    Dimension d = new Dimension(Integer.MAX_VALUE, Sitpm.scaleToFont(200));
    Dimension ldim = new Dimension(Sitpm.scaleToFont(300), Integer.MAX_VALUE);
    TaskState curState;
    TaskStateListener tl = new SPTaskStateListener();
    LeftPanel leftPanel = new LeftPanel();
    TaskStatusPanel statusPanel = new TaskStatusPanel();
    /**
     * Passed unchanged to every statusPanel.set call and otherwise unused here.
     */
    Object obj;
    TaskLog taskLog;
    ArrayList<InstancePanel> instances = new ArrayList<InstancePanel>();
    InstancePanel selected = null;
    /**
     * Instance whose status setSelectedInstance last pushed to statusPanel.
     */
    InstancePanel lastSelected = null;
    boolean threadSame;
    boolean showIteration = false;
    boolean lastShowIteration = false;
    /**
     * Set by computeBase: the length of the path prefix that every layer shares.
     */
    int sameIndex;
    boolean lastThreadSame;
    /**
     * Starts at -1, which no computed index can equal, so the first computeBase run always reports
     * a change.
     */
    int lastSameIndex = -1;
    QuickTailPanel qtPanel = null;

    /**
     * Returns at once when ip is already selected; otherwise marks only ip as selected and shows
     * taskStateData's status. If ip is not in instances, every panel is unselected and selected
     * keeps its old value.
     */
    public void setSelectedInstance(InstancePanel ip, TaskStateData taskStateData) {
        if (ip == selected) {
            return;
        }
        // Passing null closes and hides any quick tail left from the previous instance.
        openQuickTail(null, null);
        for (InstancePanel p : instances) {
            if (ip == p) {
                p.setSelected(true);
                selected = p;
            } else {
                p.setSelected(false);
            }
            statusPanel.set(this, obj, taskStateData.getTaskStatus());
        }
        if (lastSelected != selected) {
            lastSelected = selected;
            statusPanel.set(this, obj, taskStateData.getTaskStatus());
        }
    }

    /**
     * Any open quick tail is closed and removed first. A non-null uri then opens a tailing
     * TaskLogEditorController with encoding enc and shows jPanel1, while a null uri only hides
     * jPanel1.
     */
    public void openQuickTail(String uri, String enc) {
        if (qtPanel != null) {
            qtPanel.close();
            jPanel1.remove(qtPanel);
            qtPanel = null;
        }
        if (uri != null) {
            TaskLogEditorController t = new TaskLogEditorController(workflowLogView.getBaseNode(), uri, true, enc);
            qtPanel = QuickTailPanel.open(workflowLogView.getBaseNode(), t, true);
            jPanel1.add(qtPanel);
            jPanel1.setVisible(true);
        } else {
            jPanel1.setVisible(false);
        }
    }

    /** opens a task log in a tab. */
    public void openTaskLog(String uri, String enc) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        EditorIdentity eid = new EditorIdentity("tasklog", uri);
        // A new editor is built and opened on the right only when Sitpm.makeVisible returns false
        // for the ("tasklog", uri) identity.
        if (!Sitpm.makeVisible(eid)) {
            GenericEditor e = new GenericEditor(workflowLogView.getBaseNode(), new TaskLogEditorController(workflowLogView.getBaseNode(), uri, true, enc), "Task Output", true, eid);
            Sitpm.openRight("Task Output", e, "tasklog");
        }
        setCursor(Cursor.getDefaultCursor());
    }

    public Node getBaseNode() {
        return workflowLogView.getBaseNode();
    }

    public void doDoubleClick() {
        statusPanel.doDoubleClick();
    }

    void closeButtonPressed() {
        workflowLogView.closeBottomPanel();
    }

    class SPTaskStateListener
            implements TaskStateListener {

        @Override
        public void taskStateDataCreated(TaskStateData d) {

            // The flag is computed before the add, so the second, fourth and later even-numbered
            // instances get true.
            InstancePanel i = new InstancePanel(StatusPanel.this, d, instances.size() % 2 == 1);
            instances.add(i);
            leftPanel.add(i);

            if (computeBase()) {
                reconstructPanels();
            }
            // A single instance is selected directly and the left list is hidden, since there is
            // nothing to choose from. From the second instance on, the list is shown and the
            // divider moves to a third of the width.
            if (instances.size() == 1) {
                i.setSelected(true);
                statusPanel.set(StatusPanel.this, obj, d.getTaskStatus());
                lastSelected = i;
                selected = i;
                jScrollPane1.setVisible(false);
            } else {
                jScrollPane1.setVisible(true);
                xSplitPane1.setDividerLocation(0.33);
            }
        }

        @Override
        public void taskStateChanged(TaskStateData d) {
            // Matching is by identity. The right view refreshes only if d belongs to the selected
            // instance, while every InstancePanel holding d updates itself.
            if (selected != null && selected.getTaskStateData() == d) {
                statusPanel.set(StatusPanel.this, obj, d.getTaskStatus());
            }
            for (InstancePanel p : instances) {
                if (p.getTaskStateData() == d) {
                    p.statusUpdate(d);
                }
            }
        }
    }

    public void reconstructPanels() {
        for (InstancePanel p : instances) {
            p.reconstruct();
        }
    }

    public int getSameIndex() {
        return sameIndex;
    }

    public boolean isThreadSame() {
        return threadSame;
    }

    public boolean isShowIteration() {
        return showIteration;
    }

    TaskLog getTaskLog() {
        return taskLog;
    }

    /**
     * Walks layer 0's path and stops at the first index where some other layer's path has ended or
     * differs in thread id or iteration; that index becomes sameIndex. Example: layer 0 is
     * (t1,0),(t2,0),(t3,0) and layer 1 is (t1,0),(t2,1). They agree at 0 and differ in iteration
     * at 1, so sameIndex is 1, threadSame stays true and showIteration becomes true. With one
     * layer, sameIndex is the length of layer 0's path. Returns true only if any result changed.
     */
    boolean computeBase() {
        TaskStateData d = curState.getLayerStatus(0);
        ArrayList<TaskStateDataEntry> da = d.getPath();

        // threadSame is reset every run. showIteration is only ever set to true, so once any run
        // sees a nonzero iteration it stays true.
        threadSame = true;
        int i = 0;
        boolean done = false;
        while (!done && i < da.size()) {
            boolean other = false;
            for (int j = 1; j < curState.getLayers(); j++) {
                TaskStateData dx = curState.getLayerStatus(j);
                ArrayList<TaskStateDataEntry> dxa = dx.getPath();
                if (i < dxa.size() && dxa.get(i).getIteration() > 0) {
                    showIteration = true;
                }

                // A path that ends at i counts as a mismatch for both the prefix test and the
                // thread test.
                if (i >= dxa.size()
                        || (dxa.get(i).getThreadId() != da.get(i).getThreadId() || dxa.get(i).getIteration() != da.get(i).getIteration())) {
                    other = true;
                }
                if (i >= dxa.size() || dxa.get(i).getThreadId() != da.get(i).getThreadId()) {
                    threadSame = false;
                }
            }
            if (other) {
                done = true;
            } else {
                i++;
            }
        }
        sameIndex = i;
        // now we have to see if we need to repaint all the instances
        if (sameIndex == lastSameIndex && threadSame == lastThreadSame && showIteration == lastShowIteration) {
            return false;
        }
        lastSameIndex = sameIndex;
        lastThreadSame = threadSame;
        lastShowIteration = showIteration;
        return true;
    }

    class LeftPanel extends JPanel {

        int y = 0;

        LeftPanel() {
            super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }

        public void add(InstancePanel p) {
            super.add(p);
        }
    }

    /**
     * Fields are assigned before the listener is registered, so callbacks find them set. Any
     * Throwable is printed and turns into a null return.
     */
    public static StatusPanel create(WorkflowLogView workflowLogView, TaskLog taskLog, Object obj, TaskState ts) {
        try {
        StatusPanel p = new StatusPanel();
        p.workflowLogView = workflowLogView;
        p.obj = obj;
        p.curState = ts;
        p.taskLog = taskLog;
        ts.addTaskStateListener(p.tl);
        return p;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public WorkflowLogView getWorkflowLogView() {
        return workflowLogView;
    }

    @Override
    public Dimension getPreferredSize() {
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
        return d;
    }

    /**
     * Tracks the viewport's width but not its height, so rows narrow with the pane and a long list
     * scrolls vertically.
     */
    class OuterLeftPanel extends JPanel implements Scrollable {

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return getFontMetrics(getFont()).getHeight();
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return jScrollPane1.getHeight() - 10; // offset for default border
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    /**
     * Any Throwable during setup is printed and swallowed, leaving the panel only partly built.
     */
    public StatusPanel() {
        try {
            initComponents();

            jPanel1.setVisible(false);

            super.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Theme.get().getColor("Sit.tabBr")));
            Theme.fixScrollPaneBorder(jScrollPane1, false, false, false);
            Theme.fixScrollPaneBorder(jScrollPane2, false, false, false);

            JPanel p = new OuterLeftPanel();
            p.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            // leftPanel has no vertical weight, while the white filler below takes weighty 1.0.
            // The filler absorbs spare height, which keeps the instance rows at the top.
            p.add(leftPanel, c);

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 1;
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            JPanel p2 = new JPanel();
            p2.setOpaque(true);
            p2.setBackground(Color.white);
            p.add(p2, c);

            jScrollPane1.setViewportView(p);
            jScrollPane2.setViewportView(statusPanel);
            jScrollPane2.getViewport().setOpaque(true);
            jScrollPane2.getViewport().setBackground(Color.white);

            // Does the same as closeButtonPressed: asks the owning view to close its bottom panel.
            xIconButton1.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    workflowLogView.closeBottomPanel();
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    private static String ESC_ACTION = "esc";

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private XIconButton xIconButton1;
    private XSplitPane xSplitPane1;

    /**
     * Detaches the listener from curState so no further instances or updates arrive, then closes
     * any open quick tail.
     */
    public void close() {
        curState.removeTaskStateListener(tl);
        if (qtPanel != null) {
            qtPanel.close();
            qtPanel = null;
        }
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        xSplitPane1 = new XSplitPane();
        jScrollPane1 = new JScrollPane();
        jScrollPane2 = new JScrollPane();
        jPanel4 = new JPanel();
        xIconButton1 = new XIconButton();
        jPanel1 = new JPanel();

        setLayout(new GridBagLayout());

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(jPanel2, gridBagConstraints);

        jPanel3.setOpaque(false);
        jPanel3.setLayout(new GridBagLayout());

        xSplitPane1.setBorder(null);
        // The left list gets 30 percent of any extra width.
        xSplitPane1.setResizeWeight(0.3);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        xSplitPane1.setLeftComponent(jScrollPane1);
        xSplitPane1.setRightComponent(jScrollPane2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel3.add(xSplitPane1, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        xIconButton1.setGlyph("F105");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        jPanel4.add(xIconButton1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // GridBagLayout skips empty columns, so gridx 0, 2 and 5 only fix the left-to-right order:
        // split pane, then quick-tail holder, then close button.
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        jPanel3.add(jPanel4, gridBagConstraints);

        jPanel1.setLayout(new BorderLayout());

        // The quick-tail holder has no horizontal weight, so it keeps its preferred width and the
        // split pane takes the rest.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel3.add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel3, gridBagConstraints);
    }
}
