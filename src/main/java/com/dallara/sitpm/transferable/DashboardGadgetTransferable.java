/*
 * Offers a GadgetPaletteInfo through AWT data transfer under a single flavor; getTransferData and
 * getData both return the stored object directly.
 */
package com.dallara.sitpm.transferable;

import com.dallara.sitpm.dashboard.GadgetPaletteInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DashboardGadgetTransferable implements Transferable
{
	/**
	 * Static, so the one instance kept in dashboardGadgetDataFlavor serves every transferable; its
	 * representation class is GadgetPaletteInfo.
	 */
	public static class AssetDataFlavor extends DataFlavor
	{
		public AssetDataFlavor()
		{
			super(GadgetPaletteInfo.class, "application/x-java-serialized-object");
		}
	}

	public static final DataFlavor dashboardGadgetDataFlavor = new AssetDataFlavor();
	private GadgetPaletteInfo data;

	public DashboardGadgetTransferable()
	{
	}

	public DashboardGadgetTransferable(GadgetPaletteInfo data)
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
		// Any flavor equal to dashboardGadgetDataFlavor gets the stored info, or null if none was
		// given; every other flavor throws UnsupportedFlavorException.
		if(df.equals(dashboardGadgetDataFlavor))
			return data;

		throw new UnsupportedFlavorException(df);
	}

	public GadgetPaletteInfo getData()
	{
		return data;
	}
}
