/*
 * Builds a private copy of the asset groups and assets found under the "Assets" child of the
 * domain that contains a given node, and shows it in a JTree so that the user can pick one asset.
 * show() walks up to the DomainNode, mirrors AssetGroupNode and AllAssetsNode children as group
 * XNodes (class "ag") and AssetNode and AssetRef children as asset XNodes (class "a"), then
 * installs the model and fires a full structure change. Choosing a leaf notifies the registered
 * ListSelectionListeners on a later event-loop turn. set() preselects an asset by id, and
 * updateValue() writes the current selection back into an AnnotatedString. show() must run before
 * set, updateValue, findGroup or isValidAsset, because they all read root.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.tree.AllAssetsNode;
import com.dallara.sitpm.tree.AssetGroupNode;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.AssetRef;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Component that presents the user with a choice among assets.
 *
 */
public class XAssetChooser extends javax.swing.JPanel implements XTextFieldHints {

    /**
     * Filled by addListSelectionListener and walked in registration order by fireSelectionChange;
     * nothing here removes entries.
     */
    ArrayList<ListSelectionListener> selectionListeners = new ArrayList<ListSelectionListener>();

    void addListSelectionListener(ListSelectionListener l) {
        selectionListeners.add(l);
    }

    void fireSelectionChange() {
        for (ListSelectionListener l : selectionListeners) {
            // The event is always null, so listeners learn only that a leaf was chosen and must
            // ask the chooser, for example through updateValue, what it was.
            l.valueChanged(null);
        }
    }

    /**
     * Node of the copied tree: cls "ag" marks a group, "a" an asset, and the root built by show
     * has null name, id and cls. Children keep insertion order, which is the order copyTree met
     * them in the source tree.
     */
    public class XNode {
        public XNode(String name, String id, String cls) {
            this.name = name;
            this.cls = cls;
            this.id = id;
        }

        public XNode getChild(int index) {
            return children.get(index);
        }

        public int getChildCount() {
            return children.size();
        }

        public boolean isLeaf() {
            // Only classes "a" and "e" are leaves, so an "ag" group with no children still reports
            // itself as a branch.
            return "a".equals(cls) || "e".equals(cls);
        }

        public int getIndexOfChild(XNode n) {
            return children.indexOf(n);
        }

        public void add(XNode n) {
            children.add(n);
            // Setting parent lets getTreePath walk upward; a node added to a second parent keeps
            // only the last one as its parent.
            n.parent = this;
        }

        public String toString() {
            return name;
        }

        public String getCls() {
            return cls;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The returned key is used as a glyph name with the icon font and as an image name
         * otherwise; any other class, including the null class of the root, falls back to the
         * group image.
         */
        public String getImage() {
            if ("a".equals(cls)) {
                return "asset-small";
            } else if ("ag".equals(cls)) {
                return "asset-group-small";
            } else if ("e".equals(cls)) {
                return "endpoint-group-small";
            } else if ("eg".equals(cls)) {
                return "endpoint-group-small";
            } else {
                return "asset-group-small";
            }
        }

        /**
         * Recurses up to the parentless root and then appends each node on the way back, e.g.
         * root, group "All", asset X gives the path [root, All, X], which JTree needs for
         * selecting and expanding.
         */
        public TreePath getTreePath() {
            if (parent != null) {
                TreePath p = parent.getTreePath();
                p = p.pathByAddingChild(this);
                return p;
            } else
                return new TreePath(this);
        }

        private final ArrayList<XNode> children = new ArrayList<XNode>();
        private final String name;
        private final String cls;
        private final String id;
        private XNode parent = null;
    }

    /**
     * Matches the display name exactly and case-sensitively against the direct children of the
     * "All" group only, returning the id of the first match, or null when no child has that name.
     */
    public String isValidAsset(String x) {
        XNode n = findGroup(root, null);
        for (int i = 0; i < n.getChildCount(); i++) {
            XNode nx = n.getChild(i);
            if (nx.getName().equals(x))
                return nx.getId();
        }
        return null;
    }

    /**
     * Icon font loaded lazily from the theme on the first tree render and shared by every renderer
     * instance and by paintExpandControl.
     */
    public static Font icf = null;
    static Font textFont = null;
    /**
     * Computed in paint from the text font and reused by paintExpandControl so that the expand
     * glyph sits on the same baseline as the row text.
     */
    public static float baseline;

    /** Renderer for use by tree and by editor */
    public class NodeCellRenderer extends JLabel
            implements TreeCellRenderer, TableCellRenderer {

        /**
         * For branches only, draws the expanded or collapsed glyph so that it ends at bounds.x,
         * just left of the row; the caller's font and colour are saved first and restored
         * afterwards.
         */
        public void paintExpandControl(Graphics g, Rectangle clipBounds,
                                       Insets insets, Rectangle bounds, TreePath path,
                                       int row, boolean isExpanded, boolean hasBeenExpanded,
                                       boolean isLeaf, int rightChildIndent) {
            if (!isLeaf) {
                String s;
                if (isExpanded)
                    s = SitpmUtils.getGlyph("tree-expanded");
                else
                    s = SitpmUtils.getGlyph("tree-colapsed");
                Font f = g.getFont();
                Color c = g.getColor();
                Graphics2D g2 = (Graphics2D) g;
                Sitpm.fixRendering(g);
                g2.setFont(icf);
                // Metrics are read after the icon font is set, so stringWidth measures the glyph
                // in the font it is drawn with.
                FontMetrics fm = g.getFontMetrics();
                g2.setColor(Theme.get().getColor("Sit.menuFg"));
                g2.drawString(s, (float) bounds.x - fm.stringWidth(s),
                        (float) bounds.y + baseline);
                g2.setFont(f);
                g2.setColor(c);
            }
        }

        /**
         * Node last passed to getTreeCellRendererComponent; while it is null, paint falls back to
         * plain JLabel painting.
         */
        XNode n = null;

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {

            setOpaque(true);
            if (value instanceof XNode) {
                n = (XNode) value;
                if (selected)
                    setBackground(Theme.get().getColor("Sit.SelectedColor"));
                else
                    setBackground(Color.white);
                String name = n.toString();
                setText(name);

                if (Sitpm.NEWICONS) {
                    if (icf == null) {
                        icf = Theme.get().getFont("Sit.IconFont");
                        textFont = Theme.get().getFont("Sit.DefaultFont");

                    }
                    // paint will trigger a change of size
                    // and we need to know size before painting,
                    // therefore we call it once, here
                    paint(null);
                } else {
                    ImageIcon ix = SitpmUtils.buildIcon(n.getImage());
                    setIcon(ix);
                }
            }
            return this;
        }

        /**
         * Cached size from the last paint; prefw of 0 means the cell has not been measured yet.
         */
        int prefw = 0;
        int prefh = 0;
        private ImageIcon _decorator;

        /**
         * With NEWICONS, lays out a padding of 5 scaled units, the glyph, another 5, the text and
         * a trailing 5. With scaleToFont(5)=5, a 12-wide glyph and 40-wide text, x goes 5, 22, 62
         * and prefw becomes 67. With a null Graphics nothing is drawn, but the sizes are still
         * computed.
         */
        public void paint(Graphics g) {

            if (n == null) {
                super.paint(g);
                return;
            }
            if (Sitpm.NEWICONS) {
                if (g != null) {
                    g.setColor(getBackground());
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
                FontMetrics iconFontMetrics;
                if (g != null)
                    iconFontMetrics = g.getFontMetrics(icf);
                else
                    iconFontMetrics = getFontMetrics(icf);
                FontMetrics textFontMetrics;
                if (g != null)
                    textFontMetrics = g.getFontMetrics(textFont);
                else
                    textFontMetrics = getFontMetrics(textFont);

                int height = getHeight();
                // can not get height from getHeight if we have not been laid out yet
                if (height == 0)
                    height = textFontMetrics.getHeight() + 2;

                // Preferred height is always the text height plus 2, whatever height the cell was
                // actually given.
                prefh = textFontMetrics.getHeight() + 2;

                // Centres the text vertically but keeps at least the descent below the baseline.
                // For height 20, ascent 12, descent 4: extra is 4 and baseline 16. For height 14:
                // extra would be 1, is raised to 4, and baseline is again 16.
                float extra = (height - textFontMetrics.getAscent()) / 2.0f;
                if (extra < textFontMetrics.getDescent())
                    extra = textFontMetrics.getDescent();
                baseline = textFontMetrics.getAscent() + extra;
                Graphics2D g2 = (Graphics2D) g;
                if (g2 != null) {
                    Sitpm.fixRendering(g2);
                    g2.setColor(getForeground());
                    g2.setFont(icf);
                }
                float x = Sitpm.scaleToFont(5);
                String s = SitpmUtils.getGlyph(n.getImage());
                if (s != null) {
                    if (g2 != null) {
                        g2.drawString(s, x, baseline);
                    }
                    Rectangle2D r = iconFontMetrics.getStringBounds(s, g2);
                    x += r.getWidth();
                    x += Sitpm.scaleToFont(5);
                } else
                    System.out.println("Warning: Missing glyph for " +
                            n.getImage());


                if (g2 != null) {
                    g2.setFont(textFont);
                    g2.drawString(getText(), x, baseline);
                }
                Rectangle2D d = textFontMetrics.getStringBounds(getText(), g);
                x += d.getWidth();
                prefw = (int) Math.ceil(x) + Sitpm.scaleToFont(5);
            } else {
                super.paint(g);
            }
        }

        /**
         * Measures on demand when the cell has not yet been painted, so layout can ask for a size
         * before the first paint.
         */
        public Dimension getPreferredSize() {
            if (Sitpm.NEWICONS) {
                if (prefw == 0) {
                    paint(null);
                }
                return new Dimension(prefw, prefh);
            }
            return super.getPreferredSize();
        }

        public Dimension getMinimumSize() {
            if (Sitpm.NEWICONS) {
                if (prefw == 0) {
                    paint(null);
                }
                return new Dimension(prefw, prefh);
            }
            return super.getPreferredSize();
        }

        // This is needed to implement the TableCellRenderer properly
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Reuses the tree rendering with a null tree, treating the cell as an expanded leaf.
            return getTreeCellRendererComponent(null, value, isSelected, true, true, row, hasFocus);
        }
    }

    /**
     * Size set by setHintSize and returned as both preferred and maximum size; it stays null until
     * set.
     */
    Dimension hint;

    public void setHintSize(Dimension d) {
        hint = d;
    }

    /** Implementation of the Swing tree model interface */
    public class XAssetDirectoryModel implements TreeModel {
        public Object getRoot() {
            return root;
        }

        public Object getChild(Object parent, int index) {
            return ((XNode) parent).getChild(index);
        }

        public int getChildCount(Object parent) {
            return ((XNode) parent).getChildCount();
        }

        public boolean isLeaf(Object node) {
            return ((XNode) node).isLeaf();
        }

        /**
         * Edits from the tree are ignored; the tree is never made editable here.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public int getIndexOfChild(Object parent, Object child) {
            return ((XNode) parent).getIndexOfChild((XNode) child);
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

        /**
         * Every change is reported as a structure change of the whole subtree named by the event.
         */
        public void fire(TreeModelEvent e) {
            for (TreeModelListener l : listeners)
                l.treeStructureChanged(e);
        }
    }

    XAssetDirectoryModel model = new XAssetDirectoryModel();
    /**
     * Owned by the chooser and shared by its single model instance.
     */
    private Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();
    Node baseNode;
    XNode root;

    /**
     * Creates new form XAssetChooser
     */
    public XAssetChooser() {
        initComponents();

        jTree2.setCellRenderer(new NodeCellRenderer());
        // The selection is read back on a later event-loop turn, and null paths are skipped. Only
        // leaves fire, so selecting a group just selects or expands it without notifying
        // listeners.
        jTree2.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TreePath path = jTree2.getSelectionModel().getSelectionPath();
                        // selection may have been cleared in the meantime
                        if (path == null)
                            return;
                        XNode n = (XNode) path.getLastPathComponent();
                        if (n.isLeaf())
                            fireSelectionChange();
                    }
                });

            }

        });
    }

    public void show(Node baseNode, boolean showEndpoints) {
        this.baseNode = baseNode;
        // Each call discards the previous copy and builds a fresh root.
        root = new XNode("", null, null);
        Node n = findBase();
        // The domain is expected to have a child named "Assets"; its subtree is what gets copied.
        n = n.getChildByName("Assets");

        copyTree(root, n);

        // The model object is the same on each call, so the explicit structure-change event is
        // what makes JTree reread the rebuilt tree.
        jTree2.setModel(model);
        TreeModelEvent e = new TreeModelEvent(model, new TreePath(root));
        model.fire(e);
    }

    /**
     * Looks for the id in value's value among the direct children of the group whose id is hint 1,
     * falling back to the "All" group when the hint is absent or no group has that id. Each
     * matching child is selected in turn, so the last match stays selected; a null value is
     * ignored.
     */
    public void set(AnnotatedString value) {
        if (value == null)
            return;
        String gid = value.getHint(1);
        XNode n;
        if (gid != null) {
            n = findGroup(root, gid);
        } else {
            n = findGroup(root, null);
        }
        if (n == null)
            n = findGroup(root, null);
        String id = value.getValue();
        for (int i = 0; i < n.getChildCount(); i++) {
            XNode nx = n.getChild(i);
            String xid = nx.getId();
            if (xid != null && xid.equals(id)) {
                TreePath p = nx.getTreePath();
                jTree2.setSelectionPath(p);
                jTree2.expandPath(p);
            }
        }

    }

    /**
     * Requires a selection path of at least two components, an asset and its parent. Hint 1 gets
     * the parent's id (null for "All" or for the hidden root), the value gets the asset id, and
     * hint 0 gets the display name.
     */
    public void updateValue(AnnotatedString s) {
        TreePath p = jTree2.getSelectionPath();
        XNode end = (XNode) p.getLastPathComponent();
        XNode g = (XNode) p.getPath()[p.getPathCount() - 2];
        s.setHint(1, g.getId());
        s.setValue(end.getId());
        s.setHint(0, end.getName());
    }

    public Dimension getPreferredSize() {
        return hint;
    }

    public Dimension getMaximumSize() {
        return hint;
    }

    /** Finds the asset group with the given id, or the "All" group when id is null */
    public XNode findGroup(XNode root, String id) {
        for (int i = 0; i < root.getChildCount(); i++) {
            XNode n = root.getChild(i);
            if (n.getCls().equals("ag")) {
                if (n.getId() == null && id == null && n.getName().equals("All"))
                    return n;

                if (n.getId() != null && n.getId().equals(id))
                    return n;

                n = findGroup(n, id);
                if (n != null)
                    return n;
            }
        }

        return null;
    }

    /**
     * Follows parent links until it finds a DomainNode; baseNode itself may already be one.
     */
    private Node findBase() {
        Node n = baseNode;

        while (!(n instanceof DomainNode)) {
            n = n.getParent();
        }
        return n;
    }

    /**
     * The AllAssetsNode copy gets a null id, so findGroup(root, null) finds it only when its
     * display name is "All". Children of other types are skipped together with their subtrees.
     */
    private void copyTree(XNode root, Node n) {
        for (int i = 0; i < n.getChildCount(); i++) {
            Node c = n.getChild(i);
            if (c instanceof AssetGroupNode || c instanceof AllAssetsNode) {
                XNode p = new XNode(c.getDisplayName(), c instanceof AllAssetsNode ? null : c.getId(), "ag");
                root.add(p);
                copyTree(p, c);
            } else if (c instanceof AssetNode || c instanceof AssetRef) {
                root.add(new XNode(c.getDisplayName(), c.getId(), "a"));
            }
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTree2 = new javax.swing.JTree();

        setLayout(new java.awt.BorderLayout());

        jTree2.setFocusable(false);
        jTree2.setRootVisible(false);
        jTree2.setShowsRootHandles(true);
        jScrollPane1.setViewportView(jTree2);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }


    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree jTree2;

}
