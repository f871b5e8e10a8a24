/*
 * Stand-in for the server daemon's API: the module's source of monitoring rule sets, asked by the
 * daemon for the rules that apply to one asset (ModuleClassLoader.registerRuleHelper).
 */
package com.dallara.situate.agent;

import com.dallara.situate.alert.RuleSet;

public interface RuleHelper {
	public RuleSet[] getRules(String asset);
}
