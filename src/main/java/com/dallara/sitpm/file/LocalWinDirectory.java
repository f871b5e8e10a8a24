/*
 * Lists a local Windows directory given by its full path. Subdirectories become further
 * LocalWinDirectory objects and all other entries become BrowserFile objects. Child paths are
 * built by plain concatenation onto a path that list() first makes end in a backslash.
 */
package com.dallara.sitpm.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class LocalWinDirectory extends BrowserDirectory
{
    private String fullPath;

    public LocalWinDirectory(FileSystem root, BrowserDirectory parent, String name,
                                       long size, Date modifiedTime, String fullPath)
    {
        super(root, parent, name, size, modifiedTime);
        this.fullPath = fullPath;
    }

    public ArrayList<BrowserObject> list()
    {
        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
        try
        {
            // The backslash is stored back into the field, so it is added at most once. For
            // example, "C:\data" becomes "C:\data\" and a child "x" gets "C:\data\x".
            if (!fullPath.endsWith("\\"))
            {
                fullPath += "\\";
            }
            File d = new File(fullPath);
            // listFiles returns null for a path that cannot be listed; the loop then throws, the
            // exception is caught below, and the list comes back empty.
            File[] l = d.listFiles();

            for (File f : l)
            {
                if (f.isDirectory())
                {
                    LocalWinDirectory ld = new LocalWinDirectory(getFileSystem(), this, f.getName(), f.length(), new Date(f.lastModified()), fullPath + f.getName());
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
}
