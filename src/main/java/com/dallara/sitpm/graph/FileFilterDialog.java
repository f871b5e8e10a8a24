package com.dallara.sitpm.graph;

import com.dallara.situate.FileTransfer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Creates or edits one filter of a file transfer component: a pattern of file names to include,
 * exclude, or protect at the destination.
 */
public class FileFilterDialog extends AbstractConfigDialog {

    private static final String[] TYPES = { "Include", "Exclude", "Protect" };

    private JComboBox type;
    private JTextField pattern;

    private FileFilterDialog(Component parent) {
        super(parent, "File Filter", "wf-filexfer-config", 160, null);
    }

    public static FileTransfer.FilterEntry create(Component parent) {
        return open(parent, null);
    }

    public static FileTransfer.FilterEntry edit(Component parent, FileTransfer.FilterEntry e) {
        return open(parent, e);
    }

    /**
     * Blocks until closed; a new filter on OK, null otherwise. Types are 1 include, 2 exclude
     * and 3 protect.
     */
    private static FileTransfer.FilterEntry open(Component parent, FileTransfer.FilterEntry e) {
        FileFilterDialog d = new FileFilterDialog(parent);
        d.created = e == null;
        d.type = d.addRow("Filter:", new JComboBox(TYPES));
        d.type.setName("type");
        d.pattern = d.addRow("Pattern:", new JTextField());
        d.pattern.setName("pattern");
        d.pattern.setToolTipText("File names to match, for example *.log");
        if (e != null) {
            d.type.setSelectedIndex(Math.max(0, Math.min(2, e.getType() - 1)));
            d.pattern.setText(e.getPattern());
        }
        d.track(d.type, d.pattern);
        if (!d.showDialog()) {
            return null;
        }
        return new FileTransfer.FilterEntry(d.type.getSelectedIndex() + 1, d.pattern.getText());
    }

    @Override
    protected String getInvalidWhy() {
        if (pattern.getText().trim().length() == 0) {
            return "A pattern must be given";
        }
        return null;
    }
}
