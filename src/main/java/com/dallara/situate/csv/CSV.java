package com.dallara.situate.csv;

import java.util.List;

/**
 * Rows of comma-separated values. When containsHeader is set and headerRow is 0 or more, rows are
 * counted from the row after the header; otherwise from the first row. The String forms of the
 * index arguments take decimal numbers.
 */
public interface CSV
{
  public List<String[]> getAllRows();

  /**
   * Each row joined with commas.
   */
  public List<String> getAllRowsAsString();

  /**
   * Rows startRow to endRow, both included.
   */
  public List<String[]> getRows(int startRow, int endRow);

  public List<String[]> getRows(String startRow, String endRow);

  public String[] getRow(int row);

  public String[] getRow(String row);

  public String getRowAsString(int row);

  public String getRowAsString(String row);

  public String[] getHeader();

  public String getValue(int row, int col);

  public String getValue(String row, String col);

  /**
   * @return the value replaced, or null when the cell does not exist
   */
  public Object setValue(int row, int col, String val);

  public void setValue(String row, String col, String text);

  public String[] getColumn(int col);

  public String[] getColumn(String col);

  public String getColumnAsString(int col);

  public String getColumnAsString(String col);

  public boolean isContainsHeader();

  public void setContainsHeader(boolean containsHeader);

  public int getHeaderRow();

  public void setHeaderRow(int headerRow);

  /**
   * Finds the first row whose first column equals match and returns its value in column col.
   */
  public String vLookup(String match, int col);

  public String vLookup(String match, String col);

  /**
   * Finds the first column whose first row equals match and returns its value in row row.
   */
  public String hLookup(String match, int row);

  public String hLookup(String match, String row);

  /**
   * The rows whose value in column col is empty, one per line.
   */
  public String selectEmpty(int col);

  /**
   * Sets every value in column col that equals match to newVal.
   *
   * @return the changed rows as they were, one per line
   */
  public String replace(String match, String newVal, int col);
}
