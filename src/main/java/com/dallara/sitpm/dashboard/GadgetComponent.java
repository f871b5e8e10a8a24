package com.dallara.sitpm.dashboard;

import com.dallara.situate.dashboard.Gadget;

import javax.swing.JPanel;

/**
 * 
 * Base class for gadget components.
 *
 */
public class GadgetComponent extends JPanel 
{
	/**
	 * Constructor form component given the selected gadget.
	 * 
	 * @param dashboard The dashboard to which this gadget belongs.
	 * @param gadget The gadget for this component.
	 */
	public GadgetComponent(Dashboard dashboard, Gadget gadget)
	{
		
	}
	
	/**
	 * Stops the gadget component.
	 * 
	 * The default implementation does nothing.
	 */
	public void stop()
	{
		
	}
}
