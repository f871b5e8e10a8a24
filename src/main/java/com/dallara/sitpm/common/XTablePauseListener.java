/*
 * A callback with two methods, pause and unPause, for pausing and resuming a table.
 */
package com.dallara.sitpm.common;

public interface XTablePauseListener 
{
	
    public void pause();

    public void unPause();
}
