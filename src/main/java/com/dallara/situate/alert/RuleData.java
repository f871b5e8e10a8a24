package com.dallara.situate.alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * All monitoring rule sets of the domain, as stored in data/rules.xml.
 */
public class RuleData implements Serializable {
	public RuleData() {
	}

	/**
	 * Returns the live list; callers add and remove rule sets through it.
	 */
	public ArrayList<RuleSet> getRules() {
		if (rules == null) {
			rules = new ArrayList<RuleSet>();
		}
		return rules;
	}

	public void setRules(ArrayList<RuleSet> rules) {
		this.rules = rules;
	}

	/**
	 * Drops the rule sets marked transient and the transient rules of the others. Transient
	 * entries are rebuilt at start (endpoint policies), so copies read back from the file go.
	 */
	public void removeTransientRules() {
		Iterator<RuleSet> i = getRules().iterator();
		while (i.hasNext()) {
			RuleSet r = i.next();
			if (r.isTrans()) {
				i.remove();
			} else {
				r.removeTransientRules();
			}
		}
	}

	private ArrayList<RuleSet> rules = new ArrayList<RuleSet>();
}
