/*
 * Interface through which callers obtain the Cmdb instance.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.dommgr.cmdb.Cmdb;

public interface CmdbManager {
  Cmdb getCmdb();
}
