package com.dallara.wf;

import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.wf.approval.ApprovalType;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One approval a workflow needs: the workflow performs the operations on an object (of the kind
 * an {@link ApprovalType} number gives, named by name), so it may only be approved once someone
 * allowed to perform all of them there has approved it.
 */
public class ApprovalRequirement implements Serializable, JSONSupport {

	private static final long serialVersionUID = 1L;

	private int kind;
	private String name;
	private String[] operations;

	public ApprovalRequirement(int kind, String name, String[] operations) {
		this.kind = kind;
		this.name = name;
		this.operations = operations;
	}

	/** The {@link ApprovalType} number of the object. */
	public int getKind() {
		return kind;
	}

	/** The object's name. */
	public String getName() {
		return name;
	}

	/** The operations the workflow performs on the object, for example {"Execute"}. */
	public String[] getOperations() {
		return operations;
	}

	/**
	 * Requirements are equal when they concern the same object and the same operations, in
	 * whatever order.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ApprovalRequirement)) {
			return false;
		}
		ApprovalRequirement r = (ApprovalRequirement) o;
		if (kind != r.kind || (name == null ? r.name != null : !name.equals(r.name))) {
			return false;
		}
		return Arrays.equals(sorted(operations), sorted(r.operations));
	}

	@Override
	public int hashCode() {
		return kind * 31 + (name == null ? 0 : name.hashCode());
	}

	private static String[] sorted(String[] ops) {
		if (ops == null) {
			return new String[0];
		}
		String[] s = ops.clone();
		Arrays.sort(s);
		return s;
	}

	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
		jb.startObject();
		jb.append("kind", kind);
		jb.append("type", ApprovalType.get(kind));
		jb.append("name", name);
		jb.append("operations", operations);
		jb.endObject();
		return jb;
	}

	@Override
	public String toString() {
		return ApprovalType.get(kind) + " " + name + " " + Arrays.toString(operations);
	}
}
