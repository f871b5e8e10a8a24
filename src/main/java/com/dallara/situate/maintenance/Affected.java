/*
 * Serializable contract that reports a type code (TYPE_ASSET or TYPE_ASSET_GROUP) and a string
 * value.
 */
package com.dallara.situate.maintenance;

import java.io.Serializable;

public interface Affected extends Serializable {    
	public int TYPE_ASSET = 0;
	public int TYPE_ASSET_GROUP = 1;
	
    public int getType();
    public String toString();
	public String getValue();
}
