package com.dallara.sitpm.file;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.util.ByteSizeString;
import com.dallara.situate.SitFile;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Abstract a file browser object
 */
abstract public class BrowserObject implements Comparable<BrowserObject>
{
    /** Icons for various files/directories */
    public static final ImageIcon fileIcon = SitpmUtils.buildIcon("file-small");
    public static final ImageIcon dirIcon = SitpmUtils.buildIcon("directory-small");
    public static final ImageIcon fileLockedIcon = SitpmUtils.buildIcon("file-small-locked");
    public static final ImageIcon dirLockedIcon = SitpmUtils.buildIcon("directory-small-locked");
    public static final ImageIcon assetIcon = SitpmUtils.buildIcon("asset-small");
    public static final ImageIcon errorAssetIcon = SitpmUtils.buildIcon("asset-small-error");
    public static final ImageIcon mycomputerIcon = SitpmUtils.buildIcon("mycomputer");
    public static final ImageIcon fileSystemIcon = SitpmUtils.buildIcon("filesystem-small");


    /**
     * Return the filesystem this object belongs to
     *
     * @return the filesystem
     */
    abstract public FileSystem getFileSystem();

    /**
     * Return the object's name (without a prepended path)
     *
     * @return the name
     */
    abstract public String getName();

    /**
     * Return the size for this object, in bytes, or -1 if this cannot be determined
     *
     * @return the number of bytes or -1
     */
    abstract public long getSize();

    /**
     * Return the modified time for this object or null if this cannot
     * be determined
     *
     * @return a Date or null
     */
    abstract public Date getModifiedTime();

    /**
     * Return the parent directory for this object
     *
     * @return the parent object or null if this object has no parent
     */
    abstract public BrowserDirectory getParent();

    /**
     * Return true if this directory has children, or if we're trying to
     * determine it through some expensive means
     *
     * @return true or false
     */
    abstract public boolean hasChildren();

    /**
     * Return an icon for this object
     *
     * @return an icon
     */
    abstract public ImageIcon getIcon();

    /**
     * Return an icon for this object if its locked
     *
     * @return an icon
     */
    public ImageIcon getLockedIcon()
    {
        // Subclasses without a distinct locked icon fall back to the normal icon.
        return getIcon();
    }

    /**
     * Return true if this is a directory object
     *
     * @return true or false
     */
    abstract public boolean isDirectory();


    /**
     * Filled on the first call to getSizeAsString and never refreshed, so a later change in
     * getSize() is not reflected in the cached string.
     */
    private ByteSizeString byteSizeString;

    /**
     * Return the pre-formatted string for the number of bytes, with
     * the correct separator symbols for display
     *
     * @return a string
     */
    public ByteSizeString getSizeAsString()
    {
        if (byteSizeString == null)
            byteSizeString = new ByteSizeString(getSize());
        return byteSizeString;
    }


    /**
     * Build the path from the root down to this object
     * @return the path, including this object's name
     */
    protected String buildPath()
    {
        // Recurses up to the root, joining names with "/"; e.g. root "r", parent "a" and this "b"
        // give "r/a/b". The root's own name is used as is, with no slash added in front.
        if (getParent() != null)
            return getParent().buildPath()+"/"+getName();
        return getName();
    }

    public String getSourceType()
    {
        // Only a root can supply the source type; every other object defers to its parent, and a
        // root that does not override this yields null.
        if (this.getParent() != null)
            return getParent().getSourceType();
        return null;
    }

    /**
     * Build a sitsourcefile path from this object
     */
    public SitFile getAsSitFile()
    {
        String s = buildPath();
        // The source type passed here is null when no ancestor overrides getSourceType.
        return new SitFile(null, getSourceType(), s);
    }

    // implement the Comparable interface so that objects can be compared
    public int compareTo(BrowserObject obj)
    {
        // Orders by name alone, case-sensitively, so a file and a directory with equal names
        // compare as equal.
        return getName().compareTo(obj.getName());
    }

    protected static final String[] searchAttrs = new String[]
            {
                "mimeType", "mode", "uid", "gid", "atime", "mtime", "ctime", "size", "securityHints", "status", "device", "link-class"
            };


    /**
     * Both permissions start as true until setSecurity or the setters lower them.
     */
    private boolean canRead = true;
    private boolean canWrite = true;

    /**
     * set the permission for reading this object
     *
     * @param canRead true if this object can be read
     */
    public void setCanRead(boolean canRead)
    {
        this.canRead = canRead;
    }

    public boolean canWrite()
    {
        return this.canWrite;
    }

    public void setCanWrite(boolean canWrite)
    {
        this.canWrite = canWrite;
    }

    public void setSecurity(boolean r, boolean w)
    {
        this.canRead = r;
        this.canWrite = w;
    }

    public boolean canRead()
    {
        return canRead;
    }

}
