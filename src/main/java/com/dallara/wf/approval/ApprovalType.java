package com.dallara.wf.approval;

/**
 * The kinds of object an approval requirement concerns. The kind travels as its number
 * (ApprovalRequirement.getKind()); the console shows the label.
 */
public enum ApprovalType {

	ASSET(1, "Asset"),
	WORKFLOW(2, "Workflow");

	private final int kind;
	private final String label;

	private ApprovalType(int kind, String label) {
		this.kind = kind;
		this.label = label;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * The label of a kind, for example "Asset" for 1; "Unknown" for a number that names no kind.
	 */
	public static String get(int kind) {
		for (ApprovalType t : values()) {
			if (t.kind == kind) {
				return t.label;
			}
		}
		return "Unknown";
	}
}
