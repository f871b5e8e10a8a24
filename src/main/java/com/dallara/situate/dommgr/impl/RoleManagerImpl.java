/*
 * Exposes the situate groups held in the domain configuration document as directory objects under
 * the "role" name, and builds the backtick-separated principal strings used for logins. Lookups,
 * search and ACLs read the group array afresh on each call. execute lets Administrators or
 * SecurityManagers callers add, edit or remove groups, then marks the config changed, notifies the
 * directory change helper and writes an audit record. loginUser checks an X-token, an API key or a
 * password through the module class loader and assembles native groups, situate groups, identities
 * and passwords; loginService builds a similar string without a password and caches it for five
 * minutes. Both caches are static and shared by all instances.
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
import com.dallara.situate.LoginException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.dommgr.RoleData;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User;
import com.dallara.situate.log.LogFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;

public class RoleManagerImpl implements RoleManager
{
	/**
	 * May be null; sendNotify checks it and then sends nothing.
	 */
	private final DirectoryChangeHelper changeHelper;
	
	public RoleManagerImpl(DomMgrImpl domMgr)
	{
		this.domMgr = domMgr;
		this.auditLogger = domMgr.getAuditLogger();
		// Registering this object under the "role" name yields the domain id that resolve stamps
		// on every DirectoryObject. It must be set before the change helper is requested for that
		// id.
		this.domainId = 
			SituateFactory.getInstance().getInitialDirectory().federate(this, "role", true);
		this.changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);
		random = new SecureRandom();
	}
	
	public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn)
	  throws DirectoryException
	{
		// No existence check happens here. An unknown name only fails later, in getAcl,
		// getAttributes or execute, which look the name up in the group array.
		return new DirectoryObject(domainId, dn.getStringAttribute("name"));
	}

	public void search(Principal caller, SearchHelper helper, DirectoryObject from,
					   DirNameEntry pattern, DirectoryEnumeration results)
		throws DirectoryException
	{
		// The pattern and starting object are not consulted. Every group in the configuration is
		// appended, with its name quoted inside a role:name DN.
		SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
		for (int i = 0; i < situateGroups.length; ++i)
		{
			Attributes attrs = new Attributes();
			attrs.setAttribute("description", situateGroups[i].getDescription());
			attrs.setAttribute("members", situateGroups[i].getMembers());
			attrs.setAttribute("workflowOwner", situateGroups[i].getWorkflowOwner());
			attrs.setAttribute("workflowGroupOwner", situateGroups[i].getWorkflowGroupOwner());
			attrs.setAttribute("identities", situateGroups[i].getIdentities());

			DirNameEntry dn = DirNameEntry.createFromString(
				String.format("role:name=\"%s\"", situateGroups[i].getName()));
			results.append(dn, attrs, null);
		}
	}

	public Acl getAcl(Principal caller, DirectoryObject object) 
	  throws DirectoryException
	{
		// A null object id, or one matching no group name exactly (case-sensitive), ends in
		// NotFoundException. Every existing group receives the same fixed ACL.
		String obj = (String)object.getObjectId();
		if (obj != null)
		{
			SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
			for (int i = 0; i < situateGroups.length; ++i)
			{
				if (situateGroups[i].getName().equals(obj)) {
					return new Acl("r:_anyone;w:+SecurityManagers");
				}
			}
		}
		throw new NotFoundException("The indicated object does not exist");
	}

	public Attributes getAttributes(Principal caller, DirectoryObject object)
	  throws DirectoryException
	{
		// Uses the same lookup rule as getAcl. Unlike the events from sendNotify, the returned
		// attributes also carry the two workflow owner values.
		String obj = (String)object.getObjectId();
		if (obj != null)
		{
			SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
			for (int i = 0; i < situateGroups.length; ++i)
			{
				if (situateGroups[i].getName().equals(obj)) {
					Attributes attrs = new Attributes();
					attrs.setAttribute("description", situateGroups[i].getDescription());
					attrs.setAttribute("members", situateGroups[i].getMembers());
					attrs.setAttribute("identities", situateGroups[i].getIdentities());
					attrs.setAttribute("workflowOwner", situateGroups[i].getWorkflowOwner());
					attrs.setAttribute("workflowGroupOwner", situateGroups[i].getWorkflowGroupOwner());
					return attrs;
				}
			}
		}
		throw new NotFoundException("The indicated object does not exist");
	}

	public Object execute(Principal caller, DirectoryObject object,
						  String operation, Object[] args) 
	  throws DirectoryException
	{
		if (log.isInfoEnabled())
		{
			log.info(String.format("RoleMgr: execute, %s", operation));
		}
		// A null object id targets the role container itself, which supports creating roles and
		// logging in another user; a named object supports remove and setData. Any other
		// combination ends in NotImplementedException.
		if (object.getObjectId() == null)
		{
			if ("addRole".equals(operation))
			{
				if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("SecurityManagers"))
				{
					// args[0] must be a RoleData. No name check is made, so a name that already
					// exists is appended as a separate group entry.
					RoleData data = (RoleData)args[0];
					SituateGroup group = domMgr.getDoc().getDomainConfig().addNewSituateGroup();
					group.setName(data.getName());
					group.setDescription(data.getDescription());
					group.setWorkflowOwner(data.getWorkflowOwner());
					group.setWorkflowGroupOwner(data.getWorkflowGroupOwner());
					List<PrincipalName> members = data.getMembers();
					// An empty member or identity list is stored as null, as principalListToString
					// returns.
					group.setMembers(principalListToString(members));
					List<PrincipalName> id = data.getIdentities();
					group.setIdentities(principalListToString(id));
					domMgr.configChanged();
					// Operation code 0 makes sendNotify post a directory add event.
					sendNotify(caller, object, group, 0);
					auditLogger.log
					(
						257,
						null,
						null,
						data.getName(),
						data.getName(),
						null,
						"SituateGroup", caller.getSituateUser().getName(),
						AuditLogger.KEYS_SITUATEGROUP, new String[] {
							"ADDED",
							data.getName() },
						null,
						"Situate group, " + data.getName() + ", was created",
						null,
						null);
					return null;
				}
				throw new PermissionDeniedException();
			}
			else if ("authenticateAlternateUser".equals(operation))
			{
				if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("SecurityManagers"))
				{
					String user = (String)args[0];
					// The caller is passed as null, so user must be a non-null name. The principal
					// string comes from loginService and is cached under that name for five
					// minutes.
					return loginService(null, user);
				}
				throw new PermissionDeniedException();
			}
		}
		else
		{
			String obj = (String)object.getObjectId();

			if ("remove".equals(operation))
			{
				if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("SecurityManagers"))
				{
					SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
					for (int i = 0; i < situateGroups.length; ++i)
					{
						// Only the first group with a matching name is removed. If none matches,
						// the loop ends and control falls through to NotImplementedException.
						if (situateGroups[i].getName().equals(obj)) {
							domMgr.getDoc().getDomainConfig().removeSituateGroup(i);
							auditLogger.log
							(
								257,
								null,
								null,
								obj,
								obj,
								null,
								"SituateGroup", caller.getSituateUser().getName(),
								AuditLogger.KEYS_SITUATEGROUP, new String[] {
									"DELETED",
									obj },
								null,
								"Situate group, " + obj + ", was deleted",
								null,
								null);
							domMgr.configChanged();
							// The group is already gone from the document, so sendNotify is given
							// null and takes the role name from the directory object; code 2
							// selects the delete event.
							sendNotify(caller, object, null, 2);
							return null;
						}
					}
				}
				else
				{
					throw new PermissionDeniedException();
				}
			}
			else if ("setData".equals(operation))
			{
				if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("SecurityManagers"))
				{
					// Every stored field is overwritten, so a RoleData with an empty members list
					// sets the group's members to null. A name matching no group falls through to
					// NotImplementedException.
					RoleData rd = (RoleData)args[0];
					List<PrincipalName> id = rd.getIdentities();

					SituateGroup[] situateGroups =
							domMgr.getDoc().getDomainConfig().getSituateGroupArray();
					for (int i = 0; i < situateGroups.length; ++i)
					{
						if (situateGroups[i].getName().equals(obj)) {
							situateGroups[i].setDescription(rd.getDescription());
							List<PrincipalName> members = rd.getMembers();
							situateGroups[i].setMembers(principalListToString(members));
							situateGroups[i].setIdentities(principalListToString(id));
							situateGroups[i].setWorkflowOwner(rd.getWorkflowOwner());
							situateGroups[i].setWorkflowGroupOwner(rd.getWorkflowGroupOwner());
							domMgr.configChanged();
							sendNotify(caller, object, situateGroups[i], 1);
							auditLogger.log
							(
								257,
								null,
								null,
								situateGroups[i].getName(),
								situateGroups[i].getName(),
								null,
								"SituateGroup", caller.getSituateUser().getName(),
								AuditLogger.KEYS_SITUATEGROUP, new String[] {
									"MODIFIED",
									obj },
								null,
								"Situate group, " + obj + ", was modified",
								null,
								null);
							return null;
						}
					}
				}
				else
				{
					throw new PermissionDeniedException();
				}
			}
		}

		throw new NotImplementedException();
	}

	private static final Log log = LogFactory.getLog (RoleManagerImpl.class);

	/**
	 * Returns a principal string on success and null when the login is refused. userName chooses
	 * the path: "***" for an X-token, "/" for an API key, and anything else for a name and
	 * password checked by the loader. encPw is written as is as the credential of the first
	 * principal.
	 */
	public String loginUser(String userName, String pw, String encPw)
	{
		String principals = "1`";
		
		// The class must have been loaded by a ModuleClassLoader, which supplies the
		// authenticating service name, the password store and the login checks.
		ModuleClassLoader loader = (ModuleClassLoader)getClass().getClassLoader();
		final String authSvc = loader.getAuthenticates();
		// Principal ids ending in apiKey hold API keys, and situate principals are qualified with
		// dom; for domain acme these are @API-acme and sit-acme.
		final String apiKey = "@API-" + domMgr.getDoc().getDomainConfig().getDomain();
		final String dom = "sit-" + domMgr.getDoc().getDomainConfig().getDomain();
		
		if (userName.equals("***"))
		{
			// An X-token use
			/*
			 * If userName is "***" then pw contains an X-token. Perform lookup of the token and return
			 * the response.
			 */
			if (log.isInfoEnabled())
			{
				log.info("Auth: request is an XToken");
			}
			
			// A hit returns the exact principal string stored when the token was issued, with no
			// further checks.
			String tkn = getAuthByXToken(pw);
			if (tkn == null)
			{
				if (log.isInfoEnabled())
				{
					log.info("Auth: the auth token was not found. Cannot login this user");
				}
			}
			return tkn;
		}
		
		if (userName.equals("/"))
		{
			// An API key use
			/*
			 * If userName is Slash ("/") then pw contains an API key. The user whose principal ids
			 * hold a matching API key is logged in with the password stored for his principal id
			 * at the authenticating service.
			 */
			if (log.isInfoEnabled())
			{
				log.info("Auth: request is an API key");
			}
			
			final String authSuffix = "@" + authSvc;
			User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
			boolean found = false;
			String foundUser = null;
			String realPw = null;
			String authMatch = null;
			
			// The outer loop stops after the user whose API key matched, and authMatch is reset
			// per user. After the loop it therefore names that user's last id at the
			// authenticating service. Each principal id is assumed to end in a two-character type
			// suffix such as /u.
			for (int i = 0; (!found) && (i < users.length); i++)
			{
				authMatch = null;
				String pi = users[i].getPrincipalIds();
				if (pi != null)
				{
					/*
					 * See if we can match our API key.
					 */
					
					String[] pin = pi.split(",");
					for (int j = 0; j < pin.length; j++)
					{
						String ss = pin[j].substring(0,pin[j].length()-2);	// Toss the type suffix
						if (ss.endsWith(authSuffix))
						{
							/*
							 * If this id belongs to the authenticating service
							 * then remember it..
							 */
							authMatch = ss;
						}
						if (ss.endsWith(apiKey))
						{
							/*
							 * This is an API key.. Get the password stored for it and
							 * compare it with the given one.
							 */
							String p = loader.getPassword(ss);
							if (p != null)
							{
								p = loader.decodePassword(p);
							}
							if (p != null)
							{
								if (p.equals(pw))
								{
									/*
									 * They're using their API key to get in..
									 */
									found = true;
									foundUser = users[i].getName();
								}
							}
						}
					}
				}
			}
			
			/*
			 * Is there an auth reference?
			 */
			if (authMatch != null)
			{
				/*
				 * Yes, get the decoded password stored for it.
				 */
				realPw = loader.getPassword(authMatch);
				if (realPw != null)
				{
					realPw = loader.decodePassword(realPw);
				}
			}
			
			// Both a matching API key and a stored password for the authenticating service are
			// needed. The retry passes an empty encPw, so the first principal carries an empty
			// credential.
			if (found && (realPw != null))
			{
				/*
				 * Recurse, pretending they knew their password all along
				 */
				return loginUser(foundUser, realPw, "");
			}
			
			return null;
		}
		
		// At this point, userName is definitely the userName (as near as we can tell) and pw is the
		// normal password
		
		String[] validGroups = loader.validateLogin(userName, pw);
		
		// validateLogin gives null on failure. An empty array means the user is valid but no
		// groups came back, so native groups are fetched separately.
		if (validGroups != null)
		{
			// For user ann, service ldap, credential E and validated group dev, the first segment
			// becomes 1`ann@ldap/u,E,dev@ldap/g. Group names are qualified in place in the array
			// they came from, so groups ends up holding the qualified names.
			principals += userName + "@" + authSvc + "/u," + encPw;
			String[] groups;
			if (validGroups.length == 0)
			{
				groups = loader.getNativeGroups(userName);
				for (int i = 0; ((groups != null) && (i < groups.length)); i++)
				{
					groups[i] += "@" + authSvc + "/g";
					principals += "," + groups[i];
				}
			}
			else
			{
				for (int i = 0; i < validGroups.length; i++)
				{
					validGroups[i] += "@" + authSvc + "/g";
					principals += "," + validGroups[i];
				}
				groups = validGroups;
			}
			/*
			 * Get situate groups and their identities
			 */
			List<String> sitGroups = new ArrayList<String>();
			String userValues = "";
			String defGroup = null;
			
			// If they don't exist, we should add them...
			
			boolean found = false;
			// Every user record named userName is scanned. The default group comes from the first
			// one, while principal ids and their passwords from all of them are gathered as
			// `id,password pieces, with an empty password when none is stored.
			User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
			for (int i = 0; i < users.length; i++)
			{
				if (users[i].getName().equals(userName))
				{
					found = true;
					if (defGroup == null)
					{
						defGroup = users[i].getDefaultGroup();
					}
					String pi = users[i].getPrincipalIds();
					if (pi != null)
					{
						String pin[] = pi.split(",");
						for (int j = 0; j < pin.length; j++)
						{
							String ss = pin[j].substring(0,pin[j].length()-2);	// Toss the type suffix
							ss = loader.getPassword(ss);	// Get password
							if (ss == null)
							{
								ss = "";
							}
							userValues += '`' + pin[j] + ',' + ss;
						}
					}
				}
			}
			// For domain acme and default group Staff this gives Staff@sit-acme/g. It goes first
			// into sitGroups, so its identities are collected even when membership is not
			// confirmed.
			if (defGroup != null)
			{
				defGroup += '@' + dom + "/g";
				sitGroups.add(defGroup);
			}
			principals += "`" + userName + '@' + dom + "/u,,";
			
			boolean foundDg = false;
			String groupList = "";
			boolean needComma = false;
			
			// The first lookup matches groups listing the user under either qualified name or
			// under any native group. The second lookup matches on validGroups alone, which is
			// empty when the loader returned no groups. Matches other than the default group are
			// added once each.
			String[] nativeGroups = findSituateGroups(
										userName + '@' + authSvc + "/u",
										userName + '@' + dom + "/u",
										groups, dom);
			
			for (int i = 0; ((nativeGroups != null) && (i < nativeGroups.length)); i++)
			{
				if (nativeGroups[i].equals(defGroup))
				{
					foundDg = true;
				}
				else
				{
					if (!sitGroups.contains(nativeGroups[i]))
					{
						sitGroups.add(nativeGroups[i]);
					}
				}
			}
			
			nativeGroups = findSituateGroups(null, null, validGroups, dom);
			
			for (int i = 0; ((nativeGroups != null) && (i < nativeGroups.length)); i++)
			{
				if (nativeGroups[i].equals(defGroup))
				{
					foundDg = true;
				}
				else
				{
					if (!sitGroups.contains(nativeGroups[i]))
					{
						sitGroups.add(nativeGroups[i]);
					}
				}
			}
			
			// The default group is written at the head of the group list only when a lookup
			// confirmed membership.
			if (foundDg)
			{
				/*
				 * Add the default group to the start of the group list
				 */
				principals += defGroup + ",";
			}
			
			List<String> ids = new ArrayList<String>();
			
			// Identity lists of all collected groups are merged in first-seen order without
			// duplicates. The part before '@' is the bare group name compared with the
			// configuration.
			for (String s : sitGroups)
			{
				int atIndex = s.indexOf('@');
				s = s.substring(0,atIndex);
				SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
				for (int i = 0; i < situateGroups.length; ++i)
				{
					if (situateGroups[i].getName().equals(s) && (situateGroups[i].getIdentities() != null))
					{
						String[] pin = situateGroups[i].getIdentities().split(",");
						for (int j = 0; j < pin.length; j++)
						{
							if (! ids.contains(pin[j]))
							{
								ids.add(pin[j]);
							}
						}						
					}
				}
			}
			
			/*
			 * The default group is kept out of the group list
			 */
			sitGroups.remove(defGroup);
			
			for (String s : sitGroups)
			{
				if (needComma)
				{
					groupList = groupList + ",";
				}
				groupList = groupList + s;
				needComma = true;
			}
			
			for (String s : ids)
			{
				/*
				 * Strip off the type suffix and get the password for the identity
				 */
				String ss = s.substring(0,s.length()-2);
				// Identity entries follow the user's own principal ids, each appended as
				// `identity,password.
				ss = loader.getPassword(ss);	
				userValues += '`' + s + ',' + ss;
			}

			/*
			 * Set up and return the principals string
			 */
			principals += groupList;
			
			principals += userValues;

			/*
			 * Add an X-token so they can re-authenticate
			 */
			String token = SituateFactory.getInstance().makeGUID() + "-" + Integer.toHexString(random.nextInt());
			principals += "`" + userName + "@X-" + dom + "/u," + token + ",";

			if (! found)
			{
				// A user who authenticated but has no record gets one here, with no principal ids
				// and an ACL naming the native user and the domain Administrators group. The
				// principal string built above is not affected.
				User newUser = domMgr.getDoc().getDomainConfig().addNewUser();
				newUser.setName(userName);
				newUser.setDescription("Service account for user " + userName);
				newUser.setPrincipalIds(null);
				
				String acl = "s`" + userName + "@" + authSvc + "/u" +
					"`Administrators@" + dom + "/g" + "```A,owner@BUILTIN/u,Read,Write,Execute`A,everyone@BUILTIN/g,Read";
				newUser.setAcl(acl);
				domMgr.configChanged();
			}
			
			addAuthXToken(token, principals);
			return principals;
		}
		else
		{
			log.info("Login attempt by " + userName + " failed");
		}
		return null;
	}
	
	/**
	 * A cached loginService result: name holds the full principal string and time its creation in
	 * milliseconds.
	 */
	static class PrinCacheEntry
	{
		String name;
		long time;
	}
	
	/**
	 * Keyed by the userName given to loginService, shared by all instances and guarded by
	 * synchronizing on the map itself. A stale entry is removed only when it is looked up.
	 */
	static final HashMap<String, PrinCacheEntry> prinCache = new HashMap<String, PrinCacheEntry>();
	
	static class XCacheEntry
	{
		String guid;
		long time;
		String auth;
	}
	
	/**
	 * Issued X-tokens with their principal strings, shared by all instances and guarded by locking
	 * the list. Expired entries are pruned only during lookups.
	 */
	static final ArrayList<XCacheEntry> xCache = new ArrayList<XCacheEntry>();
	
	public void addAuthXToken(String guid, String auth)
	{
		XCacheEntry entry = new XCacheEntry();
		entry.guid = guid;
		entry.auth = auth;
		entry.time = System.currentTimeMillis();
		synchronized(xCache)
		{
			xCache.add(entry);
		}
	}
	
	public String getAuthByXToken(String guid)
	{
		long now = System.currentTimeMillis();
		synchronized(xCache)
		{
			Iterator<XCacheEntry> it = xCache.iterator();
			while (it.hasNext())
			{
				XCacheEntry x = it.next();
				// 30 days is 2,592,000,000 ms, which is above the int maximum, so the L suffix
				// keeps the product in long arithmetic. Expired entries the scan passes are
				// removed, even a matching one, but the scan stops at the first live match.
				if ((now - x.time) > (86400L * 30 * 1000))	// X-Token has a 30 day life
				{
					it.remove();
				}
				else if (x.guid.equals(guid))
				{
					return x.auth;
				}
			}
			return null;
		}
	}

	/**
	 * Builds a principal string for a user without a password, from the user record, native groups
	 * and situate groups. A null userName means the caller's own login name, and such results are
	 * never cached; named results are reused for up to 300,000 ms. Throws LoginException for an
	 * unknown user or for a foreign domain.
	 */
	public String loginService(Principal caller, String userName)
	throws DirectoryException
	{
		long now = System.currentTimeMillis();
		synchronized(prinCache)
		{
			// A null userName always misses here, since null is never stored as a key.
			PrinCacheEntry cached = prinCache.get(userName);
			if (cached != null)
			{
				if ((now - cached.time) <= (1000L * 60 * 5))	// 5 mins
				{
					return cached.name;
				}
				prinCache.remove(userName);
			}
		}
		ModuleClassLoader loader = (ModuleClassLoader)getClass().getClassLoader();
		final String authSvc = loader.getAuthenticates();
		final String dom = "sit-" + domMgr.getDoc().getDomainConfig().getDomain();
		String name;
		String auth;
		
		boolean useCaller = false;
		if (userName == null)
		{
			userName = caller.getLoginUserS();
			useCaller = true;
		}
		
		// bob@ldap/u yields name bob and auth ldap, while a plain bob takes the loader's service.
		// A leading '@' at index 0 is treated as having no qualifier.
		int atIndex = userName.indexOf('@');
		if (atIndex > 0)
		{
			name = userName.substring(0, atIndex);
			auth = userName.substring(atIndex+1);
			if (auth.endsWith("/u"))
			{
				auth = auth.substring(0, auth.length()-2);
			}
		}
		else
		{
			auth = authSvc;
			name = userName;
		}
		// A named request must target either the situate domain or the authenticating service. A
		// caller's own name is not checked.
		if ((!useCaller) && (auth != null) && (!auth.equals(dom)) && (!authSvc.equals(auth)))
		{
			throw new LoginException("Authorization for the wrong domain was requested");
		}

		// Get the user record (if any)
		
		boolean found = false;
		User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
		User user = null;
		// Only existence matters in this pass. Principal ids are read in a second pass, where a
		// later record with the same name replaces earlier ones.
		for (int i = 0; i < users.length; i++)
		{
			if (users[i].getName().equals(name))
			{
				found = true;
				user = users[i];
			}
		}
		
		if (! found)
		{
			throw new LoginException("The user does not exist");
		}
		
		String principals = "1`";
	
		String[] pids = null;
		users = domMgr.getDoc().getDomainConfig().getUserArray();
		for (int i = 0; i < users.length; i++)
		{
			if (users[i].getName().equals(name))
			{
				String pi = users[i].getPrincipalIds();
				if (pi != null)
				{
					pids = pi.split(",");
				}
			}
		}
		
		// Native groups are fetched when auth is not the situate domain, or when the user has a
		// principal id at the authenticating service. In that case the id's name part is used for
		// the lookup: with id bob2@ldap/u and service ldap, nativeId becomes bob2.
		boolean useNative = !dom.equals(auth);
		String nativeId = name;
		
		for (int i = 0; (pids != null) && (i < pids.length); i++)
		{
			String pid = pids[i].substring(0,pids[i].length()-2);
			atIndex = pid.indexOf('@');
			if (atIndex > 0)
			{
				String svc = pid.substring(atIndex+1);
				if (svc.equals(authSvc))
				{
					nativeId = pid.substring(0,atIndex);
					useNative = true;
				}
			}
		}
		
		principals += name + '@' + auth + "/u,,";
		
		String[] nativeGroups = null;
		
		if (useNative)
		{
			nativeGroups = loader.getNativeGroups(nativeId);
			
			/*
			 * nativeGroups [gr1, gr2 ..]
			 */

			boolean first = true;

			for (int i = 0; ((nativeGroups != null) && (i < nativeGroups.length)); i++)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					principals = principals + ",";
				}
				String nativeGroup = nativeGroups[i];
				nativeGroups[i] = nativeGroup + '@' + authSvc + "/g";
				principals = principals + nativeGroups[i];
			}
		}
		
		// At this point, principals = 1`name@auth/u,,group@auth/g,group2@auth/g
				
		principals += '`' + name + '@' + dom + "/u,,";
		
		// Unlike loginUser, no default group is applied. The situate groups found follow the
		// second segment in the order returned.
		String[] sg = findSituateGroups(
						name + '@' + auth + "/u",
						name + '@' + dom + "/u",
						nativeGroups, dom);

		boolean first = true;

		/*
		 * sg =  [sGroup1, Sgroup2 ...]
		 * 
		 * Now populate user session with their situate group membership
		 */

		for (int i = 0; i < sg.length; i++)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				principals = principals + ",";
			}
			principals = principals + sg[i];
		}
		
		/*
		 * Append each principal id of the user with its password
		 */
		
		for (int j = 0; ((pids != null) && (j < pids.length)); j++)
		{
			String ss = pids[j].substring(0,pids[j].length()-2);	// strip /u etc
			ss = loader.getPassword(ss);	// Get password
			if (ss == null)
			{
				ss = "";
			}
			principals += '`' + pids[j] + ',' + ss;
		}
		
		// The timestamp is the one taken on entry, so the five-minute life counts from the start
		// of the call.
		PrinCacheEntry entry = new PrinCacheEntry();
		entry.name = principals;
		entry.time = now;
		synchronized(prinCache)
		{
			if (!useCaller)
			{
				prinCache.put(userName, entry);
			}
		}
		
		return principals;
	}
	
	/**
	 * Returns qualified names name@authSvc/g of configured groups whose member list, split on
	 * commas and spaces, contains user1, user2 or any nativeGroups entry, compared without case.
	 * Null arguments are skipped. A matched group is not rescanned, and passes repeat until one
	 * leaves the count unchanged. Example: group Ops with members "ann@ldap/u, Dev@ldap/g",
	 * nativeGroups [dev@ldap/g] and authSvc sit-acme gives Ops@sit-acme/g.
	 */
	private String[] findSituateGroups(String user1, String user2, String[] nativeGroups, String authSvc)
	{
		// Repeat until a pass adds no further group
		
		boolean done = false;
		Vector<String> matched = new Vector<String>();
		int lastSize = 0;
		
		while (!done)
		{
			SituateGroup[] situateGroups = domMgr.getDoc().getDomainConfig().getSituateGroupArray();
			for (int i = 0; i < situateGroups.length; ++i)
			{
				if (! matched.contains(situateGroups[i].getName() + '@' + authSvc + "/g"))
				{
					String members = situateGroups[i].getMembers();
					if (members != null)
					{
						StringTokenizer t = new StringTokenizer(members, ", ");
						while (t.hasMoreTokens())
						{
							String member = t.nextToken();
							if ((user1 != null) && (member.equalsIgnoreCase(user1)))
							{
								matched.add(situateGroups[i].getName() + '@' + authSvc + "/g");
							}
							else if ((user2 != null) && (member.equalsIgnoreCase(user2)))
							{
								matched.add(situateGroups[i].getName() + '@' + authSvc + "/g");	
							}
							else
							{
								for (int j = 0; (nativeGroups != null) && (j < nativeGroups.length); j++)
								{
									if (member.equalsIgnoreCase(nativeGroups[j]))
									{
										matched.add(situateGroups[i].getName() + '@' + authSvc + "/g");							
									}
								}
							}
						}
					}
				}
			}
			if (matched.size() == lastSize)
			{
				done = true;
			}
			else
			{
				lastSize = matched.size();
			}
		}
		String dom = "sit-" + domMgr.getDoc().getDomainConfig().getDomain();
		// Callers in this class pass the situate domain as authSvc, so any lookup given a user
		// name also gains SituateUsers. The second lookup in loginUser, with null users, does not.
		if ((user1 != null) && authSvc.equals(dom))
		{
			matched.add("SituateUsers@" + authSvc + "/g");
		}
		return matched.toArray(new String[0]);
	}

	void sendNotify(Principal caller, DirectoryObject dirObject, SituateGroup situateGroup, int operation)
	{
		if (changeHelper == null) {
			return;
		}

		DirNameEntry dn = null;
		Attributes attrs = null;
		String roleName = null;


		if (situateGroup == null) {
			roleName = (String) dirObject.getObjectId();
		} else {
			roleName = situateGroup.getName();
		}

		try {
			// A DN that cannot be built drops the event with a warning rather than failing the
			// caller's change.
			dn = DirNameEntry.createFromString(String.format("role:name=\"%s\"", roleName));
		} catch (DirectoryException ex) {
			log.warn("Unable to send directory delete event for role manager spi, failed to create DirNameEntry object.");
			return;
		}

		attrs = new Attributes();
		attrs.setAttribute("name", roleName);

		// 0 = added, 1 = modified, 2 = deleted
		if (operation == 2) {
			changeHelper.notifyDirectoryDelete(dn, attrs);
			return;
		}

		// Add and modify events carry description, members and identities but not the workflow
		// owners, and situateGroup must be non-null here. Codes other than 0, 1 and 2 send
		// nothing.
		attrs.setAttribute("description", situateGroup.getDescription());
		attrs.setAttribute("members", situateGroup.getMembers());
		attrs.setAttribute("identities", situateGroup.getIdentities());

		if (operation == 0) {
			changeHelper.notifyDirectoryAdd(dn, attrs, null);
		} else if (operation == 1) {
			changeHelper.notifyDirectoryModify(dn, attrs, null);
		}

	}

	/**
	 * Joins the names with commas and returns null for an empty list. An empty accumulated string
	 * is replaced instead of extended, so ["", "a"] gives a, while ["a", ""] gives "a,".
	 */
	private String principalListToString(List<PrincipalName> members)
	{
		String memberList = null;
		for (PrincipalName member : members)
		{
			if (memberList == null || "".equals(memberList))
			{
				memberList = member.toString();
			}
			else
			{
				memberList += "," + member.toString();
			}
		}
		return memberList;
	}

	private AuditLogger auditLogger;
	/**
	 * The id returned when federating under "role"; every resolved DirectoryObject carries it.
	 */
	private String domainId;
	/**
	 * Owns the configuration document that every method reads and edits; configChanged follows
	 * each edit.
	 */
	private DomMgrImpl domMgr;
	/**
	 * A SecureRandom that supplies the random suffix of each X-token.
	 */
	private final Random random;
}
