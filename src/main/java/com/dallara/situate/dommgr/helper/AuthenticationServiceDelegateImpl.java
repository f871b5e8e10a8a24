/*
 * Reads and edits the authentication service entries in the domain configuration held by a
 * DomMgrImpl, reaching the xmlbean through getDoc().getDomainConfig() on each call. Lookups,
 * removal and updates match entries by exact name, and every change is followed by configChanged
 * on the DomMgrImpl. The three changing methods are synchronized on this delegate. The list from
 * getAuthenticationServices starts with a built-in service made fresh on each call. That service
 * is not stored in the configuration, so getAuthenticationService and the changing methods never
 * see it.
 */
package com.dallara.situate.dommgr.helper;

import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.impl.DomMgrImpl;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegate that helps DomMgrImpl interact w/ the DOM xmlbean.
 * 
 */
public class AuthenticationServiceDelegateImpl implements
        AuthenticationServiceDelegate {
    /**
     * Owner of the configuration document; the constructor guarantees it is not null.
     */
    private final DomMgrImpl domMgr;

    /**
     * Constructs the AuthenticationServiceData delegate
     * 
     * @param domMgr
     *            DomMgr object
     * @throws Exception
     *             if domMgr is null
     */
    public AuthenticationServiceDelegateImpl(final DomMgrImpl domMgr)
            throws Exception {
        if (domMgr == null)
            throw new Exception(
                    "Failed to instantiate AuthenticationServiceDelegate, domMgr object is null");

        this.domMgr = domMgr;
    }

    /**
     * Gets a List of AuthenticationService objects
     * 
     * @return List of AuthenticationService objects
     */
    public List<DomainConfig.AuthenticationService> getAuthenticationServices() {
        // A new list is built on each call, so adding or removing list items does not change the
        // configuration.
        final List<DomainConfig.AuthenticationService> services = new ArrayList<DomainConfig.AuthenticationService>();

        // Add Situate Authentication Service
        services.add(getSituateAutheticationService());

        final DomainConfig.AuthenticationService[] authService = this.domMgr
                .getDoc().getDomainConfig().getAuthenticationServiceArray();

        for (int i = 0; i < authService.length; i++) {
            services.add(authService[i]);
        }

        return services;
    }

    /**
     * Gets specified AuthenticationService
     * 
     * @param objectId
     *            AuthenticationService name
     * @return AuthenticationService object
     */
    public DomainConfig.AuthenticationService getAuthenticationService(
            final String objectId) {
        final DomainConfig.AuthenticationService[] authService = this.domMgr
                .getDoc().getDomainConfig().getAuthenticationServiceArray();

        for (int i = 0; i < authService.length; i++) {
            // Names are compared with equals, so matching is exact and case-sensitive. The first
            // match wins, and null is returned when nothing matches.
            if (authService[i].getName().equals(objectId))
                return authService[i];
        }

        return null;
    }

    /**
     * Add specified AuthenticationService object
     * 
     * @param authServiceData
     *            AuthenticationService object
     */
    public synchronized void addAuthenticationService(
            final AuthenticationServiceData authServiceData) {
        // Null data is ignored and configChanged is not called. Duplicate names are not checked,
        // so adding a service with an existing name creates a second entry, and name lookups then
        // find only the first.
        if (authServiceData != null) {
            final DomainConfig.AuthenticationService newService = this.domMgr
                    .getDoc().getDomainConfig().addNewAuthenticationService();

            newService.setAssetName(authServiceData.getAssetName());
            newService.setDescription(authServiceData.getDescription());
            newService.setName(authServiceData.getName());

            this.domMgr.configChanged();
        }
    }

    /**
     * Remove specified AuthenticationService object
     * 
     * @param serviceName
     *            AuthenticationService name
     */
    public synchronized void removeAuthenticationService(
            final String serviceName) {
        // A null name, or a name that matches no entry, changes nothing and skips configChanged.
        if (serviceName != null) {
            final DomainConfig.AuthenticationService[] services = this.domMgr
                    .getDoc().getDomainConfig().getAuthenticationServiceArray();

            for (int i = 0; i < services.length; i++) {
                // Only the first entry with the name is removed, by its index. The method returns
                // at once, so the array fetched before the removal is not walked any further.
                if (services[i].getName().equals(serviceName)) {
                    this.domMgr.getDoc().getDomainConfig()
                            .removeAuthenticationService(i);

                    this.domMgr.configChanged();
                    return;
                }
            }
        }
    }

    /**
     * Update specified AuthenticationService object
     * 
     * @param name
     *            name of the AuthenticationService to update
     * @param authServiceData
     *            AuthenticationService object
     */
    public synchronized void updateAuthenticationService(final String name,
            final AuthenticationServiceData authServiceData) {
        // Null data is ignored. A name that matches no entry leaves the configuration untouched
        // and skips configChanged.
        if (authServiceData != null) {
            final DomainConfig.AuthenticationService[] services = this.domMgr
                    .getDoc().getDomainConfig().getAuthenticationServiceArray();

            for (int i = 0; i < services.length; i++) {
                // Unlike removal, this loop does not stop at the first match. Every entry whose
                // name equals the given one is overwritten, and configChanged runs once per match;
                // for example, two entries named A both receive the new values and trigger two
                // notifications.
                if (services[i].getName().equals(name)) {
                    services[i].setName(authServiceData.getName());
                    services[i].setDescription(authServiceData.getDescription());
                    services[i].setAssetName(authServiceData.getAssetName());

                    this.domMgr.configChanged();
                }
            }
        }
    }

    /**
     * Constructs the default Situate AuthenticationService object
     * 
     * @return AuthenticationService object
     */
    private DomainConfig.AuthenticationService getSituateAutheticationService() {
        // Built in memory from the xmlbean factory and never added to the document. Its name is
        // sit- followed by the domain, so domain prod gives sit-prod. Its id is -1 and it is
        // marked permanent with the string "true".
        final DomainConfig.AuthenticationService defaultAuthService = DomainConfig.AuthenticationService.Factory
                .newInstance();

        defaultAuthService.setAssetName("XonaServer");
        defaultAuthService.setDescription("Situate Domain Service");
        defaultAuthService.setName("sit-"
                + this.domMgr.getDoc().getDomainConfig().getDomain());
        defaultAuthService.setId(-1);
        defaultAuthService.setPermanent("true");

        return defaultAuthService;
    }

}
