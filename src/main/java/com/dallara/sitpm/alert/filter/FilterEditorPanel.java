/*
 * Builds a Swing editor for a tree of alert filters. A header combo chooses whether any or all
 * top-level entries must match, and a scrolled panel below holds one entry row per non-root tree
 * node. Each entry is tracked by a FilterTreeNode whose x is its depth and whose y is its row.
 * setFilter walks a Filter into nodes in pre-order, and getFilter rebuilds the Filter's child
 * lists from those nodes. Rows must stay numbered 0 to count-1, because FilterListLayout places
 * entries by row number and indents them by depth, while the filter panel draws connector lines
 * between groups and their children.
 */
package com.dallara.sitpm.alert.filter;

import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.situate.alert.filter.AlertTypeFilter;
import com.dallara.situate.alert.filter.AndFilterOperation;
import com.dallara.situate.alert.filter.Filter;
import com.dallara.situate.alert.filter.NotFilterOperation;
import com.dallara.situate.alert.filter.OrFilterOperation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shows a panel allowing the user to create and edit
 * alert filters.
 * 
 */
public class FilterEditorPanel extends JPanel
{
    /**
     * Minimum height of an entry row in pixels, also used as the scroll unit so one arrow step
     * moves one such row.
     */
    private final int ROW_HEIGHT = 40;
    /**
     * Indent per depth level in pixels; connector lines run at half of it, 25 pixels, right of a
     * group's left edge.
     */
    private static final int XOFFSET = 50;

    private final FilterEditorPanel thisPanel;

    /**
     * Holds the top-level Or or And operation; it never gets a row, and its children are placed at
     * depth 1.
     */
    private FilterTreeNode rootNode;

    private AlertModel am;

    private static final Log log = LogFactory.getLog(FilterEditorPanel.class);

    Filter filter;

    public FilterEditorPanel(AlertModel am)
    {
        this.am = am;

        // Construction continues with a null model; entry panels then skip their alert-type editor
        // because getAm returns null.
        if (am == null)
            log.fatal("AM cannot be null!");

        initComponents();

        thisPanel = this;

        // filterPanel is created by its field initializer, which runs before this constructor
        // body, so it already exists here.
        filterPanel.setLayout(new FilterListLayout());

        jScrollPane1.setViewportView(filterPanel);

        jScrollPane1.getVerticalScrollBar().setUnitIncrement(ROW_HEIGHT);

        // The root starts with no parent and no filter; setFilter and getFilter assign its filter
        // later.
        rootNode = new FilterTreeNode(filterPanel, null, thisPanel, null);
    }

    public AlertModel getAm()
    {
        return am;
    }

    private boolean doneLayout = false;

    /**
     * Only the first call after field initialization takes effect, which is the GridBagLayout set
     * in initComponents; later calls are ignored.
     */
    public void setLayout(LayoutManager layout)
    {
        if (!doneLayout)
        {
            super.setLayout(layout);
        }
        doneLayout = true;
    }

    /**
     * Walks the tree depth first, refreshing the buttons of each node that has a component.
     */
    private void updateButtons(FilterTreeNode t)
    {
        if (t.component != null)
        {
            t.component.updateUIButtons();
        }
        for (FilterTreeNode x : t.children)
        {
            updateButtons(x);
        }
    }

    /**
     * Entry panels call this after every structural or type change, so listeners are notified on
     * each refresh.
     */
    public void updateButtons()
    {
        updateButtons(rootNode);
        fireChanged();
    }

    /**
     * Rebuilds the child list of each composite filter from its nodes, in children-list order, and
     * returns the node's filter; a node with no filter yields null and its parent skips it.
     */
    private Filter recoverFilter(FilterTreeNode n)
    {
        Filter f;
        Filter sf = n.filter;

        if (sf != null && sf.getChildren() != null)
        {
            // Clearing first drops filters whose entries were removed or replaced since the last
            // call.
            sf.getChildren().clear();
            for (FilterTreeNode x : n.children)
            {
                f = recoverFilter(x);
                if (f == null)
                {
                    continue;
                }
                // contains uses equals, so a child equal to one already added is not added twice.
                if (!sf.getChildren().contains(f))
                {
                    sf.getChildren().add(f);
                }
            }
        }
        return (sf);
    }

    /**
     * Index 0 ('any') maps to Or and index 1 ('all') to And; the root operation is recreated on
     * each call and then refilled from the entries.
     */
    public Filter getFilter()
    {
        if (jComboBoxRootFilterType.getSelectedIndex() == 0)
        {
            rootNode.filter = new OrFilterOperation();
        }
        else
        {
            rootNode.filter = new AndFilterOperation();
        }

        return (recoverFilter(rootNode));
    }

    /**
     * Next free row handed out by buildTree in pre-order.
     */
    private int nextY = 0;

    /**
     * Creates nodes and rows for a Filter tree; x is depth, so filters directly under the root
     * (depth 0) get depth 1 and their children depth 2.
     */
    private void buildTree(FilterTreeNode t, int x)
    {
        Filter sf = t.filter;

        if (!t.equals(rootNode))
        {
            // Each entry takes the next row, so its row is its pre-order index.
            insertFilterUI(t, x, nextY++);
        }

        // Only And, Or and Not filters are descended into; any other filter becomes a leaf entry,
        // and null children are skipped.
        if (sf instanceof AndFilterOperation
                || sf instanceof OrFilterOperation
                || sf instanceof NotFilterOperation)
        {

            for (Filter f : sf.getChildren())
            {
                if (f != null)
                {
                    FilterTreeNode n = new FilterTreeNode(filterPanel,
                            rootNode, thisPanel, f);
                    n.parent = t;
                    t.children.add(n);
                    buildTree(n, x + 1);
                }
            }
        }
    }

    /**
     * In increment mode every other non-root node at row y or later moves down by one, making room
     * for tx at row y. For example, with rows 0 to 3 and y = 2, rows 2 and 3 become 3 and 4. In
     * decrement mode (tx null) every row after y moves up by one to close the gap.
     */
    public void fixY(FilterTreeNode t, FilterTreeNode tx, int y,
            boolean increment)
    {
        // tx, the node just placed, keeps its row, and the root, which has no row, is never
        // shifted.
        if (tx != t)
        {
            if (t != rootNode)
            {
                if (increment && t.y >= y)
                {
                    t.y++;
                }
                else if (t.y > y)
                    t.y--;
            }
        }
        // Children are always visited, so the whole subtree under t is renumbered.
        for (FilterTreeNode x : t.children)
        {
            fixY(x, tx, y, increment);
        }
    }

    /**
     * Places t at depth x and row y, pushing every other row at y or later down by one, then adds
     * its component.
     */
    private void insertFilterUI(FilterTreeNode t, int x, int y)
    {
        t.y = y;
        t.x = x;
        fixY(rootNode, t, y, true);

        // The panel's layout is a LayoutManager2, so this add reaches
        // addLayoutComponent(Component, Object) and the entry joins its row list.
        filterPanel.add(t.component, null);
    }

    public void setFilter(Filter filter)
    {
        // With no filter, the editor starts with one Alert Type entry at row 0, depth 1, under an
        // 'any' root.
        if (filter == null)
        {
            // select a single filter operation
            jComboBoxRootFilterType.setSelectedIndex(0);
            FilterTreeNode t = new FilterTreeNode(filterPanel, rootNode,
                    thisPanel, new AlertTypeFilter());
            t.y = 0;
            t.x = 1;
            t.parent = rootNode;
            rootNode.children.add(t);
            insertFilterUI(t, 1, 0);
        }
        else
        {
            // A root that is neither Or nor And leaves the combo as it is.
            if (filter instanceof OrFilterOperation)
            {
                jComboBoxRootFilterType.setSelectedIndex(0);

            }
            else if (filter instanceof AndFilterOperation)
            {
                jComboBoxRootFilterType.setSelectedIndex(1);

            }

            rootNode.filter = filter;
            buildTree(rootNode, 0);
        }
        // Layout and lines are redone for the new rows; updateButtons then refreshes every entry
        // and notifies listeners.
        filterPanel.invalidate();
        filterPanel.repaint();

        updateButtons();
    }

    // Stacks the filter entries vertically in order of their tree row,
    // indenting each entry by its tree depth
    public class FilterListLayout implements LayoutManager2
    {
        @Override
        public void addLayoutComponent(Component comp, Object constraints)
        {
            // Only FilterEntryPanel instances can be added; any other component fails this cast.
            components.add((FilterEntryPanel) comp);
        }

        @Override
        public Dimension maximumLayoutSize(Container target)
        {
            return preferredSize;
        }

        @Override
        public float getLayoutAlignmentX(Container target)
        {
            return 0.0f;
        }

        @Override
        public float getLayoutAlignmentY(Container target)
        {
            return (0);
        }

        @Override
        public void invalidateLayout(Container target)
        {
            // Layout is recomputed at once, so preferredSize reflects the current rows before the
            // scroll pane asks for it.
            doLayout();
        }

        @Override
        public void addLayoutComponent(String name, Component comp)
        {
            components.add((FilterEntryPanel) comp);
        }

        @Override
        public void removeLayoutComponent(Component comp)
        {
            components.remove((FilterEntryPanel) comp);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent)
        {
            // Size from the last doLayout: viewport width by total row height, or 0 by 0 before
            // the first pass.
            return preferredSize;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent)
        {
            // The reported minimum is the viewport's area inside its border.
            Rectangle r = jScrollPane1.getViewportBorderBounds();
            return new Dimension(r.width, r.height);
        }

        @Override
        public void layoutContainer(Container parent)
        {
            doLayout();
        }

        private Dimension preferredSize = new Dimension(0, 0);

        private ArrayList<FilterEntryPanel> components = new ArrayList<FilterEntryPanel>();

        /**
         * Places entries top to bottom by row number; for each row from 0 to count-1 it scans
         * every entry for the one on that row, so an entry whose row is count or more is never
         * placed.
         */
        void doLayout()
        {
            int y = 0;
            Rectangle r;
            Rectangle rv = jScrollPane1.getViewport().getBounds();
            int w = rv.width;

            for (int yi = 0; yi < components.size(); yi++)
            {
                for (FilterEntryPanel f : components)
                {
                    if (f.getMyNode().y == yi)
                    {
                        Dimension d = f.getPreferredSize();

                        // Entries stretch to fill the viewport minus their indent: with a 400 wide
                        // viewport, a depth 3 entry is indented 100 and made at least 300 wide.
                        if (d.width < w - (f.getMyNode().x - 1) * XOFFSET)
                            d.width = w - (f.getMyNode().x - 1) * XOFFSET;

                        if (d.height < ROW_HEIGHT)
                            d.height = ROW_HEIGHT;

                        // Depth 1 entries start at x 0, and each deeper level starts XOFFSET
                        // further right.
                        r = new Rectangle((f.getMyNode().x - 1) * XOFFSET, y,
                                d.width, d.height);
                        f.setBounds(r);

                        y += d.height;
                    }
                }
            }
            // preferredLayoutSize reports this size, which lets the scroll pane scroll over all
            // rows.
            preferredSize = new Dimension(w, y);
        }

    }

    /**
     * Holds all entry rows; it paints its children first and then draws the tree connectors over
     * them.
     */
    JPanel filterPanel = new JPanel()
    {
        public void paint(Graphics graphics)
        {
            super.paint(graphics);
            Graphics2D g = (Graphics2D) graphics;
            drawLines(rootNode, g);
        }

        // For each group with children, a vertical line runs from 2 pixels below the group down to
        // its lowest child's centre, then a horizontal line reaches each child. A group at (0, 0),
        // 40 high, with a child at (50, 40), 40 high, gives a vertical line at x 25 from y 42 to
        // 60 and a horizontal one from x 25 to 48 at y 60.
        void drawLines(FilterTreeNode n, Graphics2D g)
        {
            // The root's own children get no lines to them; only their descendants do.
            for (FilterTreeNode x : n.children)
            {
                if (x.children.size() > 0)
                {
                    int mv = 0;

                    for (FilterTreeNode y : x.children)
                    {
                        Rectangle r = y.component.getBounds();
                        int v = r.y + (r.height / 2);

                        if (v > mv)
                        {
                            mv = v;
                        }
                    }

                    Rectangle r = x.component.getBounds();
                    // vertical line from below the parent down to its last child
                    g.drawLine(r.x + (XOFFSET / 2), r.y + r.height + 2, r.x
                            + (XOFFSET / 2), mv);

                    for (FilterTreeNode y : x.children)
                    {
                        Rectangle rc = y.component.getBounds();

                        int v = rc.y + (rc.height / 2);

                        g.drawLine(r.x + (XOFFSET / 2), v, rc.x - 2, v);
                    }
                }
                drawLines(x, g);
            }
        }

    };

    /**
     * updateButtons calls the listeners, in the order they were added.
     */
    public void addFilterEditorPaneListener(FilterEditorPanelListener l)
    {
        listeners.add(l);
    }

    private void fireChanged()
    {
        for (FilterEditorPanelListener l : listeners)
        {
            l.filtersChanged();
        }
    }

    Vector<FilterEditorPanelListener> listeners = new Vector<FilterEditorPanelListener>();

    /**
     * Creates and lays out the Swing components of this panel.
     */
    private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jComboBoxRootFilterType = new JComboBox();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();

        setLayout(new GridBagLayout());

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Match alert when");
        jPanel1.add(jLabel1);

        // Item order must stay 'any' then 'all', matching the index tests in getFilter and
        // setFilter.
        jComboBoxRootFilterType.setModel(new DefaultComboBoxModel<String>(
                new String[] { "any", "all" }));
        jComboBoxRootFilterType
                .addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent evt)
                    {
                        jComboBoxRootFilterTypeItemStateChanged(evt);
                    }
                });
        jPanel1.add(jComboBoxRootFilterType);

        jLabel2.setText("filters match:");
        jPanel1.add(jLabel2);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The scroll pane fills the area below the header row, inset 20 pixels from the left.
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        add(jScrollPane1, gridBagConstraints);
    }

    /**
     * The combo fires once for the deselected item and once for the selected one, so this refresh
     * runs twice per change.
     */
    private void jComboBoxRootFilterTypeItemStateChanged(
            ItemEvent evt)
    {
        updateButtons();
    }

    private JComboBox jComboBoxRootFilterType;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;

}
