/*
 * Holds a planned maintenance period as plain serializable data: a guid, a description, start and
 * end dates, and a list of Affected entries. The getters and setters pass values straight through;
 * only getAffected adds logic, creating the list when it is missing.
 */
package com.dallara.situate.maintenance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A planned maintenance period for some assets or asset groups, identified by its guid.
 */
public class MaintenanceWindow implements Serializable {

	public MaintenanceWindow() {
	}

	/**
	 * The affected list starts empty here; add entries through getAffected.
	 */
	public MaintenanceWindow(String guid, String description, Date start, Date end) {
		this.guid = guid;
		this.description = description;
		this.start = start;
		this.end = end;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Returns the live list of what the window covers.
	 */
	public ArrayList<Affected> getAffected() {
		// A null list is replaced by an empty one, so callers can always add to the result.
		if (affected == null) {
			affected = new ArrayList<Affected>();
		}
		return affected;
	}

	private String guid;
	private String description;
	private Date start;
	private Date end;
	private ArrayList<Affected> affected = new ArrayList<Affected>();
}
