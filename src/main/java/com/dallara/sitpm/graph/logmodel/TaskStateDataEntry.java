/*
 * Describes one position of a layer's path: the thread id, the iteration count for re-entries,
 * whether it is closed, the split name, and the optional frame info. The frame info is turned into
 * a readable label of task names and retry counts for the headings.
 */
package com.dallara.sitpm.graph.logmodel;

import java.util.StringTokenizer;

/** 
 * This the data entry.  This represents a single path/threadId entry
 * in the path of TaskStateData object.  A list of TaskStateDataEntries
 * make the path in the TaskStateData.
 */
public class TaskStateDataEntry
{
    private int threadId;
    /**
     * Left package-visible so TaskState and TaskStateData read and write it directly, as well as
     * through the accessors.
     */
    int iteration;
    boolean closed;
    
    private String splitName;
	private final String frameInfo;
    
    public TaskStateDataEntry(TaskState state, int threadId, int iteration, String split, String frameInfo)
    {
        this.threadId = threadId;
        this.iteration = iteration;
        closed = false;
        splitName = split;
		this.frameInfo = frameInfo;
        
        // Building any entry with iteration above zero switches the owning state to show
        // iterations, so state must not be null.
        if (iteration > 0)
            state.setShowIteration(true);
    }
    
    public int getThreadId()
    {
        return threadId;
    }
    public void setThreadId(int threadId)
    {
        this.threadId = threadId;
    }
    public int getIteration()
    {
        return iteration;
    }
    public void setIteration(int iteration)
    {
        this.iteration = iteration;
    }
    public boolean isClosed()
    {
        return closed;
    }
    public void setClosed(boolean closed)
    {
        this.closed = closed;
    }
    public String getSplitName()
    {
        return splitName;
    }
    public void setSplitName(String splitName)
    {
        this.splitName = splitName;
    }
    public String toString()
    {
        return "[thread: " + threadId + ", iter: " + iteration
        + ", closed: " + closed
        + ", split: " + splitName
        + ", frame: " + frameInfo + "]";
    }

	/**
	 * Splits frameInfo on "/" into segments and each segment on "," into fields. The third field
	 * is a task name and the fourth a retry count, and the segments are joined with " / ". For
	 * example, one segment with third field T and fourth field 3 gives "T: retry 2". Null frame
	 * info, or any segment with fewer than four fields, gives null.
	 */
	public String getIterationLabel()
	{
		if (frameInfo == null)
			return null;
		
		String x = "";
		StringTokenizer t = new StringTokenizer(frameInfo, "/");
		while (t.hasMoreTokens() == true)
		{
			String v = t.nextToken();
			StringTokenizer u = new StringTokenizer(v, ",");
			// four fields are read below
			if (u.countTokens() < 4)
				return null;
			// The first two fields are skipped.
			u.nextToken();
			u.nextToken();
			String taskName = u.nextToken();
			// A fourth field that is not an integer makes parseInt throw NumberFormatException.
			int retry = Integer.parseInt(u.nextToken());
			if (x.length() > 0)
				x += " / ";
			x += taskName;
			// A count of 1 is shown as the first pass, and a count n above that as retry n - 1.
			if (retry == 1)
			{
				x += ": first pass";
			}
			else
			{
				x += ": retry " + (retry - 1);
			}
		}

        return x;
	}
}
