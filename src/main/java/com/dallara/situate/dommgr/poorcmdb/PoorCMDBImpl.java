/*
 * Keeps a Model in memory, read from an XML file with XStream when constructed, and rewrites that
 * whole file after each call that changes it (process, put, remove, saveSchema, removeSchema).
 * Read calls go straight to the in-memory model without touching the file. getView turns the
 * classes stored under one asset into a Table of label/value rows for two named views.
 */
package com.dallara.situate.dommgr.poorcmdb;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attribute;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.ci.Table;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.model.meta.MetaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class PoorCMDBImpl implements PoorCMDB
{
	/**
	 * Set only by the constructor, either from the file or as a fresh Model when the file cannot
	 * be found.
	 */
	private Model model;
	private File location;
	private final Log log = LogFactory.getLog(getClass());
	
	/**
	 * The exists check only logs. The empty model comes from the FileNotFoundException thrown when
	 * the stream is opened below. The JDK throws the same exception when the path is a directory.
	 */
	public PoorCMDBImpl(File location)
	{
		this.location = location;
		if (!location.exists())
		{
			log.info("CMDB does not exist. Creating a new one.");
		}
		
		// try to load the file now if it exists
		try
		{
			XStream x = new XStream();
			// A missing file gives an empty model. Any other load failure is logged and
			// rethrown, so that file is not overwritten by an empty model.
			FileInputStream is = new FileInputStream(location);
			try
			{
				model = (Model) x.fromXML(is);
			}
			finally
			{
				is.close();
			}
		}
		catch (FileNotFoundException notFound)
		{
			model = new Model();
		}
		catch (Exception ex)
		{
			log.error("Unable to load cmdb.", ex);
			throw new IllegalStateException("Unable to load cmdb.", ex);
		}
	}

	@Override
	public ArrayList<Ci> get(String asset, String cls)
	{
		return model.get(asset, cls);
	}

	/**
	 * An exception from model.process is logged and swallowed, so the caller never sees it and
	 * save is skipped. An exception inside save is also caught there.
	 */
	@Override
	public void process(CiUpdate upd)
	{
		try
		{
			model.process(upd);
			save();
		}
		catch (Exception ex)
		{
			log.error("Unable to process CI update", ex);
		}
	}
	
	/**
	 * Writes the entire model on every call, with no indexing or incremental update. Failures are
	 * only logged, so the in-memory model can hold changes the file lacks.
	 */
	private void save()
	{
		try
		{
			XStream x = new XStream();
			FileOutputStream os = new FileOutputStream(location);
			try
			{
				x.toXML(model, os);
			}
			finally
			{
				os.close();
			}
		}
		catch (Exception ex)
		{
			log.error("Unable to save CMDB model", ex);
		}
	}

	@Override
	public Table getView(String asset, String view)
	{
		// Any view name other than the two below gets this empty Table back.
		Table t = new Table();

		if ("serverDetails".equals(view))
		{
			t.addRow("Server Name", asset);
			
			log.info("get: " + asset);
			// Model.CAsset.process adds a class only when its update had at least one entry, so a
			// non-null list from there is not empty and only its first entry is read.
			ArrayList<Ci> cs = get(asset, "Win32_ComputerSystem");
			if (cs != null)
			{
				Ci ci = cs.get(0);
				AnyMap a = ci.getAnyMap();
				
				Any manufacturer = a.getAttribute("Manufacturer");
				t.addRow("Manufacturer", manufacturer == null ? "" : manufacturer.toString());

				Any modelAttr = a.getAttribute("Model");
				t.addRow("Model", modelAttr == null ? "" : modelAttr.toString());

				// part of domain / domain
				Any partOfDomain = a.getAttribute("PartOfDomain");
				// If PartOfDomain or Domain is missing, the call on null throws into the empty
				// catch and no Domain row is added.
				try
				{
					if (partOfDomain.getBoolean())
					{
						// find name of domain
						Any domain = a.getAttribute("Domain");
						t.addRow("Domain", domain.toString());
					}
					else
					{
						t.addRow("Domain", "<i>none</i>");
					}
				}
				catch (Exception ex)
				{
				}
				
				// do we have any Win32_Processor?
				ArrayList<Ci> p = get(asset, "Win32_Processor");
				// Numbers the processor rows from zero, giving "CPU0 kind", "CPU1 kind" and so on.
				int n = 0;
				if (p != null)
				{
					for (Ci c : p)
					{
						a = c.getAnyMap();

						// NumberOfCores
						Any cores = a.getAttribute("NumberOfCores");
						Any logicalProcessors = a.getAttribute("NumberOfLogicalProcessors");
						Any nameAttr = a.getAttribute("Name");
						String name = nameAttr == null ? "" : nameAttr.toString();
						// The prefix is 17 characters long, so substring(18) also drops the space
						// after it. For example, "Intel(R) Core(TM) i7-4770" becomes "i7-4770".
						if (name.startsWith("Intel(R) Core(TM)"))
						{
							name = name.substring(18);
						}
						t.addRow("CPU" + n + " kind", name);
						// Both values go through string concatenation, e.g. "4/8". A missing
						// attribute prints as "null".
						t.addRow("CPU" + n + " Cores/LP", cores + "/" + logicalProcessors);
						n++;
					}
				}
				
				// Restores the computer-system map, because the processor loop reused the variable
				// a.
				a = ci.getAnyMap();
				Any totalMemory = a.getAttribute("TotalPhysicalMemory");
				long memory = 0;
				try
				{
					// A missing or non-numeric value leaves memory at 0, which shows as "0.00 G".
					memory = Long.parseLong(totalMemory.getString());
				}
				catch (Exception ex)
				{
				}
				double gb = memory;
				// Bytes to binary gigabytes, e.g. 17179869184 / 1024^3 = 16.0. The value is then
				// formatted to two decimals with grouping separators.
				gb = gb / 1024 / 1024 / 1024;
				t.addRow("Memory", String.format("%1$,.2f", gb) + " G");
			}

		}
		else if ("serverDetails2".equals(view))
		{
			// server details part 2: network adapter information
			log.info("get: " + asset);
			// Each adapter configuration entry adds its own groups of rows, one after another.
			ArrayList<Ci> cs = get(asset, "Win32_NetworkAdapterConfiguration");
			if (cs != null)
			{
				for (Ci c : cs)
				{
					AnyMap anyMap = c.getAnyMap();
					
					// find ip address, however may be multiple
					ArrayList<String> ipa = new ArrayList<String>();
					ArrayList<String> gw = new ArrayList<String>();
					ArrayList<String> sn = new ArrayList<String>();
					ArrayList<String> dns = new ArrayList<String>();
					// A single try covers all four reads. An exception part way through keeps the
					// lists filled so far and leaves the later ones empty.
					try
					{
						Any a = anyMap.getAttribute("IPAddress");
						AnyArray ipArray;
						if (a != null)
						{
							ipArray = a.getArray();
							if (ipArray != null)
							{
								for (Attribute ax : (ArrayList<Attribute>) (ArrayList) (Object) ipArray)
								{
									String s = ax.getString();
									ipa.add(s);
								}
							}
						}
						
						a = anyMap.getAttribute("DefaultIPGateway");
						AnyArray gwArray;
						if (a != null)
						{
							gwArray = a.getArray();
							if (gwArray != null)
							{
								for (Attribute ax : (ArrayList<Attribute>) (ArrayList) (Object) gwArray)
								{
									String s = ax.getString();
									gw.add(s);
								}
							}
						}
						
						a = anyMap.getAttribute("IPSubnet");
						AnyArray snArray;
						if (a != null)
						{
							snArray = a.getArray();
							if (snArray != null)
							{
								for (Attribute ax : (ArrayList<Attribute>) (ArrayList) (Object) snArray)
								{
									String s = ax.getString();
									sn.add(s);
								}
							}
						}
						
						
						a = anyMap.getAttribute("DNSServerSearchOrder");
						AnyArray dnsArray;
						if (a != null)
						{
							dnsArray = a.getArray();
							if (dnsArray != null)
							{
								for (Attribute ax : (ArrayList<Attribute>) (ArrayList) (Object) dnsArray)
								{
									String s = ax.getString();
									dns.add(s);
								}
							}
						}
					}
					catch (Exception ex)
					{
						// just be paranoid, as there are some null's here and there
						log.error("Unexpected error generating data", ex);
					}
					
					boolean first = true;
					int i = 0;
					for (String s : ipa)
					{
						String subnet = i < sn.size() ? sn.get(i++) : "";
						// Only the first row of each group carries the label. Later rows use an
						// HTML non-breaking space, since the Table cells hold HTML, as
						// "<i>none</i>" does too.
						t.addRow(first ? "IP Address(es)" : "&nbsp;", s + "/" + subnet);
						first = false;
					}
					
					first = true;
					for (String s : gw)
					{
						t.addRow(first ? "Gateway Address(es)" : "&nbsp;", s);
						first = false;
					}
					
					first = true;
					for (String s : dns)
					{
						t.addRow(first ? "DNS Servers" : "&nbsp;", s);
						first = false;
					}
				}
			}
		}
		
		return t;
	}

	@Override
	public Ci get(String guid)
	{
		return model.get(guid);
	}

	@Override
	public void put(Ci ci)
	{
		model.put(ci);
		save();
	}
	
	@Override
	public void remove(String guid)
	{
		model.remove(guid);
		save();
	}
	
	@Override
	public ArrayList<Ci> getItemsByClass(String classId)
	{
		return model.getItemsByClass(classId);
	}

	/**
	 * Returns the model's own list, so changes a caller makes to it reach the model but are not
	 * saved.
	 */
	@Override
	public ArrayList<MetaObject> listSchemas()
	{
		return model.listSchemas();
	}

	/**
	 * Model.saveSchema removes any equal MetaObject and then appends this one, so a replaced
	 * schema moves to the end of the list.
	 */
	@Override
	public void saveSchema(MetaObject mo)
	{
		model.saveSchema(mo);
		save();
	}

	@Override
	public boolean hasObject(String id)
	{
		return model.hasObject(id);
	}

	@Override
	public void removeSchema(String id)
	{
		model.removeSchema(id);
		save();
	}

	@Override
	public MetaObject getSchema(String id)
	{
		return model.getSchema(id);
	}
}
