/*
 * Tail check, line and byte count display, and scroll-to-end for a view.
 */
package com.dallara.sitpm.editor;

public interface EditorControls
{
	boolean shouldTail();

	void setSizeDisplay(long lines, long size);

	void scrollRectToVisible();
}
