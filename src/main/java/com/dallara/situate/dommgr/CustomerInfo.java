package com.dallara.situate.dommgr;

import java.io.Serializable;

/**
 * The licensed customer as shown on the welcome page: company name, customer id, logo image bytes
 * (PNG or JPEG, null when there is none) and an HTML description.
 */
public class CustomerInfo implements Serializable
{
	private String companyName;
	private String customerId;
	private byte[] logo;
	private String panelDescription;

	public CustomerInfo(String companyName, String customerId, byte[] logo, String panelDescription)
	{
		this.companyName = companyName;
		this.customerId = customerId;
		this.logo = logo;
		this.panelDescription = panelDescription;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public String getCustomerId()
	{
		return customerId;
	}

	public byte[] getLogo()
	{
		return logo;
	}

	public String getPanelDescription()
	{
		return panelDescription;
	}
}
