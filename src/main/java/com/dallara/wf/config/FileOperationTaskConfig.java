/*
 * Carries one file operation's settings. equals compares every field, while hashCode is built from
 * action and path only. Instances can serve as hash keys, but changing a field after insertion
 * changes equality and, for action or path, the hash.
 */
package com.dallara.wf.config;

import com.dallara.wf.WorkflowConfigObject;

/**
 * One file operation on an asset. The action: 0 create a directory, 1 remove, 2 rename to
 * renameTo, 3 create a link to linkTarget, 4 change the permissions to mask, 5 change the owner and
 * 6 the group owner to principalName.
 */
public class FileOperationTaskConfig implements WorkflowConfigObject {

	private static final long serialVersionUID = 1L;

	private int action;
	private String asset;
	private String path;
	private String renameTo;
	private String linkTarget;
	private int mask;
	private String principalName;

	public FileOperationTaskConfig() {
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getRenameTo() {
		return renameTo;
	}

	public void setRenameTo(String renameTo) {
		this.renameTo = renameTo;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	/** The permission bits, for example 0755. */
	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public void taskRenamed(String oldName, String newName) {
	}

	/**
	 * Two configs are equal only when action, mask and all five strings match, with null matching
	 * only null.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileOperationTaskConfig)) {
			return false;
		}
		FileOperationTaskConfig c = (FileOperationTaskConfig) o;
		return action == c.action && mask == c.mask && same(asset, c.asset) && same(path, c.path)
				&& same(renameTo, c.renameTo) && same(linkTarget, c.linkTarget)
				&& same(principalName, c.principalName);
	}

	@Override
	public int hashCode() {
		// Uses only action and path. This stays consistent with equals because equal objects share
		// both fields. For example, action 2 with a null path hashes to 2*31+0 = 62, so configs
		// that differ only in mask or renameTo collide but still compare unequal.
		return action * 31 + (path == null ? 0 : path.hashCode());
	}

	/**
	 * Null-safe string comparison: two nulls are the same, and a null never matches a non-null.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
