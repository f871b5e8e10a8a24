/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.swing.BrowserView (commercial
 * embedded Chromium, not on Maven Central): the Swing component that shows a Browser's page. A
 * plain stand-in: the page's HTML through a JEditorPane (no scripts, plain HTML 3.2 rendering),
 * or its address when it couldn't be fetched as HTML.
 */
package com.teamdev.jxbrowser.chromium.swing;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

public class BrowserView extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Browser browser;
    private final JEditorPane pane = new JEditorPane();

    public BrowserView(Browser browser)
    {
        super(new BorderLayout());
        this.browser = browser;
        pane.setEditable(false);
        add(new JScrollPane(pane), BorderLayout.CENTER);
        browser.addLoadListener(new LoadAdapter()
        {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event)
            {
                if (event.isMainFrame())
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            showPage();
                        }
                    });
                }
            }
        });
        showPage();
    }

    public Browser getBrowser()
    {
        return browser;
    }

    private void showPage()
    {
        String html = browser.getHTML();
        String url = browser.getURL();
        if (html != null)
        {
            try
            {
                pane.setContentType("text/html");
                Document doc = pane.getDocument();
                doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                if (doc instanceof HTMLDocument)
                {
                    ((HTMLDocument) doc).setBase(new URL(url));
                }
                pane.setText(html);
                pane.setCaretPosition(0);
                return;
            }
            catch (MalformedURLException | RuntimeException e)
            {
                // shown as its address below
            }
        }
        pane.setContentType("text/plain");
        pane.setText(url == null ? "" : url);
    }
}
