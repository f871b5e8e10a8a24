/*
 * Shows a SitFile array as a read-only label that gives only the number of files, and opens a
 * FileListEditor popup to change the list. The editor component stores the array and rebuilds the
 * label on each setItem. The ConfigObject given at construction is kept and passed to every popup.
 */
package com.dallara.sitpm.config;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.situate.SitFile;
import com.dallara.situate.model.ConfigObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * A FileListComboBox is used to display and select one or more files.
 * 
 */
public class FileListComboBox extends AbstractComboBox
{
   /**
    * An empty array whose class gives the editor component its value type, SitFile[].
    */
   private SitFile[] s = new SitFile[0];
   /**
    * Passed unchanged to each FileListEditor, which needs it to build its editor.
    */
   private ConfigObject context;

   /**
    * Simple editor which does a popup-of-a-file editor.
    *  
    */
   public class FileListEditorComponent extends AbstractComboBox.EditorComponent
   {

      public FileListEditorComponent()
      {
         super(FileListComboBox.this, s.getClass());
         
         setLayout(new BorderLayout());
         label = new JLabel("<list of file objects>");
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
         // The label can't be typed into, and setText and setEditable do nothing, so the list
         // changes only through setItem.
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
         // Values that aren't a SitFile array or null throw ClassCastException here.
         item = (SitFile[]) o;
         // A null array is counted as zero files, so the label is still set.
         int n = 0;
         if (item != null) {
            n = item.length;
         }
         // Only a count of exactly 1 gives the singular, as in "<list of ... file>"; any other
         // count, zero included, ends in "files>".
         label.setText("<list of " + SpecialFormatters.numberName(n) + " file" + (n==1?">":"s>"));
      }

      public void removeActionListener(ActionListener l)
      {
         al.remove(l);
      }
   
      Vector<ActionListener> al = new Vector<ActionListener>();
      private JLabel label;
      private SitFile[] item;
   }

   /**
    * Construct an editor for the context.
    * 
    * @param context this field is required for construction of a proper
    * editor.
    */
   public FileListComboBox(ConfigObject context)
   {
      super(1);
      this.context = context;
      // Runs after context is stored, so any component it builds already sees context set.
      initComponent();
   }

   public EditorComponent createEditorComponent()
   {
      return new FileListEditorComponent();
   }

   public PopupPanel createPopupComponent()
   {
      // The selection is passed uncast, and a new popup is made on each open.
      return new FileListEditor(getSelectedItem(), context);
   }   
}
