/*
 * Meta type that also stores, as a plain string, the name of the type it contains, taken from the
 * third constructor argument.
 */
package com.dallara.situate.model.meta;

import java.io.Serializable;

public class MetaContainer extends MetaType implements Serializable {
    private String containsType;
    public MetaContainer(String id, String typeName, String type) {
        super(id, typeName);
        this.containsType = type;
    }
    public String getContainsType() {
        return containsType;
    }
}
