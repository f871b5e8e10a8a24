/*
 * Offers a dashboard Gadget through AWT data transfer under one flavor. Its representation class
 * differs from the GadgetPaletteInfo flavor of DashboardGadgetTransferable, so the two flavors do
 * not compare equal and a drop target can tell a moved gadget from a palette entry.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.dashboard.Gadget;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MoveDashboardGadgetTransferable implements Transferable
{
	public static class AssetDataFlavor extends DataFlavor
	{
		public AssetDataFlavor()
		{
			super(Gadget.class, "application/x-java-serialized-object");
		}
	}

	public static final DataFlavor dashboardGadgetDataFlavor = new AssetDataFlavor();
	private Gadget data;

	public MoveDashboardGadgetTransferable()
	{
	}

	public MoveDashboardGadgetTransferable(Gadget data)
	{
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { dashboardGadgetDataFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(dashboardGadgetDataFlavor))
			return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		// Returns the stored gadget, or null when the no-argument constructor was used; any other
		// flavor throws UnsupportedFlavorException.
		if(df.equals(dashboardGadgetDataFlavor))
			return data;

		throw new UnsupportedFlavorException(df);
	}

	public Gadget getData()
	{
		return data;
	}
}
