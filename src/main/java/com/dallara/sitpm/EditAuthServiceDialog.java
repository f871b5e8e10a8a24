/*
 * Modal Swing dialog that collects a name, a description and an asset for an authentication
 * service and hands the result back to the caller of the static create or edit methods. Those
 * methods block until the dialog is hidden and return null unless OK was pressed. Each field edit
 * sets a modified flag and reruns updateButtons, which shows the first validation message and
 * enables OK only for modified, valid input. The dialog also registers as a directory listener, so
 * an add, change or delete of an entry with the same name marks the data stale. saveInfo writes
 * the values through the directory on a pool thread instead of returning them.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XAssetNameControl2;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditAuthServiceDialog extends JDialog implements DirectoryListener
{

   /**
    * initComponents must run first, because the buttons passed to SitWindowAdapter and
    * xAssetNameControl1 are null until it builds them.
    */
   public EditAuthServiceDialog(java.awt.Frame parent, boolean modal, Node node, DirName dirName)
   {
      super(parent, modal);
      initComponents();
      this.node = node;
      SitWindowAdapter.attach(this, "Edit Auth Service", null, new Dimension(400, 300), jButton2, jButton3, jButton1);

      xAssetNameControl1.show(node, false);
      // A null dirName skips listener registration, so the stale-data warning can never appear; a
      // failure to register is only logged and the dialog still opens.
      if (dirName != null)
      {
         try
         {
            node.getDirectory().addListener(dirName, this);
         }
         catch (Exception ex)
         {
            log.warn("Unable to register as a directory listener. User will not know if data becomes invalid. " + ex.getMessage());
         }
      }

      // Changes reported by the asset control count as edits, the same as typing in the text
      // fields.
      xAssetNameControl1.addActionListener(
         new ActionListener()
         {

            public void actionPerformed(ActionEvent ie)
            {
               modified = true;
               updateButtons();
            }
         });

      setLocationRelativeTo(Sitpm.fixLocation(parent));
   }

   /**
    * Opens an empty dialog for a new service. create is set before updateButtons so that saveInfo
    * and the delete callback see create mode; modified is still false, so OK starts disabled and
    * the empty name shows "Auth service name must be provided".
    */
   public static AuthenticationServiceData create(Frame parent, Node node, DirName dirName)
   {
      EditAuthServiceDialog dialog = new EditAuthServiceDialog(parent, true, node, dirName);
      dialog.create = true;
      dialog.updateButtons();
      // The dialog is modal, so this call blocks until OK or Cancel hides it.
      dialog.setVisible(true);
      if (dialog.okPressed)
         return dialog.getAuthenticationServiceData();
      return null;
   }
   /**
    * True only for dialogs opened through create; it selects the "add" call in saveInfo and makes
    * onObjectDeleted ignore deletions.
    */
   private boolean create = false;
   /**
    * Name of the service being edited, set only by edit; saveInfo uses it both to address the
    * entry and as the first "edit" argument.
    */
   private String existingName = null;

   /**
    * Prefills the fields from authServiceData, which must be non-null, and locks the name so that
    * existingName stays the key of the entry. Names starting with "sit-", e.g. "sit-default", also
    * disable the description and asset controls.
    */
   public static AuthenticationServiceData edit(Frame parent, Node node, AuthenticationServiceData authServiceData, DirName dirName)
   {
      EditAuthServiceDialog dialog = new EditAuthServiceDialog(parent, true, node, dirName);
      dialog.existingName = authServiceData.getName();
      dialog.jTextFieldName.setText(authServiceData.getName());
      dialog.jTextFieldDesc.setText(authServiceData.getDescription());
      dialog.xAssetNameControl1.setAsset(authServiceData.getAssetName());
      dialog.jTextFieldName.setEditable(false);
      if (authServiceData.getName().startsWith("sit-"))
      {
         dialog.jTextFieldName.setEnabled(false);
         dialog.jTextFieldDesc.setEnabled(false);
         dialog.xAssetNameControl1.setEnabled(false);
      }

      // Runs after the fields are filled so the warning label reflects the loaded values; OK stays
      // disabled until a change sets modified.
      dialog.updateButtons();
      dialog.setVisible(true);

      if (dialog.okPressed)
         return dialog.getAuthenticationServiceData();
      return null;
   }

   /**
    * Recomputes the warning label and the OK button from the current fields and dataInvalid. Once
    * dataInvalid is set it wins: the stale message replaces any validation text, OK is disabled,
    * and nothing in this class sets the flag back to false. Otherwise an empty name is reported
    * ahead of the asset control's reason; for example, an empty name together with a bad asset
    * shows only "Auth service name must be provided".
    */
   public void updateButtons()
   {
      if (dataInvalid)
      {
         jLabelWarnMsg.setText("Data is stale or invalid. Close dialog and reopen to refresh");
         jLabelWarnMsg.setVisible(true);
         jButton2.setEnabled(!dataInvalid);
      }
      else
      {
         //validate data
         String invalidWhy = null;
         if (jTextFieldName.getText().length() == 0)
            invalidWhy = "Auth service name must be provided";

         // validateContent runs even when the name is already invalid, so the asset control's own
         // state is refreshed on every call; its reason is shown only when the name is fine.
         xAssetNameControl1.validateContent();
         if (invalidWhy == null)
            invalidWhy = xAssetNameControl1.getInvalidWhy();

         if (invalidWhy != null)
         {
            jLabelWarnMsg.setText(invalidWhy);
            jLabelWarnMsg.setVisible(true);
         }
         else
         {
            jLabelWarnMsg.setText("");
            jLabelWarnMsg.setVisible(false);
         }

         // Requires both a user change and valid input, so an unchanged form cannot be confirmed
         // even if it is valid.
         jButton2.setEnabled(modified && (invalidWhy == null));
      }
   }

   /**
    * Builds a new data object from the current field values on each call; create and edit call it
    * after the dialog is hidden, so it reads the components' final state.
    */
   public AuthenticationServiceData getAuthenticationServiceData()
   {
      AuthenticationServiceData serviceData = new AuthenticationServiceData();

      serviceData.setAssetName(xAssetNameControl1.getAsset());
      serviceData.setDescription(jTextFieldDesc.getText());
      serviceData.setName(jTextFieldName.getText());

      return serviceData;
   }

   /**
    * Saves through the directory instead of returning data. The values are copied into serviceData
    * on the calling thread before queueing, so the worker only uses that snapshot and never reads
    * the Swing fields.
    */
   public void saveInfo()
   {
      // The wait cursor is reset on the event thread in both the success branch and the
      // DirectoryException branch below.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      final AuthenticationServiceData serviceData = new AuthenticationServiceData();
      serviceData.setName(jTextFieldName.getText());
      serviceData.setDescription(jTextFieldDesc.getText());
      serviceData.setAssetName(xAssetNameControl1.getAsset());

      ThreadPool.queueWork(new Runnable()
            {

               public void run()
               {
                  try
                  {
                     // Create mode adds under the manager root. Edit mode addresses the existing
                     // entry by its old name, e.g. existingName "ldap1" gives
                     // /authServiceManager:name="ldap1", and passes that name alongside the new
                     // data.
                     if (create)
                     {
                        DirName dn = DirName.createFromString("/authServiceManager:");
                        node.getDirectory().execute(dn, null, "add", new Object[]
                              {
                                 serviceData
                              });
                     }
                     else
                     {
                        DirName dn = DirName.createFromString("/authServiceManager:name=\"" + existingName + "\"");
                        node.getDirectory().execute(dn, null, "edit", new Object[]
                              {
                                 existingName, serviceData
                              });
                     }
                     ;
                     // UI changes go back through invokeLater because this code runs on a pool
                     // thread; on success the dialog is hidden, which ends a modal wait.
                     SwingUtilities.invokeLater(new Runnable()
                           {

                              public void run()
                              {
                                 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                 setVisible(false);
                              }
                           });

                  }
                  catch (final DirectoryException e)
                  {
                     // A DirectoryException keeps the dialog open and shows its message in the red
                     // label at the bottom of the form, so the user can change the values and try
                     // again.
                     SwingUtilities.invokeLater(new Runnable()
                           {

                              public void run()
                              {
                                 jLabel5.setText(e.getMessage());
                                 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                              }
                           });
                  }

               }
            });
   }
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // Builds a two-column grid in jPanel1 with labelled rows for name, description and asset,
      // followed by the error label and the warning. A separator and a button row sit below it,
      // with help on the left and Cancel and OK on the right.
      GridBagConstraints gridBagConstraints;

      jPanel1 = new JPanel();
      jLabel1 = new JLabel();
      jTextFieldName = new JTextField();
      jLabel4 = new JLabel();
      jTextFieldDesc = new JTextField();
      jLabelAssetName = new JLabel();
      xAssetNameControl1 = new XAssetNameControl2();
      jLabel2 = new JLabel();
      jPanel3 = new JPanel();
      jLabel5 = new JLabel();
      jLabelWarnMsg = new JLabel();
      xSeparator1 = new XSeparator();
      jPanel2 = new JPanel();
      jButton1 = new JButton();
      jButton2 = new JButton();
      jButton3 = new JButton();

      // With DISPOSE_ON_CLOSE, closing the window disposes the dialog without setting okPressed,
      // so create and edit treat it as a cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new GridBagLayout());

      jPanel1.setLayout(new GridBagLayout());

      jLabel1.setText("Name:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(10, 5, 0, 0);
      jPanel1.add(jLabel1, gridBagConstraints);

      // Key listeners, not document listeners, drive the modified flag; the handlers below explain
      // why the refresh is deferred.
      jTextFieldName.addKeyListener(new KeyAdapter()
         {
            public void keyTyped(KeyEvent evt)
            {
               jTextFieldNameKeyTyped(evt);
            }
         });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 0, 5);
      jPanel1.add(jTextFieldName, gridBagConstraints);

      jLabel4.setText("Description:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(10, 5, 0, 0);
      jPanel1.add(jLabel4, gridBagConstraints);

      jTextFieldDesc.addKeyListener(new KeyAdapter()
         {
            public void keyTyped(KeyEvent evt)
            {
               jTextFieldDescKeyTyped(evt);
            }
         });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 0, 5);
      jPanel1.add(jTextFieldDesc, gridBagConstraints);

      jLabelAssetName.setText("Access Through:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(10, 5, 0, 0);
      jPanel1.add(jLabelAssetName, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 0, 5);
      jPanel1.add(xAssetNameControl1, gridBagConstraints);

      // Hint text two points smaller than the default font, placed under the asset control at row
      // 4; row 3 is left empty.
      jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getSize() - 2.0F));
      jLabel2.setText("<html>Situate will access this asset when verifying users or groups as they are entered in the UI or other tools.</html>");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 0, 0);
      jPanel1.add(jLabel2, gridBagConstraints);

      jPanel3.setLayout(new GridBagLayout());

      jLabel5.setForeground(new Color(204, 0, 0));
      gridBagConstraints = new GridBagConstraints();
      // jLabel5 shows save errors; jPanel3 has a weight of 1, so the label sits at the bottom left
      // of the spare space.
      gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 5, 0);
      jPanel3.add(jLabel5, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      // Rows 98 and 99 keep the error panel and the warning label below every form row. jPanel3
      // absorbs the spare vertical space, so the input rows stay at the top.
      gridBagConstraints.gridy = 98;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      jPanel1.add(jPanel3, gridBagConstraints);

      // Only the colour and icon are set here; updateButtons sets the text and shows or hides the
      // label.
      jLabelWarnMsg.setForeground(new Color(255, 0, 0));
      jLabelWarnMsg.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 99;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      jPanel1.add(jLabelWarnMsg, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      getContentPane().add(jPanel1, gridBagConstraints);

      // The content pane uses rows 0, 2 and 4 for the form, the separator and the buttons; only
      // the form grows vertically.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      getContentPane().add(xSeparator1, gridBagConstraints);

      jPanel2.setLayout(new GridBagLayout());

      jButton1.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
      jButton1.setBorderPainted(false);
      jButton1.setContentAreaFilled(false);
      jButton1.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
               jButton1ActionPerformed(evt);
            }
         });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      // The help button's weightx of 1 takes all free width, which pushes Cancel (column 1) and OK
      // (column 2) to the right edge.
      gridBagConstraints.weightx = 1.0;
      jPanel2.add(jButton1, gridBagConstraints);

      jButton2.setText("OK");
      jButton2.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
               jButton2ActionPerformed(evt);
            }
         });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      jPanel2.add(jButton2, gridBagConstraints);

      jButton3.setText("Cancel");
      jButton3.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
               jButton3ActionPerformed(evt);
            }
         });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(0, 0, 0, 5);
      jPanel2.add(jButton3, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(jPanel2, gridBagConstraints);

      pack();
   }//GEN-END:initComponents
   /**
    * Set only by the OK handler; create and edit read it after the modal show returns, to choose
    * between returning data and returning null.
    */
   private boolean okPressed = false;

   private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
   {//GEN-HEADEREND:event_jButton2ActionPerformed
      // OK only hides the dialog and records the choice; nothing is saved here, and the caller
      // gets the values through getAuthenticationServiceData.
      setVisible(false);
      okPressed = true;

   }//GEN-LAST:event_jButton2ActionPerformed

   private void jButton3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
   {//GEN-HEADEREND:event_jButton3ActionPerformed
      // Cancel hides the dialog without setting okPressed, so create and edit return null.
      setVisible(false);
   }//GEN-LAST:event_jButton3ActionPerformed

   private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
   {//GEN-HEADEREND:event_jButton1ActionPerformed
      Sitpm.launchHelp(topic);
   }//GEN-LAST:event_jButton1ActionPerformed
   /**
    * Set by any typing or asset change and never cleared; it gates the OK button.
    */
   private boolean modified = false;
   static final String topic = "domain-security";
   private static final Log log = LogFactory.getLog(EditAuthServiceDialog.class);
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton jButton1;
   private JButton jButton2;
   private JButton jButton3;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabelAssetName;
   private JLabel jLabelWarnMsg;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JPanel jPanel3;
   private JTextField jTextFieldDesc;
   private JTextField jTextFieldName;
   private XAssetNameControl2 xAssetNameControl1;
   private XSeparator xSeparator1;
   // End of variables declaration//GEN-END:variables
   private Node node;
   /**
    * Set by the directory callbacks when an entry with the shown name changes; once true, OK stays
    * disabled.
    */
   private boolean dataInvalid = false;

   /**
    * keyTyped fires before the text field applies the key, so updateButtons is deferred with
    * invokeLater to see the new text. modified is set at once, because any typed key counts as a
    * change even if it leaves the text the same.
    */
   private void jTextFieldDescKeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextFieldDescKeyTyped
   {//GEN-HEADEREND:event_jTextFieldDescKeyTyped
      modified = true;
      SwingUtilities.invokeLater(new Runnable()
            {

               public void run()
               {
                  updateButtons();
               }
            });
   }//GEN-LAST:event_jTextFieldDescKeyTyped

   /**
    * Same deferral as the description handler; here it matters for the empty-name check, e.g.
    * typing the first character must clear "Auth service name must be provided".
    */
   private void jTextFieldNameKeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextFieldNameKeyTyped
   {//GEN-HEADEREND:event_jTextFieldNameKeyTyped
      modified = true;
      SwingUtilities.invokeLater(new Runnable()
            {

               public void run()
               {
                  updateButtons();
               }
            });
   }//GEN-LAST:event_jTextFieldNameKeyTyped

   /**
    * Compares the entry's name attribute with the current name field, so in create mode an add of
    * the same name elsewhere marks this form stale. Any exception while reading or comparing skips
    * both the flag and the refresh.
    */
   public void onObjectAdded(DirNameEntry dne, Attributes attributes, Acl acl)
   {
      try
      {
         String name = dne.getStringAttribute("name");
         if (name.equals(jTextFieldName.getText()))
            dataInvalid = true;
         updateButtons();
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Only edit mode reacts to a deletion, since a service still being created has no entry to
    * lose.
    */
   public void onObjectDeleted(DirNameEntry dne, Attributes attributes)
   {
      if (!create)
      {
         try
         {
            String name = dne.getStringAttribute("name");
            if (name.equals(jTextFieldName.getText()))
               dataInvalid = true;
            updateButtons();
         }
         catch (Exception e)
         {
         }
      }
   }

   /**
    * Any modification reported for an entry whose name equals the name field marks the form stale;
    * exceptions are ignored here as well.
    */
   public void onObjectModified(DirNameEntry dne, Attributes attributes, Acl acl)
   {
      try
      {
         String name = dne.getStringAttribute("name");
         if (name.equals(jTextFieldName.getText()))
            dataInvalid = true;
         updateButtons();
      }
      catch (Exception e)
      {
      }
   }

   public void onLostConnection()
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   public void onConnected()
   {
      throw new UnsupportedOperationException("Not supported yet.");
   }
}
