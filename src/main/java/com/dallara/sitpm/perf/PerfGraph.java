/*
 * Draws a thin horizontal bar in which each value passed to set becomes a coloured segment, its
 * width being that fraction of the panel width. The anonymous graphPanel does the painting and is
 * the only child, filling the whole GridBag cell. jPanel1 refers to that same panel, and it is
 * what set repaints.
 */
package com.dallara.sitpm.perf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PerfGraph extends javax.swing.JPanel {


    /**
     * Fixed bar height in pixels, also used as the minimum width.
     */
    public static final int GRAPH_PREFERRED_HEIGHT = 8;

    public PerfGraph() {
        initComponents();
        setOpaque( true );
    }

    /**
     * When true, segments take colours from colors2, which starts with orange, instead of from
     * colors.
     */
    public boolean altColors = false;

    /**
     * Colours are picked by value index, one per segment in order.
     */
    Color[] colors = {
            Color.blue, Color.green, Color.orange, Color.red, Color.PINK
    };
    Color[] colors2 = {
            Color.orange, Color.blue, Color.green, Color.red, Color.PINK
    };

    public void set( double [] values ) {
        // The array is kept by reference, so later changes by the caller show on the next paint.
        this.values = values;

        jPanel1.repaint();
    }

    JPanel graphPanel = new JPanel() {
        public void paint( Graphics g ) {
            super.paint( g );

            // draw each value as a consecutive horizontal segment
            int h = getHeight() - 5;
            int w = getWidth() - 1;
            int dx = 1;
            for( int i=0; values!=null && i < values.length; i++ ) {
                if( altColors ) {
                    g.setColor( colors2[i] );
                } else {
                     g.setColor(colors[i]);
                }
                // Segments are rounded to the nearest pixel and laid end to end from x = 1: on a
                // 101-pixel panel w is 100, so values 0.25 and 0.5 give widths 25 and 50, starting
                // at 1 and 26.
                int x = (int) (w * values[i] + 0.5);
                g.fillRect( dx, 3, x, h );
                dx += x;
            }

            // The frame is drawn last, so it sits over the segment edges.
            g.setColor( Color.DARK_GRAY );
            g.drawRect( 0, 2, getWidth()-1, getHeight()-4 );
        }

        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.height = GRAPH_PREFERRED_HEIGHT;
            return d;
        }

        public Dimension getMinimumSize() {
            return new Dimension( GRAPH_PREFERRED_HEIGHT, GRAPH_PREFERRED_HEIGHT );
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    };

    double [] values = null;

    public Dimension getGraphPreferredSize() {
        return graphPanel.getPreferredSize();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        // graphPanel already exists here, because field initialisers run before the constructor
        // body calls this method.
        jPanel1 = graphPanel;

        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(null);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

    }


    private javax.swing.JPanel jPanel1;

}
