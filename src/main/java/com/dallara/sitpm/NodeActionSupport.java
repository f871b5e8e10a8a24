/*
 * Holds a name-to-delegate map that each subclass fills in buildActionDelegates, which the
 * constructor calls after the map exists. Looking up a name that was never added returns null, and
 * adding a name again replaces its delegate.
 */
package com.dallara.sitpm;

import java.util.HashMap;

public abstract class NodeActionSupport 
{
    public NodeActionSupport()
    {
        buildActionDelegates();
    }
    
    public abstract void buildActionDelegates();
    
    public void addNodeActionDelegate( String actionName, NodeActionDelegate delegate )
    {
        actionMap.put( actionName, delegate );
    }
    
    public NodeActionDelegate getActionDelegate( String actionName )
    {
        return actionMap.get( actionName );
    }
    
    private HashMap<String, NodeActionDelegate> actionMap = new HashMap();
}
