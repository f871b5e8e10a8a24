package com.dallara.sitpm;

import com.dallara.sitpm.tree.DirectoryModel;
import com.dallara.sitpm.tree.Node;

/**
 * The handler of one named node action, registered by a node class's NodeActionSupport.
 * isEnabled decides whether the action's menu entry can be chosen for the node.
 */
public interface NodeActionDelegate
{
    public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception;

    public boolean isEnabled(Node node, String eventName);
}
