/*
 * Directory provider notified of release-instance history updates; also reports its domain ID.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;
import com.dallara.situate.ReleaseInstanceId;

public interface ReleaseInstanceManager extends DirectorySPI {
    void historyUpdated(ReleaseInstanceId id, String prId, boolean overwrite);

    String getDomainId();

}
