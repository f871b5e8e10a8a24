package com.dallara.sitpm.config;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.dallara.situate.SitFile;

/**
 * Convert a file object to a string.
 */
public class FileConverter implements ObjectConverter
{
   public FileConverter()
   {
   }

   /**
    * Convert a value to a string for displaying. 
    * @param object
    * @param context
    * @return
    */
   public String toString(Object object, ConverterContext context)
   {
      SitFile f = (SitFile) object;
      if (f == null)
         return "";
      return f.getSourceType() + ": " + f.getPath();
   }

   public boolean supportToString(Object o, ConverterContext cc)
   {
      return true;
   }

   /**
    * Convert a string to an object value. 
    * @param string
    * @param context
    * @return
    */
   public Object fromString(String string, ConverterContext context)
   {
      return null;
   }

   public boolean supportFromString(String string, ConverterContext cc)
   {
      return false;
   }
}
