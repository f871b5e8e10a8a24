/*
 * A modal dialog lets the user pick one principal for an ACL entry and, optionally, whether that
 * entry accepts or denies. The static select builds the dialog, fills the service list and the
 * group suggestions, shows it, and then turns the final control values into a PrincipalName. A
 * card panel swaps between free user/group name entry and a fixed list of built-in principals,
 * driven by the service combo's item listener. The okPressed flag, set only by the OK handler,
 * tells select whether to build a result or return null.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XUserNameControl;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectPrincipalNameDialog extends JDialog
{
	private static final Log log = LogFactory.getLog(
		SelectPrincipalNameDialog.class );

	/**
	 * Help topic passed to Sitpm.launchHelp when the help button is pressed.
	 */
	static final String topic = "object-security";

	private static final String ASSET_LOCAL = "Asset Local Login";
	/**
	 * Marker entry appended to the service list. Selecting it switches the name card to the
	 * built-in list, and select maps it to the service "BUILTIN".
	 */
	private static final String BUILTIN_LOCAL = "Built-in user/groups";

	private static String ASSET_LOCAL_PREFIX = "H-";

	/**
	 * Holds the authentication service names shown in jComboBoxServices. It is filled by select
	 * after construction, so it is empty until then.
	 */
	private DefaultComboBoxModel serviceComboBoxModel =
		new DefaultComboBoxModel();

	/**
	 * Size handed to SitWindowAdapter.attach together with the OK, Cancel and Help buttons.
	 */
	private Dimension dim = new Dimension( 400, 300 );

	/** Creates new form SelectPrincipalNameDialog
	 * @param parent the parent dialog
	 * @param node
	 * @param modal true if the dialog should be modal
	 */
	public SelectPrincipalNameDialog( JDialog parent, Node node,
		boolean modal )
	{
		// super must come first. initComponents has to run before attach and the setters below,
		// because they use the components it creates.
		super( parent, modal );

		initComponents();

		SitWindowAdapter.attach( this, "Edit ACL Component", null, dim,
			jButtonOk, jButtonCancel, jButtonHelp );

		xUserNameServiceAcct.setNode( node );

		jComboBoxServices.setModel( serviceComboBoxModel );

		// Replaces the placeholder items from initComponents. The indexes 0, 1 and 2 are what the
		// switch in select maps to owner, groupowner and everyone, so their order must stay in
		// step with it.
		jComboBox1.removeAllItems();
		jComboBox1.addItem( "Owner" );
		jComboBox1.addItem( "Group Owner" );
		jComboBox1.addItem( "Everyone" );
	}

	/**
	 * @param parent
	 * @param node the node we're editing ACLs on
	 * @param authServices
	 * @param situateGroups
	 * @param selectAccess
	 * @return an Object[] containing the PrincipalName and access
	 */
	public static Object[] select(
		JDialog parent,
		Node node,
		List<AuthenticationServiceData> authServices,
		List<String> situateGroups,
		boolean selectAccess )
	{
		SelectPrincipalNameDialog dialog =
			new SelectPrincipalNameDialog( parent, node, true );

		// The Accept/Deny choice and its label are shown only when access is being chosen. When
		// hidden, jComboBox2 keeps its default "Accept" at index 0, so the returned flag is true.
		dialog.jComboBox2.setVisible( selectAccess );
		dialog.jLabel4.setVisible( selectAccess );

		for ( AuthenticationServiceData authService: authServices )
			dialog.serviceComboBoxModel.addElement( authService.getName() );

		// The built-in entry is appended after all services, so it is listed last and only offered
		// when selectAccess is set.
		if ( selectAccess )
			dialog.serviceComboBoxModel.addElement( BUILTIN_LOCAL );

		// Selects the first entry: the first authentication service, or the built-in entry when
		// authServices is empty.
		dialog.serviceComboBoxModel.setSelectedItem( dialog.serviceComboBoxModel.getElementAt( 0 ) );

		// Group names are added as choices in the name control. The same list later decides
		// isGroup for a typed name.
		for ( String group: situateGroups )
			dialog.xUserNameServiceAcct.addItem( group );

		// Starts on the free-name card. The key must match the one used in initComponents.
		CardLayout cl = (CardLayout)(dialog.jPanel4.getLayout());
		cl.show( dialog.jPanel4, "card1" );

		// Sets the OK button's state from the name control before the dialog appears.
		// setVisible(true) blocks here because the dialog is modal, and it returns once OK, Cancel
		// or closing hides it.
		dialog.updateButtons();
		dialog.setVisible( true );

		if ( dialog.okPressed )
		{
			String service = null;
			String name = dialog.xUserNameServiceAcct.getUser();
			// A name counts as a group only if it appears exactly in situateGroups. For example,
			// with groups ["admins"], typing "admins" gives isGroup true and "alice" gives false.
			boolean isGroup = situateGroups.contains( name );

			if ( dialog.serviceComboBoxModel.getSelectedItem().equals(
					BUILTIN_LOCAL ) )
			{
				service = "BUILTIN";
				// Index 0 gives ("owner", user), 1 gives ("groupowner", group) and 2 gives
				// ("everyone", group). The typed name and its group test are discarded in this
				// branch.
				switch ( dialog.jComboBox1.getSelectedIndex() )
				{
					case 0:
						name = "owner";
						isGroup = false;
						break;
					case 1:
						name = "groupowner";
						isGroup = true;
						break;
					case 2:
						name = "everyone";
						isGroup = true;
						break;
				}
			}
			else
			{
				// For a real service, the service name is the selected combo entry and the name is
				// whatever the name control holds.
				service = (String)dialog.jComboBoxServices.getSelectedItem();
			}

			PrincipalName principalName =
				new PrincipalName( name, service, isGroup );

			// The result has two elements: the PrincipalName and a Boolean that is true when
			// "Accept" (index 0) is chosen and false for "Deny".
			return new Object[]{principalName, dialog.jComboBox2.getSelectedIndex() == 0 } ;
		}
		else
			return null;
	}

	/**
	 * OK is enabled only when the name control reports a non-empty user. An empty string disables
	 * it, which blocks an empty principal in the free-name path.
	 */
	public void updateButtons()
	{
		boolean enabled = true;

		if (  xUserNameServiceAcct.getUser().length() == 0 )
			enabled = false;
		jButtonOk.setEnabled( enabled );
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		buttonGroupType = new ButtonGroup();
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jLabel4 = new JLabel();
		jComboBox2 = new JComboBox();
		jLabel3 = new JLabel();
		jComboBoxServices = new JComboBox();
		jLabel2 = new JLabel();
		jPanel4 = new JPanel();
		xUserNameServiceAcct = new com.dallara.sitpm.common.XUserNameControl();
		jComboBox1 = new JComboBox();
		jPanel3 = new JPanel();
		xSeparator1 = new XSeparator();
		jPanel2 = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
		setResizable( false );
		getContentPane().setLayout( new GridBagLayout() );

		jPanel1.setLayout( new GridBagLayout() );

		// Header label: the current font made bold and two points larger, with the large user
		// icon.
		jLabel1.setFont( jLabel1.getFont().deriveFont( jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize() + 2 ) );
		jLabel1.setIcon( new ImageIcon( getClass().getResource(
				"/com/dallara/sitpm/images/user-large.png" ) ) );
		jLabel1.setText( "Edit ACL Component" );
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(10, 10, 15, 5);
		jPanel1.add(jLabel1, gridBagConstraints1);

		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel4.setText("Filter:");
		gridBagConstraints1 = new GridBagConstraints();
		// No gridx is set here, so GridBagLayout places the label relative to the previous
		// component in its row.
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets( 10, 5, 0, 5 );
		jPanel1.add(jLabel4, gridBagConstraints1);

		// Access choice: index 0 is "Accept" and index 1 is "Deny". select reads only index 0 to
		// produce its Boolean.
		jComboBox2.setModel( new DefaultComboBoxModel( new String[]
		{"Accept", "Deny"} ) );
		jComboBox2.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				jComboBox2ActionPerformed( evt );
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
  		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets( 10, 0, 0, 5 );
		jPanel1.add(jComboBox2, gridBagConstraints1);

		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel3.setText("Authentication Service:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets( 10, 5, 0, 5 );
		jPanel1.add(jLabel3, gridBagConstraints1);

		// The item listener drives the card swap between the name control and the built-in list.
		// The action listener below does nothing.
		jComboBoxServices.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent evt )
			{
				jComboBoxServicesItemStateChanged( evt );
			}
		});
		jComboBoxServices.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jComboBoxServicesActionPerformed(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
  		gridBagConstraints1.gridwidth = 2;
  		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets( 10, 0, 0, 5 );
		jPanel1.add(jComboBoxServices, gridBagConstraints1);

		jLabel2.setText("Group or User Name:");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets( 10, 5, 0, 5 );
		jPanel1.add(jLabel2, gridBagConstraints1);

		// jPanel4 holds both name editors under the keys "card1" and "card2". select and the
		// service listener switch between them by those keys.
		jPanel4.setLayout(new CardLayout());

		// Placeholder items only. The constructor and select replace or extend the real contents.
		xUserNameServiceAcct.setModel(new DefaultComboBoxModel(new String[]
		{"Item 1", "Item 2", "Item 3", "Item 4"}));
		jPanel4.add(xUserNameServiceAcct, "card1");

		jComboBox1.setModel(new DefaultComboBoxModel(new String[]
		{"Item 1", "Item 2", "Item 3", "Item 4"}));
		jPanel4.add(jComboBox1, "card2");

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets( 10, 0, 0, 5 );
		jPanel1.add(jPanel4, gridBagConstraints1);

		// An empty panel on a far-down row with full weights takes up spare height, which keeps
		// the rows above packed at the top.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 99;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		jPanel1.add(jPanel3, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(jPanel1, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		getContentPane().add(xSeparator1, gridBagConstraints1);

		jPanel2.setLayout(new GridBagLayout());

		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.setFocusPainted(false);
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonHelpActionPerformed(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		jPanel2.add(jButtonHelp, gridBagConstraints1);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCancelActionPerformed(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		jPanel2.add(jButtonCancel, gridBagConstraints1);

		jButtonOk.setText("OK");
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonOkActionPerformed(evt);
			}
		});
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanel2.add(jButtonOk, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets( 5, 5, 5, 5 );
		getContentPane().add(jPanel2, gridBagConstraints1);

		// Sizes the dialog to its components. SitWindowAdapter.attach later receives dim as well.
		pack();
	}//GEN-END:initComponents

	private void jButtonOkActionPerformed( ActionEvent evt )//GEN-FIRST:event_jButtonOkActionPerformed
	{
		// Hiding the dialog ends the modal setVisible(true) call in select. The flag set next is
		// the only signal that the user confirmed.
		setVisible( false );
		okPressed = true;
	}//GEN-LAST:event_jButtonOkActionPerformed

	private void jButtonCancelActionPerformed( ActionEvent evt )//GEN-FIRST:event_jButtonCancelActionPerformed
	{
		// Leaves okPressed false, so select returns null. Closing the window behaves the same way.
		setVisible( false );
	}//GEN-LAST:event_jButtonCancelActionPerformed

	private void jButtonHelpActionPerformed( ActionEvent evt )//GEN-FIRST:event_jButtonHelpActionPerformed
	{
		Sitpm.launchHelp( topic );
	}//GEN-LAST:event_jButtonHelpActionPerformed

	// Shows the built-in principal list when the built-in service is chosen
	private void jComboBoxServicesItemStateChanged( ItemEvent evt )//GEN-FIRST:event_jComboBoxServicesItemStateChanged
	{//GEN-HEADEREND:event_jComboBoxServicesItemStateChanged
		// Item events come for both the deselected and the selected item. The current selection is
		// read rather than the event's item, so both events lead to the same card.
		JComboBox comboBox = (JComboBox)evt.getSource();
		if ( BUILTIN_LOCAL.equals( comboBox.getSelectedItem() ) )
		{
			CardLayout cl = (CardLayout)(jPanel4.getLayout());
			cl.show( jPanel4, "card2" );
		}
		else
		{
			CardLayout cl = (CardLayout)(jPanel4.getLayout());
			cl.show( jPanel4, "card1" );
		}
	}//GEN-LAST:event_jComboBoxServicesItemStateChanged

	/**
	 * Empty handler. Card switching is handled by the item listener instead.
	 */
	private void jComboBoxServicesActionPerformed( ActionEvent evt )//GEN-FIRST:event_jComboBoxServicesActionPerformed
	{
	}//GEN-LAST:event_jComboBoxServicesActionPerformed

	private void jComboBox2ActionPerformed( ActionEvent evt )//GEN-FIRST:event_jComboBox2ActionPerformed
	{//GEN-HEADEREND:event_jComboBox2ActionPerformed
	}//GEN-LAST:event_jComboBox2ActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private boolean okPressed = false;
	private ButtonGroup buttonGroupType;
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	/**
	 * List of built-in principals (Owner, Group Owner, Everyone) shown on card2.
	 */
	private JComboBox jComboBox1;
	/**
	 * Accept/Deny combo, hidden unless select is called with selectAccess set.
	 */
	private JComboBox jComboBox2;
	private JComboBox jComboBoxServices;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private XSeparator xSeparator1;
	/**
	 * Free user/group name editor on card1. It is bound to the node being edited and preloaded
	 * with group names.
	 */
	private XUserNameControl xUserNameServiceAcct;
	// End of variables declaration//GEN-END:variables
}
