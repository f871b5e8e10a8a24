/*
 * Edits a command task. The static edit method builds the rows and copies an existing
 * RemoteExecConfig into them. It then blocks in showDialog, and on OK writes every value back into
 * that config, or a new one, and into the task. The environment is held as an ordered list of
 * EnvEntry objects, shown through EnvModel and changed with the Add, Edit and Remove buttons; the
 * conditional arguments live in the args field and are edited in ArgBuilder. getInvalidWhy checks
 * assets, command, exit codes and duplicate variable names, and updateEnabled ties the Edit and
 * Remove buttons to the table selection.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.ArgBuilderConfig;
import com.dallara.wf.config.RemoteExecConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Configures a command task: the assets it runs on, the user it runs as, the command and its
 * conditional arguments, its environment, and the exit codes that count as success.
 */
public class RexecConfigDialog extends AbstractConfigDialog {

    /**
     * One environment variable of the command.
     */
    public static class EnvEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        public String key;
        public String value;
    }

    private AssetListPanel assets;
    private JComboBox user;
    private XCodeField command;
    private JLabel argsLabel;
    private ArgBuilderConfig args;
    /**
     * Working copy of the environment in display order; EnvModel reads rows straight from it, so
     * each change must be followed by fireTableDataChanged.
     */
    private final List<EnvEntry> env = new ArrayList<EnvEntry>();
    private final EnvModel envModel = new EnvModel();
    private JTable envTable;
    private JButton envEdit;
    private JButton envRemove;
    private JTextField exitCodes;
    private JCheckBox noLog;

    /**
     * Two read-only columns, variable name then value, with one row per entry of env.
     */
    class EnvModel extends AbstractTableModel {
        public int getRowCount() {
            return env.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int c) {
            return c == 0 ? "Variable" : "Value";
        }

        public Object getValueAt(int r, int c) {
            return c == 0 ? env.get(r).key : env.get(r).value;
        }
    }

    private RexecConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Command Task Config", "wf-rexec-config", 500, ep);
    }

    /**
     * Blocks until closed; true when OK wrote the name and configuration into the task.
     */
    public static boolean edit(JFrame frame, Workflow.TaskRef tr, final WorkflowEditorPane ep) {
        final RexecConfigDialog d = new RexecConfigDialog(frame, ep);
        RemoteExecConfig c = (RemoteExecConfig) tr.getTaskConfig();
        // created records whether the task had no config before this dialog.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.assets = d.addAssetList("Run on assets:");
        d.user = d.addRow("Run as user:", d.directoryCombo("/user:", "name", "user"));
        d.command = d.addRow("Command:", new XCodeField());
        d.command.setName("command");

        JPanel argPanel = new JPanel(new BorderLayout(5, 0));
        d.argsLabel = new JLabel();
        JButton argButton = new JButton("Arguments...");
        argPanel.add(d.argsLabel, BorderLayout.CENTER);
        argPanel.add(argButton, BorderLayout.EAST);
        argButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null result from ArgBuilder.edit changes nothing; an accepted but empty
                // argument list is stored as null, so showArgs reads "none" and the config gets no
                // builder.
                ArgBuilderConfig a = ArgBuilder.edit(d, d.args, ep);
                if (a != null) {
                    d.args = a.getArgs().isEmpty() ? null : a;
                    d.showArgs();
                    d.listChanged();
                }
            }
        });
        d.addRow("Conditional arguments:", argPanel);

        JPanel envPanel = new JPanel(new BorderLayout());
        d.envTable = new JTable(d.envModel);
        // Single selection keeps Edit and Remove working on exactly one row.
        d.envTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d.envTable.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 60));
        envPanel.add(new JScrollPane(d.envTable), BorderLayout.CENTER);
        JPanel eb = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        JButton envAdd = new JButton("Add");
        d.envEdit = new JButton("Edit");
        d.envRemove = new JButton("Remove");
        eb.add(envAdd);
        eb.add(d.envEdit);
        eb.add(d.envRemove);
        envPanel.add(eb, BorderLayout.SOUTH);
        envAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null result from AddEditEnvDialog leaves env and the table unchanged.
                EnvEntry x = AddEditEnvDialog.create(d);
                if (x != null) {
                    d.env.add(x);
                    d.envModel.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.envEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no row selected, getSelectedRow is -1 and nothing happens.
                int i = d.envTable.getSelectedRow();
                if (i < 0) {
                    return;
                }
                EnvEntry x = AddEditEnvDialog.edit(d, d.env.get(i));
                if (x != null) {
                    // The edited entry replaces the row in place and keeps its position.
                    d.env.set(i, x);
                    d.envModel.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.envRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = d.envTable.getSelectedRow();
                if (i >= 0) {
                    d.env.remove(i);
                    d.envModel.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.envTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                d.updateButtons();
            }
        });
        d.addRow("Environment:", envPanel, true);

        d.exitCodes = d.addRow("Success exit codes:", new JTextField("0"));
        d.exitCodes.setName("exitCodes");
        d.noLog = d.addRow("", new JCheckBox("Don't keep the command's output"));
        d.noLog.setName("noLog");

        if (c != null) {
            d.assets.setAssets(c.getHostList());
            d.user.setSelectedItem(c.getUser());
            d.command.setText(c.getCommand());
            d.args = c.getArgBuilder();
            // Environment entries are copied into env in the map's iteration order; a null map
            // leaves the table empty.
            if (c.getEnvironment() != null) {
                for (Map.Entry<String, String> e : c.getEnvironment().entrySet()) {
                    EnvEntry x = new EnvEntry();
                    x.key = e.getKey();
                    x.value = e.getValue();
                    d.env.add(x);
                }
            }
            d.exitCodes.setText(c.getExitCodes());
            d.noLog.setSelected(c.isDisableLogfile());
        }
        // Called after loading so the label reflects the stored arguments, or "none" for a new
        // task.
        d.showArgs();
        d.track(d.nameField, d.user, d.command, d.exitCodes, d.noLog);

        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new RemoteExecConfig();
        }
        c.setHostList(d.assets.getAssets());
        // An empty user choice is stored as null rather than as an empty string.
        String u = comboText(d.user);
        c.setUser(u.length() == 0 ? null : u);
        c.setCommand(d.command.getText());
        c.setArgBuilder(d.args);
        // LinkedHashMap keeps the table's row order in the saved environment; a repeated key would
        // keep the later row's value.
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        for (EnvEntry x : d.env) {
            m.put(x.key, x.value);
        }
        c.setEnvironment(m);
        // Exit codes are stored trimmed, in the same form getInvalidWhy checked.
        c.setExitCodes(d.exitCodes.getText().trim());
        c.setDisableLogfile(d.noLog.isSelected());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    /**
     * Shows the argument count in words: 0 gives "none", 1 gives "1 argument" and 3 gives "3
     * arguments".
     */
    private void showArgs() {
        int n = args == null ? 0 : args.getArgs().size();
        argsLabel.setText(n == 0 ? "none" : n == 1 ? "1 argument" : n + " arguments");
    }

    @Override
    protected void updateEnabled() {
        // envTable, envEdit and envRemove are assigned together in edit; until then the guard
        // skips the update.
        if (envEdit == null) {
            return;
        }
        boolean sel = envTable.getSelectedRow() >= 0;
        envEdit.setEnabled(sel);
        envRemove.setEnabled(sel);
    }

    @Override
    protected String getInvalidWhy() {
        // The checks run in order and only the first failure is returned; null means valid.
        if (assets.getAssets().isEmpty()) {
            return "At least one asset must be given";
        }
        if (command.getText().trim().length() == 0) {
            return "A command must be given";
        }
        // Accepts one or more numbers separated by runs of commas and spaces: "0", "0,1" and "0, 3
        // 7" pass, while "", "0," and "-1" fail.
        if (!exitCodes.getText().trim().matches("[0-9]+([, ]+[0-9]+)*")) {
            return "Exit codes are numbers separated by commas or spaces";
        }
        // Compares every pair of entries and reports the first name found twice; x != y keeps an
        // entry from matching itself.
        for (EnvEntry x : env) {
            for (EnvEntry y : env) {
                if (x != y && x.key.equals(y.key)) {
                    return "Environment variable " + x.key + " is set twice";
                }
            }
        }
        return null;
    }
}
