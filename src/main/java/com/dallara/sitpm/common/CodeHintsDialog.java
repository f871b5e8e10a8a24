/*
 * Shows a popup list of member names. A caller clears it, adds ClassMember entries one at a time
 * (only each name is kept), and reads the JList to react to the single selected row.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.metasel.ClassMember;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A small undecorated window listing the members of a class while code is typed (the code hints
 * of CodeHintsController).
 */
public class CodeHintsDialog extends JDialog {
    private final DefaultListModel<String> model = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(model);

    public CodeHintsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        // The window can never become the focused window, so keystrokes keep going to the
        // component behind it while the list is shown.
        setFocusableWindowState(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        setSize(new Dimension(250, 180));
    }

    public void clearList() {
        model.clear();
    }

    public void addList(ClassMember m) {
        model.addElement(m.getName());
    }

    public JList<String> getList() {
        return list;
    }
}
