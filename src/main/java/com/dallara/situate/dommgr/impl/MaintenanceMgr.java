/*
 * Keeps a list of maintenance windows in memory, loads it from data/maintenance.xml under the
 * install path when the object is built, and serves it as the "maintenance" directory namespace.
 * Reads go through search, getAttributes and the getFutureWindows operation. Writes go only
 * through the completeEdit operation, which edits the list, sends add, modify and delete events
 * through the change helper, then calls configChanged to write the whole list back. After
 * construction, each access to the list locks on the model object, and one XStream instance with
 * its root alias both reads and writes the file.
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
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.maintenance.MaintenanceWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;

// Federated directory of maintenance windows that can be
// added, edited & deleted.
//
// going to use the ID as the GUID.

public class MaintenanceMgr implements DirectorySPI
{
    /**
     * Built once in the constructor; configChanged reuses it, so files are written with the same
     * alias they are read with.
     */
    private XStream xstream;

    private static final String MAINTENANCE_FILENAME = "maintenance.xml";;
    /**
     * Root object XStream reads and writes; it holds one list, and completeEdit appends new and
     * replaced windows at its end.
     */
    public static class MaintenanceModel
    {
       public ArrayList<MaintenanceWindow> maintenanceList = new ArrayList<MaintenanceWindow>();
    }

    private static final Log log = LogFactory.getLog(DomMgrImpl.class);

    private DomMgrImpl domMgr;
    /**
     * Starts empty so the directory works when no file exists; the constructor swaps in the loaded
     * copy. It is also the lock for every list access after construction.
     */
    private MaintenanceModel model = new MaintenanceModel();
    /**
     * ID returned when federating, used in every DirectoryObject this class builds and to fetch
     * the change helper.
     */
    private String domainId;
    DirectoryChangeHelper changeHelper;
    AuditLogger  al;

    public void addStatistics(java.util.Map<java.lang.String,java.lang.String> stats)
    {
    }
    
    public MaintenanceMgr(DomMgrImpl domMgr)
    {
        this.domMgr = domMgr;
	al = domMgr.getAuditLogger();
        // Registers this provider under the "maintenance" name; the returned ID is then used to
        // get the change helper for this namespace.
        this.domainId =
            SituateFactory.getInstance().getInitialDirectory().federate(
                    this,
                    "maintenance",
                    true);
        changeHelper = SituateFactory.getInstance()
                .getInitialDirectory()
                .getChangeHelper(domainId);

        // XStream is created and the file read with this class's loader as the thread's context
        // loader, and the earlier loader is put back afterwards.
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
        xstream = new XStream();
        // The XML root element is maintenance-list rather than the class name, so stored files
        // must use that element.
        xstream.alias("maintenance-list", MaintenanceModel.class);


        File f = new File(domMgr.getInstallPath() + 
			File.separator + "data" + 
			File.separator + MAINTENANCE_FILENAME );
        // No file leaves the empty model in place; a file that exists but can't be opened is
        // logged and the empty model kept.
        if(f.exists()) {
		try {
	    		FileReader r = new FileReader(f);
	    		try {
	            	model = (MaintenanceModel) xstream.fromXML(r);
	    		} finally {
	    			try{r.close();}catch (IOException e) {// eat
	    			}
	    		}
       		}
        	catch (FileNotFoundException ex) {
	    		log.error("Unable to load maintenance model", ex.fillInStackTrace());
        	}
	}
        Thread.currentThread().setContextClassLoader(previousLoader);
    }

    public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn)
            throws DirectoryException
    {
	    // Builds the object from the DN's id attribute without checking that such a window exists;
	    // getAttributes does that check.
	    return new DirectoryObject(domainId, dn.getStringAttribute("id"));
    }

    public void search(
            Principal caller,
            SearchHelper helper,
            DirectoryObject from,
            DirNameEntry pattern,
            DirectoryEnumeration results)
            throws DirectoryException
    {
	    synchronized(model)
	    {
	    	// Appends one entry per window, ignoring the pattern and start object, with only the
	    	// description attribute and no ACL; the DN uses the same maintenance:id form that
	    	// resolve reads.
	    	for (Iterator<MaintenanceWindow> i = model.maintenanceList.iterator();i.hasNext();)
	    	{
			MaintenanceWindow d=i.next();
			Attributes a = new Attributes();
			a.setAttribute("description", d.getDescription());
			DirNameEntry dn = DirNameEntry.createFromString("maintenance:id=\"" + d.getGuid() + "\"");
			results.append(dn, a, null);
	    	}
	    }
    }

    public Attributes getAttributes(Principal caller, DirectoryObject object)
            throws DirectoryException
    {
	// A null ID or a GUID with no match ends in NotFoundException; the first window whose GUID
	// matches is used.
	String dirObject = (String) object.getObjectId();
	if(dirObject != null)
	{
		synchronized(model)
		{
	    	for (Iterator<MaintenanceWindow> i = model.maintenanceList.iterator();i.hasNext();)
	    	{
			MaintenanceWindow d=i.next();
			if(d.getGuid().equals(dirObject))
			{
				Attributes a = new Attributes();
				a.setAttribute("description", d.getDescription());
				return a;
			}
	    	}
		}
	}
	throw new NotFoundException("The indicated object does not exist");
    }

    public Acl getAcl(Principal caller, DirectoryObject object)
            throws DirectoryException
    {
        // No ACL is kept for maintenance windows; completeEdit passes this null on with its add
        // and modify events.
        return null;
    }

    @SuppressWarnings("unchecked")
    public Object execute(Principal caller, DirectoryObject object, String operation, Object args[])
            throws DirectoryException
    {
    	// Both operations act on the namespace root; a call on a specific window, or any other
    	// operation name, gets NotImplementedException.
    	if(object.getObjectId() == null)
    	{
    		if("getFutureWindows".equals(operation))
		{
	    		synchronized(model)
	    		{
	    			// Copies the list but not the windows, so callers can iterate without holding
	    			// the lock; every window is returned, with no date filter.
	    			return new ArrayList<MaintenanceWindow>(model.maintenanceList);
	    		}
		}
		if("completeEdit".equals(operation))
		{
			// Only members of either group may edit, and the check comes before the list is
			// touched.
			if(!caller.containsSituateGroup("CalendarManagers") &&
				!caller.containsSituateGroup("Administrators"))
			{
				throw new PermissionDeniedException();
			}
			// windows to add or replace, matched by GUID
			ArrayList<MaintenanceWindow> upd=(ArrayList<MaintenanceWindow>) args[0];
			// GUIDs of windows to delete
			ArrayList<String> d=(ArrayList<String>) args[1];
			// One flag per entry of upd, in the same order, recording whether it replaced an
			// existing window; the notify loop below reads them by index.
			ArrayList<Boolean> f=new ArrayList<Boolean>();
	    		synchronized(model)
	    		{
				// Every window with the same GUID is removed before the new one is appended at the
				// end. Example: list [A, B] and upd [B2, C], with B2 sharing B's GUID, gives [A,
				// B2, C] and flags [true, false].
				for (MaintenanceWindow u : upd)
            			{
                			Iterator<MaintenanceWindow> i = model.maintenanceList.iterator();
					boolean found = false;
                			while(i.hasNext())
                			{
						MaintenanceWindow m = i.next();
						if(m.getGuid().equals(u.getGuid()))
						{
							found=true;
							i.remove();
						}
                			}
					f.add(Boolean.valueOf(found));
					model.maintenanceList.add(u);
            			}
				// Deletions run after updates, so with d holding A's GUID the example list becomes
				// [B2, C]. A GUID named in both lists ends up removed, and getAttributes in the
				// loop below then throws NotFoundException before the file is saved.
				for (String x : d)
            			{
                			Iterator<MaintenanceWindow> i = model.maintenanceList.iterator();
                			while(i.hasNext())
                			{
						MaintenanceWindow m = i.next();
						if(m.getGuid().equals(x))
						{
							i.remove();
						}
                			}
            			}
	    		}
			// Events go out after the lock is released: modify for replaced windows, add for new
			// ones, then delete for each requested GUID whether or not it existed.
			int i = 0;
			for (MaintenanceWindow u : upd)
            		{
				boolean found = f.get(i).booleanValue();
				DirNameEntry newdn = DirNameEntry.createFromString("maintenance:id=\"" +
					u.getGuid() + "\"");
				DirectoryObject ob = new DirectoryObject(domainId, u.getGuid());
				if(found)
				{
                			changeHelper.notifyDirectoryModify(newdn, getAttributes(caller,ob), 
						getAcl(caller,ob));
				}
				else
				{
                			changeHelper.notifyDirectoryAdd(newdn, getAttributes(caller,ob), 
						getAcl(caller,ob));
				}
				i++;
			}
			for (String x : d)
            		{
				DirNameEntry newdn = DirNameEntry.createFromString("maintenance:id=\"" +
					x + "\"");
                		changeHelper.notifyDirectoryDelete(newdn, null);
			}
			// Saves to disk only after every event has been sent.
			configChanged();
			return null;
		}
    	}
    	throw new NotImplementedException();
    }
    
    public void configChanged()
    {
	    synchronized(model)
	    {
		// store the current model in a temp file, then
		// rename the temp to the real name.
	    	File temp =
			new File(
				domMgr.getInstallPath() + 
					File.separator + 
					"data" + 
					File.separator + 
					"." + 
					MAINTENANCE_FILENAME);

	    	File to =
			new File(
					domMgr.getInstallPath() + 
					File.separator + 
					"data" + 
					File.separator + 
					MAINTENANCE_FILENAME );
	    	FileWriter fw=null;
		try {
			fw = new FileWriter(temp);
		} 
		catch (IOException ex) {
			log.error("Unable to store calendars", ex);
		}
		// If the temp file can't be opened, the error is logged and the existing file stays as it
		// was.
		if (fw == null) {
			return;
		}
		try {
	    		xstream.toXML(model, fw);
		} finally {
	    		try{fw.close();}catch (IOException e) {// eat
			}
		}
		// we've written the changes out.
		to.delete();
		// Deleting first clears the target name for the rename; if toXML threw above, neither step
		// runs and the old file is left.
		temp.renameTo(to);
	    }
    }
}
