/*
 * Stand-in for JIDE Components' com.jidesoft.pane.event.CollapsiblePaneListener (commercial, not
 * on Maven Central): hears a CollapsiblePane collapse and expand, before and after.
 */
package com.jidesoft.pane.event;

import java.util.EventListener;

public interface CollapsiblePaneListener extends EventListener
{
    void paneExpanding(CollapsiblePaneEvent e);

    void paneExpanded(CollapsiblePaneEvent e);

    void paneCollapsing(CollapsiblePaneEvent e);

    void paneCollapsed(CollapsiblePaneEvent e);
}
