/*
 * Lists one directory inside a non-Windows asset by turning its local path into a
 * directory-service query. Each child becomes a nested AssetSystemDirectory or a BrowserFile.
 * Child paths extend this one, so walking down the tree builds longer queries from the same asset
 * id.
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

public class AssetSystemDirectory extends BrowserDirectory {

    /**
     * The slash-separated path within the asset, such as "/home/user", used to build the query.
     */
    private String fullPath;
    private Node baseNode;
    private AssetData ad;

    public AssetSystemDirectory(FileSystem root, BrowserDirectory parent,
            String name, long size, Date modifiedTime, String fullPath, AssetData ad, Node baseNode) {
        super(root, parent, name, size, modifiedTime);
        this.fullPath = fullPath;
        this.ad = ad;
        this.baseNode = baseNode;
    }

    @Override
    public ArrayList<BrowserObject> list() {

        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();

        try {
            StringBuilder b = new StringBuilder();
            // The query always starts at the asset's "/" filesystem, the same root
            // AssetBrowserObject lists.
            b.append("//host:id=\"" + ad.getId() + "\"/filesystem:name=\"/\"");
            // StringTokenizer skips empty tokens, so the leading slash adds no empty segment. For
            // id 42 and "/home/user" the query is
            // //host:id="42"/filesystem:name="/"/directory:name="home"/directory:name="user"/directory:
            // .
            StringTokenizer t = new StringTokenizer(fullPath, "/");

            while (t.hasMoreTokens()) {
                b.append("/directory:name=\"");
                b.append(t.nextToken());
                b.append("\"");
            }

            // The trailing class asks for the entries directly under the last named directory.
            b.append("/directory:");

            DirName dn = DirName.createFromString(b.toString());

            DirectoryEnumeration en = baseNode.getDirectory().search(dn, true, searchAttrs);

            while (en.next()) {

                DirNameEntry dne = en.getName();
                String name = dne.getStringAttribute("name");

                Attributes at = en.getAttributes();

                Any a = at.getAttribute("mtime");
                Date d;

                // A missing or unreadable mtime gives a null date for that entry only.
                try {
                    long tlm = a.getInt64();
                    d = new Date(tlm);
                } catch (Exception ex) {
                    d = null;
                }

                long size = 0;
                a = at.getAttribute("size");
                if (a != null) {
                    size = a.getInt64();
                }

                // Class name "directory", in any case, marks a subdirectory; every other class
                // becomes a file.
                boolean isDirectory = dne.getClassname().equalsIgnoreCase("directory");

                boolean canRead = true;
                boolean canWrite = true;

                String sh = null;
                a = at.getAttribute("securityHints");
                if (a != null) {
                    try {
                        sh = a.getString();
                    } catch (Exception e) {
                    }
                }

                // Without hints both flags stay true. Directories need "r" and "x" to be readable,
                // files need "r", and writing needs "w".
                if (sh != null) {
                    if (isDirectory) {
                        canRead = sh.contains("r") && sh.contains("x");
                    } else {
                        canRead = sh.contains("r");
                    }
                    canWrite = sh.contains("w");
                }

                if (isDirectory) {
                    AssetSystemDirectory dd = new AssetSystemDirectory(getFileSystem(),
                            this, name, size, d, fullPath + "/" + name, ad, baseNode);
                    dd.setSecurity(canRead, canWrite);
                    r.add(dd);
                } else {
                    BrowserFile ld = new BrowserFile(getFileSystem(),
                            this, name, size, d);
                    ld.setSecurity(canRead, canWrite);
                    r.add(ld);
                }
            }
        } catch (DirectoryException ex) {
            // On a directory failure the error is printed and the entries gathered so far are
            // returned.
            ex.printStackTrace();
        }

        return r;
    }

    @Override
    public String getSourceType() {
        return "asset";
    }
}
