/*
 * Builds a Swing panel for editing a Windows system monitoring rule, with one group of CPU
 * threshold fields and one group of memory threshold fields. The constructor creates and lays out
 * every component. setEditor then binds each XMultiTypeString field to a rule attribute key, gives
 * it a list of allowed type codes and sets its help text. load registers each group checkbox with
 * the container. Clearing a group checkbox resets the type of each field in that group and
 * disables the field, and checking it re-enables them. A single validation reason is kept in why,
 * and updateButtons clears it.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.Attribute;
import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Windows System rule editor panel
 */
public class WinSystemRuleEditor extends AbstractRuleEditor {
	/**
	 * Starts false and is set to true only at the end of load, after both checkbox groups have
	 * been registered.
	 */
	boolean en = false;
	/**
	 * Every label, field and checkbox is created here, so setEditor, load and both checkbox
	 * handlers depend on construction having finished before they run.
	 */
	public WinSystemRuleEditor() {
		initComponents();
	}

	/**
	 * Stores the container and rule in inherited fields, then binds ten fields, six CPU and four
	 * memory. Each bind call gets a display name, the rule attribute key the field edits, and the
	 * type codes the field may take. The help text for each field is set right after its bind
	 * call.
	 */
	@Override
	public void setEditor(final Rule rule, RuleEditorContainer container) {
		editorContainer = container;
		reference = rule;

		// cpu
		bind("Max % Priv Time", xMultiTypeString11, "max-pct-priv"
				,new int[] {5,1001,1002});
		xMultiTypeString11
				.setCommentLabel("<html>The maximum percentage of time a CPU can spend running in priviledged mode.</html>");

		bind("Max % User Time", xMultiTypeString12, "max-pct-user"
				, new int[] {5,1001,1002});
		xMultiTypeString12
				.setCommentLabel("<html>The maximum percentage of time a CPU can spend in user mode.</html>");

		bind("Max % Nice", xMultiTypeString13, "max-pct-int"
				, new int[] {5,1001,1002});
		xMultiTypeString13
				.setCommentLabel("<html>The maximum percentage of time a CPU can spend handling interrupts.</html>");

		bind("Max % I/O Wait", xMultiTypeString14, "max-pct-dpc"
				, new int[] {5,1001,1002});
		xMultiTypeString14
				.setCommentLabel("<html>The maximum percentage of time a CPU can spend handling deferred procedure calls (DPCs)</html>");

		bind("Min % Idle", xMultiTypeString16, "min-pct-idle"
				, new int[] {5,1001,1002});
		xMultiTypeString16
				.setCommentLabel("<html>The minimum percentage of time a CPU must spend idle.</html>");

		// Unlike the five CPU percentage fields, whose type list starts with 5, the averaging
		// period's list starts with 6, so it accepts a different set of types.
		bind("Averaging Period", xMultiTypeString15, "avg-interval"
				, new int[] {6,1001,1002});
		xMultiTypeString15
				.setCommentLabel("<html>The averaging period in minutes over which the above rules are applied.  For example, a value of 5 means the percentages used above are calcualted over a five minute period.  Too small an averaging perdiod may mean false positives.  Too large an averaging period may result in dealyed alerting.  If no value is set, 1 minute is used.</html>");
		
		// memory
		bind("Maximum Commit", xMultiTypeString8, "max-commit"
				, new int[] {8,7,1001,1002});
		xMultiTypeString8
				.setCommentLabel("<html>The maximum number of committed bytes or the maximum number of committed bytes as a percentage of the system's commit limit.</html>");

		// All four memory fields share the four-entry list {8,7,1001,1002}, one entry longer than
		// the CPU lists, and their help text allows either an absolute amount or a percentage.
		bind("Maximum Paged Pool", xMultiTypeString9, "max-paged-pool"
				, new int[] {8,7,1001,1002});
		xMultiTypeString9
				.setCommentLabel("<html>The maximum number size of the paged pool or max percentage of the page pool to the commit limit.</html>");
		
		bind("Maximum Non Paged Pool", xMultiTypeString10, "max-non-paged-pool"
				, new int[] {8,7,1001,1002});
		xMultiTypeString10
				.setCommentLabel("<html>The maximum number of the non paged pool pages or the percentage of non paged to the size of physical memory.</html>");

		bind("Minimum Free Memory", xMultiTypeString17, "min-free"
				, new int[] {8,7,1001,1002});
		xMultiTypeString17
				.setCommentLabel("<html>The minimum number of free or zeroed page bytes.</html>");
	}

	/**
	 * Returns a fixed topic string that identifies this editor. The rule argument does not change
	 * it.
	 */
	@Override
	public String getTopic() {
		return ("mon-rule-win-sys");
	}

	/**
	 * Does not read the rule argument. It pairs each group checkbox with the fields it governs:
	 * the CPU box covers all six CPU fields including the averaging period, and the memory box
	 * covers the four memory fields. These pairs match the field lists toggled in
	 * jCheckBox5ActionPerformed and jCheckBox6ActionPerformed, so a field added to one place must
	 * be added to the other.
	 */
	@Override
	public void load(final Rule rule) {
		editorContainer.setCheckboxGroup(jCheckBox5, new XMultiTypeString[] {
				xMultiTypeString11,
				xMultiTypeString12,
				xMultiTypeString13,
				xMultiTypeString14,
				xMultiTypeString15,
				xMultiTypeString16 
		});
		editorContainer.setCheckboxGroup(jCheckBox6, new XMultiTypeString[] {
				xMultiTypeString8,
				xMultiTypeString9,
				xMultiTypeString10,
				xMultiTypeString17
		});
		
		en = true;
	}
	
	/**
	 * The only change made to the rule here is the "instance" attribute, written with a null value
	 * and type code 1003. The same rule object that was passed in is returned. The cast selects
	 * the Attribute constructor that takes a String.
	 */
	@Override
	public Rule unload(final Rule rule) {
		rule.set("instance",new Attribute((String)null,1003));
		return rule;
	}

	/**
	 * Returns the stored reason, or null when none has been recorded since the last clearWhy.
	 */
	@Override
	public String isInvalid() {
		return why;
	}

	public void clearWhy() {
		why = null;
	}

	/**
	 * Keeps only the first reason. For example, setWhy("a") followed by setWhy("b") leaves why as
	 * "a" until clearWhy runs again.
	 */
	public void setWhy(String reason) {
		if(why == null) {
			why = reason;
		}
	}

	private String why = null;
	
	
	/**
	 * Each call drops any reason recorded earlier, so validation starts fresh from a null reason.
	 */
	@Override
	public void updateButtons() {
		clearWhy();
	}

	/** Builds and lays out the panel's components. */
	private void initComponents() {
		// A new constraints object is created for every component, so no setting carries over from
		// one add call to the next.
		GridBagConstraints gridBagConstraints;

		jLabel15 = new JLabel();
		jCheckBox5 = new JCheckBox();
		jLabel7 = new JLabel();
		xMultiTypeString11 = new XMultiTypeString();
		jLabel12 = new JLabel();
		xMultiTypeString12 = new XMultiTypeString();
		jLabel13 = new JLabel();
		xMultiTypeString13 = new XMultiTypeString();
		jLabel14 = new JLabel();
		xMultiTypeString14 = new XMultiTypeString();
		jLabel17 = new JLabel();
		xMultiTypeString16 = new XMultiTypeString();
		jLabel16 = new JLabel();
		xMultiTypeString15 = new XMultiTypeString();
		jCheckBox6 = new JCheckBox();
		jLabel9 = new JLabel();
		xMultiTypeString8 = new XMultiTypeString();
		jLabel10 = new JLabel();
		xMultiTypeString9 = new XMultiTypeString();
		jPanelFiller = new JPanel();
		jLabel11 = new JLabel();
		xMultiTypeString10 = new XMultiTypeString();
		jLabel18 = new JLabel();
		xMultiTypeString17 = new XMultiTypeString();

		// These are the panel's own size limits, 400x450 to 500x725. They are separate from the
		// frame sizes returned by getMinimumFrameSize and getPreferredFrameSize.
		setMaximumSize(new Dimension(500, 725));
		setMinimumSize(new Dimension(400, 450));
		setLayout(new GridBagLayout());

		jLabel15.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
		jLabel15.setText("Win Operating System");
		// The title sits at row 0 and spans both columns, the label column and the field column.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 5, 0, 5);
		add(jLabel15, gridBagConstraints);

		jCheckBox5.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
		jCheckBox5.setText("CPU States");
		// The listener only forwards the event. The real work is deferred inside
		// jCheckBox5ActionPerformed.
		jCheckBox5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBox5ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows are numbered sparsely: 0 for the title, 10 to 16 for CPU, 25 to 29 for memory and
		// 90 for the filler. GridBagLayout gives empty rows no height, so the gaps add no space,
		// and new rows can be placed in them without renumbering.
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 5, 0, 5);
		add(jCheckBox5, gridBagConstraints);

		jLabel7.setText("Max % Priv Time");
		jLabel7.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		// ipady adds 9 pixels of height to the label, and the NORTHEAST anchor keeps it
		// right-aligned at the top of its cell next to the field. The left inset of 35 indents the
		// label under its group checkbox.
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel7, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// HORIZONTAL fill with weightx 1.0 makes the field column take all extra width. The label
		// column keeps its preferred width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString11, gridBagConstraints);

		jLabel12.setText("Max % User Time");
		jLabel12.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel12, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString12, gridBagConstraints);

		jLabel13.setText("Max % Int Time");
		jLabel13.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel13, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString13, gridBagConstraints);

		jLabel14.setText("Max % DPC");
		jLabel14.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel14, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString14, gridBagConstraints);

		jLabel17.setText("Min % Idle");
		jLabel17.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel17, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString16, gridBagConstraints);

		jLabel16.setText("Averaging Period:");
		jLabel16.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel16, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 16;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString15, gridBagConstraints);

		jCheckBox6.setFont(new Font("Lucida Grande", Font.PLAIN, 14));
		jCheckBox6.setText("Memory");
		jCheckBox6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBox6ActionPerformed(evt);
			}
		});

		// The memory checkbox uses the same two-column span and insets as the CPU checkbox, so
		// both group headings line up.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 25;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 5, 0, 5);
		add(jCheckBox6, gridBagConstraints);

		jLabel9.setText("Maximum Commit:");
		jLabel9.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel9, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 26;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString8, gridBagConstraints);

		jLabel10.setText("Maximum Paged Pool:");
		jLabel10.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel10, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 27;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString9, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The filler sits at row 90 with weighty 1.0, so it takes all spare vertical space and
		// keeps the other rows packed at the top. gridy decides its place, so adding it before
		// rows 28 and 29 in code has no effect on where it appears.
		gridBagConstraints.gridy = 90;
		gridBagConstraints.weighty = 1.0;
		add(jPanelFiller, gridBagConstraints);

		jLabel11.setText("Maximum Non Paged Pool:");
		jLabel11.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel11, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 28;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString10, gridBagConstraints);

		jLabel18.setText("Minimum Free Memory:");
		jLabel18.setAutoscrolls(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.ipady = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(5, 35, 0, 5);
		add(jLabel18, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 29;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		add(xMultiTypeString17, gridBagConstraints);

	}

	private void jCheckBox5ActionPerformed(ActionEvent evt) {
		// The source is cast to JCheckBox, which holds because this handler is only attached to
		// jCheckBox5.
		final JCheckBox checkBox = (JCheckBox) evt.getSource();
		// The check runs later on the event dispatch thread, so it reads the checkbox's selection
		// state at that time, not at the moment of the click.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { 
				// When unchecked, each of the six CPU fields has its type set to 1001 before it is
				// disabled. The checked branch only re-enables the fields and does not restore any
				// earlier type, so a field stays at 1001 until it is changed again.
				if(!checkBox.isSelected()) {			
					// disabled
					xMultiTypeString11.setType(1001);
					xMultiTypeString11.setEnabled(false);
					
					xMultiTypeString12.setType(1001);
					xMultiTypeString12.setEnabled(false);
					
					xMultiTypeString13.setType(1001);
					xMultiTypeString13.setEnabled(false);
					
					xMultiTypeString14.setType(1001);
					xMultiTypeString14.setEnabled(false);
					
					xMultiTypeString15.setType(1001);
					xMultiTypeString15.setEnabled(false);
					
					xMultiTypeString16.setType(1001);
					xMultiTypeString16.setEnabled(false);
				} else {				
					// enabled
					xMultiTypeString11.setEnabled(true);
					xMultiTypeString12.setEnabled(true);
					xMultiTypeString13.setEnabled(true);
					xMultiTypeString14.setEnabled(true);
					xMultiTypeString15.setEnabled(true);
					xMultiTypeString16.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Same pattern as the CPU handler, applied to the four memory fields that load pairs with
	 * jCheckBox6.
	 */
	private void jCheckBox6ActionPerformed(ActionEvent evt) {
		final JCheckBox checkBox = (JCheckBox) evt.getSource();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { 
				// Unchecking sets each memory field to type 1001 and then disables it. Checking
				// only enables the fields again and leaves their types as they are.
				if(!checkBox.isSelected()) {			
					// disabled		
					xMultiTypeString8.setType(1001);
					xMultiTypeString8.setEnabled(false);
					
					xMultiTypeString9.setType(1001);
					xMultiTypeString9.setEnabled(false);
					
					xMultiTypeString10.setType(1001);
					xMultiTypeString10.setEnabled(false);
					
					xMultiTypeString17.setType(1001);
					xMultiTypeString17.setEnabled(false);
				} else {				
					// enabled	
					xMultiTypeString8.setEnabled(true);
					xMultiTypeString9.setEnabled(true);
					xMultiTypeString10.setEnabled(true);
					xMultiTypeString17.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Each component field below is assigned exactly once, in initComponents, and is not null
	 * after construction.
	 */
	private JCheckBox jCheckBox5;
	private JCheckBox jCheckBox6;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel7;
	private JLabel jLabel9;
	private JPanel jPanelFiller;
	private XMultiTypeString xMultiTypeString10;
	private XMultiTypeString xMultiTypeString11;
	private XMultiTypeString xMultiTypeString12;
	private XMultiTypeString xMultiTypeString13;
	private XMultiTypeString xMultiTypeString14;
	private XMultiTypeString xMultiTypeString15;
	private XMultiTypeString xMultiTypeString16;
	private XMultiTypeString xMultiTypeString17;
	private XMultiTypeString xMultiTypeString8;
	private XMultiTypeString xMultiTypeString9;

	/**
	 * <p>Gets minimum dimensions for this panel.</p>
	 *
	 * @return 650x500 minimum dimensions
	 */
	@Override
	public Dimension getMinimumFrameSize() {
		// The frame's minimum width of 650 is larger than the panel's own maximum width of 500 set
		// in initComponents. These values are reported separately from the panel's size limits.
		return new Dimension(650, 500);
	}

	/**
	 * <p>Gets the preferred dimensions for this panel.</p>
	 *
	 * @return 650x800 preferred dimensions
	 */
	@Override
	public Dimension getPreferredFrameSize() {
		// The preferred height of 800 is above the panel's maximum height of 725, while the width
		// matches the minimum frame width of 650.
		return new Dimension(650, 800);
	}
}
