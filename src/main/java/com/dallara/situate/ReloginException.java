/*
 * Checked exception with no fields or message of its own.
 */
package com.dallara.situate;

public class ReloginException extends Exception
{
}
