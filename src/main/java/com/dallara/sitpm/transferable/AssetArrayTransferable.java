/*
 * Carries a list of AssetData through AWT data transfer in two forms: the list itself under
 * assetArrayDataFlavor, or a space-separated string of asset ids under the string flavor.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.AssetData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class AssetArrayTransferable implements Transferable
{
	public static class AssetDataFlavor extends DataFlavor
	{
		public AssetDataFlavor()
		{
			// DataFlavor equality compares the MIME type and the representation class, so this
			// flavor equals any other serialized-object flavor built on ArrayList.
			super(ArrayList.class, "application/x-java-serialized-object");
		}
	}

	public static final DataFlavor assetArrayDataFlavor = new AssetDataFlavor();
	private ArrayList<AssetData> data;

	public AssetArrayTransferable()
	{
	}

	public AssetArrayTransferable(ArrayList<AssetData> data)
	{
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { assetArrayDataFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(assetArrayDataFlavor))
			return true;
		if(df.equals(DataFlavor.stringFlavor))
			return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		// Returns the stored list as is, or null when the no-argument constructor was used.
		if(df.equals(assetArrayDataFlavor))
			return data;
		else if(df.equals(DataFlavor.stringFlavor))
		{
			StringBuilder b = new StringBuilder();
			boolean first = true;
			// Ids are joined by single spaces with none leading or trailing, so ids a and b give
			// "a b"; null or empty data gives an empty string.
			if(data != null)
			for(AssetData d: data)
			{
				if(first)
					first = false;
				else
					b.append(" ");
				b.append(d.getId());
			}
			return b.toString();
		}

		throw new UnsupportedFlavorException(df);
	}

	public ArrayList<AssetData> getData()
	{
		return data;
	}
}
