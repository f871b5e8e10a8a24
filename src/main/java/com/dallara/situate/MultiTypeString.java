/*
 * Holds a string value tagged with a type code that says how to read it, and checks or converts
 * such text into typed Attribute values. Codes 1 to 13 name the kind of value, and codes from 1000
 * up describe its state instead. Numeric text may end in a size suffix, which validEnding reads as
 * a power of 1024; the isValid methods check it and coerceToPrimative multiplies it in. Equality,
 * hashing and cloning all use both the value and the code.
 */
package com.dallara.situate;

import java.io.Serializable;

public class MultiTypeString implements Serializable, Cloneable
{
    //Types between 1 and 1000 represent actual types of this object
    public static final int MTS_STRING = 1;
    public static final int MTS_SCRIPT = 2;
    public static final int MTS_REGEX = 3;
    public static final int MTS_BOOL = 4;
    public static final int MTS_DOUBLE = 5;
    public static final int MTS_INT32 = 6;
    public static final int MTS_INT64 = 7;
    public static final int MTS_PERCENT = 8;
    public static final int MTS_ENUM = 9;
    public static final int MTS_PASSWORD = 10;
    public static final int MTS_FLOAT = 11;
    public static final int MTS_BIGTEXT = 12;
    public static final int MTS_DATE = 13;
    public static final int MTS_META_ALL = 1000;
    public static final int MTS_META_INHERIT = 1001;  //Value is inherited
    public static final int MTS_META_NOTSET = 1002;  //Value has not been set yet
    public static final int MTS_META_NOT_INSTANCE = 1003;  //Value has not been instantiated (ie, it is null)
    public static final int MTS_META_NULL = 1004; //Value has been deliberately set to null

    /**
     * Text form of the value; only the type code says how to read it.
     */
    private String value;
    private int type;
    public static final int objectID = 2303;

    /**
     * A new instance holds an empty string in the not-set state.
     */
    public MultiTypeString()
    {
        this.value = "";
        this.type = MTS_META_NOTSET;
    }

    public MultiTypeString(String value, int type)
    {
        this.value = value;
        this.type = type;
    }

    public void set(int type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on four words, so lowercase "yes" fails here even though
     * coerceToPrimative reads it as true.
     */
    public static boolean isValidBool(String value)
    {
        return (value.equals("Yes") || value.equals("No") || value.equals("True") || value.equals("False"));
    }
    
    /**
     * The number text before any suffix, and the multiplier the suffix stands for.
     */
    private static class Pair
    {
        public String value;
        public long mult;
    }

    // Splits a number from an optional size suffix (k, m, g, t and, if bn is set, p, e)
    private static Pair validEnding(String s, boolean bn)
    {
        // Trimming ensures the text does not end in spaces, so the space-skipping loop below
        // always stops on a non-space character.
        s = s.trim();
        Pair p;
        char c;
        int ix = 0;

        for (int i = 0; i < s.length(); ++i)
        {
            c = s.charAt(i);

            // Digits, dots and a leading minus make up the number; the first other character ends
            // it.
            if (Character.isDigit(c) || c == '.' || (c == '-' && i == 0))
                continue;

            p = new Pair();
            p.mult = 1L;

            // ix marks where the number ends, before any spaces, so "2 M" gives value "2" with
            // multiplier 1048576. Characters after the suffix letter are not read, so "10kb" gives
            // "10" with 1024.
            ix = i;

            while (s.charAt(i) == ' ')
                ++i;

            c = s.charAt(i);

            // Multipliers are powers of 1024, from k at 2^10 to t at 2^40, with p at 2^50 and e at
            // 2^60; any other letter rejects the text with null.
            if (c == 'k' || c == 'K')
                p.mult = 1024L;
            else if (c == 'm' || c == 'M')
                p.mult = 1048576L;
            else if (c == 'g' || c == 'G')
                p.mult = 1073741824L;
            else if (c == 't' || c == 'T')
                p.mult = 1099511627776L;
            else if (bn && (c == 'p' || c == 'P'))
                p.mult = 1125899906842624L;
            else if (bn && (c == 'e' || c == 'E'))
                p.mult = 1152921504606846976L;
            else
                return null;

            p.value = s.substring(0, ix);
            return p;
        }

        // With no suffix, the whole trimmed text is returned with multiplier 1; an empty string
        // also comes back this way, and the number parsers then reject it.
        p = new Pair();
        p.value = s;
        p.mult = 1;

        return p;
    }

    /**
     * Converts an Any that holds MTS text into an Attribute of the matching primitive kind. Any
     * type codes 1 to 6 are returned unchanged, code 7 is converted according to its MTS type, and
     * any other code gives a new empty Attribute.
     */
    public static Any coerceToPrimative(Any in)
    {
        switch (in.getType())
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return in;
            case 7:
                break;
            default:
                return new Attribute();
        }
        
        String s = null;

        try
        {
            // If getString throws TypeException, s stays null.
            s = in.getString();
        }
        catch (TypeException e)
        {
            //noop
        }

        switch (in.getMtsType())
        {
            // Text-like kinds need no conversion and are returned unchanged.
            case MTS_STRING:
            case MTS_ENUM:
            case MTS_BIGTEXT:
            case MTS_REGEX:
            case MTS_PASSWORD:
                return in;
            case MTS_BOOL:
                // Case-insensitive, so "yes" and "TRUE" give true; any other text gives false.
                return new Attribute(s.equalsIgnoreCase("Yes") || s.equalsIgnoreCase("True"));
            case MTS_DOUBLE:
            {
                // A bad suffix returns null, while bad number text lets NumberFormatException
                // escape; "1.5k" gives 1536.0.
                Pair p = validEnding(s, false);
                if (p == null)
                    return null;

                return new Attribute(Double.parseDouble(p.value) * p.mult);
            }
            case MTS_FLOAT:
            {
                Pair p = validEnding(s, false);
                if (p == null)
                    return null;

                return new Attribute(Float.parseFloat(p.value) * p.mult);
            }
            // Dates are read as whole ints, like MTS_INT32; an int times the long multiplier is a
            // long, so "2k" gives 2048.
            case MTS_DATE:
            case MTS_INT32:
            {
                Pair p = validEnding(s, false);
                if (p == null)
                    return null;

                return new Attribute(Integer.parseInt(p.value) * p.mult);
            }
            case MTS_INT64:
            {
                // Only this case passes bn, so "1p" gives 2^50 and "1e" gives 2^60.
                Pair p = validEnding(s, true);
                if (p == null)
                    return null;

                return new Attribute(Long.parseLong(p.value) * p.mult);
            }
            // Read like a double, with no check for the 0 to 100 range.
            case MTS_PERCENT:
            {
                Pair p = validEnding(s, false);
                if (p == null)
                    return null;

                return new Attribute(Double.parseDouble(p.value) * p.mult);
            }
        }
        
        // Meta codes and any other unlisted kind end up here and give an empty Attribute.
        return new Attribute();
    }

    /**
     * With bn set, p and e count as suffixes, so "1e5" is checked as the number "1" and passes.
     */
    public static boolean isValidDouble(String value)
    {
        Pair s = validEnding(value, true);

        if (s == null)
            return false;

        try
        {
            Double.parseDouble(s.value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    public static boolean isValidFloat(String value)
    {
        Pair s = validEnding(value, true);

        if (s == null)
            return false;

        try
        {
            Float.parseFloat(s.value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * The value times its multiplier must lie between 0 and 100, so "50" passes and "1k" (1024)
     * fails.
     */
    public static boolean isValidPercent(String value)
    {
        Pair s = validEnding(value, false);

        if (s == null)
            return false;

        try
        {
            double d = Double.parseDouble(s.value);
            d *= s.mult;
            if (d >= 0.0 && d <= 100.0)
                return true;
            else
                return false;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    public static boolean isValidInt32(String value)
    {
        Pair s = validEnding(value, false);

        if (s == null)
            return false;

        try
        {
            // The number must be a whole int, as coerceToPrimative parses it, so "1.5k" fails.
            // With a suffix, the product is not range-checked.
            Integer.parseInt(s.value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Accepts the p and e suffixes as well, but the number itself must be a whole long.
     */
    public static boolean isValidInt64(String value)
    {
        Pair s = validEnding(value, true);

        if (s == null)
            return false;
        
        try
        {
            Long.parseLong(s.value);
            return true;
        }
        catch (NumberFormatException ex)
        {
            try
            {
                Long.parseLong(s.value);
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

    }

    /**
     * Requires exactly the same class, an equal value (compared so that null is handled) and the
     * same type code.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final MultiTypeString other = (MultiTypeString) obj;
        if ((this.value == null) ? (other.value != null) : !this.value.equals(other.value))
        {
            return false;
        }
        if (this.type != other.type)
        {
            return false;
        }
        return true;
    }

    /**
     * Uses the same two fields as equals, so equal objects get equal hashes.
     */
    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 29 * hash + (this.value != null ? this.value.hashCode() : 0);
        hash = 29 * hash + this.type;
        return hash;
    }

    /**
     * The value is immutable, so it is shared with the copy and may be null.
     */
    @Override
    public Object clone()
    {
        MultiTypeString m = new MultiTypeString();
        m.value = value;
        m.type = type;
        return m;
    }

    @Override
    public String toString()
    {
        return "type: " + type + ", value: " + value;
    }

}
