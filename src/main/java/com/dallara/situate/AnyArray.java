package com.dallara.situate;

/**
 * An ordered list of Any values. AttributeArray is the pure Java implementation (objectID 1030),
 * sel.CAnyArray the native one.
 */
public interface AnyArray extends Iterable<Any>, JSONSupport {

	public boolean add(Any e);

	public Any get(int index);

	public Any set(int index, Any element);

	public int size();

	public void clear();

	public String toJSON() throws NoJSONMappingException;

	public Object clone();

	/**
	 * Walks an AnyArray by index, from 0 to size() - 1.
	 */
	public static class AnyArrayIterator extends com.dallara.situate.sel.AnyArrayIterator {
		public AnyArrayIterator(AnyArray array) {
			super(array);
		}
	}
}
