/*
 * Contract for reading and changing the authentication services kept in a DomainConfig, where
 * services are addressed by name strings and new or changed values arrive as
 * AuthenticationServiceData.
 */
package com.dallara.situate.dommgr.helper;

import com.dallara.situate.dommgr.AuthenticationServiceData;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig;

import java.util.List;

/**
 * A delegate that helps DomMgrImpl interact w/ the DOM xmlbean.
 * 
 */
public interface AuthenticationServiceDelegate {

    public List<DomainConfig.AuthenticationService> getAuthenticationServices();

    public DomainConfig.AuthenticationService getAuthenticationService(
            String objectId);

    public void addAuthenticationService(AuthenticationServiceData asset);

    public void removeAuthenticationService(String authenticationServiceName);

    public void updateAuthenticationService(String name,
            AuthenticationServiceData asset);

}
