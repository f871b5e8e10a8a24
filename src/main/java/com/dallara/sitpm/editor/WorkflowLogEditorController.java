/*
 * Shows a workflow instance's execution log in a read-only status document. It either reads a
 * saved log stream once or polls the server while the workflow runs, and load picks which from the
 * running flag. createDocument must run before load, because both paths write into the doc field
 * it sets. Polling asks the directory for entries from index last onward and repeats every 1500 ms
 * until the server returns null after the first round or close sets done.
 */
package com.dallara.sitpm.editor;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowInstance;
import com.dallara.wf.WorkflowLogRecord;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowLogEditorController extends EditorController {
    private Node baseNode;
    private String href;

    /**
     * Set by close and checked before each reschedule, so a closed editor stops asking the server.
     */
    private boolean done = false;
    
    private static final Log log = LogFactory.getLog(WorkflowLogEditorController.class);    

    /**
     * Saved-log source, closed in the finally block of loadNonRunning, so it can be read only
     * once.
     */
    SitInputStream sis;
    
    private boolean running;
    private String id;

    public WorkflowLogEditorController(String id, boolean running, Node baseNode, SitInputStream is)
    {
        this.id = id;
        this.running = running;
        
        this.baseNode = baseNode;
        sis = is;

        System.out.println("is = " + is);
    }

    /**
     * Return the help topic.
     * @return The help topic ID.
     */
    @Override
    public String getHelpTopic()
    {
        return "viewing-workflow-logs";
    }

    /* index of the next log entry to request from the server */
    private int last = 0;

    /**
     * Append hyperlink support to this editor.
     * @param area The text area the editor.
     */
    @Override
    public void addHyperlinkSupport(JTextArea area)
    {
        /* this is a workflow log - so, there is no hyperlink support */
    }

    /**
     * True only until the first polling round, where a null reply means the model has no log and
     * the stream is read instead; on later rounds null means the log has ended.
     */
    boolean firstTime = false;
    /**
     * Status of the last task status marked final, used when the end-of-log sound is chosen.
     */
    private int finalState;

    @Override
    public void load(Document doc)
    {
        firstTime = true;
        
        if(running)
            loadRunning();
        else
            loadNonRunning();
    }
    
    /**
     * Writes the header, then each task status, into doc, one blocking Swing hop per item, so
     * entries appear in stream order; invokeAndWait throws on the event dispatch thread, so this
     * must run on a worker thread. Failures are printed and the stream is still closed.
     */
    private void loadNonRunning()
    {
        log.info("load not running");
        try
        {
            ExecutionLogReader lr = new LegacyExecutionLogReader(sis);
        
            final WorkflowInstance wi = lr.getHeader();
            log.info("read of instance header: " + wi);
            
            if(wi != null)
            {
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                    log.info("load non-running - doc header: " + wi);
                    doc.writeHeader(wi);
                }});
            }
            
            log.info("load non-running - gnts");
            
            TaskStatus s;
            
            while((s = lr.getNextStatus()) != null)
            {
                log.info("load non-running - gnts loop");
                final TaskStatus ts = s;
                
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                    doc.writeTaskStatus(ts);
                }});
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(sis != null)
            {
                try
                {
                    sis.close();
                }
                catch(Exception ex)
                {
                }
            }
        }
    }
    
    /**
     * One polling round: fetch entries from index last with a 10 second wait, append them on the
     * Swing thread, advance last, then schedule the next round unless finished. An exception
     * leaves complete false, so polling carries on.
     */
    public void loadRunning()
    {
        boolean complete = false;
        
        try
        {
            DirName d = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
            final Object o =
                baseNode.getDirectory().executeWait(
                    d, "getLogEntries", new Object[] { last }, 10 * 1000);
            
            if(firstTime)
            {
                firstTime = false;
                if(o == null)
                {
                    /* couldn't read this from the model, so fall back to reading
                     * from the input stream */
                    loadNonRunning();
                    return;
                }
            }
            
            if(o == null)
            {
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                        doc.writeTerminated();
                        Sitpm.playSound(finalState == 3 ? 1 : 2);
                    }});
                complete = true;
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                    // The reply is either TaskStatus[] or WorkflowLogRecord[]; both are written in
                    // array order.
                    if(o instanceof TaskStatus[])
                    {
                        TaskStatus[] s = (TaskStatus[])o;
                        for(int i=0; i<s.length; i++)
                        {
                            if(s[i].isFinalState())
                            {
                                finalState = s[i].getStatus();
                            }
                            doc.writeTaskStatus(s[i]);
                        }
                    }
                    else
                    {
                        WorkflowLogRecord[] s = (WorkflowLogRecord[])o;
                        for(int i=0; i<s.length; i++)
                        {
                            if(s[i].getTaskStatus().isFinalState())
                            {
                                finalState = s[i].getTaskStatus().getStatus();
                            }
                            doc.writeTaskStatus(s[i].getTaskStatus());
                        }
                    }
                }});
            
                // With TaskStatus[] the index counts items: 3 items with last at 5 gives 8. With
                // records it follows the last record's own index, so a final index of 12 gives 13.
                // An empty array leaves last unchanged, so the same index is asked for again.
                if(o instanceof TaskStatus[])
                {
                    TaskStatus[] s = (TaskStatus[])o;
                    if(s.length > 0)
                    {
                        last += s.length;
                    }
                }
                else
                {
                    WorkflowLogRecord[] s = (WorkflowLogRecord[])o;
                    if(s.length > 0)
                    {
                        last = s[s.length-1].getIndex() + 1;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        if(!complete && !done)
        {
            ThreadPool.setTimer(new Runnable() { public void run() {
                loadRunning();
                }}, 1500);
        }
    }
    
    long lines = 0;
    long bytes = 0;
    
    WfStatusDocument doc;

    /**
     * Create the document for this workflow log file. 
     * @return An empty document for which the log file content is appended to.
     */
    @Override
    public Document createDocument()
    {
        doc = new WfStatusDocument();
        
        setReadOnly(true);
        
        return doc;
    }
    
    /**
     * Close this file and clean up.
     */
    @Override
    public void close()
    {
        super.close();

        // Set after super.close; a round already scheduled still runs once but then does not
        // reschedule.
        done = true;
    }
}
