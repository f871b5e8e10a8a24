/*
 * Shows one audit log entry as labelled rows in two side-by-side columns: the left holds basic
 * information and any exception, the right holds the entry's key/value properties. reset removes
 * the labels of the previous entry and rebuilds them through load, which calls addSection and
 * addPair to place each label in the next free grid row of its column, tracked in loc. Values
 * under workflow keys become clickable links that run an open-log or edit-workflow action against
 * the last loaded entry and the panel's node.
 */
package com.dallara.sitpm.audit;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.common.XConstrainedPanel;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.audit.AuditLogEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;

public class AuditDetailPanel extends javax.swing.JPanel
{
	private Node node;
    /**
     * The panel shows no entry until reset is called; the constructor only builds the two column
     * containers.
     */
    public AuditDetailPanel(Node node) {
    	this.node = node;
    	this.setOpaque(true);

        setBackground(Color.white);
        setLayout(new GridBagLayout());

     
        // Set before initComponents so that setLayout refuses the GroupLayout that method builds,
        // and the GridBagLayout above stays in place.
        initComplete = true;
    	
        initComponents();
 
        this.xConstrainedPanel1 = new XConstrainedPanel();
        this.jPanel5 = new javax.swing.JPanel();
        this.xConstrainedPanel2 = new XConstrainedPanel();
        this.jPanel6 = new javax.swing.JPanel();

        xConstrainedPanel1.setOpaque(false);
		xConstrainedPanel1.setLayout( new GridBagLayout() );

        jPanel5.setOpaque(false);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The filler at row 99 with weighty 1 takes all the spare height, so rows added from row 0
        // upward stay packed at the top.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        xConstrainedPanel1.add(jPanel5, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        this.add(this.xConstrainedPanel1, gridBagConstraints);
        
        

        xConstrainedPanel2.setOpaque(false);
		xConstrainedPanel2.setLayout( new GridBagLayout() );

        jPanel6.setOpaque(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        xConstrainedPanel2.add(jPanel6, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        this.add(this.xConstrainedPanel2, gridBagConstraints);

        // Both columns get 50.0, matching their equal weightx of 0.5.
        this.xConstrainedPanel1.setConstrainedWidthPct(50.0);
        this.xConstrainedPanel2.setConstrainedWidthPct(50.0);


		
		// Created last and handed to the open-log action's execute call.
		waitHelper = new WaitHelper(this); 
	}

	/**
	 * While false, setLayout passes through, including calls made by the JPanel constructor, which
	 * run before this field's initializer.
	 */
	boolean initComplete = false;
	public void setLayout(LayoutManager mgr) {
		if ( !initComplete )
			super.setLayout(mgr);
	}
	
	/**
	 * Removing each label from both columns works because Container.remove ignores a component
	 * that is not its child. The row counters are zeroed only after load, so a fresh panel starts
	 * at row 0, and each later reset starts at row 0 again.
	 */
	public void reset(AuditLogEntry entry) {
		for( Component c : addedComps ) {
			this.xConstrainedPanel1.remove(c);
			this.xConstrainedPanel2.remove(c);
		}
		addedComps.clear();
		load(entry);
		for( int i = 0; i < loc.length; i++ ) {
			this.loc[i] = 0;
		}
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * The last loaded entry; the link actions read it when a link is clicked, not when the link
	 * was made.
	 */
	AuditLogEntry entry;
	private void load(AuditLogEntry entry) {
		this.entry = entry;

		
		addSection("Basic Information",0);
		addPair("Time:", SitpmUtils.getPrefTimeFormattedDateAndTime().format(entry.getDate()),0);
		
		// Only the low four bits select the level, e.g. 0x12 gives 2 and "Warning"; any result
		// other than 1 to 3 adds no Level row.
		final int level = entry.getLevel() & 0xf;
		switch( level ) {
		case 1:
			addPair("Level:", "Info",0);
			break;
		case 2:
			addPair("Level:", "Warning",0);
			break;
		case 3:
			addPair("Level:", "Error",0);
			break;
		}
		
		String user = "<unspecified>";
		if (entry.getUser() != null && entry.getUser().length() > 0)
			user = entry.getUser();
		addPair("User:", user,0);
		addPair("Object Id:", entry.getObjectId(),0);
		addPair("Kind:", entry.getEntryClass(),0);
		// Wrapping the text in html makes the label render markup and lets addPair turn tabs and
		// newlines into HTML spacing.
		addPair("Description:", "<html>" + entry.getDescription() + "</html>",0);
		addSection("Specific Properties",1);
		
		// Keys and values are parallel arrays walked up to the shorter length; if either is null,
		// the section keeps only its heading.
		int i = 0;
		while( entry.getKeys() != null && entry.getValues() != null && i < entry.getKeys().length && i < entry.getValues().length )
		{
			// workflowInstanceId gets an open-log link; workflowId and workflow get an
			// edit-workflow link.
			if ( entry.getKeys()[i].equals("workflowInstanceId") )
				addPair(entry.getKeys()[i] + ":", entry.getValues()[i], openLogAction,1);
			else if (entry.getKeys()[i].equals("workflowId"))
				addPair(entry.getKeys()[i] + ":", entry.getValues()[i], editWorkflowAction,1);
			else if (entry.getKeys()[i].equals("workflow"))
				addPair(entry.getKeys()[i] + ":", entry.getValues()[i], editWorkflowAction,1);
			else
				addPair(entry.getKeys()[i] + ":", entry.getValues()[i],1);
		    i++;
		}
		
		// Goes to the left column below the basic rows, with an empty name so its row has no top
		// gap.
		if (entry.getException() != null ) {
			addSection("Exception",0);
			addPair("","<html>" +entry.getException()  + "</html>",0);
		}
		
	}
	
	/**
	 * Every label added since the last reset, so that reset can remove them while keeping the
	 * filler panels.
	 */
	LinkedList<Component> addedComps = new LinkedList<Component>();
	public void addPair(String name, String value,int col)
	{
		addPair(name, value, null,col );
	}	
	
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}
	public Dimension getMinimumSize() {
		return super.getMinimumSize();
	}
	
	/**
	 * The heading spans both grid columns at the column's next row and uses up that row; the right
	 * column gets a left inset of 15 against 5 for the left one.
	 */
	public void addSection(String sectionName,int col) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = this.loc[col];
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(15,(col > 0 ? 15 : 5),0,5);

        final JLabel nameLabel = new JLabel(sectionName);
        nameLabel.setFont( Theme.get().getFont("Sit.H1Font"));
        nameLabel.setForeground( Theme.get().getColor("Sit.H1Color"));
        addedComps.add(nameLabel);

        if(col == 0)
        	xConstrainedPanel1.add(nameLabel, gridBagConstraints);
        else
        	xConstrainedPanel2.add(nameLabel, gridBagConstraints);
        this.loc[col]++;

	}
	
	/**
	 * Puts the name right-aligned in grid column 0 and the value in grid column 1, which takes all
	 * the extra width, then advances that column's row counter by one. col 0 goes to the left
	 * panel and any other value to the right one, while loc[col] picks the counter.
	 */
	public void addPair(String name, String value, final AbstractAction action,int col)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = this.loc[col];
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // An empty name marks a continuation row, so both labels drop the top gap of 5.
        if ( name.length() > 0)
        	gridBagConstraints.insets = new Insets(5,25,0,5);
        else
        	gridBagConstraints.insets = new Insets(0,25,0,5);

        final JLabel nameLabel = new JLabel(name) {
        };
        addedComps.add(nameLabel);

        if(col == 0)
        	xConstrainedPanel1.add(nameLabel, gridBagConstraints);
        else
        	xConstrainedPanel2.add(nameLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = this.loc[col];
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        
        if(name.length() > 0)
        	gridBagConstraints.insets = new Insets(5,5,0,0);
        else
        	gridBagConstraints.insets = new Insets(0,5,0,0);

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        
        // if the value looks like html, adjust it.
        if ( value != null && value.length() > 0 && value.startsWith("<html")) {
        	value = value.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
        	value = value.replaceAll("\n", "<BR>");
        }
        
        final JLabel valueLabel = new JLabel(value) {
        };
    	// A link gets the theme's link colour, the action's name as its tooltip and a hand cursor.
    	if ( action != null ) {
    		valueLabel.setForeground(Theme.get().getColor("Sit.HyColor"));
        	valueLabel.setToolTipText((String) action.getValue(Action.NAME));
        	valueLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        	final AbstractAction capturedAction = action;
        	final Component capturedLabel = valueLabel;
        	valueLabel.addMouseListener(new MouseListener() {
        		public void mouseClicked(MouseEvent e) {
        			// The label is the event source because both actions cast it back to JLabel to
        			// change its cursor and enabled state.
        			ActionEvent ae = new ActionEvent(capturedLabel, 1, "");
        			capturedAction.actionPerformed( ae );
        		}
        		
				public void mousePressed(MouseEvent e) { }
				public void mouseReleased(MouseEvent e) {  }
				public void mouseEntered(MouseEvent e) { }
				public void mouseExited(MouseEvent e) { }
         		
        	});
    	}
        addedComps.add(valueLabel);

        if(col == 0)
        	xConstrainedPanel1.add(valueLabel, gridBagConstraints);
        else
        	xConstrainedPanel2.add(valueLabel, gridBagConstraints);
        
        this.loc[col]++;
	}
	/**
	 * The next free grid row for each column index; load uses only 0 and 1.
	 */
	int loc[] = new int[10];
	
	class LocalOpenLogAction extends OpenLogAction
	{
		/**
		 * The clicked label is disabled and shows a wait cursor while execute runs, then both are
		 * restored.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JLabel source = (JLabel) ev.getSource();
			source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			source.setEnabled(false);

			final AuditLogEntry entry = AuditDetailPanel.this.entry;
			// Needs at least three values; only the first three are passed on, and with fewer
			// nothing opens.
			if ( entry.getValues() != null && entry.getValues().length >= 3 ) {
				// Values are taken by position, not by key, and passed with the panel's node and
				// waitHelper.
				execute(waitHelper, entry.getValues()[0], entry.getValues()[1], entry.getValues()[2],node,false);
			}
			setCursor(Cursor.getDefaultCursor());
			source.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			source.setEnabled(true);

		}		
	}
	
	/**
	 * One instance serves every open-log link in the panel.
	 */
	private LocalOpenLogAction openLogAction = new LocalOpenLogAction();
	
	class EditWorkflowAction extends AbstractAction
	{
		EditWorkflowAction() {
			putValue(NAME,"Edit Workflow");
			putValue(SMALL_ICON, SitpmUtils.buildIcon("job-edit"));
			

		}
		/**
		 * A link is only made when both keys and values are non-null, so the loop below can read
		 * both arrays.
		 */
		public void actionPerformed(ActionEvent ev)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JLabel source = (JLabel) ev.getSource();
			source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			source.setEnabled(false);

			
			// The value of the entry's "workflowId" key, or the clicked value when it has none.
			String id = source.getText();
			// The loop does not stop at the first match, so with two workflowId keys the later
			// value wins.
			for (int i = 0; i < entry.getKeys().length && i < entry.getValues().length; i++) {
				if (entry.getKeys()[i].equals("workflowId"))
					id = entry.getValues()[i];
			}
			WorkflowEditorParams params = new WorkflowEditorParams(node,null,id,false,false);
			// An EditorException is shown in an error dialog, and the cursors and label are still
			// restored afterwards.
			try {
				WorkflowEditor.go(params);
			} catch( EditorException e ) {
				ErrorDialog.error(null,"Unable to edit workflow", e.getMessage(), e);
			}
			
			setCursor(Cursor.getDefaultCursor());
			source.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			source.setEnabled(true);

		}		
		
	}
	private EditWorkflowAction editWorkflowAction = new EditWorkflowAction();
	
	WaitHelper waitHelper;
    // Variables declaration - do not modify                     
    javax.swing.JPanel jPanel5;
    javax.swing.JPanel jPanel6;
    private com.dallara.sitpm.common.XConstrainedPanel xConstrainedPanel1;
    private com.dallara.sitpm.common.XConstrainedPanel xConstrainedPanel2;
    // End of variables declaration                   

    private void initComponents() {

        // This layout is never installed: setLayout ignores it because initComplete is already
        // true, so its 400 by 300 sizes have no effect on this panel.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)

        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)

        );
    }                        
}
