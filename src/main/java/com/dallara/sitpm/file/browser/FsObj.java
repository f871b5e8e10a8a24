/*
 * Tree node for one directory entry, and base class of the directory nodes. It holds the entry's
 * attributes and ACL and decodes mtime, size and security hints into the columns and flags that
 * the tree table reads. It builds two kinds of path by walking up the parents: a service directory
 * name and a slash-joined full path. Running operations attach OpStatus objects, and any change to
 * them fires a node-changed event through the parent.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.treetable.XNode;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;

public class FsObj implements XNode
{
  private final FsDir parent;

  private String name;
  private Attributes attr;
  private Acl acl;
  private boolean visited = true;

  protected FileBrowser browser;
  protected Object[] path = null;

  /**
   * Keeps the creation time only for nodes built without attributes. Otherwise update replaces it,
   * with 0 when mtime is absent.
   */
  Date tlm = new java.util.Date();
  long size = 0;
  /**
   * Null whenever no operation is attached, and getOperationStatus passes that null on.
   */
  private ArrayList<OpStatus> opStatus = null;
  private boolean canRead=false;
  private boolean canWrite=false;

  public FsObj(FileBrowser browser, FsDir parent, String name, Attributes attr, Acl acl)
  {
    this.parent = parent;
    this.name = name;
    this.attr = attr;
    this.acl = acl;
    this.browser = browser;
    if (attr != null) {
      update(attr, acl);
    }
  }

  public Object[] getPathToRoot()
  {
    // The path is built on first use and cached. Because parent is final, the cache cannot go
    // stale through reparenting; an asset, filesystem, directory chain gives [asset, fs, dir].
    if (path != null) return path;
    if (parent != null) {
      Object[] p = parent.getPathToRoot();
      path = new Object[p.length + 1];
      for (int i = 0; i < p.length; i++) {
        path[i] = p[i];
      }
      path[p.length] = this;
    }
    else {
      path = new Object[1];
      path[0] = this;
    }
    return path;
  }

  public Object getValueAt(int columnIndex)
  {
    // Negative indexes are special: -1 gives the node itself and -2 an empty string. Columns 0 to
    // 2 are name, time and size, and any other column shows x.
    if (columnIndex == -1) return this;
    if (columnIndex == -2) return "";
    if (columnIndex == 0) return getName();
    if (columnIndex == 1) return tlm;
    if (columnIndex == 2) return size;
    return "x";
  }

  public boolean isDirectory()
  {
    return false;
  }

  /**
   * Always stores the new attributes and ACL, but returns true only when mtime or size differ. A
   * missing value counts as 0, and a change to the hints alone returns false.
   */
  public boolean update(Attributes attributes, Acl acl)
  {
    attr = attributes;
    this.acl = acl;
    boolean modified = false;
    try {
      long t = 0;
      Any value = attributes.getAttribute("mtime");
      if (value != null) {
        t = value.getInt64();
      }
      if (tlm.getTime() != t) {
        tlm.setTime(t);
        modified = true;
      }
      long s = 0;
      value = attributes.getAttribute("size");
      if (value != null) {
        s = value.getInt64();
      }
      if (size != s) {
        size = s;
        modified = true;
      }
      String sh = null;
      value = attributes.getAttribute("securityHints");
      if (value!=null) {
        sh = value.getString();
        // Directories need both r and x in the hints to be readable, while files need only r.
        // Without hints the flags keep their earlier values, which are false for a new node.
        if (isDirectory()) {
          canRead = sh.contains("r") && sh.contains("x");
        }
        else {
          canRead = sh.contains("r");
        }
        canWrite = sh.contains("w");
      }      
    }
    catch (Exception ex) {
      // A decode failure is logged, and any changes already applied before it are still reported.
      System.out.println("Decode failed");
      ex.printStackTrace();
    }
    return modified;
  }

  public String getName()
  {
    return name;
  }

  public void setVisited(boolean v)
  {
    visited = v;
  }

  public boolean isVisited()
  {
    return visited;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public int getChildCount()
  {
    return 0;
  }

  public FsObj getChild(int index)
  {
    return null;
  }

  public int getIndexOfChild(Object obj)
  {
    return -1;
  }

  public String getDirNamePart()
  {
    return "file:name=\"" + getName() + "\"";
  }

  /**
   * Joins each ancestor's part with slashes from the root down. For example, an asset, filesystem
   * "/" and directory etc give //host:id="7"/filesystem:name="/"/directory:name="etc".
   */
  public String getDirectoryName()
  {
    if (parent != null) {
      String s = parent.getDirectoryName();
      s += "/" + getDirNamePart();
      return s;
    }
    return getDirNamePart();
  }

  /**
   * Fs overrides this to return its bare name, so full paths start at the filesystem. The slash
   * check keeps a root named / from producing //etc.
   */
  public String getFullPath()
  {
    if (parent != null) {
      String s = parent.getFullPath();
      if (!s.endsWith("/"))
        s += "/";
      s += getName();
      return s;
    }
    return getName();
  }

  public String getImage()
  {
    if (canWrite) {
      return "file-small";
    }
    return "file-small-locked";
  }

  public Throwable getLoadError()
  {
    return null;
  }

  public String getTag()
  {
    return null;
  }

  public String getIconDecorator()
  {
    return null;
  }

  /**
   * Climbs the parents until it reaches FsAsset, which returns itself.
   */
  public FsAsset getAsset()
  {
    return parent.getAsset();
  }

  /**
   * The list is dropped when its last status is removed, so null keeps meaning that no operation
   * is attached.
   */
  void removeOpStatus(OpStatus status)
  {
    if (opStatus != null) {
      opStatus.remove(status);
      if (opStatus.isEmpty()) opStatus = null;
    }
    fireChanged();
  }

  void addOpStatus(OpStatus status)
  {
    if (opStatus == null) opStatus = new ArrayList<OpStatus>();
    opStatus.add(status);
    fireChanged();
  }

  /**
   * The event names this node by its index among the parent's children, together with the parent's
   * path.
   */
  protected void fireChanged()
  {
    System.out.println("\nfire changed\n");
    Object[] obj = new Object[1];
    int[] ix = new int[1];
    obj[0] = this;
    ix[0] = parent.getIndexOfChild(this);
    browser.getModel().fireTreeNodesChanged(this, parent.getPathToRoot(), ix, obj);
  }

  public boolean canRead()
  {
    return canRead;
  }

  public boolean canWrite()
  {
    return canWrite;
  }

  public XOperationStatus[] getOperationStatus()
  {
    if (opStatus == null) return null;
    return opStatus.toArray(new OpStatus[0]);
  }

  public int getStyle()
  {
    // Unreadable entries are drawn in italics.
    if (!canRead()) {
      return Font.ITALIC;
    }
    return Font.PLAIN;
  }

}
