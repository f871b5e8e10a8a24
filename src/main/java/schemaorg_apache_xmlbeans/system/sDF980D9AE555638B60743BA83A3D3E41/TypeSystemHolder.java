/*
 * Builds the XMLBeans schema type system once, when the class is initialized, and keeps it in the
 * public static typeSystem field. It loads SchemaTypeSystemImpl through this holder's class loader
 * and calls the constructor that takes a Class, passing this holder's Class. The two Class values
 * are cached in static fields, which the lookups fill on first use.
 */
package schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41;

import java.lang.reflect.Constructor;

import org.apache.xmlbeans.SchemaTypeSystem;

// do not try to instantiate this class - use the typeSystem static field instead
public class TypeSystemHolder
{
    private TypeSystemHolder()
    {
    }

    /**
     * Runs once during class initialization. If loadTypeSystem throws, the first access to this
     * class fails with ExceptionInInitializerError.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();

    private static final SchemaTypeSystem loadTypeSystem()
    {
        try
        {
            // Loads and initializes the implementation class with the same class loader that
            // loaded this holder.
            Class sts = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (typeSystemHolderClass == null ? (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41.TypeSystemHolder")) : typeSystemHolderClass).getClassLoader());
            Constructor c = sts.getConstructor(new Class[]{classClass == null ? (classClass = classForName("java.lang.Class")) : classClass});
            SchemaTypeSystem system = (SchemaTypeSystem)c.newInstance(new Object[]{typeSystemHolderClass == null ? (typeSystemHolderClass = classForName("schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41.TypeSystemHolder")) : typeSystemHolderClass});
            return system;
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() + "): is the version of xbean.jar correct?", e);
        }
    }

    /**
     * Cached Class objects. Each null check in loadTypeSystem fills its field on first use and
     * reuses it afterwards.
     */
    static Class typeSystemHolderClass;
    static Class classClass;

    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException e)
        {
            // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError,
            // keeping the original as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
