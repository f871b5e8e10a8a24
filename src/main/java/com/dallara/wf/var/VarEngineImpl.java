/*
 * Works out variables with the expression language's Parser and records each step in a DebugRecord
 * when one is given. expand calls evaluate for each embedded expression, and applyTriggerVariables
 * calls expand, evaluate or the directory read for each map entry. Every write goes through
 * define, which logs a failure instead of throwing, so one failed definition does not stop the
 * rest.
 */
package com.dallara.wf.var;

import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.Principal;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.Parser;
import com.dallara.situate.sel.Result;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.var.log.DebugRecord;
import com.dallara.wf.var.log.ParamRecordEntry;
import com.dallara.wf.var.log.ResultRecordEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The variable engine on the expression language's parser.
 */
public class VarEngineImpl implements VarEngine {
	private static final Log log = LogFactory.getLog(VarEngineImpl.class);

	/** the methods of trigger variable entries */
	public static final int METHOD_TEMPLATE = 1;
	public static final int METHOD_DIRECTORY_GET = 2;
	public static final int METHOD_PROMPT = 3;
	public static final int METHOD_PARAMETER = 4;
	public static final int METHOD_CMDB_ITEM = 5;
	public static final int METHOD_DATE_EXPRESSION = 6;
	public static final int METHOD_JS_EXPRESSION = 7;
	public static final int METHOD_JS_SCRIPT = 8;

	/**
	 * Group 1 catches the name inside ${...} and group 2 the code inside <?...?>. The reluctant
	 * .*? ends an expression at the first ?>, and DOTALL lets an expression span lines.
	 */
	private static final Pattern TEMPLATE_PART = Pattern.compile("\\$\\{([^}]*)\\}|<\\?(.*?)\\?>", Pattern.DOTALL);

	public Result evaluate(Principal caller, String source, String code, boolean script, AbstractVariableSet vs,
			String variable, DebugRecord debug) {
		Parser p = new Parser(source, code, vs, script);
		Result r = script ? p.executeScript(caller, vs) : p.executeExpression(caller, vs);
		String json = null;
		String type = null;
		String convertError = null;
		// Only a successful, non-null result is converted and assigned; otherwise the variable
		// keeps its old value, and the errors stay in r for the caller.
		if (r.isSuccessful() && r.getExpressionResult() != null) {
			Any a = r.getExpressionResult();
			type = a.getTypeAsString();
			try {
				json = a.toJSON();
			} catch (Exception ex) {
				convertError = "JSON";
			}
			if (variable != null) {
				define(vs, variable, a);
			}
		}
		if (debug != null) {
			debug.add(new ResultRecordEntry(source, code, r.isSuccessful(), json, type, convertError,
					r.getFirstError(), r.isSuccessful() ? variable : null, r.getStdout(), r.getTraceout()));
		}
		return r;
	}

	public String expand(Principal caller, String source, String template, AbstractVariableSet vs, DebugRecord debug) {
		if (template == null) {
			return null;
		}
		StringBuffer b = new StringBuffer();
		Matcher m = TEMPLATE_PART.matcher(template);
		while (m.find()) {
			String value = null;
			if (m.group(1) != null) {
				String name = m.group(1).trim();
				if (vs.isDefined(name)) {
					try {
						// A defined variable holding null expands to an empty string through
						// toText; only an undefined name or a failed read leaves the ${...} text
						// as written.
						value = toText(vs.getVariable(name));
					} catch (Exception ex) {
						value = null;
					}
				}
			} else {
				// No variable name is given, so the expression assigns nothing, but it still adds
				// a result entry to the debug record.
				Result r = evaluate(caller, source, m.group(2), false, vs, null, debug);
				if (r.isSuccessful()) {
					value = toText(r.getExpressionResult());
				}
			}
			// quoteReplacement keeps a $ or \ in the value from being read by appendReplacement as
			// a group reference.
			m.appendReplacement(b, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(b);
		return b.toString();
	}

	public void applyTriggerVariables(Principal caller, String source, TriggerVarMap map,
			AbstractVariableSet passed, AbstractVariableSet target, DebugRecord debug) {
		// Passed values go in first, so later map entries can read them and prompts and parameters
		// can tell that they were given; a value that fails is logged and skipped.
		if (passed != null) {
			for (String name : passed.getVariables()) {
				try {
					Object v = passed.getVariable(name);
					define(target, name, v);
					if (debug != null) {
						debug.add(new ParamRecordEntry(source, name, toJSON(v), typeOf(v)));
					}
				} catch (Exception ex) {
					log.warn("Unable to pass variable " + name, ex);
				}
			}
		}
		if (map == null || map.getList() == null) {
			return;
		}
		for (TriggerVarMap.TriggerVarEntry e : map.getList()) {
			String name = e.getVarName();
			switch (e.getMethod()) {
			case METHOD_TEMPLATE:
				// The expansion is always stored as a string, and its debug entry reports success
				// even when parts of the template were left as written.
				String s = expand(caller, source, e.getValue1(), target, debug);
				define(target, name, s);
				if (debug != null) {
					debug.add(new ResultRecordEntry(source, e.getValue1(), true, toJSON(s), "string", null, null,
							name, null, null));
				}
				break;
			case METHOD_DIRECTORY_GET:
				directoryGet(source, e.getValue1(), e.getValue2(), name, target, debug);
				break;
			case METHOD_PROMPT:
			case METHOD_PARAMETER:
				// A parameter without a passed value, or a prompt without prompt info, is defined
				// as null.
				if (passed == null || !passed.isDefined(name)) {
					String dv = null;
					if (e.getMethod() == METHOD_PROMPT && e.getPromptInfo() != null) {
						dv = e.getPromptInfo().getDefaultValue();
					}
					define(target, name, dv);
				}
				break;
			case METHOD_JS_EXPRESSION:
				evaluate(caller, source, e.getValue1(), false, target, name, debug);
				break;
			case METHOD_JS_SCRIPT:
				evaluate(caller, source, e.getValue1(), true, target, name, debug);
				break;
			default:
				// Any other method only logs this warning; the variable keeps a passed value if
				// one was copied above.
				log.warn("Variable " + name + " of " + source + ": method " + e.getMethod()
						+ " is not worked out here; it stays undefined");
			}
		}
	}

	/**
	 * Reads attribute attr of the directory object dn into the variable.
	 */
	private void directoryGet(String source, String dn, String attr, String name, AbstractVariableSet target,
			DebugRecord debug) {
		try {
			// When getAttributes answers null, the variable is defined as null.
			Attributes a = SituateFactory.getInstance().getInitialDirectory().getAttributes(DirName.createFromString(dn));
			Any v = a != null ? a.getAttribute(attr) : null;
			define(target, name, v);
			if (debug != null) {
				debug.add(new ResultRecordEntry(source, dn + ": " + attr, true, toJSON(v), typeOf(v), null, null, name,
						null, null));
			}
		} catch (Exception ex) {
			// On a failure the variable is not defined. The debug entry carries an Error with the
			// exception's message, or "null" when the exception has none.
			log.error("Unable to read " + attr + " of " + dn + " for variable " + name, ex);
			if (debug != null) {
				com.dallara.situate.sel.Error err = new com.dallara.situate.sel.Error();
				err.setMessage(String.valueOf(ex.getMessage()));
				debug.add(new ResultRecordEntry(source, dn + ": " + attr, false, null, null, null, err, name, null,
						null));
			}
		}
	}

	private static void define(AbstractVariableSet vs, String name, Object value) {
		try {
			vs.defineVariable(name, value);
		} catch (Exception ex) {
			log.error("Unable to define variable " + name, ex);
		}
	}

	private static String toText(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Any) {
			try {
				return ((Any) v).getString();
			} catch (Exception ex) {
				return v.toString();
			}
		}
		return v.toString();
	}

	private static String toJSON(Object v) {
		if (v == null) {
			return "null";
		}
		try {
			if (v instanceof Any) {
				return ((Any) v).toJSON();
			}
		} catch (Exception ex) {
			// fall through to the text
		}
		if (v instanceof String) {
			// Only backslash and double quote are escaped: the text a"b becomes "a\"b".
			return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return v.toString();
	}

	private static String typeOf(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Any) {
			return ((Any) v).getTypeAsString();
		}
		return v.getClass().getSimpleName();
	}
}
