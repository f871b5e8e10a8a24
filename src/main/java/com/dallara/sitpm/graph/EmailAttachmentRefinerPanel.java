/*
 * Provides an editing row for one email attachment rule: a regex that matches attachments, a
 * variable name, and two combo boxes for the refine type and the multiple-match behavior. set
 * fills the regex and variable from an EmailTriggerConfig.Attachment and registers the inputs with
 * the FormState. get builds a new Attachment from those same two fields; the combo selections are
 * neither written by set nor read by get. When an input gains focus, the panel tells its enclosing
 * EmailTriggerConfigDialog and repaints with a highlight until setFocused clears it.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XRegexField;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.wf.config.EmailTriggerConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class EmailAttachmentRefinerPanel extends JPanel implements StateManagedForm {
	/**
	 * Change tracking for the inputs; it is bound to this panel in the constructor and filled with
	 * the input fields in set.
	 */
	private FormState formState = new FormState();
	/**
	 * Set by any input's focus handler; paint reads it to choose the background.
	 */
	private boolean focused = false;

	/**
	 * Background captured after initComponents, restored whenever the panel is not focused.
	 */
	Color bg;

	public EmailAttachmentRefinerPanel() {
		super();
		initComponents();

		bg = getBackground();
		// Only the four inputs get focus handlers; the labels do not.
		attachFocusHandler(xRegexField1);
		attachFocusHandler(jComboBox1);
		attachFocusHandler(jComboBox2);
		attachFocusHandler(jTextField1);

		formState.setForm(this);
		updateButtons();
	}

	void attachFocusHandler(JComponent c) {

		// Figure out our outer parent
		c.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				Component c = getParent();
				// The panel must sit somewhere inside an EmailTriggerConfigDialog; the loop climbs
				// parents until it reaches one.
				while (!(c instanceof EmailTriggerConfigDialog)) {
					c = c.getParent();
				}
				EmailTriggerConfigDialog b = (EmailTriggerConfigDialog) c;
				b.setFocused(EmailAttachmentRefinerPanel.this);
				System.out.println(e);
				EmailAttachmentRefinerPanel.this.focused = true;
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});
	}

	// Custom rendering code.
	@Override
	public void paint(Graphics g) {
		// The background is chosen before super.paint so the change shows in this same paint pass.
		if (focused) {
			setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
		} else {
			setBackground(bg);
		}
		super.paint(g);

		Rectangle r = getBounds();

		g.setColor(Color.LIGHT_GRAY);
		// Separator along the bottom pixel row, inset 5 pixels on each side; only the bounds' size
		// is used, so it is drawn in local coordinates.
		g.drawLine(5, r.height - 1, r.width - 5, r.height - 1);
	}

	@Override
	public void updateButtons() {
	}

	private String invalidWhy = null;

	public String getInvalidWhy() {
		return invalidWhy;
	}

	public boolean isContentValid() {
		return invalidWhy == null;
	}

	// ---------------------------------------------------------------------------

	public void set(EmailTriggerConfig.Attachment attachment) {
		// With null the fields keep their current text; only the form-state registration and the
		// deferred updateButtons run.
		if (attachment != null) {
			xRegexField1.setPattern(attachment.getMatches());
			jTextField1.setText(attachment.getVariable());
		}

		// TODO: Fill out combos

		formState.add(xRegexField1, jTextField1, jComboBox1, jComboBox2);
		// invokeLater runs updateButtons after the events already queued have been handled.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				updateButtons();
			}
		});
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		xRegexField1 = new com.dallara.sitpm.common.XRegexField();
		jLabel2 = new javax.swing.JLabel();
		jTextField1 = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jComboBox1 = new javax.swing.JComboBox<String>();
		jLabel5 = new javax.swing.JLabel();
		jComboBox2 = new javax.swing.JComboBox<String>();

		setLayout(new java.awt.GridBagLayout());

		jLabel1.setText("Attachment Matching:");
		// Layout grid: the first label is in column 0 of row 0 and the regex field spans columns
		// 1–2. Rows 1–3 each put a right-aligned label in column 1 and its input, stretched
		// horizontally, in column 2.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 5);
		add(jLabel1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 10);
		add(xRegexField1, gridBagConstraints);

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel2.setText("Assign to Variable:");
		jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(jLabel2, gridBagConstraints);

		jTextField1.setToolTipText("");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(jTextField1, gridBagConstraints);

		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel4.setText("Refine As:");
		jLabel4.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(jLabel4, gridBagConstraints);

		jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Let Situate Decide",
				"Microsoft Excel spreadsheet", "Comma-sparated file (CSV)", "Regex Matcher", "Line List",
				"XML Markup", "JSON formatted object" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(jComboBox1, gridBagConstraints);

		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel5.setText("Behavior:");
		jLabel5.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
		add(jLabel5, gridBagConstraints);

		jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] {
				"Variable is an array of alll matching attachments", "Variable is assigned to first matching attachment",
				"Trigger fails if more than one matching attachment" }));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
		add(jComboBox2, gridBagConstraints);
	}

	@Override
	public FormState getFormState() {
		return formState;
	}

	@Override
	public String getFormName() {
		return "BuilderLinePanel";
	}

	void setFocused(boolean hasFocus) {
		// Unfocus, whatever the argument.
		focused = false;
		repaint();
	}

	private javax.swing.JComboBox<String> jComboBox1;
	private javax.swing.JComboBox<String> jComboBox2;

	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JTextField jTextField1;
	private com.dallara.sitpm.common.XRegexField xRegexField1;

	void setClear() {
		set(null);
	}

	/**
	 * Returns a new Attachment on each call, copying only the variable text and the regex pattern.
	 */
	public EmailTriggerConfig.Attachment get() {
		EmailTriggerConfig.Attachment a = new EmailTriggerConfig.Attachment();

		// TODO: set up rest

		a.setVariable(jTextField1.getText());
		a.setMatches(xRegexField1.getPattern());

		return a;
	}

}
