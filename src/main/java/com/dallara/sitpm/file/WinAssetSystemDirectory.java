/*
 * Represents a directory inside a file system on an asset and lists it through the directory
 * service reached from baseNode. fullPath holds the file-system name followed by directory names,
 * separated by slashes. list() turns that path into a DirName query, searches it, and maps each
 * result to another WinAssetSystemDirectory (with the child name appended to fullPath) or to a
 * BrowserFile. Sizes and times come from the result attributes.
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
import java.util.StringTokenizer;

public class WinAssetSystemDirectory extends BrowserDirectory
{
    private String fullPath;
    private Node baseNode;
    private AssetData ad;

    public WinAssetSystemDirectory(FileSystem root, BrowserDirectory parent, String name,
                                       long size, Date modifiedTime, String fullPath, AssetData ad, Node baseNode)
    {
        super(root, parent, name, size, modifiedTime);
        this.fullPath = fullPath;
        this.ad = ad;
        this.baseNode = baseNode;
    }

    public ArrayList<BrowserObject> list()
    {
        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
        try
        {
            StringBuilder b = new StringBuilder();
            // Example: asset id 7 and fullPath "fs/data" give
            // //host:id="7"/filesystem:name="fs"/directory:name="data"/directory: — the first
            // segment is always the file-system step and the query ends in an unnamed directory
            // step.
            b.append("//host:id=\"" + ad.getId() + "\"");
            boolean first = true;
            // StringTokenizer skips empty segments, so leading or doubled slashes add no empty
            // names.
            StringTokenizer t = new StringTokenizer(fullPath, "/");
            while (t.hasMoreTokens())
            {
                if (first)
                {
                    b.append("/filesystem:name=\"");
                }
                else
                {
                    b.append("/directory:name=\"");
                }
                first = false;
                b.append(t.nextToken());
                b.append("\"");
            }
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
                // A missing or unreadable mtime, including a null attribute, gives a null date
                // instead of aborting the listing.
                try
                {
                    long tlm =  mtime.getInt64();
                    d = new Date(tlm);
                }
                catch (Exception ex)
                {
                    d = null;
                }

                long size = 0;
                Any sizeAttr = at.getAttribute("size");
                // A missing size attribute leaves the size at 0.
                if (sizeAttr != null)
                {
                    size = sizeAttr.getInt64();
                }

                // Only entries whose class name is "directory", in any case, become navigable; all
                // others are treated as files.
                if (dne.getClassname().equalsIgnoreCase("directory"))
                {
                    // The child path extends this one, so the child's query adds one more
                    // directory step.
                    WinAssetSystemDirectory dd = new WinAssetSystemDirectory(getFileSystem(), this, name, size, d, fullPath + "/" + name, ad, baseNode);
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

    public String getSourceType()
    {
        return "asset";
    }
}
