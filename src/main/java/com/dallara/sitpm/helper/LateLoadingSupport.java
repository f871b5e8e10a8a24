package com.dallara.sitpm.helper;

/**
 * For components whose data loads on demand, so tracking starts only once loading is done.
 */
public interface LateLoadingSupport
{
  /**
   * Sets the <code>StateModified</code> object that will track the state of the
   * component. Needs to be done after data is loaded on-demand.
   * @param state
   * @param modified
   */
  public void setStateModified(FormState state, StateModified modified);
}
