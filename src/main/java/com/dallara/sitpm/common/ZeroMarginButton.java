package com.dallara.sitpm.common;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button without margins, for the small icon buttons beside tables and fields.
 */
public class ZeroMarginButton extends JButton {

    public ZeroMarginButton() {
        super();
        setMargin(new Insets(0, 0, 0, 0));
    }

    public ZeroMarginButton(String text) {
        super(text);
        setMargin(new Insets(0, 0, 0, 0));
    }

    public ZeroMarginButton(Icon icon) {
        super(icon);
        setMargin(new Insets(0, 0, 0, 0));
    }
}
