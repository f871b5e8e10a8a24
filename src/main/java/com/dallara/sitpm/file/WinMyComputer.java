/*
 * Acts as the top-level directory of the local machine, listing each root from File.listRoots as a
 * LocalWinRootDirectory that uses one shared LocalWinFileSystem. Its own file system is a
 * LocalWinRootFileSystem built around this directory.
 */
package com.dallara.sitpm.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;

public class WinMyComputer extends BrowserDirectory {
    LocalWinRootFileSystem localFs = null;

    LocalWinFileSystem wfs = new LocalWinFileSystem();

    public WinMyComputer() {
	super(null, null, "My Computer", 0, null);
	localFs = new LocalWinRootFileSystem(this);
    }

    public FileSystem getFileSystem() {
	return localFs;
    }

    public ImageIcon getIcon() {
	return mycomputerIcon;
    }

    public ArrayList<BrowserObject> list() {
	ArrayList<BrowserObject> result = new ArrayList<BrowserObject>();
	File[] roots = File.listRoots();
	for (File f : roots) {
	    // The root's path is used both as the entry name and as the final argument.
	    LocalWinRootDirectory dir = new LocalWinRootDirectory(wfs, this, f
		    .getPath(), f.length(), new Date(f.lastModified()), f
		    .getPath());
	    result.add(dir);
	}
	return result;
    }

}
