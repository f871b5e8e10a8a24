/*
 * Holds one layer of a task's display: a path of thread entries and the latest status reported for
 * it. Whenever the status is final, the last entry of the path is marked closed, which makes
 * TaskState start a new iteration on the next status for that path. It offers exact and prefix
 * path tests for TaskState to find and remove layers.
 */
package com.dallara.sitpm.graph.logmodel;

import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.TaskStatus;

import java.util.ArrayList;

public class TaskStateData
{
    private final TaskState state;
    private TaskStatus status;
    private ArrayList<TaskStateDataEntry> path 
        = new ArrayList<TaskStateDataEntry>();

    public TaskStateData(TaskState state, ArrayList<TaskStateDataEntry> path, TaskStatus ts)
    {
        // The list is kept as given, not copied, so its leading entries may be shared with other
        // layers.
        this.path = path;
        status = ts;
        this.state = state;

        // Runs after status is set, so ts must not be null.
        setClosed();
    }

    public int getStatus()
    {
        return status.getStatus();
    }

    public TaskStatus getTaskStatus()
    {
        return status;
    }

    public ArrayList<TaskStateDataEntry> getPath()
    {
        return path;
    }

    public void setTaskStatus(TaskStatus status)
    {
        this.status = status;
        setClosed();
    }
    
    /**
     * Entries are only ever closed here, never reopened. An empty path is left alone.
     */
    private void setClosed()
    {
        // Mark the data as closed
        if (path.size() - 1 >= 0)
        {
            TaskStateDataEntry d = path.get(path.size() - 1);
            if (status.isFinalState() == true)
                d.setClosed(true);
        }
    }

    /**
     * Exact test: same length and the same thread id at each position. Iterations are not
     * compared.
     */
    public boolean matchesPath(int[] ep)
    {
        if (ep.length != path.size())
            return false;

        for (int i = 0; i < ep.length; i++)
        {
            TaskStateDataEntry d = path.get(i);
            if (d == null)
                return false;
            if (d.getThreadId() != ep[i])
                return false;
        }

        return true;
    }

    /**
     * Prefix test: true when the path begins with ep, so ep [1] matches the path [1,2].
     */
    public boolean containsPath(int[] ep)
    {
        if (ep.length > path.size())
            return false;

        for (int i = 0; i < ep.length; i++)
        {
            TaskStateDataEntry d = path.get(i);
            if (d == null)
                return false;
            if (d.getThreadId() != ep[i])
                return false;
        }

        return true;
    }
    
    public String toString()
    {
        String s = "";

        for (int i = 0; i < path.size(); i++)
        {
            TaskStateDataEntry d = path.get(i);
            if (s.length() > 0)
                s += ", ";
            s += d.toString();
        }

        s += ": ";
        s += status.toString(1);
        // When the status has no JSON mapping, only the text form is kept.
        try
        {
            s += JSONUtils.convertToJSON(2, null, status);
        }
        catch (NoJSONMappingException e)
        {
            // ignored; the JSON form is left out
        }
        return s;
    }

    /**
     * When the path begins with ep, closes the entries from index ep.length - 1 (or 0 for an empty
     * ep) to the end. For example, ep [1,2] on the path [1,2,5] closes the entries for 2 and 5.
     */
    public void notifyStrategyFinal(int[] ep)
    {
        if (path.size() >= ep.length)
        {
            int i;

            // check to see if this matches at least the depth
            for (i = 0; i < ep.length; i++)
            {
                TaskStateDataEntry t = path.get(i);
                if (t.getThreadId() != ep[i])
                    return; // not for me
            }
            // we match, then, clear
            for (i = Math.max(i - 1, 0); i < path.size(); i++)
            {
                TaskStateDataEntry t = path.get(i);
                t.closed = true;
            }
        }
    }

}
