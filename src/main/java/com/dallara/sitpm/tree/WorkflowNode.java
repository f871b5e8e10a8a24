/*
 * Leaf tree node for a single named workflow; loading only clears the load error. Its one action,
 * "click-edit", is enabled when the login principal holds Write on the node's ACL, and it only
 * brings an editor that is already open to the front.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Acl;
import com.dallara.situate.PermissionDeniedException;

public class WorkflowNode extends Node
{
	public WorkflowNode(String name)
	{
		super(name, "workflow");
	}

	public boolean isLeaf()
	{
		return true;
	}

	public void load()
	{
		clearLoadError();
	}

	public static NodeActionSupport getActionSupport()
	{
		return actionSupport;
	}

	private static NodeActionSupport actionSupport = new NodeActionSupport() {

		public void buildActionDelegates()
		{
			addNodeActionDelegate("click-edit", new NodeActionDelegate() {
				public boolean isEnabled(Node node, String eventName)
				{
					try
					{
						// Here the boolean result of hasPermission is returned directly, and a
						// thrown denial becomes false.
						return Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Write", null);
					}
					catch(PermissionDeniedException ex)
					{
						return false;
					}
				}

				public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
					throws Exception
				{
					Editor editor = null;
					// When no editor is open for the node, nothing happens.
					if((editor = node.getEditor()) != null)
						Sitpm.makeVisible(editor);
				}
			});
		}
	};
}
