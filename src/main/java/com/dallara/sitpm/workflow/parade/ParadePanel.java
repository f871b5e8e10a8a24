/*
 * Shows a heading whose text and background colour follow a numeric status, above a vertical stack
 * of ParadeTile components held in an inner GridBagLayout panel. addTile and removeTile keep the
 * tiles list and the inner panel's children in step. The panel is shown only while it holds at
 * least one tile. After normal painting it draws a two-pixel dark rule along its bottom edge.
 */
package com.dallara.sitpm.workflow.parade;

import com.dallara.sitpm.Theme;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Parade panel represents a column of parade entries (ParadeTiles)
 */
public class ParadePanel extends JPanel {

    /**
     * Starts hidden; only addTile can make it visible.
     */
    public ParadePanel() {
        initComponents();
        this.setOpaque(true);
        this.setVisible(false);
    }
    /**
     * Mirrors the tiles placed in jPanel1. Its size decides visibility, and its first element
     * supplies getLineHeight.
     */
    private ArrayList<ParadeTile> tiles = new ArrayList<ParadeTile>();
    /**
     * Last gridy handed out. removeTile never lowers it, so the first tile gets row 1 and later
     * tiles get higher rows.
     */
    private int lastRow = 0;
    /**
     * Last value passed to setStatus.
     */
    private int status;

    /**
     * Statuses 0, 1, 4 and 6 each set a heading and a pastel background. Any other value keeps the
     * current heading text and passes null to setBackground, so the panel then takes its
     * background from its parent.
     */
    public void setStatus(int status) {
        this.status = status;
        Color c = null;
        switch (status) {
            case 0:
                jLabel1.setText("Ready:");
                c = new Color(166, 216, 255);
                break;
            case 1:
                jLabel1.setText("Active:");
                c = new Color(166, 255, 166);
                break;
            case 4:
                jLabel1.setText("Need Approval:");
                c = new Color(255, 251, 166);
                break;
            case 6:
                jLabel1.setText("Need Attention:");
                c = new Color(255, 166, 166);
                break;
            default:
                break;
        }
        this.setBackground(c);
        this.repaint();
    }

    public void addTile(ParadeTile t) {
        System.out.println("add tile");
        // Row 0 of the outer panel holds the heading. Tiles go into jPanel1, each in a row of its
        // own: gridy comes from a counter that only grows, so a tile added after a removal never
        // takes the row of a tile still shown.
        int y = ++lastRow;
        tiles.add(t);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = y;
        // Horizontal fill with weightx 1 stretches each tile across the column. The 5 px bottom
        // inset spaces the tiles apart.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(t, gridBagConstraints);

        // revalidate makes the layout run again with the new child; the first tile added also
        // makes the panel visible.
        this.revalidate();
        this.setVisible(tiles.size() != 0);
    }

    /**
     * Removing a tile that is not held leaves both lists unchanged. Removing the last tile hides
     * the panel.
     */
    public void removeTile(ParadeTile t) {
        tiles.remove(t);
        jPanel1.remove(t);
        this.revalidate();
        this.setVisible(tiles.size() != 0);
    }

    /**
     * ParadeTile sets its line height only during a verbose paint, so this returns 0 until the
     * first tile has painted, and 5 when there are no tiles.
     */
    public int getLineHeight() {
        if (tiles.size() > 0) {
            return tiles.get(0).getLineHeight();
        } else {
            return 5;
        }
    }

    /**
     * Draws over the children at heights height-1 and height-2, forming a two-pixel bottom rule.
     */
    public void paint(Graphics g) {
        super.paint(g);

        Color c = Theme.get().getColor("Sit.ErrorFgColor");
        c = Color.darkGray;
        int y = this.getHeight() - 1;
        g.setColor(c);
        g.drawLine(0, y, this.getWidth() - 1, y);
        y--;
        g.drawLine(0, y, this.getWidth() - 1, y);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        // The heading font is 2 points larger than the label's default font.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getSize() + 2f));
        jLabel1.setText("Failures...");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        add(jLabel1, gridBagConstraints1);

        // Transparent, so the status colour set by setStatus shows around and between the tiles.
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.GridBagLayout());

        // The tile area takes all spare space (weights 1, fill BOTH) and is indented 25 px from
        // the left.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 10, 10);
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

}
