package com.dallara.situate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * DirectoryException is the base class for all error conditions in Directory operations
 *
 *
 */
public class DirectoryException extends Exception
{
	/** Unmatched quote for StringTokenizer*/
    public static final int E_UNMATCHED_QUOTE = 1;
    
    /** Delim not found */
    public static final int E_DELIM_NOT_FOUND = 2;
    
    /** Buffer Overflow*/
    public static final int E_BUFFER = 3;
    
    /** Expected colon (in mesg)*/
    public static final int E_MISSING_COLON = 4;
    
    /** Expected equal (in mesg)*/
    public static final int E_MISSING_EQUAL = 5;
    
    /** Domain sub-component does not exist*/
    public static final int E_MISSING_DOMAIN = 6;
    
    /** Server hostname is required */
    public static final int E_MISSING_HOSTNAME = 7;
    
    /** Expected "greater than" - "<", "(" was probably mis-specified*/
    public static final int E_UNMATCHED_GREATER = 8;
    
    /** No SPI mapped for namespace A class of a similar name may exist in a directory context instead*/
    public static final int E_NO_SPI = 9;
    
    /** Directory Regex failed*/
    public static final int E_REGEX = 10;
    
    /** Missing server connectivity information*/
    public static final int E_NOT_CONNECTED = 11;

   /** A root class was requested but it would end up being one with a different classname*/
    public static final int E_ILLEGAL_ROOT_CLASSNAME = 12;
   
    /** Connection timeout*/
    public static final int E_TIMEOUT  = 13;
    
    /** Network protocol error*/
    public static final int E_PROTOCOL = 14;
    
    /** Entry does not exist*/
    public static final int E_NOTFOUND = 15;
    
    /** In assigning, the types of Tobject's passed do not match (in mesg) */
    public static final int E_TYPEMISMATCH = 16;
    
    /** Java object constructor failed due to missing ObjectID name param*/
    public static final int E_JAVA_OBJECT_NO_OBJECTID = 17;
    
    /** an error occured in un-marshalling a value from NValue*/
    public static final int E_MARSHALL_ERROR = 18;
    
    /** Time out during login */
    public static final int E_LOGIN_TIMEOUT = 19;
    
    /** General error during login */
    public static final int E_LOGIN_FAILURE = 20;

    /** Operation not implemented */
    public static final int E_NOT_IMPLEMENTED = 21;
    
    /** Error occured writing */
    public static final int E_WRITE_FAILURE = 22;
    
    /** The caller has insufficient priviledges to do the operation (e.g. change objectID in a replace) */
    public static final int E_PERMISSION_DENIED = 23;
    
    /** An illegal argument was supplied to a method */
    public static final int E_ILLEGAL_ARGUMENT = 24;
    
    /** Unexpected Java error */
    public static final int E_UNEXPECTED_JAVA_EXCEPTION = 25;
   
    /** Java object constructor failed because it has no default constructor*/
    public static final int E_JAVA_OBJECT_NO_DEFAULT_CTOR = 26;
    
    /** List classes can not be retrieved for this directory element (in mesg)*/
    public static final int E_NO_LIST_TYPE = 27;
    
    /** I/O error */
    public static final int E_IOERROR = 28;
    
    /** A situateAsset environment variable could not be found */
    public static final int E_NO_SUCH_ASSET = 29;
    
    /** An error occured during asset lookup */
    public static final int E_ASSET_LOOKUP_ERROR = 30;
    
    /** Illegal attempt to access blocking FutureResult methods*/
    public static final int E_WAITING_FUTURE_RESULT = 31;
    
    /** Not a server object */
    public static final int E_NOT_SERVER = 32;
    
    public static final int E_EXISTS = 33;
    
    /** Possible system error missing lib or system resource */
    public static final int E_SYSFAILED = 34;
    
    public static final int E_NOT_EMPTY = 35;
    
    /**	File is not a filesystem */
    public static final int E_NOT_FILESYSTEM = 36;
    
    /** SSH Key Mismatch in an attempt to login to an unknown host */
    public static final int E_KEY_MISMATCH = 37;
    
    /** Unknown host */
    public static final int E_HOSTNAME = 38;
    
    /** Requested resource is not available on this branch of the filesystem hierarchy */
    public static final int E_RESOURCE = 39;
    
    /** No connection can be made to the specified target host */
    public static final int E_CONREFUSED = 40;
    
    /** Connection timeout to the specified hosts */
    public static final int E_CONNECT_TIMEOUT = 41;
    
    /** Authorisation error - can be used in diverse situations */
    public static final int E_AUTH = 42;
    
    /** Server is running an old version - needs to be taken down then brought back up again */
    public static final int E_MUST_RESTART = 43;
    
    /** Returned for null lookups */
    public static final int E_INVALID_OBJECT = 44;
    
    /** Different hierarchy elements are separated with the '.' character */ 
    public static final int E_EXPECTED_MEMBER = 45;
    
    /** Trying to access a non-existent attribute*/
    public static final int E_UNDEFINED_VARIABLE = 46;
    
    /** Illegal operation on an array */
    public static final int E_ILLEGAL_ARRAY_OP = 47;
    
    /** Not enough arguments */
    public static final int E_MISSING_ARGS = 48;
    
    /** Unable to convert parameters */
    public static final int E_CONVERT = 49;
    
    /** Trying to access non-existent field */
    public static final int E_NO_SUCH_FIELD = 50;
    
    /** Class not found */
    public static final int E_CLASS_NOT_FOUND = 51;
    
    /** No such constructor for class */
    public static final int E_NO_MATCHING_CONSTRUCTOR = 52;
    
    /** No such member function */
    public static final int E_NO_MATCHING_MEMBER_FUNCTION = 53;

    /** Unexpected Java exception */
    public static final int E_UNEXPECTED_EXCEPTION = 54;
    
    /** Unsupported array operation */
    public static final int E_UNSUPPORTED_ARRAY_OP = 55;
    
    /** Attempt to access an array out-of-bounds */
    public static final int E_ARRAY_INDEX_OUT_OF_BOUNDS = 56;

    /** License violation */
    public static final int E_LICENSE_VIOLATION = 57;
    
    /** Non Manual Trigger/Workflow */
    public static final int E_NOT_MANUAL_TRIGGER = 58;
    
    /** Object is disabled */
    public static final int E_OBJECT_DISABLED = 59;
    
    /** Unable to setup host route */
    public static final int E_HOSTROUTE = 60;
    
    /** Unable to setup network route */
    public static final int E_NETROUTE = 61;
    
    /** Waiting for asset -- used by tasks which have dependencies on assets for a workflow which has a manual asset trigger */
    public static final int E_WAITING_FUTURE_ASSET = 62;
    
    /** Failed to lock object - i.e. the object was locked by someone else */
    public static final int E_LOCK = 63;
 
    /** Locking timeout expired */
    public static final int E_LOCK_TIMEOUT = 64;
 
    /** Missing control info */
    public static final int E_MISSING_CONTROL_INFO = 65;
    
    /** No SSH Host Key */
    public static final int E_NO_SSH_HOSTKEY = 66;
    
    /** No OS account can be located in the password file */
    public static final int E_NO_PASSWD_ENTRY = 67;
    
    /** Server's RSA key in ....ssh/known_hosts does not match - please remove key */
    public static final int E_BAD_RSA_KEY = 68;
    
    /** No such authentication method */
    public static final int E_AUTH_METHOD = 69;
    
    /** No Immediate Confirmation */
    public static final int E_UNABLE_TO_CONFIRM = 70;

    /** Object is busy */
    public static final int E_BUSY = 72;
    
    /** Child contains pending changes */
    public static final int E_INTEGRITY = 71;
    
    /** Workflow Exception */
    public static final int E_WORKFLOW_EXCEPTION = 102;

    /** Endpoint Exception */
    public static final int E_ENDPOINT_EXCEPTION = 103;
    
    /** Group Exception */
    public static final int E_GROUP_EXCEPTION = 112;


    /**
     * With no key and no message, getLocalizedMessage first tries the simple class name as the
     * bundle key. If that fails, it falls back to the Throwable message, which is null here.
     */
    protected DirectoryException(int errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    /**
     * Creates an exception with a diagnostic detail message.
     */
    protected DirectoryException (int errorCode, String mesg)
    {
        super (mesg);
        this.errorCode = errorCode;
    }

    /**
     * Creates an exception with a diagnostic detail message and
     * a root exception.
     */
    protected DirectoryException (int errorCode, String mesg, Throwable t)
    {
        super (mesg, t);
        this.errorCode = errorCode;
    }

    /**
     * Creates an exception with a root exception.
     */
    protected DirectoryException (int errorCode, Throwable t)
    {
        // Throwable(Throwable) sets the detail message to the cause's toString(). That text is
        // what getMessage returns when no bundle has an entry for the key.
        super (t);
        this.errorCode = errorCode;
    }

    /**
     * Creates an exception with a key to
     * retrieve a more descriptive i18n message.
     */
    protected DirectoryException(int errorCode, String userKey, Attribute[] userObjects)
    {
        super();
        this.errorCode = errorCode;
        // Goes through setUserMessageKey, so a null key throws NullPointerException here, and a
        // key without '.' gets the class-name prefix.
        setUserMessageKey(userKey);
        this.userObjects = userObjects;
    }

    /**
     * Creates an exception with a root exception and a key to
     * retrieve a more descriptive i18n message.
     */
    protected DirectoryException (int errorCode, String userKey, Attribute[] userObjects, Throwable t)
    {
        super (t);
        this.errorCode = errorCode;
        setUserMessageKey(userKey);
        this.userObjects = userObjects;
    }

    public int getErrorCode ()
    {
        return errorCode;
    }

    /**
     * Get the userMessageKey.
     */
    public String getUserMessageKey()
    {
        return userMessageKey;
    }

    /**
     * Set the userMessageKey.  Keys without a '.' are prefixed with the simple class name.
     */
    public final void setUserMessageKey (String userMessageKey)
    {
        // Keys already holding a '.' are taken as given. Others get the runtime class name after
        // its last '.' as a prefix. For example, DirectoryIOException with "ioError" gives
        // "DirectoryIOException.ioError". A nested class keeps the "Outer$Inner" form.
        if (userMessageKey.contains("."))
            this.userMessageKey = userMessageKey;
        else
        {
            this.userMessageKey = getClass().getName();
            int ix = this.userMessageKey.lastIndexOf('.');
            this.userMessageKey = this.userMessageKey.substring(ix+1);
            this.userMessageKey += "." + userMessageKey;
        }
    }

    /**
     * Get the userObjects.
     */
    public Attribute[] getUserObjects ()
    {
        return userObjects;
    }

    /**
     * Set the userObjects
     */
    public void setUserObjects (Attribute[] userObjects)
    {
        this.userObjects = userObjects;
    }

    /**
     * Returns the localized message for the default locale.
     */
    public String getLocalizedMessage()
    {
        return getLocalizedMessage(null);
    }

    public String getLocalizedMessage (Locale locale)
    {
        // if this DirectoryException was created without the userMessageKey,
        // fall back to the simple class name as the key
        if (userMessageKey == null)
        {
            // Fills the field in place on the first call, so later calls reuse this key. This
            // fallback has no suffix: a DirectoryIOException made without a key looks up
            // "DirectoryIOException".
            userMessageKey = getClass().getName();
            int ix = userMessageKey.lastIndexOf('.');
            userMessageKey = userMessageKey.substring(ix+1);
        }
        
        String s = buildLocalizedMessage(locale, userMessageKey, userObjects);
        
        // Falls back to super.getMessage(), not getMessage(). getMessage is overridden to call
        // back into this method, so calling it here would recurse without end.
        if (s == null)
            return super.getMessage();
        else
            return s;
    }


    /**
     * Returns the string describing this DirectoryException, i.e. getLocalizedMessage()
     */
    @Override
    public String getMessage()
    {
        // Every getMessage call goes through bundle lookup and formatting, so toString and logging
        // show the localized text whenever a bundle has one.
        return getLocalizedMessage();
    }

    /**
     * Format and return the message for the exception.
     */
    public static String buildLocalizedMessage(Locale locale, String userMessageKey, Attribute[] userObjects)
    {
        // get the user's formatting string (from the resource bundle)
        String rk = null;
        // The list is static and shared by all subclasses and threads. Lookups and additions lock
        // it, so bundle loading runs one caller at a time.
        synchronized (resourceBundles)
        {
            // The default bundle is put first in the list at the first lookup, even when other
            // bundles were registered earlier through addResourceBundle.
            if (!resourceBundles.contains("com.dallara.situate.i18n.DirectoryException"))
                resourceBundles.add(0, "com.dallara.situate.i18n.DirectoryException");

            // Bundles are tried in the order they were added, and the first one that has the key
            // wins.
            for (int i=0; rk==null && i<resourceBundles.size(); i++)
            {
                try
                {
                    ResourceBundle r;
                    if (locale == null)
                        r = ResourceBundle.getBundle(resourceBundles.get(i));
                    else
                        r = ResourceBundle.getBundle(resourceBundles.get(i), locale);
                    // getBundle and getString throw MissingResourceException for a missing bundle
                    // or a missing key. The catch below treats both as a miss and moves on to the
                    // next bundle.
                    rk = r.getString(userMessageKey);
                }
                catch (Throwable e)
                {
                    // Do nothing, we'll try other resource bundles
                }
            }
        }

        // An empty text counts as not found, so the caller falls back to the plain message.
        if (rk == null || rk.length() == 0)
            return null;

        MessageFormat formatter = new MessageFormat("");
        // MessageFormat rules apply: {0}, {1} and so on take the user objects by index, and a
        // single quote must be doubled to appear literally.
        formatter.applyPattern (rk);
        // With null user objects, placeholders are left as written, e.g. "{0}".
        return formatter.format (getUserObjectsAsArray(userObjects));
    }

    /**
     * Load the values of the userObjects array into an Object array.
     */
    public static Object[] getUserObjectsAsArray(Attribute[] userObjects)
    {
        // Null in gives null out; the formatter then leaves the placeholders unfilled.
        if (userObjects == null)
            return null;

        Object[] objects = new Object[userObjects.length];

        // put userObjects into the objects array
        for (int i=0; i<userObjects.length; i++)
        {
            // Order is kept, so userObjects[i] fills placeholder {i}. A null element throws
            // NullPointerException.
            Attribute attribute = userObjects[i];
            Object obj = attribute.objectFromAttribute();
            objects[i] = obj;
        }
        return objects;
    }


    /**
     * To prevent a lot of classes from having to have the a copy of the
     * "i18n" directory in them, allow other classes to specify additional
     * resource bundles.  When looking up the translated message,
     * DirectoryException will loop through all of the resource bundles.
     * The first one that supplies a non-null entry for the message key will
     * be used.
     * 
     * @param bundleName - The name of the resource bundle
     */
    public static void addResourceBundle (String bundleName)
    {
        synchronized (resourceBundles)
        {
            // Appended with no duplicate check, so it is searched after every bundle added before
            // it.
            resourceBundles.add(bundleName);
        }
    }

    private static final ArrayList<String> resourceBundles = new ArrayList<String>();
    private int errorCode;
    private String userMessageKey;
    private Attribute[] userObjects;
}
