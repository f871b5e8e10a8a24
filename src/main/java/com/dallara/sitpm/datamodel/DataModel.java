/*
 * Declares the client's central data-access contract: lookups for assets, endpoints, users, groups
 * and calendars, loading and saving of application config, license and version accessors, and
 * getters for the workflow, audit, license and workflow-interact submodels. It has no code of its
 * own, so caching, threading and the form of empty results are decided by each implementation.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.sitpm.repo.RepoManager;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.model.ConfigObject;

import java.util.List;
import java.util.Map;

public interface DataModel {
	public List<AssetData> getAssetList();

	public AssetData getAsset(String name);

	public AssetData getAssetById(String id);

	public List<EndpointData> getEndpointList();

	public List<String> getUsers();

	public boolean isValidAsset(String asset);

	public List<String> getCalendars();

	public int getOSSemantics(String asset);

	public List<String> getFileSystems(String asset);

	/**
	 * The type parameter makes the result typed as the Swingable subclass the caller passes in
	 * type.
	 */
	public <X extends Swingable> X openSwingableInterface(
			final DirName directoryToSet, final Class<X> type,
			final int maxWaitMs);

	public List<PrincipalName> loadUserPrincipalIds(String username)
			throws Exception;

	public DirectoryEnumeration loadUsers() throws DirectoryException;

	public DirectoryEnumeration loadGroups() throws DirectoryException;

	/**
	 * Marked deprecated; loadGroupsForPrincipal covers the same lookup starting from a Principal
	 * instead of a list of principal names.
	 */
	@Deprecated
	public List<String> loadGroupsForPrincipalIds(List<PrincipalName> ids)
			throws DirectoryException;

	public List<String> loadGroupsForPrincipal(Principal p)
			throws DirectoryException;

	public List<String> loadAllGroups() throws DirectoryException;

	public ConfigObject loadApplicationConfig(DirName path) throws Exception;

	public void saveApplicationConfig(DirName path, ConfigObject obj)
			throws Exception;

	public int getAlertState(String guid);

	public void setLicense(Map<String, String> readLicenseFile);

	/**
	 * Marked deprecated alongside the setLicense, updateLicense and needLicense members that
	 * handle the license as a string map.
	 */
	@Deprecated
	public Map<String, String> getLicense();

	public void updateLicense(SwingResult<Boolean> result);

	public void needLicense();

	public RepoManager getRepoManager();

	public void setRepoManager(RepoManager mgr);

	/**
	 * Server and client versions each have a main string and a patch string with separate getters
	 * and setters; only the server version also has an int form.
	 */
	public String getServerVersion();
	
	public String getServerVersionPatch();
	
	public void setServerVersionPatch(String ver);

	public void setServerVersion(String ver);
	
	public int getServerVersionAsInt();
	
	public WorkflowModel getWorkflowModel();

	public AuditModel getAuditModel();

	public LicenseModel getLicenseModel();

	public WorkflowInteractModel getWorkflowInteractModel();

	public Attributes getLoggedInUserInfo();

	public Attributes getUserAttributes(String name);

	public Node getMainQueueNode();

	public String getClientVersion();
	
	public void setClientVersion(String v);
	
	public String getClientVersionPatch();

	public void setClientVersionPatch(String ver);
	
	public Object assetNameFromAnnotatedString(String s);

}
