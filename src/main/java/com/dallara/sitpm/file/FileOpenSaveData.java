package com.dallara.sitpm.file;

import com.dallara.situate.SitFile;
import com.dallara.situate.model.ConfigObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract a save or open operation
 */

public class FileOpenSaveData
{
    /** Static factories */
    public static FileOpenSaveData createForGUIOpen(FileType ft)
    {
        FileOpenSaveData fds  = new FileOpenSaveData();
        fds.mode = MODE_OPEN;
        fds.setEnableLocalMachine(true);
        // A null type leaves the list empty, and an empty list accepts every name in isFilteredIn,
        // as a null list does.
        if (ft != null)
            fds.types.add(ft);
        return fds;
    }

    public static FileOpenSaveData createForGUISave(String defaultName, SitFile priorName, FileType ft)
    {
        FileOpenSaveData fds = new FileOpenSaveData();
        fds.setEnableLocalMachine(true);
        fds.mode = MODE_SAVE;
        if (ft != null)
            fds.types.add(ft);
        fds.setDefaultName(defaultName);
        fds.setPriorName(priorName);
        return fds;
    }

    public static FileOpenSaveData createForOpen(FileType ft)
    {
        FileOpenSaveData fds  = new FileOpenSaveData();
        fds.mode = MODE_OPEN;
        if (ft != null)
            fds.types.add(ft);
        return fds;
    }

    public static FileOpenSaveData createForSave(String defaultName, SitFile priorName, FileType ft)
    {
        FileOpenSaveData fds = new FileOpenSaveData();
        fds.mode = MODE_SAVE;
        if (ft != null)
            fds.types.add(ft);
        fds.setDefaultName(defaultName);
        fds.setPriorName(priorName);
        return fds;
    }


    private FileOpenSaveData()
    {
    }


    public boolean isFilteredIn(String s)
    {
        // A null or empty list accepts everything; otherwise a name passes if any one type
        // matches.
        if (types == null || types.isEmpty()) // means "all types"
            return true;
        Iterator<FileType> i = types.iterator();
        while (i.hasNext())
        {
            FileType t = i.next();
            if (t.matches(s))
                return true;
        }
        return false;
    }


    /**
     * Set the starting location for the open/save (must be a directory if not specified)
     * the caller should consult isStartingLocationForceDir() if it wants to know if the
     * starting location should be (or is) forced to a directory
     *
     * @param startingLocation the sitsourcefile to set
     */
    public void setFile(SitFile startingLocation)
    {
        setFile(startingLocation,false);
    }

    /**
     * Set the starting location (either something to select or a directory to use)
     *
     * @param startingLocation a file to select if it exists or a directory to start with (if no containing directory of unnamed, will be used)
     * @param forceDir force the value of the located to be the directory (ignores the name) if true
     */
    public void setFile(SitFile startingLocation, boolean forceDir)
    {
        // With forceDir false the location may name a file to select; with true only its directory
        // is used.
        this.startingLocation = startingLocation;
        this.startingLocationForceDir = forceDir;
    }


    // GUI ONLY
    public boolean isAssetFixed()
    {
        return assetFixed;
    }

    public void setAssetFixed(boolean assetFixed)
    {
        this.assetFixed = assetFixed;
    }

    // GUI ONLY
    public boolean isDirectoryOnly()
    {
        return directoryOnly;
    }

    public void setDirectoryOnly(boolean directoryOnly)
    {
        this.directoryOnly = directoryOnly;
    }

    // GUI ONLY
    public boolean isSingleSelection()
    {
        return singleSelection;
    }

    public void setSingleSelection(boolean singleSelection)
    {
        this.singleSelection = singleSelection;
    }

    public String requiredEnding()
    {
        if (types != null && types.size() > 0)
        {
            // Only the first type's ending is required, even when several types are set.
            FileType t = types.get(0);
            return t.type;
        }
        return null;
    }

    public boolean isSelectDirectory()
    {
        // Directory-only mode always implies directory selection.
        return (selectDirectory || directoryOnly);
    }

    public void setSelectDirectory(boolean selectDirectory)
    {
        this.selectDirectory = selectDirectory;
    }

    public String[] getReadAs()
    {
        return readAs;
    }

    public void setReadAs(String[] readAs)
    {
        this.readAs = readAs;
    }

    public boolean isAssetFilesystemOnly()
    {
        return assetFilesystemOnly;
    }

    public void setAssetFilesystemOnly(boolean assetFilesystemOnly)
    {
        this.assetFilesystemOnly = assetFilesystemOnly;
        // Restricting to asset filesystems also turns off the local machine; passing false turns
        // it back on.
        this.enableLocalMachine = !assetFilesystemOnly;
    }

    private boolean assetFilesystemOnly = false;

    public String[] getSourceType()
    {
        // assetFilesystemOnly is checked first, so it wins over enableLocalMachine; with both
        // flags true the result is just "asset".
        if (assetFilesystemOnly)
            return new String[] { "asset" };
        else if (enableLocalMachine)
            return new String[] { "My Computer", "asset" };
        return new String[] { "asset" };
    }

    public ConfigObject getConfigObject()
    {
        return configObject;
    }

    public void setConfigObject(ConfigObject configObject)
    {
        this.configObject = configObject;
    }

    public boolean isEnableLocalMachine()
    {
        return enableLocalMachine;
    }

    public void setEnableLocalMachine(boolean enableLocalMachine)
    {
        this.enableLocalMachine = enableLocalMachine;
    }

    public ArrayList<FileType> getTypes()
    {
        return types;
    }

    public void setTypes(ArrayList<FileType> types)
    {
        this.types = types;
    }


    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(String defaultName)
    {
        this.defaultName = defaultName;
    }

    public SitFile getPriorName()
    {
        return priorName;
    }

    public void setPriorName(SitFile priorName)
    {
        this.priorName = priorName;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public SitFile getStartingLocation()
    {
        return startingLocation;
    }

    public boolean isStartingLocationForceDir()
    {
        return startingLocationForceDir;
    }


    public String getBrowseKey()
    {
        return browseKey;
    }


    public boolean isNoConfirm()
    {
        return noConfirm;
    }

    public void setNoConfirm(boolean noConfirm)
    {
        this.noConfirm = noConfirm;
    }

    public void setBrowseKey(String browseKey)
    {
        this.browseKey = browseKey;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String mesg)
    {
        this.message = mesg;
    }

    /**
     * Values for mode; the private constructor leaves mode at 0 until a factory or setMode sets
     * one.
     */
    public static final int MODE_SAVE = 1;
    public static final int MODE_OPEN = 2;

    /**
     * Starts empty, not null; while empty (or null) every name passes isFilteredIn.
     */
    private ArrayList<FileType> types = new ArrayList<FileType>();
    private boolean selectDirectory = false;
    private boolean directoryOnly = false;  // filechooser ONLY
    /**
     * Defaults: single selection, local machine enabled, files rather than directories.
     */
    private boolean singleSelection = true;
    private boolean assetFixed = false; // for GUI Open/Save
    private String[] readAs = null; // what formats of (data) file can this be read (first; if null, all),
                                    // which can also determine the return type on GUI open screen
    private ConfigObject configObject;
    private boolean enableLocalMachine = true;

    private String defaultName;
    private SitFile priorName;
    private int mode;
    private SitFile startingLocation;
    private boolean startingLocationForceDir;
    private String browseKey;
    private boolean noConfirm;
    private String message = null;

}
