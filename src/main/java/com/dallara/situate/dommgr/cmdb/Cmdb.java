/*
 * Declares the operations for keeping configuration item schemas (MetaObject) and items (Ci), each
 * with its access-control list, on top of the base Cmdb interface from the ci package; CmdbImpl
 * implements it.
 */
package com.dallara.situate.dommgr.cmdb;

import com.dallara.situate.Acl;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.model.meta.MetaObject;

import java.util.ArrayList;

public interface Cmdb extends com.dallara.situate.ci.Cmdb {

  public abstract ArrayList<MetaObject> listSchemas();

  public abstract void saveSchema(MetaObject mo, Acl acl);

  public abstract MetaObject getSchema(String guid);

  public abstract void removeSchema(String guid);

  public abstract boolean hasSchemaByName(String name);

  /**
   * In CmdbImpl the result runs from the root ancestor type down to the requested type itself.
   */
  public abstract MetaObject[] getHierarchy(String typeId);

  public abstract ArrayList<Ci> get(String query, String userName);

  public abstract Ci get(String guid);

  public abstract void put(Ci ci, Acl acl);

  public abstract void remove(String guid);

  public abstract ArrayList<Ci> getItemsByClass(String classId);

  public void process(CiUpdate update);

  public abstract boolean hasSchemaByClassId(String ciId);

  public void setObjectACL(String guid, Acl acl);

  public void setSchemaACL(String guid, Acl acl);

  public Acl getSchemaACL(String guid);

  public Acl getObjectACL(String guid);
}
