package com.dallara.sitpm.common;

import java.awt.Dimension;

/**
 * A picker shown under an XTextField. The field tells it the size it has to fit.
 */
public interface XTextFieldHints {
    public void setHintSize(Dimension d);
}
