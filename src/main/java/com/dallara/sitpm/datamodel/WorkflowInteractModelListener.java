/*
 * Callbacks from the workflow interaction model: connection state codes, plus notice of each entry
 * added or deleted by id.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.situate.Attributes;

public interface WorkflowInteractModelListener
{
	public final static int DISCONNECTED = 1;
			
	public final static int INSYNC = 2;
	
	public final static int UPDATING = 3;
	
	public void stateChanged (int state);
		
	public void added (Attributes attrs);
	
	public void deleted (String guid);
	
	
}
