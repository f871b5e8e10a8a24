package com.dallara.sitpm.helper;

/**
 * Used for panels that have forms.
 *
 */
public interface StateManagedForm
{
  public void updateButtons();
  /**
   * StateManagedFormModifiedImpl watches this form state for changes.
   */
  public FormState getFormState();
  public String getFormName();
}
