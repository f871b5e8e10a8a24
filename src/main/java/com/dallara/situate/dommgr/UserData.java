/*
 * Carries a user's name, description, default group, ACL, contact details and password as a
 * serializable value. Principal names are stored as one comma-separated string.
 * getPrincipalNameList and setPrincipalNameList convert between that string and a list of
 * PrincipalName, and both are synchronized on the instance.
 */
package com.dallara.situate.dommgr;

import com.dallara.situate.Acl;
import com.dallara.situate.PrincipalName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserData implements Serializable 
{
	private String name = null;
	private String password = null;
	private boolean passwordSet = false;
	private String description = null;
	private Acl acl = null;
	private String principalNames;
	private String defaultGroup;
	private String email;
	private String image;
	
	public UserData() {};
	
	public UserData(String name, String description, String defaultGroup, Acl acl)
	{
		this.name = name;
		this.description = description;
		this.acl = acl;
		this.defaultGroup = defaultGroup;
	}
	
	public String getDefaultGroup() {
		return defaultGroup;
	}

	public void setDefaultGroup(String defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	/**
	 * Marks the password as explicitly given, so isPasswordSet can tell a password set to null
	 * apart from one never set.
	 */
	public void setPassword(String newPassword)
	{
		passwordSet = true;
		password = newPassword;
	}
	
	public boolean isPasswordSet()
	{
		return passwordSet;
	}
	
	public String getPassword()
	{
		return password;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getName()
	{
		return name;
	}
	public String getDescription()
	{
		return description;
	}
	public Acl getAcl()
	{
		return acl;
	}
	
	/**
	 * Renders as "name (description)", printing "null" for either part that is unset.
	 */
	public String toString()
	{
		return name+" ("+description+")";
	}
	
	public final static int objectID = 4002;

	public String getPrincipalNames() {
		return principalNames;
	}

	public void setPrincipalNames(String principalNames) {
		this.principalNames = principalNames;
	}
	/**
	 * Splits the stored string on commas and builds one PrincipalName per piece. A null string
	 * yields an empty list, and "a,b" yields two entries.
	 */
	public synchronized List<PrincipalName> getPrincipalNameList()
	{
		List<PrincipalName> principalNames = new ArrayList<PrincipalName>();
		if (this.principalNames != null)
		{
			String[] names = this.principalNames.split(",");
			for (int x = 0; x < names.length; x++)
			{
				PrincipalName principalName = new PrincipalName(names[x]);
				if (principalName != null)
					principalNames.add(principalName);
			}
		}
		return principalNames;
	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Joins each principal's toString with commas, so principals a and b become "a,b". An empty
	 * list leaves the stored string null.
	 */
	public synchronized void setPrincipalNameList(List<PrincipalName> principales)
	{
		String newPrincipals = null;
		for (PrincipalName principal : principales)
		{
			if (newPrincipals == null)
				newPrincipals = principal.toString();
			else
				newPrincipals+=","+principal.toString();
		}
		principalNames = newPrincipals;
	}
}
