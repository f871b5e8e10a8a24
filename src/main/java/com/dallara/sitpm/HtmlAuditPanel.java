/*
 * Embeds a Chromium browser in a Swing panel, loads the audit-log page from the domain's login
 * host, and feeds that page data through JavaScript calls on a global Xona object followed by an
 * Angular $apply. The constructor builds the layout, registers browser listeners and starts the
 * load. The first main-frame load that finishes calls setLoginHappened, which starts a reload
 * chain that pushes the logged-in user's info every 3000 ms and registers an audit-model listener
 * that pushes each newsworthy entry. The static loginHappened flag, shared by all panels, gates
 * those pushes. A read-only table model over auditList, state-icon selection and fixed-width
 * component subclasses sit alongside.
 */
package com.dallara.sitpm;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Certificate;
import com.teamdev.jxbrowser.chromium.CertificateErrorParams;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.HttpHeaders;
import com.teamdev.jxbrowser.chromium.JSONString;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.TerminationStatus;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.datamodel.AuditModel;
import com.dallara.sitpm.datamodel.AuditModelListener;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.audit.AuditLogEntry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Editor panel whose identity is the EditorIdentity passed to the constructor, normally the one
 * built by buildEditorIdentity for the same node.
 */
@SuppressWarnings("serial")
public class HtmlAuditPanel extends JPanel implements EditorIdentifiable {

  private final Log log = LogFactory.getLog( getClass().getName() );

  /**
   * Returned by getReloadTime when the preference is missing, empty or outside the known choices.
   */
  private static final int DEFAULT_PAGE_RELOAD = 15;
  private Browser browser;
  private BrowserView view;
  /**
   * Static, so one panel finishing its first load turns on doReloadPage for every panel in the
   * JVM; nothing in this class sets it back to false.
   */
  private static boolean loginHappened = false;
  private final String obfAuthStr;

  @Override
  public String getHelpTopic() {
    return "thegui";
  }

  public boolean canCloseByTab() {
    return false;
  }

  @Override
  public EditorIdentity getIdentity() {
    return eid;
  }

  /**
   * Read-only table view of auditList with five fixed columns; whoever changes auditList must call
   * fireTableModelEvent so that attached tables refresh.
   */
  public class AuditTableModel implements TableModel {

    @Override
    public int getRowCount() {
      return auditList.size();
    }

    @Override
    public int getColumnCount() {
      // Must stay in step with the cases in getColumnName, getColumnClass and getValueAt.
      return 5;
    }

    @Override
    public String getColumnName(int columnIndex) {
      switch (columnIndex) {
      case 0:
        return " ";
      case 1:
        return "Time";
      case 2:
        return "Kind";
      case 3:
        return "User";
      case 4:
        return "Description";
      }
      // Any index outside 0 to 4 gets an empty header.
      return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
        return ImageIcon.class;
      }
      if (columnIndex == 1) {
        return Date.class;
      }
      // Columns 2 to 4, and any other index, are plain strings.
      return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      // rowIndex must lie inside auditList, or ArrayList.get throws IndexOutOfBoundsException; a
      // null entry yields null for every column.
      AuditLogEntry e = auditList.get(rowIndex);
      if (e != null) {
        switch (columnIndex) {
        // Column -1 is not a visible column: it hands callers the whole entry behind a row.
        case -1:
          return e;
        case 0:
          return getStateIcon(e);
        case 1:
          return e.getDate();
        case 2:
          return e.getEntryClass();
        case 3:
          // A missing user is shown as "<not specified>" rather than an empty cell.
          return (e.getUser() == null) ? "<not specified>" : e.getUser();
        case 4:
          return e.getDescription();
        }
      }
      return null;
    }

    /**
     * Does nothing, which matches isCellEditable always returning false.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public void addTableModelListener(TableModelListener l) {
      tml.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
      tml.remove(l);
    }

    /**
     * Calls each listener in turn on the caller's thread.
     */
    public void fireTableModelEvent(TableModelEvent e) {
      for (TableModelListener l : tml) {
        l.tableChanged(e);
      }
    }

    Vector<TableModelListener> tml = new Vector<TableModelListener>();

  }

  AuditTableModel auditTableModel = new AuditTableModel();
  ArrayList<AuditLogEntry> auditList = new ArrayList<AuditLogEntry>();

  /**
   * Workflow-instance entries with at least four values use values[3] as the task status: COMPLETE
   * maps to icon 3, EXCEPTION and FAILED to 4, CANCELED to 5, CANCELING to 6. RUNNING, an unknown
   * status and every other entry fall back to the severity in the level. For example, a FAILED
   * workflow gives stateIcon[4], while a level of 0x102 masks to 2 and gives stateIcon[1].
   */
  public ImageIcon getStateIcon(AuditLogEntry e) {
    String ec = e.getEntryClass();
    if (ec != null && "WorkflowInstance".equals(ec)
        && e.getValues() != null && e.getValues().length > 3) {
      String taskStatus = e.getValues()[3];
      if (!"RUNNING".equals(taskStatus)) {
        if ("COMPLETE".equals(taskStatus)) {
          return stateIcon[3];
        } else if ("EXCEPTION".equals(taskStatus)) {
          return stateIcon[4];
        } else if ("FAILED".equals(taskStatus)) {
          return stateIcon[4];
        } else if ("CANCELED".equals(taskStatus)) {
          return stateIcon[5];
        } else if ("CANCELING".equals(taskStatus)) {
          return stateIcon[6];
        }
      }
    }
    // the low four bits of the level hold the severity
    int l = e.getLevel() & 0xf;
    switch (l) {
    case 1:
      return stateIcon[0];
    case 2:
      return stateIcon[1];
    case 3:
      return stateIcon[2];
    }
    // Severity 0 or anything above 3 reuses the first icon.
    return stateIcon[0];
  }

  /**
   * Seven slots: 0 to 2 for severity 1 to 3, then complete, exception or failure, canceled and
   * canceling.
   */
  ImageIcon stateIcon[] = new ImageIcon[7];

  SwingableAuditLog auditLog;

  /**
   * Source of the directory, the data model and the DomainNode that this panel uses.
   */
  Node baseNode;
  EditorIdentity eid;

  /**
   * Keeps its height from the layout but fixes its preferred, minimum and maximum width to SMSIZE
   * (300) when tx is 0, or to SIZE (475) otherwise.
   */
  public static class ConstrainedJPanel extends JPanel {
    @Override
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    @Override
    public Dimension getMinimumSize() {
      Dimension d = super.getMinimumSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    @Override
    public Dimension getMaximumSize() {
      Dimension d = super.getMaximumSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    /**
     * Any non-zero value, not only 1, selects the large width.
     */
    int tx; // 0 = small status, 1 = large status

    public ConstrainedJPanel(int x) {
      tx = x;
    }

  }

  /**
   * Pixel widths shared by both constrained component classes.
   */
  static final int SIZE = 475;
  static final int SMSIZE = 300;

  /**
   * Text pane with the same fixed-width rule as ConstrainedJPanel.
   */
  public static class ConstrainedJTextPane extends JTextPane {
    @Override
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    @Override
    public Dimension getMinimumSize() {
      Dimension d = super.getMinimumSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    @Override
    public Dimension getMaximumSize() {
      Dimension d = super.getMaximumSize();
      d.width = (tx == 0) ? HtmlAuditPanel.SMSIZE : HtmlAuditPanel.SIZE;
      return d;
    }

    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    int tx = 0; // 0 = small status, 1 = large status

    public ConstrainedJTextPane(int x) {
      tx = x;
    }
  }

  /**
   * The identity is the domain name plus the "audit:" prefix, so all nodes of one domain map to
   * the same audit editor identity.
   */
  public static EditorIdentity buildEditorIdentity(Node baseNode) {
    return new EditorIdentity(baseNode.getDomainName(), "audit:");
  }

  public HtmlAuditPanel(Node baseNode, EditorIdentity eid) {
    super();
    this.baseNode = baseNode;
    this.eid = eid;

    log.info("HtmlAuditPanel browser initializing...");
    // The principal is only checked and logged; the user name fetched below is discarded.
    Principal p = baseNode.getDirectory()
        .getLoginPrincipal();
    if (p == null) {
      log.error("Principal is null.....WHAT!!!!");
    }
    log.debug("GOT Principal...now get loginUser");
    if (p != null) {
      p.getLoginUser().getName();
    }
    // The field is final, so it has to be assigned here even though it is only null.
    this.obfAuthStr = null;

    // Creates jPanel1, so it must run before the browser view is added to it below.
    initComponents();
    browser = new Browser();
    view = new BrowserView(browser);
    log.info("HtmlAuditPanel Debug: " + browser.getRemoteDebuggingURL());

    // Lets the browser view fill its single grid cell and grow with the panel in both directions.
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    jPanel1.add(view, gridBagConstraints);

    // Listeners are registered before loadURL at the end of the constructor, so the first load is
    // sure to reach them.
    browser.addLoadListener(new LoadAdapter() {

      public void onFinishLoadingFrame(FinishLoadingEvent event) {
        if (event.isMainFrame()) {
          event.getBrowser();
          double z = Theme.get()
              .getChromiumZoomLevel();
          double c = event.getBrowser()
              .getZoomLevel();
          // Only acts when the page zoom differs from the theme's Chromium zoom. For example, a
          // theme value of 1.5 against a page at 0 resets, waits 500 ms on the listener's thread,
          // then sets 1.5; a theme value of 0 stops after the reset.
          if (z != c) {
            event.getBrowser()
                .zoomReset();
            try {
              Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            System.out.println("Current zoom is: " + event.getBrowser()
                .getZoomLevel());
            if (z != 0) {
              event.getBrowser()
                  .setZoomLevel(z);
              System.out.println("Current zoom is: " + event.getBrowser()
                  .getZoomLevel());
            }
          }
          // Called after every main-frame load; the guard in setLoginHappened makes only the first
          // call count.
          HtmlAuditPanel.this.setLoginHappened();
        }
      }
    });

    // Only logs why the render process ended; the panel does not reload or recreate the browser.
    browser.addRenderListener(new RenderAdapter() {

      public void onRenderGone(RenderEvent event) {
        log.error("Chromium render process is gone:");
        TerminationStatus terminationStatus = event.getTerminationStatus();
        log.error("Chromium Termination Status: " + terminationStatus);
      }

    });

    browser.addDisposeListener(new DisposeListener<Browser>() {

      @Override
      public void onDisposed(DisposeEvent<Browser> de) {
        log.warn("Dispose event has occurred in browser");
      }
    });

    // Certificate errors are logged with subject, issuer, expiry and error code, and the handler
    // answers false; backspace navigation is turned off.
    browser.setLoadHandler(new DefaultLoadHandler() {

      @Override
      public boolean onCertificateError(CertificateErrorParams params) {
        Certificate certificate = params.getCertificate();
        log.info("subjectName = " + certificate.getSubjectName());
        log.info("issuerName = " + certificate.getIssuerName());
        log.info("hasExpired = " + certificate.hasExpired());
        log.info("errorCode = " + params.getCertificateError());
        return false;
      }

      /**
       * Prevent backspace from navigating back to previous page.
       */
      @Override
      public boolean canNavigateOnBackspace() {
        return false;
      }

    });

    // Final copy of the constructor parameter so the anonymous delegate below can use it.
    final Node bn = baseNode;
    browser.getContext()
        .getNetworkService()
        .setNetworkDelegate(new DefaultNetworkDelegate() {
          // Returns false for server authentication requests and true for proxy authentication
          // requests, logging the URL either way.
          @Override
          public boolean onAuthRequired(AuthRequiredParams params) {
            log.warn("!!!!!!!!!!!!!!!!!!!!!!======= onAuthRequred ======== " + params.getURL());
            if (!params.isProxy()) {
              log.warn("=================== REQUIRES AUTHENTICATION NOW =================");
              return false;
            }
            return true;
          }

          // Sets a fixed header value on every outgoing request before passing to the default
          // handling; the principal lookup result is not used.
          @Override
          public void onBeforeSendHeaders(BeforeSendHeadersParams bshp) {

            HttpHeaders headers = bshp.getHeaders();
            bn.getDirectory()
                .getLoginPrincipal();
            headers.setHeader("Xona-Auth-Header", "foobar");
            super.onBeforeSendHeaders(bshp);
          }
        });
    // Disable FINE logs
    LoggerProvider.setLevel(Level.WARNING);
    // Only warnings and above for Browser logs
    LoggerProvider.getBrowserLogger()
        .setLevel(Level.WARNING);
    // Disable logs for Chromium process
    LoggerProvider.getChromiumProcessLogger()
        .setLevel(Level.OFF);

    // LoggerProvider is global, so each new panel closes and replaces whatever handlers the
    // browser logger already has with a text-format file in the working directory. Any exception,
    // for example failing to create the file, is swallowed and the logging setup is simply
    // skipped.
    try {
      FileHandler browserFileHandler = new FileHandler("jxbrowser-browser.log");
      // Use simple text format instead of XML
      browserFileHandler.setFormatter(new SimpleFormatter());
      // Remove existing handlers for Browser logs
      for (Handler handler : LoggerProvider.getBrowserLogger()
          .getHandlers()) {
        LoggerProvider.getBrowserLogger()
            .removeHandler(handler);
        handler.close();
      }
      LoggerProvider.getBrowserLogger()
          .addHandler(browserFileHandler);
    } catch (Exception e) {
    }

    // The page host comes from the enclosing DomainNode's login hostname, and the cache is cleared
    // first so the page is fetched again rather than served from disk.
    DomainNode n = baseNode.find(DomainNode.class);
    String webServerHostName = n.getLoginHostname();
    log.info("Clearing Chromium cache for HtmlAuditPanel browser");
    browser.getCacheStorage()
        .clearCache();
    browser.loadURL("https://" + webServerHostName + "/sitpm_audit_log.html");
  }

  /**
   * Maps the stored preference index to a reload value: 0 gives 15, 1 gives 60, 2 gives 720, 3
   * gives 1440 and 4 gives -1. Other numbers, and a missing or empty preference, give 15. A
   * non-numeric preference makes Integer.parseInt throw NumberFormatException.
   */
  private int getReloadTime() {
    int time = DEFAULT_PAGE_RELOAD;
    String prefValue = Sitpm.getPreference("newsReloadInterval");
    if (prefValue != null && !"".equals(prefValue)) {
      int val = Integer.parseInt(prefValue);
      switch (val) {
      case 0:
        time = 15;
        break;
      case 1:
        time = 60;
        break;
      case 2:
        time = 720;
        break;
      case 3:
        time = 1440;
        break;
      case 4:
        time = -1;
        break;
      default:
        time = DEFAULT_PAGE_RELOAD;
      }
    }
    return time;
  }

  @Override
  public void invalidate() {
    super.invalidate();
  }

  Map<String, String> lastCid = null;

  /**
   * Because t is fixed at 3000 the second operand is always true, so a timer is scheduled on every
   * call whatever getReloadTime returns. getReloadTime is still evaluated first, so a bad
   * preference value throws here.
   */
  public void reloadPage() {
    int t = 3000;
    if (getReloadTime() > 0 || t == 3000) {
      ThreadPool.setTimer(new Runnable() {
        // Each run pushes user info and then schedules the next run, giving a chain with one push
        // every 3000 ms; this method has no exit from the chain.
        public void run() {
          doReloadPage();
          reloadPage();
        }
      }, t);
    }
  }

  /**
   * Given a pair of values, produce a JSON property.
   * 
   * @param key
   *          name of property
   * @param value
   *          value of property
   * @return a JSON-formatted key / value pair (ex: "name": "value")
   */
  private String keyValueToJSONProp(String key, Object value) {

    if (key == null || key.length() == 0) {
      return null;
    }
    StringBuilder builder = new StringBuilder("\"");
    String propName = key;

    String[] keyParts = key.split("-");
    if (keyParts.length > 1) {
      String capKey = Character.toUpperCase(keyParts[1].charAt(0)) + keyParts[1].substring(1);
      propName = keyParts[0] + capKey;
    }
    builder.append(propName).append("\": ");
    if (value instanceof String) {
      builder.append("\"")
          .append(value.toString())
          .append("\"");
    }
    return builder.toString();
  }

  /**
   * Convert a set of attributes to a JSON representation.
   * 
   * @return a JSON representation of the attributes.
   */
  private JSONString auditEntryToJSON(Attributes stats) {

    StringBuilder statsBuilder = new StringBuilder("{");
    String[] keys = stats.getAttributeNames();
    for (String key : keys) {
      String prop = keyValueToJSONProp(key, stats.getAttribute(key));
      if (statsBuilder.length() == 1) {
        statsBuilder.append(prop);
      } else {
        statsBuilder.append(", ")
            .append(prop);
      }
    }
    statsBuilder.append("}");
    log.debug("Audit entry: " + statsBuilder.toString());

    return new JSONString(statsBuilder.toString());
  }

  /**
   * Runs on the timer thread and does nothing until some panel has finished loading. It then
   * passes the logged-in user's attributes, as text, to Xona.setLoggedInUser with Xona as this, so
   * the page must already define that global.
   */
  public void doReloadPage() {
    // Runs a digest on the Angular scope of the body so that values set from Java show up in the
    // page.
    final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";
    if (loginHappened) {
      Attributes attrs = baseNode.getDataModel()
          .getLoggedInUserInfo();
      JSONString userInfoStr = new JSONString(attrs.toString());
      JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
      JSValue modify = x.asObject()
          .getProperty("setLoggedInUser");
      modify.asFunction()
          .invoke(x.asObject(),
              userInfoStr);
      browser.executeJavaScript(javaScriptApplyStr);
    }
  }

  /**
   * Replaces the text content of the element with the given id in the current document.
   */
  private void setElementText(String id, String val) {
    DOMDocument document = browser.getDocument();
    DOMElement element = document.findElement(By.id(id));
    element.setTextContent(val);
  }

  public boolean licDisplayed = false;

  /**
   * Upper-cases only the first character, so "audit" becomes "Audit"; an empty string makes
   * charAt(0) throw StringIndexOutOfBoundsException.
   */
  public static String properCase(String s) {
    String r = "" + Character.toUpperCase(s.charAt(0));
    r += s.substring(1);
    return r;
  }

  /**
   * Runs after every main-frame load, not only the first. Only the first call for a panel starts a
   * reload chain 2500 ms later and registers an audit listener; later calls do nothing.
   */
  private final AtomicBoolean auditListening = new AtomicBoolean(false);

  public void setLoginHappened() {
    // compareAndSet makes the registration happen at most once per panel, even if two loads finish
    // close together.
    if (!auditListening.compareAndSet(false, true)) {
      return;
    }
    ThreadPool.setTimer(new Runnable() {
      public void run() {
        reloadPage();
      }
    }, 2500);
    // The shared flag is set right after scheduling, well ahead of the 2500 ms delay before the
    // first doReloadPage.
    loginHappened = true;
    AuditModel m = baseNode.getDataModel()
        .getAuditModel();
    // Audit entries are filtered on the notifying thread; the browser call for each entry that
    // passes is queued on the ThreadPool so the notifier is not held up by JavaScript execution.
    m.addListener(new AuditModelListener() {

      @Override
      public void added(final AuditLogEntry entry) {
        final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";
        log.info("\n\nAuditLog: added: " + entry + "\n\n");
        final AuditLogEntry e = entry;

        if (!isNewsworthy(e)) {
          return;
        } else {
          ThreadPool.queueWork(new Runnable() {
            @Override
            public void run() {

              if (e != null) {

                System.out.println("AUDIT ENTRY IS NEWS WORTHY: " + e.toJSON());
                // The entry's own toJSON text goes to Xona.addAuditEntry, then a digest shows it
                // in the page.
                JSONString auditEntryStr = new JSONString(e.toJSON());
                JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
                JSValue modify = x.asObject()
                    .getProperty("addAuditEntry");
                modify.asFunction()
                    .invoke(x.asObject(),
                        auditEntryStr);
                browser.executeJavaScript(javaScriptApplyStr);
              }
            }
          });
        }
      }

      // Deletions and state changes are not forwarded to the page; state changes are only logged.
      @Override
      public void deleted(String id) {
      }

      @Override
      public void stateChanged(int state) {
        log.info("AuditLog: state change: " + state);

      }

    });

  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    // Builds a white panel with a BorderLayout and a scroll pane in the centre holding jPanel1,
    // whose GridBagLayout the constructor relies on when it adds the browser view.
    jScrollPane1 = new javax.swing.JScrollPane();
    jPanel1 = new javax.swing.JPanel();

    setBackground(new java.awt.Color(255, 255, 255));
    setMinimumSize(new java.awt.Dimension(400, 100));
    setLayout(new java.awt.BorderLayout());

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));
    jPanel1.setLayout(new java.awt.GridBagLayout());
    jScrollPane1.setViewportView(jPanel1);

    add(jScrollPane1, java.awt.BorderLayout.CENTER);

  }// </editor-fold>

  boolean forcingLoad = false;

  // Variables declaration - do not modify
  private javax.swing.JPanel jPanel1;
  private javax.swing.JScrollPane jScrollPane1;

  // End of variables declaration

  protected boolean isLicenseExpiring(String expiration, int days) {
    Calendar currentDate = Calendar.getInstance();
    Calendar expirationDate = Calendar.getInstance();

    String[] ymd = expiration.split(":");
    if (ymd.length != 3) {
      return false;
    }

    int year = Integer.parseInt(ymd[0]);
    int month = Integer.parseInt(ymd[1]) - 1; // Calendar Month starts at 0.
    int day = Integer.parseInt(ymd[2]);
    // set changes only the date fields, so both calendars keep the current time of day. Calendar
    // is lenient by default, so a month of 13 rolls into the next year.
    expirationDate.set(year, month, day);
    currentDate.add(Calendar.DAY_OF_YEAR, days);

    if (currentDate.getTimeInMillis() >= expirationDate.getTimeInMillis()) {
      return true;
    }
    return false;
  }

  /**
   * @param e
   *          the audit log entry
   * @return true if the audit log entry corresponds to
   *         event newsworthy to the client.
   */
  private boolean isNewsworthy(AuditLogEntry e) {
    if (e == null) {
      return false;
    }
    // bit 0x100 of the level marks an entry as newsworthy
    int l = e.getLevel() & 0x100;
    System.out.println("(After logical AND: " + l);
    // The bit test only counts when a display name is present: a level of 0x103 masks to 0x100 and
    // passes with any non-null display name, but with a null display name the entry falls through
    // to the user check.
    if ((e.getDisplayName() != null) && ((e.getDisplayName()
        .equals("WorkflowInstance")) || (l == 0x100))) {
      return true;
    }
    // otherwise an entry is newsworthy only if the logged-in user is the one who made it.
    if (e.getUser() != null) {
      Attributes attrs = baseNode.getDataModel()
          .getLoggedInUserInfo();
      // Missing user information, a missing userName attribute or a failure reading it as a string
      // all make the entry not newsworthy.
      Any att = attrs.getAttribute("userName");
      if (att != null) {
        try {
          String loggedInUser = att.getString();
          if (!(e.getUser()
              .equals(loggedInUser))) {
            return false;
          } else {
            return true;
          }
        } catch (Exception ex) {
          return false;
        }
      }
    }
    return false;
  }
}
