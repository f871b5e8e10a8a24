package com.dallara.wf.var;

import com.dallara.situate.Principal;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.Result;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.var.log.DebugRecord;

/**
 * Works out the variables of a run: evaluates expressions and scripts, expands templates and
 * applies a trigger's variable map. Each method records what it did in the given debug record
 * when that is not null.
 */
public interface VarEngine {

	/**
	 * Evaluates an expression (or a script) against the variables and, when it succeeds and a
	 * variable is named, assigns the result to it.
	 */
	public Result evaluate(Principal caller, String source, String code, boolean script, AbstractVariableSet vs,
			String variable, DebugRecord debug);

	/**
	 * Expands a template: "${name}" becomes the variable's value and "<?expression?>" the
	 * expression's value. A reference to an undefined variable, or an expression that fails, is
	 * left as written.
	 */
	public String expand(Principal caller, String source, String template, AbstractVariableSet vs, DebugRecord debug);

	/**
	 * Defines the variables a trigger hands to a run in the target set: first every passed value,
	 * then every entry of the trigger's map in order. Parameters and prompts keep a passed value
	 * and otherwise get the prompt's default; templates, directory values and expressions are
	 * worked out against the target set, so an entry sees the ones before it.
	 */
	public void applyTriggerVariables(Principal caller, String source, TriggerVarMap map,
			AbstractVariableSet passed, AbstractVariableSet target, DebugRecord debug);
}
