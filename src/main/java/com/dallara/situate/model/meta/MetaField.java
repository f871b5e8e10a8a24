/*
 * Describes one field of a meta object: its name, its type string, its group, flags, description,
 * default Attribute and a suffix code. Instances are built from XML by ModelComponent and
 * collected by MetaModel, which removes duplicates with equals, so equals and hashCode compare
 * every stored property. clone gives a separate instance so that a caller can change it without
 * touching the field shared by its MetaObject.
 */
package com.dallara.situate.model.meta;

import com.dallara.situate.Attribute;

import java.io.Serializable;

/*
 * declared from MetaObject.... note that in this case the fieldType could be a ref.. 
 */

public class MetaField implements Serializable {   
    /**
     * Suffix codes stored in suffix; they are public static but not final, so any code can
     * reassign them.
     */
    public static int SUFFIX_NONE = 0;
    public static int SUFFIX_ARRAY = 1;
    public static int SUFFIX_LIST = 2;
    
    private String fieldName;
    private String fieldType;
    private String group;
    private boolean required;
    private String description;   
    private Attribute defaultValue;    
    /**
     * Holds one of the SUFFIX_ codes and defaults to SUFFIX_NONE (0) when never set.
     */
    private int suffix;
    private boolean reference;
    	
    private static final long serialVersionUID = 6051298965202019449L;
    
    public MetaField(String memberName, String memberType) {
        fieldName = memberName;
        fieldType = memberType;
    }
        
    public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String memberName) {
		this.fieldName = memberName;
	}
	
    public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String memberType) {
		this.fieldType = memberType;
	}
    
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
    
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
    
    /**
     * Folds all eight properties into the hash, so the hash agrees with equals; it starts at 5 and
     * each step multiplies by 37 and adds the next part, with null strings adding 0 and true flags
     * adding 1.
     */
    public int hashCode() {
        int hash = 5;
        hash = 37 * hash + (this.fieldName != null ? this.fieldName.hashCode() : 0);
        hash = 37 * hash + (this.fieldType != null ? this.fieldType.hashCode() : 0);
        hash = 37 * hash + (this.group != null ? this.group.hashCode() : 0);                
        hash = 37 * hash + (this.required ? 1 : 0);        
        hash = 37 * hash + (this.reference ? 1 : 0);
        hash = 37 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 37 * hash + (this.defaultValue != null ? this.defaultValue.hashCode() : 0);            
        hash = 37 * hash + this.suffix;                
        return hash;
    }
    /**
     * Requires the exact same class, not a subclass, then compares each property, treating two
     * nulls as equal; MetaModel relies on this to skip a field that a supertype declares again
     * with identical properties.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MetaField other = (MetaField)obj;
        if (this.fieldName == null ? other.fieldName != null : !this.fieldName.equals(other.fieldName)) {
            return false;
        }        
        if (this.fieldType == null ? other.fieldType != null : !this.fieldType.equals(other.fieldType)) {
            return false;
        }
        if (this.group == null ? other.group != null : !this.group.equals(other.group)) {
            return false;
        }
        if (this.required != other.required) {
            return false;
        }
        
        if (this.description == null ? other.description != null : !this.description.equals(other.description)) {
            return false;
        }
        if (this.defaultValue == null ? other.defaultValue != null : !this.defaultValue.equals(other.defaultValue)) {
            return false;
        }
        
        if (this.reference != other.reference) {
            return false;
        }
        
        if (this.suffix != other.suffix) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds a new instance through the constructor instead of super.clone, so no Cloneable check
     * applies; the copy receives defaultValue.clone() rather than the original Attribute
     * reference.
     */
    public Object clone() {
    	MetaField f = new MetaField(fieldName, fieldType);
    	f.setGroup(group);
    	f.setRequired(required);
    	f.setDescription(description);
    	f.setDefault(defaultValue != null ? (Attribute)defaultValue.clone() : null);
    	f.setRequired(isRequired());
    	f.setSuffix(getSuffix());
    	f.setReference(reference);
        return f;
    }
    
    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String getDescription) {
        this.description = getDescription;
    }
    
    public Attribute getDefault() {
        return defaultValue;
    }

    public void setDefault(Attribute defaultValue) {
        this.defaultValue = defaultValue;
    }    
   
    public int getSuffix() {
        return suffix;
    }

    public void setSuffix(int suffix) {
        this.suffix = suffix;
    }    

}
