/*
 * A text field that shows a code popup while the caret is inside a "#[ ... ]#" span. Each typed
 * key and each caret move run update(), which searches back from the caret for the span's opening
 * marker. If it finds one, it opens the popup under the caret if none is open and passes the span
 * text and the word being typed to the shared CodePopupPanel. Otherwise it hides the popup. Escape
 * also hides it.
 */
package com.dallara.sitpm.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class XSelTextField extends JTextField
{
	XSelTextField()
	{
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        
        this.getInputMap().put(ks, "xselHidePopup");
        this.getActionMap().put("xselHidePopup", new AbstractAction() {
			public void actionPerformed(ActionEvent e)
			{
				if (popup != null) {
					popup.hide();
					popup = null;
			    }        
			}
		});
        
		this.addKeyListener(new KeyListener()
            {
				public void keyTyped(KeyEvent e)
				{
	                // The update is deferred so that it reads the text after the typed character
	                // has been inserted.
	                SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
		 				        update();				
							}
						});
				}

				public void keyPressed(KeyEvent e)
				{
				}

				public void keyReleased(KeyEvent e)
				{
				}
			});

        this.addCaretListener(new CaretListener() {

				public void caretUpdate(CaretEvent e)
				{
					update();					
				}				
			});
        
	}

	CodePopupPanel codePanel = new CodePopupPanel(this);
	
	Popup popup;
	
    public void update()
    {
		String txt = getText();
		boolean hide = true;

		int hashStart = -1, braceEnd = -1;
		// This is the index of the character just before the caret, or -1 when the caret is at the
		// start.
		int dollarBrace = getCaretPosition() - 1;
		
		// look backwards from the caret for an opening "#[" or a closing "]#"
		for (int i = dollarBrace; (dollarBrace >= 1) && (braceEnd == -1) && (hashStart == -1) && i > 0; i--) {
			if ((txt.charAt(i) == '[') && (txt.charAt(i - 1) == '#')) {
				// The search stops at the first marker it meets. For "ab#[foo" with the caret at
				// 7, the search finds '[' at 3 with '#' at 2, so hashStart is 4.
				hashStart = i + 1;
			}
			
			if ((txt.charAt(i) == '#') && (txt.charAt(i - 1) == ']')) {
				braceEnd = i;
			}				
		}

		// A "]#" found before any "#[" means the caret sits after a closed span, so the popup is
		// hidden.
		if (braceEnd != -1) {
			hide = true;
		}
		else if (hashStart >= 0) {
			String item = txt.substring(hashStart);

			for (int i = 0; i < item.length(); i++) {
				// This cuts the item off at the first "]#" after the opening marker. Text after
				// the caret is included when no closing marker follows.
				if ((item.charAt(i) == ']') && ((i < item.length() - 1) && (item.charAt(i + 1) == '#'))) {
					item = item.substring(0, i);
					// This ends the loop once the cut is made.
					i = Integer.MAX_VALUE;					
				}
			}
			
			if (popup == null) {
				SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							// The check is repeated inside the deferred task, because several
							// updates queued before the first one runs would each open a popup.
							if (popup != null) {
								return;
							}
		  					try {
                               Rectangle rect = getUI().modelToView(XSelTextField.this, getCaretPosition());
			                   Point p = new Point();
							   p.x = rect.x;
							   p.y = rect.y;
			                   SwingUtilities.convertPointToScreen(p, XSelTextField.this);

                               // The popup's left edge lines up with the caret, 5 pixels below the
                               // caret line.
                               popup = PopupFactory.getSharedInstance().getPopup(XSelTextField.this, codePanel, p.x, p.y + rect.height + 5);
	                           popup.show();					                           

	                           // This runs again now that the popup exists. With popup set, it
	                           // only refreshes the panel and queues no new popup.
	                           update();					                           
					        }
					        catch (Exception ex) {
					            ex.printStackTrace();
					        }
						}
					});
			}

            int start = -1;
            // Scans back to the first space or character that is neither an identifier start nor
            // '.'. For "#[a.b" with the caret at 5, it stops at '[' (index 1), so start is 2.
            for (int i = dollarBrace; (start == -1) && (i > 0); i--) {
				if ((Character.isSpaceChar(txt.charAt(i))) ||
				    (!Character.isJavaIdentifierStart(txt.charAt(i)) && txt.charAt(i) != '.'))
				{
					start = i + 1;
				}
			}

            String incomplete;
			// With the example above, the incomplete text is "a.b". If the caret follows the
			// stopping character directly, the text is empty.
			if ((start < txt.length()) && (start != dollarBrace + 1)) {
                incomplete = txt.substring(start, dollarBrace + 1);
			}
			else {
			    incomplete = "";
			}
			
		    codePanel.update(baseType, item, incomplete);
			
			hide = false;
		}

        if (hide && (popup != null)) {
			popup.hide();
			popup = null;
        }
	}

	public static int TYPE_EXPAND_STRING = 1;

	private String baseType;
	private int mode;
	
    /**
     * Sets the base type that update() passes to the popup panel.
     */
    public void setMode(String baseType, int mode)
    {
		this.baseType = baseType;
		this.mode = mode;
    }

}
