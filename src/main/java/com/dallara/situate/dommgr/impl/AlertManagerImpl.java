/*
 * Publishes alerts as a federated "alerts" directory domain backed by an AlertReader built from
 * the domain manager. search lists open alerts by guid and getAttributes fetches one alert by
 * guid. Both convert alerts through alertToAttributes, which casts them to JAlert. Nothing is
 * cached here, so each call reads through the alert reader. execute, for a non-null caller,
 * returns the alerts of the last 24 hours when called at the domain root.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.alert.AlertInterface;
import com.dallara.situate.alert.AlertReader;
import com.dallara.situate.alert.AlertReaderImpl;
import com.dallara.situate.alert.JAlert;
import com.dallara.situate.alert.exception.AlertIOException;
import com.dallara.situate.domain.AlertManager;
import com.dallara.situate.dommgr.exceptions.AlertManagerException;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.util.DirectoryUtils;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 
 * @exclude
 */
public class AlertManagerImpl
	implements AlertManager 
{
	private static final Log log = LogFactory.getLog(AlertManagerImpl.class);

	private final DomMgrImpl domMgr;
	/**
	 * Returned by federate under the alerts prefix and stamped on each DirectoryObject that
	 * resolve creates.
	 */
	private final String domainId;
	private final AlertReader alertReader;

	public AlertManagerImpl(DomMgrImpl domMgr)
	throws Exception
	{
		if (domMgr == null) {
			throw new Exception("Unable to federate AlertManager into directory " +
					"service, domMgr object is null");
		}
		this.domMgr = domMgr;

		// Federate into the directory service
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(
			this, "alerts",true);
		
		// Built after federation and never replaced, so every lookup goes to the same reader.
		alertReader = new AlertReaderImpl(this.domMgr);

	}
	
	public DirectoryObject resolve(Principal caller, 
		DirectoryObject dirObject, DirNameEntry dirNameEntry)
	throws DirectoryException 
	{
		// The object id is the entry's id attribute, which matches the guid that search puts into
		// each name; dirNameEntry must be non-null.
		return new DirectoryObject(domainId, dirNameEntry.getStringAttribute("id"));
	}

	public void search(Principal caller, SearchHelper helper,
		DirectoryObject dirObject, DirNameEntry dirNameEntry,
		DirectoryEnumeration results)
	throws DirectoryException 
	{
		try {
			List <AlertInterface> openAlerts = alertReader.getOpenAlerts();
			
			// A null or empty list adds nothing. Alerts that are null or lack a guid are skipped,
			// because the guid forms the name, e.g. alerts:id="g1".
			if (openAlerts != null && openAlerts.size() > 0) {
				String dirBase = "alerts:id=";
				DirNameEntry dirName;
				Attributes attrs;
				for (AlertInterface alert : openAlerts) {
					if (alert != null && alert.getGuid() != null) {
						dirName = DirNameEntry.createFromString(dirBase + "\"" +
								alert.getGuid() + "\"");
						attrs = alertToAttributes((JAlert)alert);
						// Search results carry a null ACL, whereas getAcl returns an empty Acl.
						results.append(dirName, attrs, null);	
					}
				}
			}
		} catch (AlertIOException ex) {
			// A read failure is only logged, so the caller gets no error from search.
			log.error("Unable to retrieve open alerts", ex);			
		}

	}

	public Attributes getAttributes(Principal caller, 
			DirectoryObject dirObject) 
	throws DirectoryException
	{
		// A missing caller is refused before any lookup, and a null object id, the domain root,
		// has no attributes of its own.
		if (caller == null) {
			throw new PermissionDeniedException();
		}
		
		if (dirObject.getObjectId() == null) {
			throw new NotFoundException();
		}
		
		String guid =(String)dirObject.getObjectId();
		
		Attributes attrs;
		try {
			AlertInterface alert = alertReader.getAlert(guid);
			
			if (alert == null) {
				throw new NotFoundException();
			}
			attrs = alertToAttributes((JAlert)alert);
		}
		catch (AlertIOException ex) {
			// Reader IO failures are rethrown as AlertManagerException with the
			// unexpected-Java-exception code and the original message, while a guid with no alert
			// gives NotFoundException.
			throw new AlertManagerException(DirectoryException.E_UNEXPECTED_JAVA_EXCEPTION,
					ex.getMessage());
		}
		
		return attrs;
	}

	/* (non-Javadoc)
	 * @see com.dallara.situate.DirectorySPI#getAcl(com.dallara.situate.Principal, 
	 * 		com.dallara.situate.DirectoryObject)
	 */
	public Acl getAcl(Principal caller, DirectoryObject dirObject) 
	throws DirectoryException
	{
		// method not implemented
		return new Acl();
	}

	public Object execute(Principal caller, DirectoryObject dirObject, String operation, 
			Object[] args) 
	throws Exception
	{
		if (caller == null) {
			throw new PermissionDeniedException();
		}

		if (dirObject.getObjectId() == null)
		{
			System.out.println("AlertManager SPI Operation: " + operation);
			
			if ("getIncidentReport".equals(operation))
			{
				// The window is a rolling 24 hours ending now, e.g. a call at 10:00 covers 10:00
				// the day before to 10:00 today; the third argument 0 is passed to getAlerts as
				// given.
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.HOUR_OF_DAY, -24);
				Calendar now = Calendar.getInstance();
				
				List<AlertInterface> alerts = alertReader.getAlerts(yesterday.getTime(),
						now.getTime(), 0);
				
				return alerts;
			}


		}
		
		else
		{
			DirectoryUtils.verifyArgs("setAcl",args, new Class[]{String.class});
			
			// getAlertChanges is not implemented yet
			if (operation.equals("getAlertChanges"))
			{
				return null;
			}
		}
		
		// Any other operation, at the root or at an alert, returns null rather than throwing.
		return null;
	}
	
	private Attributes alertToAttributes(JAlert alert) {
		Attributes attrs = new Attributes();
		
		// A null alert yields empty attributes rather than null.
		if (alert == null) {
			return attrs;
		}

		attrs.setAttribute("guid", alert.getGuid());
		attrs.setAttribute("generation", alert.getGeneration());
		attrs.setAttribute("opened", alert.getOpened());
		// isEvent is stored as 1 or 0, not as a boolean.
		attrs.setAttribute("isEvent",alert.isEvent() ? 1 : 0);
		attrs.setAttribute("createdBy", alert.getCreatedByStr());
		attrs.setAttribute("createAbout", alert.getCreatedAboutStr());
		attrs.setAttribute("updated", alert.getTime());
		attrs.setAttribute("level", alert.getLevel());
		attrs.setAttribute("id", alert.getId());
		attrs.setAttribute("asset", alert.getAsset());
		
		// The name of the second entry in the created-about name is used as the aboutObj attribute
		try {
			DirName dirName = DirName.createFromString(alert.getCreatedAboutStr());
			
			// A created-about name with two or more entries gives aboutObj from the second entry's
			// name attribute; a single-entry name gives an empty string, as does a parse failure
			// below.
			String aboutObj = dirName.getSize() > 1 ? dirName.get(1).getStringAttribute("name") : "";
			
			attrs.setAttribute("aboutObj", aboutObj);
		}
		catch (DirectoryException ex) {
			attrs.setAttribute("aboutObj", "");
		}
		
		return attrs;
	}
}
