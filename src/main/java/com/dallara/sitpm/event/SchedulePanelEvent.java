/*
 * Event holding one visibility flag; the constructor's enable argument is what isVisible returns.
 */
package com.dallara.sitpm.event;

import java.util.EventObject;

public class SchedulePanelEvent extends EventObject {

    private boolean visible;

    public SchedulePanelEvent(Object o, boolean enable) {
        super(o);
        this.visible = enable;
    }

    public boolean isVisible() {
        return visible;
    }
}
