/*
 * Represents a top-level location, such as a drive, under the My Computer root and shows it with
 * the file-system icon. Its listing reads the location from the local disk and wraps
 * subdirectories as LocalWinDirectory, so this class appears only at the top level. buildPath
 * gives the name with a leading slash and without a trailing backslash, the form that
 * LocalWinRootFileSystem.openPath strips its leading slash from.
 */
package com.dallara.sitpm.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

public class LocalWinRootDirectory extends BrowserDirectory
{
    private String fullPath;

    public LocalWinRootDirectory(FileSystem root, BrowserDirectory parent, String name,
                                       long size, Date modifiedTime, String fullPath)
    {
        super(root, parent, name, size, modifiedTime);
        this.fullPath = fullPath;
    }

    protected String buildPath()
    {
        // Example: name "C:\" gives "/C:\", then the trailing backslash is cut, giving "/C:".
        String s ="/" + getName();
        if (s.endsWith("\\"))
        {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public ImageIcon getIcon()
    {
        return fileSystemIcon; 
    }

    public String getSourceType()
    {
        return "My Computer";
    }

    public ArrayList<BrowserObject> list()
    {
        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
        try
        {
            String p = fullPath;
            // A bare drive name like "C:" becomes "C:\", which names the drive root rather than
            // the current directory on that drive. The field keeps the change.
            if (!fullPath.endsWith("\\"))
            {
                fullPath += "\\";
            }
            File d = new File(fullPath);
            // A location that cannot be listed yields null here; the loop then throws, and the
            // exception is caught, leaving an empty list.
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
