/*
 * Maps project ids to display names and release ids to a name and tag, so callers can turn ids
 * into readable labels. The add methods fill the two maps and the lookups read them, and the
 * getters hand out the maps themselves.
 */
package com.dallara.situate.dommgr;

import java.io.Serializable;
import java.util.HashMap;

public class GraphNameInfo implements Serializable
{
	private HashMap<String,String> projectMap = new HashMap<String,String>();
	private HashMap<String,ReleaseInfo> releaseMap = new HashMap<String,ReleaseInfo>();

	public GraphNameInfo()
	{


	}
	public void addProject(String projectId, String name)
	{
		projectMap.put(projectId, name);
	}
	public void addRelease(String releaseId, String name, String tag)
	{
		releaseMap.put(releaseId, new ReleaseInfo(name, tag));
	}
	public HashMap<String, String> getProjectMap() {
		return projectMap;
	}
	public HashMap<String, ReleaseInfo> getReleaseMap() {
		return releaseMap;
	}
	public String getProjectName(String projectId)
	{
		return projectMap.get(projectId);
	}
	/**
	 * Returns an empty string when the id is unknown. With name "R1" and tag "beta" it gives "R1
	 * [beta]", and with a null or empty tag just "R1".
	 */
	public String getReleaseNameAndTag(String releaseId)
	{
		String nameWithTag = "";
		ReleaseInfo releaseInfo = releaseMap.get(releaseId);
		if(releaseInfo != null)
		{
			String tag = releaseInfo.getTag();
			String name = releaseInfo.getName();
			if(tag != null && tag.length() > 0)
				nameWithTag = name + " ["+tag+"]";
			else
				nameWithTag = name;
		}
		return nameWithTag;
	}

	/**
	 * Name and tag pair with no setters. As a non-static inner class, each instance is tied to its
	 * enclosing GraphNameInfo.
	 */
	public class ReleaseInfo implements Serializable
	{
		private String name;
		private String tag;
		public ReleaseInfo(String name, String tag)
		{
			this.name = name;
			this.tag = tag;
		}
		public String getName() {
			return name;
		}
		public String getTag() {
			return tag;
		}
	}

}
