/*
 * Shows a domain's endpoint groups and endpoints as a tree for picking one endpoint, and reads or
 * writes that pick through an AnnotatedString. show climbs from the given node to its DomainNode,
 * copies the "Endpoints" subtree into XNode objects, and hands them to the JTree through an inner
 * TreeModel. set selects the endpoint whose id matches the string's value inside the group named
 * by hint 1, while updateValue writes the selected endpoint's id, name and group id back.
 * Selecting a leaf notifies registered list selection listeners, and a shared renderer draws glyph
 * icons and measures its own size.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.tree.AllEndpointsNode;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.EndpointGroupNode;
import com.dallara.sitpm.tree.EndpointNode;
import com.dallara.sitpm.tree.EndpointRef;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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

public class XEndpointChooser extends JPanel implements XTextFieldHints
	{
	ArrayList<ListSelectionListener> lv = new ArrayList<ListSelectionListener>();

	void addListSelectionListener(ListSelectionListener x)
		{
		lv.add(x);
		}
	/**
	 * Listeners get a null event, so they must read the selection from the chooser rather than
	 * from the event.
	 */
	void fireSelectionChange()
		{
		for(ListSelectionListener l : lv)
			{
			l.valueChanged(null);
			}
		}


	/**
	 * Tree node built by copyTree: cls "ag" marks a group and "a" an endpoint, and isLeaf treats
	 * "a" and "e" as leaves.
	 */
	public class XNode
		{
		public XNode(String name,String id,String cls)
			{
			this.name = name;
			this.cls = cls;
			this.id = id;
			}
		public XNode getChild(int index)
			{
			return(children.get(index));
			}
		public int getChildCount()
			{
			return(children.size());
			}
		public boolean isLeaf()
			{
			return("a".equals(cls) || "e".equals(cls));
			}
		public int getIndexOfChild(XNode n)
			{
			return(children.indexOf(n));
			}
		public void add(XNode n)
			{
			// Setting the parent here gives getTreePath the link it walks up.
			children.add(n);
			n.parent = this;
			}

		public String toString()
			{
			return(name);
			}
		private final ArrayList<XNode> children = new ArrayList<XNode>();
		private String name;
		private String cls;
		private String id;
		private XNode parent = null;
		public String getCls()
			{
			return(cls);
			}
		public String getId()
			{
			return(id);
			}
		public String getName()
			{
			return(name);
			}
		/**
		 * Every class except "a" maps to the group image name.
		 */
		public String getImage()
			{
			if("a".equals(cls)) return("endpoint-small");

			if("ag".equals(cls)) return("endpoint-group-small");

			if("e".equals(cls)) return("endpoint-group-small");

			if("eg".equals(cls)) return("endpoint-group-small");

			return("endpoint-group-small");
			}
		/**
		 * Recurses to the root and appends each node on the way back, so root, then the All group,
		 * then an endpoint gives a three-element path.
		 */
		public TreePath getTreePath()
			{
			TreePath p;

			if(parent != null)
				{
				p = parent.getTreePath();
				p = p.pathByAddingChild(this);
				return(p);
				}

			return(new TreePath(this));
			}
		}
	/**
	 * Searches only the direct children of the "All" group and returns the id of the first
	 * endpoint whose display name equals x, or null when none does.
	 */
	public String isValidEndpoint(String x)
		{
		XNode n;

		n = findGroup(root,null);
		for(int i = 0;i < n.getChildCount();i++)
			{
			XNode nx;

			nx = n.getChild(i);
			if(nx.getName().equals(x))
				{
				return(nx.getId());
				}
			}
		return(null);
		}
	public XEndpointChooser()
		{
		initComponents();

		jTree2.setCellRenderer(new NodeCellRenderer());
		jTree2.getSelectionModel().addTreeSelectionListener
			(
			new TreeSelectionListener()
				{
				public void valueChanged(TreeSelectionEvent e)
					{
					// The check runs later on the event thread and rereads the current path; only
					// leaves notify, so selecting a group fires nothing.
					SwingUtilities.invokeLater
						(
						new Runnable()
							{
							public void run()
								{
								XNode n;
								TreePath p;

								p = jTree2.getSelectionModel().getSelectionPath();
								if(p == null) return;

								n = (XNode) p.getLastPathComponent();
								if(n.isLeaf())
									{
									fireSelectionChange();
									}
								}
							}
						);
					}
				}
			);
		}
	public static Font icf = null;
	static Font textFont = null;
	/**
	 * baseline is shared by every renderer: paint computes it and paintExpandControl reuses it to
	 * line the expand glyph up with the row text.
	 */
	public static float baseline;
	public class NodeCellRenderer extends JLabel implements TreeCellRenderer,TableCellRenderer
		{
		public NodeCellRenderer()
			{
			super();
			}
		/**
		 * Draws the expanded or collapsed glyph in the icon font just left of bounds.x, then
		 * restores the graphics font and color; leaves get no control.
		 */
		public void paintExpandControl(Graphics g,Rectangle clipBounds,Insets insets,Rectangle bounds,
				TreePath path,int row,boolean isExpanded,boolean hasBeenExpanded,boolean isLeaf,int rightChildIndent)
			{
			if(isLeaf) return;

			String s;

			if(isExpanded)
				{
				s = SitpmUtils.getGlyph("tree-expanded");
				}
			else
				{
				s = SitpmUtils.getGlyph("tree-colapsed");
				}

			Font f;
			Color c;
			Graphics2D g2;

			f = g.getFont();
			c = g.getColor();
			g2 = (Graphics2D) g;
			Sitpm.fixRendering(g);
			g2.setFont(icf);
			FontMetrics fm = g.getFontMetrics();
			g2.setColor(Theme.get().getColor("Sit.menuFg"));
			g2.drawString(s,(float) bounds.x - fm.stringWidth(s),bounds.y + baseline);
			g2.setFont(f);
			g2.setColor(c);
			}

		/**
		 * The renderer is reused across rows, so n holds whichever node was configured last and
		 * paint draws that node.
		 */
		XNode n = null;

		public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,
				boolean expanded,boolean leaf,int row,boolean hasFocus)
			{
			String name;
			ImageIcon ix;

			setOpaque(true);
			if(value instanceof XNode)
				{
				n = (XNode) value;

				if(selected)
					{
					setBackground(Theme.get().getColor("Sit.SelectedColor"));
					}
				else
					{
					setBackground(Color.white);
					}

				name = n.toString();
				setText(name);

				if(Sitpm.NEWICONS)
					{
					if(icf == null)
						{
						icf = Theme.get().getFont("Sit.IconFont");
						textFont = Theme.get().getFont("Sit.DefaultFont");
						}

					// paint(null) draws nothing but measures, filling prefw and prefh for the
					// current node before the tree asks for the size.
					paint(null);
					}
				else
					{
					ix = SitpmUtils.buildIcon
						(
						n.getImage());
					setIcon(ix);
					}
				}
			return(this);
			}
		int prefw = 0;
		int prefh = 0;
		/**
		 * With g null only the metrics run: baseline, prefw and prefh are still computed, but
		 * nothing is drawn.
		 */
		@Override
		public void paint(Graphics g)
			{
			int height;
			float extra;
			FontMetrics textFontMetrics;
			Graphics2D g2;
			float x;
			String s;
			Rectangle2D r;

			if(n == null)
				{
				super.paint(g);
				return;
				}

			if(Sitpm.NEWICONS)
				{
				if(g != null)
					{
					g.setColor(getBackground());
					g.fillRect(0,0,getWidth(),getHeight());
					}

				FontMetrics iconFontMetrics;

				if(g != null)
					{
					iconFontMetrics = g.getFontMetrics(icf);
					}
				else
					{
					iconFontMetrics = getFontMetrics(icf);
					}
				if(g != null)
					{
					textFontMetrics = g.getFontMetrics(textFont);
					}
				else
					{
					textFontMetrics = getFontMetrics(textFont);
					}

				height = getHeight();
				// A renderer not laid out yet has height 0, so the text height plus 2 is used
				// instead.
				if(height == 0)
					{
					height = textFontMetrics.getHeight() + 2;
					}
				prefh = textFontMetrics.getHeight() + 2;

				// Centers the ascent in the row but keeps at least the descent below the baseline;
				// height 20, ascent 12 and descent 3 give extra 4 and baseline 16.
				extra = (height - textFontMetrics.getAscent()) / 2f;
				if(extra < textFontMetrics.getDescent())
					{
					extra = textFontMetrics.getDescent();
					}
				baseline = textFontMetrics.getAscent() + extra;

				g2 = (Graphics2D) g;

				if(g2 != null)
					{
					Sitpm.fixRendering(g2);

					g2.setColor(getForeground());
					g2.setFont(icf);
					}

				// Layout is a 5-unit scaled margin, the glyph, a 5-unit gap, the text, and 5 more
				// units at the end for prefw.
				x = Sitpm.scaleToFont(5);
				s = SitpmUtils.getGlyph(n.getImage());
				if(s != null)
					{
					if(g != null) g2.drawString(s,x,baseline);
					r = iconFontMetrics.getStringBounds(s,g2);					
					x += r.getWidth();
					x += Sitpm.scaleToFont(5);
					}
				else
					{
					// A missing glyph adds no width to the layout and only logs a warning.
					System.out.println("Warning: Missing glyph for " + n.getImage());
					}

				if(g != null)
					{
					g2.setFont(textFont);
					g2.drawString(getText(),x,baseline);
					}
				Rectangle2D d = textFontMetrics.getStringBounds(getText(),g);
				x += d.getWidth();
				prefw = (int) Math.ceil(x) + Sitpm.scaleToFont(5);
				}
			else
				{
				super.paint(g);
				}
			}
		@Override
		public Dimension getPreferredSize()
			{
			// prefw stays 0 until a measuring paint has run; after that the size last measured is
			// returned.
			if(Sitpm.NEWICONS)
				{
				if(prefw == 0)
					{
					paint(null);
					}
				return(new Dimension(prefw,prefh));
				}
			return super.getPreferredSize();
			}

		@Override
		public Dimension getMinimumSize()
			{
			if(Sitpm.NEWICONS)
				{
				if(prefw == 0)
					{
					paint(null);
					}
				return(new Dimension(prefw,prefh));
				}
			return super.getPreferredSize();
			}

		@Override
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
			boolean hasFocus,int row,int column)
			{
			// Table cells reuse the tree path with no tree, treated as an expanded leaf.
			return getTreeCellRendererComponent(null,value,isSelected,true,true,row,hasFocus);
			}
		}
	/**
	 * The given size is returned as both the preferred and the maximum size.
	 */
	public void setHintSize(Dimension d)
		{
		hint = d;
		}
	Dimension hint;

	/**
	 * Serves the XNode tree under the chooser's current root to the JTree; arguments are cast to
	 * XNode unchecked.
	 */
	public class XEndpointDirectoryModel implements TreeModel
		{
		public Object getRoot()
			{
			return(root);
			}
		public Object getChild(Object parent,int index)
			{
			return(((XNode) parent).getChild(index));
			}
		public int getChildCount(Object parent)
			{
			return(((XNode) parent).getChildCount());
			}
		public boolean isLeaf(Object node)
			{
			return(((XNode) node).isLeaf());
			}
		/**
		 * Edited values are discarded.
		 */
		public void valueForPathChanged(TreePath path,Object newValue)
			{
			}
		public int getIndexOfChild(Object parent,Object child)
			{
			return(((XNode) parent).getIndexOfChild((XNode) child));
			}
		public void addTreeModelListener(TreeModelListener l)
			{
			listeners.add(l);
			}
		public void removeTreeModelListener(TreeModelListener l)
			{
			listeners.remove(l);
			}
		/**
		 * Every change is reported as a whole-structure change, so the tree rereads everything
		 * below the event's path.
		 */
		public void fire(TreeModelEvent e)
			{
			for(TreeModelListener l : listeners)
				{
				l.treeStructureChanged(e);
				}
			}
		}
	XEndpointDirectoryModel model = new XEndpointDirectoryModel();
	/**
	 * The listener list lives in the outer class and is shared with the one model instance.
	 */
	private Vector<TreeModelListener> listeners = new Vector<TreeModelListener>();
	Node baseNode;
	XNode root;

	/**
	 * Rebuilds root from scratch on each call, so XNodes from an earlier call, and any selection
	 * on them, are dropped.
	 */
	public void show(Node baseNode,boolean showEndpoints)
		{
		Node n;
		TreeModelEvent e;

		this.baseNode = baseNode;

		root = new XNode("",null,null);

		// findBase walks up to the DomainNode; its child named "Endpoints" supplies the groups and
		// endpoints to copy.
		n = findBase();
		n = n.getChildByName("Endpoints");

		copyTree(root,n);

		// The structure change from the root makes the tree reread the nodes just built.
		jTree2.setModel(model);

		e = new TreeModelEvent(model,new TreePath(root));
		model.fire(e);
		}
	public void set(AnnotatedString x)
		{
		XNode n;
		String id;
		TreePath p;

		System.out.println("Chooser, set: " + x);
		if(x == null) return;
		
		// Hint 1 holds the group id; with no hint, or an id that matches no group, the "All" group
		// is searched instead.
		String gid = x.getHint(1);
		if(gid != null)
			{
			n = findGroup(root,gid);
			}
		else
			{
			n = findGroup(root,null);
			}
		
		if(n == null)
			{
			n = findGroup(root,null);
			
			}
		
		id = x.getValue();
		System.out.println("Group node is: " + n);
		System.out.println("id is: " + id);
		System.out.println("Node is: " + n.getName());
		// Each child with the matching id is selected and expanded in turn, so with duplicate ids
		// the last one stays selected.
		for(int i = 0;i < n.getChildCount();i++)
			{
			XNode nx;
			String xid;
			
			nx = n.getChild(i);
			xid = nx.getId();
			System.out.println("testing: " + xid);
			if(xid != null && xid.equals(id))
				{
				// This is the one
				p = nx.getTreePath();
				System.out.println("Treepath is: " + p);
				jTree2.setSelectionPath(p);
				jTree2.expandPath(p);
				}
			}
		}
	/**
	 * Needs a selected node at least two levels deep: the element before the last is taken as the
	 * group, its id goes to hint 1, the endpoint's id to the value and its name to hint 0. An
	 * endpoint under the all-endpoints group gives a null group id, since copyTree gives that
	 * group none.
	 */
	public void updateValue(AnnotatedString s)
		{
		TreePath p;
		XNode end;
		XNode g;
		
		p = jTree2.getSelectionPath();
		end = (XNode) p.getLastPathComponent();
		g = (XNode) p.getPath()[p.getPathCount() - 2];
		s.setHint(1,g.getId());
		s.setValue(end.getId());
		s.setHint(0,end.getName());
		}
	@Override
	public Dimension getPreferredSize()
		{
		return hint;
		}
	@Override
	public Dimension getMaximumSize()
		{
		return hint;
		}

	/**
	 * Depth-first search over "ag" nodes only: a null id matches an id-less group named "All", any
	 * other id matches by equality, the first match in child order wins, and null means none was
	 * found.
	 */
	public XNode findGroup(XNode root,String id)
		{
		for(int i = 0;i < root.getChildCount();i++)
			{
			XNode n;

			n = root.getChild(i);
			if(n.getCls().equals("ag"))
				{
				if(n.getId() == null && id == null && n.getName().equals("All"))
					{
					return(n);
					}

				if(n.getId() != null && n.getId().equals(id))
					{
					return(n);
					}

				n = findGroup(n,id);
				if(n != null)
					{
					return(n);
					}
				}
			}

		return(null);
		}

	private Node findBase()
		{
		Node n;

		n = baseNode;
		// baseNode must be a DomainNode or sit below one.
		while(!(n instanceof DomainNode))
			{
			n = n.getParent();
			}
		return(n);
		}

	/**
	 * Groups and the all-endpoints node become "ag" nodes and are copied recursively; endpoints
	 * and endpoint references become "a" leaves; other children are skipped. Only the
	 * all-endpoints node gets a null id, which with the name "All" is what findGroup looks for
	 * when given a null id.
	 */
	private void copyTree(XNode root,Node n)
		{
		for(int i = 0;i < n.getChildCount();i++)
			{
			Node c;

			c = n.getChild(i);
			if(c instanceof EndpointGroupNode || c instanceof AllEndpointsNode)
				{
				XNode p;

				p = new XNode(c.getDisplayName(),c instanceof AllEndpointsNode ? null : c.getId(),"ag");

				root.add(p);
				copyTree(p,c);
				}
			else if(c instanceof EndpointNode || c instanceof EndpointRef)
				{
				root.add(new XNode(c.getDisplayName(),c.getId(),"a"));
				}
			}
		}

	private void initComponents()
		{
		jScrollPane1 = new JScrollPane();
		jTree2 = new JTree();

		setLayout(new BorderLayout());

		// Hiding the root makes the top-level groups appear as the first rows.
		jTree2.setFocusable(false);
		jTree2.setRootVisible(false);

		jScrollPane1.setViewportView(jTree2);

		add(jScrollPane1,BorderLayout.CENTER);
		}
	private JScrollPane jScrollPane1;
	private JTree jTree2;
	}
