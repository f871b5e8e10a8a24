package com.dallara.sitpm.lock;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.LockException;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the server-side edit lock of one object (a workflow, a monitoring rule set ...) through
 * the /lock: namespace. A lock is keyed by kind and id; the display name tells other users what
 * is locked. When another user holds the lock, the user may break it.
 */
public class LockHelper
{
    private static final Log log = LogFactory.getLog(LockHelper.class);

    private static final int TIMEOUT = 15000;

    private final Directory dir;
    private final String kind;
    private final String id;
    private final String name;

    public LockHelper(Directory dir, String kind, String id, String name)
    {
        this.dir = dir;
        this.kind = kind;
        this.id = id;
        this.name = name;
    }

    /**
     * Takes the lock. When someone else holds it the user is asked whether to break that lock
     * and take it over. Returns true when the lock is held afterwards.
     */
    public boolean lock()
    {
        try {
            exec("lock", new Object[] { kind, id, name });
            return true;
        } catch (LockException ex) {
            String by = ex.getBy() == null ? "another user" : ex.getBy();
            String since = ex.getWhen() == 0 ? "" : " since "
                    + DateFormat.getDateTimeInstance().format(new Date(ex.getWhen()));
            if (!AreYouSureDialog.ask(Sitpm.getFrame(), "Object Locked",
                    "'" + name + "' is being edited by " + by + since + ".  Break the lock and "
                    + "edit it anyway?  The other user will not be able to save their changes.",
                    "Break Lock", null)) {
                return false;
            }
            try {
                exec("breakLock", new Object[] { kind, id });
                exec("lock", new Object[] { kind, id, name });
                return true;
            } catch (Exception ex2) {
                ErrorDialog.error(Sitpm.getFrame(), "Unable to lock", "The lock on '" + name
                        + "' could not be taken.", ex2);
                return false;
            }
        } catch (Exception ex) {
            ErrorDialog.error(Sitpm.getFrame(), "Unable to lock", "The lock on '" + name
                    + "' could not be taken.", ex);
            return false;
        }
    }

    /**
     * Tells the server a save is about to happen, which keeps the lock from being broken during
     * the save. Returns false, after telling the user, when the lock was broken or lost.
     */
    public boolean canSave()
    {
        try {
            exec("readySave", new Object[] { kind, id });
            return true;
        } catch (LockException ex) {
            String msg = ex.getBy() != null ? "The lock on '" + name + "' was broken by " + ex.getBy()
                    + ".  Your changes cannot be saved." : "'" + name
                    + "' is no longer locked by you.  Your changes cannot be saved.";
            ErrorDialog.error(Sitpm.getFrame(), "Unable to save", msg, null);
            return false;
        } catch (Exception ex) {
            ErrorDialog.error(Sitpm.getFrame(), "Unable to save", "The lock on '" + name
                    + "' could not be checked.", ex);
            return false;
        }
    }

    /**
     * Gives the lock back. Failures are only logged.
     */
    public void release()
    {
        try {
            exec("release", new Object[] { kind, id });
        } catch (Exception ex) {
            log.error("Unable to release lock " + kind + "/" + id, ex);
        }
    }

    private void exec(String op, Object[] args) throws Exception
    {
        DirName dn = DirName.createFromString("/lock:");
        try {
            dir.executeWait(dn, op, args, TIMEOUT);
        } catch (LockException ex) {
            throw ex;
        } catch (Exception ex) {
            // the server's exception may arrive wrapped
            Throwable t = ex.getCause();
            while (t != null) {
                if (t instanceof LockException) {
                    throw (LockException) t;
                }
                t = t.getCause();
            }
            throw ex;
        }
    }
}
