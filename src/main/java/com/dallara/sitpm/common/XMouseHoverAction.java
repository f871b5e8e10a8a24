/*
 * Callback handed a component object, a point and a rectangle.
 */
package com.dallara.sitpm.common;

import java.awt.Point;
import java.awt.Rectangle;

public interface XMouseHoverAction {
    void actionPerformed(Object component, Point point, Rectangle bounds);
}
