/*
 * Tracks the license record held under the license directory name and tells listeners when it is
 * reloaded. The constructor queues registration of a directory listener on the thread pool. On
 * each connect, a pool task searches the license name, keeps the last non-null attribute set found
 * as the current license, and passes it to every listener through licenseChanged. Add and delete
 * events only read and log the customer-id attribute and leave the stored license unchanged.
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
import com.dallara.situate.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseModelImpl implements LicenseModel
{
	private static final Log log = LogFactory.getLog(LicenseModelImpl.class);

	private final Node baseNode;
	/**
	 * Null until a search after a connect finds an entry; after that, it holds the last entry
	 * returned.
	 */
	private Attributes license = null;
	private List<LicenseModelListener> listeners = new ArrayList<LicenseModelListener>();

	public LicenseModelImpl(Node baseNode)
	{
		this.baseNode = baseNode;

		initDirectoryListener();
	}

	@Override
	public void addListener(LicenseModelListener l)
	{
		// Null listeners are ignored on both add and remove.
		if (null != l)
			listeners.add(l);
	}

	@Override
	public void removeListener(LicenseModelListener l)
	{
		if (null != l)
			listeners.remove(l);
	}

	private void initDirectoryListener()
	{
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				try
				{
					if (log.isDebugEnabled())
						log.debug("licenseModel: Starting model registration");

					final DirName d = DirName.createFromString("/license:");
					baseNode.getDirectory().addListener(d, new DirectoryListener()
					{
						public void onObjectAdded(DirNameEntry dirNameEntry, final Attributes attributes, Acl acl)
						{

							log.info("Got add event from Situate license object");

							// customer-id is read as a 32-bit int; if reading fails, only an error
							// is logged.
							Any a = attributes.getAttribute("customer-id");
							try
							{
								int customerId = a.getInt32();
								if (log.isDebugEnabled())
									log.debug("LicenseModelImpl: received update: " + customerId);
							} catch (Exception ex)
							{
								log.error("Unable to add object to model.");
							}
						}

						public void onObjectDeleted(DirNameEntry dirNameEntry, final Attributes attributes)
						{
							log.info("Got delete event from Situate license object");

							Any a = attributes.getAttribute("customer-id");
							try
							{
								int customerId = a.getInt32();
								if (log.isDebugEnabled())
									log.debug("LicenseModelImpl: received update: " + customerId);
							} catch (Exception ex)
							{
								log.error("Unable to add object to model.");
							}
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
									for (LicenseModelListener listener : listeners)
									{
										// listeners are not yet notified of the disconnect
									}
								}
							});
						}

						public void onConnected()
						{
							ThreadPool.queueWork(new Runnable()
							{
								public void run()
								{
									if (log.isDebugEnabled())
										log.debug("LicenseModel - onConnected");

									try
									{
										DirectoryEnumeration de = baseNode.getDirectory().search(d, true, new String[]
										{});
										synchronized (this)
										{
											// When several entries match, each one overwrites the
											// previous, so the last non-null one wins; with no
											// match, the license keeps its earlier value.
											while (de.next())
											{
												Attributes at = de.getAttributes();
												if (null != at)
												{
													license = at;
												}
											}
										}
										// licenseChanged runs on the pool thread, not the Swing
										// event thread, and may receive null if no entry was ever
										// found.
										for (LicenseModelListener l : listeners)
										{
											l.licenseChanged(license);
										}
									} catch (Exception ex)
									{
										log.error("Unable to load Situate license model", ex);
									}
								}
							});
						}
					});
				} catch (Exception e)
				{
				}
			}
		});

	}

}
