/*
 * Declares no methods, so implementing it adds no behaviour beyond the type.
 */
package com.dallara.sitpm.helper;

public interface SituateDataLoader
{
}
