/*
 * Names a built-in scalar type by id and type name, and offers shared instances for the common
 * ones; ModelComponent also builds instances from the type and helper XML attributes.
 */
package com.dallara.situate.model.meta;

public class MetaPrimitive extends MetaType {    
    private static final long serialVersionUID = 7020900219023303989L;

    public MetaPrimitive() {}
    
    /**
     * Shared instances whose id and type name are the same string; the fields are public and not
     * final, so any code can replace them.
     */
    public static MetaPrimitive Integer = new MetaPrimitive("int", "int");
    public static MetaPrimitive Long = new MetaPrimitive("long", "long");
    public static MetaPrimitive Float = new MetaPrimitive("float", "float");
    public static MetaPrimitive Double = new MetaPrimitive("double", "double");
    public static MetaPrimitive String = new MetaPrimitive("string", "string");
    public static MetaPrimitive Boolean = new MetaPrimitive("boolean", "boolean");
    public static MetaPrimitive BigText = new MetaPrimitive("bigText", "bigText");
    
    public MetaPrimitive(String id, String typeName) {
        super(id, typeName);
    }    
}
