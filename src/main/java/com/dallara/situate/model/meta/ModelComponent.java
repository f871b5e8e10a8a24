/*
 * Holds one model's primitive, enumeration and object definitions and reads or writes them as XML
 * through XStream. makeStream builds a new XStream on each call, allows only the five meta
 * classes, and uses aliases and implicit collections so that primitives, enumerations and objects
 * appear as direct children of model-component. Custom converters map each meta class to
 * attributes and child nodes. After reading, the get methods search the lists in order by type
 * name and return the first match.
 */
package com.dallara.situate.model.meta;

import com.dallara.situate.Attribute;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ModelComponent implements Serializable {
    /**
     * Order matters: each lookup returns the first entry whose type name matches.
     */
    private ArrayList<MetaPrimitive> primitiveList = new ArrayList<MetaPrimitive>();
    private ArrayList<MetaEnumeration> enumList = new ArrayList<MetaEnumeration>();
    private ArrayList<MetaObject> objectList = new ArrayList<MetaObject>();
    
    private static final long serialVersionUID = 3552513269373828788L;
    
    public void defineObject(MetaObject type) {
        objectList.add(type);            
    }
    
    public void definePrimitive(MetaPrimitive type) {
        primitiveList.add(type);    
    }

    public void defineEnumeration(MetaEnumeration type) {
        enumList.add(type);
    }
    
    
    /**
     * setupDefaultSecurity blocks all types by default, and allowTypes then permits only the
     * listed meta classes; a meta class added later must be listed here or reading it fails.
     */
    private static XStream makeStream() {
        XStream xs = new XStream();
        XStream.setupDefaultSecurity(xs);
        xs.allowTypes(new Class[] {
            ModelComponent.class,
            MetaPrimitive.class,
            MetaObject.class,
            MetaEnumeration.class,
            MetaField.class
        });
        xs.alias("model-component", ModelComponent.class);
        xs.alias("primitive", MetaPrimitive.class);
        xs.alias("object", MetaObject.class);
        xs.alias("enumeration", MetaEnumeration.class);             
        // Implicit collections drop the wrapper element, so each primitive, enumeration or object
        // element sits directly under model-component and is appended to the matching list.
        xs.addImplicitCollection(ModelComponent.class,     "primitiveList", "primitive", MetaPrimitive.class);
        xs.addImplicitCollection(ModelComponent.class,     "enumList", "enumeration", MetaEnumeration.class);                
        xs.addImplicitCollection(ModelComponent.class,     "objectList", "object", MetaObject.class);        
        
        xs.registerConverter(new Converter() {
            public boolean canConvert(Class type) {
                return type.equals(MetaPrimitive.class);
            }
            
            // The id is written as the type attribute and the type name as helper; unmarshal
            // reverses this, so a primitive round-trips with both values intact.
            public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {    
                MetaPrimitive m = (MetaPrimitive)o;
                writer.addAttribute("type", m.getId());
                writer.addAttribute("helper", m.getTypeName());
            }
            
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
                
                String type = reader.getAttribute("type");
                String helper = reader.getAttribute("helper");
                return new MetaPrimitive(type, helper);        
            }
        });
        
        xs.registerConverter(new Converter() {
            public boolean canConvert(Class type) {
                return type.equals(MetaObject.class);
            }
            
            // Writes the type name and optional extends attribute, then each declared field as a
            // field child; the id, description and flags are not written, and unmarshal rebuilds
            // the object with a null id.
            public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
                MetaObject m = (MetaObject)o;
                
                writer.addAttribute("type", m.getTypeName());
                if (m.getExtendsType() != null) {
                    writer.addAttribute("extends", m.getExtendsType());
                }
                
                for (MetaField mm : m.getDeclaredFields()) {
                    writer.startNode("field");
                    mc.convertAnother(mm);
                    writer.endNode();
                }
            }
            
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
                String type = reader.getAttribute("type");
                String ext = reader.getAttribute("extends");
                ArrayList<MetaField> mm = new ArrayList<MetaField>();
                MetaField field;
                // Every moveDown must be matched by a moveUp before the next child is read,
                // including for children that are not field nodes, which are skipped.
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    if ("field".equals(reader.getNodeName())) {
                        field = (MetaField)uc.convertAnother((Object)mm, MetaField.class);
                        mm.add(field);
                    }
                    reader.moveUp();
                }
                
                return new MetaObject(null, type, ext, mm);
            }
        });  
        
        xs.registerConverter(new Converter() {
            public boolean canConvert(Class type) {
                return type.equals(MetaField.class);
            }
            
            // Writes name, type, group, the default's toString and a description child; required,
            // reference and suffix are not written, so after a round trip they return to false,
            // false and 0.
            public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
                MetaField m = (MetaField)o;
                
                writer.addAttribute("name", m.getFieldName());
                writer.addAttribute("type", m.getFieldType());
                
                if (m.getGroup() != null) {
                    writer.addAttribute("group", m.getGroup());
                }
                if (m.getDefault() != null) {
                    writer.addAttribute("default", m.getDefault().toString());
                }
                
                if (m.getDescription() != null) {
                    writer.startNode("description");
                    mc.convertAnother(m.getDescription());
                    writer.endNode();
                }
            }
            
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
                String name = reader.getAttribute("name");
                String t = reader.getAttribute("type");
                String g = reader.getAttribute("group");
                String default_ = reader.getAttribute("default");
                String referent = reader.getAttribute("referent");
                String override = reader.getAttribute("override");
                
                MetaField f = new MetaField(name, t);
                    
                if (g != null) {
                    f.setGroup(g);
                }
                if (default_ != null) {
                    // The default attribute string becomes a new Attribute, which is what
                    // getDefault returns.
                    f.setDefault(new Attribute(default_));
                }
                
                HashMap<String, String> hints = null;
                // Attributes other than the six known names are gathered into a map that is
                // created only when the first such attribute appears.
                for (Iterator<String> i = reader.getAttributeNames(); i.hasNext(); ) {
                    String s = i.next();
                    if (s.equals("name") || s.equals("type") || s.equals("group") || s.equals("referent") || s.equals("override") || s.equals("default")) {
                        continue;
                    }
                    
                    if (hints == null) {
                        hints = new HashMap<String, String>();
                    }                    
                    hints.put(s, reader.getAttribute(s));                    
                }
                
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    if ("description".equals(reader.getNodeName())) {
                        String description = (String)uc.convertAnother(f, String.class);
                        f.setDescription(description);
                    }
                    reader.moveUp();
                }
                
                return f;
            }
        });             
        
        xs.registerConverter(new Converter() {
            public boolean canConvert(Class type) {
                return type.equals(MetaEnumeration.class);
            }
            
            // Labels and values are paired by index, so the values array must be at least as long
            // as the labels array.
            public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext mc) {
                MetaEnumeration m = (MetaEnumeration)o;
                
                writer.addAttribute("type", m.getTypeName());
                String l[] = m.getLabels();
                int v[] = m.getValues();
                for (int i = 0; i < l.length; ++i) {
                    writer.startNode("value");
                    writer.addAttribute("label", l[i]);
                    writer.addAttribute("value", "" + v[i]);                    
                    writer.endNode();
                }
            }
            
            // Reads each value child's label and integer value in document order, so a child with
            // label Low and value 1 becomes label Low paired with 1; any other child is skipped.
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext uc) {
                
                String type = reader.getAttribute("type");
                Vector<String> l = new Vector<String>();
                Vector<Integer> v = new Vector<Integer>();
                
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    if ("value".equals(reader.getNodeName())) {
                        l.add(reader.getAttribute("label"));
                        // Integer.parseInt throws NumberFormatException when the value attribute
                        // is missing or not a whole number, which ends the whole read.
                        v.add(Integer.parseInt(reader.getAttribute("value")));
                    }
                    reader.moveUp();
                }
                // Copies the collected Integers into a primitive array of the same length as the
                // labels, since MetaEnumeration takes int[]; the enumeration's id is null.
                String ll[] = l.toArray(new String[0]);                
                int vv[] = new int[ll.length];
                int i = 0;
                for (int ix : v) {
                    vv[i++] = ix;
                }
                
                return new MetaEnumeration(null, type, ll, vv);        
            }
        });   

        return xs;
    }
    
    /**
     * PrintWriter on a File creates or truncates the file and throws FileNotFoundException if it
     * cannot be opened; the finally block closes it even when serialisation fails.
     */
    public static void writeMetaObject(String file, MetaObject mo) throws FileNotFoundException {
        File from = new File(file);
        PrintWriter r = new PrintWriter(from);
        XStream xs = makeStream();
        try {
            xs.toXML(mo, r);
        } finally {
            r.close();
        }
    }
    
    /**
     * The cast throws ClassCastException if the file's root element maps to something other than a
     * MetaObject; the reader is closed either way.
     */
    public static MetaObject readMetaObject(String file) throws IOException {
        XStream x = makeStream();
        File from = new File(file);
        FileReader r = new FileReader(from);
        try {
            return (MetaObject)x.fromXML(r);
        } finally {
            r.close();
        }
    }
    
    
    public void write(String file) throws FileNotFoundException {
        File from = new File(file);
        PrintWriter r = new PrintWriter(from);
        XStream xs = makeStream();
        try {
            xs.toXML(this, r);
        } finally {
            r.close();
        }
    }
    
    /**
     * Reads with the platform default charset through FileReader and closes the file in the
     * finally block.
     */
    public static ModelComponent read(String file) throws IOException {
        XStream x = makeStream();
        
        File from = new File(file);
        FileReader r = new FileReader(from);
        try {
            return (ModelComponent)x.fromXML(r);
        } finally {
            r.close();
        }
    }
    
    /**
     * The caller keeps ownership of the stream, which is not closed here; decoding uses the
     * platform default charset.
     */
    public static ModelComponent read(InputStream is) throws FileNotFoundException {
        XStream x = makeStream();        
        Reader r = new InputStreamReader(is);
        return (ModelComponent)x.fromXML(r);
    }
    
    public ArrayList<MetaPrimitive> getPrimitiveList() {
        return primitiveList;
    }
    
    public ArrayList<MetaObject> getTypeList() {
        return objectList;
    }
    
    /**
     * Searches primitives first and then objects, so a primitive wins over an object with the same
     * type name; enumerations are not searched. Every element must have a non-null type name, or
     * equals is called on null.
     */
    public MetaType getType(String t) {
        for (MetaPrimitive p : primitiveList) {
            if (p.getTypeName().equals(t)) {
                return p;
            }
        }    
        
        for (MetaObject o : objectList) {
            if (o.getTypeName().equals(t)) {
                return o;
            }
        }
        
        return null;        
    }

    public MetaPrimitive getPrimitive(String t) {
        // XStream does not run field initializers when it reads, so a list can be null after
        // reading a file that has no elements of that kind.
        if (primitiveList == null) {
            return null;
        }
        for (MetaPrimitive p : primitiveList) {
            if (p.getTypeName().equals(t)) {
                return p;
            }
        }    
        
        return null;
    }
    
    
    public MetaEnumeration getEnumeration(String t) {
        if (enumList == null) {
            return null;
        }
        for (MetaEnumeration p : enumList) {
            if (p.getTypeName().equals(t)) {
                return p;
            }
        }
        
        return null;
    }
    
    public MetaObject getObject(String t) {                
        if (objectList == null) {
            return null;
        }
        for (MetaObject o : objectList) {
            if (o.getTypeName().equals(t)) {
                return o;
            }
        }
        
        return null;
    }

    
}
