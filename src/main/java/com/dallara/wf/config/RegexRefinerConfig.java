/*
 * Collects an output variable name and an ordered list of expression entries, each a cloneable
 * value object with its own equals and hashCode. If setRegexList, or deserialization of a stream
 * lacking the field, left the list null, getRegexList creates it, so readers using the getter
 * never see null. Entries compare by all five fields but hash by sub variable name and matching
 * group only.
 */
package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Refines a task's output with regular expressions into a variable whose sub variables are the
 * matches, one per expression.
 */
public class RegexRefinerConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private String variableName;
	private List<RegexRefinerConfigData> regexList = new ArrayList<RegexRefinerConfigData>();

	public RegexRefinerConfig() {
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	/**
	 * The live list of expressions.
	 */
	public List<RegexRefinerConfigData> getRegexList() {
		// Stores the new list in the field, so later calls return that same list rather than a
		// fresh one each time.
		if (regexList == null) {
			regexList = new ArrayList<RegexRefinerConfigData>();
		}
		return regexList;
	}

	public void setRegexList(List<RegexRefinerConfigData> regexList) {
		this.regexList = regexList;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	/**
	 * One expression: the group it captures becomes the sub variable; a required expression that
	 * doesn't match fails the refiner.
	 */
	public static class RegexRefinerConfigData implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		private String subVariableName;
		private String regex;
		private boolean caseSensitive;
		private boolean required;
		private int matchingGroup;

		public RegexRefinerConfigData() {
		}

		public String getSubVariableName() {
			return subVariableName;
		}

		public void setSubVariableName(String subVariableName) {
			this.subVariableName = subVariableName;
		}

		public String getRegex() {
			return regex;
		}

		public void setRegex(String regex) {
			this.regex = regex;
		}

		public boolean isCaseSensitive() {
			return caseSensitive;
		}

		public void setCaseSensitive(boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
		}

		public boolean isRequired() {
			return required;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}

		/** The capturing group taken as the value; 0 for the whole match. */
		public int getMatchingGroup() {
			return matchingGroup;
		}

		public void setMatchingGroup(int matchingGroup) {
			this.matchingGroup = matchingGroup;
		}

		/**
		 * A shallow copy via Object.clone. The fields are Strings, booleans and an int, so the
		 * copy shares nothing that can change.
		 */
		@Override
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException ex) {
				// Cannot happen because the class implements Cloneable; wrapping the exception
				// keeps clone free of a checked exception.
				throw new IllegalStateException(ex);
			}
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof RegexRefinerConfigData)) {
				return false;
			}
			RegexRefinerConfigData d = (RegexRefinerConfigData) o;
			// Compares all five fields, with nulls equal only to nulls.
			return caseSensitive == d.caseSensitive && required == d.required
					&& matchingGroup == d.matchingGroup && same(subVariableName, d.subVariableName)
					&& same(regex, d.regex);
		}

		@Override
		public int hashCode() {
			// Uses a subset of the fields equals compares, so equal entries always hash alike. For
			// example, a null sub variable name with group 2 hashes to 0*31+2 = 2.
			return (subVariableName == null ? 0 : subVariableName.hashCode()) * 31 + matchingGroup;
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
