/*
 * Maps an integer code, fixed at construction, to a primitive type name, and overrides Type so
 * that isPrimative reports true.
 */
package com.dallara.situate.metasel;

public class PrimativeType extends Type {
	/**
	 * The codes are package-private, so only classes in this package can name them when
	 * constructing an instance.
	 */
	static final int INTEGER = 1;
    static final int LONG = 2;
    static final int CHAR = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int BOOLEAN = 6;
    static final int STRING = 7;    
    private int type;    
    public PrimativeType(int type) {
    	super();
    	this.type = type;
    }    
    public String getName() {
        switch (type) {
            case INTEGER: return "int";
            case LONG: return "long";
            case CHAR: return "char";
            case FLOAT: return "float";
            case DOUBLE: return "double";
            case BOOLEAN: return "boolean";
            case STRING: return "string";
            // Any code outside 1 to 7 yields an empty name, the same as the base Type, so an
            // unknown code is not rejected.
            default: return "";
        }
    }
    public boolean isPrimative() {
        return true;
    }
}
