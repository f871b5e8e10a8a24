package com.dallara.sitpm.preference;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * One page of the preferences dialog: its name and button image in the page list, the panel
 * itself, and its help topic. savePreferences is called when the dialog is closed with OK and
 * hasChanges reports unsaved edits.
 */
public interface PreferencePanel {

    public boolean hasChanges();

    public ImageIcon getButtonImage();

    public String getName();

    public JPanel getPreferencePanel();

    public void savePreferences();

    public String getHelp();
}
