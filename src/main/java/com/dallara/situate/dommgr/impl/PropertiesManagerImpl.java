/*
 * Publishes the Situate properties held by the domain's module class loader as a single read-only
 * entry in the "situate-properties" namespace, named after the domain. search and getAttributes
 * build the attribute set afresh on each call, the ACL is always a new empty one, and execute
 * refuses every operation with NotFoundException.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.log.LogFactory;

import java.util.Iterator;

import org.apache.commons.logging.Log;

public class PropertiesManagerImpl implements PropertiesManager {
    private static final Log log = LogFactory.getLog(PropertiesManagerImpl.class);
    private final DomMgrImpl domMgr;
    private final String domainId;
    private final DirectoryChangeHelper changeHelper;

    public PropertiesManagerImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;
        domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "situate-properties", true);
        changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);
    }

    public DirectoryObject resolve(Principal prncpl, DirectoryObject d, DirNameEntry dne) throws DirectoryException {
        return new DirectoryObject(domainId, dne.getStringAttribute("id"));
    }

    public void search(Principal prncpl, SearchHelper sh, DirectoryObject d, DirNameEntry dne, DirectoryEnumeration de) throws DirectoryException {
        Attributes attrs = getAttributes(prncpl, d);
        DirNameEntry dn = DirNameEntry.createFromString("situate-properties:name=\"" + domMgr.getDomain() + "\"");
        // Exactly one entry is appended, whatever the start object or pattern.
        de.append(dn, attrs, getAcl(null, null));
    }

    public Attributes getAttributes(Principal prncpl, DirectoryObject dirObj) throws DirectoryException {
        Attributes attrs = new Attributes();
        ModuleClassLoader mcl = domMgr.getModuleClassLoader();
        // No module class loader yields an empty attribute set rather than an error.
        if (mcl != null) {
            AnyMap p = mcl.getSituateProperties();
            Iterator i = java.util.Arrays.asList(p.getAttributeNames()).iterator();
            while (i.hasNext()) {
                String attrName = (String) i.next();
                attrs.setAttribute(attrName, p.getAttribute(attrName));
            }
        }
        return attrs;
    }

    public Acl getAcl(Principal prncpl, DirectoryObject d) throws DirectoryException {
        return new Acl();
    }

    public Object execute(Principal prncpl, DirectoryObject d, String operation, Object[] args) throws Exception {
        throw new NotFoundException();
    }

    private void sendNotify(Attributes license) {
        Any a = license.getAttribute("customer-id");
        // Defaults to 0 when the license has no customer-id, so the event DN is then
        // license:id="0".
        int customerId = 0;
        try {
            if (a != null) {
                customerId = a.getInt32();
            }
            DirNameEntry dn = DirNameEntry.createFromString("license:id=\"" + customerId + "\"");
            changeHelper.notifyDirectoryModify(dn, license, getAcl(null, null));
        } catch (DirectoryException ex) {
            log.error("ERROR: Failed to send Situate license notify event", ex);
        }
    }
}
