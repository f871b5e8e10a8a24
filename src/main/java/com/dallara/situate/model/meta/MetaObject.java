/*
 * Describes an object type: its declared fields, the name of the type it extends, and flags for
 * top level, final and builtin, plus an optional Acl. MetaModel follows extendsType from one
 * MetaObject to the next to gather inherited fields, and ModelComponent builds instances from XML
 * with only the type name, the extends name and the fields.
 */
package com.dallara.situate.model.meta;

import com.dallara.situate.Acl;

import java.util.List;

public class MetaObject extends MetaType { 

    private List<MetaField> fields;
    private String extendsType;
    private String description;
    
    /**
     * New objects count as top level unless setTopLevel(false) is called; final and builtin start
     * false.
     */
    private boolean topLevel = true;
    private boolean xfinal = false;   
    private boolean builtin = false;
    
    private Acl acl;
    
    private static final long serialVersionUID = 673563483076484225L;
    
    /**
     * Leaves fields, extendsType and the id and type name null, so getDeclaredFields returns null
     * until a populated constructor is used.
     */
    public MetaObject() { }

    public MetaObject(String id, String typeName, String extendsType, List<MetaField> fields) {
        super(id, typeName);
        this.fields = fields;
        this.extendsType = extendsType;
    }    
    
    public String getExtendsType() {
        return extendsType;
    }
    
    /**
     * Returns the list given to the constructor itself, so changes made by a caller are visible to
     * every user of this MetaObject.
     */
    public List<MetaField> getDeclaredFields() {
        return this.fields;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }    
    
    public boolean isTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean toplevel) {
        this.topLevel = toplevel;
    }
    
    public boolean isFinal() {
        return xfinal;
    }

    public void setFinal(boolean xfinal) {
        this.xfinal = xfinal;    
    }
    
    public boolean isBuiltin() {
        return builtin;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }
       
    public Acl getAcl() {
        return acl;
    }
    public void setAcl(Acl acl) {
        this.acl = acl;
    }
    
}
