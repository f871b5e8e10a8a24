/*
 * Edits a file transfer task. Component edits go to a FileTransfer held by the dialog, cloned from
 * the configuration or newly made, and the configuration receives it only on OK. The table model
 * reads its rows straight from that transfer's file list. Every add, edit or remove is followed by
 * fireTableDataChanged and listChanged. On OK the first component's source and destination are
 * also stored as the configuration's single source and target path.
 */
package com.dallara.sitpm.graph;

import com.dallara.situate.FileTransfer;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.FileTransferConfig;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Configures a file transfer: the asset files are copied from, the assets they are copied to,
 * and the components of the transfer (each a source path and a destination directory with its
 * options, edited in the component dialog).
 */
public class FileTransferConfigDialog extends AbstractConfigDialog {

    private JComboBox source;
    private AssetListPanel targets;
    /**
     * The transfer being edited; the table model and the Add, Edit and Remove actions all work on
     * it.
     */
    private FileTransfer ft;
    private final ComponentModel model = new ComponentModel();
    private JTable table;
    private JButton edit;
    private JButton remove;

    /**
     * Rows are ft's components, with the source file in column 0 and the destination directory in
     * column 1. It holds no data of its own, so fireTableDataChanged must follow any change to
     * ft's list.
     */
    class ComponentModel extends AbstractTableModel {
        public int getRowCount() {
            return ft.getFileList().size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int c) {
            return c == 0 ? "Source" : "Destination";
        }

        public Object getValueAt(int r, int c) {
            FileTransfer.FileListEntry e = ft.getFileList().get(r);
            return c == 0 ? e.getSourceFile() : e.getDestDir();
        }
    }

    private FileTransferConfigDialog(JFrame frame, WorkflowEditorPane ep) {
        super(frame, "File Transfer Task Config", "wf-filexfer-config", 420, ep);
    }

    public static boolean edit(JFrame frame, Workflow.TaskRef tr, final WorkflowEditorPane ep) {
        final FileTransferConfigDialog d = new FileTransferConfigDialog(frame, ep);
        FileTransferConfig c = (FileTransferConfig) tr.getTaskConfig();
        d.created = c == null;
        // A clone is taken when the configuration holds a transfer; otherwise an empty
        // FileTransfer is used.
        d.ft = c != null && c.getFileTransfer() != null ? (FileTransfer) c.getFileTransfer().clone() : new FileTransfer();
        d.addNameField("Task name:", tr.getTaskName(), false);
        d.source = d.addRow("Copy from asset:", d.directoryCombo("/asset:", "name", "source"));
        d.targets = d.addAssetList("To assets:");

        JPanel p = new JPanel(new BorderLayout());
        d.table = new JTable(d.model);
        d.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        d.table.setPreferredScrollableViewportSize(new java.awt.Dimension(300, 80));
        p.add(new JScrollPane(d.table), BorderLayout.CENTER);
        JPanel b = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        JButton add = new JButton("Add");
        d.edit = new JButton("Edit");
        d.remove = new JButton("Remove");
        b.add(add);
        b.add(d.edit);
        b.add(d.remove);
        p.add(b, BorderLayout.SOUTH);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new component starts from the chosen source asset and the first target asset,
                // or null when no target is listed yet. A null result adds nothing.
                FileTransfer.FileListEntry x = FileTransferComponentDialog.create(d, ep, d.ft, comboText(d.source), 0,
                        d.firstTarget(), 0);
                if (x != null) {
                    d.ft.getFileList().add(x);
                    d.model.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Without a selected row Edit does nothing; the table allows at most one selected
                // row.
                int i = d.table.getSelectedRow();
                if (i < 0) {
                    return;
                }
                FileTransfer.FileListEntry x = FileTransferComponentDialog.edit(d, ep, d.ft, d.ft.getFileList().get(i),
                        comboText(d.source), 0, d.firstTarget(), 0);
                if (x != null) {
                    // The edited component replaces the old one at the same index, so the order is
                    // kept.
                    d.ft.getFileList().set(i, x);
                    d.model.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = d.table.getSelectedRow();
                if (i >= 0) {
                    d.ft.getFileList().remove(i);
                    d.model.fireTableDataChanged();
                    d.listChanged();
                }
            }
        });
        d.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                d.updateButtons();
            }
        });
        d.addRow("Files:", p, true);

        if (c != null) {
            d.source.setSelectedItem(c.getSourceAsset());
            d.targets.setAssets(c.getTargetAssets());
        }
        // Only the name and source are passed to track; the target list and the table are not.
        d.track(d.nameField, d.source);
        if (!d.showDialog()) {
            return false;
        }
        if (c == null) {
            c = new FileTransferConfig();
        }
        c.setSourceAsset(comboText(d.source));
        c.setTargetAssets(d.targets.getAssets());
        List<FileTransfer.FileListEntry> l = d.ft.getFileList();
        // With an empty list both single paths become null; otherwise they come from component 0
        // only.
        c.setSourcePath(l.isEmpty() ? null : l.get(0).getSourceFile());
        c.setTargetPath(l.isEmpty() ? null : l.get(0).getDestDir());
        c.setFileTransfer(d.ft);
        tr.setTaskConfig(c);
        tr.setTaskName(d.getNameValue());
        return true;
    }

    /**
     * Gives the first listed target asset, or null when there is none, as the default destination
     * for the component dialog.
     */
    private String firstTarget() {
        List<String> l = targets.getAssets();
        return l.isEmpty() ? null : l.get(0);
    }

    @Override
    protected void updateEnabled() {
        // Returns early while edit is still null, that is before edit() has created the buttons.
        if (edit == null) {
            return;
        }
        boolean sel = table.getSelectedRow() >= 0;
        edit.setEnabled(sel);
        remove.setEnabled(sel);
    }

    @Override
    protected String getInvalidWhy() {
        if (comboText(source).length() == 0) {
            return "The asset to copy from must be given";
        }
        if (targets.getAssets().isEmpty()) {
            return "At least one asset to copy to must be given";
        }
        // The checks run in order and the first failure is returned: source, then targets, then
        // components.
        if (ft.getFileList().isEmpty()) {
            return "At least one file must be transferred";
        }
        return null;
    }
}
