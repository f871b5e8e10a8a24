/*
 * Declares a text sink that takes output one line at a time and can be scrolled to its last line.
 */
package com.dallara.sitpm;

public interface OutputPad
{
    public void addLine( String line );
    
    public void scrollToBottom();
}
