package com.dallara.wf.api;

import com.dallara.situate.sel.ReadOnlyVariableSetException;
import com.dallara.situate.sel.VariableSet;

/**
 * The variable set that exposes the server's objects (such as "assets") to workflow expressions.
 * The engine chains each run's variables to it.
 */
public class ObjVariableSet extends VariableSet {
	static final long serialVersionUID = 1L;

	public ObjVariableSet() {
	}

	/**
	 * Makes the object visible to expressions under the name.
	 */
	public void addObject(String name, Object object) {
		try {
			defineVariable(name, object);
		} catch (ReadOnlyVariableSetException ex) {
			throw new IllegalStateException("Cannot add " + name + " to a read-only object set", ex);
		}
	}
}
