/*
 * Offers a ManagedMultiTabPane.ControlBar through AWT data transfer under one flavor and returns
 * the stored bar unchanged.
 */
package com.dallara.sitpm.transferable;

import com.dallara.sitpm.ManagedMultiTabPane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ControlBarTransferable implements Transferable
{
	/**
	 * This inner class is not static and controlBarDataFlavor is an instance field, so each
	 * transferable builds its own flavor object; because equality rests on MIME type and
	 * representation class, flavors from different instances still match.
	 */
	public class TabDataFlavor extends DataFlavor
	{
		public TabDataFlavor()
		{
			super(ManagedMultiTabPane.ControlBar.class, "application/x-java-serialized-object");
		}
	}

	public final DataFlavor controlBarDataFlavor = new TabDataFlavor();
	private ManagedMultiTabPane.ControlBar data;

	public ControlBarTransferable()
	{
	}

	public ControlBarTransferable(ManagedMultiTabPane.ControlBar data)
	{
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { controlBarDataFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(controlBarDataFlavor))
			return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		// A transferable built with the no-argument constructor returns null here.
		if(df.equals(controlBarDataFlavor))
			return data;

		throw new UnsupportedFlavorException(df);
	}

	public ManagedMultiTabPane.ControlBar getData()
	{
		return data;
	}
}
