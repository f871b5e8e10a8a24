package com.dallara.situate.ci;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A batch of configuration items reported by an agent (assetName set) or by another source
 * (assetName null). For an asset, the entries replace every item of their class on that asset;
 * KIND_DELETE removes them instead.
 */
public class CiUpdate implements Serializable
{
	public static int objectID = 4012;

	public static final int KIND_ADD = 1;
	public static final int KIND_UPDATE = 2;
	public static final int KIND_DELETE = 3;

	public CiUpdate()
	{
	}

	public CiUpdate(String assetName, int kind, ArrayList<Ci> entries)
	{
		this.assetName = assetName;
		this.kind = kind;
		if (entries != null)
			this.entries = entries;
	}

	public String getAssetName()
	{
		return assetName;
	}

	public int getKind()
	{
		return kind;
	}

	public ArrayList<Ci> getEntries()
	{
		return entries;
	}

	private String assetName;
	private int kind = KIND_UPDATE;
	private ArrayList<Ci> entries = new ArrayList<Ci>();
}
