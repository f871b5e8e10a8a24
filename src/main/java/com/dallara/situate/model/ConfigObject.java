package com.dallara.situate.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A configuration object described by a model type (see meta.MetaModel): the type name and the
 * field values, keyed by field name. A value may itself be a ConfigObject, whose own type then
 * overrides the type the model declares for that field.
 */
public class ConfigObject implements Serializable {

    public ConfigObject() {
    }

    public ConfigObject(String type) {
        this.type = type;
    }

    /**
     * The model type name, or null for an untyped object.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the value of the field, or null when it is not set
     */
    public Object get(String field) {
        return values.get(field);
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }

    @Override
    public String toString() {
        return type + values;
    }

    private String type;
    private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
}
