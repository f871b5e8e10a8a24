package com.dallara.sitpm.tabletree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The tree table of the object browser: rows follow the expanded tree, the other columns come
 * from the TreeTableModel, a GUI builder's placeholder model is ignored and a double click runs
 * the click action with the row.
 */
public class JTreeTableTest {

	/** A tree of names with a second column holding the name's length. */
	static class Model extends DefaultTreeModel implements TreeTableModel {
		Model(DefaultMutableTreeNode root) {
			super(root);
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "Name" : "Length";
		}

		public Class getColumnClass(int column) {
			return column == 0 ? TreeTableModel.class : Integer.class;
		}

		public Object getValueAt(Object node, int column) {
			String s = node.toString();
			return column == 0 ? s : Integer.valueOf(s.length());
		}

		public boolean isCellEditable(Object node, int column) {
			return column == 0;
		}

		public void setValueAt(Object value, Object node, int column) {
		}
	}

	@Test
	public void rowsFollowTheTreeAndDoubleClickRunsTheAction() throws Exception {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode etc = new DefaultMutableTreeNode("etc");
		root.add(etc);
		etc.add(new DefaultMutableTreeNode("hosts"));
		root.add(new DefaultMutableTreeNode("tmp"));
		final JTreeTable[] t = new JTreeTable[1];
		final List<ActionEvent> clicks = new ArrayList<ActionEvent>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t[0] = new JTreeTable(new Model(root));
				// what a GUI builder does after construction
				t[0].setModel(new DefaultTableModel(new Object[][] { { null } }, new String[] { "Title 1" }));
				t[0].setClickAction(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						clicks.add(e);
					}
				});
			}
		});
		// the root and its two children
		assertEquals(3, t[0].getRowCount());
		assertEquals(2, t[0].getColumnCount());
		assertEquals("etc", t[0].getValueAt(1, 0));
		assertEquals(Integer.valueOf(3), t[0].getValueAt(2, 1));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t[0].getTree().expandPath(new TreePath(new Object[] { root, root.getChildAt(0) }));
			}
		});
		assertEquals(4, t[0].getRowCount());
		assertEquals("hosts", t[0].getValueAt(2, 0));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t[0].setSize(300, 200);
				java.awt.Rectangle r = t[0].getCellRect(3, 1, true);
				MouseEvent e = new MouseEvent(t[0], MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2,
						r.y + 2, 2, false, MouseEvent.BUTTON1);
				t[0].dispatchEvent(e);
			}
		});
		assertEquals(1, clicks.size());
		assertEquals(3, clicks.get(0).getID());
		assertSame(t[0], clicks.get(0).getSource());
	}
}
