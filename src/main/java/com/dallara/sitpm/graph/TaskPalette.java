/*
 * Shows task palettes in a tabbed pane, one tab per palette name from the task manager, with each
 * tab stacking an icon view and a list view of the same entries in a CardLayout. The constructor
 * only builds the pane and reads the saved view choice, so load must be called to create the tabs.
 * A button at the end of the tab row opens a menu that sets the shared view field, saves it as a
 * preference and switches every tab's card.
 */
package com.dallara.sitpm.graph;

import com.jidesoft.swing.JideTabbedPane;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.graph.EditorPalette.PaletteView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/*
 * Tabbed palette with one tab per task palette; each tab shows its entries
 * either as icons or as a list.
 */
public class TaskPalette extends JPanel
{
	public TaskPalette()
	{
		initComponents();
		jideTabbedPane1.setShowCloseButton(false);
		jideTabbedPane1.setTabShape(9);
		jideTabbedPane1.setTabTrailingComponent((new ButtonUIResource(SitpmUtils.buildIcon("customize"))));
		// The saved value is a PaletteView constant name written by the menu actions; null or
		// empty falls back to LIST, and an unknown name makes valueOf throw
		// IllegalArgumentException.
		String lastPaletteView = Sitpm.getPreference("control-bar-workflowpalette-pref.view");
		if (lastPaletteView == null || "".equals(lastPaletteView))
			currentPaletteView = PaletteView.LIST;
		else
			currentPaletteView = PaletteView.valueOf(lastPaletteView);

	}

	public Dimension getPreferredSize()
	{
		return new Dimension(50, Integer.MAX_VALUE / 4);
	}

	public void load()
	{
		// Tabs are appended in the order the task manager returns the names and nothing is removed
		// first, so each call adds a full set; updateView then applies the current view to the new
		// cards.
		String[] paletteNames = Sitpm.getTaskManager().getPaletteNames();
		for (int i = 0; i < paletteNames.length; ++i)
			addTab(paletteNames[i]);
		updateView();
	}

	/**
	 * One CardLayout panel per tab, in tab order; updateView walks this list to switch every tab
	 * at once.
	 */
	Vector<JPanel> tabs = new Vector<JPanel>();
	PaletteView currentPaletteView;

	/*
	 * Tab trailing button that opens a menu for choosing between the icon
	 * and the list view of the palettes.
	 */
	class ButtonUIResource extends JButton implements UIResource
	{
		/**
		 * Lets the nested actions reach the button, since inside them this means the action.
		 */
		public JButton thisButton;
		
		public ButtonUIResource(String text)
		{
			super(text);
		}

		public ButtonUIResource(Icon image)
		{
			super(image);
			super.setIcon(image);
			super.setIconTextGap(0);
			super.setBorderPainted(false);
			super.setMargin(new Insets(0, 0, 0, 0));
			super.setHorizontalAlignment(SwingUtilities.CENTER);
			super.setVerticalAlignment(SwingUtilities.TOP);
			thisButton = this;
			AbstractAction action;
			super.setAction(
				action = new AbstractAction()
				{
	
					public void actionPerformed(ActionEvent e)
					{
						JPopupMenu menu = new JPopupMenu();
						JMenuItem item = new JMenuItem("Show List");
						AbstractAction menuAction;
						item.setAction(
								menuAction = new AbstractAction()
								{
									public void actionPerformed(ActionEvent e)
									{
										// Changes the view and stores it as the preference.
										currentPaletteView = PaletteView.LIST;
										Sitpm.setPreference("", "control-bar-workflowpalette-pref.view", currentPaletteView.name());
										updateView();
									}
		
								});
						// The item takes its text from the action, so this name, not the text
						// given to the constructor, is the label shown.
						menuAction.putValue(Action.NAME, "View As List");
						menu.add(item);
						item = new JMenuItem("Show Icons");
						item.setAction(menuAction = new AbstractAction()
						{

							public void actionPerformed(ActionEvent e)
							{
								currentPaletteView = PaletteView.ICON;
								Sitpm.setPreference("", "control-bar-workflowpalette-pref.view", currentPaletteView.name());
								updateView();
							}

						});
						menuAction.putValue(Action.NAME, "View As Icons");
						menu.add(item);

						// A menu that has not been shown yet has height 0, so y equals the button
						// height and the menu opens at the button's lower edge.
						menu.show(thisButton, 0, thisButton.getHeight() - menu.getHeight());
					}
				}
			);
			// The button also takes its text and icon from the action, so these values leave it
			// with no text and the given icon.
			action.putValue(Action.NAME, "");
			action.putValue(Action.SMALL_ICON, image);
		}

		public Dimension getPreferredSize()
		{
			// Preferred and minimum size are both fixed at 11 by 22 pixels.
			return new Dimension(11, 22);
		}

		public Dimension getMinimumSize()
		{
			return new Dimension(11, 22);
		}
	}
	
	private void addTab(String tab)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new CardLayout());
		// Both views are filled from the same palette name, so switching cards shows the same
		// entries in another form.
		EditorPalette iconPalette = new EditorPalette(EditorPalette.PaletteView.ICON);
		EditorPalette listPalette = new EditorPalette(EditorPalette.PaletteView.LIST);

		Sitpm.getTaskManager().populatePalette(iconPalette, tab);
		Sitpm.getTaskManager().populatePalette(listPalette, tab);

		// The card names icon and list must match the names updateView shows.
		panel.add(iconPalette, "icon");
		panel.add(listPalette, "list");
		tabs.add(panel);
		JScrollPane sp = new JScrollPane();
		sp.setViewportView(panel);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jideTabbedPane1.addTab(tab, sp);
	}
	
	private void flipView()
	{
		if (currentPaletteView == PaletteView.ICON)
			currentPaletteView = PaletteView.LIST;
		else
			currentPaletteView = PaletteView.ICON;

		Sitpm.setPreference("", "control-bar-workflowpalette-pref.view", currentPaletteView.name());
		updateView();
	}
	
	private void updateView()
	{
		for (JPanel p : tabs)
		{
			if (currentPaletteView == PaletteView.ICON)
				((CardLayout) p.getLayout()).show(p, "icon");
			else
				((CardLayout) p.getLayout()).show(p, "list");
		}
	}

	/** Builds the components of the form. */
	private void initComponents()
	{
		buttonGroup1 = new javax.swing.ButtonGroup();
		jideTabbedPane1 = new com.jidesoft.swing.JideTabbedPane();

		setLayout(new java.awt.BorderLayout());

		add(jideTabbedPane1, java.awt.BorderLayout.CENTER);

	}


	private javax.swing.ButtonGroup buttonGroup1;
	private com.jidesoft.swing.JideTabbedPane jideTabbedPane1;
	
}
