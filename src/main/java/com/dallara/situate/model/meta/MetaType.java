package com.dallara.situate.model.meta;

import java.io.Serializable;

/**
 * A type of the model: a primitive, an enumeration, an object type or a container. Types are
 * looked up by typeName; id identifies a stored type (e.g. a CMDB schema) and is null for types
 * read from model files.
 */
public class MetaType implements Serializable {
    private static final long serialVersionUID = -1871391357425733290L;

    private String id;
    private String typeName;

    public MetaType() { }

    public MetaType(String id, String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Stored types are the same type when their ids match, so a renamed copy still replaces the
     * original. Types without an id compare by type name. The classes must match as well.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MetaType other = (MetaType) obj;
        if (id != null || other.id != null) {
            return id != null && id.equals(other.id);
        }
        return typeName == null ? other.typeName == null : typeName.equals(other.typeName);
    }

    @Override
    public int hashCode() {
        if (id != null) {
            return id.hashCode();
        }
        return typeName != null ? typeName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
