/*
 * Serializes Java values into JSON text, and parses and formats the timestamps used in it. A
 * JBuilder wraps one StringBuilder together with flags and a locale. Callers open an object with
 * startObject, add fields with append and close it with endObject; append hands each value to
 * writeObject, which picks an encoding by runtime type and recurses into maps, iterables, arrays
 * and JSONSupport objects. Strings are escaped through toJSONString and dates are formatted in UTC
 * by dateToString, while convertToJSON builds a fresh JBuilder for one value in a single call.
 */
package com.dallara.situate;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class JSONUtils
{
    /**
     * Bit flags combined with OR in the flags argument. FLAG_PRETTY turns on newlines and
     * four-space indents; FLAG_BOX_AS_VALUE is read only by convertToJSON.
     */
    public static final int FLAG_PRETTY = 2;
    public static final int FLAG_BOX_AS_VALUE = 4;

    /**
     * Punctuation fragments shared by every builder; they are not final, so assigning one changes
     * the output of every later conversion.
     */
    public static String OLEFT = "{ ";
    public static String OLEFTVAL = "{ \"value\": ";
    public static String ORIGHT = "}";
    public static String NL = "\n";
    public static String CM = ",";
    public static String CMS = ", ";
    public static String FS = "\"";
    public static String FE = "\": ";
    public static String SP = " ";
    public static String Q = "\"";
    public static String SL = "[ ";
    public static String SR = " ]";
    public static String SRNS = "]";
    public static String NULL = "null";
    /**
     * Wrapper classes that isPrimative treats like primitives, filled once when the class loads.
     */
    private static final Set<Class<?>> boxTypes = getAutoboxedTypes();
    /**
     * Two timestamp patterns, with and without milliseconds; parse tries df first and falls back
     * to optionalDf, and dateToString formats only with df.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSz");
    private static final SimpleDateFormat optionalDf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ssz");
    private static final TimeZone tz = TimeZone.getTimeZone("UTC");
    /**
     * One Date reused by dateToString(long), which overwrites its time on each call.
     */
    static Date date = new Date();

    /**
     * True for primitive classes and for the nine wrapper classes, Void included; String is not
     * counted, so convertToJSON tests it separately.
     */
    public static boolean isPrimative(Class<?> x) {
        return x.isPrimitive() || boxTypes.contains(x);
    }

    private static Set<Class<?>> getAutoboxedTypes() {
        Set<Class<?>> ret = new HashSet<Class<?>>();
        ret.add(Boolean.class);
        ret.add(Character.class);
        ret.add(Byte.class);
        ret.add(Short.class);
        ret.add(Integer.class);
        ret.add(Long.class);
        ret.add(Float.class);
        ret.add(Double.class);
        ret.add(Void.class);
        return ret;
    }

    /**
     * Rewrites the zone suffix into a form the "z" pattern reads: a trailing "Z" becomes
     * "GMT-00:00", and otherwise the last six characters are taken as an offset, so "...+02:00"
     * becomes "...GMT+02:00". Input shorter than six characters without a trailing Z makes
     * substring throw.
     */
    public static Date parse(String input) throws ParseException
    {
        if (input.endsWith("Z"))
            input = input.substring(0, input.length() - 1) + "GMT-00:00";
        else
        {
            int inset = 6;
            String s0 = input.substring(0, input.length() - inset);
            String s1 = input.substring(input.length() - inset, input.length());

            input = s0 + "GMT" + s1;
        }
        // Text with milliseconds parses with df; if that fails, the same rewritten text is retried
        // without them, and a second failure propagates as ParseException.
        try
        {
            return df.parse(input);
        }
        catch (ParseException ex)
        {
            return optionalDf.parse(input);
        }
    }

    public static String dateToString(Date date)
    {
        // The shared formatter is set to UTC before each format, and the zone name it writes,
        // "UTC", is then replaced by "Z".
        df.setTimeZone(tz);
        String output = df.format(date);
        return output.replaceAll("UTC", "Z");
    }

    public static String dateToString(long t)
    {
        date.setTime(t);
        return dateToString(date);
    }

    /**
     * Writes into a caller-supplied StringBuilder. The per-object state (atLeastOne, superObjects,
     * nextClass) belongs to one builder, so a nested JSONSupport value gets its own JBuilder
     * through the copy constructor.
     */
    public static class JBuilder
    {
        JBuilder(StringBuilder b, int flags, Locale l)
        {
            this.b = b;
            this.flags = flags;
            this.locale = l;
        }

        /**
         * Shares the target StringBuilder, flags and locale and starts at the same indent, but
         * comma state, nesting count and nextClass start fresh; indent changes made on the copy do
         * not flow back.
         */
        JBuilder(JBuilder b)
        {
            this.b = b.b;
            this.flags = b.flags;
            this.locale = b.locale;
            this.indent = b.indent;
        }

        public int getFlags()
        {
            return flags;
        }

        public StringBuilder getStringBuilder()
        {
            return b;
        }

        public Locale getLocale()
        {
            return locale;
        }

        @Override
        public String toString()
        {
            return b.toString();
        }

        /**
         * Quotes and escapes s; a null s yields an empty quoted string, because toJSONString
         * appends nothing for null.
         */
        public JBuilder encodeAsString(String s)
        {
            b.append(Q);
            toJSONString(b, s);
            b.append(Q);
            return this;
        }

        /**
         * Class name that the next outermost startObject on this builder writes as a leading
         * "clazz" field before clearing it.
         */
        private String nextClass = null;

        /**
         * Only the outermost of nested startObject calls on one builder writes the brace; inner
         * calls just raise superObjects. In compact mode, startObject, append("a", 1), append("b",
         * true) and endObject give { "a": 1, "b": true}.
         */
        public JBuilder startObject()
        {
            atLeastOne = false;
            if (++superObjects > 1)
                return this;

            boolean pretty = (flags & FLAG_PRETTY) != 0;

            b.append(OLEFT);

            // The "clazz" field counts as an earlier field, so the next append adds the comma
            // before its own field.
            if (nextClass != null)
            {
                if (pretty)
                {
                    b.append(NL);
                    indent++;
                    indent();
                }

                b.append("\"clazz\": \"").append(nextClass).append("\"");
                nextClass = null;
                atLeastOne = true;
            }
            else if (pretty)
                indent++;


            // Without a clazz field, pretty output still puts the first field on its own line at
            // the raised indent.
            if (pretty && !atLeastOne)
            {
                b.append(NL);
                indent();
            }

            return this;
        }

        /**
         * Only the call that brings superObjects back to zero closes the object; in pretty mode
         * the brace goes on a new line one level shallower.
         */
        public JBuilder endObject()
        {
            if (--superObjects > 0)
                return this;

            if ((flags & FLAG_PRETTY) != 0)
            {
                b.append(NL);
                indent--;
                indent();
            }

            b.append(ORIGHT);
            return this;
        }

        /**
         * Writes four spaces per indent level.
         */
        public void indent()
        {
            for (int i = 0; i < indent * 4; ++i)
                b.append(' ');
        }

        public void addIndent(int v)
        {
            indent += v;
        }

        /**
         * Writes the separator first: nothing before the first field, then "," followed by a
         * newline and indent when pretty, or by a space when compact. The field name is written as
         * given, without escaping; a null value is written as null and any other value goes
         * through writeObject.
         */
        public JBuilder append(String field, Object o) throws NoJSONMappingException
        {
            if (atLeastOne)
            {
                b.append(CM);
                if ((flags & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    indent();
                }
                else
                    b.append(SP);
            }
            else
            {
                atLeastOne = true;
            }

            b.append(FS);
            b.append(field);
            b.append(FE);

            if (o == null)
            {
                b.append(NULL);
                return this;
            }
            else
                return writeObject(o);
        }

        /**
         * Lets s write itself straight into this builder, with no copy and no clazz field.
         */
        public JBuilder append(JSONSupport s) throws NoJSONMappingException
        {
            s.encodeJSON(this);
            return this;
        }
        
        /**
         * Chooses the encoding by runtime type in a fixed order, so an object that is both
         * JSONSupport and Iterable is encoded as JSONSupport. Boxed Integer, Long, Float, Double
         * and Boolean are written with toString, so a Double 1.0 gives 1.0; Character, Byte and
         * Short match no branch and end in NoJSONMappingException.
         */
        private JBuilder writeObject(Object o) throws NoJSONMappingException
        {
            if (o == null)
            {
                b.append("null");
                return this;
            }

            Class c = o.getClass();

            if (c == int.class || c == Integer.class)
                b.append(((Integer) o).toString());
            else if (c == long.class || c == Long.class)
                b.append(((Long) o).toString());
            else if (c == float.class || c == Float.class)
            {
                b.append(((Float) o).toString());
            }
            else if (c == double.class || c == Double.class)
            {
                b.append(((Double) o).toString());
            }
            else if (c == boolean.class || c == Boolean.class)
                b.append(((Boolean) o).toString());
            else if (c == String.class)
            {
                b.append(Q);
                toJSONString(b, (String) o);
                b.append(Q);
            }
            else if (o instanceof JSONSupport)
            {
                // The copy carries the class name, so the value's own startObject writes it as
                // "clazz", and the copy keeps its comma state apart from the enclosing object.
                JSONSupport j = (JSONSupport) o;
                JBuilder bx = new JBuilder(this);
                bx.nextClass = o.getClass().getName();
                
                j.encodeJSON(bx);
            }
            else if (o instanceof JSONable)
            {
                // The class name is stored on this builder rather than on a copy; the text from
                // toJSON is appended as returned, without escaping or checks.
                this.nextClass = o.getClass().getName();

                JSONable j = (JSONable) o;
                String s = j.toJSON();
                b.append(s);
            }
            else if (o instanceof HashMap)
            {
                // Only HashMap and its subclasses take this branch. Each key is turned into text
                // with String.valueOf and escaped, and each value is written recursively; an empty
                // map gives "{ }" in compact mode.
                HashMap<String, Object> m = (HashMap) o;

                b.append(OLEFT);

                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(1);
                    this.indent();
                }

                boolean first = true;

                for (Map.Entry e : m.entrySet())
                {
                    if (!first)
                    {
                        if ((this.getFlags() & FLAG_PRETTY) != 0)
                        {
                            b.append(CM);
                            b.append(NL);
                            this.indent();
                        }
                        else
                            b.append(CMS);
                    }

                    b.append("\"");
                    JSONUtils.toJSONString(b, String.valueOf(e.getKey()));
                    b.append("\": ");
                    this.writeObject(e.getValue());

                    first = false;
                }

                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(-1);
                    this.indent();
                }

                b.append(ORIGHT);
            }
            else if (o instanceof Iterable)
            {
                // Items are written recursively in iterator order; compact output looks like "[ 1,
                // 2 ]", and an empty iterable gives "[  ]" with two spaces.
                Iterable j = (Iterable) o;
                Iterator x = j.iterator();

                b.append(SL);

                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(1);
                    this.indent();
                }

                boolean first = true;

                while (x.hasNext())
                {
                    if (!first)
                    {
                        if ((this.getFlags() & FLAG_PRETTY) != 0)
                        {
                            b.append(CM);
                            b.append(NL);
                            this.indent();
                        }
                        else
                            b.append(CMS);
                    }

                    Object oy = x.next();
                    this.writeObject(oy);

                    first = false;
                }

                // Pretty output closes with a bare "]" on its own indented line, while compact
                // output closes with " ]".
                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(-1);
                    this.indent();
                    b.append(SRNS);
                }
                else
                    b.append(SR);
            }
            else if (o.getClass().isArray())
            {
                // Object arrays and primitive arrays are both handled through reflection;
                // Array.get boxes each primitive element, so an element of an int[] arrives as an
                // Integer and takes the integer branch.
                b.append(SL);

                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(1);
                    this.indent();
                }

                boolean first = true;

                int length = Array.getLength(o);

                for (int i = 0; i < length; ++i)
                {
                    Object x = Array.get(o, i);

                    if (!first)
                    {
                        if ((this.getFlags() & FLAG_PRETTY) != 0)
                        {
                            b.append(CM);
                            b.append(NL);
                            this.indent();
                        }
                        else
                            b.append(CMS);
                    }

                    this.writeObject(x);

                    first = false;
                }

                if ((this.getFlags() & FLAG_PRETTY) != 0)
                {
                    b.append(NL);
                    this.addIndent(-1);
                    this.indent();
                    b.append(SRNS);
                }
                else
                    b.append(SR);
            }
            else if (o instanceof Date)
            {
                // Written as a quoted UTC timestamp from dateToString.
                Date d = (Date) o;
                String s = JSONUtils.dateToString(d);

                this.encodeAsString(s);
            }

            else if (o instanceof DirectoryException)
            {
                // Written as a quoted string holding the exception's message localized for this
                // builder's locale.
                DirectoryException e = (DirectoryException) o;
                this.encodeAsString(e.getLocalizedMessage(locale));
            }

            else
                throw new NoJSONMappingException("Class = " + o.getClass().getName());

            return this;
        }

        /**
         * Writes one value with no enclosing object and no field name.
         */
        protected JBuilder convert(Object object) throws NoJSONMappingException
        {
            writeObject(object);
            return this;
        }

        private boolean atLeastOne = false;
        private final StringBuilder b;
        private final Locale locale;
        private final int flags;
        private int indent = 0;
        private int superObjects = 0;
    }

    /**
     * With FLAG_BOX_AS_VALUE set, a String or a primitive-like value is wrapped as { "value": ...
     * }, so 5 becomes { "value": 5}. Any other value, and every value when the flag is off, is
     * written bare by a fresh builder.
     */
    public static String convertToJSON(int flags, Locale l, Object object) throws NoJSONMappingException
    {
        if ((flags & FLAG_BOX_AS_VALUE) != 0 && (object instanceof String || isPrimative(object.getClass())))
        {
            StringBuilder b = new StringBuilder();
            JBuilder jb = new JBuilder(b, flags, l);
            b.append(OLEFTVAL);
            jb.writeObject(object);
            b.append(ORIGHT);
            return b.toString();
        }

        return JSONUtils.create(flags, l).convert(object).toString();
    }

    /**
     * Each call gets its own StringBuilder; create() with no arguments uses flags 0 (compact) and
     * the default locale.
     */
    public static JBuilder create(int flags, Locale l)
    {
        StringBuilder b = new StringBuilder();
        return new JBuilder(b, flags, l);
    }

    public static JBuilder create()
    {
        StringBuilder b = new StringBuilder();
        return new JBuilder(b, 0, Locale.getDefault());
    }

    private final static char[] hex = new char[]
            {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };

    private static final String JNL = "\\n";
    private static final String JFF = "\\f";
    private static final String JBR = "\\b";
    private static final String JCR = "\\r";
    private static final String JTA = "\\t";
    private static final String JQU = "\\\"";
    private static final String JBA = "\\\\";
    private static final String UNI = "\\u";

    private static final char XNL = '\n';
    private static final char XFF = '\f';
    private static final char XBR = '\b';
    private static final char XCR = '\r';
    private static final char XTA = '\t';
    private static final char XQU = '"';
    private static final char XBA = '\\';

/** Returns a JSON encoded string of the supplied string.
    @param s The string to be encoded
    @return The JSON encoded string
*/
  public static String toJSONString(String s)
  {
    // A null string gives the bare word null, without quotes.
    if (s == null) return "null";

    StringBuilder result = new StringBuilder();
    toJSONString(result, s);

    return result.toString();
  }

/** Returns a JSON encoded string of the supplied string, appended to the StringBuilder result.
    @param result The StringBuilder to where the encoded string will be appended
    @param s The string to be encoded
    @return The supplied StringBuilder
*/
  public static StringBuilder toJSONString(StringBuilder result, String s)
  {
    // Appends nothing for null, so any quotes the caller writes around it enclose an empty string.
    if (s == null) return result;

    for (int i=0; i < s.length(); i++)
    {
      char	c = s.charAt(i);

      if (c == XNL)
        result.append(JNL);
      else if (c == XFF)
        result.append(JFF);
      else if (c == XBR)
        result.append(JBR);
      else if (c == XCR)
        result.append(JCR);
      else if (c == XTA)
        result.append(JTA);
      else if (c == XQU)
        result.append(JQU);
      else if (c == XBA)
        result.append(JBA);
      else if (c > 0x1F && c < 0x7F)
        result.append(c);
      else
      {
        int v = c;
        result.append(UNI);
        result.append(hex[v >> 12]);
        result.append(hex[(v >> 8) & 0x0F]);
        result.append(hex[(v >> 4) & 0x0F]);
        result.append(hex[(v >> 0) & 0x0F]);
      }
    }

    return result;
  }
}
