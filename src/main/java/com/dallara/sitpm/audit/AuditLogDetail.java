/*
 * Shows one audit log entry in a dialog as label/value rows in two side-by-side grid panels.
 * General fields, level, user, description and any exception go on the left, and the entry's
 * key/value properties go on the right. edit builds and shows a new dialog, while reset removes
 * the rows it added and loads another entry into the same dialog. load calls addSection and
 * addPair, which share the row counter loc and record each component in addedComps so reset can
 * remove it later. Values under workflow keys become clickable links, and their actions read the
 * stored entry when clicked.
 */
package com.dallara.sitpm.audit;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.audit.AuditLogEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AuditLogDetail extends JDialog
{
	/**
	 * Passed to execute by the open-log link and bound to this dialog's root pane.
	 */
	WaitHelper waitHelper;

	/**
	 * Tree node handed to execute and to WorkflowEditorParams when a link is clicked.
	 */
	private Node node;


	/**
	 * Builds only the fixed frame; no rows exist until load runs through edit or reset.
	 */
	public AuditLogDetail(Node node, java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		this.node = node;
		initComponents();

		// Each row panel is given half the width, matching the 0.5 weightx each gets inside panel.
		xConstrainedPanel1.setConstrainedWidthPct(50.0);
		xConstrainedPanel2.setConstrainedWidthPct(50.0);
		panel.setBackground(Color.white);
		panel.setOpaque(true);

		// Must exist before any link is clicked, because LocalOpenLogAction passes it to execute.
		waitHelper = new WaitHelper(getRootPane());		


		this.pack();

		// attach a window handler
		SitWindowAdapter.attach(this, "Audit Log Detail", null, new Dimension(600, 400), jButton1, jButton1, null);
	}

	/**
	 * Creates a non-modal dialog with no parent frame, fills it from auditEntry, shows it and
	 * returns it so the caller can reuse it through reset.
	 */
	public static AuditLogDetail edit(Node node, AuditLogEntry auditEntry)
	{
		AuditLogDetail d = new AuditLogDetail(node, null, false);
		d.load(auditEntry);
		d.setVisible(true);
		return d;
	}

	/**
	 * Each component is removed from both panels, which works because Container.remove does
	 * nothing for a component that is not its child. loc returns to 1, the first row load uses, so
	 * row 0 stays unused. Clearing addedComps keeps the next reset from removing these components
	 * again.
	 */
	public void reset(AuditLogEntry auditEntry)
	{
		for (Component comp : addedComps)
		{
			xConstrainedPanel1.remove(comp);
			xConstrainedPanel2.remove(comp);
		}
		addedComps.clear();
		loc = 1;
		load(auditEntry);
		this.setVisible(true);
	}

	/**
	 * Adds rows in a fixed order, and because loc is shared, each row gets a higher gridy than the
	 * one before, whichever panel it is in. For example, with level 1 and no exception, Basic
	 * Information takes row 1, Time 2, Level 3, User 4, Object Id 5, Kind 6 and Description 7, and
	 * Specific Properties starts at row 8 on the right. Rows must stay below 99, the filler row
	 * set in initComponents.
	 */
	private void load(AuditLogEntry auditEntry)
	{
		// Stored so the link actions read this entry's keys and values at click time.
		this.entry = auditEntry;
		addSection("Basic Information", 0);
		addPair("Time:", SitpmUtils.getPrefTimeFormattedDateAndTime().format(auditEntry.getDate()), 0);

		// the lower four bits of the level hold the severity
		int level = auditEntry.getLevel() & 0xf;
		// Only 1, 2 and 3 add a Level row. Any other value, including 0, adds none, so every later
		// row takes one lower gridy.
		switch (level)
		{
		case 1:
			addPair("Level:", "Info", 0);
			break;

		case 2:
			addPair("Level:", "Warning", 0);
			break;

		case 3:
			addPair("Level:", "Error", 0);
			break;
		}

		// A null or empty user is shown as "<unspecified>".
		String user = "<unspecified>";
		if (auditEntry.getUser() != null && auditEntry.getUser().length() > 0)
			user = auditEntry.getUser();
		addPair("User:", user, 0);
		addPair("Object Id:", auditEntry.getObjectId(), 0);
		addPair("Kind:", auditEntry.getEntryClass(), 0);
		// The html wrapper makes the label render markup and makes addPair convert tabs and
		// newlines.
		addPair("Description:", "<html>" + auditEntry.getDescription() + "</html>", 0);

		// Property rows go to the right panel (x = 1).
		addSection("Specific Properties", 1);
		// The loop stops at the shorter of the two arrays, so an unmatched key or value is
		// dropped. If either array is null, no property rows are added.
		for (int i=0;auditEntry.getKeys()!=null && auditEntry.getValues()!=null && i<auditEntry.getKeys().length && i<auditEntry.getValues().length;i++)
		{
			// workflowInstanceId becomes an open-log link, and workflowId and workflow become
			// edit-workflow links. All other keys stay plain text.
			if (auditEntry.getKeys()[i].equals("workflowInstanceId"))
				addPair(auditEntry.getKeys()[i] + ":", auditEntry.getValues()[i], openLogAction, 1);
			else if (auditEntry.getKeys()[i].equals("workflowId"))
				addPair(auditEntry.getKeys()[i] + ":", auditEntry.getValues()[i], editWorkflowAction, 1);
			else if (auditEntry.getKeys()[i].equals("workflow"))
				addPair(auditEntry.getKeys()[i] + ":", auditEntry.getValues()[i], editWorkflowAction, 1);
			else
				addPair(auditEntry.getKeys()[i] + ":", auditEntry.getValues()[i], 1);
		}

		// The exception goes back to the left panel, below every right-hand row, because loc kept
		// counting.
		if (auditEntry.getException() != null)
		{
			addSection("Exception", 0);
			// The empty label makes addPair drop the top inset on both cells.
			addPair("", "<html>" + auditEntry.getException() + "</html>", 0);
		}

	}

	// allow dynamic add and removal of components
	LinkedList<Component> addedComps = new LinkedList<Component>();
	/**
	 * Plain-text row, the same as the four-argument form with a null action.
	 */
	public void addPair(String label, String value, int x)
	{
		addPair(label, value, null, x);
	}

	/**
	 * Puts a heading across both columns of the chosen panel (left when x is 0, right otherwise)
	 * at row loc, with a 15-pixel top gap, then advances loc by one.
	 */
	public void addSection(String label, int x)
	{
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = loc;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 0.0;
		gridBagConstraints2.weighty = 0.0;
		gridBagConstraints2.insets = new Insets(15, 5, 0, 5);

		JLabel labelComp = new JLabel(label);
		labelComp.setFont(Theme.get().getFont("Sit.H1Font"));
		labelComp.setForeground(Theme.get().getColor("Sit.H1Color"));

		addedComps.add(labelComp);
		if (x == 0)
			xConstrainedPanel1.add(labelComp, gridBagConstraints2);
		else
			xConstrainedPanel2.add(labelComp, gridBagConstraints2);

		loc++;
	}

	/**
	 * Adds one row: the label in column 0 and the value in column 1 of the chosen panel, both at
	 * row loc, then advances loc by one. Only the value cell stretches horizontally. Both labels
	 * go into addedComps so reset can remove them.
	 */
	public void addPair(String label, String value, AbstractAction action, int x)
	{
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = loc;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints2.weightx = 0.0;
		gridBagConstraints2.weighty = 0.0;
		// A row with an empty label gets no top inset, so it sits directly under the row above.
		if (label.length() > 0)
			gridBagConstraints2.insets = new Insets(5, 25, 0, 5);
		else
			gridBagConstraints2.insets = new Insets(0, 25, 0, 5);

		JLabel labelComp = new JLabel(label)
		{
		};
		addedComps.add(labelComp);
		if (x == 0)
			xConstrainedPanel1.add(labelComp, gridBagConstraints2);
		else
			xConstrainedPanel2.add(labelComp, gridBagConstraints2);


		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = loc;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 0.0;
		if (label.length() > 0)
			gridBagConstraints2.insets = new Insets(5, 5, 0, 0);
		else
			gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;


		// Only html values are rewritten. For example "a\tb\nc" becomes
		// "a&nbsp;&nbsp;&nbsp;&nbsp;b<BR>c". Plain text keeps its tabs and newlines.
		if (value != null && value.length() > 0 && value.startsWith("<html"))
		{
			value = value.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
			value = value.replaceAll("\n", "<BR>");
		}

		final JLabel tField = new JLabel(value)
		{
		};

		// With an action, the value is styled as a link, using the hyperlink color, the action's
		// name as the tooltip and a hand cursor.
		if (action != null)
		{
			tField.setForeground(Theme.get().getColor("Sit.HyColor"));
			tField.setToolTipText((String)action.getValue(Action.NAME));
			tField.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			
			final AbstractAction clickAction = action;
			final JLabel clickLabel = tField;
			// Only mouseClicked acts. It fires the action with this label as the event source,
			// which both link actions cast back to JLabel to change its cursor and enabled state.
			tField.addMouseListener(new MouseListener()
			{

				public void mouseClicked(MouseEvent e)
				{
					ActionEvent ae = new ActionEvent(clickLabel, ActionEvent.ACTION_PERFORMED, "");
					clickAction.actionPerformed(ae);
				}
				public void mouseEntered(MouseEvent e)
				{
				}
				public void mouseExited(MouseEvent e)
				{
				}
				public void mousePressed(MouseEvent e)
				{
				}
				public void mouseReleased(MouseEvent e)
				{
				}	
			}); 
		}
		addedComps.add(tField);
		if (x == 0)
			xConstrainedPanel1.add(tField, gridBagConstraints2);
		else
			xConstrainedPanel2.add(tField, gridBagConstraints2);

		loc++;
	}
	/**
	 * Next grid row for addSection and addPair. It goes back to 1 when reset reloads the dialog.
	 */
	int loc = 1;

	AuditLogEntry entry;
	/**
	 * Opens the log by calling execute with the first three values by position, not by key name.
	 * It does nothing unless there are at least three values.
	 */
	class LocalOpenLogAction extends OpenLogAction
	{
		/**
		 * The dialog and the clicked label show a wait cursor, and the label stays disabled, until
		 * execute returns. Both are then restored.
		 */
		public void actionPerformed(ActionEvent e)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final JLabel comp = (JLabel)e.getSource();
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			comp.setEnabled(false);

			// Read at click time, so after reset the link uses the newly loaded entry.
			AuditLogEntry entry2 = entry;
			if (entry2.getValues() != null && entry2.getValues().length >= 3)
				execute(waitHelper, entry2.getValues()[0], entry2.getValues()[1], entry2.getValues()[2], node, false);

			setCursor(Cursor.getDefaultCursor());
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			comp.setEnabled(true);
		}
	}
	/**
	 * One instance is shared by every open-log link row.
	 */
	private LocalOpenLogAction openLogAction = new LocalOpenLogAction();

	/**
	 * Opens the workflow editor for the entry's workflow id, with the same wait-cursor and disable
	 * handling as the open-log link.
	 */
	class EditWorkflowAction extends AbstractAction
	{
		EditWorkflowAction()
		{
			
			this.putValue(Action.NAME, "Edit Workflow");
			this.putValue(Action.SMALL_ICON, SitpmUtils.buildIcon("job-edit"));
		}

		public void actionPerformed(ActionEvent e)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			final JLabel comp = (JLabel)e.getSource();
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			comp.setEnabled(false);

			// The workflow id is the value of the entry's "workflowId" key, or the value shown by the
			// clicked link row when the entry has no such key.
			String workflowId = comp.getText();
			// When several keys equal "workflowId", the last one wins.
			for (int i = 0; i < entry.getKeys().length && i < entry.getValues().length; i++)
			{
				if (entry.getKeys()[i].equals("workflowId"))
					workflowId = entry.getValues()[i];
			}
			WorkflowEditorParams params = new WorkflowEditorParams(node, null, workflowId, false, false);
			try
			{
				WorkflowEditor.go(params);
			}
			catch (EditorException e2)
			{
				// The failure is reported in a dialog, and the cursor and label are still restored
				// below.
				ErrorDialog.error(null, "Unable to open workflow", e2.getMessage(), e2);
			}

			setCursor(Cursor.getDefaultCursor());
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			comp.setEnabled(true);
		}
	}
	/**
	 * One instance is shared by both the workflowId and workflow link rows.
	 */
	private EditWorkflowAction editWorkflowAction = new EditWorkflowAction();

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {
        // Builds a scroll pane holding panel with the two row panels side by side, then a
        // separator and a bottom bar with the Ok button.
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        panel = new com.dallara.sitpm.common.XScrollableJPanel();
        xConstrainedPanel1 = new com.dallara.sitpm.common.XConstrainedPanel();
        jPanel5 = new javax.swing.JPanel();
        xConstrainedPanel2 = new com.dallara.sitpm.common.XConstrainedPanel();
        jPanel6 = new javax.swing.JPanel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog, while Ok only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setHorizontalScrollBar(null);

        panel.setLayout(new java.awt.GridBagLayout());

        xConstrainedPanel1.setOpaque(false);
        xConstrainedPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel5.setOpaque(false);

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        // This empty filler at row 99 with weighty 1.0 takes the spare height, keeping the added
        // rows at the top of the left panel. The right panel gets the same filler below.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        xConstrainedPanel1.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        panel.add(xConstrainedPanel1, gridBagConstraints);

        xConstrainedPanel2.setOpaque(false);
        xConstrainedPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel6.setOpaque(false);

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        xConstrainedPanel2.add(jPanel6, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        panel.add(xConstrainedPanel2, gridBagConstraints);

        jScrollPane1.setViewportView(panel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        org.jdesktop.layout.GroupLayout xSeparator1Layout = new org.jdesktop.layout.GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 497, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );

        // jPanel1 takes all spare width, pushing the Ok button in column 1 to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel1, gridBagConstraints);

        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private com.dallara.sitpm.common.XScrollableJPanel panel;
    private com.dallara.sitpm.common.XConstrainedPanel xConstrainedPanel1;
    private com.dallara.sitpm.common.XConstrainedPanel xConstrainedPanel2;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    // </editor-fold>

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Hides without disposing, so reset can show the dialog again with another entry.
		setVisible(false);
	}

}
