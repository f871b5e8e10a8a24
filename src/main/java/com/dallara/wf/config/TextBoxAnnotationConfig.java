package com.dallara.wf.config;

import com.dallara.wf.AnnotationConfigObject;

/**
 * A text box (or cloud) of the workflow drawing: its text and colours.
 */
public class TextBoxAnnotationConfig implements AnnotationConfigObject {

	private static final long serialVersionUID = 1L;

	private String text = "";
	private String fillColor;
	private String fontColor;

	public TextBoxAnnotationConfig() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The background as "#rrggbb"; null for the theme's. */
	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	/** The text colour as "#rrggbb"; null for the theme's. */
	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
