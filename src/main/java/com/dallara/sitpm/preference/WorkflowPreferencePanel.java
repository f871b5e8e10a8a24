/*
 * Swing preferences page that shows the workflow settings and writes each one straight to the
 * application's preference store through Sitpm.setPreference as soon as a control changes. The
 * constructor builds the widgets, loads each stored string into its checkbox or the trigger-group
 * spinner with a default, and then runs updateButtons. Every checkbox action handler stores "true"
 * or "false" under its own key. The spinner threshold is stored only by updateButtons, and only
 * while the auto-create box is checked. Because values are written at once, the PreferencePanel
 * save and change hooks do nothing.
 */
package com.dallara.sitpm.preference;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WorkflowPreferencePanel extends JPanel implements PreferencePanel
{
	/**
	 * Icon key passed to SitpmUtils.buildIcon by getButtonImage.
	 */
	private final static String IMAGE_ICON = "workflow-prefs";
    /**
     * initComponents must run first, because every widget field stays null until it does.
     */
    public WorkflowPreferencePanel()
    {
        initComponents();
        // Replaces the bold, two-point-larger font that initComponents gave the heading with the
        // theme's heading font and colour.
        jLabel2.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel2.setForeground(Theme.get().getColor("Sit.H1Color"));
        
        // new tab takes focus
        String val = Sitpm.getPreference("workflowTabFocus");
        // A missing or empty value counts as "true", so the box starts checked. Any stored text
        // other than exactly "true", such as "TRUE", leaves it unchecked.
        if (val == null || val.length() == 0)
            val = "true";
        if (val.equals("true"))
            jCheckBoxFocus.setSelected(true);
        else
            jCheckBoxFocus.setSelected(false);
        
        // new tab no open
        val = Sitpm.getPreference("workflowTabNone");
        if (val == null || val.length() == 0)
            val = "false";
        // This key defaults to "false", so the test is reversed: any stored value other than
        // exactly "false", such as "yes", checks the box.
        if (!val.equals("false"))
            jCheckBoxFocus3.setSelected(true);
        else
            jCheckBoxFocus3.setSelected(false);
        
        // new tab on the bottom
        val = Sitpm.getPreference("workflowTabBottom");
        if (val == null || val.length() == 0)
            val = "false";
        // Same reversed test as workflowTabNone: only a missing, empty or exactly "false" value
        // leaves the box unchecked.
        if (!val.equals("false"))
            jCheckBoxFocus1.setSelected(true);
        else
            jCheckBoxFocus1.setSelected(false);
        
        // create trigger groups automatically
        val = Sitpm.getPreference("workflowAutoCreateTriggerGroups");
        if (val == null || val.length() == 0)
            val = "true";
        // Defaults to checked, so on a fresh install the spinner and its label start enabled.
        if (val.equals("true"))
            jCheckBoxFocus2.setSelected(true);
        else
            jCheckBoxFocus2.setSelected(false);
        
        // set initial trigger count
        val = Sitpm.getPreference("workflowTriggerGroupsThreshold");
        // With no stored value the spinner keeps its model's initial value of 5.
        if (val != null && val.length() > 0)
        {
            try
            { 
                // Text that is not a plain integer, such as "abc" or " 7", throws here, and the
                // spinner keeps 5.
                int i = Integer.parseInt(val);
                // setValue fires the spinner's change listener, which queues another updateButtons
                // to run after construction.
                jSpinner1.setValue(i);
            }
            catch (NumberFormatException nfe)
            {
                // Reads the key again rather than using val. The printed text is the same stored
                // string that failed to parse.
                System.out.println("WARN: Invalid preference set for key:  "+ Sitpm.getPreference("workflowTriggerGroupsThreshold"));
            }
        }
        
        // set initial new hovering tooltip boolean
        val = Sitpm.getPreference("workflowNewHoverover");
        // No default step here: only an exact "true" checks the box, and null or any other text
        // leaves it unchecked.
        if (val != null && val.equals("true"))
            jCheckBoxFocus4.setSelected(true);
        else
            jCheckBoxFocus4.setSelected(false);
        
        // Besides setting the enabled state, this call writes the current spinner value back to
        // the store when auto-create is on. So just building the panel stores "5" if no threshold
        // was saved before.
        updateButtons();
        setVisible(true);
    }
    
    /**
     * Ties the spinner and its label to the auto-create checkbox and stores the threshold only
     * while that box is checked. The constructor calls it directly, and the checkbox and spinner
     * handlers queue it with invokeLater.
     */
    public void updateButtons()
    {
        jSpinner1.setEnabled(jCheckBoxFocus2.isSelected());
        jLabel1.setEnabled(jCheckBoxFocus2.isSelected());
        
        if (jCheckBoxFocus2.isSelected())
        {
            // The value comes from a SpinnerNumberModel built with int arguments, so toString
            // gives plain digits such as "12".
            Sitpm.setPreference("workflowTriggerGroupsThreshold", jSpinner1.getValue().toString());
        }
            
    }
    
    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // Builds the widgets and places them in the outer GridBagLayout by gridy: heading row 0,
        // focus box row 1, bottom-tab box row 2, trigger-group sub-panel row 3, no-tab box row 5,
        // task-status box row 6, and an empty filler at row 99.
        jLabel2 = new JLabel();
        jCheckBoxFocus = new JCheckBox();
        jCheckBoxFocus1 = new JCheckBox();
        jPanel2 = new JPanel();
        jCheckBoxFocus2 = new JCheckBox();
        jSpinner1 = new JSpinner();
        jLabel1 = new JLabel();
        jCheckBoxFocus3 = new JCheckBox();
        jCheckBoxFocus4 = new JCheckBox();
        jPanel1 = new JPanel();

        setLayout(new GridBagLayout());

        // Bold, two points larger than the default label font. The constructor later overrides
        // this with the theme font.
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | java.awt.Font.BOLD, jLabel2.getFont().getSize()+2));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel2.setText("Workflow Execution");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 0);
        add(jLabel2, gridBagConstraints1);

        jCheckBoxFocus.setText("New tab takes focus");
        jCheckBoxFocus.setMaximumSize(new Dimension(500, 23));
        jCheckBoxFocus.setMinimumSize(new Dimension(200, 23));
        // Each checkbox gets an action listener, which fires on a user click, and a
        // property-change listener, which fires for any bound property change on the box.
        jCheckBoxFocus.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxFocusActionPerformed(evt);
            }
        });
        // For this box alone, the property-change handler also writes workflowTabFocus. Any
        // property change on the box can therefore store its current state without a click.
        jCheckBoxFocus.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                jCheckBoxFocusPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 40, 0, 5);
        add(jCheckBoxFocus, gridBagConstraints1);

        jCheckBoxFocus1.setText("New tab opens on the bottom (Deprecated)");
        jCheckBoxFocus1.setMaximumSize(new Dimension(500, 23));
        jCheckBoxFocus1.setMinimumSize(new Dimension(200, 23));
        jCheckBoxFocus1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxFocus1ActionPerformed(evt);
            }
        });
        jCheckBoxFocus1.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                jCheckBoxFocus1PropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 40, 0, 5);
        add(jCheckBoxFocus1, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jCheckBoxFocus2.setText("Create trigger groups automatically");
        jCheckBoxFocus2.setMaximumSize(new Dimension(500, 23));
        jCheckBoxFocus2.setMinimumSize(new Dimension(200, 23));
        jCheckBoxFocus2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxFocus2ActionPerformed(evt);
            }
        });
        jCheckBoxFocus2.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                jCheckBoxFocus2PropertyChange(evt);
            }
        });

        // Inner grid for the trigger-group row: the checkbox in column 0 spans two rows, the
        // spinner in column 1 spans three, and the label sits in column 2. ipadx widens the
        // checkbox by 55 pixels.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridheight = 2;
        gridBagConstraints2.ipadx = 55;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(1, 0, 0, 0);
        jPanel2.add(jCheckBoxFocus2, gridBagConstraints2);

        // Starts at 5, with a minimum of 3, a maximum of 20 and a step of 1.
        jSpinner1.setModel(new SpinnerNumberModel(5, 3, 20, 1));
        jSpinner1.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                jSpinner1StateChanged(evt);
            }
        });
        // Key releases queue the same deferred update that a value change does.
        jSpinner1.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                jSpinner1KeyReleased(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridheight = 3;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        jPanel2.add(jSpinner1, gridBagConstraints2);

        jLabel1.setText("Triggers per group");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(5, 0, 0, 0);
        jPanel2.add(jLabel1, gridBagConstraints2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(10, 40, 0, 10);
        add(jPanel2, gridBagConstraints1);

        jCheckBoxFocus3.setText("Don't open new tab when starting a new workflow");
        jCheckBoxFocus3.setMaximumSize(new Dimension(500, 23));
        jCheckBoxFocus3.setMinimumSize(new Dimension(200, 23));
        jCheckBoxFocus3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxFocus3ActionPerformed(evt);
            }
        });
        jCheckBoxFocus3.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                jCheckBoxFocus3PropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 40, 0, 5);
        add(jCheckBoxFocus3, gridBagConstraints1);

        jCheckBoxFocus4.setText("Use new (BETA) task status");
        jCheckBoxFocus4.setMaximumSize(new Dimension(500, 23));
        jCheckBoxFocus4.setMinimumSize(new Dimension(200, 23));
        jCheckBoxFocus4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxFocus4ActionPerformed(evt);
            }
        });
        jCheckBoxFocus4.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                jCheckBoxFocus4PropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 40, 0, 5);
        add(jCheckBoxFocus4, gridBagConstraints1);

        // Empty filler panel using the swing-layout GroupLayout, with a preferred size of 566 by
        // 201 that can grow without limit.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 566, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 201, Short.MAX_VALUE)
        );

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // The high row index together with weighty 1.0 puts the filler below every other row, so
        // it takes the spare height and keeps the settings packed at the top.
        gridBagConstraints1.gridy = 99;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jPanel1, gridBagConstraints1);

    }//GEN-END:initComponents

    private void jCheckBoxFocusPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_jCheckBoxFocusPropertyChange
    {//GEN-HEADEREND:event_jCheckBoxFocusPropertyChange
        // Stores the box's current state each time any bound property of the box changes.
        Sitpm.setPreference("workflowTabFocus", jCheckBoxFocus.isSelected() ? "true" : "false");
        
    }//GEN-LAST:event_jCheckBoxFocusPropertyChange

    private void jCheckBoxFocusActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckBoxFocusActionPerformed
    {//GEN-HEADEREND:event_jCheckBoxFocusActionPerformed
        // Runs on a user click and stores the new state as "true" or "false".
        Sitpm.setPreference("workflowTabFocus", jCheckBoxFocus.isSelected() ? "true" : "false");
        
    }//GEN-LAST:event_jCheckBoxFocusActionPerformed

    private void jCheckBoxFocus1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckBoxFocus1ActionPerformed
    {//GEN-HEADEREND:event_jCheckBoxFocus1ActionPerformed
        // Only the action handler persists this key; the matching property-change handler is
        // empty.
        Sitpm.setPreference("workflowTabBottom", jCheckBoxFocus1.isSelected() ? "true" : "false");
        
    }//GEN-LAST:event_jCheckBoxFocus1ActionPerformed

    private void jCheckBoxFocus1PropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_jCheckBoxFocus1PropertyChange
    {//GEN-HEADEREND:event_jCheckBoxFocus1PropertyChange
        
    }//GEN-LAST:event_jCheckBoxFocus1PropertyChange

    private void jCheckBoxFocus2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckBoxFocus2ActionPerformed
    {//GEN-HEADEREND:event_jCheckBoxFocus2ActionPerformed
        // Stores the flag first; the enable and threshold refresh follows later.
        Sitpm.setPreference("workflowAutoCreateTriggerGroups", jCheckBoxFocus2.isSelected() ? "true" : "false");
        // updateButtons runs after this handler returns, so it reads the checkbox state this click
        // has just set.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
            }
        });
        
    }//GEN-LAST:event_jCheckBoxFocus2ActionPerformed

    private void jCheckBoxFocus2PropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_jCheckBoxFocus2PropertyChange
    {//GEN-HEADEREND:event_jCheckBoxFocus2PropertyChange
        
    }//GEN-LAST:event_jCheckBoxFocus2PropertyChange

    /**
     * Each value change queues its own updateButtons. Several quick steps, for example from 5 to
     * 8, store each step and end with "8" when auto-create is on.
     */
    private void jSpinner1StateChanged(ChangeEvent evt)//GEN-FIRST:event_jSpinner1StateChanged
    {//GEN-HEADEREND:event_jSpinner1StateChanged
        //When the value of the spinner changes we refresh the enabled state and store the threshold
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
            }
        });
    }//GEN-LAST:event_jSpinner1StateChanged

    private void jSpinner1KeyReleased(KeyEvent evt)//GEN-FIRST:event_jSpinner1KeyReleased
    {//GEN-HEADEREND:event_jSpinner1KeyReleased
        // Uses the same deferred path as a value change, so the threshold is read after the key
        // event is processed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                updateButtons();
            }
        });
    }//GEN-LAST:event_jSpinner1KeyReleased

	private void jCheckBoxFocus3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckBoxFocus3ActionPerformed
	{//GEN-HEADEREND:event_jCheckBoxFocus3ActionPerformed
	    // Stores whether starting a workflow opens no new tab; the constructor reads this key with
	    // the reversed "false" default.
	    Sitpm.setPreference("workflowTabNone", jCheckBoxFocus3.isSelected() ? "true" : "false");
	    
	}//GEN-LAST:event_jCheckBoxFocus3ActionPerformed

	private void jCheckBoxFocus3PropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_jCheckBoxFocus3PropertyChange
	{//GEN-HEADEREND:event_jCheckBoxFocus3PropertyChange
	    
	}//GEN-LAST:event_jCheckBoxFocus3PropertyChange

	private void jCheckBoxFocus4ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jCheckBoxFocus4ActionPerformed
	{//GEN-HEADEREND:event_jCheckBoxFocus4ActionPerformed
	    // Stored under workflowNewHoverover, the same key the constructor checks for an exact
	    // "true".
	    Sitpm.setPreference("workflowNewHoverover", jCheckBoxFocus4.isSelected() ? "true" : "false");
	    
	}//GEN-LAST:event_jCheckBoxFocus4ActionPerformed

	private void jCheckBoxFocus4PropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_jCheckBoxFocus4PropertyChange
	{//GEN-HEADEREND:event_jCheckBoxFocus4PropertyChange
	    
	}//GEN-LAST:event_jCheckBoxFocus4PropertyChange

	// Variables declaration//GEN-BEGIN:variables
    private JCheckBox jCheckBoxFocus;
    private JCheckBox jCheckBoxFocus1;
    /**
     * Master switch for the trigger-group row: its state decides whether jSpinner1 and jLabel1 are
     * enabled and whether the threshold is stored.
     */
    private JCheckBox jCheckBoxFocus2;
    private JCheckBox jCheckBoxFocus3;
    private JCheckBox jCheckBoxFocus4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Holds the trigger-group threshold, limited by its model to the range 3 to 20.
     */
    private JSpinner jSpinner1;

    // End of variables declaration//GEN-END:variables
    
	public boolean hasChanges()
	{
		// Always false, because every control writes its preference immediately and nothing waits
		// for a save.
		return false;
	}
	
	public ImageIcon getButtonImage()
	{
		// Builds the icon from the IMAGE_ICON key each time it is called.
		return SitpmUtils.buildIcon(IMAGE_ICON);
	}

	public String getName()
	{
		// Overrides JPanel's getName and always returns the fixed "Workflow" title.
		return "Workflow";
	}

	public JPanel getPreferencePanel()
	{
		// The panel is its own page, so the host shows this same instance.
		return this;
	}
	
	/**
	 * Empty, because every handler has already written its value to the store.
	 */
	public void savePreferences(){}

	public String getHelp()
	{
		// Fixed help key for this page.
		return "workflow-preference-panel";
	}
}
