/*
 * Builds and runs the configuration dialog of a web service task. edit fills the form from the
 * task's WebsvcTaskConfig, if it has one, and shows the dialog. Only when the user accepts does it
 * write the fields into that config, or into a new one, and store it and the task name on the
 * TaskRef. While the dialog is open, getInvalidWhy is consulted to decide whether it can be
 * accepted.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.WebsvcTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configures a web service call: the web service endpoint, the method and path of the request,
 * its body, and the variable that receives the response.
 */
public class WebsvcConfigDialog extends AbstractConfigDialog {

    /**
     * The request methods offered in the method combo. A saved method outside this list is passed
     * to setSelectedItem, which leaves the combo's selection as it was.
     */
    private static final String[] METHODS = { "GET", "POST", "PUT", "PATCH", "DELETE" };

    private JComboBox endpoint;
    private JComboBox method;
    private XCodeField path;
    private JEditorPane body;
    private JTextField result;

    /**
     * Private because dialogs are only made through edit, which adds every row before the dialog
     * is shown.
     */
    private WebsvcConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "Web Service Task Config", "wf-websvc-config", 360, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        WebsvcConfigDialog d = new WebsvcConfigDialog(frame, ep);
        WebsvcTaskConfig c = (WebsvcTaskConfig) tr.getTaskConfig();
        // created records whether the task had no configuration yet, so the base dialog can tell a
        // new configuration from an edited one.
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        // The endpoint choices come from the directory; comboText later reads the combo, so a
        // typed value is kept as well as a picked one.
        d.endpoint = d.addRow("Web service:", d.directoryCombo("/endpoint:", "name", "endpoint"));
        d.method = d.addRow("Method:", new JComboBox(METHODS));
        d.method.setName("method");
        d.path = d.addRow("Path:", new XCodeField());
        d.path.setName("path");
        // The body gets its text at construction, and an absent config or absent body both start
        // as an empty editor.
        d.body = new JEditorPane("text/plain", c == null || c.getBody() == null ? "" : c.getBody());
        d.body.setName("body");
        d.addRow("Body:", new JScrollPane(d.body), true);
        d.result = d.addRow("Response variable:", new JTextField());
        d.result.setName("result");
        // With no saved config, the combos and fields keep their defaults; for a new task the
        // method is then the first entry, GET.
        if (c != null) {
            d.endpoint.setSelectedItem(c.getEndpoint());
            d.method.setSelectedItem(c.getMethod());
            d.path.setText(c.getPath());
            d.result.setText(c.getResultVariable());
        }
        // The rows are registered with track after they are filled, so the loaded values count as
        // the starting state rather than as edits.
        d.track(d.nameField, d.endpoint, d.method, d.path, d.body, d.result);
        // On cancel nothing is written, and the TaskRef keeps its old config and name untouched.
        if (!d.showDialog()) {
            return false;
        }
        // The existing config object is updated in place, so the TaskRef's config keeps its
        // identity when one was already set.
        if (c == null) {
            c = new WebsvcTaskConfig();
        }
        c.setEndpoint(comboText(d.endpoint));
        c.setMethod((String) d.method.getSelectedItem());
        c.setPath(d.path.getText());
        // Empty body and response variable are stored as null rather than "", matching how a
        // missing body is read back on the next edit.
        c.setBody(d.body.getText().length() == 0 ? null : d.body.getText());
        c.setResultVariable(d.result.getText().length() == 0 ? null : d.result.getText());
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    /**
     * Returns the first reason the form can't be accepted, or null when it can. A blank endpoint
     * always blocks, while a blank response variable is allowed; a non-blank one must pass
     * Sitpm.isValidNameString.
     */
    @Override
    protected String getInvalidWhy() {
        if (comboText(endpoint).length() == 0) {
            return "The web service endpoint must be given";
        }
        if (result.getText().length() > 0 && !Sitpm.isValidNameString(result.getText())) {
            return "Invalid response variable name";
        }
        return null;
    }
}
