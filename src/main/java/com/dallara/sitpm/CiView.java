package com.dallara.sitpm;

import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.CMDBClass;
import com.dallara.sitpm.tree.Node;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Read-only table of the configuration items (CIs) of one CMDB class: a row per CI, with the
 * display name and the primitive fields of the class hierarchy as columns (the class node supplies
 * them). A double click edits the CI, the popup offers the CI's actions.
 */
public class CiView
    extends NodeTableView {
  /**
   * The column count the table was built for; the columns are rebuilt when the class's
   * hierarchy arrives or changes.
   */
  int columnCount = -1;

  public String getHelpTopic() {
    return "ci-view";
  }

  public CiView(CMDBClass node) {
    super(node, "Class:");
    xTable1.setKey("ci-view-"+node.getId());
    buildColumns();
    xTable1.addMouseAction(XTable.WHEN_DOUBLE_CLICKED, XTable.ALL_COLUMNS, new XMouseAction() {
      public void actionPerformed(MouseEvent evt) {
        Node n = (Node) xTable1.getSelectedObject();
        if (n != null) {
          Sitpm.setSelectedNode(n);
          Sitpm.invokeClickAction();
        }
      }
    });
  }

  /**
   * Sets the table up for the class's current columns.
   */
  private void buildColumns() {
    columnCount = xTableModel.getColumnCount();
    xTable1.setModel(xTableModel);
    int[] filtered = new int[columnCount];
    for (int i=0; i<columnCount; i++) {
      filtered[i] = i;
      xTable1.setColumnSizing(i, 0, 5000, 150, true);
    }
    xTable1.setFilteredColumns(filtered);
    xTable1.setColumnSorting(0, true);
  }

  /**
   * Reads the class's hierarchy and its CIs again.
   */
  public void reload() {
    node.refreshAll();
    for (int i = 0; i < node.getChildCount(); i++) {
      node.getChild(i).refreshAll();
    }
  }

  /**
   * The CIs or the class's columns changed. Runs on the event thread.
   */
  public void tableChanged() {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tableChanged();
        }
      });
      return;
    }
    if (xTableModel.getColumnCount() != columnCount) {
      buildColumns();
    }
    super.tableChanged();
  }
}
