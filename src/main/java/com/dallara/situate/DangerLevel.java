package com.dallara.situate;

import java.io.Serializable;

/**
 * The level of confirmation required for an operation.  Level 0 (the default) is never.
 *
 *
 */
public class DangerLevel implements Serializable, JSONSupport
{
    /**
     * The level is a plain int. Neither constructor nor setLevel checks that it is one of these
     * four values.
     */
    public static final int NEVER = 0;
    public static final int CONFIRM = 1;
    public static final int ALWAYS_CONFIRM = 2;
    public static final int CONFIRM_DANGEROUS = 3;

    static final long serialVersionUID = -6381010337303153370L;
    
    public DangerLevel() {
        this.level = NEVER;
    }
    
    public DangerLevel(int level) {
        this.level = level;
    }
    
    /**
     * Returns the currently set DangerLevel
     * @return The DangerLevel
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the DangerLevel
     * @param level The new DangerLevel
     */
    public void setLevel(int level) {
        this.level = level;
    }

     /**
     * Return the hashcode for the DangerLevel object
     * @return The hashcode for the DangerLevel object
     */
    @Override
    public int hashCode() {
        // Uses only level, which matches equals. For example, level 2 gives 31 * 7 + 2 = 219.
        int hash = 7;
        hash = 31 * hash + this.level;
        return hash;
    }

    /**
     * Check if the objects are Equal
     * @param obj The object to compare against
     * @return True if the objects are Equal
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a DangerLevel, even
        // with the same level.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DangerLevel other = (DangerLevel) obj;
        if (this.level != other.level) {
            return false;
        }
        return true;
    }
    
    /**
     * Return a clone of the current object
     * @return A clone of the current object
     */
    @Override
    public Object clone()
    {
        // Built with new rather than super.clone, so the copy is always a plain DangerLevel.
        DangerLevel copy = new DangerLevel();
        copy.level = level;
        return copy;
    }

    /**
     * Returns this DangerLevel as a String
     * @return The DangerLevel as a String
     */
    @Override
    public String toString() {
        return "" + level;
    }
    
    /**
     * The level value
     */
    private int level = NEVER;   
    
 // Implement JSONSupport
    @Override
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException {
        // Writes one object with a single member, level, holding the int as an Integer.
        b.startObject();
        return b.append("level", Integer.valueOf(level))
                .endObject();
    }
}
