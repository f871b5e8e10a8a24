/*
 * Callback that receives each new state value the HsqlServer sets.
 */
package com.dallara.situate.dommgr.database.listener;

public interface DatabaseStatusListener {
	void status(int status);
}
