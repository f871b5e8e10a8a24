/*
 * Groups a list of rules with the asset entries they apply to, under a group class, group id and
 * level, and stamps the set with a lastUpdate time in milliseconds. The stamp is taken at
 * construction and after that changes only through setRules or setLastUpdate. clone copies both
 * lists and clones each element, and removeTransientRules prunes the rule list in place.
 */
package com.dallara.situate.alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * a set of rule objects together with the assets they apply to
 */
public class RuleSet implements Serializable {
    /** default constructor so the RuleSet will be serialized properly for the client*/
    public RuleSet(){
        Calendar c=Calendar.getInstance();
        lastUpdate=c.getTimeInMillis();
    };
    
    /** creates an RuleSet object*/
    public RuleSet(String groupCls, String groupId, int level){
        this.groupCls = groupCls;
        this.groupId = groupId;
        this.level = level;
		Calendar c=Calendar.getInstance();
        lastUpdate=c.getTimeInMillis();
    }

    public String getGroupCls() {
        return groupCls;
    }

    public void setGroupCls(String groupCls) {
        this.groupCls = groupCls;
    }

    
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<Rule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rule> rules) {
        this.rules = rules;
       // Only setRules refreshes the stamp. setAssets, setLevel, the group setters and in-place
       // edits to the list returned by getRules all leave it unchanged.
       lastUpdate=Calendar.getInstance().getTimeInMillis();
    }

    public ArrayList<RuleAssetEntry> getAssets() {
        return assets;
    }

    public void setAssets(ArrayList<RuleAssetEntry> assets) {
        this.assets = assets;
    }
    
    public long getLastUpdate()
    {
		return lastUpdate;
		}
	
	public void setLastUpdate(long lastUpdate)
		{
			this.lastUpdate=lastUpdate;
		
		}

@Override
    /** does a deep clone of this Rule set*/
public Object clone() {
    // The no-argument constructor takes a fresh timestamp, which the copy then overwrites so it
    // keeps this set's lastUpdate. trans is not copied and stays false.
    RuleSet r = new RuleSet();
        // new String needs groupCls and groupId to be non-null, so cloning a set made by the
        // no-argument constructor whose group was never set throws NullPointerException.
        r.groupCls = new String(groupCls);
        r.groupId = new String(groupId);
        r.lastUpdate=lastUpdate;
        r.level = level;
        // A fresh list plus a clone call per rule means that adding, removing or editing rules in
        // the copy leaves this set's rules alone.
        r.rules = new ArrayList<Rule>(rules.size());
        Iterator<Rule> i = rules.iterator();
        while(i.hasNext()) {
            Rule rr = i.next();
            r.rules.add((Rule)rr.clone());
        }
        r.assets = new ArrayList<RuleAssetEntry>(assets.size());
        Iterator<RuleAssetEntry> j = assets.iterator();
        while(j.hasNext()) {
            RuleAssetEntry e = j.next();
            r.assets.add((RuleAssetEntry)e.clone());
        }
        
        return r;
    }

    public boolean isTrans() {
        return trans;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }
    
    // remove any rules which are marked as trans
    public void removeTransientRules() {
        // Removing through the iterator avoids ConcurrentModificationException. For rules a
        // (trans), b and c (trans) the list ends as just b, and lastUpdate is not touched.
        Iterator<Rule> i = rules.iterator();
        while(i.hasNext()) {
            Rule r = i.next();
            if(r.isTrans()) {
                i.remove();
            }
        }    
    }
    
    private String groupId;
    private String groupCls;
    private ArrayList<Rule> rules=new ArrayList<Rule>();
    private int level;
    private ArrayList<RuleAssetEntry> assets = new ArrayList<RuleAssetEntry>();
    private long lastUpdate;
    private boolean trans;
    public static int objectID=2605;
    public static int container_field_4_objectID=2606;
    public static int container_field_5_objectID=2607;
}
