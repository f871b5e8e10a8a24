/*
 * Endpoint kinds, each holding an int code from 0 to 5 that getType returns.
 */
package com.dallara.situate;

public enum EndpointType
{
  Database(0), 
  Ftp(1),
  EMail(2),
  HA(3),
  WEBSVC(4),
  SSH(5);
  
  private final int type;
  
  EndpointType(int protocol)
  {
    this.type = protocol;
  }
  public int getType() 
  {
    return this.type;
  }
}
;
