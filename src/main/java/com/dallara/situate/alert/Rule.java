/*
 * Holds one rule as four descriptive strings plus an Attributes bag of named Any parameters, which
 * get, set and getParams all reach. clone copies the strings and clones the bag for RuleSet's
 * copying, and the trans flag marks the rules that RuleSet.removeTransientRules drops.
 */
package com.dallara.situate.alert;

import com.dallara.situate.Any;
import com.dallara.situate.Attributes;

import java.io.Serializable;

/**
 * A class that expresses the rules that can be managed from the browser
 * client
 */
public class Rule implements Serializable{
    /** default constructor so the Rule will be serialized properly for the client*/
    public Rule(){};
    
    /** creates an Rule object*/
    public Rule(String id,String cls, String name, String description){
        this.id = id;
        this.cls = cls;
        this.name = name;
        this.description = description;
     }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getId()
    {
        return id;
    }

    /**
     * get and set pass straight through to the same Attributes object that getParams hands out, so
     * a value stored through any of the three is seen by the others.
     */
    public Any get(String name)
    {
        return attributes.getAttribute(name);
    }
    
    public void set(String key, Any value) {
        attributes.setAttribute(key, value);
    }
    
    public Attributes getParams () {
        return attributes;
    }

    /**
     * only clones neccesary attributes.
     */
    @Override
    public Object clone() {
        // Each new String call needs its field to be non-null, so a Rule built with the
        // no-argument constructor and not given all four strings throws NullPointerException here.
        Rule r = new Rule();
        r.id = new String(id);
        r.name = new String(name);
        r.cls = new String(cls);
        r.description = new String(description);
        if(attributes != null)
            r.attributes = attributes.clone();
        else
            r.attributes = null;
        
        return r;
    }

    public boolean isTrans() {
        return trans;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }
    
    private String id;
    private String name;
    private String cls;
    private String description;
    private Attributes attributes = new Attributes();
    /**
     * Neither constructor sets trans, so it starts false, and clone does not copy it, so a cloned
     * rule is never marked trans.
     */
    private boolean trans;
    public static int objectID=2602;


}
