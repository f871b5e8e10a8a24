package com.dallara.sitpm.file;

/**
 * One entry of the file dialog's source box: a named place to browse, its top directory, and the
 * source type of the files found there (the source type of a SitFile, e.g. "My Computer" or
 * "asset").
 */
public class FileSystemType
{
    private String name;
    private BrowserDirectory directory;
    private String sitFileType;

    public FileSystemType(String name, BrowserDirectory directory, String sitFileType)
    {
        this.name = name;
        this.directory = directory;
        this.sitFileType = sitFileType;
    }

    public BrowserDirectory getDirectory()
    {
        return directory;
    }

    public String getSitFileType()
    {
        return sitFileType;
    }

    /**
     * The text the source box shows.
     */
    public String toString()
    {
        return name;
    }
}
