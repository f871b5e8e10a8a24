/*
 * Shows an XTreeTable as the drop-down of a combo box. The list model takes its size and items
 * from the table's visible tree rows, so children of collapsed nodes are not items. The installed
 * UI puts the table in a scroll pane as the popup content, and hides and re-shows the popup when a
 * node expands or collapses.
 */
package com.dallara.sitpm.common.treetable;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.plaf.ComboBoxUI;

public class XTreeTableComboBox extends JComboBox {

    XTreeTable table;

    public XTreeTableComboBox(XTreeTableModel tmodel) {
        super();
        setModel(new TreeComboBoxModel());

        table = new XTreeTable(tmodel);

        setUI(null);
    }

    /**
     * Holds no items of its own: index i is the node at visible tree row i, so the size changes as
     * nodes expand or collapse.
     */
    private class TreeComboBoxModel extends DefaultComboBoxModel
	{
        public int getSize()
        {
            return table.getRowCount();
        }
		/**
         * Return the value of an element of the combo box.
         */
        public Object getElementAt(int index)
        {
            return table.getTree().getPathForRow(index).getLastPathComponent();
        }
    }

    /**
     * Ignores the argument and always installs the tree-table popup UI, so look-and-feel updates
     * keep it.
     */
    public void setUI(ComboBoxUI ui) {
        super.setUI(new AbstractComboBoxUI() {
            protected JComponent getPopUpComponent() {
                JScrollPane jsp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                if (table != null) {
                    table.setSize(XTreeTableComboBox.this.getWidth(), table.getHeight());
                    jsp.getViewport().setLayout(new BorderLayout());
                    jsp.getViewport().add(table, BorderLayout.CENTER);

                    // Expanding or collapsing changes the row count, so the popup is hidden and
                    // shown again.
                    table.getTree().addTreeExpansionListener(new TreeExpansionListener() {
                        public void treeExpanded(TreeExpansionEvent event) {
                            popup.hide();
                            popup.show();
                        }

                        public void treeCollapsed(TreeExpansionEvent event) {
                            popup.hide();
                            popup.show();
                        }
                    });
                }

                return jsp;
            }
        });
    }
}
