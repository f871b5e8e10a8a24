/*
 * Commons Logging adapter that sends each message to the log of the object returned by
 * SituateFactory.getInstance(), which is looked up on first use. Trace and debug follow the level
 * settings of a commons logger obtained for this class, while info, warn, error and fatal always
 * pass. Every level goes through doLog, which turns a throwable's stack trace into text and
 * appends it after the message. doLog is synchronized because the buffers it reuses are shared
 * instance fields.
 */
package com.dallara.situate.log;

import com.dallara.situate.Situate;
import com.dallara.situate.SituateFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Log class that writes our internal logging to the Situate log.
 */
public class Log implements org.apache.commons.logging.Log{

    /**
     * Used only to decide whether trace and debug are on; no text is written through it.
     */
    org.apache.commons.logging.Log delegate = org.apache.commons.logging.LogFactory.getLog(Log.class);

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isErrorEnabled() {
        return true;
    }

    public boolean isFatalEnabled() {
        return true;
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isWarnEnabled() {
        return true;
    }

    public void trace(Object object) {
        if (isTraceEnabled()) {
            doLog(object, null);
        }
    }

    public void trace(Object object, Throwable throwable) {
        if (isTraceEnabled()) {
            doLog(object, throwable);
        }
    }

    public void debug(Object object) {
        if (isDebugEnabled()) {
            doLog(object, null);
        }
    }

    public void debug(Object object, Throwable throwable) {
        if (isDebugEnabled()) {
            doLog(object, throwable);
        }
    }

    public void info(Object object) {
        if (isInfoEnabled()) {
            doLog(object, null);
        }
    }

    public void info(Object object, Throwable throwable) {
        if (isInfoEnabled()) {
            doLog(object, throwable);
        }
    }

    public void warn(Object object) {
        if (isWarnEnabled()) {
            doLog(object, null);
        }
    }

    public void warn(Object object, Throwable throwable) {
        if (isWarnEnabled()) {
            doLog(object, throwable);
        }
    }

    public void error(Object object) {
        if (isErrorEnabled()) {
            doLog(object, null);
        }
    }

    public void error(Object object, Throwable throwable) {
        if (isErrorEnabled()) {
            doLog(object, throwable);
        }
    }

    public void fatal(Object object) {
        // No level check, which matches isFatalEnabled always returning true.
        doLog(object, null);
    }

    public void fatal(Object object, Throwable throwable) {
        doLog(object, throwable);
    }

    /**
     * Collects bytes in an 8192-byte buffer and cuts off any write that would go past the
     * remaining space minus one byte. A 10000-byte stack trace therefore keeps its first 8191
     * bytes instead of growing the buffer. get returns the text and resets the offset to 0.
     */
    private class InternalOutputStream extends OutputStream {
        byte buffer[] = new byte[ 8192 ];
        int ofs = 0;
        public void write (byte b[], int off, int len) throws IOException {
            if (len > 8192 - ofs - 1) {
                len = 8192 - ofs - 1;
            }
            System.arraycopy(b,off,buffer,ofs,len);
            ofs += len;
        }
        public void write (byte b[]) throws IOException {
            int len = buffer.length;
            if (len > 8192 - ofs - 1) {
                len = 8102 - ofs - 1;
            }
            System.arraycopy(b,0,buffer,ofs,len);
            ofs += len;
        }
        public void write (int i) throws IOException {
            // single bytes are ignored
        }
        public String get () throws IOException {
            // Decodes with the platform default charset.
            String s = new String(buffer,0,ofs);
            ofs = 0 ;
            return s;
        }
    }

    /**
     * Built on the first logged throwable and reused afterwards. Calls share these under the
     * Log instance's lock.
     */
    InternalOutputStream outputStream = null;
    ByteArrayOutputStream byteStream = null;
    PrintWriter printWriter = null;

    Situate situate;

    private synchronized void doLog(Object object, Throwable throwable) {

        // The factory is first called when the first message is logged, not when the Log is built.
        if (situate == null) {
            situate = SituateFactory.getInstance();
        }
        String errorText = null;
        if (throwable != null) {
            if (outputStream == null) {
                outputStream = new InternalOutputStream();
                byteStream = new ByteArrayOutputStream();
                printWriter = new PrintWriter(byteStream);
            }
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            try {
                // writeTo passes the whole byte stream in a single array write, so the 8191-byte
                // cap applies. reset empties the byte stream for the next throwable, and get
                // empties the buffer.
                byteStream.writeTo(outputStream);
                errorText = outputStream.get();
                byteStream.reset();
            }
            catch (IOException ex) {
                // ignore, errorText is null and we just log the high level message
            }
        }

        // Message and trace are joined by a newline. A non-String message goes through String.valueOf(),
        // so a null message is logged as "null".
        if (object instanceof String) {
            if (errorText == null) {
                situate.log((String)object);
            }
            else {
                situate.log((String)object + '\n' + errorText);
            }
        }
        else {
            if (errorText == null) {
                situate.log(String.valueOf(object));
            }
            else {
                situate.log(String.valueOf(object) + '\n' + errorText);
            }
        }
    }
}
