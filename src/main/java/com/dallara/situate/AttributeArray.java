/*
 * Keeps an ordered list of Any values and writes it as a JSON array, either compact or
 * pretty-printed. Element-wise equality, cloning and the objectID of 1030 let it serve as the
 * array type inside Attribute.
 */
package com.dallara.situate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *	AttributeArray is built on AnyArray
 * 
 */
public class AttributeArray implements AnyArray {
	
	/**
	 * Backing store: insertion order is the array order that get, set, iteration and JSON output
	 * follow.
	 */
	ArrayList<Any> list = new ArrayList<Any>();
	
	public AttributeArray() {
		
	}

	@Override
	public void clear() {
		list.clear();
	}
	
	/**
	 * Matches on each element's toString text, so Attribute(3) matches "3" and a string attribute
	 * matches its raw, unquoted text.
	 */
	public boolean contains( String x) {
		for (int i=0;i<size();++i) {
			Any a = get(i); 
			String ast = a.toString();
			if (ast.equals( x)) {
				return( true);
			}
		}
		return( false);
	}
	@Override
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb) throws NoJSONMappingException {
		StringBuilder b = jb.getStringBuilder();
		
		// flag 2 selects pretty printing
		b.append( JSONUtils.SL);
		// When bit 2 is set, each element goes on its own indented line, separated by CM and a
		// newline, and the indent is undone before closing. Otherwise CMS separates the elements
		// on one line.
		if ( (jb.getFlags() & 2)!=0) {
			b.append( JSONUtils.NL);
			jb.addIndent(1);
			jb.indent();
		}
		
		boolean first = true;
		for ( Any a : list) {
			if ( !first) {
				if ( (jb.getFlags() & 2)!=0) {
					b.append( JSONUtils.CM);
					b.append( JSONUtils.NL);
					jb.indent();
				} else {
					b.append( JSONUtils.CMS);
				}
			}
			jb.append( a);
			first = false;
		}
		
		if (( jb.getFlags() & 2)!=0) {
			b.append( JSONUtils.NL);
			jb.addIndent(-1);
			jb.indent();
			b.append( JSONUtils.SRNS);
		} else {
			b.append( JSONUtils.SR);
		}
		return( jb);
	}
	@Override
	public String toJSON() throws NoJSONMappingException {
		StringBuilder b = new StringBuilder();
		
		b.append( "[");
		for ( Any a : list) {
			// The opening bracket alone has length 1, so the first element gets no separator
			// before it.
			if ( b.length()>1) {
				b.append(", ");
			}
			b.append( a.toJSON());
		}
		b.append( "]");
		
		return( b.toString());
	}
	@Override
	public Iterator<Any> iterator() {
		return new AnyArray.AnyArrayIterator(this);
	}
	@Override
	public boolean add(Any e) {
		return( list.add(e));
	}
	@Override
	public Any get(int index) {
		return list.get(index);
	}
	@Override
	public Any set( int index, Any element) {
		return list.set( index, element);
	}
	@Override
	public int size() {
		return list.size();
	}
	
	@Override
	public Object clone() {
		AttributeArray a = new AttributeArray();
		Iterator<Any> i = this.iterator();
		while (i.hasNext()) {
			Any x = i.next();
			// Each element is cloned through its own clone, so the copy shares no elements with
			// this array.
			a.add( (Any)x.clone());
		}
		return a;
	}
	
	@Override
	public boolean equals(Object rhs) {
		// Accepts any AnyArray implementation and compares elements in order, using their own
		// equals.
		if (!( rhs instanceof AnyArray)) {
			return(false);
		}
		AnyArray a = (AnyArray)rhs;
		if ( a.size()!=this.size()) {
			return(false);
		}
		
		for (int i=0;i<this.size();++i) {
			if (!this.get(i).equals(a.get(i))) {
				return( false);
			}
		}
		
		return( true);
	}
	
	@Override
	public String toString() {
		try {
			// Falls back to the list's own text when an element has no JSON mapping.
			return encodeJSON(JSONUtils.create( 2, null)).toString();
		} catch (NoJSONMappingException ex) {
			return "AttributeArray{" + "list=" + list + '}';
		}
	}

	public static final int objectID = 1030; 
}
