package com.dallara.sitpm.preference;

/**
 * This interface is implemented by any class that requires the ability to
 * add and remove items from the Preferences dialog.
 */
public interface PreferenceMgr {
    
    /**
     * Add a config panel to the list of items in the preference dialog
     */
    public void addConfigPanel(PreferencePanel prefWin);

    /**
     * Remove a config panel from the list of items in the
     * preferences dialog.
     */
    public void removeConfigPanel(PreferencePanel prefWin);
    
}
