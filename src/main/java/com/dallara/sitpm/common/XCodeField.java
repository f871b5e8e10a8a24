/*
 * A text field that holds an AnnotatedString for a piece of code and reports edits to its action
 * listeners. setCode loads the current and original values from one string and shows the current
 * value. updateByTyping and updateSelected change the current value or the text, and then notify
 * listeners asynchronously through fireAl.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.AnnotatedStringException;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class XCodeField extends XTextField {

    AnnotatedString curValue;
    AnnotatedString origValue;
    private Node baseNode;

    private class CodeChooser extends XCodeChooser implements CustomPicker {

        CodeChooser() {

        }

        @Override
        public void pickerOpened() {

        }

    }

    public void setCode(String as) {
        curValue = new AnnotatedString();
        origValue = new AnnotatedString();
        try {
            // Both values parse the same input, so right after setCode the current value equals
            // the original; if parsing fails, the field shows whatever the fresh strings hold.
            curValue.setString(as);
            origValue.setString(as);
        } catch (AnnotatedStringException ex) {

        }
        setText(curValue.getValue());
    }
    public String getCode() {
        return null;
    }
    public void show(Node baseNode) {
        
    }
    
    public void setType(String type) {
        
    }

    @Override
    public boolean isValidCharacter(char ch) {
        // Accepts every character, leaving checks to validateContent.
        return true;
    }    
    
    @Override
    public void validateContent() {
        String text = getText();
        // Any invalid reason is cleared only while the current value carries hint 0.
        if (curValue != null && curValue.getHint(0) != null) {
            setInvalidWhy(null);        
        }
    }
    
    boolean updatingSelected = false;
    CodeChooser chooser = new CodeChooser();

    private void updateSelected(CodeChooser c) {
        // The flag is set while the text is replaced with hint 0.
        updatingSelected = true;
        if (curValue == null) {
            curValue = new AnnotatedString();
        }
        String hint = curValue.getHint(0);

        setText(hint);
        updatingSelected = false;
        fireAl();
    }

    /* Note, this will also destroy the user's choice of formatting */
    public void updateByTyping() {
        if (curValue == null) {
            curValue = new AnnotatedString();
        }
        // Both hints are cleared so the value rests only on the typed text.
        curValue.setHint(1, null);
        curValue.setHint(0, null);

        curValue.setValue(getText());

        fireAl();
    }

    private void fireAl() {
        // Listeners run later on the event thread and receive a null event, so they must not read
        // the event's fields.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                for (ActionListener l : getActionListeners()) {
                    l.actionPerformed(null);
                }
            }
        });
    }

    public XCodeField() {
        this.setText("");        
    }
}
