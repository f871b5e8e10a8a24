/*
 * Exposes the CMDB store through the directory by registering two service providers: one for
 * configuration items under "ci" and one for their schemas under "schema", each with its own
 * change helper. The directory calls resolve, search, getAttributes, getAcl and execute on them.
 * Execute picks a branch by operation name. Each changing branch checks permissions against the
 * stored ACL, or DEFAULT_ACL when none is stored, then writes through the shared Cmdb, notifies
 * the matching change helper and writes an audit entry. Both inner classes read the outer
 * instance's cmdb, domain ids, change helpers, audit logger and default ACL.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.IntegrityViolationException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.dommgr.cmdb.Cmdb;
import com.dallara.situate.dommgr.cmdb.CmdbImpl;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.model.meta.MetaObject;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * An implementation of the <code>CmdbManager</code> interface
 * 
 */
public class CmdbManagerImpl implements CmdbManager {
	
	/** The log */
	private static final Log log = LogFactory.getLog(CmdbManagerImpl.class);

	private final DomMgrImpl domMgr;
	private final String domainId;
	private final DirectoryChangeHelper changeHelper;
	private final String schemaDomainId;
	private final DirectoryChangeHelper schemaChangeHelper;
	private final Acl DEFAULT_ACL;
	private final AuditLogger al;
	
	/**
	 * Create a new CMDB manager implementation
	 * 
	 * @param domMgr The domain manager
	 */
	public CmdbManagerImpl(DomMgrImpl domMgr) {
		// Fallback ACL used wherever the CMDB holds no ACL for an item or schema; its text embeds
		// the domain name from the domain manager's configuration, so each domain gets its own
		// default.
		DEFAULT_ACL = new Acl("s`Administrator@sit-"
			+ domMgr.getDoc().getDomainConfig().getDomain() + "/u`"
			+ "Administrators@sit-"
			+ domMgr.getDoc().getDomainConfig().getDomain() + "/g```A,"
			+ "groupowner@BUILTIN/g," //$NON-NLS-1$
			+ "Read,Write,Execute`A,owner@BUILTIN,Read,Write,Execute"); //$NON-NLS-1$
		this.domMgr = domMgr;
		al = domMgr.getAuditLogger();
		
		// The store is created before the providers are registered because both inner classes read
		// it on every call.
		cmdb = new CmdbImpl(this.domMgr);
		
		ciSpi = new CiSPI();
		schemaSpi = new SchemaSPI();
		
		// Registering the CI provider returns the domain id that resolve, execute and save stamp
		// onto each DirectoryObject they build; the change helper is fetched for that same id so
		// add, modify and delete notifications go to this domain.
		domainId = SituateFactory.getInstance().getInitialDirectory()
			.federate(ciSpi, "ci", true); //$NON-NLS-1$
		changeHelper = SituateFactory.getInstance()
			.getInitialDirectory().getChangeHelper(domainId);

		// Same registration for the schema provider, giving the separate id and helper used by
		// SchemaSPI.
		schemaDomainId = SituateFactory.getInstance().getInitialDirectory().
			federate(schemaSpi, "schema", true); //$NON-NLS-1$
		schemaChangeHelper = SituateFactory.getInstance().
			getInitialDirectory().getChangeHelper(schemaDomainId);
	}

	/** The CMDB */
	private final Cmdb cmdb;
	@Override
	public Cmdb getCmdb() {
		return cmdb;
	}

	/** The CI SPI */
	private final CiSPI ciSpi;
	/** The schema SPI */
	private final SchemaSPI schemaSpi;
	
	/**
	 * The configuration item service provider interface
	 */
	class CiSPI implements DirectorySPI {

		public DirectoryObject resolve(Principal caller,
				DirectoryObject from, DirNameEntry dn) 
				throws DirectoryException {
			// Only the name's id attribute is used and no lookup is made, so resolving does not
			// check that the item exists.
			return new DirectoryObject(domainId, dn.getStringAttribute("id")); //$NON-NLS-1$
		}

		public void search(Principal caller,
				SearchHelper helper, DirectoryObject from,
				DirNameEntry pattern, DirectoryEnumeration results)
				throws DirectoryException {
			// Right now it only supports queries on class id
			String cn = pattern.getStringAttribute("classId"); //$NON-NLS-1$
			// The helper, the starting object and the caller are not used; each item of the class
			// is appended with name and classId, the same pair getAttributes returns, under a
			// ci:id name built the same way execute builds it.
			ArrayList<Ci> l = cmdb.getItemsByClass(cn);
			
			for ( Ci c: l ) {
				Attributes a = new Attributes();
				a.setAttribute("name", c.getDisplayName()); //$NON-NLS-1$
				a.setAttribute("classId", c.getClassId()); //$NON-NLS-1$
				DirNameEntry dn = DirNameEntry.createFromString("ci:id=\"" + c.getId() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				Acl acl = cmdb.getObjectACL(c.getId());
				// Default to some sane ACL
				if ( acl == null )
					acl = DEFAULT_ACL;
				
				results.append(dn, a, acl);
			}
		}

		public Attributes getAttributes(Principal caller,
				DirectoryObject object) throws DirectoryException {
			// The object id is the CI id placed there by resolve or execute.
			String id = (String)object.getObjectId();
			Ci ci = cmdb.get(id);

			Attributes a = new Attributes();
			a.setAttribute("classId", ci.getClassId()); //$NON-NLS-1$
			a.setAttribute("name", ci.getDisplayName()); //$NON-NLS-1$

			return a;
		}

		/**
		 * Used by execute both for its permission checks and for the ACL sent with change
		 * notifications.
		 */
		public Acl getAcl(Principal caller, DirectoryObject object) {
			Acl a = cmdb.getObjectACL((String)object.getObjectId());
			if ( a == null )
				a = DEFAULT_ACL;
			return a;
		}

		/**
		 * Only create, get, delete, setAcl and save are handled; any other name reaches the
		 * NotImplementedException at the end, and every branch except get returns null.
		 */
		@SuppressWarnings({"boxing", "synthetic-access"})
		public Object execute(Principal caller, DirectoryObject object,
				String operation, Object[] args) throws DirectoryException {
			// Create checks against the ACL of the item's class schema, because the new item has
			// no ACL of its own yet; a null item in args[0] is turned away with
			// NotImplementedException.
			if ( "create".equals(operation) ) { //$NON-NLS-1$
				Ci ci = (Ci)args[0];

				if ( ci == null )
					throw new NotImplementedException();

				// Check against schema
				Acl a = cmdb.getSchemaACL(ci.getClassId());
				if ( a == null )
					a = DEFAULT_ACL;
				
 				// Read and Execute are both requested on the schema's ACL before the item may be
 				// stored.
 				Acl.hasPermission(caller, a, "Read", null); //$NON-NLS-1$
 				Acl.hasPermission(caller, a, "Execute", null); //$NON-NLS-1$
				
				/* TODO: for now, the new item gets an ACL of 775. */
				cmdb.put(ci, Acl.makeUnixAcl(caller, 0775));
				
				/* The directory name entry is built after the item is stored,
				 * once its id is known.
				 */
				DirNameEntry newdn = DirNameEntry
					.createFromString("ci:id=\"" + ci.getId() + "\""); //$NON-NLS-1$ //$NON-NLS-2$

				// The object is rebuilt from the id known after put, so getAttributes and getAcl
				// read back the stored item and the ACL just given to it.
				DirectoryObject ob = new DirectoryObject(domainId, ci.getId());
				
				changeHelper.notifyDirectoryAdd(newdn, getAttributes(caller, ob), getAcl(caller, ob));

				// The user name is null when there is no caller; all CI branches log with the same
				// event code and keys, and only the message differs.
				al.log(257, null, null, 
						ci.getId(), ci.getDisplayName(), null, 
						"Configuration Item", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_CI, 
						new String[]{ci.getDisplayName(), ci.getId()}, null, "The configuration item, " + ci.getDisplayName() + ", was created", null, null);
				
				return null;
				
			} else if ( "get".equals(operation) ) { //$NON-NLS-1$
				// Read is requested on the item's own ACL before the item is returned.
				Acl a = getAcl(caller, object);
				
				Acl.hasPermission(caller, a, "Read", null); //$NON-NLS-1$
				
				String id = (String)object.getObjectId();
				return cmdb.get(id);
			} else if ( "delete".equals(operation) ) { //$NON-NLS-1$
				Acl acl = getAcl(caller, object);

				Acl.hasPermission(caller, acl, "Read", null); //$NON-NLS-1$
				Acl.hasPermission(caller, acl, "Write", null); //$NON-NLS-1$

				String id = (String)object.getObjectId();
				
				// The item is loaded before removal because its class and name are still needed
				// for the delete notification and the audit entry.
				Ci ci = cmdb.get(id);
				if ( ci == null )
					throw new NotFoundException();
				
				cmdb.remove(id);

				DirNameEntry newdn = DirNameEntry
						.createFromString("ci:id=\"" + id + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			
				Attributes a = new Attributes();
				a.setAttribute("classId", ci.getClassId()); //$NON-NLS-1$
				a.setAttribute("name", ci.getDisplayName()); //$NON-NLS-1$

				changeHelper.notifyDirectoryDelete(newdn, a);
				
				al.log(257, null, null, 
						ci.getId(), ci.getDisplayName(), null, 
						"Configuration Item", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_CI, 
						new String[]{ci.getDisplayName(), ci.getId()}, null, "The configuration item, " + ci.getDisplayName() + ", was deleted", null, null);
				
				return null;
			} else if ( "setAcl".equals(operation) ) { //$NON-NLS-1$
				String id = (String)object.getObjectId();
				
				Ci ci = cmdb.get(id);
				if ( ci == null )
					throw new NotFoundException();
				
				// The ACL is read directly rather than through getAcl, with the same DEFAULT_ACL
				// fallback, and hasAclPermission is asked for it before the replacement.
				Acl acl = cmdb.getObjectACL(id);
				if ( acl == null )
					acl = DEFAULT_ACL;

				Acl.hasAclPermission(caller, acl);
				
				// args[0] carries the new ACL in string form; this new ACL, not the old one, goes
				// out with the modify notification.
				acl = new Acl((String)args[0]);

				cmdb.setObjectACL(id, acl);
				
				DirNameEntry newdn = DirNameEntry
					.createFromString("ci:id=\"" + id + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				Attributes a = getAttributes(caller, object);
				
				changeHelper.notifyDirectoryModify(newdn, a, acl);
				
				al.log(257, null, null, 
						ci.getId(), ci.getDisplayName(), null, 
						"Configuration Item", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_CI, 
						new String[]{ci.getDisplayName(), ci.getId()}, null, "The ACL was changed on the configuration item, " + ci.getDisplayName(), null, null);
				
				return null;
			} else if ( "save".equals(operation) ) { //$NON-NLS-1$
				
				// Create becomes true only when nothing is stored under the addressed id; for
				// example, saving to an unused id sends an add notification and logs "created".
				boolean create = false;
				
				String id = (String)object.getObjectId();
				Ci ci = cmdb.get(id);
				if ( ci == null )	// XXX: get a way to tell if it exists w/o deserializing
					create = true;

				Acl acl = getAcl(caller, object);
				
				Acl.hasPermission(caller, acl, "Read", null); //$NON-NLS-1$
				Acl.hasPermission(caller, acl, "Write", null); //$NON-NLS-1$
				
				ci = (Ci)args[0];
				// When the item carries an id other than the addressed one, Read and Write are
				// also requested on the target id's ACL, that ACL is kept, and create is worked
				// out again for the target; for example, addressing A with an item whose id is B,
				// already stored, checks A's ACL then B's and ends as a modify of B.
				if ( ci.getId() != null && !ci.getId().equals(id) ) {
					Acl targetAcl = getAcl(caller, new DirectoryObject(domainId, ci.getId()));
					Acl.hasPermission(caller, targetAcl, "Read", null); //$NON-NLS-1$
					Acl.hasPermission(caller, targetAcl, "Write", null); //$NON-NLS-1$
					acl = targetAcl;
					create = cmdb.get(ci.getId()) == null;
				}
				// The item is stored with the ACL already in effect (or the default), not with one
				// supplied by the caller.
				cmdb.put(ci, acl);

				DirNameEntry newdn = DirNameEntry
					.createFromString("ci:id=\"" + ci.getId() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				// Attributes are read from the item's own id, which after the branch above may
				// differ from the addressed object.
				Attributes a = getAttributes(caller, new DirectoryObject(domainId, ci.getId()));
				
				if ( create )
					changeHelper.notifyDirectoryAdd(newdn, a, acl);
				else
					changeHelper.notifyDirectoryModify(newdn, a, acl);
				
				al.log(257, null, null, 
						ci.getId(), ci.getDisplayName(), null, 
						"Configuration Item", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_CI, 
						new String[]{ci.getDisplayName(), ci.getId()}, null, "Configuration item, " + ci.getDisplayName() + ", was " + (create ? "created" : "modified"), null, null);
				
				return null;
			}

			throw new NotImplementedException();
		}
		
	}

	/**
	 * This interface implementation responds to request to modify, read, create
	 * and destroy configuration schema objects.
	 */
	class SchemaSPI implements DirectorySPI {

		public DirectoryObject resolve(Principal caller,
				DirectoryObject from, DirNameEntry dn) 
				throws DirectoryException {
			// As for items, only the id attribute is used and no lookup is made.
			return new DirectoryObject(schemaDomainId, dn.getStringAttribute("id")); //$NON-NLS-1$
		}

		public void search(Principal caller, SearchHelper helper,
				DirectoryObject from, DirNameEntry pattern,
				DirectoryEnumeration results) throws DirectoryException
		{
			// The pattern is not consulted: every schema is listed, with name, final and topLevel
			// matching getAttributes.
			for ( MetaObject mo: cmdb.listSchemas() ) {
				Attributes a = new Attributes();
				a.setAttribute("name", mo.getTypeName()); //$NON-NLS-1$
				a.setAttribute("final", mo.isFinal()); //$NON-NLS-1$
				a.setAttribute("topLevel", mo.isTopLevel()); //$NON-NLS-1$
				DirNameEntry dn = DirNameEntry.createFromString("schema:id=\"" + mo.getId() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				Acl acl = cmdb.getSchemaACL(mo.getId());
				if ( acl == null )
					acl = DEFAULT_ACL;
				results.append(dn, a, acl);
			}
		}

		public Attributes getAttributes(Principal caller, DirectoryObject object)
				throws DirectoryException 
		{
			String id = (String)object.getObjectId();
			MetaObject mo = cmdb.getSchema(id);

			Attributes a = new Attributes();
			a.setAttribute("name", mo.getTypeName()); //$NON-NLS-1$
			a.setAttribute("final", mo.isFinal()); //$NON-NLS-1$
			a.setAttribute("topLevel", mo.isTopLevel()); //$NON-NLS-1$

			return a;
		}

		public Acl getAcl(Principal caller, DirectoryObject object) {
			Acl a = cmdb.getSchemaACL((String)object.getObjectId());
			if ( a == null )
				a = DEFAULT_ACL;
			return a;
		}

		@SuppressWarnings({"boxing", "synthetic-access", "nls"})
		public Object execute(Principal caller, DirectoryObject object,
				String operation, Object[] args) throws DirectoryException {
			if ( "create".equals(operation) ) {
				// Creation is checked against DEFAULT_ACL because the schema has no ACL yet; the
				// new schema is then stored with the ACL makeUnixAcl builds for the caller.
				Acl.hasPermission(caller, DEFAULT_ACL, "Write", null);
				
				MetaObject mo = (MetaObject)args[0];
				cmdb.saveSchema(mo, Acl.makeUnixAcl(caller, 0775));

				DirNameEntry newdn = DirNameEntry
						.createFromString("schema:id=\"" + mo.getId() + "\"");
			
				DirectoryObject ob = new DirectoryObject(schemaDomainId, mo.getId());

				schemaChangeHelper.notifyDirectoryAdd(newdn, getAttributes(caller, ob), getAcl(caller, ob));

				al.log(257, null, null, 
						mo.getId(), mo.getTypeName(), null, 
						"Configuration Item Schema", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_SCHEMA, 
						new String[]{mo.getTypeName(), mo.getId()}, null, "The configuration schema, " + mo.getTypeName() + ", was created", null, null);
				
				return null;
			} else if ( "get".equals(operation) ) {
				Acl a = getAcl(caller, object);
				
				Acl.hasPermission(caller, a, "Read", null);
				
				String id = (String)object.getObjectId();
				return cmdb.getSchema(id);
			} else if ( "getHierarchy".equals(operation) ) {
				// Follow the extends chain, root schema first
				ArrayList<MetaObject> l = new ArrayList<MetaObject>();
				String id = (String)object.getObjectId();
				// Walks getExtendsType from the addressed schema until a type has no parent or is
				// not stored, inserting at index 0 so the result runs root first; for example, C
				// extends B extends A gives [A, B, C]. Read is requested on each schema's ACL
				// along the way, and an unknown starting id gives an empty array.
				while ( id != null ) {
					MetaObject mo = cmdb.getSchema(id);
					if ( mo != null ) {
						Acl.hasPermission(caller, getAcl(caller, new DirectoryObject(schemaDomainId, id)), "Read", null);
						l.add(0, mo);
						id = mo.getExtendsType();
					} else
						id = null;
				}
				return l.toArray(new MetaObject[0]);
			} else if ( "delete".equals(operation) ) {
				Acl acl = getAcl(caller, object);

				Acl.hasPermission(caller, acl, "Read", null);
				Acl.hasPermission(caller, acl, "Write", null);

				String id = (String)object.getObjectId();
				
				MetaObject mo = cmdb.getSchema(id);
				if ( mo == null )
					throw new NotFoundException();

				// A schema still used by any item is not removed; the first such item's id and
				// name go into the IntegrityViolationException beside the schema's id and type
				// name.
				ArrayList<Ci> l = cmdb.getItemsByClass(mo.getId());
				if ( l != null && l.size() > 0 ) {
					Ci c = l.get(0);
					throw new IntegrityViolationException("objectsExistUsingSchema",
							new Attribute[]{new Attribute(mo.getId()),
							new Attribute(mo.getTypeName()), new Attribute(c.getId()),
							new Attribute(c.getDisplayName())});
				}				

				cmdb.removeSchema(id);

				DirNameEntry newdn = DirNameEntry
						.createFromString("schema:id=\"" + id + "\"");
			
				// Only the name attribute goes with the schema delete notification.
				Attributes a = new Attributes();
				a.setAttribute("name", mo.getTypeName());
				
				schemaChangeHelper.notifyDirectoryDelete(newdn, a);

				al.log(257, null, null, 
						mo.getId(), mo.getTypeName(), null, 
						"Configuration Item Schema", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_SCHEMA, 
						new String[]{mo.getTypeName(), mo.getId()}, null, "The configuration schema, " + mo.getTypeName() + ", was deleted", null, null);
				
				return null;
			} else if ( "setAcl".equals(operation) ) {
				String id = (String)object.getObjectId();
				
				MetaObject mo = cmdb.getSchema(id);
				if ( mo == null )
					throw new NotFoundException();

				Acl acl = getAcl(caller, object);

				// Here the current ACL comes through getAcl, so DEFAULT_ACL applies when none is
				// stored.
				Acl.hasAclPermission(caller, acl);
				
				acl = new Acl((String)args[0]);

				cmdb.setSchemaACL(id, acl);
				
				DirNameEntry newdn = DirNameEntry
						.createFromString("schema:id=\"" + id + "\"");
			
				Attributes a = getAttributes(caller, object);

				schemaChangeHelper.notifyDirectoryModify(newdn, a, acl);
				
				al.log(257, null, null, 
						mo.getId(), mo.getTypeName(), null, 
						"Configuration Item Schema", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_SCHEMA, 
						new String[]{mo.getTypeName(), mo.getId()}, null, "The ACL on configuration schema, " + mo.getTypeName() + ", was modified", null, null);

				return null;
			} else if ( "save".equals(operation) ) {
				// Here create only changes the audit wording; the notification sent below is a
				// modify in both cases.
				boolean create = false;
				MetaObject mo = cmdb.getSchema((String)object.getObjectId());
				if ( mo == null )
					create = true;

				Acl acl = getAcl(caller, object);

 				Acl.hasPermission(caller, acl, "Read", null);
 				Acl.hasPermission(caller, acl, "Write", null);
				
				mo = (MetaObject)args[0];
				String objectId = (String)object.getObjectId();
				// As with items, a differing schema id adds Read and Write checks on the target's
				// ACL and keeps that ACL, but create is not worked out again for the target.
				if ( mo.getId() != null && !mo.getId().equals(objectId) ) {
					Acl targetAcl = getAcl(caller, new DirectoryObject(schemaDomainId, mo.getId()));
					Acl.hasPermission(caller, targetAcl, "Read", null);
					Acl.hasPermission(caller, targetAcl, "Write", null);
					acl = targetAcl;
				}
				cmdb.saveSchema(mo, acl);

				DirNameEntry newdn = DirNameEntry
					.createFromString("schema:id=\"" + mo.getId() + "\"");
				// Attributes are read from the addressed object's id, not from the saved schema's
				// id.
				Attributes a = getAttributes(caller, object);
				
				schemaChangeHelper.notifyDirectoryModify(newdn, a, acl);

				al.log(257, null, null, 
						mo.getId(), mo.getTypeName(), null, 
						"Configuration Item Schema", caller==null ? null : caller.getSituateUser().getName(), AuditLogger.KEYS_SCHEMA, 
						new String[]{mo.getTypeName(), mo.getId()}, null, "Configuration schema, " + mo.getTypeName() + ", was " + (create ? "created" : "modified"), null, null);
				
				return null;
			}
			
			throw new NotImplementedException();
		}
	}

	/**
	 * Adds nothing to the map it is given.
	 */
	public void addStatistics(Map<String, String> stats) {
	}
}
