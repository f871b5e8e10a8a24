/*
 * Keeps one displayed task's history of status updates as a list of layers (TaskStateData), each
 * keyed by a path of thread entries taken from the status's execution model path. update() either
 * refreshes an open layer whose path matches exactly, or calls findNextStatusData, which builds a
 * new layer when the path branches off or re-enters a closed entry, and then repaints the
 * component and overlays. Listeners hear of every created or changed layer synchronously on the
 * updating thread. updateAggregateState folds all layer statuses into one primary and secondary
 * state, makeHeadingLables labels the parts of a layer's path that differ from the other layers,
 * and clean/cleanAll remove layers by path.
 */
package com.dallara.sitpm.graph.logmodel;

import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.graph.TaskCellOverlay;
import com.dallara.wf.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskState
{
    private final static Log log = LogFactory.getLog(DataModel.class);
    
    /**
     * Overlays repainted after each update; getOverlays hands out a copy of this list.
     */
    private final ArrayList<TaskCellOverlay> overlays = new ArrayList<TaskCellOverlay>();

    private JComponent c;
    
    /**
     * Layers in creation order; updates never reorder them, and only clean and cleanAll remove
     * any.
     */
    private final ArrayList<TaskStateData> list = new ArrayList<TaskStateData>();

    /**
     * Turned on by TaskStateDataEntry's constructor as soon as any entry with iteration above zero
     * is built, and never turned off here except through setShowIteration.
     */
    private boolean showIteration = false;
    /**
     * Taken from the first status passed to update; later statuses do not change it.
     */
    private String taskName = null;

    // Task state listeners
    private ArrayList<TaskStateListener> listeners = new ArrayList<TaskStateListener>();

    
    /**
     * Returns the first layer in list order whose path equals the thread ids of the status's path
     * exactly, so an older layer for the same path wins over a newer one.
     */
    private TaskStateData findForThread(TaskStatus ts)
    {
        for (int i = 0; i < list.size(); i++)
        {
            TaskStateData t = list.get(i);
            if (t.matchesPath(ts.getExecutionModelPath()))
                return t;
        }
        return null;
    }    

    // Closes the entries of the task state data that follow the given path
    // once the split strategy is final
    public void notifyStrategyFinal(int[] ep)
    {
        // Each layer checks for itself whether its path starts with ep, so layers on other
        // branches are left open.
        for (int i = 0; i < list.size(); i++)
        {
            TaskStateData de = list.get(i);
            de.notifyStrategyFinal(ep);
        }
    }
    
    /**
     * Handles one status update: it creates, refreshes or branches a layer, then repaints. It
     * throws a RuntimeException when no layer can be picked, and the layers are left unchanged in
     * that case.
     */
    public void update(TaskStatus ts)
    {
    	System.out.println("TaskState, update: "+ts);
        if (taskName == null)
            taskName = ts.getTaskName();
        
        // The first status builds the first layer from its whole path, with iteration 0 on each
        // entry.
        if (list.isEmpty() == true)
        {
            log.debug("list size is zero case");
            ArrayList<TaskStateDataEntry> nl = new ArrayList<TaskStateDataEntry>();
            appendRest(nl, ts.getExecutionModelPath(), ts.getInitiatingSplits(), 0, ts.getFrameInfo());
            TaskStateData data = new TaskStateData(this, nl, ts);
            log.debug("update: adding new task data: " + data);
            list.add(data);
            fireTaskStateDataCreated(data);
        }
        else
        {
            TaskStateData data;
            
            data = findForThread(ts);
            // An exact path match is updated in place only while its status is not final. A final
            // layer is never overwritten, so a further status for the same path goes through
            // findNextStatusData instead.
            if (data != null && data.getTaskStatus().isFinalState() != true)
            {   
                data.setTaskStatus(ts);
                fireTaskStateChanged(data);
            }
            else
            {
                // findNextStatusData also fires the created or changed event itself, so none is
                // fired here.
                data = findNextStatusData(ts);
                if (data == null)
                {
                    log.info("Logic error displaying task status for task " + ts.getTaskName());
                    log.info("Offending status update: " + ts);

                    TaskStateData d2 = findForThread(ts);
                    if (d2 == null)
                    {
                        log.info("findForThread returns null");
                    }
                    else
                        log.info("Last task status for this thread/iteration: " + d2.getTaskStatus());
                    
                    // Reached when findNextStatusData rejected the status for an empty path or for
                    // split names whose length differs from the path's.
                    throw new RuntimeException("Logic error here!.  Data cannot be null."
                    + "  Note: check that we did not receive TWO task status in a final state!");
                }
            }
        }
        
        // Repaint happens after the listeners have been notified.
        if (c != null)
            c.repaint();
        
        for (TaskCellOverlay o : overlays)
        {
            o.repaint();
        }
    }

    /**
     * Picks the layer whose path shares the longest leading run of thread ids with the status's
     * path. It walks that layer to decide whether to branch a new layer, start a new iteration, or
     * reuse it, and returns the layer that now holds the status, or null when the status has no
     * usable path.
     */
    private TaskStateData findNextStatusData(TaskStatus ts)
    {
        log.debug("findNextStatusData called for TaskStatus: " + ts);
        int[] ep = ts.getExecutionModelPath();
        String[] is = ts.getInitiatingSplits();

        // The split-name array must match the path in length, because it is indexed by the same
        // position during the walk below.
        if (ep == null || ep.length == 0
                || is == null || is.length != ep.length)
        {
            log.debug("EP or IS is null or empty.  The worklfow manager sent bad status.  This will cause us to fail");
            return null;
        }
        
        log.debug("findNextStatusData: list is...");
        for (TaskStateData d : list)
        {
            log.debug("findNextStatusData:    " + d);
        }
        log.debug("findNextStatusData: ...");
        
        TaskStateData data = null;
        int maxDepth = -1;

        // The depth is the index of the last matching entry, so a layer whose first thread differs
        // keeps -1. For example, with ep [1,2,3], a path [1,2,9] gives depth 1 and a path [1,2,3]
        // gives depth 2.
        for (int j = list.size() - 1; j >= 0; j--)
        {
            TaskStateData d = list.get(j);
            int i = 0;
            int depth = -1;
            for (TaskStateDataEntry e : d.getPath())
            {
                if (i < ep.length && e.getThreadId() == ep[i])
                    depth = i++;
                else
                    break;
            }
            // The scan runs from the end with a strict comparison, so on equal depth the later
            // layer is kept.
            if (depth > maxDepth)
            {
                data = d;
                maxDepth = depth;
            }
        }
        // Only happens when no layer starts with ep[0].
        if (data == null)
        {
            if (list.isEmpty() == true)
            {
                ArrayList<TaskStateDataEntry> nl = new ArrayList<TaskStateDataEntry>();
                appendRest(nl, ts.getExecutionModelPath(), ts.getInitiatingSplits(), 0, ts.getFrameInfo());
                TaskStateData dx = new TaskStateData(this, nl, ts);
                log.debug("update: adding new task data: " + dx);
                list.add(dx);
                fireTaskStateDataCreated(dx);
                return dx;
            }
            // Falls back to the last layer. Its first entry then mismatches at i = 0, so the walk
            // below builds a new layer from an empty prefix.
            data = list.get(list.size() - 1);
        }

        ArrayList<TaskStateDataEntry> sdel = data.getPath();
        log.debug("findNextStatusData: starting with: " + sdel);

        int i = 0;
        // The walk stops at the shorter of the two lengths, so extra positions in either the path
        // or ep are not compared.
        for (i = 0; i < sdel.size() && i < ep.length; i++)
        {
            TaskStateDataEntry de = sdel.get(i);
            log.debug("findNextStatusData: i = " + i + ", de = " + de);

            // The path branches off here: a new layer keeps the shared prefix and starts this
            // thread at iteration 0.
            if (de.getThreadId() != ep[i])
            {
                ArrayList<TaskStateDataEntry> nl = copyPrefix(sdel, i);
                TaskStateDataEntry next = new TaskStateDataEntry(this, ep[i],
                        0, is == null ? null : is[i], ts.getFrameInfo());
                nl.add(next);
                appendRest(nl, ep, is, i + 1, ts.getFrameInfo());
                TaskStateData t = new TaskStateData(this, nl, ts);

                list.add(t);
                fireTaskStateDataCreated(t);
                return t;
            }
            else if (de.isClosed() == true)
            {
                // Next iteration

                ArrayList<TaskStateDataEntry> nl = copyPrefix(sdel, i);
                // The same thread re-enters after its entry was closed. For example, a closed
                // entry for thread 2 at iteration 1 yields a new entry for thread 2 at iteration
                // 2, and that also switches on showIteration.
                TaskStateDataEntry next = new TaskStateDataEntry(this, ep[i],
                        de.getIteration() + 1, is == null ? null : is[i],
                        ts.getFrameInfo());
                nl.add(next);
                appendRest(nl, ep, is, i + 1, ts.getFrameInfo());
                TaskStateData t = new TaskStateData(this, nl, ts);

                list.add(t);
                fireTaskStateDataCreated(t);
                return t;
            }
        }

        // if we got here, then we are ok with the current data
        data.setTaskStatus(ts);
        // Listeners see the layer after setTaskStatus has possibly closed its last entry.
        fireTaskStateChanged(data);

        return data;
    }

    /**
     * The prefix reuses the same entry objects, so layers share their leading entries and closing
     * one closes it for every layer that holds it.
     */
    private ArrayList<TaskStateDataEntry> copyPrefix(
            ArrayList<TaskStateDataEntry> list, int n)
    {
        ArrayList<TaskStateDataEntry> result = new ArrayList<TaskStateDataEntry>();
        for (int i = 0; i < n; i++)
            result.add(list.get(i));
        return result;
    }

    /**
     * Appends one iteration-0 entry for each path position from n onward. For example, ep [4,7],
     * is [null,"s"] and n 0 give entries named "x-4" and "s", and only the second gets frameInfo.
     */
    private void appendRest(ArrayList<TaskStateDataEntry> list, int[] ep,
            String[] is, int n, String frameInfo)
    {
        if (ep != null)
        {
            for (int i = n; i < ep.length; i++)
            {
                String sn = null;
                if (is != null && is[i] != null)
                    sn = is[i];
                if (sn == null)
                    sn = "x-" + ep[i];
                // Only the deepest entry carries the frame info, which getIterationLabel later
                // reads.
                TaskStateDataEntry e = new TaskStateDataEntry(this, ep[i], 0,
                        sn, (i == ep.length - 1 ? frameInfo : null));
                list.add(e);
            }
        }
    }
    
    /**
     * Collapses all layer statuses into one primary and one secondary state on as. Precedence is
     * failed, then canceled, canceling, running, waiting, initial, complete; the secondary state
     * prefers running, then canceling, then waiting. An empty list matches no case, so as is left
     * unchanged.
     */
    public void updateAggregateState(AggState as, boolean isJoin)
    {
        boolean canceling = false;
        boolean failed = false;
        boolean canceled = false;
        boolean initial = false;
        boolean running = false;
        boolean waiting = false;
        boolean complete = false;
        boolean succeedAfterFail = false;
        
        // The result depends on list order: a 3 seen after a 6 sets succeedAfterFail, and any
        // later 6 clears it again. So layers 6,3 give primary 3, while layers 3,6 give primary 6.
        for (TaskStateData d : list)
        {            
            int s = d.getStatus();
            if (s == 1)
                running = true;
            if (s == 9)
                canceling = true;
            if (s == 7)
                canceled = true;
            if (s == 6)
            {
                failed = true;
                succeedAfterFail = false;
            }
            if (s == 2)
                waiting = true;
            if (s == 0)
                initial = true;
            if (s == 3)
            {
                complete = true;
                if (failed == true)
                    succeedAfterFail = true;
            }
        }
        
        if (failed == true)
        {
            if (succeedAfterFail == true)
            {
                as.setPrimaryState(3);
                if (running == true)
                    as.setSecondaryState(1);
                else if (canceling == true)
                    as.setSecondaryState(9);
                else if (waiting == true)
                    as.setSecondaryState(2);
                else
                    as.setSecondaryState(6);
            }
            else
            {
                as.setPrimaryState(6);
                if (running == true)
                    as.setSecondaryState(1);
                else if (canceling == true)
                    as.setSecondaryState(9);
                else if (waiting == true)
                    as.setSecondaryState(2);
                else
                    as.setSecondaryState(6);
            }
        }
        else if (canceled == true)
        {
            as.setPrimaryState(7);
            if (running == true)
                as.setSecondaryState(1);
            else if (canceling == true)
                as.setSecondaryState(9);
            else if (waiting == true)
                as.setSecondaryState(2);
            else
                as.setSecondaryState(7);
        }
        else if (canceling == true)
        {
            as.setPrimaryState(9);
            if (running == true)
                as.setSecondaryState(1);
            else if (canceling == true)
                as.setSecondaryState(9);
            else if (waiting == true)
                as.setSecondaryState(2);
            else
                as.setSecondaryState(7);
        }
        else if (running == true)
        {
            // A running join is shown with the same primary value as a waiting one.
            if (isJoin == true)
                as.setPrimaryState(2);
            else
                as.setPrimaryState(1);
            if (waiting == true)
                as.setSecondaryState(2);
            else
                as.setSecondaryState(1);
        }
        else if (waiting == true)
        {
            as.setPrimaryState(2);
            as.setSecondaryState(2);
        }
        else if (initial == true)
        {
            // Layers still in status 0 with nothing else active are shown the same as waiting.
            as.setPrimaryState(2);
            as.setSecondaryState(2);
        }
        else if (complete == true)
        {
            as.setPrimaryState(3);
            as.setSecondaryState(3);
        }
        else
            log.debug("Warning: case not accounted for");
    }

    /**
     * Should this state be shown layered.
     * 
     * @return true if this task state should be shown layered.
     */
    public boolean isLayered()
    {
        // A task needs layers once a second path or iteration has produced another TaskStateData.
        return list.size() > 1;
    }

    /**
     * Gets the most recent task status.
     * 
     * @return the most recent task status, or <code>null</code> if there is none
     */
    public TaskStatus getLastTaskStatus()
    {
        if (list.isEmpty() == true)
            return null;
        
        // This is the most recently created layer, which is not always the most recently updated,
        // because in-place updates leave the order as it is.
        TaskStateData d = list.get(list.size() - 1);
        if (d == null)
            return null;
        return d.getTaskStatus();
    }
    
    /**
     * Get the number of layers (entries in the task state data list).
     * 
     * @return the number of layers
     */
    public int getLayers()
    {
        return list.size();
    }
    
    /**
     * Gets the layer status.
     * 
     * @param i the layer
     * @return the layer status
     */
    public TaskStateData getLayerStatus(int i)
    {
        // An index outside 0 to getLayers() - 1 throws IndexOutOfBoundsException.
        return list.get(i);
    }
    
    /**
     * Sets the component associated with this TaskState.  The component is repainted
     * when the TaskState is updated.
     * 
     * @param c the component or <code>null</code>
     */
    public void setComponent(JComponent c)
    {
        this.c = c;
    }

    public JComponent getComponent()
    {
        return c;
    }

    public TaskCellOverlay[] getOverlays()
    {
        return overlays.toArray(new TaskCellOverlay[0]);
    }
    
    public void addOveraly(TaskCellOverlay l)
    {
        overlays.add(l);
    }
    
    public void removeOveralay(TaskCellOverlay l)
    {
        overlays.remove(l);
    }

    public String toString()
    {
        // taskName stays null until the first update.
        String x = taskName + ": {\n";
        for (TaskStateData t : list)
        {
            x += "    " + t.toString() + "\n";
        }
        x += "}";
        return x;
    }
    
    public boolean isShowIteration()
    {
        return showIteration;
    }
    
    /**
     * Builds one heading label per entry of layer ix that lies past the prefix shared by all
     * layers. Each label uses the TaskLog label, or a thread label when threads differ, with
     * iteration or frame labels appended.
     */
    public String[] makeHeadingLables(TaskLog tl, int ix)
    {
        ArrayList<String> labels = new ArrayList<String>();

        TaskStateData d = getLayerStatus(ix);
        ArrayList<TaskStateDataEntry> da = d.getPath();

        boolean threadSame = true;
        int i = 0;
        boolean done = false;

        // Counts the leading positions where every layer has the same thread id and iteration. For
        // example, layers [(1,0),(2,0)] and [(1,0),(2,1)] stop at i = 1 because the iterations
        // differ, so only the second entry gets a label.
        while (done == false && i < da.size())
        {
            boolean other = false;

            for (int j = 0; j < getLayers(); j++)
            {
                TaskStateData dx = getLayerStatus(j);
                ArrayList<TaskStateDataEntry> dxa = dx.getPath();

                if (i >= dxa.size()
                        || (dxa.get(i).getThreadId() != da.get(i).getThreadId() || dxa
                                .get(i).getIteration() != da.get(i)
                                .getIteration()))
                    other = true;

                // threadSame is cleared only by a thread difference at the positions compared, not
                // by an iteration difference.
                if (i >= dxa.size() || dxa.get(i).getThreadId() != da.get(i).getThreadId())
                {
                    threadSame = false;
                }
            }
            if (other == true)
            {
                done = true;
            }
            else
                i++;
        }

        // Skips the i shared entries counted above, so the result has path size minus i labels.
        for (TaskStateDataEntry e : d.getPath())
        {
            if (i-- > 0)
                continue;

            String sdl = tl.getStateDataLabel(e.getSplitName(), e.getThreadId());

            String s = sdl;
            // Without a TaskLog label, the thread id is shown only if some layer's thread ids
            // differ.
            if (s == null)
            {
                if (threadSame == false)
                    s = "Thread: " + e.getThreadId();
                else
                    s = "";
            }

            // Once any entry has had iteration above zero, every label gets either the frame-based
            // iteration label or the numeric iteration.
            if (isShowIteration() == true)
            {
                String x = e.getIterationLabel();
                if (x != null)
                {
                    if (sdl == null)
                    {
                        if (s.length() > 0)
                            s += ", ";
                        s += x;
                    }
                    else if (s.length() > 0)
                        s += " [" + x + "]";
                    else
                        s += x;
                }
                else
                    s += ", Iteration: " + e.getIteration();
            }
            else
            {
                // check to see if we should add the iteration anyway
                String x = e.getIterationLabel();
                // Even when iterations are hidden, a non-empty frame-based label is still added.
                if (x != null && !x.isEmpty())
                {
                    if (s.length() > 0)
                        s += " [" + x + "]";
                    else 
                        s += x;
                }
            }
            labels.add(s);
        }

        return labels.toArray(new String[0]);
    }

    // This garbage collects one status data whose path matches ep
    void clean(ArrayList<TaskStatus> fl, int[] ep)
    {
        // Removes at most one layer whose path equals ep, choosing the one whose last entry has
        // the highest iteration, and adds its status to fl. Nothing changes when no layer matches,
        // and no listener is told of the removal.
        log.info("TaskState: clean, " + taskName + ", ep = " + Arrays.toString(ep));
    	
        int maxi = -1;
        int fi = -1;

        // The scan runs from the end with a strict comparison, so among equal iterations the later
        // layer is chosen.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            TaskStateData d = list.get(i);
            log.info("TaskState: testing: " + d.toString());
            if (d.matchesPath(ep) == true)
            {
                ArrayList<TaskStateDataEntry> td = d.getPath();
                TaskStateDataEntry t = td.get(td.size() - 1);
                if (t.iteration > maxi)
                {
                    maxi = t.iteration;
                    fi = i;
                    log.info("TaskState: found: maxi = " + maxi + ", found = " + fi);
                }
            }
        }

        log.info("TaskState: END: maxi = " + maxi + ", found = " + fi);
        if (fi >= 0)
        {
        	log.info("TaskState: will remove " + fi);
            TaskStateData d = list.get(fi);
            fl.add(d.getTaskStatus());
            list.remove(fi);
        }
    }
    
    /**
     * True when any layer's path starts with ep, so an empty ep matches any layer and an empty
     * list gives false.
     */
    boolean fullyContains(int[] ep)
    {
    	log.info("TaskState: fullyContains: ep = " + Arrays.toString(ep));
    	
        for (int i = list.size() - 1; i >= 0; i--)
        {
            TaskStateData d = list.get(i);
            log.info("TaskState: testing: " + d.toString());
            if (d.containsPath(ep) == true)
            {
            	log.debug("TaskState: fullyContains: returns true");
            	return true;
            }
        }
        log.debug("TaskState: fullyContains: returns false");
        return false;
    }
    
    /**
     * Removes every layer whose path starts with ep, collecting their statuses into tl unless tl
     * is null. No listener event is fired.
     */
    void cleanAll(ArrayList<TaskStatus> tl, int[] ep)
    {
    	log.info("TaskState: CleanAll: task = " + taskName + ", ep = " + Arrays.toString(ep));
    	
        // Removal goes through the iterator, so the list can shrink while it is being walked.
        for (Iterator<TaskStateData> i = list.iterator(); i.hasNext();)
        {
            TaskStateData d = i.next();
            if (d.containsPath(ep) == true)
            {
                if (tl != null)
                    tl.add(d.getTaskStatus());
                
                log.info("TaskState: CleanAll: removing " + d.getTaskStatus());
                
                i.remove();
            }
        }
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setShowIteration(boolean v)
    {
        showIteration = v;
    }

    /**
     * Listeners run in registration order on the calling thread.
     */
    private void fireTaskStateDataCreated(TaskStateData data)
    {
    	System.out.println("\nData Created\n");
        for (TaskStateListener l : listeners)
        {
            l.taskStateDataCreated(data);
        }
    }

    private void fireTaskStateChanged(TaskStateData data)
    {
    	System.out.println("\nData changed\n");
        for (TaskStateListener l : listeners)
        {
            l.taskStateChanged(data);
        }
    }

    /**
     * Replays every existing layer as a created event before registering, so a late listener still
     * sees every layer once.
     */
    public void addTaskStateListener(TaskStateListener l)
    {
        for (int i = 0; i < list.size(); i++)
        {
            TaskStateData d = list.get(i);
            l.taskStateDataCreated(d);
        }
        listeners.add(l);
    }
    
    public void removeTaskStateListener(TaskStateListener l)
    {
        listeners.remove(l);
    }
}
