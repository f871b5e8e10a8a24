/*
 * Answers the client's data queries from a domain subtree of the directory tree (assets,
 * endpoints, service accounts, calendars), issues remote directory calls, and runs a license
 * polling cycle. Most tree lookups first check that at least one login exists and return null,
 * zero or an empty list otherwise. Remote calls follow one of two paths: synchronous calls that
 * block on a FutureResult for up to ten seconds, and proxy calls built by openSwingableInterface
 * whose outcome is handed to a SwingResult on the Swing event thread. The license cycle chains
 * needLicense, updateLicense and pollForLicense through thread-pool timers, with the updateQueued
 * flag keeping at most one pending re-arm timer. Sub-models are built lazily from the same domain
 * node.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.LicenseDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.sitpm.repo.RepoManager;
import com.dallara.sitpm.tree.AssetNode;
import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.EndpointNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.FutureResult;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.UserData;
import com.dallara.situate.license.LicenseUpdateData;
import com.dallara.situate.license.LicenseUpdater;
import com.dallara.situate.model.ConfigObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataModelImpl implements DataModel {
	/**
	 * Stores the three collaborators, then queues getWorkflowModel on the thread pool so the
	 * workflow model is built off the caller's thread; because that getter is synchronized, a
	 * caller that arrives during construction waits for the same instance instead of creating a
	 * second one.
	 */
	public DataModelImpl(Node _domainNode, Directory _directory, DirectoryModel _dir) {
		dir = _dir;
		directory = _directory;
		domainNode = _domainNode;
		
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				getWorkflowModel();
			}
		});
	}

	/**
	 * Matches either the asset id or the tree node name, so the first child in tree order that
	 * matches either one wins. Returns null when nobody is logged in or nothing matches. The
	 * Assets/All path must exist and every child must be an AssetNode, or the lookup or cast
	 * throws.
	 */
	public AssetData getAsset(String name) {
        if (Sitpm.isOneAtLeastOneLogin() == false)
            return null;

        DirectoryModel dm = dir;
        
        Node globalAssets = domainNode.getChildByName("Assets");
        Node assets = globalAssets.getChildByName("All");
        
        List assetList = new ArrayList(assets.getChildCount());
        // scan all of the assets to find one with the ID
        for (int lp = 0; lp < assets.getChildCount(); lp++) {
        	AssetNode assetNode = (AssetNode)assets.getChild(lp);
        	
        	// The id is tested before the name; when one asset's name equals another asset's id,
        	// the asset that comes first among the children is returned.
        	if (assetNode.getId().equals(name) || assetNode.getNodeName().equals(name))
        		return assetNode.getAssetData();
        }
        
        return null;
	}

	/**
	 * Same scan as getAsset but compares only the id, so a display name never matches here.
	 */
	public AssetData getAssetById(String name) {
        if (Sitpm.isOneAtLeastOneLogin() == false)
            return null;

        DirectoryModel dm = dir;
        
        Node globalAssets = domainNode.getChildByName("Assets");
        Node assets = globalAssets.getChildByName("All");
        
        List assetList = new ArrayList(assets.getChildCount());
        // scan all of the assets to find one with the ID
        for (int lp = 0; lp < assets.getChildCount(); lp++) {
        	AssetNode assetNode = (AssetNode)assets.getChild(lp);
        	
        	if (assetNode.getId().equals(name))
        		return assetNode.getAssetData();
        }
        
        return null;		
	}
	/**
	 * Builds a new list on every call, ordered as the children of Assets/All. It returns an empty
	 * list rather than null when nobody is logged in, so callers can iterate without a check.
	 */
	public List<AssetData> getAssetList() {
        if (Sitpm.isOneAtLeastOneLogin() == false) {
            return new ArrayList();
        }

        DirectoryModel dm = dir;
        
        Node globalAssets = domainNode.getChildByName("Assets");
        Node assets = globalAssets.getChildByName("All");
        
        List assetList = new ArrayList(assets.getChildCount());
        for (int lp = 0; lp < assets.getChildCount(); lp++) {
            AssetNode assetNode = (AssetNode)assets.getChild(lp);

            AssetData assetData = assetNode.getAssetData();
            assetList.add(assetData);
        }
        
        return assetList;
    }
	
    /**
     * Mirror of getAssetList over Endpoints/All; each child must be an EndpointNode.
     */
    public List<EndpointData> getEndpointList() {
        if (Sitpm.isOneAtLeastOneLogin() == false) {
            return new ArrayList();
        }

        DirectoryModel dm = dir;
        Node root = (Node)dm.getRoot();
        
        Node globalEndpoints = domainNode.getChildByName("Endpoints");
        Node endpoints = globalEndpoints.getChildByName("All");
        
        List endpointList = new ArrayList(endpoints.getChildCount());
        for (int lp = 0; lp < endpoints.getChildCount(); lp++) {
            EndpointNode endpointNode = (EndpointNode)endpoints.getChild(lp);

            EndpointData endpointData = endpointNode.getEndpointData();
            endpointList.add(endpointData);
        }
        
        return endpointList;
    }

	/**
	 * A string that contains "${" followed later by "}", or "<?" followed later by "?>", is
	 * accepted as a placeholder without any lookup. Any other string must equal the name (not the
	 * id) of a listed asset. For example, "${host}" returns true, while "web01" returns true only
	 * if an asset named web01 exists. With no login the asset list is empty, so every plain name
	 * is rejected. A null argument throws from indexOf.
	 */
	public boolean isValidAsset(String asset) {
		int nameStart = -1;

		// First, check for ${foo} style entry
		if ((((nameStart = asset.indexOf("${")) < 0)
				|| (asset.substring(nameStart + 2).contains("}") == false))
				&&
			// Second, check for <? foo ?> style entry
			(((nameStart = asset.indexOf("<?")) < 0)
	         || (asset.substring(nameStart + 2).contains("?>") == false)))
		{
			// Reached only when neither placeholder form was found; the condition above is true
			// only if both tests fail.
			List assetList = getAssetList();
			Iterator it = assetList.iterator();
			
			boolean validAssetFound = false;
			while(it.hasNext())
			{
				AssetData assetData = (AssetData)it.next();
				if (assetData.getName().equals(asset)) {
					validAssetFound = true;
					break;
				}
			}
			
			if (validAssetFound == false)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the node names of the children of Service Accounts in tree order, or an empty list
	 * when nobody is logged in.
	 */
	public List<String> getUsers() {
        if (Sitpm.isOneAtLeastOneLogin() == false) {
            return new ArrayList();
        }

        Node users = domainNode.getChildByName("Service Accounts");
        
        List userList = new ArrayList(users.getChildCount());
        for (int lp = 0; lp < users.getChildCount(); lp++) {
        	Node curUser = users.getChild(lp);
            userList.add(curUser.getNodeName());
        }        
        
        return userList;
	}
	
    /**
     * Takes the user name from the directory's login principal, looks up that account's
     * attributes, and adds a "userName" attribute to the returned object. Returns null when no
     * login exists or no service account has that name.
     */
    public Attributes getLoggedInUserInfo() {
    	Principal principal = directory.getLoginPrincipal();
    	String userName = principal.getSituateUser().getName();
    	
    	Attributes userAttrs = getUserAttributes(userName);
     	
    	if(userAttrs != null) {
     		userAttrs.setAttribute("userName", userName);
     	}
    	
    	return userAttrs;
    }
    
	/**
	 * Returns the attributes of the first Service Accounts child whose node name equals user
	 * exactly (case-sensitive), or null.
	 */
	public Attributes getUserAttributes(String user) {
        if (Sitpm.isOneAtLeastOneLogin() == false) {
            return null;
        }

        Node users = domainNode.getChildByName("Service Accounts");
        
        List userList = new ArrayList(users.getChildCount());
        for (int lp = 0; lp < users.getChildCount(); lp++) {
        	if(users.getChild(lp).getNodeName().equals(user)) {
        		return users.getChild(lp).getAttributes();
        	}
        }        
        
        return null;
	}
	
	/**
	 * Lists the node names under Calendars in tree order; empty when nobody is logged in.
	 */
	public List<String> getCalendars() {
        if (Sitpm.isOneAtLeastOneLogin() == false) {
            return new ArrayList();
        }

        DirectoryModel dm = dir;
        Node root = (Node)dm.getRoot();

        Node calendars = domainNode.getChildByName("Calendars");
        
        List calendarList = new ArrayList(calendars.getChildCount());
        for (int lp = 0; lp < calendars.getChildCount(); lp++) {
        	calendarList.add(calendars.getChild(lp).getNodeName());
        }        
        
        return calendarList;
	}

	/**
	 * Static counter shared by all instances; it only tags debug log lines so that a call's
	 * request and its outcome can be paired.
	 */
	static transient int id = 0;
    /**
     * Treats the last element of os as the SwingResult and the rest as call arguments. For
     * example, a call foo(a, b, cb) gives params [a, b] and reports to cb. A method named "search"
     * runs a directory search on dirName and ignores the arguments; every other name is executed
     * remotely by name with the timeout. In both cases the outcome is posted to the event thread
     * with invokeLater.
     */
    private void doCall(final DirName dirName, final Method method, Object[] os, final int timeout, final int id) {
            if (os.length < 1)
                    return;
            
            // Copies every argument except the trailing SwingResult.
            Object params[] = new Object[os.length-1];
            for(int a = 0; a<os.length-1;++a)
                    params[a] = os[a];
            
            // This cast runs outside the try block, so if the last argument is not a SwingResult
            // the ClassCastException goes to the caller instead of to failed.
            final SwingResult swingResult = (SwingResult)os[os.length-1];
            
            try {
            	Object _result = null;
            	if ("search".equals(method.getName())) {
                	_result = directory.search(dirName, false, null);
            	} else {
            		_result = directory.executeWait(dirName, method.getName(), params, timeout);
            	}

            	// The anonymous Runnable below can capture only a final variable, so the result is
            	// copied into one here.
            	final Object result = _result;

            	SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	if (log.isDebugEnabled()) {
	                    	if (result != null)
	                    		log.debug("|| -> " + id + ": Succeeded: " + result.toString());
	                    	else
	                    		log.debug("|| -> " + id + ": Succeeded: <result is null>");
                    	}
                    	swingResult.succeeded(result);
                    }
                });
            } catch(final Throwable t) {
                // Catching Throwable routes runtime exceptions and errors to the SwingResult as
                // well, not just directory failures.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (log.isDebugEnabled()) {
	                        log.debug("|| -> " + id + ": Failed");

	                        // Directory failures log their user message key and each attached user
	                        // object, numbered from zero; other throwables log with their stack
	                        // trace.
	                        if (t instanceof DirectoryException) {
	                            DirectoryException de = (DirectoryException)t;
	                            log.debug("||    Error: " + de.getUserMessageKey());
	                            int count = 0;
	                            if (de.getUserObjects() != null) {
	                                for (Attribute a : de.getUserObjects()) {
	                                    log.debug("||        " + count++ + ": " + a.toString());
	                                }
	                            }
	                        } else {
	                            log.debug("||    Exception is: ", t);
	                        }
                        }
                        
                        // failed is called whether or not debug logging is enabled; the logging
                        // above is only a side output.
                        swingResult.failed(t);
                    }
                });
            }
    }
		
	/**
	 * Given a Swingable interface type, dynamically create a proxy object that
	 * executes each call against the directory and reports the outcome to the
	 * SwingResult passed as the call's last argument.
	 */
	@SuppressWarnings("unchecked")
	public <X extends Swingable> X openSwingableInterface(final DirName dirName, final Class<X> swingableClass, final int timeout) {
		// Sets the context class loader to this class's loader when the thread has none. The proxy
		// itself is defined in the interface's own class loader.
		if (Thread.currentThread().getContextClassLoader() == null)
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		try { 
			// Every interface method runs through this handler and returns null. Methods with a
			// primitive return type would therefore throw when the proxy unboxes that null, so
			// results must come back through the SwingResult instead.
			X s = (X)Proxy.newProxyInstance(swingableClass.getClassLoader(), new Class[]{swingableClass}, new InvocationHandler() {
				public Object invoke(Object proxy, final Method method, final Object[] params) throws Throwable {
							// On the event thread the blocking call is moved to the thread pool so
							// the UI does not freeze. On any other thread doCall runs inline and
							// blocks the caller. Either way the SwingResult is notified later on
							// the event thread.
							if (SwingUtilities.isEventDispatchThread()) {
								ThreadPool.queueWork(new Runnable() {
									public void run() {
										int callId = id++;
							            if (log.isDebugEnabled()) {
								            log.debug("|| " + callId + ": " + dirName.toString());
								            log.debug("||    " + method.getName() + " (");
								            // Logs every argument except the last, which is the
								            // SwingResult.
								            for(int lp = 0; params != null && lp < params.length - 1; lp++)
                                                log.debug("||        " + lp + ": " + params[lp].toString());
								            log.debug("|| )");
							            }
										doCall(dirName, method, params, timeout, callId);
									}
								});
							}
							else {
								int callId = id++;
					            if (log.isDebugEnabled()) {
								            log.debug("|| " + callId + ": " + dirName.toString());
								            log.debug("||    " + method.getName() + " (");
								            for(int lp = 0; lp < params.length - 1; lp++)
                                                log.debug("||        " + lp + ": " + params[lp].toString());
								            log.debug("|| )");
					            }
								doCall(dirName, method, params, timeout, callId);
							}
							// Returned at once; when the call was queued, the remote work has not
							// run yet.
							return null;
    				}
				});
			return s;
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	public int getOSSemantics(String id) {
		// OS semantics:
		//	0 = no os assigned
		//	1 = *nix
		//	2 = Windows

		List assetList = getAssetList();
		// The first asset whose id matches decides the result. A sysname of "Windows" in any
		// letter case gives 2; any other sysname, null included, gives 1. An unknown id, or no
		// login (empty list), gives 0.
		Iterator it = assetList.iterator();
		
		while (it.hasNext()) {
			AssetData assetData = (AssetData)it.next();
			if (assetData.getId().equals(id)) {
				if ("Windows".equalsIgnoreCase(assetData.getSysname()))
					return 2;
				else {
					return 1;
				}
			}
		}
		
		return 0;
	}

	/**
	 * Searches recursively under the filesystem branch of the host whose id is put inside the
	 * quotes, and collects each entry's "name" attribute. Any exception is printed and the names
	 * gathered so far are returned, so the list may be partial or empty.
	 */
	public List<String> getFileSystems(String asset) {
		List fileSystems = new ArrayList();
		try {
			DirName dirName = DirName.createFromString("//host:id=\"" + asset + "\"/filesystem:");
			DirectoryEnumeration enumeration = directory.search(dirName, true, null);
			while(enumeration.next()) {
				String name = enumeration.getName().getStringAttribute("name");
				fileSystems.add(name);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return fileSystems;
	}

	// Performs a remote synchronous call to get the principal names of a user
	public List<PrincipalName> loadUserPrincipalIds(String string) throws Exception {
		DirName dirName = DirName.createFromString("/user:name=\"" + string + "\"");
		
		// The call is asynchronous; its completion is awaited below.
		FutureResult futureResult = directory.execute(dirName, null, "getUser", null);
	 	
	 	// Object.wait requires holding the monitor. Checking isComplete under the lock first skips
	 	// the ten-second wait when the result has already arrived. After the wait, an incomplete
	 	// result becomes a timeout exception, and a remote error is rethrown as a plain Exception
	 	// carrying only its message.
	 	synchronized(futureResult) {
            if (futureResult.isComplete() == false)
                futureResult.wait(10000);

            if (futureResult.isComplete() == false)
		 		throw new Exception("Unable to submit workflow, a timeout occurred");

			if (futureResult.isError())
				throw new Exception(futureResult.getException().getMessage());
	 	}
	
	 	// The remote getUser result must be a UserData, or the cast throws.
	 	UserData userData = (UserData)futureResult.getResult();
		return userData.getPrincipalNameList();
	}
	
	// Performs a remote synchronous call to get a list of everything
	@SuppressWarnings("deprecation")
	public DirectoryEnumeration loadUsers() throws DirectoryException {
		// Runs a non-recursive search on the user branch and returns the enumeration unread; the
		// caller iterates it.
		DirName dirName = DirName.createFromString("/user:");
		return directory.search(dirName, false, null);
	}
	
	// Performs a remote synchronous call to get a list of everything
	@SuppressWarnings("deprecation")
	public DirectoryEnumeration loadGroups() throws DirectoryException {
		// Same as loadUsers for the role branch, where group entries live.
		DirName dirName = DirName.createFromString("/role:");
		DirectoryEnumeration dirEnum = directory.search(dirName, false, null);
		
		return dirEnum;
	}

	// Scans every group's member list for the given principal names
	@Deprecated // This method uses the protocol version rather than the more efficient method
	// of accessing the EPP via the Principal
	public List<String> loadGroupsForPrincipalIds(List<PrincipalName> string) throws DirectoryException {
		// Runs a fresh role search for every principal name and tests each group's comma-separated
		// "members" attribute. A group is added once per matching name, so duplicates occur. For
		// example, names [u1, u2] and a group ops with members "u1, u2" give [ops, ops]. Groups
		// without a members attribute are skipped.
		List<String> groups = new ArrayList<String>();
		
		Iterator<PrincipalName> it = string.iterator();
		while(it.hasNext()) {
			PrincipalName pName = it.next();
			String name = pName.toString();
			DirectoryEnumeration enumeration = loadGroups();

			while(enumeration.next()) {
				DirNameEntry dirNameEntry = enumeration.getName();
				Attributes attrs = enumeration.getAttributes();
				String groupName = dirNameEntry.getStringAttribute("name");
				Any a = attrs.getAttribute("members");
				if (a != null) {
					String memberStr = a.getString();
					if (isMember(name, memberStr)) {
						groups.add(groupName);
					}
				}
				
			}
		}
		
		return groups;
	}

	/**
	 * Uses only the group strings carried by the principal, with no directory call. Each string is
	 * parsed as a PrincipalName and only its name part is kept.
	 */
	public List<String> loadGroupsForPrincipal(Principal principal) throws DirectoryException {
    	// Get Groups based on the fact that we are logged in.
    	// The EPP has the groups we are a member of
		List<String> groupsForPrincipal = new ArrayList<String>();

		principal.getSituateUser();
		String[] groups = principal.getSituateGroups();
		for(String group : groups) {
			PrincipalName principalName = new PrincipalName(group);
			groupsForPrincipal.add(principalName.getName());
		}

		return groupsForPrincipal;
	}

	/**
	 * Returns the "name" attribute of every role entry, in enumeration order.
	 */
	public List<String> loadAllGroups() throws DirectoryException {
		List<String> groupsForPrincipal = new ArrayList<String>();

		DirectoryEnumeration dirEnum = loadGroups();
		while(dirEnum.next()) {
			DirNameEntry entry = dirEnum.getName();
			String name = entry.getStringAttribute("name");
			groupsForPrincipal.add(name);
		}
		
		return groupsForPrincipal;
	}
	
	// Performs a remote synchronous call to read the application configuration
	@SuppressWarnings("unchecked")
	public ConfigObject loadApplicationConfig(DirName dirName) throws Exception {
		// Same blocking pattern as loadUserPrincipalIds, for up to ten seconds; the result must be
		// a ConfigObject.
		FutureResult futureResult = directory.execute(dirName, null, "readAppConfig", null);
	 	
	 	synchronized(futureResult) {
            if (futureResult.isComplete() == false)
                futureResult.wait(10000);

            if (futureResult.isComplete() == false)
		 		throw new Exception("Unable to submit workflow, a timeout occurred");

			if (futureResult.isError())
				throw new Exception(futureResult.getException().getMessage());
	 	}
	 	
	 	return (ConfigObject)futureResult.getResult();
	}

	// Performs a remote synchronous call to save the application configuration
	public void saveApplicationConfig(DirName dirName, ConfigObject configObject) throws Exception {
		// Sends the config as the only argument and blocks for up to ten seconds. It returns
		// nothing on success and throws on a timeout or a remote error.
		FutureResult futureResult = directory.execute(dirName, null, "saveAppConfig", new Object[]{configObject});
	 	
	 	synchronized(futureResult) {
            if (futureResult.isComplete() == false)
                futureResult.wait(10000);

            if (futureResult.isComplete() == false)
		 		throw new Exception("Unable to submit workflow, a timeout occurred");

			if (futureResult.isError())
				throw new Exception(futureResult.getException().getMessage());
	 	}	 	
	}
	
	/**
	 * Splits members on commas, trims each entry and compares exactly, so case matters. For
	 * example, name "g1" with members "a, g1 ,b" gives true, while "G1" gives false. A null name
	 * or list gives false.
	 */
	private boolean isMember(String name, String members) {
		if (members == null || name == null)
			return false;
		
		String[] memberArray = members.split(",");
		for(String member : memberArray) {
			member = member.trim();
			if (member.equals(name))
				return true;
		}
		
		return false;
	}

	public int getAlertState(String name) {
        if (Sitpm.isOneAtLeastOneLogin() == false)
            return 0;

        DirectoryModel dm = dir;
        Node root = (Node)dm.getRoot();
        // Starts from the tree root's first child rather than from domainNode, and matches assets
        // by node name only.
        root = root.getChild(0);
		Node globalAssets = root.getChildByName("Assets");
        Node assets = globalAssets.getChildByName("All");
        
        List assetList = new ArrayList(assets.getChildCount());
        // scan all of the assets to find one with the name
        for (int lp = 0; lp < assets.getChildCount(); lp++) {
        	AssetNode assetNode = (AssetNode)assets.getChild(lp);
        	
        	if (assetNode.getNodeName().equals(name)) {
        		AssetData assetData = assetNode.getAssetData();
        		// For an alias, the hostname is parsed as an annotated string and its value is
        		// resolved with getAsset (by id or name). Parse errors are swallowed, and the
        		// lookup uses whatever value the parser holds. If the target is not found, the
        		// state is 0.
        		if (assetData.isAlias()) {
        			AnnotatedString annotated = new AnnotatedString();
        			try {
        				annotated.setString(assetData.getHostname());
        			} catch(Exception e) {}
        			assetData = getAsset(annotated.getValue());
        			if (assetData == null)
        				return 0;
        		}
        		// The state is read from the node that matched the name, keyed by the resolved
        		// target's id.
        		return assetNode.getAlertState(assetData.getId());
        	}
        }
        
        return 0;
	}

	/**
	 * Walks root, then its first child, then Workflows, then Master. Returns null with no login,
	 * and throws if either named child is missing.
	 */
	public Node getMainQueueNode() {
        if (Sitpm.isOneAtLeastOneLogin() == false)
        	return null;
        
        DirectoryModel dm = dir;
        Node root = (Node)dm.getRoot();
        root = root.getChild(0);
        
        return root.getChildByName("Workflows").getChildByName("Master");
	}

	/**
	 * The license field is static, so the map set here is seen by every instance.
	 */
	public void setLicense(Map<String, String> l) {
		license = l;
	}
	
	public Map<String, String> getLicense() {
		return license;
	}
	
	public RepoManager getRepoManager() {
		return repoManager;
	}

	public void setRepoManager(RepoManager m) {
		repoManager = m;
	}

	boolean updateQueued = false;
	
	/**
	 * Every call schedules one updateLicense two seconds later. Separately, under the lock, at
	 * most one 60-second timer is pending; it clears the flag and calls needLicense again, which
	 * schedules another update and re-arms itself. For example, a call at 0s gives updates at 2s,
	 * 62s, 122s and so on. A second outside call at 10s adds one update at 12s but no second
	 * timer.
	 */
	public void needLicense() {
		ThreadPool.setTimer(new Runnable() {
			public void run() {
				updateLicense(null);
			}
		}, 2000);

		synchronized(this) {
			if (updateQueued == false) {
				updateQueued = true;
				ThreadPool.setTimer(new Runnable() {
					public void run() {
						synchronized(DataModelImpl.this) {
							updateQueued = false;
						}
						needLicense();
					}				
				}, 60000);
			}
		}
	}

	public void updateLicense(final SwingResult<Boolean> result) {
        // Zeroing the timestamp makes the four-hour check in pollForLicense pass, so every
        // updateLicense call goes on to poll.
        lastPollLicense = 0;
        try {
			DirName dirName = DirName.createFromString("/audit:");
			// Fetches the license info map from the audit branch, waiting up to ten seconds.
			Map<String, String> data = (Map<String, String>)directory.executeWait(dirName, "getLicenseInfo", null, 10000);

			for(Map.Entry<String, String> entry : data.entrySet()) {
			}
				pollForLicense(data, result);
		} catch(final Exception ex) {
 			// Any failure here shows an error dialog on the event thread; the SwingResult is not
 			// called on this path.
 			SwingUtilities.invokeLater(new Runnable() {
 				public void run() {
 					ErrorDialog.error(Sitpm.getFrame(), "Unexpected Error", "Unexpected error while polling for license", ex);
 				}
 			});
		}
	}

	private long lastPollLicense = 0;
	public void pollForLicense(final Map<String, String> data, final SwingResult<Boolean> result) {
 		
 		// 4 * 60 * 60 * 1000 is 14,400,000 ms, or four hours; within that time of the last poll
 		// the method returns without doing anything.
 		if (lastPollLicense != 0 && System.currentTimeMillis() - lastPollLicense < (4 * 60 * 60 * 1000))
 			return;

 		lastPollLicense = System.currentTimeMillis();
 		// An empty value from here on means the server gave no "mac" requirement. That later
 		// forces the new license to be written to a local file instead of installed.
 		String reqMac = "";
		try {
			DirName dirName = DirName.createFromString("/audit:");
			Map<String, String> req = (Map<String, String>)directory.executeWait(dirName, "getLicenseRequirements", null, 10000);
			reqMac = req.get("mac");
		} catch(Exception ex) {
			reqMac = "";
		}
		if (reqMac == null)
			reqMac = "";

		String type = data.get("type");
		// Without a type the method returns without notifying the result.
		if (type == null) {
			log.warn("Unable to determine license type");
			return;
		}
		
		if ("monthly".equals(type)) {
 			// get the customer info
 			String key = data.get("key");
 			if (key == null)
 				key = "";
 			// Missing fields fall back to "x" for the customer id and "" for the key before the
 			// update request.
 			String companyId = data.get("customer-id");
 			if (companyId == null)
 				companyId = "x";
 			
 			LicenseUpdateData licenseUpdate = null;
 			try {
 				licenseUpdate = LicenseUpdater.updateUsingCompanyId(companyId, key,  domainNode.getDomainName(), reqMac);
 			} catch(Exception ex) {
 				ex.printStackTrace();
 			}

 			String error;
 			if ((error = licenseUpdate.getError()) != null) {
 				final String message;
 				
 				// Known error codes are matched exactly and turned into readable messages. Billing
 				// errors match on the prefix, and substring(10) drops the ten characters of "E:
 				// billing", so "E: billing: card" becomes "Billing error: : card". Unknown codes
 				// are shown as they are.
 				if (error.equals("E: companyId")) {
 					message = "Unable to find company records matching the 'customerId' in your license. Please contact ExampleCo support.";
 				}
 				else if (error.equals("E: key")) {
 					message = "Company key could not be found or is invalid.  Please contact ExampleCo support.";
 				}
 				else if (error.equals("E: domain")) {
 					message = "Domain not provisioned. Go to www.vendor.example and select 'Account' from the login drop down menu in upper right.  Then use the 'license' tab to provision this domain";
 				}
 				else if (error.equals("E: licsign")) {
 					message = "Error signing key. Please contact ExampleCo support.";
 				}
 				else if (error.startsWith("E: billing")) {
 					message = "Billing error: " + error.substring(10);
 				}
 				else
 					message = error;

 				// Both the failure callback and the dialog run on the event thread, and the method
 				// then returns without calling succeeded.
 				SwingUtilities.invokeLater(new Runnable() {
 						public void run() {
 							if (result != null) {
 								result.failed(new Throwable(message));
 							}
 							ErrorDialog.error(Sitpm.getFrame(), "License update error", message, null);										
 						}
 					});

                return;
 			}

 			String lic = null;
			if ((lic = licenseUpdate.getLicense()) != null) {
 				boolean changed = true;
 				
 				if (changed == true) {
 					// Install the new license on the server
 					try {
 						// An empty mac throws on purpose so that the catch below saves the license
 						// to a file without contacting the server.
 						if (reqMac.length() == 0)
 							throw new Exception();
 						
 						DirName dirName = DirName.createFromString("/license:");
 						directory.executeWait(dirName, "setLicense", new Object[] {lic}, 10000);
 						// After a successful install, needLicense schedules a re-check in two
 						// seconds.
 						needLicense();
 					} catch(Exception ex) {
 						// Could not set license, so save it to the data directory as an error recovery step
 						final String savePath;
						// The license is written to license.dat in the storage location, replacing
						// any existing file. getBytes uses the platform's default charset. Write
						// failures are ignored.
						savePath = Sitpm.getStorageLocation() + File.separator + "license.dat";
 						try (FileOutputStream output = new FileOutputStream(savePath)) {
 							byte[] bytes = lic.getBytes();
 							output.write(bytes);
 						} catch(Exception ex2) {
 							// do nothing...      
 						}
 						SwingUtilities.invokeLater(new Runnable() {
 							public void run() {
 								ErrorDialog.error(Sitpm.getFrame(), "Unable to save license", "Your new license has been saved in " + savePath + ". Please install your license in the server's installation directory as soon as possible.", null);
 							}
 						});
 					}
 				}
 			}
			
			// Return false to indicate no dialog shown.
 			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
		 			if (result != null)
		 				result.succeeded(false);
				}
 			});
 		}
		else if (type.startsWith("eval") || type.startsWith("install")) {
			// Only a logged-in member of the Administrators group gets succeeded(true) and the
			// license dialog; for anyone else, and for any other license type, the result is never
			// notified.
			Principal userPrincipal = Sitpm.getLoginPrincipal();
			if (userPrincipal != null && userPrincipal.containsSituateGroup("Administrators") == true) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
			 			if (result != null)
			 				result.succeeded(true);

						LicenseDialog.go(Sitpm.getFrame(), data, domainNode);
					}
				});
			}
		}
 	}

	/**
	 * Expects "year:month:day" with a 1-based month, which is shifted to Calendar's 0-based month;
	 * any other part count returns false, and non-numeric parts throw. The expiration keeps the
	 * current time of day. The method returns true when now plus dayCount days reaches the
	 * expiration: expiry in 10 days with dayCount 14 gives true, and with dayCount 7 gives false.
	 */
	protected boolean isLicenseExpiring(String expiration, int dayCount) {
		Calendar currentDate = Calendar.getInstance();
		Calendar expirationDate = Calendar.getInstance();
		
		String[] ymd = expiration.split(":");
		if (ymd.length != 3)
			return false;
		
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]) - 1;
		int day = Integer.parseInt(ymd[2]);
		
		expirationDate.set(year, month, day);
		currentDate.add(Calendar.DAY_OF_YEAR, dayCount);
		
		if (currentDate.getTimeInMillis() >= expirationDate.getTimeInMillis())
			return true;

		return false;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String s) {
		serverVersion = s;
	}
	
	/**
	 * Encodes "major.minor.bug" as major*10000 + minor*100 + bug, so 2.5.7 gives 20507; "trunk"
	 * gives 999999 and null gives 0. The order holds only while minor and bug stay below 100:
	 * 1.100.0 encodes the same as 2.0.0. Fewer than three parts or non-numeric parts throw.
	 */
	public int getServerVersionAsInt() {
		int major = 0;
		int minor = 0;
		int bug = 0;

		if (serverVersion != null) {
			// Trunk is highest, so send a high value
			if ("trunk".equals(serverVersion))
				return 999999;
			
			StringTokenizer st = new StringTokenizer(serverVersion, ".");

			major = Integer.parseInt(st.nextToken());
			minor = Integer.parseInt(st.nextToken());
			bug = Integer.parseInt(st.nextToken());
		}
		
		return major * 10000 + minor * 100 + bug;
	}

	/**
	 * Synchronized, so the constructor's background call and any other caller share a single
	 * instance.
	 */
	public synchronized WorkflowModel getWorkflowModel() {
		if (workflowModel == null) {
			workflowModel = new WorkflowModelImpl(domainNode);
		}
		return workflowModel;
	}
	
	/**
	 * Created on first use from the domain node; unlike getWorkflowModel, this getter is not
	 * synchronized.
	 */
	public AuditModel getAuditModel() {
		if (auditModel == null) {
			auditModel = new AuditModelImpl(domainNode);
		}
		return auditModel;
	}
	
	/**
	 * Lazy in the same way as getAuditModel.
	 */
	public LicenseModel getLicenseModel() {
		if (licenseModel == null) {
			licenseModel = new LicenseModelImpl(domainNode);
		}
		return licenseModel;
	}

	@Override
	public WorkflowInteractModel getWorkflowInteractModel() {
		// Lazy in the same way as getAuditModel.
		if (workflowInteractModel == null)
			workflowInteractModel = new WorkflowInteractModelImpl(domainNode);
		
		return workflowInteractModel;
	}
	
	@Override
	public String getServerVersionPatch() {
		return serverVersionPatch;
	}
	
	@Override
	public String getClientVersion() {
		return clientVersion;
	}
	
	@Override
	public String getClientVersionPatch() {
		return clientVersionPatch;
	}
	
	@Override
	public void setServerVersionPatch(String patch) {
		serverVersionPatch = patch;
	}
	
	@Override
	public void setClientVersion(String version) {
		clientVersion = version;
	}
	
	@Override
	public void setClientVersionPatch(String patch) {
		clientVersionPatch = patch;
	}

	@Override
	public Object assetNameFromAnnotatedString(String ans) {
		AnnotatedString annotated = new AnnotatedString();
		try {
			annotated.setString(ans);
		} catch (AnnotatedStringException e) {
		}
		
		String id = annotated.getValue();
		
        if (Sitpm.isOneAtLeastOneLogin()) {
            Node globalAssets = domainNode.getChildByName("Assets");
            Node assets = globalAssets.getChildByName("All");
        
            // scan all of the assets to find one with the ID
            for (int lp = 0; lp < assets.getChildCount(); lp++) {
            	AssetNode assetNode = (AssetNode)assets.getChild(lp);
            	
            	if (assetNode.getId().equals(id))
            		return assetNode.getDisplayName();
            }
        }
		
		id = annotated.getHint(0);
		if (id != null)
			return id;
		
		return annotated.getValue();
	}
	
	private static final Log log = LogFactory.getLog(DataModelImpl.class);

	/**
	 * dir supplies the tree root used by getAlertState and getMainQueueNode; domainNode anchors
	 * every other lookup.
	 */
	private final DirectoryModel dir;
	private final Directory directory;
	private final Node domainNode;
	
	/**
	 * Filled lazily by the matching getters.
	 */
	public WorkflowModel workflowModel = null;
	public AuditModel auditModel = null;
	public WorkflowInteractModel workflowInteractModel = null;

	private String serverVersion;

	private String clientVersion;
	private String clientVersionPatch;
	private String serverVersionPatch;
	
	private RepoManager repoManager;
	/**
	 * Static, so every instance shares the same license map.
	 */
	private static Map<String, String> license = null;

	private LicenseModel licenseModel = null;
}
