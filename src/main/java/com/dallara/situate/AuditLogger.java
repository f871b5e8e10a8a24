package com.dallara.situate;

import java.util.Date;

/**
 * The domain's audit log. Each entry has a level (bit flags), the object and class it concerns,
 * the user, a description and parallel arrays of field names and values: the KEYS_* arrays below
 * are the field names that go with the values the managers log for each kind of object.
 */
public interface AuditLogger {

	/** users: operation (ADDED, MODIFIED, DELETED) and user name */
	public static final String[] KEYS_USER = { "operation", "user" };

	/** situate groups (roles): operation and group name */
	public static final String[] KEYS_SITUATEGROUP = { "operation", "group" };

	/** assets: operation and asset */
	public static final String[] KEYS_ASSET = { "operation", "asset" };

	/** asset groups: operation, group name and parent group id */
	public static final String[] KEYS_ASSETGROUP = { "operation", "group", "parentId" };

	/** asset group members: operation (ADD, REMOVE), group name and member */
	public static final String[] KEYS_ASSETGROUPMEMBER = { "operation", "group", "member" };

	/** endpoints (integrations): operation and endpoint id */
	public static final String[] KEYS_ENDPOINT = { "operation", "endpointId" };

	/** endpoint groups: operation, group name and parent group id */
	public static final String[] KEYS_ENDPOINTGROUP = { "operation", "group", "parentId" };

	/** authentication services: operation and service name */
	public static final String[] KEYS_AUTHSERVICE = { "operation", "service" };

	/** calendars: operation and calendar */
	public static final String[] KEYS_CALENDAR = { "operation", "calendar" };

	/** configuration items: display name and id */
	public static final String[] KEYS_CI = { "name", "id" };

	/** configuration item schemas: type name and id */
	public static final String[] KEYS_SCHEMA = { "typeName", "id" };

	/** deployer projects: operation, project id and project name */
	public static final String[] KEYS_DEPLOYPROJECT = { "operation", "projectId", "projectName" };

	/** deployer releases: operation, project id, project name, release id and release name */
	public static final String[] KEYS_DEPLOYRELEASE = { "operation", "projectId", "projectName", "releaseId", "releaseName" };

	/** rule sets: operation, group id and group class */
	public static final String[] KEYS_RULESET = { "operation", "groupId", "groupCls" };

	/** licences: no fields */
	public static final String[] KEYS_LICENSE = {};

	/**
	 * Logs an entry for a principal's action.
	 */
	public void log(int level, String objectId, String entryClass, Principal user, String[] fieldNames,
			String[] fieldValues, Object oldValue, String description, Throwable ex);

	/**
	 * Logs an entry for a user given by name.
	 */
	public void log(int level, String objectId, String entryClass, String name, String[] fieldNames,
			String[] fieldValues, Object oldValue, String description, Throwable ex);

	/**
	 * Logs an entry with every detail: the entry's date (null for now), the start of the logged
	 * activity, the object's display name and group, and a comment.
	 */
	public void log(int level, Date logDate, Date startTime, String objectId, String displayName, String groupId,
			String entryClass, String user, String[] fieldNames, String[] fieldValues, Object oldValue,
			String description, Throwable ex, String comment);

	/**
	 * Records a task run of a workflow instance on an asset.
	 */
	public void log(String instance, String workflow, String asset, String unexpanded, String taskClass,
			String taskName, long started, long stopped, int status, int perspective);

	/**
	 * Records a task run of a workflow instance for a user.
	 */
	public void log(String instance, String workflow, String user, String unexpanded, String taskClass,
			String taskName, long started, long stopped, int status);
}
