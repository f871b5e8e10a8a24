/*
 * Represents one asset as a browsable entry whose children come from a directory service rather
 * than the local disk. The asset's system name picks the flavour. "Windows" assets list their
 * filesystems, each becoming a WinFileSystemBrowserObject. Other assets list the entries under the
 * root filesystem "/", which become AssetSystemDirectory or BrowserFile objects. getFileSystem and
 * list share two lazily created file-system objects, so each is built at most once per instance
 * and then reused, including by the children list creates.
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

public class AssetBrowserObject extends BrowserDirectory {

    /**
     * Negative values mean no alert; AssetFileSystem shows the error icon and a disabled row style
     * for zero or more.
     */
    private int alertState;
    private Node baseNode;
    private AssetData ad;
    /**
     * Lazily created caches, filled by either getFileSystem or list, whichever runs first for the
     * matching system name.
     */
    private WinFileSystemFileSystem winFileSystem = null;
    private AssetFileSystemFileSystem assetFileSystem = null;

    public AssetBrowserObject(FileSystem root, BrowserDirectory parent,
            String name, long size, Date modifiedTime, 
            Node baseNode, AssetData ad, int alertState) {
        super(root, parent, name, size, modifiedTime);
        this.baseNode = baseNode;
        this.ad = ad;
        this.alertState = alertState;
    }

    public int getAlertState() {
        return alertState;
    }

    public AssetData getAssetData() {
        return ad;
    }

    public ImageIcon getIcon() {
        return BrowserObject.assetIcon;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public FileSystem getFileSystem() {
        // The comparison is exact and case-sensitive, so only a system name of exactly "Windows"
        // selects the Windows file system; a null name falls to the asset branch.
        boolean win = "Windows".equals(ad.getSysname());
        if (win) {
            if (winFileSystem == null) {
                winFileSystem = new WinFileSystemFileSystem(baseNode);
            }
            return winFileSystem;
        } else {
            if (assetFileSystem == null) {
                assetFileSystem = new AssetFileSystemFileSystem(baseNode);
            }
            return assetFileSystem;
        }
    }

    @Override
    protected String buildPath() {
        // The path is the asset id after a double slash, for example "//42" for id 42, not the
        // display name.
        return "//" + ad.getId();
    }

    @Override
    public ArrayList<BrowserObject> list() {

        ArrayList<BrowserObject> al = new ArrayList<BrowserObject>();

        // The same exact "Windows" test as getFileSystem, so the listing and the file system
        // always agree on the flavour.
        boolean win = "Windows".equals(ad.getSysname());

        try {
            if (win) {
                if (winFileSystem == null) {
                    winFileSystem = new WinFileSystemFileSystem(baseNode);
                }
                // The query names the host by its quoted id and asks for its filesystem entries,
                // one per Windows filesystem.
                String s = "//host:id=\"" + ad.getId() + "\"/filesystem:";

                DirName dn = DirName.createFromString(s);

                DirectoryEnumeration en = baseNode.getDirectory().search(dn, true, searchAttrs);

                while (en.next()) {
                    String n = en.getName().getStringAttribute("name");
                    // Windows filesystem entries carry no size or time, so they get 0 and null.
                    al.add(new WinFileSystemBrowserObject(winFileSystem,
                            this, n, 0, null, ad, baseNode));
                }
            } else {
                if (assetFileSystem == null) {
                    assetFileSystem = new AssetFileSystemFileSystem(baseNode);
                }

                // Non-Windows assets are searched one level below the filesystem named "/", giving
                // the files and directories at the root.
                String x = "//host:id=\"" + ad.getId() + "\"/filesystem:name=\"/\"/file:";

                DirName dn = DirName.createFromString(x);

                DirectoryEnumeration en = baseNode.getDirectory().search(dn, true, searchAttrs);

                while (en.next()) {

                    DirNameEntry dne = en.getName();
                    String name = dne.getStringAttribute("name");

                    Attributes at = en.getAttributes();

                    // A missing or unreadable mtime leaves the date null instead of failing the
                    // whole listing.
                    Any a = at.getAttribute("mtime");
                    Date d;
                    try {
                        long tlm = a.getInt64();
                        d = new Date(tlm);
                    } catch (Exception ex) {
                        d = null;
                    }
                    // Size defaults to 0 when the attribute is absent.
                    long size = 0;
                    a = at.getAttribute("size");
                    if (a != null) {
                        size = a.getInt64();
                    }

                    // The entry's class name, compared without case, decides between directory and
                    // file.
                    boolean isDirectory = dne.getClassname().equalsIgnoreCase("directory");

                    // Without security hints an entry is treated as both readable and writable.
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

                    // Directories need both "r" and "x" to be readable, files only "r";
                    // writability needs "w". For example, hints "rw" on a directory give canRead
                    // false and canWrite true.
                    if (sh != null) {
                        if (isDirectory) {
                            canRead = sh.contains("r") && sh.contains("x");
                        } else {
                            canRead = sh.contains("r");
                        }
                        canWrite = sh.contains("w");
                    }

                    if (isDirectory) {
                        AssetSystemDirectory dd = new AssetSystemDirectory(assetFileSystem,
                                this, name, size, d, "/" + name, ad, baseNode);
                        dd.setSecurity(canRead, canWrite);
                        al.add(dd);
                    } else {
                        BrowserFile ld = new BrowserFile(assetFileSystem,
                                this, name, size, d);
                        ld.setSecurity(canRead, canWrite);
                        al.add(ld);
                    }
                }
            }
        } catch (DirectoryException ex) {
            // A directory failure is printed and the entries gathered before it are still
            // returned.
            ex.printStackTrace();
        }

        return al;
    }
}
