/*
 * Keeps the domain's asset records, which live in the asset array of the domain manager's
 * configuration document, and serves them to the directory under the "asset" federation by
 * answering resolve, search, attribute, ACL and named-operation calls. The add, sync, update and
 * delete operations first check the caller's groups. They then change the record, call
 * configChanged to persist it, publish a directory change notice, write an audit record and tell
 * the registered listeners. Agent identify callbacks handle discovery, reconnect and certificate
 * upgrade. Reconnects and edits push asset ids onto a shared queue, and a self-rescheduling timer
 * drains it three entries at a time, reading host attributes back from the directory and copying
 * any differences into the record. The full constructor must run before anything else: it wires
 * the collaborators, federates the directory, reads the license limit and the agent security
 * config, and fills in missing ids.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.AssetDataRef;
import com.dallara.situate.AssetMapper;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.EndpointData;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SitEvent;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.AgentSecurityConfig;
import com.dallara.situate.agent.CiUpdateHelper;
import com.dallara.situate.agent.CiUpdateListener;
import com.dallara.situate.agent.DomainHelper;
import com.dallara.situate.agent.DomainOperationException;
import com.dallara.situate.agent.IdentifyHelper;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.SitEventHelper;
import com.dallara.situate.agent.asset.AssetMonitoringHelper;
import com.dallara.situate.ci.CiUpdate;
import com.dallara.situate.ci.Table;
import com.dallara.situate.domain.AssetManager;
import com.dallara.situate.domain.AssetManagerListener;
import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.cmdb.Cmdb;
import com.dallara.situate.dommgr.helper.AssetDataRefImpl;
import com.dallara.situate.dommgr.schema.DomainConfigDocument;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;

/**
 * Manages the assets of the domain and serves them as a directory.
 */
public class AssetManagerImpl implements AssetManager, DirectorySPI,
        AssetMapper, IdentifyHelper, CiUpdateListener {

    /**
     * ACL text that getAcl parses into a new Acl on each call; every asset that exists gets this
     * same value.
     */
    private static final String DEFAULT_ACL = "s`Administrator@sit-xona/u`AssetManagers@sit-xona/g```A,groupowner@BUILTIN/g,Read,Write,Execute`A,owner@BUILTIN,Read,Write,Execute";

    /**
     * Obtained from the initial directory for domainId; used to publish the add, modify and delete
     * notices for asset entries.
     */
    private DirectoryChangeHelper changeHelper;

    /**
     * Audit logger from the domain manager; the add, sync, update, delete and discovery paths each
     * write a record through it.
     */
    private AuditLogger al;

    public static final boolean DO_MONITORING = true;

    /*
     * The module class loader object that loaded this asset manager
     */
    private ModuleClassLoader mcl;

    /**
     * Target of every CiUpdate passed to handleEvent.
     */
    private Cmdb cmdb;

    /**
     * Id returned when this object is federated under "asset"; the DirectoryObjects built in
     * resolve and in the add paths carry it.
     */
    private String domainId;

    /**
     * Owner of the configuration document; each lookup reads the asset array fresh from it, and
     * each change ends with its configChanged.
     */
    private DomMgrImpl domMgr;

    private static final Log log = LogFactory.getLog(AssetManagerImpl.class);

    /**
     * Licensed agent limit. It stays at Integer.MAX_VALUE when the license has no usable
     * max-agents value, and addAsset recomputes it on every call.
     */
    private int maxAgents = Integer.MAX_VALUE;

    /**
     * Source of endpoint data for getEndpoint, which clones each result before changing it.
     */
    private EndpointManager endpointManager;

    /*
     * List of event listeners
     */
    private Vector<AssetManagerListener> assetManagerListeners = new Vector<AssetManagerListener>();

    /**
     * Only stores the domain manager and ignores the isTesting flag. The audit logger, change
     * helper, class loader, CMDB and domainId all stay null, so paths that use them cannot run on
     * an instance built here.
     */
    public AssetManagerImpl(DomMgrImpl domMgr, boolean isTesting)
            throws Exception {
        this.domMgr = domMgr;
    }

    /**
     * Builds a working manager; the steps below depend on one another, so the order matters.
     */
    public AssetManagerImpl(DomMgrImpl domMgr) throws Exception {
        this.domMgr = domMgr;
        // Both collaborators are checked before any registration, so a missing one fails fast and
        // nothing gets registered.
        if (domMgr.getAuditLogger() == null) {
            throw new Exception(
                    "Failed to start AssetManager, AuditLoggger object is null");
        }
        if (domMgr.getEndpointManager() == null) {
            throw new Exception(
                    "Failed to start AssetManager, EndpointManager object is null");
        }
        al = domMgr.getAuditLogger();
        endpointManager = domMgr.getEndpointManager();
        // Set before the CiUpdate listener below is added, so handleEvent always has a CMDB to
        // forward to.
        cmdb = domMgr.getCmdbManager().getCmdb();
        ((GroupMgrImpl) domMgr.getGroupMgr()).setupAssetMgr(this);

        // Registers this object as a CiUpdateListener, which is how handleEvent receives updates.
        CiUpdateHelper c = new CiUpdateHelper();
        c.addCiUpdateListener(this);

        // Casting fails with ClassCastException unless this class was loaded by a
        // ModuleClassLoader; the license and serves-domain lookups need it.
        mcl = (ModuleClassLoader) getClass().getClassLoader();
        // After this call, agent identify notices reach identify().
        DomainHelper.registerIdentifyHelper(this);
        // Federation has to happen before getChangeHelper, because the change helper is looked up
        // by the domainId returned here.
        domainId = SituateFactory.getInstance().getInitialDirectory()
                .federate(this, "asset", true);
        changeHelper = SituateFactory.getInstance().getInitialDirectory()
                .getChangeHelper(domainId);

        // This check runs after federation, so a failure here still leaves the federation and the
        // listener registrations in place.
        String servesDomain = mcl.getServesDomain();
        if (servesDomain == null) {
            throw new Exception("Failed to start AssetManager, no serversDomain found! Insure the variable Serves=[domain] is defined in the /etc/Situate.conf file.");
        }
        // Only non-alias assets count against the license. For example, a limit of 10 with 10
        // non-alias assets logs the warning, because used >= maxAgents.
        String ma = mcl.getLicenseValue("max-agents");
        int used = getAssetCount();
        if (ma != null) {
            try {
                maxAgents = Integer.parseInt(ma);
                log.info("        Licensed for " + maxAgents + " agents");
                log.info("        License expires on: "
                        + mcl.getLicenseValue("expires"));
                log.info("        " + used + " agents in use of the "
                        + maxAgents + " available.");
                if (used >= maxAgents) {
                    log.warn("WARNING!! Number of agents licenses has reach or exceeded the maximum available");
                }
            } catch (NumberFormatException ex) {
                // maxAgents is not changed on this path, so it stays at Integer.MAX_VALUE and no
                // limit applies at startup.
                log.error("Illegal max-agents value in license file.  max-agents set to 1");
            }
        }
        // Loads the agent security config. An IOException leaves asc as it stands, and identify
        // treats a null asc as allowing discovery.
        try {
            String to = domMgr.getInstallPath()
                    + "/data/agentSecurityConfig.xml";
            // The XStream allows only AgentSecurityConfig besides its default-permitted types; the
            // save path in execute uses the same setup.
            XStream xstream = createAgentSecurityConfigXStream();
            CriticalFileInputStream fis = new CriticalFileInputStream(to);
            // asc starts as null so the loop runs. Each failed parse is logged, and the loop tries
            // again for as long as the stream reports that a retry is possible.
            asc = null;
            while (asc == null && fis.canRetry()) {
                try {
                    asc = (AgentSecurityConfig) xstream.fromXML(fis);
                } catch (Exception ex2) {
                    log.error(
                            "Unable to read agent security config [agentSecurityConfig.xml], will retry",
                            ex2);
                }
            }
            fis.close();
        } catch (IOException ie) {
        }

        // Reads the whole public key file into a buffer whose size comes from the file length,
        // using a single read call.
        try {
            File to = new File(domMgr.getInstallPath()
                    + "/security/agent-pub-key.pem");
            int size = (int) to.length();
            byte[] buf = new byte[size];
            FileInputStream fis = new FileInputStream(to);
            fis.read(buf);
            fis.close();

            // Pass over every asset record: give records without an id a new GUID, fill in the
            // server's own entry, and default agentId to id.
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            boolean changed = false;
            for (int i = 0; i < r.length; i++) {
                if (r[i].getId() == null) {
                    r[i].setId(SituateFactory.getInstance().makeGUID());
                    changed = true;
                }
                // The server's own entry, matched by its fixed name, gets the key text, the domain
                // manager's host name and a fixed id that matches the one initAssetUpdateQueue and
                // getStatistics use.
                if (r[i].getName().equals("XonaServer")) {
                    String pk = new String(buf);
                    r[i].setPubkey(pk);
                    r[i].setHostname(domMgr.getHostname());
                    r[i].setId("XonaServer");
                    changed = true;
                }
                // Copying id into an empty agentId does not set changed, so this step alone does
                // not trigger configChanged; the copy is saved only when another change happens or
                // a later save occurs.
                if ((r[i].getId() != null) && !r[i].getId().isEmpty()
                        && (r[i].getAgentId() == null || r[i].getAgentId()
                                .isEmpty())) {
                    r[i].setAgentId(r[i].getId());
                }
            }
            // The document is persisted at most once, however many records were fixed.
            if (changed) {
                domMgr.configChanged();
            }
        } catch (IOException ex) {
            log.error("Unable to set XonaServer pubkey", ex);
        }

    }

    /**
     * Shared by the load in the constructor and the save in setAgentSecurityConfig, so both use
     * the same allowed types.
     */
    private static XStream createAgentSecurityConfigXStream() {
        XStream xstream = new XStream();
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypes(new Class[] { AgentSecurityConfig.class });
        return xstream;
    }

    /*
     * Initialize a queue to monitor and update all assets
     */
    @Override
    public void initAssetUpdateQueue() {
        // Refreshes the server's own entry first, then starts all monitors after a 2000 ms timer.
        queueUpdateAssetData("XonaServer");
        ThreadPool.setTimer(new Runnable() {
            @Override
            public void run() {
                startMonitoring();
            }
        }, 2000);
    }

    /**
     * Start monitoring for all assets
     */
    public void startMonitoring() {
        // Starts a monitor for every record, aliases included, unlike addAsset, which skips
        // aliases. After indices 0, 5, 10 and so on it pauses 750 ms; with 12 assets it pauses
        // three times. An interrupt only cuts the current pause short.
        log.info("Will start monitoring agents...");
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            AssetMonitoringHelper.startAssetMonitor(r[i].getId());
            log.info(r[i].getName() + ": monitoring started");
            if ((i % 5 == 0)) {
                try {
                    Thread.sleep(750);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Mutable counter, so collectStatistics can bump a map value in place without putting it
     * again.
     */
    public static class IntHolder {
        public int v;
    }

    /**
     * Writes a single row with id 5000 holding the total record count, aliases included. It uses
     * the thread's context class loader rather than the mcl field.
     */
    @Override
    public void collectPersistentStatistics() {
        ModuleClassLoader mcl = (ModuleClassLoader) Thread.currentThread()
                .getContextClassLoader();
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        mcl.addStatRow(5000, 0, "assets", new Object[] { r.length });
    }

    /**
     * Counts assets per operating-system key and writes one stat row per key in sorted key order.
     * The row ids rise from 5000, so three keys give 5000, 5001 and 5002.
     */
    public void collectStatistics(ModuleClassLoader mcl) {
        HashMap<String, IntHolder> m = new HashMap<String, IntHolder>();
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            String key;
            // Windows keys are version then release, SunOS keys are sysname, release and version,
            // and every other asset uses its distro. Because of string concatenation, missing
            // Windows or SunOS fields give text such as "null null" rather than a null key.
            if ("Windows".equals(r[i].getSysname())) {
                key = r[i].getVersion() + " " + r[i].getRelease();
            } else if ("SunOS".equals(r[i].getSysname())) {
                key = r[i].getSysname() + " " + r[i].getRelease() + " "
                        + r[i].getVersion();
            } else {
                key = r[i].getDistro();
            }
            // Only a null distro reaches this branch. The index suffix gives each such asset its
            // own row, so two unknown assets show as "unknown-3" and "unknown-7" rather than one
            // row with a count of 2.
            if (key == null) {
                key = "unknown-" + i;
            }
            IntHolder h = m.get(key);
            if (h == null) {
                h = new IntHolder();
                h.v = 0;
                m.put(key, h);
            }
            h.v++;
        }
        Set<String> l = m.keySet();
        LinkedList<String> ll = new LinkedList<String>();
        ll.addAll(l);
        Collections.sort(ll);
        int clsid = 5000;
        for (String k : ll) {
            IntHolder h = m.get(k);
            mcl.addStatRow(clsid++, 0, k,
                    new Object[] { Integer.valueOf(h.v) });
        }
    }

    /*
     * Lookup an asset ID by its name
     */
    public String getIdByName(String name) {
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            if (r[i].getName().equals(name)) {
                return r[i].getId();
            }
        }
        return null;
    }

    /**
     * Prefers the id attribute of the name entry; otherwise it maps the name attribute through
     * getIdByName. An unknown name still yields a DirectoryObject, with a null object id.
     */
    public DirectoryObject resolve(Principal caller, DirectoryObject from,
            DirNameEntry dn) throws DirectoryException {
        String s = dn.getStringAttribute("id");
        if (s == null) {
            s = dn.getStringAttribute("name");
            s = getIdByName(s);
        }
        return new DirectoryObject(domainId, s);
    }

    /**
     * Ignores the pattern, helper and start object and appends every asset. Each result comes with
     * its attributes and the shared ACL under the name asset:id="<id>".
     */
    public void search(Principal caller, SearchHelper helper,
            DirectoryObject from, DirNameEntry pattern,
            DirectoryEnumeration results) throws DirectoryException {
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            DirectoryObject doo = new DirectoryObject(null, r[i].getId());
            DirNameEntry dn = DirNameEntry.createFromString("asset:id=\""
                    + r[i].getId() + "\"");
            results.append(dn, getAttributes(caller, doo),
                    getAcl(null, doo));
        }
    }

    /**
     * Finds the record by id and copies nineteen fields into a fresh Attributes. A null object id
     * or no match throws NotFoundException. The caller is not checked.
     */
    public Attributes getAttributes(Principal caller, DirectoryObject object)
            throws DirectoryException {
        String dirObject = (String) object.getObjectId();
        if (dirObject != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i].getId().equals(object.getObjectId())) {
                    Attributes a = new Attributes();
                    a.setAttribute("name", r[i].getName());
                    a.setAttribute("hostname", r[i].getHostname());
                    a.setAttribute("description", r[i].getDescription());
                    a.setAttribute("agentVersion", r[i].getAgentVersion());
                    a.setAttribute("distro", r[i].getDistro());
                    a.setAttribute("machine", r[i].getMachine());
                    a.setAttribute("release", r[i].getRelease());
                    a.setAttribute("sysname", r[i].getSysname());
                    a.setAttribute("version", r[i].getVersion());
                    a.setAttribute("auth", r[i].getAuth());
                    a.setAttribute("archTag", r[i].getArchTag());
                    a.setAttribute("port", r[i].getPort());
                    a.setAttribute("ftPort", r[i].getFtPort());
                    a.setAttribute("ipAddress", r[i].getIpAddress());
                    a.setAttribute("masq", r[i].getMasq());
                    a.setAttribute("agentId", r[i].getAgentId());
                    a.setAttribute("agentBuild", r[i].getAgentBuild());
                    a.setAttribute("agentUpdate", r[i].getAgentUpdate());
                    a.setAttribute("alias", r[i].getAlias());
                    return a;
                }
            }
        }
        throw new NotFoundException();
    }

    public LinkedList<String> recentAdd = new LinkedList<String>();

    /**
     * Finds the record by id only to confirm it exists; every match gets the same DEFAULT_ACL. A
     * null id or no match throws NotFoundException.
     */
    public Acl getAcl(Principal caller, DirectoryObject object)
            throws DirectoryException {
        String dirObject = (String) object.getObjectId();
        if (dirObject != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i].getId().equals(object.getObjectId())) {
                    return new Acl(DEFAULT_ACL);
                }
            }
        }
        throw new NotFoundException();
    }

    /**
     * Dispatches on operation. With a null object id it runs the collection operations: addAsset,
     * syncAsset and the two security-config calls. Otherwise it runs the per-asset operations
     * named by that id. A null return means success; addAsset and syncAsset return an error string
     * when login validation fails. Any other operation name throws NotImplementedException.
     */
    public Object execute(Principal caller, DirectoryObject object,
            String operation, Object[] args) throws DirectoryException {
        if (object.getObjectId() == null) {
            if ("addAsset".equals(operation)) {
                log.debug("AssetMgr: add asset");
                // args[0] must be an AssetData. Login and password are read only when exactly
                // three arguments are passed; otherwise they stay null, and validateLogin then
                // rejects a non-alias add.
                AssetData data = (AssetData) args[0];
                String login = null;
                String pw = null;
                if (args.length == 3) {
                    login = (String) args[1];
                    pw = (String) args[2];
                }
                // Only members of AssetManagers or Administrators may add; the check comes after
                // the argument casts.
                if (!caller.containsSituateGroup("AssetManagers")
                        && !caller.containsSituateGroup("Administrators")) {
                    throw new PermissionDeniedException();
                }
                if (mcl.isLicenseExpired()) {
                    log.info("Unable to add asset.  License has expired.");
                    throw new LicenseViolationException();
                }
                // The limit is re-read from the license on each add. A non-numeric value throws
                // NumberFormatException here instead of being caught. The check adds one to the
                // non-alias count even when the new entry is an alias. For example, with a limit
                // of 10 and 10 non-alias assets, 11 > 10 rejects the add.
                maxAgents = Integer.MAX_VALUE;
                String ma = mcl.getLicenseValue("max-agents");
                if (ma != null) {
                    maxAgents = Integer.parseInt(ma);
                    if ((getAssetCount() + 1) > maxAgents) {
                        log.error("Warning: adding agent would exceeds license");
                        throw new LicenseViolationException();
                    }
                }
                String s = "";
                // Aliases skip credential checks and keep whatever pubkey the caller supplied. For
                // other assets, validateLogin stores the agent's key into data, or returns the
                // error text that becomes the result.
                if (!data.isAlias() && (s = validateLogin(data, login, pw)) != null) {
                    return s;
                }
                DomainConfigDocument.DomainConfig.Asset a;
                // Only creating the record is done under this object's lock; the setters below run
                // outside it.
                synchronized (this) {
                    a = domMgr.getDoc().getDomainConfig().addNewAsset();
                }
                a.setName(data.getName());
                a.setDescription(data.getDescription());
                a.setHostname(data.getHostname());
                a.setPort(data.getPort());
                a.setFtPort(data.getFtPort());
                a.setPubkey(data.getPubkey());
                a.setMasq(false);
                a.setAlias(data.isAlias());
                // The new record gets a fresh GUID as its id. agentId is left unset here; the
                // constructor copies id into an empty agentId on a later start.
                a.setId(SituateFactory.getInstance().makeGUID());

                SitEvent e = new SitEvent("", null, "NEW_ASSET", a.getId(),
                        null, null, null, null);
                // alert any system context listeners who care about a new asset
                // being added or started
                e.setAssetId(a.getId());
                SitEventHelper.broadcastEvent(e);
                // getAttributes and getAcl find the record by id, so they only work after setId
                // above.
                DirNameEntry newdn = DirNameEntry.createFromString("asset:id=\""
                        + a.getId() + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, a.getId());
                changeHelper.notifyDirectoryAdd(newdn,
                        getAttributes(caller, ob), getAcl(caller, ob));
                // Persisted before the audit record and the listener callbacks, so listeners see a
                // saved record.
                domMgr.configChanged();
                al.log(1, null, null, a.getId(), data.getName(), null, "Asset",
                        caller.getSituateUser().getName(),
                        AuditLogger.KEYS_ASSET, new String[] { "ADDED",
                                a.getId() }, null,
                        "Asset, " + a.getName() + ", " + a.getId()
                                + ", was added", null, null);
                log.info("Adding new asset has successfully completed: "
                        + data.getName());
                // also notify local context listeners who care about an
                // asset...
                if (!a.getAlias()) {
                    AssetMonitoringHelper.startAssetMonitor(a.getId());
                }
                // The Vector is iterated without an explicit lock, so a listener added during this
                // loop can cause a ConcurrentModificationException.
                for (AssetManagerListener l : assetManagerListeners) {
                    l.assetAdded(a.getId());
                }
                return null;
            } else if ("syncAsset".equals(operation)) {
                if (!caller.containsSituateGroup("AssetManagers")
                        && !caller.containsSituateGroup("Administrators")) {
                    throw new PermissionDeniedException();
                }
                AssetData data = (AssetData) args[0];
                String login = null;
                String pw = null;
                if (args.length == 3) {
                    login = (String) args[1];
                    pw = (String) args[2];
                }
                DomainConfigDocument.DomainConfig.Asset asset = null;
                synchronized (this) {
                    DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (int i = 0; i < r.length; i++) {
                        if (r[i].getId().equals(data.getId())) {
                            asset = r[i];
                        }
                    }
                }
                if (asset == null) {
                    return null;
                }
                // Masquerading assets have their certificate updated through the "__"+id name and
                // the stored port, with no login check and no stored key change. The audit record
                // is still written, and null is still returned, when the update throws.
                if (asset.getMasq()) {
                    try {
                        DomainHelper.updateCert("__" + asset.getId(),
                                "" + asset.getPort());
                    } catch (DomainOperationException ex) {
                        log.error("Unable to update cert for asset", ex);
                    }
                    al.log(1,
                            null,
                            null,
                            data.getId(),
                            data.getName(),
                            null,
                            "Asset",
                            caller.getSituateUser().getName(),
                            AuditLogger.KEYS_ASSET,
                            new String[] { "MODIFIED", data.getName() },
                            null,
                            "Asset, "
                                    + data.getName()
                                    + ", "
                                    + data.getId()
                                    + ", keys/certificates were exchanged between agent and server",
                            null, null);
                    log.info("Resync of asset has successfully completed: "
                            + data.getName());
                    return null;
                }

                String s;
                // For other assets, a successful login replaces the stored public key with the one
                // validateLogin put into data. On failure the error text is returned and nothing
                // is saved.
                if ((s = validateLogin(data, login, pw)) == null) {
                    asset.setPubkey(data.getPubkey());
                    domMgr.configChanged();
                    al.log(1,
                            null,
                            null,
                            data.getId(),
                            data.getName(),
                            null,
                            "Asset",
                            caller.getSituateUser().getName(),
                            AuditLogger.KEYS_ASSET,
                            new String[] { "MODIFIED", data.getName() },
                            null,
                            "Asset, "
                                    + data.getName()
                                    + ", "
                                    + data.getId()
                                    + ", keys/certificates were exchanged between agent and server",
                            null, null);
                    log.info("Resync of asset has successfully completed: "
                            + data.getName());
                    return null;
                } else {
                    log.warn("Unable to add new asset, " + s);
                    return s;
                }
            } else if ("getAgentSecurityConfig".equals(operation)) {
                return asc;
            } else if ("setAgentSecurityConfig".equals(operation)) {
                // Only Administrators may replace the config. The in-memory copy is replaced
                // before the save, so a failed write is only logged while the new value stays in
                // effect.
                if (!caller.containsSituateGroup("Administrators")) {
                    throw new PermissionDeniedException();
                }
                asc = (AgentSecurityConfig) args[0];
                String to = domMgr.getInstallPath()
                        + "/data/agentSecurityConfig.xml";
                XStream xstream = createAgentSecurityConfigXStream();
                // try-with-resources closes the output stream even when toXML throws.
                try (CriticalFileOutputStream fos = new CriticalFileOutputStream(
                        to, 3)) {
                    xstream.toXML(asc, fos);
                } catch (IOException ex) {
                    log.warn("Unable to save agentSecurityConfig", ex);
                }
                return null;
            }
        } else {
            // Deletes one record. Only Administrators or AssetManagers may do this, and an id that
            // matches no record throws NotFoundException.
            if ("delete".equals(operation)) {
                if (!caller.containsSituateGroup("Administrators")
                        && !caller.containsSituateGroup("AssetManagers")) {
                    throw new PermissionDeniedException();
                }
                String dirName = (String) object.getObjectId();
                if (dirName != null) {
                    DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (int i = 0; i < r.length; i++) {
                        if (r[i].getId().equals(dirName)) {
                            DirNameEntry newdn = DirNameEntry
                                    .createFromString("asset:id=\"" + dirName
                                            + "\"");
                            // Attributes must be read before removeAsset, because getAttributes
                            // throws NotFoundException once the record is gone; the delete notice
                            // needs them.
                            Attributes a = getAttributes(caller, object);

                            // Snapshot of the old record, with an empty key, that goes into the
                            // audit record as its detail object.
                            AssetData d = new AssetData(r[i].getName(),
                                    r[i].getHostname(), r[i].getPort(),
                                    r[i].getFtPort(), r[i].getDescription(), "");
                            d.setId(dirName);
                            d.setAgentId(r[i].getAgentId());
                            // The removal index comes from this scan of the array, so nothing may
                            // add or remove records between the scan and this call.
                            domMgr.getDoc().getDomainConfig().removeAsset(i);
                            AssetMonitoringHelper.stopAssetMonitor(dirName);
                            changeHelper.notifyDirectoryDelete(newdn, a);
                            domMgr.configChanged();
                            al.log(1, null, null, dirName, d.getName(), null,
                                    "Asset", caller.getSituateUser().getName(),
                                    AuditLogger.KEYS_ASSET, new String[] {
                                            "DELETED", dirName }, d, "Asset, "
                                            + d.getName() + ", " + dirName
                                            + ", was deleted", null, null);
                            for (AssetManagerListener l : assetManagerListeners) {
                                l.assetRemoved(dirName);
                            }
                            return null;
                        }
                    }
                    throw new NotFoundException();
                } else {
                    return null;
                }
            } else if ("updateAsset".equals(operation)) {
                // Replaces the description, host name, ports and name from args[0]. Alias,
                // masquerade and public key stay as they were. The old values are kept in d for
                // the audit record.
                if (!caller.containsSituateGroup("Administrators")
                        && !caller.containsSituateGroup("AssetManagers")) {
                    throw new PermissionDeniedException();
                }
                String dirName = (String) object.getObjectId();
                if (dirName != null) {
                    DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (int i = 0; i < r.length; i++) {
                        if (r[i].getId().equals(dirName)) {
                            AssetData d = new AssetData(r[i].getName(),
                                    r[i].getHostname(), r[i].getPort(),
                                    r[i].getFtPort(), r[i].getDescription(),
                                    r[i].getPubkey());
                            d.setId(dirName);
                            d.setAgentId(r[i].getAgentId());
                            AssetData newData = (AssetData) args[0];
                            r[i].setDescription(newData.getDescription());
                            r[i].setHostname(newData.getHostname());
                            r[i].setPort(newData.getPort());
                            r[i].setFtPort(newData.getFtPort());
                            r[i].setDescription(newData.getDescription());
                            r[i].setHostname(newData.getHostname());
                            r[i].setPort(newData.getPort());
                            r[i].setFtPort(newData.getFtPort());
                            r[i].setName(newData.getName());
                            DirNameEntry newdn = DirNameEntry
                                    .createFromString("asset:id=\"" + dirName
                                            + "\"");
                            Attributes a = getAttributes(caller, object);
                            Acl b = getAcl(caller, object);
                            changeHelper.notifyDirectoryModify(newdn, a, b);
                            domMgr.configChanged();
                            al.log(1, null, null, null, null, null, "Asset",
                                    caller.getSituateUser().getName(),
                                    AuditLogger.KEYS_ASSET, new String[] {
                                            "MODIFIED", dirName }, d, "Asset, "
                                            + d.getName() + ", " + dirName
                                            + ", was modified", null, null);

                            // Non-masquerading assets get a directory refresh queued. Non-alias
                            // assets have their monitor stopped and started again so it picks up
                            // the new address and ports.
                            if (!r[i].getMasq()) {
                                queueUpdateAssetData(dirName);
                            }
                            if (!r[i].getAlias()) {
                                AssetMonitoringHelper.stopAssetMonitor(dirName);
                                AssetMonitoringHelper.startAssetMonitor(dirName);
                            }
                            // also notify any local parties that care about the
                            // asset being updated
                            for (AssetManagerListener l : assetManagerListeners) {
                                l.assetModified(dirName);
                            }
                            return null;
                        }
                    }
                    throw new NotFoundException();
                }
            } else if ("serverDetails".equals(operation)) {
                String dirName = (String) object.getObjectId();
                return serverDetails(dirName);
            } else if ("serverDetails2".equals(operation)) {
                String dirName = (String) object.getObjectId();
                return serverDetails2(dirName);
            } else if ("getAsset".equals(operation)) {
                String dirName = (String) object.getObjectId();
                // can also look up by machine name
                if (dirName != null) {
                    DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (int i = 0; i < r.length; i++) {
                        if (r[i].getId().equals(dirName)
                                || r[i].getName().equals(dirName)) {
                            AssetData d = new AssetData(r[i].getName(),
                                    r[i].getHostname(), r[i].getPort(),
                                    r[i].getFtPort(), r[i].getDescription(),
                                    r[i].getPubkey());
                            d.setAgentVersion(r[i].getAgentVersion());
                            d.setDistro(r[i].getDistro());
                            d.setMachine(r[i].getMachine());
                            d.setRelease(r[i].getRelease());
                            d.setSysname(r[i].getSysname());
                            d.setVersion(r[i].getVersion());
                            d.setAuth(r[i].getAuth());
                            d.setArchTag(r[i].getArchTag());
                            d.setMasq(r[i].getMasq());
                            d.setId(r[i].getId());
                            d.setAgentId(r[i].getAgentId());
                            d.setAgentBuild(r[i].getAgentBuild());
                            d.setAgentUpdate(r[i].getAgentUpdate());
                            return d;
                        }
                    }
                }
                throw new NotFoundException();
            }
        }
        // Reached for any operation name not handled above in either branch.
        throw new NotImplementedException();
    }

    /**
     * Add the count of assets to an outgoing statistic message.
     *
     */
    public void addStatistics(Map<String, String> stats) {
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        stats.put("Assets", "" + r.length);
    }

    /**
     * The version fields come from the server's own entry when it exists; the asset count includes
     * aliases.
     */
    @Override
    public Attributes getStatistics() {
        Attributes attrs = new Attributes();
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();

        // put the server's version number into the statistics
        AssetData ad = getAssetById("XonaServer");

        if (ad != null) {
            attrs.setAttribute("version", ad.getAgentVersion());
            attrs.setAttribute("update", ad.getAgentUpdate());
        }

        attrs.setAttribute("assets", r.length);
        return attrs;
    }

    /**
     * Exact id match only. A null id or no match returns null.
     */
    @Override
    public AssetData getAssetById(String id) {
        if (id != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i].getId().equals(id)) {
                    return buildAssetData(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns every record whose name matches. Names need not be unique, so the array may hold
     * several entries, and it is empty when there is no match.
     */
    public AssetData[] getAssetByName(String name) {
        ArrayList<AssetData> ad = new ArrayList<>();
        if (name != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i].getName().equals(name)) {
                    ad.add(buildAssetData(i));
                }
            }
        }
        return ad.toArray(new AssetData[0]);
    }

    /**
     * Re-reads the asset array and copies record i, leaving out ipAddress, alias and
     * port-independent extras. Callers pass an index they found in an array they just read.
     */
    private AssetData buildAssetData(int i) {
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        AssetData d = new AssetData(r[i].getName(), r[i].getHostname(),
                r[i].getPort(), r[i].getFtPort(), r[i].getDescription(),
                r[i].getPubkey());
        d.setAgentVersion(r[i].getAgentVersion());

        d.setDistro(r[i].getDistro());
        d.setMachine(r[i].getMachine());
        d.setRelease(r[i].getRelease());
        d.setSysname(r[i].getSysname());
        d.setVersion(r[i].getVersion());
        d.setAuth(r[i].getAuth());
        d.setArchTag(r[i].getArchTag());
        d.setMasq(r[i].getMasq());
        d.setId(r[i].getId());
        d.setAgentId(r[i].getAgentId());
        d.setAgentBuild(r[i].getAgentBuild());
        d.setAgentUpdate(r[i].getAgentUpdate());
        return d;
    }

    /**
     * Matches by id or name and follows aliases: an alias's hostname holds an annotated string
     * whose value names the target, and the method calls itself with that value. For example,
     * alias A naming B returns B's data. An alias that names an unknown asset returns null.
     */
    public AssetData getAsset(String name) {
        // can also look up by machine name
        if (name != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i].getId().equals(name) || r[i].getName().equals(name)) {
                    if (r[i].getAlias()) {
                        AnnotatedString as = new AnnotatedString();
                        try {
                            as.setString(r[i].getHostname());
                            return getAsset(as.getValue());
                        } catch (AnnotatedStringException ex) {
                            log.error(
                                    "getAsset() will fail because the hostname field contained an illegal annotated string",
                                    ex);
                            return null;
                        }
                    } else {
                        return buildAssetData(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the trimmed key with each stored key, also trimmed. A null or empty key, or no
     * match, returns false.
     */
    public boolean isValidAgentByKey(String key) {
        if (key != null && !key.isEmpty()) {
            key = key.trim();
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                String k = r[i].getPubkey();
                if (k != null) {
                    k = k.trim();
                    if (k.equals(key)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Clones the endpoint so the manager's copy is not changed, then replaces the asset field with
     * the annotated string's value. This happens even when setString failed, in which case the
     * field gets whatever an unset AnnotatedString returns.
     */
    public EndpointData getEndpoint(String name)
            throws LicenseViolationException {
        EndpointData d = endpointManager.getEndpoint(name);
        d = (EndpointData) d.clone();
        AnnotatedString as = new AnnotatedString();
        try {
            as.setString(d.getAsset());
        } catch (AnnotatedStringException ex) {
            // simply do nothing if the annotated string is missformatted
        }
        d.setAsset(as.getValue());
        return d;
    }

    /**
     * Counts non-alias records only; both license checks use this number.
     */
    private int getAssetCount() {
        int c = 0;
        DomainConfigDocument.DomainConfig.Asset[] assets = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (DomainConfigDocument.DomainConfig.Asset a : assets) {
            if (!a.getAlias()) {
                c++;
            }
        }
        return c;
    }

    /**
     * Pending refresh entries: asset ids, or "*" plus an asset name. Duplicates are allowed. Both
     * queueUpdateAssetData and processAssetQueue lock on this list.
     */
    private final ArrayList<String> updateQueue = new ArrayList<String>();

    /**
     * Set by the first queueUpdateAssetData call and never cleared, because processAssetQueue
     * reschedules itself after every run.
     */
    private boolean timerStarted = false;

    /**
     * Agent security config. It is null when loading failed, and execute replaces it whenever a
     * new config is set.
     */
    private AgentSecurityConfig asc;

    /**
     * Rejects null or empty ids, logging a stack trace to show the caller. Otherwise it appends
     * the id, and the first call ever arms the 1000 ms timer that starts the refresh loop.
     */
    void queueUpdateAssetData(final String agentId) {
        if (agentId == null || agentId.length() == 0) {
            log.error(
                    "queueUpdateAssetData cannot be passed a null value",
                    new Exception());
            return;
        }
        log.info("Queue asset data: " + agentId);
        synchronized (updateQueue) {
            updateQueue.add(agentId);
            if (!timerStarted) {
                timerStarted = true;
                ThreadPool.setTimer(new Runnable() {
                    @Override
                    public void run() {
                        processAssetQueue();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Null-safe string equality: two nulls are equal, and a single null differs from anything.
     */
    boolean scomp(String x, String y) {
        if (x == null && y == null) {
            return true;
        }
        if (x != null && y != null) {
            return x.equals(y);
        }
        return false;
    }

    /**
     * Takes up to three entries per run and then schedules itself again in 10 s, whether or not
     * there was work. With 7 entries queued, 3 are handled now, 3 about 10 s later and 1 about 20
     * s later. The queue lock is held through the directory reads, so callers of
     * queueUpdateAssetData wait while a batch runs.
     */
    void processAssetQueue() {
        boolean didwork = false;
        boolean didChange = false;
        synchronized (updateQueue) {
            for (int i = 0; i < 3; i++) {
                if (updateQueue.size() > 0) {
                    didwork = true;
                    String s = updateQueue.remove(0);
                    String name = null;
                    // An entry starting with "*" names the asset by name instead of by id.
                    if (s.startsWith("*")) {
                        name = s.substring(1);
                    }
                    log.info("AssetManager: Refreshing data for asset: " + s);
                    String an = ""; // asset name
                    boolean masq = false;
                    boolean found = false;
                    String id = null;

                    DomainConfigDocument.DomainConfig.Asset[] assets = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (int j = 0; !found && j < assets.length; j++) {
                        if (s.equals(assets[j].getId())
                                || (name != null && name.equals(assets[j]
                                        .getName()))) {
                            found = true;
                            // Keeps the record's real id, so the directory read and later lookups
                            // work even when the entry was a name.
                            id = assets[j].getId(); // if the original name was
                                                    // passed in, we need to
                                                    // store the ID here
                            if (assets[j].getMasq()) {
                                masq = true;
                            }
                            j = assets.length;
                        }
                    }
                    if (found) {
                        // Holds the queue entry exactly as it was queued, both for the retry below
                        // and for the agent-id comparison.
                        final String agentId = s;

                        try {
                            log.debug("AssetManager: query asset data for: "
                                    + id);
                            // Reads the live host attributes for this asset id from the directory.
                            // A DirectoryException goes to the retry handler below.
                            DirName dn = DirName
                                    .createFromString("//host:id=\"" + id
                                            + "\"");
                            Attributes a = SituateFactory.getInstance()
                                    .getInitialDirectory().getAttributes(dn);
                            String distro = null;
                            String machine = null;
                            String release = null;
                            String sysname = null;
                            String version = null;
                            String agentVersion = null;
                            String auth = null;
                            String archTag = null;
                            String hostname = null;
                            String agentUpdate = null;
                            String agentBuild = null;
                            String aid = null;

                            Any ax = a.getAttribute("system-name");
                            if (ax != null) {
                                sysname = ax.getString();
                            }

                            ax = a.getAttribute("release");
                            if (ax != null) {
                                release = ax.getString();
                            }

                            ax = a.getAttribute("version");
                            if (ax != null) {
                                version = ax.getString();
                            }

                            ax = a.getAttribute("distribution");
                            if (ax != null) {
                                distro = ax.getString();
                            }

                            ax = a.getAttribute("agent-version");
                            if (ax != null) {
                                agentVersion = ax.getString();
                            }

                            ax = a.getAttribute("machine");
                            if (ax != null) {
                                machine = ax.getString();
                            }

                            ax = a.getAttribute("archTag");
                            if (ax != null) {
                                archTag = ax.getString();
                            }

                            ax = a.getAttribute("auth");
                            if (ax != null) {
                                auth = ax.getString();
                            }

                            ax = a.getAttribute("hostname");
                            // Host name is only taken from the agent for masquerading assets; for
                            // others it stays null, so the host name and name steps below are
                            // skipped.
                            if (masq && ax != null) {
                                hostname = ax.getString();
                            }

                            ax = a.getAttribute("agentBuild");
                            if (ax != null) {
                                agentBuild = ax.getString();
                            }

                            ax = a.getAttribute("agentUpdate");
                            if (ax != null) {
                                agentUpdate = ax.getString();
                            }

                            ax = a.getAttribute("agentId");
                            if (ax != null) {
                                aid = ax.getString();
                            }

                            boolean changed = false;
                            // Compared under this object's lock, which the add, sync, IP and
                            // certificate paths also use. If any field differs, every reported
                            // field is overwritten, including with nulls for attributes the agent
                            // did not send.
                            synchronized (this) {
                                DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                                        .getDoc().getDomainConfig()
                                        .getAssetArray();
                                for (int j = 0; j < r.length; j++) {
                                    if (r[j].getId().equals(id)) {
                                        an = r[j].getName();
                                        if (!scomp(r[j].getAgentVersion(),
                                                agentVersion)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getDistro(), distro)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getMachine(), machine)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getRelease(), release)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getSysname(), sysname)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getVersion(), version)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getArchTag(), archTag)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getAuth(), auth)) {
                                            changed = true;
                                        }
                                        // Compares the stored agent id with the queue entry
                                        // itself, so an entry queued by a value other than the
                                        // agent id counts as a change.
                                        if (!scomp(r[j].getAgentId(), agentId)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getAgentBuild(),
                                                agentBuild)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getAgentUpdate(),
                                                agentUpdate)) {
                                            changed = true;
                                        }
                                        if (!scomp(r[j].getAgentId(), aid)) {
                                            changed = true;
                                        }
                                        if (hostname != null
                                                && !scomp(r[j].getHostname(),
                                                        hostname)) {
                                            r[j].setHostname(hostname);
                                            changed = true;
                                        }
                                        if (hostname != null
                                                && !scomp(r[j].getHostname(),
                                                        hostname)) {
                                            r[j].setHostname(hostname);
                                            changed = true;
                                        }
                                        // Only the part of the host name before the first dot
                                        // becomes the asset name; "db01.example.org" gives "db01".
                                        // A leading dot (index 0) leaves the name whole.
                                        if (hostname != null) {
                                            int ix = hostname.indexOf('.');
                                            if (ix > 0) {
                                                hostname = hostname.substring(
                                                        0, ix);
                                            }
                                            if (!scomp(r[j].getName(), hostname)) {
                                                changed = true;
                                                r[j].setName(hostname);
                                                an = hostname;
                                            }
                                        }
                                        if (changed) {
                                            didChange = true;
                                            r[j].setAgentVersion(agentVersion);
                                            r[j].setAgentBuild(agentBuild);
                                            r[j].setAgentUpdate(agentUpdate);
                                            r[j].setDistro(distro);
                                            r[j].setMachine(machine);
                                            r[j].setRelease(release);
                                            r[j].setSysname(sysname);
                                            r[j].setVersion(version);
                                            r[j].setArchTag(archTag);
                                            r[j].setAuth(auth);
                                            r[j].setAgentId(aid);
                                        }
                                    }
                                }
                            }

                            // Runs on every refresh, changed or not. Each comma-separated token
                            // not starting with "H-" or "h-" is handed to the authentication
                            // service manager for verification, tied to the asset through an
                            // annotated string with the id as value and the name as hint.
                            if (auth != null && auth.length() > 0) {
                                StringTokenizer t = new StringTokenizer(auth,
                                        ",");
                                while (t.hasMoreTokens()) {
                                    String asn = t.nextToken();
                                    if (!asn.startsWith("H-")
                                            && !asn.startsWith("h-")) {
                                        AuthenticationServiceData asd = new AuthenticationServiceData();
                                        asd.setName(asn);
                                        asd.setDescription("<added due to asset add>");
                                        AnnotatedString as = new AnnotatedString();
                                        as.setValue(id);
                                        as.setHint(0, an);
                                        asd.setAssetName(as.getString());
                                        domMgr.getAuthenticationServiceManager()
                                                .verifyAuthenticationService(
                                                        asd);
                                    }
                                }
                            }
                            // The modify notice is sent after the lock is released, using
                            // attributes re-read from the updated record.
                            if (changed) {
                                DirectoryObject ob = new DirectoryObject(null,
                                        id);
                                Acl b = getAcl(null, ob);
                                Attributes axx = getAttributes(null, ob);
                                DirNameEntry newdn = DirNameEntry
                                        .createFromString("asset:id=\"" + id
                                                + "\"");
                                changeHelper.notifyDirectoryModify(newdn, axx,
                                        b);
                            }
                        } catch (DirectoryException ex) {
                            log.warn("Unable to get info for asset: " + id, ex);
                            ThreadPool.setTimer(new Runnable() {
                                @Override
                                public void run() {
                                    queueUpdateAssetData(agentId);
                                }
                            }, 5 * 60 * 1000); // retry in 5 minutes
                        }
                    } else {
                        log.error("AssetManager: unable to find asset data to update "
                                + s);
                    }
                }
            }
        }
        // Persists at most once per batch, however many records changed.
        if (didwork && didChange) {
            domMgr.configChanged();
        }
        ThreadPool.setTimer(new Runnable() {
            @Override
            public void run() {
                processAssetQueue();
            }
        }, 10000);
    }

    /**
     * Record the new address of an asset that was reported by a peer in a
     * conversation.
     *
     */
    public void recordNewIp(String asset, String ip) {
        boolean changed = false;
        synchronized (this) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (DomainConfigDocument.DomainConfig.Asset r1 : r) {
                if (r1.getId().equals(asset)) {
                    if (!scomp(r1.getIpAddress(), ip)) {
                        r1.setIpAddress(ip);
                        changed = true;
                    }
                }
            }
        }

        if (changed) {
            try {
                DirectoryObject ob = new DirectoryObject(null, asset);
                Acl b = getAcl(null, ob);
                Attributes axx = getAttributes(null, ob);
                DirNameEntry newdn = DirNameEntry.createFromString("asset:id=\""
                        + asset + "\"");
                changeHelper.notifyDirectoryModify(newdn, axx, b);
            } catch (Exception ex) {
                log.warn("Warning: cannot send update for asset " + asset
                        + " from ipaddr change");
            }
            domMgr.configChanged();
        }
    }

    /**
     * Returns null on success, after replacing d's pubkey with the key obtained from the agent at
     * d's host and port. Returns an error text when the credentials are null or the agent call
     * fails.
     */
    public String validateLogin(AssetData d, String l, String p) {
        if (l == null || p == null) {
            return "Illegal values passed";
        }
        try {
            String key = DomainHelper.add(d.getHostname(), "" + d.getPort(), l,
                    p);
            d.setPubkey(key);
            log.info("Validation successful, adding public certificate to agent asset name: "
                    + d.getName()
                    + " hostname: "
                    + d.getHostname()
                    + " version: " + d.getAgentVersion());
            return null;
        } catch (DomainOperationException ex) {
            return ex.getMessage();
        }

    }

    /**
     * Without removeCert, the call only checks that credentials are present and returns null. With
     * removeCert, it asks the agent to remove the certificate, even if the credentials are null.
     */
    public String validateDelete(AssetData d, String l, String p,
            boolean removeCert) {
        if (!removeCert && (l == null || p == null)) {
            return "Illegal values passed";
        }
        try {
            if (removeCert) {
                DomainHelper.remove(d.getHostname(), "" + d.getPort(), l, p);
            }
            return null;
        } catch (DomainOperationException ex) {
            return ex.getMessage();
        }
    }

    private String getBestAddress(String agent, String peerAddr) {
        InetAddress[] ia;
        try {
            ia = InetAddress.getAllByName(agent);
        } catch (UnknownHostException ex) {
            return peerAddr;
        }
        for (int i = 0; i < ia.length; i++) {
            if (ia[i].getHostAddress().equals(peerAddr)) {
                // the agent's hostname resolves to the address that our peer
                // used, allow us to use a hostname
                return agent;
            }
        }
        return peerAddr;
    }

    /**
     * Skips unknown and masquerading assets. A new key from the agent is stored, published,
     * persisted and followed by a queued refresh. A null key changes nothing, and every failure is
     * only logged.
     */
    public void upgradeCert(String agent) {
        AssetData d = getAsset(agent);
        if (d == null) {
            return;
        }
        if (d.isMasq()) {
            return;
        }
        try {
            log.info("AssetManager: upgrading domain cert on agent, " + agent);
            String pk = DomainHelper.updateCert(d.getHostname(), "" + d.getPort());
            if (pk != null) {
                synchronized (this) {
                    DomainConfigDocument.DomainConfig.Asset[] r = domMgr
                            .getDoc().getDomainConfig().getAssetArray();
                    for (DomainConfigDocument.DomainConfig.Asset r1 : r) {
                        if (r1.getId().equals(d.getId())) {
                            r1.setPubkey(pk);
                        }
                    }
                }
                log.info("New public key for asset " + agent + " was recorded.");
                try {
                    DirectoryObject ob = new DirectoryObject(null, d.getId());
                    Acl b = getAcl(null, ob);
                    Attributes axx = getAttributes(null, ob);
                    DirNameEntry newdn = DirNameEntry.createFromString("asset:id=\""
                            + d.getId() + "\"");
                    changeHelper.notifyDirectoryModify(newdn, axx, b);
                } catch (Exception e) {
                    log.warn("Warning: cannot send update for asset " + agent
                            + " from certificate change", e);
                }
                domMgr.configChanged();
                queueUpdateAssetData(d.getId());
            }
        } catch (Exception ex) {
            log.error("Unable to update certificates for " + d.getName(), ex);
        }

    }

    /**
     * Modes by isDiscover: 3 queues a background certificate upgrade, 2 handles a reconnect of a
     * known asset id, any other positive value runs discovery, and zero or less does nothing. The
     * result is 0 except 23 when the security config forbids discovery.
     */
    public int identify(int isDiscover, String domain, final String agent,
            String peerAddr, String port, String ftPort, String description,
            String pubKey, String groups, String xid) {
        log.debug("Identify: discover = " + isDiscover + ", domain = " + domain
                + ", agent = " + agent + ", port = " + port + ", ftPort = "
                + ftPort + ", desc = " + description + ", peer = " + peerAddr
                + ", pubKey = " + pubKey + ", groups = " + groups + ", xid = "
                + xid);
        if (isDiscover == 3) {
            // upgrade the certificate on the agent in the background
            ThreadPool.queueWork(new Runnable() {
                @Override
                public void run() {
                    upgradeCert(agent);
                }
            });
            return 0;
        } else if (isDiscover == 2) {
            // reconnect of a known asset
            log.info("Got reconnect notice for: assetId: " + xid + ", peer = "
                    + peerAddr);
            // The reconnect refreshes the record and records the peer address; xid here is the
            // asset id.
            queueUpdateAssetData(xid);
            if (peerAddr != null) {
                recordNewIp(xid, peerAddr);
            }
            return 0;
        } else if (isDiscover > 0) {
            // With no security config loaded, discovery is allowed.
            if (asc != null) {
                if (!asc.isAllowDiscovery()) {
                    log.error("discovery attempt from: "
                            + peerAddr
                            + " ignored.  Security Config does not allow discovery");
                    // error code reported back when discovery is not allowed
                    return 23;
                }
            }
            boolean found = false;
            String id = null;
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            // Looks for an existing record whose agent id equals xid. With several matches, the id
            // of the last one is kept.
            for (int i = 0; i < r.length; i++) {
                String aid = r[i].getAgentId();
                log.debug("AssetManager: Comparing " + r[i].getName()
                        + ", agentid = " + aid + ", with incoming agent id "
                        + xid);
                if (isDiscover == 2
                        && r[i].getId().equals(xid)
                        || isDiscover != 2
                        && aid != null && aid.equals(xid)) {
                    log.info("AssetManager: asset was found.");
                    found = true;
                    id = r[i].getId();
                }
            }

            // Creates a masquerading record with a new GUID, named after the agent, with the best
            // address as host name. Any failure, including a non-numeric port, is caught and
            // logged, and the group step below still runs.
            if (!found) {
                try {
                    log.info("AssetManager: Asset not found, will be discovered.");
                    DomainConfigDocument.DomainConfig.Asset a = domMgr.getDoc()
                            .getDomainConfig().addNewAsset();
                    id = SituateFactory.getInstance().makeGUID();
                    a.setName(agent);
                    if (description == null || description.length() == 0) {
                        description = "Added via discovery";
                    }
                    a.setDescription(description);
                    a.setHostname(getBestAddress(agent, peerAddr));
                    a.setPort(Integer.parseInt(port));
                    a.setFtPort(Integer.parseInt(ftPort));
                    a.setPubkey(pubKey);
                    a.setMasq(true);
                    a.setId(id);
                    a.setAgentId(xid);
                    log.info("Discovered new asset: " + a.getName() + " ("
                            + xid + ")");
                    // Queues the new id for an attribute refresh, which also fills in the system
                    // fields and, for this masquerading record, the host name.
                    queueUpdateAssetData(id);

                    // alert any system context listeners who care about a new asset
                    // being added or started
                    SitEvent e = new SitEvent("", null, "NEW_ASSET",
                            a.getId(), null, null, null, null);
                    e.setAssetId(id);
                    SitEventHelper.broadcastEvent(e);
                    try {
                        DirNameEntry newdn = DirNameEntry
                                .createFromString("asset:id=\"" + id + "\"");
                        DirectoryObject ob = new DirectoryObject(domainId, id);
                        changeHelper.notifyDirectoryAdd(newdn,
                                getAttributes(null, ob), getAcl(null, ob));
                    } catch (DirectoryException ex) {
                        log.error("Unable to send directory update", ex);
                    }
                    domMgr.configChanged();
                    al.log(1, null, null, id, agent, null, "Asset", (String) null,
                            AuditLogger.KEYS_ASSET,
                            new String[] { "ADDED", agent }, null, "Asset, "
                                    + agent + ", " + id
                                    + ", was added by automated discovery",
                            null, null);

                    // also notify local context listeners who care about an
                    // asset...
                    AssetMonitoringHelper.startAssetMonitor(id);
                } catch (Throwable t) {
                    log.error("AssetManager: fatal error during discovery", t);
                }
            }
            // Groups are split on commas or spaces, and the asset id, found or newly created, is
            // added to each group in turn.
            if (groups != null) {
                StringTokenizer t = new StringTokenizer(groups, ", ");
                while (t.hasMoreTokens()) {
                    String g = t.nextToken();
                    log.info("Adding " + agent + " to group " + g);
                    domMgr.getGroupMgr().addMembers("asset", g, id);
                }
            }

            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Matches by id or name and returns a light copy: no key (empty string), no system fields,
     * only ids and agent versions.
     */
    public Object find(String name) {
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            if (r[i].getId().equals(name) || r[i].getName().equals(name)) {
                AssetData d = new AssetData(r[i].getName(), r[i].getHostname(),
                        r[i].getPort(), r[i].getFtPort(),
                        r[i].getDescription(), "");
                d.setId(r[i].getId());
                d.setAgentId(r[i].getAgentId());
                d.setAgentVersion(r[i].getAgentVersion());
                d.setAgentBuild(r[i].getAgentBuild());
                d.setAgentUpdate(r[i].getAgentUpdate());
                return d;
            }
        }
        return null;
    }

    /**
     * Returns references that point into the live document by index, not copies, for records whose
     * name appears exactly in filteredMembers, which must not be null.
     */
    public List<AssetDataRef> getObjects(String kind, String[] filteredMembers) {
        List<AssetDataRef> objList = new ArrayList<>();
        DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                .getDomainConfig().getAssetArray();
        for (int i = 0; i < r.length; i++) {
            if (r[i] != null) {
                if (inFilteredMembers(r[i].getName(), filteredMembers)) {
                    AssetDataRef assetDataRef = new AssetDataRefImpl(domMgr
                            .getDoc().getDomainConfig(), i);
                    objList.add(assetDataRef);
                }
            }
        }
        return objList;
    }

    /**
     * Returns references, as raw Objects, for every record whose name equals the argument. A null
     * name gives an empty array.
     */
    public Object[] match(String name) {

        ArrayList obj = new ArrayList();

        if (name != null) {
            DomainConfigDocument.DomainConfig.Asset[] r = domMgr.getDoc()
                    .getDomainConfig().getAssetArray();
            for (int i = 0; i < r.length; i++) {
                if (r[i] != null) {
                    if (name != null & name.equals(r[i].getName())) {
                        AssetDataRef assetDataRef = new AssetDataRefImpl(domMgr
                                .getDoc().getDomainConfig(), i);
                        obj.add(assetDataRef);
                    }
                }
            }
        }
        return obj.toArray();
    }

    /**
     * Linear exact match; the filter array itself must not be null.
     */
    private boolean inFilteredMembers(String name, String[] filter) {
        for (String f : filter) {
            if (f.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No duplicate check, so a listener added twice is called twice.
     */
    @Override
    public void addAssetListener(AssetManagerListener listener) {
        this.assetManagerListeners.add(listener);
    }

    /**
     * Passes each CMDB update straight to the CMDB.
     */
    public void handleEvent(CiUpdate cu) {
        cmdb.process(cu);
    }

    /**
     * Returns null for any asset.
     */
    public Table serverDetails(String asset) {
        return null;
    }

    /**
     * Returns null for any asset.
     */
    public Table serverDetails2(String asset) {
        return null;
    }

}
