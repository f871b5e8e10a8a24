/*
 * Card layout whose preferred size follows the first visible child instead of the largest, and
 * which revalidates the parent after a card switch so the container can resize.
 */
package com.dallara.sitpm.common;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

public class XCardLayout extends CardLayout implements LayoutManager2 {
  
  @Override
  public Dimension preferredLayoutSize(Container parent) {
    // Returns the first visible child's size, or 1 by 1 when none is visible.
    for(Component comp : parent.getComponents()) {
      if(comp.isVisible()) {
        System.out.println("comp = " + comp);
        return comp.getPreferredSize();
      }      
    }
    return new Dimension(1, 1);
  }

  @Override
  public void show(Container parent, String name) {
    System.out.println("Show: " + name);
    // Showing the same card again does nothing, skipping the revalidate.
    if (name.equals(last)) return;
    super.show(parent, name);
    last = name;
    
    parent.revalidate();
    parent.invalidate();
    
  }
  String last = null;

}
