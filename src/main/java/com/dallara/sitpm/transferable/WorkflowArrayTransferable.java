/*
 * Packs a list of strings together with a queue and a group into a serializable WTD and offers it
 * through AWT data transfer. It comes either as that WTD holder or as the strings joined one per
 * line.
 */
package com.dallara.sitpm.transferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowArrayTransferable implements Transferable
{
	public static class WorkflowDataFlavor extends DataFlavor
	{
		public WorkflowDataFlavor()
		{
			super(ArrayList.class, "application/x-java-serialized-object");
		}
	}

	/**
	 * WTD has no setters; the outer constructor fills its private fields directly, which Java
	 * allows from the enclosing class.
	 */
	public static class WTD implements Serializable
	{
		private ArrayList<String> data;
		private String queue;
		private String group;

		public ArrayList<String> getData()
		{
			return this.data;
		}

		public String getQueue()
		{
			return this.queue;
		}

		public String getGroup()
		{
			return this.group;
		}
	}

	public static final DataFlavor workflowArrayDataFlavor = new WorkflowDataFlavor();
	private WTD d;

	public WorkflowArrayTransferable()
	{
	}

	/**
	 * The list is stored as given rather than copied, so later changes to it show up in the
	 * transfer data.
	 */
	public WorkflowArrayTransferable(ArrayList<String> data, String queue, String group)
	{
		WTD d = new WTD();
		d.data = data;
		d.queue = queue;
		d.group = group;
		this.d = d;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { workflowArrayDataFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		if(df.equals(workflowArrayDataFlavor))
			return true;
		if(df.equals(DataFlavor.stringFlavor))
			return true;
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		if(df.equals(workflowArrayDataFlavor))
			return d;
		if(df.equals(DataFlavor.stringFlavor))
			return (d == null || d.data == null) ? "" : String.join("\n", d.data);
		throw new UnsupportedFlavorException(df);
	}

	public WTD getData()
	{
		return d;
	}
}
