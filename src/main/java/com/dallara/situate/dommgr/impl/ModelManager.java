/*
 * Exposes the domain manager's install path and server details under the "model" namespace through
 * one root operation, getDomainInfo. It lists no entries and has no attributes or ACLs, and any
 * other operation fails.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;

import java.util.Properties;

public class ModelManager implements DirectorySPI {
    
    private final DomMgrImpl domMgr;
    DirectoryChangeHelper changeHelper;
    private final String domainId;

    public ModelManager(DomMgrImpl domMgr) {
        this.domMgr = domMgr;
        // Registers under "model"; resolve then turns a DN's name attribute into an object here
        // without checking that it exists.
        this.domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "model", true);
    }

    public void addStatistics(java.util.Map<java.lang.String,java.lang.String> map) {
    }
    
    public DirectoryObject resolve(Principal caller, DirectoryObject from, DirNameEntry dn) throws DirectoryException {
        return new DirectoryObject(domainId, dn.getStringAttribute("name"));
    }

    public void search(Principal caller, SearchHelper helper, DirectoryObject object, DirNameEntry name, DirectoryEnumeration results) throws DirectoryException {
    }

    public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException {
        // Attribute and ACL lookups always report not found, since no objects are kept here.
        throw new NotFoundException();
    }

    public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {
        throw new NotFoundException();
    }

    public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args) throws DirectoryException {
        // getDomainInfo works only on the root, where the object ID is null; other operations, or
        // any call on a named object, get NotImplementedException.
        if(object.getObjectId() == null) {
            if("getDomainInfo".equals(operation)) {
                // Returns three string properties: the install path plus the name and hostname of
                // the server asset from the domain manager. Properties rejects null values, so
                // each of these must be non-null.
                Properties domainInfo = new Properties();
                domainInfo.setProperty("domain.installPath", domMgr.getInstallPath());
                AssetData ad = domMgr.getXonaServer();
                domainInfo.setProperty("domain.server.name", ad.getName());
                domainInfo.setProperty("domain.server.hostname", ad.getHostname());
                return domainInfo;
            }
        }
        throw new NotImplementedException();
    }
}
