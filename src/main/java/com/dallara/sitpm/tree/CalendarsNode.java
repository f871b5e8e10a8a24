/*
 * Acts as the container that lists calendars from the /calendar: query, creating a CalendarNode
 * for each entry, and provides the import path. The import action lets the user choose XML files
 * and feeds each through SerializedObjectWrapper with a helper that checks names against existing
 * children and adds the calendar to the directory. Import is offered only to principals passing
 * the Write check for CalendarManagers.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.file.FileType;
import com.dallara.sitpm.file.ImportHelper;
import com.dallara.sitpm.file.SerializedObjectWrapper;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.SitFile;
import com.dallara.situate.dommgr.CalendarData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CalendarsNode
  extends Node
{
  public CalendarsNode()
  {
    super("Calendars", "calendar-class");
  }


  public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
    // Only the entry name is used; the directory name entry and attributes are ignored.
    return new CalendarNode(name, acl);
  }


  public DirName getQueryName() throws DirectoryException {
    return DirName.createFromString("/calendar:");
  }


  public static NodeActionSupport getActionSupport() {
    return jobsActionSupport;
  }


  public boolean canImport() {
    try {
      // Returns the check's own result; a PermissionDeniedException falls through to false.
      return Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "CalendarManagers" });
    } catch (PermissionDeniedException e) {
    }
    return false;
  }


  public AbstractAction getImportAction() {
    return importAction;
  }


  /**
   * An instance field rather than static, since the helper below reads this node's children and
   * directory.
   */
  private AbstractAction importAction = new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      FileOpenSaveData fds = FileOpenSaveData.createForGUIOpen(new FileType("xml", "Calendar", ".*(\\.xml)"));
      fds.setBrowseKey("last-import");
      SitFile f[] = FileOpenSaveDialog.open(CalendarsNode.this, Sitpm.getFrame(), "Import Calendar", "import", fds);

      // A null array from a cancelled dialog skips the loop; otherwise each selected file is
      // imported in turn.
      for (int i=0; (f != null) && (i < f.length); ++i) {
        SerializedObjectWrapper.executeImport(Sitpm.getFrame(), f[i], SerializedObjectWrapper.KIND_CALENDAR, new ImportHelper<CalendarData>() {
            public boolean isNameTaken(String name) {
              // Linear scan comparing display names with equals, so the match is exact and
              // case-sensitive.
              for (int i=0; i < CalendarsNode.this.getChildCount(); ++i) {
                Node n = CalendarsNode.this.getChild(i);
                if (n.getDisplayName().equals(name)) {
                  return true;
                }
              }

              return false;
            }


            public boolean isNameValid(String name) {
              return Sitpm.isValidObjectName(name);
            }


            public ExecuteImportResult executeImport(CalendarData object, String name) {
              try {
                // The chosen name overwrites the one stored in the imported data before it is
                // added under /calendar:; any failure is returned as a false result carrying the
                // exception message.
                object.setName(name);
                DirName dn = DirName.createFromString("/calendar:");
                getDirectory().execute(dn, null, "addCalendar", new Object[] { object });
                return new ExecuteImportResult(true, null);
              } catch (Exception ex)
              {
                return new ExecuteImportResult(false, ex.getMessage());
              }
            }


            public void cancelImport() {
            }
          });
      }
    }
  };

  private static NodeActionSupport jobsActionSupport = new NodeActionSupport() {
    public void buildActionDelegates() {
      addNodeActionDelegate("import-calendar", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            // Assumes this delegate is only invoked on a CalendarsNode; any other node type throws
            // ClassCastException. The null event is not read by the import action.
            CalendarsNode cn = (CalendarsNode)node;
            cn.getImportAction().actionPerformed(null);
          }

          public boolean isEnabled(Node node, String actionCommand) {
            try {
              return Acl.hasPermission(node.getDirectory().getLoginPrincipal(), null, "Write", new String[] { "CalendarManagers" });
            } catch (PermissionDeniedException e) {
              return false;
            }
          }

        });
    }
  };
}
