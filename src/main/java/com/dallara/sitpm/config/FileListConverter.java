package com.dallara.sitpm.config;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.situate.SitFile;

/**
 * Convert a list of file objects to a string.
 */
public class FileListConverter implements ObjectConverter
{
   public FileListConverter()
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
      // A non-array value throws ClassCastException.
      SitFile[] f = (SitFile[]) object;
      // Null shows as an empty string, while the combo box label for null reads as a list of zero
      // files.
      if (f == null)
         return "";
      int n = f.length;
      return "<list of " + SpecialFormatters.numberName(n) + " file" + (n == 1 ? ">" : "s>");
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
