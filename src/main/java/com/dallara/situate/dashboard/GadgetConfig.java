/*
 * Holds no state, so clone simply returns a new, empty GadgetConfig.
 */
package com.dallara.situate.dashboard;

import java.io.Serializable;

public class GadgetConfig implements Serializable, Cloneable{
	public Object clone(){
		return new GadgetConfig();
	}
}
