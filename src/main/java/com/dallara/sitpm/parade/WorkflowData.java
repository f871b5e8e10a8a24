/*
 * Owns the parade rows for one scheduled workflow. The constructor appends a main row holding one
 * item for the entry. Each child gets its own row, inserted relative to the main row and tracked
 * by child id in childRows and childItems. Deleting the parent sets a flag and removes the main
 * row, but the owner's maps are cleared only when the flag is set and no child rows remain. Either
 * order of deletes, parent first or last child first, ends in cleanup.
 */
package com.dallara.sitpm.parade;

import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.parade.ui.XParadeModel;

import java.util.HashMap;

public class WorkflowData
{
	private ParadeGadgetComponent c;
	private XParadeModel model;
	private WorkflowEntry approvedWf;
	private WorkflowParadeRow mainRow;
	private WorkflowParadeItem mainItem;
	private String id;
	/**
	 * Needed by testDelete, so that removing the last child of a parent that still exists does not
	 * trigger cleanup.
	 */
	boolean deleted = false;
	
	private HashMap<String,WorkflowParadeRow> childRows = new HashMap<String,WorkflowParadeRow>();
	private HashMap<String,WorkflowParadeItem> childItems = new HashMap<String,WorkflowParadeItem>();
	
	WorkflowData ( ParadeGadgetComponent c, XParadeModel model, WorkflowEntry entry )
	{
		this.c = c;
		this.model = model;
		this.approvedWf = entry;

		id = entry.getId();
		
		mainRow = new WorkflowParadeRow ();
		model.appendRow ( mainRow );
		
		// If creating or adding the item throws, the failure is only printed and the empty main
		// row stays in the model.
		try
		{
			mainItem = new WorkflowParadeItem ( entry );
			model.addItem ( mainRow, mainItem );
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
		}
	}
	
	//
	// Called when the main workflow entry changes
	//
	void modified(WorkflowEntry entry )
	{
		model.modifiedRow ( mainRow );
	}
	
	void addChild ( WorkflowEntry entry )
	{
		// A child id that is already known is ignored, so a repeated add does not make duplicate
		// rows.
		if ( childRows.containsKey ( entry.getId() ) )
			return;
		
		WorkflowParadeRow r = new WorkflowParadeRow ();
		model.insertRow ( mainRow, r );
		
		childRows.put ( entry.getId(), r );
		
		WorkflowParadeItem item = new WorkflowParadeItem ( entry );
		childItems.put ( entry.getId(), item );
		model.addItem ( r, item );
	}
	
	void childModified(String id, int newState, int oldState )
	{
		// Expects an id that was previously passed to addChild.
		WorkflowParadeItem i = childItems.get ( id );
		
		i.modified ( newState, oldState );
		
		WorkflowParadeRow r = childRows.get ( id );
		
		model.modifiedRow ( r );
	}
	
	// 
	// Remove the child row from the view
	//
	void childRemoved(String id, int oldState)
	{
		childItems.remove ( id );
		
		WorkflowParadeRow r = childRows.remove ( id );
		
		model.removeRow ( r );
		
		testDelete ();
	}
		
	/**
	 * Only the main row is removed here; child rows stay until each child is removed.
	 */
	void deleted()
	{
		deleted = true;
		
		model.removeRow ( mainRow );
		
		testDelete ();
	}
	
	void testDelete ()
	{
		if ( ! deleted )
			return;
		
		// no more children - i.e. the parade is empty
		if ( childRows.size () == 0 )
			c.cleanup ( approvedWf.id );
	}
}
