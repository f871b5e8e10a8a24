package com.dallara.situate.dommgr.impl;

import com.dallara.situate.dommgr.exceptions.ConfigManagerException;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.xmlbeans.XmlOptions;

/**
 * The DomainConfigManagerImpl class persists the domain configuration,
 * keeps backups of it and manages the extended config properties file and
 * the paths of the domain data directories.
 */
public class DomainConfigManagerImpl implements DomainConfigManager
{
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    private final static Log log = LogFactory.getLog(DomainConfigManager.class);
    // ----------------------------------------------------------------------
    // Properties
    // ----------------------------------------------------------------------
    private final String installPath;
    private Properties extendedConfig = new Properties();
    private int lastVersion = 0;
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    /**
     * Create a DomainConfigView Manager instance It is anticipated that the
     * reference to this instance will persist for the duration of the
     * application life.
     *
     * @param installPath the installation directory of the current DOM instance
     */
    public DomainConfigManagerImpl(String installPath)
    {
        this.installPath = installPath;
    }

    // ----------------------------------------------------------------------
    // Public Interface Methods
    // ----------------------------------------------------------------------
    /**
     * Load the extended config properties file. The configuration file is stored
     * in the data directory under the given name.
     *
     * @throws ConfigManagerException
     */
    @Override
    public Properties loadExtendedConfigProperties(String name)
            throws ConfigManagerException
    {
        Properties propertiesConfig;
        try (Reader reader = new FileReader(new File(installPath, DATA_DIR
                    + File.separator
                    + name)))
        {
            extendedConfig.load(reader);
        }
        catch (FileNotFoundException ex)
        {
            // this is ok, just do nothing.
        }
        catch (IOException ex)
        {
            throw new ConfigManagerException("Unable to load extended configuration properties file", ex.fillInStackTrace());
        }

        propertiesConfig = extendedConfig;
        return propertiesConfig;
    }

    /**
     * Save the extended config properties file.
     *
     * @throws ConfigManagerException
     */
    protected void saveExtendedConfigProperties(String filename)
            throws ConfigManagerException
    {
        String comment = "Updated extended config property file.";
        if (extendedConfig.size() == 0)
        {
            comment = "Newly created extended config property file";
        }

        try (Writer writer = new FileWriter(new File(installPath, DATA_DIR
                    + File.separator
                    + filename)))
        {
            extendedConfig.store(writer, comment);
        }
        catch (IOException ex)
        {
            throw new ConfigManagerException("Unable to save extended configuration properties file", ex.fillInStackTrace());
        }
    }

    /**
     * Sets the specified property.Like the name states, the new property will
     * overwrite the existing values, if necessary.
     *
     * @param key
     * @param value
     */
    @Override
    public void setExtendedConfigProperty(String key, String value)
    {
        synchronized (extendedConfig)
        {
            extendedConfig.setProperty(key, value);
            try
            {
                saveExtendedConfigProperties(EXTENDED_CONFIG_PROPERTY_FILE_NAME);
            }
            catch (ConfigManagerException ex)
            {
                log.error("Unable to save extended configuration properties!");
            }
        }
    }

    /**
     * Returns the extended config properties.
     *
     * @return java.util.Properties
     */
    @Override
    public Properties getExtendedConfig()
    {
        return extendedConfig;
    }

    /**
     * Backup method using a default value of 5 backup files to keep.
     *
     * Call this method before writing to the domain config file to avoid
     * corruptions and keep backups.
     *
     * @throws IOException
     * @param domConfigFile
     */
    @Override
    public void backupDomConfig(File domConfigFile) throws IOException
    {
        backupDomConfig(domConfigFile, 5);
    }

    /**
     * Backup method using a backup file count specified.
     *
     * Call this method before writing the to domain config file to avoid
     * corruptions and keep backups.
     *
     * @param domConfigFile
     * @param maxBackupFileCount
     * @throws IOException
     */
    @Override
    public void backupDomConfig(File domConfigFile, int maxBackupFileCount)
            throws IOException
    {
        if (domConfigFile == null)
        {
            return;
        }

        if (maxBackupFileCount < 1)
        {
            maxBackupFileCount = 1;
        }

        int backupIndex = maxBackupFileCount - 1;

        // synchronize the operation
        synchronized (this)
        {
            // rename backup files starting from the largest count
            for (; backupIndex > 0; backupIndex--)
            {
                File f = new File(domConfigFile + "." + backupIndex);
                if (f.exists())
                {
                    File bf = new File(domConfigFile + "." + (backupIndex + 1));
                    if ((bf.exists() && !bf.delete()) || !f.renameTo(bf))
                    {
                        throw new IOException("Unable to rename " + f + " to " + bf);
                    }
                }
            }
            File bf = new File(domConfigFile + "." + 1);
            if (domConfigFile.exists()
                    && ((bf.exists() && !bf.delete()) || !domConfigFile.renameTo(bf)))
            {
                throw new IOException("Unable to rename " + domConfigFile + " to " + bf);
            }
        }

    }

    /**
     * Does nothing.
     */
    @Override
    public void save(DomainConfigDocument document)
    {
    }

    /**
     * Save the domain configuration to the specified File object. Note that
     * File needs to be fully qualified when this method is called.
     *
     * @param outputFile
     * @throws IOException
     */
    @Override
    public void save(DomainConfigDocument document, File outputFile)
            throws IOException
    {
        synchronized (document)
        {
            XmlOptions options = new XmlOptions();
            options.setSavePrettyPrint();
            document.save(outputFile, options);
        }

    }

    @Override
    public String getInstallPath()
    {
        return installPath;
    }

    @Override
    public File getActivatedPath() throws ConfigManagerException
    {
        return new File(this.installPath, DATA_DIR + File.separator
                + ACTIVATED_DIR);
    }

    @Override
    public File getReleasesPath() throws ConfigManagerException
    {
        return new File(this.installPath, DATA_DIR + File.separator
                + RELEASES_DIR);
    }

    @Override
    public File getStagingPath() throws ConfigManagerException
    {
        return new File(this.installPath, STAGING_DIR_NAME);
    }

    @Override
    public File getGeneratedPath(String releaseId)
            throws ConfigManagerException
    {
        return new File(this.getStagingPath(), releaseId + File.separator
                + GENERATED_DIR_NAME);
    }

    @Override
    public File getDatasetsPath() throws ConfigManagerException
    {
        return new File(this.installPath, DATA_DIR + File.separator
                + DATASETS_DIR_NAME);
    }

    @Override
    public File getHolidayDataPath() throws ConfigManagerException
    {
        return new File(this.installPath, DATA_DIR + File.separator
                + HOLIDAY_DATA);
    }

    public class FileFilter implements FilenameFilter
    {
        // trying to match a pattern similar to str.[0-9]+$

        String filterName;

        public FileFilter(String filterName)
        {
            this.filterName = filterName;
        }

        @Override
        public boolean accept(File dir, String filename)
        {

            if (filename.matches(filterName + "\\.\\d+$"))
            {
                return true;
            }

            return false;
        }
    }
}
