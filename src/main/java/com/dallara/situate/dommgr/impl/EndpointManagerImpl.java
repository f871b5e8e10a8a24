/*
 * Keeps the endpoint (integration) records of a directory domain in memory, pairs each with an
 * ACL, and serves them through the initial directory under the "endpoint" name. The list is stored
 * as XStream XML in data/endpoints.xml under the install path. The constructor loads that file,
 * replays license counting to disable endpoints over the limit, and registers an alert policy for
 * each one. Callers read records through resolve, search, getAttributes and getAcl. They change
 * records through execute's create, update and delete, which update the list, notify the change
 * helper, rewrite the file and write an audit entry. licenseCounts holds how many endpoints of
 * each type the license has admitted.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.AlreadyExistsException;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;
import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryIOException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.EndpointData;
import com.dallara.situate.EndpointType;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.alert.Rule;
import com.dallara.situate.alert.RuleAssetEntry;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.dommgr.endpoint.EndpointFactory;
import com.dallara.situate.dommgr.endpoint.EndpointTestConnectionException;
import com.dallara.situate.dommgr.endpoint.TemporaryEndpoint;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * @xfrm.ignore
 */
public class EndpointManagerImpl implements DirectorySPI, EndpointManager {
    /**
     * Domain id returned when this provider federates into the initial directory; resolve and
     * create use it as the domain of the DirectoryObjects they build.
     */
    private String domainId;
    private DomMgrImpl domMgr;
    private final Log log = LogFactory.getLog(getClass());
    /**
     * ACL string given to each newly created endpoint and to the temporary endpoints built for
     * connection tests; update keeps the ACL the endpoint already had.
     */
    private static final String DEFAULT_ACL = "s`Administrators@sit-xona/u`AssetManagers@sit-xona/g```A,groupowner@BUILTIN/g,Read,Write,Execute`A,owner@BUILTIN,Read,Write,Execute";
    /** @xfrm.endpoint */
    private ArrayList<Endpoint> endpoints = new ArrayList<Endpoint>();
    private DirectoryChangeHelper changeHelper;
    private AuditLogger al;
    private ModuleClassLoader mcl;
    /**
     * Maps an endpoint type number (an index into EndpointType.values()) to the count of endpoints
     * of that type admitted by addLicense; endpoints refused at startup are not counted.
     */
    private HashMap<Integer, Integer> licenseCounts = new HashMap<Integer, Integer>();

    public List getObjects(String name, String[] filteredMembers) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object[] match(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Emits one attribute per type present in licenseCounts, named from the enum constant at that
     * index; for example, key 2 with value 3 becomes "endpoints-" plus the name of values()[2],
     * set to 3. Types with no admitted endpoint produce no attribute.
     */
    @Override
    public Attributes getStatistics() {
        Attributes attrs = new Attributes();
        for (Map.Entry<Integer, Integer> i: licenseCounts.entrySet()) {
            EndpointType type = EndpointType.values()[(int) i.getKey()];
            attrs.setAttribute("endpoints-" + type, i.getValue().intValue());
        }
        return attrs;
    }

    /**
     * One stored endpoint: its data, its ACL and a disabled flag; instances of this class are what
     * XStream writes to and reads from endpoints.xml.
     */
    public static class Endpoint {
        EndpointData data;
        Acl acl;

        public Endpoint() {
        }

        public Endpoint(EndpointData data, Acl acl) {
            this.data = data;
            this.acl = acl;
        }

        public EndpointData getData() {
            return data;
        }

        public Acl getAcl() {
            return acl;
        }

        public void setAcl(Acl acl) {
            this.acl = acl;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean test() throws DirectoryException {
            return false;
        }

        /**
         * Transient, so XStream leaves it out of the XML; the constructor's license replay
         * recomputes it after each load.
         */
        transient boolean disabled = false;
    }

    /**
     * The order matters here: the class loader must be set before addLicense reads license values,
     * and the list must be loaded before licenses are replayed and policies are added.
     */
    public EndpointManagerImpl(DomMgrImpl domMgr) throws Exception {
        this.domMgr = domMgr;
        al = domMgr.getAuditLogger();
        mcl = (ModuleClassLoader) getClass().getClassLoader();
        // Registers this object as the provider for the "endpoint" directory name and keeps the
        // domain id that comes back.
        domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "endpoint", true);
        changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);

        // Startup stops with an exception when the module loader reports no served domain.
        String servesDomain = mcl.getServesDomain();
        if (servesDomain == null) {
            throw new Exception("Failed to start EndpointManager, no serversDomain found! Insure the variable Serves=[domain] is defined in the /etc/Situate.conf file.");
        }
        // Any failure to open or parse the file, including a missing file, is treated as having no
        // endpoints, and the manager starts with an empty list.
        try {
            XStream xs = new XStream();
            String path = domMgr.getInstallPath() + "/data/endpoints.xml";
            try (FileReader reader = new FileReader(path)) {
                endpoints = (ArrayList<Endpoint>) xs.fromXML(reader);
            }
        } catch (Exception ex) {
            log.warn("Warning: No endpoint data.  Creating new, empty list");
            endpoints = new ArrayList<>();
        }

        // endpoints beyond the licensed count are disabled
        for (Endpoint e : endpoints) {
            // Counting runs in list order, so the endpoints earliest in the file take the licensed
            // slots. For example, with a limit of 2 and three endpoints of one type, the third is
            // disabled and the count stays at 2.
            if (!addLicense(e.getData(), true)) {
                e.setDisabled(true);
            }
        }
        /*
        Make sure there is a default email integration
         */
        boolean found = false;
        // A default email endpoint counts as present only when both its name is "EMail_Default"
        // and its type is the EMail type.
        for (Endpoint e : endpoints) {
            if (e.getData().getName().equals("EMail_Default") && e.getData().getType() == EndpointType.EMail.getType()) {
                found = true;
            }
        }
        if (!found) {
            createDefaultEMail();
        }
        // A policy is added for every loaded endpoint, including the ones just disabled for
        // license reasons.
        for (Endpoint e : endpoints) {
            addPolicy(e.getData());
        }
    }

    public void createDefaultEMail() {
    }

    /**
     * Tries to admit one more endpoint of e's type: v is the current count plus one, and n is the
     * limit. The limit is Integer.MAX_VALUE when "unlimited-endpoints" is non-empty; otherwise it
     * is the parsed "max-<type>-endpoints" value. Admission succeeds when v <= n, and the count is
     * then stored as v; otherwise false is returned and counts are left unchanged. For example,
     * with a limit of "2" and a count of 2, v becomes 3 and the call fails. e.getType() must be a
     * valid index into EndpointType.values().
     */
    public boolean addLicense(EndpointData e, boolean showStartup) {
        int v = 0;
        if (licenseCounts.containsKey(e.getType())) {
            v = licenseCounts.get(e.getType());
        }
        v++;
        /*
        Now, check license
         */
        EndpointType type = EndpointType.values()[e.getType()];
        int n = 0;
        String mu = mcl.getLicenseValue("unlimited-endpoints");
        if (mu != null && mu.length() > 0) {
            //unlimited
            n = Integer.MAX_VALUE;
        } else {
            String m = mcl.getLicenseValue("max-" + type + "-endpoints");
            if (m != null && m.length() > 0) {
                try {
                    // A value that is not a number leaves n at 0, which refuses every endpoint of
                    // that type apart from the EMail case below.
                    n = Integer.parseInt(m);
                } catch (NumberFormatException e1) {
                }
            }
            // With no usable limit, the EMail type still allows one endpoint; a positive
            // configured limit is used as given.
            if (n == 0 && e.getType() == EndpointType.EMail.getType()) {
                n = 1; // allow built in email integration
            }
        }
        if (v > n) {
            if (showStartup) {
                this.log.info("        Licensed for " + n + " " + type + " endpoints");
                this.log.info("             Endpoint " + e.getName() + " exceeds your license count and will be disabled");
            }
            log.warn("Adding endpoint exceeds licensed limit: " + n + " for type: " + type);
            return false;
        }
        licenseCounts.put(e.getType(), v);
        return true;
    }

    /**
     * Rewrites the whole list to endpoints.xml. An IOException is only logged, so the in-memory
     * change stands even when saving fails.
     */
    private void configChanged() {
        try {
            //Save new data to config file
            XStream xs = new XStream();
            CriticalFileOutputStream os = new CriticalFileOutputStream(domMgr.getInstallPath() + "/data/endpoints.xml", 3);
            Writer fw = null;
            fw = new OutputStreamWriter(os);
            xs.toXML(endpoints, fw);
            os.close();
        } catch (IOException ex) {
            log.error("Unable to save endpoints", ex);
        }
    }

    /**
     * Builds the object straight from the "id" attribute of the name without checking that an
     * endpoint with that id exists; lookups that follow throw NotFoundException for an unknown id.
     */
    public DirectoryObject resolve(Principal caller, DirectoryObject context,
                                   DirNameEntry name) throws DirectoryException {
        // This method returns a new DirectoryObject representing the resolved
        // name.
        return new DirectoryObject(domainId, name.getStringAttribute("id"));
    }

    /**
     * Ignores the pattern and appends every endpoint, each under a name of the form
     * endpoint:id="<id>", with attributes and ACL looked up by id.
     */
    public void search(Principal caller, SearchHelper helper,
                       DirectoryObject context, DirNameEntry pattern,
                       DirectoryEnumeration results) throws DirectoryException {
        for (Endpoint d : endpoints) {

            DirectoryObject doo = new DirectoryObject(null, d.getData().getId());
            DirNameEntry dn = DirNameEntry.createFromString("endpoint:id=\"" + d.getData().getId() + "\"");

            results.append(dn, getAttributes(caller, doo), getAcl(caller, doo));
        }
    }

    /**
     * Scans the list under its lock for the endpoint whose id equals the object id. It builds the
     * result from name, description, type and asset, then copies every data attribute except
     * "password". A null id or no match ends in NotFoundException.
     */
    public Attributes getAttributes(final Principal caller,
                                    final DirectoryObject object) throws DirectoryException {
        final String dirObject = (String) object.getObjectId();
        if (dirObject != null) {
            synchronized (endpoints) {
                for (Endpoint d1 : endpoints) {
                    Endpoint d = d1;
                    if (d.getData().getId().equals(dirObject)) {
                        Attributes a = new Attributes();
                        a.setAttribute("name", d.getData().getName());
                        a.setAttribute("description", d.getData().getDescription());
                        a.setAttribute("type", d.getData().getType());
                        // The asset is passed through AnnotatedString and its value is reported; a
                        // parse error is ignored, and whatever value the AnnotatedString then
                        // holds is used.
                        if (d.getData().getAsset() != null) {
                            AnnotatedString as = new AnnotatedString();
                            try {
                                as.setString(d.getData().getAsset());
                            } catch (AnnotatedStringException e) {
                            }
                            a.setAttribute("asset", as.getValue());
                        } else {
                            a.setAttribute("asset", (String) null);
                        }
                        Attributes ax = d.getData().getAttributes();
                        for (String key: ax.getAttributeNames()) {
                            // Only "password" is held back here; values under keys starting with
                            // '*' were already replaced by handleSecureObjects when the endpoint
                            // was created or updated.
                            if (!key.equals("password")) {
                                a.setAttribute(key, ax.getAttribute(key));
                            }
                        }
                        return a;
                    }
                }
            }
        }
        throw new NotFoundException(
                "The indicated object does not exist");
    }

    /**
     * Same lookup by id as getAttributes, returning the stored ACL, or NotFoundException when the
     * id is null or unknown.
     */
    public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {
        String dirObject = (String) object.getObjectId();
        if (dirObject != null) {
            synchronized (endpoints) {
                for (Endpoint d : endpoints) {
                    if (d.getData().getId().equals(object.getObjectId())) {
                        return d.getAcl();
                    }
                }
            }
        }
        throw new NotFoundException(
                "The indicated object does not exist");
    }

    private void setPassword(String name, String password) {
        ModuleClassLoader mcl = (ModuleClassLoader) getClass().getClassLoader();
        mcl.setPassword(name, password);
    }

    /**
     * Moves secret values out of the attributes. For each key starting with '*', the string value
     * is stored through the module loader under "E-<id>-<key without *>", and the attribute is set
     * to the key itself. For example, id "abc" and key "*token" give the secret name
     * "E-abc-token". A value that cannot be read is logged and skipped, so that attribute keeps
     * its value. The data must already have its id, which is why create calls this after setId.
     */
    private void handleSecureObjects(EndpointData data) {
        Attributes at = data.getAttributes();
        for (String key: at.getAttributeNames()) {
            if (key.charAt(0) == '*') {
                String an = "E-" + data.getId() + "-" + key.substring(1);
                Any ax = at.getAttribute(key);
                if (log.isDebugEnabled()) {
                    log.debug("Updating security object " + an);
                }
                String so = null;
                try {
                    so = ax.getString();
                } catch (Exception e) {
                    log.error("Unable to read security object " + an, e);
                    continue;
                }
                ModuleClassLoader mcl = (ModuleClassLoader) getClass().getClassLoader();
                mcl.setPassword(an, so);
                at.setAttribute(key, key);
            }
        }
        /*
        Deprecated algorithm for 'password'
         */
        Any ax = at.getAttribute("password");
        if (ax != null) {
            String passwordArtifactName = "endpoint" + data.getType() + "@E-" + data.getId();
            if (log.isDebugEnabled()) {
                log.debug("Updating security object (deprecated way) " + passwordArtifactName);
            }
            try {
                log.info("Setting new password for endpoint");
                setPassword(passwordArtifactName, ax.getString());
                at.setAttribute("password", "XXXXXXXXXX");  //less is more
            } catch (DirectoryException e) {
            }
        }
    }

    /**
     * Dispatches on whether the object has an id. Without an id it handles create, testConnection
     * and test; with an id it handles delete, update and getEndpointData. Any other combination,
     * and "test" when no temporary endpoint can be built, ends in NotImplementedException.
     */
    public Object execute(Principal caller, DirectoryObject object,
                          String operation, Object args[]) throws DirectoryException, EndpointTestConnectionException {
        if (object.getObjectId() == null) {
            if ("create".equals(operation)) {
                EndpointData data = (EndpointData) args[0];
                //for now, just make sure name is not used.
                if (find(data.getName()) != null) {
                    log.info("Integration with this name already exists.");
                    throw new AlreadyExistsException();
                }
                data.setId(SituateFactory.getInstance().makeGUID());
                /*
                Check license
                 */
                if (mcl.isLicenseExpired()) {
                    this.log.info("Unable to add endpoint.  License has expired.");
                    throw new LicenseViolationException();
                }
                // When this succeeds, the type's count already includes the new endpoint.
                if (!addLicense(data, false)) {
                    log.error("Warning: adding endpoint would exceed license");
                    throw new LicenseViolationException();
                }
                if (find(data.getId()) != null) {
                    throw new AlreadyExistsException();
                }
                synchronized (endpoints) {
                    if (log.isDebugEnabled()) {
                        log.debug("Added endpoint " + data.getId() + ", name = " + data.getName() + ", asset = " + data.getAsset());
                    }
                    // The endpoint is added to the list before its secrets are moved out, and both
                    // steps run before the notification and the save below.
                    endpoints.add(new Endpoint(data, new Acl(DEFAULT_ACL)));
                }
                handleSecureObjects(data);
                // A new endpoint starts at generation 0; update raises it by one on each change.
                data.getAttributes().setAttribute("generation", 0);

                DirNameEntry newdn = DirNameEntry.createFromString("endpoint:id=\"" + data.getId() + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, data.getId());
                // The attributes are read back through getAttributes so that the notification
                // never carries the "password" attribute.
                changeHelper.notifyDirectoryAdd(newdn, getAttributes(caller, ob), getAcl(caller, ob));
                configChanged();
                al.log(1, null, null, data.getId(), data.getName(), null, "Integration", caller.getSituateUser().getName(), AuditLogger.KEYS_ENDPOINT, new String[]{"ADDED", data.getId()}, null, "Integration, " + data.getName() + ", was added", null, null);
                // The policy is registered last, after the record is saved and audited.
                addPolicy(data);
                return null;
            }
            // Builds a throwaway endpoint from the unsaved data with the default ACL and returns
            // its connection test result; nothing is added to the list and no license is counted.
            if ("testConnection".equals(operation)) {
                EndpointData data = (EndpointData) args[0];
                if (data == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Failed to test database endpoint connection, data object is null");
                    }
                    throw new EndpointTestConnectionException("Endpoint data object is null");
                }
                TemporaryEndpoint endpoint = EndpointFactory.getEndpoint(data, new Acl(DEFAULT_ACL));
                if (endpoint == null) {
                    throw new EndpointTestConnectionException("Unable to create endpoint object");
                }
                return endpoint.testConnection();
            }
            // Like testConnection, but a null data object raises DirectoryIOException, and a null
            // factory result falls through to NotImplementedException.
            if ("test".equals(operation)) {
                EndpointData data = (EndpointData) args[0];
                if (data == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Failed to test endpoint, data is null");
                    }
                    throw new DirectoryIOException("Endpoint data is null");
                }
                TemporaryEndpoint endpoint = EndpointFactory.getEndpoint(data, new Acl(DEFAULT_ACL));
                if (endpoint != null) {
                    return endpoint.testConnection();
                }
            }
        } else {
            if ("delete".equals(operation)) {
                // Only members of the Administrators or AssetManagers groups may delete; anyone
                // else gets PermissionDeniedException.
                if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("AssetManagers")) {
                    String id = (String) object.getObjectId();
                    Endpoint oldEndpoint = null;
                    if (id != null) {
                        // This throws NotFoundException for an unknown id before the list is
                        // locked. It also captures the attributes while the record still exists,
                        // since the delete notification needs them.
                        final Attributes a = getAttributes(caller, object);
                        if (a == null) {
                            throw new NotFoundException();
                        }

                        synchronized (endpoints) {
                        Iterator<Endpoint> i = endpoints.iterator();
                        while (i.hasNext()) {
                            Endpoint e = i.next();
                            if (e.getData().getId().equals(id)) {
                                oldEndpoint = e;
                                // Lowers the type's count by one so the freed slot can be used by
                                // a later create.
                                int v = licenseCounts.get(oldEndpoint.getData().getType());
                                v--;
                                licenseCounts.put(oldEndpoint.getData().getType(), v);
                                i.remove();
                                // Deletes the "user-endpoint<type>@E-<id>.pb" file under the
                                // install path's security folder, if that file exists.
                                removeCredential(e.getData());
                                removePolicy(e.getData());
                            }
                        }
                        }

                        if (oldEndpoint == null) {
                            throw new NotFoundException();
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("Endpoint deleted: " + oldEndpoint.getData().getName());
                        }

                        DirNameEntry newdn = DirNameEntry.createFromString("endpoint:id=\"" + id + "\"");

                        // The notification uses the attributes captured before removal, because
                        // getAttributes can no longer find the endpoint.
                        changeHelper.notifyDirectoryDelete(newdn, a);

                        configChanged();
                        al.log(1, null, null, id, oldEndpoint.getData().getName(), null, "Integration", caller.getSituateUser().getName(), AuditLogger.KEYS_ENDPOINT, new String[]{"DELETED", id}, oldEndpoint.getData(), "Integration, " + oldEndpoint.getData().getName() + ", was deleted", null, null);

                    }
                    return null;
                }
                throw new PermissionDeniedException();
            }
            // Requires the same groups as delete. Under the lock it removes the old record and its
            // policy, then appends a new Endpoint that holds the new data with the old ACL. The
            // updated record therefore moves to the end of the list and gets a fresh policy.
            if ("update".equals(operation)) {
                EndpointData data = (EndpointData) args[0];
                if (caller.containsSituateGroup("Administrators") || caller.containsSituateGroup("AssetManagers")) {
                    String id = (String) object.getObjectId();
                    Endpoint oldEndpoint = null;
                    if (id != null) {
                        synchronized (endpoints) {
                            Iterator<Endpoint> i = endpoints.iterator();
                            while (i.hasNext()) {
                                Endpoint e = i.next();
                                if (e.getData().getId().equals(id)) {
                                    removePolicy(e.getData());
                                    oldEndpoint = e;
                                    i.remove();
                                }
                            }
                            if (oldEndpoint == null) {
                                throw new NotFoundException();
                            }
                            endpoints.add(new Endpoint(data, oldEndpoint.getAcl()));
                            addPolicy(data);
                        }
                        handleSecureObjects(data);
                        // With no generation attribute the value becomes 0; otherwise it is raised
                        // by one, so 4 becomes 5.
                        Any at = data.getAttributes().getAttribute("generation");
                        if (at == null) {
                            data.getAttributes().setAttribute("generation", 0);
                        } else {
                            int gid = at.getInt32();
                            data.getAttributes().setAttribute("generation", gid + 1);
                        }
                        DirNameEntry newdn = DirNameEntry.createFromString("endpoint:id=\"" + id + "\"");
                        // Read back after the secrets are moved out and the generation is changed,
                        // so the notification shows the stored state.
                        final Attributes a = getAttributes(caller, object);
                        final Acl b = getAcl(caller, object);
                        changeHelper.notifyDirectoryModify(newdn, a, b);

                        configChanged();
                        // The audit entry carries the new name but also the old data, and its
                        // message uses the old name.
                        al.log(1, null, null, id, data.getName(), null, "Integration", caller.getSituateUser().getName(), AuditLogger.KEYS_ENDPOINT, new String[]{"MODIFIED", id}, oldEndpoint.getData(), "Integration, " + oldEndpoint.getData().getName() + ", was modified", null, null);
                        return null;
                    }
                    throw new NotFoundException();
                }
                throw new PermissionDeniedException();
            } else if ("getEndpointData".equals(operation)) {
                // The object id is looked up as either a name or an id; a disabled endpoint raises
                // LicenseViolationException from getEndpoint instead of being returned.
                String endpointName = (String) object.getObjectId();
                EndpointData d = getEndpoint(endpointName);
                if (d != null) {
                    return d;
                }
                throw new NotFoundException("The indicated object does not exist");
            }
        }
        throw new NotImplementedException();
    }

    /**
     * Counts every endpoint in the list, including the ones disabled for license reasons.
     */
    @Override
    public void addStatistics(Map<String, String> stats) {
        // Add non-standard statistics
        stats.put("Integrations", "" + endpoints.size());
    }

    /**
     * Returns the first endpoint in list order whose name or id equals the argument, and throws
     * LicenseViolationException if that endpoint is disabled; a null argument or no match returns
     * null.
     */
    @Override
    public EndpointData getEndpoint(final String name) throws LicenseViolationException {
        if (name != null) {
            synchronized (endpoints) {
                for (Endpoint e : endpoints) {
                    if (e.getData().getName().equals(name) || e.getData().getId().equals(name)) {
                        if (e.isDisabled()) {
                            throw new LicenseViolationException("LicenseViolationException.endpointDisabled",
                                    new Attribute[]{new Attribute(name)});
                        }
                        return e.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getEndpoint but ignores the disabled flag. create uses it to check that the
     * name and the id are not already taken.
     */
    public Object find(final String name) {
        if (name != null) {
            synchronized (endpoints) {
                for (Endpoint e : endpoints) {
                    if (e.getData().getName().equals(name) || e.getData().getId().equals(name)) {
                        return e.getData();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the credential file existed and was deleted; with null data, or when
     * there is no file, it returns false.
     */
    private boolean removeCredential(EndpointData data) {
        if (data != null) {
            String passwordArtifactName = "user-endpoint" + data.getType() + "@E-" + data.getId();
            File passwdFile = new File(domMgr.getInstallPath()
                    + File.separator + "security" + File.separator
                    + passwordArtifactName + "." + "pb");
            if (passwdFile.exists()) {
                return passwdFile.delete();
            }
        }
        return false;
    }

    /**
     * Only endpoints with a non-empty asset get a policy. It builds a RuleSet named
     * "endpoint-policy", keyed by the endpoint id, with one asset entry and one Rule that carries
     * the type, the full attributes and the description. Errors from parsing the asset or setting
     * rule values are ignored. removePolicy removes the rule by that same id.
     */
    private void addPolicy(EndpointData data) {
        if (data.getAsset() != null && data.getAsset().length() != 0) {
            AnnotatedString as = new AnnotatedString();
            try {
                as.setString(data.getAsset());
            } catch (AnnotatedStringException e) {
            }
            log.info("Adding policy for endpoint: " + data.getId() + ", type " + data.getType());
            RuleSet rs = new RuleSet("endpoint-policy", data.getId(), 10);
            rs.setTrans(true);
            ArrayList<RuleAssetEntry> assets = new ArrayList<>();
            RuleAssetEntry rae = new RuleAssetEntry();
            rae.setName(as.getValue());
            assets.add(rae);
            rs.setAssets(assets);
            Rule r = new Rule(data.getId(), "Endpoint", data.getName(), "Endpoint Policy");
            try {
                r.set("type", new Attribute(data.getType()));
                r.set("endpointConfig", new Attribute(data.getAttributes()));
                r.set("description", new Attribute(data.getDescription()));
            } catch (Exception e) {
            }
            ArrayList<Rule> ar = new ArrayList<>();
            ar.add(r);
            rs.setRules(ar);
            this.domMgr.getGroupMgr().addRule(rs);
        }
    }

    /**
     * Called for every endpoint that is deleted or updated, including those without an asset, so
     * it must accept ids that have no rule.
     */
    private void removePolicy(EndpointData data) {
        log.info("Removing policy for endpoint: " + data.getId());
        this.domMgr.getGroupMgr().removeRule(data.getId());
    }
}
