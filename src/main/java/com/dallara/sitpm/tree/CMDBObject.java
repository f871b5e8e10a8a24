/*
 * Represents one configuration item as a leaf under its CMDBClass. After loading, the item is
 * fetched through SwingableCmdbCi into obj, and the parent's CiView is told to redraw. getValueAt
 * then builds table cells by combining the item's attributes with the parent's column map. Actions
 * edit through GenericObjectEditor, delete only after a dependency check while holding the tree's
 * wait counter, and send an edited ACL asynchronously.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.CiView;
import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.ci.GenericObjectEditor;
import com.dallara.sitpm.datamodel.SwingableCmdbCi;
import com.dallara.sitpm.datamodel.SwingableCmdbSchema;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.DirName;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.ci.Ci;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

import java.util.HashMap;

import javax.swing.SwingUtilities;

public class CMDBObject extends Node {

   public CMDBObject(String id, String name, Acl acl) {
      super(name,"cmdb-object",acl);
      this.id = id;
   }

   public boolean isLeaf() { return true; }

   public String getId() { return id; }

   public boolean isModelView() { return true; }

   /**
    * As in CMDBClass, the fetch is queued onto the event thread after the base load.
    */
   public void load() {
      super.load();
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            reloadObject();
         }
      });
   }

   public void refreshAll() {
      reloadObject();
   }

   /**
    * On success obj is replaced and the parent's view is refreshed, because the CiView is stored
    * as the parent class's editor, not this node's. Failures are only printed.
    */
   public void reloadObject() {
      try {
         DirName dn = DirName.createFromString("/ci:id=\""+id+"\"");
         SwingableCmdbCi s = getDataModel()
            .openSwingableInterface(dn, SwingableCmdbCi.class, 10000);
         s.get(new SwingResult<com.dallara.situate.ci.Ci>() {
            public void succeeded(com.dallara.situate.ci.Ci values) {
               CMDBObject.this.obj = values;
               Editor e = getParent().getEditor();
               if (e != null) {
                  ((CiView)e).tableChanged();
               }
            }
            public void failed(Throwable t) {
               t.printStackTrace();
            }
         });
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Last fetched item; while it is null every cell reads empty.
    */
   Ci obj;

   /**
    * Column 0 shows the display name. Other columns go through the parent's colMap to a field
    * name, then to the item's attribute map, and any missing link gives "". Example: with colMap
    * {1: "host"}, column 1 shows the host attribute and column 2 shows "".
    */
   public Object getValueAt(int columnIndex) {
      if (obj == null) {
         return "";
      }
      if (columnIndex == 0) {
         return obj.getDisplayName();
      }
      HashMap<Integer,String> colMap = ((CMDBClass)getParent()).getColumnMap();
      if (colMap == null) {
         return "";
      }
      String colName = colMap.get(Integer.valueOf(columnIndex));
      if (colName == null) {
         return "";
      }
      Any at = obj.getAnyMap().getAttribute(colName);
      if (at == null) {
         return "";
      }
      // For type code 7 the string accessor is tried first; if it throws, toString is used, as for
      // every other type.
      if (at.getType() == 7) {
         try {
            return at.getString();
         }
         catch (Exception ex) {
            // ignored
         }
      }
      return at.toString();
   }

   /**
    * Same name form that reloadObject opens; set-acl uses it to address this item.
    */
   public String getDirectoryObjectName() {
      return "/ci:id=\""+id+"\"";
   }

   /**
    * Only an exact request for CMDBObject.class is answered with this node; any other class goes
    * to the base lookup.
    */
   public <T> T find(Class<T> objectClass) {
      if (objectClass.equals(CMDBObject.class)) {
         return (T)this;
      }
      return super.find(objectClass);
   }

   String id;
   
   // --------------------------------------------------------------- Actions
    public static NodeActionSupport getActionSupport() {
       return assetActionSupport;
    }
    private static NodeActionSupport assetActionSupport =
       new NodeActionSupport()
       {
          public void buildActionDelegates() {
             addNodeActionDelegate("click-edit",new NodeActionDelegate() {
                public void actionPerformed(
                   Node node, DirectoryModel model, NodeAction e) {
                   GenericObjectEditor.edit(Sitpm.getFrame(), node);
                }
                // Enabled when hasPermission grants Write with the "Administrators" argument; a
                // PermissionDeniedException disables it.
                public boolean isEnabled(Node node, String actionCommand) {
                   try {
                      return Acl.hasPermission(
                         Sitpm.getLoginPrincipal(), node.getAcl(),
                         "Write", new String[] {"Administrators"} );
                   }
                   catch (PermissionDeniedException e) {
                      return false;
                   }
                }
             });
             addNodeActionDelegate("edit",new NodeActionDelegate() {
                public void actionPerformed(
                   Node node, DirectoryModel model, NodeAction e) {
                   GenericObjectEditor.edit(Sitpm.getFrame(), node);
                }
                // Whether the Read check throws PermissionDeniedException decides enablement; the
                // call's return value does not.
                public boolean isEnabled(Node node, String eventName) {
                   try {
                      Acl.hasPermission(
                         Sitpm.getLoginPrincipal(), node.getAcl(),
                         "Read",null);
                      return true;
                   }
                   catch (PermissionDeniedException e) {
                      return false;
                   }
                }
             });
             addNodeActionDelegate("delete",new NodeActionDelegate() {
                public void actionPerformed(
                   final Node node,
                   final DirectoryModel model,
                   NodeAction e) throws Exception
                {
                   // The dependency query is keyed on the node name. Deletion itself happens only
                   // inside the runnable handed to the dialog.
                   DependencyQuery q = new DependencyQuery(
                      6,node.getNodeName());
                   DependencyCheckDialog.checkDependenciesFromSwingThread(
                      Sitpm.getFrame(), node, q, new DependencyQueryRunnable() {
                      private DependencyQueryModelEvent queryModel = null;
                      
                      // Because && binds tighter, run stops when no query event arrived, or when
                      // dependencies exist and the user cancelled. It proceeds when none were
                      // found, or when they were found without a cancel.
                      public void run() {
                         // do not delete when the user cancelled the dependency check
                         if (queryModel == null
                                   || queryModel.isHasDependencies()
                                   && queryModel.isCancel())
                         {
                            return;
                         }
                         // Records whether the wait counter was raised, so the catch lowers it
                         // only in that case.
                         boolean incremented = false;
                         try {
                            DirName n = DirName.createFromString(
                               "/ci:id=\""+node.getId()+"\"");
                            SwingableCmdbCi c = node.getDataModel()
                               .openSwingableInterface(n,SwingableCmdbCi.class,10000);
                            // Each increment must be matched by one decrement, and both callbacks
                            // decrement. If opening the interface throws, the increment is never
                            // reached and the error is reported.
                            model.getTree().getWaitHelper().increment();
                            incremented = true;
                            c.delete(new SwingResult<Integer>() {
                               public void succeeded(Integer values) {
                                  model.getTree().getWaitHelper().decrement();
                                  // nothing else to do
                               }
                               public void failed(Throwable t) {
                                  model.getTree().getWaitHelper().decrement();
                                  ErrorDialog.error(Sitpm.getFrame(),
                                     "Unable to delete","Unexpected error deleting object",t);
                               }
                            });
                         }
                         catch (Exception e) {
                            if (incremented) {
                               model.getTree().getWaitHelper().decrement();
                            }
                            ErrorDialog.error(Sitpm.getFrame(),
                               "Unable to delete","Unexpected error deleting object",e);
                         }
                      }
                      
                      // Stores the dependency check result that run consults; until it is set, run
                      // stops without deleting.
                      public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme) {
                         queryModel = dqme;
                      }
                   });
                }
                
                // Read and then Write are checked. Either one throwing PermissionDeniedException
                // disables delete; otherwise it is enabled.
                public boolean isEnabled(Node node, String eventName) {
                   try {
                      Acl.hasPermission(
                         Sitpm.getLoginPrincipal(), node.getAcl(),
                         "Read",null);
                      Acl.hasPermission(
                         Sitpm.getLoginPrincipal(), node.getAcl(),
                         "Write",null);
                      return true;
                   }
                   catch (PermissionDeniedException e) {
                      return false;
                   }
                }
             });
             addNodeActionDelegate("set-acl",new NodeActionDelegate() {
                public void actionPerformed(
                   final Node node, final DirectoryModel model, NodeAction e)
                   throws Exception
                {
                   // The interface is opened before the editor dialog appears, so a failure to
                   // open ends the action with no dialog shown.
                   DirName dn = DirName.createFromString(node.getDirectoryObjectName());
                   SwingableCmdbSchema pm = node.getDataModel()
                      .openSwingableInterface(dn,SwingableCmdbSchema.class,10000);
                   String acl = GenericAclEditorDialog.edit(
                      Sitpm.getFrame(),node,"Edit Security","OK",node.getAcl());
                   // A null result leaves the ACL unchanged and sends nothing.
                   if (acl == null) {
                      return;
                   }
                   pm.setAcl(acl, new SwingResult<Integer>() {
                      public void succeeded(Integer values) {
                         // nothing to do
                      }
                      public void failed(Throwable t) {
                         ErrorDialog.error(Sitpm.getFrame(), "Unexpected error",
                            "Unexpected error changing ACL",t);
                      }
                   });
                }
                // Enabled only when hasAclPermission returns true. A PermissionDeniedException is
                // printed and disables the action.
                public boolean isEnabled(Node node, String eventName) {
                   try {
                      return Acl.hasAclPermission(
                         Sitpm.getLoginPrincipal(), node.getAcl());
                   }
                   catch (PermissionDeniedException ex) {
                      ex.printStackTrace();
                   }
                   return false;
                }
             });
          }
       };
}
