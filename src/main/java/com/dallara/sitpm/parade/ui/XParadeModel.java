/*
 * Holds no rows or items itself: each mutator forwards its arguments to every registered listener,
 * in registration order. A listener added later therefore sees nothing that was appended before it
 * registered.
 */
package com.dallara.sitpm.parade.ui;

import java.util.Vector;

public class XParadeModel
{
	private Vector<XParadeModelListener> listeners = new Vector<XParadeModelListener>();
	
	/** Creates a new instance of XParadeModel */
	public XParadeModel ()
	{
	}
	
	public void appendRow ( XParadeRow row )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.rowAppended ( row );
		}
	}
	
	public void insertRow ( XParadeRow rowBefore, XParadeRow newRow )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.rowInserted ( rowBefore, newRow );
		}
	}
	
	public void removeRow ( XParadeRow row )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.rowRemoved ( row );
		}
	}
	
	public void addItem ( XParadeRow row, XParadeItem item )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.itemAdded ( row, item );
		}
	}
	
	public void removeItem ( XParadeItem item )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.itemRemoved ( item );
		}
	}
	
	public void modifiedRow ( XParadeRow item )
	{
		for ( XParadeModelListener l : listeners )
		{
			l.rowModified ( item );
		}
	}
	
	
	/**
	 * Listeners are never removed, and registering one twice makes it receive each callback twice.
	 */
	public void addParadeModelListener ( XParadeModelListener l )
	{
		listeners.add ( l );
	}
	
	
}
