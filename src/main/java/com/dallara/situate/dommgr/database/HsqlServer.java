/*
 * Extends the HSQLDB Server so that each state change is also reported to registered
 * DatabaseStatusListener objects. The constructor applies the given properties and turns their I/O
 * or ACL format errors into IllegalArgumentException. setState updates the base server first, then
 * calls each listener in registration order.
 */
package com.dallara.situate.dommgr.database;

import com.dallara.situate.dommgr.database.listener.DatabaseStatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.hsqldb.Server;
import org.hsqldb.persist.HsqlProperties;
import org.hsqldb.server.ServerAcl;

public class HsqlServer extends Server {
	private List<DatabaseStatusListener> listeners = new ArrayList<DatabaseStatusListener>();
	
	public HsqlServer(HsqlProperties properties) {
		try {
			setProperties(properties);
		} catch (IOException ioe) {
			throw new IllegalArgumentException("Invalid server properties", ioe);
		} catch (ServerAcl.AclFormatException afe) {
			throw new IllegalArgumentException("Invalid server ACL file", afe);
		}
	}

	protected synchronized void setState(int state) {
		super.setState(state);
		for (DatabaseStatusListener l : listeners)
			l.status(state);
	}
	
	public void addDatabaseStatusListener(DatabaseStatusListener l) {
		// Null listeners are ignored, so setState never meets one; a listener added twice is
		// notified twice.
		if (l != null)
			listeners.add(l);
	}
	
	public void removeDatabaseStatusListener(DatabaseStatusListener l) {
		if (l != null)
			listeners.remove(l);
	}
}
