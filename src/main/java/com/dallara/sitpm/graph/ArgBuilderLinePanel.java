/*
 * Shows one conditional command-line argument as an editable row: an 'if' expression, a value
 * added when it is true, and an optional 'otherwise' value shown only while the checkbox is
 * ticked. set loads an ArgBuilderConfig.ArgBuilderArg into the fields and get builds a new one
 * from them. updateButtons shows or hides the otherwise row and stores the first validation
 * message, which isContentValid and getInvalidWhy report. Focus on any input field marks this row
 * as the focused one in the enclosing ArgBuilder and tints its background until setFocused clears
 * it.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.sitpm.helper.ComponentWidthHelper;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.wf.config.ArgBuilderConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ArgBuilderLinePanel extends JPanel implements StateManagedForm
{

	/**
	 * Takes this panel as its form in the constructor; set registers the four input components
	 * with it.
	 */
	private FormState formState = new FormState();
	private boolean focused = false;
	/**
	 * Background colour from before any highlight, restored by paint while the row is unfocused.
	 */
	Color bg;

	/** Creates new Form ArgBuilderLinePanel */
	public ArgBuilderLinePanel()
	{
		initComponents();
		// Captured after initComponents, so the stored colour is the one the row first shows with.
		bg = getBackground();
		formState.setForm(this);
		addFocusHandler(xCodeField1);
		addFocusHandler(xCodeField2);
		addFocusHandler(xCodeField3);
		addFocusHandler(jCheckBox2);
		// Fixed widths keep the 'if' field and the 'Then add' label the same size on every row, so
		// rows line up in columns.
		ComponentWidthHelper.setWidth(xCodeField1, 350);
		ComponentWidthHelper.setWidth(jLabel2, 100);
		// Runs once at creation, so the otherwise row starts hidden unless the checkbox is ticked
		// and the message reflects the empty fields.
		updateButtons();

	}

	void addFocusHandler(JComponent c)
	{
		c.addFocusListener(new FocusListener()
		{

			@Override
			public void focusGained(FocusEvent e)
			{
				// Walks up the parent chain to the nearest ArgBuilder; the panel must sit inside
				// one, because the loop stops only on an ArgBuilder instance.
				Component ancestor = getParent();

				while (!(ancestor instanceof ArgBuilder))
				{
					ancestor = ancestor.getParent();
				}
				ArgBuilder builder = (ArgBuilder) ancestor;
				builder.setFocused(ArgBuilderLinePanel.this);
				System.out.println(e);
				focused = true;
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {

			}
		});
	}

	/**
	 * Picks the background before super.paint, so the fill drawn there already uses the highlight
	 * or the stored colour.
	 */
	@Override
	public void paint(Graphics g)
	{
		if (focused)
		{
			setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
		}
		else
		{
			setBackground(bg);
		}
		super.paint(g);
		Rectangle r = getBounds();
		g.setColor(Color.LIGHT_GRAY);
		// Draws a light-grey separator along the bottom pixel row, inset 5 pixels at each end.
		g.drawLine(5, r.height - 1, r.width - 5, r.height - 1);


	}

	@Override
	public void updateButtons()
	{
		// Visibility from before the change, used below to relayout only when it actually flips.
		boolean v = xCodeField3.isVisible();
		xCodeField3.setVisible(jCheckBox2.isSelected());
		jLabel3.setVisible(jCheckBox2.isSelected());
		if (v != jCheckBox2.isSelected())
		{
			doLayout();
			revalidate();
		}
		// Each check runs only while no earlier one has failed, so the first missing field wins:
		// with both the 'if' and 'then add' fields empty, only the 'if' message is kept.
		invalidWhy = null;
		if (invalidWhy == null && xCodeField1.getText().isEmpty())
		{
			invalidWhy = "The 'if' expression is missing or empty";
		}
		if (invalidWhy == null && xCodeField2.getText().isEmpty())
		{
			invalidWhy = "The 'then add' value is missing or empty";
		}
		// The otherwise value is required only while the checkbox is ticked; hidden text is
		// ignored.
		if (invalidWhy == null && jCheckBox2.isSelected() && xCodeField3.getText().isEmpty())
		{
			invalidWhy = "The 'otherwise add' expression is missing or empty";
		}
	}

	private String invalidWhy = null;

	public String getInvalidWhy()
	{
		return invalidWhy;
	}

	public boolean isContentValid() {
		return invalidWhy == null;
	}

	/**
	 * Loads the given argument into the fields and registers them with the form state.
	 * @param arg the argument to show; null keeps the current field values.
	 */
	public void set(ArgBuilderConfig.ArgBuilderArg arg) {
		if (arg != null) {
			jCheckBox2.setSelected(arg.isHasOtherwise());
			xCodeField1.setText(arg.getCondition());
			xCodeField2.setText(arg.getValue());
			xCodeField3.setText(arg.getOtherwiseValue());
		}
		formState.add(jCheckBox2, xCodeField1, xCodeField2, xCodeField3);
		// Defers updateButtons to the event queue, so visibility and validation run after the
		// current event has been handled.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				updateButtons();
			}
		});

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jLabel1 = new JLabel();
		xCodeField1 = new XCodeField();
		jLabel2 = new JLabel();
		xCodeField2 = new XCodeField();
		jCheckBox2 = new JCheckBox();
		jLabel3 = new JLabel();
		xCodeField3 = new XCodeField();

		// Row 0 holds the 'If' label and field, then the 'Then add' label and field; row 1 puts
		// the checkbox under the 'if' field, then the 'Otherwise add' label and field.
		setLayout(new GridBagLayout());

		jLabel1.setText("If:");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 10, 5, 5);
		add(jLabel1, gridBagConstraints);

		xCodeField1.setToolTipText("A JavaScript expression that evaluates to a boolean value");
		xCodeField1.setName("ifField"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 0, 5, 0);
		add(xCodeField1, gridBagConstraints);

		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Then add:");
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(10, 10, 5, 5);
		add(jLabel2, gridBagConstraints);

		xCodeField2.setToolTipText("Then the \"if\" expression is true, the value of this field is added to the command line.");
		xCodeField2.setName("addField"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Weight 1.0 on column 3 gives any extra width to the value fields in both rows.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 5, 10);
		add(xCodeField2, gridBagConstraints);

		jCheckBox2.setText("Add \"Otherwise\" value");
		jCheckBox2.setName("addOwVal");
		jCheckBox2.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent evt)
			{
				jCheckBox2ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 15, 5);
		add(jCheckBox2, gridBagConstraints);

		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("Otherwise add:");
		jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 10, 10, 5);
		add(jLabel3, gridBagConstraints);

		xCodeField3.setToolTipText("When the value of the \"if\"field evaluates to false, the value of this field is added to the command line. ");
		xCodeField3.setName("otherwiseAdd"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 10, 10);
		add(xCodeField3, gridBagConstraints);
	}

	private void jCheckBox2ActionPerformed(ActionEvent evt) {
	}

	private JCheckBox jCheckBox2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private XCodeField xCodeField1;
	private XCodeField xCodeField2;
	private XCodeField xCodeField3;

	/**
	 * Returns the form state tracking this panel's fields.
	 * @return the form state
	 */
	@Override
	public FormState getFormState()
	{
		return formState;
	}

	@Override
	public String getFormName()
	{
		return "BuilderLinePanel";
	}

	/**
	 * Clears this panel's focus highlight; the argument is ignored.
	 * @param focus
	 */
	void setFocused(boolean focus)
	{
		focused = false;
		repaint();
	}

	/**
	 * Re-registers the current fields with the form state without loading new values.
	 */
	void setClear()
	{
		set(null);
	}

	/**
	 * Builds a new object on each call from the current text and checkbox state, whether or not
	 * the row is valid.
	 */
	public ArgBuilderConfig.ArgBuilderArg get()
	{
		ArgBuilderConfig.ArgBuilderArg arg = new ArgBuilderConfig.ArgBuilderArg();
		arg.setCondition(xCodeField1.getText());
		arg.setValue(xCodeField2.getText());
		arg.setOtherwiseValue(xCodeField3.getText());
		arg.setCondition(xCodeField1.getText());
		arg.setHasOtherwise(jCheckBox2.isSelected());
		return arg;
	}
}
