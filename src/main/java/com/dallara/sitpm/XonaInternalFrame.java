/*
 * White opaque panel with a BorderLayout; getName returns the name given to the constructor, and
 * the component passed to setContentPane is shown in its center.
 */
package com.dallara.sitpm;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A named white panel that holds a single content component
 */
public class XonaInternalFrame extends JPanel {
  private String name;
  private JComponent contentPane;

  public XonaInternalFrame(String name) {
    super();
    setOpaque(true);
    setBackground(Color.white);
    setLayout(new BorderLayout(0, 0));
    this.name = name;
  }

  public void setContentPane(JComponent c) {
    contentPane = c;
    add(c);
  }

  public String getName() {
    return name;
  }

}
