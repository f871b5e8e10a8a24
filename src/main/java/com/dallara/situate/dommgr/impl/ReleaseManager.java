/*
 * Directory provider type for releases, adding no members of its own.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

public interface ReleaseManager extends DirectorySPI {

}
