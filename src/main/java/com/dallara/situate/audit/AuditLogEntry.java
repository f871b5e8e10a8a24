package com.dallara.situate.audit;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the audit log. keys and values are parallel arrays of named details, and level holds
 * bit flags (the bits in 0xF000 mark a completed workflow run).
 */
public class AuditLogEntry implements Serializable, JSONSupport
{
	public static int objectID = 4010;

	public AuditLogEntry(String id, int level, Date date, Date startDate, String objectId, String displayName,
			String groupId, String entryClass, String user, String[] keys, String[] values, String description,
			String exception, Object oldObject, String comment)
	{
		this.id = id;
		this.level = level;
		this.date = date;
		this.startDate = startDate;
		this.objectId = objectId;
		this.displayName = displayName;
		this.groupId = groupId;
		this.entryClass = entryClass;
		this.user = user;
		this.keys = keys;
		this.values = values;
		this.description = description;
		this.exception = exception;
		this.oldObject = oldObject;
		this.comment = comment;
	}

	public String getId()
	{
		return id;
	}

	public int getLevel()
	{
		return level;
	}

	public Date getDate()
	{
		return date;
	}

	/**
	 * Start of the logged activity, e.g. of a workflow run; null when it has none.
	 */
	public Date getStartDate()
	{
		return startDate;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * The id of the group the logged object belongs to, or null.
	 */
	public String getGroupdId()
	{
		return groupId;
	}

	public String getEntryClass()
	{
		return entryClass;
	}

	public String getUser()
	{
		return user;
	}

	public String[] getKeys()
	{
		return keys;
	}

	public String[] getValues()
	{
		return values;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * The stack trace text of the logged exception, or null.
	 */
	public String getException()
	{
		return exception;
	}

	/**
	 * The object as it was before the logged change, or null.
	 */
	public Object getOldObject()
	{
		return oldObject;
	}

	public String getComment()
	{
		return comment;
	}

	/**
	 * Row number of this entry in the query that returned it; 0 when it did not come from a query.
	 */
	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	/**
	 * The old object is left out, since it may be of any class.
	 */
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException
	{
		return b.startObject()
			.append("id", id)
			.append("level", level)
			.append("date", date)
			.append("startDate", startDate)
			.append("objectId", objectId)
			.append("displayName", displayName)
			.append("groupId", groupId)
			.append("entryClass", entryClass)
			.append("user", user)
			.append("keys", keys)
			.append("values", values)
			.append("description", description)
			.append("exception", exception)
			.append("comment", comment)
			.append("row", row)
			.endObject();
	}

	/**
	 * Every field of this class maps to JSON, so the text is always produced.
	 */
	public String toJSON()
	{
		try
		{
			return encodeJSON(JSONUtils.create()).toString();
		}
		catch (NoJSONMappingException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public String toString()
	{
		return "AuditLogEntry[" + id + ", " + entryClass + ", " + displayName + ", " + date + ", " + description + "]";
	}

	private String id;
	private int level;
	private Date date;
	private Date startDate;
	private String objectId;
	private String displayName;
	private String groupId;
	private String entryClass;
	private String user;
	private String[] keys;
	private String[] values;
	private String description;
	private String exception;
	private Object oldObject;
	private String comment;
	private int row;
}
