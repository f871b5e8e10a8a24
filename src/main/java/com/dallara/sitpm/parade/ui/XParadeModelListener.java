package com.dallara.sitpm.parade.ui;

public interface XParadeModelListener
{
	public void rowAppended ( XParadeRow row );
	
	/**
	 * rowBefore is an existing row; each listener places newRow relative to it.
	 */
	public void rowInserted ( XParadeRow rowBefore, XParadeRow newRow );
	
	// this is not implying that the row has been deleted, just removed from the parade view model
	public void rowRemoved ( XParadeRow row );
	
	public void itemAdded ( XParadeRow row, XParadeItem item );

	// this is not implying that the item has been deleted, just removed from the parade row.
	public void itemRemoved ( XParadeItem item );

	/**
	 * Signals that the row's content changed; the row keeps its items.
	 */
	public void rowModified ( XParadeRow row );
}
