/*
 * Lays out text lines for a task's status panel on a Graphics2D. It keeps a running baseline y
 * that each drawString call may move down, and a maxWidth holding the widest right edge drawn so
 * far. Painters call drawCommonHeading first, then draw their own lines through drawString and
 * register clickable regions on the StatusPane through addAction and the build…Action methods,
 * reading getY to place each hit box. Fonts, their one-character bounds and the margins are static
 * and shared by every instance; the constructor loads them before it computes the first baseline.
 * Calling setSysdStates before drawCommonHeading makes the heading show expected and actual states
 * instead of the status name.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.graph.logmodel.TaskLog;
import com.dallara.sitpm.graph.logmodel.TaskStateData;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowUtils;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.task.WorkflowExecTaskStatus;
import com.dallara.wf.text.TaskStatusFormatter;
import com.dallara.wf.trigger.status.TriggerStatus;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaintHelper {
	/**
	 * These multiply a font height. lineSpacing sets the gap after each advancing draw; painters
	 * use sectionSpacing between sections, e.g. bold height 14 × 1.6 = 22.4 pixels between host
	 * blocks.
	 */
	static double sectionSpacing = 1.6;
	static double lineSpacing = 1.2;
	static double indent = 30;
	static double quickTail;
	static double showLog;
	static double spaces;

	/**
	 * These are the bounds of a single "X" (or "x" for the fixed font), used as the line height
	 * when advancing y and when sizing hit boxes.
	 */
	static Rectangle2D fontRect;
	static Rectangle2D boldFontRect;
	static Font font;
	static Font boldFont;
	static Rectangle2D fixedFontRect;
	static Font fixedFont;
	
	static int yMargin;
	static int xMargin;

	Graphics2D g2;
	private final int startX;
	private int startY;
	private boolean firstTime = true;
	/**
	 * Baseline of the next string in pixels. It starts one font height below startY so that the
	 * ascent of the first line fits inside the pane.
	 */
	double y = 0;
	/**
	 * Right edge of the widest string drawn so far; getX reports it as the width used.
	 */
	int maxWidth = 0;
	
	public static int getYMargin()
	{
		return yMargin;
	}
	
	public static int getXMargin()
	{
		return xMargin;
	}
	private final StatusGlassDialog.StatusPane pane;
	private final String id;
	private final WorkflowLogView logView;
	private final TaskLog taskLog;
	private final Workflow.TaskRef tr;

	public PaintHelper(WorkflowLogView logView, String wfid, TaskLog taskLog, Workflow.TaskRef tr, StatusGlassDialog.StatusPane pane, 
			Graphics2D g, int x, int y)
	{
		g2 = g;
		this.pane = pane;
		this.id = wfid;
		this.logView = logView;
		this.taskLog = taskLog;
		this.tr = tr;
		// Both start offsets are scaled to the font size, so callers pass unscaled coordinates.
		startX = Sitpm.scaleToFont(x);
		startY = Sitpm.scaleToFont(y);
		// Loads the static fonts, their bounds and the margins, which the y computation below and
		// every drawString rely on.
		if (firstTime)
		{
			firstTime = false;
			yMargin = Sitpm.scaleToFont(5); 
			xMargin = Sitpm.scaleToFont(5); 
			font = Theme.get().getFont("Sit.DefaultFont");
			AffineTransform affinetransform = new AffineTransform();
			// The bounds are measured with an identity transform, with antialiasing and fractional
			// metrics on.
			FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
			String s = "X";
			fontRect = font.getStringBounds(s, frc);
			boldFont = Theme.get().getFont("Sit.BoldFont");
			boldFontRect = boldFont.getStringBounds(s, frc);
			fixedFont = Theme.get().getFont("Sit.MonoFont");
			fixedFontRect = fixedFont.getStringBounds("x", frc);
		}
		this.y = fontRect.getHeight() + startY;
		maxWidth = 0;
	}

	/**
	 * A desiredState of -1 means no service states were supplied, and drawCommonHeading then shows
	 * the task status instead.
	 */
	int desiredState = -1;
	int actualState = -1;
	String activeActions = null;
	public void setSysdStates (int desiredState, int actualState, String activeActions) {
		log.info ("PaintHelper.setSysdStates: desiredState = " + desiredState + ", actualState = " + actualState);
		this.desiredState = desiredState;
		this.actualState = actualState;
		this.activeActions = activeActions;
	}

	public WorkflowLogView getLogView() {
		return logView;
	}

	/**
	 * Moves the baseline down by x pixels, for gaps such as the section spacing between host
	 * blocks.
	 */
	public void advance(int x)
	{
		y += x;
	}

	public void advanceBold()
	{
		y += boldFontRect.getHeight()*lineSpacing;
	}
	
	public double getY()
	{
		return y;
	}
	
	/**
	 * Resets the baseline the same way the constructor does, except that startY is used as given
	 * and is not scaled to the font.
	 */
	public void setStartY(int startY) {
		this.startY = startY;
		this.y = fontRect.getHeight() + startY;
	}

	public double getX()
	{
		return maxWidth;
	}

	protected Graphics2D getGraphics()
	{
		return g2;
	}

	/**
	 * Rounds the height up: 14.2 gives 15, while an exact 14.0 stays 14 because 14.99999 truncates
	 * to 14.
	 */
	public int getFontHeight()
	{
		return ((int)(fontRect.getHeight()+0.99999));
	}

	/**
	 * Draws s with its left edge at x + startX on the current baseline and returns its right edge;
	 * e.g. startX 10, x 5 and width 40.2 give 41 + 5 + 10 = 56. Bold text is measured and drawn in
	 * boldFont, and the graphics font is then set to the default font whatever it was before. With
	 * advance false the next call draws on the same baseline, which is how links are placed side
	 * by side.
	 */
	public int drawString(String s, int x, boolean bold, boolean advance)
	{
		if (bold)
			g2.setFont(boldFont);
		FontMetrics fm = g2.getFontMetrics();
		Rectangle2D r = fm.getStringBounds(s, g2);
		g2.drawString(s, x + startX, (int) y);
		if (bold)
			g2.setFont(font);
		if (advance && bold)
			y += boldFontRect.getHeight()*lineSpacing;
		else if (advance)
			y += fontRect.getHeight()*lineSpacing;
		
		int tw =  (int) Math.ceil (r.getWidth()) + x + startX;
		if (tw > maxWidth)
			maxWidth = tw;
		return tw;
	}

	/**
	 * Callers pass the left, top, width and height of the clickable region, as drawCommonHeading
	 * and addDebug do.
	 */
	public void addAction(int x, int y, int x2, 
			int y2, AbstractAction action)
	{
		pane.addAction(x, y, x2, y2, action);		
	}

	public void addAction(int x, int y, int x2,
			int y2, AbstractAction defAction,
			AbstractAction[] actions)
	{
		pane.addAction(x, y, x2, y2, defAction, actions);
	}
	
	public AbstractAction buildViewLogAction(String url,
											 String refinerEncoding)
	{
		return pane.buildViewLogAction(url, refinerEncoding);
	}

	public AbstractAction buildQuickTailAction(String url,
			String refinerEncoding)
	{
		return pane.buildQuickTailAction(url, refinerEncoding);
	}


	public AbstractAction buildCopyLogAction(String url,
			String refinerEncoding)
	{
		return pane.buildCopyLogAction(url, refinerEncoding);
	}


	AbstractAction buildOpenWorkflowAction (WorkflowExecTaskStatus workflowGuid)
	{
		return pane.buildOpenWorkflowAction(workflowGuid);
	}
	

    /**
     * Paint the trigger's variables, one per line.
     * @param ts
     */
    protected void drawTriggerVariables(TriggerStatus ts) {
        HashMap<String,String> variables = ts.getVariables();
        if (variables!=null && variables.size()>0) {
            drawString ("Variables:", 5, false, true);
            // Every entry except the last advances the baseline, so the caller decides the spacing
            // after the block. The order follows HashMap iteration and is not sorted.
            int n=0;
            int x = Sitpm.scaleToFont(15);
            int max = variables.size();
            for (Map.Entry<String,String> entry : variables.entrySet()) {
                if (n++ < max-1)
                    drawString (entry.getKey() +" = "+entry.getValue(), x, false, true);
                else
                    drawString (entry.getKey() +" = "+entry.getValue(), x, false, false);                    
            }
        }
        
    }        
	
    /**
     * Paint the user the trigger runs as.
     * 
     * @param ts
     * @param advance
     */
    protected void drawTriggerBody(TriggerStatus ts, boolean advance) {       
        String eu = ts.getEffectiveUser();
        // A missing effective user is shown as "<invalid user>" rather than as "null".
        if (eu==null) {
            eu="<invalid user>";
        }
        drawString ("Running as: " + eu, 5, false, advance);               
    }

	/**
	 * Maps the state codes 0 to 4 passed to setSysdStates to labels; any other value gives an
	 * empty label.
	 */
	protected String stateOf(int state) {
		switch (state) {
		case 0:
			return "Unknown";
		case 1:
			return "Running";
		case 2:
			return "Stopped";
		case 3:
			return "Failed";
		case 4:
			return "Not Implemented";
		default:
			return "";
		}
	}
	
	private static final Log log = LogFactory.getLog(PaintHelper.class);
	
	/**
	 * Paints individual status data common to every run.
	 */
	protected void drawCommonHeading(TaskStatus ts, boolean advance, TaskStateData tsd, boolean allowRestartFailed)    {
		log.info ("CP1");
		String s;
		Date time = null;
		// Status mode: the text is the status name, or "Fired" for a trigger that succeeded, with
		// a ": " separator added when a time will follow on the same line.
		if (desiredState == -1) {
			s = SitpmUtils.getNameForStatus(ts.getStatus());
			if (ts.isTriggerStatus() && ts.getStatus()==TaskStatus.STATUS_SUCCEEDED) {
				s ="Fired";
			}
			time = ts.getTime();
			if (time != null) {
				s+=": ";
			}

			// Want pretty colors
			getGraphics().setColor (SitpmUtils.getStatusForegroundColor(ts.getStatus()));
		} else {
			// Service-state mode: the text takes the succeeded color when the actual state matches
			// the expected one, and the failed color otherwise. "Actual State" is drawn here only
			// when an active-actions line follows it; otherwise it stays in s and is drawn below
			// under the shared advance rule.
			if (actualState != desiredState)
				getGraphics().setColor (SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_FAILED));
			else
				getGraphics().setColor (SitpmUtils.getStatusForegroundColor(TaskStatus.STATUS_SUCCEEDED));

			s = "Expected State: " + stateOf(desiredState);
			drawString (s, 5, false, true );
			s = "Actual State: " + stateOf(actualState);
			if (activeActions != null && !activeActions.isEmpty()) {
				drawString (s, 5, false, true);
				s = "Active Actions: ";
				s += activeActions;
			}
		}
		// The restart link appears only when the pane supports restart, the task is not a join,
		// the task log allows it, and the status belongs to the latest run, meaning the first
		// element of its execution model path equals the view's max run. A null pane turns the
		// link off, while a null taskLog or logView skips its own check.
		boolean cr = pane != null && pane.isRestartSupported();
		boolean dbg = taskLog != null && taskLog.hasDebug(); 
		boolean ve = (ts.getValid() & TaskStatus.VALID_EXCEPTION)!=0;
		log.info ("CP2, dbg = " + dbg);
		log.info ("CP2, cr = " + cr);
		if (!cr)
			log.debug ("Restart is not supported = " + cr);
		if (WorkflowUtils.isJoin(tr)) {
			cr = false;
			log.debug ("Cannot restart, it's a join");
		}
		if (taskLog != null && !taskLog.canRestart(ts)) {
			cr = false;
			log.debug ("Cannot restart (taskLog says so)");
		}
		if (logView != null && ts.getExecutionModelPath()[0] != logView.getMaxRun()) {
			// This is not the last run
			cr = false;
			log.debug ("Cannot restart. This is not the last run.");
		}
		// The heading advances only when no time follows on the same line and something is drawn
		// below it: a restart link, the reason line or the caller's own lines. The returned right
		// edge becomes the left of the time.
		int x = drawString (s, 5, false, (time==null)&&(cr||advance||((ts.getValid()&9)!=0)));
		if (time != null) {
			s = SitpmUtils.getPrefTimeFormattedDateAndTime().format(time);
			drawString (s, x, false, (dbg||cr||advance||((ts.getValid()&9)!=0)));
		}
		if ((ts.getValid() & 9) != 0) {
			s = ("Reason: " + ts.getLocalizedDescription());
			drawString(s, 5, false, (dbg||cr||ve));
		}
		
		String[] lines = TaskStatusFormatter.format(ts);
		for (int i=0;i<lines.length;i++) {
			// more is true for every line but the last, and for the last when the painter draws more
			// below. Any line also advances when a debug or restart link follows.
			boolean more = (i+1) < lines.length || advance;
			drawString (lines[i], 5, false, dbg||cr||more);
		}
		if (cr) {
            g2.setColor(Theme.get().getColor("Sit.HyColor"));
            // yy is the baseline of the link line. Each hit box runs from one font height above
            // it, so it covers the glyphs.
            int yy = (int) getY();
            // When "Restart Failed Only" follows on the same line, "Restart" must not advance.
            int l1 = drawString("Restart", 15, false, (allowRestartFailed ? false : advance));
            TriggerVarMap varMap = new TriggerVarMap();
            addAction(15, yy - getFontHeight(), l1 - 15, getFontHeight(),
                    pane.buildRestartAction(id,
                            ts.getExecutionModelPathAsString(), ts.getTaskName(), 1 /* restart whole task */, varMap));		    
            // Leaves a gap of ten scaled pixels between the two restart links.
            l1 += Sitpm.scaleToFont(10);
			if(allowRestartFailed) {
			    int l2 = drawString("Restart Failed Only", l1, false, advance);
			    addAction(l1, yy - getFontHeight(), l2 - l1, getFontHeight(),
	                    pane.buildRestartAction(id,
	                            ts.getExecutionModelPathAsString(), ts.getTaskName(), 2 /* restart all failed jobs in task */, varMap));			    
			}
		}
        // Adds a bold line of space between the restart links and the "Show Debug" link that
        // addDebug draws.
        if (taskLog!=null && taskLog.hasDebug() && cr) {
            advanceBold();
        }
        if (taskLog!=null) {  
            addDebug(ts, false);  
        }
	// Resets the color so that text drawn afterwards by the painter starts out black.
	getGraphics().setColor (Color.black);
	}
	
	protected void drawTaskBody(TaskStatus ts, boolean advance) {
	}


	/**
	 * Paints a "Show Debug" link for the task, if the log has debug data.
     * @param ts
     * @param advance
     */
    public void addDebug(TaskStatus ts, boolean advance) {
        // Needs a non-null taskLog; drawCommonHeading checks this before calling.
        if (!taskLog.hasDebug()) {
            return;
        }
        if (advance)
            advanceBold();
        g2.setColor(Theme.get().getColor("Sit.HyColor"));
        int yy = (int) getY();
        int l1 = drawString("Show Debug", 15, false, true);
        // The debug target depends on the kind of status: "trigger/<name>", "workflow/" with no
        // name, "edge/<name>", or "task/<name>" otherwise. The trigger test comes first, so it
        // wins if a status reports more than one kind.
        String target = "task/"+ts.getTaskName();
        if (ts.isTriggerStatus())
            target = "trigger/"+ts.getTaskName();
        else if (ts.isWorkflowStatus())
            target = "workflow/";
        else if (ts.isEdgeStatus()) {
            target = "edge/"+ts.getTaskName();
        }
        addAction(15, yy - getFontHeight(), l1 - 15, getFontHeight(),
                pane.buildDebugAction(logView.getWorkflowId(),
                        id, ts.getExecutionModelPathAsString(), target));
    }
	
}
