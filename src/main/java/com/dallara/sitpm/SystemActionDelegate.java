/*
 * Handles an action event and reports whether the action is enabled.
 */
package com.dallara.sitpm;

import java.awt.event.ActionEvent;

public interface SystemActionDelegate
{
    public void actionPerformed(ActionEvent e);
    public boolean isEnabled();
}
