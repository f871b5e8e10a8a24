/*
 * Turns CSV text into in-memory structures. parseString splits one line while honouring double
 * quotes, backslash escapes and ${...} placeholders. The two SitFile methods read the file line by
 * line through SitInputStream and split each line on every comma without quote handling, producing
 * either a CSVImpl or a CAnyMap holding columns, data and totalRows. Both close their readers in
 * finally, and log and rethrow an IOException wrapped in Exception.
 */
package com.dallara.situate.csv;

import com.dallara.situate.AnyMap;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.sel.CAny;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.situate.sel.CAnyMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSVParserImpl implements CSVParser
{
  private static final Log log = LogFactory.getLog(CSVParserImpl.class);
      
  public static List parseString(String data)
  {
    List l = new ArrayList();
    boolean inQuote = false;
    String r = "";
    for(int i=0; i<data.length(); i++)
    {
      char c = data.charAt(i);
      
      // A placeholder is copied verbatim up to its closing brace, commas and quotes inside
      // included, so "${a,b},c" gives ${a,b} and c.
      if(c == '$' && i+1 < data.length() && data.charAt(i+1) == '{')
      {
        r += "${";
        i+=2;
        while(i<data.length() && data.charAt(i)!='}')
          r += data.charAt(i++);
        r += "}";
      } 
      else if(c == '\\')
      {
        // The backslash is dropped and the next character is taken literally; a trailing backslash
        // is simply dropped.
        i++;
        // don't process special escape sequences
	if(i < data.length())
	  r += data.charAt(i);
      }
      else if(!inQuote && c == '"')
      {
        // Quote marks toggle quoting and are removed; commas inside quotes stay part of the field.
        inQuote = true;
      }
      else if(inQuote && c == '"')
      {
        inQuote = false;
      }
      else if(!inQuote && c == ',')
      {
        l.add(r);
        r = "";
      }
      else
      {
        r += c;
      }
    }
    l.add(r);
  
    // if there was no ',', string is entire data with surrounding quotes
    if(l.size() == 1)
    {
      l.clear();
      l.add(data);
    }
    
    return l;
  }
  
  @Override
  public List parse(String data)
  {
    return parseString(data);
  }
  
  @Override
  public CSV parse(SitFile input) throws Exception
  {
    InputStreamReader r = null;
    BufferedReader rr = null;
    try 
    {    
      r = new InputStreamReader(new SitInputStream(input));
      rr = new BufferedReader(r);
      String line;
      ArrayList<String[]> lines = new ArrayList<String[]>();
      boolean moreThanOne = false;
      while((line = rr.readLine()) != null) 
      {
        // String.split drops trailing empty fields, so "a,b,," yields two cells; quoted commas
        // also split here.
        String[] lnx = line.split(",");
        lines.add(lnx);
      }
      // The table is built without header mode, so callers must set it themselves.
      return new CSVImpl(lines);
    }
    catch (IOException ex) 
    {
      String filename = "unknown";
      if (input != null) filename = input.getName();
      log.error("CSV Parser failed to parse input stream: " + filename, ex);
      throw new Exception(ex);
    } 
    finally 
    {
      try 
      {
        if (rr != null) rr.close();
        if (r != null) r.close();
      } 
      catch (IOException exx) 
      {
        log.warn("Unable to close input stream for refiner");
      }
    }
  }
  
  @Override
  public AnyMap parseNew(SitFile input, int headerRows) throws Exception
  {
    InputStreamReader r = null;
    BufferedReader rr = null;
    CAnyMap result = new CAnyMap();
    try 
    {    
      r = new InputStreamReader(new SitInputStream(input));
      rr = new BufferedReader(r);
      String line;
      int n=0;
      CAnyArray da = new CAnyArray();
      while((line = rr.readLine()) != null) 
      {
        CAnyArray aa = new CAnyArray();
        String[] lnx = line.split(",");
        for(int i=0;i<lnx.length;i++)
          aa.add(CAny.createString(lnx[i]));
        // Each of the first headerRows lines overwrites columns, so the last one wins; with
        // headerRows 0 columns is never set.
        if (n<headerRows)
        {
          // header row
          result.setAttribute("columns", aa);
        }
        else
        {
          da.add(aa);
        }
        n++;
      }
      result.setAttribute("data", da);
      // totalRows counts header lines too: three lines with one header row give two data rows and
      // totalRows 3.
      result.setAttribute("totalRows", n);
      return result;
    }
    catch (IOException ex) 
    {
      String filename = "unknown";
      if (input != null) filename = input.getName();
      log.error("CSV Parser failed to parse input stream: " + filename, ex);
      // The IOException is logged with the file name, or unknown for a null input, then wrapped.
      throw new Exception(ex);
    } 
    finally 
    {
      try 
      {
        // The BufferedReader is closed before the reader it wraps; a close failure is only logged.
        if (rr != null) rr.close();
        if (r != null) r.close();
      } 
      catch (IOException exx) 
      {
        log.warn("Unable to close input stream for refiner");
      }
    }
  }
}
