/*
 * Contract for types that write themselves into a JSONUtils.JBuilder.
 */
package com.dallara.situate;

public interface JSONSupport 
{
  public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException;
}
