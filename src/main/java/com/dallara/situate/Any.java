package com.dallara.situate;

/**
 * A typed value. Attribute is the pure Java implementation, sel.CAny the native one.
 *
 * Type codes: 1 null, 2 boolean, 3 int32, 4 int64, 5 float, 6 double, 7 string, 10 undefined,
 * 123 map (Attributes), 1030 array, any other code the objectID of a registered class. MTS type 13
 * marks a date held as int32 or int64.
 */
public interface Any extends JSONSupport {

	public int getType();

	public int getMtsType();

	public void setMtsType(int t);

	public int getInt32() throws TypeException;

	public long getInt64() throws TypeException;

	public float getFloat() throws TypeException;

	public double getDouble() throws TypeException;

	public boolean getBoolean() throws TypeException;

	public boolean isNull();

	public String getString() throws TypeException;

	public AnyArray getArray() throws TypeException;

	public AnyMap getMap() throws TypeException;

	public Object getObject() throws TypeException;

	public String getTypeAsString();

	public String getClassName();

	public void clear();

	public String toJSON() throws NoJSONMappingException;

	public Object clone();
}
