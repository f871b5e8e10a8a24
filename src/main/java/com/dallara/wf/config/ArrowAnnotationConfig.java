package com.dallara.wf.config;

import com.dallara.wf.AnnotationConfigObject;

/**
 * An arrow of the workflow drawing: its two ends, its colour and its width.
 */
public class ArrowAnnotationConfig implements AnnotationConfigObject {

	private static final long serialVersionUID = 1L;

	private AttachPoint sourcePoint;
	private AttachPoint destPoint;
	private String color = "#000000";
	private int lineWidth = 1;

	public ArrowAnnotationConfig() {
	}

	public AttachPoint getSourcePoint() {
		return sourcePoint;
	}

	public void setSourcePoint(AttachPoint sourcePoint) {
		this.sourcePoint = sourcePoint;
	}

	public AttachPoint getDestPoint() {
		return destPoint;
	}

	public void setDestPoint(AttachPoint destPoint) {
		this.destPoint = destPoint;
	}

	/** The colour as "#rrggbb". */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * The graph style of the arrow's cell, for example
	 * "attributeArrow;strokeColor=#000000;strokeWidth=1".
	 */
	public String makeStyle() {
		StringBuilder b = new StringBuilder("attributeArrow");
		if (color != null) {
			b.append(";strokeColor=").append(color);
		}
		b.append(";strokeWidth=").append(lineWidth > 0 ? lineWidth : 1);
		return b.toString();
	}

	/**
	 * A copy; the attach points are never changed in place, so they are shared.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
