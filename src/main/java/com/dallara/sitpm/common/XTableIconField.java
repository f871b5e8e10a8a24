/*
 * A table cell value holding per-column icons and decorator overlays, plus alert fields: a bubble
 * flag, a count and a level. It sorts only by an integer sort state. Renderers read these values
 * through the getters, and the table's sorter uses compareTo.
 */
package com.dallara.sitpm.common;

import javax.swing.ImageIcon;

public class XTableIconField implements Comparable
{
    /**
     * Both arrays have iconColumns slots. Any col outside 0 to iconColumns-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public XTableIconField(int iconColumns)
    {
		icons = new ImageIcon[iconColumns];
		decorators = new ImageIcon[iconColumns];
	}

	public void setIcon(int col, ImageIcon icon)
	{
		icons[col] = icon;
	}
	
	public void setIconDecorator(int col, ImageIcon icon)
	{
		decorators[col] = icon;
	}
	
    public int getIconColumns()
    {
		return icons.length;
	}
	
	public ImageIcon getIcon(int col)
	{
		return icons[col];
	}
	
	public ImageIcon getDecorator(int col)
	{
		return decorators[col];
	}
	
	public boolean isAlertBubbleVisible()
	{
	    return alertBubbleVisible;	
	}
	
	public void setAlertBubbleVisible(boolean vis)
	{
		this.alertBubbleVisible = vis;
	}
	
    public int getAlertCount()
    {
		return alertCount;
	}
	
    public void setAlertCount(int count)
    {
		alertCount = count;
	}
	
	public int getAlertLevel()
	{
		return alertLevel;
	}
	
	public void setAlertLevel(int alertLevel)
	{
		this.alertLevel = alertLevel;
	}
	
	public void setSortState(int state)
	{
		sortState = state;
	}

	private int sortState = 0;
	private int alertLevel = 0;	
	private int alertCount = 0;
	private boolean alertBubbleVisible = false;
	
	private ImageIcon[] icons = null;
	private ImageIcon[]  decorators = null;
	
    /**
     * Ordering uses only sortState, so two fields with equal states compare as 0 even when their
     * icons or alerts differ. An object of another class compares as -1, and a null argument
     * throws at t.getClass().
     */
    public int compareTo(Object t)
	{
		if (t.getClass() != getClass()) {
			return -1;
		}

		XTableIconField tf = (XTableIconField) t;
			
		if (sortState < tf.sortState) {	
			return -1;
		}
		else if (sortState == tf.sortState) {	
			return 0;
		}
		else {
			return 1;
		}		
	}	
}
