/*
 * Publishes the configured holiday data services as a directory listing under the name
 * holidayDataService. Each search reads holiday-data-services.xml from the holiday data path as
 * XML properties and appends one entry per key with a non-empty value. resolve keeps only the id
 * attribute as the object id. Attributes and ACLs are empty, and execute is not implemented.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.exceptions.ConfigManagerException;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * A provider for a calendar service
 *
 */
public class HolidayDataProviderImpl implements HolidayDataProvider {

	private static final Log log = LogFactory.getLog(HolidayDataProviderImpl.class);

	private final DomMgrImpl domMgr;

	private final String domainId;

	public HolidayDataProviderImpl(DomMgrImpl domMgr) throws Exception {
		if (domMgr == null) {
			throw new Exception("Unable to federate HolidayDataProvider into directory service, domMgr object is null");
		}
		this.domMgr = domMgr;
		// The returned domain id tags every object that resolve creates.
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "holidayDataService", true);
	}

	@Override
	public DirectoryObject resolve(Principal principal, DirectoryObject from, DirNameEntry dne) throws DirectoryException {
		// Only the name's id attribute is kept as the object id; it is not checked against the
		// services file.
		return new DirectoryObject(domainId, dne.getStringAttribute("id"));
	}

	@Override
	public void search(Principal principal, SearchHelper searchHelper, DirectoryObject dirObject, DirNameEntry dne, DirectoryEnumeration results)
			throws DirectoryException {
		// Looks up the services file and adds each configured service to the results

		try {
			File holidayDataDir = domMgr.getConfigManager().getHolidayDataPath();
			File holidayServicesFile = new File(holidayDataDir, SERVICES_FILENAME);
			// A missing services file gives an empty result without error.
			if (holidayServicesFile.exists()) {
				FileInputStream fis = new FileInputStream (holidayServicesFile);
				Properties holidayServices = new Properties();
				// The stream is closed even when the XML cannot be parsed; a parse failure arrives
				// as the IOException caught below.
				try {
					holidayServices.loadFromXML(fis);
				} finally {
					fis.close();
				}

				// Loop through entries and find services
				Set keys = holidayServices.keySet();
				for (Object service : keys) {
					String keyName = (String) service;
					String dirService = holidayServices.getProperty(keyName);
					// Keys with an empty value are skipped. A key financialCalendar with a
					// non-empty value becomes /financialCalendar:, the name the financial calendar
					// provider federates under, with the value as serviceName and the key as
					// dirServiceName.
					if (dirService != null && !"".equals(dirService)) {
						DirNameEntry dirName = DirNameEntry.createFromString("/" + keyName + ":");
						Attributes attrs = new Attributes();
						attrs.setAttribute("serviceName", dirService);
						attrs.setAttribute("dirServiceName", keyName);
						results.append(dirName, attrs, null);
					}
				}
			}
		} catch (ConfigManagerException ex) {
			// Configuration and read failures are only logged, and results keep whatever was
			// appended before the failure.
			log.error("Unable to find configuration information", ex);
		} catch (java.io.IOException ex) {
			log.error("Unable to lookup holiday data services", ex);
		}
	}

	/**
	 * No attributes for now
	 */
	@Override
	public com.dallara.situate.Attributes getAttributes(Principal principal, DirectoryObject dirObject) throws DirectoryException {
		return new com.dallara.situate.Attributes();
	}

	/**
	 * No ACL SPI for now
	 */
	@Override
	public Acl getAcl(Principal principal, DirectoryObject dirObject) throws DirectoryException {
		return new Acl();
	}

	@Override
	public Object execute(Principal principal, DirectoryObject dirObject, String operation, Object[] args) throws Exception {
		throw new NotImplementedException();
	}
}
