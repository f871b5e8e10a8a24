/*
 * Defines the tree node for one directory user, always a leaf, whose directory name is built from
 * its node name. A single static NodeActionSupport supplies the delegates for every user node: job
 * search, properties, edit, delete and ACL editing. Job search is enabled by the server's
 * capability level, ACL editing by hasAclPermission, and the other actions by Read or Write
 * permission of the login principal on the node's ACL. Delete first runs a dependency check, then
 * removes the user through an asynchronous interface while the tree's wait counter tracks the
 * call.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.ConfigureUserDialog;
import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableUser;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.FutureResult;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

/**
 * This node represents a situate user.
 */
public class UserNode extends Node 
{
  /**
   * The node name is the user name, and the node type is "user".
   */
  public UserNode(String userName, Acl acl, Attributes attr)
  {
    super(userName, "user", acl);
    setAttributes(attr);
    // Marks the node of the currently logged-in user with a "situate" icon decorator. The login
    // principal must already be set when nodes are built.
    if (Sitpm.getLoginPrincipal().getLoginUser().getName().equals(userName))
      setIconDecorator("situate");
  }
 
  /**
   * Only delegates to Node, so attributes behave exactly as they do in the superclass.
   */
  @Override
  public void setAttributes(Attributes a)
  {
    super.setAttributes(a);
  }
  
  public static NodeActionSupport getActionSupport()
  {
    return userActionSupport;
  }
  
  
  @Override
  public String getDirectoryObjectName()
  {
    // Example: user "u1" gives /user:name="u1".
    return "/user:name=\"" + this.getNodeName()+"\"";
  }


  
  @Override
  public boolean isLeaf()
  {
    return true;
  }

  /**
   * The delegates never cast to UserNode and work only through the Node they receive, so each
   * action reads the node it is invoked on.
   */
  private static NodeActionSupport userActionSupport = new NodeActionSupport() {
    @Override
    public void buildActionDelegates()
    {
      addNodeActionDelegate("view-job-search-node", new NodeActionDelegate() {

        public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
        {       
          // Opens the workflow search for this node with no further search argument.
          WorkflowSearchView2.search(node, null);
        }

        public boolean isEnabled(Node node, String eventName)
        {
          // Job search needs a server at or above the audit-query capability level.
          return node.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY;
        }
      });
      
      addNodeActionDelegate("properties", new NodeActionDelegate() {       
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
        {
          // Reuses an open properties view for this node rather than opening a second one.
          PropertiesView v = node.getPropertiewView();
          if (v == null)
            v = new PropertiesView(node);
          else
            Sitpm.makeVisible(v);
        }
        public boolean isEnabled(Node node, String eventName)
        {
          try {
            // Read permission on the node's ACL is enough to view properties.
            Acl acl = node.getAcl();
            // A PermissionDeniedException while checking disables the action instead of
            // propagating.
            return Acl.hasPermission(Sitpm.getLoginPrincipal(), acl, "Read", null);
          }
          catch (PermissionDeniedException e) {
            return false;
          }
        }
      });
      
      addNodeActionDelegate("click-edit", new NodeActionDelegate() {
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception
        {
          try {
            // The directory name is parsed from getDirectoryObjectName. A DirectoryException from
            // parsing or editing shows an error dialog, and any other exception propagates to the
            // caller.
            String on = node.getDirectoryObjectName();
            DirName obj = DirName.createFromString(on);
            // The user's parent node is passed along with the parsed name.
            ConfigureUserDialog.edit(node, null, obj, node.getParent());
          }
          catch (DirectoryException e1) {
            ErrorDialog.error(Sitpm.getFrame(), "Unable to edit user", "Unexpected error editing user", e1);
          }        
        }
        // Editing requires Write permission, the same check that delete uses.
        public boolean isEnabled(Node node, String eventName)
        {
          try {
            Acl acl = node.getAcl();
            return Acl.hasPermission(Sitpm.getLoginPrincipal(), acl, "Write", null);
          }
          catch (PermissionDeniedException e) {
            return false;
          }
        }
      });
      
      addNodeActionDelegate("delete", new NodeActionDelegate() {
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception
        {
          // Dependency key has the form name@sit-domain/u. For example, user "u1" in domain "d1"
          // gives "u1@sit-d1/u".
          DependencyQuery q = new DependencyQuery(2, node.getNodeName()+"@sit-"+node.getDomainName() + "/u");
          // run returns without deleting unless setDependencyQueryModelEvent has stored an event
          // before it runs, so the dialog must hand over its result first.
          DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(), node, q, new DependencyQueryRunnable() {        
            private DependencyQueryModelEvent queryModel = null;
            public void run() {
              // Deletes only when the dependency check set a result, found no dependencies and was
              // not cancelled.
              if ( queryModel == null ||  queryModel.isHasDependencies() || queryModel.isCancel())
                return;
              try {
                 // Rebuilds the same name that getDirectoryObjectName returns, so the removal
                 // targets the user shown by this node.
                 DirName n = DirName.createFromString("/user:name=\"" + node.getNodeName() + "\"");
                  
                  SwingableUser c = node.getDataModel().openSwingableInterface(n, SwingableUser.class, 10000);
                  // Incremented only after the interface opens, so a failure there leaves the wait
                  // count untouched. Both callbacks decrement, which keeps the count balanced.
                  model.getTree().getWaitHelper().increment();
                  c.remove(new SwingResult<Object>() {
                    public void succeeded(Object values)
                    {
                      model.getTree().getWaitHelper().decrement();
                    }
                    public void failed(Throwable t)
                    {
                      model.getTree().getWaitHelper().decrement();
                      ErrorDialog.error(Sitpm.getFrame(), "Unable to delete user", "Unexpected error deleting user", t);
                    }
                  });
              }
              catch (Exception e) {
                // Failures in parsing the name or opening the interface end up here, before the
                // wait count is incremented, so no decrement is owed.
                ErrorDialog.error(Sitpm.getFrame(), "Unable to delete user", "Unexpected error deleting user", e);
               
              }
            }
            public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme) {
              queryModel = dqme;
            }
          });
        }
        public boolean isEnabled(Node node, String eventName)
        {
          try {
            Acl acl = node.getAcl();
            return Acl.hasPermission(Sitpm.getLoginPrincipal(), acl, "Write", null);
          }
          catch (PermissionDeniedException e) {
            return false;
          }
        }
      });
      
      addNodeActionDelegate("set-acl", new NodeActionDelegate() {
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception
        {
          // The editor starts from the node's current ACL and returns the edited ACL as a string.
          String acl = GenericAclEditorDialog.edit(Sitpm.getFrame(), node, "Edit User Security", "Ok", node.getAcl());

          // A null or empty result from the editor leaves the ACL unchanged. Otherwise setAcl
          // runs, and the action monitors its future result.
          if (acl != null && !"".equals(acl))
          {                                           
            // Invokes "setAcl" on the user's directory object with the ACL string as its only
            // argument. The call returns a FutureResult, so completion and errors are left to the
            // action's monitor.
            FutureResult r = node.getDirectory().execute(DirName.createFromString(node.getDirectoryObjectName()), null, "setAcl", new Object[] {acl});
            e.monitorFutureResult(r);
          }
        }    
          
        public boolean isEnabled(Node node, String eventName) {
          try {
            // This check takes its principal from the node's directory instead of Sitpm, and it
            // uses hasAclPermission rather than a named permission such as "Write".
            return Acl.hasAclPermission(node.getDirectory().getLoginPrincipal(), node.getAcl());
          }
          catch (PermissionDeniedException e) {
            return false;
          }        
        }
      });
    }
  };

}
