/*
 * Declares an empty class with no fields or methods.
 */
package com.dallara.sitpm.parade;

public class foo
{
}
