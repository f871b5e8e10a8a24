/*
 * Wraps one value of a tagged type exchanged across the situate APIs. The constructors pick a
 * numeric type code and an MTS subtype, and each typed getter checks that code before returning
 * the matching field, throwing TypeException otherwise. Only the field for the current code holds
 * meaning: primitives and strings live in their own fields, while Attributes maps, arrays and
 * other objects carrying a public objectID sit in _any. The same code drives text and JSON output,
 * equality, hashing and cloning, so adding a type means adding a case to each of those switches.
 */
package com.dallara.situate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *	These are objects widely exchanged among various situate apis and distributed services.
 * 
 *	The intent is that the user would pull out the fields into 
 * 	local object, ie. int, String, etc... 
 *
 *	Type codes: 1 null, 2 boolean, 3 int32, 4 int64, 5 float, 6 double,
 *	7 string, 10 undefined, 123 object (Attributes), 1030 array.
 *	MTS type 13 marks a date.
 */
public class Attribute implements Any,Serializable {
	/**
	 * Only one of these value fields is meaningful at a time, chosen by _type; the others keep
	 * their defaults.
	 */
	private int		_int32;
	private long	_int64;
	private float	_float;
	private double	_double;
	private String	_string;
	private int		_type;
	private boolean	_bool;
	/**
	 * Holds the Attributes map, the array or another objectID-bearing object for non-primitive
	 * codes, and is null for primitive codes.
	 */
	private Object  _any;

	static final long serialVersionUID = 7228919201224936882L;

	/**
	 * Starts as the null type, code 1, which isNull reports and the JSON encoders write as null;
	 * clone also starts from here.
	 */
	public Attribute() {
		_type = 1;
	}
	public Attribute( int v) {
		_type = 3;
		_mtsType = 0;
		_int32 = v;
	}
	public Attribute(long v) {
		_type = 4;
		_mtsType = 0;
		_int64 = v;
	}
	public Attribute( float v) {
		_type = 5;
		_mtsType = 0;
		_float = v;
	}
	public Attribute( double v) {
		_type = 6;
		_mtsType = 0;
		_double = v;
	}
	public Attribute( String v) {
		_type = 7;
		_mtsType = 1;
		_string = v;
	}
	/**
	 * Lets the caller tag a string with an MTS subtype, whereas the one-argument String
	 * constructor uses 1. Because equals compares this subtype, Attribute("x") and Attribute("x",
	 * 0) are not equal.
	 */
	public Attribute( String v,int x) {
		_type = 7;
		_mtsType = x;
		_string = v;
	}
	public Attribute( boolean v) {
		_type = 2;
		_bool = v;
		_mtsType = 0;
	}
	/**
	 * True for codes 1 to 7, which are null, boolean, int32, int64, float, double and string;
	 * maps, arrays and other objects fall outside.
	 */
	public boolean isPrimative() {
		int t = getType();
		return (t>0 && t<=7) ;
	}
	
	/**
	 * Any Object that declares a public objectID field
	 * @param v
	 * @throws NotSerializableException 
	 */
	public Attribute( Object v) throws NotSerializableException {
		// A null reference becomes the null type rather than failing, matching the no-argument
		// constructor.
		if (v == null) {
			_type = 1;
			_mtsType = 0;
			return;
		}
		if (v instanceof Attributes) {
			_type = 123;
			_any = v;
			_mtsType = 0;
			return;
		}
		
		// dynamic check to see if this class can be serialized
		//  see if the static int fields exist objectID
		try {
			// The type code is read from the object's public objectID field, so an AttributeArray
			// gets 1030 and an AssetData gets 4000. A class with no such public field lands in the
			// catch below and ends in a NotSerializableException.
			Field f = v.getClass().getField("objectID");
			Object fv = f.get(v);
			_type = (int)fv;
			_mtsType = 0;
			_any = v;
		
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
			Log log = LogFactory.getLog(Attribute.class);
			log.fatal("Only objects that serialize to 'C/C++' may be an attribute.  Invalid class: " + v.getClass().getName());
			throw new NotSerializableException(v.getClass().getName());
		}
		
	}
	
	@Override
	public int getType() {
		return( _type);
	}
	@Override
	public int getMtsType() {
		return( _mtsType);
	}
	@Override
	public void setMtsType( int _mtsType) {
		this._mtsType = _mtsType;
	}
	@Override
	public int getInt32() throws TypeException {
		if (_type != 3) {
			throw new TypeException();
		}
		return( _int32);
	}
	@Override
	public long getInt64() throws TypeException {
		if (_type != 4) {
			throw new TypeException();
		}
		return( _int64);
	}
	@Override
	public float getFloat() throws TypeException {
		if (_type != 5) {
			throw new TypeException();
		}
		return( _float);
	}
	@Override
	public double getDouble() throws TypeException {
		if (_type != 6) {
			throw new TypeException();
		}
		return( _double);
	}
	@Override
	public boolean getBoolean() throws TypeException {
		if (_type != 2) {
			throw new TypeException();
		}
		return( _bool);
	}
	@Override
	public boolean isNull() {
		return( _type == 1);
	}
	
	@Override
	public String getString() throws TypeException {
		if (_type != 7) {
			throw new TypeException();
		}
		return( _string);
	}
	
	@Override
	public AnyArray getArray() throws TypeException {
		if (_type != 1030) {
			throw new TypeException();
		}
		return( (AnyArray)_any );
	}
	@Override
	public AnyMap getMap() throws TypeException {
		// Unlike the other getters, a non-map type yields null here instead of a TypeException.
		if (_type == 123) {
			AnyMap a  = (Attributes)_any;
			return( a );
		}
		return null;
	}
	@Override
	public Object getObject() {
		return _any;
	}

	@Override
	public String getTypeAsString() {
		// Gives a JSON-style category: both float widths are number, and int32 or int64 are number
		// unless the MTS subtype marks a date.
		switch (_type) {
			case 6 :
			case 5 :
				return("number");
			case 4 :	
			case 3 :
				if (this.getMtsType()==MultiTypeString.MTS_DATE) {
					return("date");
				}
				return("number");
			case 123 :
			case 1030 :
				return("object");
				
			case 7 :
				return("string");
			case 1 :
				return("object");
				
			case 2 :
				return("boolean");
					
			case 10 :
				return("undefined");
			
			default:
				return("object");
		}
	}
	
	
	@Override
	public String getClassName() {
		// Unlike getTypeAsString, this keeps each width apart. For codes not listed, such as 4000
		// for AssetData, it reports the held object's class name.
		switch (_type) {
			case 2 :
				return("boolean");
			case 6 :
				return("double");
			case 4 :	
				if (this.getMtsType()==MultiTypeString.MTS_DATE) {
					return("date");
				}
				return("int64");
			case 5 :
				return("float");
			case 3 :
				if (this.getMtsType()==MultiTypeString.MTS_DATE) {
					return("date");
				}
				return("int32");
			case 1 :
				return("null");
				
			case 7 :
				return("string");
			case 123 :
				return("object");
			case 1030 :
				return("array");
			case 10 :
				return("undefined");

			default:
				return(_any.getClass().getName());
		}
	}
	
	@Override 
	public void clear() {
		// Empties the contents but keeps the type code. A string becomes null and a held array or
		// map is cleared in place, while numeric and boolean values stay as they are.
		if (_type == 7) {
			_string = null;
		} else if (_type == 1030) {
			if (_any instanceof AttributeArray) {
				AttributeArray aa = (AttributeArray)_any;
				if (aa!=null) {
					aa.clear();
				}
			}
		} else if (_type == 123) {
			Attributes a = (Attributes)_any;
			if (a!= null) {
				a.clear();
			}
		}
	}

	@Override
	public String toString() {
		// Plain text for display. An int64 flagged as a date is formatted by
		// JSONUtils.dateToString, while an int32 date prints as its number.
		switch (_type) {
			case 1 :
				return("null");
			case 2 :
				return("" + _bool);
			case 6 :
				return("" + _double);
			case 4 :	
				if (this.getMtsType()==MultiTypeString.MTS_DATE) {
					return(JSONUtils.dateToString(_int64));
				}
				return("" + _int64);
			case 5 :
				return("" + _float);
			case 3 :
				return("" + _int32);
		
			case 7 :
				return(_string);
							
			default:
				if (_any!= null) {
					return(_any.toString());
				}
			return("");
		}	
	}	
		
	@Override
	public String toJSON() throws NoJSONMappingException {
		// Strings are quoted and escaped through JSONUtils.toJSONString, and a null string gives
		// null. Other held objects must be JSONable, or a NoJSONMappingException is thrown.
		switch (_type) {
			case 2 :
				return("" + _bool);
			case 6 :
				return("" + _double);
			case 4 :	
				if (this.getMtsType()==MultiTypeString.MTS_DATE) {
					return(JSONUtils.dateToString(_int64));
				}
				return("" + _int64);
			case 5 :
				return("" + _float);
			case 3 :
				return("" + _int32);
			case 1 :
				return( "null");
		
			case 7 :
				if (_string==null) {
					return( "null");
				}
				return("\"" + JSONUtils.toJSONString(_string)+  "\"" );
							
			default:
				if (_any != null) {
					if (_any instanceof JSONable) {
						return(((JSONable)_any).toJSON());
					}
					throw new NoJSONMappingException();
				}
				else 
				{
					throw new NoJSONMappingException();
				}
		}	
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Attribute)) {
			return(false);
		}
		Attribute rhs = (Attribute)obj;
		// Both the type code and the MTS subtype must match before values are compared, so an
		// int32 5 never equals an int64 5.
		if (_type != rhs._type) {
			return(false);
		}
		if (_mtsType!= rhs._mtsType) {
			return(false);
		}
		switch (_type) {
			
			case 2 :
				return( _bool == rhs._bool);
			case 6 :
				return( _double == rhs._double);
			case 4 :	
				return( _int64 == rhs._int64);
			case 5 :
				return( _float == rhs._float);
			case 3 :
				return( _int32 == rhs._int32 );
		
			case 1 :
				return( true);
		
			case 7 :
				return( _string == null ? rhs._string == null : _string.equals(rhs._string));
							
			default:
				return( _any.equals(rhs._any));
		}
	}
	
	@Override
	public int hashCode() {
		int kv = 31;
		// Shifts a seed of 31 by amounts derived from the type code, the MTS subtype and the held
		// value.
		kv <<= 3 + _type;
		kv <<= 3 + _mtsType;
		switch (_type) {
			
			case 2 :
				kv <<= 3 + Boolean.valueOf(_bool).hashCode();
				break;
			case 6 :
				kv <<= 3 + Double.valueOf(_double).hashCode();
				break;
			case 4 :	
				kv <<= 3 + _int64;
				break;
			case 5 :
				kv <<= 3 + Float.valueOf(_float).hashCode();
				break;
			case 3 :
				kv <<= 3 + _int32;
				break ;
		
			case 1 :
				break;
		
			case 7 :
				kv <<= 3 + (_string == null ? 0 : _string.hashCode());
				break;
							
			default:
				kv <<= 3 + _any.hashCode();
				break;
		}
		return kv;
		
	}
	@Override
	public Object clone() {
		// Starts from the null type, then copies the code, the subtype and only the value field
		// that code uses.
		Attribute a = new Attribute();
		a._type = this._type;
		a._mtsType = this._mtsType;
		
		switch (_type) {
			
		case 2 :
			a._bool = this._bool;
			break;
		case 6 :
			a._double = this._double;
			break;
		case 4 :	
			a._int64 = this._int64;
			break;
		case 5 :
			a._float = this._float;
			break;
		case 3 :
			a._int32 =this._int32;
			break ;
	
		case 1 :
			a._type = 1;
			break;
	
		case 7 :
			// The string reference is shared, which is enough because Java strings are immutable.
			a._string = _string;
			break;
						
		default:
			// deep copy through serialization; on failure the copy keeps no object
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream os= new ObjectOutputStream(bos);
				os.writeObject(this._any);
				byte[] bytes = bos.toByteArray();
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
				a._any = ois.readObject();
			} catch (IOException e) {
				
			} catch (ClassNotFoundException e) {
				
			}
			break;
		}
		
		return a;
		
	}
	
	/**
	 * Creates an attribute from a standard object
	 * 	NOTE: this may end up mis-detecting objects.
	 * 	That is because Java's ambiguous way of treating
	 * 	primative objects is ambiguous.  Users should use
	 *  Attribute( Object x) directly when they want the 
	 *  explicit un-boxed value.
	 * @param obj the object to create an attribute from
	 * @return the Attribute that has been created.
	 * @throws NotSerializableException 
	 */
	public static Attribute createFromObject( Object obj) throws NotSerializableException {
		if (obj==null) {
			return(new Attribute());
		}
		// Boxed numbers, Boolean and String map to the matching primitive constructor, so an
		// Integer 5 becomes code 3 with value 5 and a String gets subtype 1. Anything else goes
		// through the objectID lookup of Attribute(Object).
		Class c = obj.getClass();
		if (c.equals(Integer.class) || c.equals(Integer.TYPE)) {
			return( new Attribute(((Integer)obj).intValue()));
		} else if (c.equals(Long.class) || c.equals(Long.TYPE)) {
			return( new Attribute(((Long)obj).longValue()));
		} else if (c.equals(Float.class) || c.equals(Float.TYPE)) {
			return( new Attribute(((Float)obj).floatValue()));
		} else if (c.equals(Double.class) || c.equals(Double.TYPE)) {
			return( new Attribute(((Double)obj).doubleValue()));
		} else if (c.equals(Boolean.class) || c.equals(Boolean.TYPE)) {
			return( new Attribute(((Boolean)obj).booleanValue()));
		} else if (c.equals(String.class) ) {
			return( new Attribute((String)obj));
		} 
		
		return( new Attribute(obj) );
	}
	
	/**
	 * Pulls out the object, useful when not know the actual type and using
	 * instanceof (by this method) will gain a better grasp on the object
	 * @return the boxed value, the string, the held object or null
	 */
	public Object objectFromAttribute() {
		// Reverses createFromObject for primitive codes by boxing the stored value. Code 1 gives
		// null, and maps, arrays and other objects come back as the held reference.
		switch (_type) {
			
		case 2 :
			return( Boolean.valueOf(_bool));
		case 6 :
			return( Double.valueOf(_double));
			
		case 4 :	
			return( Long.valueOf(_int64));	// may be a date type, which is ok
			
		case 5 :
			return( Float.valueOf(_float));
			
		case 3 :
			return( Integer.valueOf(_int32));
			
	
		case 1 :
			return( null );
	
		case 7 :
			return( _string );
						
		
		default:
			return( _any );
	}
	
		
	}

	/**
	 * The MTS subtype is 0 unless a String constructor or setMtsType sets it. It changes behaviour
	 * only where a date subtype is checked, and in equals and hashCode.
	 */
	private int _mtsType = 0;
	
	@Override
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException {
		// Writes straight into the builder's StringBuilder instead of building a string. Unlike
		// toJSON, an int64 date is written as its plain number.
		switch (_type) {
			case 2 :
				b.getStringBuilder().append( _bool ?"true":"false");
				break;
			case 6 :
				b.getStringBuilder().append( "" + _double);
				break;
			case 4 :	
				b.getStringBuilder().append( "" + _int64);
				break;
			case 5 :
				b.getStringBuilder().append( "" + _float);
				break;
			case 3 :
				b.getStringBuilder().append( "" + _int32);
				break;
			case 1 :
				b.getStringBuilder().append( "null");
				break;
		
			case 7 :
				if (_string==null) {
					b.getStringBuilder().append( "null");
				} else {
					b.getStringBuilder().append( "\"");
					JSONUtils.toJSONString( b.getStringBuilder(), _string);
					b.getStringBuilder().append( "\"");
				}
				break;
			default:
				if (_any != null) {
					// A JSONSupport object encodes itself into the same builder, and this is
					// preferred over appending the string from JSONable.toJSON.
					if (_any instanceof JSONSupport) {
						((JSONSupport)_any).encodeJSON(b);
					} else if (_any instanceof JSONable) {
						b.getStringBuilder().append(((JSONable)_any).toJSON());
					} else {
						throw new NoJSONMappingException();
					}
				}
				break;
		}	
		return( b);
	}

}
