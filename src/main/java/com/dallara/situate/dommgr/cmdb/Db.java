/*
 * Storage contract for configuration items and their ACLs, both keyed by guid; CmdbImpl routes
 * every item operation through it, and DbFilesImpl implements it with one XML file per item.
 */
package com.dallara.situate.dommgr.cmdb;

import com.dallara.situate.Acl;
import com.dallara.situate.ci.Ci;

import java.util.ArrayList;

public interface Db {
  public abstract Ci get(String guid);
  public abstract void put(Ci ci);
  public abstract void remove(String guid);
  public abstract ArrayList<Ci> getItemsByClass(String classId);
  public abstract boolean hasSchemaByClassId(String ciId);
  public abstract Acl getAcl(String guid);
  public abstract void setAcl(String guid, Acl acl);
}
