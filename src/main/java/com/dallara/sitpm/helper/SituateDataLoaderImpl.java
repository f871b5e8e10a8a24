/*
 * Implements the empty SituateDataLoader interface with an empty body.
 */
package com.dallara.sitpm.helper;

public class SituateDataLoaderImpl implements SituateDataLoader
{
  
}
