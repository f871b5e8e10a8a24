/*
 * Top-level file system of the Windows My Computer view. Its root is the supplied WinMyComputer,
 * and it also serves as the table model that shows that root's listing as an icon column and a
 * name column. openPath splits off the first path segment as a drive name and wraps it in a
 * LocalWinRootDirectory backed by a new LocalWinFileSystem. It passes any rest of the path to that
 * file system, and results reach the listener on the Swing event thread.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.common.XTable;
import com.dallara.situate.ThreadPool;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class LocalWinRootFileSystem extends FileSystem
{
    /**
     * Headers by column index. Only the first two are shown because getColumnCount returns 2.
     */
    static String[]defaultColumns =
    {
        " ",
        "Name",
        "Type",
        "Description"
    };

    WinMyComputer mcs;

    public LocalWinRootFileSystem(WinMyComputer mcs)
    {
        this.mcs = mcs;
    }

    public BrowserDirectory getRoot()
    {
        return mcs;
    }

    public void openPath(BrowserDirectory parent, final String rawPath, final boolean endWithDirectory, final OpenPathListener l)
    {
        ThreadPool.queueWork(
            new Runnable()
            {
                public void run()
                {
                    String path;
                    // The leading slash is dropped so that a path produced by
                    // LocalWinRootDirectory.buildPath, such as "/C:", can be reopened.
                    if (rawPath.startsWith("/"))
                    {
                        path = rawPath.substring(1);
                    }
                    else
                    {
                        path = rawPath;
                    }

                    String remainder = null;
                    String fs;
                    // Example: "/C:/Users/x" becomes "C:/Users/x", ix is 2, fs is "C:" and
                    // remainder is "Users/x". A slash at index 0 is not treated as a separator, so
                    // the whole path becomes fs.
                    int ix = path.indexOf("/");
                    if (ix > 0)
                    {
                        fs = path.substring(0, ix);
                        remainder = path.substring(ix + 1);
                    }
                    else
                    {
                        fs = path;
                    }

                    // The drive directory has size 0 and a null modified time, and its parent is
                    // the My Computer root.
                    final BrowserDirectory dir = new LocalWinRootDirectory(new LocalWinFileSystem(), mcs, fs, 0, null, fs);

                    if (remainder != null)
                    {
                        // The nested openPath queues its own work item and notifies the listener
                        // itself. A remainder of "" (from "C:/") has no tokens there, so the
                        // listener gets the drive directory.
                        dir.getFileSystem().openPath(dir, remainder, endWithDirectory, l);
                    }
                    else
                    {
                        SwingUtilities.invokeLater(
                            new Runnable()
                            {
                                public void run()
                                {
                                    l.openPathComplete(dir, null);
                                }
                            });
                    }
                }
            }
        );
    }

    public void notifyRootChanged(FileOpenSaveDialog dialog)
    {
        super.notifyRootChanged(dialog);

        // The key and sizing apply to the icon column 0 and the name column 1 that this model
        // exposes.
        XTable fileTable = dialog.getTable();

        fileTable.setKey("local-win-root-file-system");

        fileTable.setColumnSizing(0, 18, 18, 18, false);

        fileTable.setColumnSizing(1, 325, 5000, 525, true);
    }

    public int getRowCount()
    {
        // currentListing is inherited state; with no listing the table shows no rows.
        if (currentListing != null)
            return currentListing.size();
        return 0;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int columnIndex)
    {
        return defaultColumns[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        if (columnIndex == 0)
        {
            return ImageIcon.class;
        }
        else
        {
            return String.class;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (currentListing == null)
            return "";

        if (rowIndex >= currentListing.size())
            return "";

        // Every entry in the listing must be a LocalWinRootDirectory, otherwise this cast throws
        // ClassCastException.
        LocalWinRootDirectory obj = (LocalWinRootDirectory)currentListing.get(rowIndex);

        switch (columnIndex)
        {
            // Column -1 is not a visible column; it returns the entry itself so callers can fetch
            // the object behind a row through the model.
            case -1:
                return obj;

            case 0:
                return obj.getIcon();

            case 1:
                return obj.getName();

        }

        // Any other column index yields an empty string.
        return "";
    }

    /**
     * Intentionally empty, since isCellEditable returns false for every cell.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }
}
