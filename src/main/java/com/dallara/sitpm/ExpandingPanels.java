/*
 * Provides a collapsible section header: a toggle button, a title and a filler, with a line drawn
 * from the end of the title to the right edge. The constructor places the header in row 0 and the
 * given component in row 1 of the parent's GridBagLayout, then shows or hides that component.
 * Pressing the button queues a toggle that flips the component's visibility, swaps the icon and
 * tooltip, and revalidates the parent so the rows below move.
 */
package com.dallara.sitpm;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A simple expandable panel. The parent container must be a panel that
 * is set up with a GridBagLayout, so that this header and the expanded
 * component can both be added to it.
 */
public class ExpandingPanels extends javax.swing.JPanel {
    
    /**
     * Component whose visibility this header controls; it is added directly to the same parent,
     * not inside this panel.
     */
    private JComponent expandPanel;
    private JPanel parentPanel;
    private final String title;
    
    /**
     * The open icon is shown while collapsed and the closed icon while expanded, so each marks
     * what a click will do.
     */
    ImageIcon open;
    ImageIcon closed;
    
    /**
     * @param parent panel with a GridBagLayout to which this header and the
     * expand component are added
     */
    public ExpandingPanels(JPanel parent, String title,
            JComponent expandPanel, boolean expanded) {
        // createImages must run before init, because init gives the button the open icon. A null
        // title becomes empty, so the label is blank and the tooltips end after "Expand " or
        // "Collapse ".
        this.parentPanel=parent;
        this.expandPanel=expandPanel;
        if ( title==null ) this.title="";
        else this.title=title;
        createImages( );
        init( );
        this.jLabelTitle.setText(this.title);
        
        java.awt.GridBagConstraints gridBagConstraints = 
                new java.awt.GridBagConstraints();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        // Both cells use fixed rows 0 and 1 of column 0, so a second header and component pair
        // added to the same parent with these constraints would take the same cells.
        parent.add(this, gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        parent.add(expandPanel, gridBagConstraints);
        
        expandPanel.setVisible( expanded );
        if ( expanded ) {
            jButtonToggle.setIcon(closed);
            jButtonToggle.setToolTipText("Collapse "+this.title);
        } else {
            jButtonToggle.setIcon(open);
            jButtonToggle.setToolTipText("Expand "+this.title);
        }
        
        // Adding children and setting the component's visibility both change the parent's layout,
        // so the parent is revalidated here.
        parent.revalidate();
        
        setVisible(true);
    }
    
    /**
     * Paints the children first, then draws a divider over them from 5 pixels past the title's
     * right edge to the panel's right edge, at the title's vertical centre, in a darker shade of
     * the background. A title at x 28, width 60, y 3, height 16 gives a line from (93, 11) to the
     * panel width.
     */
    public void paint(java.awt.Graphics g) {
        super.paint(g);
        // Get Graphics2D object
        java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
        java.awt.Rectangle bounds=jLabelTitle.getBounds();
        int x1=(int)(bounds.getLocation().x+bounds.getWidth()+5);
        int y1=bounds.getLocation().y+((int)bounds.getHeight())/2;
        int x2=getWidth();
        int y2=y1;
        g2.setColor(getBackground().darker());
        g2.drawLine(x1,y1,x2,y2);
    }
    
    /**
     * The parent is revalidated rather than this panel, because the component being shown or
     * hidden is the parent's child and the rows below it must move.
     */
    private void togglePanelVisibility() {
        if ( expandPanel.isVisible() ) {
            jLabelTitle.setText(title);
            jButtonToggle.setToolTipText("Expand "+title);
            jButtonToggle.setIcon(open);
            expandPanel.setVisible(false);
            parentPanel.revalidate();
            repaint();
        } else {
            expandPanel.setVisible(true);
            jLabelTitle.setText(title);
            jButtonToggle.setToolTipText("Collapse "+title);
            jButtonToggle.setIcon(closed);
            expandPanel.setVisible(true);
            parentPanel.revalidate();
            repaint();
        }
    }
    
    public Component getExpandComponent( ) {
        return expandPanel;
    }
    
    /**
     * Defers the toggle with invokeLater until the current button event has finished processing.
     */
    private void jButtonToggleServiceActionPerformed(java.awt.event.ActionEvent evt) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                togglePanelVisibility();
            }
        });
    }
    
    private void createImages( ) {
        open=new ImageIcon(getClass().getResource(
                "/com/dallara/sitpm/images/expand2.png"));
        closed=new ImageIcon(getClass().getResource(
                "/com/dallara/sitpm/images/collapse.png"));
    }
    
    private void init( ) {
        setLayout(new java.awt.GridBagLayout( ));
        
        jButtonToggle = new javax.swing.JButton( );
        jLabelTitle = new javax.swing.JLabel( );
        jPanelFill = new javax.swing.JPanel( );
        
        // With no border or fill and a fixed 23 by 23 size, only the icon shows and the header
        // keeps a steady height.
        jButtonToggle.setIcon(open);
        jButtonToggle.setVisible(true);
        jButtonToggle.setBorderPainted(false);
        jButtonToggle.setContentAreaFilled(false);
        jButtonToggle.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jButtonToggle.setMaximumSize(new java.awt.Dimension(23, 23));
        jButtonToggle.setMinimumSize(new java.awt.Dimension(23, 23));
        jButtonToggle.setPreferredSize(new java.awt.Dimension(23, 23));
        jButtonToggle.addActionListener(new java.awt.event.ActionListener( ) {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonToggleServiceActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints = 
                new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(jButtonToggle, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        add(jLabelTitle, gridBagConstraints);
        
        // The filler at column 2 takes all extra width, keeping the button and title at the left;
        // the divider drawn in paint runs across it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        add(jPanelFill, gridBagConstraints);
    }
    
    private javax.swing.JButton jButtonToggle;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JPanel jPanelFill;
}
