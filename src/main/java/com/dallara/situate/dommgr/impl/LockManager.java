/*
 * Keeps an in-memory list of locks keyed by lock kind and lock id and serves it as a directory
 * handler federated under "lock". Clients go through execute: "lock" adds an entry unless a live
 * one exists, "readySave" marks the caller's own lock as about to save, "breakLock" marks a lock
 * as broken, and "release" removes the caller's locks, while search lists every entry. All of
 * these and handleDisconnect are synchronized on the manager, which guards the shared list. Each
 * lock is tied to the session id that took it, and the listener built in the constructor passes a
 * lost session to handleDisconnect to drop its locks.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.LockException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SPIDisconnectListener;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.log.LogFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.logging.Log;

/**
 * The lock manager is responsible for centralizing locks.
 */
public class LockManager
implements DirectorySPI
{
    /**
     * One lock held by a session; a broken entry stays in the list, skipped by lock and breakLock,
     * until its owner releases it or disconnects.
     */
    public static class LockEntry
    {
        private Date brokenWhen;
        private String brokenBy;
        private String lockKind;
        private String lockId;
        private String displayName;
        private Date lockedSince;
        private String lockedBy;
        private boolean broken;
        /**
         * readySave stays true until reset, but isReadySave treats it as expired 10 seconds after
         * readySaveTime.
         */
        private boolean readySave;
        private Date readySaveTime;
        private int sessionId;

        public LockEntry (
                String lockKind,
                String lockId,
                String displayName,
                String lockedBy,
                int sessionId)
        {
            this.lockKind = lockKind;
            this.lockId = lockId;
            this.displayName = displayName;
            this.lockedBy = lockedBy;
            // lockedSince is the creation time, reported by search and carried in the "Already
            // locked" LockException.
            this.lockedSince = new Date();
            this.sessionId = sessionId;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getLockId()
        {
            return lockId;
        }

        public String getLockKind()
        {
            return lockKind;
        }

        public String getLockedBy()
        {
            return lockedBy;
        }

        public Date getLockedSince()
        {
            return lockedSince;
        }

        public boolean isBroken ()
        {
            return broken;
        }

        public void setBroken(boolean broken, String brokenBy, Date brokenWhen)
        {
            this.broken = broken;
            this.brokenBy = brokenBy;
            this.brokenWhen = brokenWhen;
        }

        public boolean isReadySave ()
        {
            // A readySave older than 10,000 ms reads as false without clearing the flag; set at
            // t=0, it reads true at t=9s and false at t=11s.
            if (readySave)
            {
                Date now = new Date();
                if (now.getTime() - readySaveTime.getTime() > 10 * 1000)
                {
                    return false; // Timeout
                }
            }

            return readySave;
        }

        public void setReadySave(boolean readySave)
        {
            this.readySave = readySave;
            if (readySave)
            {
                // Only setting true refreshes the timestamp; setting false leaves the old time in
                // place.
                readySaveTime = new Date();
            }
        }

        public String getBrokenBy()
        {
            return brokenBy;
        }

        public Date getBrokenWhen()
        {
            return brokenWhen;
        }

        public int getSessionId()
        {
            return sessionId;
        }
    }

    private final Log log = LogFactory.getLog(getClass());

    public LockManager()
    {
        // Forwards a session disconnect to handleDisconnect so that session's locks are dropped.
        sdl = new SPIDisconnectListener(){
            @Override
            public void onDisconnected(int sessionId)
            {
                handleDisconnect(sessionId);
            }
        };
    }

    SPIDisconnectListener sdl;

    /**
     * Every name resolves to the single base object of the domain obtained by federating under
     * "lock", with a null object id.
     */
    @Override
    public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry pattern)
    {
        // We are always at our one base level
        return new DirectoryObject(domainId, null);
    }

    @Override
    public synchronized void search(Principal caller, SearchHelper helper, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results) throws DirectoryException
    {
        // Each entry, broken ones included, is reported with lockedSince in milliseconds and its
        // broken state as a "true" or "false" string, under a name such as
        // lock:lockKind="doc",lockId="7"; no ACL is attached.
        Iterator<LockEntry> i = locks.iterator();
        while (i.hasNext())
        {
            LockEntry e = i.next();
            Attributes attrs = new Attributes();
            attrs.setAttribute("lockedSince", e.getLockedSince().getTime());
            attrs.setAttribute("name", e.getDisplayName());
            attrs.setAttribute("lockedBy", e.getLockedBy());
            attrs.setAttribute("broken ", (e.isBroken()? "true" : "false"));

            DirNameEntry dn = DirNameEntry.createFromString(
                  "lock:lockKind=\"" + e.getLockKind() + "\"," +
                  "lockId=\"" + e.getLockId() + "\"");

            results.append(dn, attrs, null);
        }
    }

    @Override
    public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException
    {
        // No attributes for this base object
        throw new NotFoundException();
    }

    @Override
    public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException
    {
        // ACL not implemented
        throw new NotFoundException();
    }

    /**
     * Dispatches on operation; args are read positionally as Strings (kind, id, and for lock a
     * display name), and an unknown operation throws NotImplementedException.
     */
    @Override
    public synchronized Object execute(Principal caller, DirectoryObject object, String operation, Object[] args) throws Exception
    {
        if ("lock".equals(operation))
        {
            String lockKind = (String) args[0];
            String lockId = (String) args[1];
            String displayName = (String) args[2];

            log.debug("Lock request> from = " + caller.getLoginUserS() +
                    ", Session = " + caller.getSessionId() + ", " +
                    "kind = " + lockKind + ", lockId = " + lockId + ", " +
                    "name = " + displayName);

            // Check for locks with the same lockKind and lockId
            Iterator<LockEntry> i = locks.iterator();
            // Only unbroken entries block a new lock, so after a break another session can lock
            // the same item while the broken entry remains; the same session locking twice fails
            // as well.
            while (i.hasNext())
            {
                LockEntry e = i.next();
                if (! e.isBroken() &&
                    e.getLockKind().equals(lockKind) &&
                    e.getLockId().equals(lockId))
                {
                    LockException ex = new LockException(
                                "Already locked",
                                e.getLockedBy(),
                                e.getLockedSince().getTime());
                    log.debug("-- Lock failed", ex);
                    throw ex;
                }
            }
            // The entry records the caller's login name and session id; the session id later
            // decides readySave, release and disconnect cleanup.
            LockEntry e = new LockEntry(lockKind, lockId, displayName,
                                caller.getLoginUserS(), caller.getSessionId());
            locks.add(e);
            log.debug("-- Lock succeeded");
            return null;
        }
        else if ("breakLock".equals(operation))
        {
            String lockKind = (String) args[0];
            String lockId = (String) args[1];

            log.info("Break lock request> from = " + caller.getLoginUserS() +
                    ", Session = " + caller.getSessionId() + ", " +
                    "kind = " + lockKind + ", lockId = " + lockId);

            // Check for locks with the same lockKind and lockId
            Iterator<LockEntry> i = locks.iterator();
            while (i.hasNext())
            {
                LockEntry e = i.next();
                // A lock marked readySave within the last 10 seconds cannot be broken, only the
                // first matching live entry is marked, and the caller need not own it.
                if (!e.isReadySave() &&
                     ! e.isBroken() &&
                     e.getLockKind().equals(lockKind) &&
                     e.getLockId().equals(lockId) )
                {
                    log.info("-- Lock broken");
                    e.setBroken(true, caller.getLoginUserS(), new Date());
                    return null;
                }
            }

            // If not found, just ignore request
            log.info("-- Lock break failed");
            return null;
        }
        else if ("readySave".equals(operation))
        {
            String lockKind = (String) args[0];
            String lockId = (String) args[1];

            log.debug("Prepare save> from = " + caller.getLoginUserS() +
                    ", Session = " + caller.getSessionId() + ", " +
                    "kind = " + lockKind + ", lockId = " + lockId);

            // Check for locks with the same lockKind and lockId
            // held by this session
            Iterator<LockEntry> i = locks.iterator();
            while (i.hasNext())
            {
                LockEntry e = i.next();
                // Unlike lock and breakLock, broken entries match here, so the owner learns its
                // lock was broken, by whom and when in milliseconds; a lock held by another
                // session counts as not found.
                if (e.getLockKind().equals(lockKind) &&
                    e.getLockId().equals(lockId) &&
                    e.getSessionId() == caller.getSessionId())
                {
                    if (e.isBroken())
                    {
                        LockException lockEx = new LockException(
                                "Lock was broken by administrator",
                                e.getBrokenBy(),
                                e.getBrokenWhen().getTime());
                        log.debug("-- Prepare save failed", lockEx);
                        throw lockEx;
                    }
                    e.setReadySave(true);
                    log.debug("-- Prepare save succeeded");
                    return null;
                }
            }

            // Was not locked
            throw new LockException("Lock not found");
        }
        else if ("release".equals(operation))
        {
            String lockKind = (String) args[0];
            String lockId = (String) args[1];

            log.debug("Release lock> from = " + caller.getLoginUserS() +
                    ", Session = " + caller.getSessionId() + ", " +
                    "kind = " + lockKind + ", lockId = " + lockId);

            // Check for locks with the same lockKind and lockId
            Iterator<LockEntry> i = locks.iterator();
            while (i.hasNext())
            {
                LockEntry e = i.next();
                // Broken state is ignored, so a broken entry is removed here too; removal goes
                // through the iterator, which keeps the loop valid while the list shrinks.
                if (e.getLockKind().equals(lockKind) &&
                    e.getLockId().equals(lockId) &&
                    e.getSessionId() == caller.getSessionId())
                {
                    i.remove();
                    // do not break, remove every matching lock
                    
                }
            }

            // If not found, just ignore request
            return null;
        }

        throw new NotImplementedException();
    }

    /**
     * A disconnect has occured, clear all locks from this session
     * @param sessionId
     */
    synchronized void handleDisconnect(int sessionId)
    {
        // Release all locks matching this session
        Iterator<LockEntry> i = locks.iterator();
        while (i.hasNext())
        {
            LockEntry e = i.next();
            // Every entry of that session is removed, broken or not, whatever its kind.
            if (e.getSessionId() == sessionId)
            {
                log.debug("Release lock from network connection loss> " +
                        "from = " + e.getLockedBy() +
                        ", Session = " + sessionId + ", " +
                        "kind = " + e.getLockKind() +
                        ", lockId = " + e.getLockId());
                i.remove();
            }
        }
    }

    /**
     * Shared lock list, read and changed only inside synchronized methods; each lookup is a linear
     * scan over it.
     */
    private ArrayList<LockEntry> locks = new ArrayList<LockEntry>();

    // Register our DirectorySPI with the initial directory

    private String domainId =
        SituateFactory.getInstance().getInitialDirectory().federate(
            this, "lock", true);
}
