/*
 * Edits a workflow task that acts on a service of an asset: its name, the asset, the service, one
 * of the actions, a start type and an optional service configuration. The static edit method
 * builds the modal dialog, fills it from the task's ServiceTaskConfig, blocks while the user
 * works, and on OK writes the choices back into the task. Asset and service names come from
 * directory searches run on ThreadPool workers, and the results are put into the combos on the
 * event thread, with WaitHelper counting each pending load. Input handlers defer to the event
 * thread, record the new value in the objStates trackers and call updateButtons, which enables OK
 * only for valid and modified input. The field ep must be set before load or updateServiceList
 * runs, since both search through it.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.helper.IntStateModifiedImpl;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.helper.TaskNameFieldHelper;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ServiceTaskConfig;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal dialog whose constructor is private, so callers go through the static edit method, which
 * owns the whole open-edit-save cycle.
 */
public class ServiceConfigDialog extends javax.swing.JDialog {

    /**
     * Size handed to SitWindowAdapter.attach in the constructor, 500 by 300.
     */
    private Dimension dim = new Dimension(500, 300);
    /**
     * Task's existing configuration, or null when the task has none yet; edit then creates a new
     * ServiceTaskConfig on OK.
     */
    ServiceTaskConfig c;
    WorkflowEditorPane ep;
    /**
     * Name the task had when the dialog opened, so updateButtons accepts it unchanged and never
     * reports it as a duplicate of itself.
     */
    String inTaskName;
    /**
     * Service configuration carried through the dialog; replaced only when the jButton4 sub-dialog
     * returns non-null, and written back on OK whether or not it changed.
     */
    ServiceTaskConfig.ServiceConfig s = null;
    /**
     * Counts pending background loads on jPanel1; every increment in load and updateServiceList is
     * matched by one decrement on each path.
     */
    WaitHelper wh;
    private boolean initialized = false;
    /**
     * Trackers keyed "taskName", "asset", "service" and "action", filled by initState; the
     * handlers look them up by these exact keys, so a renamed key silently stops change tracking.
     */
    private Map<String, StateModified> objStates = new HashMap<String, StateModified>();
    /**
     * Position is the stored action code, since edit saves the selected index: "Start" is 0 and
     * "Restart (Stop, then Start)" is 6. Reordering changes the meaning of saved tasks and the
     * card switch in updateButtons.
     */
    public static String[] actions = {"Start", "Stop", "Pause", "Continue", "Enable", "Disable", "Restart (Stop, then Start)"};

    private static final String dispatchWindowClosingActionMapKey =
            "com.dallara.sitpm.dispatch:WINDOW_CLOSING";

    /**
     * Runs the Cancel path, so okPressed stays false and edit returns false.
     */
    private Action closeDialog = new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
            jButtonCancelActionPerformed(null);
        }
    };

    /**
     * initComponents must run first, because the helper, the window adapter and WaitHelper all
     * attach to components it creates.
     */
    private ServiceConfigDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        TaskNameFieldHelper.attach(jTextField1);

        SitWindowAdapter.attach(this, "Edit Service Task", null, new Dimension(dim.width, dim.height), jButtonOk, jButtonCancel, jButtonHelp);
        wh = new WaitHelper(jPanel1);
    }

    /**
     * Returns true only when OK closed the dialog, after tr has been given the new name and
     * config; returns false and leaves tr untouched otherwise.
     */
    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        ServiceConfigDialog d = new ServiceConfigDialog(frame, true);
        d.ep = ep;
        d.inTaskName = tr.getTaskName();
        // Drops the "Item 1" to "Item 4" placeholders that initComponents put into each model.
        d.jComboBox1.removeAllItems();
        d.jComboBox2.removeAllItems();
        d.jComboBox3.removeAllItems();
        for (int i = 0; i < actions.length; i++) {
            d.jComboBox3.addItem(actions[i]);
        }
        d.jComboBox4.removeAllItems();
        d.jComboBox4.addItem("AUTO");
        d.jComboBox4.addItem("DEMAND");


        d.jTextField1.setText(tr.getTaskName()); /* set the task name */

        // The task's config must be a ServiceTaskConfig or null, otherwise this cast throws before
        // the dialog is shown.
        d.c = (ServiceTaskConfig) tr.getTaskConfig();
        // Needs c already set, because the trackers take their starting values from it; the combo
        // listeners fired by the selections below are deferred with invokeLater and find the
        // trackers in place.
        d.initState(tr);
        if (d.c != null) {
            d.s = d.c.getServiceConfig();
            // Asset and service are set before their lists are loaded; both combos are editable,
            // so the stored text shows even while the lists are still empty.
            d.jComboBox1.setSelectedItem(d.c.getAsset());
            d.jComboBox2.setSelectedItem(d.c.getService());
            // The action combo is not editable, so a stored action outside 0 to 6 makes
            // setSelectedIndex throw IllegalArgumentException.
            d.jComboBox3.setSelectedIndex(d.c.getAction());
            // start type 2 is shown as AUTO, 3 as DEMAND
            int st = d.c.getStartType();
            // Any other start type leaves the combo on its first entry, AUTO, which adding to the
            // empty model selected.
            if (st == 2) {
                d.jComboBox4.setSelectedIndex(0);
            } else if (st == 3) {
                d.jComboBox4.setSelectedIndex(1);
            }
        }
        // Queued after the selections so the asset list is appended under the stored asset, and
        // load's own call to updateServiceList then uses that asset.
        d.load();
        final ServiceConfigDialog scd = d;
        // Attached only now, so the preset selection above does not start a service lookup of its
        // own; on a later asset change this runs besides the listener from initComponents.
        d.jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                scd.updateServiceList();
                scd.updateButtons();
            }
        });
        // Blocks here, since the dialog is modal, until OK, Cancel or closing hides it.
        d.setVisible(true);
        if (d.okPressed) {
            tr.setTaskName(d.jTextField1.getText());
            // Local c shadows the field; for a new task it is created here and attached to tr.
            ServiceTaskConfig c = d.c;
            if (c == null) {
                c = new ServiceTaskConfig();
                tr.setTaskConfig(c);
            }
            // Editable combos may return typed text that is not among the loaded names.
            c.setAsset((String) d.jComboBox1.getSelectedItem());
            c.setService((String) d.jComboBox2.getSelectedItem());
            c.setAction(d.jComboBox3.getSelectedIndex());
            c.setServiceConfig(d.s);
            // Reverses the mapping used when loading: index 0 (AUTO) stores 2 and index 1 (DEMAND)
            // stores 3.
            if (d.jComboBox4.getSelectedIndex() == 2) {
                c.setStartType(1);
            } else if (d.jComboBox4.getSelectedIndex() == 0) {
                c.setStartType(2);
            } else if (d.jComboBox4.getSelectedIndex() == 1) {
                c.setStartType(3);
            }
            return true;
        }
        return false;
    }

    /**
     * Raises the wait count before queuing, so the indicator shows at once; the worker searches
     * the "/asset:" entries and then fills jComboBox1 on the event thread with invokeAndWait,
     * which holds the worker until that part ends.
     */
    public void load() {
        wh.increment();
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                // A one-element array because the flag is written inside the anonymous
                // event-thread runnable; once set, the catch below skips its decrement, so an
                // exception raised later, for example by updateServiceList, does not lower the
                // count twice.
                final boolean[] counted = new boolean[1];
                try {
                    DirName dn = DirName.createFromString("/asset:");
                    final DirectoryEnumeration de = ep.getNode().getDirectory().search(dn, false, new String[0]);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            ArrayList<String> names = new ArrayList<String>();
                            while (de.next()) {
                                try {
                                    // Entries whose name attribute cannot be read are skipped
                                    // rather than failing the whole list.
                                    String name = de.getAttributes().getAttribute("name").getString();
                                    names.add(name);
                                } catch (Exception ex) {
                                }
                            }
                            // Natural String order is case-sensitive, so "Zeta" sorts before
                            // "alpha".
                            Collections.sort(names);
                            for (String name : names) {
                                jComboBox1.addItem(name);
                            }
                            // Decremented before updateServiceList raises the count again, so at
                            // most one load is counted at a time: 1 goes to 0, then back to 1 for
                            // the service lookup.
                            wh.decrement();
                            counted[0] = true;
                            updateServiceList();
                        }
                    });
                } catch (Exception ex) {
                    if (!counted[0]) {
                        wh.decrement();
                    }
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads jComboBox2 with the services of the selected asset, searching on a ThreadPool worker
     * and rebuilding the list on the event thread.
     */
    public void updateServiceList() {
        String s = (String) jComboBox1.getSelectedItem();
        // With no asset, or a name holding "$", no search runs and the service list keeps its
        // current entries.
        if (s == null || s.contains("$")) {
            return;
        }
        // Every increment needs exactly one matching decrement on each path, including the failure
        // path below, or the wait indicator on jPanel1 never clears.
        // Read before the list is cleared so the user's service choice can be put back
        // after the rebuild. On an editable combo it stays shown even when it is not among
        // the loaded names.
        final Object x = jComboBox2.getSelectedItem();
        final String asset = s;
        wh.increment();
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    // The asset name is placed between quotes: asset web01 gives
                    // //host:id="web01"/service:.
                    DirName dn = DirName.createFromString("//host:id=\"" + asset + "\"/service:");
                    final DirectoryEnumeration de = ep.getNode().getDirectory().search(dn, false, null);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            // Clearing drops the selection, so the saved choice is put straight
                            // back into the editable combo's text.
                            jComboBox2.removeAllItems();
                            jComboBox2.setSelectedItem(x);
                            ArrayList<String> names = new ArrayList<String>();
                            while (de.next()) {
                                try {
                                    String name = de.getName().getStringAttribute("name");
                                    names.add(name);
                                } catch (Exception ex) {
                                }
                            }
                            Collections.sort(names);
                            // Relies on initComponents having given jComboBox2 a
                            // DefaultComboBoxModel.
                            DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBox2.getModel();
                            for (String name : names) {
                                // Setting the selection does not add it to the model, so this
                                // check only removes repeats in the search result: two entries
                                // named spooler give one item.
                                if (model.getIndexOf(name) < 0) {
                                    jComboBox2.addItem(name);
                                }
                            }
                            // Applied again after filling; when x is null this also clears the
                            // first name that adding to an empty model selected, leaving
                            // updateButtons to report an invalid service.
                            jComboBox2.setSelectedItem(x);
                            wh.decrement();
                        }
                    });
                } catch (Exception ex) {
                    // On failure the list is emptied and the count released on the event thread;
                    // invokeLater does not wait, so the stack trace may print first.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            jComboBox2.removeAllItems();
                            jComboBox2.setSelectedItem(x);
                            wh.decrement();
                        }
                    });
                    ex.printStackTrace();

                }

            }
        });
    }

    /**
     * Runs on the event thread after every tracked change. The checks run in order and later ones
     * overwrite invalidWhy, so a bad asset is reported over a bad service, which is reported over
     * a name problem: a blank name with an empty asset shows "Invalid Asset".
     */
    public void updateButtons() {

        String invalidWhy = null;

        // In read-only mode the inputs and OK are disabled and the method returns before
        // validation and the card switch.
        if (ep.isReadOnly()) {
            jTextField1.setEnabled(false);
            jComboBox1.setEnabled(false);
            jComboBox2.setEnabled(false);
            jComboBox3.setEnabled(false);
            jButtonOk.setEnabled(false);
            jLabelMsg.setText("Read only");
            jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/status-readonly.png")));
            return;
        }

        String s = jTextField1.getText();
        // The limit 7 and the original name are passed to SitpmUtils, which decides what a valid
        // name is.
        if (!SitpmUtils.isValidTaskNameString(s, 7, inTaskName)) {
            invalidWhy = "Invalid task name";
        }

        // The duplicate lookup runs only when the name is otherwise valid and differs from the one
        // the task had.
        if (invalidWhy == null && ep != null && !s.equals(inTaskName) && ep.nameExists(s, true)) {
            invalidWhy = "Duplicate task name";
        }

        Object si = jComboBox2.getSelectedItem();
        // Text shorter than two characters counts as no service, so "x" is rejected; the cast
        // holds because editable combos give String text.
        if (si == null || ((String) si).length() < 2) {
            invalidWhy = "Invalid Service";
        }
        si = jComboBox1.getSelectedItem();
        if (si == null || ((String) si).length() < 2) {
            invalidWhy = "Invalid Asset";
        }

        // show the option card that belongs to the selected action
        CardLayout cl = (CardLayout) jPanel5.getLayout();
        // Indices follow the actions array. Index 4 is "Enable", which shows the start-type card;
        // index 6, Restart, shows the service-configuration card.
        // The card names must match those given to jPanel5 in initComponents.
        switch (jComboBox3.getSelectedIndex()) {
            case 4:
                cl.show(jPanel5, "enable");
                break;
            case 6:
                cl.show(jPanel5, "add");
                break;
            default:
                cl.show(jPanel5, "empty");
        }


        // OK needs both valid input and at least one tracked field differing from its starting
        // value.
        jButtonOk.setEnabled(invalidWhy == null && isModified());
        if (invalidWhy == null) {
            jLabelMsg.setVisible(false);
        } else {
            jLabelMsg.setVisible(true);
            jLabelMsg.setText(invalidWhy);
        }
    }

    /**
     * ORs the trackers from initState; the start type and the service configuration have no
     * tracker, so changing only them does not count as modified here.
     */
    private boolean isModified() {
        boolean m = false;
        for (String sm : objStates.keySet()) {
            m |= objStates.get(sm).isModified();
        }
        return m;
    }

    /**
     * With no existing config the trackers start from null names and action 0, so any entered
     * name, asset or service counts as a change.
     */
    private void initState(Workflow.TaskRef tr) {
        if (c != null) {
            objStates.put("taskName", new StringStateModifiedImpl(tr.getTaskName(), jTextField1));
            objStates.put("asset", new StringStateModifiedImpl(c.getAsset(), jComboBox1));
            objStates.put("service", new StringStateModifiedImpl(c.getService(), jComboBox2));
            objStates.put("action", new IntStateModifiedImpl(c.getAction(), jComboBox3));
        } else {
            objStates.put("taskName", new StringStateModifiedImpl(null, jTextField1));
            objStates.put("asset", new StringStateModifiedImpl(null, jComboBox1));
            objStates.put("service", new StringStateModifiedImpl(null, jComboBox2));
            objStates.put("action", new IntStateModifiedImpl(0, jComboBox3));
        }

    }

    /**
     * Builds the layout: fields in jPanel1, a card panel jPanel5 with cards "empty", "add" and
     * "enable" below the action, then the message label, separator and button row; the placeholder
     * items are replaced by edit.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel3 = new JLabel();
        jComboBox2 = new JComboBox<>();
        jLabel4 = new JLabel();
        jComboBox3 = new JComboBox<>();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        jPanel7 = new JPanel();
        jButton4 = new JButton();
        jPanel9 = new JPanel();
        jPanel8 = new JPanel();
        jComboBox4 = new JComboBox<>();
        jPanel10 = new JPanel();
        jPanel4 = new JPanel();
        jLabelMsg = new JLabel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jPanel3 = new JPanel();
        jButtonCancel = new JButton();
        jButtonOk = new JButton();

        // Closing the window disposes it without setting okPressed, the same result as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Task Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints);

        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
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

        jLabel2.setText("Asset:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints);

        // Editable so an asset can be typed that the directory search did not list.
        jComboBox1.setEditable(true);
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jComboBox1, gridBagConstraints);

        jLabel3.setText("Service:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel3, gridBagConstraints);

        jComboBox2.setEditable(true);
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // An item listener fires for both the deselected and the selected item, so each service
        // change queues two deferred updates.
        jComboBox2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBox2ItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jComboBox2, gridBagConstraints);

        jLabel4.setText("Action:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel4, gridBagConstraints);

        jComboBox3.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox3.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBox3ItemStateChanged(evt);
            }
        });
        jComboBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jComboBox3, gridBagConstraints);

        // CardLayout lets updateButtons switch the option area by the names given in the add calls
        // below.
        jPanel5.setLayout(new CardLayout());

        jPanel6.setLayout(new GridBagLayout());
        jPanel5.add(jPanel6, "empty");

        jPanel7.setLayout(new GridBagLayout());

        jButton4.setText("Edit/Set Service Configuration");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        jPanel7.add(jButton4, gridBagConstraints);

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );
        jPanel9Layout.setVerticalGroup(
                jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel7.add(jPanel9, gridBagConstraints);

        jPanel5.add(jPanel7, "add");

        jPanel8.setLayout(new GridBagLayout());

        jComboBox4.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel8.add(jComboBox4, new GridBagConstraints());

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(
                jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel8.add(jPanel10, gridBagConstraints);

        jPanel5.add(jPanel8, "enable");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jPanel5, gridBagConstraints);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 390, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 23, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 8 with weighty 1 takes up spare height, keeping the fields at the top when the
        // dialog grows.
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jPanel4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        // Red text marks the validation message shown by updateButtons.
        jLabelMsg.setForeground(new Color(255, 0, 0));
        jLabelMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png"))); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(jLabelMsg, gridBagConstraints);

        GroupLayout xSeparator1Layout = new GroupLayout(xSeparator1);
        xSeparator1.setLayout(xSeparator1Layout);
        xSeparator1Layout.setHorizontalGroup(
                xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 390, Short.MAX_VALUE)
        );
        xSeparator1Layout.setVerticalGroup(
                xSeparator1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 1, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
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
                        .add(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(0, 0, Short.MAX_VALUE)
        );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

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

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButtonOk, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }

    private boolean okPressed = false;
    private ButtonGroup buttonGroup1;
    private JButton jButton4;
    private JButton jButtonCancel;
    private JButton jButtonHelp;
    private JButton jButtonOk;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox3;
    private JComboBox jComboBox4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabelMsg;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JTextField jTextField1;
    private XSeparator xSeparator1;

    /**
     * The flag is set before hiding, because edit reads it once setVisible returns.
     */
    private void jButtonOkActionPerformed(ActionEvent evt) {
        okPressed = true;
        setVisible(false);
        dispose();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * At keyTyped time the field does not yet hold the new character, so reading the text is
     * deferred with invokeLater until after the insertion.
     */
    private void jTextField1KeyTyped(KeyEvent evt) {
        final KeyEvent keyEvent = evt;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (keyEvent.getID() == KeyEvent.KEY_TYPED) {
                    String s = jTextField1.getText();
                    if (objStates.containsKey("taskName")) {
                        objStates.get("taskName").changed(s);
                    }
                }
                updateButtons();
            }
        });
    }

    private void jButtonHelpActionPerformed(ActionEvent evt) {
        Sitpm.launchHelp("wf-service-config");
    }

    /**
     * Deferred so the tracker and validation see the selection after the combo has finished
     * updating.
     */
    private void jComboBox2ItemStateChanged(ItemEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (objStates.containsKey("service")) {
                    objStates.get("service").changed(jComboBox2.getSelectedItem());
                }
                updateButtons();
            }
        });
    }

    private void jComboBox3ActionPerformed(ActionEvent evt) {
    }

    private void jComboBox3ItemStateChanged(ItemEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (objStates.containsKey("action")) {
                    objStates.get("action").changed(jComboBox3.getSelectedIndex());
                }
                updateButtons();
            }
        });
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        // Opens the sub-dialog with the current configuration and service; a null result keeps the
        // previous value of s.
        ServiceTaskConfig.ServiceConfig ss = ServiceConfigConfigDialog.edit(null, s, (String) jComboBox2.getSelectedItem());
        if (ss != null) {
            s = ss;
        }
    }

    /**
     * Action events also come from typing in the editable asset field, so typed names are tracked
     * and validated too.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (objStates.containsKey("asset")) {
                    objStates.get("asset").changed(jComboBox1.getSelectedItem());
                }
                updateButtons();
            }
        });
    }

    private void jTextField1ActionPerformed(ActionEvent evt) {
    }

}
