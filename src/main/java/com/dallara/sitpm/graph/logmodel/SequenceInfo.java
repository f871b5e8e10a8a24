/*
 * Holds an int path (emPath) with two TaskStatus values: a strategy-final status and a last
 * status. Equality and hashing use only the path contents, element by element, so instances with
 * the same path but different statuses are equal. The array is stored by reference, so later
 * caller changes alter matching and hashing.
 */
package com.dallara.sitpm.graph.logmodel;

import com.dallara.wf.TaskStatus;

import java.util.Arrays;

public class SequenceInfo {

    private int[] emPath;

    public SequenceInfo(int[] emPath) {
	this.emPath = emPath;
    }

    /**
     * Runs the same element-by-element test as equals, but against a bare array.
     */
    public boolean matches(int[] emPath) {
	if (emPath.length != this.emPath.length) {
	    return false;
	}
	for (int i = 0; i < emPath.length; i++) {
	    if (emPath[i] != this.emPath[i]) {
		return false;
	    }
	}
	return true;
    }

    public int[] getEmPath() {
	return emPath;
    }

    public void setEmPath(int[] emPath) {
	this.emPath = emPath;
    }

    public boolean isStrategyFinal() {
	return isStrategyFinal;
    }

    /**
     * A null status clears the flag and any non-null status sets it, so isStrategyFinal always
     * equals stratFinal != null.
     */
    public void setStrategyFinal(TaskStatus ts) {
	isStrategyFinal = ts != null;
	stratFinal = ts;
    }

    public TaskStatus getLastStatus() {
	return lastStatus;
    }

    public void setLastStatus(TaskStatus lastStatus) {
	this.lastStatus = lastStatus;
    }

    public TaskStatus getStratFinal() {
	return stratFinal;
    }

    @Override
    public int hashCode() {
	int hash = 5;
	hash = 97 * hash + Arrays.hashCode(this.emPath);
	return hash;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	final SequenceInfo other = (SequenceInfo) obj;
	if (!Arrays.equals(this.emPath, other.emPath)) {
	    return false;
	}
	return true;
    }

    public String toString() {
	String s = "emPath: " + Arrays.toString(emPath) + ", stratFinal = "
		+ isStrategyFinal + ", lastStatus = "
		+ (lastStatus == null ? "null" : lastStatus.toString(1))
		+ ", stratFinal: "
		+ (stratFinal == null ? "null" : stratFinal.toString(1));
	return s;
    }

    private boolean isStrategyFinal = false;
    private TaskStatus lastStatus = null;
    private TaskStatus stratFinal = null;

    /**
     * True only when rp is a strict prefix of emPath: emPath [1,2,3] with rp [1,2] or [] gives
     * true, while [1,2,3] or [1,4] gives false.
     */
    boolean isSubsequence(int[] rp) {
	// Same size or greater size can't be subsequence
	if (emPath.length <= rp.length) {
	    return false;
	}

	for (int i = 0; i < rp.length; i++) {
	    // If any element differs from emPath, rp is not a leading part of it
	    if (emPath[i] != rp[i]) {
		return false;
	    }
	}
	return true;
    }
}
