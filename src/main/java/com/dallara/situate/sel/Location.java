/*
 * Records where a script error passed, as a source name, a line and a column, all set through the
 * constructor. toString joins them with colons, encodeJSON writes them as an object with the keys
 * source, line and column, and clone gives a field-by-field copy.
 */
package com.dallara.situate.sel;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;

/**
 * One traceback entry of a script Error: the source, line and column where the error passed.
 */
public class Location implements JSONSupport, Serializable, Cloneable {
    /**
     * This form leaves source null and line and column 0, which toString shows as "null:0:0".
     */
    public Location() {
    }

    public Location(String source, int line, int column) {
        this.source = source;
        this.line = line;
        this.column = column;
    }

    public String getSource() {
        return source;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Source "x.js", line 3, column 7 gives "x.js:3:7".
     */
    public String toString() {
        return source + ":" + line + ":" + column;
    }

    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b)
            throws NoJSONMappingException {
        b.startObject();
        // Line and column are boxed as Integer before they are appended.
        return b.
                append("source", source).
                append("line", Integer.valueOf(line)).
                append("column", Integer.valueOf(column)).
                endObject();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String source = null;
    private int line = 0;
    private int column = 0;
}
