/*
 * Keeps a client-side, in-memory model of workflows, workflow instances, workflow groups, queue
 * pause states and workflow manager log settings, all read from a directory service reached
 * through baseNode. The constructor starts directory listeners on ThreadPool workers. Their
 * callbacks decode attributes and post the resulting changes to the Swing event thread, where
 * every structural change to entries happens. When the instance listener connects, update()
 * reloads everything in batches of 500. Live events arriving meanwhile are held in deferList under
 * the sync lock, then replayed after entries missed by the reload are dropped. Group loading
 * blocks on this object's monitor until startWorkflowQueues has fetched the queue names.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.alert.AlertModelListener;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;
import com.dallara.situate.alert.Alert;
import com.dallara.wf.ExecutionTimeData;
import com.dallara.wf.TriggerType;
import com.dallara.wf.model.Group;
import com.dallara.wf.schedule.model.ScheduleDateEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entries are only added to or removed from entries inside runnables run on the Swing event
 * thread, so listener callbacks about entries arrive on that thread.
 */
public class WorkflowModelImpl implements WorkflowModel {
    /**
     * Supplies both the directory used for every search, listener and remote call here and the
     * alert model watched in startWorkflows.
     */
    private Node baseNode;
    /**
     * Holds workflow and instance records together; a record is identified by its id plus the
     * isInstance and state rule in isEquiv, so several records can share one id.
     */
    private ArrayList<WorkflowEntry> entries = new ArrayList<>();
    private ArrayList<WorkflowModelListener> listeners = new ArrayList<>();
    private ArrayList<WorkflowMgrAdminModelListener> wfMgrAdminListeners = new ArrayList<>();

    /**
     * The logger is obtained under DataModel's class name, so this class's messages appear in that
     * category.
     */
    private static final Log log = LogFactory.getLog(DataModel.class);

    /**
     * Maps a queue name to its paused flag; access is guarded by the map's own monitor, and a
     * queue with no key counts as not paused in getPaused.
     */
    private HashMap<String, Boolean> queueStates = new HashMap<>();

    /**
     * Records the pause flag and tells listeners at once on the calling thread, then brings each
     * affected entry's paused flag into line on the event thread.
     */
    public void setPause(final String queueName, final boolean x) {
        synchronized (queueStates) {
            queueStates.put(queueName, x);
        }
        log.info("Queue " + queueName + " pause = " + x);
        for (WorkflowModelListener ml : listeners) {
            ml.queueStateChanged(queueName, x);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (WorkflowEntry e : entries) {
                    // Only state 1 entries take the queue's pause flag, matching updateEntry,
                    // which asks getPaused only when state is 1 and sets false otherwise.
                    if (e.getState() != 1) {
                        continue;
                    }
                    // Entries already at the requested value fire nothing, so pausing "Master"
                    // twice sends modified for each affected entry only the first time.
                    if (e.isPaused() != x) {
                        // An entry with no queue is treated as belonging to "Master"; for example,
                        // setPause("Master", true) pauses both an entry with queue "Master" and
                        // one with a null queue.
                        if ((e.getQueue() != null && e.getQueue().equals(queueName)) || (e.getQueue() == null && queueName.equals("Master"))) {
                            e.setPaused(x);
                            for (WorkflowModelListener ml : listeners) {
                                // The current state is passed as the old state because only the
                                // paused flag changed, not the state.
                                ml.modified(e, e.getState());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each start method below only queues work on ThreadPool or registers listeners, so the
     * constructor returns before any directory data has arrived and the model is filled in
     * asynchronously.
     */
    public WorkflowModelImpl(Node node) {
        log.info("WorkflowModelImpl created");
        // timeZones is initialised by its field declaration before this body runs, so the list is
        // non-null here and always begins with the JVM's default zone ID.
        timeZones.add(TimeZone.getDefault().getID());
        baseNode = node;
        startWorkflowQueues();
        startWorkflowGroups();
        startWorkflowMgrAdmin();
        startWorkflowQueue();
        startWorkflows();
    }

    /**
     * Registers two directory listeners on a pool thread, one for workflows and one for instances,
     * which forward to add, remove and modified with isInstance false and true; the alert listener
     * is registered on the calling thread.
     */
    public final void startWorkflows() {
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    DirName d = DirName.createFromString("/workflow:");
                    baseNode.getDirectory().addListener(d, new DirectoryListener() {
                        public void onObjectAdded(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            try {
                                // When the id cannot be read the error is logged and the event is
                                // still forwarded with a null id.
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            add(id, attributes, acl, false);
                        }

                        public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            remove(id, attributes, false);
                        }

                        public void onObjectModified(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            modified(id, attributes, acl, false);
                        }

                        // Connecting to the workflow path only logs; the full reload of both
                        // workflows and instances is started by the instance listener's
                        // onConnected.
                        public void onConnected() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowModel: Workflow - connected");
                            }
                        }

                        public void onLostConnection() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowModel: Workflow - lost connection");
                            }
                        }
                    });
                } catch (DirectoryException ex) {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowModelImpl: failure to register workflow listener - 2", ex);
                    }
                }

                try {
                    // The instance listener also drives the model state: its connect starts the
                    // reload and its disconnect resets the reported state.
                    DirName d = DirName.createFromString("/workflowInstance:");
                    baseNode.getDirectory().addListener(d, new DirectoryListener() {
                        public void onObjectAdded(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            add(id, attributes, acl, true);
                        }

                        public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            remove(id, attributes, true);
                        }

                        public void onObjectModified(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            modified(id, attributes, acl, true);
                        }

                        public void onConnected() {
                            log.debug("WorkflowModel: Workflow instance - connected");
                            // update() returns at once if a reload is already running, so repeated
                            // connect events during a load start only one reload.
                            update();
                        }

                        public void onLostConnection() {
                            log.debug("WorkflowModel: Workflow instance - disconnected");
                            // Sets the model state back to 1, the value modelState holds before
                            // any load, with progress 0.0.
                            setState(1, 0.0);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Mirrors alerts raised about workflows into the alerts map and into matching entries, so
        // later rebuilds through buildAlerts see the same set.
        AlertModel model = baseNode.getAlertModel();
        model.addAlertModelListener(new AlertModelListener() {
            public void alertAdded(Alert a) {
                DirName n = a.getCreatedAbout();
                // The last element of the alert's createdAbout path names the object the alert is
                // about; only elements of class "workflow" are handled.
                DirNameEntry e = n.get(n.getSize() - 1);
                if ("workflow".equals(e.getClassname())) {
                    try {
                        // The alert is stored before entries are searched so that an entry created
                        // later still receives it through buildAlerts when updateEntry runs.
                        alerts.put(a.getId(), a);
                        String id = e.getStringAttribute("id");
                        // Every entry with the id gets the alert, which can include both a
                        // workflow record and an instance record that share it; any exception here
                        // is ignored after the map is updated.
                        for (WorkflowEntry w : entries) {
                            if (w.getId().equals(id)) {
                                w.add(a);
                            }
                        }
                    } catch (Exception e1) {
                    }
                }
            }

            public void alertModified(Alert oldAlert, Alert a) {
                DirName n = a.getCreatedAbout();
                DirNameEntry e = n.get(n.getSize() - 1);
                if ("workflow".equals(e.getClassname())) {
                    // In the modified case the map is updated outside the try, so the stored alert
                    // changes even if reading the id fails.
                    alerts.put(a.getId(), a);
                    try {
                        String id = e.getStringAttribute("id");
                        for (WorkflowEntry w : entries) {
                            if (w.getId().equals(id)) {
                                w.modified(oldAlert, a);
                            }
                        }
                    } catch (Exception e1) {
                    }
                }
            }

            public void alertDeleted(Alert a) {
                DirName n = a.getCreatedAbout();
                DirNameEntry e = n.get(n.getSize() - 1);
                if ("workflow".equals(e.getClassname())) {
                    // The alert leaves the map before entries are told, so entries rebuilt
                    // afterwards will not include it.
                    alerts.remove(a.getId());
                    try {
                        String id = e.getStringAttribute("id");
                        for (WorkflowEntry w : entries) {
                            if (w.getId().equals(id)) {
                                w.alertDeleted(a);
                            }
                        }
                    } catch (Exception e1) {
                    }
                }
            }

            // Alert model state changes are not used by this model.
            public void stateChanged(int state) {
            }
        });
    }

    /**
     * Maps alert id to alert for alerts about workflow objects; written by the alert callbacks and
     * scanned by buildAlerts on each entry update.
     */
    private HashMap<String, Alert> alerts = new HashMap<>();
    /**
     * Null until startWorkflowQueues succeeds; assigned before haveQueueNames is set, so a thread
     * that waited for the flag sees the list.
     */
    ArrayList<String> queueNames;

    /**
     * Returns the shared list itself, or null while the queue names have not been loaded.
     */
    public ArrayList<String> getQueueNames() {
        return queueNames;
    }

    /**
     * Set once, under this object's monitor, when queue names arrive; workflowGroupsUpdate waits
     * on it and addGroupListener reads it to decide whether to report the "all" queue.
     */
    boolean haveQueueNames = false;

    /**
     * Fetches the queue names with a remote "getQueueNames" call that waits up to 30000 ms, and on
     * any failure schedules the whole method again after 2500 ms until it succeeds.
     */
    public final void startWorkflowQueues() {
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    log.info("Loading queues");
                    DirName dn = DirName.createFromString("/workflowMgrAdmin:");
                    // The result is cast to ArrayList<String>; a result of another type throws
                    // ClassCastException, which the catch below treats like any other failure and
                    // retries.
                    queueNames = (ArrayList<String>) baseNode.getDirectory().executeWait(dn, "getQueueNames", null, 30000);
                    // Setting the flag and calling notifyAll under the same monitor used by the
                    // waiting loop in workflowGroupsUpdate means a waiter cannot miss the signal.
                    synchronized (WorkflowModelImpl.this) {
                        haveQueueNames = true;
                        WorkflowModelImpl.this.notifyAll();
                    }
                    log.info("Queues loaded");
                } catch (Exception ex) {
                    log.error("Exception creating timer queue tree", ex);
                    ThreadPool.setTimer(new Runnable() {
                        public void run() {
                            startWorkflowQueues();
                        }
                    }, 2500);
                }
            }
        });
    }

    /**
     * Rebuilds every queue's group list from a full search, waits for queue names, then reports
     * each queue's list to group listeners on the event thread; any exception, including an
     * interrupted wait, schedules another attempt after 2500 ms.
     */
    public void workflowGroupsUpdate() {
        log.info("WorkflowModel: loading workflow groups");
        try {
            DirName dn = DirName.createFromString("/workflowGroup:");
            DirectoryEnumeration de = baseNode.getDirectory().search(dn, false, null);
            synchronized (groups) {
                // Existing lists are emptied rather than the map cleared, so a queue that now has
                // no groups keeps its key and still receives a groupStructureChanged call with an
                // empty list.
                for (ArrayList<Group> l : groups.values()) {
                    l.clear();
                }
            }
            while (de.next()) {
                DirNameEntry dirNameEntry = de.getName();
                Attributes a = de.getAttributes();
                Acl acl = de.getAcl();
                String id = dirNameEntry.getStringAttribute("id");
                // The queue comes from the directory name entry; if it is absent, groups are
                // stored under a null key, which HashMap allows.
                String queue = dirNameEntry.getStringAttribute("queue");
                String parentId = null;
                String name = null;
                // A failure to decode parentId or name is logged and the group is still built,
                // with those fields left null.
                try {
                    Any at = a.getAttribute("parentId");
                    if (at != null) {
                        parentId = at.getString();
                    }
                    at = a.getAttribute("name");
                    if (at != null) {
                        name = at.getString();
                    }
                } catch (Exception ex) {
                    log.error("Unable to decode attributes", ex);
                }
                // Groups read here carry no description; only modifiedGroup sets one.
                Group g = new Group(id, parentId, name, acl);
                synchronized (groups) {
                    ArrayList<Group> list = groups.get(queue);
                    if (list == null) {
                        list = new ArrayList<Group>();
                        groups.put(queue, list);
                    }
                    list.add(g);
                }
            }
            // Blocks this pool thread until startWorkflowQueues has succeeded; wait releases the
            // monitor, and the loop re-checks the flag after every wake-up.
            synchronized (WorkflowModelImpl.this) {
                while (!haveQueueNames) {
                    WorkflowModelImpl.this.wait();
                }
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (Map.Entry<String, ArrayList<Group>> g : groups.entrySet()) {
                        updateGroups(g.getKey(), g.getValue());
                    }
                }
            });
        } catch (Exception ex) {
            log.info("WorkflowModel: load of workflow groups failed.  (NOTE: could be older version, which does not support groups)", ex);
            ThreadPool.setTimer(new Runnable() {
                public void run() {
                    workflowGroupsUpdate();
                }
            }, 2500);
        }
    }

    /**
     * Listens for group changes, routing adds, modifications and deletions to addGroup,
     * modifiedGroup and removeGroup; each connect starts a full group reload.
     */
    public final void startWorkflowGroups() {
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    log.info("startWorkfowGroups - listen");
                    DirName d = DirName.createFromString("/workflowGroup:");
                    baseNode.getDirectory().addListener(d, new DirectoryListener() {
                        public void onObjectAdded(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            String queue = null;
                            try {
                                id = entry.getStringAttribute("id");
                                queue = entry.getStringAttribute("queue");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            addGroup(queue, id, attributes, acl);
                        }

                        public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
                            String id = null;
                            try {
                                id = entry.getStringAttribute("id");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            removeGroup(id, attributes);
                        }

                        public void onObjectModified(DirNameEntry entry, Attributes attributes, Acl acl) {
                            String id = null;
                            String queue = null;
                            try {
                                id = entry.getStringAttribute("id");
                                queue = entry.getStringAttribute("queue");
                            } catch (DirectoryException ex) {
                                log.error(ex.getMessage());
                            }
                            modifiedGroup(queue, id, attributes, acl);
                        }

                        public void onConnected() {
                            log.info("WorkflowModel: WorkflowGroup - connected");
                            // The reload is queued as separate work rather than run in the
                            // callback because workflowGroupsUpdate can block until queue names
                            // are loaded.
                            ThreadPool.queueWork(new Runnable() {
                                public void run() {
                                    workflowGroupsUpdate();
                                }
                            });
                        }

                        public void onLostConnection() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowModel: WorkflowGroup - lost connection");
                            }
                        }
                    });
                } catch (Exception ex) {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowModelImpl: cannot register workflowGroup listener (older version?)", ex);
                    }
                }
            }
        });
    }

    /**
     * Reads every queue entry and applies its paused attribute through setPause, skipping entries
     * that lack the attribute; a DirectoryException schedules another attempt after 2500 ms.
     */
    void startWorkflowQueueUpdate() {
        try {
            DirName d = DirName.createFromString("/workflowQueue:");
            DirectoryEnumeration dirEnum = baseNode.getDirectory().search(d, false, new String[0]);
            while (dirEnum.next()) {
                DirNameEntry dirNameEntry = dirEnum.getName();
                Attributes attrs = dirEnum.getAttributes();
                String name = dirNameEntry.getStringAttribute("name");
                Any a = attrs.getAttribute("paused");
                if (a != null) {
                    boolean v = a.getBoolean();
                    // Going through setPause updates queueStates, informs listeners and re-flags
                    // running entries in that queue in one step.
                    setPause(name, v);
                }
            }
        } catch (DirectoryException ex) {
            if (log.isDebugEnabled()) {
                log.debug("workflowQueue: unable to update queue", ex);
            }
            ThreadPool.setTimer(new Runnable() {
                public void run() {
                    startWorkflowQueueUpdate();
                }
            }, 2500);
        }
    }

    /**
     * Registers a listener on the queue path in which only modifications matter; additions and
     * deletions are ignored, and each connect queues a full read of queue pause states.
     */
    public final void startWorkflowQueue() {
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowQueue: Starting workflow model registration");
                    }
                    DirName d = DirName.createFromString("/workflowQueue:");
                    baseNode.getDirectory().addListener(d, new DirectoryListener() {
                        public void onObjectAdded(DirNameEntry entry, Attributes attributes, Acl acl) {
                        }

                        public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
                        }

                        // A modification that carries a paused attribute is applied through
                        // setPause; one without it changes nothing.
                        public void onObjectModified(DirNameEntry dirNameEntry, Attributes attrs, Acl acl) {
                            String name = null;
                            try {
                                name = dirNameEntry.getStringAttribute("name");
                                Any a = attrs.getAttribute("paused");
                                if (a != null) {
                                    boolean v = a.getBoolean();
                                    setPause(name, v);
                                }
                            } catch (DirectoryException ex) {
                                if (log.isDebugEnabled()) {
                                    log.debug("WorkflowModelImpl: failure in workflowMgrAdmin on modified", ex);
                                }
                            }
                        }

                        public void onLostConnection() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowQueue: MgrAdmin - LostConnection");
                            }
                        }

                        public void onConnected() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowQueue: MgrAdmin - connected");
                            }
                            ThreadPool.queueWork(new Runnable() {
                                public void run() {
                                    startWorkflowQueueUpdate();
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowModelImpl: failure to register workflowMgrAdmin listener - 2", ex);
                    }
                }
            }
        });
    }

    /**
     * Scans the workflow manager admin entries and copies any loglevel into workflowMgrAdminModel.
     * This path does not set the logLevel field or call updateLogLevel, unlike the modification
     * callback. A DirectoryException schedules another attempt after 2500 ms.
     */
    void startWorkflowMgrAdminUpdate() {
        try {
            DirName d = DirName.createFromString("/workflowMgrAdmin:");
            DirectoryEnumeration dirEnum = baseNode.getDirectory().search(d, false, new String[0]);
            while (dirEnum.next()) {
                DirNameEntry dirNameEntry = dirEnum.getName();
                String id = dirNameEntry.getStringAttribute("id");
                // Meeting the "timerQueueState" entry with any non-null state ends the whole scan
                // at once, before that entry's loglevel or any later entry is read.
                if (id != null && id.equals("timerQueueState")) {
                    String state = dirNameEntry.getStringAttribute("state");
                    if (state != null) {
                        return;
                    }
                }
                Attributes attrs = dirEnum.getAttributes();
                if (attrs != null) {
                    Any a = attrs.getAttribute("loglevel");
                    if (a != null) {
                        workflowMgrAdminModel.setLogLevel(a.getInt32());
                    }
                }
            }
        } catch (DirectoryException ex) {
            log.error("WorkflowModelImpl: unable to update queue", ex);
            ThreadPool.setTimer(new Runnable() {
                public void run() {
                    startWorkflowMgrAdminUpdate();
                }
            }, 2500);
        }
    }

    /**
     * Listens for workflow manager admin changes; only modifications of the "timerQueueState"
     * entry are acted on, and each connect queues startWorkflowMgrAdminUpdate.
     */
    public final void startWorkflowMgrAdmin() {
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowModelImpl: Starting workflow model registration");
                    }
                    DirName d = DirName.createFromString("/workflowMgrAdmin:");
                    baseNode.getDirectory().addListener(d, new DirectoryListener() {
                        public void onObjectAdded(DirNameEntry entry, Attributes attributes, Acl acl) {
                        }

                        public void onObjectDeleted(DirNameEntry entry, Attributes attributes) {
                        }

                        public void onObjectModified(DirNameEntry dirNameEntry, Attributes attrs, Acl acl) {
                            String id = null;
                            try {
                                id = dirNameEntry.getStringAttribute("id");
                                if (id != null && id.equals("timerQueueState")) {
                                    // The value is discarded, but the call can still throw
                                    // DirectoryException, which ends this callback through the
                                    // catch below.
                                    dirNameEntry.getStringAttribute("state");
                                    Any a = attrs.getAttribute("loglevel");
                                    if (a != null) {
                                        // The field is set before updateLogLevel runs because that
                                        // method sends the field's value, not the attribute.
                                        logLevel = a.getInt32();
                                        workflowMgrAdminModel.setLogLevel(logLevel);
                                        updateLogLevel();
                                    }
                                    a = attrs.getAttribute("timeZone");
                                    if (a != null) {
                                        workflowMgrAdminModel.setTimeZone(a.getString());
                                        // A time zone change also fires logLevelModified, carrying
                                        // the current logLevel.
                                        updateLogLevel();
                                    }
                                }
                            } catch (DirectoryException ex) {
                                if (log.isDebugEnabled()) {
                                    log.debug("WorkflowModelImpl: failure in workflowMgrAdmin on modified", ex);
                                }
                            }
                        }

                        public void onLostConnection() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowModel: MgrAdmin - LostConnection");
                            }
                        }

                        public void onConnected() {
                            if (log.isDebugEnabled()) {
                                log.debug("WorkflowModel: MgrAdmin - connected");
                            }
                            ThreadPool.queueWork(new Runnable() {
                                public void run() {
                                    startWorkflowMgrAdminUpdate();
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    if (log.isDebugEnabled()) {
                        log.debug("WorkflowModelImpl: failure to register workflowMgrAdmin listener - 2", ex);
                    }
                }
            }
        });
    }

    // WorkflowModel

    public WorkflowEntry getWorkflow(String id) {
        // Anything from the first "/" onward is dropped, so "abc/7" looks up "abc"; a slash at
        // index 0 is kept, so "/abc" is searched as is. The first entry with that id is returned,
        // whether it is a workflow or an instance, and null if none matches.
        int ix = id.indexOf("/");
        if (ix > 0) {
            id = id.substring(0, ix);
        }
        for (WorkflowEntry e : entries) {
            if (e.getId().equals(id)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first entry whose name, queue and group all match, or null. A null or
     * "all" queue counts as a match for "Master"; otherwise the queue names must be equal. For
     * example, an entry with queue "all" matches queueName "Master" but not "Q1".
     */
    public String findWorkflowId(String name, String queueName, String groupId) {
        for (WorkflowEntry e : entries) {
            if (!e.getName().equals(name)) {
                continue;
            }
            String q = e.getQueue();
            boolean found = false;
            if (q == null && queueName.equals("Master")) {
                found = true;
            } else if (q.equals("all") && queueName.equals("Master")) {
                found = true;
            } else if (q.equals(queueName)) {
                found = true;
            }
            if (!found) {
                continue;
            }
            String g = e.getGroup();
            // Null and empty group ids count as the same on both sides, so a request with "" finds
            // an entry whose group is null.
            if ((groupId == null || groupId.length() == 0) && (g == null || g.length() == 0)) {
                return e.getId();
            }
            if (groupId != null && g != null && groupId.equals(g)) {
                return e.getId();
            }
        }
        return null;
    }

    /**
     * Records one change so it can be applied later: the batch load fills lists of these for
     * updateEntry(ArrayList), and add, modified and remove append them to deferList while a reload
     * runs.
     */
    class Update {
        String id;
        Attributes at;
        Acl acl;
        boolean isInstance;
        /**
         * Replay reads 0 as add, 1 as modify and any other value as remove; the four-argument
         * constructor leaves it at 0, which is fine for batch records because they are never
         * replayed.
         */
        int amd;

        Update(String id, Attributes at, Acl acl, boolean isInstance) {
            this.id = id;
            this.at = at;
            this.acl = acl;
            this.isInstance = isInstance;
        }

        Update(String id, Attributes at, Acl acl, boolean isInstance, int amd) {
            this.id = id;
            this.at = at;
            this.acl = acl;
            this.amd = amd;
            this.isInstance = isInstance;
        }
    }

    /**
     * While a reload is running, deferList is non-null and the event is stored for replay instead
     * of applied. The check is made under sync, and the event-thread work is queued after the lock
     * is released.
     */
    private void add(final String id, final Attributes attributes, final Acl acl, final boolean isInstance) {
        synchronized (sync) {
            if (deferList != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Deferred add: " + id);
                }
                // Code 0 makes the replay loop call add again once deferList is null.
                Update u = new Update(id, attributes, acl, isInstance, 0);
                deferList.add(u);
                return;
            }
        }
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateEntry(id, attributes, acl, false, isInstance);
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * invokeAndWait makes the loader thread wait until the batch is applied, so only one batch is
     * outstanding at a time and each progress step follows the work it reports. Exceptions thrown
     * inside arrive wrapped and are ignored here.
     */
    private void add(final ArrayList<Update> u) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    updateEntry(u);
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Adds the entry's own zone and each schedule trigger's zone to timeZones when not already
     * present, so the list keeps one copy of each zone in order of first appearance.
     */
    private void assureTimeZone(WorkflowEntry e) {
        if (e.getTimeZone() != null) {
            if (!timeZones.contains(e.getTimeZone())) {
                log.info("timeZone added: " + e.getTimeZone() + ", by workflow: " + e.getName());
                timeZones.add(e.getTimeZone());
            }
        }
        for (TriggerEntry te : e.getScheduleTriggerList()) {
            if (te.getTimeZone() != null) {
                if (!timeZones.contains(te.getTimeZone())) {
                    log.info("timeZone added: " + te.getTimeZone() + ", by workflow: " + e.getName());
                    timeZones.add(te.getTimeZone());
                }
            }
        }
    }

    /**
     * Same deferral rule as add; outside a reload the entry is updated on the event thread with
     * isUpdate set to true.
     */
    private void modified(final String id, final Attributes attributes, final Acl acl, final boolean isInstance) {
        synchronized (sync) {
            if (deferList != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Deferred mod: " + id);
                }
                // Code 1 makes the replay loop call modified again.
                Update u = new Update(id, attributes, acl, isInstance, 1);
                deferList.add(u);
                return;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateEntry(id, attributes, acl, true, isInstance);
            }
        });
    }

    /**
     * Defers as code 2 during a reload; otherwise, on the event thread, tells listeners about the
     * deletion and removes the matching entries.
     */
    private void remove(final String id, final Attributes at, final boolean isInstance) {
        synchronized (sync) {
            if (deferList != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Deferred del: " + id);
                }
                Update u = new Update(id, at, null, false, 2);
                // The constructor receives false and the field is overwritten here, so the
                // deferred record carries the real instance flag into replay.
                u.isInstance = isInstance;
                deferList.add(u);
                return;
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // State defaults to 0 when the attribute is missing; it selects which record
                    // sharing the id is removed, through isEquiv.
                    int state = 0;
                    Any a = at.getAttribute("state");
                    if (a != null) {
                        state = a.getInt32();
                    }
                    // Listeners are told before any entry is removed, and are told even when no
                    // entry matches.
                    for (WorkflowModelListener l : listeners) {
                        l.deleted(id, isInstance, state);
                    }
                    Iterator<WorkflowEntry> i = entries.iterator();
                    while (i.hasNext()) {
                        WorkflowEntry e = i.next();
                        // For example, deleting workflow "w1" with state 0 removes only a
                        // non-instance "w1" whose state is also 0; an "w1" entry with state 3
                        // stays.
                        if (e.getId().equals(id) && isEquiv(e, isInstance, state)) {
                            i.remove();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes the attributes into local values with defaults, picks the queue, then updates every
     * entry with the same id and an equivalent state. If none matches, it creates one. Listeners
     * get modified with the old state for updates and added for a new entry; any exception is
     * printed and the event dropped.
     */
    private void updateEntry(String id, Attributes at, Acl acl, boolean isUpdate, boolean isInstance) {
        try {
            String name = "";
            String submittedBy = "";
            String approvedBy = "";
            String runBy = "";
            String parent = null;
            int documentVersion = -1;
            String editorType = null;
            long lastRun = 0L;
            long timeApproved = 0L;
            long timeSubmitted = 0L;
            long nextRun = 0L;
            int state = 0;
            boolean containsChanges = false;
            String group = null;
            boolean systemdEnabled = false;
            String sysdActiveActions = null;
            int wfType = 1;
            // Type defaults to 1 when absent; only -1 affects queue choice below.
            Any a = at.getAttribute("type");
            if (a != null) {
                wfType = a.getInt32();
            }
            String queue = null;
            a = at.getAttribute("queue");
            if (a != null) {
                queue = a.getString();
            }
            // With no queue attribute, type -1 places the workflow in "builtin" and any other type
            // in "Master".
            if (queue == null && wfType == -1) {
                queue = "builtin";
            }
            if (queue == null) {
                queue = "Master";
            }
            String kw = null;
            boolean bi = false;
            a = at.getAttribute("keywords");
            if (a != null) {
                kw = a.getString();
                // A keyword equal to "builtin", ignoring case, forces the "builtin" queue even
                // over a queue attribute; tokens are not trimmed, so "a,Builtin" matches but "a,
                // builtin" does not.
                String[] v = kw.split(",");
                for (int i = 0; !bi && i < v.length; i++) {
                    if (v[i].equalsIgnoreCase("builtin")) {
                        queue = "builtin";
                    }
                }
            }
            a = at.getAttribute("state");
            if (a != null) {
                state = a.getInt32();
            }
            a = at.getAttribute("name");
            if (a != null) {
                name = a.getString();
            }
            a = at.getAttribute("lastRun");
            if (a != null) {
                lastRun = a.getInt64();
            }
            a = at.getAttribute("nextRun");
            if (a != null) {
                nextRun = a.getInt64();
            }
            a = at.getAttribute("approvedBy");
            if (a != null) {
                approvedBy = a.getString();
            }
            a = at.getAttribute("submittedBy");
            if (a != null) {
                submittedBy = a.getString();
            }
            a = at.getAttribute("timeApproved");
            if (a != null) {
                timeApproved = a.getInt64();
            }
            a = at.getAttribute("timeSubmitted");
            if (a != null) {
                timeSubmitted = a.getInt64();
            }
            a = at.getAttribute("runBy");
            if (a != null) {
                runBy = a.getString();
            }
            a = at.getAttribute("containsChanges");
            if (a != null) {
                // Any non-zero value counts as containing changes.
                containsChanges = a.getInt32() != 0;
            }
            a = at.getAttribute("parent");
            if (a != null) {
                parent = a.getString();
            }
            a = at.getAttribute("successData");
            ExecutionTimeData successData = null;
            if (a != null) {
                String sd = a.getString();
                successData = ExecutionTimeData.fromAttributeString(sd);
            }
            a = at.getAttribute("failureData");
            ExecutionTimeData failureData = null;
            if (a != null) {
                String sd = a.getString();
                failureData = ExecutionTimeData.fromAttributeString(sd);
            }
            String fr = null;
            a = at.getAttribute("futureRuntimes");
            if (a != null) {
                fr = a.getString();
            }
            String frtn = null;
            a = at.getAttribute("futureRuntimesTriggerNames");
            if (a != null) {
                frtn = a.getString();
            }
            String stl = null;
            a = at.getAttribute("triggerList");
            if (a != null) {
                stl = a.getString();
            }
            String tName = null;
            a = at.getAttribute("triggerName");
            if (a != null) {
                tName = a.getString();
            }
            String descr = null;
            a = at.getAttribute("description");
            if (a != null) {
                descr = a.getString();
            }
            a = at.getAttribute("group");
            if (a != null) {
                group = a.getString();
            }
            int isQueued = 0;
            a = at.getAttribute("isQueued");
            if (a != null) {
                isQueued = a.getInt32();
            }
            String timeZone = null;
            a = at.getAttribute("timeZone");
            if (a != null) {
                timeZone = a.getString();
            }
            a = at.getAttribute("editorType");
            if (a != null) {
                editorType = a.getString();
            }
            a = at.getAttribute("documentVersion");
            if (a != null) {
                documentVersion = a.getInt32();
            }
            a = at.getAttribute("systemdEnabled");
            if (a != null) {
                // Only exactly 1 enables this flag, whereas containsChanges accepts any non-zero
                // value.
                systemdEnabled = a.getInt32() == 1;
            }
            a = at.getAttribute("sysdActiveActions");
            if (a != null) {
                sysdActiveActions = a.getString();
            }
            boolean paused;
            // The pause flag comes from queueStates, so an entry arriving after its queue was
            // paused starts out paused; entries in other states are never paused.
            if (state == 1) {
                paused = getPaused(queue);
            } else {
                paused = false;
            }
            // Pairs the semicolon-separated run times with trigger names; see
            // createScheduleDateEntry for how uneven lists are handled.
            List<ScheduleDateEntry> futureExecTimes = createScheduleDateEntry(fr, frtn);
            boolean found = false;
            for (WorkflowEntry e : entries) {
                if (e.getId().equals(id) && isEquiv(e, isInstance, state)) {
                    int oldState = e.getState();
                    // This form passes the attributes as the first argument to set, while the
                    // batch form calls the overload without them; both then store them through
                    // setAttributes.
                    e.set(at, state, lastRun, nextRun, futureExecTimes, approvedBy, submittedBy,
                            timeApproved, timeSubmitted, runBy, acl, kw, containsChanges, paused, descr, name, isQueued);

                    e.setTriggerList(stl);
                    e.setData(successData, failureData);
                    // Alerts are rebuilt from the whole map on every update, so an entry always
                    // reflects the alerts stored at that moment.
                    e.resetAlerts(buildAlerts(id));
                    e.setGroup(group);
                    e.setTimeZone(timeZone);
                    e.setWorkflowDocumentVersion(documentVersion);
                    e.setIsInstance(isInstance);
                    e.setEditorType(editorType);
                    // Runs after setTimeZone so the entry's new zone is the one checked.
                    assureTimeZone(e);
                    e.setAttributes(at);
                    e.setSystemdEnabled(systemdEnabled);
                    e.setSystemdActiveActions(sysdActiveActions);
                    found = true;
                    for (WorkflowModelListener l : listeners) {
                        l.modified(e, oldState);
                    }
                }
            }
            if (!found) {
                // Queue, parent and triggerName are given only when the entry is created; later
                // updates through set do not change them, so an entry keeps the queue it was
                // created with.
                WorkflowEntry e = new WorkflowEntry(at, id, name, state, lastRun, nextRun,
                        futureExecTimes, approvedBy, submittedBy, timeApproved, timeSubmitted,
                        runBy, acl, kw, containsChanges, paused, queue, parent, descr, isQueued, tName);
                // add success and failure execution data
                e.setTriggerList(stl);
                e.setData(successData, failureData);
                e.resetAlerts(buildAlerts(id));
                e.setGroup(group);
                e.setTimeZone(timeZone);
                e.setWorkflowDocumentVersion(documentVersion);
                e.setIsInstance(isInstance);
                e.setEditorType(editorType);
                assureTimeZone(e);
                e.setAttributes(at);
                e.setSystemdEnabled(systemdEnabled);
                e.setSystemdActiveActions(sysdActiveActions);
                // The entry is in the list before listeners receive added, so a listener can look
                // it up through getWorkflow.
                entries.add(e);
                for (WorkflowModelListener l : listeners) {
                    l.added(e);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Batch form used by the bulk reload. Matching and updating follow the single-event form, with
     * two differences. Keywords do not move a workflow to "builtin" here. Newly created entries
     * are reported together in one added call after the whole batch, even when that list is empty.
     * Only TypeException and NumberFormatException are caught per update; any other exception ends
     * the loop and reaches add(ArrayList).
     */
    private void updateEntry(ArrayList<Update> ul) {
        // Collects the entries created in this batch so they can be reported in one added call at
        // the end.
        ArrayList ta = new ArrayList(ul.size());
        for (Update u : ul) {
            Attributes at = u.at;
            String id = u.id;
            Acl acl = u.acl;
            String group = null;
            try {
                String name = "";
                String submittedBy = "";
                String approvedBy = "";
                String runBy = "";
                String descr = null;
                String parent = null;
                long lastRun = 0L;
                long timeApproved = 0L;
                long timeSubmitted = 0L;
                long nextRun = 0L;
                int state = 0;
                int documentVersion = -1;
                String editorType = null;
                boolean containsChanges = false;
                boolean paused = false;
                String sysdActiveActions = null;
                boolean systemdEnabled = false;
                int wfType = 1;
                Any a = at.getAttribute("type");
                if (a != null) {
                    wfType = a.getInt32();
                }
                String queue = null;
                a = at.getAttribute("queue");
                if (a != null) {
                    queue = a.getString();
                }
                if (queue == null && wfType == -1) {
                    queue = "builtin";
                }
                if (queue == null) {
                    queue = "Master";
                }
                String kw = null;
                boolean bi = false;
                a = at.getAttribute("keywords");
                if (a != null) {
                    kw = a.getString();
                    kw.split(",");
                }
                a = at.getAttribute("state");
                if (a != null) {
                    state = a.getInt32();
                }
                a = at.getAttribute("name");
                if (a != null) {
                    name = a.getString();
                }
                a = at.getAttribute("lastRun");
                if (a != null) {
                    lastRun = a.getInt64();
                }
                a = at.getAttribute("nextRun");
                if (a != null) {
                    nextRun = a.getInt64();
                }
                a = at.getAttribute("approvedBy");
                if (a != null) {
                    approvedBy = a.getString();
                }
                a = at.getAttribute("submittedBy");
                if (a != null) {
                    submittedBy = a.getString();
                }
                a = at.getAttribute("timeApproved");
                if (a != null) {
                    timeApproved = a.getInt64();
                }
                a = at.getAttribute("timeSubmitted");
                if (a != null) {
                    timeSubmitted = a.getInt64();
                }
                a = at.getAttribute("runBy");
                if (a != null) {
                    runBy = a.getString();
                }
                a = at.getAttribute("containsChanges");
                if (a != null) {
                    containsChanges = a.getInt32() != 0;
                }
                a = at.getAttribute("parent");
                if (a != null) {
                    parent = a.getString();
                }
                a = at.getAttribute("successData");
                ExecutionTimeData successData = null;
                if (a != null) {
                    String sd = a.getString();
                    successData = ExecutionTimeData.fromAttributeString(sd);
                }
                a = at.getAttribute("failureData");
                ExecutionTimeData failureData = null;
                if (a != null) {
                    String sd = a.getString();
                    failureData = ExecutionTimeData.fromAttributeString(sd);
                }
                // set up the runtimes
                String fr = null;
                a = at.getAttribute("futureRuntimes");
                if (a != null) {
                    fr = a.getString();
                }
                String frtn = null;
                a = at.getAttribute("futureRuntimesTriggerNames");
                if (a != null) {
                    frtn = a.getString();
                }
                String tName = null;
                a = at.getAttribute("triggerName");
                if (a != null) {
                    tName = a.getString();
                }
                String stl = null;
                a = at.getAttribute("triggerList");
                if (a != null) {
                    stl = a.getString();
                }
                a = at.getAttribute("description");
                if (a != null) {
                    descr = a.getString();
                }
                a = at.getAttribute("group");
                if (a != null) {
                    group = a.getString();
                }
                String timeZone = null;
                a = at.getAttribute("timeZone");
                if (a != null) {
                    timeZone = a.getString();
                }
                a = at.getAttribute("editorType");
                if (a != null) {
                    editorType = a.getString();
                }
                a = at.getAttribute("documentVersion");
                if (a != null) {
                    documentVersion = a.getInt32();
                }
                a = at.getAttribute("systemdEnabled");
                if (a != null) {
                    systemdEnabled = a.getInt32() == 1;
                }
                a = at.getAttribute("sysdActiveActions");
                if (a != null) {
                    sysdActiveActions = a.getString();
                }
                int isQueued = 0;
                a = at.getAttribute("isQueued");
                if (a != null) {
                    isQueued = a.getInt32();
                }

                List<ScheduleDateEntry> futureExecTimes = createScheduleDateEntry(fr, frtn);
                // Same pause rule as the single-event form: only state 1 entries take the queue's
                // flag.
                if (state == 1) {
                    paused = getPaused(queue);
                } else {
                    paused = false;
                }
                boolean found = false;
                for (WorkflowEntry e : entries) {
                    // The instance flag comes from the Update record, set by the loader according
                    // to which path was searched.
                    if (e.getId().equals(id) && isEquiv(e, u.isInstance, state)) {
                        int oldState = e.getState();
                        e.set(state, lastRun, nextRun, futureExecTimes, approvedBy, submittedBy,
                                timeApproved, timeSubmitted, runBy, acl, kw, containsChanges, paused, descr, name, isQueued);

                        e.setTriggerList(stl);
                        e.setData(successData, failureData);
                        e.resetAlerts(buildAlerts(id));
                        e.setGroup(group);
                        e.setTimeZone(timeZone);
                        e.setWorkflowDocumentVersion(documentVersion);
                        e.setIsInstance(u.isInstance);
                        e.setEditorType(editorType);
                        assureTimeZone(e);
                        e.setAttributes(at);
                        e.setSystemdEnabled(systemdEnabled);
                        e.setSystemdActiveActions(sysdActiveActions);
                        found = true;
                        for (WorkflowModelListener l : listeners) {
                            l.modified(e, oldState);
                        }
                    }
                }
                if (!found) {
                    WorkflowEntry e = new WorkflowEntry(at, id, name, state, lastRun, nextRun,
                            futureExecTimes, approvedBy, submittedBy, timeApproved, timeSubmitted,
                            runBy, acl, kw, containsChanges, paused, queue, parent, descr, isQueued, tName);
                    // add success and failure execution data
                    e.setTriggerList(stl);
                    e.setData(successData, failureData);
                    e.resetAlerts(buildAlerts(id));
                    e.setGroup(group);
                    e.setTimeZone(timeZone);
                    e.setIsInstance(u.isInstance);
                    e.setWorkflowDocumentVersion(documentVersion);
                    e.setEditorType(editorType);
                    e.setSystemdActiveActions(sysdActiveActions);
                    assureTimeZone(e);
                    e.setAttributes(at);
                    e.setSystemdEnabled(systemdEnabled);
                    entries.add(e);
                    // A new entry joins entries at once, so a later record in the same batch with
                    // the same id and equivalent state updates it and fires modified before the
                    // batch's added call.
                    ta.add(e);
                }
            } catch (TypeException | NumberFormatException ex) {
                log.error("Unexpected exception decoding workflow attributes", ex);
            }
        }
        for (WorkflowModelListener l : listeners) {
            l.added(ta);
        }
    }

    /**
     * Collects the stored alerts raised about the workflow with the given id.
     */
    private ArrayList<Alert> buildAlerts(String id) {
        // Scans every stored alert on each call and compares the id on the last element of its
        // createdAbout path; alerts whose id cannot be read are skipped.
        ArrayList<Alert> al = new ArrayList<>();
        for (Alert a : alerts.values()) {
            try {
                DirName n = a.getCreatedAbout();
                if (id.equals(n.get(n.getSize() - 1).getStringAttribute("id"))) {
                    al.add(a);
                }
            } catch (DirectoryException ex) {
            }
        }
        return al;
    }

    /**
     * Reads under the queueStates lock; a queue never reported returns false.
     */
    public boolean getPaused(String queueName) {
        Boolean v;
        synchronized (queueStates) {
            v = queueStates.get(queueName);
        }
        if (v != null) {
            return v;
        }
        return false;
    }

    /**
     * Both strings are semicolon-separated and matched by position. For "1000;2000;3000" with
     * "A;B" the result is (1000, A), (2000, B) and (3000, "-?-"); extra names are ignored, and an
     * empty or null argument gives an empty list.
     */
    private List<ScheduleDateEntry> createScheduleDateEntry(String futureRuntimes, String triggerNames) {
        List<ScheduleDateEntry> runtimeEntries = new ArrayList<>();
        if (futureRuntimes != null && futureRuntimes.length() > 0 && triggerNames != null && triggerNames.length() > 0) {
            String[] rt = futureRuntimes.split(";");
            String[] tn = triggerNames.split(";");
            int index = 0;
            for (String t : rt) {
                // Each time is milliseconds since the epoch; a non-numeric part throws
                // NumberFormatException, which ends the update that asked for it.
                Date d = new Date(Long.valueOf(t));
                ScheduleDateEntry dateEntry = null;
                if (index < tn.length) {
                    dateEntry = new ScheduleDateEntry(d, tn[index]);
                } else {
                    dateEntry = new ScheduleDateEntry(d, "-?-");
                }
                runtimeEntries.add(dateEntry);
                ++index;
            }
        }
        return runtimeEntries;
    }

    /**
     * Triggers are ";"-separated "name:enabled:type" items, and futureRuntimes is ";"-separated
     * groups of comma-separated times. Group i takes the i-th name from the sorted, de-duplicated
     * enabled schedule triggers. For example, schedule triggers "b" and "a" with "100,200;300"
     * give (100, a), (200, a), (300, b). More groups than names makes tl.get throw.
     */
    private List<ScheduleDateEntry> createScheduleDateEntryList(String triggers, String futureRuntimes) {
        List<ScheduleDateEntry> runtimeEntries = new ArrayList<>();
        List<String> tl = new ArrayList<>();
        if (triggers != null && triggers.length() > 0 && futureRuntimes != null && futureRuntimes.length() > 0) {
            // check to see which is a schedule trigger
            StringTokenizer tk = new StringTokenizer(triggers, ";");

            // structure of the field
            // local-only name : local enabled : type
            while (tk.hasMoreElements()) {
                String t = tk.nextToken();
                String[] tp = t.split(":");
                // Items with fewer than three colon-separated parts are skipped.
                if (tp.length > 2) {
                    TriggerType triggerType = TriggerType.getTypeFromOrdinal(Integer.valueOf(tp[2]));
                    // Boolean.valueOf returns true only for "true" in any letter case; any other
                    // text counts as disabled.
                    boolean enabled = Boolean.valueOf(tp[1]);
                    if ((triggerType == TriggerType.SCHEDULE) && enabled && (!tl.contains(tp[0]))) {
                        tl.add(tp[0]);
                    }
                }
            }
            // sort schedule trigger names
            Collections.sort(tl);

            // gn,en,dn,;gn,en,dn  - groupname
            int index = 0;
            String[] rtGroup = futureRuntimes.split(";");
            for (String g : rtGroup) {
                String[] entriesx = g.split(",");
                for (String date : entriesx) {
                    Date d = new Date(Long.valueOf(date));
                    ScheduleDateEntry dateEntry = new ScheduleDateEntry(d, tl.get(index));
                    runtimeEntries.add(dateEntry);
                }
                ++index;
            }
        }
        return runtimeEntries;
    }

    /**
     * Decodes name and parentId off the event thread, then on the event thread appends the group
     * to its queue's list and notifies group listeners. No existing group with the same id is
     * looked for, so a second add of an id leaves two copies.
     */
    private void addGroup(final String queue, final String id, Attributes attributes, Acl acl) {
        String name = null;
        String parentId = null;
        try {
            Any a = attributes.getAttribute("name");
            if (a != null) {
                name = a.getString();
            }
            a = attributes.getAttribute("parentId");
            if (a != null) {
                parentId = a.getString();
            }
        } catch (TypeException ex) {
            log.error("Cannot decode group attributes", ex);
        }
        final Group g = new Group(id, parentId, name, acl);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (groups) {
                    ArrayList<Group> list = groups.get(queue);
                    if (list == null) {
                        list = new ArrayList<>();
                        groups.put(queue, list);
                    }
                    list.add(g);
                }
                groupAdded(queue, g);
            }
        });
    }

    /**
     * Builds a slash path by recursing to the parent, so a group "c" whose parent is the root
     * group "Top" gives "Top/c". A parent id of length 0 or 1 ends the path; a parent id that is
     * not found makes the recursion return null, which string concatenation renders as "null/".
     */
    public String getGroupName(String groupdId) {
        synchronized (groups) {
            // The groups monitor is re-entrant, so the recursive call can take it again on the
            // same thread.
            for (ArrayList<Group> ga : groups.values()) {
                for (Group g : ga) {
                    if (g.getId().equals(groupdId)) {
                        String s = "";
                        if (g.getParentId() != null && g.getParentId().length() > 1) {
                            s = getGroupName(g.getParentId()) + "/";
                        }
                        s += g.getName();
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts with the default zone added by the constructor and only grows through assureTimeZone;
     * nothing in this class removes zones.
     */
    private ArrayList<String> timeZones = new ArrayList<>();

    /**
     * Returns the shared list itself, which assureTimeZone keeps appending to.
     */
    public ArrayList<String> getTimeZones() {
        return timeZones;
    }

    /**
     * Replaces a group by id. Copies with that id are first removed from every queue's list, and
     * then the new group goes into the list for the given queue, so a group moved between queues
     * ends up only in the new one. Listeners receive groupModified.
     */
    private void modifiedGroup(final String queue, final String id, Attributes attributes, Acl acl) {
        String name = null;
        String parentId = null;
        String descr = null;
        try {
            Any a = attributes.getAttribute("name");
            if (a != null) {
                name = a.getString();
            }
            a = attributes.getAttribute("parentId");
            if (a != null) {
                parentId = a.getString();
            }
            a = attributes.getAttribute("description");
            if (a != null) {
                descr = a.getString();
            }
        } catch (Exception ex) {
            log.error("Cannot decode group attributes", ex);
        }
        final Group g = new Group(id, parentId, name, acl);
        g.setDescription(descr);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (groups) {
                    // first find ANY group that needs to be replaced
                    for (ArrayList<Group> gx : groups.values()) {
                        Iterator<Group> i = gx.iterator();
                        while (i.hasNext()) {
                            Group g2 = i.next();
                            if (g2.getId().equals(g.getId())) {
                                i.remove();
                            }
                        }
                    }
                    // now replace
                    ArrayList<Group> list = groups.get(queue);
                    if (list == null) {
                        list = new ArrayList<>();
                        groups.put(queue, list);
                    }
                    list.add(g);
                }
                groupModified(queue, g);
            }
        });
    }

    /**
     * Removes every copy of the id from all queues on the event thread, and listeners receive
     * groupRemoved even when nothing was found.
     */
    private void removeGroup(final String id, Attributes attributes) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (groups) {
                    // find ANY group that needs to be removed
                    for (ArrayList<Group> gx : groups.values()) {
                        Iterator<Group> i = gx.iterator();
                        while (i.hasNext()) {
                            Group g2 = i.next();
                            if (g2.getId().equals(id)) {
                                i.remove();
                            }
                        }
                    }
                }
                groupRemoved(id);
            }
        });
    }

    /**
     * Last reported state and progress fraction; addListener sends them to each new listener, so
     * late listeners see the current load status.
     */
    int modelState = 1;
    double modelPct = 0.0;

    /**
     * On the event thread listeners are called directly; from another thread, invokeAndWait makes
     * the caller wait until every listener has received the values. An interrupted or failed wait
     * is ignored.
     */
    public void setState(int state, double pct) {
        modelState = state;
        modelPct = pct;
        if (SwingUtilities.isEventDispatchThread()) {
            for (WorkflowModelListener l : listeners) {
                l.updateState(modelState, modelPct);
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        for (WorkflowModelListener l : listeners) {
                            l.updateState(modelState, modelPct);
                        }
                    }
                });
            } catch (InterruptedException | InvocationTargetException e1) {
            }
        }
    }

    /**
     * Non-null only between the start of update() and the end of the replay or the failure
     * handling; while non-null, add, modified and remove append here instead of applying.
     */
    private ArrayList<Update> deferList = null;

    /**
     * Full reload: marks every entry unsynced, reads audit statistics to size the progress bar,
     * and loads workflows and then instances in batches of 500. On success it drops entries still
     * unsynced and replays deferred events. On failure it discards them and retries after 10000
     * ms.
     */
    private void update() {
        synchronized (sync) {
            // inUpdate and deferList are changed together under sync, so the defer list exists
            // from the moment a reload is claimed.
            if (inUpdate) {
                return;
            }
            inUpdate = true;
            loadFailures = false;
            deferList = new ArrayList<>();
            if (log.isDebugEnabled()) {
                log.debug("created defer list");
            }
        }
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                log.info("WorkflowModel: will update data");
                try {
                    // Every entry starts the reload marked out of sync; entries still reporting
                    // isInSync false once loading finishes are deleted below.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            Iterator<WorkflowEntry> i = entries.iterator();
                            while (i.hasNext()) {
                                WorkflowEntry e = i.next();
                                e.setInSync(false);
                            }
                        }
                    });
                } catch (InterruptedException | InvocationTargetException e1) {
                }
                int submitted = 0;
                int approved = 0;
                int running = 0;
                int unconfirmed = 0;
                log.info("WorkflowModel: loading audit data");
                try {
                    DirName n = DirName.createFromString("/audit:");
                    // A remote "getStatistics" call that waits up to 10000 ms; keys are matched by
                    // prefix and values parsed as integers, and any failure leaves the counts at
                    // 0.
                    Map<String, String> d2 = (Map<String, String>) baseNode.getDirectory().executeWait(n, "getStatistics", null, 10000);
                    Iterator<Map.Entry<String, String>> ix = d2.entrySet().iterator();
                    new HashMap<>();
                    while (ix.hasNext()) {
                        Map.Entry<String, String> e = ix.next();
                        if (e.getKey().startsWith("Submitted Workflows")) {
                            submitted = Integer.parseInt(e.getValue());
                        }
                        if (e.getKey().startsWith("Approved Workflows")) {
                            approved = Integer.parseInt(e.getValue());
                        }
                        if (e.getKey().startsWith("Active Workflows")) {
                            running = Integer.parseInt(e.getValue());
                        }
                        if (e.getKey().startsWith("Unconfirmed Workflows")) {
                            unconfirmed = Integer.parseInt(e.getValue());
                        }
                    }
                } catch (Exception ex) {
                    log.info("WorkflowModel: load of audit statistics failed.  (NOTE: could be older version, which does not support this feature)", ex);
                }
                log.info("WorkflowModel: stats after load");
                log.info("      submitted: " + submitted);
                log.info("       approved: " + approved);
                log.info("        running: " + running);
                log.info("    unconfirmed: " + unconfirmed);
                setState(3, 0.0);
                // The expected total is the sum of the four counts plus 10%, so 400 + 300 + 200 +
                // 100 gives t = 1100 and the first full batch reports 500 / 1100, about 0.45. When
                // all counts are 0, t is 0.0 and k / t becomes Infinity, or NaN when k is also 0.
                double t = submitted + approved + running + unconfirmed;
                t = t + (t * 0.1);
                double k = 0;
                log.info("WorkflowModel: loading workflows");
                try {
                    DirName dn = DirName.createFromString("/workflow:");
                    DirectoryEnumeration de = baseNode.getDirectory().search(dn, false, null);
                    // Records are gathered in batches of 500 so each add(u) hands one bounded list
                    // to the event thread.
                    ArrayList<Update> u = new ArrayList<>(500);
                    int n = 0;
                    while (de.next()) {
                        String id = de.getName().getStringAttribute("id");
                        Attributes attrs = de.getAttributes();
                        Acl acl = de.getAcl();
                        u.add(new Update(id, attrs, acl, false));
                        // A full batch is applied and the counter reset; k grows by 500 so
                        // progress rises in steps of one batch.
                        if (++n == 500) {
                            add(u);
                            u = new ArrayList<>(500);
                            n = 0;
                            k += 500;
                            setState(3, k / t);
                        }
                    }
                    // Flushes the final, possibly empty, partial batch; k grows by its actual
                    // size.
                    add(u);
                    k += u.size();
                    setState(3, k / t);
                } catch (DirectoryException ex) {
                    log.error("WorkflowModel: Unable to load workflows", ex);
                    loadFailures = true;
                }
                // Instances are loaded only if the workflow load succeeded.
                if (!loadFailures) {
                    log.info("WorkflowModel: loading workflow instances");
                    try {
                        DirName dn = DirName.createFromString("/workflowInstance:");
                        DirectoryEnumeration de = baseNode.getDirectory().search(dn, false, null);
                        ArrayList<Update> u = new ArrayList<>(500);
                        int n = 0;
                        while (de.next()) {
                            String id = de.getName().getStringAttribute("id");
                            Attributes attrs = de.getAttributes();
                            Acl acl = de.getAcl();
                            u.add(new Update(id, attrs, acl, true));
                            if (++n == 500) {
                                add(u);
                                u = new ArrayList<>(500);
                                n = 0;
                                k += 500;
                                setState(3, k / t);
                            }
                        }
                        add(u);
                        k += u.size();
                        setState(3, k / t);
                    } catch (DirectoryException ex) {
                        log.error("WorkflowModel: Unable to load workflow instances", ex);
                        loadFailures = true;
                    }
                }
                // State 2 is reported once loading has stopped, whether or not it succeeded.
                setState(2, 0.0);
                if (!loadFailures) {
                    log.info("WorkflowModel: all data loaded, syncing views");
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                Iterator<WorkflowEntry> i = entries.iterator();
                                while (i.hasNext()) {
                                    WorkflowEntry e = i.next();
                                    // An entry not confirmed by the reload no longer exists in the
                                    // directory view, so listeners receive deleted with its id,
                                    // instance flag and state, and the entry is removed.
                                    if (!e.isInSync()) {
                                        for (WorkflowModelListener l : listeners) {
                                            l.deleted(e.getId(), e.isInstance(), e.getState());
                                        }
                                        i.remove();
                                    }
                                }
                                // replay any deferred changes
                                synchronized (sync) {
                                    ArrayList<Update> ul = deferList;
                                    deferList = null;
                                    Iterator<Update> j = ul.iterator();
                                    while (j.hasNext()) {
                                        Update u = j.next();
                                        if (log.isDebugEnabled()) {
                                            log.debug("replay: amd = " + u.amd + ", id = " + u.id);
                                        }
                                        if (u.amd == 0) {
                                            add(u.id, u.at, u.acl, u.isInstance);
                                        } else if (u.amd == 1) {
                                            modified(u.id, u.at, u.acl, u.isInstance);
                                        } else {
                                            remove(u.id, u.at, u.isInstance);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (InterruptedException | InvocationTargetException ex) {
                        log.error("WorkflowModel: unable to sync all views", ex);
                    }
                }
                // inUpdate is cleared under sync so a new connect can start another reload. After
                // a failure the deferred events are discarded, because the retry 10000 ms later
                // re-reads the directory anyway.
                synchronized (sync) {
                    inUpdate = false;
                    if (loadFailures) {
                        deferList = null;
                        ThreadPool.setTimer(new Runnable() {
                            public void run() {
                                update();
                            }
                        }, 10000);
                    }
                }
            }
        });
    }

    /**
     * Set at the start of each reload and whenever a search fails; it decides whether instances
     * are loaded, views synced and a retry scheduled.
     */
    private boolean loadFailures = false;
    private boolean inUpdate = false;
    /**
     * Used only as the lock object guarding deferList, inUpdate and loadFailures.
     */
    private final Integer sync = 0;

    /**
     * Two records match only if both are instances or both are not, and their states are equal or
     * both non-zero; state 0 matches only 0. For example, stored state 1 and incoming 3 match, so
     * the record is updated, while stored 0 and incoming 1 do not, so a second record is created.
     */
    public boolean isEquiv(WorkflowEntryInterface e, boolean isInstance, int state) {
        if (isInstance != e.isInstance()) {
            return false;
        }
        if (e.getState() == state) {
            return true;
        }
        if (e.getState() == 0 && state != 0) {
            return false;
        }
        if (e.getState() != 0 && state == 0) {
            return false;
        }
        return true;
    }

    /**
     * Maps queue name to that queue's groups; structural changes lock the map itself, while the
     * listener and lookup methods below lock this object instead.
     */
    final HashMap<String, ArrayList<Group>> groups = new HashMap<>();

    /**
     * Runs with this object's monitor, the same lock addGroupListener and removeGroupListener use,
     * so listeners are not added or removed while being notified.
     */
    synchronized void updateGroups(String queue, ArrayList<Group> newGroups) {
        for (WorkflowGroupListener l : groupListeners) {
            l.groupStructureChanged(queue, newGroups);
        }
    }

    public synchronized void groupAdded(String queue, Group g) {
        for (WorkflowGroupListener l : groupListeners) {
            l.groupAdded(queue, g);
        }
    }

    public synchronized void groupRemoved(String g) {
        for (WorkflowGroupListener l : groupListeners) {
            l.groupDeleted(g);
        }
    }

    public synchronized void groupModified(String queue, Group g) {
        for (WorkflowGroupListener l : groupListeners) {
            l.groupModified(queue, g);
        }
    }

    // WorkflowModel

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#getList()
     */
    public List<WorkflowEntry> getList() {
        // Returns the live list, not a copy; its contents change on the event thread as events
        // arrive.
        return entries;
    }

    private final WorkflowMgrAdminModel workflowMgrAdminModel = new WorkflowMgrAdminModel();

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#getWorkflowMgrAdminModel()
     */
    public WorkflowMgrAdminModel getWorkflowMgrAdminModel() {
        // The same model object is kept for the life of this instance and is updated in place by
        // the admin callbacks.
        return workflowMgrAdminModel;
    }

    /**
     * Starting value sent by updateLogLevel until an admin modification event sets a new one.
     */
    private int logLevel = 20000;

    /**
     * Sends the logLevel field's current value to admin listeners; it is called after both
     * loglevel and time zone modifications.
     */
    public void updateLogLevel() {
        for (WorkflowMgrAdminModelListener l : wfMgrAdminListeners) {
            l.logLevelModified(logLevel);
        }
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#addGroupListener(java.lang.String, com.dallara.sitpm.datamodel.WorkflowGroupListener)
     */
    public void addGroupListener(String queue, WorkflowGroupListener l) {
        // Registers the listener, then sends at once the groups already known for the queue. For
        // "all" with no list, null is sent only when queue names have been loaded. Otherwise the
        // listener waits for the next group reload.
        ArrayList<Group> x;
        synchronized (this) {
            groupListeners.add(l);
            x = groups.get(queue);
        }
        if (l != null && x != null) {
            l.groupStructureChanged(queue, x);
        } else if (l != null && queue.equals("all")) {
            if (haveQueueNames) {
                l.groupStructureChanged(queue, null);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#removeGroupListener(com.dallara.sitpm.datamodel.WorkflowGroupListener)
     */
    public synchronized void removeGroupListener(WorkflowGroupListener l) {
        // Synchronized on this like the notifying methods, so removal waits for any notification
        // pass in progress.
        groupListeners.remove(l);
    }

    private ArrayList<WorkflowGroupListener> groupListeners = new ArrayList<>();

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#addListener(com.dallara.sitpm.datamodel.WorkflowModelListener)
     */
    public void addListener(WorkflowModelListener l) {
        // A new listener immediately receives the current model state and every known queue pause
        // flag, so it does not depend on events sent before it joined.
        listeners.add(l);
        l.updateState(modelState, modelPct);
        Map<String, Boolean> qs;
        synchronized (queueStates) {
            // The pause map is copied under its lock so listener callbacks run without holding it.
            qs = new HashMap<>(queueStates);
        }
        for (Map.Entry<String, Boolean> q : qs.entrySet()) {
            l.queueStateChanged(q.getKey(), q.getValue());
        }
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#removeListener(com.dallara.sitpm.datamodel.WorkflowModelListener)
     */
    public void removeListener(WorkflowModelListener l) {
        // Removal takes no lock, unlike removeGroupListener.
        listeners.remove(l);
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#addWorkflowMgrAdminListener(com.dallara.sitpm.datamodel.WorkflowMgrAdminModelListener)
     */
    public void addWorkflowMgrAdminListener(WorkflowMgrAdminModelListener l) {
        // Listeners added here receive logLevelModified from updateLogLevel.
        wfMgrAdminListeners.add(l);
    }

    /* (non-Javadoc)
     * @see com.dallara.sitpm.datamodel.WorkflowModel#removeWorkflowMgrAdminListener(com.dallara.sitpm.datamodel.WorkflowMgrAdminModelListener)
     */
    public void removeWorkflowMgrAdminListener(WorkflowMgrAdminModelListener l) {
        // Removes one occurrence of the listener, as ArrayList.remove does.
        wfMgrAdminListeners.remove(l);
    }

    /**
     * Looks only within the given queue's list and returns the first group with the id, or null
     * when the queue or group is unknown.
     */
    public synchronized Group getGroupById(String queue, String gid) {
        ArrayList<Group> g = groups.get(queue);
        if (g == null) {
            return null;
        }
        for (Group gx : g) {
            if (gx.getId().equals(gid)) {
                return gx;
            }
        }
        return null;
    }

    /**
     * Starts at gid and climbs parent links within the entry's queue, returning true when a group
     * on that path is the entry's group. For example, with B under A, an entry in A and gid B
     * gives true, while an entry in B and gid A gives false. An entry with no group gives false.
     */
    public boolean inGroupHierarchy(WorkflowEntry e, String gid) {
        String wg = e.getGroup();
        if (wg == null) {
            return false;
        }
        do {
            Group g = getGroupById(e.getQueue(), gid);
            if (g == null) {
                return false;
            }
            if (g.getId().equals(wg)) {
                return true;
            }
            gid = g.getParentId();
        } while (gid != null);
        return false;
    }
}
