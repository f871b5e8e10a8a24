package com.dallara.situate.sel;

import com.dallara.situate.Any;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NativePtr;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** An instance of this class represents an execution context for parser actions.
 */
public class Parser
{
  /** Creates an instance of this class.
   *
   * @param source source location for error messages, e.g. package name
   * @param code code to be parsed
   * @param vs initial variable set binding
   */
  public
  Parser(String source, String code, AbstractVariableSet vs)
  {
    this.source = source;
    this.code = code;
    this.vs = vs;
    // Order matters: _nativePtr is passed on only after open has run. Before that it holds its
    // field initializer, 0.
    this.open(false);

    ThreadPool.manage(this,
        new NativePtr(Parser.class, _nativePtr));
  }

  /** Creates an instance of this class.
   *
   * @param source source location for error messages, e.g. package name
   * @param code code to be parsed
   * @param vs initial variable set binding
   * @param forScriptlet true if "code" is a script or scriptlet, false if expression
   */
  public
  Parser(String source, String code, AbstractVariableSet vs, boolean forScriptlet)
  {
    this.source = source;
    this.code = code;
    this.vs = vs;
    this.open(forScriptlet);

    ThreadPool.manage(this,
        new NativePtr(Parser.class, _nativePtr));
  }

  /** This sets the mock-principal that will be used to call functions (instead of the actual
   * principal, regardless).
   *
   * @param prin the mock principal
   */
  public static void
  setMockPrincipal(Principal prin)
  {
    // This is static, so it applies to every Parser on every thread. While it is non-null,
    // callHelper passes it instead of the caller's principal. Pass null to go back to the real
    // principal.
    Parser.mockPrin = prin;
  }

  /** The parser instance is closed
   */
  @SuppressWarnings("unused")
  public static native void close(long ptr);

  public native void
  setLogLevel(int l);

  private native void
  open(boolean forScriptlet);

  public native Result
  executeScript(Principal prin, AbstractVariableSet vs);

  public native Result
  executeExpression(Principal prin, AbstractVariableSet vs);

  public native Result
  parseJSON();

  // register a "package" to be used as a prototype
  public static native void 
  registerPrototype(Class c);

  // define a string as an mts object
  public static native void 
  defineMtsString(
    AbstractVariableSet vs,
    String name,
    MultiTypeString value);

  public native Result
  parse();

  public native Result
  parseScript();

  public static native CVariableSet
  buildRootVarSet();

  public static boolean
  argOk(Class c, Object o)
  {
    // A null argument passes for any parameter type, primitive ones included.
    if(o == null)
      return true;

    log.debug(
      "isOk: class = " + c.getName() + ", from " +
      o.getClass().getName());

    // convert o from java.lang.Object to primitive
    if(c.equals(int.class) && o.getClass().equals(Integer.class)) {
      return true;
    }
    else if(c.equals(long.class) && o.getClass().equals(java.lang.Long.class)) {
      return true;
    }
    else if(c.equals(float.class) && o.getClass().equals(java.lang.Float.class)) {
      return true;
    }
    else if(c.equals(double.class) && o.getClass().equals(java.lang.Double.class)) {
      return true;
    }
    else if(c.equals(boolean.class) && o.getClass().equals(Boolean.class)) {
      return true;
    }
    else if(c.equals(byte.class) && o.getClass().equals(Byte.class)) {
      return true;
    }

    // isAssignableFrom is false for a primitive c, so the checks above pair each wrapper with its
    // primitive. The match must be exact: an Integer does not fit long.class. short and char have
    // no pairing, so those parameters accept only null.
    return c.isAssignableFrom(o.getClass());
  }

  // promote type - useful in function invoke
  public static boolean
  promoteToBoolean(Any v)
    throws TypeException
  {
    // Only a nonzero int32 or int64, or the strings "true" and "false" in any case, convert. For
    // example "TRUE" gives true, while "yes", 0.0 and no value all throw. Unknown type codes also
    // throw.
    switch(v.getType()) {
      case 1: // no value
        throw new TypeException();
      case 2: // boolean
        return v.getBoolean();
      case 3: // int32
        return v.getInt32() != 0;
      case 4: // int64
        return v.getInt64() != 0;
      case 5: // float
        throw new TypeException();
      case 6: // double
        throw new TypeException();
      case 7: // string
        String x = v.getString();
        if(x.equalsIgnoreCase("true"))
          return true;
        else if(x.equalsIgnoreCase("false"))
          return false;
        else
          throw new TypeException();
    }

    throw new TypeException();
  }

  public static String
  promoteToString(Any v)
    throws TypeException
  {
    // No value becomes the four-letter string "null", not a null reference. Unknown type codes
    // fall back to Any.toString.
    switch(v.getType()) {
      case 1: // no value
        return "null";
      case 2: // boolean
        if(v.getBoolean())
          return "true";
        else
          return "false";
      case 3: // int32
        return "" + v.getInt32();
      case 4: // int64
        return "" + v.getInt64();
      case 5: // float
        return "" + v.getFloat();
      case 6: // double
        return "" + v.getDouble();
      case 7: // string
        return v.getString();
    }

    return v.toString();
  }

  public static int
  promoteToInt32(Any v)
    throws TypeException
  {
    // int64 narrowing keeps the low 32 bits, so 4294967297L gives 1. float and double truncate
    // toward zero, so -2.7 gives -2 and NaN gives 0. Boolean, string and no value throw.
    switch(v.getType()) {
      case 3: // int32
        return v.getInt32();
      case 4: // int64
        return (int) v.getInt64();
      case 5: // float
        return (int) v.getFloat();
      case 6: // double
        return (int) v.getDouble();
    }

    throw new TypeException();
  }

  public static Object
  callHelper(Object ths, 
      Principal prin, String fn, Object[] args)
    throws Exception
  {
    if(log.isTraceEnabled())
      log.trace(
        "Parser: callHelper called with ths = " + ths + ", fn = " + fn);

    // static call?
    Method[] m;
    Class c = null;

    // A Class receiver is searched through its own declared methods, inherited ones excluded. Any
    // other receiver is searched through its public methods, inherited ones included.
    if(ths instanceof Class) {
      c = (Class) ths;
      m = c.getDeclaredMethods();
    }
    else {
      m = ths.getClass().getMethods();
    }

    for(Method mm : m) {
      if(log.isTraceEnabled())
        log.trace("Parser: potential method: " + mm.getName());

      if(mm.getName().equals(fn)) {
        // static methods only for class calls, instance methods otherwise
        int mod = mm.getModifiers() & java.lang.reflect.Modifier.STATIC;
        // A class call may only reach static methods, and an instance call only instance methods.
        if((c != null && mod != 0) || (c == null && mod == 0)) {
          Class [] p = mm.getParameterTypes();

          // args.length + 1 - extra arg is for principal
          if(p.length == args.length + 1) {
            boolean ok = true;
            // The first method that passes is invoked. getMethods and getDeclaredMethods return
            // methods in no fixed order, so which overload wins among several that fit is not
            // predictable.
            for(int i=0; ok && i<args.length; i++) {
              if(!argOk(p[i+1], args[i])) // +1 because p[0] is principal obj
                ok = false;
            }

            log.trace("Parser: ok = " + ok);

            if(ok) {
      				Object res;
              Object[] ox = new Object[p.length];

              ox[0] = mockPrin != null ? mockPrin : prin;

              // copy over remaining args
              for(int i=0; i<args.length; i++) {
                ox[i+1] = args[i];
              }

      				// For a static method the receiver must be null.
      				res = mm.invoke(c == null ? ths : null, ox);

              return res;
            }
          }
        }
      }
    }

    // This is thrown when no method matches on name, kind, arity and argument types.
    throw new NotImplementedException();
  }

  static Log log = LogFactory.getLog(Parser.class);

  private String source;
  private String code;
  private AbstractVariableSet vs;
  @SuppressWarnings("unused")
  private long _nativePtr = 0; 
  @SuppressWarnings("unused")
  private long _nativePtrTraceout = 0; 
  @SuppressWarnings("unused")
  private long _nativePtrStdout = 0; 

  private static Principal mockPrin;
}
