/*
 * Declares one callback, pickerOpened, for implementing pickers to receive.
 */
package com.dallara.sitpm.common;

public interface CustomPicker {
  public void pickerOpened();
}
