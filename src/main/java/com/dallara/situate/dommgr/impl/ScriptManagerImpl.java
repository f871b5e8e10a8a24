/*
 * Keeps an in-memory list of script entries loaded from data/script-config.xml and exposes it as
 * the "script" directory class. resolve, search, getAttributes and getAcl answer directory reads
 * from that list. execute dispatches on the operation name: on the root object (null id) it
 * creates entries and reads or writes script content files under data/scripts, and on an entry id
 * it updates or returns that entry. createScript and setScript change the shared ScriptMgrData and
 * then call save(), which writes the whole object back to the XML file.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.scripts.ScriptEntry;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * This service stores the script entries and their content for the server
 */
public class ScriptManagerImpl implements ScriptManager {

    private static final Log log = LogFactory.getLog(ScriptManagerImpl.class);
    private final DomMgrImpl domMgr;
    /**
     * Id returned by federating this manager under "script"; every DirectoryObject built here
     * carries it.
     */
    private final String domainId;
    /**
     * in memory data loaded at startup
     */
    ScriptMgrData scriptData;

    @Override
    public void addStatistics(Map<String, String> stats) {
    }

    /**
     * Root object that XStream writes to and reads from script-config.xml; its field names become
     * the XML element names, so renaming them breaks loading of existing files.
     */
    public static class ScriptMgrData {

        public ArrayList<ScriptEntry> getScripts() {
            return this.scripts;
        }

        public void setScripts(ArrayList<ScriptEntry> scripts) {
            this.scripts = scripts;
        }
        /**
         * The linear list of all in-memory script entries
         */
        private ArrayList<ScriptEntry> scripts = new ArrayList<ScriptEntry>();
    }

    /**
     * Order matters: null check, federation to get domainId, creation of the scripts directory,
     * then loading of saved data with a fallback to an empty list.
     */
    public ScriptManagerImpl(DomMgrImpl domMgr) throws Exception {
        if (domMgr == null) {
            throw new Exception("Unable to instantiate ScriptManager SPI, DomMgr is null");
        }
        this.domMgr = domMgr;
        this.domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "script", true);
        if (log.isDebugEnabled()) {
            log.debug("ScriptManager SPI started");
        }

        // make the scripts directory
        File fd = new File(domMgr.getInstallPath() + "/data/scripts");
        // Creates data/scripts and any missing parents, where the content operations in execute
        // read and write files.
        fd.mkdirs();

        try {
            String configPath = domMgr.getInstallPath() + "/data/script-config.xml";
            XStream xstream = new XStream();

            CriticalFileInputStream fis = new CriticalFileInputStream(configPath);

            this.scriptData = null;
            // Parsing is retried while fis.canRetry() returns true; each failed parse is logged
            // and leaves scriptData null, so the loop tries again.
            while (this.scriptData == null && fis.canRetry()) {
                try {
                    this.scriptData = (ScriptMgrData) xstream.fromXML(fis);
                } catch (Exception ex) {
                    log.error("Unable to read domain config (script-config.xml), will retry", ex);
                }
            }
            fis.close();
        } catch (IOException ex) {
            // An IOException is logged, not thrown, so construction still succeeds.
            log.error("Unable to read script config", ex);
        }
        // Covers both the IOException path and a retry loop that ended without data; the manager
        // then starts with no scripts.
        if (this.scriptData == null) {
            this.scriptData = new ScriptMgrData();
        }
    }

    @Override
    public DirectoryObject resolve(Principal caller, DirectoryObject dirObject, DirNameEntry dirNameEntry) throws DirectoryException {
        // No lookup is done: an unknown id still yields an object, and a null dirNameEntry gives a
        // null id, which execute treats as the root.
        String id = null;
        if (dirNameEntry != null) {
            id = dirNameEntry.getStringAttribute("id");
        }
        return new DirectoryObject(domainId, id);
    }

    @Override
    public void search(Principal caller, SearchHelper searchHelper, DirectoryObject dirObject, DirNameEntry dirNameEntry,
            DirectoryEnumeration dirEnum) throws DirectoryException {
        // Lists every entry, ignoring the search helper; id abc is named /script:id="abc".
        // Attributes and ACL come from linear scans, so each listed entry costs two further passes
        // over the list.
        for (ScriptEntry e : this.scriptData.getScripts()) {
            DirectoryObject dx = new DirectoryObject(this.domainId, e.getId());
            DirNameEntry dn = DirNameEntry.createFromString("/script:id=\"" + e.getId() + "\"");
            Attributes at = getAttributes(caller, dx);
            Acl acl = getAcl(caller, dx);
            dirEnum.append(dn, at, acl);
        }
    }

    @Override
    public Attributes getAttributes(Principal caller, DirectoryObject dirObject) throws DirectoryException {
        // Returns only the name attribute of the first entry with a matching id, or null when none
        // matches, including the root with its null id.
        String id = (String) dirObject.getObjectId();
        for (ScriptEntry e : this.scriptData.getScripts()) {
            if (e.getId().equals(id)) {
                Attributes attributes = new Attributes();
                attributes.setAttribute("name", e.getName());
                return attributes;
            }
        }
        return null;
    }

    @Override
    public Acl getAcl(Principal caller, DirectoryObject dirObject) throws DirectoryException {
        // Same linear match as getAttributes, returning the entry's own Acl or null.
        String id = (String) dirObject.getObjectId();
        for (ScriptEntry e : this.scriptData.getScripts()) {
            if (e.getId().equals(id)) {
                return e.getAcl();
            }
        }
        return null;
    }

    @Override
    public Object execute(Principal caller, DirectoryObject dirObject, String operation, Object[] args) throws Exception {
        // all these operations are for the root object and do nothing with an object
        // id target
        String id = (String) dirObject.getObjectId();
        // args are cast by position, so callers must pass the types each operation expects, in
        // order.
        if (id == null) {
            if ("createScript".equals(operation)) {
                ScriptEntry e = (ScriptEntry) args[0];
                // The entry is appended as given, with no check for an existing id; save then
                // persists the whole list.
                this.scriptData.getScripts().add(e);
                save();
                return 0;
            } else if ("setScriptContent".equals(operation)) {
                String guid = (String) args[0];
                String content = (String) args[1];
                checkGuid(guid);
                // For guid a1 this writes data/scripts/a1.txt.
                CriticalFileOutputStream fos = new CriticalFileOutputStream(this.domMgr.getInstallPath() + "/data/scripts/" + guid + ".txt", 3);
                // getBytes and new String both use the platform default charset, so content
                // round-trips on the same platform.
                fos.write(content.getBytes());
                fos.close();
                return 0;
            } else if ("getScriptContent".equals(operation)) {
                String guid = (String) args[0];
                checkGuid(guid);
                File f = new File(this.domMgr.getInstallPath() + "/data/scripts/" + guid + ".txt");
                // A missing file has length 0, and the FileInputStream constructor then throws
                // FileNotFoundException.
                long length = f.length();
                byte[] bytes = new byte[(int) length];
                FileInputStream fis = new FileInputStream(f);
                fis.read(bytes);
                fis.close();
                return new String(bytes);
            }
        } else {
            // try an id target
            ScriptEntry se = null;

            // The loop does not stop at a match, so with duplicate ids the last entry wins, while
            // getAttributes and getAcl use the first.
            for (ScriptEntry e : this.scriptData.getScripts()) {
                if (e.getId().equals(id)) {
                    se = e;
                }
            }
            if (se == null) {
                // An unknown id fails here, before the operation name is checked.
                throw new NotFoundException();
            }

            if ("setScript".equals(operation)) {
                ScriptEntry e = (ScriptEntry) args[0];
                // todo lock down
                se.setAcl(e.getAcl());
                se.setName(e.getName());
                se.setExpand(e.isExpand());
                se.setFlavorEntries(e.getFlavorEntries());
                se.setLastModifiedTime(e.getLastModifiedTime());
                save();
                return 0;
            } else if ("getScript".equals(operation)) {
                // Returns the stored instance itself, not a copy.
                return se;
            }
        }
        // Reached for any operation name not handled above, on the root or on an entry.
        throw new NotImplementedException();
    }

    // keeps the script content file inside the scripts directory
    private static void checkGuid(String guid) {
        // For example, ../x and a/b are both rejected with IllegalArgumentException.
        if (guid != null && (guid.contains("/") || guid.contains("\\") || guid.contains(".."))) {
            throw new IllegalArgumentException("Invalid script id");
        }
    }

    /**
     * Rewrites the whole file; an IOException is logged and rethrown as IllegalStateException
     * after the caller has already changed the in-memory data.
     */
    void save() {
        // save the ScriptMgrData
        try {
            CriticalFileOutputStream fos;
            fos = new CriticalFileOutputStream(this.domMgr.getInstallPath() + "/data/script-config.xml", 3);
            XStream xstream = new XStream();
            xstream.toXML(this.scriptData, fos);
            fos.close();
        } catch (IOException ex) {
            log.error("Cannot write script-config file", ex);
            throw new IllegalStateException("Cannot write script-config file", ex);
        }
    }
}
