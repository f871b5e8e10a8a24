/*
 * Shows a modal dialog with a warning icon, a message and one confirm button, then reports how the
 * user closed it. Every static ask overload leads to the nine-argument ask. That method can skip
 * the dialog when a stored preference says so. Otherwise it fills in the fields, sizes the dialog
 * with fixSize and blocks in setVisible until the dialog is hidden. The OK handler sets okPressed,
 * and when a confirmKey is set and the checkbox is ticked it stores the preference that makes
 * later calls skip the dialog. The boolean overloads treat both 1 and -1 as yes.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class PermissionDeniedDialog extends JDialog
{
    /**
     * Set only by the OK handler. It stays false when the window is closed any other way, and then
     * ask returns 0.
     */
    private boolean okPressed = false;
    /**
     * Runs the OK handler, so firing this action counts as an OK press, including saving the
     * don't-ask preference.
     */
    private Action closeDialog = new AbstractAction()
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            jButton1ActionPerformed( null );
        }
    };

    /**
     * The second super argument makes the dialog modal, so setVisible(true) in ask does not return
     * until the dialog is hidden or disposed.
     */
    public PermissionDeniedDialog( JFrame parent )
    {
        super( parent, true );

        // Must run first: the attach call below receives jButton1 and jButtonHelp, which are null
        // until initComponents creates them.
        initComponents();
        SitWindowAdapter.attach( this, "Permission Denied", null, new Dimension( 500, 400 ), jButton1, null, jButtonHelp );

        setSize( 400, 130 );
        setMinimumSize( new Dimension( 400, 130 ) );

        // Default title, which ask replaces only with a non-null, non-empty title. The help button
        // stays hidden until ask is given a help topic.
        setTitle( "Confirm" );
        jButtonHelp.setVisible( false );
        pack();
    }

    /**
     * Set by ask right after construction. When it is null, fixSize hides the don't-ask checkbox
     * and the OK handler stores nothing.
     */
    private String confirmKey = null;

    /**
     * Sizes the dialog after ask has filled in the label, so confirmKey must already be set. The
     * width is the font-scaled 350. pack computes the preferred size, and the final height is that
     * preferred height times 1.2, truncated, which also becomes the minimum; for example, a
     * preferred height of 155 gives 186.
     */
    public void fixSize( String text )
    {
        int y = 140;

        // change the height if we're showing the "don't ask me again" checkbox.
        if ( confirmKey != null )
        {
            // Extra room for the checkbox row, scaled to the current font like the width below.
            y += Sitpm.scaleToFont( 37 );
        }
        else
        {
            jCheckBox1.setVisible( false );
        }

        // set the size using the scaled minimum width
        int minx = Sitpm.scaleToFont( 350 );

        setSize( minx, y );
        pack();

        // adjust the height to our preferred size, and set that as the minimum.
        int ny = (int)(getPreferredSize().height*1.2f);
        setSize( minx, ny );
        setMinimumSize( new Dimension( minx, ny ) );
    }

    /**
     * Returns true for an OK press (1) and also for -1; a closed window (0) gives false. It passes
     * no title, confirm key or help topic, so the checkbox and help button stay hidden.
     */
    public static boolean askOkOnly( JFrame parent, String text, String button )
    {
        int result = ask( parent, null, text, button, null, null, false, true, false );

        if ( result == 1 || result == -1 )
            return true;

        return false;
    }

    /**
     * Same as askOkOnly, but the label shows the job-succeeded icon instead of the warning icon.
     */
    public static boolean askOkOnlyCheckIcon( JFrame parent, String text, String button )
    {
        int result = ask( parent, null, text, button, null, null, false, true, true );

        if ( result == 1 || result == -1 )
            return true;

        return false;
    }

    public static boolean ask( JFrame parent, String text, String button )
    {
        return ask( parent, text, button, null );
    }

    public static boolean ask( JFrame parent, String text, String button, String confirmKey )
    {
        return ask( parent, null, text, button, confirmKey );
    }
    
    public static boolean ask( JFrame parent, String title, String text, String button, String confirmKey )
    {
        return ask( parent, title, text, button, confirmKey, null );
    }
    
    /**
     * End of the boolean chain: each shorter overload passes null for the title, confirmKey or
     * help topic in turn. Returns true when ask gives 1, including when the stored preference
     * skips the dialog.
     */
    public static boolean ask( JFrame parent, String title, String text, String button, String confirmKey, String helpTopicName )
    {
        int result = ask( parent, title, text, button, confirmKey, helpTopicName, false, false, false );
        if ( result == 1 || result == -1 )
            return true;

        return false;
    }

    /**
     * Returns 1 for OK or when the stored preference skips the dialog, -1 when okAllPressed is
     * set, and 0 when the dialog closes without OK. With a null confirmKey the lookup key is the
     * literal "dont-ask-null", which this class never stores.
     */
    public static int ask( JFrame parent, String title, String text, String button, String confirmKey, String helpTopicName, boolean showOkForAll, boolean showOkOnly, boolean checkIcon )
    {
        // first, bypass this ask if the user has previously asked not to be shown this.
        if ( Sitpm.getPreference( "dont-ask-" + confirmKey ) != null )
            return 1;

        PermissionDeniedDialog dialog = new PermissionDeniedDialog( parent );
        // Must be set before fixSize, which uses it to decide whether the checkbox row is shown.
        dialog.confirmKey = confirmKey;

        if ( title != null && !"".equals( title ) )
            dialog.setTitle( title );

        // The help button appears only for a non-empty topic; its handler passes this topic to
        // Sitpm.launchHelp.
        if ( helpTopicName != null && helpTopicName.length() > 0 )
        {
            dialog.helpTopicName = helpTopicName;
            dialog.jButtonHelp.setVisible( true );
        }

        dialog.jButton1.setText( button );
        dialog.jLabel1.setText( text );
        
        // Replaces the warning icon set in initComponents.
        if ( checkIcon )
        {
            dialog.jLabel1.setIcon(new javax.swing.ImageIcon(dialog.getClass().getResource("/com/dallara/sitpm/images/job-succeeded-large.png")));
        }
 
        // Sizing happens after the text and icon are set, so pack measures the final label.
        dialog.fixSize( text );
        // Blocks here because the dialog is modal; the flags below are read only after the OK
        // handler or a window close has ended the dialog.
        dialog.setVisible( true );

        // okAllPressed is checked first, so it takes precedence over okPressed when both are set.
        if ( dialog.okAllPressed )
            return -1;
        return dialog.okPressed ? 1 : 0;
    }

    /**
     * Package-visible flag; when true, ask returns -1.
     */
    boolean okAllPressed = false;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButtonHelp = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // Default icon, which ask may swap for the success icon. Top alignment keeps the icon and
        // text at the top when the label is taller than its content.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning-large.png")));
        jLabel1.setText("jLabel1");
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabel1.setIconTextGap(15);
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(15, 15, 0, 15);
        jPanel1.add(jLabel1, gridBagConstraints);

        // Its state is read only when OK is pressed; its own action handler does nothing.
        jCheckBox1.setText("Please, don't tell me this again.");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCheckBox1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // A left inset of 80 indents the checkbox from the label's left edge.
        gridBagConstraints.insets = new java.awt.Insets(0, 80, 5, 0);
        jPanel1.add(jCheckBox1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints);

        // Button bar: the help button on the left, a stretchable filler, then OK pushed to the
        // right edge.
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jButtonHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButtonHelp.setBorderPainted(false);
        jButtonHelp.setContentAreaFilled(false);
        jButtonHelp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonHelpActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel2.add(jButtonHelp, gridBagConstraints);

        // Empty panel whose gaps run from zero to Short.MAX_VALUE, so it can grow freely; with
        // weightx 1 it takes the spare width between help and OK.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel4, gridBagConstraints);

        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Column 4 lies right of every other cell in this bar, so OK sits after the filler.
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    /**
     * Marks OK and saves the don't-ask preference only when a confirmKey exists and the box is
     * ticked. It then hides and disposes the dialog, which releases the modal setVisible call in
     * ask. closeDialog also calls it, with a null event.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        okPressed = true;

        if ( confirmKey != null )
        {
            if ( jCheckBox1.isSelected() )
            {
                Sitpm.setPreference( "dont-ask-" + confirmKey, "1" );
            }
        }

        setVisible( false );
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jCheckBox1ActionPerformed
    {//GEN-HEADEREND:event_jCheckBox1ActionPerformed
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * ask sets helpTopicName only when it also makes this button visible.
     */
    private void jButtonHelpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonHelpActionPerformed
    {//GEN-HEADEREND:event_jButtonHelpActionPerformed
        Sitpm.launchHelp(helpTopicName);
    }//GEN-LAST:event_jButtonHelpActionPerformed
    private String helpTopicName;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonHelp;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables
}
