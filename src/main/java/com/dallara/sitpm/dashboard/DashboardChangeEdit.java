package com.dallara.sitpm.dashboard;

import com.dallara.sitpm.ImportantChangeSupport;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * One undoable step of a dashboard's design: the Change records added to it, applied in order by
 * redo and taken back in reverse order by undo. A new edit is not yet applied; the dashboard runs
 * redo once when the step is complete.
 */
public class DashboardChangeEdit extends AbstractUndoableEdit implements ImportantChangeSupport
{
	private Dashboard dashboard;
	private String presentationName;
	private ArrayList<Change> changes = new ArrayList<Change>();
	private boolean applied = false;
	private boolean important = false;
	private String confirmKey = null;

	public DashboardChangeEdit(Dashboard dashboard, String presentationName)
	{
		this.dashboard = dashboard;
		this.presentationName = presentationName;
	}

	public void add(Change c)
	{
		changes.add(c);
	}

	public void redo()
	{
		for (Change c : changes)
		{
			c.redo(dashboard);
		}
		applied = true;
	}

	public void undo()
	{
		for (int i = changes.size() - 1; i >= 0; i--)
		{
			changes.get(i).undo(dashboard);
		}
		applied = false;
	}

	public boolean canUndo()
	{
		return applied;
	}

	public boolean canRedo()
	{
		return !applied;
	}

	public String getPresentationName()
	{
		return presentationName;
	}

	public void setPresentationName(String presentationName)
	{
		this.presentationName = presentationName;
	}

	public String getUndoPresentationName()
	{
		return "Undo " + presentationName;
	}

	public String getRedoPresentationName()
	{
		return "Redo " + presentationName;
	}

	/**
	 * An important edit is confirmed before it is undone or redone.
	 */
	public boolean isImportant()
	{
		return important;
	}

	public void setImportant(boolean important)
	{
		this.important = important;
	}

	public String getConfirmKey()
	{
		return confirmKey;
	}

	public void setConfirmKey(String confirmKey)
	{
		this.confirmKey = confirmKey;
	}
}
