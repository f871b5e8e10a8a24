/*
 * Keeps an index of dashboards, each with an id, name and ACL, and serves it as a directory
 * provider under the "dashboard" federation name. The index lives in a DashboardModel that is
 * stored with XStream as index.xml in data/dashboards, next to one XML document per dashboard
 * named after its id. The constructor federates, gets the change helper and loads the index with
 * retries. search, getAttributes and getAcl read the in-memory index under the instance lock.
 * execute runs createDashboard on the provider root, and the other operations on an existing id;
 * calls that change the index also call save() and send a change notification.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryIOException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dashboard.DashboardDocument;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;

public class DashboardManagerImpl implements DashboardManager
{
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------
    private static final Log log = LogFactory.getLog(DomMgrImpl.class);
    // ----------------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------------
    File dashboardDir;
    /**
     * Domain id returned by federate; every DirectoryObject this provider creates carries it.
     */
    private String domainId;
    private DomMgrImpl domMgr;

    // ----------------------------------------------------------------------
    // Inner Classes
    // ----------------------------------------------------------------------
    public static class DashboardIndexEntry
    {
        private String id;
        private String name;
        private Acl acl;
        
        /**
         * Leaves id, name and acl null until the setters are called.
         */
        public DashboardIndexEntry()
        {        
        }
        
        public DashboardIndexEntry(String id, String name, Acl acl) {
            this.id = id;
            this.name = name;
            this.acl = acl;
        }

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public Acl getAcl()
        {
            return acl;
        }
        public void setAcl(Acl acl)
        {
            this.acl = acl;
        }
    }
    
    /**
     * Root object written to and read from index.xml; the list keeps dashboards in the order they
     * were added.
     */
    public static class DashboardModel
    {
        public ArrayList<DashboardIndexEntry> getDashboards()
        {
            return dashboards;
        }

        public void setDashboards(ArrayList<DashboardIndexEntry> dashboards)
        {
            this.dashboards = dashboards;
        }

        /**
         * Starts as an empty list, so a model built with new has no dashboards.
         */
        private ArrayList<DashboardIndexEntry> dashboards = new ArrayList<DashboardIndexEntry>(); 
    }
    
    /**
     * Stays null until the constructor has loaded or created the index; later reads and list
     * changes go through the instance lock.
     */
    DashboardModel model = null;
    DirectoryChangeHelper changeHelper;
    AuditLogger al;
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public DashboardManagerImpl(DomMgrImpl domMgr)
    {
        this.domMgr = domMgr;
        // Registers this object as the provider for "dashboard" names and keeps the domain id it
        // returns.
        domainId = SituateFactory.getInstance()
            .getInitialDirectory().federate(this, "dashboard", true);
        
        changeHelper = SituateFactory.getInstance()
        .getInitialDirectory()
        .getChangeHelper(domainId);

        // For example, an install path of /opt/dom gives /opt/dom/data/dashboards.
        dashboardDir = new File(domMgr.getInstallPath() 
            + File.separator + "data"
            + File.separator + "dashboards"
            );
            
        // Creates the directory before the index is read or any document is written; an existing
        // directory is left as it is.
        dashboardDir.mkdirs();            
              
        try
        {              
            XStream xs = new XStream();
            
            CriticalFileInputStream fis = new CriticalFileInputStream(
                dashboardDir.getAbsoluteFile() + File.separator + "index.xml");
            // Parses again after each failure for as long as the stream reports that a retry is
            // possible; model stays null if every attempt fails.
            while(model == null && fis.canRetry())
            {
                try
                {
                    model = (DashboardModel) xs.fromXML(fis);
                }
                catch(Exception ex)
                {
                    log.info("Unable to load dashboards, will retry");
                }                
            }
            // Closed once, after the retry loop has ended.
            fis.close();
        }
        catch (FileNotFoundException ex)
        {
            log.info("No dashboards found.  Will create new dashboard list");
            // A missing index starts an empty list; index.xml is first written by the next save().
            model = new DashboardModel();
        }
        catch (Exception ex)
        {
            log.info("unable to load dashboards", ex);
            model = new DashboardModel();
        }
        // Covers the case where all retries failed without an exception reaching the outer catch
        // blocks.
        if(model == null)
        {
            model = new DashboardModel();
        }
    }

    // ----------------------------------------------------------------------
    // DashboardManager Interface Methods
    // ----------------------------------------------------------------------
    public DirectoryObject resolve(
        Principal caller,
        DirectoryObject from,
        DirNameEntry dn)
            throws DirectoryException
    {
        // TODO: validate that the specified id exists, if not throw an exception
        return new DirectoryObject(domainId, dn.getStringAttribute("id"));     
    }

    /**
     * Copies the list under the lock, then builds the results outside it. For each entry
     * getAttributes and getAcl look the id up again, so an entry removed between the copy and the
     * lookup raises NotFoundException.
     */
    public void search(
        Principal caller,
        SearchHelper helper,
        DirectoryObject from,
        DirNameEntry pattern,
        DirectoryEnumeration results)
    throws DirectoryException
    {
        ArrayList<DashboardIndexEntry> entries;
        synchronized(this)
        {
            entries = new ArrayList<DashboardIndexEntry>(model.getDashboards());
        }
        for (DashboardIndexEntry e : entries)
        {
            DirectoryObject obj = new DirectoryObject(domainId, e.getId());
            DirNameEntry dn = DirNameEntry.createFromString(
                "dashboard:id=\"" + e.getId() + "\"");
            Attributes a = getAttributes(caller,  obj);
            Acl acl = getAcl(caller,  obj);
            results.append(dn, a, acl);            
        }
    }

    
    /**
     * Resolves id + ".xml" against the canonical directory and rejects any result that is not
     * inside it. For example, id ../x canonicalizes to a file in the parent directory, fails the
     * prefix check and throws IOException.
     */
    private File dashboardFile(String id) throws IOException
    {
        File base = dashboardDir.getCanonicalFile();
        File f = new File(base, id + ".xml").getCanonicalFile();
        if (!f.getPath().startsWith(base.getPath() + File.separator))
        {
            throw new IOException("Invalid dashboard id: " + id);
        }
        return f;
    }

    /**
     * Linear scan under the lock that returns the first entry with a matching id, or null. The
     * returned object is the live entry held in the model, so changing it changes the index.
     */
    public DashboardIndexEntry getEntry(String id)
    {
        synchronized(this)
        {
            for(DashboardIndexEntry e: model.getDashboards())
            {
                if(e.getId().equals(id))
                {
                    return e;
                }
            }
            return null;
        }
    }

    public Attributes getAttributes(
        Principal caller, 
        DirectoryObject object)
    throws DirectoryException
    {
        // Object ids created by this provider are dashboard id Strings.
        String dirObject = (String) object.getObjectId();
        DashboardIndexEntry e = getEntry(dirObject);
        if(e==null)
        {
            throw new NotFoundException("The indicated object does not exist");
        }
        // The only attribute exposed is the dashboard name.
        Attributes a = new Attributes();
        a.setAttribute("name", e.getName());
        return a;
    }

    public Acl getAcl(
        Principal caller, 
        DirectoryObject object)
        throws DirectoryException
    {
        String dirObject = (String) object.getObjectId();
        DashboardIndexEntry e = getEntry(dirObject);
        if(e==null)
        {
            throw new NotFoundException("The indicated object does not exist");
        }
        // Returns the entry's own Acl object rather than a copy.
        return e.getAcl();
    }

    public Object execute(
        Principal caller, 
        DirectoryObject object, 
        String operation, 
        Object[] args)
        throws DirectoryException
    {
        // A null object id means the call targets the provider root, where only createDashboard is
        // handled; any other operation falls through to NotImplementedException.
        if(object.getObjectId() == null)
        {
            if("createDashboard".equals(operation))
            {
                // Only members of the Administrators group may create dashboards.
                if(!caller.containsSituateGroup("Administrators"))
                {
                    throw new PermissionDeniedException();
                }
                // args[0] is the id and args[1] the name. An id that is already in the index is
                // not rejected: a second entry is added and the document file is overwritten.
                String id = (String)args[0];
                String name = (String)args[1];
                File docFile;
                try
                {
                    // The id is checked before the index is touched, so an id that escapes the
                    // directory leaves the index unchanged.
                    docFile = dashboardFile(id);
                }
                catch(IOException ex)
                {
                    log.error("Unable to store Dashboard", ex);
                    throw new DirectoryIOException("Unexpected error storing dashboard document");
                }
                // The new entry gets an ACL built from the caller and mode 0775.
                DashboardIndexEntry de  = new  DashboardIndexEntry(id, name, Acl.makeUnixAcl(caller, 0775));
                synchronized(this)
                {
                    model.getDashboards().add(de);
                }
                // The index is saved before the empty document is written.
                save();
                
                DashboardDocument d = new DashboardDocument();
                XStream xs = new XStream();

                try
                {                
                    FileOutputStream fos = new FileOutputStream(docFile);
                    try
                    {
                        xs.toXML(d, fos);
                    }
                    finally
                    {
                        fos.close();
                    }
                }
                catch(IOException ex)
                {
                    log.error("Unable to store Dashboard", ex);
                    throw new DirectoryIOException("Unexpected error storing dashboard document");
                }                
                
                DirNameEntry newdn = DirNameEntry.createFromString("dashboard:id=\""
                    + id + "\"");
                
                DirectoryObject ob = new DirectoryObject(this.domainId, id);
                // The attributes and ACL sent with the notification are read back through the
                // index, so the entry must already have been added.
                changeHelper.notifyDirectoryAdd(newdn,  getAttributes(caller, ob), getAcl(caller, ob));

                return null;                
            }
        }        
        else
        {
            String id = (String) object.getObjectId();
            DashboardIndexEntry e = getEntry(id);
            if(e == null)
            {
                // An unknown id fails here, before the operation name is checked.
                throw new NotFoundException();
            }
            if("delete".equals(operation))
            {
                Acl.hasPermission(caller,  e.getAcl(), "Write", null);
                DirNameEntry newdn = DirNameEntry.createFromString("dashboard:id=\""
                    + id + "\"");

                DirectoryObject ob = new DirectoryObject(this.domainId, id);
                // The notification is sent before the entry is removed, because getAttributes
                // needs the entry to still be in the index.
                changeHelper.notifyDirectoryDelete(newdn,  getAttributes(caller, ob));

                synchronized(this)
                {
                    // Removes every entry with this id, including duplicates left by
                    // createDashboard.
                    Iterator<DashboardIndexEntry> i = model.getDashboards().iterator();
                    while(i.hasNext())
                    {
                        DashboardIndexEntry ex = i.next();
                        if(ex.getId().equals(id))
                        {
                            i.remove();
                        }
                    }
                }
                save();
                return null;
            }
            else if("rename".equals(operation))
            {
                Acl.hasPermission(caller,  e.getAcl(), "Write", null);
                // args[0] is the new name; setting it on the shared entry updates the index in
                // memory before save() writes it.
                String name = (String)args[0];
                e.setName(name);                
                save();
                DirNameEntry newdn = DirNameEntry.createFromString("dashboard:id=\""
                    + id + "\"");
                
                DirectoryObject ob = new DirectoryObject(this.domainId, id);
                changeHelper.notifyDirectoryModify(newdn,  getAttributes(caller, ob), this.getAcl(caller, ob));
                
                // Returns Integer 0, as setAcl and setDashboardDocument also do.
                return 0;                
            }
            else if("setAcl".equals(operation))
            {
                // The permission to change an ACL is checked against the dashboard's current ACL.
                Acl.hasAclPermission(caller,  e.getAcl());
                String en = (String)args[0];
                // args[0] is the string form of the ACL, parsed by the Acl constructor.
                e.setAcl(new Acl(en));                
                save();
                DirNameEntry newdn = DirNameEntry.createFromString("dashboard:id=\""
                    + id + "\"");

                DirectoryObject ob = new DirectoryObject(this.domainId, id);
                changeHelper.notifyDirectoryModify(newdn,  getAttributes(caller, ob), this.getAcl(caller, ob));
                
                return 0;                
            }
            else if("getDashboardDocument".equals(operation))
            {
                Acl.hasPermission(caller,  e.getAcl(), "Read", null);
                XStream xs = new XStream();
                try
                {                
                    // dashboardFile checks the id again; failures in the path check, the file open
                    // or the parse are all wrapped in DirectoryIOException.
                    InputStream is = new FileInputStream(dashboardFile(e.id));
                    Object obj;
                    try
                    {
                        obj = xs.fromXML(is);
                    }
                    finally
                    {
                        is.close();
                    }
                    // Returns whatever object XStream rebuilds from the file.
                    return obj;
                }
                catch(Exception ex)
                {
                    log.error("Unable to load Dashboard", ex);
                    throw new DirectoryIOException("Unexpected error reading dashboard document");
                }                                
            }            
            else if("setDashboardDocument".equals(operation))
            {
                Acl.hasPermission(caller,  e.getAcl(), "Write", null);
                DashboardDocument d = (DashboardDocument)args[0];
                XStream xs = new XStream();
                try
                {                                
                    // Called here only for its id check; its return value is not used.
                    dashboardFile(e.id);
                    CriticalFileOutputStream os = 
                        new CriticalFileOutputStream(dashboardDir + "/" + e.id + ".xml", 1); 
                    Writer fw = null;
                    fw = new OutputStreamWriter(os);
                    xs.toXML(d, fw);
                    os.close();                
                }
                catch(IOException ex)
                {
                    log.error("Unable to load Dashboard", ex);
                    throw new DirectoryIOException("Unexpected error reading dashboard document");
                }
                return 0;
            }
        }
        // Reached for any operation name not handled above, on the root or on an existing
        // dashboard.
        throw new NotImplementedException();
    }
    
    /**
     * Synchronized on the same lock that guards the list, so the model is not serialized while an
     * entry is added or removed. An IOException is only logged, so callers carry on as if the save
     * had worked.
     */
    public synchronized void save()
    {
        try
        {                    
            CriticalFileOutputStream os = 
                new CriticalFileOutputStream(domMgr.getInstallPath() + "/data/dashboards/index.xml",
                    5); 
            Writer fw = null;
            fw = new OutputStreamWriter(os);
            XStream xs = new XStream();
            xs.toXML(model, fw);
            os.close();
        }
        catch(IOException ex)
        {
            log.error("Unable to store calendars",ex);
        }          
    }
}
