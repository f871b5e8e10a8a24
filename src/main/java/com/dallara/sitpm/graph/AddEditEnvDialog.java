/*
 * Shows a modal dialog for entering or editing one environment variable as a key and a value,
 * returned as a RexecConfigDialog.EnvEntry. The static create and edit methods open it on the root
 * window of a component. edit also fills both text fields and remembers the original pair. Both
 * block in setVisible(true) and then call get, which builds an entry only when OK was pressed and
 * returns null otherwise. Key-typed events on either field schedule updateButtons, which enables
 * OK only for a non-empty key where the key or the value differs from the original pair.
 */
package com.dallara.sitpm.graph;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class AddEditEnvDialog extends JDialog 
{
    public AddEditEnvDialog(JDialog parent, boolean modal)
    {
        super(parent, modal);
        init();
        // Positioned after init so the dialog already has its packed size when centred on the
        // parent.
        setLocationRelativeTo(parent);
    }

    public AddEditEnvDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        init();
        setLocationRelativeTo(parent);
    }

    /**
     * updateButtons runs here while both fields are empty, so OK starts disabled.
     */
    private void init()
    {
        initComponents();
        // OK (jButton2), Cancel (jButton3) and help (jButton1) are handed to SitWindowAdapter with
        // the title and a 400x200 size.
        SitWindowAdapter.attach(this, "Add/Edit Environment Variable", null, new Dimension(400, 200), jButton2, jButton3, jButton1);
        updateButtons();
    }

    private Dimension d = new Dimension(400, 150);

    /**
     * Returns the new entry, or null if the dialog was cancelled or closed. The root window of
     * parent must be a JDialog or a JFrame, as any other root fails the cast.
     */
    public static RexecConfigDialog.EnvEntry create(Component parent)
    {
        AddEditEnvDialog d;

        parent = javax.swing.SwingUtilities.getRoot(parent);

        if (parent instanceof JDialog)
            d = new AddEditEnvDialog((JDialog) parent, true);
        else
            d = new AddEditEnvDialog((JFrame) parent, true);
        d.setVisible(true);

        return d.get();
    }

    /**
     * e must not be null, since its key and value are read at once. updateButtons last ran in the
     * constructor with empty fields and is not called again here, so OK stays disabled until a key
     * is typed in either field.
     */
    public static RexecConfigDialog.EnvEntry edit(Component parent, RexecConfigDialog.EnvEntry e)
    {
        AddEditEnvDialog d;

        parent = javax.swing.SwingUtilities.getRoot(parent);

        if (parent instanceof JDialog)
            d = new AddEditEnvDialog((JDialog) parent, true);
        else
            d = new AddEditEnvDialog((JFrame) parent, true);

        d.jTextField1.setText(e.key);
        d.jTextField2.setText(e.value);
        // Remembering the original pair lets updateButtons treat an unchanged key and value as
        // nothing to save.
        d.initKey = e.key;
        d.initValue = e.value;

        d.setVisible(true);

        return d.get();
    }

    /**
     * Reads the fields directly, which still works after the OK handler has disposed the dialog;
     * key and value are taken exactly as typed, with no trimming.
     */
    public RexecConfigDialog.EnvEntry get()
    {
        if (okPressed)
        {
            RexecConfigDialog.EnvEntry e = new RexecConfigDialog.EnvEntry();
            e.key = jTextField1.getText();
            e.value = jTextField2.getText();
            return e;
        }
        return null;
    }

    /**
     * initKey starts empty and initValue at "*****", and create never changes them. Since an empty
     * key already fails the length check, in create any non-empty key enables OK regardless of the
     * value.
     */
    private String initKey = "";
    private String initValue = "*****";

    /**
     * Example: edit with PATH and /bin sets initKey and initValue to those strings. OK stays off
     * while the fields read PATH and /bin, and turns on as soon as either one differs, unless the
     * key is cleared.
     */
    public void updateButtons()
    {
        boolean valid = true;

        String s1 = jTextField1.getText();
        String s2 = jTextField2.getText();

        if (s1.length() < 1)
            valid = false;
        if (s1.equals(initKey) && s2.equals(initValue))
            valid = false;

        jButton2.setEnabled(valid);
    }

    /**
     * Builds a form with Variable and Value rows above a separator and a button row of help,
     * spacer, Cancel and OK.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jPanel4 = new JPanel();
        xSeparator1 = new XSeparator();
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jPanel5 = new JPanel();
        jButton2 = new JButton();
        jButton3 = new JButton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("Variable:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // gridy is left at RELATIVE, so each label and field goes on the first free row of its
        // column: the Variable pair on row 0 and the Value pair on row 1.
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField1KeyTyped(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints1);

        jLabel2.setText("Value:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(10, 5, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints1);

        jTextField2.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField2KeyTyped(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 0, 0, 5);
        jPanel1.add(jTextField2, gridBagConstraints1);

        jPanel4.setLayout(new GridBagLayout());

        // jPanel4 sits on row 2 with weighty 1 and soaks up spare height so the two input rows
        // stay at the top.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jPanel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints1);

        jPanel2.setLayout(new GridBagLayout());

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        jPanel2.add(jButton1, gridBagConstraints1);

        // A zero preferred size plus weightx 1 makes jPanel5 a pure spacer that pushes Cancel and
        // OK to the right.
        jPanel5.setPreferredSize(new Dimension(0, 0));
        jPanel5.setLayout(new GridBagLayout());

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(jPanel5, gridBagConstraints1);

        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints1);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    /**
     * Set only by the OK handler; get returns null whenever it is still false, as after Cancel or
     * closing the window.
     */
    boolean okPressed = false;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables
    
    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        Sitpm.launchHelp("use-envvar");
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        okPressed = true;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
    {//GEN-HEADEREND:event_jButton3ActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jTextField1KeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField1KeyTyped
    {
        // keyTyped fires before the typed character reaches the field's text, so updateButtons is
        // deferred with invokeLater to see the updated text.
        SwingUtilities.invokeLater(new Runnable() { public void run() { updateButtons(); } });
    }//GEN-LAST:event_jTextField1KeyTyped

    private void jTextField2KeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField2KeyTyped
    {
        // Same deferral for the value field, since a changed value alone can enable OK when
        // editing.
        SwingUtilities.invokeLater(new Runnable() { public void run() { updateButtons(); } });
    }//GEN-LAST:event_jTextField2KeyTyped

    /**
     * Opens the dialog on its own against a fresh, never-shown JFrame; closing the window exits
     * the JVM.
     */
    public static void main(String args[])
    {
        // The dialog is built and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            AddEditEnvDialog dialog = new AddEditEnvDialog(new javax.swing.JFrame(), true);
            dialog.addWindowListener(new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                System.exit(0);
              }
            });
            dialog.setVisible(true);
          }
        });
  }

}
