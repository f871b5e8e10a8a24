/*
 * Lists a node's child nodes in a table with a caption, the node's name and a quick filter. A
 * right-click opens the action menu of the selected child. The constructor builds a
 * GroupingTableModel from the node, lays out the widgets and wires the table to the filter and to
 * popup. popup looks up the selected child's class in the action map and builds the menu from that
 * entry. The Editor methods do nothing or report nothing to do, except close, which clears the
 * node's editor, and tableChanged, which makes the model fire a full refresh.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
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
import javax.swing.event.TableModelEvent;

import org.apache.xmlbeans.XmlObject;

/**
 * Read-only table of the children of a tree node, laid out as AssetView: a caption with the node's
 * name, the table, a quick filter, and the popup of the selected row from the action map. What
 * EndpointView and CiView share; each sets up its own columns, key and drag behaviour.
 */
public abstract class NodeTableView
    extends JPanel implements Editor {
  /**
   * The node whose children are listed; close clears its editor.
   */
  Node node;
  /**
   * Not private, so subclasses in the package can reach it; tableChanged fires its events.
   */
  GroupingTableModel xTableModel;

  /**
   * @param caption the bold label before the node's name, for example "Class:"
   */
  protected NodeTableView(Node node, String caption) {
    xTableModel = new GroupingTableModel(node);
    this.node = node;

    initComponents(caption);
    // Single selection keeps getSelectedObject to one row, the row popup acts on.
    xTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    xTable1.setQuickFiler(xQuickFilterField1);
    xQuickFilterField1.setComponent(this);
    jLabelName.setText(node.getNodeName());
    // A popup trigger in any column opens the menu.
    xTable1.addMouseAction(XTable.WHEN_POPUP_TRIGGER, XTable.ALL_COLUMNS, new XMouseAction() {
      public void actionPerformed(MouseEvent evt) {
        popup(evt);
      }
    });
  }

  /**
   * The popup of the selected row, not of the row under the pointer, from the first action map
   * entry whose class name matches the node's class. With no selection or no match, no menu
   * appears.
   */
  public void popup(MouseEvent ev) {
    // Uses the selected row, so right-clicking an unselected row opens the menu of the earlier
    // selection.
    Node selected = (Node) xTable1.getSelectedObject();
    if (selected == null) {
      return;
    }
    ActionMappingDocument ad = Sitpm.getActionMap();
    // The selected child becomes the application's selected node before its menu is built.
    Sitpm.setSelectedNode(selected);
    com.dallara.sitpm.actions.Object[] items = ad.getActionMapping().getObjectArray();
    for (int i = 0; i < items.length; i++) {
      // Matches the entry's class name against the child's node class; the break keeps only the
      // first match.
      if (items[i].getClassName().equals(selected.getNodeClass())) {
        XmlObject[] xx = items[i].getActionEntryArray();
        // Both menu kinds open at the pointer, in the table's coordinates.
        if (Sitpm.NEWICONS) {
          XPopupMenu m = new XPopupMenu();
          Sitpm.buildMenu(m, xx, selected);
          m.popup(xTable1, ev.getX(), ev.getY());
        }
        else {
          JPopupMenu m = new JPopupMenu();
          Sitpm.buildMenu(m, xx, selected);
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

  public void reload() {}

  /**
   * Detaches this view from its node.
   */
  public void close() {
    // Clearing the node's editor detaches this view from the node.
    node.setEditor(null);
  }

  public int getEditorMode() {
    return EDIT_MODE_VIEW;
  }

  /**
   * An event built with only the model as source marks all rows as changed.
   */
  public void tableChanged() {
    TableModelEvent e = new TableModelEvent(xTableModel);
    xTableModel.fireTableModelEvent(e);
  }

  private void initComponents(String caption)
  {
    jPanel1 = new JPanel();
    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    jLabelName = new JLabel();
    jScrollPane1 = new JScrollPane();
    xTable1 = new XTable();
    jPanel2 = new JPanel();
    xQuickFilterField1 = new XQuickFilterField();
    jPanel5 = new JPanel();

    setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
    setLayout(new GridBagLayout());

    jPanel1.setLayout(new GridBagLayout());

    // Fixes the caption strip at 50 pixels high.
    jPanel3.setMinimumSize(new Dimension(61, 50));
    jPanel3.setPreferredSize(new Dimension(61, 50));
    jPanel3.setLayout(new GridBagLayout());

    // The caption is bold and 2 points larger; the node name after it is larger but keeps its
    // style.
    jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
    jLabel1.setText(caption);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
    jPanel3.add(jLabel1, gridBagConstraints1);

    jLabelName.setFont(jLabelName.getFont().deriveFont(jLabelName.getFont().getSize()+2f));
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(0, 5, 0, 10);
    jPanel3.add(jLabelName, gridBagConstraints2);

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
    // With no weighty here, the caption row never grows; the table row below takes all the extra
    // height.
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
    // The filter sits in column 1, and the empty panel to its right takes the spare width, keeping
    // the filter at the left.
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
  private JLabel jLabelName;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel5;
  private JScrollPane jScrollPane1;
  private XQuickFilterField xQuickFilterField1;
  XTable xTable1;
}
