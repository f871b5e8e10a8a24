/*
 * Leaf entry for a file, holding its file system, parent, name, size and modification time as
 * given. It never has children, and the plain and locked file icons are picked by the caller.
 */
package com.dallara.sitpm.file;

import java.util.Date;

import javax.swing.ImageIcon;

public class BrowserFile extends BrowserObject {

    private FileSystem fileSystem;
    private String name;
    /**
     * Listings store 0 here when the source gives no size.
     */
    private long size;
    /**
     * May be null when the source gave no readable modification time.
     */
    private Date modifiedTime;
    private BrowserDirectory parent;

    public BrowserFile(FileSystem root, BrowserDirectory parent, String name, long size, Date modifiedTime) {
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

    public boolean hasChildren() {
        return false;
    }

    public ImageIcon getIcon() {
        return BrowserObject.fileIcon;
    }

    public ImageIcon getLockedIcon() {
        return BrowserObject.fileLockedIcon;
    }

    public boolean isDirectory() {
        return false;
    }
}
