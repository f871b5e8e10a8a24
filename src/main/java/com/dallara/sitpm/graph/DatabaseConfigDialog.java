/*
 * Loads a database task's config into a dialog with an endpoint combo, an SQL editor and a result
 * variable field. Only after the user confirms does it create the config if missing, copy the
 * fields into it and set it and the name on the TaskRef. getInvalidWhy reports the first problem,
 * or null when the input is acceptable.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.DatabaseTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configures a database task: the database endpoint, the SQL statement and the variable that
 * receives the result rows.
 */
public class DatabaseConfigDialog extends AbstractConfigDialog {

    private JComboBox endpoint;
    private JEditorPane sql;
    private JTextField result;

    private DatabaseConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Database Task Config", "wf-database-config", 320, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        DatabaseConfigDialog d = new DatabaseConfigDialog(frame, ep);
        DatabaseTaskConfig c = (DatabaseTaskConfig) tr.getTaskConfig();
        // created is true when the task had no config yet.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.endpoint = d.addRow("Database:", d.directoryCombo("/endpoint:", "name", "endpoint"));
        // A missing config or SQL shows an empty editor.
        d.sql = new JEditorPane("text/plain", c == null || c.getSql() == null ? "" : c.getSql());
        d.sql.setName("sql");
        d.addRow("SQL:", new JScrollPane(d.sql), true);
        d.result = d.addRow("Result variable:", new JTextField());
        d.result.setName("result");
        // Endpoint and result are filled only from an existing config; a new task starts with them
        // blank.
        if (c != null) {
            d.endpoint.setSelectedItem(c.getEndpoint());
            d.result.setText(c.getResultVariable());
        }
        d.track(d.nameField, d.endpoint, d.sql, d.result);
        if (!d.showDialog()) {
            return false;
        }
        // The config is created only after OK, so cancelling leaves a new task without one.
        if (c == null) {
            c = new DatabaseTaskConfig();
        }
        c.setEndpoint(comboText(d.endpoint));
        c.setSql(d.sql.getText());
        // An empty result field is stored as null, not as an empty string.
        c.setResultVariable(d.result.getText().length() == 0 ? null : d.result.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected String getInvalidWhy() {
        // Checks run in this order and the first failure is the message returned.
        if (comboText(endpoint).length() == 0) {
            return "The database endpoint must be given";
        }
        // SQL made only of whitespace counts as missing.
        if (sql.getText().trim().length() == 0) {
            return "The SQL statement must be given";
        }
        // The result variable is optional; its name is checked only when something was typed.
        if (result.getText().length() > 0 && !Sitpm.isValidNameString(result.getText())) {
            return "Invalid result variable name";
        }
        return null;
    }
}
