/*
 * Registers a directory handler under the "license" name, caches the license attributes read from
 * the module class loader, and keeps them current. The constructor loads the cache through
 * getLicenseInfo, then schedules updateLicense 20 seconds later. Each run asks LicenseUpdater for
 * a fresh license using the loaded request and the domain statistics, writes any returned text to
 * license.dat, and re-arms itself for 6 hours. Directory callers read the cached license through
 * search and getAttributes, while the setLicense operation of execute swaps in a new license and
 * fires a modify event through the change helper. The allowViewer flag, set when automatic update
 * is skipped or fails, decides whether that operation may run.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.license.LicenseUpdateData;
import com.dallara.situate.license.LicenseUpdater;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.util.LicenseUtils;

import java.io.IOException;

import org.apache.commons.logging.Log;

public class LicenseManagerImpl implements LicenseManager
{
    private static final Log log = LogFactory.getLog(LicenseManagerImpl.class);

    private final DomMgrImpl domMgr;
    /**
     * Directory domain id returned when federating under "license"; it keys the objects that
     * resolve returns and selects the change helper used for events.
     */
    private String domainId;
    private DirectoryChangeHelper changeHelper;
    /**
     * Holds the license in effect before the last setLicense, so it can be restored if reloading
     * the new one fails.
     */
    private Attributes previousLicense = null;
    /**
     * Cached, normalized license attributes; null until getLicenseInfo succeeds, after which
     * getLicenseInfo returns this object directly instead of reloading.
     */
    private Attributes currentLicense = null;
    /**
     * Becomes true when the license type is outside monthly, metered and evaluation, or when an
     * automatic update fails; execute lets the setLicense operation through only once it is true,
     * and nothing here resets it to false.
     */
    private boolean allowViewer = false;

    public LicenseManagerImpl(DomMgrImpl domMgr)
    {
        this.domMgr = domMgr;

        // Federate DirectoryObject SPI
        domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "license", true);

        // Get DirectoryChangeHelper for "fire" directory change events
        changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);

        // Perform license updater initialization
        if (currentLicense == null)
        {
            // A missing license only logs a warning, so construction still completes,
            // currentLicense stays null and the pull is still scheduled.
            try
            {
                currentLicense = getLicenseInfo();
            }
            catch (NotFoundException ex)
            {
                log.warn("Unable to get determine license, missing license data");
            }
        }
        initiateLicensePull();
    }

    private void updateLicense ()
    {
        // Runs on a ThreadPool timer; the context class loader is cast to ModuleClassLoader, which
        // supplies the license request and the current license, while the domain manager supplies
        // the statistics sent with the update.
        ModuleClassLoader loader = (ModuleClassLoader) Thread.currentThread().getContextClassLoader();
        Attributes req = loader.getLicenseRequest();
        Attributes cur = loader.getLicense();

        Attributes data = domMgr.getStatistics();

        // A JSON conversion failure only suppresses the debug output.
        if (log.isDebugEnabled())
        {
            try
            {
                log.debug("UpdateLicense: req = " + req.toJSON());
                log.debug("UpdateLicense: cur = " + cur.toJSON());
                log.debug("UpdateLicense: data = " + data.toJSON());
            }
            catch (NoJSONMappingException ex)
            {
            }
        }

        String type;
        type = "";
        // type stays empty when the license has no "type" attribute or it is not a string; an
        // empty type matches none of the three refreshed kinds, so it takes the branch that sets
        // allowViewer.
        Any typeAttr = cur.getAttribute("type");
        if (typeAttr != null)
        {
            try
            {
                type = typeAttr.getString();
            }
            catch (TypeException ex)
            {
            }
        }
        if (type == null)
        {
            log.warn("Unable to determine license type");
            return;
        }

        // Only monthly, metered and evaluation licenses are refreshed from the server; any other
        // type enables the manual setLicense path and returns before the timer is re-armed, so no
        // further pulls are scheduled.
        if (! "monthly".equals(type) && ! "metered".equals(type) &&
            ! "evaluation".equals(type))
        {
            allowViewer = true;
            return;
        }

        LicenseUpdateData update = null;
        try
        {
            // The update is based on currentLicense, the cached normalized copy, not on cur read
            // from the loader above; a thrown error leaves update null, so nothing is written but
            // the timer is still re-armed.
            update = LicenseUpdater.updateUsingLicense(currentLicense,
                    req, data);
        }
        catch (Exception ex)
        {
            log.error("Unexpected error updating license", ex);
            allowViewer = true;
        }

        if (update != null)
        {
            String error;
            if ((error = update.getError()) != null)
            {
                String message;
                message = "";
                // Server error codes are mapped to readable messages; an unknown code is logged
                // exactly as received.
                if (error.equals("E: companyId"))
                {
                    message = "Unable to find company records matching the " +
                            "'customerId' in your license. Please contact Acme support.";
                }
                else if (error.equals("E: key"))
                {
                    message = "Company key could not be found or is invalid.  Please contact Acme support.";
                }
                else if (error.equals("E: domain"))
                {
                    message = "Domain not provisioned. Go to www.acme.example and select 'Account' from the login drop down menu in upper right.  Then use the 'license' tab to provision this domain";
                }
                else if (error.equals("E: licsign"))
                {
                    message = "Error signing key. Please contact Acme support.";
                }
                else if (error.startsWith("E: billing"))
                {
                    // substring(10) drops the 10 characters of "E: billing", so "E: billing card
                    // expired" becomes "Billing error:  card expired".
                    message = "Billing error: " + error.substring(10);
                }
                else
                {
                    message = error;
                }

                log.error("Unable to update license: " + message);
                allowViewer = true;
            }
            else
            {
                String licenseText;
                // A response with neither an error nor license text changes nothing.
                if ((licenseText = update.getLicense()) != null)
                {
                    // write all of the verbose text to the license.dat file
                    CriticalFileOutputStream fos = null;
                    try
                    {
                        // The text goes to license.dat under the install path; currentLicense is
                        // not reloaded here, the domain manager is only told that the server
                        // updated the license.
                        String path = loader.getInstallPath() + "/license.dat";
                        fos = new CriticalFileOutputStream(path, 4);
                        fos.write(licenseText.getBytes());
                        fos.close();
                        domMgr.setLicenseUpdatedByServer(true);
                    }
                    catch (IOException ex)
                    {
                        // A write failure enables the manual setLicense path instead.
                        allowViewer = true;
                    }
                    finally
                    {
                        try
                        {
                            if (fos != null) fos.close();
                        }
                        catch (IOException ex)
                        {
                        }

                    }
                }
            }
        }

        // Re-arms the pull 6 hours (6*60*60*1000 = 21,600,000 ms) after each run that reaches this
        // point.
        ThreadPool.setTimer(new Runnable ()
        {
            public void run()
            {
                updateLicense();
            }
        }, 6 * 60 * 60 * 1000); // 6 hours
    }

    /**
     * Schedules the first license update.
     */
    public final void initiateLicensePull()
    {
        // Called from the constructor; the first pull runs 20,000 ms later and each run schedules
        // the next.
        ThreadPool.setTimer(new Runnable ()
        {
            public void run()
            {
                updateLicense();
            }
        }, 20*1000); // wait 20 seconds then contact cloud service
    }

    // Implementation of DirectoryObject SPI

    @Override
    public DirectoryObject resolve(Principal prncpl, DirectoryObject d, DirNameEntry dne) throws DirectoryException
    {
        // Any name resolves to an object keyed by its "id" string, whether or not a license with
        // that customer id exists; getAttributes does the matching.
        return new DirectoryObject(domainId, dne.getStringAttribute("id"));
    }

    @Override
    public void search(Principal prncpl, SearchHelper sh, DirectoryObject d,
                       DirNameEntry dne, DirectoryEnumeration de) throws DirectoryException
    {
        // Get license info.  Note, there is only one license supported at this time.
        Attributes attrs = getLicenseInfo();

        // Build the object name for this attributes
        Any customerIdAttr = attrs.getAttribute("customer-id");
        // A license without customer-id is listed under id 0, giving the name license:id="0".
        int customerId = 0;
        if (customerIdAttr != null)
        {
            customerId = customerIdAttr.getInt32();
        }
        DirNameEntry dn = DirNameEntry.createFromString("license:id=\"" + customerId + "\"");

        // Append result
        de.append(dn, attrs, getAcl(null, null));
    }

    @Override
    public Attributes getAttributes(Principal prncpl, DirectoryObject dirObj) throws DirectoryException
    {
        // Return the current license if its "customer-id" matches the
        // given "id" object ID.
        String customerId = (String) dirObj.getObjectId();
        // The object id must be a String; it is compared with the decimal text of customer-id, so
        // id "42" matches customer-id 42, and a null cache or any mismatch yields an empty set
        // rather than an error.
        if (currentLicense != null)
        {
            Any customerIdAttr = currentLicense.getAttribute("customer-id");
            if (customerIdAttr != null)
            {
                int cid = customerIdAttr.getInt32();
                if (customerId.equals("" + cid))
                {
                    return currentLicense;
                }
            }
        }

        // Did not find anything.  Return an empty Attribute set
        return new Attributes();
    }

    @Override
    public Acl getAcl(Principal prncpl, DirectoryObject d) throws DirectoryException
    {
        // An empty Acl is returned for every object and is also attached to search results and
        // change events.
        return new Acl();
    }

    @Override
    public Object execute(Principal prncpl, DirectoryObject d, String operation, Object[] args) throws Exception
    {
        // Handle "execute" RPC calls

        if (operation.equals("setLicense"))
        {
            // While allowViewer is false the call reports true without touching the license.
            if (!allowViewer)
            {
                return true;
            }

            boolean isSuccessful = false;
            // args[0] carries the license text as a String.
            String licenseAttrs = (String) args[0];

            try
            {
                // Audit logging and the change notification happen only when setLicense reports
                // success; any exception is logged and reported as false.
                boolean successful = setLicense(licenseAttrs);
                if (successful)
                {
                    isSuccessful = true;
                    domMgr.getAuditLogger().log(1, "License", "License", operation,
                            AuditLogger.KEYS_LICENSE, new String[] {}, null,
                            "License was updated",  null);
                    sendNotify(currentLicense);
                }
            }
            catch (Exception ex)
            {
                log.error("Unable to write license.dat");
            }
            return isSuccessful;
        }

        // Operation not supported
        throw new NotFoundException();
    }

    /**
     * Normalizes the loader's license attributes in place and returns them; the result is not
     * cached here, callers assign it to currentLicense.
     */
    @Override
    public Attributes getLicenseInfo() throws NotFoundException
    {
        // Return cached license
        if (currentLicense != null)
        {
            return currentLicense;
        }

        ModuleClassLoader mcl = domMgr.getModuleClassLoader();
        Attributes attrs = mcl.getLicense();
        if (attrs == null)
        {
            log.error("Situate license missing or unable to load");
            throw new NotFoundException("missingLicense", null);
        }

        // Defaults when absent: max-agents -1 and max-database-endpoints 1.
        if (attrs.getAttribute("max-agents") == null)
        {
            attrs.setAttribute("max-agents", -1);
        }
        if (attrs.getAttribute("max-database-endpoints") == null)
        {
            attrs.setAttribute("max-database-endpoints", 1);
        }

        // Names are read before the first pass so camelCase copies added during it are not
        // revisited, and read again afterwards so the second pass converts the copies too.
        String[] attrNames = attrs.getAttributeNames();

        // first pass to add a camelCase copy of each attribute whose name is not camelCase
        for (int i = 0; i < attrNames.length; i++)
        {
            String name = attrNames[i];
            String camelCaseName = LicenseUtils.toCamelCase(name);
            if (!name.equals(camelCaseName))
            {
                Any nameAttr = attrs.getAttribute(name);
                if (nameAttr != null)
                {
                    // Both spellings then hold the same value, so callers may use either name.
                    Attribute attr = (Attribute) nameAttr;
                    attrs.setAttribute(camelCaseName, attr);
                }
            }
        }

        attrNames = attrs.getAttributeNames();
        // second pass to convert string numbers to Java numbers
        for (int i = 0; i < attrNames.length; i++)
        {
            String name = attrNames[i];
            // A null result from attributeStringToNumber leaves the attribute unchanged.
            Attribute numberAttribute = LicenseUtils.attributeStringToNumber(attrs.getAttribute(name));
            if (numberAttribute != null)
            {
                attrs.setAttribute(name, numberAttribute);
            }
        }

        // add additional 'UTC' values
        if (attrs.getAttribute("created") != null)
        {
            // created and expires are parsed with the pattern yyyy:MM:dd into createdUTC and
            // expiresUTC in milliseconds; a non-string value is logged and skipped.
            Any createdAttr = attrs.getAttribute("created");
            String createdStr = null;
            try
            {
                createdStr = createdAttr.getString();
                attrs.setAttribute("createdUTC", LicenseUtils.dateStringToUTCInMilliSecs(createdStr, "yyyy:MM:dd"));
            }
            catch (TypeException ex)
            {
                log.warn("Unable to get attribute 'created' in license info, ",ex);
            }
        }
        if (attrs.getAttribute("expires") != null)
        {
            Any expiresAttr = attrs.getAttribute("expires");
            String expiresStr = null;
            try
            {
                expiresStr = expiresAttr.getString();
                attrs.setAttribute("expiresUTC", LicenseUtils.dateStringToUTCInMilliSecs(expiresStr, "yyyy:MM:dd"));
            }
            catch (TypeException ex)
            {
                log.warn("Unable to get attribute 'expires' in license info, ", ex);
            }
        }

        return attrs;
    }

    @Override
    public boolean setLicense(String licStr)
    {
        // Without a module class loader the method returns false.
        ModuleClassLoader mcl = domMgr.getModuleClassLoader();
        boolean setLicSuccess = false;

        if (mcl != null)
        {
            setLicSuccess = mcl.setLicense(licStr);
            if (setLicSuccess)
            {
                // A new license was set, use it going forward
                log.info("Situate license has been set/saved");
                // The old cache is kept and currentLicense cleared so getLicenseInfo reloads from
                // the loader instead of returning the stale copy; if the reload throws, the old
                // license is restored but the method still returns true, since the loader already
                // accepted the new text.
                previousLicense = currentLicense;
                currentLicense = null;
                try
                {
                    currentLicense = getLicenseInfo();
                    setLicSuccess = true;
                }
                catch (Exception ex)
                {
                    log.error("Failed to set/save and reload Situate license, " +
                            "reloading previously saved license.", ex);
                    currentLicense = previousLicense;
                }
            }
        }
        
        return setLicSuccess;
    }

    /**
     * Fires a directory modify event named license:id="<customer-id>" carrying the full
     * attributes; a missing customer-id gives id 0, and a DirectoryException is only logged.
     */
    private void sendNotify(Attributes license)
    {
        Any customerIdAttr = license.getAttribute("customer-id");
        int customerId = 0;
        try
        {
            if (customerIdAttr != null)
            {
                customerId = customerIdAttr.getInt32();
            }

            // Build the object name for this attributes
            DirNameEntry dn = DirNameEntry.createFromString("license:id=\"" + customerId + "\"");

            changeHelper.notifyDirectoryModify(dn, license, getAcl(null, null));
        }
        catch (DirectoryException ex)
        {
            log.error("ERROR: Failed to send Situate license notify event", ex);
        }
    }
}
