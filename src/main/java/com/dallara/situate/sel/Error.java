/*
 * Holds a script error as a type code, an error code, a message and a Location traceback, and
 * renders it as text or JSON. The type code indexes typeName, so both renderings rely on it
 * staying within 0 to 6.
 */
package com.dallara.situate.sel;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;

import java.io.Serializable;

public class Error implements JSONSupport, Serializable, Cloneable {
    public Error() {
    }

    /**
     * Stores the traceback array reference as given, without copying.
     */
    public Error(int type, int errorCode, String message, Location traceback[]) {
        this.type = type;
        this.errorCode = errorCode;
        this.message = message;
        this.traceback = traceback;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type The type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the errorCode.
     *
     * @param errorCode The errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Type 4 yields "ReferenceError" and type 0 an empty string; a value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTypeAsString() {
        return (typeName[type]);
    }

    /**
     * Writes one line per frame, each prefixed with four spaces and "at"; an absent traceback
     * gives an empty string.
     */
    public String getTracebackAsString() {
        String s = "";

        if (traceback != null) {
            for (Location l : traceback) {
                s += "    at " + l.toString() + "\n";
            }
        }
        return s;
    }

    final static String[] typeName = {
            "", "SyntaxError", "EvalError", "RangeError", "ReferenceError",
            "TypeError", "URIError"
    };
    private int type = 0;
    private int errorCode = 0;
    private String message = null;
    private Location[] traceback = null;

    /**
     * Type 5, code 12 and message bad give "TypeError: (12) bad", then a newline and the frame
     * lines.
     */
    public String toString() {
        String s = typeName[type] + ": (" + errorCode + ") " + message +
                "\n";

        if (traceback != null) {
            for (Location l : traceback) {
                s += "    at " + l.toString() + "\n";
            }
        }

        return (s);
    }

    /**
     * The type is written by name rather than number, and encoding the traceback array is left to
     * the builder.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b)
            throws NoJSONMappingException {
        b.startObject();
        return b.
                append("type", typeName[type]).
                append("errorCode", Integer.valueOf(errorCode)).
                append("message", message).
                append("traceback", traceback).
                endObject();
    }

    /**
     * Frames are cloned one by one so the copy's traceback can change on its own; the message
     * string is shared.
     */
    public Object clone() throws CloneNotSupportedException {
        Error o = (Error) super.clone();
        o.type = type;
        o.errorCode = errorCode;
        o.message = message;
        if (traceback != null) {
            o.traceback = new Location[traceback.length];
            for (int i = 0; i < traceback.length; i++) {
                o.traceback[i] = (Location) traceback[i].clone();
            }
        }
        return o;
    }

    /**
     * Returns the internal array itself, so changes made through it show in this error.
     */
    public Location[] getTraceback() {
        return traceback;
    }

    static final public int SYNTAX = 1;
    static final public int EVAL = 2;
    static final public int RANGE = 3;
    static final public int REFERENCE = 4;
    static final public int TYPE = 5;
    static final public int URI = 6;
}
