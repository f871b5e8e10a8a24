/*
 * Menu entry drawn through a StandardInnerComponent, taking its label, icon, mnemonic and
 * accelerator from a plain name or from a Swing Action. Mnemonic and accelerator go both onto this
 * element and onto the inner component, because the overridden setMnemonic only records the
 * character.
 */
package com.dallara.sitpm.common;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class XMenuItem extends XMenuElement {
    protected StandardInnerComponent innerComponent = new StandardInnerComponent(this);

    public XMenuItem(String name) {
        super.setComponent(innerComponent);
        innerComponent.setText(name);
        innerComponent.setImage("2423");
        super.setName(name);
    }

    /**
     * The action must be non-null, and its NAME value must be a String or null because of the
     * casts below.
     */
    public XMenuItem(Action action) {
        super.setComponent(innerComponent);
        this.action = action;
        innerComponent.setText((String)action.getValue(Action.NAME));
        super.setName((String)action.getValue(Action.NAME));
        String glyph = (String)action.getValue("iconGlyph");
        if(glyph != null) {
            innerComponent.setImage(glyph);
        } else {
            innerComponent.setImage("2423");
        }
        ImageIcon icon = (ImageIcon)action.getValue(Action.SMALL_ICON);
        if(icon != null) innerComponent.setDeprecatedIcon(icon);
        innerComponent.setSelected(false);

        // Only the first character is used: "Save" gives 'S', and an empty string sets no
        // mnemonic.
        String mnemonicKey = (String)action.getValue("MnemonicKey");
        if(mnemonicKey != null && mnemonicKey.length() > 0) {
            char ch = mnemonicKey.charAt(0);
            setMnemonic(ch);
            innerComponent.setMnemonic(ch);
        }

        Object acceleratorValue = action.getValue(Action.ACCELERATOR_KEY);
        if(acceleratorValue instanceof KeyStroke) {
            setAccelerator((KeyStroke)acceleratorValue);
            innerComponent.setAccelerator((KeyStroke)acceleratorValue);
        }
        // A String accelerator such as "control S" is parsed by KeyStroke.getKeyStroke, which
        // returns null for text it cannot parse, and that null is then applied.
        String acceleratorKey = acceleratorValue instanceof String ? (String)acceleratorValue : null;
        if(acceleratorKey != null && acceleratorKey.length() > 0) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(acceleratorKey);
            setAccelerator(keyStroke);
            innerComponent.setAccelerator(keyStroke);
        }
    }

    @Override
    public void setMnemonic(char c) {
        // Only stores the character; the constructor sets the inner component's mnemonic
        // separately.
        mnemonic = c;
    }

    public void setText(String string) {
        innerComponent.setText(string);
    }

    public void setForeground(Color color) {
        innerComponent.setForeground(color);
    }
}
