/*
 * Shows a modal dialog for editing one delay task of a workflow: its name and one of three delay
 * modes, which are a whole number of seconds, a seconds expression or a clock time. edit() copies
 * the task's DelayTaskConfig into the widgets, registers one StateModified tracker per value in
 * objStates, shows the dialog and, only if OK was pressed, writes the name and a config built by
 * unload() back to the task reference. Each widget listener defers to the event queue, reports the
 * widget's current value to its tracker and then calls updateButtons(). updateButtons() validates
 * the input, shows the first problem in the red label, and enables OK only when the input is valid
 * and some tracker reports a change. The type codes 0, 1 and 2 mean seconds, expression and time
 * both when loading and when unloading.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.IntStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.DelayTaskConfig;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;

/**
 * The constructor is private, so instances are made only through the static edit() method, which
 * also fills in the fields that updateButtons() depends on.
 */
public class DelayConfigDialog extends JDialog {

    /**
     * The formatted time field and the check in updateButtons() share this 12-hour pattern with an
     * AM/PM marker, so they agree on what counts as a time; "03:15:00 PM" parses, while text
     * without the marker makes parse throw ParseException.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm:ss a");
    private static final String DEFAULT_TIME = "12:00:00 PM";

    /**
     * Set by edit() before updateButtons() runs, because updateButtons() calls isReadOnly() and
     * nameExists() on it.
     */
    WorkflowEditorPane ep;
    /**
     * Original task name: the duplicate-name check is skipped when the typed name still equals it,
     * and it is passed to isValidTaskNameString.
     */
    String inTaskName;
    /**
     * Trackers keyed "taskName", "delayTime", "expr", "type" and "delay"; isModified() ORs them
     * together, and the listeners look them up by these keys, so a renamed key silently stops
     * tracking that value.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();


    /**
     * Creates new form DelayConfigDialog
     */
    private DelayConfigDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Registers the dialog title, a 400x290 size and the OK, Cancel and Help buttons with the
        // shared window helper.
        SitWindowAdapter.attach(this, "Delay Task Config", null, new Dimension(400, 290), jButtonOk, jButtonCancel, jButtonHelp);
        TaskNameFieldHelper.attach(jTextField1);
    }

    /**
     * Returns true only when the user confirmed with OK, in which case tr has already been
     * updated; Cancel or closing the window leaves tr untouched and returns false.
     */
    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        DelayConfigDialog d = new DelayConfigDialog(frame, true);
        d.inTaskName = tr.getTaskName();
        d.ep = ep;
        // The fields are set before initState() runs, so the widgets already hold the loaded
        // values when the trackers are created.
        d.jTextField1.setText(tr.getTaskName());
        DelayTaskConfig c = (DelayTaskConfig) tr.getTaskConfig();
        if(c != null) {
            // Type 2 selects the Time radio and type 1 the expression radio; any other code is
            // handled as a plain number of seconds.
            if(c.getType() == 2) {
                d.jRadioButton3.setSelected(true);
                d.jFormattedTextFieldDelayTime.setText(c.getDelayTime());
            } else if(c.getType() == 1) {
                d.jRadioButton2.setSelected(true);
                d.jTextField2.setText(c.getExpression());
            } else { // delay
                try {
                    // A delay such as "30" selects the Seconds radio and sets the spinner to 30; a
                    // delay like "abc" throws here and falls through to the expression branch
                    // below.
                    int v = Integer.parseInt(c.getDelay());
                    d.jRadioButton1.setSelected(true);
                    d.jSpinner1.setValue(v);
                } catch(NumberFormatException ex) {
                    // A non-numeric delay is shown as an expression
                    d.jRadioButton2.setSelected(true);
                    d.jTextField2.setText(c.getDelay());
                }
            }
        } else {
            // A task without a config starts in Seconds mode with the spinner's initial value of
            // 1; every branch of edit() selects exactly one radio, which unload() relies on.
            d.jRadioButton1.setSelected(true);
        }

        d.initState(tr);

        // Runs once before the dialog is shown, so the enabled state, the message label and the OK
        // button match the loaded values from the start.
        d.updateButtons();

        // The dialog is modal, so this call blocks until OK or Cancel hides it; okPressed is read
        // only after it returns.
        d.setVisible(true);

        // unload the new values
        if(d.okPressed) {
            tr.setTaskName(d.jTextField1.getText());
            tr.setTaskConfig(d.unload());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new config holding only the fields of the selected mode; fields of the other modes
     * are not set here. For example, a spinner at 45 gives delay "45" with type 0.
     */
    protected DelayTaskConfig unload() {
        DelayTaskConfig config = new DelayTaskConfig();

        if(jRadioButton1.isSelected()) {
            config.setDelay(((Integer)jSpinner1.getValue()).toString());
            config.setType(0);
        } else if(jRadioButton2.isSelected()) {
            config.setExpression(jTextField2.getText());
            config.setType(1);
        } else {
            config.setDelayTime(jFormattedTextFieldDelayTime.getText());
            config.setType(2);
        }

        return config;
    }

    /**
     * The checks run in a fixed order, and each one is guarded by why == null, so only the first
     * failure is shown; an empty name, for example, reports "Task name must be provided" and skips
     * every later check.
     */
    public void updateButtons() {
        // In read-only mode every input and OK are disabled, and the label switches to a read-only
        // icon and text; the early return skips validation, so OK stays disabled.
        if(ep.isReadOnly()) {
            jTextField1.setEditable(false);
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            jSpinner1.setEnabled(false);
            jTextField2.setEnabled(false);
            jFormattedTextFieldDelayTime.setEnabled(false);
            jButtonOk.setEnabled(false);
            jLabel3.setText("Read only");
            jLabel3.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/status-readonly.png")));
            return;
        }

        String why = null;

        String s = jTextField1.getText();

        if(s.length() == 0)
            why = "Task name must be provided";

        if(why == null && !SitpmUtils.isValidTaskNameString(s, 7, inTaskName))
            why = "Invalid task name";

        // An unchanged name is not checked against the other names, so the task never conflicts
        // with itself.
        if(ep != null && why == null && !s.equals(inTaskName)) {
            if(ep.nameExists(s, false))
                why = "Duplicate task name";
        }

        // Only the input that belongs to the selected radio stays enabled, so the other two modes
        // cannot be edited while they are not chosen.
        jSpinner1.setEnabled(jRadioButton1.isSelected());
        jTextField2.setEnabled(jRadioButton2.isSelected());
        jFormattedTextFieldDelayTime.setEnabled(jRadioButton3.isSelected());

        // Make sure a time is set so that the text box is not empty
        if(jFormattedTextFieldDelayTime.isEnabled() && jFormattedTextFieldDelayTime.getText().length() == 0) {
            Date d = new Date();
            jFormattedTextFieldDelayTime.setValue(d);
        }

        // The expression is only checked for being non-empty; its content is not validated here.
        if(why == null && jRadioButton2.isSelected()) {
            if(jTextField2.getText().length() < 1)
                why = "Expression or value must be supplied";
        }

        if(why == null && jRadioButton3.isSelected()) {
            if(jFormattedTextFieldDelayTime.getText().length() == 0) {
                why = "Invalid time set";
            } else {
                // check to make sure value is valid
                try {
                    // Parsing the raw text with the shared format catches edits the formatted
                    // field has not yet committed, such as a missing AM/PM marker.
                    Date d = TIME_FORMAT.parse(jFormattedTextFieldDelayTime.getText());
                    if(d == null)
                        why = "Invalid time format";
                } catch(ParseException ignored) {
                    why = "Invalid time format";
                }
            }
        }

        if(why != null) {
            jLabel3.setVisible(true);
            jLabel3.setText(why);
        } else {
            jLabel3.setVisible(false);
        }
        // OK needs both valid input and at least one tracked change, so reopening a task and
        // pressing nothing leaves OK disabled.
        jButtonOk.setEnabled(why == null && isModified());
    }

    /**
     * ORs isModified() over every registered tracker; an empty map gives false.
     */
    private boolean isModified() {
        boolean m = false;
        for(String sm : objStates.keySet()) {
            m |= objStates.get(sm).isModified();
            if(objStates.get(sm).isModified()) {
            }
        }

        return m;
    }

    /**
     * Each tracker is built from the value loaded from the config and from the widget that edits
     * that value; the keys used here are the ones the listeners look up.
     */
    private void initState(Workflow.TaskRef tr) {
        DelayTaskConfig config = (DelayTaskConfig) tr.getTaskConfig();
        StateModified sm;

        sm = new StringStateModifiedImpl(tr.getTaskName(), jTextField1);
        objStates.put("taskName", sm);

        // With an existing config, a "delay" tracker is registered only for type 0, so for types 1
        // and 2 spinner changes are not tracked and only the "type" tracker sees a switch to
        // Seconds.
        if(config != null) {
            sm = new StringStateModifiedImpl(config.getDelayTime(), jFormattedTextFieldDelayTime);
            objStates.put("delayTime", sm);
            sm = new StringStateModifiedImpl(config.getExpression(), jTextField2);
            objStates.put("expr", sm);
            sm = new IntStateModifiedImpl(config.getType(), buttonGroup1);
            objStates.put("type", sm);
            if(config.getType() == 0) {
                // Check for invalid delay value
                try {
                    Integer.parseInt(config.getDelay());
                    // The "delay" tracker stores the parsed seconds, for example 30 for a delay of
                    // "30".
                    sm = new IntStateModifiedImpl(Integer.parseInt(config.getDelay()), jFormattedTextFieldDelayTime);
                    objStates.put("delay", sm);
                } catch(NumberFormatException ex) {
                    // Non-numeric delay: track it as an expression
                    sm = new IntStateModifiedImpl(1, jFormattedTextFieldDelayTime);
                    objStates.put("delay", sm);
                    sm = new IntStateModifiedImpl(1, buttonGroup1);
                    objStates.put("type", sm);
                    sm = new StringStateModifiedImpl(config.getDelay(), jTextField2);
                    objStates.put("expr", sm);
                }
            }
        } else {
            // A new task has no stored delay; -2 lies outside the spinner's 1..10000000 range, and
            // the next line reports the spinner's current value to the tracker straight away.
            sm = new IntStateModifiedImpl(-2, jSpinner1);
            objStates.put("delay", sm);
            objStates.get("delay").changed(jSpinner1.getValue());
            sm = new IntStateModifiedImpl(0, buttonGroup1);
            objStates.put("type", sm);
            // The time and expression trackers start from empty strings because a new task has no
            // stored values.
            sm = new StringStateModifiedImpl("", jFormattedTextFieldDelayTime);
            objStates.put("delayTime", sm);
            sm = new StringStateModifiedImpl("", jTextField2);
            objStates.put("expr", sm);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jRadioButton1 = new JRadioButton();
        // The spinner starts at 1 and accepts whole numbers from 1 to 10000000 in steps of 1.
        jSpinner1 = new JSpinner(new SpinnerNumberModel(1, 1, 10000000, 1));
        jRadioButton2 = new JRadioButton();
        jTextField2 = new JTextField();
        jRadioButton3 = new JRadioButton();
        // Built with TIME_FORMAT, so values set as a Date are shown in that pattern.
        jFormattedTextFieldDelayTime = new JFormattedTextField(TIME_FORMAT);
        jPanel4 = new JPanel();
        jLabel3 = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        // Closing with the window button only disposes the dialog, which leaves okPressed false,
        // so edit() treats it like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Task Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints);

        jLabel2.setText("Delay:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(15, 5, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints);

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText("Seconds:");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 5);
        jPanel1.add(jRadioButton1, gridBagConstraints);

        jSpinner1.setMinimumSize(new Dimension(135, 28));
        jSpinner1.setPreferredSize(new Dimension(135, 28));
        jSpinner1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinner1StateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The left inset of 25 indents the spinner beneath its radio button; the expression and
        // time fields use the same indent.
        gridBagConstraints.insets = new Insets(5, 25, 0, 5);
        jPanel1.add(jSpinner1, gridBagConstraints);

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Seconds Expression:");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jRadioButton2, gridBagConstraints);

        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField2KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 25, 0, 5);
        jPanel1.add(jTextField2, gridBagConstraints);

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("Time:");
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jRadioButton3, gridBagConstraints);

        jFormattedTextFieldDelayTime.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jFormattedTextFieldDelayTimeKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 25, 0, 5);
        jPanel1.add(jFormattedTextFieldDelayTime, gridBagConstraints);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 98 and 99 come after the input rows 0 to 6, and this empty panel with weighty 1.0
        // takes the spare height, which keeps the message label at the bottom.
        gridBagConstraints.gridy = 98;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints);

        // The message label is red and shows a warning icon; updateButtons() changes its text and
        // visibility and, in read-only mode, its icon.
        jLabel3.setForeground(new Color(255, 0, 0));
        jLabel3.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        jPanel1.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 393, Short.MAX_VALUE));
        xSeparator1Layout.setVerticalGroup(
            xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 1, Short.MAX_VALUE));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // This empty panel takes the spare width between the Help button on the left and Cancel
        // and OK on the right.
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // OK sits in column 3, to the right of Cancel in column 2.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButtonCancel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

  /**
   * Set only by the OK handler; edit() reads it after the modal dialog returns to decide whether
   * to write the values back.
   */
  private boolean okPressed = false;
  private void jButtonOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonOkActionPerformed
  {//GEN-HEADEREND:event_jButtonOkActionPerformed
      okPressed = true;
      setVisible(false);
      dispose();
  }//GEN-LAST:event_jButtonOkActionPerformed

  private void jButtonCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonCancelActionPerformed
  {//GEN-HEADEREND:event_jButtonCancelActionPerformed
      setVisible(false);
      dispose();
  }//GEN-LAST:event_jButtonCancelActionPerformed

  private void jRadioButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jRadioButton2ActionPerformed
  {//GEN-HEADEREND:event_jRadioButton2ActionPerformed
      // Work is deferred to the event queue, like in the other listeners, so the tracker and the
      // validation read the component state once the current event has finished.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("expr"))
                  objStates.get("expr").changed(jTextField2.getText());
              if(objStates.containsKey("type"))
                  objStates.get("type").changed(1);
              updateButtons();
          }
      });
  }//GEN-LAST:event_jRadioButton2ActionPerformed

  private void jTextField1KeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField1KeyTyped
  {//GEN-HEADEREND:event_jTextField1KeyTyped
      // keyTyped fires before the typed character reaches the field's text, so reading the text
      // later lets it include the new character.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("taskName"))
                  objStates.get("taskName").changed(jTextField1.getText());
              updateButtons();
          }
      });
  }//GEN-LAST:event_jTextField1KeyTyped

  private void jRadioButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jRadioButton1ActionPerformed
  {//GEN-HEADEREND:event_jRadioButton1ActionPerformed
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("delay"))
                  objStates.get("delay").changed(jSpinner1.getValue()); // note make sure to use the object and not the int
              if(objStates.containsKey("type"))
                  objStates.get("type").changed(0);
              updateButtons();
          }
      });
  }//GEN-LAST:event_jRadioButton1ActionPerformed

  private void jTextField2KeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField2KeyTyped
  {//GEN-HEADEREND:event_jTextField2KeyTyped
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("expr"))
                  objStates.get("expr").changed(jTextField2.getText());
              updateButtons();
          }
      });
  }//GEN-LAST:event_jTextField2KeyTyped

  private void jButtonHelpActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButtonHelpActionPerformed
  {//GEN-HEADEREND:event_jButtonHelpActionPerformed
        // Opens the help topic for the delay configuration dialog.
        Sitpm.launchHelp("wf-delay-config");
  }//GEN-LAST:event_jButtonHelpActionPerformed

  private void jSpinner1StateChanged(ChangeEvent evt)//GEN-FIRST:event_jSpinner1StateChanged
  {//GEN-HEADEREND:event_jSpinner1StateChanged
      // This listener also fires when edit() calls setValue() on the spinner; the containsKey
      // check skips the tracker update whenever initState() has not registered a "delay" entry.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("delay"))
                  objStates.get("delay").changed(jSpinner1.getValue()); // note make sure to use the object and not the int
              updateButtons();
          }
      });
  }//GEN-LAST:event_jSpinner1StateChanged

  private void jRadioButton3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jRadioButton3ActionPerformed
  {//GEN-HEADEREND:event_jRadioButton3ActionPerformed
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("delayTime"))
                  objStates.get("delayTime").changed(jFormattedTextFieldDelayTime.getText());
              if(objStates.containsKey("type"))
                  objStates.get("type").changed(2);
              updateButtons();
          }
      });
  }//GEN-LAST:event_jRadioButton3ActionPerformed

  private void jFormattedTextFieldDelayTimeKeyTyped(KeyEvent evt)//GEN-FIRST:event_jFormattedTextFieldDelayTimeKeyTyped
  {//GEN-HEADEREND:event_jFormattedTextFieldDelayTimeKeyTyped
      // Only typed keys are handled here; the tracker receives the raw text, which may not be a
      // valid time yet, and updateButtons() then reports any format problem.
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
              if(objStates.containsKey("delayTime"))
                  objStates.get("delayTime").changed(jFormattedTextFieldDelayTime.getText());
              updateButtons();
          }
      });
  }//GEN-LAST:event_jFormattedTextFieldDelayTimeKeyTyped

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private ButtonGroup buttonGroup1;
  private JButton jButtonCancel;
  private JButton jButtonHelp;
  private JButton jButtonOk;
  private JFormattedTextField jFormattedTextFieldDelayTime;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JRadioButton jRadioButton1;
  private JRadioButton jRadioButton2;
  private JRadioButton jRadioButton3;
  private JSpinner jSpinner1;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private XSeparator xSeparator1;
  // End of variables declaration//GEN-END:variables
}
