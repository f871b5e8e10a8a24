/*
 * Stand-in for JIDE Components' com.jidesoft.pane.event.CollapsiblePaneEvent (commercial, not on
 * Maven Central): tells a CollapsiblePaneListener that a CollapsiblePane is collapsing, collapsed,
 * expanding or expanded; the source is the pane.
 */
package com.jidesoft.pane.event;

import java.util.EventObject;

public class CollapsiblePaneEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public CollapsiblePaneEvent(Object source)
    {
        super(source);
    }
}
