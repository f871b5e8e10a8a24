/*
 * A clickable Item: its text is drawn with the theme's default font and link color, and Paragraph
 * fires its action when a click lands in its range.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.theme.Theme;

import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class URL extends Item {
    private static HashMap<Attribute, Object> hrefAttrs = null;
    private final Action action;

    public URL(String text, Action action) {
        super(text);
	this.action = action;
	// Attribute map shared by all URLs, built on the first construction.
	if (hrefAttrs == null) {
	    hrefAttrs = new HashMap<Attribute, Object>();
            hrefAttrs.put(TextAttribute.FONT, Theme.get().getFont("Sit.DefaultFont"));
	    hrefAttrs.put(TextAttribute.FOREGROUND, Theme.get().getColor("Sit.HyColor"));
	}
    }

    public Map<? extends Attribute, ?> getAttributes() {
        return hrefAttrs;
    }
    public Action getAction() {
	return action;
    }
}
