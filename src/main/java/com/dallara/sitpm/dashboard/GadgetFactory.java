/*
 * Builds a gadget's frame by reflectively calling the public (Dashboard, Gadget) constructor of
 * its named factory class and wrapping the GadgetComponent in a GadgetFrame.
 */
package com.dallara.sitpm.dashboard;

import com.dallara.situate.dashboard.Gadget;

import java.lang.reflect.Constructor;

public class GadgetFactory
{
	public static GadgetFrame createGadget(Dashboard dashboard, Gadget gadget)
	{
		String factoryClassName = gadget.getFactoryClass();

		try
		{
			Class factoryClass = Class.forName(factoryClassName);
			Constructor constructor = factoryClass.getConstructor(new Class[] { Dashboard.class, Gadget.class });
			
			GadgetComponent gc = (GadgetComponent) constructor.newInstance(new Object[] { dashboard, gadget } );
			
			GadgetFrame gf = new GadgetFrame(dashboard, gadget, gc);
			
			return gf;
		}
		catch (Exception ex)
		{
			// Any failure, such as a missing class or constructor or a wrong type, yields null.
			ex.printStackTrace();
		}
		
		return null;
	}
}
