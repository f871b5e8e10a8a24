/*
 * Presents a node's contents as a single-selection table backed by a GroupingTableModel built from
 * that node, with a quick filter field below and a header naming the node's parent. The
 * constructor marks the node expanded in its directory model, passing this view, and close
 * reverses that and clears the node's editor, so close must run when the view is discarded. A
 * mouse action on the table calls popup, which builds a context menu from the action mapping entry
 * for the selected node's class. The Editor operations are no-ops and report nothing to save, copy
 * or undo.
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

public class ServiceView extends javax.swing.JPanel implements Editor {

	// Data fields
	Node assetsNode;

	/**
	 * Model shared with the table; tableChanged fires a whole-table event on it.
	 */
	GroupingTableModel xTableModel;

	@Override
	public String getHelpTopic() {
		return "service-view";
	}

	public ServiceView(Node node) {

		System.out.println("Service view created on: " + node.getDisplayName());
		xTableModel = new GroupingTableModel(node);
		assetsNode = node;
		initComponents();

		// Columns 1 through 6 take part in quick filtering; column 0 does not.
		xTable1.setFilteredColumns(new int[] { 1, 2, 3, 4, 5, 6 });

		xTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		xTable1.setQuickFiler(xQuickFilterField1);
		xQuickFilterField1.setComponent(this);

		jLabelGroupName.setText(node.getParent().getNodeName());

		// The table key is built from the parent's node name, the same text shown in the header
		// label.
		xTable1.setKey("services-" + node.getParent().getNodeName());
		xTable1.setModel(xTableModel);

		// Paired with the setExpanded(false) call in close, which passes this same view.
		node.getDirectoryModel().setExpanded(node, true, this);

		xTable1.addMouseAction(1, -2,
				new XMouseAction() {
					@Override
					public void actionPerformed(MouseEvent evt) {
						popup(evt);
					}
				});

		// Column 0 gets 18 (14+4) for all three size arguments and false for the last flag;
		// columns 1 to 6 get differing bounds and true.
		xTable1.setColumnSizing(0,
				14+4, 14+4, 14+4, false);
		xTable1.setColumnSizing(1,
				50, 1000, 200, true);
		xTable1.setColumnSizing(2,
				50, 250, 100, true);
		xTable1.setColumnSizing(3,
				50, 250, 100, true);
		xTable1.setColumnSizing(4,
				50, 250, 200, true);
		xTable1.setColumnSizing(5,
				50, 250, 200, true);
		xTable1.setColumnSizing(6,
				50, 5000, 500, true);
		
        // Rows start sorted on column 1.
        xTable1.setColumnSorting(1, true);

	}

	/**
	 * Uses the selected row's node rather than the clicked point, and records it through
	 * Sitpm.setSelectedNode before the menu is built. Only the first mapping whose class name
	 * equals the node's class is used; if none matches, no menu appears. Sitpm.NEWICONS chooses
	 * between the XPopupMenu and JPopupMenu variants, both shown at the mouse position in table
	 * coordinates.
	 */
	public void popup(MouseEvent ev) {
		Node n = (Node) xTable1.getSelectedObject();
		xTable1.getSortSelectedRow();

		ActionMappingDocument ad = Sitpm.getActionMap();
		Sitpm.setSelectedNode(n);
		com.dallara.sitpm.actions.Object[] items = ad.getActionMapping().getObjectArray();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getClassName().equals(n.getNodeClass())) {
				if (Sitpm.NEWICONS) {
					XPopupMenu m = new XPopupMenu();
					XmlObject[] xx = items[i].getActionEntryArray();
					Sitpm.buildMenu(m, xx, n);
					m.popup(xTable1, ev.getX(), ev.getY());
				} else {
					JPopupMenu m = new JPopupMenu();
					XmlObject[] xx = items[i].getActionEntryArray();
					Sitpm.buildMenu(m, xx, n);
					m.show(xTable1, ev.getX(), ev.getY());
				}
				break;
			}
		}
	}

	/**
	 * Editing operations do nothing, matching the view-only mode returned by getEditorMode.
	 */
	public void save() throws Exception {
	}

	public void export() {
	}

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

	public void copy() {
	}

	public void cut() {
	}

	public void paste() {
	}

	public void redo() {
	}

	public void undo() {
	}

	public boolean canUndo() {
		return false;
	}

	public boolean canRedo() {
		return false;
	}

	public void reload() {
	}

	/**
	 * Undoes the expansion made in the constructor and detaches this view from the node.
	 */
	public void close() {
		assetsNode.getDirectoryModel().setExpanded(assetsNode, false, this);
		assetsNode.setEditor(null);
	}

	public int getEditorMode() {
		return EDIT_MODE_VIEW;
	}

	public void tableChanged() {
		// An event built from the model alone covers all rows, so listeners refresh the whole
		// table.
		TableModelEvent e = new TableModelEvent(xTableModel);
		xTableModel.fireTableModelEvent(e);
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form. WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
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

		jPanel3.setMinimumSize(new Dimension(61, 50));
		jPanel3.setPreferredSize(new Dimension(61, 50));
		jPanel3.setLayout(new GridBagLayout());

		jLabel1.setFont(jLabel1
				.getFont().deriveFont(
						jLabel1.getFont().getStyle()
								| Font.BOLD,
						jLabel1.getFont().getSize() + 2));
		jLabel1.setText("Services:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		jPanel3.add(jLabel1, gridBagConstraints);

		// Keeps the existing style and only enlarges the size by two points.
		jLabelGroupName.setFont(jLabelGroupName.getFont().deriveFont(
				jLabelGroupName.getFont().getSize() + 2f));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 10);
		jPanel3.add(jLabelGroupName, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(jPanel3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		add(jPanel1, gridBagConstraints);

		jScrollPane1.setViewportView(xTable1);

		// Layout rows run header panel, table scroll pane taking all extra height, then the filter
		// bar.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);

		jPanel2.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		jPanel2.add(xQuickFilterField1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 25);
		jPanel2.add(jPanel5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(jPanel2, gridBagConstraints);

	}// GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel jLabel1;

	private JLabel jLabelGroupName;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel3;

	private JPanel jPanel5;

	private JScrollPane jScrollPane1;

	private XQuickFilterField xQuickFilterField1;

	private XTable xTable1;

	// End of variables declaration//GEN-END:variables

}
