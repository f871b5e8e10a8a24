package com.dallara.sitpm.config;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.situate.SitFile;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A FileEditor is selection of a single source.
 */
public class FileEditor extends PopupPanel
{
   /**
    * Create a FileEditor popup.
    * @param cb AbstractComboBox containing the selection
    * @param original 
    * @param osd open/save data which receives the original file
    */
   public FileEditor(AbstractComboBox cb, SitFile original, final FileOpenSaveData osd)
   {
      initComponents();
      orig = original;
      this.cb = cb;
      // Deferred to the event thread, so it runs only after this constructor has returned and orig
      // and cb are set.
      SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
            // The starting file is handed to osd before the result is chosen.
            osd.setFile(orig);
            SitFile[] d = null;
            setResult(d);
         }
      });
   }
   
   /**
    * No reset button is shown.
    * @see com.jidesoft.combobox.PopupPanel#isResetButtonVisible()
    */
   public boolean isResetButtonVisible()
   {
      return false;
   }

   /**
    * Point out that the popup needs no buttons
    */
   public boolean needsButtons()
   {
      return false;
   }

   
   /** The original value we are trying to set. Propose it as a value */
   SitFile orig;
   
   /** The enclosing combo box */
   AbstractComboBox cb;
   
   /**
    * The first element of a non-empty array becomes the selection. A null or empty array keeps the
    * original file.
    */
   void setResult(SitFile[] d)
   {
      if (d != null && d.length > 0) {
         setSelectedObject(d[0]);
      } else {
         setSelectedObject(orig);
      }

   }
   
   
   private void initComponents()
   {
      jLabel1 = new JLabel();
      setLayout(new GridLayout());
      
      
      jLabel1.setText("Edit file ...");
      add(jLabel1);
   }
   private JLabel jLabel1;
}
