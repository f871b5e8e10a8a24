/*
 * Offers a single alert Filter through AWT data transfer, only under filterDataFlavor, and returns
 * the stored filter as is.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.alert.filter.Filter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class FilterTransferable implements Transferable
{
	public static class FilterDataFlavor extends DataFlavor
	{
		public FilterDataFlavor()
		{
			// Representation class is Filter with the serialized-object MIME type; the static
			// filterDataFlavor is the one instance the class uses.
			super(Filter.class, "application/x-java-serialized-object");
		}
	}

	public static final DataFlavor filterDataFlavor = new FilterDataFlavor();
	private Filter data;

	public FilterTransferable()
	{
	}

	public FilterTransferable(Filter data)
	{
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { filterDataFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(filterDataFlavor))
			return true;

		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		// A transferable built without a filter returns null here; any other flavor throws.
		if(df.equals(filterDataFlavor))
			return data;

		throw new UnsupportedFlavorException(df);
	}

	public Filter getData()
	{
		return data;
	}
}
