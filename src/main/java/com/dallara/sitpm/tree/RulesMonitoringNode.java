/*
 * Leaf node for monitoring rules, addressed in the directory as "/rule:". It never asks for a
 * refresh, and its load only clears any load error, so it carries no children. Its shared action
 * support offers one "click-edit" action, which opens a rule set view in the right pane, creates
 * that view once per node and reuses it afterwards. The action is enabled only for the login
 * principal with Write permission on the node's ACL.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.alert.ruleset.MonitoringRuleSetView;
import com.dallara.situate.Acl;
import com.dallara.situate.PermissionDeniedException;

public class RulesMonitoringNode extends Node {
    
    public RulesMonitoringNode() {
        super("Rules", "rule-class");
    }

    public boolean requiresRefresh() {
        return false;
    }

    public void refresh(DirectoryModel model) {
    }

    public void load() {
        clearLoadError();
    }
    
    public boolean isLeaf() {
        return true;
    }

    public String getDirectoryObjectName() {
        return "/rule:";
    }
    
    static public NodeActionSupport getActionSupport() { return rulesActionSupport; }
    
    static private NodeActionSupport rulesActionSupport = new NodeActionSupport() {
        public void buildActionDelegates() {
            addNodeActionDelegate("click-edit", new NodeActionDelegate() {
                public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
                    Editor ed;
                    // The view is stored as the node's editor, so later clicks reuse it instead of
                    // building a new one.
                    if ((ed = node.getEditor()) == null) {
                        MonitoringRuleSetView d = new MonitoringRuleSetView(node);
                        Sitpm.openRight("Monitor Rules", d, "ruleset");
                        node.setEditor(d);
                    } else {
                        // If makeVisible reports that the existing view is not shown, the same
                        // view is opened again in the right pane.
                        if (!Sitpm.makeVisible(ed))
                            Sitpm.openRight("Monitor Rules", (MonitoringRuleSetView)ed, "ruleset");
                    }
                }

                public boolean isEnabled (Node node, String eventName) {
                    try {
                        return (Acl.hasPermission(Sitpm.getLoginPrincipal(), node.getAcl(), "Write", null));
                    }
                    catch (PermissionDeniedException ex) {
                        return (false);
                    }
                }
            });
        }
    };

}
