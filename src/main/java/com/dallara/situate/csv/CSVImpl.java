/*
 * Wraps a list of string-array rows as a table addressed by zero-based row and column indexes.
 * When header mode is on and headerRow is set above -1, every row-indexed accessor adds
 * headerRow+1, so index 0 means the first row after the header and rows at or above it are
 * skipped, while getHeader returns the header row itself. The lookups scan the first column or
 * first data row for a match and then read the hit through getRow or getColumn. The text methods
 * join cells with commas and rows with newlines. The list passed in is kept as given, so setValue
 * and replace write into the caller's row arrays.
 */
package com.dallara.situate.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSVImpl implements CSV
{
  private static final Log log = LogFactory.getLog(CSVImpl.class);
  private List<String[]> data;
  private boolean containsHeader;
  /**
   * -1 means no header row is set; the row offset applies only when containsHeader is true and
   * this is above -1.
   */
  private int headerRow = -1;
  
  /**
   * CSV Implementation. 
   * Note, if containsHeader is true, ensure that headerRow 
   * is set or all getAllRows, getRows, and getColumn will 
   * not have the expected results
   * @param data the rows; null is treated as an empty list
   */
  public CSVImpl(List<String[]> data)
  {
    this(data, false);
  }
  public CSVImpl(List<String[]> data, boolean containsHeader)
  {
    // A null list becomes an empty one so later size checks and loops need no null test.
    if (data == null)
    {
      this.data = new ArrayList<String[]>();
    }
    else
    {
      this.data = data;
    }
    this.containsHeader = containsHeader;
  }
  
  @Override
  public List<String[]> getAllRows()
  {
    if (isContainsHeader() && headerRow > -1)
    {
      // Returns a subList view: with headerRow 0 and five rows this gives rows 1 to 4, and writes
      // through the view reach the backing list.
      return data.subList(headerRow+1, data.size());
    }
    else
    {
      return data;
    }
  }
  
  @Override
  public List<String> getAllRowsAsString()
  {
    List<String> rows = new ArrayList<String>();
    for (String[] rrow : getAllRows())
    {
      if (rrow == null) continue;
      rows.add( String.join(",", rrow));
    }
    return rows;
  }

  @Override
  public List<String[]> getRows(int startRow, int endRow)
  {
    if (isContainsHeader() && headerRow > -1)
    {
      // Both bounds move past the header: with headerRow 1, getRows(0, 2) reads backing rows 2 to
      // 4 inclusive.
      startRow = startRow + headerRow + 1;
      endRow = endRow + headerRow + 1;
    }
    
    List<String[]> rows = new ArrayList<String[]>();
    // make sure we dont go oob
    if (startRow < 0 || startRow > endRow || startRow >= data.size())
    {
      log.debug("No rows to return");
      return rows;
    }
    // endRow is inclusive and is clamped to the last row, so asking beyond the end returns what
    // exists.
    if (endRow >= data.size())
    {
      endRow = data.size() - 1;
    }
    for (int i=startRow;i<=endRow;i++)
    {
      rows.add(data.get(i));
    }
    
    log.debug("Should return a total of " + (endRow - startRow));
    return rows;
  }

  @Override
  public List<String[]> getRows(String startRow, String endRow)
  {
    // Integer.parseInt throws NumberFormatException for non-numeric text; the string overloads
    // here other than the lookups let it propagate.
    int begin = Integer.parseInt(startRow);
    int end = Integer.parseInt(endRow);
    return getRows(begin, end);
  }

  @Override
  public String[] getRow(int row)
  {
    int offsetRow = row;
    if (data == null || data.size() == 0) return null;
    if (isContainsHeader() && headerRow > -1)
    {
      // add the offset
      offsetRow = offsetRow + headerRow + 1;
    }
    // Any index outside the backing list after the offset gives null.
    if (offsetRow < data.size() && offsetRow >= 0)
    {
      return data.get(offsetRow);
    }
    else
    {
      return null;
    }
  }

  @Override
  public String[] getRow(String row)
  {
    return getRow(Integer.parseInt(row));
  }
  
  @Override
  public String getRowAsString(int row)
  {
    String[] rowArr = this.getRow(row);
    if (rowArr == null) return null;
    StringBuilder rowAsStr = new StringBuilder();
    // Cells are joined with commas; a null cell shows as the text "null" because StringBuilder
    // appends it that way.
    for(int i=0;i<rowArr.length;i++)
    {
      if (i==0)
      {
        rowAsStr.append(rowArr[i]);
      }
      else
      {
        rowAsStr.append(",").append(rowArr[i]);
      }
    }
    return rowAsStr.toString();
  }

  @Override
  public String getRowAsString(String row)
  {
    return getRowAsString(Integer.parseInt(row));
  }
  
  @Override
  public String[] getHeader()
  {
    if (containsHeader && headerRow > -1)
    {
      // headerRow must be below the row count, or data.get throws IndexOutOfBoundsException.
      if (data.size() > 0)
      {
        return data.get(headerRow);
      }
    }
    return null;
  }

  @Override
  public String getValue(int row, int col)
  {
    int offsetRow = row;
    String value = null;
    if (isContainsHeader() && headerRow > -1)
    {
      // add the offset
      offsetRow = offsetRow + headerRow + 1;
    }
    if (data == null || data.size() == 0) return value;
    // Each check returns null: an empty table, a row out of range, or a column past the row's end,
    // as with a three-cell row and col 3, since 3+1 > 3.
    if (offsetRow >= data.size() || offsetRow < 0) return value;
    if (col < 0) return value;
    if (col+1 > data.get(offsetRow).length) return value;
    value = data.get(offsetRow)[col];
    return value;
  }

  @Override
  public Object setValue(int row, int col, String val)
  {
    int offsetRow = row;
    if (isContainsHeader() && headerRow > -1)
    {
      // add the offset
      offsetRow = offsetRow + headerRow + 1;
    }
    // The unshifted row is passed because getValue adds the header offset itself; a null result
    // means the cell is missing or holds null, and then nothing is written.
    String oldVal = getValue(row, col);
    if (oldVal == null) return null;
    String[] r = data.get(offsetRow);
    // Writes straight into the stored array, so any caller holding the same row sees the change.
    r[col] = val;
    return oldVal;
  }

  @Override
  public String getValue(String row, String col)
  {
    log.debug("getValue() that takes Strings");
    return getValue(Integer.parseInt(row), Integer.parseInt(col));
  }

  @Override
  public void setValue(String row, String col, String text)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public String[] getColumn(int col)
  {
    String[] colValues = null;
    String[] header = getHeader();
    
    if (data == null || data.size() == 0) return colValues;
    // The allowed width comes from the header when there is one, otherwise from the first row; a
    // col at or past that width returns null.
    int rowLength = data.get(0).length;
    if (header != null)
    {
      rowLength = header.length;
    }
    
    if (col >= rowLength) return colValues;
    
    int size = data.size();
    int offsetRow = 0;
    if (containsHeader && headerRow > -1)
    {
      // adjust size for offset
      size = data.size() - (headerRow+1);
      // pass over all the rows outside the bounds of our vlookup offset
      offsetRow = headerRow + 1;
    }
    colValues = new String[size];
    
    for (int row=0;row+offsetRow < data.size();row++)
    { 
      String[] arr = data.get(row+offsetRow);
      // Rows shorter than col leave null in that slot instead of throwing.
      colValues[row] = col < arr.length ? arr[col] : null;
    }
    return colValues;
  }
  

  @Override
  public String[] getColumn(String col)
  {
    return getColumn(Integer.parseInt(col));
  }
  
  @Override
  public String getColumnAsString(int col)
  {
    String[] colArr = this.getColumn(col);
    if (colArr == null) return null;
    StringBuilder colAsStr = new StringBuilder();
    for(int i=0;i<colArr.length;i++)
    {
      if (i==0)
      {
        colAsStr.append(colArr[i]);
      }
      else
      {
        colAsStr.append(",").append(colArr[i]);
      }
    }
    return colAsStr.toString();
  }

  @Override
  public String getColumnAsString(String col)
  {
    return getColumnAsString(Integer.parseInt(col));
  }
  
  @Override
  public boolean isContainsHeader()
  {
    return containsHeader;
  }
  
  @Override
  public void setContainsHeader(boolean containsHeader)
  {
    this.containsHeader = containsHeader;
  }
  
  @Override
  public int getHeaderRow()
  {
    return headerRow;
  }
  
  @Override
  public void setHeaderRow(int headerRow)
  {
    this.headerRow = headerRow;
  }

  @Override
  public String vLookup(String match, int col)
  {
    // Searches the first column of the data rows; a match at position n in that array is data row
    // n for getRow, because both apply the same header offset. Example: first column a, b and
    // match b gives getRow(1)[col].
    String[] rows = getColumn(0);
    if (rows == null || match == null || match.length() == 0) return null;
    if (col < 0) return null;
    
    int currentCol = 0;
    for (String c : rows)
    {
      if (c.equals(match))
      {
        // get the row
        String[] row = getRow(currentCol);
        // A col past the end of the matched row gives null.
        if (col >= row.length) return null;
        return row[col];
      }
      currentCol++;
    }    
    return null;
  }

  @Override
  public String vLookup(String match, String col)
  {
    int iCol;
    try
    {
      // Non-numeric col text gives null here instead of an exception.
      iCol = Integer.parseInt(col);
    }
    catch(NumberFormatException ex)
    {
      return null;
    }
    return vLookup(match, iCol);
  }
  
  @Override
  public String hLookup(String match, String row)
  {
    int iRow;
    try
    {
      // Non-numeric row text gives null here instead of an exception.
      iRow = Integer.parseInt(row);
    }
    catch(NumberFormatException ex)
    {
      return null;
    }
    return hLookup(match, iRow);
  }
  
  @Override
  public String hLookup(String match, int row) 
  {
    // The first data row serves as the key row; a match at position k selects column k, and row
    // then indexes into that column. Example: key row x, y with match y returns getColumn(1)[row].
    String[] cols = getRow(0);
    if (cols == null || cols.length == 0 || match == null || match.length() == 0) return null;
    if (row < 0) return null;
    
    int currentCol = 0;
    for (String c : cols)
    {
      if (c.equals(match))
      {
        // get the column
        String[] rows = getColumn(currentCol);
        if (row >= rows.length) return null;
        return rows[row];
      }
      currentCol++;
    }
    return null;
  }
    
  @SuppressWarnings("null")
  @Override
  public String selectEmpty(int col)
  {
    List<String[]> asList = getAllRows();
    StringBuilder sb = new StringBuilder();
    // r counts data rows, null ones included, so it stays aligned with the index getValue expects.
    int r=0;
    for (String[] rrow : asList)
    {
      if (rrow != null)
      {
        String val=getValue(r, col);
        // A missing cell and an empty string both count as empty.
        if(val==null || val.length()==0)
        {
          if(sb.length() == 0)
          {
            sb.append(String.join(",", rrow));
          }
          else
          {
            sb.append("\n").append(String.join(",", rrow));
          }  
        }
      }
      r++;
    }
    return sb.toString();
  }
  
  // replaces values in column equal to match
  @SuppressWarnings("null")
  @Override
  public String replace(String match, String newVal, int col)
  {
    List<String[]> asList = getAllRows();
    StringBuilder sb = new StringBuilder();
    // r tracks the data-row index in step with getAllRows, so getValue and setValue address the
    // same row.
    int r = 0;
    for (String[] rrow : asList)
    {
      if (rrow != null)
      {
        String val=getValue(r, col);
        if(val!=null && val.equals(match))
        {
          if(sb.length() == 0)
          {
            // The row is added to the output before setValue runs, so the returned text shows the
            // values before replacement, one matching row per line.
            sb.append(String.join(",", rrow));
          }
          else
          {
            sb.append("\n").append(String.join(",", rrow));
          }
          // Changes the stored row in place, so later reads and toString see newVal.
          this.setValue(r, col, newVal);
        }
      }
      r++;
    }
    return sb.toString();
  }

  @Override
  public String toString()
  {
    List<String[]> asList = getAllRows();
    StringBuilder sb = new StringBuilder();
    for (String[] row : asList)
    {
      // Null rows are skipped; rows before the header are left out through getAllRows.
      if (row == null) continue;
      if (sb.length() == 0)
      {
        sb.append(String.join(",", row));
      }
      else
      {
        sb.append("\n").append(String.join(",", row));
      }
    }
    return sb.toString();
  }

}
