/*
 * Stand-in for JIDE Components' com.jidesoft.tooltip.BalloonShape (commercial, not on Maven
 * Central): the outline a BalloonTip is drawn with.
 */
package com.jidesoft.tooltip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;

public interface BalloonShape
{
    /** The outline for a balloon of this size, in its own coordinates. */
    Shape createShape(Dimension size);

    /** The room the outline takes around the content. */
    Insets getInsets();
}
