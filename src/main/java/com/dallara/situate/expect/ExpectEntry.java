/*
 * Mutable bean that pairs a named rule and its pattern, marked as regex or literal, with the
 * actual value observed. equals and hashCode both use all four fields, actual included, so calling
 * setActual changes equality and the hash. An entry held in a HashSet, or used as a HashMap key,
 * must not be changed while it is stored there.
 */
package com.dallara.situate.expect;

import java.util.Objects;

public class ExpectEntry {

    /**
     * Leaves every string null and isRegex false.
     */
    public ExpectEntry()                                
    {                                                   
    }                                                   

    /**
     * actual stays null until setActual is called.
     */
    public ExpectEntry(String ruleName, String pattern, boolean isRegex)
    {
        this.ruleName = ruleName;
        this.pattern = pattern;
        this.isRegex = isRegex;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public boolean isRegex() {
        return isRegex;            
    }

    public void setRegex(boolean isRegex) {
        this.isRegex = isRegex;    
    }

    public String getRuleName() {                   
        return ruleName;                            
    }                                               

    public void setRuleName(String ruleName) {      
        this.ruleName = ruleName;                   
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0 through Objects.hashCode, so a default entry gives
        // 3→201→13467→902289→60453363.
        int hash = 3;
        hash = 67 * hash + Objects.hashCode(this.pattern);
        hash = 67 * hash + (this.isRegex ? 1 : 0);
        hash = 67 * hash + Objects.hashCode(this.actual);
        hash = 67 * hash + Objects.hashCode(this.ruleName);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass means a subclass instance never equals a plain ExpectEntry.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ExpectEntry other = (ExpectEntry) obj;
        if (this.isRegex != other.isRegex) {
            return false;
        }
        if (!Objects.equals(this.ruleName, other.ruleName)) {
            return false;
        }
        if (!Objects.equals(this.pattern, other.pattern)) {
            return false;
        }
        if (!Objects.equals(this.actual, other.actual)) {
            return false;
        }
        return true;
    }


    public static int objectID = 2390;

    private String ruleName;
    private String pattern;
    private boolean isRegex;
    private String actual;

}
