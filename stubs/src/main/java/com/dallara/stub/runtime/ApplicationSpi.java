/*
 * Part of the stand-in for the native runtime: the agent side of application:applicationId="<id>"
 * names, which the application editor and the console's data model call (getMetaObject,
 * setMetaObject, getFileTransfer, setFileTransfer, readAppConfig, saveAppConfig). Nothing serves
 * them in the shipment; here what was set is kept per applicationId in memory.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.model.ConfigObject;
import com.dallara.situate.model.meta.MetaObject;

import java.util.concurrent.ConcurrentHashMap;

public class ApplicationSpi implements DirectorySPI {

	/** What was set for one application. */
	static class App {
		MetaObject meta;
		FileTransfer files = new FileTransfer();
		ConfigObject config;
	}

	private final ConcurrentHashMap<String, App> apps = new ConcurrentHashMap<String, App>();

	public DirectoryObject resolve(Principal p, DirectoryObject from, DirNameEntry e) throws DirectoryException {
		return new DirectoryObject("application", e.getStringAttribute("applicationId"));
	}

	public void search(Principal p, SearchHelper helper, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results)
	throws DirectoryException {
	}

	public Attributes getAttributes(Principal p, DirectoryObject d) throws DirectoryException {
		Attributes a = new Attributes();
		if (d.getObjectId() != null) {
			a.setAttribute("applicationId", (String) d.getObjectId());
		}
		return a;
	}

	public Acl getAcl(Principal p, DirectoryObject d) throws DirectoryException {
		return new Acl();
	}

	private App app(DirectoryObject d) {
		String id = String.valueOf(d.getObjectId());
		App a = apps.get(id);
		if (a == null) {
			apps.putIfAbsent(id, new App());
			a = apps.get(id);
		}
		return a;
	}

	/**
	 * The getters answer what was set last (no meta object, an empty file list and no config at
	 * first); the setters answer 0.
	 */
	public Object execute(Principal p, DirectoryObject d, String method, Object[] args) throws Exception {
		App a = app(d);
		synchronized (a) {
			if (method.equals("getMetaObject")) {
				return a.meta;
			}
			if (method.equals("setMetaObject")) {
				a.meta = (MetaObject) args[0];
				return Integer.valueOf(0);
			}
			if (method.equals("getFileTransfer")) {
				return a.files;
			}
			if (method.equals("setFileTransfer")) {
				a.files = (FileTransfer) args[0];
				return Integer.valueOf(0);
			}
			if (method.equals("readAppConfig")) {
				return a.config;
			}
			if (method.equals("saveAppConfig")) {
				a.config = (ConfigObject) args[0];
				return null;
			}
		}
		throw new NotImplementedException();
	}
}
