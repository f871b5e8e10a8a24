package com.dallara.situate.ci;

import com.dallara.situate.Acl;

import java.util.ArrayList;

/**
 * The configuration item store: items by id, by class and by query, and the agents' updates.
 */
public interface Cmdb
{
	public Ci get(String guid);

	/**
	 * Query by string, with the permissions of the named user.
	 */
	public ArrayList<Ci> get(String query, String userName);

	public ArrayList<Ci> getItemsByClass(String classId);

	/**
	 * Stores the item, replacing one with the same id, under the given ACL.
	 */
	public void put(Ci ci, Acl acl);

	public void remove(String guid);

	public void process(CiUpdate update);
}
