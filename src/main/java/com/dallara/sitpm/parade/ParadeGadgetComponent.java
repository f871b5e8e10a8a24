/*
 * Turns workflow model events into parade rows. The constructor builds the view and its
 * XParadeModel, registers for workflow events, then calls sync, which replays the current workflow
 * list through added. added keeps only entries in state 1 that have a SCHEDULE trigger as parents,
 * each owned by a WorkflowData stored in wd. Entries in state 3 or 6 are attached to their
 * parent's WorkflowData and recorded in childWd. deleted routes a removal to the parent or the
 * child record, and WorkflowData calls cleanup to drop the map entries once the parent and all its
 * children are gone.
 */
package com.dallara.sitpm.parade;

import com.dallara.sitpm.dashboard.Dashboard;
import com.dallara.sitpm.dashboard.GadgetComponent;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.datamodel.WorkflowModelListener;
import com.dallara.sitpm.parade.ui.XParadeModel;
import com.dallara.sitpm.parade.ui.XParadeView;
import com.dallara.situate.dashboard.Gadget;
import com.dallara.wf.TriggerType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParadeGadgetComponent extends GadgetComponent implements WorkflowModelListener
{
	private XParadeView view;
	private XParadeModel model;
	/**
	 * Kept so sync can reach the workflow model again after construction.
	 */
	private Dashboard d;
	
	public ParadeGadgetComponent ( Dashboard d, Gadget g )
	{
		super (d,g );
		
		this.d = d;
		
		// Create our layout
		setLayout ( new BorderLayout () );
		
		// Create the view
		view = new XParadeView ();
		
		add ( view );
		
		// Create the data model
		model = new XParadeModel ();
		
		// And assign
		view.setModel ( model );
		
		// Listen to the workflow model for changes
		WorkflowModel wm = d.getBaseNode().getDataModel().getWorkflowModel();
		
		// The listener is registered before sync runs, so an entry may arrive twice; added
		// tolerates this because a known parent is only updated and addChild ignores child ids it
		// already holds.
		wm.addListener ( this );
		
		// Now we sync
		sync ();
	}


	/**
	 * Feeds every entry in the current workflow list through added, in list order; a child listed
	 * before its parent is not attached.
	 */
	public void sync()
	{
		WorkflowModel wm = d.getBaseNode().getDataModel().getWorkflowModel();

		List<WorkflowEntry> l = wm.getList();
		
		for ( WorkflowEntry e : l )
		{
			added ( e );
		}
		
	}
	
	/**
	 * Parent WorkflowData keyed by workflow id; these field initialisers run before the
	 * constructor body, so both maps exist when the constructor calls sync.
	 */
	private HashMap<String,WorkflowData> wd = new HashMap<String, WorkflowData>();
	/**
	 * Maps a child id to its parent's WorkflowData, so deleted can find the parent from the child
	 * id alone.
	 */
	private HashMap<String,WorkflowData> childWd = new HashMap<String, WorkflowData>();
	
	//
	// process the added
	//
	@Override
	public void added ( WorkflowEntry entry )
	{
		boolean add = false;
		
		// Nothing to show for state 0
		if ( entry.getState() == 0 )
			return;
		
		//
		// Add if in "submitted" state and be scheduled
		//
		if ( entry.getState() == 1 )
		{
			// Any one SCHEDULE trigger is enough to show a submitted entry; with none, the entry
			// is ignored.
			for ( TriggerEntry e : entry.getTriggerList() )
			{
				if ( e.getType () == TriggerType.SCHEDULE )
					add = true;
			}
				
			if ( ! add )
				return;
			
			System.out.println ( "Adding submitted: " + entry.getId() );
			
			// A second sighting of the same id updates the existing rows instead of appending
			// another main row.
			WorkflowData d = wd.get ( entry.getId() );
			
			if ( d == null )
			{
				d = new WorkflowData ( this, model, entry );
				
				System.out.println ( "adding to workflow data " + entry.getId() + ", " + d );
				wd.put ( entry.getId(), d );
			}
			else
			{
				d.modified ( entry );
			}
		}
		
		//
		// Running instance - attach to its parent if we know it
		//
		if ( entry.getState () == 3 ||
			 entry.getState () == 6 )
		{
			System.out.println ( "Adding running: " + entry.getParent() );
			
			// A child whose parent id is not in wd, because the parent was not scheduled or has
			// not been seen yet, is dropped and never shown.
			WorkflowData d = wd.get ( entry.getParent() );
			
			if ( d != null )
			{
				d.addChild ( entry );
				childWd.put ( entry.getId(), d );
			}
		}
	}

	
	/**
	 * Left empty, so state changes reported here do not update any row.
	 */
	@Override
	public void modified(WorkflowEntry e, int oldState)
	{
	}

	
	@Override
	public void deleted(String id, boolean force, int state)
	{
		// State 0 is treated as a parent; its WorkflowData removes the main row but stays in wd
		// until its last child is removed.
		if ( state == 0 )
		{
			// must be a parent
			WorkflowData  d = wd.get( id );
			if ( d != null )
				d.deleted();
		}
		else // could be a child
		{
			// Removing the entry here means a repeated delete for the same child finds nothing and
			// does nothing.
			WorkflowData  d = childWd.remove ( id );
			if ( d != null )
				d.childRemoved ( id, state );
		}
	}

	
	/**
	 * Called from WorkflowData.testDelete once the parent is deleted and has no child rows left.
	 */
	public void cleanup( String id )
	{
		wd.remove ( id );
		childWd.remove ( id );
	}
	
	@Override
	public void queueStateChanged(String qn, boolean paused)
	{
	}

	@Override
	public void updateState(int cs, double pct)
	{
	}

	/**
	 * Handles a batch by passing each entry to the single-entry added, in list order.
	 */
	@Override
	public void added(ArrayList<WorkflowEntry> entry)
	{
		for ( WorkflowEntry e : entry )
			added ( e );
	}

}
