package com.dallara.situate.dommgr.poorcmdb;

import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.model.meta.MetaObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Similar to {@link PoorCMDB} however it only stores a
 * model (a generic object hierarchy). {@link PoorCMDBImpl}
 * provides persistence.
 */
public class Model implements Serializable
{
	/**
	 * Holds one class name and its items for an asset. process replaces the whole item list rather
	 * than merging into it.
	 */
	public static class CClass implements Serializable
	{
		public CClass()
		{
		}
		
		public CClass(String name)
		{
			this.classname = name;
		}
		
		public String getClassname()
		{
			return classname;
		}

		public void setClassname(String classname)
		{
			this.classname = classname;
		}

		public ArrayList<Ci> getItems()
		{
			return items;
		}

		public void setItems(ArrayList<Ci> items)
		{
			this.items = items;
		}

		private String classname;
		private ArrayList<Ci> items = new ArrayList<Ci>();
		
		/**
		 * The item list becomes whatever the update returns, and earlier items are dropped.
		 */
		public void process(CiUpdate update)
		{
			items = update.getEntries();
		}
	}

	public static class CAsset implements Serializable
	{
		public CAsset()
		{
		}
		
		public CAsset(String name)
		{
			this.asset = name;
		}
		
		public String getAsset()
		{
			return asset;
		}

		public void setAsset(String asset)
		{
			this.asset = asset;
		}

		public ArrayList<CClass> getClasses()
		{
			return classes;
		}

		public void setClasses(ArrayList<CClass> classes)
		{
			this.classes = classes;
		}

		private String asset;
		private ArrayList<CClass> classes = new ArrayList<CClass>();
		
		/**
		 * Assumes all entries in the update are of the same class.
		 * Removes any existing class of that name and, unless the
		 * update is a delete, replaces it with the update's entries.
		 * @param update
		 */
		public void process(CiUpdate update)
		{
			ArrayList<Ci> l = update.getEntries();
			// An empty update has no first entry to take the class id from, so it changes nothing,
			// even when it is a delete.
			if (l.size() < 1)
			{
				return;
			}
			
			// The class of the first entry stands for the whole update.
			String cls = l.get(0).getClassId();
			
			// first, remove any existing classes
			Iterator<CClass> i = classes.iterator();
			// Every class with a matching name is removed, not just the first, so at most one
			// remains after the add below.
			while (i.hasNext())
			{
				CClass c = i.next();
				if (c.getClassname().equals(cls))
				{
					i.remove();
				}
			}
			
			// if it's not a delete (kind 3), then add a new class to the list
			if (update.getKind() != 3)
			{
				CClass c = new CClass(cls);
				c.process(update);
				classes.add(c);
			}
		}
		
		/**
		 * Returns null, not an empty list, when no class has that name.
		 */
		public ArrayList<Ci> get(String cls)
		{
			for (CClass c : classes)
			{
				if (c.getClassname().equals(cls))
				{
					return c.getItems();
				}
			}
			
			return null;
		}
		
	}
	
	private ArrayList<CAsset> assets = new ArrayList<CAsset>();
	private HashMap<String, Ci> nonAssetItems = new HashMap<String, Ci>();
	
	/**
	 * Returns null when either the asset or the class is unknown.
	 */
	public ArrayList<Ci> get(String asset, String cls)
	{
		for (CAsset a : assets)
		{
			if (a.getAsset().equals(asset))
			{
				return a.get(cls);
			}
		}
		
		return null;
	}
	
	/**
	 * Asset updates replace a whole class under that asset. Non-asset updates are applied entry by
	 * entry and keyed by id, so a later entry with the same id overwrites the earlier one.
	 */
	public void process(CiUpdate upd)
	{
		// asset item?
		if (upd.getAssetName() != null)
		{
			// does this asset exist yet? if so, update it
			for (CAsset a : assets)
			{
				if (a.getAsset().equals(upd.getAssetName()))
				{
					a.process(upd);
					return;
				}
			}
			
			// create the asset
			CAsset a = new CAsset(upd.getAssetName());
			// An unknown asset is added even when the update is empty or a delete, leaving it with
			// no classes.
			a.process(upd);
			
			assets.add(a);
		}
		else
		{
			for (Ci c : upd.getEntries())
			{
				// kind 3 is a delete
				if (upd.getKind() == 3)
				{
					nonAssetItems.remove(c.getId());
				}
				else
				{
					nonAssetItems.put(c.getId(), c);
				}
			}
		}
	}

	public Ci get(String guid)
	{
		return nonAssetItems.get(guid);
	}

	public void put(Ci ci)
	{
		nonAssetItems.put(ci.getId(), ci);
	}

	public void remove(String guid)
	{
		nonAssetItems.remove(guid);
	}
	
	/**
	 * Scans every non-asset item. The result follows HashMap order, which is unspecified.
	 */
	public ArrayList<Ci> getItemsByClass(String classId)
	{
		ArrayList<Ci> items = new ArrayList<Ci>();
		for (Map.Entry<String, Ci> c : nonAssetItems.entrySet())
		{
			if (c.getValue().getClassId().equals(classId))
			{
				items.add(c.getValue());
			}
		}
		return items;
	}

	public ArrayList<MetaObject> listSchemas()
	{
		return schemas;
	}

	public void saveSchema(MetaObject mo)
	{
		// Removing first, by MetaObject equality, keeps a single copy and moves the saved schema
		// to the end of the list.
		schemas.remove(mo);
		schemas.add(mo);
	}

	public void removeSchema(String id)
	{
		// Removes every schema with a matching id, not only the first.
		Iterator<MetaObject> i = schemas.iterator();
		while (i.hasNext())
		{
			MetaObject mo = i.next();
			log.info("remove schema: " + mo.getId() + ", " + id);
			if (mo.getId().equals(id))
			{
				i.remove();
			}
		}
	}

	public boolean hasObject(String id)
	{
		return false;
	}

	/**
	 * The first schema with a matching id wins. Returns null if none matches.
	 */
	public MetaObject getSchema(String id)
	{
		for (MetaObject mo : schemas)
		{
			if (mo.getId().equals(id))
			{
				return mo;
			}
		}
		
		return null;
	}
	
	private static final Log log = LogFactory.getLog(Model.class);
	private ArrayList<MetaObject> schemas = new ArrayList<MetaObject>();
}
