/*
 * Swing panel for editing a workflow object's access-control list: an owner and a group chosen
 * from combo boxes, read/write/execute check boxes for owner, group and everyone, and a
 * run-as-owner (SUID) flag. All state lives in a 4x4 WorkflowAclModel. setAcl fills the combo
 * models from the directory, setModel parses an Acl into that table, and tableChanged copies the
 * table into the widgets on the event thread. Edits go the other way: check box actions and combo
 * item listeners write one table cell, re-encode the table with getAcl and pass the string to the
 * "acl" StateModified tracker, so checkModified can tell listeners whether the ACL differs from
 * its baseline. initComponents must run before setAcl, because setAcl touches the widgets.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.datamodel.DataModel;
import com.dallara.sitpm.event.AclEditorEvent;
import com.dallara.sitpm.event.AclEditorListener;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.StringStateModifiedImpl;
import com.dallara.sitpm.model.WorkflowAclModel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.AclQuery;
import com.dallara.situate.AclQueryImpl;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.exceptions.InvalidAclException;
import com.dallara.wf.helper.WorkflowHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowAclEditor extends javax.swing.JPanel implements
		TableModelListener
{

	private static final Log log = LogFactory.getLog(WorkflowAclEditor.class);

	private final DataModel dataLoader;
	private final DefaultComboBoxModel userModel = new DefaultComboBoxModel();
	private final DefaultComboBoxModel groupModel = new DefaultComboBoxModel();
	/**
	 * Keyed change trackers. Only the "acl" key is used here; its baseline is the encoded string
	 * from the last setAcl call with init true, which replaces the whole map.
	 */
	private Map<String, StateModified> objStates = new HashMap<String, StateModified>();

	/**
	 * Rows 0, 1 and 2 are owner, group and everyone, with column 0 holding the owner or group name
	 * and columns 1 to 3 the Read, Write and Execute flags; row 3 column 1 holds the SUID flag.
	 * Every index pair used by setModel, checkBoxChanged and tableChanged follows this layout.
	 */
	private WorkflowAclModel aclModel = new WorkflowAclModel(4, 4,
			new String[]
			{ "Ownership", "Read", "Write", "Execute" });
	private List<AclEditorListener> listeners = new ArrayList<AclEditorListener>();

	private final Node node;
	/**
	 * Maps a group name to an owner name that replaces the ACL owner while a new object is being
	 * created; only setModel reads it.
	 */
	private Map<String, String> workflowOwners = new HashMap<String, String>();

	/**
	 * When true, setModel may substitute a workflow owner for the owner and newGroupOwner for the
	 * group.
	 */
	private final boolean creatingObj;

	/**
	 * Group name used in place of the ACL's own group, but only while creating; read only by
	 * setModel.
	 */
	private String newGroupOwner = null;

	/**
	 * When true, setModel disables both combos and all permission boxes.
	 */
	private boolean isReadOnly;

	/**
	 * Widgets are built first, then init locks the layout, the shared combo models are installed,
	 * and the ACL is loaded with init true, so the given ACL (or the default when it is null)
	 * becomes the baseline for change tracking.
	 */
	public WorkflowAclEditor(Node n, Acl acl, boolean isCreatingObjType, boolean isReadOnly)
	{
		dataLoader = n.getDataModel();
		this.node = n;
		creatingObj = isCreatingObjType;
		this.isReadOnly = isReadOnly;
		initComponents();
		// align all the labels, they each take on the size of the largest
		java.awt.Dimension d = jLabel3.getPreferredSize();
		// The Read and Write headers take the Execute header's preferred size, so the three
		// permission columns share one width.
		jLabel1.setPreferredSize(d);
		jLabel2.setPreferredSize(d);

        // Both combos get a renderer that shows BadItem entries, names from the ACL that are not
        // in the directory lists, differently from normal names.
        jComboBoxUsers.setRenderer(new ComboBoxRenderer());
        jComboBoxGroups.setRenderer(new ComboBoxRenderer());
        
        // From here on setLayout ignores every call, so the GridBagLayout installed by
        // initComponents stays in place.
        init = true;
		jComboBoxUsers.setModel(userModel);
		jComboBoxGroups.setModel(groupModel);

		setAcl(acl, true);

	}
	
	/**
	 * Field initializers run before the constructor body, so this is false while initComponents
	 * calls setLayout. It is also false, by default, when the JPanel superclass constructor
	 * installs its own layout.
	 */
	boolean init = false;
	/**
	 * Paints each combo entry as an opaque label so its background shows. BadItem values use red
	 * and the theme's italic font; every other value uses black and the default font.
	 */
	class ComboBoxRenderer extends JLabel implements ListCellRenderer {

	    public ComboBoxRenderer() {
	        setOpaque(true);
	    }

			public Component getListCellRendererComponent(
					JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {
			            if (value instanceof BadItem) {
			            	setForeground(Color.red);
			            	setFont(Theme.get().getFont("Sit.ItalicFont"));
			            } else {
			            	setForeground(Color.black);
			            	setFont(Theme.get().getFont("Sit.DefaultFont"));
			            	
			            }
			            // A combo with no selection renders a null value, which is shown as blank
			            // text.
			            if (value != null) {
			            	setText ( value.toString() );
			            }else{
			            	setText("");
			            }
			        return this;
			    }

	}	

	/**
	 * Once init is true, layout changes are dropped, so no caller can replace the grid built in
	 * initComponents.
	 */
	public void setLayout(LayoutManager lm)
	{
		if (!init)
		{
			super.setLayout(lm);
		}
	}

	/**
	 * Only the box is hidden; cell (3,1) is still encoded by getAcl.
	 */
	public void hideSuid()
	{
		jCheckBoxSuid.setVisible(false);
	}

	/**
	 * Encodes the table as a backtick-separated string: version "s", then owner, group, a flags
	 * field holding "SUID" or nothing, then exactly three accept entries for the builtin owner,
	 * groupowner and everyone principals, each followed by the operations text from the model. For
	 * owner ops, group eng and provider P with SUID set, the string starts
	 * "s`ops@P/u`eng@P/g`SUID``A,owner@BUILTIN/u,". Without SUID the flags field is empty, which
	 * leaves three backticks after "/g". A null or empty owner or group throws
	 * InvalidAclException.
	 */
	public Acl getAcl() throws InvalidAclException
	{
		if (aclModel.getOwner() != null &&  ! "".equals(aclModel.getOwner()) &&
				aclModel.getGroup() != null && ! "".equals(aclModel.getGroup())){
			StringBuilder acl = new StringBuilder();

			// acl version
			acl.append("s");
			// username
			acl.append("`").append(aclModel.getOwner()).append("@")
					.append(node.getDomainSecurityProviderName()).append("/u");
			// group
			acl.append("`").append(aclModel.getGroup()).append("@")
					.append(node.getDomainSecurityProviderName()).append("/g");
			// flags - insert SUID here if true
			if (((Boolean) aclModel.getSuidValue()))
			{
				acl.append("`").append("SUID");
			} else
			{
				acl.append("`");
			}

			// Closes the flags field; each entry that follows starts with its own backtick.
			acl.append("`");// end flags
			
			// must be 3 entries
			// owner
			acl.append("`A")
					.append(",")
					.append("owner")
					.append("@")
					.append("BUILTIN")
					.append("/u,");
			acl.append(aclModel.getUserOperations());

			// group owner
			acl.append("`A")
					.append(",")
					.append("groupowner")
					.append("@")
					.append("BUILTIN")
					.append("/g,");
			acl.append(aclModel.getGroupOperations());

			// everyone
			acl.append("`A")
					.append(",")
					.append("everyone@")
					.append("BUILTIN")
					.append("/g,");
			acl.append(aclModel.getOtherOperations());

			return new Acl(acl.toString());
		}else{
			throw new InvalidAclException("The ACL is invalid! Either the owner or group is missing.");
		}
	}

	/**
	 * Sends a separate AclEditorEvent carrying the combined modified flag to each registered
	 * listener.
	 */
	private void setModified(boolean modified)
	{
		for (AclEditorListener l : listeners)
		{
			l.aclChanged(new AclEditorEvent(this, modified));
		}
	}

	/**
	 * These are called after every checkModified with a null ActionEvent, so they must not read
	 * the event.
	 */
	List<ActionListener> changeListeners = new ArrayList<ActionListener>();
	/**
	 * All group names from the directory, kept even for non-administrators, so tableChanged can
	 * accept an ACL group that is missing from the filtered combo list.
	 */
	List<String> primaryGroups;

	public void addChangeListener(ActionListener l)
	{
		changeListeners.add(l);
	}

	/**
	 * ORs isModified over every tracker, pushes the result to the AclEditorListeners, then calls
	 * every change listener whether or not anything changed.
	 */
	private void checkModified()
	{
		boolean modified = false;
		for (String key : objStates.keySet())
		{
			modified |= objStates.get(key).isModified();
		}
		this.setModified(modified);
		
		for (ActionListener listener : changeListeners)
		{
			listener.actionPerformed(null);
		}
	}

	/**
	 * @param acl
	 *            the acl to set
	 */
	public synchronized void setAcl(Acl acl, boolean init)
	{
		// A null ACL is replaced by the login principal's default before anything else.
		if (acl == null)
		{
			acl = this.getDefaultAcl();
		}

		// With init true the ACL becomes the new baseline and no listener is told. Otherwise it is
		// recorded as a change against the existing baseline, and listeners hear about it before
		// the widgets refresh. This parameter hides the init field.
		if (init)
		{
			this.objStates = new HashMap<String, StateModified>();
			StateModified sm = new StringStateModifiedImpl(acl.toString(), this);
			this.objStates.put("acl", sm);
		} else if (this.objStates.containsKey("acl"))
		{
			this.objStates.get("acl").changed(acl.toString());
			checkModified();
		}

		// The combo lists are filled before setModel, so that tableChanged finds the ACL's names
		// in them instead of adding BadItem placeholders.
		updateData();
		setModel(acl);
	}

	/**
	 * Returns the editor's own table instance, the one the widgets write into.
	 */
	public WorkflowAclModel getModel()
	{
		return aclModel;
	}

	/**
	 * Merges directory users and groups into the combo models without clearing them, so repeated
	 * calls neither duplicate entries nor drop BadItem placeholders. The wait cursor shows
	 * throughout and the finally block restores the default. A DirectoryException is only logged
	 * and leaves the lists partly filled.
	 */
	private void updateData()
	{
		try
		{
			// now add every item in the situate userlist to the user box
			Sitpm.getLoginPrincipal();

			this.setCursor(Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			DirectoryEnumeration dirEnum = dataLoader.loadUsers();

			// rather than 'flush and re-add', only add names not yet in the list.
			while (dirEnum.next())
			{
				DirNameEntry dn = dirEnum.getName();
				String name = dn.getStringAttribute("name");
				if (userModel.getIndexOf(name) == -1)
				{
					userModel.addElement(name);
				}

			}

			// now add every item in the group list to the groupBox
			// if login user is not a member of the Administrators group,
			// then we only add groups that they belong to. otherwise all of
			// them.
			List<String> groups = null;
			// get all the valid group owners
			primaryGroups = dataLoader.loadAllGroups();
			// Administrators may choose any group; other users only the groups returned for their
			// own principal. primaryGroups holds the full list either way.
			if (!Sitpm.getLoginPrincipal().containsSituateGroup("Administrators"))
			{
				groups = dataLoader.loadGroupsForPrincipal(Sitpm
						.getLoginPrincipal());
			} else
			{
				groups = primaryGroups;
			}
			for (String group : groups)
			{
				if (groupModel.getIndexOf(group) == -1)
				{
					groupModel.addElement(group);
				}
			}

		} catch (DirectoryException ex)
		{
            log.error("Unable to lookup Situate users and groups, " + ex.getMessage());
		} finally
		{
			this.setCursor(Cursor
					.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Builds the default from the login principal and the node's directory; a null principal is
	 * logged but still passed on.
	 */
	private Acl getDefaultAcl()
	{
		Principal p = Sitpm.getLoginPrincipal();

		if (p == null)
		{
			log.error("Unable to obtain the login principal!");
		}

		Acl acl = WorkflowHelper.createDefaultAcl(p, node.getDirectory());

		log.debug("getDefaultAcl() called and returned: " + acl.encodedAcl);
		return acl;
	}

	/**
	 * Rebuilds the table from an ACL: it resets the table, sets the owner and group names, then
	 * sets the permission flags from the owner entry and the group entries for the node's security
	 * provider, and ends with tableChanged to push the result to the widgets. When the ACL has no
	 * owner in the login principal's domain, the table is left as it was. Any exception is printed
	 * and swallowed, so a half-filled table can remain.
	 */
	private synchronized void setModel(Acl acl)
	{
		if (acl == null)
		{
			return;
		}

		// build model from acl
		try
		{
			AclQuery aclQuery = new AclQueryImpl(acl);
			Principal p = Sitpm.getLoginPrincipal();
			PrincipalName situateOwner = aclQuery.getSituateOwner(p
					.getSituateDomain());

			if (situateOwner != null)
			{
				aclModel.reset();
				aclModel.setValueAt(situateOwner.getName(), 0, 0);

				// get the group name
				PrincipalName situateGroup = aclQuery.getSituateGroup(p
						.getSituateDomain());
				if (situateGroup != null)
				{
					// For a new object, a non-empty workflow owner mapped to the ACL's group
					// replaces the owner set above.
					if (workflowOwners.containsKey(situateGroup.getName())
							&& this.creatingObj)
					{
						log.info("Users default group has a set workflowOwner: "
								+ workflowOwners.get(situateGroup.getName()));

						if (workflowOwners.get(situateGroup.getName()) != null
								&& !"".equals(workflowOwners.get(situateGroup
										.getName())))
						{
							aclModel.setValueAt(workflowOwners.get(situateGroup
									.getName()), 0, 0);
						}
					}
					// newGroupOwner overrides the group only while creating and only when set;
					// otherwise the ACL's own group name fills cell (1,0).
					if (this.creatingObj && this.newGroupOwner != null)
					{
						aclModel.setValueAt(this.newGroupOwner, 1, 0);
					} else
					{					
					aclModel.setValueAt(situateGroup.getName(), 1, 0);
					}
				} else
				{
					log.error("AclEditor: Cannot determine user for ACL (this is OK for server < 1.8)", new Exception());
				}
				
				// Widget state is changed on the event thread. Permission boxes are disabled in
				// read-only mode, or unless the login principal is an administrator or the ACL's
				// owner; nothing here enables them again.
				SwingUtilities.invokeLater(new Runnable(){
		                public void run() {

							jComboBoxUsers.setEnabled(!isReadOnly);
							jComboBoxGroups.setEnabled(!isReadOnly);
		
							// If read-only, or neither an administrator nor the owner - disable all the perms
							if (isReadOnly || (!p.containsSituateGroup("Administrators")
									&& !p.getSituateUser().equals(situateOwner)))
							{
								jCheckBoxUserRead.setEnabled(false);
								jCheckBoxUserWrite.setEnabled(false);
								jCheckBoxUserExec.setEnabled(false);
								jCheckBoxSuid.setEnabled(false);
		
								jCheckBoxGroupRead.setEnabled(false);
								jCheckBoxGroupWrite.setEnabled(false);
								jCheckBoxGroupExec.setEnabled(false);
		
								jCheckBoxOtherRead.setEnabled(false);
								jCheckBoxOtherWrite.setEnabled(false);
								jCheckBoxOtherExec.setEnabled(false);
							}		                	
		                }
		            });				

				/*
				 * Set the user data
				 */
				Acl.AccessEntry user = aclQuery
						.getSituateOwnerAccessEntry(node
								.getDomainSecurityProviderName());
				// Each flag is true only when the entry is an accept entry that lists the
				// operation. If there is no owner entry, the reset values stay. SUID comes from
				// the ACL's flags field, not from this entry.
				if (user != null)
				{
					this.aclModel.setValueAt(user.getAcceptFlag()
							&& user.operationExists("Read"), 0, 1);
					this.aclModel.setValueAt(user.getAcceptFlag()
							&& user.operationExists("Write"), 0, 2);
					this.aclModel.setValueAt(user.getAcceptFlag()
							&& user.operationExists("Execute"), 0, 3);
					this.aclModel.setValueAt(aclQuery.containsFlag("SUID"), 3,
							1);

				}

				/*
				 * Set the group data
				 */
				int row;
				List<Acl.AccessEntry> owners = aclQuery
						.getSituateGroupAccessEntries(node
								.getDomainSecurityProviderName());

				// An entry naming the ACL's group (compared with equals) or the builtin groupowner
				// (compared case-insensitively) fills row 1. The builtin everyone entry fills row
				// 2, and any other group entry is ignored. If two entries map to the same row, the
				// later one wins.
				if (owners != null && owners.size() > 0)
				{
					for (Acl.AccessEntry owner : owners)
					{
						row = -1;
						if ((situateGroup != null && situateGroup.equals(owner
								.getName()))
								|| "groupowner@BUILTIN/g".equalsIgnoreCase(owner
										.getName().toString()))
						{
							row = 1;
						} else if ("everyone@BUILTIN/g".equalsIgnoreCase(owner
								.getName().toString()))
						{
							row = 2;
						}

						// is it the group or everyone entry?
						if (row > 0)
						{
							this.aclModel.setValueAt(owner.getAcceptFlag()
									&& owner.operationExists("Read"), row, 1);
							this.aclModel.setValueAt(owner.getAcceptFlag()
									&& owner.operationExists("Write"), row, 2);
							this.aclModel
									.setValueAt(owner.getAcceptFlag()
											&& owner.operationExists("Execute"),
											row, 3);
						}
					}
				}

				// run this to force the checkboxes to model the acl.
				tableChanged(new TableModelEvent(aclModel));

			} else
			{
				log.info("Acl does not contain valid user for domain - using default Acl.");
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Creates the form's components and lays them out.
	 */
	private void initComponents()
	{
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jComboBoxUsers = new JComboBox<String>();
		jCheckBoxUserRead = new JCheckBox();
		jCheckBoxUserWrite = new JCheckBox();
		jCheckBoxUserExec = new JCheckBox();
		jLabel5 = new JLabel();
		jComboBoxGroups = new JComboBox<String>();
		jCheckBoxGroupRead = new JCheckBox();
		jCheckBoxGroupWrite = new JCheckBox();
		jCheckBoxGroupExec = new JCheckBox();
		jLabel6 = new JLabel();
		jCheckBoxOtherRead = new JCheckBox();
		jCheckBoxOtherWrite = new JCheckBox();
		jCheckBoxOtherExec = new JCheckBox();
		jPanel1 = new JPanel();
		jCheckBoxSuid = new JCheckBox();

		// Column 1 holds the combos and columns 2 to 4 the Read, Write and Execute boxes, with
		// rows 1 to 3 for owner, group and everyone. Row 4 holds the SUID box across five columns.
		// This call goes through because init is still false.
		setLayout(new java.awt.GridBagLayout());

		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Read");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
		add(jLabel1, gridBagConstraints);

		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("Write");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
		add(jLabel2, gridBagConstraints);

		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setText("Execute");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 10);
		add(jLabel3, gridBagConstraints);

		jLabel4.setText("Owner:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		add(jLabel4, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		add(jComboBoxUsers, gridBagConstraints);

		jCheckBoxUserRead.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		add(jCheckBoxUserRead, gridBagConstraints);

		jCheckBoxUserWrite.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		add(jCheckBoxUserWrite, gridBagConstraints);

		jCheckBoxUserExec.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		add(jCheckBoxUserExec, gridBagConstraints);

		jLabel5.setText("Group:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
		add(jLabel5, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
		add(jComboBoxGroups, gridBagConstraints);

		jCheckBoxGroupRead.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxGroupRead, gridBagConstraints);

		jCheckBoxGroupWrite.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxGroupWrite, gridBagConstraints);

		jCheckBoxGroupExec.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxGroupExec, gridBagConstraints);

		jLabel6.setText("Everyone:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
		add(jLabel6, gridBagConstraints);

		jCheckBoxOtherRead.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxOtherRead, gridBagConstraints);

		jCheckBoxOtherWrite.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxOtherWrite, gridBagConstraints);

		jCheckBoxOtherExec.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
		add(jCheckBoxOtherExec, gridBagConstraints);

		// Empty filler panel at column 9; its weightx of 1.0 takes all spare width, keeping the
		// grid packed to the left.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout.createParallelGroup(
						GroupLayout.Alignment.LEADING).addGap(0, 0,
						Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		add(jPanel1, gridBagConstraints);

		jCheckBoxSuid.setText("Run as owner");
		jCheckBoxSuid.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				checkBoxChanged((JCheckBox) evt.getSource());
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 0);
		add(jCheckBoxSuid, gridBagConstraints);

	}

	/**
	 * Checkbox edits arrive through action events, not item events, so the setSelected calls in
	 * tableChanged never feed back into the model.
	 */
	private void checkBoxChanged(JCheckBox checkBox)
	{


		// The clicked box is mapped to its table cell by identity. For example, group Write maps
		// to row 1, column 2, and SUID to row 3, column 1.
		int row = -1;
		int col = -1;

		if (checkBox == jCheckBoxUserRead || checkBox == jCheckBoxUserWrite
				|| checkBox == jCheckBoxUserExec || checkBox == jCheckBoxSuid)
		{
			/*
			 * need to determine which checkbox was clicked
			 */
			if (checkBox == jCheckBoxUserRead)
			{
				row = 0;
				col = 1;
			}

			if (checkBox == jCheckBoxUserWrite)
			{
				row = 0;
				col = 2;
			}

			if (checkBox == jCheckBoxUserExec)
			{
				row = 0;
				col = 3;
			}

			if (checkBox == jCheckBoxSuid)
			{
				row = 3;
				col = 1;
			}

		} else if (checkBox == jCheckBoxGroupRead
				|| checkBox == jCheckBoxGroupWrite
				|| checkBox == jCheckBoxGroupExec)
		{
			if (checkBox == jCheckBoxGroupRead)
			{
				row = 1;
				col = 1;
			}

			if (checkBox == jCheckBoxGroupWrite)
			{
				row = 1;
				col = 2;
			}

			if (checkBox == jCheckBoxGroupExec)
			{
				row = 1;
				col = 3;
			}
		} else if (checkBox == jCheckBoxOtherRead
				|| checkBox == jCheckBoxOtherWrite
				|| checkBox == jCheckBoxOtherExec)
		{
			if (checkBox == jCheckBoxOtherRead)
			{
				row = 2;
				col = 1;
			}

			if (checkBox == jCheckBoxOtherWrite)
			{
				row = 2;
				col = 2;
			}

			if (checkBox == jCheckBoxOtherExec)
			{
				row = 2;
				col = 3;
			}
		}

		// The cell is written before encoding so getAcl sees the new flag. If the ACL is invalid
		// (owner or group blank), this is only logged and the tracker keeps its previous string,
		// but listeners are still notified.
		aclModel.setValueAt(checkBox.isSelected(), row, col);

		try
		{
			String acl = this.getAcl().encodedAcl;

			if (this.objStates.containsKey("acl"))
			{
				this.objStates.get("acl").changed(acl);
			}
		} catch (InvalidAclException ex)
		{
			log.warn("Acl has become invalid!");
		}

		this.checkModified();

	}

	/**
	 * Returns null when both combos hold a real directory entry; otherwise returns a message for
	 * the first problem found, checking the user before the group. An empty selection counts as
	 * invalid.
	 */
	public String getInvalidWhy()
	{
		String why = null;

		if (this.jComboBoxUsers.getSelectedItem() == null || this.jComboBoxUsers.getSelectedItem() instanceof BadItem){
			why = "Invalid user in ACL";
		} else if (this.jComboBoxGroups.getSelectedItem() == null || this.jComboBoxGroups.getSelectedItem() instanceof BadItem){
			why = "Invalid group in ACL";
		}
		
		return why;
	}
	
	/**
	 * Each placeholder is inserted at most once per editor instance.
	 */
	boolean badUserAdded = false;
	boolean badGroupAdded = false;
	/**
	 * The widget update is queued on the event thread, so a caller on any thread sees the widgets
	 * change only after this method has returned.
	 */
	public void tableChanged(TableModelEvent evt)
	{
		
		SwingUtilities.invokeLater(new Runnable(){
            public void run() {
		
				jCheckBoxUserRead.setSelected((Boolean) aclModel.getValueAt(0, 1));
		
				jCheckBoxUserWrite
						.setSelected((Boolean) aclModel.getValueAt(0, 2));
		
				jCheckBoxUserExec
						.setSelected((Boolean) aclModel.getValueAt(0, 3));
		
				jCheckBoxSuid.setSelected((Boolean) aclModel.getValueAt(3, 1));
		
				jCheckBoxGroupRead.setSelected((Boolean) aclModel
						.getValueAt(1, 1));
		
				jCheckBoxGroupWrite.setSelected((Boolean) aclModel
						.getValueAt(1, 2));
		
				jCheckBoxGroupExec.setSelected((Boolean) aclModel.getValueAt(1,
						3));
		
				jCheckBoxOtherRead.setSelected((Boolean) aclModel
						.getValueAt(2, 1));
		
				jCheckBoxOtherWrite
						.setSelected((Boolean) aclModel.getValueAt(2, 2));
		
				jCheckBoxOtherExec
						.setSelected((Boolean) aclModel.getValueAt(2, 3));
		
				// The item listeners are detached while selections are set from code, so these
				// changes neither write back into the table nor count as user edits. They are
				// reattached before checkModified.
				jComboBoxUsers.removeItemListener(userItemListener);
				jComboBoxGroups.removeItemListener(groupItemListener);
		
				int index = -1;
		
				// Users
				String user = (String) aclModel.getValueAt(0, 0);
				// setSelectedIndex(-1) clears the selection when the owner is unknown. The first
				// unknown owner is inserted at index 0 as a BadItem and selected. A later unknown
				// owner leaves the combo empty, because BadItem does not override equals and
				// getIndexOf never matches the earlier placeholder.
				index = userModel.getIndexOf(user);
				jComboBoxUsers.setSelectedIndex(index);
				if (index < 0){
					if (!badUserAdded){
						badUserAdded = true;
						userModel.insertElementAt(new BadItem(user), 0);
						
						index = 0;
					}
				}
				if (index >= 0){
					jComboBoxUsers.setSelectedIndex(index);
				}
		
				// Groups
				index = groupModel.getIndexOf(aclModel.getValueAt(1, 0));
				// A group missing from the combo but present in the full directory list is
				// appended and selected, which covers a non-administrator whose list was filtered.
				// Any other unknown group gets the single BadItem placeholder, as the owner does.
				if (index < 0){
					// could be one of the users primary groups but not set in db
					// yet.
					String groupName = (String) aclModel.getValueAt(1, 0);
					if (primaryGroups != null && primaryGroups.contains(groupName)){
						if (groupName != null && groupName.length() > 0){
							groupModel.addElement(groupName);
						}
						index = groupModel.getIndexOf(groupName);
					}else{
						if (!badGroupAdded){
							
							badGroupAdded = true;
							groupModel.insertElementAt(new BadItem(groupName), 0);
							index = 0;
						}
					}
				}
				if (index >= 0){
					jComboBoxGroups.setSelectedIndex(index);					
				}
		
				jComboBoxUsers.addItemListener(userItemListener);
				jComboBoxGroups.addItemListener(groupItemListener);
		
				// Runs even when only the display was refreshed, so listeners learn the current
				// modified state after every load.
				checkModified();
            }

		});
	}

	/**
	 * Placeholder for a name that appears in the ACL but not in the directory lists. The renderer
	 * draws it in red italics and getInvalidWhy treats it as invalid. Equality is by identity
	 * only.
	 */
	public class BadItem{
		String value;
		BadItem(String text){
			this.value = text;
		}
		public String toString(){
			return value;
		}
	}

	/**
	 * Each listener receives an AclEditorEvent from every checkModified, telling whether the ACL
	 * differs from its baseline.
	 */
	public void addAclEditorListener(AclEditorListener l)
	{
		synchronized (listeners)
		{
			listeners.add(l);
		}
	}

	public void removeAclEditorListener(AclEditorListener l)
	{
		synchronized (listeners)
		{
			listeners.remove(l);
		}
	}

	/**
	 * Runs for every item event on the owner combo, so one pick may write the same selection
	 * twice, once for the deselect event and once for the select event. The selected object, a
	 * String or a BadItem, goes to cell (0,0) and is re-encoded as a check box change is.
	 */
	ItemListener userItemListener = new ItemListener()
	{
		public void itemStateChanged(ItemEvent ie)
		{
			JComboBox comboBox = (JComboBox) ie.getSource();
			aclModel.setValueAt(comboBox.getSelectedItem(), 0, 0);

			try
			{
				String acl = getAcl().encodedAcl;
				if (objStates.containsKey("acl"))
				{
					objStates.get("acl").changed(acl);
				}
			} catch (InvalidAclException ex)
			{
				log.warn("Acl has become invalid!");
			}

			checkModified();
		}
	};

	/**
	 * Works like the owner listener but writes the group selection to cell (1,0).
	 */
	ItemListener groupItemListener = new ItemListener()
	{
		public void itemStateChanged(ItemEvent ie)
		{
			JComboBox comboBox = (JComboBox) ie.getSource();
			aclModel.setValueAt(comboBox.getSelectedItem(), 1, 0);

			try
			{
				String acl = getAcl().encodedAcl;
				if (objStates.containsKey("acl"))
				{
					objStates.get("acl").changed(acl);
				}
			} catch (InvalidAclException ex)
			{
				log.warn("Acl has become invalid!");
			}

			checkModified();
		}
	};

	private JCheckBox jCheckBoxGroupExec;
	private JCheckBox jCheckBoxGroupRead;
	private JCheckBox jCheckBoxGroupWrite;
	private JCheckBox jCheckBoxOtherExec;
	private JCheckBox jCheckBoxOtherRead;
	private JCheckBox jCheckBoxOtherWrite;
	private JCheckBox jCheckBoxSuid;
	private JCheckBox jCheckBoxUserExec;
	private JCheckBox jCheckBoxUserRead;
	private JCheckBox jCheckBoxUserWrite;
	private JComboBox<String> jComboBoxGroups;
	private JComboBox<String> jComboBoxUsers;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JPanel jPanel1;

}
