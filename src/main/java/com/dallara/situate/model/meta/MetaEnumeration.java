package com.dallara.situate.model.meta;

/**
 * An enumerated type: labels and their int values, in pairs at the same index.
 */
public class MetaEnumeration extends MetaType {
    private static final long serialVersionUID = 2386306522941402458L;

    private String[] labels;
    private int[] values;

    public MetaEnumeration() { }

    public MetaEnumeration(String id, String typeName, String[] labels, int[] values) {
        super(id, typeName);
        this.labels = labels;
        this.values = values;
    }

    public String[] getLabels() {
        return labels;
    }

    public int[] getValues() {
        return values;
    }
}
