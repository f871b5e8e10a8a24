/*
 * Carries a list of EndpointData through AWT data transfer, either as the list itself under
 * endpointArrayDataFlavor or as a string of endpoint names separated by spaces.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.EndpointData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class EndpointArrayTransferable implements Transferable
{
	public static class EndpointDataFlavor extends DataFlavor
	{
		public EndpointDataFlavor()
		{
			// This flavor has the same representation class and MIME type as the asset and
			// workflow array flavors, so DataFlavor.equals treats them as equal.
			super(ArrayList.class, "application/x-java-serialized-object");
		}
	}

	public static final DataFlavor endpointArrayDataFlavor = new EndpointDataFlavor();
	private ArrayList<EndpointData> data;

	public EndpointArrayTransferable()
	{
	}

	public EndpointArrayTransferable(ArrayList<EndpointData> data)
	{
		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { endpointArrayDataFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(endpointArrayDataFlavor))
			return true;
		if(df.equals(DataFlavor.stringFlavor))
			return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		if(df.equals(endpointArrayDataFlavor))
			return data;
		else if(df.equals(DataFlavor.stringFlavor))
		{
			StringBuilder b = new StringBuilder();
			boolean first = true;
			// Names are joined by single spaces, so endpoints named x and y give "x y"; null or
			// empty data gives an empty string.
			if(data != null)
			for(EndpointData d: data)
			{
				if(first)
					first = false;
				else
					b.append(" ");
				b.append(d.getName());
			}
			return b.toString();
		}

		throw new UnsupportedFlavorException(df);
	}

	public ArrayList<EndpointData> getData()
	{
		return data;
	}
}
