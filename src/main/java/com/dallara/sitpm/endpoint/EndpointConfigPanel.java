/*
 * Endpoint settings panels implement this to load and unload EndpointData, report two flags and
 * explain invalid input.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.situate.EndpointData;

public interface EndpointConfigPanel extends StateManagedForm {
    void load(EndpointData data);
    void unload(EndpointData data);
    boolean isTestable();
    boolean isAccessThroughSituateSrvOnly();
    String getInvalidWhy();
}
