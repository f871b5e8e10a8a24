package com.dallara.situate.dommgr;

import java.io.Serializable;

/**
 * An authentication service of the domain: a named source of principals ("name@service/u"),
 * served by an asset. Permanent services (the domain's own "sit-<domain>") cannot be removed.
 * Two services are equal when their names are.
 */
public class AuthenticationServiceData implements Serializable
{
	public boolean permanent = false;

	private String name;
	private String description;
	private String assetName;

	public AuthenticationServiceData()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getAssetName()
	{
		return assetName;
	}

	public void setAssetName(String assetName)
	{
		this.assetName = assetName;
	}

	public boolean isPermanent()
	{
		return permanent;
	}

	public void setPermanent(boolean permanent)
	{
		this.permanent = permanent;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || getClass() != obj.getClass())
			return false;
		AuthenticationServiceData other = (AuthenticationServiceData) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode()
	{
		return name != null ? name.hashCode() : 0;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
