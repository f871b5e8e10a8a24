/*
 * Modal Swing dialog that edits one expression edge of a workflow: its name, an expression string,
 * an evaluation method and a trigger variable map. The static edit method builds the dialog, loads
 * values from the edge's config, derives the method choice from the editor pane's option bits,
 * registers the inputs with FormState, then blocks in setVisible until OK or Cancel closes it. Key
 * handlers on both text fields defer to the event queue and then call updateButtons, which
 * validates the inputs and enables OK only when they are valid and something changed. After OK,
 * edit writes the name, expression, variable map and method back onto the edge.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ExpressionEdgeConfig;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

public class ExpressionEdgeConfigDialog extends JDialog implements StateManagedForm
{
	
	/**
	 * Minimum window size, applied after SitWindowAdapter has been given its own 500x250 size.
	 */
	private Dimension dim = new Dimension(400,180);
	
	/**
	 * Looked up by the keys "edgeName" and "expression"; each lookup is guarded by containsKey, so
	 * a missing key just skips the notification.
	 */
	private Map<String,StateModified> objStates;
	
	/**
	 * Tracks the components registered in initState; its isModified result is one of the
	 * conditions for enabling OK.
	 */
	FormState formState = new FormState();
	
	/**
	 * The field is null until edit assigns it, and updateButtons dereferences it, so updateButtons
	 * must not run before that assignment.
	 */
	WorkflowEditorPane ep;
	/**
	 * The edge's name when the dialog opened; lets the unchanged name pass name validation and
	 * skip the duplicate check.
	 */
	String inTaskName;
	
	VarPanel varPanel;
	
	public ExpressionEdgeConfigDialog(Frame parent, boolean modal, WorkflowEditorPane ep)
	{
		super(parent, modal);

		objStates = new HashMap<String,StateModified>();
		
		// Built before initComponents because initComponents places this same object in the
		// Variables tab; creating it later would leave that tab's panel null.
		varPanel = new VarPanel(
			ep,
			ep.getNode(),
			false,
			false,
			ep.getOptions());		
		
		initComponents();		
		
		// Runs after initComponents so that the form and the name field it works with already
		// exist.
		formState.setForm(this);

		TaskNameFieldHelper.attach(jTextField1);

		SitWindowAdapter.attach(this, "Edit Expression Edge", null, new Dimension(500,250), jButtonOk, jButtonCancel, jButtonHelp);

		setMinimumSize(dim);
		
		// Center on parent
		setLocationRelativeTo(Sitpm.fixLocation(parent));
	}

	/**
	 * Stored method from the edge config, or -1 when the edge had no config; updateButtons
	 * compares it with getMethod to detect a forced change.
	 */
	int inputMethod = -1;
	boolean allowMethods = false;
	/**
	 * 0 means no method chosen yet; edit always replaces it with 1 or 7 before the dialog is
	 * shown.
	 */
	int forceMethod = 0;
	
	/**
	 * Returns true only when OK closed the dialog and the edge was updated. The edge's config must
	 * be null or an ExpressionEdgeConfig, or the cast below throws ClassCastException.
	 */
	public static boolean edit(
		JFrame frame,
		Workflow.EdgeRef tr,
		WorkflowEditorPane ep)
	{
		ExpressionEdgeConfigDialog dialog = new ExpressionEdgeConfigDialog(
			frame,
			true,
			ep);
		dialog.ep = ep;
		dialog.inTaskName = tr.getEdgeName();
		dialog.jTextField1.setText(tr.getEdgeName());
		
		ExpressionEdgeConfig edgeConfig = (ExpressionEdgeConfig) tr.getEdgeConfigObject();
		
		// With no config the fields stay empty, so the expression check in updateButtons keeps OK
		// disabled until one is typed.
		if (edgeConfig != null)
		{
			dialog.jTextField2.setText(edgeConfig.getExpression());

			if (edgeConfig.getTriggerVarMap() != null)
			{
				dialog.varPanel.setVarMap(edgeConfig.getTriggerVarMap());
			}
			else
			{
				dialog.varPanel.setVarMap(new TriggerVarMap());
			}

			// The stored method becomes both the starting choice and the baseline for change
			// detection.
			dialog.forceMethod = edgeConfig.getMethod();
			dialog.inputMethod = dialog.forceMethod;
		}
		
		// Method options
		int options = ep.getOptions();
		// Both option bits set lets the user choose, with 7 as the default when nothing is stored.
		// Otherwise the method is fixed: bit 1 alone gives 1, bit 2 alone gives 7, and neither bit
		// gives 1. Example: options 2 with a stored method of 1 forces 7 while inputMethod stays
		// 1.
		if ((options & 1) != 0 &&
			(options & 2) != 0)
		{
			dialog.allowMethods = true;
			
			if (dialog.forceMethod == 0)
			{
				dialog.forceMethod = 7;
			}
		}
		else if ((options & 1) != 0)
		{
			dialog.forceMethod = 1;
		}
		else if ((options & 2) != 0)
		{
			dialog.forceMethod = 7;
		}
		else
		{
			dialog.forceMethod = 1;
		}
		// The method row is shown only when both bits allow a choice.
		dialog.jLabel3.setVisible(dialog.allowMethods);
		dialog.jComboBox1.setVisible(dialog.allowMethods);
		if (dialog.allowMethods)
		{
			// Combo index 1 ("Template") stands for method 1 and index 0 ("JS Expression") for
			// method 7, matching getMethod.
			if (dialog.forceMethod == 1)
			{
				dialog.jComboBox1.setSelectedIndex(1);
			}
			else
			{
				dialog.jComboBox1.setSelectedIndex(0);
			}
		}
		
		// Runs after every field holds its loaded value; the config argument is not read by
		// initState.
		dialog.initState(edgeConfig);
		
		// Must come before setVisible, which blocks for a modal dialog, so the first OK state and
		// message are set before the user sees the dialog.
		dialog.updateButtons();
		dialog.setVisible(true);
		// Reached only after closeDialog has hidden the dialog.
		if (dialog.okPressed)
		{
			// Copy
			tr.setEdgeName(dialog.jTextField1.getText());
			// An edge without a config gets a new one attached before its fields are filled.
			if (edgeConfig == null)
			{
				edgeConfig = new ExpressionEdgeConfig();
				tr.setEdgeConfig(edgeConfig);
			}
			edgeConfig.setExpression(dialog.jTextField2.getText());
			edgeConfig.setTriggerVarMap(dialog.varPanel.getVarMap());
			edgeConfig.setMethod(dialog.getMethod());

			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * With a choice allowed, the combo decides: index 1 gives 1 and anything else gives 7.
	 * Otherwise the forced value from edit is returned unchanged.
	 */
	int getMethod()
	{
		int method;
		if (allowMethods)
		{
			if (jComboBox1.getSelectedIndex() == 1)
			{
				method = 1;
			}
			else
			{
				method = 7;
			}
		}
		else
		{
			method = forceMethod;
		}
		return method;
	}
	
	/**
	 * Checks run in a fixed order, and each later check needs invalidWhy to still be null, so only
	 * the first failure is reported.
	 */
	public void updateButtons()
	{
		String invalidWhy = null;

		// Check read only
		if (ep.isReadOnly())
		{
			jTextField1.setEnabled(false);
			jTextField2.setEnabled(false);
			jButtonOk.setEnabled(false);
			jLabelMsg.setText("Read only");
			jLabelMsg.setIcon(
				new ImageIcon(
					getClass().getResource(
						"/com/dallara/sitpm/images/status-readonly.png")));
			return;
		}
		
		// Check values
		String edgeName = jTextField1.getText();
		String expression = jTextField2.getText();

		if (!SitpmUtils.isValidTaskNameString(edgeName, 7, inTaskName))
		{
			invalidWhy = "Invalid edge name";
		}
		
		// Skipped when the name is unchanged, since the edge's own name already exists in the
		// workflow.
		if (invalidWhy == null && ep != null && !edgeName.equals(inTaskName))
		{
			if (ep.nameExists(edgeName, false))
			{
				invalidWhy = "Duplicate name found in workflow";
			}
		}
		
		// A blank or whitespace-only expression counts as missing before the syntax check runs.
		if (invalidWhy == null && (expression.length() == 0 || expression.trim().length() == 0))
		{
			invalidWhy = "Invalid or missing expression";
		}
		
		if (invalidWhy == null && !SitpmUtils.isValidExpression(expression))
		{
			invalidWhy = "Invalid expression";
		}

		// Notice if method has changed
		boolean methodChanged = false;
		// Only possible when the combo is hidden. In the options-2 example, inputMethod 1 differs
		// from getMethod 7, so methodChanged is true.
		if (!allowMethods && inputMethod != getMethod())
		{
			methodChanged = true;
		}
		
		// A forced method change alone is enough to enable OK, even when FormState reports no
		// edits.
		jButtonOk.setEnabled(invalidWhy == null && (isModified() || methodChanged));
		
		if (invalidWhy == null)
		{
			// Set after OK's state was decided, so this notice appears in the message label
			// without disabling OK.
			if (methodChanged)
			{
				invalidWhy = "Notice: saving will fix the interpreter settings for this edge.";
			}
		}

		// Set message
		if (invalidWhy == null)
		{
			jLabelMsg.setVisible(false);
		}
		else
		{
			jLabelMsg.setVisible(true);			
			jLabelMsg.setText(invalidWhy);
		}
	}
	
	private boolean isModified()
	{
		return formState.isModified();
	}

	/**
	 * Registers the name field, expression field, variable panel and method combo with FormState.
	 */
	private void initState(ExpressionEdgeConfig config)
	{
		formState.add(jTextField1, jTextField2, varPanel, jComboBox1);
	}
	
	/**
	 * Hiding the dialog lets the blocked setVisible call in edit return; dispose then frees the
	 * window.
	 */
	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}
	
	/**
	 * Content pane rows: tabs at gridy 0, message at 2, separator at 4, buttons at 6.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		buttonGroup1 = new ButtonGroup();
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jTextField1 = new JTextField();
		jLabel3 = new JLabel();
		jComboBox1 = new JComboBox<String>();
		jLabel2 = new JLabel();
		jTextField2 = new JTextField();
		jPanel4 = new JPanel();
		// The Variables tab shows the VarPanel built in the constructor, not a new panel.
		jPanel5 = varPanel;
		jLabelMsg = new JLabel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jPanel3 = new JPanel();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		jLabel1.setText("Edge Name:");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(jLabel1, gridBagConstraints1);

		jTextField1.setName("name");
		jTextField1.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent evt)
			{
				jTextField1KeyTyped(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jTextField1, gridBagConstraints1);

		jLabel3.setText("Method:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(jLabel3, gridBagConstraints1);

		// The item order fixes the index-to-method mapping used by edit and getMethod.
		jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[]{"JS Expression", "Template"}));
		jComboBox1.setName("method");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jComboBox1, gridBagConstraints1);

		jLabel2.setText("Expression:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
		jPanel1.add(jLabel2, gridBagConstraints1);

		jTextField2.setName("expr");
		jTextField2.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent evt)
			{
				jTextField2KeyTyped(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
		jPanel1.add(jTextField2, gridBagConstraints1);

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 0, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 0, Short.MAX_VALUE));
		// Empty filler at row 99 with weighty 1.0 that takes the spare height, keeping the fields
		// at the top of the tab.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 99;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		jPanel1.add(jPanel4, gridBagConstraints1);

		jTabbedPane1.addTab("Edge Configuration", jPanel1);

		jPanel5.setName("varPanel");

		jTabbedPane1.addTab("Variables", jPanel5);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		getContentPane().add(jTabbedPane1, gridBagConstraints1);

		jLabelMsg.setForeground(new Color(255, 0, 0));
		jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(jLabelMsg, gridBagConstraints1);

		GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
		xSeparator1.setLayout(xSeparator1Layout);
		xSeparator1Layout.setHorizontalGroup(
			xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 625, Short.MAX_VALUE));
		xSeparator1Layout.setVerticalGroup(
			xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 1, Short.MAX_VALUE));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(xSeparator1, gridBagConstraints1);

		jPanel2.setLayout(new GridBagLayout());

		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setToolTipText("Help");
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonHelpActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		jPanel2.add(jButtonHelp, gridBagConstraints1);

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 0, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
			.add(0, 0, Short.MAX_VALUE));
		// Horizontal spacer with weightx 1.0 that keeps Help on the left and pushes Cancel and OK
		// to the right.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		jPanel2.add(jPanel3, gridBagConstraints1);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCancelActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
		jPanel2.add(jButtonCancel, gridBagConstraints1);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonOkActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		jPanel2.add(jButtonOk, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanel2, gridBagConstraints1);

		pack();
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private boolean okPressed = false;
	private ButtonGroup buttonGroup1;
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	private JComboBox<String> jComboBox1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabelMsg;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JTabbedPane jTabbedPane1;
	private JTextField jTextField1;
	private JTextField jTextField2;
	private XSeparator xSeparator1;
	// End of variables declaration//GEN-END:variables

	private void jButtonOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonOkActionPerformed
	{
		// Set before closing so that edit sees it once setVisible returns.
		okPressed = true;

		closeDialog();
	}

	private void jButtonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonCancelActionPerformed
	{
		closeDialog();
	}

	/**
	 * The check is deferred with invokeLater because keyTyped fires before the field's text
	 * includes the typed character.
	 */
	private void jTextField1KeyTyped(KeyEvent evt)
	{
		final KeyEvent keyEvent = evt;

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Drop the last character if the name is no longer valid
				if (keyEvent.getID() == KeyEvent.KEY_TYPED)
				{
					String name = jTextField1.getText();
					// On an invalid name, the last character of the text is removed wherever the
					// caret was. Example: typing an invalid character at the end of a valid name
					// restores the earlier text.
					if (!Sitpm.isValidNameString(name))
					{
						if (name.length() > 0)
						{
							name = name.substring(0, name.length() - 1);
							jTextField1.setText(name);
						}
					}
					else
					{
						if (objStates.containsKey("edgeName"))
						{
							objStates
								.get("edgeName")
								.changed(jTextField1.getText());
						}
					}
				}
				// Runs even when a character was just removed, so the message and OK state follow
				// the corrected text.
				updateButtons();
			}
		});
	}

	private void jButtonHelpActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonHelpActionPerformed
	{
		// Opens the help topic for this dialog.
		Sitpm.launchHelp("wf-expression-edge");
	}//GEN-LAST:event_jButtonHelpActionPerformed

	/**
	 * Unlike the name field, no characters are rejected here; validity is judged only by
	 * updateButtons.
	 */
	private void jTextField2KeyTyped(KeyEvent evt)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (objStates.containsKey("expression"))
				{
					objStates
						.get("expression")
						.changed(jTextField2.getText());
				}

				updateButtons();
			}
		});
	}

	/**
	 * Exposes the dialog's FormState as required by StateManagedForm.
	 */
	public FormState getFormState()
	{
		return formState;
	}

	public String getFormName()
	{
		// Fixed identifier for this form, independent of the class name.
		return "ExpressionEdgeConfigDialog";
	}

}
