/*
 * Shows one chosen SitFile as a read-only label in a JIDE combo box and opens a FileEditor popup
 * to change it. The editor component keeps the current item and turns it into label text, and the
 * popup is built from the current selection together with the shared FileOpenSaveData.
 */
package com.dallara.sitpm.config;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.situate.SitFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Display the name of an single file and allow choosing a single file.
 */
public class FileComboBox extends AbstractComboBox
{
   /**
    * An empty array whose class is passed as the editor component's value type.
    */
   private SitFile[] s = new SitFile[0];
   
   /**
    * Handed to every popup this box creates.
    */
   FileOpenSaveData osd;

   /**
    * Simple editor which does a popup-of-a-file editor.
    *  
    */
   public class FileEditorComponent extends AbstractComboBox.EditorComponent
   {

      public FileEditorComponent()
      {
         super(FileComboBox.this, s.getClass());
         
         setLayout(new BorderLayout());
         label = new JLabel("< file>");
         add(label, BorderLayout.CENTER);
         
      }

      public String getText()
      {
         return label.getText();
      }

      public void setText(String string)
      {
      }

      public void setEditable(boolean bln)
      {
      }

      public boolean isEditable()
      {
         // Together with the empty setText and setEditable, this keeps the label from being typed
         // into, so the value changes only through setItem.
         return false;
      }

      public Component getEditorComponent()
      {
         return label;
      }

      public void selectAll()
      {
      }

      public void addActionListener(ActionListener l)
      {
         al.add(l);
      }

      public Object getItem()
      {
         return item;
      }

      public void setItem(Object o)
      {
         super.setItem(o);
         // Any value other than a SitFile or null throws ClassCastException here, after
         // super.setItem has already run.
         item = (SitFile) o;
         // A file with source type "local" and path "/a/b" shows as "local: /a/b", and null clears
         // the label.
         if (item != null)
            label.setText(item.getSourceType() + ": " + item.getPath());
         else
            label.setText("");
      }

      public void removeActionListener(ActionListener l)
      {
         al.remove(l);
      }
   
      Vector<ActionListener> al = new Vector<ActionListener>();
      private JLabel label;
      private SitFile item;
   }

   /**
    * Construct a file combo box.
    * 
    * @param d open/save data used by the popup file editor.
    */
   public FileComboBox(FileOpenSaveData d)
   {
      super(1);
      osd = d;
      // Runs after osd is assigned, so any component it builds already sees osd set.
      initComponent();
   }

   public EditorComponent createEditorComponent()
   {
      return new FileEditorComponent();
   }

   public PopupPanel createPopupComponent()
   {
      // A new popup is made on each open from the current selection, which must be a SitFile or
      // null for the cast to succeed.
      return new FileEditor(this, (SitFile)getSelectedItem(), osd);
   }   
}
