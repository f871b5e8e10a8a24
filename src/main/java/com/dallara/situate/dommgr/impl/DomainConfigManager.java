package com.dallara.situate.dommgr.impl;

import com.dallara.situate.dommgr.exceptions.ConfigManagerException;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Manages operations needed to load, save and back up the domain
 * configuration.
 */
public interface DomainConfigManager
{
    // Name of the directory containing the DOM data
    public static final String DATA_DIR = "data";

    // Name of the directory containing the activated data
    public static final String ACTIVATED_DIR = "activated";

    // Name of the directory containing the releases
    public static final String RELEASES_DIR = "releases";

    // Name of the directory containing the generated execution plans
    public static final String GENERATED_DIR_NAME = "generated";

    // Name of the staging directory where releases are expanded to
    public static final String STAGING_DIR_NAME = "staging";

    // Name of the directory containing the dataset property files
    public static final String DATASETS_DIR_NAME = "datasets";

    // The location of the extended configuration property file
    public static final String EXTENDED_CONFIG_PROPERTY_FILE_NAME = "extended-config.properties";

    // The holiday directory
    public static final String HOLIDAY_DATA = "holidaydata";

    // --------------------------
    // The extended config parameters
    //

    // Default number of days of Activation job instances to keep
    public static final String DEFAULT_DAYSOFJOBSTOKEEP = "30";

    //---------------------------
    //DomainConfigView Manager methods

    /**
     * Intended to return the install path location
     */
    public String getInstallPath();

    /**
     * Instantiates the File object to the activated program data directory
     *
     */
    public File getActivatedPath() throws ConfigManagerException;

    /**
     * Instantiates the File object to the releases directory
     *
     */
    public File getReleasesPath() throws ConfigManagerException;

    /**
     * Instantiates the File object to the staging directory
     * 
     */
    public File getStagingPath() throws ConfigManagerException;

    /**
     * Instantiates the File object to the generated directory
     *
     */
    public File getGeneratedPath(String releaseId)
            throws ConfigManagerException;

    /**
     * Instantiates the File object to the datasets directory
     *
     */
    public File getDatasetsPath() throws ConfigManagerException;

    /**
     * Instantiates the File object to the holidaydata directory
     *
     */
    public File getHolidayDataPath() throws ConfigManagerException;

    /**
     * This method will return the extended config Properties object. The
     * extended config properties file is used to store variables that are
     * kept outside the main dom.xml file. If no extended config properties
     * file has been loaded, an empty Properties object is returned. This
     * method never returns null.
     */
    public Properties getExtendedConfig();

    /**
     * Loads the extended config properties file and returns the Properties
     * object that can be used to retrieve property values. The configuration
     * file is stored in the data directory under the given name.
     *
     * @throws ConfigManagerException
     */
    public Properties loadExtendedConfigProperties(String name)
            throws ConfigManagerException;

    /**
     * Stores the specified property. If the property does not exist yet then it
     * is added, otherwise the value in the Properties object is overwritten
     * with the specified value.
     *
     * @param key
     * @param value
     */
    public void setExtendedConfigProperty(String key, String value);

    /**
     * Saves the domain configuration file.
     */
    public void save(DomainConfigDocument document);

    /**
     * Save the domain configuration to the specified File object. Note that
     * File needs to be fully qualified when this method is called.
     *
     * @param outputFile
     * @throws IOException
     */
    public void save(DomainConfigDocument document, File outputFile)
            throws IOException;

    /**
     * Backup the specified domain configuration file. The backup file will be
     * named: filename.# where # is a number counting up from 1. The numbers
     * are incremented each time a backup is made.
     *
     * The default number of backups is 5.
     *
     * @throws IOException
     */
    public void backupDomConfig(File filename) throws IOException;

    /**
     * Backup the specified domain configuration file. The backup file will be
     * named: filename.# where # is a number counting up from 1. The numbers
     * are incremented each time a backup is made.
     *
     * The number of backups specified is the number of domain backup files that
     * will be kept on disk.
     *
     * @throws IOException
     */
    public void backupDomConfig(File filename, int backupCount)
            throws IOException;
}
