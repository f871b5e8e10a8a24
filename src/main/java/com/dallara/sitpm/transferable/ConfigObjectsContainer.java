/*
 * Serializable pairing of a list of ConfigObjects with a type name describing them, built by
 * ConfigObjectsTransferable and handed out as its transfer data.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.model.ConfigObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigObjectsContainer implements Serializable
{
	/**
	 * A fixed serialVersionUID lets serialized containers be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3510053842211621386L;
	private ArrayList<ConfigObject> objects;
	private String type;
	public ConfigObjectsContainer(ArrayList<ConfigObject> objects, String type)
	{
		this.objects = objects;
		this.type = type;
	}

	public ArrayList<ConfigObject> getObjects()
	{
		return objects;
	}

	public String getType()
	{
		return type;
	}
}
