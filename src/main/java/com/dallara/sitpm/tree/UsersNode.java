/*
 * Tree node labelled "Service Accounts" that uses /user: as its query name and wraps each returned
 * entry in a UserNode built from its name, acl and attributes.
 */
package com.dallara.sitpm.tree;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

public class UsersNode extends Node 
{
  public UsersNode()
  {
    super("Service Accounts", "user-class");
  }
 
  public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl)
  {
    return new UserNode(name, acl, attr);
  }
  



  public DirName getQueryName() throws DirectoryException
  {
    return DirName.createFromString("/user:");
  }
 
}
