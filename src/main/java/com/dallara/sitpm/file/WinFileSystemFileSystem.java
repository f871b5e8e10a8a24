/*
 * Presents a file system rooted at a tree node as a two-column table model and resolves
 * slash-separated paths into browser directories. The constructor builds an AssetFileSystemRoot
 * from the node. openPath splits off the first path segment on a pool thread and wraps it in a
 * WinFileSystemBrowserObject. It then either hands the rest of the path to that directory's file
 * system or reports completion to the listener on the Swing event thread. The table methods read
 * rows from the inherited currentListing, so they show whatever listing the superclass last set.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.ThreadPool;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class WinFileSystemFileSystem extends FileSystem {
    static String[] defaultColumns = { " ", "Name", "Type", "Description" };

    private Node baseNode;

    private AssetFileSystemRoot root;

    public WinFileSystemFileSystem(Node baseNode) {
	this.baseNode = baseNode;
	root = new AssetFileSystemRoot(this, null, 0, null, baseNode);
    }

    public void openPath(final BrowserDirectory parent, final String path,
	    final boolean endWithDirectory, final OpenPathListener listener) {
	ThreadPool.queueWork(new Runnable() {
	    public void run() {
		// The parent must be an AssetBrowserObject, because its asset data is passed to the new
		// directory; any other type fails this cast on the pool thread.
		AssetBrowserObject abo = (AssetBrowserObject) parent;
		String remainder = null;
		// Only a slash after position 0 splits the path: "a/b/c" gives segment "a" and remainder
		// "b/c", while "/a" has its slash at index 0 and is kept whole as the segment.
		int ix = path.indexOf("/");
		final String fs;

		if (ix > 0) {
		    fs = path.substring(0, ix);
		    remainder = path.substring(ix + 1);
		} else {
		    fs = path;
		}
		final BrowserDirectory dir = new WinFileSystemBrowserObject(
			WinFileSystemFileSystem.this, parent, fs, 0, null, abo
				.getAssetData(), baseNode);

		if (remainder != null) {
		    // The remainder is resolved by the new directory's own file system, and the listener
		    // is passed along unchanged, so whichever layer consumes the last segment reports
		    // completion.
		    dir.getFileSystem().openPath(dir, remainder,
			    endWithDirectory, listener);
		} else {
		    // Posted with invokeLater so the listener runs on the Swing event thread rather than
		    // on the pool thread.
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    listener.openPathComplete(dir, null);
			}
		    });
		}
	    }
	});
    }

    public BrowserDirectory getRoot() {
	return root;
    }

    public void setRoot(AssetFileSystemRoot root) {
	this.root = root;
    }

    public void notifyRootChanged(FileOpenSaveDialog dialog) {
	super.notifyRootChanged(dialog);

	XTable fileTable = dialog.getTable();

	fileTable.setKey("win-file-file-system");

	// The icon column gets the same value, 18, for all three size arguments, while the name column
	// gets a much wider range.
	fileTable.setColumnSizing(0, 18, 18, 18,
		false);
	fileTable.setColumnSizing(1, 325, 5000, 525,
		true);
    }

    public int getRowCount() {
	if (currentListing != null) {
	    return currentListing.size();
	}
	return 0;
    }

    public int getColumnCount() {
	return 2;
    }

    public String getColumnName(int columnIndex) {
	return defaultColumns[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex) {
	if (columnIndex == 0)
	    return ImageIcon.class;
	return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return false;
    }

    /**
     * Column -1 returns the row object itself rather than a cell value. A missing listing or a row
     * past its end yields an empty string instead of throwing. Each listing entry must be a
     * WinFileSystemBrowserObject for the cast below.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
	if (currentListing == null)
	    return "";
	if (rowIndex >= currentListing.size())
	    return "";
	WinFileSystemBrowserObject obj = (WinFileSystemBrowserObject) currentListing.get(rowIndex);
	switch (columnIndex) {
	case -1:
	    return obj;
	case 0:
	    return obj.getIcon();
	case 1:
	    return obj.getName();
	}
	return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

}
