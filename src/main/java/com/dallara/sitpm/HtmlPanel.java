/*
 * Shows the page at a given URL in a scrolling JEditorPane, printing the stack trace if loading
 * fails.
 */
package com.dallara.sitpm;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class HtmlPanel extends javax.swing.JScrollPane
{
    JEditorPane editor = new JEditorPane();

    public HtmlPanel(URL initialURL)
    {
        setViewportView(editor);
        try
        {
            editor.setPage(initialURL);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
