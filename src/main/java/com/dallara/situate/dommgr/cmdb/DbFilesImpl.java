/*
 * Holds every configuration item in memory and mirrors each one as <id>.xml in data/cmdb-objects
 * under the install path. All item ACLs are kept as encoded strings in a single security.xml in
 * the same directory. The constructor creates the directory, registers it with CriticalFiles and
 * then loads the ACL map and every item file, so later reads never touch disk. Writes update
 * memory first and then rewrite the affected file. The item list is guarded by locking objects,
 * while getAcl, setAcl and remove also hold the instance monitor around ACL map access.
 */
package com.dallara.situate.dommgr.cmdb;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.dommgr.impl.DomMgrImpl;
import com.dallara.situate.ha.CriticalFile;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.ha.CriticalFiles;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;

public class DbFilesImpl implements Db {
    private DomMgrImpl domMgr;

    private static final Log log = LogFactory.getLog(DomMgrImpl.class);

    private String filesBase;

    /**
     * Guarded by its own monitor; get, put, remove and the class queries all scan it linearly, so
     * each lookup takes time in proportion to the item count.
     */
    ArrayList<Ci> objects = new ArrayList<Ci>();
    /**
     * Maps an item guid to Acl.encodedAcl; getAcl builds a fresh Acl from the string on each call.
     */
    HashMap<String, String> acls = new HashMap<String, String>();


    public DbFilesImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;

        filesBase = domMgr.getInstallPath() + "/data/cmdb-objects";
        File dir = new File(filesBase);
        dir.mkdirs();

        CriticalFile cf = new CriticalFile("data/cmdb-objects", 0644);
        CriticalFiles.add(cf);
        cf = new CriticalFile("data/cmdb-objects", 0644, 2, true, ".xml");
        CriticalFiles.add(cf);

        loadFiles(dir);
    }

    // Load all files in this directory
    public void loadFiles(File dir) {
      if (log.isDebugEnabled()) {
        log.debug("CMDB loadFiles called");
      }

      String[] l = dir.list();

      // load all files
      XStream xs = new XStream();
      boolean loaded = false;
      try {
        CriticalFileInputStream fis = new CriticalFileInputStream(filesBase + "/security.xml");

        // On success the parsed map replaces the empty one. If every retry fails, or the file
        // cannot be opened, acls stays as it was and the failure is only logged.
        while (!loaded && fis.canRetry()) {
          try {
            acls = (HashMap<String, String>) xs.fromXML(fis);
            loaded = true;
            if (log.isDebugEnabled()) {
              log.debug("CMDB: loading acls");
            }
          } catch (Exception ex) {
            log.info("Unable to load CMDB object acls");
          }
        }
        fis.close();
      } catch (Exception ex) {
        log.error("Unexpected error opening CMDB acls", ex);
      }

      for (String s : l) {
        // security.xml shares this directory and suffix, so it is skipped here; every other .xml
        // file is read as one Ci.
        if (s.endsWith(".xml") && !s.equals("security.xml")) {
          try {
            CriticalFileInputStream fis = new CriticalFileInputStream(filesBase + "/" + s);

            Ci ci = null;
            // Retries parsing until the file yields a Ci or the stream allows no more retries; a
            // file that never parses is logged and skipped, so the remaining files still load.
            while (ci == null && fis.canRetry()) {
              try {
                ci = (Ci)xs.fromXML(fis);
                objects.add(ci);
                if (log.isDebugEnabled()) {
                  log.debug("CMDB: loading object: " + ci.getId());
                }
              } catch (Exception ex2) {
                log.info("Unable to load cmdb-schemas, will retry");
              }
            }

            fis.close();
          } catch (Exception ex) {
            log.error("Unexpected error opening CI, " + s);
          }
        }
      }
    }

    public Ci get(String guid) {
      if (log.isDebugEnabled()) {
        log.info("CMDB get(" + guid + ")");
      }
      synchronized (objects) {
        for (Ci ci : objects) {
          if (log.isDebugEnabled()) {
            log.debug("CMDB: Scanning: " + ci.getId());
          }
          if (ci.getId().equals(guid)) {
            if (log.isDebugEnabled()) {
              log.info("CMDB: found");
            }
            return ci;
          }
        }
      }
      if (log.isDebugEnabled()) {
        log.debug("CMDB: not found");
      }
      return null;
    }

    public void put(Ci ci) {
      // Rejects an id whose file would resolve outside the base directory, such as "../x" or
      // "a/b"; nothing is stored in that case.
      if (!isFileInBase(ci.getId() + ".xml")) {
        log.error("Invalid CI id, " + ci.getId());
        return;
      }
      synchronized (objects) {
        // Every entry with the same id is dropped before the new one is appended, so afterwards
        // the list holds at most one Ci per id, and a replaced item moves to the end.
        for (Iterator<Ci> iterator = objects.iterator(); iterator.hasNext(); ) {
          Ci o = iterator.next();
            if (o.getId().equals(ci.getId())) {
              iterator.remove();
            }
        }
        objects.add(ci);
      }
      try {
        // The file is written after the list is updated, so an IOException leaves memory newer
        // than disk; the item's ACL is not touched here.
        CriticalFileOutputStream fos = new CriticalFileOutputStream(filesBase + "/" + ci.getId() + ".xml", 2);
        XStream xstream = new XStream();
        xstream.toXML(ci, fos);
        fos.close();
      } catch (IOException ex) {
        log.error("Cannot CI to disk", ex);
      }
    }

    public synchronized void remove(String guid) {
      synchronized (objects) {
        for (Iterator<Ci> iterator = objects.iterator(); iterator.hasNext(); ) {
          Ci ci = iterator.next();
          if (ci.getId().equals(guid)) {
            iterator.remove();
          }
        }
      }
      // The item leaves memory even when its id fails the directory check; only the file deletion
      // is skipped then, and CriticalFile is given a path relative to the install directory.
      if (isFileInBase(guid + ".xml")) {
        CriticalFile file = new CriticalFile("data/cmdb-objects/" + guid + ".xml");
        file.remove();
      } else {
        log.error("Invalid CI id, " + guid);
      }

      // The ACL entry is dropped and security.xml is rewritten on every call, even for an unknown
      // guid.
      acls.remove(guid);
      try {
        CriticalFileOutputStream fos = new CriticalFileOutputStream(filesBase + "/security.xml", 2);
        XStream xstream = new XStream();
        xstream.toXML(acls, fos);
        fos.close();
      } catch (IOException ex) {
        log.error("Cannot write security.xml to disk", ex);
      }
    }

    public ArrayList<Ci> getItemsByClass(String classId) {
        // A new list is returned, so callers may change it without affecting the store, though the
        // Ci objects in it are shared.
        ArrayList<Ci> list = new ArrayList<Ci>();

        synchronized (objects) {
          for (Iterator<Ci> iterator = objects.iterator(); iterator.hasNext(); ) {
            Ci ci = iterator.next();
            if (ci.getClassId().equals(classId)) {
              list.add(ci);
            }
          }
        }
        return list;
    }

    public boolean hasSchemaByClassId(String id) {
      synchronized (objects) {
        for (Iterator<Ci> iterator = objects.iterator(); iterator.hasNext(); ) {
          Ci ci = iterator.next();
          // Returns true at the first item using the class id; an empty store gives false.
          if (ci.getClassId().equals(id)) {
            return true;
          }
        }
      }
      return false;
    }

    public synchronized Acl getAcl(String guid) {
      String sacl = acls.get(guid);
      // A guid with no stored ACL gives null rather than an empty Acl.
      if (sacl == null) {
        return null;
      }
      return new Acl(sacl);
    }


    private boolean isFileInBase(String name) {
      if (name == null) {
        return false;
      }
      try {
        // Both paths are resolved canonically so that "..", "." and links are accounted for. The
        // result is true only when the file sits directly in the base directory, and a null name
        // or a resolution error gives false.
        File base = new File(filesBase).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        return base.equals(file.getParentFile());
      } catch (IOException ex) {
        return false;
      }
    }

    public synchronized void setAcl(String guid, Acl acl) {
      // Replaces any earlier ACL for the guid and then rewrites the whole map to security.xml.
      acls.put(guid, acl.encodedAcl);
      try {
        CriticalFileOutputStream fos = new CriticalFileOutputStream(filesBase + "/security.xml", 2);
        XStream xstream = new XStream();
        xstream.toXML(acls, fos);
        fos.close();
      } catch (IOException ex) {
        log.error("Cannot write security.xml to disk", ex);
      }
    }
}
