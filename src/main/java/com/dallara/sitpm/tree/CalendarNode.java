/*
 * Models one calendar as a leaf tree node identified by its node name, and registers the actions
 * the tree offers on it: edit, properties, delete and export. Edit and delete are enabled only for
 * principals that pass the Write check for the CalendarManagers group, while properties and export
 * are always enabled. Delete first runs a dependency check and then removes the calendar through
 * the data model, keeping the tree's wait counter balanced. Export lets the user pick an XML file,
 * then fetches the calendar data and writes it on a pool thread.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.DependencyCheckDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NewEditCalendarDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableCalendar;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.situate.Acl;
import com.dallara.situate.DirName;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.CalendarData;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

public class CalendarNode
  extends Node
{
  public CalendarNode(String name, Acl acl)
  {
    super(name, "calendar", acl);
  }


  public boolean isLeaf()
  {
    return true;
  }


  /**
   * The node name is quoted into the path, so a calendar named Main yields /calendar:name="Main";
   * the delete and export handlers build the same path themselves.
   */
  public String getDirectoryObjectName() {
    return "/calendar:name=\""+getNodeName()+"\"";
  }


  @SuppressWarnings("unchecked")
  public <T> T find(Class<T> objectClass) {
    // Exact class match only; any other class is looked up by Node.find.
    if (objectClass.equals(CalendarNode.class)) {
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
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            NewEditCalendarDialog.edit(Sitpm.getFrame(), DirName.createFromString("/calendar:name=\""+node.getNodeName()+"\""), node);
          }

          public boolean isEnabled(Node node, String eventName) {
            try {
              // The null ACL makes membership of CalendarManagers the deciding factor; a
              // PermissionDeniedException means not permitted.
              return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "CalendarManagers" });
            } catch (PermissionDeniedException e) {
              return false;
            }
          }

        });

      addNodeActionDelegate("properties", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            PropertiesView v = node.getPropertiewView();
            // An existing view is brought forward instead of opening a second one; otherwise a new
            // PropertiesView is constructed for the node.
            if (v == null) {
              v = new PropertiesView(node);
            } else {
              Sitpm.makeVisible(v);
            }
          }

          public boolean isEnabled(Node node, String eventName) {
            return true;
          }

        });

      addNodeActionDelegate("delete", new NodeActionDelegate() {
          public void actionPerformed(final Node node, final DirectoryModel model, NodeAction e)
            throws Exception
          {
            // The query is built from the calendar's name; the dialog hands its outcome to the
            // runnable below through setDependencyQueryModelEvent.
            DependencyQuery q = new DependencyQuery(3, node.getNodeName());
            DependencyCheckDialog.checkDependenciesFromSwingThread(Sitpm.getFrame(), node, q,
              new DependencyQueryRunnable() {
                private DependencyQueryModelEvent queryModel = null;
                public void run() {
                  // Runs the delete when an outcome was received and either no dependencies were
                  // found or the user did not cancel; for example, dependencies plus cancel skip
                  // it, while dependencies without cancel proceed.
                  if ((queryModel != null) &&
                      ((!queryModel.isHasDependencies()) || (!queryModel.isCancel()))) {
                    // Records whether the wait counter was raised, so the catch lowers it only
                    // then; a failure building the name or opening the interface leaves the
                    // counter untouched.
                    boolean counted = false;
                    try {
                      DirName n = DirName.createFromString("/calendar:name=\""+node.getNodeName()+"\"");
                      SwingableCalendar c = node.getDataModel().openSwingableInterface(n, SwingableCalendar.class, 10 * 1000);

                      model.getTree().getWaitHelper().increment();
                      counted = true;
                      c.delete(new SwingResult<Object>() {
                          public void succeeded(Object values) {
                            model.getTree().getWaitHelper().decrement();
                          }

                          public void failed(Throwable t) {
                            model.getTree().getWaitHelper().decrement();
                            ErrorDialog.error(Sitpm.getFrame(), "Unable to delete", "Unexpected error deleting calendar", t);
                          }

                        });
                    } catch (Exception e1) {
                      if (counted) {
                        model.getTree().getWaitHelper().decrement();
                      }
                      ErrorDialog.error(Sitpm.getFrame(), "Unable to delete", "Unexpected error deleting calendar", e1);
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
              return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "CalendarManagers" });
            } catch (PermissionDeniedException e) {
              return false;
            }
          }

        });

      addNodeActionDelegate("export-calendar", new NodeActionDelegate() {
          public void actionPerformed(final Node node, DirectoryModel model, NodeAction e)
            throws Exception
          {
            // The default file name is the calendar name plus .xml, e.g. Main.xml, and the last
            // folder used is remembered under the browse key.
            FileOpenSaveData fds = FileOpenSaveData.createForGUISave(node.getNodeName()+".xml", null, new FileType("xml", "Calendar", ".*(\\.xml)"));
            fds.setBrowseKey("last-export-path");
            final SitFile f = FileOpenSaveDialog.save(node, null, "Export Calendar", "export", fds);
            // Null means the save dialog was cancelled.
            if (f == null) {
              return;
            }

            // Fetching the calendar and writing the file run on a ThreadPool worker, so the
            // blocking executeWait call does not run on the thread that handled the action.
            ThreadPool.queueWork(new Runnable() {
                public void run() {
                  try {
                    DirName dn = DirName.createFromString("/calendar:name=\""+node.getNodeName()+"\"");
                    CalendarData data = (CalendarData)node.getDirectory().executeWait(dn, "getCalendar", new Object[0], 10 * 1000);
                    SerializedObjectWrapper.executeSave(node, Sitpm.getFrame(), f, SerializedObjectWrapper.KIND_CALENDAR, node.getNodeName(), 1, data);
                  } catch (Exception ex)
                  {
                    // Errors here are reported with no parent frame.
                    ErrorDialog.error(null, "Error exporting calendar", "Unable to export calendar", ex);
                  }
                }
              });
          }

          public boolean isEnabled(Node node, String eventName) {
            return true;
          }

        });
    }
  };
}
