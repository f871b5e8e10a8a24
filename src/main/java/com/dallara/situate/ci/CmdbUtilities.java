package com.dallara.situate.ci;

import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.model.meta.MetaField;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Helpers for CMDB schema fields and the values typed into them.
 */
public class CmdbUtilities
{
	private static final String[] PRIMITIVES = { "string", "bigText", "int", "long", "float", "double", "boolean" };

	/**
	 * True for a single value of a primitive schema type; references, arrays and lists are not.
	 */
	public static boolean isPrimative(MetaField f)
	{
		if (f == null || f.isReference() || f.getSuffix() != MetaField.SUFFIX_NONE)
			return false;
		String t = f.getFieldType();
		if (t == null)
			return false;
		for (String p : PRIMITIVES)
		{
			if (p.equals(t))
				return true;
		}
		return false;
	}

	/**
	 * The value to show for a field: v when given, else the field's declared default, else a null
	 * value.
	 */
	public static Any createFromDefaults(MetaField f, Any v)
	{
		if (v != null)
			return v;
		if (f != null && f.getDefault() != null)
			return (Any) f.getDefault().clone();
		return new Attribute();
	}

	/**
	 * Checks text against an MTS value type.
	 *
	 * @return null when the text is valid for the type, else a message saying what is wrong
	 */
	public static String isValid(int type, String text)
	{
		if (text == null)
			text = "";
		boolean ok;
		try
		{
			switch (type)
			{
				case MultiTypeString.MTS_BOOL:
					if (MultiTypeString.isValidBool(text))
						return null;
					return "Enter Yes, No, True or False";
				case MultiTypeString.MTS_INT32:
					ok = MultiTypeString.isValidInt32(text);
					return ok ? null : "Enter a whole number, optionally with a unit (k, m, g, t)";
				case MultiTypeString.MTS_INT64:
					ok = MultiTypeString.isValidInt64(text);
					return ok ? null : "Enter a whole number, optionally with a unit (k, m, g, t, p, e)";
				case MultiTypeString.MTS_DOUBLE:
					ok = MultiTypeString.isValidDouble(text);
					return ok ? null : "Enter a number, optionally with a unit (k, m, g, t, p, e)";
				case MultiTypeString.MTS_FLOAT:
					ok = MultiTypeString.isValidFloat(text);
					return ok ? null : "Enter a number, optionally with a unit (k, m, g, t, p, e)";
				case MultiTypeString.MTS_PERCENT:
					ok = MultiTypeString.isValidPercent(text);
					return ok ? null : "Enter a percentage from 0 through 100";
				case MultiTypeString.MTS_REGEX:
					Pattern.compile(text);
					return null;
				default:
					return null;
			}
		}
		catch (PatternSyntaxException ex)
		{
			return "Invalid regular expression: " + ex.getDescription();
		}
		catch (RuntimeException ex)
		{
			return "Invalid value";
		}
	}
}
