/*
 * A small runnable frame that shows the local file system, starting at the root directory, in an
 * XTreeTable. The model is a plain one: it ignores listeners and edits, and has four columns,
 * where column 0 is the tree and the others show the node name with the column index appended.
 * Each Node lists its directory on first use and caches the result, and every model call that
 * needs children calls assure first.
 */
package com.dallara.sitpm.common.treetable;

import com.dallara.sitpm.common.XOperationStatus;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class Test extends JFrame {

	class Node {
		File f;
		public Node(File f) {
			this.f = f;
		}

		Node[] children;

		/**
		 * Fills children only once from the directory listing and returns at once on later calls,
		 * so the tree always gets the same Node objects and the identity test in getIndexOfChild
		 * can match them.
		 */
		void assure() {
			if (children != null) {
				return;
			}
			File[] x = f.listFiles();
			// unreadable directories yield no listing
			if (x == null) {
				x = new File[0];
			}
			children = new Node[x.length];
			int i = 0;
			for (File f : x) {
				children[i++] = new Node(f);
			}
		}

		@Override
		public String toString() {
			return f.getName();
		}
	}

	Node root = new Node(new File("/"));

	class Model extends XTreeTableModel {

		public Model() {
		}

		@Override
		public Object getRoot() {
			return root;
		}

		@Override
		public Object getChild(Object parent, int index) {
			Node n = (Node) parent;
			n.assure();
			return n.children[index];
		}

		@Override
		public int getChildCount(Object parent) {
			Node n = (Node) parent;
			n.assure();
			return n.children.length;
		}

		@Override
		public boolean isLeaf(Object node) {
			Node n = (Node) node;
			// Leaf status comes from the file rather than from the child list, so a directory that
			// lists as empty still shows as expandable.
			return !n.f.isDirectory();
		}

		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			Node n = (Node) parent;
			n.assure();
			for (int i = 0; i < n.children.length; i++) {
				if (n.children[i] == child) {
					return i;
				}
			}
			// Gives -1 when the child is not one of this parent's cached nodes.
			return -1;
		}

		@Override
		public void addTreeModelListener(TreeModelListener l) {
		}

		@Override
		public void removeTreeModelListener(TreeModelListener l) {
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return "col " + columnIndex;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return XTreeTableModel.class;
			}
			return String.class;
		}

		@Override
		public Object getValueAt(Object obj, int columnIndex) {
			// Uses Node.toString; for example, a node for file "etc" shows "etc-2" in column 2.
			return obj + "-" + columnIndex;
		}

		@Override
		public boolean isCellEditable(Object node, int column) {
			return false;
		}

		@Override
		public void setValueAt(Object aValue, Object node, int column) {
		}

		@Override
		public int getStyleAt(Object lastPathComponent, int columnIndex) {
			return 0;
		}

		@Override
		public XOperationStatus[] getOperationStatus(Object lastPathComponent, int columnIndex) {
			return null;
		}
	}

	Model m = new Model();


	public Test() {
		super();
		setSize(600,600);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		XTreeTable t = new XTreeTable(m);
		JScrollPane p = new JScrollPane();
		setContentPane(p);
		p.setViewportView(t);
		// pack resizes the frame to the table's preferred size and replaces the 600x600 set above.
		pack();
		setVisible(true);
	}

	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		new Test();

	}

}
