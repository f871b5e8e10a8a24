package com.dallara.sitpm.file;

import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract a file system: the places a file dialog can browse (the local machine, the assets, the
 * file systems of an asset). It is also the table model of the dialog's file table, whose rows
 * are the listing of the current directory.
 */
public abstract class FileSystem implements XTableModel
{
    private static final Log log = LogFactory.getLog(FileSystem.class);

    /**
     * Walks path from parent (or from this file system's root when parent is null) and reports the
     * deepest directory reached, and a trailing file name, to the listener.
     */
    public abstract void openPath(BrowserDirectory parent, String path, boolean endWithDirectory, OpenPathListener listener);

    public abstract BrowserDirectory getRoot();

    /**
     * The listing of the current directory as shown: the rows of the table. Null until the first
     * listing arrives.
     */
    protected ArrayList<BrowserObject> currentListing = null;

    /**
     * True while a listing is being read; setCurrentListing clears it.
     */
    protected boolean updatePending = false;

    private BrowserDirectory currentDirectory = null;

    private FileOpenSaveDialog openSaveDialog = null;

    private Vector<TableModelListener> listeners = new Vector<TableModelListener>();

    /**
     * Called when the dialog makes this the file system shown in its table. Subclasses set up the
     * table's columns after calling this.
     */
    public void notifyRootChanged(FileOpenSaveDialog dialog)
    {
        this.openSaveDialog = dialog;
    }

    /**
     * Lists dir on a pool thread and shows the listing once it arrives. Only entries the dialog's
     * file type lets through are shown; entries with children always are, so the user can go on
     * browsing. A listing that arrives after another directory was chosen is dropped.
     */
    public void setCurrentDirectory(final BrowserDirectory dir)
    {
        currentDirectory = dir;
        updatePending = true;
        final FileOpenSaveDialog d = openSaveDialog;
        if (d != null)
            d.getWaitHelper().increment();
        ThreadPool.queueWork(new Runnable()
        {
            public void run()
            {
                ArrayList<BrowserObject> l = null;
                try
                {
                    l = dir.list();
                }
                catch (Exception ex)
                {
                    log.error("Unable to list " + dir.getName(), ex);
                }
                final ArrayList<BrowserObject> listing = (l != null) ? l : new ArrayList<BrowserObject>();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (d != null)
                            d.getWaitHelper().decrement();
                        if (dir != currentDirectory)
                            return;
                        ArrayList<BrowserObject> r = new ArrayList<BrowserObject>();
                        for (BrowserObject o : listing)
                        {
                            if (d == null || o.hasChildren() || d.isFilteredIn(o))
                                r.add(o);
                        }
                        Collections.sort(r);
                        setCurrentListing(r);
                    }
                });
            }
        });
    }

    /**
     * Lists the current directory again, e.g. after the file type changed.
     */
    public void forceReload()
    {
        if (currentDirectory != null)
            setCurrentDirectory(currentDirectory);
    }

    public void setCurrentListing(ArrayList<BrowserObject> b)
    {
        currentListing = b;
        updatePending = false;
        notifyTableChanged(new TableModelEvent(this));
    }

    /**
     * The object shown in a row, or null when there is no such row.
     */
    public BrowserObject getObjectAt(int row)
    {
        if (currentListing == null || row < 0 || row >= currentListing.size())
            return null;
        return currentListing.get(row);
    }

    /**
     * Selects the row of the entry with this name.
     */
    public void setSelectedByName(JTable table, String s)
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            BrowserObject o = getObjectAt(i);
            if (o != null && o.getName().equals(s))
                table.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    public int getStyleAt(int rowIndex, int columnIndex)
    {
        return 0;
    }

    public XOperationStatus[] getOperationStatus(int rowIndex, int columnIndex)
    {
        return null;
    }

    public void addTableModelListener(TableModelListener l)
    {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l)
    {
        listeners.remove(l);
    }

    public void notifyTableChanged(TableModelEvent e)
    {
        for (TableModelListener l : new ArrayList<TableModelListener>(listeners))
            l.tableChanged(e);
    }
}
