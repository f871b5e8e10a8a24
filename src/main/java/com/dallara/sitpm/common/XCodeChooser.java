/*
 * Builds a vertically split panel for choosing code: a scrolled XList on top, and below it a
 * fixed-height panel above a scroll pane that scrolls only vertically. The constructor builds the
 * components first, then sets the minimum sizes, the split weight and a monospaced theme font. The
 * inner CompletionSelection paints text in that font, positioned with the metrics measured once in
 * the constructor.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Theme;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

public class XCodeChooser extends javax.swing.JPanel {

    Font monoFont;
    FontMetrics monoFontMetrics;
    
    public XCodeChooser() {
        initComponents();

        // Both halves get a 100x50 minimum, so dragging the divider cannot collapse either side
        // completely.
        Dimension minimumSize = new Dimension(100, 50);
        jScrollPane1.setMinimumSize(minimumSize);
        jPanel2.setMinimumSize(minimumSize);

        // A weight of 0.5 shares extra height equally between the list and the lower panel when
        // the chooser is resized.
        jSplitPane1.setResizeWeight(0.5);
        Theme theme = Theme.get();
        monoFont = theme.getFont("Sit.MonoFont");
        // Metrics are measured once here, so paint does not look them up on every repaint.
        monoFontMetrics = getFontMetrics(monoFont);
    }
    
    class CompletionSelection extends JPanel {
        @Override
        public void paint(Graphics g) {
            super.paint(g);                       
            g.setFont(monoFont);
            // Uses the font ascent as the baseline, so the top of the glyphs meets the top edge of
            // the panel.
            g.drawString("wi", 5, monoFontMetrics.getAscent());
                    
        }
    }
    
    
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        xList1 = new XList();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jPanel4 = new JPanel();
        
        setLayout(new GridBagLayout());

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jScrollPane1.setViewportView(xList1);

        jSplitPane1.setTopComponent(jScrollPane1);

        jPanel2.setLayout(new GridBagLayout());

        jPanel3.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // With no weighty, this panel keeps its preferred height and the scroll pane below takes
        // all extra vertical space.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        // Content is laid out to the viewport's width and scrolls only vertically.
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jPanel4.setLayout(new GridBagLayout());
        jScrollPane2.setViewportView(jPanel4);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jScrollPane2, gridBagConstraints);

        jSplitPane1.setBottomComponent(jPanel2);

        // The split pane is the only child, so the empty row and column before cell (1,1) take no
        // space and it fills the whole panel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jSplitPane1, gridBagConstraints);
    }
    private XList xList1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
}
