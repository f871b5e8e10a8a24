/*
 * Contract for turning a single CSV line or a SitFile into lists, tables or maps.
 */
package com.dallara.situate.csv;

import com.dallara.situate.AnyMap;
import com.dallara.situate.SitFile;

import java.util.List;

public interface CSVParser
{
  List parse(String data);
  
  public CSV parse(SitFile input) throws Exception;
  
  AnyMap parseNew(SitFile input, int headerRows) throws Exception;

}
