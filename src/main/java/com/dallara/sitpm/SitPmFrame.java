package com.dallara.sitpm;

import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;

/**
 * Contract for the main application window: editor tabs, right-side palettes, output tabs,
 * notifications, menus and the status bar.
 */
public interface SitPmFrame {
	/**
	 * Makes the the component visible by activating the tab selection
	 * 
	 * @return true if able to scroll to the component, false if unable
	 */
	public boolean makeVisible(javax.swing.JComponent c);

	/**
	 * Looks up the tab button of the editor with the given identity, without changing the
	 * selection.
	 */
	public ManagedMultiTabPane.TabButton getVisible(EditorIdentity id);

	/**
	 * Makes the the component visible by activating the tab selection
	 * 
	 * @return true if able to scroll to the component, false if unable
	 */
	public boolean makeVisible(EditorIdentity id);

	/**
	 * Makes the the component visible by activating the tab selection
	 * 
	 * @return the component in the tab
	 */
	public Component getAndMakeVisible(EditorIdentity id);

	/**
	 * Sets the tab name based on the editable id
	 * 
	 * @param id
	 *            Id used to identify the editable object that is in the tab
	 * @param name
	 *            New name for the tab
	 * @see com.dallara.sitpm.EditorIdentity
	 */
	public void setTabName(EditorIdentity id, String name);

	/**
	 * Sets the tab name based on the component
	 * 
	 * @param c
	 *            Component that is in the tab
	 * @param name
	 *            New name for the tab
	 */
	public void setTabName(javax.swing.JComponent c, String name);

	/**
	 * Remove tab from pane
	 * 
	 * @param id
	 *            Identity of component
	 */
	public void closeTab(EditorIdentity id);

	/**
	 * Remove tab from pane
	 * 
	 * @param c
	 *            Component in the tab
	 */
	public void closeTab(javax.swing.JComponent c);

	/**
	 * Visibility is queried by name, unlike the identity- and component-based overloads above.
	 */
	public boolean isVisible(String name);

	/**
	 * Save all editors.
	 */
	public void saveAll();

	/**
	 * Check existence of at least one editable tab.
	 * 
	 * @return True if there is at least one editable tab.
	 * 
	 * */
	public boolean canSaveAll();

	/**
	 * Instruct the frame to build its menus.
	 */
	public void buildMenus();

	/**
	 * Shows or hides the toolbar with the given name.
	 */
	public void setToolbarVisible(String name, boolean visible);

	/**
	 * Pushes a system notification message onto the stack.
	 * 
	 * @see #retractSystemNotificationMessage(SystemNotificationMessage)
	 * 
	 * @param n
	 *            Notification object
	 */
	public void pushSystemNotificationMessage(SystemNotificationMessage n);

	/**
	 * Pops a system notification message off of the stack.
	 * 
	 * @param n
	 *            Notification object
	 */
	public void retractSystemNotificationMessage(SystemNotificationMessage n);

	/**
	 * Records a successful login and returns a node for it.
	 */
	public com.dallara.sitpm.tree.Node addSuccessfulLogin(LoginInfo info);

	/**
	 * Convenience overload of {@link #openRight(String, JComponent,String,Node)} method without a node.
	 */
	void openRight(String id, javax.swing.JComponent c, String tabName);

	/**
	 * Opens a small tab that appears on the right side of the interface and
	 * optionally hyperlinked to a Node
	 * 
	 * @param tabName
	 *            Text ID to identity the tab by
	 * @param appPanel
	 *            Component rendered in the tab
	 * @param tabLbl
	 *            Label text
	 * @param nd
	 *            Node object to be linked
	 * @param locked  Locks palette open.
	 */
	public void openRight(String tabName, javax.swing.JComponent appPanel, String tabLbl,
			com.dallara.sitpm.tree.Node nd, boolean locked);
	
	/**
	 * Same as the five-argument overload, without the locked argument.
	 */
	public void openRight(String id, javax.swing.JComponent c, String tabName,
			com.dallara.sitpm.tree.Node nd);

	/**
	 * Opens a component in the output area under a text id and tab label.
	 */
	void openOutput(String id, javax.swing.JComponent c, String tabName);

	void openOutput(String id, javax.swing.JComponent c, String tabName,
			boolean makeVisible);

	/**
	 * Closes a right-side palette holding this component; "force" separates it from a normal
	 * close.
	 */
	public void forceCloseRight(JComponent c);

	/**
	 * Call when the system notification message changes
	 * 
	 * @param n
	 *            Changed message
	 */
	public void notificationMessageChanged(SystemNotificationMessage n);

	/**
	 * Main task control palette
	 */
	public void openTaskPalettes();

	/**
	 * Sets the enablement of the identified palettes
	 * 
	 * @param disabledPalettes
	 *            Each string can be a full class name, simple class name or tab
	 *            name
	 */
	public void enabledPalettes(String[] disabledPalettes);

	/**
	 * Gets the Tab Button for the given name.
	 * 
	 * @param name
	 *            Name of the button to find.
	 */
	Component getTabButtonComponent(String name);

	/**
	 * The object browser component.
	 */
	JTree getObjectBrowserComponent();

	/**
	 * Performs logout and then exits the application
	 */
	void closeApplication();

	/**
	 * Mode value passed as a plain int; ServiceView reports 0 from getEditorMode.
	 */
	void setEditorMode(int mode);

	/**
	 * Name of the help topic.
	 */
	public String getHelpTopic();

	/**
	 * Bar holding the palette tab buttons.
	 */
	public ManagedMultiTabPane.ControlBar getPaletteBar();

	JComponent getStatusBar();

	/**
	 * Lets the frame change its palettes according to the license of the given domain.
	 */
	void adjustPaletteForLicense(DomainNode node);

}
