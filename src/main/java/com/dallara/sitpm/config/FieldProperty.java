package com.dallara.sitpm.config;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.swing.JideSwingUtilities;
import com.dallara.situate.model.ConfigObject;
import com.dallara.situate.model.meta.MetaField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Property for a metadata field.
 */
class FieldProperty extends Property
{
   private static final Log log = LogFactory.getLog(FieldProperty.class);
   private static final long serialVersionUID = -3739511507958060504L;
   
   
   /**
    * Static because it is called in the super() argument list, before the instance exists.
    * "String", "Asset" and any unrecognized type name yield String.class.
    * Both file types map to ConfigObject so that the converter registered for the field's context
    * applies.
    */
   private static Class getFieldClass(MetaField f)
   {
      String type = f.getFieldType();
      if ("String".equals(type))
         return String.class;
      if ("int".equals(type))
         return Integer.class;
      if ("long".equals(type)) 
         return Long.class;
      if ("float".equals(type))
         return Float.class;
      if ("double".equals(type))
         return Double.class;
      if ("boolean".equals(type))
         return Boolean.class;
      if ("com.dallara.situate.model.strategy.FileList".equals(type))
         return ConfigObject.class;
      if ("com.dallara.situate.model.strategy.File".equals(type))
         return ConfigObject.class;
      if ("Asset".equals(type))
         return String.class;
      return String.class;
   }

   /**
    * Return the converter context to be associated with a given field,
    * registering a converter for file and file list fields.
    * @param f Metadata field for which a converter context should be returned.
    * @return null for no registered converter, or the context.
    */
   private ConverterContext getConverterContext(MetaField f)
   {
      String type = f.getFieldType();
      if ("int".equals(type))
         return null;
      // Each file field gets its own context, named after the field: field "inputs" gives
      // "inputs-converter". Registering the converter for ConfigObject under that context lets
      // file and file-list fields share the ConfigObject type and still display differently.
      if ("com.dallara.situate.model.strategy.FileList".equals(type)) {
         FileListConverter cvt = new FileListConverter();
         ConverterContext context = new ConverterContext(f.getFieldName() + "-converter");
         ObjectConverterManager.registerConverter(ConfigObject.class, cvt, context);
         return context;
      }
      if ("com.dallara.situate.model.strategy.File".equals(type)) {
         FileConverter cvt = new FileConverter();
         ConverterContext context = new ConverterContext(f.getFieldName() + "-converter");
         ObjectConverterManager.registerConverter(ConfigObject.class, cvt, context);
         return context;
      }
      
      // Every other type, including "int", uses the default converter.
      return null;
   }

   /**
    * Return the editor context to be associated with a given field 
    * @param f Metadata field for which an editor should return.
    * @return null for no registered editor, or the context.
    */
   private EditorContext getEditorContext(MetaField f)
   {
      return null;
   }

   
   /**
    * Construct a Property that can modify a MetaData field.
    * 
    * @param f
    * @param category
    * @param value
    */
   public FieldProperty(MetaField f, String category, Object value)
   {
      super(f.getFieldName(), f.getDescription(), getFieldClass(f), category);
      // Assigned directly, so no property change is fired for the initial value.
      this.value = value;

      // Called after super() has set up the property, so the contexts can be attached to it.
      setConverterContext(getConverterContext(f));
      setEditorContext(getEditorContext(f));
   }


   /**
    * Constructs a Property
    * 
    * @param name
    * @param description
    * @param type
    * @param category 
    * @param context
    */
   public FieldProperty(String name, String description, Class type, String category, ConverterContext context)
   {
      // These constructors leave value null, so hasValue() is false until setValue is called.
      super(name, description, type, category, context);
   }

   /**
    * Constructs a Property
    * 
    * @param name
    * @param description
    * @param type
    * @param category
    */
   public FieldProperty(String name, String description, Class type, String category)
   {
      super(name, description, type, category);
   }

   /**
    * Constructs a Property
    * 
    * @param name
    * @param description
    * @param type
    */
   public FieldProperty(String name, String description, Class type)
   {
      super(name, description, type);
   }

   /**
    * Constructs a Property
    * 
    * @param name
    * @param description
    */
   public FieldProperty(String name, String description)
   {
      super(name, description);
   }

   /**
    * Constructs a Property
    * 
    * @param name
    */
   public FieldProperty(String name)
   {
      super(name);
   }

   /** The current value of the field represented by this property. */
   private Object value;
   
   
   public void setValue(Object value)
   {
      Object old = getValue();
      // Fires "value" only when the new value differs by JideSwingUtilities.equals; setting an
      // equal value does nothing.
      if (!JideSwingUtilities.equals(old, value)) {
         this.value = value;
         firePropertyChange("value", old, value);
      }
   }

   public Object getValue()
   {
      return value;
   }

   public boolean hasValue()
   {
      return value != null;
   }
}
