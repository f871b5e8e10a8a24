/*
 * Borderless, icon-only toolbar button built from the Sitpm action registered under the given
 * name.
 */
package com.dallara.sitpm;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ToolbarButton extends JButton
{
    public ToolbarButton(String action)
    {
        super(Sitpm.getAction(action));
        setBorderPainted(false);
        AbstractAction actionObj = Sitpm.getAction(action);
        setIcon((ImageIcon)actionObj.getValue("LARGE_ICON_KEY"));
        // Clears the label text the action supplied, so only the icon shows.
        setText(null);

        setRequestFocusEnabled(false);
    }
}
