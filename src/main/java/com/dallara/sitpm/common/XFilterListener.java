/*
 * Declares one callback receiving a filtering flag and an int level.
 */
package com.dallara.sitpm.common;

public interface XFilterListener {
	
	public void filterChanged(boolean filtering, int secureLevel);

}
