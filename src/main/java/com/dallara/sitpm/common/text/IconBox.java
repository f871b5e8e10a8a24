/*
 * Shows one XIcon in the center of a transparent box whose preferred and minimum size are fixed
 * when it is constructed.
 */
package com.dallara.sitpm.common.text;

import com.dallara.sitpm.common.XIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class IconBox extends Box {
    private Dimension d;
    private XIcon icon = new XIcon();

    @Override
    public Dimension getPreferredSize() {
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
        return d;
    }

    IconBox(String glyph, int hue, int weight, int size) {
	icon.setGlyph(glyph);
	icon.setHue(hue);
	icon.setWeight(weight);
	icon.setShape(1);
	icon.setFixedBounds(size, size);
	// Two pixels larger than the icon's fixed bounds in each direction, so size 16 gives an 18x18
	// box; later setSize calls leave this unchanged.
	d = new Dimension(size+2, size+2);
	super.setLayout(new BorderLayout());
	super.add(icon, BorderLayout.CENTER);
	super.setOpaque(false);
    }
    public void setSize(int x) {
	icon.setIconSize(x, x);
    }

    public void setIcon(String glyphForStatus, int hueForStatus, int weightForStatus) {
	icon.set(glyphForStatus, hueForStatus, weightForStatus);
    }
}
