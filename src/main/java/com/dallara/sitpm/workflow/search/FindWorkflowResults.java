/*
 * Builds a scrollable results panel listing the workflows that match a FindCriteria, grouped under
 * their group names. go creates the panel, stores the base node and criteria, opens it as an
 * output tab through Sitpm.openOutput, and then calls doSearch, which fills the inner scroll panel
 * with one ThisLabel row per group followed by one row per workflow in that group. A click moves
 * the shared focused field to the clicked row. A double click on a workflow row runs EditAction to
 * open or raise its editor, and on a group row runs OpenGroupAction to select that group in the
 * tree. WaitHelper increments and decrements bracket the search and each editor launch so the wait
 * cursor shows meanwhile.
 */
package com.dallara.sitpm.workflow.search;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.EditorIdentifiable;
import com.dallara.sitpm.EditorIdentity;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.NaturalStringComparator;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowQueueNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.UIManager;

/**
 * Find Workflow results panel.
 */
public class FindWorkflowResults extends javax.swing.JPanel 
	implements EditorIdentifiable {

	/** Find Workflow results panel. */
	public FindWorkflowResults() {
		// initComponents must run first because it creates jScrollPane1, which the next lines use.
		initComponents();

		// The wait cursor is tied to the inner results panel rather than to this outer panel.
		waitHelper = new WaitHelper (this.internal);

		jScrollPane1.setWheelScrollingEnabled(true);

		queueImage = SitpmUtils.buildIcon("workflow-queue-small");
		groupImage = SitpmUtils.buildIcon("workflow-group-small");
		workflowImage = SitpmUtils.buildIcon("workflow-small");
	}

	// bind the width to the viewport, scroll vertically
	public class ThisScrollPanel extends JPanel implements Scrollable {
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			// Once any group row exists, both wheel and page scrolling move by the height of a
			// group label; before that they fall back to scrollSize pixels.
			if (firstLabel != null) {
				return firstLabel.getHeight();
			}
			return scrollSize;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			if (firstLabel != null) {
				return firstLabel.getHeight();
			}
			return scrollSize;
		}
	}

	@Override
	public EditorIdentity getIdentity() {
		return this.id;
	}

	/** No help topic for this panel. */
	@Override
	public String getHelpTopic() {
		// An empty string means this panel has no help topic.
		return "";
	}

	EditorIdentity id;

	/** Show the wait cursor. */
	WaitHelper waitHelper;
	ImageIcon queueImage;
	ImageIcon groupImage;
	ImageIcon workflowImage;

	/**
	 * Fallback scroll step in pixels, used only while firstLabel is still null.
	 */
	int scrollSize = 10;

	/** Internal panel for adding labels to. */
	JPanel internal = new ThisScrollPanel();

	/** Label that is currently focused. */
	ThisLabel focused = null;

	/** Each row is a ThisLabel. */
	public class ThisLabel extends JLabel { 

		/**
		 * Rows are opaque so the background colour changed by focusGained and focusLost is
		 * actually painted; selection is tracked through the outer focused field, not through
		 * Swing keyboard focus.
		 */
		public ThisLabel () {
			setBackground(Color.WHITE);
			setOpaque(true);

			setForeground(Color.black);

			addMouseListener(new MouseListener ()
				{
					@Override
					public void mouseClicked (MouseEvent e) {
				
						// unfocus old focused
						if (FindWorkflowResults.this.focused != null) {
							// Only one row is highlighted at a time: the previous row goes back to
							// white before this one takes the selection colour. Both calls pass
							// null because the event argument is not read.
							FindWorkflowResults.this.focused.focusLost(null);
						}   
						ThisLabel.this.focusGained(null);
						
						// focused must be updated before the double-click handling, because
						// EditAction finds the workflow to edit through focused.
						FindWorkflowResults.this.focused = ThisLabel.this;
						
						// A row holds either a workflow or a group name. The no-results row holds
						// neither, so a double click on it only highlights it.
						if (e.getClickCount () > 1) {
							if (ThisLabel.this.getWorkflow() != null) {
								// launch editor
								FindWorkflowResults.this.
									editAction.actionPerformed(null);
							} else if (ThisLabel.this.getQueue() != null) {
								// open up this Group
								OpenGroupAction action2 = 
									new OpenGroupAction(baseNode);

								// OpenGroupAction reads only the action command, so the event id
								// and source here carry no meaning; the group name becomes the
								// path it walks under the queue node.
								ActionEvent ae2 = new ActionEvent(this, 
									1, ThisLabel.this.getQueue());

								action2.actionPerformed(ae2);
							}
						}
					}
					@Override
					public void mousePressed(MouseEvent e)  {}
					@Override
					public void mouseReleased(MouseEvent e)  {}
					@Override
					public void mouseEntered(MouseEvent e)  {}
					@Override
					public void mouseExited(MouseEvent e)  {}
				});
		}

		/** When focus is gained show highlighted. */
		public void focusGained (FocusEvent e) {
			// The highlight colour comes from the theme key Sit.SelectedColor.
			setBackground (Theme.get().getColor ("Sit.SelectedColor"));
		}

		/** When focus is lost show not-highlighted. */
		public void focusLost (FocusEvent e) {
			setBackground (Color.WHITE);
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
		}

		public void setWorkflow(WorkflowEntryInterface p) {
			workflow = p;
		}

		public WorkflowEntryInterface getWorkflow() {
			return workflow;
		}

		public String getQueue() {
			return queue;
		}

		public void setQueue(String p) {
			queue = p;
		}

		/** If this label is representing a Workflow, this contains the Workflow. */
		WorkflowEntryInterface workflow = null;

		/** Show this label as a disabled Workflow. */
		private void setWorkflowDisabled (boolean p) {
			setForeground (Color.GRAY);
		}

		/** Whether this is a disabled workflow. */
		boolean workflowDisabled = false;

		/** If this label is representing a Group name, this contains the group name. */
		String queue;
	}
    
	/**
	 * Shared by doSearch to sort both the group names and the workflow names within each group.
	 */
	final NaturalStringComparator naturalComparator = new NaturalStringComparator ();

	/**
	 * Opens an editor for the workflow in the focused row, or brings its editor forward if one is
	 * already open.
	 */
	class EditAction extends AbstractAction {
		EditAction () {
			putValue(Action.NAME, "Edit");
			putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("job-edit"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Does nothing when no row is selected, or when the selected row is a group or the
			// no-results row.
			if (FindWorkflowResults.this.focused == null) { return; }

			if (FindWorkflowResults.this.focused.getWorkflow() == null) { return; }

			List<WorkflowEntryInterface> entries = new ArrayList <> ();
			entries.add (FindWorkflowResults.this.focused.getWorkflow());

			if (entries.size() > 1) {
				if (!AreYouSureDialog.ask (null, "Edit " + entries.size() + " Workflows", "Continue")) { 
					return;
				}
			}

			// loop through all nodes
			for (final WorkflowEntryInterface workflow : entries) {

				EditorIdentity eid;
				// A non-null editor identity on the workflow means its editor is open; the
				// listener below clears it when that editor reports EDITOR_CLOSED.
				if ((eid = workflow.getEditorIdentity()) != null) {
					// if this editor is already launched - then give it focus					
					Sitpm.makeVisible (eid);
				} else {
					// not yet open - so now lets open editor to edit this ONE job

					// show the wait cursor while the editor is being opened
					FindWorkflowResults.this.waitHelper.increment();

					// baseNode is passed twice, then the workflow id; the fourth argument is true
					// exactly when the workflow's state is 0, and the last is false.
					WorkflowEditorParams params = new WorkflowEditorParams (baseNode, baseNode, workflow.getId(), 
						(workflow.getState() == 0), false);
					// Keeps the workflow's editor identity in step with the editor's life: it is
					// set when the editor announces its identity and cleared when the editor
					// closes.
					params.addPropertyChangeListener (new java.beans.PropertyChangeListener () {
							@Override
							public void propertyChange (java.beans.PropertyChangeEvent evt) {
								if (evt.getPropertyName().equals (WorkflowEditor.EDITOR_CLOSED)) {
									workflow.setEditorIdentity (null);
								} else if (evt.getPropertyName().equals (WorkflowEditor.EDITOR_EID_SET)) {
									workflow.setEditorIdentity ((EditorIdentity)evt.getNewValue());
								}
							}
						});
					// If EditorException is thrown, an error dialog is shown and eid stays null,
					// so null is recorded on the workflow at the end of the loop.
					try {
						eid = WorkflowEditor.go (params);
					} catch (EditorException e) {
						ErrorDialog.error (null, "Unable to open workflow: " + workflow.getName(), e.getMessage(), e);
					}

					// Sits after the try block, so the wait count is balanced on success and when
					// EditorException is caught.
					FindWorkflowResults.this.waitHelper.decrement();
				}

				// For an editor that was already open, this writes back the same identity.
				workflow.setEditorIdentity (eid);	
			}
		}
	}

	private EditAction editAction = new EditAction();


	Node baseNode;
	FindCriteria search;

	/** Perform a search. */
	public static void go (Node baseNode, FindCriteria search) {
		FindWorkflowResults me = new FindWorkflowResults ();
		me.baseNode = baseNode;
		me.search = search;

		Sitpm.openOutput  ("Search Results - " + search, 
			me, "workflow-small");

		// Rows are added after the panel is already shown, which is why doSearch revalidates the
		// inner panel at the end.
		me.doSearch();
	}
    

	/** The first child label. */
	JLabel firstLabel = null;

	/** Perform the search. */
	private void doSearch() {
		// Walks up from baseNode to the nearest WorkflowQueueNode at or above it; that node's
		// display name labels the row for workflows without a group.
		Node queueNode = baseNode;
		while ((queueNode != null) && (!(queueNode instanceof WorkflowQueueNode))) {
			queueNode = queueNode.getParent();
		}

		waitHelper.increment();

		jLabel1.setText ("Results for: " + search.toLongString());
		jLabel1.setFont (Theme.get().getFont ("Sit.TabFont"));

		// initComponents has already locked the layout, so this call leaves the existing
		// GridBagLayout in place.
		this.setLayout (new GridBagLayout());

		WorkflowModel workflowModel = this.baseNode.getDataModel().getWorkflowModel();

		List <WorkflowEntry> entries = new ArrayList <> ();

		// only workflows in state 1 or 0 are listed
		for (WorkflowEntry entryHeader : workflowModel.getList()) {
			// Only workflows whose state is 0 or 1 are considered, and of those only the ones the
			// criteria match.
			if (!((entryHeader.getState() == 1) ||
					(entryHeader.getState() == 0))) {
				continue;
			}
			if (!search.matches (entryHeader)) {
				continue;
			}
			entries.add (entryHeader);
		}

		// map goes from display group name to group id, with "" mapping to "" for workflows
		// without a group; groupNames lists each name once. If two group ids share a display name,
		// only the first id is stored, so workflows from both groups appear under one heading.
		Map <String, String> map = new HashMap <> ();
		List <String> groupNames = new ArrayList <> ();
		for (WorkflowEntry entry : entries) {
			String groupId = entry.getGroup();
			if (groupId == null) {
				if (!groupNames.contains("")) {
					map.put("", "");
					groupNames.add("");
				}
			} else {
				String groupName = workflowModel.getGroupName (groupId);
                
				if (!groupNames.contains (groupName)) {
					map.put (groupName, entry.getGroup()); // groupName, groupId
					groupNames.add (groupName);
				}
			}
		}

		// sort the group names
		int row = 0;
		Collections.sort (groupNames, naturalComparator);
		for (String groupName : groupNames) {
			ThisLabel label = new ThisLabel ();
			// Overwritten for every group, so after the loop it is the last group label; it stays
			// null only if no group row was made.
			this.firstLabel = label;
			label.setOpaque(true);
			label.setFocusable (true);
			label.setQueue (groupName);

			// The empty name stands for workflows without a group, shown with the queue icon and
			// the queue node's name.
			if ((groupName == null) || (groupName.length() == 0)) {
				label.setIcon(queueImage);
				label.setText(queueNode.getDisplayName());
			} else {
				label.setIcon(groupImage);
				label.setText(groupName);
			}
            
			GridBagConstraints labelConstraints = new GridBagConstraints ();
			labelConstraints.gridx = 0;
			labelConstraints.gridy = row ++;
			// Group rows are indented by 5 pixels; workflow rows below are indented further by
			// Sitpm.scaleToFont(25).
			labelConstraints.insets = new Insets (0, 5, 0, 5);
			labelConstraints.weightx = 1.0;
			labelConstraints.weighty = 0.0;
			labelConstraints.anchor = GridBagConstraints.WEST;
			internalPanel.add (label, labelConstraints);
            
			// Holds "" for the ungrouped row, so the equals and length calls below never see null.
			String groupId = map.get (groupName);
            
			// sort the Workflow names within the current group
			List <String> wfNames = new ArrayList<> ();
			Map<String, WorkflowEntry> entryMap = new HashMap<> ();
			for (WorkflowEntry entry : entries) {
				// workflows without a group belong to the "" group
				if (((entry.getGroup() == null) && (groupId.length() == 0)) ||
						((entry.getGroup()!= null) && (groupId.equals(map.get(workflowModel.getGroupName(entry.getGroup())))))) {
					wfNames.add (entry.getName());
					entryMap.put (entry.getName(), entry);
				}
			}
			// The names are sorted, then mapped back to their entries through entryMap in the loop
			// below.
			Collections.sort (wfNames, naturalComparator);
            
			for (String wfName : wfNames) {
				WorkflowEntry entry = entryMap.get (wfName);
				label = new ThisLabel();

				// grey out the workflow if all of its triggers are disabled
				List <TriggerEntry> triggers = entry.getTriggerList();
            
				// A workflow with no triggers keeps its normal colour. It is greyed only when its
				// trigger list is non-empty and every trigger is disabled: triggers [disabled,
				// enabled] leave allDisabled false.
				boolean allDisabled = true;
				boolean child = true;
				if (triggers.size() > 0) {
					for (TriggerEntry trigger : triggers) {
						if (trigger.isEnabled()) {
							// if at least one trigger is enabled, then all aren't disabled
							allDisabled = false;
						}
					}
					if (allDisabled) {
						label.setWorkflowDisabled (true);
					}
				}

				label.setOpaque(true);
				label.setFocusable (true);
				label.setText(entry.getName());
				label.setWorkflow (entry);
				// The icon reflects the workflow's state and whether it contains changes.
				label.setIcon(SitpmUtils.getIconForQueueState (entry.getState(),entry.containsChanges()));
                
				GridBagConstraints entryConstraints = new GridBagConstraints ();
				entryConstraints.gridx = 0;
				entryConstraints.gridy = row ++;
				entryConstraints.weightx = 1.0;
				entryConstraints.insets = new Insets (0, Sitpm.scaleToFont (25), 0, 5);
				entryConstraints.anchor = GridBagConstraints.WEST;
				internalPanel.add (label, entryConstraints);
			}
		}

		// firstLabel is still null only when no entry matched, so no group row was created.
		if (firstLabel == null) {
			// No Results...
			ThisLabel label = new ThisLabel ();
			label.setOpaque(true);
			label.setFocusable (true);
			label.setText ("<no results found>");
			label.setFont (Theme.get().getFont ("Sit.ItalicFont"));
			GridBagConstraints entryConstraints = new GridBagConstraints ();
			entryConstraints.gridx = 0;
			entryConstraints.gridy = row ++;
			entryConstraints.weightx = 1.0;
			entryConstraints.insets = new Insets (0, 5, 0, 5);
			entryConstraints.anchor = GridBagConstraints.WEST;
			internalPanel.add (label, entryConstraints);
		}
        
		// The layout must be revalidated for rows added after the panel was displayed to be laid
		// out and shown.
		internalPanel.invalidate();
		internalPanel.revalidate();

		// Balances the increment at the start of the search.
		waitHelper.decrement();
	}

	boolean layoutLocked = false;

	/** So that only one layout is out there. */
	@Override
	public void setLayout (LayoutManager mgr) {
		// Only the first call after construction installs a manager; every later call is ignored,
		// which keeps the GridBagLayout from initComponents.
		if (!layoutLocked) {
			super.setLayout(mgr);
		}
		layoutLocked = true;
	}

	private JPanel internalPanel;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;

	/** This method is called from within the constructor to 
	 * initialize the form.
	 */
	private void initComponents ()//GEN-BEGIN:initComponents
	{
		jPanel1 = new JPanel ();
		jLabel1 = new JLabel ();
		jScrollPane1 = new JScrollPane ();
		// internalPanel and internal refer to the same ThisScrollPanel, so rows added to
		// internalPanel follow its scrolling rules.
		this.internalPanel = internal;

		// This call locks the layout, so later setLayout calls on this panel have no effect.
		this.setLayout (new GridBagLayout ());

		jPanel1.setBorder (BorderFactory.createLineBorder (UIManager.getDefaults().getColor("Label.disabledShadow")));
		jPanel1.setLayout (new GridBagLayout ());

		jLabel1.setText ("jLabel1");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets (5,5,5,5);
		jPanel1.add (jLabel1,gridBagConstraints);

		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		// The header with jLabel1 sits in row 0 and stretches only horizontally; the scroll pane
		// in row 1 takes all extra space in both directions.
		add (jPanel1, gridBagConstraints);

		internalPanel.setBackground (Color.white);
		internalPanel.setLayout (new GridBagLayout ());

		jScrollPane1.setViewportView (internalPanel);

		gridBagConstraints = new GridBagConstraints ();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add (jScrollPane1, gridBagConstraints);
	}//GEN-END:initComponents
}
