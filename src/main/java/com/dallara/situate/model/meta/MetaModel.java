/*
 * Gathers ModelComponents loaded from .model files or streams and answers type lookups across
 * them; on a name clash the component added first wins. Field queries start from a ConfigObject's
 * type name, resolve it to a MetaObject and walk the extends chain upward, collecting fields into
 * one list from which MetaField.equals removes duplicates. getFields skips ref: fields and follows
 * typed ConfigObject values that override them, while getDeclaredFields keeps every declared
 * field. setDefaults and makeFromDefaults build these field lists and hand them to copyFields.
 */
package com.dallara.situate.model.meta;

import com.dallara.situate.model.ConfigObject;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetaModel implements Serializable {  
    /**
     * Each lookup asks the components in the order they were added and returns the first non-null
     * answer, or null when no component knows the name.
     */
    public MetaPrimitive getPrimitive(String type) {
        MetaPrimitive t;
        for (ModelComponent c : models) {
            if ((t = c.getPrimitive(type)) != null) {
                return t;
            }
        }
        return null;
    }
           
    public MetaEnumeration getEnumeration(String type) {
        MetaEnumeration t;
        for (ModelComponent c : models) {
            if ((t = c.getEnumeration(type)) != null) {
                return t;
            }
        }
        return null;
    }
    public MetaObject getObject(String name) {
        MetaObject t;
        for (ModelComponent c : models) {
            if ((t = c.getObject(name)) != null) {
                return t;
            }
        }
        return null;
    }
    
    public MetaType getType(String name) {
        MetaType t;
        for (ModelComponent c : models) {
            if ((t = c.getType(name)) != null) {
                return t;
            }
        }
        return null;
    }
    
    
    /**
     * Resolves the ConfigObject's own type, then for each ref: field whose value in co is a
     * ConfigObject carrying a type name, recurses into that value so that nested overrides are
     * visited too; it returns at once if the type is unknown.
     */
    private void addRefFields(ArrayList<MetaField>al, ConfigObject co, String origType) {
        MetaObject mo = getObject(co.getType());
        List<MetaField> a;
        MetaField f;
        String type;
        
        if (mo == null) {
            return;
        }
        
        a = mo.getDeclaredFields();

        Iterator<MetaField> i = a.iterator();
        Object o;
        while (i.hasNext()) {
            f = i.next();
            type = f.getFieldType();
            // The prefix is exactly four characters, so substring(4) turns a declared type such as
            // "ref:Pump" into "Pump".
            if (type.startsWith("ref:")) {
                ConfigObject backMap = null;
                o = co.get(f.getFieldName());

                if ((o != null) && (o instanceof ConfigObject)) {
                    String v = ((ConfigObject) o).getType();
                    if (v != null) {
                        // this ref was overriden with a ConfigObject,
                        // use this type instead of the declared type
                        type = v;
                        // and record that we have to check the object contents for any
                        // overriden fields
                        backMap = (ConfigObject) o;
                    } else {
                        // null type defaults to declared type
                        type = type.substring(4);
                    }
                } else {
                    // it's not overriden as a ConfigObject
                    type = type.substring(4);
                }
                
                mo = getObject(type);
                if (backMap != null) {
                    addRefFields(al, backMap, origType);
                }
            }
        }
    }
    
    /**
     * Subclass fields are added before superclass fields because the recursion up the extends
     * chain happens after the loop. A ref: field is never added itself; when its value in co is a
     * typed ConfigObject, that value is handed to addRefFields. The extends chain must not loop
     * back on itself, or the recursion never ends.
     */
    private void addToFields(ArrayList<MetaField> al, MetaObject mo, ConfigObject co) {
        List<MetaField> a = mo.getDeclaredFields();

        Iterator<MetaField> i = a.iterator();
        String type;
        MetaField f;
        while (i.hasNext()) {
            f = i.next();
            type = f.getFieldType();
            if (type.startsWith("ref:")) {
                ConfigObject backMap = null;
                Object o = co.get(f.getFieldName());
                
                // The instanceof test alone already excludes null; a value that is not a
                // ConfigObject, or one without a type, falls back to the declared ref target.
                if ((o != null) && (o instanceof ConfigObject)) {
                    String v = ((ConfigObject)o).getType();                 
                    if (v != null) {
                        // this ref was overriden with a ConfigObject,
                        // use this type instead of the declared type
                        type = v;
                        // and record that we have to check the object contents for any
                        // overriden fields
                        backMap = (ConfigObject)o;
                    } else {
                        // null type defaults to declared type
                        type = type.substring(4);         
                    }
                } else {
                    // it's not overriden as a ConfigObject             
                    type = type.substring(4);                    
                }
                
                getObject(type);
                if (backMap != null) {
                    addRefFields(al, backMap, co.getType());
                }
            } else {
                // contains uses MetaField.equals, so a field repeated with identical properties in
                // a supertype is kept only once, at the position where the subtype first listed
                // it.
                if (!al.contains(f)) {
                    al.add(f);
                }
            }
        }
        
        String et = mo.getExtendsType();
        if (et != null) {
            MetaObject moe = getObject(et);
            if (moe != null) {
                addToFields(al, moe, co);
            }
        }
    }
    /**
     * Returns a new list on every call, which callers may modify; the list is empty when the
     * object has no type or the type is not in any component.
     */
    public List<MetaField> getFields(ConfigObject object) {
        ArrayList<MetaField> al = new ArrayList<MetaField>();
        String type = object.getType();
        if (type != null) {
            MetaObject obj = getObject(type);
            if (obj != null) {
                addToFields(al, obj, object);                
            }
        } 
        return al;
    }
       
    /**
     * Unlike addToFields, this keeps ref: fields and never looks at the ConfigObject's values,
     * giving the pure declared field set of the type and all its supertypes.
     */
    private void addToDeclaredFields(ArrayList<MetaField> al, MetaObject mo, ConfigObject co) {                
        List<MetaField> a = mo.getDeclaredFields();

        for (MetaField f : a) {            
            if (!al.contains(f)) { // dups
                 al.add(f);
            } 
        }
        
        // recurse to super types
        String et = mo.getExtendsType();
        if (et != null) {
            MetaObject moe = getObject(et);
            if (moe != null) {
                addToDeclaredFields(al, moe, co);
            }
        }
    }
    
    public List<MetaField> getDeclaredFields(ConfigObject object) {
        ArrayList<MetaField> al = new ArrayList<MetaField>();
        String type = object.getType();
        if (type != null) {
            MetaObject obj = getObject(type);
            if (obj != null) {                
                addToDeclaredFields(al, obj, object);                
            }
        } 
        return al;
    }
    
    /**
     * Recurses up the extends chain to the root type, visiting each supertype that resolves.
     */
    private void addToOverrideFields(ArrayList<MetaField> al, MetaObject mo, ConfigObject co, String classname) {
        // recurse to super types
        String et = mo.getExtendsType();
        if (et != null) {
            MetaObject moe = getObject(et);
            if (moe != null) {
                addToOverrideFields(al, moe, co, classname);
            }
        }
    }
    
    /**
     * Like the other field queries, this returns an empty list when the object's type is null or
     * unknown.
     */
    public List<MetaField> getOverrideFields(ConfigObject object, String classname) {
        ArrayList<MetaField> al = new ArrayList<MetaField>();
        String type = object.getType();
        if (type != null) {
            MetaObject obj = getObject(type);
            if (obj != null) {
                addToOverrideFields(al, obj, object, classname);                
            }
        } 
        return al;
    }    
    
    /**
     * Visits the same extends chain as addToOverrideFields, from the given type up to the root.
     */
    private void addToReferentFields(ArrayList<MetaField> al, MetaObject mo, ConfigObject co, String classname) {
        // recurse to super types
        String et = mo.getExtendsType();
        if (et != null) {
            MetaObject moe = getObject(et);
            if (moe != null) {
                addToReferentFields(al, moe, co, classname);
            }
        }
        
    }
    
    public List<MetaField> getReferentFields(ConfigObject object, String classname) {
        ArrayList<MetaField> al = new ArrayList<MetaField>();
        String type = object.getType();
        if (type != null) {            
            MetaObject obj = getObject(type);
            if (obj != null) {
                addToReferentFields(al, obj, object, classname);                
            }
        } 
        return al;
    }     
    
    /**
     * Appends to the end, so this component is consulted after every one already added.
     */
    public void add(ModelComponent mc) {
        models.add(mc);
    }
    
    /**
     * Uses only the MetaObject's own declared fields, not inherited ones, and passes from as the
     * source and to as the target of copyFields.
     */
    public static void ensureDefaults(ConfigObject to, ConfigObject from, MetaObject mo) {
        copyFields(mo.getDeclaredFields(), from, to);
    }
    
    /**
     * The field list is the object's own type chain followed by the chain of ctype, so ctype
     * "Valve" on a "Pump" object yields Pump's fields and then Valve's. addAll does not filter, so
     * a field that occurs in both chains appears twice. The source is null and the same object is
     * returned.
     */
    public ConfigObject setDefaults(ConfigObject obj, String ctype) {                                

        List<MetaField> fields;
                                                     
        fields = getFields(obj);
        if ((ctype != null) && !"".equals(ctype)) {
            // ctype names a subtype, so its fields are added too
            ConfigObject ctypeObj = new ConfigObject(ctype);
            fields.addAll(getFields(ctypeObj));
        }
        
        copyFields(fields, null, obj);
        return obj;
    }
    
    public static void copyFields(List<MetaField> fields, ConfigObject src, ConfigObject obj) {
    }
    
    /**
     * Tries ctype as a Java class name and instantiates it reflectively; any failure, including a
     * missing class, a class without a no-argument constructor or one that is not a ConfigObject,
     * falls back to a plain ConfigObject whose type is ctype.
     */
    public ConfigObject makeFromDefaults(String ctype) {
    
        ConfigObject obj;
        
        try {
            obj = (ConfigObject)Class.forName(ctype).newInstance();
        } catch (Exception ex) {
            obj = new ConfigObject(ctype);
        }
        
        return setDefaults(obj, null);
    }    
    
    /**
     * Lookup priority follows this list's order, which is the order of add, read and readDirectory
     * calls.
     */
    private ArrayList<ModelComponent> models = new ArrayList<ModelComponent>();
    
    private static final long serialVersionUID = -3731930368593697784L;
    
    public MetaModel() { }       
        
    /**
     * Loads every non-hidden file ending in .model; a file that fails to parse is reported on
     * standard error and skipped, so the remaining files still load. listFiles returns no
     * particular order, so which component wins a name clash between files is not fixed.
     */
    public void readDirectory(File dir) {
        File list[] = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return ((name.charAt(0) != '.') && name.endsWith(".model"));
            }
        }); 
        ModelComponent mc;
        
        // listFiles returns null when the path is not a readable directory, which is logged rather
        // than thrown.
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                try {
                    log.debug("Importing into model: " + list[i].getAbsolutePath());
                    mc = ModelComponent.read(list[i].getAbsolutePath());
                    models.add(mc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            log.info("No models loaded, directory does not exist: " + dir.getAbsolutePath());
        }
    }
    
    /**
     * Unlike readDirectory, a parse failure propagates here and nothing is added; the stream is
     * not closed.
     */
    public void read(InputStream is) throws IOException {
        ModelComponent mc = ModelComponent.read(is);
        models.add(mc);
    }       
                 
    private static final Log log = LogFactory.getLog(MetaModel.class);
}
