package com.dallara.situate.alert.filter;

import com.dallara.situate.alert.Alert;

import java.io.Serializable;
import java.util.List;

/**
 * Interface for all filters.
 * <P>
 * All filters must implement Cloneable.
 * If a node in a filter has references to other
 * nodes and they're packaged in a bag or vector, 
 * please create a copy of that node.
 * @see Cloneable
 * 
 */
public interface Filter extends Cloneable, Serializable
{
	/**
	 * Should return true if this filter passes a particular alert.
	 * 
	 * @param al the alert to test
	 * @return true if the alert passes
	 */
	public boolean passes(Alert al);
	
	/**
	 * Should return maximum children allowed.
	 */
	public int maxChildren();
	
	/**
	 * Should return minimum children allowed.
	 */
	public int minChildren();
	
	/**
	 * Returns a list of children.
	 */
	public List<Filter> getChildren();
	
	/**
	 * Returns a string that represents the filter
	 */
	public String getStringRepresentation();
	
	/**
	 * Whether for clone duty or to reset nodes to initial
	 * states a proper deep clone function is necessary.
	 * Alert filters must implement Cloneable and be a deep copy. 
	 */
	public Object clone();
	
}
