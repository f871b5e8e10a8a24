/*
 * Edits the Windows-service settings of a service task. The private constructor adds a read-only
 * row naming the service. edit then adds one named field per setting, fills the fields from s when
 * there is one, registers them with track and waits on showDialog. On OK it builds a fresh
 * ServiceConfig, turning each empty field into null, and getInvalidWhy rejects a password that has
 * no account.
 */
package com.dallara.sitpm.graph;

import com.dallara.wf.config.ServiceTaskConfig;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits the settings a service task applies to a Windows service: its display name,
 * description, program, and the account it runs as.
 */
public class ServiceConfigConfigDialog extends AbstractConfigDialog {

    private JTextField displayName;
    private JTextField description;
    private JTextField binaryPath;
    private JTextField startName;
    private JPasswordField password;

    private ServiceConfigConfigDialog(Component parent, String service) {
        super(parent, "Service Configuration", "wf-service-config", 280, null);
        // A null service name is shown as an empty label rather than failing.
        addRow("Service:", new JLabel(service == null ? "" : service));
    }

    /**
     * Blocks until closed; new settings on OK, null otherwise.
     */
    public static ServiceTaskConfig.ServiceConfig edit(Component parent, ServiceTaskConfig.ServiceConfig s, String service) {
        ServiceConfigConfigDialog d = new ServiceConfigConfigDialog(parent, service);
        // created is true only when there were no settings to edit.
        d.created = s == null;
        d.displayName = d.addRow("Display name:", new JTextField());
        d.displayName.setName("displayName");
        d.description = d.addRow("Description:", new JTextField());
        d.description.setName("description");
        d.binaryPath = d.addRow("Program:", new JTextField());
        // Component names follow the property each field maps to, such as binaryPathName for the
        // field labelled Program, not the label text.
        d.binaryPath.setName("binaryPathName");
        d.startName = d.addRow("Run as account:", new JTextField());
        d.startName.setName("serviceStartName");
        d.password = d.addRow("Password:", new JPasswordField());
        d.password.setName("password");
        if (s != null) {
            d.displayName.setText(s.getDisplayName());
            d.description.setText(s.getDescription());
            d.binaryPath.setText(s.getBinaryPathName());
            d.startName.setText(s.getServiceStartName());
            d.password.setText(s.getPassword());
        }
        d.track(d.displayName, d.description, d.binaryPath, d.startName, d.password);
        if (!d.showDialog()) {
            return null;
        }
        // A new object is built, so the caller's s is never changed, whether the dialog ends with
        // OK or not.
        ServiceTaskConfig.ServiceConfig n = new ServiceTaskConfig.ServiceConfig();
        n.setDisplayName(empty(d.displayName.getText()));
        n.setDescription(empty(d.description.getText()));
        n.setBinaryPathName(empty(d.binaryPath.getText()));
        n.setServiceStartName(empty(d.startName.getText()));
        // getPassword returns a char array; an empty password becomes "" here and then null
        // through empty.
        n.setPassword(empty(new String(d.password.getPassword())));
        return n;
    }

    /**
     * Only null and "" become null; whitespace such as " " is kept as typed.
     */
    private static String empty(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    @Override
    protected String getInvalidWhy() {
        // Only a password without an account is refused. An account of spaces counts as missing,
        // while an account without a password passes.
        if (password.getPassword().length > 0 && startName.getText().trim().length() == 0) {
            return "A password needs the account it belongs to";
        }
        return null;
    }
}
