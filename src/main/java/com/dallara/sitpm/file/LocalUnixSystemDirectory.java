/*
 * Represents a local directory by its absolute path and builds the browser tree one listing at a
 * time. list() reads the children through java.io.File. Each subdirectory becomes another instance
 * of this class, with the child name appended to fullPath after a slash, and every other entry
 * becomes a BrowserFile. buildPath() rebuilds a slash-separated path by walking up the parent
 * chain instead of using fullPath.
 */
package com.dallara.sitpm.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class LocalUnixSystemDirectory extends BrowserDirectory
{
    private String fullPath;

    public LocalUnixSystemDirectory(FileSystem root, BrowserDirectory parent, String name,
                                       long size, Date modifiedTime, String fullPath)
    {
        super(root, parent, name, size, modifiedTime);
        this.fullPath = fullPath;
    }

    public ArrayList<BrowserObject> list()
    {
        File d = new File(fullPath);
        // If fullPath is not a readable directory, listFiles returns null, so the loop inside the
        // try throws; the exception is printed and an empty list is returned.
        File[] l = d.listFiles();

        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
        try
        {
            for (File f : l)
            {
                if (f.isDirectory())
                {
                    LocalUnixSystemDirectory ld = new LocalUnixSystemDirectory(getFileSystem(), this, f.getName(), f.length(), new Date(f.lastModified()), fullPath + "/" + f.getName());
                    // A directory counts as readable only when it can be both read and entered
                    // (execute permission), because listing it needs both.
                    ld.setSecurity(f.canRead()  && f.canExecute(), f.canWrite());
                    r.add(ld);
                }
                else
                {
                    BrowserFile ld = new BrowserFile(getFileSystem(), this, f.getName(), f.length(), new Date(f.lastModified()));
                    ld.setSecurity(f.canRead(), f.canWrite());
                    r.add(ld);
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}
        return r;
    }

    protected String buildPath()
    {
        // The root (no parent) contributes an empty string and not its own name. So under root R,
        // directory a gives "/a" and its child b gives "/a/b".
        if (getParent() != null)
        {
            return getParent().buildPath() + "/" + getName();
        }
        return "";
    }

    public String getSourceType()
    {
        return "My Computer";
    }
}
