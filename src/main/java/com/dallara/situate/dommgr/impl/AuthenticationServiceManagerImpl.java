/*
 * Exposes authentication services as a federated "authServiceManager" directory domain keyed by
 * service name, and delegates all storage to an AuthenticationServiceDelegate. search and
 * getAttributes turn delegate records into name, description, asset and permanent attributes.
 * execute adds a service at the domain root and removes or edits a named one, and allows each of
 * these only to callers in the Administrators or SecurityManagers group. Every change is followed
 * by a directory event from sendNotify and a record in the domain manager's audit logger.
 * verifyAuthenticationService takes the same add path without a caller for services that are
 * missing.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.helper.AuthenticationServiceDelegate;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;
import com.dallara.situate.log.LogFactory;

import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 
 * @exclude
 */
public class AuthenticationServiceManagerImpl 
	implements AuthenticationServiceManager
{
	private static final Log log = 
		LogFactory.getLog(AuthenticationServiceManagerImpl.class);

	private final DomMgrImpl domMgr;
	private final String domainId;
	private final AuthenticationServiceDelegate authHelper;
	/**
	 * Looked up after federation by this domain's id; when it is null, sendNotify sends nothing.
	 */
	private final DirectoryChangeHelper changeHelper;
	/**
	 * Taken from the domain manager in the constructor; each add, remove, edit and verify writes
	 * an audit record through it.
	 */
	AuditLogger al;

	public AuthenticationServiceManagerImpl (DomMgrImpl domMgr, 
											 AuthenticationServiceDelegate authHelper) 
	throws Exception 
	{
		if (domMgr == null) {
			throw new Exception("Unable to instantiate AuthenticationServiceManager," +
				" domMgr object is null");
		}
		// The audit logger is read as soon as domMgr is known to be non-null, before authHelper is
		// checked.
		al = domMgr.getAuditLogger();
		
		if (authHelper == null) { 
			throw new Exception ("Unable to instantiate AuthenticationServiceManager," +
				" authHelper object is null");
		}
		
		this.domMgr = domMgr;
		// federate must run before getChangeHelper, whose lookup uses the returned id.
		this.domainId = SituateFactory.getInstance().getInitialDirectory().federate(
			this, "authServiceManager",true);
		changeHelper = SituateFactory.getInstance().getInitialDirectory().
			getChangeHelper(this.domainId);
		this.authHelper = authHelper; 
	}
	
	public DirectoryObject resolve(Principal caller, DirectoryObject dirObject, 
		DirNameEntry dirNameEntry) 
	throws DirectoryException 
	{	
		// The object id is the service name, matching the name attribute that search writes into
		// each entry; dirNameEntry must be non-null.
		return new DirectoryObject(domainId, dirNameEntry.getStringAttribute("name"));
	}
	
	public void search(Principal caller, SearchHelper helper,
			DirectoryObject dirObject, DirNameEntry dirNameEntry, 
			DirectoryEnumeration dirEnum) 
	throws DirectoryException 
	{
		// Add the contents of this node to the enumeration
		final List<DomainConfigDocument.DomainConfig.AuthenticationService> services =
			authHelper.getAuthenticationServices();
		
		DirNameEntry dn;
		Attributes attrs;
		
		// Each service becomes an entry such as authServiceManager:name="svc1" with a null ACL; an
		// empty delegate list yields no entries.
		for (DomainConfigDocument.DomainConfig.AuthenticationService service : services) {
			dn = DirNameEntry.createFromString(
					"authServiceManager:name=\"" + service.getName() + "\"");
			attrs = new Attributes();
			attrs.setAttribute("name", service.getName());
			attrs.setAttribute("description", service.getDescription());
			attrs.setAttribute("asset", service.getAssetName());
			// permanent is set here as getPermanent returns it, while sendNotify sends it as a
			// string built from isPermanent.
			attrs.setAttribute("permanent", service.getPermanent());
			dirEnum.append(dn, attrs, null);
		}
	}
	
	public Attributes getAttributes(Principal caller, DirectoryObject dirObject) 
	throws DirectoryException
	{
		String obj = (String) dirObject.getObjectId();
		
		// A null id, meaning the domain root, or an unknown name gives null rather than an
		// exception.
		if (obj != null) {
			DomainConfigDocument.DomainConfig.AuthenticationService service =
				authHelper.getAuthenticationService(obj);
			if (service == null) {
				return null;
			}
			Attributes attrs = new Attributes();
			attrs.setAttribute("name", service.getName());
			attrs.setAttribute("description", service.getDescription());
			attrs.setAttribute("asset", service.getAssetName());
			attrs.setAttribute("permanent", service.getPermanent());
			return attrs;
		}
		return null;
	}

	public Acl getAcl(Principal caller, DirectoryObject dirObject) 
	throws DirectoryException 
	{
		// No ACL is kept for authentication services
		return new Acl();
	}

	/*
	 * This method is used as an internal helper method to ensure that the data
	 * exists for the methods. (non-Javadoc)
	 * @see com.dallara.situate.dommgr.impl.AuthenticationServiceManager#
	 * verifyAuthenticationService(com.dallara.situate.dommgr.AuthenticationServiceData)
	 */
	@Override
	public void verifyAuthenticationService(AuthenticationServiceData serviceData) 
	{	
		// A service is added only when no service has this name, so repeated calls with the same
		// name do nothing after the first; both the event and the audit record have no caller, and
		// the event takes its name from serviceData because the object id is null.
		if (authHelper.getAuthenticationService(serviceData.getName()) == null) {
			authHelper.addAuthenticationService(serviceData);
			DirectoryObject dirObject = new DirectoryObject(domainId, null);
			sendNotify(null, dirObject, serviceData, 0);
			
			al.log(257, 
					null, 
					"AuthenticationService", (String)null, 
					AuditLogger.KEYS_AUTHSERVICE, new String[]{"ADDED", serviceData.getName()},null, 
					"Authorization service, "+serviceData.getName() + 
						", was added due to new asset dependency", null );	
		}
	}
	
	public Object execute (Principal caller, DirectoryObject dirObject, 
		String operation, Object [] args) 
	throws Exception 
	{
		// A null id selects the root operation add, and a service name selects remove or edit; any
		// other operation falls through to return null.
		String objectId = (String) dirObject.getObjectId();
		
		if (objectId == null) {
			
			if ("add".equals(operation)) {
				// The group test comes before args are read, so an unauthorized caller is refused
				// without touching args.
				if (caller.containsSituateGroup("Administrators") || caller
						.containsSituateGroup("SecurityManagers")) {
					AuthenticationServiceData serviceData = 
						(AuthenticationServiceData) args[0];

					if (serviceData != null) {
						authHelper.addAuthenticationService(serviceData);
						// dirObject here has a null id, so sendNotify takes the name from
						// serviceData.
						sendNotify(caller, dirObject, serviceData, 0);
						al.log(257, 
								null, 
								"AuthenticationService", caller, 
								AuditLogger.KEYS_AUTHSERVICE,
								new String[]{"ADDED", serviceData.getName()}, null, 
								"Authorization service, "+serviceData.getName() + 
									", was added", null );			
					}
					else {
						log.warn("Unable to execute 'addService', serviceData object " +
								"is null");
					}
				}
				else {
					throw new PermissionDeniedException();
				}
			}
		}
		
		else {
			
			if ("remove".equals(operation)) {
				if (caller.containsSituateGroup("Administrators") || caller
						.containsSituateGroup("SecurityManagers")) {
					if (objectId == null) {
						log.warn("Unable to execute 'addService', serviceData " +
								"object is null");
					}
					else {
						// With null data, sendNotify takes the name from the object id, and the
						// delete event carries only that name.
						authHelper.removeAuthenticationService(objectId);
						sendNotify(caller, dirObject, null, 2);
						al.log(257, 
								null, 
								"AuthenticationService", caller,
								AuditLogger.KEYS_AUTHSERVICE,
								new String[]{"DELETED", objectId}, null, 
								"Authorization service, "+objectId + 
									", was deleted", null );	
						log.info("Authentication Service removed");
					}
				}
				else {
					log.warn("Removing authentication service: Permission Denied!");
					throw new PermissionDeniedException();
				}
			}
			
			else if ("edit".equals(operation)) { 
				
				if (caller.containsSituateGroup("Administrators") || caller
						.containsSituateGroup("SecurityManagers")) {
					// args hold the current name and then the new data; the service to change is
					// picked by that current name, not by the object id.
					String currentName = (String) args[0];
					AuthenticationServiceData serviceData = 
						(AuthenticationServiceData) args[1];
					
					if (serviceData == null) {
						log.warn("Unable to execute 'update', serviceData object is null");
					}
					
					else {
						String newName = serviceData.getName();
						authHelper.updateAuthenticationService(currentName, serviceData);
						// serviceData must carry a non-null name, since equals is called on it.
						if (!newName.equals(currentName)) {
							sendNotify(caller, new DirectoryObject(domainId, currentName), null, 2);
						}
						// A rename reports the old name deleted; the modify event carries the new name.
						sendNotify(caller, dirObject, serviceData, 1);
						al.log(257, 
								null, 
								"AuthenticationService", caller,
								AuditLogger.KEYS_AUTHSERVICE,
								new String[]{"MODIFIED", serviceData.getName()}, null, 
								"Authorization service, "+serviceData.getName() + 
									", was modified", null );	
						
						// A rename adds a second audit record after MODIFIED; e.g. editing svc1
						// into svc2 logs MODIFIED svc2, then RENAME svc2 with both names in the
						// message.
						if (!newName.equals(currentName)) {
							al.log(257,
									null,
									"AuthenticationService",caller,
									AuditLogger.KEYS_AUTHSERVICE,
									new String[]{"RENAME", serviceData.getName()}, null,
									"Authorization service, " + currentName + ", was renamed to, " +
									serviceData.getName(),null);
						}
						
					}
				}
				else {
					throw new PermissionDeniedException();
				}
			} 
		}
		// Every handled operation returns null, so callers learn of failure only through
		// exceptions.
		return null;
	}

	// operation: 0 = add, 1 = modify, 2 = delete
	void sendNotify(Principal caller, DirectoryObject dirObject,
		AuthenticationServiceData data, int operation)
	{
		// Without a change helper the change goes unannounced, and the caller carries on as
		// normal.
		if (changeHelper == null) {
			return;
		}
		
		DirNameEntry dn = null;
		Attributes attrs = null;
		String name = null;
		
		// The name comes from data when it is given and from the object id otherwise; for
		// operations 0 and 1 data must be non-null, because its description, asset and permanent
		// flag are read below.
		if (data == null) {
			name = (String)dirObject.getObjectId();
		}
		else {
			name = data.getName();
		}
		
		try {
			dn = DirNameEntry.createFromString(
					"authServiceManager:name=\"" + name + "\"");
		}
		catch (DirectoryException ex) {
			// A name that cannot be parsed into an entry drops the event with a warning.
			log.warn("Unable to send directory delete event for authentication " +
					"service manager spi, failed to create DirNameEntry object.");
			return;
		}
		
		attrs = new Attributes();
		attrs.setAttribute("name", name);
		
		// Delete events carry only the name attribute.
		if (operation == 2) {
			changeHelper.notifyDirectoryDelete(dn, attrs);
			return;
		}
		
		attrs.setAttribute("description", data.getDescription());
		attrs.setAttribute("asset", data.getAssetName());
		// permanent is sent as the string true or false.
		attrs.setAttribute("permanent", Boolean.toString(data.isPermanent()));
		
		// Any operation code other than 0, 1 or 2 builds the attributes but sends nothing.
		if (operation == 0) {
			changeHelper.notifyDirectoryAdd(dn, attrs, null);
		}
		else if (operation == 1) {
			changeHelper.notifyDirectoryModify(dn, attrs, null);
		}
	}
}
