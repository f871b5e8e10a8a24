package com.dallara.sitpm.transferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Holds the flavor that ConfigObjectsTransferable offers and checks against.
 */
public class CopyPasteHelper
{
	/**
	 * Used to identify a copy paste action from other transferable data such as Text, const, etc.
	 */
	public static DataFlavor dataFlavor = new DataFlavor(ConfigObjectsContainer.class, "Situate Objects");
}
