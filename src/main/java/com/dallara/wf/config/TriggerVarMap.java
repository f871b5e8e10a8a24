package com.dallara.wf.config;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.UserPrompt2;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The variables a trigger (or an edge, or the whole workflow) defines when it fires, in the order
 * they are evaluated, each with the method that gives its value.
 */
public class TriggerVarMap implements Serializable, Cloneable, JSONSupport {

	private static final long serialVersionUID = 1L;

	private LinkedList<TriggerVarEntry> list = new LinkedList<TriggerVarEntry>();

	public TriggerVarMap() {
	}

	/**
	 * The live list of entries.
	 */
	public LinkedList<TriggerVarEntry> getList() {
		if (list == null) {
			list = new LinkedList<TriggerVarEntry>();
		}
		return list;
	}

	public void setList(LinkedList<TriggerVarEntry> list) {
		this.list = list;
	}

	/**
	 * A copy with copies of the entries, so editing the copy leaves this map as it was.
	 */
	@Override
	public Object clone() {
		TriggerVarMap m = new TriggerVarMap();
		for (TriggerVarEntry e : getList()) {
			m.list.add((TriggerVarEntry) e.clone());
		}
		return m;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TriggerVarMap)) {
			return false;
		}
		return getList().equals(((TriggerVarMap) o).getList());
	}

	@Override
	public int hashCode() {
		return getList().hashCode();
	}

	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
		jb.startObject();
		jb.append("list", getList());
		jb.endObject();
		return jb;
	}

	/**
	 * One variable. The method says how its value is found, and which values it uses:
	 * 1 template (value1), 2 directory get (value1 the object, value2 the attribute), 3 prompt
	 * (the prompt info), 4 parameter passed by a calling workflow, 5 CMDB item (value3 the item,
	 * value4 its display name), 6 date expression (the extended item), 7 JavaScript expression
	 * and 8 JavaScript script (value1).
	 */
	public static class TriggerVarEntry implements Serializable, Cloneable, JSONSupport {

		private static final long serialVersionUID = 1L;

		private String varName;
		private int method;
		private String value1;
		private String value2;
		private String value3;
		private String value4;
		private UserPrompt2.UserPromptInfo promptInfo;
		private Serializable extendedVarItem;

		public TriggerVarEntry() {
		}

		public TriggerVarEntry(String varName, int method, String value1, String value2) {
			this.varName = varName;
			this.method = method;
			this.value1 = value1;
			this.value2 = value2;
		}

		public String getVarName() {
			return varName;
		}

		public void setVarName(String varName) {
			this.varName = varName;
		}

		public int getMethod() {
			return method;
		}

		public void setMethod(int method) {
			this.method = method;
		}

		public String getValue1() {
			return value1;
		}

		public void setValue1(String value1) {
			this.value1 = value1;
		}

		public String getValue2() {
			return value2;
		}

		public void setValue2(String value2) {
			this.value2 = value2;
		}

		public String getValue3() {
			return value3;
		}

		public void setValue3(String value3) {
			this.value3 = value3;
		}

		public String getValue4() {
			return value4;
		}

		public void setValue4(String value4) {
			this.value4 = value4;
		}

		/**
		 * What to ask the user for a prompt variable (method 3).
		 */
		public UserPrompt2.UserPromptInfo getPromptInfo() {
			return promptInfo;
		}

		public void setPromptInfo(UserPrompt2.UserPromptInfo promptInfo) {
			this.promptInfo = promptInfo;
		}

		/**
		 * The structured value of a date expression variable (method 6); its toString is what the
		 * editor shows.
		 */
		public Serializable getExtendedVarItem() {
			return extendedVarItem;
		}

		public void setExtendedVarItem(Serializable extendedVarItem) {
			this.extendedVarItem = extendedVarItem;
		}

		@Override
		public Object clone() {
			try {
				TriggerVarEntry e = (TriggerVarEntry) super.clone();
				if (promptInfo != null) {
					e.promptInfo = (UserPrompt2.UserPromptInfo) promptInfo.clone();
				}
				return e;
			} catch (CloneNotSupportedException ex) {
				throw new IllegalStateException(ex);
			}
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof TriggerVarEntry)) {
				return false;
			}
			TriggerVarEntry e = (TriggerVarEntry) o;
			return method == e.method && same(varName, e.varName) && same(value1, e.value1)
					&& same(value2, e.value2) && same(value3, e.value3) && same(value4, e.value4)
					&& same(promptInfo, e.promptInfo) && same(extendedVarItem, e.extendedVarItem);
		}

		@Override
		public int hashCode() {
			return (varName == null ? 0 : varName.hashCode()) * 31 + method;
		}

		private static boolean same(Object a, Object b) {
			return a == null ? b == null : a.equals(b);
		}

		public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
			jb.startObject();
			jb.append("varName", varName);
			jb.append("method", method);
			jb.append("value1", value1);
			jb.append("value2", value2);
			jb.append("value3", value3);
			jb.append("value4", value4);
			jb.endObject();
			return jb;
		}

		@Override
		public String toString() {
			return varName;
		}
	}
}
