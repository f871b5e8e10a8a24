/*
 * Mirrors the directory entries under "/workflowInteract:" as an in-memory list, newest first, and
 * tells registered listeners about changes. The constructor queues registration on the thread
 * pool. Directory callbacks then put new entries at the head, remove entries by id, reload the
 * whole list on each connect and report connection state. Every read or write of the list here
 * synchronizes on the list itself. Callers read entries directly, or as a bracketed string
 * filtered by the recipients in each entry's "to" attribute.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowInteractModelImpl implements WorkflowInteractModel {

    private Node baseNode;
    /**
     * Index 0 holds the newest entry, and the list doubles as its own lock.
     */
    private List<Attributes> entries = new ArrayList<Attributes>();
    private ArrayList<WorkflowInteractModelListener> listeners = new ArrayList<WorkflowInteractModelListener>();

    private static final Log log = LogFactory.getLog(WorkflowInteractModelImpl.class);

    /**
     * Returns at once because the directory listener is registered later on a pool thread, so the
     * list fills only through the callbacks below.
     */
    public WorkflowInteractModelImpl(Node node) {
        this.baseNode = node;

        ThreadPool.queueWork(new Runnable() {

            public void run() {

                try {

                    if (log.isDebugEnabled()) {
                        log.debug("workflowInteract: Starting model registration");
                    }

                    // The reload search in onConnected reuses this path, so it is final for
                    // capture by the inner classes.
                    final DirName d = DirName.createFromString("/workflowInteract:");


                    baseNode.getDirectory().addListener(d, new DirectoryListener() {

                        public void onObjectAdded(DirNameEntry dirNameEntry, Attributes attrs, Acl acl) {
                            log.info("Got add event from workflowInteract");

                            // The task name is read only for the debug message. If reading it
                            // fails, the entry has already been added to the model.
                            Any taskNameAttr = attrs.getAttribute("taskName");
                            // A failure in add or in reading the name is only logged.
                            try {
                                add(attrs);
                                String taskName = taskNameAttr.getString();
                                if (log.isDebugEnabled()) {
                                    log.debug("WorkflowInteractModelImpl: received update: " + taskName);
                                }



                            } catch (Exception ex) {
                                log.error("Unable to add object to model.");
                            }
                        }

                        // Removes held entries matching this event's id; if the id cannot be read,
                        // the error is logged and nothing is removed.
                        public void onObjectDeleted(DirNameEntry dirNameEntry, Attributes attrs) {
                            log.info("Got delete event from workflowInteract object");

                            Any idAttr = attrs.getAttribute("id");
                            try {
                                String id = idAttr.getString();
                                delete(id);
                                if (log.isDebugEnabled()) {
                                    log.debug("WorkflowInteractModelImpl: received update: " + id);
                                }



                            } catch (Exception ex) {
                                log.error("Unable to add object to model.");
                            }
                        }

                        // Modifications are ignored, so a held entry keeps the attributes from its
                        // add or from the last reload.
                        public void onObjectModified(DirNameEntry dirNameEntry, Attributes attrs, Acl acl) {
                        }

                        // Held entries stay as they are; only the listeners are told, on the Swing
                        // event thread.
                        public void onLostConnection() {
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    for (WorkflowInteractModelListener l : listeners) {
                                        l.stateChanged(WorkflowInteractModelListener.DISCONNECTED);
                                    }
                                }
                            });
                        }

                        // Hands the search to a pool thread so this callback does not wait on it.
                        public void onConnected() {
                            ThreadPool.queueWork(new Runnable() {

                                public void run() {
                                    if (log.isDebugEnabled()) {
                                        log.debug("WorkflowInteractModel: workflowInteract - connected");
                                    }
                                    try {

                                        // The list is cleared and reloaded in search order, so
                                        // entries already held are not repeated. Null attribute
                                        // sets are skipped.
                                        DirectoryEnumeration de = baseNode.getDirectory().search(d, true, new String[]{});
                                        // Clearing and refilling under one lock keeps readers from
                                        // seeing a half-loaded list.
                                        synchronized (entries) {
                                            entries.clear();
                                            while (de.next()) {
                                                Attributes at = de.getAttributes();
                                                if (at != null) {
                                                    entries.add(at);
                                                }
                                            }
                                        }

                                        // INSYNC goes out on the pool thread after the lock is
                                        // released; if the search fails, listeners get nothing.
                                        for (WorkflowInteractModelListener l : listeners) {
                                            l.stateChanged(WorkflowInteractModelListener.INSYNC);
                                        }

                                    } catch (Exception ex) {
                                        log.error("Unable to load audit history", ex);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    log.error("Unable to register workflowInteract model listener", e);
                }
            }
        });
    }

    /**
     * Inserting at index 0 keeps the list newest first; listeners then get the same Attributes
     * object on the Swing event thread, after the lock is released.
     */
    private void add(final Attributes attrs) {
        synchronized (entries) {
            entries.add(0, attrs);
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (WorkflowInteractModelListener l : listeners) {
                    l.added(attrs);
                }
            }
        });
    }

    /**
     * Scans the whole list rather than stopping at the first match, so every entry with this id is
     * removed. Entries without an id are skipped, and an unreadable id is logged and skipped.
     * Listeners get one deleted call, on the calling thread, only if something was removed.
     */
    private void delete(final String guid) {
        boolean isDeleted = false;
        Attributes remove = null;
        synchronized (entries) {

            Iterator i = entries.iterator();

            while (i.hasNext()) {
                Attributes entry = (Attributes) i.next();
                Any attr = entry.getAttribute("id");
                if (attr != null) {
                    try {
                        String id = attr.getString();
                        if (id.equals(guid)) {
                            //Removes the entry from the collection in memory.
                            i.remove();
                            isDeleted = true;
                        }
                    } catch (Exception ex) {
                        log.error("Unable to get attribute: " + "id", ex);
                    }
                }
            }
        }

        if (isDeleted) {
            for (WorkflowInteractModelListener l : listeners) {
                l.deleted(guid);
            }
        }
    }

    public void addListener(WorkflowInteractModelListener l) {
        listeners.add(l);
    }

    public void removeListener(WorkflowInteractModelListener l) {
        listeners.remove(l);
    }

    /**
     * Returns the held list itself, not a copy, so later adds, deletes and reloads show through
     * it.
     */
    public List<Attributes> getNotifications() {
        synchronized (entries) {
            return entries;
        }

    }

    /**
     * Writes each entry's toString between brackets, joined by ", ", and a null user includes
     * every entry. Example: entries A, B, C where only A and C match give "[A, C]".
     */
    public String getJSONNotifications(Principal user) {
        StringBuilder jsonStr = new StringBuilder();

        jsonStr.append("[");

        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                // The null test comes first because hasPrincipal gives false for a null user,
                // which would drop every entry.
                if (user != null && !hasPrincipal(user, entries.get(i)))
                    continue;

                // separate from any entry already written
                if (jsonStr.length() > 1) {
                    // A length above 1 means text already follows the opening bracket.
                    jsonStr.append(", ");
                }
                jsonStr.append(entries.get(i));
            }
        }

        jsonStr.append("]");
        return jsonStr.toString();
    }

    public String getJSONNotifications() {
        return getJSONNotifications(null);
    }

    /**
     * Splits the "to" attribute on commas and trims each token. A token ending in u, with "/u"
     * removed, is compared to the login user's name; a token ending in g, with "/g" removed, is
     * checked as a group of the principal. Example: "alice/u, ops/g" matches a login user named
     * alice or a principal in group ops. A null user, a missing or empty attribute, no match, or
     * any exception gives false.
     */
    public boolean hasPrincipal(Principal user, Attributes attrs) {
        if (user == null) {
            return false;
        }

        Any toAttr = attrs.getAttribute("to");

        if (toAttr == null) return false;

        try {
            String toStr = toAttr.getString();

            if (toStr == null || toStr.length() == 0)
                return false;

            StringTokenizer st = new StringTokenizer(toStr, ",");

            while (st.hasMoreTokens()) {
                String t = st.nextToken();

                t = t.trim();

                if (t.endsWith("u")) {
                    String name = t.replace("/u", "");
                    if (user.getLoginUser() != null) {
                        System.out.println("Compare: " + name + " to: " + user.getLoginUser().getName());
                    }
                    if (user.getLoginUser() != null
                            && user.getLoginUser().getName() != null
                            && user.getLoginUser().getName().equals(name)) {
                        return true;
                    }
                } else if (t.endsWith("g")) {
                    String groupName = t.replace("/g", "");

                    if (user.containsSituateGroup(groupName))
                        return true;
                }
            }

            return false;
        } catch (Exception ex) {
            log.error("Unable to determine principal contains user. ", ex);
        }

        return false;
    }
}
