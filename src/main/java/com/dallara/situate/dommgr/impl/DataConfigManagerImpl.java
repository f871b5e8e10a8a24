/*
 * Serves the folders under the domain's datasets directory as directory entries under the
 * "dataset" federation name. resolve builds up path components in a DataConfigManagerResolveInfo
 * that becomes the object id. search lists the subdirectories of the datasets root, or of the path
 * those components form. execute hands the same components to a DatasetParser to load a property
 * set.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.exceptions.ConfigManagerException;
import com.dallara.situate.dommgr.resolver.DataConfigManagerResolveInfo;
import com.dallara.situate.log.LogFactory;
import com.dallara.wf.dataset.DatasetParser;
import com.dallara.wf.dataset.DatasetParserImpl;

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;

public class DataConfigManagerImpl
        implements DataConfigManager
{
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------
    private static final Log log = LogFactory.getLog(DataConfigManagerImpl.class);
    // ----------------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------------
    private final DomMgrImpl domMgr;
    /**
     * Domain id from federation, used for every DirectoryObject that resolve returns.
     */
    private final String domainId;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    /**
     * This constructor also adds the new DataConfigManager to the federation.
     *
     * @param domMgr The instance of the domain manager.
     */
    public DataConfigManagerImpl(DomMgrImpl domMgr)
            throws Exception
    {
        // Fails before federating, so a provider without a domain manager is never registered.
        if (domMgr == null)
        {
            throw new Exception("Unable to instantiate DataConfigManager SPI, DomMgr is null");
        }

        this.domMgr = domMgr;
        this.domainId = SituateFactory.getInstance()
                .getInitialDirectory()
                .federate(this, "dataset", true);

        if (log.isDebugEnabled())
        {
            log.debug("DataConfigManager SPI started");
        }
    }

    // ----------------------------------------------------------------------
    // DirectorySPI Interface Methods
    // ----------------------------------------------------------------------
    public DirectoryObject resolve(
            Principal caller,
            DirectoryObject dirObject,
            DirNameEntry dirNameEntry)
            throws DirectoryException
    {
        // The class name of this name step, which becomes the next path component.
        String cn = dirNameEntry.getClassname();    // Get the next class component, if any.

        DataConfigManagerResolveInfo resolveInfo;

        Object o = dirObject.getObjectId();
        // At the root a fresh resolve info is created and this step's class name is not recorded;
        // components are added only from the second step on.
        if (o == null)
        {
            resolveInfo = new DataConfigManagerResolveInfo();
        }
        else
        {
            // The existing resolve info is changed in place, so the incoming object and the
            // returned one share the added component.
            resolveInfo = (DataConfigManagerResolveInfo)dirObject.getObjectId();
            resolveInfo.addPropertySet(cn);
        }

        if (log.isDebugEnabled())
        {
            log.debug("Resolving: " + resolveInfo);
        }

        return new DirectoryObject(domainId, resolveInfo);
    }

    public void search(
            Principal caller,
            SearchHelper helper,
            DirectoryObject dirObject,
            DirNameEntry dirNameEntry,
            DirectoryEnumeration dirEnum)
            throws DirectoryException
    {
        //now search using the given path
        if (log.isDebugEnabled())
        {
            log.debug("Searching directory service provider: " + dirNameEntry);
        }

        DataConfigManagerResolveInfo resolveInfo = null;
        Object obj = dirObject.getObjectId();
        // A null object id means the search starts at the datasets root.
        if (obj != null)
        {
            resolveInfo = (DataConfigManagerResolveInfo)obj;
        }

        try
        {
            // Resolves to <installPath>/data/datasets through the domain config manager.
            File datasetsDir = domMgr.getConfigManager().getDatasetsPath();
            if (obj == null)
            {
                //then return the child of this datasets
                File[] files = datasetsDir.listFiles();
                // listFiles returns null when the path is not a readable directory, which is
                // reported as NotFoundException.
                if (files == null)
                {
                    throw new NotFoundException("Dataset path not found: " + datasetsDir);
                }
                for (int i = 0; i < files.length; i++)
                {
                    File f = files[i];
                    if (f.isDirectory())
                    {
                        // Only subdirectories are listed; a folder named fx gives the name /fx:,
                        // with empty attributes and a null ACL.
                        DirNameEntry dn = DirNameEntry.createFromString("/"
                                + f.getName() + ":");
                        Attributes attrs = new Attributes();


                        dirEnum.append(dn, attrs, null);
                    }
                }

            }
            else
            {
                // Components rates and eur give the path /rates/eur, resolved under the datasets
                // directory.
                String path = "";
                List<String> classNames = resolveInfo.getPropertyList();
                for (String cl : classNames)
                {
                    path += File.separator + cl;
                }

                File directory = new File(datasetsDir, path);

                File[] files = directory.listFiles();
                if (files == null)
                {
                    throw new NotFoundException("Dataset path not found: " + path);
                }
                for (int i = 0; i < files.length; i++)
                {
                    File f = files[i];
                    if (f.isDirectory())
                    {
                        DirNameEntry dn = DirNameEntry.createFromString("/"
                                + f.getName() + ":");
                        Attributes attrs = new Attributes();

                        dirEnum.append(dn, attrs, null);
                    }
                }
            }

        }
        catch (ConfigManagerException ex)
        {
            // Config lookup failures surface to directory callers as NotFoundException.
            throw new NotFoundException(ex.getMessage());
        }

    }

    public Attributes getAttributes(
            Principal caller,
            DirectoryObject dirObject)
            throws DirectoryException
    {
        // Always returns an empty attribute set.
        Attributes attrs = new Attributes();
        DataConfigManagerResolveInfo resolveInfo = (DataConfigManagerResolveInfo) dirObject
                .getObjectId();
        return attrs;
    }

    public Acl getAcl(
            Principal caller,
            DirectoryObject dirObject)
            throws DirectoryException
    {
        // Each call returns a new Acl built with the no-argument constructor.
        return new Acl();
    }

    public Object execute(
            Principal caller,
            DirectoryObject dirObject,
            String operation,
            Object[] args)
            throws Exception
    {
        log.debug("In execute: " + operation);

        // At the root this is null.
        DataConfigManagerResolveInfo resolveInfo = (DataConfigManagerResolveInfo)dirObject.getObjectId();

        // getPropertySet is the only operation handled; any other name returns null.
        if (operation.equals("getPropertySet"))
        {
            if (log.isDebugEnabled())
            {
                log.debug("Getting property set");
            }

            // A new parser is created on each call, rooted at the absolute datasets path.
            DatasetParser parser = new DatasetParserImpl(domMgr.getConfigManager()
                    .getDatasetsPath()
                    .getAbsolutePath());
            return parser.loadPropertySet(resolveInfo.getPropertyListToArray());
        }
        return null;
    }
}
