/*
 * Tree node that, on refresh, fills itself with one WorkflowNode for each fixed name in
 * builtinWorkflows.
 */
package com.dallara.sitpm.tree;

import java.util.Vector;

public class WorkflowsNode extends Node
{
	public WorkflowsNode()
	{
		super("Workflows","workflow-class");
	}

	public boolean requiresRefresh()
	{
		return true;
	}

	String builtinWorkflows[] = new String[] { "Assemble", "Deploy", "Initiate", "Assemble-Deploy", "Deploy-Initiate", "All" };

	public void load()
	{
		clearLoadError();
	}


	public void refresh(DirectoryModel model)
	{
		// Children are built only when the node is empty, so repeated refreshes add no duplicates;
		// the six nodes are inserted in array order.
		if(getChildCount() == 0)
		{
			Vector<Node> v = new Vector<Node>();
			for(int i = 0; i < builtinWorkflows.length; i++)
			{
				v.add(new WorkflowNode(builtinWorkflows[i]));
			}
			model.insert(this, v);
		}
	}
}
