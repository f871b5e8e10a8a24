/*
 * Serializable base type with an empty name that reports itself as not primitive; subclasses such
 * as PrimativeType override both methods.
 */
package com.dallara.situate.metasel;

import java.io.Serializable;

public class Type implements Serializable {
	public Type() { }
    public String getName() {
        return "";
    }
    public boolean isPrimative() {
        return false;
    } 
}
