/*
 * Builds the schema type system for this compiled schema once, during class initialization, by
 * reflection. loadTypeSystem loads the XMLBeans implementation class and calls its constructor
 * that takes a Class, passing this holder class. The two Class fields are filled on first need
 * through classLiteral. Any failure is rethrown unchecked, so first access to typeSystem fails
 * class initialization with ExceptionInInitializerError.
 */
package schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025;

import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * A holder class for the schema type system of this compiled schema.
 */
public class TypeSystemHolder
{
    /**
     * Empty constructor.
     */
    private TypeSystemHolder()
    {
    }

    /**
     * My type system constant.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();

    /**
     * Helper method to initialize the type system on first time use.
     */
    private static final SchemaTypeSystem loadTypeSystem()
    {
        SchemaTypeSystem sts;
        try
        {
            // class literals are resolved lazily, since this runs before the static fields below are set
            if (TypeSystemHolder.typeSystemHolderClass == null)
                TypeSystemHolder.typeSystemHolderClass = classLiteral("schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025.TypeSystemHolder");
            // Resolves the implementation through the loader that loaded this holder, not the
            // caller's, and initializes it.
            Class implClass = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, TypeSystemHolder.typeSystemHolderClass.getClassLoader());
            if (TypeSystemHolder.javaLangClass == null)
                TypeSystemHolder.javaLangClass = classLiteral("java.lang.Class");
            java.lang.reflect.Constructor implConstr = implClass.getConstructor(new Class[]{ TypeSystemHolder.javaLangClass });
            if (TypeSystemHolder.typeSystemHolderClass == null)
                TypeSystemHolder.typeSystemHolderClass = classLiteral("schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025.TypeSystemHolder");
            // The holder's own Class is the single constructor argument.
            sts = (SchemaTypeSystem)implConstr.newInstance(new Object[]{ TypeSystemHolder.typeSystemHolderClass });
        }
        catch (ClassNotFoundException e)
        {
            // Reached when the implementation class is absent from the holder's loader.
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        }
        catch (Exception e)
        {
            // Covers a missing constructor and constructor failures wrapped in
            // InvocationTargetException; the NoClassDefFoundError from classLiteral is an Error,
            // so it passes through uncaught.
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() + "): is the version of xbean.jar correct?", e);
        }

        return sts;
    }

    /**
     * Package-private caches, null until classLiteral first fills them.
     */
    static java.lang.Class typeSystemHolderClass;
    static java.lang.Class javaLangClass;
    static java.lang.Class classLiteral(java.lang.String className)
    {
        ClassNotFoundException cnfe;
        try
        {
            return java.lang.Class.forName(className);
        }
        catch (ClassNotFoundException exc)
        {
            cnfe = exc;
        }
        // Turns the checked exception into an unchecked error that keeps the original as its
        // cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
    }

}
