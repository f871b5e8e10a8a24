/*
 * Represents a whole file system on an asset as a top-level browser entry. It uses the file-system
 * icon and reports itself as not a directory. list() queries the directory service for the top
 * level of the file system named by this entry's name. It returns WinAssetSystemDirectory objects
 * for directories, with a fullPath starting with that name, and BrowserFile objects for everything
 * else. The entry and every child it creates share one lazily built AssetFileSystemFileSystem.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

public class WinFileSystemBrowserObject extends BrowserDirectory
{
    private Node baseNode;
    private AssetData ad;
    /**
     * Created on the first getFileSystem call and reused afterwards. getFileSystem returns this
     * instead of the root passed to the constructor.
     */
    private AssetFileSystemFileSystem assetFileSystem = null;

    public WinFileSystemBrowserObject(FileSystem root, BrowserDirectory parent, String name,
                                       long size, Date modifiedTime, AssetData ad, Node baseNode)
    {
        super(root, parent, name, size, modifiedTime);
        this.baseNode = baseNode;
        this.ad = ad;
    }

    public ImageIcon getIcon()
    {
        return fileSystemIcon;
    }

    public boolean isDirectory()
    {
        return false;
    }

    public FileSystem getFileSystem()
    {
        if (assetFileSystem == null)
        {
            assetFileSystem = new AssetFileSystemFileSystem(baseNode);
        }
        return assetFileSystem;
    }


    public ArrayList<BrowserObject> list()
    {
        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
        try
        {
            StringBuilder b = new StringBuilder();
            // Example: asset id 7 and name "fs" give //host:id="7"/filesystem:name="fs"/directory:
            // — the same query a WinAssetSystemDirectory with fullPath "fs" would build.
            b.append("//host:id=\"" + ad.getId() + "\"/filesystem:name=\"" + getName() + "\"");
            b.append("/directory:");
            DirName dn = DirName.createFromString(b.toString());

            DirectoryEnumeration en = baseNode.getDirectory().search(dn, true, searchAttrs);

            while (en.next())
            {
                DirNameEntry dne = en.getName();

                String name = dne.getStringAttribute("name");

                Attributes at = en.getAttributes();
                Any mtime = at.getAttribute("mtime");
                Date d;
                try
                {
                    // A missing or unreadable mtime gives a null date instead of stopping the
                    // listing.
                    long tlm =  mtime.getInt64();
                    d = new Date(tlm);
                }
                catch (Exception ex)
                {
                    d = null;
                }

                long size = 0;
                // Entries without a size attribute get size 0.
                Any sizeAttr = at.getAttribute("size");
                if (sizeAttr != null)
                {
                    size = sizeAttr.getInt64();
                }

                if (dne.getClassname().equalsIgnoreCase("directory"))
                {
                    // Prefixing this entry's name makes it the first token of the child's
                    // fullPath, which WinAssetSystemDirectory turns back into the filesystem step.
                    WinAssetSystemDirectory dd = new WinAssetSystemDirectory(getFileSystem(), this, name, size, d, getName() + "/" + name, ad, baseNode);
                    r.add(dd);
                }
                else
                {
                    BrowserFile ld = new BrowserFile(getFileSystem(), this, name, size, d);
                    r.add(ld);
                }
            }
        }
        catch (DirectoryException ex)
        {
            ex.printStackTrace();
        }
        return r;
    }
}
