/*
 * Edits an ordered list of monitoring rules and a numeric priority level in a modal dialog, in one
 * of two modes. The static edit that takes a JDialog works on a RuleSet in memory and returns it
 * on OK, or null otherwise. The static edit that takes a JFrame first takes a write lock and loads
 * the set on a ThreadPool worker through SwingableRuleManager; on OK it saves the set the same way
 * and then releases the lock. The list reads straight from ruleSet through RuleListModel, so every
 * change to the rules must be followed by a matching model.fire call. Adding and editing a rule
 * load a per-type JPanel by reflection and pass it to RuleEditorFrame.edit, and updateButtons
 * re-gates Move Up and Move Down after each change.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.ZeroMarginButton;
import com.dallara.sitpm.lock.LockHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.alert.Rule;
import com.dallara.situate.alert.RuleSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The constructors only build the UI, leaving the placeholder ruleSet in place. One of the static
 * edit methods must then load a set and set loaded before the move actions can be enabled.
 */
public class MonitorRuleEditor extends JDialog
{
	/**
	 * These are public fields shared by the popup menu, the double-click handler and the toolbar
	 * buttons. Every action field, including moveUpAction and moveDownAction declared further
	 * down, is created by a field initializer before the constructor body calls init, so init and
	 * updateButtons can use them all.
	 */
	public EditAction editAction = new EditAction();
	public DeleteAction deleteAction = new DeleteAction();

	/**
	 * One renderer instance serves every row. Each call stores that row's name, description and
	 * icon in fields, and paint draws them.
	 */
	StyledLabelRenderer slr = new StyledLabelRenderer();
        /**
         * Filled by init with one action per clss entry, in array order. The list is read by the
         * Add Rule popup.
         */
        private ArrayList<NewRuleAction> actions = new ArrayList<NewRuleAction>();

	/**
	 * Set to this in init so the inner action classes can pass the dialog as parent to
	 * RuleEditorFrame.edit.
	 */
	JDialog thisFrame;
	/**
	 * Supplies getDataModel for loading and saving, and getDirectory for the lock taken by
	 * edit(JFrame...).
	 */
	Node node;


	/**
	 * Each entry names a rule type. It becomes the menu label "<entry> Rule", and with spaces
	 * removed it becomes the editor class name: "UNIX Process" loads
	 * com.dallara.sitpm.monitor.UNIXProcessRuleEditor. Renaming an entry without renaming that class
	 * means the type can no longer be added.
	 */
	static String[] clss = {
		"File System","UNIX Process","UNIX System","Win System","Win Process","Win Application","Service"
	};

	/**
	 * Draws each row as an icon at the left, a bold name line and a smaller description line
	 * beside it, on a fixed 38-pixel-tall row.
	 */
	public class StyledLabelRenderer extends JPanel implements ListCellRenderer
	{
		private Font boldFont,font;
		public String name,description;
		public ImageIcon icon;

		public StyledLabelRenderer()
		{
			super();
			// Both fonts derive from the panel's default font. The name uses the same size in
			// bold, and the description is plain and 2 points smaller: a 12-point base gives 12
			// bold and 10 plain.
			Font f = getFont();
			boldFont = f.deriveFont(Font.BOLD);
			font = f.deriveFont(Font.PLAIN,f.getSize() - 2);
		}

		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSel,boolean hasFocus)
		{
			// The selected row uses the theme's "Sit.SelectedColor"; every other row is painted on
			// white.
			if(isSel) {
				setBackground(Theme.get().getColor("Sit.SelectedColor"));
			} else
				setBackground(Color.white);

			// The cast holds because init installs RuleListModel, whose elements all come from
			// ruleSet's rules.
			Rule r = (Rule) value;
			name = r.getName();
			description = r.getDescription();
			String ruleClss = r.getCls();
			// The icon name comes from the rule's class string: spaces become hyphens, the text is
			// lowercased, and "-monitor" is appended, so "UNIX Process" gives
			// "unix-process-monitor". When getCls is null the field keeps the icon of the
			// previously rendered row, because the renderer is shared.
			if(ruleClss!=null)
				icon = SitpmUtils.buildIcon(r.getCls().replace(" ","-").toLowerCase() + "-monitor");
			return this;
		}

		/**
		 * The width follows the list's current width minus 2 so rows span the viewport. The fixed
		 * height of 38 fits the text baselines at y=15 and y=32 used in paint.
		 */
		public Dimension getPreferredSize()
		{
			return new Dimension(jList1.getWidth() - 2,38);
		}

		public Dimension getMinimumSize()
		{
			// Returns the preferred size so the layout can't shrink a row below 38 pixels.
			return getPreferredSize();
		}

		public void paint(Graphics graphics)
		{
			// super.paint fills the selection or white background first. The icon and text are
			// then drawn over it: the icon at (3,3), and both text lines from x=38 to clear the
			// icon.
			super.paint(graphics);
			Graphics2D g = (Graphics2D) graphics;
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// draw the icon
			g.drawImage(icon.getImage(),3,3,null);

			g.setFont(boldFont);
			g.drawString(name,38,15);

			g.setFont(font);
			g.drawString(description,38,32);
		}
	}

	/**
	 * Holds one rule type name from clss. Its menu label is "<name> Rule", and running it creates
	 * a new rule of that type.
	 */
	class NewRuleAction extends AbstractAction
	{
		NewRuleAction(String name)
		{
			super();
			ruleName = name;
			putValue(NAME,name + " Rule");
		}

		public void actionPerformed(ActionEvent e)
		{
			// construct the rule editor
			String cls = "com.dallara.sitpm.monitor." + ruleName.replace(" ","") + "RuleEditor";
			// Starts from a Rule built with a freshly made GUID and the type name. It reaches
			// ruleSet only if RuleEditorFrame.edit returns a non-null rule.
			Rule r = new Rule(SituateFactory.getInstance().makeGUID(),ruleName,null,null);
			try {
				// The editor class must exist in this package, have a public no-arg constructor
				// and be a JPanel. Otherwise reflection or the cast throws, the catch prints the
				// stack trace, and nothing is added.
				Class ruleEditorClass = Class.forName(cls);
				Class[] ctorArgs = new Class[0];
				Constructor ctor = ruleEditorClass.getConstructor(ctorArgs);
				JPanel p = (JPanel) ctor.newInstance();
				r = RuleEditorFrame.edit(thisFrame,r,p);
				
				// A null result from RuleEditorFrame.edit leaves ruleSet unchanged and fires no
				// event.
				if(r!=null) {
					ruleSet.getRules().add(r);
					// The rule is appended, so the added interval is the single new last index.
					// With 3 rules before, the size becomes 4 and the event covers index 3..3.
					ListDataEvent ev = new ListDataEvent(model,ListDataEvent.INTERVAL_ADDED,ruleSet.getRules().size() - 1,ruleSet.getRules().size() - 1);
					model.fire(ev);
				}
				// The list length may have changed, so the selected row may now be able to move
				// down.
				updateButtons();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		private String ruleName;
	}

	/**
	 * Used by the in-memory edit(JDialog...) path. The dialog is centred over its parent.
	 */
	public MonitorRuleEditor(JDialog parent,Node n,boolean modal)
	{
		super(parent,modal);
		node = n;
		init();
		setLocationRelativeTo(parent);
	}

	/**
	 * Used by the locking edit(JFrame...) path. Instead of centring, it calls
	 * SitWindowAdapter.attach with the "Rules" key, a 500x400 size and the OK, Cancel and Help
	 * buttons.
	 */
	public MonitorRuleEditor(Frame parent,Node n,boolean modal)
	{
		super(parent,modal);
		node = n;
		init();
		SitWindowAdapter.attach(this,"Rules",null,new Dimension(500,400),jButtonOk,jButtonCancel,jButtonHelp);
	}

	@SuppressWarnings("unchecked")
        public void init()
	{
		thisFrame = this;
		initComponents();
		jList1.setCellRenderer(slr);
		setTitle("Monitor Rule Editor");
		setSize(500,400);
		// Replaces the designer's placeholder string model with RuleListModel, which the
		// renderer's Rule cast needs.
		jList1.setModel(model);
		for(int i=0; i< clss.length; i++)
			actions.add(new NewRuleAction(clss[i]));
		// The popup trigger is checked on press, release and click because platforms differ on
		// which mouse event carries it. A double click runs editAction, which returns without
		// doing anything when no row is selected.
		jList1.addMouseListener(new MouseListener()
				{
					public void mouseClicked(MouseEvent me) {
						if(me.isPopupTrigger())
							popup(me);
						else if(me.getClickCount()>1)
							editAction.actionPerformed(null);
					}

					public void mousePressed(MouseEvent me)
					{
						if(me.isPopupTrigger())
							popup(me);
					}

					public void mouseReleased(MouseEvent me)
					{
						if(me.isPopupTrigger())
							popup(me);
					}

					public void mouseEntered(MouseEvent me) {}
					public void mouseExited(MouseEvent me) {}
				});
		// Every selection change recomputes which move buttons apply.
		jList1.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent lse)
					{
						updateButtons();
					}
				});
		// Selects "10 (Default Rule)". The edit methods later replace this with the loaded level.
		// loaded is still false here, so updateButtons disables both move actions.
		jComboBox1.setSelectedIndex(0);
		updateButtons();
	}

	public void popup(MouseEvent me)
	{
		// The menu is rebuilt on each trigger from the shared action objects, so items show each
		// action's current enabled state. Edit and Delete are never disabled; they check the
		// selection themselves.
		JPopupMenu m = new JPopupMenu();
		JMenuItem mi = new JMenuItem(editAction);
		m.add(mi);
		m.addSeparator();
		mi = new JMenuItem(moveUpAction);
		m.add(mi);
		mi = new JMenuItem(moveDownAction);
		m.add(mi);
		m.addSeparator();
		mi = new JMenuItem(deleteAction);
		m.add(mi);
		m.show(jList1,me.getX(),me.getY());
	}

	/**
	 * Move Down is enabled only when a row other than the last is selected, and Move Up only when
	 * a row other than the first is selected. With 3 rules: selection 0 enables down only,
	 * selection 2 enables up only, and selection -1 enables neither. Both stay off while loaded is
	 * false.
	 */
	private void updateButtons()
	{
		// Move Down
		int sel = jList1.getSelectedIndex();
		boolean v = loaded && sel >= 0 && sel < ruleSet.getRules().size() - 1;
		moveDownAction.setEnabled(v);
		jButtonMoveDown.setEnabled(v);
		// Move Up
		v = loaded && sel > 0;
		moveUpAction.setEnabled(v);
		jButtonMoveUp.setEnabled(v);
	}

	/**
	 * okPressed is set only by OK in the in-memory path and is what edit(JDialog...) checks.
	 * loaded is set once a rule set is in place.
	 */
	boolean okPressed = false,loaded = false;
	/**
	 * A placeholder shown as an empty list until an edit method replaces it. Its level of 10
	 * matches combo index 0.
	 */
	private RuleSet ruleSet = new RuleSet(null,null,10);
	/**
	 * Static, so all instances share one helper. edit(JFrame...) assigns it, and OK, Cancel and
	 * the load and save callbacks release it when it isn't null.
	 */
	private static LockHelper lh;

	/**
	 * Uses the same "rules-" plus cls lock name as edit(JFrame...). It creates its own LockHelper
	 * and only returns the result of lock(), so the static lh is not changed.
	 */
	public static boolean obtainLock(Directory dir,String cls,String id,String name)
	{
		LockHelper lh = new LockHelper(dir,"rules-" + cls,id,name);
		return lh.lock();
	}

	/**
	 * true selects the in-memory mode, in which OK just sets okPressed and hides the dialog
	 * without checking the lock or saving.
	 */
	boolean adHoc = false;

	/**
	 * Returns the edited set, with its level taken from the combo box, or null if the dialog
	 * closed without OK. Because the dialog is modal, setVisible below blocks until OK or Cancel
	 * hides it.
	 */
	public static RuleSet edit(JDialog parent,Node n,RuleSet inputSet,int defaultLevel)
	{
		MonitorRuleEditor e = new MonitorRuleEditor(parent,n,true);
		e.adHoc = true;

		// Load the RuleSet (use the given set, or a new set at the default level)
		if(inputSet!=null)
			e.ruleSet = inputSet;
		else {
			e.ruleSet = new RuleSet();
			e.ruleSet.setLevel(defaultLevel);
		}
		// Tells the list that its rows now come from the newly assigned set.
		ListDataEvent ev = new ListDataEvent(e.model,ListDataEvent.INTERVAL_ADDED,0,e.ruleSet.getRules().size());
		e.model.fire(ev);
		// Maps the level to a combo entry: 10, 25, 50 and 75 select indices 0 to 3. Any other
		// level is shown as plain text in the editable combo, so 40 displays as "40". The same
		// mapping appears in both load callbacks of edit(JFrame...).
		switch(e.ruleSet.getLevel()) {
			case 10:
				e.jComboBox1.setSelectedIndex(0);
				break;
			case 25:
				e.jComboBox1.setSelectedIndex(1);
				break;
			case 50:
				e.jComboBox1.setSelectedIndex(2);
				break;
			case 75:
				e.jComboBox1.setSelectedIndex(3);
				break;
			default:
				e.jComboBox1.setSelectedItem("" + e.ruleSet.getLevel());
				break;
		}
		// loaded is set only after the set and combo are in place, so the following updateButtons
		// can enable the move actions for the current selection.
		e.loaded = true;
		e.updateButtons();

		// show the dialog
		e.setVisible(true);

		// okPressed stays false when the dialog closes through Cancel, and the method returns
		// null.
		if(!e.okPressed) return null;
		// extract the priority level from the combo box
		int v = 10;
		// Reverses the level mapping. A typed value gives index -1 and is parsed as an integer.
		// Text such as "40 (Custom)" fails to parse, the trace is printed, and v stays at 10.
		switch(e.jComboBox1.getSelectedIndex()) {
			case 0: // "10 (Default Rule)", "25 (Low Priority)","50 (Medium Priority)","75 (High Priority)"
				v = 10;
				break;
			case 1:
				v = 25;
				break;
			case 2:
				v = 50;
				break;
			case 3:
				v = 75;
				break;
			default:
				try {
					v = Integer.parseInt((String) e.jComboBox1.getSelectedItem());
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
		}
		// update the rule set level
		e.ruleSet.setLevel(v);
		return e.ruleSet;
	}

	/**
	 * Returns at once without showing anything if the lock can't be obtained. Otherwise it shows a
	 * wait cursor, queues the load on ThreadPool, and blocks in the modal setVisible while the
	 * load runs. The load callbacks fill in the list and level, or report an error and close the
	 * dialog.
	 */
	public static void edit(final JFrame parent,final Node n,final String cls,final String id,final String name,final int defaultLevel)
	{
		// Assigned to the static lh so that OK, Cancel and the callbacks can release the same lock
		// later.
		lh = new LockHelper(n.getDirectory(),"rules-" + cls,id,name);
		if(!lh.lock()) return;
		final MonitorRuleEditor e = new MonitorRuleEditor(parent,n,true);
		// cls and id are kept on the instance because OK needs them to save the set back.
		e.cls = cls;
		e.id = id;
		e.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The work is queued before setVisible because the modal setVisible does not return until
		// the dialog is hidden.
		ThreadPool.queueWork(new Runnable() {
			public void run()
			{
				try {
					DirName dn = DirName.createFromString("/rule:");
					// An exception from opening the manager or from the request itself lands in
					// the catch below rather than in failed.
					SwingableRuleManager ruleMgr = e.node.getDataModel().openSwingableInterface(dn,SwingableRuleManager.class,10000);
					ruleMgr.getRuleSet(cls,id,new SwingResult<RuleSet>() {
						public void succeeded(RuleSet values)
						{
							// Replaces the placeholder set. The list is then told its rows
							// changed, and the combo is set from the loaded level.
							e.ruleSet = values;
							e.setCursor(Cursor.getDefaultCursor());
							ListDataEvent ev = new ListDataEvent(e.model,ListDataEvent.INTERVAL_ADDED,0,e.ruleSet.getRules().size());
							e.model.fire(ev);
							switch(values.getLevel()) {
								case 10:
									e.jComboBox1.setSelectedIndex(0);
									break;
								case 25:
									e.jComboBox1.setSelectedIndex(1);
									break;
								case 50:
									e.jComboBox1.setSelectedIndex(2);
									break;
								case 75:
									e.jComboBox1.setSelectedIndex(3);
									break;
								default:
									e.jComboBox1.setSelectedItem("" + values.getLevel());
									break;
							}
							e.loaded = true;
							e.updateButtons();
						}
						public void failed(Throwable t)
						{
							// NotFoundException is treated as an empty set at defaultLevel rather
							// than an error, so the user can start from nothing.
							if(t instanceof NotFoundException) {
								e.ruleSet = new RuleSet(cls,id,defaultLevel);
								switch(defaultLevel) {
									case 10:
										e.jComboBox1.setSelectedIndex(0);
										break;
									case 25:
										e.jComboBox1.setSelectedIndex(1);
										break;
									case 50:
										e.jComboBox1.setSelectedIndex(2);
										break;
									case 75:
										e.jComboBox1.setSelectedIndex(3);
										break;
									default:
										e.jComboBox1.setSelectedItem("" + defaultLevel);
										break;
								}
								e.setCursor(Cursor.getDefaultCursor());
								e.loaded = true;
								e.updateButtons();
							} else {
								// Any other failure shows the error, releases the lock and hides
								// the dialog, which lets edit return.
								ErrorDialog.error(e,"Unable to load rules","Unable to load rules associated with this group",t);
								if(lh != null) lh.release();
								e.setVisible(false);
							}
						}
					});
				} catch(final Exception ex) {
					// The exception was caught on the worker thread, so the cursor change, error
					// dialog and hiding are moved onto the Swing event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							e.setCursor(Cursor.getDefaultCursor());
							ErrorDialog.error(e,"Unable to load rules","Unable to load rules associated with this group",ex);
							if(lh != null) lh.release();
							e.setVisible(false);
						}
					});
				}
			}
		});
		e.setVisible(true);

	}

	/**
	 * Edits the selected rule with the editor class derived from the rule's getCls, using the same
	 * space-stripping rule as NewRuleAction. The result replaces the rule at the same index.
	 */
	public class EditAction extends AbstractAction
	{
		public EditAction()
		{
			putValue(NAME,"Edit Rule");
			putValue(SMALL_ICON,SitpmUtils.buildIcon("menu-edit"));
		}

		public void actionPerformed(ActionEvent ae)
		{
			int i = jList1.getSelectedIndex();
			if(i < 0) return;
			// Reached only when a row is selected, so i indexes an existing rule.
			Rule r = ruleSet.getRules().get(i);
			// construct the rule editor
			String cls = "com.dallara.sitpm.monitor." + r.getCls().replace(" ","") + "RuleEditor";
			try {
				Class c = Class.forName(cls);
				Class[] ctorArgs = new Class[0];
				Constructor ctor = c.getConstructor(ctorArgs);
				JPanel p = (JPanel) ctor.newInstance();
				r = RuleEditorFrame.edit(thisFrame,r,p);
				if(r!=null) {
					// Removing and re-inserting at i keeps the rule's position. CONTENTS_CHANGED
					// on i..i makes the list redraw just that row.
					ruleSet.getRules().remove(i);
					ruleSet.getRules().add(i,r);
					ListDataEvent ev = new ListDataEvent(model,ListDataEvent.CONTENTS_CHANGED,i,i);
					model.fire(ev);
				}
				updateButtons();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Swaps the selected rule with the one above it. It is only reachable when updateButtons has
	 * enabled it, which requires a selection greater than 0.
	 */
	public class MoveUpAction extends AbstractAction
	{
		public MoveUpAction()
		{
			putValue(NAME,"Move Up");
			putValue(SMALL_ICON,SitpmUtils.buildIcon("menu-up"));
		}

		public void actionPerformed(ActionEvent ae)
		{
			int i = jList1.getSelectedIndex();
			// With rules [A,B,C] and selection 2, removing C gives [A,B] and inserting at 1 gives
			// [A,C,B]. The event covers rows 1..2. The list selection stays at row 2, which now
			// holds B.
			Rule r = ruleSet.getRules().remove(i);
			ruleSet.getRules().add(i - 1,r);
			ListDataEvent ev = new ListDataEvent(model,ListDataEvent.CONTENTS_CHANGED,i-1,i);
			model.fire(ev);
			updateButtons();
		}
	}
	/**
	 * Although declared after the inner class, this field is still initialized before the
	 * constructor body runs init.
	 */
	public MoveUpAction moveUpAction = new MoveUpAction();

	/**
	 * Swaps the selected rule with the one below it. It is enabled only when the selection is not
	 * the last row.
	 */
	public class MoveDownAction extends AbstractAction
	{
		public MoveDownAction()
		{
			putValue(NAME,"Move Down");
			putValue(SMALL_ICON,SitpmUtils.buildIcon("menu-down"));
		}

		public void actionPerformed(ActionEvent ae)
		{
			int i = jList1.getSelectedIndex();
			// With [A,B,C] and selection 0, removing A gives [B,C] and inserting at 1 gives
			// [B,A,C]. The event covers rows 0..1.
			Rule r = ruleSet.getRules().remove(i);
			ruleSet.getRules().add(i + 1,r);
			ListDataEvent ev = new ListDataEvent(model,ListDataEvent.CONTENTS_CHANGED,i,i + 1);
			model.fire(ev);
			updateButtons();
		}
	}
	public MoveDownAction moveDownAction = new MoveDownAction();

	/**
	 * Removes the selected rule. Nothing happens when no row is selected.
	 */
	public class DeleteAction extends AbstractAction
	{
		public DeleteAction()
		{
			putValue(NAME,"Delete");
			putValue(SMALL_ICON,SitpmUtils.buildIcon("delete-small"));
		}

		public void actionPerformed(ActionEvent ae)
		{
			int i = jList1.getSelectedIndex();
			if(i < 0) return;
			Rule r = ruleSet.getRules().remove(i);
			// INTERVAL_REMOVED lets the JList shift its selection and layout for the missing row.
			ListDataEvent ev = new ListDataEvent(model,ListDataEvent.INTERVAL_REMOVED,i,i);
			model.fire(ev);
			updateButtons();
		}
	}

	/**
	 * Keeps no copy of the rules. Each call reads the current ruleSet, so assigning a new set
	 * changes what the list shows, and listeners learn of it only through fire.
	 */
	class RuleListModel implements ListModel
	{

		public int getSize()
		{
			return ruleSet.getRules().size();
		}

		public Object getElementAt(int i)
		{
			return ruleSet.getRules().get(i);
		}

		public void addListDataListener(ListDataListener ll)
		{
			ldl.add(ll);
		}

		public void removeListDataListener(ListDataListener ll)
		{
			ldl.remove(ll);
		}

		public void fire(ListDataEvent e)
		{
			// Dispatches on the event type. Anything other than INTERVAL_ADDED or INTERVAL_REMOVED
			// is delivered as contentsChanged.
			for(ListDataListener l:ldl) {
				if(e.getType() == ListDataEvent.INTERVAL_ADDED)
					l.intervalAdded(e);
				else if(e.getType() == ListDataEvent.INTERVAL_REMOVED)
					l.intervalRemoved(e);
				else
					l.contentsChanged(e);
			}
		}

		/**
		 * JList registers its own listener here when init calls setModel.
		 */
		private Vector<ListDataListener> ldl = new Vector<ListDataListener>();
	}
	/**
	 * Must exist before init runs setModel, and its field initializer guarantees that.
	 */
	RuleListModel model = new RuleListModel();

	/**
	 * Set only by edit(JFrame...), and passed to setRuleSet when OK saves.
	 */
	String cls,id;

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addRuleButton;
    private JButton jButtonCancel;
    private JButton jButtonDelInclude;
    private JButton jButtonEdit;
    private JButton jButtonHelp;
    private JButton jButtonMoveDown;
    private JButton jButtonMoveUp;
    private JButton jButtonOk;
    private JComboBox jComboBox1;
    private JLabel jLabelTable;
    private JList jList1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanelEdit;
    private JPanel jPanelOrder;
    private JScrollPane jScrollPane1;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables

	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabelTable = new JLabel();
        jComboBox1 = new JComboBox<String>();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<Object>();
        jPanelOrder = new JPanel();
        jButtonMoveUp = new ZeroMarginButton();
        jButtonMoveDown = new ZeroMarginButton();
        jPanel5 = new JPanel();
        jPanelEdit = new JPanel();
        jPanel3 = new JPanel();
        jButtonEdit = new ZeroMarginButton();
        addRuleButton = new ZeroMarginButton();
        jButtonDelInclude = new ZeroMarginButton();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButtonHelp = new JButton();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        //======== this ========
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        //======== jPanel1 ========
        {
            jPanel1.setLayout(new GridBagLayout());

            //---- jLabelTable ----
            jLabelTable.setText("Monitoring Rules:");
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.insets = new Insets(15, 5, 0, 5);
            jPanel1.add(jLabelTable, gridBagConstraints1);

            //---- jComboBox1 ----
            jComboBox1.setEditable(true);
            // The combo is editable, so a level outside the four presets can be typed. The edit
            // methods and OK map indices 0 to 3 to the presets and parse any typed text as an
            // integer.
            jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] {
                "10 (Default Rule)",
                "25 (Low Priority)",
                "50 (Medium Priority)",
                "75 (High Priority)"
            }));
            jComboBox1.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    jComboBox1ItemStateChanged(evt);
                }
            });
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(15, 20, 0, 5);
            jPanel1.add(jComboBox1, gridBagConstraints1);

            //======== jScrollPane1 ========
            {

                //---- jList1 ----
                jList1.setModel(new AbstractListModel() {
                    // These strings are placeholders only; init replaces this model with
                    // RuleListModel before the dialog is shown.
                    String[] strings = {
                        "Item 1",
                        "Item 2",
                        "Item 3",
                        "Item 4",
                        "Item 5"
                    };
                    public int getSize() { return strings.length; }
                    public Object getElementAt(int i) { return strings[i]; }
                });
                jScrollPane1.setViewportView(jList1);
            }
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.gridwidth = 2;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.weighty = 1.0;
            gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
            jPanel1.add(jScrollPane1, gridBagConstraints1);

            //======== jPanelOrder ========
            {
                jPanelOrder.setLayout(new GridBagLayout());

                //---- jButtonMoveUp ----
                jButtonMoveUp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-up.png")));
                jButtonMoveUp.setToolTipText("Edit Membership");
                jButtonMoveUp.setBorderPainted(false);
                jButtonMoveUp.setContentAreaFilled(false);
                jButtonMoveUp.setMaximumSize(new Dimension(23, 23));
                jButtonMoveUp.setMinimumSize(new Dimension(23, 23));
                jButtonMoveUp.setPreferredSize(new Dimension(23, 23));
                jButtonMoveUp.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jButtonMoveUpActionPerformed(evt);
                    }
                });
                GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 1;
                gridBagConstraints2.gridy = 0;
                jPanelOrder.add(jButtonMoveUp, gridBagConstraints2);

                //---- jButtonMoveDown ----
                jButtonMoveDown.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-down2.png")));
                jButtonMoveDown.setToolTipText("Add Role");
                jButtonMoveDown.setBorderPainted(false);
                jButtonMoveDown.setContentAreaFilled(false);
                jButtonMoveDown.setMaximumSize(new Dimension(23, 23));
                jButtonMoveDown.setMinimumSize(new Dimension(23, 23));
                jButtonMoveDown.setPreferredSize(new Dimension(23, 23));
                jButtonMoveDown.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jButtonMoveDownActionPerformed(evt);
                    }
                });
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 2;
                gridBagConstraints2.gridy = 0;
                jPanelOrder.add(jButtonMoveDown, gridBagConstraints2);

                //---- jPanel5 ----
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 3;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints2.weightx = 1.0;
                // An empty panel with weightx 1 absorbs the spare width, keeping the arrow buttons
                // at the left.
                jPanelOrder.add(jPanel5, gridBagConstraints2);
            }
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            // Row 6 places the button strips below the list in row 1; rows 2 to 5 hold nothing and
            // take no space. The order strip sits in column 0 and the edit strip in column 1.
            gridBagConstraints1.gridy = 6;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
            jPanel1.add(jPanelOrder, gridBagConstraints1);

            //======== jPanelEdit ========
            {
                jPanelEdit.setLayout(new GridBagLayout());

                //---- jPanel3 ----
                GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints2.weightx = 1.0;
                // An empty panel with weightx 1 takes the spare width, pushing the edit, add and
                // delete buttons to the right.
                jPanelEdit.add(jPanel3, gridBagConstraints2);

                //---- jButtonEdit ----
                jButtonEdit.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-edit.png")));
                jButtonEdit.setToolTipText("Edit Subschedule");
                jButtonEdit.setBorderPainted(false);
                jButtonEdit.setContentAreaFilled(false);
                jButtonEdit.setMaximumSize(new Dimension(23, 23));
                jButtonEdit.setMinimumSize(new Dimension(23, 23));
                jButtonEdit.setPreferredSize(new Dimension(23, 23));
                jButtonEdit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jButtonEditActionPerformed(evt);
                    }
                });
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 1;
                gridBagConstraints2.gridy = 0;
                jPanelEdit.add(jButtonEdit, gridBagConstraints2);

                //---- addRuleButton ----
                addRuleButton.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/add-dropdown.png")));
                addRuleButton.setToolTipText("Add Rule");
                addRuleButton.setBorderPainted(false);
                addRuleButton.setContentAreaFilled(false);
                addRuleButton.setMaximumSize(new Dimension(26, 23));
                addRuleButton.setMinimumSize(new Dimension(26, 23));
                addRuleButton.setPreferredSize(new Dimension(26, 23));
                addRuleButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        addRuleButtonActionPerformed(evt);
                    }
                });
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 2;
                gridBagConstraints2.gridy = 0;
                jPanelEdit.add(addRuleButton, gridBagConstraints2);

                //---- jButtonDelInclude ----
                jButtonDelInclude.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/editpanel-delete.png")));
                jButtonDelInclude.setToolTipText("Remove Subschedule");
                jButtonDelInclude.setBorderPainted(false);
                jButtonDelInclude.setContentAreaFilled(false);
                jButtonDelInclude.setMaximumSize(new Dimension(23, 23));
                jButtonDelInclude.setMinimumSize(new Dimension(23, 23));
                jButtonDelInclude.setPreferredSize(new Dimension(23, 23));
                jButtonDelInclude.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jButtonDelIncludeActionPerformed(evt);
                    }
                });
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 3;
                gridBagConstraints2.gridy = 0;
                jPanelEdit.add(jButtonDelInclude, gridBagConstraints2);
            }
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 6;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
            jPanel1.add(jPanelEdit, gridBagConstraints1);
        }
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints1);

        //---- xSeparator1 ----
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator1, gridBagConstraints1);

        //======== jPanel2 ========
        {
            jPanel2.setLayout(new GridBagLayout());

            //---- jButtonHelp ----
            jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
            jButtonHelp.setBorderPainted(false);
            jButtonHelp.setContentAreaFilled(false);
            jButtonHelp.setFocusPainted(false);
            jButtonHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonHelpActionPerformed(evt);
                }
            });
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.weightx = 1.0;
            // Help is anchored west and takes all spare width, so Cancel in column 1 and OK in
            // column 2 sit at the right.
            jPanel2.add(jButtonHelp, gridBagConstraints2);

            //---- jButtonOk ----
            jButtonOk.setText("OK");
            jButtonOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonOkActionPerformed(evt);
                }
            });
            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 2;
            gridBagConstraints2.gridy = 0;
            jPanel2.add(jButtonOk, gridBagConstraints2);

            //---- jButtonCancel ----
            jButtonCancel.setText("Cancel");
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonCancelActionPerformed(evt);
                }
            });
            gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
            jPanel2.add(jButtonCancel, gridBagConstraints2);
        }
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints1);
        // Sizes the dialog to its contents. init then calls setSize(500,400) afterwards.
        pack();
    }//GEN-END:initComponents

	private void addRuleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addRuleButtonActionPerformed
        // The menu is built fresh from actions each time. It opens at the current pointer position
        // converted into the button's coordinates, so it appears where the user clicked rather
        // than at the button's corner.
        SwingUtilities.invokeLater(new Runnable() {
		public void run()
		{
			JPopupMenu m = new JPopupMenu();
			for(NewRuleAction a:actions) {
				JMenuItem mi = new JMenuItem(a);
				m.add(mi);
			}
			Point p = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(p,addRuleButton);
			m.show(addRuleButton,p.x,p.y);
		}
	});
		// Runs straight away, before the deferred popup is shown.
		updateButtons();
	}//GEN-LAST:event_addRuleButtonActionPerformed

	private void jButtonMoveUpActionPerformed(ActionEvent evt)
	{
		// The move buttons delegate to the shared actions, which updateButtons keeps disabled when
		// the move doesn't apply.
		moveUpAction.actionPerformed(null);
		updateButtons();
	}

        private void jButtonMoveDownActionPerformed(ActionEvent evt) {
            // Same delegation as the Move Up button, using moveDownAction.
            moveDownAction.actionPerformed(null);
            updateButtons();
        }

	private void jButtonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonHelpActionPerformed
		Sitpm.launchHelp("rule-editor");
	}//GEN-LAST:event_jButtonHelpActionPerformed

	private void jButtonOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOkActionPerformed
		// In the in-memory mode no lock or save is involved. okPressed lets edit(JDialog...)
		// return the set once the dialog is hidden.
		if(adHoc) {
			okPressed = true;
			setVisible(false);
			return;
		}

		// make sure we still hold the write lock
		if(!lh.canSave()) return;

		// extract the priority level from the combo box
		int v = 0;
		// The same level mapping as edit(JDialog...), except that a typed value that fails to
		// parse leaves v at 0 here instead of 10.
		switch(jComboBox1.getSelectedIndex()) {
			case 0: // "10 (Default Rule)", "25 (Low Priority)","50 (Medium Priority)","75 (High Priority)"
				v = 10;
				break;
			case 1:
				v = 25;
				break;
			case 2:
				v = 50;
				break;
			case 3:
				v = 75;
				break;
			default:
				try {
					v = Integer.parseInt((String) jComboBox1.getSelectedItem());
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
		}

		// update the rule set
		ruleSet.setLevel(v);

		// save the selections
		final MonitorRuleEditor e = this;
		// The save runs on a worker thread while the dialog stays open. Success, a failed callback
		// and a thrown exception all release the lock and hide the dialog, which lets
		// edit(JFrame...) return.
		ThreadPool.queueWork(new Runnable() {
				public void run()
				{
					try {
						DirName dn = DirName.createFromString("/rule:");
						SwingableRuleManager ruleMgr = node.getDataModel().openSwingableInterface(dn,SwingableRuleManager.class,10000);
						ruleMgr.setRuleSet(cls,id,ruleSet,new SwingResult<String>() {
								public void succeeded(String values)
								{
									e.setCursor(Cursor.getDefaultCursor());
									e.updateButtons();
									if(lh != null) lh.release();
									e.setVisible(false);
								}
								public void failed(Throwable t)
								{
									ErrorDialog.error(e,"Unable to save rules","Unable to save rules associated with this group",t);
									if(lh != null) lh.release();
									e.setVisible(false);
								}
							});
					} catch(final Exception ex) {
						// The caught exception is reported on the Swing event thread, as in the
						// load path.
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								ErrorDialog.error(e,"Unable to save rules","Unable to save rules associated with this group",ex);
								if(lh != null) lh.release();
								e.setVisible(false);
							}
						});
					}
				}
			});
	}//GEN-LAST:event_jButtonOkActionPerformed

	private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
		// Closes without saving. In the in-memory mode okPressed stays false, so edit(JDialog...)
		// returns null.
		if(lh != null) lh.release();
		setVisible(false);
	}//GEN-LAST:event_jButtonCancelActionPerformed

	private void jComboBox1ItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jComboBox1ItemStateChanged
		
	}//GEN-LAST:event_jComboBox1ItemStateChanged

	private void jButtonEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditActionPerformed
		// EditAction ignores its event argument; only the list selection decides what is edited.
		editAction.actionPerformed(new ActionEvent(jButtonEdit,ActionEvent.ACTION_PERFORMED,"Edit"));
		updateButtons();
	}//GEN-LAST:event_jButtonEditActionPerformed

	private void jButtonDelIncludeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDelIncludeActionPerformed
		// DeleteAction also ignores its event, so the id and command passed here don't affect what
		// is removed.
		deleteAction.actionPerformed(new ActionEvent(jButtonDelInclude,1002,"Delete"));
		updateButtons();
	}//GEN-LAST:event_jButtonDelIncludeActionPerformed

}
