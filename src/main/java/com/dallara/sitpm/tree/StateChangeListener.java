package com.dallara.sitpm.tree;

/**
 * This interface notifies when a nodes state changes.
 */
public interface StateChangeListener
{
  /**
   * indicates the node has a new state. 
   * @param node the node whose state was changed
   */
  public void stateChanged(Node node);
}
