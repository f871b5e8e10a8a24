/*
 * An Item whose attributes come from one of three shared style maps, regular, bold or label, each
 * a theme font plus foreground color, optionally overridden by a per-instance color.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.theme.Theme;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.HashMap;
import java.util.Map;

public class Text extends Item {
    /**
     * All three maps are built together on the first construction of any Text and then reused by
     * every instance.
     */
    private static HashMap<Attribute, Object> regular = null;
    private static HashMap<Attribute, Object> bold = null;
    private static HashMap<Attribute, Object> label = null;

    /**
     * Defaults to 0, STYLE_REGULAR, for the one-argument constructor; any value other than label
     * or bold also falls back to regular.
     */
    private int style;
    private Color color = null;
    public final static int STYLE_REGULAR = 0;
    public final static int STYLE_BOLD = 1;
    public final static int STYLE_LABEL = 2;

    public Text(String text) {
        super(text);
	init();
    }

    public Text(String text, int style) {
        super(text);
	this.style = style;
	init();
    }

    public Text(String text, int style, Color color) {
        super(text);
	this.style = style;
	this.color = color;
	init();
    }

    private void init() {
	if (regular == null) {
	    regular = new HashMap<Attribute, Object>();
            regular.put(TextAttribute.FONT, Theme.get().getFont("Sit.DefaultFont"));
	    regular.put(TextAttribute.FOREGROUND, Theme.get().getColor("tp"));
	    bold = new HashMap<Attribute, Object>();
	    bold.put(TextAttribute.FONT, Theme.get().getFont("Sit.BoldFont"));
	    bold.put(TextAttribute.FOREGROUND, Theme.get().getColor("Sit.primBold"));
	    label = new HashMap<Attribute, Object>();
	    label.put(TextAttribute.FONT, Theme.get().getFont("Sit.BoldFont"));
	    label.put(TextAttribute.FOREGROUND, Theme.get().getThemeColor(18, 5));
	}
    }

    public Map<? extends Attribute, ?> getAttributes() {
	HashMap<Attribute, Object> m;
	if (style == STYLE_LABEL) m = label;
	else if (style == STYLE_BOLD) m = bold;
	else m = regular;
	// A custom color goes into a copy so the shared style map stays unchanged for other instances.
	if (color != null) {
	    m = new HashMap<Attribute, Object>(m);
	    m.put(TextAttribute.FOREGROUND, color);
	}
        return m;
    }
}
