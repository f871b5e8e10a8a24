/*
 * Edits a service kept running on one asset as four fields: asset, user, command and success exit
 * codes. loadWorkflow copies the start task of a stored workflow into the fields. getWorkflow
 * rebuilds that same workflow object from the fields, replacing its triggers, tasks and edges with
 * one trigger, one RemoteExec task and one edge between them. The loading flag mutes changed()
 * while code fills fields, and changed() defers editor.updateButtons to the event thread. Asset
 * names are fetched from the directory on a pool thread and put into the combo on the event
 * thread.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Workflow;
import com.dallara.wf.WorkflowImpl;
import com.dallara.wf.config.RemoteExecConfig;
import com.dallara.wf.helper.WorkflowHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The editor of a systemd-style service ("x-systemd"): a command kept running on one asset. It is
 * stored as a workflow of a systemd trigger "start" and a command task "start_task" joined by an
 * edge; the server starts, watches and stops the command.
 */
public class SysdEditorPane extends JPanel {

    private static final Log log = LogFactory.getLog(SysdEditorPane.class);

    /**
     * These names are written by getWorkflow and START_TASK is what loadWorkflow searches for, so
     * changing one breaks reading back saved services.
     */
    static final String SYSD_TRIGGER = "com.dallara.wf.trigger.SysdTrigger";
    static final String START_TRIGGER = "start";
    static final String START_TASK = "start_task";

    private final WorkflowEditor editor;
    private Node node;
    private Workflow workflow = null;
    /**
     * Set while code fills fields so that the resulting document and action events are not treated
     * as edits.
     */
    private boolean loading = false;

    public SysdEditorPane(WorkflowEditor editor) {
        this.editor = editor;
        initComponents();
    }

    /**
     * Fills the form from the workflow's start task; null for a new service.
     */
    public void loadWorkflow(Node baseNode, Workflow w) {
        this.node = baseNode;
        if (w == null) {
            // A new service starts as an empty workflow tagged with the x-systemd editor type.
            w = new WorkflowImpl(null, "<new>");
            w.setEditorType("x-systemd");
        }
        // A default ACL is added only when none exists and a node supplies the directory; an
        // existing ACL is kept.
        if (w.getAcl() == null && baseNode != null) {
            w.setAcl(WorkflowHelper.createDefaultAcl(baseNode.getDirectory().getLoginPrincipal(), baseNode.getDirectory()));
        }
        workflow = w;
        loading = true;
        try {
            // Tasks with another name or config type are ignored. If several tasks match, the last
            // one fills the fields.
            for (Workflow.TaskRef tr : w.getTasks()) {
                if (START_TASK.equals(tr.getTaskName()) && tr.getTaskConfig() instanceof RemoteExecConfig) {
                    RemoteExecConfig c = (RemoteExecConfig) tr.getTaskConfig();
                    // Only the first host is shown; an empty host list selects "".
                    jComboBoxAsset.setSelectedItem(c.getHostList().isEmpty() ? "" : c.getHostList().get(0));
                    jTextFieldUser.setText(c.getUser() == null ? "" : c.getUser());
                    jTextFieldCommand.setText(c.getCommand() == null ? "" : c.getCommand());
                    jTextFieldExitCodes.setText(c.getExitCodes());
                }
            }
        } finally {
            // Cleared in finally so that a failing getter cannot leave loading true, which would
            // mute changed() from then on.
            loading = false;
        }
        // loadAssets runs after the fields are filled, so its later refill keeps the loaded asset
        // selected.
        loadAssets();
        // loading is false again here, so this one call refreshes the editor buttons after a load.
        changed();
    }

    /**
     * The service as a workflow: the form becomes its start task.
     */
    public Workflow getWorkflow() {
        // Called before any load, a new workflow is created for the stored node.
        if (workflow == null) {
            loadWorkflow(node, null);
        }
        Workflow w = workflow;
        // The same workflow object is cleared in place on every call, so anything else in its
        // triggers, tasks or edges is dropped.
        w.getTriggers().clear();
        w.getTasks().clear();
        w.getEdges().clear();

        RemoteExecConfig c = new RemoteExecConfig();
        List<String> hosts = new ArrayList<String>();
        String asset = getAsset();
        // A blank asset gives an empty host list, not a list holding "".
        if (asset.length() > 0) {
            hosts.add(asset);
        }
        c.setHostList(hosts);
        // An empty user becomes null. User and command are not trimmed, so " " is stored as given.
        c.setUser(jTextFieldUser.getText().length() == 0 ? null : jTextFieldUser.getText());
        c.setCommand(jTextFieldCommand.getText());
        // Blank exit codes become "0"; otherwise the trimmed text is kept, for example " 0, 3 "
        // becomes "0, 3".
        c.setExitCodes(jTextFieldExitCodes.getText().trim().length() == 0 ? "0" : jTextFieldExitCodes.getText().trim());

        w.addTrigger(new Workflow.TriggerRef(START_TRIGGER, SYSD_TRIGGER, null));
        w.addTask(new Workflow.TaskRef(START_TASK, "com.dallara.wf.task.RemoteExec", c));
        w.addEdge(new Workflow.EdgeRef("start_edge", "com.dallara.wf.edge.BasicEdge", START_TRIGGER, START_TASK, null));
        return w;
    }

    private String getAsset() {
        Object o = jComboBoxAsset.getSelectedItem();
        // A null selection gives ""; otherwise the item's trimmed text is returned, which may be
        // typed text because the combo is editable.
        return o == null ? "" : o.toString().trim();
    }

    public String getInvalidWhy() {
        if (getAsset().length() == 0) {
            return "The asset the service runs on must be chosen";
        }
        if (jTextFieldCommand.getText().trim().length() == 0) {
            return "The command that runs the service must be given";
        }
        // Accepts digit groups separated by runs of commas or spaces, or nothing at all. "0, 3"
        // and "0 3" pass, while "0;3", "-1" and "0," fail. Empty passes because getWorkflow turns
        // it into "0".
        if (!jTextFieldExitCodes.getText().trim().matches("([0-9]+([, ]+[0-9]+)*)?")) {
            return "Exit codes are numbers separated by commas or spaces";
        }
        return null;
    }

    /**
     * A configuration that can be saved but will probably not run as meant.
     */
    public String getWarningWhy() {
        // Only the first warning that applies is returned. "myd" warns, while "/usr/bin/myd",
        // "$HOME/myd" and "C:\myd" do not.
        String cmd = jTextFieldCommand.getText().trim();
        // As a regex the last pattern is a letter, a colon and a backslash at the start.
        if (cmd.length() > 0 && !cmd.startsWith("/") && !cmd.startsWith("$") && !cmd.matches("^[A-Za-z]:\\\\.*")) {
            return "The command has no absolute path; the service may not find it";
        }
        if (cmd.endsWith("&")) {
            return "The command runs in the background; the service will look stopped";
        }
        return null;
    }

    public void setReadOnly(boolean v) {
        jComboBoxAsset.setEnabled(!v);
        jTextFieldUser.setEditable(!v);
        jTextFieldCommand.setEditable(!v);
        jTextFieldExitCodes.setEditable(!v);
    }

    /**
     * Fills the asset choices from the directory, keeping the current choice.
     */
    private void loadAssets() {
        // Without a node there is no directory, so the choices stay as they are.
        if (node == null) {
            return;
        }
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    final DirectoryEnumeration de = node.getDirectory().search(DirName.createFromString("/asset:"), false, new String[0]);
                    final List<String> names = new ArrayList<String>();
                    while (de.next()) {
                        try {
                            // Entries whose name attribute cannot be read are skipped, not fatal.
                            names.add(de.getAttributes().getAttribute("name").getString());
                        } catch (Exception ex) {
                        }
                    }
                    Collections.sort(names);
                    // The list is built off the event thread and applied on it, because Swing
                    // components may only be touched there.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // The selection is saved because removeAllItems clears it. The combo
                            // is editable, so setSelectedItem restores even an asset that is not
                            // in the new list.
                            Object cur = jComboBoxAsset.getSelectedItem();
                            // This mutes the action events that removeAllItems and addItem fire.
                            loading = true;
                            try {
                                jComboBoxAsset.removeAllItems();
                                for (String n : names) {
                                    jComboBoxAsset.addItem(n);
                                }
                                jComboBoxAsset.setSelectedItem(cur);
                            } finally {
                                loading = false;
                            }
                        }
                    });
                } catch (Exception ex) {
                    // On failure the combo keeps its old items.
                    log.error("Unable to list assets", ex);
                }
            }
        });
    }

    private void changed() {
        // Edits made by code while loading do not trigger a button update.
        if (loading) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editor.updateButtons();
            }
        });
    }

    private void initComponents() {
        jComboBoxAsset = new JComboBox();
        jComboBoxAsset.setEditable(true);
        jComboBoxAsset.setName("sysdAsset");
        jTextFieldUser = new JTextField();
        jTextFieldUser.setName("sysdUser");
        jTextFieldCommand = new JTextField();
        jTextFieldCommand.setName("sysdCommand");
        // The field starts at "0", the same value getWorkflow uses for blank codes.
        jTextFieldExitCodes = new JTextField("0");
        jTextFieldExitCodes.setName("sysdExitCodes");

        setLayout(new GridBagLayout());
        int y = 0;
        y = addRow(y, "Asset:", jComboBoxAsset);
        y = addRow(y, "Run as user:", jTextFieldUser);
        y = addRow(y, "Command:", jTextFieldCommand);
        y = addRow(y, "Success exit codes:", jTextFieldExitCodes);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        // An empty panel takes the spare height so the rows stay at the top.
        c.weighty = 1.0;
        add(new JPanel(), c);

        DocumentListener dl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        };
        jTextFieldUser.getDocument().addDocumentListener(dl);
        jTextFieldCommand.getDocument().addDocumentListener(dl);
        jTextFieldExitCodes.getDocument().addDocumentListener(dl);
        jComboBoxAsset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changed();
            }
        });
    }

    /**
     * Puts a right-aligned label in column 0 and a field that stretches horizontally in column 1.
     * Only row 0 gets a 15-pixel top inset. Returns the next row index.
     */
    private int addRow(int y, String label, JComponent f) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(y == 0 ? 15 : 0, 15, 8, 5);
        add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = y;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(y == 0 ? 15 : 0, 0, 8, 15);
        add(f, c);
        return y + 1;
    }

    private JComboBox jComboBoxAsset;
    private JTextField jTextFieldCommand;
    private JTextField jTextFieldExitCodes;
    private JTextField jTextFieldUser;
}
