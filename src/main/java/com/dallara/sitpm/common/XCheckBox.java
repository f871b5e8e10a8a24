package com.dallara.sitpm.common;

import javax.swing.JCheckBox;

/**
 * The console's check box: transparent, so it takes the background of the panel it sits on.
 */
public class XCheckBox extends JCheckBox {

    public XCheckBox() {
        super();
        setOpaque(false);
    }

    public XCheckBox(String text) {
        super(text);
        setOpaque(false);
    }
}
