/*
 * Callback handed the mouse event that triggered the action.
 */
package com.dallara.sitpm.common;

import java.awt.event.MouseEvent;

public interface XMouseAction {
    void actionPerformed(MouseEvent event);
}
