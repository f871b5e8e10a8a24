/*
 * Keeps schemas in an in-memory list that is loaded once from data/cmdb-schema.xml under the
 * install path and rewritten in full after each schema change. Item storage and item ACLs are
 * handed to a Db, here a DbFilesImpl built over the same DomMgrImpl. Each item write, removal or
 * item ACL change broadcasts a CMDBITEMCHANGE event carrying the item's guid, and the broadcast
 * comes only after storage is updated. Schema lookups are linear scans comparing ids.
 */
package com.dallara.situate.dommgr.cmdb;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.SitEvent;
import com.dallara.situate.agent.SitEventHelper;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.dommgr.impl.DomMgrImpl;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.model.meta.MetaObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;

public class CmdbImpl implements Cmdb {
    private DomMgrImpl domMgr;

    /**
     * Null until the constructor's load loop succeeds; by the end of construction it is never
     * null, because a failed or missing load is replaced by an empty list.
     */
    private ArrayList<MetaObject> schemas = null;

    private Db db;

    private final Log log = LogFactory.getLog(this.getClass());

    public CmdbImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;

        db = new DbFilesImpl(domMgr);

        try {
            XStream xs = new XStream();
            CriticalFileInputStream fis = new CriticalFileInputStream(domMgr
                            .getInstallPath()
                            + File.separator + "data/cmdb-schema.xml");

            // Parsing is retried until one attempt yields a list or the stream reports no retries
            // left; each failed parse is only logged.
            while (schemas == null && fis.canRetry()) {
                try {
                    schemas = (ArrayList<MetaObject>) xs.fromXML(fis);
                } catch (Exception ex) {
                    log.info("Unable to load cmdb-schemas, will retry");
                }
            }
            fis.close();
        } catch (FileNotFoundException ex) {
            // A missing file counts as a first start, so schemas simply begins empty.
            log.info("No cmdb schemas found.  Will create new list");
        } catch (Exception ex) {
            log.info("unable to load cmdb schemas", ex);
        }
        if (schemas == null) {
          schemas = new ArrayList<MetaObject>();
        }
    }

    public ArrayList<Ci> get(String sql, String userName) {
        return null;
    }

    public void process(CiUpdate update) {
    }

    public Ci get(String guid) {
          return db.get(guid);
    }

    public Acl getObjectACL(String guid) {
      return db.getAcl(guid);
    }

    public void setObjectACL(String guid, Acl acl) {
      db.setAcl(guid, acl);
      SitEvent e = new SitEvent("", null, "CMDBITEMCHANGE", null, guid, null, null, null);
      SitEventHelper.broadcastEvent(e);

    }

    public void put(Ci ci, Acl acl) {
        db.put(ci);
        // The ACL is stored under the item's own id after the item itself, and the event is
        // broadcast only after both writes.
        db.setAcl(ci.getId(), acl);
        SitEvent e = new SitEvent("", null, "CMDBITEMCHANGE", null, ci.getId(), null, null, null);
        SitEventHelper.broadcastEvent(e);
    }


    public void remove(String guid) {
        db.remove(guid);
        SitEvent e = new SitEvent("", null, "CMDBITEMCHANGE", null, guid, null, null, null);
        SitEventHelper.broadcastEvent(e);
    }


    public ArrayList<Ci> getItemsByClass(String classId) {
          return db.getItemsByClass(classId);
    }

    /**
     * Serialises the whole list, so every schema change rewrites the file; a failure is logged and
     * swallowed, which leaves the in-memory list ahead of the file.
     */
    private void saveSchemas() {
        XStream xs = new XStream();
        try {
            CriticalFileOutputStream os = new CriticalFileOutputStream(domMgr
                            .getInstallPath()
                            + "/data/cmdb-schema.xml", 5);

            Writer fw = null;
            fw = new OutputStreamWriter(os);

            xs.toXML(schemas, fw);
            os.close();
        } catch (Exception ex) {
            log.error("Unable to load Dashboard", ex);
        }
    }

    public ArrayList<MetaObject> listSchemas() {
        return schemas;
    }

    public void saveSchema(MetaObject mo, Acl acl) {
      // Removing first keeps a single entry per equal MetaObject, so saving an existing schema
      // replaces it instead of adding a duplicate; the match uses MetaObject.equals.
      schemas.remove(mo);
      schemas.add(mo);

      mo.setAcl(acl);

      saveSchemas();
    }

    public boolean hasSchemaByName(String name) {
      for (MetaObject mo : schemas) {
        if (mo.getTypeName().equals(name)) {
          return true;
        }
      }
      return false;
    }

    public void removeSchema(String guid) {
      Iterator<MetaObject> iterator = schemas.iterator();
      while (iterator.hasNext()) {
        MetaObject mo = iterator.next();
        if (mo.getId().equals(guid)) {
          // Only the first schema with the id is removed, and the file is rewritten only then; an
          // unknown guid changes nothing.
          iterator.remove();
          saveSchemas();
          return;
        }
      }
    }

    public MetaObject getSchema(String guid) {
      for (MetaObject mo : schemas) {
        if (mo.getId().equals(guid)) {
          return mo;
        }
      }
      return null;
    }

    public Acl getSchemaACL(String guid) {
      for (MetaObject mo : schemas) {
        if (mo.getId().equals(guid)) {
          return mo.getAcl();
        }
      }
      return null;
    }

    public void setSchemaACL(String guid, Acl acl) {
      MetaObject mo = getSchema(guid);
      // An unknown guid leaves everything unchanged and writes nothing.
      if (mo != null) {
        mo.setAcl(acl);
        saveSchemas();
      }
    }

    public MetaObject[] getHierarchy(String typeId) {
      ArrayList<MetaObject> list = new ArrayList<MetaObject>();

      // find parent types
      while (typeId != null) {
        // Follows extendsType links upward and inserts each schema found at the front, so C
        // extends B extends A gives [A, B, C]. The walk stops at a null extendsType or at an id
        // with no schema, and an unknown typeId gives an empty array.
        MetaObject mo = getSchema(typeId);
        if (mo != null) {
          list.add(0, mo);
          typeId = mo.getExtendsType();
        } else {
          typeId = null;
        }
      }

      return list.toArray(new MetaObject[0]);
    }

    public boolean hasSchemaByClassId(String id) {
      // Answered from stored items: true when any item uses this class id, not when a schema with
      // that id exists.
      return db.hasSchemaByClassId(id);
    }

}
