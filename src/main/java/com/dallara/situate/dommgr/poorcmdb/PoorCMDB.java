package com.dallara.situate.dommgr.poorcmdb;

import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.ci.Table;
import com.dallara.situate.model.meta.MetaObject;

import java.util.ArrayList;

/**
 * Poor man's CMDB. The whole model is persisted as one,
 * plain and simple with no indexing mechanisms.
 */
public interface PoorCMDB
{
	ArrayList<MetaObject> listSchemas();
	
	/**
	 * Save the schema to the store. If the schema exists already,
	 * it will be over written.
	 * @param mo
	 */
	void saveSchema(MetaObject mo);

	MetaObject getSchema(String id);
	
	void removeSchema(String id);
	
	// see if the schema exists with the given ID
	boolean hasObject(String id);

	/**
	 * Returns null when the asset or the class is unknown.
	 */
	ArrayList<Ci> get(String asset, String cls);
	
	/**
	 * Kind 3 deletes. Other kinds insert or replace.
	 */
	void process(CiUpdate upd);

	/**
	 * Builds a display table for the named view. An unknown view name gives an empty table.
	 */
	Table getView(String asset, String view);

	Ci get(String guid);

	void put(Ci ci);

	void remove(String guid);

	ArrayList<Ci> getItemsByClass(String id);
}
