package com.dallara.sitpm.monitor;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.alert.RuleSet;

/**
 * The monitoring rule sets the server keeps on /rule:, one per group class and id (an asset, an
 * asset group or all assets). A group with no rule set yet answers getRuleSet with a
 * NotFoundException.
 */
public interface SwingableRuleManager extends Swingable
{
	public void getRuleSet(String cls, String id, SwingResult<RuleSet> result);

	public void setRuleSet(String cls, String id, RuleSet ruleSet, SwingResult<String> result);
}
