/*
 * Edits a file operation task: an operation, an asset, a path, and extra fields that only some
 * operations use, with updateEnabled turning each extra field on only for its operation. The
 * operation is stored as its combo index: 0 create directory, 1 remove, 2 rename, 3 link, 4
 * permissions, 5 owner, 6 group. On OK a new configuration is built that keeps only the fields the
 * chosen operation uses and sets the rest to null or 0.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.common.XCodeField;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.FileOperationTaskConfig;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Configures a file operation on an asset: create a directory, remove, rename, link, or change
 * the permissions, owner or group of a path.
 */
public class FileOpsConfigDialog extends AbstractConfigDialog {

    /**
     * The position in this array is the stored action code, so reordering or inserting entries
     * changes the meaning of saved configurations.
     */
    private static final String[] ACTIONS = { "Create directory", "Remove", "Rename", "Create link", "Change permissions",
            "Change owner", "Change group" };

    private JComboBox action;
    private JComboBox asset;
    private XCodeField path;
    private XCodeField renameTo;
    private XCodeField linkTarget;
    private JTextField mask;
    private JTextField principal;

    private FileOpsConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "File Ops Task Config", "wf-fileops-config", 300, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, WorkflowEditorPane ep) {
        FileOpsConfigDialog d = new FileOpsConfigDialog(frame, ep);
        FileOperationTaskConfig c = (FileOperationTaskConfig) tr.getTaskConfig();
        d.created = c == null;
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.action = d.addRow("Operation:", new JComboBox(ACTIONS));
        d.action.setName("action");
        d.asset = d.addRow("Asset:", d.directoryCombo("/asset:", "name", "asset"));
        d.path = d.addRow("Path:", new XCodeField());
        d.path.setName("path");
        d.renameTo = d.addRow("Rename to:", new XCodeField());
        d.renameTo.setName("renameTo");
        d.linkTarget = d.addRow("Link to:", new XCodeField());
        d.linkTarget.setName("linkTarget");
        d.mask = d.addRow("Permissions (octal):", new JTextField());
        d.mask.setName("mask");
        d.principal = d.addRow("Owner or group:", new JTextField());
        d.principal.setName("principal");
        if (c != null) {
            // A stored action outside 0..6 is clamped rather than rejected; for example 9 shows as
            // "Change group".
            d.action.setSelectedIndex(Math.max(0, Math.min(ACTIONS.length - 1, c.getAction())));
            d.asset.setSelectedItem(c.getAsset());
            d.path.setText(c.getPath());
            d.renameTo.setText(c.getRenameTo());
            d.linkTarget.setText(c.getLinkTarget());
            // The mask is shown only for action 4, and in octal: a stored 493 shows as 755.
            if (c.getAction() == 4) {
                d.mask.setText(Integer.toOctalString(c.getMask()));
            }
            d.principal.setText(c.getPrincipalName());
        }
        d.track(d.nameField, d.action, d.asset, d.path, d.renameTo, d.linkTarget, d.mask, d.principal);
        if (!d.showDialog()) {
            return false;
        }
        // A fresh object replaces the old configuration, so nothing from it survives that is not
        // read back from the fields.
        FileOperationTaskConfig n = new FileOperationTaskConfig();
        int a = d.action.getSelectedIndex();
        n.setAction(a);
        n.setAsset(comboText(d.asset));
        n.setPath(d.path.getText());
        n.setRenameTo(a == 2 ? d.renameTo.getText() : null);
        n.setLinkTarget(a == 3 ? d.linkTarget.getText() : null);
        // The text is parsed in base 8; getInvalidWhy admits only 1 to 4 octal digits. For example
        // "755" gives 493 and "4755" gives 2541.
        n.setMask(a == 4 ? Integer.parseInt(d.mask.getText().trim(), 8) : 0);
        // Owner and group share one field, and its name is trimmed, while the rename and link
        // texts are saved as typed.
        n.setPrincipalName(a == 5 || a == 6 ? d.principal.getText().trim() : null);
        tr.setTaskConfig(n);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    @Override
    protected void updateEnabled() {
        // Only the extra field of the chosen operation is enabled; asset and path are never
        // disabled here.
        int a = action.getSelectedIndex();
        renameTo.setEnabled(a == 2);
        linkTarget.setEnabled(a == 3);
        mask.setEnabled(a == 4);
        principal.setEnabled(a == 5 || a == 6);
    }

    @Override
    protected String getInvalidWhy() {
        // The checks run in order and the first failure is returned, so a missing asset is
        // reported before a missing path.
        int a = action.getSelectedIndex();
        if (comboText(asset).length() == 0) {
            return "The asset must be given";
        }
        if (path.getText().trim().length() == 0) {
            return "The path must be given";
        }
        if (a == 2 && renameTo.getText().trim().length() == 0) {
            return "The new name must be given";
        }
        if (a == 3 && linkTarget.getText().trim().length() == 0) {
            return "The link target must be given";
        }
        // Needs 1 to 4 digits from 0 to 7 after trimming: 755 and 0644 pass, while 8 and 75555
        // fail.
        if (a == 4 && !mask.getText().trim().matches("[0-7]{1,4}")) {
            return "Permissions are an octal number such as 755";
        }
        if ((a == 5 || a == 6) && principal.getText().trim().length() == 0) {
            // Owner and group share the principal field, so the message is chosen by the action.
            return a == 5 ? "The owner must be given" : "The group must be given";
        }
        return null;
    }
}
