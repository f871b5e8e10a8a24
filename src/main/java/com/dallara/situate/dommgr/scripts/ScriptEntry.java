package com.dallara.situate.dommgr.scripts;

import com.dallara.situate.Acl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One script kept by the script manager (/script:): its id (also the name of its content file
 * data/scripts/&lt;id&gt;.txt), name, ACL, whether variables are expanded in it, its flavor entries
 * and the time it was last modified. Stored with XStream in data/script-config.xml and passed
 * between the console and the server.
 */
public class ScriptEntry implements Serializable {

	public ScriptEntry() {
	}

	public ScriptEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Acl getAcl() {
		return acl;
	}

	public void setAcl(Acl acl) {
		this.acl = acl;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public ArrayList<String> getFlavorEntries() {
		return flavorEntries;
	}

	public void setFlavorEntries(ArrayList<String> flavorEntries) {
		this.flavorEntries = flavorEntries;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	private String id;
	private String name;
	private Acl acl;
	private boolean expand;
	private ArrayList<String> flavorEntries = new ArrayList<String>();
	private long lastModifiedTime;
}
