/*
 * Shows a subtree of Node objects in three switchable cards: an empty icon panel, a tree table
 * backed by ProxyDirectoryModel, and a column browser where each DirPanel lists one directory's
 * children and double-clicking a row opens the next column to its right. The constructor expands
 * the root in the shared directory model and builds the proxy before the generated form, because
 * the tree table is created over it. It then fills the breadcrumb bar and combo box, seeds the
 * column view and restores the last card from the "browser-view" preference. Double-clicks,
 * breadcrumb buttons and the combo box all re-root through setRoot, which updates the root field,
 * the proxy, the columns and the bar in that order. Tree events flow from the node's directory
 * model into the proxy, which re-bases their paths on the current root, and into each DirPanel,
 * which reacts only to its own directory.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.tabletree.JTreeTable;
import com.dallara.sitpm.tabletree.TreeTableModel;
import com.dallara.sitpm.tree.DirectoryOrFsClassNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.NodeCellRenderer;
import com.dallara.sitpm.tree.NodeListTransferable;
import com.dallara.situate.Any;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class ObjectBrowserView extends javax.swing.JPanel implements Editor {

    @Override
    public String getHelpTopic()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    static ImageIcon dirIcon=SitpmUtils.buildIcon("directory-small");
    static ImageIcon fileIcon=SitpmUtils.buildIcon("file-small");
    static ImageIcon treeIcon=SitpmUtils.buildIcon("ob-tree-view");

    /**
     * Renders combo box entries: a Node shows its name and the icon NodeCellRenderer picks for it,
     * with the list's selection or normal colours; any other value is cast to String and shown as
     * text, so a value that is neither Node nor String raises ClassCastException.
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {

        public ComboBoxRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(LEADING);
            setVerticalAlignment(CENTER);
            setIconTextGap(5);
        }


        @Override
        public Dimension getPreferredSize()
        {
            // Adds 5 pixels of width and 3 of height to the label's natural size, e.g. 100x16
            // becomes 105x19.
            Dimension d = super.getPreferredSize();
            d.width += 5;
            d.height += 3;
            return d;
        }
        
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            if (value instanceof Node)
            {
                Node n = (Node) value;
                if (isSelected)
                {

                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());

                } else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                setText(n.getNodeName());
                setIcon(NodeCellRenderer.getIconFor(n));
            } else
            {
                setText((String) value);
            }
            return this;
        }
    }

    /**
     * A 3-pixel gray strip placed right after each column's scroll pane; dragging it changes the
     * width of the pane to its left, applied once on release rather than while dragging, since
     * mouseDragged does nothing.
     */
    public class ResizePanel extends JPanel implements MouseListener,  MouseMotionListener
    {
        ResizePanel()
        {
            setOpaque(true);
            setBackground(Color.GRAY);
            this.addMouseListener(this);
            this.addMouseMotionListener(this);
        }
        @Override
        public Dimension getMinimumSize()
        {
            return new Dimension(3,5);
        }

        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(3,5);
        }

        @Override
        public Dimension getMaximumSize()
        {
            // Height is effectively unbounded so the VERTICAL fill set in addPanel can stretch the
            // strip to the holder's full height while the width stays at 3.
            return new Dimension(3,100000);
        }

        /**
         * x coordinate, in this strip's own space, where the last mouse press landed;
         * mouseReleased measures the drag from it.
         */
        int xx;

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            xx=e.getPoint().x;
        }

        public void mouseReleased(MouseEvent e)
        {
            // Press and release points are both relative to this strip, so the delta is the
            // horizontal drag distance even when the pointer ends far outside it: pressing at x=1
            // and releasing at x=41 gives 40 and widens a 225-pixel pane to 265.
            int delta = e.getPoint().x-xx;
            for(int i=0;i<panelHolder.getComponentCount();i++)
            {
                if(panelHolder.getComponent(i)==this)
                {
                    // addPanel adds a scroll pane and then its ResizePanel, so the component at
                    // i-1 is the pane this strip resizes; the cast depends on that order.
                    Component c = panelHolder.getComponent(i-1);
                    ExpandScrollPane sp=(ExpandScrollPane) c;
                    sp.move(delta);
                }
            }
        }

        public void mouseEntered(MouseEvent e)
        {
            // Shows the east-west resize cursor while the pointer is over the strip; mouseExited
            // restores the default.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }

        public void mouseExited(MouseEvent e)
        {
            this.setCursor(Cursor.getDefaultCursor());
        }

        public void mouseDragged(MouseEvent e)
        {
        }

        public void mouseMoved(MouseEvent e)
        {
        }
        
    }

    /**
     * One column of the column browser: a single-column JTable that is also its own TableModel,
     * listing the children of root as Node cells drawn by NodeCellRenderer. Because the class is
     * both table and model, the TableModel methods below also replace JTable's own getRowCount,
     * getColumnCount, getValueAt and related methods. It turns tree events for its own directory
     * into table events, and a double click opens the clicked child as a new column to the right.
     */
    public class DirPanel extends JTable implements TreeModelListener, TableModel, MouseListener
    {

        public DirPanel()
        {
            this.setRowHeight(22);
            // JTable.setModel registers the table with its model through addTableModelListener
            // below, so fireTableModelEvent reaches this table.
            this.setModel(this);
            this.setDefaultRenderer(Node.class, new NodeCellRenderer());
            this.addMouseListener(this);
        }
        /**
         * Directory whose children are the rows; getRowCount and getValueAt dereference it, so
         * setDirectory must be called before the table is laid out or painted.
         */
        Node root;
        
        /**
         * Expands the node in the directory model with this panel as the requester, subscribes to
         * its tree events and records the node's path, which the tree listeners compare against;
         * close reverses the expansion and the subscription.
         */
        public void setDirectory(Node node)
        {
            root=node;
            node.getDirectoryModel().setExpanded(node,true,this);
            node.getDirectoryModel().addTreeModelListener(this);
            rootPath=node.getTreePath();
        }

        /**
         * Called when the pane holding this panel is removed from panelHolder by removePanels or
         * addPanel, so the directory model stops notifying a panel that is no longer shown.
         */
        public void close()
        {
            root.getDirectoryModel().setExpanded(root, false, this);
            root.getDirectoryModel().removeTreeModelListener(this);
        }

        TreePath rootPath;

        private void reload()
        {
            // A TableModelEvent built with only a source means all row data changed, so listeners
            // re-read every row.
            TableModelEvent e=new TableModelEvent(this);
            fireTableModelEvent(e);
            this.invalidate();
        }

        public void treeNodesChanged(TreeModelEvent e)
        {
            TreePath ep = e.getTreePath();
            // Only events on exactly this directory's path matter; comparing the path lengths
            // first skips the element-by-element equals for events at other depths.
            if(ep.getPathCount()==rootPath.getPathCount() && rootPath.equals(ep))
                this.reload();
        }

        public void treeNodesInserted(TreeModelEvent e)
        {
            TreePath ep = e.getTreePath();
            if(ep.getPathCount()==rootPath.getPathCount() && rootPath.equals(ep))
            {
                // Emits one single-row INSERT per inserted child, using the child's index in the
                // directory as the row, e.g. indices {2,5} give INSERT events for row 2 and then
                // row 5; column -1 is TableModelEvent.ALL_COLUMNS.
                Object[] o = e.getChildren();
                for(int i=0;i<o.length;i++)
                {
                    TableModelEvent te=new TableModelEvent(this,e.getChildIndices()[i],e.getChildIndices()[i],-1,TableModelEvent.INSERT);
                    this.fireTableModelEvent(te);
                }
            }
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
            TreePath ep = e.getTreePath();
            if(ep.getPathCount()==rootPath.getPathCount() && rootPath.equals(ep))
            {
                Object[] o = e.getChildren();
                // Walks the removed indices from last to first: with {2,5}, row 5 is deleted
                // before row 2, so a listener that drops rows one by one never sees row 5 shifted
                // to 4 by an earlier deletion.
                for(int i=o.length-1;i>=0;i--)
                {
                    TableModelEvent te=new TableModelEvent(this,e.getChildIndices()[i],e.getChildIndices()[i],-1,TableModelEvent.DELETE);
                    this.fireTableModelEvent(te);
                }
            }
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
            // Structure changes are not filtered by path: any such event from the directory model
            // reloads the whole column.
            reload();
        }

        public void addTableModelListener(TableModelListener l)
        {
            listeners.add(l);
        }

        public void removeTableModelListener(TableModelListener l)
        {
            listeners.remove(l);
        }

        public Class getColumnClass(int columnIndex)
        {
            return Node.class;
        }

        public int getColumnCount()
        {
            return 1;
        }

        public String getColumnName(int columnIndex)
        {
            return " ";
        }

        public int getRowCount()
        {
            return root.getChildCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return root.getChild(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }

        private void fireTableModelEvent(TableModelEvent e)
        {
            for(TableModelListener l:listeners)
                l.tableChanged(e);
        }

        /**
         * Listeners of this table-as-model; the table itself joins when the constructor calls
         * setModel.
         */
        Vector<TableModelListener> listeners=new Vector();

        public void mouseClicked(MouseEvent e)
        {
            // Double click only: the clicked row's child becomes a new column, and addPanel first
            // removes every column to the right of this one; rowAtPoint gives -1 below the last
            // row, which is ignored.
            if(e.getClickCount()>1)
            {
                int n = this.rowAtPoint(e.getPoint());
                if(n>=0)
                    addPanel(this,root.getChild(n));
            }
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }
    }

    /**
     * Empties the column view down to one component. panelHolder starts with the filler panel at
     * index 0, so the loop keeps removing index 1, the next pane or strip, until only the filler
     * is left; a ResizePanel or DirPanel found at index 0 is removed directly. Each removed
     * ExpandScrollPane has its DirPanel closed so it stops listening to the directory model.
     */
    void removePanels()
    {
        while(panelHolder.getComponentCount()>1)
        {
            Component c=panelHolder.getComponent(0);
            if((c instanceof ResizePanel) || (c instanceof DirPanel))
                panelHolder.remove(0);
            else
            {
                Component c1=panelHolder.getComponent(1);
                panelHolder.remove(1);
                if(c1 instanceof ExpandScrollPane)
                    ((DirPanel)((ExpandScrollPane)c1).getViewport().getView()).close();
            }
        }
    }
    /**
     * Counter shared by every ExpandScrollPane of this view; each pane takes the next value as its
     * name, which addPanel uses to find the pane in panelHolder.
     */
    int index=1;
    /**
     * Scroll pane around one DirPanel whose width is fixed to pwidth: preferred, minimum and
     * maximum sizes all report pwidth wide, so GridBagLayout gives the column exactly that width,
     * while the height comes from the normal preferred size.
     */
    public class ExpandScrollPane extends JScrollPane
    {
        public ExpandScrollPane(Component c)
        {
            super(c);
            this.setName(""+index++);
        }

        @Override
        public Dimension getPreferredSize()
        {
            return this.getMinimumSize();
        }
        @Override
        public Dimension getMinimumSize()
        {
            // Uses super.getPreferredSize, not this.getPreferredSize, because the override above
            // calls getMinimumSize and the two would recurse without end.
            Dimension d= super.getPreferredSize();
            d.width=pwidth;
            return d;
        }

        @Override
        public Dimension getMaximumSize()
        {
            return this.getPreferredSize();
        }

        /**
         * Adds the drag delta to the width, e.g. -30 turns 225 into 195, then on a later
         * event-thread pass invalidates the pane and the holder and repaints so the layout picks
         * up the new size.
         */
        void move(int x)
        {
            pwidth+=x;
            SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                ExpandScrollPane.this.invalidate();
                                panelHolder.invalidate();
                                panelHolder.repaint();
                            }
                        });
        }

        /**
         * Starting column width in pixels; changed only by move.
         */
        private int pwidth=225;
        
    }

    /**
     * Appends a column showing n's children. With a non-null from, the columns after the one
     * holding from are discarded first, so opening a child replaces whatever was shown to its
     * right; with null nothing is removed, and setRoot and the constructor empty the holder
     * through removePanels beforehand.
     */
    void addPanel(DirPanel from, Node n)
    {
        Component cp=null;
        if(from!=null)
        {
            // A DirPanel sits in a viewport inside its ExpandScrollPane, so two getParent calls
            // reach the pane, whose name identifies it in panelHolder.
            cp = from.getParent().getParent();
            // Remove all components to the right of the calling component
            for(int i=0;i<panelHolder.getComponentCount();i++)
            {
                Component c = panelHolder.getComponent(i);
                // Unnamed components, such as the filler and the ResizePanels, are skipped by the
                // null check.
                if(c.getName()!=null && c.getName().equals(cp.getName()))
                {
                    int nn=panelHolder.getComponentCount();
                    // Keeps the pane at i and its ResizePanel at i+1 and removes everything from
                    // i+2 to the end, closing the DirPanel of each removed pane; e.g. holder
                    // [filler, pane, strip, pane, strip] with from in the first pane (i=1) removes
                    // index 4 and then 3.
                    for(int j=nn-1;j>=i+2;j--)
                    {
                        Component cc = panelHolder.getComponent(j);
                        panelHolder.remove(j);
                        if(cc instanceof ExpandScrollPane)
                            ((DirPanel)((ExpandScrollPane)cc).getViewport().getView()).close();
                    }
                    // Ends the outer loop once the pane has been found.
                    i=100000;
                }
            }

        }

        // The filler is the first child, so with k columns the holder has 2k+1 children and the
        // new pane gets gridx 2k and its strip 2k+1, right after the last strip; the filler's
        // gridx of 99 keeps it to their right.
        int nx=panelHolder.getComponentCount()-1;
        GridBagConstraints g=new GridBagConstraints();
        g.gridx=nx++;
        g.gridy=0;
        // Columns stretch vertically but take no extra width (weightx 0); the filler's weightx of
        // 1 absorbs the spare width, keeping the columns packed at the left.
        g.fill=g.VERTICAL;
        g.anchor=g.WEST;
        g.weighty=1.0;
        g.weightx=0.0;

        DirPanel p = new DirPanel();
        ExpandScrollPane sp=new ExpandScrollPane(p);
        sp.setVerticalScrollBarPolicy(sp.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(sp.HORIZONTAL_SCROLLBAR_NEVER);
        // setDirectory runs before the pane is added to the holder, because the table's row count
        // reads the directory node.
        p.setDirectory(n);
        panelHolder.add(sp,g);

        g=new GridBagConstraints();
        // Add a resize panel immediately after
        g.gridx=nx;
        g.gridy=0;
        g.fill=g.VERTICAL;
        g.weighty=1.0;
        g.weightx=0.0;

        ResizePanel px=new ResizePanel();
        panelHolder.add(px,g);
        
        panelHolder.invalidate();
        panelHolder.repaint();

    }

    ComboBoxRenderer comboBoxRenderer=new ComboBoxRenderer();

    /**
     * Formats mtime values for the Modified column as day, abbreviated month, four-digit year and
     * a 12-hour time with an AM/PM marker. The instance is static and shared by every view;
     * SimpleDateFormat is not synchronized, so calls need to stay on one thread such as the event
     * thread.
     */
    static SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");

    /**
     * TreeTableModel for the tree-table card, rooted at rootNode instead of at the top of the
     * underlying directory model. Structure queries go straight to the Node methods, mutations and
     * expansion are forwarded to rootNode's directory model, and tree events from that model are
     * re-based so their paths start at rootNode before reaching this model's own listeners.
     */
    public class ProxyDirectoryModel implements TreeTableModel, TreeModelListener
    {
        /**
         * Number of elements in rootPath; used to cut the shared prefix off incoming event paths.
         */
        int treeLen;
        TreePath rootPath;
        Node rootNode;

        public ProxyDirectoryModel(Node rootNode)
        {
            this.rootNode=rootNode;
            rootNode.getDirectoryModel().addTreeModelListener(this);
            // rootPath is taken from the enclosing view's root field, not from the rootNode
            // argument, so the view must assign root before constructing or re-rooting this model,
            // as its constructor and setRoot do.
            rootPath=root.getTreePath();
            treeLen=rootPath.getPathCount();
        }

        /**
         * Swaps the root and tells every listener that the whole structure changed under a
         * one-element path holding the new root, so the tree table rebuilds from it. Registration
         * on the directory model happens only in the constructor.
         */
        public void setRoot(Node rootNode)
        {
            this.rootNode = rootNode;
            rootPath=root.getTreePath();
            treeLen=rootPath.getPathCount();
            TreeModelEvent e=new TreeModelEvent(this, new TreePath(new Object[]{rootNode}));
            for(TreeModelListener l:listeners)
                l.treeStructureChanged(e);
            
        }

        public Object getRoot()
        {
            return rootNode;
        }

        public Object getChild(Object parent, int index)
        {
            return ((Node)parent).getChild(index);
        }

        public int getChildCount(Object parent)
        {
            return ((Node)parent).getChildCount();
        }

        public boolean isLeaf(Object node)
        {
            return ((Node)node).isLeaf();
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            return ((Node)parent).getIndexOfChild((Node)child);
        }

        public void addTreeModelListener(TreeModelListener l)
        {
            listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
            listeners.remove(l);
        }

        public synchronized void setExpanded(Node node, boolean expanded, Object from)
        {
            // This and the following mutators forward to the directory model of the current
            // rootNode; the view's own expansion listener calls the directory model directly
            // instead.
            rootNode.getDirectoryModel().setExpanded(node,expanded,from);
        }

        public void insert(Node parent, Vector<Node> children)
        {
            rootNode.getDirectoryModel().insert(parent,children);
        }

        public void remove(Node parent, Vector<Node> children)
        {
            rootNode.getDirectoryModel().remove(parent,children);
        }

        public void removeUnvisitedChildren(Node parent)
        {
            rootNode.getDirectoryModel().removeUnvisitedChildren(parent);
        }

        public void setName(Node n, String s)
        {
            rootNode.getDirectoryModel().setName(n,s);
        }

        public void modified(Node n)
        {
            rootNode.getDirectoryModel().modified(n);
        }

        public void refresh(Node n)
        {
            rootNode.getDirectoryModel().refresh(n);
        }

    /**
     * Gets the number of columns in the model.
     *
     * @return  the number of columns in the model.
     */
    public int getColumnCount()
    {
        return colNames.length;
    }

    /**
     * Gets the name of the column at <code>column</code>.
     *
     * @param   column    the column being queried
     * @return  a string containing the default name of <code>column</code>
     */
    public String getColumnName(int column)
    {
        return ObjectBrowserView.colNames[column];
    }

    /**
     * Gets the type for the column at <code>columnIndex</code>.
     *
     * @param column  the column being queried
     * @return the type of the <code>column</code>
     */
    public Class getColumnClass(int column)
    {
        return ObjectBrowserView.cTypes[column];
    }

    /**
     * Gets the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public Object getValueAt(Object node, int column)
    {
        // Column 0 returns the name, column 1 the formatted mtime attribute and every other column
        // the size attribute as a Long. The time is read as a 64-bit count of milliseconds since
        // the epoch, which is what Date(long) takes. If fetching or converting an attribute throws
        // for any reason, including a null attribute, the cell shows "<NA>", a String even in the
        // Long-typed Size column.
        Node n = (Node)node;
        if(column==0)
            return n.getNodeName();
        if(column==1)
        {
            try
            {
                Any o=n.getAttributes().getAttribute("mtime");
                long l = o.getInt64();
                Date d=new Date(l);
                return sdf.format(d);
            }
            catch (Exception ex)
            {
                return "<NA>";
            }
        }

        try
            {
                Any o=n.getAttributes().getAttribute("size");
                long l = o.getInt64();
                return new Long(l);
            }
            catch (Exception ex)
            {
                return "<NA>";
            }
    }

    /**
     * Indicates whether the the value for node <code>node</code>
     * in column <code>column</code> is editable.
     */
    public boolean isCellEditable(Object node, int column)
    {
        // Only column 0, typed TreeTableModel in cTypes, reports itself editable; setValueAt below
        // stores nothing.
        return (column==0);
    }

    /**
     * Sets the value for node <code>node</code>,
     * at column number <code>column</code>.
     */
    public void setValueAt(Object aValue, Object node, int column)
    {
    }

    /**
     * Listeners of this proxy, such as the tree table built over it; they only ever receive
     * re-based events.
     */
    Vector<TreeModelListener> listeners=new Vector();

    public void treeNodesChanged(TreeModelEvent e)
    {
        // Events outside the current root's subtree are dropped. For the rest the path is cut so
        // it starts at rootNode: with rootPath [A,B,C] (treeLen 3) and an event path [A,B,C,D],
        // the new path has 4-3+1 = 2 elements, [C,D], copied from index 2. Child indices and
        // children are passed on unchanged.
        TreePath t = e.getTreePath();
        if(rootPath.equals(t) || rootPath.isDescendant(t))
        {
            Object[] ch = t.getPath();
            Object[] n = new Object[ch.length-treeLen+1];
            System.arraycopy(ch, treeLen-1, n, 0, ch.length-treeLen+1);
            int[] ix = e.getChildIndices();
            Object[] chx = e.getChildren();
            if(ix!=null)
                e = new TreeModelEvent(this,n,ix,chx);
            else
                e = new TreeModelEvent(this, n);
            // The path has been re-based on this model's root
            for(TreeModelListener l:listeners)
                l.treeNodesChanged(e);
        }
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
        // Same filtering and re-basing as treeNodesChanged, then forwarded as an insertion.
        TreePath t = e.getTreePath();
        if(rootPath.equals(t) || rootPath.isDescendant(t))
        {
            Object[] ch = t.getPath();
            Object[] n = new Object[ch.length-treeLen+1];
            System.arraycopy(ch, treeLen-1, n, 0, ch.length-treeLen+1);
            int[] ix = e.getChildIndices();
            Object[] chx = e.getChildren();
            if(ix!=null)
                e = new TreeModelEvent(this,n,ix,chx);
            else
                e = new TreeModelEvent(this, n);
            // The path has been re-based on this model's root
            for(TreeModelListener l:listeners)
                l.treeNodesInserted(e);
        }
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
        // Same filtering and re-basing as treeNodesChanged, then forwarded as a removal.
        TreePath t = e.getTreePath();
        if(rootPath.equals(t) || rootPath.isDescendant(t))
        {
            Object[] ch = t.getPath();
            Object[] n = new Object[ch.length-treeLen+1];
            System.arraycopy(ch, treeLen-1, n, 0, ch.length-treeLen+1);
            int[] ix = e.getChildIndices();
            Object[] chx = e.getChildren();
            if(ix!=null)
                e = new TreeModelEvent(this,n,ix,chx);
            else
                e = new TreeModelEvent(this, n);
            // The path has been re-based on this model's root
            for(TreeModelListener l:listeners)
                l.treeNodesRemoved(e);
        }

    }

    public void treeStructureChanged(TreeModelEvent e)
    {
        TreePath t = e.getTreePath();
        // Uses an early return instead of an enclosing if; the re-basing and forwarding match the
        // three methods above.
        if(!(rootPath.equals(t) || rootPath.isDescendant(t))) return;
        Object[] ch = t.getPath();
        Object[] n = new Object[ch.length-treeLen+1];
        System.arraycopy(ch, treeLen-1, n, 0, ch.length-treeLen+1);
        int[] ix = e.getChildIndices();
        Object[] chx = e.getChildren();
        if(ix!=null)
            e = new TreeModelEvent(this,n,ix,chx);
        else
            e = new TreeModelEvent(this, n);
        // The path has been re-based on this model's root
        for(TreeModelListener l:listeners)
            l.treeStructureChanged(e);
    }

    public NodeListTransferable makeTransferable(int[] t)
    {
        // Turns selected table rows into the nodes shown on those rows, looked up through the tree
        // table's tree, and wraps them for dragging; a null or empty selection gives null, which
        // BrowserDragSource treats as no drag.
        if(t==null || t.length==0) return null;
        Node[] n=new Node[t.length];
        for(int i=0;i<t.length;i++)
            n[i]=(Node) ((JTreeTable)jTable1).getTree().getPathForRow(t[i]).getLastPathComponent();
        return new NodeListTransferable(n);
        
    }
        
    }
    NodeCellRenderer nodeRenderer=new NodeCellRenderer();

    ProxyDirectoryModel directoryModel;

    /**
     * The view itself, kept for the anonymous listeners in the constructor, where this would mean
     * the listener.
     */
    ObjectBrowserView thisObject;

    /**
     * Only a DirectoryOrFsClassNode row becomes the new root. Double-clicks on other nodes do
     * nothing.
     */
    void performDClickAction(int x)
    {
        Node n = (Node) ((JTreeTable)jTable1).getTree().getPathForRow(x).getLastPathComponent();
        if(n instanceof DirectoryOrFsClassNode)
            setRoot(n);
    }

    /**
     * Becomes jPanel6 in initComponents, the first child of panelHolder at gridx 99 with weightx
     * 1. Its size methods all report 1x1 whatever its GroupLayout says, and GridBagLayout
     * stretches it through BOTH fill and its weight over the width the columns leave.
     */
    JPanel fillerPanel=new JPanel() 
    {
        public Dimension getMinimumSize()
        {
            return new Dimension(1, 1);
        }
            

        public Dimension getMaximumSize()
        {
            return new Dimension(1, 1);
        }

        public Dimension getPreferredSize()
        {
            return new Dimension(1, 1);
        }
    };

    BrowserDragSource ds;
    BrowserDropTarget dt;

    /**
     * Node currently shown as the root by every card, the combo box and the breadcrumb bar; after
     * construction it changes only through setRoot.
     */
    Node root;

    public ObjectBrowserView(Node xroot)
    {
        root=xroot;
        // Expands the root in the directory model with this view as the requester before the proxy
        // and the first column read its children.
        root.getDirectoryModel().setExpanded(root, true, this);
        thisObject=this;
        // Must exist before initComponents, which constructs jTable1 as a JTreeTable over
        // directoryModel.
        directoryModel=new ProxyDirectoryModel(root);
        root.setEditor(this);
        this.initComponents();
        ((JTreeTable)jTable1).getTree().setCellRenderer(nodeRenderer);
        ((JTreeTable)jTable1).setClickAction(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The event id is used as the row index, and performDClickAction takes it
                        // as a row of the tree.
                        int n = e.getID();
                        performDClickAction(e.getID());
                    }
            
                });
        // The column browser scrolls sideways when the columns are wider than the view but never
        // vertically; each column's pane has its own vertical scroll bar.
        jScrollPane3.setHorizontalScrollBarPolicy(jScrollPane3.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane3.setVerticalScrollBarPolicy(jScrollPane3.VERTICAL_SCROLLBAR_NEVER);
        jComboBox1.setRenderer(comboBoxRenderer);

        Sitpm.openRight(root.getNodeName(), this, root.getImage());
        ((JTreeTable)jTable1).getTree().addTreeExpansionListener(new TreeExpansionListener()
            {
                public void treeExpanded(TreeExpansionEvent event)
                {
                    // Keeps the directory model's expansion state in step with the tree: expanding
                    // a row expands that node with this view as the requester.
                    Node n = (Node) event.getPath().getLastPathComponent();
                    thisObject.root.getDirectoryModel().setExpanded(n, true, thisObject);
                }

                public void treeCollapsed(TreeExpansionEvent event)
                {
                    Node n = (Node) event.getPath().getLastPathComponent();
                    thisObject.root.getDirectoryModel().setExpanded(n, false, thisObject);
                    // A user collapse also collapses every descendant. During that cascade each
                    // nested collapse fires this listener again, and the _inColapseAll flag stops
                    // those calls from starting cascades of their own.
                    if(!_inColapseAll)
                        cascadeColapse(n);
                }
            });
        // Fills the breadcrumb bar and combo box before the combo's item listener is registered
        // below, so the initial fill cannot trigger setRoot.
        resetBottomBar();
        // Clears the column view to just the filler, then adds the root as the first column.
        removePanels();
        addPanel(null,root);
        // Restores the last card chosen; a missing or non-numeric preference falls back to 2, the
        // tree table.
        String s = Sitpm.getPreference("browser-view");
        if(s==null)
            setView(2);
        else
        {
            try
                {
                    int i=Integer.parseInt(s);
                    setView(i);
                }
                catch(Exception ex)
                {
                    setView(2);
                }
        }
        jComboBox1.addItemListener(new ItemListener()
                {

                    public void itemStateChanged(ItemEvent e)
                    {
                        // Reacts only to selections, not to the deselection event that accompanies
                        // each change, and not while resetBottomBar is refilling the combo.
                        if(e.getStateChange()!=e.SELECTED) return;
                        if(resetActive) return;
                        // Re-rooting is deferred to a later event-thread pass because setRoot
                        // refills this same combo box through resetBottomBar, which would
                        // otherwise run inside the combo's own event dispatch.
                        if((Node)jComboBox1.getSelectedItem()!=root)
                        {
                            final Node n=(Node) e.getItem();
                            SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            setRoot(n);
                                        }
                                    });
                            
                        }
                    }
                });
        // Drag and drop are attached to jTable1 only after initComponents has created it; drags
        // may move or copy.
        ds = new BrowserDragSource(jTable1,DnDConstants.ACTION_MOVE|DnDConstants.ACTION_COPY);
        dt = new BrowserDropTarget(jTable1);
    }

    /**
     * Starts drags from the tree table: a platform drag gesture on the table becomes a drag
     * carrying the selected rows' nodes, shown with the default move cursor. The callbacks for the
     * drag's progress and end do nothing.
     */
    class BrowserDragSource implements DragSourceListener,  DragGestureListener
    {
        DragSource source;
        DragGestureRecognizer recognizer;
        DefaultMutableTreeNode oldNode;

        JTable sourceTree;

        public BrowserDragSource(JTable tree, int actions)
        {
            sourceTree = tree;
            source = new DragSource();
            recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
        }
        public void dragGestureRecognized(DragGestureEvent dge)
        {
            int[] sel = jTable1.getSelectedRows();
            NodeListTransferable t = directoryModel.makeTransferable(sel);
            if(t==null) return;
            source.startDrag(dge, DragSource.DefaultMoveDrop, t, this);
        }

        public void dragEnter(DragSourceDragEvent dsde)
        {
        }

        public void dragExit(DragSourceEvent dse)
        {
        }

        public void dragOver(DragSourceDragEvent dsde)
        {
        }

        public void dropActionChanged(DragSourceDragEvent dsde)
        {
        }

        public void dragDropEnd(DragSourceDropEvent dsde)
        {
        }
    }

    /**
     * Handles drops onto the tree table. The row under the pointer decides: a leaf node refuses
     * the drag, any other node accepts it with the user's chosen action, and a drop then
     * dispatches on the data flavor.
     */
    class BrowserDropTarget implements DropTargetListener
    {
        DropTarget target;
        JTable targetTable;

        public BrowserDropTarget(JTable tree)
        {
            targetTable=tree;
            target = new DropTarget(targetTable, this);
        }

        /**
         * Maps a point in the table to the Node displayed on the row there, through the tree
         * table's tree.
         */
        private Node getNodeForEvent(Point dtde)
        {
            int row=jTable1.rowAtPoint(dtde);
            return (Node) ((JTreeTable)jTable1).getTree().getPathForRow(row).getLastPathComponent();
        }

        public void dragEnter(DropTargetDragEvent dtde)
        {
            Node node = getNodeForEvent(dtde.getLocation());
            if(node.isLeaf())
            {
                dtde.rejectDrag();
            }else
            {
                dtde.acceptDrag(dtde.getDropAction());
            }
        }

        public void dragOver(DropTargetDragEvent dtde)
        {
        Node node = getNodeForEvent(dtde.getLocation());
        if(node.isLeaf())
        {
            dtde.rejectDrag();
        }else
        {
            dtde.acceptDrag(dtde.getDropAction());
        }
        }

        public void dragExit(DropTargetEvent dte)
        {
        }

        public void dropActionChanged(DropTargetDragEvent dtde)
        {
        }

        public void drop(DropTargetDropEvent dtde)
        {
            Node node = getNodeForEvent(dtde.getLocation());
            if(node.isLeaf())
            {
                dtde.rejectDrop();
                return;
            }
            // Node lists carried by NodeListTransferable are checked first and go to performDrop,
            // copying when the drop action is COPY and moving otherwise; platform file lists go to
            // performNativeDrop. Any other flavor, or an exception while reading the data, ends in
            // rejectDrop.
            try
            {
                Transferable tr = dtde.getTransferable();
                if(tr.isDataFlavorSupported(NodeListTransferable.TREE_PATH_FLAVOR))
                {
                    dtde.acceptDrop(dtde.getDropAction());
                    Node[] n = (Node[]) tr.getTransferData(NodeListTransferable.TREE_PATH_FLAVOR);
                    performDrop(n, node, dtde.getDropAction()==DnDConstants.ACTION_COPY);
                    dtde.dropComplete(true);
                    return;
                }
                if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
                {
                    dtde.acceptDrop(dtde.getDropAction());
                    List<File> fl = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
                    performNativeDrop(fl, node, dtde.getDropAction() == DnDConstants.ACTION_COPY);
                    dtde.dropComplete(true);
                    return;
                }
                DataFlavor[] flavors = tr.getTransferDataFlavors();
                for(int i=0;i<flavors.length;i++)
                {
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                dtde.rejectDrop();
            }
            dtde.rejectDrop();
        }
    }

    void performDrop(Node[] src, Node dest, boolean isCopy)
    {
        // Hands the dragged nodes and the target directory to CopyOperation.go; isCopy is true
        // only for a COPY drop action.
        CopyOperation.go(src, dest, isCopy);
    }

    void performNativeDrop(List<File> src, Node dest, boolean isCopy)
    {
    }

    void paintTopPanel(Graphics g)
    {
        // Called by jPanel1's paint after its children are painted, so the two gray vertical lines
        // at the left and right edges lie on top; the coordinates come from this view's width and
        // height, not the panel's.
        g.setColor(cg);
        g.drawLine(0,0,0,this.getHeight()-1);
        g.drawLine(this.getWidth()-1,0,this.getWidth()-1,this.getHeight()-1);
    }

    void paintBottomPanel(Graphics g)
    {
    }

    /**
     * Collapses n and every node under it. The flag stays set for the whole recursive walk, so the
     * tree expansion listener, which fires for each collapsePath, skips its own cascade.
     */
    private void cascadeColapse(Node n)
    {
        _inColapseAll=true;
        TreePath p = n.getTreePath();
        colapseAll(p);
        _inColapseAll=false;
    }

    /**
     * Depth-first, post-order: every child's subtree is collapsed before its parent, with each
     * child's path built by appending it to the parent's path. Nodes that are not expanded are
     * still visited and passed to collapsePath. E.g. for A with children B and C, the order is B's
     * subtree, B, C's subtree, C, then A.
     */
    private void colapseAll(TreePath parent)
    {
        Node node = (Node) parent.getLastPathComponent();
        if(node.getChildCount()>=0)
        {
            for(int i=0;i<node.getChildCount();i++)
            {
                Node n = node.getChild(i);
                TreePath path=parent.pathByAddingChild(n);
                colapseAll(path);
            }
        }
        ((JTreeTable)jTable1).getTree().collapsePath(parent);
    }

    private boolean _inColapseAll=false;


    /**
     * Re-roots every part of the view. root is assigned first because ProxyDirectoryModel.setRoot
     * reads the view's root to compute its path; then the column view is rebuilt with node as its
     * only column, and the breadcrumb bar and combo box are refilled.
     */
    public void setRoot(Node node)
    {
        this.root=node;
        directoryModel.setRoot(node);
        removePanels();
        addPanel(null, node);
        resetBottomBar();
    }

    /**
     * Shows card1, card2 or card3 for v = 1, 2 or 3 and selects the matching toggle button;
     * CardLayout ignores an unknown card name, so any other v changes neither card nor button. The
     * value is saved as the "browser-view" preference in every case, and the constructor reads it
     * back.
     */
    public void setView(int v)
    {
        CardLayout l = (CardLayout) jPanel4.getLayout();
        l.show(jPanel4, "card"+v);
        switch(v)
        {
            case 1:
                jToggleButton1.setSelected(true);
                break;
            case 2:
                jToggleButton2.setSelected(true);
                break;
            case 3:
                jToggleButton3.setSelected(true);
                break;
        }
        Sitpm.setPreference("browser-view", ""+v);
    }

    /**
     * Insets for the breadcrumb buttons, 5 pixels on the left, and zero margins around their text.
     */
    static final Insets gi = new Insets(1, 5, 1, 1);
    static final Insets mi=new Insets(0,0,0,0);
    /**
     * Next gridx in the breadcrumb bar; resetBottomBar sets it back to 0.
     */
    int nextIx=0;
    /**
     * Adds a flat button for node to the breadcrumb bar and the node to the combo box, after first
     * recursing into its parent, so ancestors come first. The recursion stops at a null parent or
     * at a parent whose node class is "filesystem-class", and that parent is not added. E.g. for
     * filesystem-class F above A above B, calling it with B adds A at gridx 0 and B at gridx 1.
     * Clicking a button re-roots the view at its node.
     */
    void addBottomBarIcon(final Node node)
    {
        Node p=node.getParent();
        if(p!=null && !p.getNodeClass().equals("filesystem-class"))
            addBottomBarIcon(p);
        JButton l=new JButton(node.getNodeName());
        l.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        setRoot(node);
                    }
                });

        l.setOpaque(false);
        l.setBorderPainted(false);
        l.setFocusPainted(false);
        l.setFocusCycleRoot(false);
        l.setMargin(mi);
        l.setIcon(NodeCellRenderer.getIconFor(node));
        GridBagConstraints cx=new GridBagConstraints();
        cx.gridy=0;
        cx.gridx=nextIx++;
        cx.insets=gi;
            jPanel2.add(l,cx);
            jComboBox1.addItem(node);
    }


    /**
     * True while resetBottomBar is refilling the combo, when the combo's item listener ignores
     * events; it is cleared on a later event-thread pass, after the item events fired by addItem
     * and setSelectedItem.
     */
    private boolean resetActive=false;
    void resetBottomBar()
    {
        // jPanel2's first child is jPanel5 from initComponents, which is not a JLabel, so the loop
        // removes index 1 until only it remains; a JLabel at index 0 would be removed instead.
        while(jPanel2.getComponentCount()>1)
        {
            Component c = jPanel2.getComponent(0);
            if(c instanceof JLabel)
            {
                jPanel2.remove(0);
            }else
            {
                jPanel2.remove(1);
            }
        }
        nextIx=0;
        jComboBox1.removeAllItems();
        resetActive=true;
        addBottomBarIcon(root);
        // addItem selected the first item added, the topmost ancestor, so the current root, which
        // was added last, is selected explicitly.
        jComboBox1.setSelectedItem(root);
        jPanel2.invalidate();
        jPanel2.repaint();
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    resetActive=false;
                }
            });
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel(){
            public void paint(Graphics g){
                super.paint(g);
                paintTopPanel(g);
            }
        };
        jComboBox1 = new javax.swing.JComboBox();
        jPanel3 = new javax.swing.JPanel();
        jToggleButton1 = new javax.swing.JToggleButton();
        jToggleButton2 = new javax.swing.JToggleButton();
        jToggleButton3 = new javax.swing.JToggleButton();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable1 = new JTreeTable(directoryModel);
        jScrollPane3 = new javax.swing.JScrollPane();
        panelHolder = new javax.swing.JPanel();
        jPanel6 = fillerPanel;
        jScrollPane1 = new javax.swing.JScrollPane();
        iconPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel(){
            public void paint(Graphics g){
                super.paint(g);
                paintBottomPanel(g);
            }
        };
        jPanel5 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(216, 216, 254));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setPreferredSize(new java.awt.Dimension(250, 27));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
        jPanel1.add(jComboBox1, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jPanel3, gridBagConstraints);

        buttonGroup1.add(jToggleButton1);
        jToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/ob-icon-view.png"))); // NOI18N
        jToggleButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jToggleButton1, gridBagConstraints);

        buttonGroup1.add(jToggleButton2);
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/ob-tree-view.png"))); // NOI18N
        jToggleButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jToggleButton2, gridBagConstraints);

        buttonGroup1.add(jToggleButton3);
        jToggleButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/ob-tile-view.png"))); // NOI18N
        jToggleButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jToggleButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel1.add(jToggleButton3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        // Cards are named card1, card2 and card3 so setView can show them as "card"+v: card2 holds
        // the tree table, card3 the column browser and card1 the empty icon panel.
        jPanel4.setLayout(new java.awt.CardLayout());

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jTable1);

        jPanel4.add(jScrollPane2, "card2");

        panelHolder.setLayout(new java.awt.GridBagLayout());

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 843, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridx 99 puts the filler after the columns, which addPanel numbers from 0.
        gridBagConstraints.gridx = 99;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        panelHolder.add(jPanel6, gridBagConstraints);

        jScrollPane3.setViewportView(panelHolder);

        jPanel4.add(jScrollPane3, "card3");

        iconPanel.setLayout(null);
        jScrollPane1.setViewportView(iconPanel);

        jPanel4.add(jScrollPane1, "card1");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel4, gridBagConstraints);

        jPanel2.setBackground(new java.awt.Color(216, 216, 254));
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(160, 160, 160)));
        jPanel2.setMinimumSize(new java.awt.Dimension(100, 25));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 25));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel5.setLayout(new java.awt.GridLayout(1, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        // jPanel5 sits at gridx 99 with weightx 1, after the breadcrumb buttons that
        // addBottomBarIcon numbers from 0, and takes up the bar's spare width.
        gridBagConstraints.gridx = 99;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel5, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel2, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void jToggleButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        // Each toggle button shows its card and stores the choice as the preference through
        // setView.
        setView(1);
}//GEN-LAST:event_jToggleButton1ActionPerformed

    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton2ActionPerformed
        setView(2);
}//GEN-LAST:event_jToggleButton2ActionPerformed

    private void jToggleButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleButton3ActionPerformed
        setView(3);
}//GEN-LAST:event_jToggleButton3ActionPerformed

    public void save() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void export()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isModified()
    {
        // The view reports no unsaved changes, and the exportable, copy, cut, paste, undo and redo
        // queries below all answer false.
        return false;
    }

    public boolean isExportable()
    {
        return false;
    }

    public boolean canCopy()
    {
        return false;
    }

    public boolean canCut()
    {
        return false;
    }

    public void reload()
    {
    }

    public boolean canPaste()
    {
        return false;
    }


    public void copy()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void cut()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void paste()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void redo()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void undo()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean canUndo()
    {
        return false;
    }

    public boolean canRedo()
    {
        return false;
    }

    public void close()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getEditorMode()
    {
        return 0;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel iconPanel;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTable jTable1;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JToggleButton jToggleButton3;
    private javax.swing.JPanel panelHolder;
    // End of variables declaration//GEN-END:variables

    static Color cg=new Color(160,160,160);
    /**
     * Headers for the proxy's three columns; ProxyDirectoryModel.getColumnCount returns this
     * array's length.
     */
    static String [] colNames={"Name","Modified","Size"};   
    /**
     * Column classes matching colNames: TreeTableModel for the tree column, String for the
     * formatted mtime and Long for the size.
     */
    protected static Class[] cTypes={TreeTableModel.class,String.class,Long.class};   

}
