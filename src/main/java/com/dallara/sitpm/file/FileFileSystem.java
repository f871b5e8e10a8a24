package com.dallara.sitpm.file;

import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XTable;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Abstract a filesystem
 */
abstract public class FileFileSystem extends FileSystem
{

    @Override
	public abstract void openPath(BrowserDirectory parent, String path, boolean b, OpenPathListener listener);


    @Override
	public abstract BrowserDirectory getRoot();


    /**
     * Header text per column index; the order must match getValueAt and getColumnClass.
     */
    private final String[] defaultColumns = new String[] { " ", "Name", "Modified", "Size" };

    FileOpenSaveDialog dialog = null;

    @Override
	public void notifyRootChanged(FileOpenSaveDialog dialog)
    {
        super.notifyRootChanged(dialog);

        XTable fileTable = dialog.getTable();
        fileTable.setKey("file-file-system");

        // define initial column sizing
        fileTable.setColumnSizing(0, 18, 18, 18, false);
        fileTable.setColumnSizing(1, 200, 5000, 425, true);
        fileTable.setColumnSizing(2, 160, 500, 160, true);
        fileTable.setColumnSizing(3, 100, 500, 100, true);

        // set formatters for modified and size columns
        fileTable.setDateFormat(2, SitpmUtils.getPrefTimeFormattedDateAndTime());
        fileTable.setFormat(3, 1);

    }


    /**
     * Return the number of rows (ie. entries in the directory)
     *
     * @return the number of rows (or 0 if no children)
     */
    public int getRowCount()
    {
        if (currentListing != null)
            return currentListing.size();
        return 0;
    }

    /**
     * Return the number of columns
     *
     * @return the number of columns
     */
    public int getColumnCount()
    {
        // Must equal the length of defaultColumns.
        return 4;
    }

    /**
     * Return the name of the column
     *
     * @param columnIndex the column to name
     */
    public String getColumnName(int columnIndex)
    {
        return defaultColumns[columnIndex];
    }

    /**
     * Return the column class
     *
     * @param columnIndex the column
     */
    public Class<?> getColumnClass(int columnIndex)
    {
        if (columnIndex == 0)
            return ImageIcon.class;
        if (columnIndex == 2)
            return java.util.Date.class;
        // Reports long.class although getValueAt returns a boxed Long.
        if (columnIndex == 3)
            return long.class;
        return String.class;
    }

    /**
     * Return true if the table cell at the row/column given is editable
     *
     * @param rowIndex the row to check
     * @param columnIndex the column to check
     * @return true if editable (never)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;   // never
    }

    public int getStyleAt(int rowIndex, int columnIndex)
    {
        // Unreadable entries get STYLE_DISABLED; the row must lie within the current listing.
        BrowserObject obj = currentListing.get(rowIndex);
        if (!obj.canRead())
            return XTable.STYLE_DISABLED;
        return XTable.STYLE_NONE;
    }

    /**
     * Return the value at the table cell given
     *
     * @param rowIndex the row to query
     * @param columnIndex the column to query
     * @return the value (a string, date, icon, etc.)
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (currentListing == null)
            return "";
        if (rowIndex >= currentListing.size())
            return "";
        BrowserObject obj = currentListing.get(rowIndex);

        switch (columnIndex)
        {
            // Column -1 is not a displayed column; it hands back the row's BrowserObject itself.
            case -1:
                return obj;  // get the value object
            case 0:
                // Objects that cannot be written show their locked icon.
                if (!obj.canWrite())
                    return obj.getLockedIcon();
                return obj.getIcon();
            case 1:
                return obj.getName();
            case 2:
                return obj.getModifiedTime();
            case 3:
                return obj.getSize();
        }

        return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // not editable
    }


    @Override
	public void setSelectedByName(JTable table, String s)
    {
        // Remembers the request so setCurrentListing can apply it once a pending update delivers
        // the new listing; it is cleared after it has run.
        this.table = table;
        this.s = s;
        if (updatePending)
            return;
        for (int i = 0; i < getRowCount(); i++)
        {
            // Every row with a matching name is selected in turn; each call replaces the
            // selection, so the last match wins.
            if (getValueAt(i, 1).equals(this.s))
            {
                this.table.getSelectionModel().setSelectionInterval(i, i);
            }
        }
        this.s = null;
        this.table = null;
    }

    JTable table;
    String s;


    @Override
	public void setCurrentListing(java.util.ArrayList<BrowserObject> b)
    {
        super.setCurrentListing(b);
        // Retries a selection that setSelectedByName deferred.
        if (s != null)
            setSelectedByName(table, s);  // try again with latest listing
    }




}
