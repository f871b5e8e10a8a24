/*
 * Stand-in for JxBrowser 6's com.teamdev.jxbrowser.chromium.Browser (commercial embedded
 * Chromium, not on Maven Central). A renderer, so a plain stand-in: loadURL fetches the page on a
 * worker thread (sending the headers its NetworkDelegate sets) and keeps its HTML, which a
 * BrowserView shows; when the page, or only its address if it can't be fetched as HTML, is ready,
 * the script context listeners and then the load listeners hear of it on that thread. No
 * JavaScript runs: script calls answer undefined and the DOM finds nothing. dispose() tells the
 * dispose listeners.
 */
package com.teamdev.jxbrowser.chromium;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;

public class Browser
{
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private final BrowserContext context;
    private final CacheStorage cacheStorage = new CacheStorage();

    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<LoadListener>();
    private final List<ConsoleListener> consoleListeners = new CopyOnWriteArrayList<ConsoleListener>();
    private final List<RenderListener> renderListeners = new CopyOnWriteArrayList<RenderListener>();
    private final List<ScriptContextListener> scriptContextListeners = new CopyOnWriteArrayList<ScriptContextListener>();
    private final List<DisposeListener<Browser>> disposeListeners = new CopyOnWriteArrayList<DisposeListener<Browser>>();

    private volatile LoadHandler loadHandler = new DefaultLoadHandler();
    private volatile double zoomLevel;

    private String url = "about:blank";
    private String html;
    private boolean disposed;

    public Browser()
    {
        this(BrowserType.LIGHTWEIGHT, BrowserContext.defaultContext());
    }

    /** @param type how it would be rendered; the stand-in renders every type with Swing */
    public Browser(BrowserType type, BrowserContext context)
    {
        this.context = context;
    }

    public BrowserContext getContext()
    {
        return context;
    }

    public CacheStorage getCacheStorage()
    {
        return cacheStorage;
    }

    /** The address of the remote debugger: none, as nothing runs to debug. */
    public String getRemoteDebuggingURL()
    {
        return null;
    }

    public void setLoadHandler(LoadHandler loadHandler)
    {
        this.loadHandler = loadHandler;
    }

    public LoadHandler getLoadHandler()
    {
        return loadHandler;
    }

    public void addLoadListener(LoadListener l)
    {
        loadListeners.add(l);
    }

    /** Console messages come from scripts; none run, so these listeners hear nothing. */
    public void addConsoleListener(ConsoleListener l)
    {
        consoleListeners.add(l);
    }

    /** Render events come from a render process; there is none, so these listeners hear nothing. */
    public void addRenderListener(RenderListener l)
    {
        renderListeners.add(l);
    }

    public void addScriptContextListener(ScriptContextListener l)
    {
        scriptContextListeners.add(l);
    }

    public void addDisposeListener(DisposeListener<Browser> l)
    {
        disposeListeners.add(l);
    }

    public double getZoomLevel()
    {
        return zoomLevel;
    }

    public void setZoomLevel(double zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public void zoomReset()
    {
        zoomLevel = 0.0;
    }

    /** The address of the page loaded last. */
    public synchronized String getURL()
    {
        return url;
    }

    /** The HTML of the page shown, or null when only its address could be shown. */
    public synchronized String getHTML()
    {
        return html;
    }

    /** Starts loading the page; the listeners hear when it is shown. */
    public void loadURL(final String address)
    {
        synchronized (this)
        {
            if (disposed)
            {
                return;
            }
            url = address;
            html = null;
        }
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                load(address);
            }
        }, "Browser loader");
        t.setDaemon(true);
        t.start();
    }

    private void load(String address)
    {
        String page = null;
        try
        {
            page = fetch(address);
        }
        catch (Exception e)
        {
            LoggerProvider.getBrowserLogger().log(Level.WARNING, "Could not load " + address + ": " + e);
        }
        synchronized (this)
        {
            if (disposed || !address.equals(url))
            {
                return;
            }
            html = page;
        }
        ScriptContextEvent scriptEvent = new ScriptContextEvent(this);
        for (ScriptContextListener l : scriptContextListeners)
        {
            l.onScriptContextCreated(scriptEvent);
        }
        FinishLoadingEvent loadEvent = new FinishLoadingEvent(this, true, address);
        for (LoadListener l : loadListeners)
        {
            l.onFinishLoadingFrame(loadEvent);
        }
    }

    /** The page's HTML, or null if the address doesn't give HTML. */
    private String fetch(String address) throws IOException
    {
        URLConnection c = new URL(address).openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT);
        c.setReadTimeout(READ_TIMEOUT);
        NetworkDelegate delegate = context.getNetworkService().getNetworkDelegate();
        if (delegate != null && c instanceof HttpURLConnection)
        {
            HttpHeaders headers = new HttpHeaders();
            delegate.onBeforeSendHeaders(new BeforeSendHeadersParams(address, headers));
            for (Map.Entry<String, String> h : headers.asMap().entrySet())
            {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        String contentType = c.getContentType();
        String lower = address.toLowerCase(Locale.ROOT);
        boolean isHtml = contentType != null ? contentType.toLowerCase(Locale.ROOT).startsWith("text/html")
                : lower.endsWith(".html") || lower.endsWith(".htm");
        if (!isHtml)
        {
            return null;
        }
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null)
        {
            int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (i >= 0)
            {
                try
                {
                    charset = Charset.forName(contentType.substring(i + 8).replace("\"", "").trim());
                }
                catch (Exception ignore)
                {
                }
            }
        }
        InputStream in = c.getInputStream();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset);
        }
        finally
        {
            in.close();
        }
    }

    /** Runs a script: none runs in the stand-in. */
    public void executeJavaScript(String javaScript)
    {
    }

    /** Runs a script and returns its value: none runs, so the value is undefined. */
    public JSValue executeJavaScriptAndReturnValue(String javaScript)
    {
        return JSValue.undefined();
    }

    /** The page's DOM, which finds nothing in the stand-in. */
    public DOMDocument getDocument()
    {
        return new DOMDocument();
    }

    /** Ends the browser and tells the dispose listeners, once. */
    public void dispose()
    {
        synchronized (this)
        {
            if (disposed)
            {
                return;
            }
            disposed = true;
        }
        DisposeEvent<Browser> e = new DisposeEvent<Browser>(this);
        for (DisposeListener<Browser> l : disposeListeners)
        {
            l.onDisposed(e);
        }
    }
}
