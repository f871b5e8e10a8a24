/*
 * Leaf tree node labelled Artifacts; its constructor clears any load error.
 */
package com.dallara.sitpm.tree;

public class ArtifactsNode extends Node 
{
  public ArtifactsNode()
  {
    super("Artifacts","artifact-class");
    setLoadError(null);
  }
  
  public boolean isLeaf() { return true; }
}
