/*
 * Shows the execution log of one workflow instance as a read-only workflow diagram for each run,
 * with header labels for who started it, when, from where, and how it ended. Task statuses arrive
 * in one of three ways. A saved stream can be replayed by loadNonRunning. The server can be polled
 * by loadRunning, which asks for getLogEntries from nextToRead. An ExecLogReader can call back
 * through ReaderListener. Every status goes through taskUpdated, which creates the run's RunInfo
 * and diagram on first sight, forwards the status to that diagram, and refreshes the header when
 * the run is the displayed one. Work done on pool threads reaches Swing through invokeAndWait, and
 * any read failure swaps the outer card to the error card.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.editor.ExecutionLogReader;
import com.dallara.sitpm.editor.NewExecutionLogReader;
import com.dallara.sitpm.graph.AddEditAssetDialog;
import com.dallara.sitpm.graph.WorkflowEditorPane;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskState;
import com.dallara.sitpm.graph.logview2.StatusPanel;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowInstance;
import com.dallara.wf.WorkflowLogRecord;
import com.dallara.wf.WorkflowStatus;
import com.dallara.wf.reader.ExecLogReader;
import com.dallara.wf.reader.ReaderListener;
import com.dallara.wf.text.TaskStatusFormatter;
import com.dallara.wf.trigger.status.ManualTriggerStatus;
import com.dallara.wf.trigger.status.ScheduleTriggerStatus;
import com.dallara.wf.trigger.status.WorkflowTriggerStatus;
import com.dallara.wf.var.log.DebugRecord;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowLogView extends javax.swing.JPanel
    implements
    	Editor, EditorIdentifiable,
    	ReaderListener
{
    /**
     * Workflow taken from the log header or from the first WorkflowStatus that carries one; set
     * only through setWorkflow. addRun falls back to it when a status carries no workflow of its
     * own.
     */
    private Workflow initialWorkflow;
    /**
     * Busy counter shared by the constructor, loadNonRunning and addRun; each increment is paired
     * with a decrement on every path, including failure.
     */
    WaitHelper waitHelper;
    String name;
    Node baseNode;
    EditorIdentity eid;
    String wfId;
	HashMap<Integer, Boolean> viewLoaded = new HashMap<Integer, Boolean>();
    /**
     * Run numbers start at 1 and come from the first element of a status's execution model path.
     * Starting here at 1 makes setFocusedRun(1) a no-op, so run 1's header is updated directly by
     * taskUpdated rather than replayed.
     */
    private int displayedRun = 1;
    

    private static final Log log =
        LogFactory.getLog(AddEditAssetDialog.class);

    /**
     * Saved log stream. When non-null it is read once by loadNonRunning and closed in that
     * method's finally block.
     */
    private InputStream sis;

    
    /**
     * One RunInfo per run number, filled only by addRun; a missing key means no status for that
     * run has been seen yet.
     */
    private HashMap<Integer,RunInfo> runMap = new HashMap<Integer,RunInfo>();
    
    /**
     * May be null for a saved, non-running log until addRun sets it from the first run's workflow.
     */
    public	String	getWorkflowId()
    {
    	return wfId;
    }
    
    DebugView debugView = null;
    
    /**
     * Creates the debug view lazily on first use and hands back the same instance afterwards, so
     * all debug records share one window.
     */
    public DebugView	openDebugView()
    {
    	if (debugView == null)
    		debugView = DebugView.go(baseNode, name);
    	return debugView;
    }
    
	public void logReadComplete()
	{
	}

	/**
	 * Called from loadNonRunning's failure path on the Swing thread, and as the reader callback. A
	 * NotFoundException gets a fixed message; any other exception's stack trace is shown as HTML,
	 * with each newline turned into <br> so the label wraps it.
	 */
	@Override
	public void logReadFailed(Exception ex)
	{
		String s = "";
		if (ex instanceof NotFoundException)
		{
			s = "The log was not found. This is probably because it has been cleaned up";
		}
		else
		{
			StringWriter	w = new StringWriter();
			PrintWriter p = new PrintWriter(w);
			ex.printStackTrace(p);
			s = "<html>" + w.toString().replace("\n", "<br>") + "</html>";
		}
		jLabel15.setText(s);
		CardLayout cl = (CardLayout) outerCardPanel.getLayout();
		cl.show(outerCardPanel, "errorCard" );
	}
	
	/**
	 * Gives the options of the workflow behind the displayed run, or 0 while that run has no
	 * RunInfo.
	 */
	public int getOptions()
	{
		RunInfo r = runMap.get(displayedRun);
		if (r == null)
			return 0;
		return r.getWorkflow().getOptions();
	}
	
	/**
	 * Fetches the debug records captured before the workflow started, for instance id, and shows
	 * them in the shared debug view. The action disables itself while the request is pending and
	 * enables itself again only on failure.
	 */
	class	StartupDebugAction
		extends AbstractAction
	{
		StartupDebugAction(String id)
		{
			this.id = id;
		}
		String	id;
		String	sourceName;
		String	emPath;
		
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				if (!isEnabled()) 
					return;
				
				setEnabled(false);
				// Addresses the instance by putting its id in quotes inside the directory name,
				// the same form loadRunning uses.
				DirName dn = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
				SwingableWorkflow w =
					baseNode.getDataModel().openSwingableInterface(dn, 
						SwingableWorkflow.class, 10000);
				// The result arrives asynchronously through SwingResult; a failure after this
				// point is reported by failed(), not by the catch block below.
				w.getStartupDebugRecords(wfId, new SwingResult<DebugRecord[]>()
				{
					@Override
					public void succeeded(DebugRecord o[])
					{
				        DebugView v = openDebugView();
				        v.setDebugInfo("<prior to workflow start>", o);
					}
					
					@Override
					public void	failed(Throwable t)
					{
						ErrorDialog.error(Sitpm.getFrame(), "Unable to debug", 
							"Unable to debug", t);
						StartupDebugAction.this.setEnabled(true);
					}
				});
			}
			catch (Exception ex)
			{
				log.error("Unable to restart workflow", ex);
				setEnabled(true);
				ErrorDialog.error(Sitpm.getFrame(), "Unable to debug", 
						"Unable to debug", ex);
			}
		}
	}

	/**
	 * Key under which the ESC action is stored in this panel's action map.
	 */
	private final String ESC_ACTION = "esc";


	/**
	 * Created only when no saved stream was given. Its presence makes taskUpdated adopt the
	 * workflow from the first WorkflowStatus, and makes restarted and close drive the reader
	 * instead of polling.
	 */
	ExecLogReader logReader;
	private boolean running;
	private String id;
		
    /** Creates new form WorkflowLogView */
    public WorkflowLogView(Node baseNode, String name, String wfId, String id,
    		boolean running, InputStream sis, boolean fromQueue)
    {
        // Builds the form, hides the optional header rows until statuses fill them, opens the tab,
        // and then starts loading on a pool thread so the constructor returns at once.
        this.name = name;
		this.baseNode = baseNode;
		this.running = running;
		this.id = id;
		
		this.sis = sis;

		// Logs with a fresh Throwable so the caller's stack is recorded; construction still goes
		// on with a null id.
		if (wfId == null)
			log.fatal("Workflow log opened with no workflow ID from here", new Throwable());
				
		// For a saved log of a finished run, wfId is left unset here and comes later from addRun.
		if (running || sis == null)
		this.wfId = wfId;
		super.setLayout(new GridBagLayout());
		
		waitHelper = new WaitHelper(this);
		
        initComponents();

        // Debug link stays hidden until setWorkflow finds one of its option bits set.
        jLabel9.setVisible(false);
        
        KeyStroke ks=KeyStroke.getKeyStroke("ESCAPE");
        // WHEN_IN_FOCUSED_WINDOW lets ESC close the bottom status panel whenever the window
        // holding this view has focus, not only when the panel itself does.
        super.getActionMap().put(ESC_ACTION,	new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("ESC pressed");
					closeBottomPanel();
				}
			});
        super.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ks, ESC_ACTION);

        // Starts on the diagram card; only logReadFailed switches to the error card.
        CardLayout cl = (CardLayout) outerCardPanel.getLayout();
		cl.show(outerCardPanel, "workflowCard" );

		jLabel14.setVisible(false);
        jPanel10.setVisible(false);
        
        jLabel9.setForeground(Theme.get().getColor("Sit.HyColor"));
        jLabel9.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A new StartupDebugAction is built for every click, so its disabled state never carries
        // from one click to the next.
        jLabel9.addMouseListener(
    		new MouseListener()
        	{
	    		public void mouseClicked(MouseEvent e)
	    		{
	    			StartupDebugAction a = new StartupDebugAction(id);
	    			a.actionPerformed(null);
	    		}

	    		public void mouseReleased(MouseEvent e) {}
	    		public void mousePressed(MouseEvent e) {}
	    		public void mouseEntered(MouseEvent e) {}
	    		public void mouseExited(MouseEvent e) {}
        	});
        
        xListPanel1.setCellRenderer(new RunListLabel());
        
        // The run list takes part only when the server supports restarts. Its 0-based selection
        // index is turned into a 1-based run number, and adjusting events are skipped so a drag
        // fires once.
        if (baseNode.getDataModel().getServerVersionAsInt() < Capabilities.CAP_RESTART_WORKFLOWS)
        {
        	System.out.println("No restart possible");
        	xListPanel1.setVisible(false);
        }
        else
        {
        	xListPanel1.addListSelectionListener(new ListSelectionListener()
        		{
        			public void	valueChanged(ListSelectionEvent	e)
        			{
        				if (e.getValueIsAdjusting())
        					return;
        				
        				int run = xListPanel1.getSelectedIndex();
        				if (run >= 0)
        				{
        					// For example, selected index 1 becomes run 2.
        					run++;
        					setFocusedRun(run);
        					return;
        				}
        			}
        		});
        }
        
        // Shown again by updateTriggerStatus (jLabel4, jPanel3, jLabel6, jPanel5) and by
        // updateWorkflowStatus (jPanel2, jLabel3).
        jPanel3.setVisible(false);
    	jLabel4.setVisible(false);
    	jLabel3.setVisible(false);
    	jPanel2.setVisible(false);

    	ComponentWidthHelper.setWidth(jLabel1, 65);

    	jLabel6.setVisible(false);
    	jPanel5.setVisible(false);

    	// Hidden even when the listener is attached; addRun shows it once a second run appears.
    	xListPanel1.setVisible(false);

        eid = new EditorIdentity("workflow-instance", id);
        
        // If launched from the run queue, we need to know where it
        // should open, bottom or right.
        boolean takeFocus = true;
        boolean openBottom = false;
        // A missing or empty preference leaves the defaults (focus on, open right). Focus is taken
        // only for the exact value "true", while the bottom placement is chosen for any value
        // except "false". For example, "yes" for both gives no focus and the bottom placement.
        if (fromQueue)
        {
            String v = Sitpm.getPreference("workflowTabFocus");
            if (v == null || v.length() == 0)
            	takeFocus = true;
            else
            	takeFocus = v.equals("true");
            
            v = Sitpm.getPreference("workflowTabBottom");
            if (v == null || v.length() == 0)
            	openBottom = false;
            else
            	openBottom = !v.equals("false");
        }
        
        if (openBottom)
        	Sitpm.openOutput(name, this, "file-type-workflowlog-small", takeFocus);
        else
        	Sitpm.openRight(name, this, "file-type-workflowlog-small", takeFocus);
        
        // Balanced by the decrement in loadNonRunning on success, on the early running return, or
        // on failure.
        if (sis != null)
        	waitHelper.increment();
        
        // With a stream, load() replays it and, for a running instance, goes on polling; without
        // one, the reader streams statuses back into taskUpdated.
        ThreadPool.queueWork(new Runnable()
        {
        	public void	run()
        	{
        		if (sis != null)
        	        load();
        		else
        		{
        			logReader = new ExecLogReader(baseNode.getDirectory(),
        				wfId, id, WorkflowLogView.this);
        			logReader.start();
        		}
        	}
        });
    }
    
    /**
     * Gives the stored RunInfo or null; callers must handle null.
     */
    private RunInfo	getRunInfo(int run)
    {
    	RunInfo r;
    	r = runMap.get(run);
    	if (r != null)
    		return r;
    	return r;
    }
	public String getId()
	{
		return id;
	}

	/** Set up the run info objects for a new run */
	public RunInfo	addRun(TaskStatus ts)
	{
		// For example, a status whose path starts [2, ...] belongs to run 2.
		int run = ts.getExecutionModelPath()[0];
		
		log.info("LogView: add run " + run);
		Workflow w;
		// A WorkflowStatus's own workflow wins, falling back to initialWorkflow. Other status
		// types rely on initialWorkflow already being set; the assert checks this only with
		// assertions enabled, and a null w makes w.getId() throw.
		if (ts instanceof WorkflowStatus)
		{
			WorkflowStatus   wts = (WorkflowStatus) ts;
			w = wts.getWorkflow();
			
        
            if (w == null)
                w = initialWorkflow;
		}
		else
		{
            assert initialWorkflow != null;
			w = initialWorkflow;
		}
		
        // Each new run overwrites wfId with its own workflow's id.
        wfId = w.getId();

        log.info("LogView: addRun: workflow = " + w);

        waitHelper.increment();
    	
		RunInfo	r = new RunInfo();
		r.setWorkflow(w);
		
		// Stored before the pane is built, so later lookups, including setFocusedRun at the end,
		// find this run.
		runMap.put(run, r);
		
		final WorkflowEditorPane wp = new WorkflowEditorPane(this);
		wp.loadWorkflow(baseNode, w);
		wp.setReadOnly(true);
		
		TaskLog taskLog;
		
		// Run 1 starts a fresh task log. Later runs chain to the previous run's log, which needs
		// ts to be a WorkflowStatus (for the cast) and run-1 to exist already in runMap.
		if (run == 1)
			taskLog = new TaskLog(wp, w);
		else
		{
			WorkflowStatus wts = (WorkflowStatus) ts;
			RunInfo prev = getRunInfo(run - 1);
			taskLog = new TaskLog(wp, w, wts, prev.getEditorPane().getTaskLog());
		}
			
		wp.setTaskLog(taskLog);
		
		r.setEditorPane(wp);
		
		// Card name "card-" + run is what setFocusedRun shows.
		diagramCardPane.add(wp, "card-" + run);
		SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();
		// Selecting the new entry also reaches the list's selection listener, which calls
		// setFocusedRun with the same run.
		xListPanel1.addItem(r);
		xListPanel1.setSelectedValue(r);

		// The run list appears once runMap holds two or more runs.
		boolean multiple = runMap.size() > 1;
		if (multiple && !xListPanel1.isVisible())
		{
			xListPanel1.setVisible(true);
			xListPanel1.revalidate();
		}
		
		waitHelper.decrement();
	        
		// For run 1 this returns at once, because displayedRun already starts at 1.
		setFocusedRun(run);

		return r;
	}
	
	public void	setFocusedRun(int run)
	{
		// A repeated selection returns before any lookup or header refresh.
		if (run == displayedRun)
			return;		// same run again - ignore

		log.info("LogView: focused run: "  + run);
		
		// displayedRun changes even when the run has no RunInfo yet.
		displayedRun = run;

		RunInfo r = getRunInfo(run);
		
		if (r == null)
		{
			log.info("LogView: run info not set yet in setFocuedRun()");
			return;
		}
		
        CardLayout l = (CardLayout) diagramCardPane.getLayout();
        l.show(diagramCardPane, "card-" + run);
        
        // Replays the stored trigger status and then the workflow status into the header, so
        // switching runs shows that run's own values.
        TaskStatus ts = r.getTriggerStatus();
        log.info("    focused trigger status: " + ts);
        if (ts != null)
        	updateTriggerStatus(ts);
        
        ts = r.getWorkflowStatus();
        log.info("    focused workflow status: " + ts);
        if (ts != null)
        	updateWorkflowStatus(ts);
        
        ts = r.getNotifyStatus();
	}
	
	public	Node	getBaseNode()
	{
		return baseNode;
	}
	
	private int nextToRead = 0;
	boolean	firstTime = true;
	public void load()
	{
		// Resets firstTime so the next loadRunning pass takes nextToRead from its first reply. A
		// running instance goes through loadRunning, which reads the stream's header first and
		// then polls.
		firstTime = true;
		if (running)
			loadRunning();
		else
			loadNonRunning();
	}

	/**
	 * The cast needs a WorkflowStatus; both callers pass only workflow statuses.
	 */
	private void updateWorkflowStatus(TaskStatus ts)
	{
        System.out.println("Update workflow status: " + ts);

		jPanel2.setVisible(true);
        WorkflowStatus ws = (WorkflowStatus) ts;
        jLabel10.setText(ws.getName() + "   (" + ws.getId() + ")");
        ImageIcon icon = SitpmUtils.getLargeIconForStatus(ts.getStatus());
        jLabel2.setIcon(icon);

        if (ts.getStatus() == TaskStatus.STATUS_RUNNING)
            jLabel8.setText("Running ...");
        else if (ts.getStatus() == TaskStatus.STATUS_INITIAL)
        {
        	// An initial-state workflow has not started, so the start time shows a placeholder
        	// instead of a date.
        	jLabel8.setText("Waiting for user ...");
        	jLabel12.setText("<not started>");
        }
        else
            jLabel8.setText(SitpmUtils.getNameForStatus(ts.getStatus()) + ":");

        // On a final state, the end time is shown, and the formatted HTML message is shown only
        // when getValid shares a bit with mask 0x29 and the text is non-empty. Otherwise jLabel3
        // keeps whatever it showed before.
        if (ts.isFinalState())
        {
            SimpleDateFormat f = SitpmUtils.getPrefTimeFormattedDateAndTime();
			jLabel13.setText(f.format(ts.getTime()));
			String s = null;
			if ((ts.getValid() & 0x29) != 0)
			{
				s = TaskStatusFormatter.formatHTML(ts);
			}
			if (s != null && !s.isEmpty())
			{
				jLabel3.setText(s);
				jLabel3.setVisible(true);
	            jLabel3.setForeground(SitpmUtils.getStatusForegroundColor(ts.getStatus()));
	            jLabel3.setIcon(SitpmUtils.getIconForStatus(ts.getStatus()));
			}
        }
	}
	
	/**
	 * Labels go back to "Started" on each call and become "Restarted" only for a WorkflowStatus,
	 * which marks a restarted run. The who row shows for restarts, manual triggers and manually
	 * executed schedules, and is hidden for all other statuses. The called-from row is only ever
	 * shown here, never hidden.
	 */
	public void	updateTriggerStatus(TaskStatus ts)
	{
    	SimpleDateFormat f = SitpmUtils.getPrefTimeFormattedDateAndTime();

		jLabel4.setText("Started By:");
		jLabel5.setText("Started At:");
		if (ts.isWorkflowStatus())
		{
            WorkflowStatus s = (WorkflowStatus) ts;
            jLabel11.setText(s.getStartedBy());
            jLabel4.setVisible(true);
    		jPanel3.setVisible(true);
    		jLabel4.setText("Restarted By:");
    		jLabel5.setText("Restarted At:");
		}
		else if (ts instanceof ManualTriggerStatus)
		{
            ManualTriggerStatus s = (ManualTriggerStatus) ts;
            jLabel11.setText(s.getExecutedBy());
            jLabel4.setVisible(true);
    		jPanel3.setVisible(true);
		}
		else if (ts instanceof ScheduleTriggerStatus
				 && ((ScheduleTriggerStatus) ts).isExecutedManually())
		{
            ScheduleTriggerStatus s = (ScheduleTriggerStatus) ts;
            jLabel11.setText(s.getExecutedBy());
            jLabel4.setVisible(true);
    		jPanel3.setVisible(true);
		}
		else
		{
			jLabel4.setVisible(false);
    		jPanel3.setVisible(false);
		}
		if (ts instanceof WorkflowTriggerStatus)
		{
			WorkflowTriggerStatus wts = (WorkflowTriggerStatus) ts;
			jLabel7.setText(wts.getCallingWorkflow() + "    (" + wts.getCallingWorkflowId() + ")");
			jLabel6.setVisible(true);
			jPanel5.setVisible(true);
		}
        jLabel12.setText(f.format(ts.getTime()));
	}

	/**
	 * Central dispatch for every status, whether from the stream, the poll or the reader; callers
	 * run it on the Swing thread.
	 */
	public void taskUpdated(TaskStatus ts)
	{
    	log.info("LogView: task updated, displayed = " + displayedRun +
    		", readingRun = " + readingRun + ", task = " + ts);

    	if (ts == null)
    	{
    		return;
    	}
        // For example, path [3, 0, 5] sets readingRun to 3 and raises maxRun to 3 if it was lower.
        readingRun = ts.getExecutionModelPath()[0];
        if (readingRun > maxRun)
        	maxRun = readingRun;
        
        if (logReader != null)
        {
        	// Only the reader path adopts the workflow here; the stream path sets it from the log
        	// header.
        	if (ts.isWorkflowStatus() && initialWorkflow == null
        			&& ((WorkflowStatus)ts).getWorkflow() != null)
        		setWorkflow(((WorkflowStatus)ts).getWorkflow());
        }
		RunInfo r = getRunInfo(readingRun);
		if (r == null)
			r = addRun(ts);
		WorkflowEditorPane wp = r.getEditorPane();
		
		// A run-1 status switches the view back to run 1 when another run is displayed.
		if (readingRun == 1)
			setFocusedRun(1);

    	// Statuses named "<notify>" skip the diagram and are only stored as the run's notify
    	// status below.
    	if (wp != null && (ts.getTaskName() == null ||
    			!ts.getTaskName().equals("<notify>")))
    		wp.taskUpdated(ts);
        if (ts.isWorkflowStatus())
        {
           	log.debug("It's a workflow status: ");
        	r.setWorkflowStatus(ts);
    		if (readingRun == displayedRun)
    			updateWorkflowStatus(ts);
            xListPanel1.repaint();
            // For a restarted run, the workflow status also serves as its trigger status, since
            // setFocusedRun replays the trigger status first.
            if (readingRun > 1)
            {
            	log.debug("It's also a trigger status: ");
	    		r.setTriggerStatus(ts);
	    		if (readingRun == displayedRun)
	    			updateTriggerStatus(ts);
	            xListPanel1.repaint();
            }
            
        	if (ts.isFinalState())
        	{
        		// Sound 1 plays for success and 2 for any other final state.
        		Sitpm.playSound((ts.getStatus() == TaskStatus.STATUS_SUCCEEDED) ? 1 : 2);
        		finalState = ts.getStatus();
        		terminated(readingRun);
        	}
        }
        else if (ts.isTriggerStatus())
        {
       		log.debug("It's a trigger status: ");
    		r.setTriggerStatus(ts);
    		if (readingRun == displayedRun)
    			updateTriggerStatus(ts);
            xListPanel1.repaint();
        }
        
        if (ts.getTaskName() != null && ts.getTaskName().equals("<notify>"))
        {
        	r.setNotifyStatus(ts);
        }
	}

	/**
	 * Expects the run to be in runMap already. The pane gets the last final status code and the
	 * task log gets the run number.
	 */
	private void terminated(int run)
	{
		RunInfo r = getRunInfo(run);
		WorkflowEditorPane	wp = r.getEditorPane();
		if (wp != null)
		{
			wp.terminated(finalState);
			wp.getTaskLog().terminated(run);
		}
	}

	private void setWorkflow(Workflow w)
	{
	    initialWorkflow = w;
	    
	    // The debug link and its row are visible only when the workflow options share a bit with
	    // mask 0xc.
	    boolean dbg = (w.getOptions() & 0xc) != 0;
	    jLabel9.setVisible(dbg);
	    jPanel10.setVisible(dbg);
	    log.info("setWorkflow called with w = " + w);
    }
    
	/**
	 * Volatile so a value set by one loading pass is seen by later passes scheduled through
	 * ThreadPool.
	 */
	volatile boolean nonRunningLoaded = false;
	/**
	 * Status code of the last final state seen; used for the pane's termination and for the sound
	 * after a server-side end.
	 */
	private int finalState;
	
	private void loadNonRunning()
    {
		// A replayed log starts at run 1 until statuses say otherwise.
		readingRun = 1;
		maxRun = 1;
		
		if (log.isDebugEnabled())
		{
			log.debug("==================================================");
			log.debug("loadNonRunning: ");
			// Passing a new Exception records the call stack in the debug log.
			log.debug("    called from: ", new Exception());
		}
		try
		{
			final ExecutionLogReader lr = new NewExecutionLogReader(sis);
			
			final WorkflowInstance wi = lr.getHeader();
			if (log.isDebugEnabled())
				log.debug("LogView: workflow instance = " + wi);
			if (wi != null)
			{
				// Runs on the Swing thread and waits, so the debug link and initialWorkflow are
				// set before any status is replayed.
				javax.swing.SwingUtilities.invokeAndWait(
					new Runnable()
					{
                        public void run()
                        {
                        	setWorkflow(wi.getWorkflow());
                        }
					});
			}
			
            // For a running instance only the header is taken from the stream; the statuses come
            // from polling loadRunning, which starts at nextToRead.
            if (running)
            {
				nonRunningLoaded = true;
            	sis.close();
        		
            	javax.swing.SwingUtilities.invokeAndWait(
            		new Runnable()
            		{
            			public void run()
            			{
            				waitHelper.decrement();
            			}
            		});
            	return;
            }
            TaskStatus s;
            while ((s = lr.getNextStatus()) != null)
            {
            	final TaskStatus ts = s;
            	// Each status is handed over and finished on the Swing thread before the next one
            	// is read, so the UI sees statuses in log order.
            	javax.swing.SwingUtilities.invokeAndWait(
            		new Runnable()
            		{
            			public void run()
            			{
            	            readingRun = ts.getExecutionModelPath()[0];
            		        if (readingRun > maxRun)
            		        	maxRun = readingRun;
            				
            				if (log.isDebugEnabled())
            				{
            					log.debug("------------------------------------------------");
            					log.debug("     Status is: " + ts);
            				}
            				taskUpdated(ts);
            				// For example, if the last record read was number 41, the next poll
            				// starts at 42.
            				nextToRead = lr.getLastRecordNumber() + 1;
            				log.info("NextToRead is now: " + nextToRead);
            			}
            		});
            }
			nonRunningLoaded = true;
			javax.swing.SwingUtilities.invokeAndWait(
				new Runnable()
				{
					public void run()
					{
						waitHelper.decrement();
					}
				});
        }
        catch (final Exception ex)
        {
        	log.error("Unable to load non-running part of workflow", ex);
        	// On failure nonRunningLoaded stays false, which makes a polling pass stop. The wait
        	// count is released and the error card shown on the Swing thread.
        	javax.swing.SwingUtilities.invokeLater(
        		new Runnable()
        		{
        			public void run()
        			{
        				waitHelper.decrement();
        				logReadFailed(ex);
        			}
        		});
        }
        finally
        {
    		// Closes again even after the early close in the running branch; errors from closing
    		// are ignored.
    		if (sis != null)
    		{
    			try
    			{
    				sis.close();
    			}
    			catch (Exception ex)
    			{}
    		}
        }
    }
	
	/**
	 * Run of the status most recently handled, -1 before the first status; maxRun is the highest
	 * run seen so far.
	 */
	int	readingRun = -1;
	int maxRun = -1;
	
	public int getMaxRun()
	{
		return maxRun;
	}
	

    /**
     * One polling pass; it schedules the next pass itself until done or complete is set. The first
     * pass loads the stream if that has not happened yet.
     */
    public void loadRunning()
    {
    	boolean	complete = false;
    	boolean	processed = false;
    	WorkflowLogRecord s[] = null;
        try
        {	
        	if (!nonRunningLoaded)
        		loadNonRunning();
        	if (nonRunningLoaded)
        	{
	        	if (log.isDebugEnabled())
	        	{
	        		log.debug("==================================================");
	        		log.debug("loadRunning: " + id + ", nextToRead = " + nextToRead);
	        	}
	        	DirName d = DirName.createFromString("/workflowInstance:id=\"" + id + "\"");
        		// Asks the server for records from nextToRead on, with a 10000 timeout; a thrown
        		// exception leaves s null and complete false.
        		s = (WorkflowLogRecord[]) baseNode.getDirectory().executeWait(
						d, "getLogEntries", new Object[] { nextToRead },
						10000);
	        	
	    		// A null reply from a successful call means the server has ended the instance, so
	    		// the last run is terminated and polling stops.
	    		if (s == null) // server terminated        		
	    		{
	    			log.debug("s = null; it's been terminated");
	    			
					javax.swing.SwingUtilities.invokeAndWait(
						new Runnable()
						{
							public void run()
							{
								terminated(readingRun);
        		        		Sitpm.playSound((finalState == TaskStatus.STATUS_SUCCEEDED) ? 1 : 2);
							}
						});
	        		
					complete = true;
        		}
        		else if (s.length > 0)
	    		{
        			processed = true;
					final WorkflowLogRecord[] ss = s;
					javax.swing.SwingUtilities.invokeAndWait(
						new Runnable()
						{
							public void run()
							{
							for (int i = 0; ss != null && i < ss.length; i++)
							{
								if (log.isDebugEnabled())
								{
									log.debug("------------------------------------------------");
									log.debug("Processing entry: " + ss[i].getIndex());
									log.debug("     Status is: " + ss[i].getTaskStatus().toString(1));
								}
								readingRun = ss[i].getTaskStatus().getExecutionModelPath()[0];
								if (readingRun > maxRun)
									maxRun = readingRun;
								// finalState is recorded before taskUpdated so the status it
								// handles matches the stored state.
								if (ss[i].getTaskStatus().isFinalState())
			        				finalState = ss[i].getTaskStatus().getStatus();
								taskUpdated(ss[i].getTaskStatus());
			        	        // Only a workflow-level final status sets done; a final state of
			        	        // one task does not stop polling.
			        	        if (ss[i].getTaskStatus().isWorkflowStatus()
			        	        		&&
			        	        	ss[i].getTaskStatus().isFinalState())
			        	        {
			        	        	finalState = ss[i].getTaskStatus().getStatus();
			        	        	done = true;
			        	        }
							}	
							}
						});
	    		}
        	}
        	else
        		complete = true;	// the stream could not be read
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        finally
        {
        	// The first pass always counts as processed, so the next poll follows after 100
        	// instead of 1500.
        	if (firstTime)
        	{
        		firstTime = false;
        		processed = true;
        		if (s != null && s.length > 0)
        			nextToRead = s[s.length-1].getIndex() + 1;
        	}
        	else if (!nonRunningLoaded)
        		processed = true;
        	else if (s == null && !complete)
        	{
        		// A null here comes from a failed query, since a null from the server has already
        		// ended the run. Only the first five after the first pass poll again with the long
        		// delay. The sixth ends polling.
        		// nullPasses is never reset, so the five retries are shared across restarts.
        		if (nullPasses++ < 5)
        		{
        			log.error("getLogEntries returned null while reading log.  Workflow might not have started yet.");
        			
        			processed = false;
        			complete = false;	// re-poll in a while
        		}
        		else
        			complete = true;
        	}
        	else if (s != null && s.length > 0)
        		nextToRead = s[s.length-1].getIndex() + 1;
        }
        
        // done comes from a final workflow status or from close(); complete comes from a server
        // end, an unreadable stream or used-up retries. A pass that received records waits 100
        // before the next one; an empty or failed pass waits 1500.
        if (!done && !complete)
        {
        	ThreadPool.setTimer(
             	new Runnable() 
             	{
             		public void run()
             		{
             			loadRunning();
             		}
             	},
             	processed ? 100 : 1500);
		}
    }
    	
	/**
	 * While the bottom panel is open, the double-click goes to every StatusPanel it holds.
	 */
	public void dclickBottomPanel(TaskLog taskLog, Object obj, TaskState ts)
	{
		if (bottomPanel.isVisible() )
		{
			for (Component c : bottomPanel.getComponents())
			{
				if (c instanceof StatusPanel)
					((StatusPanel)c).doDoubleClick();
			}
		}
	}
	
	public void	 openBottomPanel(TaskLog taskLog, Object obj, TaskState ts)
	{
		// The new panel is created before the previous one is closed, so the bottom slot holds at
		// most one panel.
		StatusPanel ap = StatusPanel.create(this, taskLog, obj, ts);
		
		if (bottomPanel.getComponentCount() > 0)
		{
			// only support one open diag
			closeBottomPanel();
		}
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// Fills cell (0,0) both ways and takes all extra width.
		gbc.fill = gbc.BOTH;
		bottomPanel.add(ap, gbc);
		bottomPanel.setVisible(true);
		bottomPanel.revalidate();
	}
	
	public void	closeBottomPanel()
	{
		new Exception().printStackTrace();
		// Does nothing when the panel is already hidden; otherwise each child is hidden,
		// StatusPanels are closed, and the slot is emptied.
		if (bottomPanel.isVisible())
		{
			for (Component c : bottomPanel.getComponents())
			{
				c.setVisible(false);
				if (c instanceof StatusPanel)
					((StatusPanel)c).close();
			}
			bottomPanel.removeAll();
			bottomPanel.setVisible(false);
		}
	}

	public void restarted(String taskName)
	{
		log.info("LogView: restarted, firstTime = " + firstTime);
		// Clearing done lets polling or reading go on for the new run. The reader is started
		// again, or a polling pass is scheduled after 10.
		done = false;
		if (logReader != null)
		{
			log.info("LogView: calling reader start");
			logReader.start();
		}
		else
		{
			ThreadPool.setTimer(
					 	new Runnable() 
					 	{
					 		public void run()
					 		{
					 			loadRunning();
					 		}
					 	},
					 	10);
		}
	}
	
	public void save() throws Exception
	{
	}

	long	lines = 0;
	long	bytes = 0;
	/**
	 * Stops the polling chain. Set by a final workflow status and by close(), and cleared by
	 * restarted().
	 */
	boolean done = false;
	/**
	 * Number of failed polls counted against the limit of five in loadRunning.
	 */
	int		nullPasses = 0;
	
	public void export()
	{
	}

	/**
	 * The view is read-only, so the edit, clipboard and undo hooks report false and do nothing.
	 */
	public boolean isModified()
	{
		return false;
	}
	public boolean isExportable()
	{
		return false;
	}
	public boolean isReadOnly()
	{
		return true;
	}
	public boolean canCopy()
	{
		return false;
	}
	public boolean canCut()
	{
		return false;
	}
	public boolean canPaste()
	{
		return false;
	}
	public void copy()
	{
	}
	
	public void cut()
	{
	}
	
	public void paste()
	{
	}
	
	public void redo()
	{
	}
	public void undo()
	{
	}

	public boolean canUndo()
	{
		return false;
	}

	public boolean canRedo()
	{
		return false;
	}

	public void	reload()
	{
	
	}

	public void close()
	{
		// Setting done keeps the next polling pass from scheduling another one.
		done = true;
		if (logReader != null)
			logReader.stop();
	}

	public int getEditorMode()
	{
		return 0;
	}

	public String getHelpTopic()
	{
		// Help key for this editor.
		return "running-workflow";
	}
	
	public EditorIdentity getIdentity()
	{
		// Identity built in the constructor from "workflow-instance" and the instance id.
		return eid;
	}

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        outerCardPanel = new javax.swing.JPanel();
        workflowViewCard = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        jPanel8 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        xListPanel1 = new com.dallara.sitpm.common.XList();
        diagramCardPane = new javax.swing.JPanel();
        bottomPanel = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        errorCard = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        outerCardPanel.setOpaque(false);
        // The two cards are registered as "workflowCard" and "errorCard"; the show calls must use
        // these exact names.
        outerCardPanel.setLayout(new java.awt.CardLayout());

        workflowViewCard.setOpaque(false);
        workflowViewCard.setLayout(new java.awt.GridBagLayout());

        // Header grid, with rows 0 to 5 for name, started by, started at, called from, status, and
        // final message. The status icon sits in column 2 and spans all six rows.
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.lightGray));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Name:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        jPanel2.add(jLabel1, gridBagConstraints);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jLabel10, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel2.add(jPanel1, gridBagConstraints);

        jLabel4.setText("Started By:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        jPanel2.add(jLabel4, gridBagConstraints);

        jPanel3.setOpaque(false);
        jPanel3.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel3.add(jLabel11, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jPanel3, gridBagConstraints);

        jLabel5.setText("Started At:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        jPanel2.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jLabel12, gridBagConstraints);

        jLabel6.setText("Called From:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        jPanel2.add(jLabel6, gridBagConstraints);

        jPanel5.setOpaque(false);
        jPanel5.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 5);
        jPanel5.add(jLabel7, gridBagConstraints);

        jPanel6.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // A weighted filler in column 10 takes the spare width so the calling-workflow label stays
        // at the left.
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel5.add(jPanel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jPanel5, gridBagConstraints);

        jLabel8.setText("Status:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        jPanel2.add(jLabel8, gridBagConstraints);

        jPanel7.setOpaque(false);
        jPanel7.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(jLabel13, gridBagConstraints);

        jPanel8.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // Same filler, here keeping the end-time label at the left.
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(jPanel8, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        jPanel2.add(jPanel7, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        jPanel2.add(jLabel2, gridBagConstraints);

        jPanel4.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The high row index places this spacer below all header rows.
        gridBagConstraints.gridy = 88;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel2.add(jPanel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        workflowViewCard.add(jPanel2, gridBagConstraints);

        jPanel9.setOpaque(false);
        // Run list on the left, and per-run diagram cards on the right taking all extra space.
        jPanel9.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        jPanel9.add(xListPanel1, gridBagConstraints);

        diagramCardPane.setOpaque(false);
        diagramCardPane.setLayout(new java.awt.CardLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel9.add(diagramCardPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        workflowViewCard.add(jPanel9, gridBagConstraints);

        // Row 2 holds the single StatusPanel managed by openBottomPanel and closeBottomPanel.
        bottomPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        workflowViewCard.add(bottomPanel, gridBagConstraints);

        jPanel10.setOpaque(false);
        // Row 3 holds the startup debug link, shown by setWorkflow.
        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setText("Debug start variables");
        jPanel10.add(jLabel9);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        workflowViewCard.add(jPanel10, gridBagConstraints);

        outerCardPanel.add(workflowViewCard, "workflowCard");

        errorCard.setOpaque(false);
        errorCard.setLayout(new java.awt.GridBagLayout());

        jLabel14.setText("Unable to Load Workflow Log");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 5);
        errorCard.add(jLabel14, gridBagConstraints);

        jLabel15.setText("Unable to Load Workflow Log");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 5);
        errorCard.add(jLabel15, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // A weighted filler at row 99 takes the spare space, keeping both error labels at the top.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        errorCard.add(jPanel11, gridBagConstraints);

        outerCardPanel.add(errorCard, "errorCard");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The outer card panel sits in cell (1,1) of this panel and fills it.
        add(outerCardPanel, gridBagConstraints);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel bottomPanel;
    /**
     * One WorkflowEditorPane card for each run, named "card-" + run.
     */
    private javax.swing.JPanel diagramCardPane;
    private javax.swing.JPanel errorCard;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel outerCardPanel;
    private javax.swing.JPanel workflowViewCard;
    /**
     * Run list; its index plus one is the run number.
     */
    private com.dallara.sitpm.common.XList xListPanel1;
    // End of variables declaration//GEN-END:variables

}
