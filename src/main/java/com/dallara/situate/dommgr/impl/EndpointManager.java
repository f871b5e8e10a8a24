package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.domain.GroupedObjectSupport;

import java.util.Map;

public interface EndpointManager extends GroupedObjectSupport
{
    /**
     * Returns the EndpointData for the given endpoint id.
     * @param endpointId the id of the endpoint
     * @return an endpoint data instance
     * @throws LicenseViolationException
     */
    public EndpointData getEndpoint(String endpointId)
            throws LicenseViolationException;

    /**
     * Adds statistics to be reported.
     * @param statistics map containing the statistics values
     */
    public void addStatistics(Map<String,String> statistics);

    /**
     * Returns the statistics values.
     * @return attributes object that contains the statistics
     */
    public Attributes getStatistics();
}
