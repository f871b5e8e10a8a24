package com.dallara.wf;

import java.io.Serializable;

/**
 * The configuration of an annotation of the workflow drawing (a text box, a cloud or an arrow).
 * Annotations don't take part in a run; they are stored with the workflow only to be drawn again.
 */
public interface AnnotationConfigObject extends Serializable, Cloneable {

	public Object clone();

	/**
	 * One end of an arrow: either attached to a task, a trigger or another annotation (by its name
	 * or annotation id) or loose at a point of the canvas.
	 */
	public static class AttachPoint implements Serializable {

		private static final long serialVersionUID = 1L;

		private String attachedTo;
		private double x;
		private double y;

		public AttachPoint(String attachedTo) {
			this.attachedTo = attachedTo;
		}

		public AttachPoint(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public boolean isAttached() {
			return attachedTo != null;
		}

		/**
		 * The task name, trigger name or annotation id this end is attached to; null for a loose
		 * end.
		 */
		public String getAttachedTo() {
			return attachedTo;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof AttachPoint)) {
				return false;
			}
			AttachPoint p = (AttachPoint) o;
			if (attachedTo != null) {
				return attachedTo.equals(p.attachedTo);
			}
			return p.attachedTo == null && x == p.x && y == p.y;
		}

		@Override
		public int hashCode() {
			if (attachedTo != null) {
				return attachedTo.hashCode();
			}
			return (int) (Double.doubleToLongBits(x) ^ Double.doubleToLongBits(y));
		}

		@Override
		public String toString() {
			return attachedTo != null ? attachedTo : "(" + x + ", " + y + ")";
		}
	}
}
