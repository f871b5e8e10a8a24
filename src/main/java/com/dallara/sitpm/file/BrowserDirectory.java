/*
 * Base for every browsable container, storing its file system, parent, name, size and time once at
 * construction. It reports itself as a directory with children. Subclasses supply list to produce
 * their entries, and some override the name, icon or directory flag.
 */
package com.dallara.sitpm.file;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

public abstract class BrowserDirectory extends BrowserObject {

    private long size;
    private Date modifiedTime;
    /**
     * Null for a top-level entry such as AssetFileSystemRoot.
     */
    private BrowserDirectory parent;
    private String name;
    private FileSystem fileSystem;

    public BrowserDirectory(FileSystem root, BrowserDirectory parent,
            String name, long size, Date modifiedTime) {
        this.fileSystem = root;
        this.parent = parent;
        this.name = name;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public BrowserDirectory getParent() {
        return parent;
    }

    /**
     * Always true, so the browser treats any directory as expandable before listing it.
     */
    public boolean hasChildren() {
        return true;
    }

    public ImageIcon getIcon() {
        return dirIcon;
    }

    public ImageIcon getLockedIcon() {
        return dirLockedIcon;
    }

    public boolean isDirectory() {
        return true;
    }

    /**
     * Each subclass queries its own source and returns a fresh list of children.
     */
    public abstract ArrayList<BrowserObject> list();
}
