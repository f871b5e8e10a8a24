/*
 * Row marker whose object identity tells rows apart; the id field is never assigned, so getId
 * returns null.
 */
package com.dallara.sitpm.parade;

import com.dallara.sitpm.parade.ui.XParadeRow;

public class WorkflowParadeRow implements XParadeRow
{
	private String id;
	
	public WorkflowParadeRow()
	{
	}

	public String getId()
	{
		return id;
	}
}
