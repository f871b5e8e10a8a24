/*
 * Records a single dashboard edit so it can be reversed and reapplied. Each record holds a kind
 * code from the constants below, plus whichever of frame, gadget, index, integer values, configs
 * or names that kind uses. Each constructor fills only its kind's fields and leaves the rest null
 * or zero. undo and redo switch on the same code and write the old or new value back through the
 * frame's gadget, the dashboard's layout or the Dashboard passed in. Frame kinds need frame set,
 * ADD_GADGET needs g, and the resize kinds need columnOrRow and a DashboardLayout on the
 * dashboard's inner panel.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.situate.dashboard.Gadget;
import com.dallara.situate.dashboard.GadgetConfig;

/**
 * Instances of change represent a record in the undo/redo stack for the Dashboard.
 */
class Change
{
    // Some enumerations clients can use.
    public static final int CHANGE_X = 1;
    public static final int CHANGE_Y = 2;
    public static final int CHANGE_W = 3;
    public static final int CHANGE_H = 4;
    public static final int RESIZE_X = 5;
    public static final int RESIZE_Y = 6;
    public static final int ADD_GADGET = 7;
    public static final int REMOVE_FRAME = 8;
    public static final int CONFIG = 9;
    public static final int RENAME = 10;

    /**
     * Target of position, size, CONFIG, RENAME and REMOVE_FRAME records; stays null in records
     * built from a gadget or from a column or row index.
     */
    private GadgetFrame frame;
    /**
     * One of the constants above; any other code makes undo and redo do nothing.
     */
    int change;
    int oldValue;
    int newValue;
    /**
     * Column index for RESIZE_X, row index for RESIZE_Y.
     */
    int columnOrRow;

    Gadget g;

    GadgetConfig oldConfig;
    GadgetConfig newConfig;
    String oldName;
    String newName;


    /**
     * The caller supplies both values here, unlike the three-argument frame constructor, which
     * reads the old one from the gadget.
     */
    public Change(GadgetFrame f, int oldValue, int newValue, int change)
    {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.change = change;
        frame = f;
    }


    /**
     * For RESIZE_X and RESIZE_Y, which change the layout rather than a frame, so frame stays null.
     */
    public Change(int change, int columnOrRow, int oldValue, int newValue)
    {
        this.change = change;
        this.columnOrRow = columnOrRow;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }


    /**
     * For ADD_GADGET: undo removes g from the dashboard and redo adds it again.
     */
    public Change(int change, Gadget g)
    {
        this.change = change;
        this.g = g;
    }

    /**
     * For REMOVE_FRAME: undo restores the frame and redo removes it again.
     */
    public Change(int change, GadgetFrame f)
    {
        this.change = change;
        frame = f;
    }    

    public Change(GadgetFrame f, GadgetConfig oldValue, GadgetConfig newValue)
    {
        frame = f;
        change = CONFIG;
        oldConfig = oldValue;
        newConfig = newValue;
    }

    public Change(GadgetFrame f, String oldValue, String newValue)
    {
        frame = f;
        change = RENAME;
        oldName = oldValue;
        newName = newValue;
    }

    /**
     * Reads the old value from the gadget, so it must run before the edit is applied; e.g. moving
     * a gadget from x 3 to 5 records oldValue 3 and newValue 5. For kinds other than CHANGE_X to
     * CHANGE_H, oldValue stays 0.
     */
    public Change(GadgetFrame f, int change, int newValue)
    {
        frame = f;
        this.change = change;
        this.newValue = newValue;

        switch (change)
        {
            case CHANGE_X:
                oldValue = f.getGadget().getXPosition()  ;
                break;
            case CHANGE_Y:
                oldValue = f.getGadget().getYPosition();
                break;
            case CHANGE_W:
                oldValue = f.getGadget().getXCols();
                break;
            case CHANGE_H:
                oldValue = f.getGadget().getYRows();
                break;
        }
    }

    public int getChange()
    {
        return change;
    }

    public void setChange(int change)
    {
        this.change = change;
    }

    public int getOldValue()
    {
        return oldValue;
    }

    public void setOldValue(int oldValue)
    {
        this.oldValue = oldValue;
    }

    public int getNewValue()
    {
        return newValue;
    }

    public void setNewValue(int newValue)
    {
        this.newValue = newValue;
    }


    /**
     * For CONFIG and RENAME the frame is notified through gadgetConfigChanged after the gadget is
     * updated; the other kinds make no such call.
     */
    public void undo(Dashboard d)
    {
        switch (change)
        {
            case CHANGE_X:
                frame.getGadget().setXPosition(oldValue)  ;
                break;
            case CHANGE_Y:
                frame.getGadget().setYPosition(oldValue);
                break;
            case CHANGE_W:
                frame.getGadget().setXCols(oldValue);
                break;
            case CHANGE_H:
                frame.getGadget().setYRows(oldValue);
                break;
            case RESIZE_X:
                ((DashboardLayout) d.getInnerPanel().getLayout()).
                    setColumnWidth(columnOrRow, oldValue);
                break;
            case RESIZE_Y:
                ((DashboardLayout) d.getInnerPanel()
                    .getLayout()).setRowWidth(columnOrRow, oldValue);
                break;
            case ADD_GADGET:
                d.removeGadget(g);
                break;
            case REMOVE_FRAME:
                d.restoreFrame(frame);
                break;
            case CONFIG:
                frame.getGadget().setGadgetConfig(oldConfig);
                frame.gadgetConfigChanged();
                break;
            case RENAME:
                frame.getGadget().setName(oldName);
                frame.gadgetConfigChanged();
                break;
        }
    }

    /**
     * Mirrors undo branch for branch, applying newValue, newConfig or newName, or repeating the
     * add or remove.
     */
    public void redo(Dashboard d)
    {
        switch (change)
        {
            case CHANGE_X:
                frame.getGadget().setXPosition(newValue);
                break;
            case CHANGE_Y:
                frame.getGadget().setYPosition(newValue);
                break;
            case CHANGE_W:
                frame.getGadget().setXCols(newValue)  ;
                break;
            case CHANGE_H:
                frame.getGadget().setYRows(newValue);
                break;
            case RESIZE_X:
                ((DashboardLayout) d.getInnerPanel().getLayout()).
                    setColumnWidth(columnOrRow, newValue);
                break;
            case RESIZE_Y:
                ((DashboardLayout) d.getInnerPanel()
                    .getLayout()).setRowWidth(columnOrRow, newValue);
                break;
            case ADD_GADGET:
                d.addGadget(g);
                break;
            case REMOVE_FRAME:
                d.remove(frame);
                break;
            case CONFIG:
                frame.getGadget().setGadgetConfig(newConfig);
                frame.gadgetConfigChanged();
                break;
            case RENAME:
                frame.getGadget().setName(newName);
                frame.gadgetConfigChanged();
                break;
            }
        }
}
