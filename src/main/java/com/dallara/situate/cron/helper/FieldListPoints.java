/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dallara.situate.cron.helper;

public class FieldListPoints {

}
