/*
 * Declares two callbacks: updateSuggestions takes text, getPopupLocation returns an int.
 */
package com.dallara.sitpm.common;

public interface SuggestionLoader{
  public void updateSuggestions(String text);
  public int getPopupLocation(String newText);
}
