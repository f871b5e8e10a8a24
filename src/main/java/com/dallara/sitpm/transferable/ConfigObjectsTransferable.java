/*
 * Wraps one or more ConfigObjects in a ConfigObjectsContainer offered under the single
 * CopyPasteHelper.dataFlavor. The container is tagged with the type all the objects share, or with
 * the base ConfigObject class name when their types differ.
 */
package com.dallara.sitpm.transferable;

import com.dallara.situate.model.ConfigObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigObjectsTransferable implements Transferable
{
	private ConfigObjectsContainer container;

	/**
	 * The list must not be null, since init reads its size.
	 */
	public ConfigObjectsTransferable(ArrayList<ConfigObject> list)
	{
		init(list);
	}

	public ConfigObjectsTransferable(ConfigObject obj)
	{
		ArrayList<ConfigObject> list = new ArrayList<ConfigObject>();
		list.add(obj);
		init(list);
	}

	private void init(ArrayList<ConfigObject> list)
	{
		// An empty list leaves container null, so getTransferData then returns null rather than a
		// container.
		if(list.size() == 0)
			return;

		String type = list.get(0).getType();
		boolean same = true;

		// Each later element is compared against the first one's type; for example types A, A, B
		// leave same false, so the base class name is used.
		for(int i=1; i<list.size(); i++)
		{
			if(!list.get(i).getType().equals(type))
				same = false;
		}

		//mixed types fall back to the common base type
		if(!same)
			type = "com.dallara.situate.model.ConfigObject";

		container = new ConfigObjectsContainer(list, type);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {CopyPasteHelper.dataFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(CopyPasteHelper.dataFlavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// Compares by equality, so any flavor equal to CopyPasteHelper.dataFlavor passes this
		// check.
		if(!CopyPasteHelper.dataFlavor.equals(flavor))
			throw new UnsupportedFlavorException(flavor);

		return container;
	}
}
