/*
 * Only under the Windows look and feel, gives c the preferred height of y while keeping c's own
 * preferred width, and sets that size as both preferred and minimum size.
 */
package com.dallara.sitpm.helper;

import com.dallara.sitpm.Sitpm;

import java.awt.Dimension;

import javax.swing.JComponent;

public class WindowsHeightFixer
{
  public static void fix(JComponent c, JComponent y)
  {
    if (Sitpm.isWindowsLaF() == false)
      return;
    Dimension d = c.getPreferredSize();
    d.height = y.getPreferredSize().height;
    c.setPreferredSize(d);
    c.setMinimumSize(d);
  }
}
