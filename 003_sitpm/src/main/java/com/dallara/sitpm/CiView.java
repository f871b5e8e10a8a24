package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.CMDBClass;
import com.dallara.sitpm.tree.GroupingTableModel;
import com.dallara.sitpm.tree.Node;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.apache.xmlbeans.XmlObject;

/**
 * Read-only table of the configuration items (CIs) of one CMDB class: a row per CI, with the
 * display name and the primitive fields of the class hierarchy as columns (the class node supplies
 * them). A double click edits the CI, the popup offers the CI's actions.
 */
public class CiView
    extends JPanel implements Editor {
  CMDBClass classNode;
  GroupingTableModel xTableModel;
  /**
   * The column count the table was built for; the columns are rebuilt when the class's
   * hierarchy arrives or changes.
   */
  int columnCount = -1;

  public String getHelpTopic() {
    return "ci-view";
  }

  public CiView(CMDBClass node) {
    xTableModel = new GroupingTableModel(node);
    classNode = node;

    initComponents();
    xTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    xTable1.setQuickFiler(xQuickFilterField1);
    xQuickFilterField1.setComponent(this);
    jLabelClassName.setText(node.getNodeName());
    xTable1.setKey("ci-view-"+node.getId());
    buildColumns();
    xTable1.addMouseAction(XTable.WHEN_POPUP_TRIGGER, XTable.ALL_COLUMNS, new XMouseAction() {
      public void actionPerformed(MouseEvent evt) {
        popup(evt);
      }
    });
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
   * The popup of the selected CI, from the action map entry of its class.
   */
  public void popup(MouseEvent ev) {
    Node node = (Node) xTable1.getSelectedObject();
    if (node == null) {
      return;
    }
    ActionMappingDocument ad = Sitpm.getActionMap();
    Sitpm.setSelectedNode(node);
    com.dallara.sitpm.actions.Object[] items = ad.getActionMapping().getObjectArray();
    for (int i = 0; i < items.length; i++) {
      if (items[i].getClassName().equals(node.getNodeClass())) {
        XmlObject[] xx = items[i].getActionEntryArray();
        if (Sitpm.NEWICONS) {
          XPopupMenu m = new XPopupMenu();
          Sitpm.buildMenu(m, xx, node);
          m.popup(xTable1, ev.getX(), ev.getY());
        }
        else {
          JPopupMenu m = new JPopupMenu();
          Sitpm.buildMenu(m, xx, node);
          m.show(xTable1, ev.getX(), ev.getY());
        }
        break;
      }
    }
  }

  /**
   * Nothing to save, export, edit or undo here.
   */
  public void save() throws Exception {}

  public void export() {}

  public boolean isModified() {
    return false;
  }

  public boolean isExportable() {
    return false;
  }

  public boolean canCopy() {
    return false;
  }

  public boolean canCut() {
    return false;
  }

  public boolean canPaste() {
    return false;
  }

  public void copy() {}

  public void cut() {}

  public void paste() {}

  public void redo() {}

  public void undo() {}

  public boolean canUndo() {
    return false;
  }

  public boolean canRedo() {
    return false;
  }

  /**
   * Reads the class's hierarchy and its CIs again.
   */
  public void reload() {
    classNode.refreshAll();
    for (int i = 0; i < classNode.getChildCount(); i++) {
      classNode.getChild(i).refreshAll();
    }
  }

  /**
   * Detaches this view from its class node.
   */
  public void close() {
    classNode.setEditor(null);
  }

  public int getEditorMode() {
    return EDIT_MODE_VIEW;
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
    TableModelEvent e = new TableModelEvent(xTableModel);
    xTableModel.fireTableModelEvent(e);
  }

  private void initComponents()
  {
    jPanel1 = new JPanel();
    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    jLabelClassName = new JLabel();
    jScrollPane1 = new JScrollPane();
    xTable1 = new XTable();
    jPanel2 = new JPanel();
    xQuickFilterField1 = new XQuickFilterField();
    jPanel5 = new JPanel();

    setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
    setLayout(new GridBagLayout());

    jPanel1.setLayout(new GridBagLayout());

    jPanel3.setMinimumSize(new Dimension(61, 50));
    jPanel3.setPreferredSize(new Dimension(61, 50));
    jPanel3.setLayout(new GridBagLayout());

    jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
    jLabel1.setText("Class:");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
    jPanel3.add(jLabel1, gridBagConstraints1);

    jLabelClassName.setFont(jLabelClassName.getFont().deriveFont(jLabelClassName.getFont().getSize()+2f));
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(0, 5, 0, 10);
    jPanel3.add(jLabelClassName, gridBagConstraints2);

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.fill = GridBagConstraints.BOTH;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.weighty = 1.0;
    jPanel1.add(jPanel3, gridBagConstraints4);

    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.fill = GridBagConstraints.BOTH;
    gridBagConstraints10.weightx = 1.0;
    add(jPanel1, gridBagConstraints10);

    jScrollPane1.setViewportView(xTable1);

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.fill = GridBagConstraints.BOTH;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.weighty = 1.0;
    add(jScrollPane1, gridBagConstraints5);

    jPanel2.setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 0;
    jPanel2.add(xQuickFilterField1, gridBagConstraints7);

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.gridy = 0;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.weightx = 1.0;
    gridBagConstraints6.insets = new Insets(5, 5, 5, 25);
    jPanel2.add(jPanel5, gridBagConstraints6);

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.fill = GridBagConstraints.BOTH;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
    add(jPanel2, gridBagConstraints3);
  }

  private JLabel jLabel1;
  private JLabel jLabelClassName;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel5;
  private JScrollPane jScrollPane1;
  private XQuickFilterField xQuickFilterField1;
  private XTable xTable1;
}
