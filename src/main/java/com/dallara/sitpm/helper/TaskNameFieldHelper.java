/*
 * Filters the characters typed into a text field. Strict mode allows Java identifier characters
 * except '$', and lenient mode also allows '-'.
 */
package com.dallara.sitpm.helper;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class TaskNameFieldHelper
{
  public static void attach(JTextField textField)
  {
    // The default of 7 selects strict mode.
    attach(textField, 7);
  }
  
  public static void attach(JTextField textField, final int docVersion)
  {
    // documents from version 4 on use the strict naming rule
    attach(textField, docVersion >= 4);
  }
  
  public static void attach(JTextField textField, final boolean strict)
  {
    textField.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        char c = e.getKeyChar();
        
        if (strict)
        {
          // Consuming the key event keeps the character out of the field: typing a-b in strict
          // mode gives ab.
          if (c == '$' || Character.isJavaIdentifierPart(c) == false)
            e.consume();
        }
        else
        {
          if (c == '$' || (Character.isJavaIdentifierPart(c) == false && c != '-'))
            e.consume();
        }
      }
    });
  }
}
