/*
 * Represents one workflow group in the directory tree by wrapping a Group and copying its name,
 * id, ACL and description onto the node. Each time the ACL or the parent changes, the node checks
 * whether the login principal can read the group, and shows a lock decorator when it cannot.
 * Drag-and-drop accepts a single submitted or approved workflow copied from elsewhere in the same
 * queue, and WorkflowQueueNode performs the actual drop. A static action support shared by all
 * group nodes wires search, find, open-view, new-workflow and import actions, then appends the
 * queue node's group actions. Import runs a directory search on a worker thread, then shows the
 * file chooser and import dialog on the Swing thread.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SystemNotificationMessage;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.editor.EditorException;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.graph.WorkflowEditor;
import com.dallara.sitpm.graph.WorkflowEditorParams;
import com.dallara.sitpm.transferable.WorkflowArrayTransferable;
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
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowGroupNode extends Node
{
	Group g = null;
	public WorkflowGroupNode(Group g)
	{
		super(g.getName(),"workflow-group");
		this.g = g;
		// This goes through the overridden setAcl so the lock decorator is computed; setParent
		// repeats the check once the node is attached.
		setAcl(g.getAcl());
		setId(g.getId());
		setToolTip(g.getDescription());
	}

	/**
	 * Rebinds the node to another group. The tooltip reads the field just assigned, so it reflects
	 * ng, and the node is renamed only when its displayed name differs.
	 */
	public void setGroup(Group ng)
	{
		this.g = ng;
		setAcl(ng.getAcl());
		setToolTip(g.getDescription());
		if(!getDisplayName().equals(ng.getName()))
			this.setName(ng.getName());
	}

	public Group getGroup()
	{
		return g;
	}

	public boolean isLeaf()
	{
		return false;
	}

	public void load()
	{
		super.load();
		clearLoadError();
	}

	/**
	 * Walks up the parent chain to the nearest WorkflowQueueNode and returns its queue name, or
	 * null when no ancestor is a queue node.
	 */
	public String getQueueName()
	{
		for(Node n = this; n != null; n = n.getParent())
			if(n instanceof WorkflowQueueNode)
				return ((WorkflowQueueNode) n).queueName;
		return null;
	}

	/**
	 * Depth-first search of this subtree: it checks itself, then each child, then recurses into
	 * that child before moving to the next sibling. Every child is cast to WorkflowGroupNode, so
	 * the subtree must contain only group nodes. The method returns null when nothing matches, and
	 * id must be non-null because equals is called on it.
	 */
	public WorkflowGroupNode findGroup(String id)
	{
		if(id.equals(getGroup().getId()))
			return this;
		WorkflowGroupNode c, n;
		for(int i = 0; i < getChildCount(); i++)
		{
			c = (WorkflowGroupNode) getChild(i);
			if(c.getGroup().getId().equals(id))
				return c;
			if((n = c.findGroup(id)) != null)
				return n;
		}
		return null;
	}

	public void refresh(DirectoryModel model)
	{
	}

	public String getDirectoryObjectName()
	{
		return "";
	}

	public static NodeActionSupport getActionSupport()
	{
		return jobsActionSupport;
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
	 * Re-applies the current ACL after attaching, so the read check in setAcl runs again with the
	 * new parent in place.
	 */
	public void setParent(Node p)
	{
		super.setParent(p);
		setAcl(getAcl());
	}

	/**
	 * Acl.hasPermission signals denial by throwing. A null acl and an unreachable directory are
	 * converted into the same exception, so all three cases end in the "lock" decorator, and only
	 * a successful Read check clears it.
	 */
	public void setAcl(Acl acl)
	{
		super.setAcl(acl);
		try
		{
			if(acl == null)
				throw new PermissionDeniedException();
			if(getDirectory() == null)
				throw new PermissionDeniedException();
			Acl.hasPermission(getDirectory().getLoginPrincipal(), acl, "Read", null);
			setIconDecorator(null);
		}
		catch(PermissionDeniedException ex)
		{
			setIconDecorator("lock");
		}
	}

	public boolean drop(Transferable t, int action)
	{
	System.out.println("drop workflow");
		// The actual copy is delegated to the queue node's shared drop logic, with this group's id
		// as the target.
		return WorkflowQueueNode.dropWorkflow(t, this, this.getId());
	}

	private static final Log log = LogFactory.getLog(WorkflowGroupNode.class);

	/**
	 * Only the workflow-array flavor is considered. Checks run in this order: the group grants
	 * Read and Write; the action is a copy; exactly one entry is dragged; its state is 0 or 1; the
	 * workflow exists and is readable; it belongs to this queue; it is not already in this group;
	 * and its source grants Read. For example, "wf7/1" splits into id "wf7" and state 1 and
	 * continues, while "wf7/2" is rejected.
	 */
	public boolean canDrop(DataFlavor flavors[], int action, Transferable t)
	{
    for(int i = 0; i < flavors.length; i++)
    {
      if(flavors[i].equals(com.dallara.sitpm.transferable.WorkflowArrayTransferable.workflowArrayDataFlavor))
      {
				// GET THE TARGET QUEUE
				Node n = this;
				// Climbs to the enclosing queue node; qn is later used to compare queue names and
				// to locate the source group.
				while(n != null && !(n instanceof WorkflowQueueNode))
					n = n.getParent();
				WorkflowQueueNode qn = (WorkflowQueueNode) n;

				// CAN'T DROP INTO A GROUP WITHOUT READ+WRITE PRIVS
				try
				{
					// Both checks must pass, so a group that grants Read without Write still
					// refuses the drop.
					Acl.hasPermission(getDirectory().getLoginPrincipal(), getAcl(), "Read", null);
					Acl.hasPermission(getDirectory().getLoginPrincipal(), getAcl(), "Write", null);
				}
				catch(PermissionDeniedException ex)
				{
					log.debug("canDrop: queue does not grant READ+WRITE");
					return false;
				}

				// CAN'T MOVE ONLY COPY
        if(action == DnDConstants.ACTION_MOVE)
          return false;

				// NEVER LINK TO GROUPS
				if(action == DnDConstants.ACTION_LINK)
					return false;

				List<String> s = null;
				com.dallara.sitpm.transferable.WorkflowArrayTransferable.WTD data = null;
				try
				{
		            // Any failure while fetching the transfer data rejects the drop.
		            data = (com.dallara.sitpm.transferable.WorkflowArrayTransferable.WTD)t.getTransferData(com.dallara.sitpm.transferable.WorkflowArrayTransferable.workflowArrayDataFlavor);
				}
				catch(Exception ex) { return false; }
				s = data.getData();
				// Only a one-element list continues; a null, empty or multi-item list falls
				// through to the else branch.
				if(s != null && s.size() == 1)
				{
					// VERIFY WORKFLOW COMING IN
					if(s != null && s.size() > 0)
					{
						WorkflowModel wm = getDataModel().getWorkflowModel();

						// entry is "id/state"
						StringTokenizer st = new StringTokenizer(s.get(0),"/");
						String id = st.nextToken();
						String state = st.nextToken();
						int stx = Integer.parseInt(state);
						// Only states 0 and 1 are accepted, which the log message calls submitted
						// and approved.
						if(stx != 0 && stx != 1)
						{
							log.debug("canDrop: workflow is not submitted/approved");
							return false;
						}

						// A workflow the local model does not know about is rejected.
						WorkflowEntry e = wm.getWorkflow(id);
						if(e == null)
							return false;

						try
						{
							Acl.hasPermission(getDirectory().getLoginPrincipal(), e.getAcl(), "Read", null);
						}
						catch(PermissionDeniedException ex)
						{
							log.debug("canDrop: workflow does not grant READ");
							return false;
						}

						// can't move out of queue
						if(!e.getQueue().equalsIgnoreCase(qn.queueName))
						{
							log.debug("canDrop: cannot copy out of queueu");
							return false;
						}

						// check target is not source
						id = e.getGroup();
						// Dropping a workflow onto the group it is already in is refused.
						if(id != null && id.equals(this.getId()))
						{
							log.debug("canDrop: already in this group");
							return false;
						}
						// A workflow with no group sits directly under the queue, so the queue
						// node stands in as the source. Otherwise the source group is searched for
						// in the queue's subtree, and a missing group rejects the drop.
						if(id == null)
							n = qn;
						else
						{
							n = qn.findGroup(id);
						}
						if(n == null)
							return false;

						// requires read on source implicitly
						try
						{
							// Copying requires Read on the source container as well as on the
							// workflow itself.
							Acl.hasPermission(getDirectory().getLoginPrincipal(), n.getAcl(), "Read", null);
						}
						catch(PermissionDeniedException ex)
						{
							log.debug("canDrop: source group does not grant READ");
							return false;
						}
					}
					return true;
				}
				else
				{
					log.debug("canDrop: single drag only at this time");
					return false;
				}
      }
    }
    return false;
	}

	/**
	 * Handler behind both the import action and the "import-workflow" delegate, which calls it
	 * with a null event that is never read.
	 */
	AbstractAction importAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Work is queued on the thread pool so the directory search does not block the Swing
			// thread; any exception during the search ends it quietly, and the dialog still opens
			// afterwards.
			ThreadPool.queueWork(new Runnable()
				{
					final ArrayList<String> names = new ArrayList<String>();
					public void run()
					{
						try
						{
							DirName dn = DirName.createFromString("/workflow:");
							DirectoryEnumeration de = getDirectory().search(dn, false, new String[]{"name", });
							while(de.next()) 
							{
								de.getName();
								Attributes at = de.getAttributes();
								Any a = at.getAttribute("name");
								String s = a.getString();

								a = at.getAttribute("group");
								String sg = a.getString();

								// Only entries whose group attribute is non-empty and equals this
								// node's id are collected.
								if(sg != null && !sg.isEmpty() && sg.equals(WorkflowGroupNode.this.getId()))
									names.add(s);
							}
						}
						catch(Exception ex)
						{
						}
						// The file chooser and import dialog are created on the Swing event
						// thread, as Swing components require.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// Allows multiple selection and directories, restricted to the xml
								// workflow file type, and remembers the last location under
								// "last-import".
								FileOpenSaveData fds = FileOpenSaveData.createForGUIOpen(new FileType("xml","Workflow",".*(\\.xml)"));
								fds.setSingleSelection(false);
								fds.setSelectDirectory(true);
								fds.setBrowseKey("last-import");
								SitFile[] files = FileOpenSaveDialog.open(WorkflowGroupNode.this, Sitpm.getFrame(), "Import Workflow", "import", fds);
								// A null result means the dialog was cancelled, and the import
								// stops there.
								if(files == null)
									return;
								boolean isdir = false;
								if(files.length == 1)
								{
									try
									{
										isdir = files[0].isDirectory();
									}
									catch(Exception e) {}
								}
	
								// The selected files are handed over together with this group's
								// queue name and id, so imported workflows land in this group.
								WorkflowImportDialog.go(Sitpm.getFrame(), WorkflowGroupNode.this, files,WorkflowGroupNode.this.getQueueName(),WorkflowGroupNode.this.getGroup().getId());
							}
						});
					}
				});
		}
	};

	SystemNotificationMessage exportSn ;


	int totalImport, nimport;

	/**
	 * One static instance serves every group node; each delegate receives the node as a parameter
	 * and casts it to WorkflowGroupNode where it needs group-specific data.
	 */
	private static NodeActionSupport jobsActionSupport = new NodeActionSupport()
	{
		public void buildActionDelegates()
		{
			addNodeActionDelegate("view-job-search-node", new NodeActionDelegate()
			{
				public void actionPerformed(Node node, DirectoryModel model,
					NodeAction e)
				{
					WorkflowSearchView2.search(node, null);
				}

				public boolean isEnabled(Node node, String eventName)
				{
					// Search is enabled only when the server version number is at least
					// CAP_AUDITQUERY.
					return node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY;
				}
			});
			addNodeActionDelegate("find-workflow", new NodeActionDelegate() 
			{
				public void actionPerformed(Node node, DirectoryModel model,
					NodeAction e)
				{
					FindInWorkflowDialog.go(Sitpm.getFrame(), node);
				}

				// Any exception, not just a permission denial, disables the action, which covers a
				// null ACL or a missing directory.
				public boolean isEnabled(Node node, String actionCommand) {
					Node n = node;
					try
					{
						Acl a = n.getAcl();
						Acl.hasPermission(n.getDirectory().getLoginPrincipal(), a, "Read", null);
						return true;
					}
					catch(Exception ex) { }
					return false;
				}
			});
			addNodeActionDelegate("click-open-workflows", new NodeActionDelegate() {

				public void actionPerformed(Node node, DirectoryModel model,
					NodeAction e) 
				{
					// Brings an already-open editor for this node to the front; otherwise it opens
					// a WorkflowView in the right pane, titled with the node name.
					Node n = node;
					Editor ed = null;
					if((ed = n.getEditor()) != null)
						Sitpm.makeVisible(ed);
					else
					{
						WorkflowView v = new WorkflowView(node,((WorkflowGroupNode)node).builtin, ((WorkflowGroupNode)node).getQueueName());
						Sitpm.openRight("Workflows ("+node.getNodeName()+")", v, "workflow-group-small");
					}
				}

				public boolean isEnabled(Node node, String eventName) {
					try
					{
						Acl.hasPermission(node.getDirectory().getLoginPrincipal(), node.getAcl(), "Read",null);
						return true;
					}
					catch(PermissionDeniedException ex)
					{
						return false;
					}
				}
			});
			// Opens the same view as "click-open-workflows" with a different icon, but is enabled
			// by Write on the parent's ACL rather than Read on this node.
			addNodeActionDelegate("cronimport", new NodeActionDelegate() {

				public void actionPerformed(Node node, DirectoryModel model,
					NodeAction e) 
				{
					Node n = node;
					Editor ed = null;
					if((ed = n.getEditor()) != null)
						Sitpm.makeVisible(ed);
					else
					{
						WorkflowView v = new WorkflowView(node, ((WorkflowGroupNode)node).builtin,((WorkflowGroupNode)node).getQueueName());
						Sitpm.openRight("Workflows ("+node.getNodeName()+")", v, "workflow-small");
					}
				}

				public boolean isEnabled(Node node, String eventName) {
					try
					{
						Node n = node.getParent();
						Acl.hasPermission(node.getDirectory().getLoginPrincipal(), n.getAcl(), "Write",null);
						return true;
					}
					catch(PermissionDeniedException ex)
					{
						return false;
					}
				}
			});
			addNodeActionDelegate("new-workflow", new NodeActionDelegate() 
			{
				public void actionPerformed(Node node, DirectoryModel model, 
					NodeAction e)
				{
					// The node is passed both as context and as container. If the editor fails to
					// open, the error is shown in an error dialog instead of being propagated.
					WorkflowEditorParams p = new WorkflowEditorParams(node,node,((WorkflowGroupNode)node).getQueueName(),"x-workflow");
					try 
					{
						WorkflowEditor.go(p);
					}
					catch(EditorException ex) 
					{
						ErrorDialog.error(null, "Unable to open workflow", 
								ex.getMessage(), ex);
					}
				}

				public boolean isEnabled(Node node, String actionCommand) {
					try
					{
						Acl a = node.getAcl();
						Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Write", null);
						return true;
					}
					catch(PermissionDeniedException ex) { }
					return false;
				}				
			});
			addNodeActionDelegate("import-workflow", new NodeActionDelegate() {

				public void actionPerformed(Node node, DirectoryModel model, 
					NodeAction e) 
				{
					WorkflowGroupNode n = (WorkflowGroupNode) node;
					n.getImportAction().actionPerformed(null);
				}

				public boolean isEnabled(Node node, String actionCommand) {
					try
					{
						Acl a = node.getAcl();
						Acl.hasPermission(node.getDirectory().getLoginPrincipal(), a, "Write", null);
						return true;
					}
					catch(PermissionDeniedException ex) { }
					return false;
				}				
			});
			// The queue node's group actions are registered after the ones above.
			WorkflowQueueNode.addGroupActions(this);
		}
	};




	private boolean builtin = false;
}
