/*
 * Models one schema as a leaf tree node that carries a schema id alongside the display name and
 * ACL handed to Node, and builds its directory path from that id. A shared NodeActionSupport
 * registers the edit, delete and set-acl handlers, each pairing actionPerformed with an isEnabled
 * permission check against the node's ACL. Delete first runs a dependency check and only then asks
 * the data model to remove the schema, keeping the tree's wait counter balanced around the
 * asynchronous call.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.GenericAclEditorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.ci.schema.SchemaEditor;
import com.dallara.sitpm.datamodel.SwingableCmdbSchema;
import com.dallara.situate.Acl;
import com.dallara.situate.DirName;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

public class CMDBSchema
  extends Node
{
  /**
   * Schema id set at construction; it keys the directory path, while the node name holds the
   * display name.
   */
  String id;


  public CMDBSchema(String id, String name, Acl acl)
  {
    super(name, "schema-object", acl);
    this.id = id;
  }


  public boolean isLeaf()
  {
    return true;
  }


  public String getId()
  {
    return id;
  }


  /**
   * For example, id 42 yields /schema:id="42".
   */
  public String getDirectoryObjectName() {
    return "/schema:id=\""+id+"\"";
  }


  @SuppressWarnings("unchecked")
  public <T> T find(Class<T> objectClass) {
    // Exact class match only; a request for a subclass or superclass goes to Node.find.
    if (objectClass.equals(CMDBSchema.class)) {
      return (T)this;
    }
    return super.find(objectClass);
  }


  public static NodeActionSupport getActionSupport() {
    return assetActionSupport;
  }


  private static NodeActionSupport assetActionSupport = new NodeActionSupport() {
    public void buildActionDelegates() {
      addNodeActionDelegate("click-edit", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            SchemaEditor.edit(Sitpm.getFrame(), node);
          }

          public boolean isEnabled(Node node, String actionCommand) {
            // Enabled unless the Read check throws; its return value is unused, and any exception,
            // not just a denial, disables the action.
            try {
              Acl.hasPermission(node.getDirectory().getLoginPrincipal(), node.getAcl(), "Read", null);
              return true;
            } catch (Exception ex) {
              return false;
            }
          }

        });

      addNodeActionDelegate("edit-cmdb-schema", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            SchemaEditor.edit(Sitpm.getFrame(), node);
          }

          public boolean isEnabled(Node node, String actionCommand) {
            try {
              Acl.hasPermission(node.getDirectory().getLoginPrincipal(), node.getAcl(), "Read", null);
              return true;
            } catch (Exception ex) {
              return false;
            }
          }

        });

      addNodeActionDelegate("delete-cmdb-schema", new NodeActionDelegate() {
          public void actionPerformed(final Node node, final DirectoryModel model, NodeAction e)
            throws Exception
          {
            DependencyQuery q = new DependencyQuery(6, node.getNodeName());
            // The dialog hands the dependency outcome to the runnable through
            // setDependencyQueryModelEvent; if it never does, queryModel stays null and nothing is
            // deleted.
            DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(), node, q,
              new DependencyQueryRunnable() {
                private DependencyQueryModelEvent queryModel = null;
                public void run() {
                  // Skips only when dependencies were found and the user cancelled; no
                  // dependencies, or dependencies without cancel, continue to the delete.
                  if ((queryModel != null) &&
                      !((queryModel.isHasDependencies()) && (queryModel.isCancel()))) {
                    try {
                      DirName n = DirName.createFromString("/schema:id=\""+node.getId()+"\"");
                      SwingableCmdbSchema c = node.getDataModel().openSwingableInterface(n, SwingableCmdbSchema.class, 10 * 1000);

                      // The wait counter goes up once and comes down exactly once: in succeeded,
                      // in failed, or in the catch below if delete throws.
                      model.getTree().getWaitHelper().increment();
                      try {
                        c.delete(new SwingResult<Integer>() {
                            public void succeeded(Integer values) {
                              model.getTree().getWaitHelper().decrement();
                            }

                            public void failed(Throwable t) {
                              model.getTree().getWaitHelper().decrement();
                              ErrorDialog.error(Sitpm.getFrame(), "Unable to delete", "Unexpected error deleting object", t);
                            }

                          });
                      } catch (Exception e2) {
                        model.getTree().getWaitHelper().decrement();
                        // Rethrown after lowering the counter so the outer catch reports it; that
                        // catch also covers name or interface failures, which occur before the
                        // counter moves.
                        throw e2;
                      }
                    } catch (Exception e1) {
                      ErrorDialog.error(Sitpm.getFrame(), "Unable to delete", "Unexpected error deleting object", e1);
                    }
                  }
                }


                public void setDependencyQueryModelEvent(DependencyQueryModelEvent dqme) {
                  queryModel = dqme;
                }

              });
          }

          public boolean isEnabled(Node node, String eventName) {
            try {
              Acl.hasPermission(node.getDirectory().getLoginPrincipal(), node.getAcl(), "Read", null);
              // Both Read and Write must pass without throwing for deletion to be offered.
              Acl.hasPermission(node.getDirectory().getLoginPrincipal(), node.getAcl(), "Write", null);
              return true;
            } catch (Exception ex)
            {
              return false;
            }
          }

        });

      addNodeActionDelegate("set-acl", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            DirName dn = DirName.createFromString(node.getDirectoryObjectName());
            // Opened before the editor is shown, so a failure here ends the action before the user
            // sees the dialog.
            final SwingableCmdbSchema pm = node.getDataModel().openSwingableInterface(dn, SwingableCmdbSchema.class, 10 * 1000);

            String acl = GenericAclEditorDialog.edit(Sitpm.getFrame(), node, "Edit Security", "OK", node.getAcl());
            // Null means the editor was dismissed and the ACL stays unchanged.
            if (acl == null) {
              return;
            }

            pm.setAcl(acl, new SwingResult<Integer>() {
                public void succeeded(Integer values) {
                }

                public void failed(Throwable t) {
                  ErrorDialog.error(Sitpm.getFrame(), "Unexpected error", "Unexpected error changing ACL", t);
                }

              });
          }

          public boolean isEnabled(Node node, String eventName) {
            try {
              // Unlike the other delegates, this uses the boolean result and the application-wide
              // login principal; a PermissionDeniedException is logged and disables the action.
              return Acl.hasAclPermission(Sitpm.getLoginPrincipal(), node.getAcl());
            } catch (PermissionDeniedException ex)
            {
              ex.printStackTrace();
              return false;
            }
          }

        });
    }
  };
}
