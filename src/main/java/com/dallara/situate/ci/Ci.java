package com.dallara.situate.ci;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;

import java.io.Serializable;
import java.util.UUID;

/**
 * A configuration item: an object of a CMDB schema class (classId) with a display name and its
 * field values.
 */
public class Ci implements Serializable
{
	public static int objectID = 4011;

	/**
	 * A new item; it gets a fresh id, which setId can replace.
	 */
	public Ci(String classId, String displayName, Attributes attributes)
	{
		this(UUID.randomUUID().toString(), classId, displayName, attributes);
	}

	public Ci(String id, String classId, String displayName, Attributes attributes)
	{
		this.id = id;
		this.classId = classId;
		this.displayName = displayName;
		this.attributes = attributes == null ? new Attributes() : attributes;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getClassId()
	{
		return classId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * The item's field values, keyed by field name. Changes go straight into the item.
	 */
	public AnyMap getAnyMap()
	{
		return attributes;
	}

	@Override
	public String toString()
	{
		return displayName + " [" + classId + "/" + id + "]";
	}

	private String id;
	private String classId;
	private String displayName;
	private Attributes attributes;
}
