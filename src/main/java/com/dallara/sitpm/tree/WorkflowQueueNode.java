/*
 * Shows one workflow queue as a tree node whose children are workflow group nodes, built from the
 * groups the workflow model reports. load registers a listener that sends group add, change,
 * delete and structure events to buildOrSet, removeGroup and groupStructure. These place each
 * group under the node of its parent id; id "1" stands for the queue's own top group. A static
 * action support adds menu actions whose enablement depends on ACL checks. Drag and drop copies a
 * single workflow within the same queue into a group: the user confirms, any same-named target is
 * locked, and the server copy runs on a pool thread.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.AreYouDangerouslySureDialog;
import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.datamodel.SwingableWorkflowGroup;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowGroupListener;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.lock.LockHelper;
import com.dallara.sitpm.transferable.WorkflowArrayTransferable;
import com.dallara.sitpm.transferable.WorkflowArrayTransferable.WTD;
import com.dallara.sitpm.workflow.WorkflowImportDialog;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.sitpm.workflow.search.FindInWorkflowDialog;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.model.Group;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowQueueNode extends Node
{
	/**
	 * The name "Builtin" in any case marks the node as builtin and decorates its icon. The name
	 * "All" in any case maps queueName to "Master", so a node shown as All works with the Master
	 * queue.
	 */
	public WorkflowQueueNode(String name)
	{
		super(name,"workflow-queue");

		if(name.equalsIgnoreCase("Builtin"))
		{
			setIconDecorator("situate");
			this.builtin = true;
		}
		queueName = name;
		if(queueName==null || "All".equalsIgnoreCase(name))
			queueName = "Master";
	}

	public Group getGroup()
	{
		return topGroup;
	}

	/**
	 * Always "1", the id the group code treats as the queue's top group, so actions and drops on
	 * the queue node address group "1".
	 */
	public String getId()
	{
		return "1";
	}

	/**
	 * Inserts a node for the group under its parent, or updates the
	 * existing node if one is already there.
	 */
	void buildOrSet(Group g)
	{
		// A group whose parent has no node yet is dropped here without retry; groupStructure is
		// the path that places groups in dependency order.
		if(g == null)
			return;

		// Find the top level ...
		if(g!=null && g.getId().equals("1"))
		{
			topGroup = g;
		}
		else if(g!=null && (g.getParentId()==null || g.getParentId().equals("") || g.getParentId().equals("1")))
		{
			Node n = getChildById(g.getId());
			if(n==null)
			{
				Vector<Node> v = new Vector<Node>();
				v.add(new WorkflowGroupNode(g));
				getDirectoryModel().insert(this,v);
			}
			else
			{
				((WorkflowGroupNode)n).setGroup(g);
			}
		}
		else
		{
			// Nested group: findGroup searches the whole tree below this queue for the parent's
			// node.
			Node n = findGroup(g.getParentId());
			if(n!=null)
			{
				Node nx = n.getChildById(g.getId());
				if(nx==null)
				{
					Vector<Node> v = new Vector<Node>();
					v.add(new WorkflowGroupNode(g));
					getDirectoryModel().insert(n,v);
				}
				else
				{
					((WorkflowGroupNode)nx).setGroup(g);
				}
			}
		}
	}

	@Override
	public Acl getAcl()
	{
		// Until group "1" has arrived, a fixed default ACL string is returned so permission checks
		// still have an ACL to evaluate.
		if(topGroup == null)
			return new Acl("s`Administrator@sit-XXXX/u`Administrators@sit-XXXX/g```A,owner@BUILTIN,Read,Execute");
		return topGroup.getAcl();
	}

	void removeGroup(String id)
	{
		// An unknown id does nothing; id "1" resolves to this queue node itself, which would then
		// be removed from its own parent.
		Node n = findGroup(id);
		if(n!=null)
		{
			Vector<Node> v = new Vector<Node>();
			v.add(n);
			getDirectoryModel().remove(n.getParent(),v);
		}
	}

	/**
	 * Repeatedly places groups whose parent is already in the tree,
	 * until a pass places no more.
	 */
	void groupStructure(List<Group> groups)
	{
		boolean done;
		LinkedList<Group> l = new LinkedList<Group>();
		// Works on a copy, so the caller's list is not changed while placed groups are removed
		// from it.
		l.addAll(groups);
		do
		{
			// Each pass that places at least one group forces another pass. Example with input [C
			// under B, B under A, A at top]: pass 1 places A, pass 2 places B, pass 3 places C,
			// and pass 4 places none and ends the loop.
			done = true;
			Iterator<Group> i = l.iterator();
			while(i.hasNext())
			{
				Group g = i.next();

				// Group "1" only sets topGroup and is never removed, so it does not keep the loop
				// running.
				if(g != null && g.getId().equals("1"))
					topGroup = g;
				else if(g != null && (g.getParentId()==null || g.getParentId().equals("") || g.getParentId().equals("1")))
				{
					// Unlike buildOrSet, an existing node is left as it is and not updated with
					// the new group data.
					if(getChildById(g.getId()) == null)
					{
						Vector<Node> v = new Vector<Node>();
						v.add(new WorkflowGroupNode(g));
						getDirectoryModel().insert(this,v);
					}
					i.remove();
					done = false;
				}
				else
				{
					// If the parent is not yet in the tree, the group stays in the list for a
					// later pass; groups whose parent never appears remain unplaced when the loop
					// ends.
					Node gn;
					if((gn = findGroup(g.getParentId()))!=null)
					{
						if(gn.getChildById(g.getId())==null)
						{
							Vector<Node> v = new Vector<Node>();
							v.add(new WorkflowGroupNode(g));
							getDirectoryModel().insert(gn,v);
						}
						i.remove();
						done = false;
					}
				}
			}
		} while(done == false);
	}

	/**
	 * Depth-first search: "1" maps to this queue node; otherwise each child is checked by group
	 * id, then searched through its own findGroup before the next sibling is tried.
	 */
	public Node findGroup(String id)
	{
		if(id.equals("1"))
			return this;
		for(int i = 0;i < getChildCount();i++)
		{
			WorkflowGroupNode c = (WorkflowGroupNode)getChild(i);
			if(c.getGroup().getId().equals(id))
				return c;
			Node n;
			if((n=c.findGroup(id))!=null)
				return n;
		}
		return null;
	}

	public int getSortOrder()
	{
		// Every queue other than Master uses the base class order; Master gets the fixed order 0.
		if(queueName!=null && !queueName.equals("Master"))
			return super.getSortOrder();
		
		return 0;
	}

	public boolean isLeaf()
	{
		return false;
	}

	public void load()
	{
		super.load();

		clearLoadError();

		// The listener is added on each load. Add, modify and structure events are filtered by
		// queue name. groupDeleted carries no queue, so every queue node's listener tries it, and
		// only a tree that holds the id changes.
		getDataModel().getWorkflowModel().addGroupListener(queueName, new WorkflowGroupListener(){
			public void groupAdded(String queue, Group g)
			{
				if(queueName.equals(queue))
					buildOrSet(g);
			}

			public void groupModified(String queue, Group g)
			{
				if(queueName.equals(queue))
					buildOrSet(g);
			}

			public void groupDeleted(String id)
			{
				removeGroup(id);
			}

			public void groupStructureChanged(String queue, List<Group> groups)
			{
				if(queueName.equals(queue))
					groupStructure(groups);
			}
		});
	}

	public void refresh(DirectoryModel model)
	{
	}

	public String getDirectoryObjectName()
	{
		return ("");
	}

	public static NodeActionSupport getActionSupport()
	{
		return (jobsActionSupport);
	}

	public boolean isBuiltin()
	{
		return builtin;
	}

	public AbstractAction getImportAction()
	{
		return importAction;
	}

	public boolean canImport()
	{
		return true;
	}

	/**
	 * Runs in two stages. A pool thread searches the directory for workflows and collects the
	 * names of those with no group. The file dialog is then built on the Swing event thread
	 * through invokeLater, because Swing components must be used there.
	 */
	AbstractAction importAction = new AbstractAction(){
		public void actionPerformed(ActionEvent e)
		{
			ThreadPool.queueWork(new Runnable(){
				final ArrayList<String> names = new ArrayList<String>();
				public void run()
				{
					try
					{
						DirName dn = DirName.createFromString("/workflow:");
						DirectoryEnumeration de = getDirectory().search(dn,false,new String[]{"name"});
						while(de.next())
						{
							de.getName();
							Attributes at = de.getAttributes();
							Any a = at.getAttribute("name");
							String s = a.getString();
							a = at.getAttribute("group");
							String sg = a.getString();
							// A null or empty group attribute means the workflow belongs to no
							// group.
							if(sg == null || sg.isEmpty())
								names.add(s);
						}
					}
					catch(Exception ignore)
					{}
					SwingUtilities.invokeLater(new Runnable(){
						public void run()
						{
							FileOpenSaveData fds = FileOpenSaveData.createForGUIOpen(new FileType("xml","Workflow",".*(\\.xml)"));
							fds.setSingleSelection(false);
							// Allows several files and also directories to be picked in one
							// selection.
							fds.setSelectDirectory(true);
							fds.setBrowseKey("last-import");
							SitFile[] f = FileOpenSaveDialog.open(WorkflowQueueNode.this,Sitpm.getFrame(),"Import Workflow","import",fds);
							// A null result means the user cancelled, so no import dialog opens.
							if(f==null)
								return;
							boolean isdir = false;
							if(f.length == 1)
							{
								try
								{
									isdir = f[0].isDirectory();
								}
								catch(Exception ignore)
								{}
							}
							// Every selected file is passed with this node's queue name, so
							// imports land in the queue behind this node.
							WorkflowImportDialog.go(Sitpm.getFrame(),WorkflowQueueNode.this,f,queueName,null);
						}
					});
				}
			});
		}
	};




	SystemNotificationMessage exportSn;
	int totalImport;
	int nimport;

	private static final Log log = LogFactory.getLog(WorkflowQueueNode.class);
	/**
	 * Shared by all queue nodes. Each isEnabled below relies on Acl.hasPermission reporting denial
	 * by throwing: reaching "return true" means granted, and any exception, including a failed
	 * directory lookup, disables the action.
	 */
	private static NodeActionSupport jobsActionSupport = new NodeActionSupport(){
		public void buildActionDelegates()
		{
			addNodeActionDelegate("view-job-search-node", new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					WorkflowSearchView2.search(node, null);
				}

				public boolean isEnabled(Node node,String eventName)
				{
					System.out.println("server ersion: " + node.getDataModel().getServerVersionAsInt());
					// Enabled only when the server version number is at least the audit-query
					// capability value.
					return(node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY);
				}
			});

			addNodeActionDelegate("click-open-workflows",new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					Editor ed;
					// Reuses the workflow view already open for this node instead of opening a
					// second one.
					if((ed=node.getEditor())!=null)
					{
						Sitpm.makeVisible(ed);
					}
					else
					{
						// The cast requires the node to be a WorkflowQueueNode; the view receives
						// the builtin flag and the queue name.
						WorkflowView v = new WorkflowView(node,((WorkflowQueueNode)node).builtin,((WorkflowQueueNode)node).queueName);
						Sitpm.openRight("Workflows (" + node.getNodeName() + ")",v,"workflow-queue-small");
					}
				}

				public boolean isEnabled(Node node,String eventName)
				{
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(),a,"Read",null);
						return(true);
					}
					catch(Exception ex)
					{
						return(false);
					}
				}
			});

			// Opens the same workflow view as click-open-workflows, but is enabled only when Write
			// is granted rather than Read.
			addNodeActionDelegate("cronimport",new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					Editor ed;
					if((ed=node.getEditor())!=null)
					{
						Sitpm.makeVisible(ed);
					}
					else
					{
						WorkflowView v = new WorkflowView(node,((WorkflowQueueNode)node).builtin,((WorkflowQueueNode)node).queueName);
						Sitpm.openRight("Workflows (" + node.getNodeName() + ")",v,"workflow-queue-small");
					}
				}

				public boolean isEnabled(Node node,String eventName)
				{
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(),a,"Write",null);
						return(true);
					}
					catch(Exception ex)
					{
						return(false);
					}
				}
			});

			addNodeActionDelegate("new-workflow",new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					// Builds editor parameters for a new workflow in this queue; an
					// EditorException is shown in an error dialog instead of being propagated.
					WorkflowEditorParams p = new WorkflowEditorParams(node,node,((WorkflowQueueNode)node).queueName,"x-workflow");
					try
					{
						WorkflowEditor.go(p);
					}
					catch(EditorException ex)
					{
						ErrorDialog.error(null,"Unable to open workflow",ex.getMessage(),ex);
					}
				}

				public boolean isEnabled(Node node,String actionCommand)
				{
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(),a,"Write",null);
						return(true);
					}
					catch(Exception ex)
					{
						return(false);
					}
				}
			});

			addNodeActionDelegate("import-workflow",new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					WorkflowQueueNode n = (WorkflowQueueNode)node;
					// Passing null as the event works because the import action never reads its
					// event.
					n.getImportAction().actionPerformed(null);
				}

				public boolean isEnabled(Node node,String actionCommand)
				{
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(),a,"Write",null);
						return(true);
					}
					catch(Exception ex)
					{
						return(false);
					}
				}
			});

			addNodeActionDelegate("find-workflow",new NodeActionDelegate(){
				public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
				{
					FindInWorkflowDialog.go(Sitpm.getFrame(),node);
				}

				public boolean isEnabled(Node node,String actionCommand)
				{
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(),a,"Read",null);
						return(true);
					}
					catch(Exception ex)
					{
						return(false);
					}
				}
			});

			addGroupActions(this);
		}
	};

	/**
	 * Public and static so other action supports can register the same group actions; node may be
	 * the queue node or a group node.
	 */
	public static void addGroupActions(NodeActionSupport n)
	{
		n.addNodeActionDelegate("create-wgroup", new NodeActionDelegate(){
			public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
			{
				WorkflowGroupConfigDialog.create(Sitpm.getFrame(),node);
			}

			public boolean isEnabled(Node node,String eventName)
			{
				// The exact name "Builtin" disables group creation, as does a missing node or
				// name.
				if(node == null || node.getNodeName()==null || node.getNodeName().equals("Builtin"))
					return false;
				try
				{
					Acl a = node.getAcl();
					Acl.hasPermission(node.getDirectory().getLoginPrincipal(),a,"Write",null);
					return true;
				}
				catch(Exception ex)
				{
					return false;
				}
			}
		});
		n.addNodeActionDelegate("edit-wgroup", new NodeActionDelegate(){
			public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
			{
				if(node instanceof WorkflowGroupNode)
				{
					WorkflowGroupNode gn = (WorkflowGroupNode)node;
					WorkflowGroupConfigDialog.edit(Sitpm.getFrame(),node,gn.getGroup());
				}
				else
				{
					WorkflowQueueNode gn = (WorkflowQueueNode)node;
					WorkflowGroupConfigDialog.edit(Sitpm.getFrame(),node,gn.getGroup());
				}
			}

			public boolean isEnabled(Node node,String eventName)
			{
				try
				{
					// A queue node without a top group has nothing to edit. Otherwise both Write
					// and Execute must be granted; failing either throws and disables.
					if(node instanceof WorkflowQueueNode && ((WorkflowQueueNode)node).getGroup()==null)
						return false;
					Acl a = node.getAcl();
					Acl.hasPermission(node.getDirectory().getLoginPrincipal(),a,"Write",null);
					Acl.hasPermission(node.getDirectory().getLoginPrincipal(),a,"Execute",null);
					return true;
				}
				catch(Exception ex)
				{
					return false;
				}
			}
		});

		// delete-wgroup
		n.addNodeActionDelegate("delete-wgroup", new NodeActionDelegate(){
			public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
			{
				try {
					// The confirmation comes first; declining returns before any server call or
					// wait-indicator change.
					if(!AreYouDangerouslySureDialog.ask(Sitpm.getFrame(),
							"Are you sure you want to remove this group and it's contents?", "Remove Group"))
						return;
					Node n = node;
					// Walks up to the enclosing queue node to get the queue name; this assumes a
					// queue node exists above.
					while(!(n instanceof WorkflowQueueNode))
						n = n.getParent();
					String queueName = ((WorkflowQueueNode)n).queueName;
					WorkflowGroupNode gn = (WorkflowGroupNode)node;
					DirName dn = DirName.createFromString("/workflowGroup:id=\""+gn.getGroup().getId() + "\",queue=\""+queueName+"\"");
					// The wait indicator goes up once and must come down once: in succeeded, in
					// failed, or in the catch below when opening the interface or starting the
					// call throws, after which the exception reaches the outer handler's error
					// dialog.
					model.getTree().getWaitHelper().increment();
					try {
						SwingableWorkflowGroup workflowGroup =
							node.getDataModel().openSwingableInterface(
								dn, SwingableWorkflowGroup.class, 10000);
						workflowGroup.delete(node.getId(), new SwingResult<Object>() {
							public void succeeded(Object values) {
								model.getTree().getWaitHelper().decrement();
							}

							public void failed(Throwable t) {
								model.getTree().getWaitHelper().decrement();
								ErrorDialog.error(Sitpm.getFrame(), "Error removing group", "Unable to remove group.", t);
							}
						});
					}
					catch(Exception ex) {
						model.getTree().getWaitHelper().decrement();
						throw ex;
					}
				}
				catch(Exception ex) {
					ErrorDialog.error(Sitpm.getFrame(), "Error removing group", "Unable to remove group.", ex);
				}
			}

			public boolean isEnabled(Node node,String eventName)
			{
				try
				{
					// Removing needs Write on the parent node and Execute on the group itself.
					Node n = node.getParent();
					Acl a = n.getAcl();
					Acl.hasPermission(node.getDirectory().getLoginPrincipal(),a,"Write",null);
					Acl.hasPermission(node.getDirectory().getLoginPrincipal(),node.getAcl(),"Execute",null);
					return true;
				}
				catch(Exception ex)
				{
					return false;
				}
			}
		});

		// set-acl
		n.addNodeActionDelegate("set-acl", new NodeActionDelegate(){
			public void actionPerformed(Node node,DirectoryModel model,NodeAction e) throws Exception
			{
				String acl = GenericAclEditorDialog.edit(Sitpm.getFrame(), node, "Edit Security", "Ok", node.getAcl());
				// A null result means the ACL editor was cancelled, so nothing is sent.
				if(acl==null)
					return;
				Node n = node;
				while(!(n instanceof WorkflowQueueNode))
					n = n.getParent();
				String queueName = ((WorkflowQueueNode)n).queueName;
				model.getTree().getWaitHelper().increment();
				try {
					// For the queue node, getId gives "1", so the queue's top group is addressed.
					DirName dn = DirName.createFromString("/workflowGroup:id=\""+node.getId() + "\",queue=\""+queueName+"\"");
					SwingableWorkflowGroup workflowGroup =
						node.getDataModel().openSwingableInterface(
							dn, SwingableWorkflowGroup.class, 10000);
					workflowGroup.setAcl(acl, new SwingResult<Object>() {
						public void succeeded(Object values) {
							model.getTree().getWaitHelper().decrement();
						}

						public void failed(Throwable t) {
							model.getTree().getWaitHelper().decrement();
							ErrorDialog.error(Sitpm.getFrame(), "Error Updating ACL", "Unable to update ACL.", t);
						}
					});
				}
				catch(Exception ex) {
					model.getTree().getWaitHelper().decrement();
					throw ex;
				}
			}

			public boolean isEnabled(Node node,String eventName)
			{
				try
				{
					if(node instanceof WorkflowQueueNode && ((WorkflowQueueNode)node).getGroup()==null)
						return false;
					// A queue node without a top group is disabled; otherwise the login principal
					// must hold ACL permission on the node's ACL.
					return (Acl.hasAclPermission(Sitpm.getLoginPrincipal(), node.getAcl()));
				}
				catch(PermissionDeniedException ex)
				{
					return(false);
				}
			}
		});
	}

	/**
	 * Accepts only the workflow-array flavor. Checks run in order: Write on this queue, readable
	 * transfer data, an action that is neither move nor link, exactly one entry, and that entry
	 * known to the model. Then Read on the workflow, the same queue (ignoring case), and a source
	 * group found in this tree that grants Read. Example: dragging two workflows fails at the
	 * single-entry check.
	 */
	public boolean canDrop(DataFlavor[] flavors,int action,Transferable t)
	{
		for(int i = 0;i < flavors.length; i++)
		{
			if(flavors[i].equals(WorkflowArrayTransferable.workflowArrayDataFlavor))
			{
				List<String> s = null;

				log.debug("wqn: canDrop: called 3");
				try
				{
					Acl.hasPermission(getDirectory().getLoginPrincipal(),getAcl(),"Write",null);
				}
				catch(PermissionDeniedException ex)
				{
					log.debug("canDrop: no WRITE permission on the queue");
					return(false);
				}

				WTD data = null;
				try
				{
					data = (WTD)t.getTransferData(WorkflowArrayTransferable.workflowArrayDataFlavor);
				}
				catch(Exception ex)
				{
					log.debug("canDrop: can't copy from transferrable",ex);
					return(false);
				}
				s = data.getData();
				if(action == DnDConstants.ACTION_MOVE)
				{
					log.debug("canDrop: no move");
					return(false);
				}
				if(action == DnDConstants.ACTION_LINK)
					return(false);
				if(s==null || s.size()!=1)
				{
					log.debug("canDrop: single drag only at this time");
					return(false);
				}

				if(s.size()>0)
				{
					WorkflowModel wm = getDataModel().getWorkflowModel();
					// The single entry is looked up as a workflow id in the workflow model.
					String id = s.get(0);
					WorkflowEntry e = wm.getWorkflow(id);
					if(e==null)
					{
						log.debug("canDrop: fetch of id returns null. id = " + id);
						return(false);
					}
					try
					{
						Acl.hasPermission(getDirectory().getLoginPrincipal(),e.getAcl(),"Read",null);
					}
					catch(PermissionDeniedException ex)
					{
						log.debug("canDrop: workflow does not grant READ");
						return(false);
					}
					// Cannot drag out of queue, only within the queue.
					if(!e.getQueue().equalsIgnoreCase(queueName))
					{
						log.debug("canDrop: cannot copy out of queueu");
						return(false);
					}

					// The source group must grant READ
					id = e.getGroup();
					if(id == null)
						return(false);
					Node n = findGroup(id);
					if(n == null)
						return(false);
					try
					{
						Acl.hasPermission(getDirectory().getLoginPrincipal(),n.getAcl(),"Read",null);
					}
					catch(PermissionDeniedException ex)
					{
						log.debug("canDrop: src group does not grant READ");
						return(false);
					}
				}
				return(true);
			}
		}
		return(false);
	}

	public boolean drop(Transferable t,int action)
	{
		// A drop on the queue node targets group "1", the queue's top group.
		return dropWorkflow(t, this, "1");
	}

	/**
	 * Static so group nodes can reuse it. For each dragged entry it confirms, locks and checks any
	 * same-named target, then queues an asynchronous server copy. The result reports whether
	 * entries were queued, not whether the copies succeeded.
	 */
	public static boolean dropWorkflow(Transferable t, Node _node, String id)
	{
		WorkflowModel wm = _node.getDataModel().getWorkflowModel();

		try
		{
			System.out.println("dropWorkflow: " + t + ", node = " + _node.getDisplayName() + ", id = " + id);

			// Examine the id's first
			String groupId = null;
			// The target group id is used for the name lookup: a group node's own id, or "1" for
			// the queue node.
			if(_node instanceof WorkflowGroupNode)
			{
				groupId = _node.getId();
			}
			else groupId = "1";

			Node n = _node;
			// Climbs to the enclosing queue node for the queue name; without one the cast below
			// throws.
			while(n!=null && !(n instanceof WorkflowQueueNode))
				n = n.getParent();
			final String queueName = ((WorkflowQueueNode)n).queueName;

			// Confirm the copy with the user before doing anything.
			if(!AreYouSureDialog.ask(Sitpm.getFrame(),
				"This action will create a <b>copy</b> of the dragged workflow(s) in this group.  Are you sure you want to continue?",
					"Yes, Copy It",
					"wgroup-drop-copy"))
				return(false);

			Object o = t.getTransferData(WorkflowArrayTransferable.workflowArrayDataFlavor);
			if(o instanceof WTD)
			{
				WTD wtd = (WTD)o;
				ArrayList<String> d = wtd.getData();
				Iterator<String> i = d.iterator();
				while(i.hasNext())
				{
					// Each entry is encoded as source/state/name
					final String e = i.next();
					// Example: "abc/0/Report" gives source "abc", state 0 and name "Report"; state
					// 0 passes true as the fourth copy argument.
					StringTokenizer st = new StringTokenizer(e, "/");
					final String src = st.nextToken();
					String state = st.nextToken();
					String name = st.nextToken();
					final int stx = Integer.parseInt(state);
					// Any state other than 0 or 1 ends the whole drop with false, even after
					// earlier entries were queued.
					if(stx != 0 && stx != 1)
						return(false);

					// Looks for a workflow with the same name in the target queue and group to
					// decide between replacing and creating.
					String existId = wm.findWorkflowId(name,queueName,groupId);

					final LockHelper lh;
					if(existId!=null)
					{
						// The existing target is locked before the replace prompt. If the lock
						// fails or saving is not allowed, the drop ends and any lock taken is
						// released.
						lh = new LockHelper(_node.getDirectory(),"workflow-submitted",existId,name);
						if(lh.lock()==false)
							return(false);

						if(lh.canSave()==false)
						{
							lh.release();
							return(false);
						}
					}
					else
					{
						lh = null;
					}

					if(existId!=null && !AreYouSureDialog.ask(Sitpm.getFrame(),
						"This action will replace a workflow in this group that already exists by this name?",
							"Yes, Replace It",
							"wgroup-drop-replace"))
					{
						// Declining the replace releases the lock and skips only this entry; the
						// loop goes on with the rest.
						lh.release();
						continue;
					}
					if(existId==null)
						existId = "";

					final String overwrite = existId;
					final Node node = _node;
					log.debug("copyIntoGroup: id = " + src + ", overwrite = " + overwrite + ", togroup: " + groupId);
					// The copy runs on a pool thread. When a lock was taken, it is released
					// whether the copy succeeds or fails.
					ThreadPool.queueWork(new Runnable(){
						public void run()
						{
							try {
								String x;
								// The group is addressed by the id parameter, not groupId, with
								// "queue" used when it is null.
								if(id==null)
									x = "queue";
								else x = id;
								DirName dn = DirName.createFromString("/workflowGroup:id=\""+x + "\",queue=\""+queueName+"\"");
								SwingableWorkflowGroup groupMgr =
									node.getDataModel().openSwingableInterface(
										dn, SwingableWorkflowGroup.class, 10000);
								// The lock, if taken, is released in both result callbacks, so it
								// is not held past the copy's outcome.
								groupMgr.copyWorkflowIntoGroup(src, overwrite, false, stx==0,
									new SwingResult<Integer>() {
										public void succeeded(Integer g) {
											log.debug("Releasing submit lock");
											if(lh!=null)
												lh.release();
										}
										public void failed(Throwable t) {
											if(lh!=null)
												lh.release();
											ErrorDialog.error(Sitpm.getFrame(), "Error adding workflows", "Unable to add workflows to group.", t);
										}
									});
							}
							catch(final Exception exx) {
								// A failure to open the interface or start the copy happens on the
								// pool thread, so the lock release and error dialog move to the
								// Swing thread.
								SwingUtilities.invokeLater(new Runnable(){
									public void run()
									{
										if(lh!=null)
											lh.release();
										ErrorDialog.error(Sitpm.getFrame(), "Error adding workflows", "Unable to add workflows to group.", exx);
									}
								});
							}
						}
					});
				}

				return(true);
			}
		}
		catch(UnsupportedFlavorException ex)
		{
			ex.printStackTrace();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		return(false);
	}





	/**
	 * Set only in the constructor, for the name "Builtin"; passed to every WorkflowView opened
	 * from this node.
	 */
	private boolean builtin = false;
	/**
	 * Read directly by the action delegates and dropWorkflow after they walk up to this node; it
	 * names the queue in every group address.
	 */
	public String queueName = null;
	/**
	 * Stays null until group "1" arrives through the listener; while null, getAcl returns the
	 * default ACL and the edit and ACL actions are disabled.
	 */
	Group topGroup = null;

}
