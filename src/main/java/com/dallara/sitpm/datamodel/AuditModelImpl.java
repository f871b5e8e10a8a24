/*
 * Holds audit log entries with the newest first, filled from a directory listener on the audit
 * name. Registration runs on a ThreadPool worker. Each added object's logEntry attribute is put at
 * the front of the list. On each connect, the model fetches history with the tailLog call,
 * replaces the list with it and reports INSYNC. The entry list is locked on itself, and listener
 * notifications are posted to the Swing event thread.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;
import com.dallara.situate.audit.AuditLogEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Model of all audit log entries we have received from the server.
 */
public class AuditModelImpl implements AuditModel
{
	private Node baseNode;
	/**
	 * Newest entry at index 0; pool threads write it and getImportant copies it, both under its
	 * lock.
	 */
	private ArrayList<AuditLogEntry> entries = new ArrayList<AuditLogEntry>();
	/**
	 * Iterated only inside invokeLater runnables, that is, on the Swing event thread.
	 */
	private ArrayList<AuditModelListener> listeners = new ArrayList<AuditModelListener>();

	private static final Log log = LogFactory.getLog(DataModel.class);

	public AuditModelImpl(Node node)
	{
		this.baseNode = node;

		// Registration is queued on the pool so the constructor returns without waiting on the
		// directory; if it fails, the error is only logged and the model stays empty.
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					if (log.isDebugEnabled())
						log.debug("AuditModelImpl: Starting workflow model registration");

					final DirName d = DirName.createFromString("/audit:");
					baseNode.getDirectory().addListener(d, new DirectoryListener()
					{
						public void onObjectAdded(DirNameEntry dirNameEntry, final Attributes attributes, Acl acl)
						{
							log.info("got event");

							// The entry travels as the object inside the logEntry attribute; if it
							// cannot be read, a TypeException is logged and the event is dropped.
							Any a = attributes.getAttribute("logEntry");
							try
							{
								AuditLogEntry e = (AuditLogEntry) a.getObject();
								if (log.isDebugEnabled())
									log.debug("AuditModelImpl: received update: " + e);
								add(e);
							} catch (TypeException e)
							{
								log.error("AuditModelImpl: unable to read audit log entry", e);
							}
						}

						public void onObjectDeleted(DirNameEntry dirNameEntry, final Attributes attributes)
						{

						}

						public void onObjectModified(DirNameEntry dirNameEntry, final Attributes attrs, Acl acl)
						{
						}

						public void onLostConnection()
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									for (AuditModelListener l : listeners)
										l.stateChanged(AuditModelListener.DISCONNECTED);
								}
							});
						}

						public void onConnected()
						{
							// History is loaded on a pool thread because executeWait blocks for up
							// to 60,000 ms (1000 * 60).
							ThreadPool.queueWork(new Runnable()
							{
								public void run()
								{
									AuditLogEntry[] l = null;
									try
									{
										l = (AuditLogEntry[]) baseNode.getDirectory().executeWait(d, "tailLog", null,
												1000 * 60);
									} catch (Exception ex)
									{
										log.error("Unable to load audit history", ex);
									}
									// If the call failed or returned nothing, the old entries stay
									// and INSYNC is not sent.
									if (l == null)
										return;

									synchronized (entries)
									{
										entries.clear();
									}

									// Each history entry is put at the front in turn, so [e1, e2,
									// e3] becomes [e3, e2, e1], and each one also fires an added
									// callback.
									for (AuditLogEntry e : l)
										add(e);

									SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											for (AuditModelListener l : listeners)
												l.stateChanged(AuditModelListener.INSYNC);
										}
									});
								}
							});
						}
					});
				} catch (Exception e)
				{
					log.error("AuditModelImpl: unable to register audit listener", e);
				}
			}
		});
	}

	/**
	 * Puts the entry at the front under the lock, then posts the added callback to the event
	 * thread.
	 */
	private void add(AuditLogEntry e)
	{
		synchronized (entries)
		{
			entries.add(0, e);
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (AuditModelListener l : listeners)
					l.added(e);
			}
		});
	}

	public void addListener(AuditModelListener l)
	{
		listeners.add(l);
	}

	public void removeListener(AuditModelListener l)
	{
		listeners.remove(l);
	}

	public List<AuditLogEntry> getImportant()
	{
		synchronized (entries)
		{
			// Returns a copy, so callers may read it while pool threads add entries.
			return new ArrayList<AuditLogEntry>(entries);
		}
	}
}
