/*
 * Stand-in for JIDE Components' com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape
 * (commercial, not on Maven Central): a rounded rectangle with a pointed vertex on one side
 * (position: SwingConstants.TOP, BOTTOM, LEFT or RIGHT), placed along that side by the vertex
 * position (0.0 at the start, 1.0 at the end).
 */
package com.jidesoft.tooltip.shapes;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.SwingConstants;

import com.jidesoft.tooltip.BalloonShape;

public class RoundedRectangularBalloonShape implements BalloonShape
{
    private static final int VERTEX = 12;
    private static final int ARC = 16;

    private int position = SwingConstants.TOP;
    private double vertexPosition = 0.5;

    public RoundedRectangularBalloonShape()
    {
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setVertexPosition(double vertexPosition)
    {
        this.vertexPosition = Math.max(0.0, Math.min(1.0, vertexPosition));
    }

    public Insets getInsets()
    {
        int pad = ARC / 2;
        return new Insets(pad + (position == SwingConstants.TOP ? VERTEX : 0),
                pad + (position == SwingConstants.LEFT ? VERTEX : 0),
                pad + (position == SwingConstants.BOTTOM ? VERTEX : 0),
                pad + (position == SwingConstants.RIGHT ? VERTEX : 0));
    }

    public Shape createShape(Dimension size)
    {
        double x = position == SwingConstants.LEFT ? VERTEX : 0;
        double y = position == SwingConstants.TOP ? VERTEX : 0;
        double w = size.width - 1 - (position == SwingConstants.LEFT || position == SwingConstants.RIGHT ? VERTEX : 0);
        double h = size.height - 1 - (position == SwingConstants.TOP || position == SwingConstants.BOTTOM ? VERTEX : 0);
        Area area = new Area(new RoundRectangle2D.Double(x, y, w, h, ARC, ARC));

        Path2D.Double vertex = new Path2D.Double();
        double half = VERTEX / 2.0;
        if (position == SwingConstants.TOP || position == SwingConstants.BOTTOM)
        {
            double cx = x + ARC / 2.0 + half + (w - ARC - VERTEX) * vertexPosition;
            double base = position == SwingConstants.TOP ? y + 1 : y + h - 1;
            double tip = position == SwingConstants.TOP ? 0 : size.height - 1;
            vertex.moveTo(cx - half, base);
            vertex.lineTo(cx, tip);
            vertex.lineTo(cx + half, base);
        }
        else
        {
            double cy = y + ARC / 2.0 + half + (h - ARC - VERTEX) * vertexPosition;
            double base = position == SwingConstants.LEFT ? x + 1 : x + w - 1;
            double tip = position == SwingConstants.LEFT ? 0 : size.width - 1;
            vertex.moveTo(base, cy - half);
            vertex.lineTo(tip, cy);
            vertex.lineTo(base, cy + half);
        }
        vertex.closePath();
        area.add(new Area(vertex));
        return area;
    }
}
