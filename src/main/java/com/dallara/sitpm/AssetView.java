/*
 * A read-only editor panel that lists the children of one tree node in a sortable, quick-filtered
 * table. Rows come from a GroupingTableModel built on that node. The header shows the node's name.
 * Selected rows can be dragged out as copies carrying their asset data, while drops are always
 * refused. A right click shows a context menu built from the action mapping entry whose class name
 * matches the selected node's class. Every edit-related Editor method is either empty or returns
 * false.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.common.XQuickFilterField;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.transferable.AssetArrayTransferable;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.AssetRef;
import com.dallara.sitpm.tree.GroupingTableModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;

import org.apache.xmlbeans.XmlObject;

public class AssetView
    extends JPanel implements Editor {
  /**
   * Kept so close() can clear this view from the node's editor slot.
   */
  Node assetsNode;
  GroupingTableModel xTableModel;

  /**
   * Fixed help topic for this view, whatever group is shown.
   */
  public String getHelpTopic() {
    return "asset-view";
  }

  /**
   * initComponents must run before any xTable1 call, since it creates the table. The model is set
   * after the filter and selection settings, and column sizing runs last because it uses the
   * model's column count.
   */
  public AssetView(Node node) {
    xTableModel = new GroupingTableModel(node);
    assetsNode = node;

    initComponents();
    // Quick filtering applies to columns 1 through 6; column 0 is excluded.
    xTable1.setFilteredColumns(new int[] {1,2,3,4,5,6});
    xTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    xTable1.setQuickFiler(xQuickFilterField1);
    xQuickFilterField1.setComponent(this);
    jLabelGroupName.setText(node.getNodeName());
    // Table key built from the node name, so two groups with the same name get the same key.
    xTable1.setKey("asset-group-"+node.getNodeName());
    xTable1.setModel(xTableModel);
    xTable1.addMouseAction(1, -2, new XMouseAction() {
      public void actionPerformed(MouseEvent evt) {
        popup(evt);
      }
    });
    // Drag-only handler: both canImport overloads return false, so nothing can be dropped onto the
    // table.
    xTable1.setTransferHandler(new TransferHandler() {
        public boolean canImport(JComponent comp,
            DataFlavor[] transferFlavors) {
          return false;
        }

        public boolean canImport(TransferHandler.TransferSupport support) {
          return false;
        }

        // Collects the asset data of the selected rows. Only AssetNode and AssetRef rows add data;
        // other node types are skipped, so the list can be empty.
        protected Transferable createTransferable(JComponent c) {
          ArrayList<AssetData> assets = new ArrayList<AssetData> ();
          int[] rows = xTable1.getSortSelectedRows();
          for (int i = 0; i < rows.length; i++) {
            Node n = xTableModel.getNode(rows[i]);
            if (n instanceof AssetNode) {
              assets.add(((AssetNode) n).getAssetData());
            }
            else if (n instanceof AssetRef) {
              assets.add(((AssetRef) n).getAssetData());
            }
          }
          return new AssetArrayTransferable(assets);
        }

        public int getSourceActions(JComponent jc) {
          return COPY;
        }

        public Icon getVisualRepresentation(Transferable t) {
          // The cast holds because createTransferable always returns an AssetArrayTransferable.
          AssetArrayTransferable at = (AssetArrayTransferable) t;
          ImageIcon icon;
          if (at.getData().size() > 1) {
            // Multiple assets, use group icon.
            icon = SitpmUtils.buildIcon("asset-group-small");
          }
          else {
            icon = SitpmUtils.buildIcon("asset-small");
          }

          return icon;
        }
      });
    xTable1.setDragEnabled(true);
    // Column 0 is fixed at 18 pixels. Every other column can range from 0 to 5000 pixels and
    // starts at 100.
    xTable1.setColumnSizing( 0, 18, 18, 18, false);
    for (int i=1; i<xTableModel.getColumnCount(); i++)
        xTable1.setColumnSizing( i, 0, 5000, 100, true);
    // The table starts sorted on column 1.
    xTable1.setColumnSorting(1, true);
  }

  /**
   * Builds the context menu for the selected row's node. The node is published through
   * Sitpm.setSelectedNode before the menu is built. Only the first action mapping entry whose
   * class name matches the node's class is used. Sitpm.NEWICONS chooses between the XPopupMenu and
   * JPopupMenu styles. With no matching entry, no menu appears.
   */
  public void popup(MouseEvent ev) {
    Node node = (Node) xTable1.getSelectedObject();
    xTable1.getSortSelectedRow();
    ActionMappingDocument ad = Sitpm.getActionMap();
    Sitpm.setSelectedNode(node);
    com.dallara.sitpm.actions.Object[] items = ad.getActionMapping().getObjectArray();
    for (int i = 0; i < items.length; i++) {
      if (items[i].getClassName().equals(node.getNodeClass())) {
        if (Sitpm.NEWICONS) {
          XPopupMenu m = new XPopupMenu();
          XmlObject[] xx = items[i].getActionEntryArray();
          Sitpm.buildMenu(m, xx, node);
          m.popup(xTable1, ev.getX(), ev.getY());
        }
        else {
          JPopupMenu m = new JPopupMenu();
          XmlObject[] xx = items[i].getActionEntryArray();
          Sitpm.buildMenu(m, xx, node);
          m.show(xTable1, ev.getX(), ev.getY());
        }
        break;
      }
    }
  }

  /**
   * The view holds no editable state, so save, export and the clipboard and undo operations do
   * nothing.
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
   * Clears the editor reference on the node this view was built for.
   */
  public void close() {
    assetsNode.setEditor(null);
  }

  /**
   * Reports view-only mode, in line with isModified and the can* methods all returning false.
   */
  public int getEditorMode() {
    return EDIT_MODE_VIEW;
  }

  /**
   * A TableModelEvent built from only its source means the whole table changed, so all rows are
   * refreshed from the model.
   */
  public void tableChanged() {
    TableModelEvent e = new TableModelEvent(xTableModel);
    xTableModel.fireTableModelEvent(e);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    jPanel1 = new JPanel();
    jPanel3 = new JPanel();
    jLabel1 = new JLabel();
    jLabelGroupName = new JLabel();
    jScrollPane1 = new JScrollPane();
    xTable1 = new XTable();
    jPanel2 = new JPanel();
    xQuickFilterField1 = new XQuickFilterField();
    jPanel5 = new JPanel();

    setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
    setLayout(new GridBagLayout());

    jPanel1.setLayout(new GridBagLayout());

    // The header panel has a fixed 50-pixel height; its width still stretches with the view.
    jPanel3.setMinimumSize(new Dimension(61, 50));
    jPanel3.setPreferredSize(new Dimension(61, 50));
    jPanel3.setLayout(new GridBagLayout());

    // The "Asset Group:" caption is bold and 2 points larger than the default font; the group name
    // beside it is only enlarged.
    jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+2));
    jLabel1.setText("Asset Group:");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
    jPanel3.add(jLabel1, gridBagConstraints1);

    jLabelGroupName.setFont(jLabelGroupName.getFont().deriveFont(jLabelGroupName.getFont().getSize()+2f));
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(0, 5, 0, 10);
    jPanel3.add(jLabelGroupName, gridBagConstraints2);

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

    // Row 1, the scrolling table, is the only row with vertical weight, so it takes all extra
    // height.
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

    // jPanel5 is an empty filler with weightx 1, keeping the quick filter field at the left of the
    // bottom row.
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

  // Variables declaration
  private JLabel jLabel1;
  private JLabel jLabelGroupName;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel5;
  private JScrollPane jScrollPane1;
  private XQuickFilterField xQuickFilterField1;
  private XTable xTable1;
  // End of variables declaration

}
