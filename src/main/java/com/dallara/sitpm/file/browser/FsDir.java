/*
 * Directory-like tree node that keeps its listing current by polling. While the node is expanded,
 * refresh runs from a timer. It searches the directory service under this node, matches the
 * entries by name against the children while holding the children lock, and sorts them into
 * updated, inserted and deleted lists. The list edits and tree model events then run on the Swing
 * thread, and afterwards the next refresh is queued. Collapsing ends the cycle, because
 * queueRefresh schedules nothing unless the node is expanded.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.sitpm.common.NaturalStringComparator;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class FsDir extends FsObj
{
  /**
   * Kept in natural name order by insert. It is guarded by its own monitor, which is separate from
   * the monitor on this that refresh scheduling uses.
   */
  ArrayList<FsObj> children = new ArrayList<FsObj>();

  /**
   * When one refresh inserts more than this many nodes, the per-node events are replaced by a
   * single structure-changed event.
   */
  static final int STRUCT_LIMIT = 10;

  public FsDir(FileBrowser browser, FsDir parent, String name, Attributes attr, Acl acl)
  {
    super(browser, parent, name, attr, acl);
  }

  public void setChildrenUnvisited()
  {
    synchronized (children) {
      for (FsObj o : children) {
        o.setVisited(false);
      }
    }
  }

  public boolean isLeaf()
  {
    return false;
  }

  public int getChildCount()
  {
    synchronized (children) {
      System.out.println(getName() + ": Child count is: " + children.size());
      return children.size();
    }
  }

  public FsObj getChild(int index)
  {
    synchronized (children) {
      return children.get(index);
    }
  }

  public int getIndexOfChild(Object obj)
  {
    synchronized (children) {
      return children.indexOf(obj);
    }
  }

  public String getDirNamePart()
  {
    return "directory:name=\"" + getName() + "\"";
  }

  public String getSearchName()
  {
    return "file:";
  }

  public boolean isDirectory()
  {
    return true;
  }

  public void refresh()
  {
    // The query is this node's directory name plus its search name, e.g.
    // //host:id="7"/filesystem:name="/"/file: for a filesystem's entries.
    String s = getDirectoryName();
    s += "/" + getSearchName();
    ArrayList<FsObj> updated = new ArrayList<FsObj>();
    ArrayList<FsObj> inserted = new ArrayList<FsObj>();
    ArrayList<FsObj> deleted = new ArrayList<FsObj>();
    try {
      DirName d = DirName.createFromString(s);
      DirectoryEnumeration en = browser.getBaseNode().getDirectory().search(
          d,
          false,
          new String[]{"mimeType","mode","uid","gid","atime","mtime","ctime","size","securityHints","status","device","link-class"});
      synchronized (children) {
        setChildrenUnvisited(); // assume all deleted
        while (en.next()) {
          DirNameEntry dn = en.getName();
          Attributes attributes = en.getAttributes();
          Acl acl = en.getAcl();
          String name = dn.getStringAttribute("name");
          // Entries are matched to existing children by name. New entries are built by factory but
          // are only joined into children later, on the Swing thread.
          FsObj o = getChildByName(name);
          if (o != null) {
            o.setVisited(true);
            // Only a changed mtime or size counts as an update.
            if (o.update(attributes, acl)) {
              updated.add(o);
            }
          }
          else {
            o = factory(dn, name, attributes, acl);
            inserted.add(o);
          }
        }
        // look for those set to the default (not visited)
        for (FsObj o : children) {
          if (!o.isVisited()) {
            deleted.add(o);
          }
        }
      }
      // do the update to UI in swing thread
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          // The insert count decides, for all three kinds of event, whether per-node events are
          // sent. For example, with 12 inserts and 3 deletes the deleted nodes are removed without
          // events and only the final structure-changed event fires.
          int is = inserted.size();
          if (!deleted.isEmpty()) {
            // notify removed nodes to Jtree
            int sz = deleted.size();
            Object[] obj = new Object[sz];
            int[] ix = new int[sz];
            int n = 0;
            for (FsObj o : deleted) {
              // All indexes are read before any node is removed, so they refer to the list as it was
              // before this refresh.
              ix[n] = children.indexOf(o);
              obj[n] = o;
              n++;
              // Dropped subdirectories are collapsed so that their own timed refreshes stop.
              if (o instanceof FsDir) {
                ((FsDir) o).collapseAll();
              }
            }
            children.removeAll(deleted);
            if (is <= STRUCT_LIMIT) {
              browser.getModel().fireTreeNodesRemoved(this, getPathToRoot(), ix, obj);
            }
          }
          if (!inserted.isEmpty()) {
            // notify a single node
            Object[] obj = new Object[1];
            int[] ix = new int[1];
            for (FsObj o : inserted) {
              // Each insert is announced separately, because its index depends on the inserts made
              // before it.
              ix[0] = insert(o);
              obj[0] = o;
              if (is <= STRUCT_LIMIT) {
                browser.getModel().fireTreeNodesInserted(this, getPathToRoot(), ix, obj);
              }
            }
          }
          if (!updated.isEmpty()) {
            // notify changed nodes to Jtree
            int sz = updated.size();
            Object[] obj = new Object[sz];
            int[] ix = new int[sz];
            int n = 0;
            for (FsObj o : updated) {
              // These indexes are read after the deletions and insertions, so they match the list
              // the tree now sees.
              ix[n] = children.indexOf(o);
              obj[n] = o;
              n++;
            }
            if (is <= STRUCT_LIMIT) {
              browser.getModel().fireTreeNodesChanged(this, getPathToRoot(), ix, obj);
            }
          }
          if (inserted.size() > STRUCT_LIMIT) {
                          browser.getModel().fireTreeStructureChanged(this, getPathToRoot(), null, null);
          }
        }
      });
    }
    catch (Throwable ex) {
      System.out.println("Error updating object: ");
      ex.printStackTrace();
    }
    // Clearing the flag first lets queueRefresh schedule the next cycle. This also runs after a
    // failed refresh, so polling goes on while the node is expanded.
    synchronized (this) {
      refreshQueued = false;
      queueRefresh(5 * 1000);
    }
  }

  public void queueRefresh(int t)
  {
    synchronized (this) {
      // Only one refresh is pending per node at a time, so repeated expand calls and the periodic
      // reschedule do not stack timers.
      if (expanded && !refreshQueued) {
        refreshQueued = true;
        ThreadPool.setTimer(new Runnable() {
          public void run()
          {
            refresh();
          }
        },
            t);
      }
    }
  }

  private boolean refreshQueued = false;

  /**
   * Read by timer threads in queueRefresh, and set through setExpanded and collapseAll.
   */
  volatile boolean expanded = false;

  public void setExpanded(boolean x)
  {
    expanded = x;
    // Expanding starts polling at once. Collapsing only clears the flag: a pending refresh still
    // runs once but queues no further one.
    queueRefresh(1);
  }

  /**
   * Ends the refresh cycles of this dropped node and of its subdirectories.
   */
  void collapseAll()
  {
    expanded = false;
    synchronized (children) {
      for (FsObj o : children) {
        if (o instanceof FsDir) {
          ((FsDir) o).collapseAll();
        }
      }
    }
  }

  /**
   * Linear scan; the first child with an equal name is returned.
   */
  public FsObj getChildByName(String name)
  {
    synchronized (children) {
      for (FsObj o : children) {
        if (o.getName().equals(name)) {
          return o;
        }
      }
      return null;
    }
  }

  NaturalStringComparator comparator = new NaturalStringComparator();

  /**
   * Places o before the first child whose name sorts equal or later in natural order and returns
   * that index for the tree event. For example, inserting file3 into [file2, file10] gives index
   * 1. It takes no lock.
   */
  public int insert(FsObj o)
  {
    for (int i = 0; i < children.size(); i++) {
      FsObj x = children.get(i);
      if (comparator.compare(x.getName(), o.getName()) >= 0) {
        System.out.println("Compare will insert at: " + i + ", compared " + o.getName() + " with list " + x.getName());
        children.add(i, o);
        return i;
      }
    }
    children.add(o);
    return children.size() - 1;
  }

  /**
   * Maps the entry's class name to a node type: directory and filesystem give expandable nodes,
   * and anything else gives a leaf.
   */
  private FsObj factory(DirNameEntry dn, String name, Attributes at, Acl acl)
  {
    String cn = dn.getClassname();
    if (cn.equals("directory")) {
      return new FsDir(browser, this, name, at, acl);
    }
    else if (cn.equals("filesystem")) {
      return new Fs(browser, this, name, at, acl);
    }
    return new FsObj(browser, this, name, at, acl);
  }

  public String getImage()
  {
    return "directory-small";
  }
}
