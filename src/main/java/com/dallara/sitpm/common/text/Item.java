package com.dallara.sitpm.common.text;

import java.text.AttributedCharacterIterator.Attribute;
import java.util.Map;

import javax.swing.Action;

/**
 * A run of text inside a Paragraph, drawn with the attributes its subclass gives. An item with an
 * Action is clickable.
 */
public abstract class Item {
    private final String text;

    public Item(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract Map<? extends Attribute, ?> getAttributes();

    public Action getAction() {
        return null;
    }
}
