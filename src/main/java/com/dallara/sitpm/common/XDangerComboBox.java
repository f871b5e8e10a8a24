/*
 * Offers four confirmation choices and maps the selected position straight to a DangerLevel
 * number, so the item order must match the level numbering; a null level selects the first item,
 * and each new selection raises a "dangerLevelChanged" property change.
 */
package com.dallara.sitpm.common;

import com.dallara.situate.DangerLevel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class XDangerComboBox extends JComboBox
{
	public XDangerComboBox()
	{
		super();
		removeAllItems();

		addItem("Never Confirm");
		addItem("Confirm");
		addItem("Always Confirm");
		addItem("Confirm Dangerous");

		addItemListener(
		        new ItemListener()
			{
			public void itemStateChanged(ItemEvent e)
				{
				// Only SELECTED is forwarded, since a change also delivers a DESELECTED event for
				// the old item.
				if(e.getStateChange() == ItemEvent.SELECTED)
					firePropertyChange("dangerLevelChanged",0,1);
				}
			});
	}

	public DangerLevel getDangerLevel()
	{
		DangerLevel l;

		l = new DangerLevel();
		l.setLevel(getSelectedIndex());
		return(l);
	}
	public void setDangerLevel(DangerLevel x)
	{
		if(x == null)
			{
			setSelectedIndex(0);
			return;
			}

		setSelectedIndex(x.getLevel());
	}
}
