/*
 * Represents one CMDB class, identified by oid. Its children are the configuration items returned
 * by a classId query, each turned into a CMDBObject. The class's meta-object hierarchy is fetched
 * asynchronously on the Swing event thread after loading, on refresh and on attribute changes.
 * Each result replaces moHierarchy, invalidates the cached column count and refreshes the open
 * CiView. Column count, names and colMap all derive from that hierarchy, and CMDBObject reads
 * colMap to fill its cells.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.CiView;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.ci.GenericObjectEditor;
import com.dallara.sitpm.datamodel.SwingableCmdbSchema;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ci.CmdbUtilities;
import com.dallara.situate.model.meta.MetaField;
import com.dallara.situate.model.meta.MetaObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CMDBClass extends Node {

   public CMDBClass(String id, String name, Acl acl) {
      super(name,"cmdb-class-class",acl);
      oid = id;
   }

   /**
    * Any failure reading the attributes, such as a missing classId or name, is printed and yields
    * null instead of a child.
    */
   public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
      try {
         // only one object class has this id. Therefore, all results
         // from our search should have the same id, so this is a
         // redundant check.
         if (!oid.equals(attr.getAttribute("classId").getString())) {
            return null;
         }
         return new CMDBObject(dn.getStringAttribute("id"),
            attr.getAttribute("name").getString(),acl);
      }
      catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   public String getId() { return oid; }

   public DirName getQueryName() throws DirectoryException {
      // Selects every configuration item whose classId equals this id; for example, id 42 gives
      // /ci:classId="42".
      return DirName.createFromString("/ci:classId=\""+getId()+"\"");
   }

   public String getChildIdName() {
      return "id";
   }

   public static NodeActionSupport getActionSupport() {
      return jobsActionSupport;
   }

   public boolean canImport() {
      return false;
   }

   public void refreshAll() {
      reloadSchema();
   }

   public void setAttributes(Attributes a) {
      super.setAttributes(a);
      reloadSchema();
   }

   public boolean isModelView() { return true; }

   /**
    * The fetch is queued after the base load, so reloadSchema later finds itself on the event
    * thread and runs doReloadSchema directly.
    */
   public void load() {
      super.load();
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            reloadSchema();
         }
      });
   }

   /**
    * Makes sure doReloadSchema runs on the Swing event thread: immediately if already there,
    * otherwise queued.
    */
   public void reloadSchema() {
      if (SwingUtilities.isEventDispatchThread()) {
         doReloadSchema();
      }
      else {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               doReloadSchema();
            }
         });
      }
   }

   /**
    * Does nothing while there is no id or data model. On any failure the error is only printed and
    * moHierarchy keeps its previous value, so until the first success the table has one column.
    */
   private void doReloadSchema() {
      if (oid == null) {
         return;
      }
      if (getDataModel() == null) {
         return;
      }
      try {
         DirName dn = DirName.createFromString("/schema:id=\""+oid+"\"");
         SwingableCmdbSchema s = getDataModel()
            .openSwingableInterface(dn, SwingableCmdbSchema.class, 10000);
         s.getHierarchy( new SwingResult<MetaObject[]>() {
            public void succeeded(MetaObject[] values) {
               CMDBClass.this.moHierarchy = values;
               // Setting -1 makes the next getColumnCount rebuild both the count and colMap from
               // the new hierarchy.
               CMDBClass.this.columnsCached = -1;
               Editor e = getEditor();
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

   MetaObject[] moHierarchy = null;
   int columnsCached = -1;

   public void childrenModified() {
      super.childrenModified();
      Editor e = getEditor();
      if (e != null) {
         ((CiView)e).tableChanged();
      }
   }

   public void childrenAdded() {
      super.childrenAdded();
      Editor e = getEditor();
      if (e != null) {
         ((CiView)e).tableChanged();
      }
   }

   /**
    * Unlike the add and modify hooks, the table refresh here is posted to a later event-thread
    * turn rather than run at once.
    */
   public void childrenRemoved() {
      super.childrenRemoved();
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            Editor e = getEditor();
            if (e != null) {
               ((CiView)e).tableChanged();
            }
         }
      });
   }

   /**
    * Maps a table column number, starting at 1, to a field name. It is filled only by
    * getColumnCount and read by CMDBObject.getValueAt.
    */
   HashMap<Integer,String> colMap = new HashMap<Integer,String>();

   public HashMap<Integer,String> getColumnMap() {
      return colMap;
   }

   /**
    * The total is one display-name column plus every declared field of each meta-object, cached
    * until the next schema result. colMap receives only primitive fields, numbered from 1 in
    * hierarchy order. Example: A with 2 fields and B with 3 gives 1 + 2 + 3 = 6; if only A's
    * second and B's first are primitive, colMap becomes {1: A2, 2: B1}.
    */
   public int getColumnCount() {
      if (moHierarchy == null) {
         return 1;
      }
      if (columnsCached == -1) {
         columnsCached = 1;
         int col = 1;
         colMap.clear();
         for (MetaObject m : moHierarchy) {
            columnsCached += m.getDeclaredFields().size();
            // add primary attributes to column map
            List<MetaField> l = m.getDeclaredFields();
            for (MetaField f : l) {
               if (CmdbUtilities.isPrimative(f)) {
                  colMap.put(col++,f.getFieldName());
               }
            }
         }
      }
      return columnsCached;
   }

   /**
    * Index 0 is the display name. Otherwise the index is lowered by one and counted down across
    * every declared field in hierarchy order. Example: with A(2 fields) and B(3), index 3 becomes
    * 2, passes A's two fields and returns B's first. An out-of-range index, or no hierarchy, gives
    * "".
    */
   public String getColumnName(int columnIndex) {
      if (columnIndex == 0) {
         return "Display Name";
      }
      columnIndex--;
      if (moHierarchy != null) {
         for (MetaObject m : moHierarchy) {
            List<MetaField> l = m.getDeclaredFields();
            for (MetaField f : l) {
               if (columnIndex == 0) {
                  return f.getFieldName();
               }
               columnIndex--;
            }
         }
      }
      return "";
   }

   public Class<?> getColumnClass(int columnIndex) {
      return String.class; // default is string
   }

   /**
    * Goes up two levels to a branch named "Schemas" and returns its child with this class's id. A
    * null at any step raises an exception, which the new-instance check turns into a disabled
    * action.
    */
   public Node getSchema() {
      Node n = getParent();
      n = n.getParent();
      n = n.getChildByName("Schemas");
      return n.getChildById(oid);
   }
   
   String oid;
   // --------------------------------------------------------------- Actions
   private static NodeActionSupport jobsActionSupport =
      new NodeActionSupport()
      {
         public void buildActionDelegates() {
            // Reuses the open object view if there is one. Otherwise it creates a CiView on this
            // class and stores it as the node's editor, which is the editor that the tableChanged
            // calls here and in CMDBObject reach.
            addNodeActionDelegate("click-open-workflows",new NodeActionDelegate() {
               public void actionPerformed(
                  Node node, DirectoryModel model, NodeAction e)
               {
                  Editor ed;
                  if ((ed=node.getEditor()) != null) {
                     Sitpm.makeVisible(ed);
                  }
                  else {
                     CiView v = new CiView((CMDBClass)node);
                     String title = "Objects ("+node.getNodeName()+")";
                     Sitpm.openRight(title,v,"cmdb-class-class");
                     node.setEditor(v);
                  }
               }
               // Enabled when hasPermission grants Read; disabled if it throws.
               public boolean isEnabled(Node node, String eventName) {
                  try {
                     return Acl.hasPermission(
                        node.getDirectory().getLoginPrincipal(), node.getAcl(),
                        "Read",null);
                  }
                  catch (Exception ex) {
                     return false;
                  }
               }
            });
            addNodeActionDelegate("new-instance", new NodeActionDelegate() {
               public void actionPerformed(Node node,
                  DirectoryModel model, NodeAction e) {
                  // The editor class is named after the display name, so "Server" gives
                  // com.dallara.sitpm.ci.editor.Server, which needs a static create(JFrame, Node).
                  String cxn = "com.dallara.sitpm.ci.editor."+node.getDisplayName();
                  try {
                     Class cs = Class.forName(cxn);
                     // Any failure falls through to the generic editor: the class is absent, it
                     // has no such create method, or create itself throws (invoke wraps that
                     // exception).
                     Method mm = cs.getMethod("create",new Class[] { JFrame.class, Node.class });
                     mm.invoke(null, Sitpm.getFrame(), node);
                  }
                  catch (Exception ex) {
                     // default to generic handler
                     GenericObjectEditor.create(Sitpm.getFrame(), node);
                  }
               }
               public boolean isEnabled(Node node, String actionCommand) {
                  try {
                     CMDBClass c = (CMDBClass)node;
                     // Permission comes from the matching schema node's ACL, not this node's, and
                     // both Read and Execute must be granted. Any exception disables the action.
                     Acl a = c.getSchema().getAcl();
                     return Acl.hasPermission(
                        Sitpm.getLoginPrincipal(), a,
                        "Read",null)
                        && Acl.hasPermission(
                        Sitpm.getLoginPrincipal(), a,
                        "Execute",null);
                  }
                  catch (Exception ex) {
                     ex.printStackTrace();
                     return false;
                  }
               }
            });
         }
      };
}
