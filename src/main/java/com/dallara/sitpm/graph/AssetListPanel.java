/*
 * Keeps a task's asset entries in a list model and lets the user add, edit and remove them through
 * AddEditAssetDialog. Each entry is stored as the dialog returns it, and the list shows only the
 * asset name that the node's data model resolves from it. Every change the user makes runs the
 * changed callback. setAssets and getAssets move the whole list in and out, and setAssets does not
 * run the callback. Edit and Remove are enabled only while a row is selected and the editor pane
 * is not read-only.
 */
package com.dallara.sitpm.graph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The assets a task runs on, added and changed through the asset dialog. Each change is reported
 * to the dialog holding the list.
 */
class AssetListPanel extends JPanel {

    /**
     * Holds the stored strings, not display names; getAssets copies them out in list order.
     */
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JButton add = new JButton("Add");
    private final JButton edit = new JButton("Edit");
    private final JButton remove = new JButton("Remove");
    private final WorkflowEditorPane ep;
    /**
     * Run after each add, edit or remove by the user, but not by setAssets.
     */
    private final Runnable changed;

    AssetListPanel(WorkflowEditorPane ep, Runnable changed) {
        super(new BorderLayout());
        this.ep = ep;
        this.changed = changed;
        setName("assets");
        list.setVisibleRowCount(3);
        // the entries stay as stored (@{name}id); each shows its asset's name
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only the rendered text is replaced by the name; the model keeps the stored
                // string, so getAssets still returns the stored form.
                return super.getListCellRendererComponent(l, AssetListPanel.this.ep.getNode().getDataModel().assetNameFromAnnotatedString((String) value), index, isSelected, cellHasFocus);
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel b = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
        b.add(add);
        b.add(edit);
        b.add(remove);
        add(b, BorderLayout.SOUTH);
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String[] a = AddEditAssetDialog.create(AssetListPanel.this.ep, AssetListPanel.this, AssetListPanel.this.ep.getNode());
                // A null result means the dialog gave nothing back; an entry already in the list
                // is not added twice, and in that case changed is not run.
                if (a != null && !model.contains(a[0])) {
                    model.addElement(a[0]);
                    AssetListPanel.this.changed.run();
                }
            }
        });
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelected();
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = list.getSelectedIndex();
                if (i >= 0) {
                    model.remove(i);
                    AssetListPanel.this.changed.run();
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Double-click edits only while Edit is enabled, so it has no effect with no
                // selection or in a read-only editor.
                if (e.getClickCount() == 2 && edit.isEnabled()) {
                    editSelected();
                }
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // In a read-only editor both buttons stay off even when a row is selected.
                boolean sel = list.getSelectedIndex() >= 0 && !AssetListPanel.this.ep.isReadOnly();
                edit.setEnabled(sel);
                remove.setEnabled(sel);
            }
        });
        // Both start disabled because nothing is selected yet; the selection listener turns them
        // on.
        edit.setEnabled(false);
        remove.setEnabled(false);
    }

    private void editSelected() {
        int i = list.getSelectedIndex();
        if (i < 0) {
            return;
        }
        String[] a = AddEditAssetDialog.edit(ep, this, (String) model.get(i), ep.getNode());
        // The edited value is accepted when it is not elsewhere in the list; keeping the same
        // value is allowed. With [A, B], changing row 0 to B is dropped and changed is not run,
        // while changing row 0 to A or C is stored.
        if (a != null && (model.indexOf(a[0]) < 0 || model.indexOf(a[0]) == i)) {
            model.set(i, a[0]);
            changed.run();
        }
    }

    /**
     * Replaces every entry without running changed; null leaves the list empty.
     */
    void setAssets(List<String> assets) {
        model.clear();
        if (assets != null) {
            for (String s : assets) {
                model.addElement(s);
            }
        }
    }

    /**
     * Returns a new list, so changing it does not change the panel.
     */
    List<String> getAssets() {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < model.size(); i++) {
            l.add((String) model.get(i));
        }
        return l;
    }
}
