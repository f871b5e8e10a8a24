/*
 * Watches directory changes and turns them into relative data-file paths handed to queueCopy or
 * queueDelete. The constructor reads the domain name and passes go() to ThreadPool.setTimer. go
 * queues the domain's security PEM paths, registers one shared listener for each class in backCls,
 * and then registers a workflow listener. backCls and backFile map each watched class to the file
 * holding it, and a reconnect queues a hard sync of those files.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.log.LogFactory;

import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * The SyncManager is the implementation of the file sync
 *
 */
public class SyncManagerImpl implements SyncManager {

    private static final Log log = LogFactory.getLog(SyncManagerImpl.class);
    /**
     * Domain name from the domain config, used to build the security file names in go().
     */
    String domain;

    public SyncManagerImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;
        domain = domMgr.getDoc().getDomainConfig().getDomain();

        // go is handed to the timer rather than called here, so listener registration happens
        // outside the constructor.
        ThreadPool.setTimer(new Runnable() {
            @Override
            public void run() {
                go();
            }
        }, 5000);
    }

    @Override
    public void addStatistics(Map<String, String> stats) {
    }

    /**
     * directory classes whose changes are backed up
     */
    String[] backCls = new String[]{
        "asset",
        "authServiceManager",
        "calendar",
        "group",
        "rule",
        "role",
        "user",};
    /**
     * the file that contents should be placed in
     */
    String[] backFile = new String[]{
        "data/dommgr.xml",
        "data/dommgr.xml",
        "data/calendars.xml",
        "data/groups.xml",
        "data/rules.xml",
        "data/dommgr.xml",
        "data/dommgr.xml",};

    /**
     * One instance serves every class in backCls.
     */
    class SyncDirectoryListener implements DirectoryListener {

        @Override
        public void onObjectAdded(DirNameEntry dirNameEntry, Attributes attributes, Acl acl) {
            // An addition is handled like a modification: the owning file is queued again.
            onObjectModified(dirNameEntry, attributes, acl);
        }

        @Override
        public void onObjectDeleted(DirNameEntry dirNameEntry, Attributes attributes) {
            // nothing
        }

        @Override
        public void onObjectModified(DirNameEntry dirNameEntry, Attributes attrs, Acl acl) {

            // backCls and backFile are parallel: a change to a "group" entry (index 3) queues
            // data/groups.xml. Several classes share data/dommgr.xml, and the loop checks every
            // index.
            for (int i = 0; i < backCls.length; i++) {

                if (backCls[i].equals(dirNameEntry.getClassname())) {
                    queueCopy(backFile[i]);
                }
            }
        }

        @Override
        public void onLostConnection() {
        }

        @Override
        public void onConnected() {
            // queue a hard sync
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {
                    doHardSync();
                }
            });
        }
    }
    SyncDirectoryListener syncDirListener = new SyncDirectoryListener();
    private DomMgrImpl domMgr;

    /**
     * The four paths are the distinct values of backFile, so each backed-up file is queued once.
     */
    public void doHardSync() {
        // send file content
        queueCopy("data/dommgr.xml");
        queueCopy("data/calendars.xml");
        queueCopy("data/groups.xml");
        queueCopy("data/rules.xml");
    }

    void queueCopy(String path) {
    }

    void queueDelete(String path) {
    }

    public void go() {

        // For domain d1 this queues security/d1-cert.pem, security/d1-pub-key.pem and
        // security/d1-priv-key.pem.
        queueCopy("security/" + domain + "-cert.pem");
        queueCopy("security/" + domain + "-pub-key.pem");
        queueCopy("security/" + domain + "-priv-key.pem");
        try {
            Directory d = SituateFactory.getInstance().getInitialDirectory();
            for (String s : backCls) {
                try {
                    // Each class is registered on /<class>:; a failure for one class is logged and
                    // the loop moves on to the next.
                    DirName dn = DirName.createFromString("/" + s + ":");
                    d.addListener(dn, syncDirListener);
                    // if a new object is added, then put that in the backup file
                } catch (Exception ex) {
                    log.info("Unable to start listener");
                }
            }
        } catch (Exception e) {
            // If the directory cannot be obtained, no class listeners exist, but the workflow
            // registration below is still attempted.
            log.error("Unable to get initial directory", e);
        }
        try {
            DirName d = DirName.createFromString("/workflow:");
            SituateFactory.getInstance().getInitialDirectory().addListener(d, new DirectoryListener() {

                @Override
                public void onObjectAdded(DirNameEntry dirNameEntry, Attributes attributes, Acl acl) {
                    onObjectModified(dirNameEntry, attributes, acl);
                }

                @Override
                public void onObjectDeleted(DirNameEntry dirNameEntry, Attributes attributes) {
                    String id = null;
                    try {
                        id = dirNameEntry.getStringAttribute("id");
                    } catch (DirectoryException ex) {
                        log.error(ex.getMessage());
                    }
                    // there could be a workflow delete or approved delete
                }

                @Override
                public void onObjectModified(DirNameEntry dirNameEntry, Attributes attributes, Acl acl) {
                    String id = null;
                    // state stays 0 when the attribute is absent, so such a workflow is handled as
                    // submitted.
                    int state = 0;
                    try {
                        id = dirNameEntry.getStringAttribute("id");
                        Any a = attributes.getAttribute("state");
                        if (a != null) {
                            state = a.getInt32();
                        }
                    } catch (DirectoryException ex) {
                        log.error(ex.getMessage());
                        // Nothing is queued when the id or state cannot be read.
                        return;
                    }

                    // state 0 copies the submitted file, state 1 moves it to the approved files
                    if (state == 0) {
                        // For id w7 with state 1, the submitted w7.xml is queued for delete and
                        // approved/w7.xml for copy; other states queue nothing.
                        queueCopy("data/workflows/submitted/" + id + ".xml");
                    } else if (state == 1) {
                        queueDelete("data/workflows/submitted/" + id + ".xml");
                        queueCopy("data/workflows/approved/" + id + ".xml");

                    }

                }

                @Override
                public void onConnected() {
                }

                @Override
                public void onLostConnection() {
                }
            });
        } catch (Exception ex) {
            log.error(ex.getMessage());
        }

    }
}
