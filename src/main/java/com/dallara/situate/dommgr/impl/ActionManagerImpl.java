/*
 * Serves UIAction records as a federated "uiaction" directory domain. The records live in an
 * in-memory list that is loaded from, and saved with XStream to, data/uiaction-config.xml under
 * the install path. The constructor federates, obtains a change helper for the domain and loads
 * the list. resolve, search, getAttributes and getAcl only read that list, while execute creates,
 * finds, bulk-replaces, updates or returns actions. Every mutating path in execute ends with
 * save(), which rewrites the whole file, and createAction and bulk update also publish add, modify
 * or delete events through the change helper.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.UIAction;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;

public class ActionManagerImpl
	implements ActionManager
{
	private static final Log log = LogFactory.getLog(ActionManagerImpl.class);

	private final DomMgrImpl domMgr;
	private final String domainId;
	/**
	 * Set during construction and never null afterwards, because a failed load falls back to an
	 * empty ActionMgrData; it is the single store every query and edit works on.
	 */
	private ActionMgrData actionData;
	/**
	 * Looked up by this domain's id after federation; execute uses it to publish add, modify and
	 * delete events.
	 */
	DirectoryChangeHelper changeHelper;
	
	@Override
	public void addStatistics(Map<String, String> stats) {
	}
	
	/**
	 * XStream serializes this as a whole, and its actions list is the persisted form of all UI
	 * actions; getScripts returns the live list, so edits through it change the stored data
	 * directly.
	 */
	public static class ActionMgrData
	implements Serializable
	{
		public ArrayList<UIAction> getScripts() {
			return actions;
		}
		public void setScripts(ArrayList<UIAction> scripts) {
			actions = scripts;
		}
		private ArrayList<UIAction> actions = new ArrayList<UIAction>();
	}
	
	public ActionManagerImpl(DomMgrImpl domMgr)
	throws Exception
	{
		if (domMgr == null) {
			throw new Exception("Unable to instantiate ScriptManager SPI, DomMgr is " +
					"null");
		}
		this.domMgr = domMgr;
		// federate registers this object under the uiaction prefix and returns the domain id
		// carried by every DirectoryObject made here; it must run before getChangeHelper, which is
		// keyed by that id.
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(
				this, "uiaction",true);
		
		changeHelper = SituateFactory.getInstance().getInitialDirectory().
			getChangeHelper(domainId);
		
		if (log.isDebugEnabled())
			log.debug("UIAction SPI started");
		
		try {
			XStream xstream = new XStream();
	
			CriticalFileInputStream fis = new CriticalFileInputStream(
					domMgr.getInstallPath() + "/data/uiaction-config.xml");
			actionData = null;
			// Reads are attempted while the stream reports it can retry; a parse exception is only
			// logged, so the loop ends with parsed data or with canRetry false and actionData
			// still null.
			while (actionData == null && fis.canRetry()) {
				try {
					actionData = (ActionMgrData)xstream.fromXML(fis);
				}
				catch (Exception ex) {
					log.error("Unable to read domain config (uiaction-config.xml), will " +
							"retry", ex);
				}
			}
			fis.close();
		}
		catch (IOException ex) {
			log.error("Unable to read action data", ex);
		}

		// A missing or unreadable file and exhausted retries both land here, so the manager always
		// starts with at least an empty action list.
		if (actionData == null) {
			actionData = new ActionMgrData();
		}
	}

	public DirectoryObject resolve(Principal caller, 
		DirectoryObject dirObject, DirNameEntry dirNameEntry)
	throws DirectoryException
	{
		// A null entry yields a DirectoryObject with a null id, which execute treats as the domain
		// root for createAction, find and update.
		String id = null;
		
		if (dirNameEntry != null) {
			id = dirNameEntry.getStringAttribute("id");
		}
		return new DirectoryObject(domainId, id);
	}
	
	public void search(Principal caller, SearchHelper helper,
		DirectoryObject dirObject, DirNameEntry dirNameEntry,
		DirectoryEnumeration dirEnum) 
	throws DirectoryException 
	{
		// Add the contents of this node to the enumeration
		for (UIAction e : actionData.getScripts()) {
			DirectoryObject dx = new DirectoryObject(domainId, e.getId());
			
			// The id is quoted in the entry, e.g. id abc becomes uiaction:id="abc"; resolve reads
			// the id attribute back from such an entry.
			DirNameEntry dn = DirNameEntry.createFromString(
					"uiaction:id=\"" + e.getId() + "\"");
			// getAttributes and getAcl each rescan the list, so a search over n actions makes on
			// the order of n squared id comparisons.
			Attributes at = getAttributes(caller, dx);
			Acl acl = getAcl(caller, dx);
			
			dirEnum.append(dn, at, acl);
		}
	}
	
	public Attributes getAttributes(Principal caller, DirectoryObject dirObject) 
	throws DirectoryException 
	{
		// Returns attributes for the first action whose id matches; an unknown id gives null
		// rather than an exception.
		String id = (String) dirObject.getObjectId();
		for (UIAction e : actionData.getScripts()) {
			if (e.getId().equals(id)) {
				Attributes a = new Attributes();
				a.setAttribute("name",e.getName());
				a.setAttribute("description",e.getDescription());
				a.setAttribute("cls",e.getCls());
				a.setAttribute("itemId",e.getItemId());
				return a;
			}
		}
		return null;
	}

	public Acl getAcl(Principal caller, DirectoryObject dirObject) 
	throws DirectoryException
	{
		// Same first-match scan as getAttributes; null when no action has this id.
		String id = (String) dirObject.getObjectId();
		for (UIAction e : actionData.getScripts()) {
			if (e.getId().equals(id)) {
				return e.getAcl();
			}
		}
		return null;
	}
	
	public Object execute(Principal caller, DirectoryObject dirObject, String operation, 
		Object[] args)
	throws Exception 
	{
		// A null id addresses the domain itself and selects list-level operations; a non-null id
		// selects operations on that one action.
		String id = (String) dirObject.getObjectId();
		
		if (id == null) {

			// Add a new UI action
			if ("createAction".equals(operation)) 
			{
				UIAction e = (UIAction) args[0];
				// The action is appended as given, and getAttributes runs after the add so the
				// event carries the stored name, description, cls and itemId.
				actionData.getScripts().add(e);
				// and tell the directory service, as update does for the actions it adds
				changeHelper.notifyDirectoryAdd(DirNameEntry.createFromString("uiaction:id=\"" + e.getId() + "\""),
						getAttributes(null, new DirectoryObject(domainId, e.getId())), e.getAcl());
				save();
				return 0;
			}

			// Find all the scripts that relate to a specific cls and itemId
			else if ("find".equals(operation)) 
			{
				String cls = (String) args[0];
				String itemId = (String) args[1];
				
				ArrayList<UIAction> a = new ArrayList<UIAction>();
				for (UIAction e : actionData.getScripts()) {
					// Both cls and itemId must match exactly; e.g. args ("Host", "42") return
					// every action with cls Host and itemId 42, and an empty array when none
					// match.
					if (e.getCls().equals(cls) && e.getItemId().equals(itemId)) {
						a.add(e);
					}
				}
				
				return a.toArray(new UIAction[0]);
			}
			
			// Update all the scripts related to a class and item id
			else if ("update".equals(operation)) 
			{
				// args hold cls, itemId and the replacement array in that order; the array becomes
				// the complete set of actions for that cls and itemId.
				UIAction[] a = (UIAction[]) args[2];

				// Find all the existing scripts that match this class and item id.
				String cls = (String) args[0];
				String itemId = (String) args[1];
				ArrayList<String> removes = new ArrayList<String>();
				for (UIAction e : actionData.getScripts()) {
					if (e.getCls().equals(cls) && e.getItemId().equals(itemId)) {
						// removes starts as every existing id for this pair; ids that reappear in
						// the new array are taken out below, so only actions the caller dropped
						// get deleted.
						removes.add(e.getId());
					}
				}
				
				// Now swap out the old scripts for the new scripts
				ArrayList<String> updates = new ArrayList<String>();
				ArrayList<String> adds = new ArrayList<String>();
				// Each new id first goes into adds; a stored action with the same id, for any
				// pair, is removed and its id moved from adds to updates; then the new object is
				// appended. Example: stored a, b and new a, c give updates [a], adds [c], removes
				// [b].
				for (int i = 0; i < a.length; i++) {
					Iterator<UIAction> iterator = actionData.getScripts().iterator();
					adds.add(a[i].getId());
					removes.remove(a[i].getId());
					
					while (iterator.hasNext()) {
						UIAction x = iterator.next();
						if (x.getId().equals(a[i].getId())) {
							iterator.remove();
							updates.add(x.getId());
							adds.remove(x.getId());
						}
					}
					actionData.getScripts().add(a[i]);
				}
				
				// Tell the directory service we made some updates
				for (String u: updates) {
					try {
						DirNameEntry newdn = DirNameEntry.createFromString(
							"uiaction:id=\"" + u + "\"");
						DirectoryObject ob = new DirectoryObject(domainId, u);
						changeHelper.notifyDirectoryModify(newdn, getAttributes(null, ob),
								getAcl(null, ob));
					}
					catch (Exception ex) {
						log.error("Unable to send modify notification for uiaction " + u, ex);
					}
				}
				
				// And for any scripts we added
				for (String u : adds) {
					try {
						DirNameEntry newdn = DirNameEntry.createFromString(
							"uiaction:id=\"" + u + "\"");
						DirectoryObject ob = new DirectoryObject(domainId, u);
						changeHelper.notifyDirectoryAdd(newdn, getAttributes(null, ob),
								getAcl(null, ob));
					}
					catch (Exception ex) {
						log.error("Unable to send add notification for uiaction " + u, ex);
					}
				}
				
				// And removed
				for (String u : removes) {
					try {
						DirNameEntry newdn = DirNameEntry.createFromString(
							"uiaction:id=\"" + u + "\"");
						DirectoryObject ob = new DirectoryObject(domainId, u);
						// The delete is announced before the action leaves the list, because
						// getAttributes can only find it while it is still stored.
						changeHelper.notifyDirectoryDelete(newdn, getAttributes(null, ob));
					}
					catch (Exception ex) {
						log.error("Unable to send delete notification for uiaction " + u, ex);
					}
					Iterator<UIAction> iterator = actionData.getScripts().iterator();
					while (iterator.hasNext()) {
						if (iterator.next().getId().equals(u)) {
							iterator.remove();
						}
					}
				}
				
				// The file is written once, after all changes and events.
				save();
				return 0;
			}
		}
		
		else {
			// The scan continues after a hit, so when ids repeat the last match is used.
			UIAction se = null;
			for (UIAction e : actionData.getScripts()) {
				if (e.getId().equals(id)) {
					se = e;
				}
			}

			if (se == null)
				throw new NotFoundException();
			
			if ("update".equals(operation)) {
				
				UIAction e = (UIAction) args[0];
				
				// Only ACL, description, name, trigger name, variables and workflow id are copied;
				// id, cls and itemId stay as stored, and no directory event is sent for this
				// change.
				se.setAcl(e.getAcl());
				se.setDescription(e.getDescription());
				se.setName(e.getName());
				se.setTriggerName(e.getTriggerName());
				se.setVariables(e.getVariables());
				se.setWorkflowId(e.getWorkflowId());
				
				save();
				return 0;
			}
			
			else if ("get".equals(operation)) {
				return se;
			}
		}
		// Reached for any operation name not handled above, at the root or at an action.
		throw new NotImplementedException();
	}
	
	/**
	 * Writes the whole actionData to the same file the constructor reads; an IOException is only
	 * logged, and the in-memory change stays in place.
	 */
	void save()
	{
		try {
			CriticalFileOutputStream fos = new CriticalFileOutputStream(
					domMgr.getInstallPath() + "/data/uiaction-config.xml",
					2);
			XStream xstream = new XStream();
			xstream.toXML(actionData, fos);
			fos.close();
		}
		catch (IOException ex) {
			log.error("Cannot write uiaction-config file", ex);
		}
	}
}
