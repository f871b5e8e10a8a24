/*
 * Dataset configuration directory provider; adds nothing to DirectorySPI.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

public interface DataConfigManager extends DirectorySPI
{
}
