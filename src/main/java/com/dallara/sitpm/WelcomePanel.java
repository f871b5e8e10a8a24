/*
 * Builds the home tab of the client: a recent-audit table, system statistics, license details, a
 * customer logo and description, and product news and documentation pages. The constructor lays
 * out the form and shows any news, docs and logo cached in the storage directory. It then starts a
 * loop in which reloadPage keeps scheduling doReloadPage. Each doReloadPage pass queries the
 * server directory for statistics, license info, the audit tail and customer info, and fetches
 * remote news once a customer id is known, posting every widget change back to the Swing event
 * thread. License info parsed in one pass sets the customer id, company name and agent counts that
 * the next pass uses to build the news request. The same license info feeds pollForLicense, which
 * renews monthly licenses or shows license dialogs at most once every four hours unless the update
 * button forces it.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.action.OpenLogAction;
import com.dallara.sitpm.audit.AuditLogDetail;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.common.XMenuItem;
import com.dallara.sitpm.common.XMenuSeparator;
import com.dallara.sitpm.common.XPopupMenu;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.HtmlDataLoaderImpl;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.Principal;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.dommgr.CustomerInfo;
import com.dallara.situate.license.LicenseUpdateData;
import com.dallara.situate.license.LicenseUpdater;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Answers the EditorIdentifiable questions with the identity passed to the constructor, a fixed
 * help topic and a fixed close rule.
 */
public class WelcomePanel extends javax.swing.JPanel implements EditorIdentifiable
{
    public String getHelpTopic() { return "thegui"; }
    
    /**
     * Always false, so this panel reports that it cannot be closed by its tab.
     */
    public boolean canCloseByTab() { return false; }

    public EditorIdentity getIdentity()
    {
      return eid;
    }
    
    private static final Color LIGHT_ROW = new Color(58, 96, 141, 0);
    private static final Color DARK_ROW = new Color(58, 96, 141, 25);
    
	/**
	 * Keys in the map returned by the server's getLicenseInfo call; doReloadPage copies their
	 * values into the fields below, and pollForLicense reads type and customer id from the map
	 * directly.
	 */
	private static final String EXPIRES_KEY = "expires";
	private static final String CUSTOMERID_KEY = "customer-id";
	private static final String COMPANYNAME_KEY = "company";
	private static final String TYPE_KEY = "type";
	private static final String MAX_AGENTS = "max-agents";
    
    private static final String WEB_SERVER = "www.vendor.example";
    
    /**
     * Preferred size of the customer area: the 120 px-high one is used when a cached or downloaded
     * logo is shown, the 50 px one when there is none.
     */
    private static final Dimension logoPreferredDim = new Dimension(250, 120);
    private static final Dimension nologoPreferredDim = new Dimension(250, 50);

    private static final int ONE_MINUTE = 60 * 1000; // 60 seconds * 1000 ms/sec
    /**
     * Default news reload interval in minutes; getReloadTime returns it for preference code 0, for
     * an absent or empty preference and for unknown codes.
     */
    private static final int DEFAULT_PAGE_RELOAD = 15; // 15 min
    
    private final String DATE_FORMAT = "yyyyMMddHHmm";
    /**
     * Window, in days, within which a non-monthly license adds the expiry warning to the license
     * pane.
     */
    private static final int DAYS_TO_EXPIRE = 60;
    
    private static final String NEW_NEWS_ICON = "new-news";
    /**
     * Filled from the license info; customerId stays null until the first successful license read,
     * and until then doReloadPage skips the news download.
     */
    private String companyName;
    private String customerId;
    /**
     * Agent limit and count from the license info, shown together as used of max; usedAgents is
     * also sent with the news request.
     */
    private String maxAgents = "0";
    /**
     * Client version sent with the news request; stays at this default when reading the version
     * properties throws.
     */
    private String clientStrVersion = "0.0.0";
    private int usedAgents = 0;
    private ImageIcon newNewsIcon;
    
    /**
     * Single audit detail window, created on the first open and afterwards reused through reset
     * for each new selection.
     */
    private AuditLogDetail detail = null;
    
    private OpenDetailAction openDetailAction = new OpenDetailAction();
    
    // suppressed while the page reloads
    public boolean allowInvalidate = true;
    
    private int sbloc = 0;
    /**
     * Customer info from the last successful getCustomerInfo call; the property listeners on the
     * logo label and description pane lock on it and read its logo and description to decide
     * whether the help button shows.
     */
    private CustomerInfo ci = null;
    private SimpleDateFormat dateFormatSecs = new SimpleDateFormat("dd-MMM-yy hh:mm:ss a");    
    
    /**
     * Static, so it is shared by every WelcomePanel; doReloadPage queries the server for
     * statistics, license, audit and customer info only once it is true.
     */
    private static boolean loginHappened = false;
    
	/**
	 * Shows the busy cursor; jButton1ActionPerformed increments it and pollForLicense decrements
	 * it when a button-started license update ends.
	 */
	private WaitHelper waitHelper;
	/**
	 * Whether the news page changed since the last recorded session; it sets the visibility of the
	 * News Update label.
	 */
	private boolean newsUpdate;
	/**
	 * Value of the statistics entry whose key starts with Approved; once set, it is added as the
	 * wfc parameter to every later news request.
	 */
	private String approvedWorkflows;
	
	private final Log log = LogFactory.getLog(getClass().getName());
    
/**
 * Read-only table model over auditList: each row is one AuditLogEntry and the five columns are
 * state icon, time, kind, user and description. It keeps its own listener list, so the table only
 * re-reads rows when fireTableModelEvent is called after auditList has been refilled.
 */
public class AuditTableModel implements TableModel {
  public int getRowCount() 
  {
    return auditList.size();
  }
        
  public int getColumnCount()
  {
    // Must agree with the cases in getColumnName and getValueAt; adding a column means extending
    // all three.
    return 5;
  }
        
  public String getColumnName(int columnIndex)
  {    
    switch(columnIndex) {
      case 0: return " ";
      case 1: return "Time";
      case 2: return "Kind";
      case 3: return "User";
      case 4: return "Description";
      default: return "";
    }
  }

  /**
   * Column 1 is typed as Date so the table can format and sort it as a date rather than as text;
   * column 0 renders as an icon.
   */
  public Class<?> getColumnClass(int columnIndex)
  {
    if (columnIndex == 0) return ImageIcon.class;
    else if (columnIndex == 1)
      return Date.class;
    else
      return String.class;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }
  
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // Column -1 is never shown; it returns the whole entry for callers that need the object behind
    // a row. A null entry or an unknown column yields null.
    AuditLogEntry e = auditList.get(rowIndex);
    if (e != null)
      switch(columnIndex) {
        case -1: return e;
        case 0: return getStateIcon(e);
        case 1: return e.getDate();
        case 2: return e.getEntryClass();
        // A missing user is shown as a placeholder text instead of a blank cell.
        case 3: return e.getUser() == null ? "<not specified>" : e.getUser();
        case 4: return e.getDescription();
      }
    return null;
  }

  /**
   * Empty because isCellEditable always returns false, so the table never writes back.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
  }

  public void addTableModelListener(TableModelListener l)
  {
     tml.add(l);
  }

  public void removeTableModelListener(TableModelListener l)
  {
    tml.remove(l);
  }

  /**
   * Sends one event to every registered listener in order; doReloadPage calls it on the event
   * thread with a whole-table event after refilling auditList.
   */
  public void fireTableModelEvent(TableModelEvent e)
  {
    for (TableModelListener l : tml)
    {
      l.tableChanged(e);
    }
  }

  /**
   * A Vector, so adding and removing listeners are synchronized against each other.
   */
  Vector<TableModelListener> tml = new Vector<TableModelListener>();
}
    
  /**
   * auditList backs auditTableModel and is cleared and refilled by each audit tail callback.
   */
  AuditTableModel auditTableModel = new AuditTableModel();	
  ArrayList<AuditLogEntry> auditList = new ArrayList<AuditLogEntry>();
	
	/**
	 * Chooses the row icon from stateIcon, whose slots the constructor fills as info, warning,
	 * error, succeeded, failed, canceled and canceling. Workflow-instance entries with at least
	 * four values are judged first by the task status in values[3]; a RUNNING or unrecognized
	 * status falls through to the level check.
	 */
	public ImageIcon getStateIcon(AuditLogEntry e)
	{
	  String ec = e.getEntryClass();
		if (ec != null && "WorkflowInstance".equals(ec)) {
			// check if this has an overriding value
			if (e.getValues() != null && e.getValues().length > 3) {
				String taskStatus = e.getValues()[3];
				// EXCEPTION and FAILED share the failed icon, slot 4.
				if (!"RUNNING".equals(taskStatus)) {
					if ("COMPLETE".equals(taskStatus)) {
						return stateIcon[3];
					}
					else if ("EXCEPTION".equals(taskStatus)) {
						return stateIcon[4];
					}
					else if ("FAILED".equals(taskStatus)) {
						return stateIcon[4];
					}
					else if ("CANCELED".equals(taskStatus)) {
						return stateIcon[5];
					}
					else if ("CANCELING".equals(taskStatus)) {
						return stateIcon[6];
					}
				}
			}
		}
		
		// Only the low four bits of the level pick the icon: level 0x23 gives 3 and the error
		// icon, 0x12 gives 2 and the warning icon, while 0 or any value above 3 gives the info
		// icon.
		int l = e.getLevel() & 0xf;
		switch(l) {
			case 1:
				return stateIcon[0];
			case 2:
				return stateIcon[1];
			case 3:
				return stateIcon[2];
			default:
				return stateIcon[0];
		}
	}
	
	/**
	 * Seven slots, matching the indexes used in getStateIcon; the constructor replaces this array
	 * with a freshly loaded one of the same size.
	 */
	ImageIcon stateIcon[] = new ImageIcon[7];
	
	/**
	 * Remote audit log opened in the constructor; it stays null if the open throws, and every
	 * later tail attempt then ends in the logged catch in doReloadPage.
	 */
	SwingableAuditLog auditLog;
	Node baseNode;
	EditorIdentity eid;
	
	/**
	 * Returns true when no last.session preference exists, or when the page at url was modified
	 * after it. The preference is read as milliseconds since the epoch: a stored 1000 with a
	 * last-modified time of 2000 gives true, while a last-modified time of 1000 or less gives
	 * false.
	 */
	private boolean hasNewNewsSinceLastSession(String url)
	{
		boolean newNews = false;
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		
		String lastSession = Sitpm.getPreference("last.session");
		if (lastSession == null) {
			return true;
		}
		
		// Parses the stored session time, in millis
		long lastSessionInMilli = Long.valueOf(lastSession).longValue();
		// Get last time (in milli) that the product news page has been modified
		long lastModifiedInMilli = HtmlDataLoaderImpl.getLastModified(url);
		
		if (lastModifiedInMilli > lastSessionInMilli) {
			if (log.isDebugEnabled()) {
				log.debug("Vendorco product news page has changed");
			}
			return true;
	    }
		
		return newNews;
	}
	
	/**
	 * Panel whose width is fixed whatever its content: a constructor argument of 0 gives SMSIZE
	 * (300 px) and any other value SIZE (475 px), while the height still comes from the normal
	 * layout. Forcing preferred, minimum and maximum to the same width keeps its grid column at a
	 * constant width.
	 */
	public static class ConstrainedJPanel extends JPanel
	{
		int tx;
		public ConstrainedJPanel(int x) 
		{ 
			tx = x; 
		}
		public Dimension getPreferredSize() 
		{ 
			Dimension d = super.getPreferredSize(); 
			d.width = tx == 0 ? SMSIZE : SIZE; 
			return d; 
		}
		public Dimension getMinimumSize() 
		{ 
			Dimension d = super.getMinimumSize(); 
			d.width = tx == 0 ? SMSIZE : SIZE; 
			return d; 
		}
		public Dimension getMaximumSize() 
		{ 
			Dimension d = super.getMaximumSize(); 
			d.width = tx == 0 ? SMSIZE : SIZE; 
			return d; 
		}
	    
	}
	
    /**
     * Text pane with the same width rule as ConstrainedJPanel, so each column's panes match the
     * fixed width of the panel that holds them.
     */
    public static class ConstrainedJTextPane extends JTextPane
    {
      public ConstrainedJTextPane(int x) 
      { 
          tx = x; 
      }
      
      @Override
      public Dimension getPreferredSize() 
      { 
          Dimension d = super.getPreferredSize(); 
          d.width = tx == 0 ? SMSIZE : SIZE; 
          return d; 
      }
      @Override
      public Dimension getMinimumSize() 
      { 
          Dimension d = super.getMinimumSize(); 
          d.width = tx == 0 ? SMSIZE : SIZE; 
          return d; 
      }
      @Override
      public Dimension getMaximumSize() 
      { 
          Dimension d = super.getMaximumSize(); 
          d.width = tx == 0 ? SMSIZE : SIZE; 
          return d; 
      }
      /**
       * Defaults to 0; the constructor always sets it.
       */
      int tx = 0;
    }
    

	
	/**
	 * Widths in pixels: SIZE for the news and documentation column, SMSIZE for the statistics,
	 * license and customer-description column, following the constructor arguments used in
	 * initComponents.
	 */
	static final int SIZE = 475;
	static final int SMSIZE = 300;
	
    
    /**
     * Identity key for the welcome editor of a node's domain; two nodes with the same domain name
     * produce equal constructor arguments.
     */
    public static EditorIdentity buildEditorIdentity(Node baseNode)
    {
      return new EditorIdentity(baseNode.getDomainName(), "welcome:");
    }   
    
    /** Creates new form WelcomePanel */
    @SuppressWarnings("deprecation")
    public WelcomePanel(Node baseNode, EditorIdentity eid) 
    {
      // Order matters here: initComponents must run first because every later step configures its
      // widgets, and setLoginHappened runs last so the reload loop only starts once the panel is
      // fully set up.
      this.baseNode = baseNode;
      this.eid = eid;
      
      initComponents();
      jLabelProductNews.setFont(Theme.get().getFont("Sit.H1Font"));
      
      jLabel6.setFont(Theme.get().getFont("Sit.H1Font"));
      jLabel10.setFont(Theme.get().getFont("Sit.H1Font"));
      jLabel8.setFont(Theme.get().getFont("Sit.H1Font"));
      
      // Sizes the audit table viewport to seven rows plus 5 px; with a 16 px row height that is 7
      // × 16 + 5 = 117 px, while the width stays as the layout chose.
      Dimension d = jScrollPane2.getPreferredSize();
      jScrollPane2.setPreferredSize(new Dimension(d.width, 7 * jTable1.getRowHeight() + 5));

      jLabelProductNews.setForeground(Theme.get().getColor("Sit.H1Color"));
      
      jLabel6.setForeground(Theme.get().getColor("Sit.H1Color"));
      jLabel10.setForeground(Theme.get().getColor("Sit.H1Color"));
      jLabel8.setForeground(Theme.get().getColor("Sit.H1Color"));

      
      // Creates new waitHelper, which displays an hour glass
	  // to indicate that it is waiting on a task to complete.
      waitHelper = new WaitHelper(this);
	   
      // Slot order here is what getStateIcon relies on: 0 to 2 for the audit levels info, warning
      // and error, 3 to 6 for workflow outcomes.
      stateIcon = new ImageIcon[7];
      stateIcon[0] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/audit-info.png"));
      stateIcon[1] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/audit-warning.png"));
      stateIcon[2] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/audit-error.png"));
      stateIcon[3] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/job-succeeded.png"));
      stateIcon[4] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/job-failed.png"));
      stateIcon[5] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/job-canceled.png"));
      stateIcon[6] = new ImageIcon(com.dallara.sitpm.workflow.WorkflowView.class.getResource("/com/dallara/sitpm/images/job-canceling.png"));
      
      // Shared body font for the text panes, read from the UIManager defaults under a custom key.
      Font bf = (Font)UIManager.get("situate.welcome.body.font");
      jTextPane1.setFont(bf);
      jTextPane3.setFont(bf);
     
      
      try {
        // Opens the remote audit log with a 10000 timeout argument; a DirectoryException is only
        // printed and leaves auditLog null.
        auditLog = baseNode.getDataModel().openSwingableInterface(DirName.createFromString("/audit:"), SwingableAuditLog.class, 10000);
      }
      catch(DirectoryException ex) {
    	  ex.printStackTrace();
      }
      
      // Define TabStop position
      TabStop tstop = new TabStop(290, TabStop.ALIGN_RIGHT, TabStop.LEAD_NONE);
      // One right-aligned stop at 290 px: statistics and license lines are written as name, tab,
      // value, so each value ends flush at 290 px inside the 300 px pane.
      TabStop tstops[] = { tstop };
      TabSet tabs = new TabSet(tstops);
      // The News Update marker stays hidden until doReloadPage finds the news page newer than the
      // last session.
      jLabelNewProductNews.setVisible(false);
      

      SimpleAttributeSet attrs = new SimpleAttributeSet();
      StyleConstants.setTabSet(attrs, tabs);
      
      // Set SimpleAttributeSet as the paragraphs JTextPane attributes.
      jTextPane1.setParagraphAttributes(attrs, false);
      jTextPane3.setParagraphAttributes(attrs, false);
      
      // Autoscroll off, so mouse drags inside these panes do not scroll the view.
      jTextPane1.setAutoscrolls(false);
      jTextPane3.setAutoscrolls(false);
      
      setAutoscrolls(false);
      
      jScrollPane1.getVerticalScrollBar().setUnitIncrement(16); // pixels per view
      
      TabStop tstop1 = new TabStop(160, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
      TabStop tstop2 = new TabStop(280, TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
      tstops = new TabStop[2];
      tstops[0] = tstop1;
      tstops[1] = tstop2;
      tabs = new TabSet(tstops);
      StyleConstants.setTabSet(attrs, tabs);
      
      // News, documentation and customer description are HTML; the content type must be set before
      // setText or setPage so the markup is rendered rather than shown as text.
      jTextPane2.setContentType("text/html");
      jTextPane6.setContentType("text/html");
      
      jTextPane2.setAutoscrolls(false);
      jTextPane6.setAutoscrolls(false);

      jTextPane5.setContentType("text/html");
      jTextPane5.setAutoscrolls(false);
      
      jTextPane2.setFont(bf);
      jTextPane6.setFont(bf);
      // Same body font for the HTML panes; the block that follows sets their caret policy to
      // NEVER_UPDATE, so later setText calls do not move the caret and pull the enclosing scroll
      // pane toward it.
      jTextPane5.setFont(bf);
      {
        ((DefaultCaret)jTextPane2.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        ((DefaultCaret)jTextPane6.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        ((DefaultCaret)jTextPane5.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
      }
      
      // Replaces the placeholder DefaultTableModel set up in initComponents with the live audit
      // model.
      jTable1.setModel(auditTableModel);
      
      // jTable1 is always built as an XTable in initComponents, so this cast holds.
      XTable auditTable = (XTable)jTable1;

      auditTable.setColumnSizing(0,  18,  18,  18, false);
      auditTable.setColumnSizing(1, 150, 280, 150, true);
      auditTable.setColumnSizing(2, 130, 280, 130, true);
      auditTable.setColumnSizing(3, 130, 280, 130, true);
      
      auditTable.setColumnSorting(1, false);
      
      auditTable.setFilteredColumns(new int[] { 1, 2, 3, 4 });

      // The time column uses the user's preferred date-and-time format.
      auditTable.setDateFormat(1, SitpmUtils.getPrefTimeFormattedDateAndTime());
      
      // The popup is checked in clicked, pressed and released because platforms differ in which of
      // these reports isPopupTrigger. A plain left double-click opens the detail window only when
      // at most one row is selected.
      jTable1.addMouseListener(
        new MouseListener()
        {
          public void mouseClicked(MouseEvent e) 
          {
    		if (e.isPopupTrigger()) {
    			popup(e);
            } else {
            	if (e.getClickCount() == 2 && MouseEvent.BUTTON1 == e.getButton()) {
            		List<AuditLogEntry> jl = getSelList();
            	    
            		if (jl == null) {
            			return;
            		}
            		else if (jl.size() > 1) {
            			// Several rows selected: a double-click does nothing, since the detail
            			// window shows one entry.
            			return;
            		}
        			// With nothing selected, OpenDetailAction itself returns without acting.
        			openDetailAction.actionPerformed(new ActionEvent(this, 10003, "Open Detail"));
                }
            }
        	}
		    public void mousePressed(MouseEvent e) 
		    {
		    	if (e.isPopupTrigger()) {
			    	popup(e);
		    	}
		    }
		    public void mouseReleased(MouseEvent e) 
		    {
		    	if (e.isPopupTrigger()) {
			    	popup(e);
		    	}
		    }
		    public void mouseEntered(MouseEvent e) 
		    {
		    }
		    public void mouseExited(MouseEvent e) 
		    {
		    }
        }
      );
      // Deferred to the event thread, so the cached files load after the constructor returns. Each
      // of news.html, docs.html and logo.img is tried on its own: a missing file is skipped and
      // any failure is logged without stopping the others.
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            String wd = Sitpm.getStorageLocation() + File.separator;

            try
            {
              File f = new File(wd + "news.html");
              if(f.exists()) {
                AbstractDocument d = (AbstractDocument)jTextPane2.getDocument();
                // A negative priority makes setPage load the document synchronously instead of on
                // a background thread.
                d.setAsynchronousLoadPriority(-1);
                jTextPane2.setPage(f.toURI().toURL());
              }
            } catch(Exception ex) {
            	log.info("Unable to load cached news.html", ex);
            }

            try
            {
              File f = new File(wd + "docs.html");
              if(f.exists()) {
                AbstractDocument d = (AbstractDocument)jTextPane6.getDocument();
                d.setAsynchronousLoadPriority(-1);
                jTextPane6.setPage(f.toURI().toURL());
              }
            } catch(Exception ex) {
            	log.info("Unable to load cached docs.html", ex);
            }

            try
            {
              File f = new File(wd + "logo.img");
              if(f.exists()) {
                // Logo present: use the 120 px-high customer area, and read the whole file into
                // memory, since ImageIcon is built from the raw image bytes.
                customerPanel.setPreferredSize(logoPreferredDim);
                FileInputStream is = new FileInputStream(f);
                byte b[] = new byte[ (int)f.length()];
                try {
                  is.read(b);
                } finally {
                  is.close();
                }
                jLabel3.setIcon(new ImageIcon(b));
                customerPanel.revalidate(); 
              } else {
            	// No cached logo: clear the icon and use the short 50 px area.
            	jLabel3.setIcon(null);
                customerPanel.setPreferredSize(nologoPreferredDim);
              }
            } catch(Exception ex) {
            	
            	log.info("Unable to load cached logo image", ex);
            }
            
            revalidate();
          }
        }
      );
      
      // Activated links in both HTML panes open through Sitpm.launchUrl instead of navigating
      // inside the pane.
      jTextPane6.addHyperlinkListener(
        new HyperlinkListener() {
          public void hyperlinkUpdate(HyperlinkEvent e) {
            if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
              Sitpm.launchUrl(e.getURL().toString());
            }
          }
        }
      );
      jTextPane2.addHyperlinkListener(
       new HyperlinkListener() {
         public void hyperlinkUpdate(HyperlinkEvent e) {
           if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
             Sitpm.launchUrl(e.getURL().toString());
           }
         }
       }
      );
      
      // The version comes from the client's version properties; if reading them throws, the 0.0.0
      // default stays, while a missing property leaves null, which the news request sends as the
      // text null through String.valueOf.
      try {
        Properties vprops = Sitpm.getVersionInfo();
        clientStrVersion = vprops.getProperty("current.version.number");
      } catch (Exception x) {
    	  // keep the default version string
      }
      
      // Starts the reload loop last, after every widget and the audit log are ready.
      setLoginHappened();
    }
    
    /**
     * Builds and shows a context menu at the click point, with the X menu classes when
     * Sitpm.NEWICONS is set and plain Swing ones otherwise. Both branches offer View Audit Detail,
     * and add the open-log item after a separator only when every non-null selected entry is a
     * workflow instance; an empty selection also counts, so both items appear then.
     */
    public void popup(MouseEvent e)
    {
  	  if (Sitpm.NEWICONS) {
  		XPopupMenu m = new XPopupMenu();
  		boolean isWfi = true;
  		List<AuditLogEntry> ex = getSelList();
  		if (ex != null) {
  			for (AuditLogEntry x : ex) {
  				if (x != null && (x.getEntryClass() == null || !x.getEntryClass().equals("WorkflowInstance")))
  				  isWfi = false;
  			}
  		}
        XMenuItem mi = new XMenuItem(openDetailAction);
        m.add(mi);
        if (isWfi) {
        	m.add(new XMenuSeparator());
            mi = new XMenuItem(openLogAction);
            m.add(mi);
        }
        m.popup(jTable1, e.getX(), e.getY());
  	  } else {
  		JPopupMenu m = new JPopupMenu();
  		boolean isWfi = true;
  		List<AuditLogEntry> ex = getSelList();
  		if (ex != null) {
  			for (AuditLogEntry x : ex) {
  				if (x != null && (x.getEntryClass() == null || !x.getEntryClass().equals("WorkflowInstance")))
  				  isWfi = false;
  			}
  		}
        JMenuItem mi = new JMenuItem();
        mi.setAction(openDetailAction);
        m.add(mi);
        if (isWfi) {
        	m.addSeparator();
            mi = new JMenuItem();
            mi.setAction(openLogAction);
            m.add(mi);
        }
        m.show(jTable1, e.getX(), e.getY());  		  
  	  }
    }
    
    /**
     * Turns the newsReloadInterval preference code into minutes: 0 gives 15, 1 gives 60, 2 gives
     * 720 (12 h), 3 gives 1440 (24 h), 4 gives -1, meaning no automatic reload, and any other code
     * gives 15. A missing or empty preference gives 15; a non-numeric value throws
     * NumberFormatException to the caller.
     */
    private int getReloadTime() {
		int time = DEFAULT_PAGE_RELOAD;

		// Get user's reload interval preference
		String prefValue = Sitpm.getPreference("newsReloadInterval");
		if (prefValue != null) {
			if (!"".equals(prefValue)) {
				int val = Integer.parseInt(prefValue);
				switch (val)
				{
					case 0:
						time = DEFAULT_PAGE_RELOAD;
						break;
					case 1:
						time = 60;
						break;
					case 2:
						time = 60 * 12;
						break;
					case 3:
						time = 60 * 24;
						break;
					case 4:
						time = -1;
						break;
					default:
						time = DEFAULT_PAGE_RELOAD;
						break;
				}
			}
		}
  		return time;
    }
    
    /**
     * Copies the XTable selection into a new, modifiable list; it returns an empty list rather
     * than null when nothing is selected.
     */
    public List<AuditLogEntry> getSelList()
    {
    	XTable x = (XTable)jTable1;
  	    AuditLogEntry[] sel = x.getSelectedObjects(new AuditLogEntry[0]);
  	    ArrayList<AuditLogEntry> al = new ArrayList<AuditLogEntry>();
  	    Collections.addAll(al, sel);
  	    return al;
    }
    
    /**
     * Opens the detail view from code; the null event is harmless because OpenDetailAction never
     * reads it.
     */
    public void doOpenAction()
    {
    	openDetailAction.actionPerformed(null);
    }
    
    /**
     * Opens the first selected entry in the shared AuditLogDetail window, creating it on first use
     * for the selected node and afterwards only resetting it to the new entry.
     */
    class OpenDetailAction extends AbstractAction
    {
    	OpenDetailAction()
    	{
    		putValue(NAME, "View Audit Detail");
    		putValue(SMALL_ICON, SitpmUtils.buildIcon("view-audit-log-small"));
    	}
        public void actionPerformed(ActionEvent e)
        {
    	  List<AuditLogEntry> jl = getSelList();
    	  if(jl == null || jl.size() < 1) return;
    	  AuditLogEntry ex = jl.get(0);
  		  if (detail == null) {
		  	detail = AuditLogDetail.edit(Sitpm.getSelectedNode(), ex);
		  }
		  else {
		    detail.reset(ex);
		  }
        }
    }
 	 
    /**
     * Opens the logs of every selected entry, asking for confirmation first when more than one is
     * selected. Only entries with exactly four values are opened: their first three values go to
     * OpenLogAction.execute together with this panel's waitHelper and base node, and other entries
     * are skipped silently.
     */
    class LocalOpenLogAction extends OpenLogAction
    {
      public void actionPerformed(ActionEvent e)
      {
    	  List<AuditLogEntry> jl = getSelList();
    	  if (jl == null || jl.size() < 1) 
    		 return;
    	  
    	  if (jl.size() > 1) {
    		 if (!AreYouSureDialog.ask(null, "Open " + jl.size() + " logs", "Continue")) 
    			return;
    	  }
    	  
    	  Iterator<AuditLogEntry> ji = jl.iterator();
    	  while(ji.hasNext())
    	  {
    		AuditLogEntry j = ji.next();
    		if (j.getValues() != null && j.getValues().length == 4)
    			this.execute(waitHelper,
    					j.getValues()[0],
    					j.getValues()[1],
    					j.getValues()[2],
    					baseNode, false);
    	  }
      }
    }
  
    /**
     * One shared instance, so popup attaches the same action to every menu it builds.
     */
    private LocalOpenLogAction openLogAction = new LocalOpenLogAction();
      
    /**
     * While doReloadPage is applying updates, allowInvalidate is false and invalidation of this
     * panel is dropped, so the many text and icon changes do not each start a relayout;
     * doReloadPage ends with a single revalidate when needVal was set.
     */
    @Override
    public void invalidate()
    {
      if (allowInvalidate) {
        super.invalidate();
      }
    }
    
    /**
     * Customer id recorded when the fast 3-second reload was last chosen; once this is non-null,
     * reloadPage switches to the preference interval.
     */
    String lastCid = null;
    
    /**
     * Schedules one doReloadPage followed by another reloadPage, forming a self-repeating loop.
     * Trace: the first call, with customerId null, waits 3000 ms; that pass reads the license and
     * sets customerId; the next call sees lastCid null, waits 3000 ms again and records the id;
     * later calls wait getReloadTime minutes, say 15 × 60000 = 900000 ms. With preference code 4
     * the time is -1, no timer is set and the loop stops. While customerId stays null, the
     * 3-second cycle repeats.
     */
    public void reloadPage()
    {
      long t = ONE_MINUTE * getReloadTime();

      // force a reload soon after the webpage is created 
      if (customerId == null || (customerId != null && lastCid == null)) {
      	t = 3000;
      	lastCid = customerId;
      }
      
      if (getReloadTime() > 0 || t == 3000)
      	// Timer is executed after x minutes perform the documentation reloading
          ThreadPool.setTimer(new Runnable() {
        	  public void run() {
                doReloadPage();
                reloadPage();
        	  }
          }, (int)t);
    }
    
    /**
     * firstTime makes the statistics pane ask for a revalidate only on its first fill; needVal
     * gathers, across the updates posted in one pass, whether any of them changed what is shown.
     */
    boolean firstTime = true;
    boolean needVal = false;
    
    /**
     * Simply reloads the main welcome page. This should be done after a certain 
     * time is passed  
     */
    public void doReloadPage()
    {
      // Runs on the timer's thread: all server and network calls happen here, and widget changes
      // are posted with invokeLater. The final invokeLater is queued after all earlier ones, so it
      // sees needVal as they left it.
      String wd = Sitpm.getStorageLocation() + File.separator;
      
      int vval = jScrollPane1.getVerticalScrollBar().getValue();
      
      allowInvalidate = false;    
      
      needVal = false;
      
      // News is fetched only once a license read has set the customer id. The request carries the
      // customer id, company name, domain name, used agents, client version and, once known, the
      // approved workflows, each URL-encoded as UTF-8.
      if(customerId != null) {
          Font bf = (Font)UIManager.get("situate.welcome.body.font");
          byte b[] = new byte[ 4096 ];
          try {
        	  baseNode.getDataModel().getLicense();
        	  String urlStr = "https://www.vendor.example/sitpm/news.html?cid=" + URLEncoder.encode(customerId, "UTF-8")
        			  + "&cn=" + URLEncoder.encode(String.valueOf(companyName), "UTF-8")
        			  + "&dn=" + URLEncoder.encode(String.valueOf(baseNode.getDomainName()), "UTF-8")
        			  + "&used=" + usedAgents + "&ver=" + URLEncoder.encode(String.valueOf(clientStrVersion), "UTF-8");
        	  if (approvedWorkflows != null) {
        		  urlStr += "&wfc=" + URLEncoder.encode(approvedWorkflows, "UTF-8");
        	  }
	            URL u = new URL(urlStr);
                InputStream is = u.openStream();
	            ByteArrayOutputStream buf = new ByteArrayOutputStream();
	            int n;
                String s = "";
                try {
  	            // Reads in 4096-byte chunks, keeping both the text and the raw bytes. After every
  	            // chunk the text so far must start with a fixed marker comment; if it does not,
  	            // the response is treated as something other than the product page, for example
  	            // one returned by a proxy, and nothing is cached or shown.
  	            while ((n = is.read(b)) > 0) {
                    String s2 = new String(b, 0, n);
                    s += s2;
                    if (!s.startsWith("<!-- xona")) {
                    	throw new com.dallara.sitpm.exceptions.InvalidProductDocumentException("Detected a proxy");
                    }
                    buf.write(b, 0, n);
                }
                } finally {
                    is.close();
                }
	            // Only a fully read and checked page reaches news.html, which the constructor
	            // shows on the next start.
	            FileOutputStream os = new FileOutputStream(wd + "news.html");
	            try {
	                os.write(buf.toByteArray());
	            } finally {
	                os.close();
	            }
  	            final String ss = s;
  	          	// setText runs only when the text differs, so an unchanged page neither replaces
  	          	// the document nor asks for a revalidate.
  	          	SwingUtilities.invokeLater(new Runnable() {
      				public void run() {
      					if (!ss.equals(jTextPane2.getText())) {
      						jTextPane2.setText(ss);
      						needVal = true;
      					}
      				} 
  	          	});
	            // The News Update label shows whenever the page's last-modified time is after the
	            // stored last.session time, or when no session time is stored.
	            newsUpdate = hasNewNewsSinceLastSession(u.toExternalForm());
	            jLabelNewProductNews.setVisible(newsUpdate);

          } catch(MalformedURLException ex) {
        	  // Any news failure is only logged; the statistics, license, audit and customer
        	  // sections below still run.
        	  log.warn("Unable to load product docs", ex);
        	  
          } catch (FileNotFoundException ex) {
        	  log.warn("Unable to save product information", ex);
          } catch(com.dallara.sitpm.exceptions.InvalidProductDocumentException ex) {
        	  log.info("Unable to retrieve product documents from vendor, " + ex.getMessage());
          } catch (IOException ex) {
        	  log.info("Unable to retrieve product documents from vendor. Check internet connection");
          }
          
      }
              
      // The server sections run only after login; each has its own try, so one failure does not
      // skip the rest.
      if (WelcomePanel.loginHappened)
      {
          try
          {
            DirName n = DirName.createFromString("/audit:");
            // getStatistics answers with a name-to-value map whose entries become tab-separated
            // lines for the right-aligned tab stop.
            Map<String, String> data = (Map<String, String>)baseNode.getDirectory().executeWait(n, "getStatistics", null, 10000);

            Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
            String s = "";
              
            while(i.hasNext()) {
              Map.Entry e = i.next();
              
              // An entry whose key has the product-name prefix holds a start time in epoch
              // milliseconds and is shown as two lines, Start Time and Start Date, in the user's
              // preferred formats; a null value adds nothing. Any other entry becomes one line:
              // key Jobs with value 12 gives Jobs, tab, 12.
              if(e.getKey().toString().startsWith("Situate")) {
                if(e.getValue() != null) {
                	Date startDateTime = new Date(Long.parseLong(e.getValue().toString()));
                	String dateStr = SitpmUtils.getPrefTimeFormattedDate().format(startDateTime); 
                	String timeStr = SitpmUtils.getPrefTimeFormattedTime().format(startDateTime);
                	
                	s += "Start Time" + "\t" + timeStr + "\n";
                	s += "Start Date" + "\t" + dateStr + "\n";
                }
              } else {
                s += e.getKey() + "\t" + e.getValue() + "\n";
              }
              
              // Remembered for the wfc parameter of the next news request.
              if(e.getKey().toString().startsWith("Approved")) {
            	  approvedWorkflows = e.getValue().toString();
              }
            }

   			final String ss = s;
          	SwingUtilities.invokeLater(new Runnable() {
  				public void run() {
					// The statistics always replace the pane text, but only the first fill asks
					// for a revalidate.
					jTextPane1.setText(ss);
  					if (firstTime) {
  						needVal = true;
  						firstTime = false;
  					}
  				} 
          	});
            
          } catch(Exception ex) {
        	  log.info("Unable to load audit", ex);
          }
              
          try {
              if (log.isDebugEnabled()) {
            	  log.debug("Get license info");
              }
              DirName n = DirName.createFromString("/audit:");
              // License info is stored on the data model, copied into the fields and rendered as
              // Key, tab, value lines.
              Map<String, String> data = (Map<String, String>)baseNode.getDirectory().executeWait(n, "getLicenseInfo", null, 10000);
              
              
              baseNode.getDataModel().setLicense(data);

              Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
              String s = "";
              boolean licenseExpiresSoon = false;
              String licType = "";
              String licExp = "";

              while(i.hasNext()) {
                Map.Entry e = i.next();
                // Each recognized key fills its field; every key except key and used-agents is
                // also listed, with properCase raising only its first letter, so max-agents
                // becomes Max-agents.
                if (e.getKey().equals(EXPIRES_KEY)) {
                	licExp = (String)e.getValue();
                }
                if (e.getKey().equals(COMPANYNAME_KEY)) {
                	companyName = (String)e.getValue();
                }
                if (e.getKey().equals(TYPE_KEY)) {
                	licType = (String)e.getValue();
                }
                if (e.getKey().equals(CUSTOMERID_KEY)) {
                	customerId = (String)e.getValue();
                }
                if (e.getKey().equals(MAX_AGENTS)) {
                	maxAgents = (String)e.getValue();
                }
                if (e.getKey().equals("used-agents")) {
                	usedAgents = Integer.parseInt((String)e.getValue());
                }
                else if (!e.getKey().toString().equals("key")) {
                	s += properCase(e.getKey().toString()) + "\t" + e.getValue() + "\n";
                }
              }
              // Used agents is shown last as a fraction: used-agents 3 with max-agents 10 gives
              // Used-agents, tab, 3 of 10.
              s += properCase("used-agents") + "\t" + usedAgents + " of " + maxAgents + "\n";
              
              
              if (licType.equals("monthly")) {
            	  
            	  /*
            	   * for monthly licensing, we want to give the user the 
            	   * number of days left before the license renews.
            	   */

            	  Calendar currentDate = Calendar.getInstance();
            	  Calendar expirationDate = Calendar.getInstance();

            	  // expires is read as year:month:day, with the month counted from 1 in the data.
            	  String [] ymd = licExp.split(":");
            	  int year = Integer.parseInt(ymd[0]);
            	  int month = Integer.parseInt(ymd[1]) - 1; /* weird logic: months start at 0*/
            	  int day = Integer.parseInt(ymd[2]);

            	  // Both calendars are set to 23:59:59 of their day, so the difference is a whole
            	  // number of days: an expiry three days ahead gives 3 × 86400000 ms, divided by
            	  // 86400000 = 3, and the text renews in 3 days. The integer division truncates
            	  // toward zero.
            	  expirationDate.set(year, month, day, 23, 59, 59);
            	  currentDate.set(Calendar.HOUR_OF_DAY, 23);
            	  currentDate.set(Calendar.MINUTE, 59);
            	  currentDate.set(Calendar.SECOND, 59);

            	  long dd = expirationDate.getTimeInMillis() - currentDate.getTimeInMillis();
            	  dd /= 1000*60*60*24;
            	  
            	  // 0 renews today, a positive count counts down, -1 says yesterday, and below
            	  // that the sign is flipped, so -5 shows expired 5 days ago.
            	  if (dd == 0) {
            		s += "\nLicense will renew today\n";
            	  } else if (dd > 0) {
            		  s += "\nLicense will renew in " + dd + " days\n";
            	  } else if (dd == -1) {
            		  s += "\nWARNING: License expired yesterday.\n";
            	  } else {
            		  dd *= -1;
            		  s += "\nWARNING: License expired " + dd + " days ago.\n";
            	  }
            	  
              } else {
            	  /*
            	   * Non-monthly licenses, we want to warn the user if the 
            	   * license will expire in the next 60 days
            	   */
	              licenseExpiresSoon = isLicenseExpiring(licExp, DAYS_TO_EXPIRE);
	              // isLicenseExpiring returns false for an expiry date without three parts, so no
	              // warning is added then.
	              if (licenseExpiresSoon) {
	            	  s += "\n" + "WARNING: License will expire within the next " + DAYS_TO_EXPIRE + " days\n";
	              }
              }
              
              final String ss = s;
              SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The license pane always asks for a revalidate.
					jTextPane3.setText(ss);
					needVal = true;
				} 
              });
            
              // pollForLicense gets the same map; its own throttle decides whether it does
              // anything on this pass.
              pollForLicense(data);
              	 
              
          } catch(Exception ex) {
        	  log.info("Unable to load audit", ex);
          }
          
          try {
            // The tail result replaces auditList completely, dropping null entries, and a
            // whole-table event is then fired on the event thread so the table re-reads every row.
            auditLog.tailLog(new SwingResult<AuditLogEntry[]>() {
              public void succeeded(AuditLogEntry[] values) {
            	auditList.clear();
                for(int i = 0; i < values.length; i++) {
                  if(values[i] != null)
                    auditList.add(values[i]);
                }
                
              	SwingUtilities.invokeLater(new Runnable() {
      				public void run() {
      					auditTableModel.fireTableModelEvent(new TableModelEvent(auditTableModel));
      				} 
      	          });
              }
              // Tail failures are printed and leave the previous rows in the table.
              public void failed(Throwable t) {
            	t.printStackTrace();
              }
            });

          } catch(Exception ex) {
        	  log.info("Unable to tail audit log", ex);
          }
          
          // customer info
          try {
              if (log.isDebugEnabled()) {
            	  log.debug("Get customer info");
              }
              DirName n = DirName.createFromString("/audit:");
              // Customer info is kept in ci before the posted update reads it, and the property
              // listeners use the same object.
              ci = (CustomerInfo)baseNode.getDirectory().executeWait(n, "getCustomerInfo", null, 10000);

              // A null result leaves the logo and description as they were.
              if(ci != null) {

	            SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(ci.getLogo() != null) {
			                jLabel3.setIcon(new ImageIcon(ci.getLogo()));
			                customerPanel.revalidate();
							needVal = true;

			                // The received logo is written to logo.img, which the constructor
			                // loads on the next start; a failed write is only logged.
			                try {
				                // Permanently store the logo image onto the User's local system.
				                FileOutputStream os = new FileOutputStream(wd + "logo.img");
				                os.write(ci.getLogo());
				                os.close();
			                } catch(Exception ex) {
			            	  log.warn("Unable to cache company logo image");
			                }
						}
				        // An empty or missing description leaves the previous HTML in place.
				        if(ci.getPanelDescription() != null && ci.getPanelDescription().length() > 0) {
							jTextPane5.setText(ci.getPanelDescription());
							needVal = true;
			          	}

					}
				});

				
				}
          } catch(Exception ex) {
        	  log.info("Unable to get customer info", ex);
          }
      }
      
      // Invalidation is turned back on before the last posted task; that task runs after every
      // update queued in this pass and revalidates once if any of them set needVal.
      allowInvalidate = true;
      SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			if (needVal) {
				revalidate();
			}
		} 
      });
    }
    
    /**
     * Forces a license poll past the throttle by zeroing lastPollLicense, then fetches fresh
     * license info and hands it to pollForLicense. It runs on a pool thread started by the update
     * button; on any exception it shows an error dialog and re-enables the button on the event
     * thread.
     */
    public void updateLicense()
    {	
    	lastPollLicense = 0;
        try
        {
          DirName n = DirName.createFromString("/audit:");
          Map<String, String> data = (Map<String, String>)baseNode.getDirectory().executeWait(n, "getLicenseInfo", null, 10000);
          Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
          pollForLicense(data);
        }
        catch(final Exception ex)
        {
          SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ErrorDialog.error(Sitpm.getFrame(), "Unexpected Error", "Unexpected error while polling for license", ex);
	            jButton1.setEnabled(true);
			} });
        }
    }
    
    /**
     * Time in ms of the last poll that got past the throttle; 0 means none yet, which always lets
     * the next poll run.
     */
    private long lastPollLicense = 0;
    
    /**
     * Acts on the license type in data: monthly licenses are renewed from the update service and
     * installed on the server; evaluation and installation licenses show LicenseDialog to
     * administrators; enterprise hides the update button and shows LicenseDialogEnterprise to
     * administrators. licDisplayed keeps each dialog from opening again.
     */
    public void pollForLicense(Map<String, String> data)
    {
    	// Throttle: a second poll within 4 hours (60000 × 60 × 4 = 14400000 ms) returns at once,
    	// so the reload loop does not contact the update service on every pass.
    	if (lastPollLicense != 0 && (System.currentTimeMillis() - lastPollLicense) < ONE_MINUTE * 60 * 4) {
      	  return;
        }
        lastPollLicense = System.currentTimeMillis();
    	String reqMac = "";
        
        try {
            DirName n = DirName.createFromString("/audit:");
            // The required mac value comes from the server; any failure, or a null value, becomes
            // empty, which later sends a new license to the local file instead of the server.
            Map <String, String> req = (Map<String, String>)baseNode.getDirectory().executeWait(n, "getLicenseRequirements", null, 10000);
            reqMac = req.get("mac");
        } catch (Exception ex) {
            reqMac = "";
        }
        if (reqMac == null) {
          reqMac = "";
        }
    	
        String type = data.get(TYPE_KEY);
        // Without a type nothing can be decided; this poll still counts against the throttle,
        // because lastPollLicense is already set.
        if (type == null) {
        	log.warn("Unable to determine license type");
            return;
        }
        if ("monthly".equals(type)) {
        	// The key entry is sent together with the customer id, domain name and mac; a missing
        	// key is sent as empty.
        	String key = data.get("key");
    		if (key == null) {
    			key = "";
    		}
        	String companyId = data.get(CUSTOMERID_KEY);
        	if (companyId == null) {
        		// A missing customer id is sent as x.
        		companyId = "x";
        	}
        	String v;
        	LicenseUpdateData d = null;
            
            try
            {
              d = LicenseUpdater.updateUsingCompanyId(companyId, key, baseNode.getDomainName(), reqMac);
            }
            catch (Exception ex) {
              ex.printStackTrace();
            }
           
            String error;
            // Known error codes become readable messages; a billing code keeps whatever follows
            // its 10-character prefix, and any other error is shown as received. This error path
            // ends a button-started load itself, including the waitHelper decrement, because
            // returning skips the common ending at the bottom.
            if ((error = d.getError()) != null) {
          	  v = "";
            // report error
              if (error.equals("E: companyId")) {
              	v = "Unable to find company records matching the 'customerId' in your license. Please contact Vendorco support.";
              }
              else if (error.equals("E: key")) {
              	v = "Company key could not be found or is invalid.  Please contact Vendorco support.";
              }
              else if (error.equals("E: domain")) {
              	v = "Domain not provisioned. Go to www.vendor.example and select 'Account' from the login drop down menu in upper right.  Then use the 'license' tab to provision this domain";
              }
              else if (error.equals("E: licsign")) {
            	v = "Error signing key. Please contact Vendorco support.";
              }
              else if (error.startsWith("E: billing")) {
            	v = "Billing error: " +error.substring(10);
              }
              else {
                v = error;
              }
              final String vv = v;
            


          	  SwingUtilities.invokeLater(new Runnable() { public void run() {
          		if (forcingLoad) {
          			forcingLoad = false;
          			waitHelper.decrement();
          			jButton1.setEnabled(true);
          		}
          	    ErrorDialog.error(Sitpm.getFrame(), "License update error", vv, null);
          	  } });

          	  return;
            }
            
            
            
        	String lic;
            if ((lic = d.getLicense()) != null) {
        		// changed is always true here, so every received license is installed.
        		boolean changed = true;
                
                if (changed) {
                	try {
                        // An empty mac is thrown to the catch below, so the license is written to
                        // license.dat instead of being sent to the server.
                        if (reqMac.length() == 0) {
                            throw new Exception();
                          }
                        DirName n = DirName.createFromString("/license:");
                        baseNode.getDirectory().executeWait(n, "setLicense", new Object[] { lic }, 10000);

                        // Waits 2 seconds after setLicense, then reloads the page on the event
                        // thread so the license pane shows the new data.
                        Thread.sleep(2000);
                        SwingUtilities.invokeLater(new Runnable() {
                        	public void run() { doReloadPage(); }
                        });
                	}
                	catch (Exception ex) {
                		// license could not be set on the server; save locally.
                		String l = Sitpm.getStorageLocation() + File.separator + "license.dat";

                		try {
                			FileOutputStream f = new FileOutputStream(l);
                			byte[] b = lic.getBytes();
                			
                			f.write(b);                			
                		}
                		catch (Exception ee) {
                		}
                		
	            		final String ll = l;
                		SwingUtilities.invokeLater(new Runnable() {
                			public void run() {
                                ErrorDialog.error(Sitpm.getFrame(), "Unable to save license", "Your new license has been saved in " + ll + ". Please install your license in the server's installation directory as soon as possible.", null);
                			}
                		});
                	}
                }
            }
            
            // The monthly path ends by re-enabling the update button.
            SwingUtilities.invokeLater(new Runnable() { public void run() { jButton1.setEnabled(true); }});
        }
        
        else if (type.startsWith("eval")) {
      	  // If the user is an Administrator
      	  Principal userPrincipal = Sitpm.getLoginPrincipal();
      	  // Only members of the Administrators group see the dialog and get the update button
      	  // enabled.
      	  if (userPrincipal != null && userPrincipal.containsSituateGroup("Administrators")) {
      		  if (!licDisplayed)
      		  {
      			LicenseDialog.go(Sitpm.getFrame(), (Map)data, baseNode);
      			licDisplayed = true;
      		  }
      		  
      		jButton1.setEnabled(true);        		
      	  } 
        	
        }
        else if (type.startsWith("install")) {
        	Principal userPrincipal = Sitpm.getLoginPrincipal();
          	// If the user is an Administrator
        	if (userPrincipal != null && userPrincipal.containsSituateGroup("Administrators")) {
        		if (!licDisplayed)
        		{
    				LicenseDialog.go(Sitpm.getFrame(), (Map)data, baseNode);                                		
    				licDisplayed = true;
        		}
        		jButton1.setEnabled(true);        		
        	}
        }
        else if (type.equalsIgnoreCase("enterprise")) {
        	// Enterprise licenses have no update button, whoever is logged in.
        	jButton1.setVisible(false);
        	
        	Principal userPrincipal = Sitpm.getLoginPrincipal();
          	// If the user is an Administrator
        	if (userPrincipal != null && userPrincipal.containsSituateGroup("Administrators")) {
        		if (!licDisplayed)
        		{
        			LicenseDialogEnterprise.go(Sitpm.getFrame(), (Map)data, baseNode);                                		
    				licDisplayed = true;
        		}
        	}
        }
        
		// Common ending: if this poll came from the update button, end the forced load and release
		// the busy cursor once.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			  if (forcingLoad) {
				  forcingLoad = false;
				  waitHelper.decrement();
			  }
      	   } });
   	
    }
    
    /**
     * Set after the first license dialog opens, so later polls of this panel do not open it again.
     */
    public boolean licDisplayed = false;
    
    /**
     * Uppercases only the first character and leaves the rest as is, so customer-id becomes
     * Customer-id; an empty string throws StringIndexOutOfBoundsException.
     */
    public static String properCase(String s)
    {
    	String r = "" + Character.toUpperCase(s.charAt(0));
    	return (r + s.substring(1));
    }

    /**
     * Schedules the first reloadPage 2500 ms later and marks login for all panels; the flag is set
     * straight away, well before the delay ends, so the first pass already includes the server
     * sections.
     */
    public void setLoginHappened()
    {
        ThreadPool.setTimer(new Runnable() {
                              public void run()
                              {
                                reloadPage();
                              }
                            }, 2500);
        loginHappened = true;
    }
  
          
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents()
    {
        // Builds the widget tree: a scroll pane holds jPanel1, whose GridBagLayout puts jPanel4
        // (customer area, logo image and recent-changes table) across the top row, with the 300 px
        // statistics and license column at left below it and the 475 px news and documentation
        // column at right.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        customerPanel = new javax.swing.JPanel();
        jButtonCompanyInfo = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        // ConstrainedJTextPane arguments pick the column width: 0 for the left column's panes, 1
        // for the news and documentation panes.
        jTextPane5 = new ConstrainedJTextPane(0);
        xonaPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable1 = new XTable();
        jPanel2 = new ConstrainedJPanel(0);
        jLabel6 = new javax.swing.JLabel();
        jTextPane1 = new ConstrainedJTextPane(0);
        jLabel10 = new javax.swing.JLabel();
        jTextPane3 = new ConstrainedJTextPane(0);
        jButton1 = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jPanel3 = new ConstrainedJPanel(1);
        jLabelProductNews = new javax.swing.JLabel();
        jTextPane2 = new ConstrainedJTextPane(1);
        jLabel8 = new javax.swing.JLabel();
        jTextPane6 = new ConstrainedJTextPane(1);
        jPanel6 = new javax.swing.JPanel();
        jLabelNewProductNews = new javax.swing.JLabel();
        
        setBackground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(400, 100));
        setLayout(new java.awt.BorderLayout());
        
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.GridBagLayout());
        
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.GridBagLayout());
        
        customerPanel.setOpaque(false);
        customerPanel.setLayout(new java.awt.GridBagLayout());
        
        jButtonCompanyInfo.setForeground(new java.awt.Color(102, 102, 102));
        jButtonCompanyInfo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png"))); // NOI18N
        jButtonCompanyInfo.setText("Learn how to customize this area with your company logo.");
        jButtonCompanyInfo.setBorderPainted(false);
        jButtonCompanyInfo.setContentAreaFilled(false);
        jButtonCompanyInfo.setFocusPainted(false);
        jButtonCompanyInfo.setFocusable(false);
        jButtonCompanyInfo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButtonCompanyInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCompanyInfoActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        customerPanel.add(jButtonCompanyInfo, gridBagConstraints);
        
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setMaximumSize(new java.awt.Dimension(1000, 120));
        // Icon changes on the logo label re-check whether the customization help button shows.
        jLabel3.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jLabel3PropertyChange(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        customerPanel.add(jLabel3, gridBagConstraints);
        
        jTextPane5.setEditable(false);
        jTextPane5.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jTextPane5PropertyChange(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 15);
        customerPanel.add(jTextPane5, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 10);
        jPanel4.add(customerPanel, gridBagConstraints);
        
        xonaPanel.setOpaque(false);
        xonaPanel.setLayout(new java.awt.GridBagLayout());
        
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/xonalogo.png"))); // NOI18N
        jLabel1.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        xonaPanel.add(jLabel1, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 15);
        jPanel4.add(xonaPanel, gridBagConstraints);
        
        jLabel5.setText("Recent Changes");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 15, 0, 0);
        jPanel4.add(jLabel5, gridBagConstraints);
        
        // Placeholder four-column model; the constructor replaces it with auditTableModel.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                    new Object[][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                    },
                    new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                    }
                ));
        jTable1.setOpaque(false);
        jScrollPane2.setViewportView(jTable1);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 15, 0, 15);
        jPanel4.add(jScrollPane2, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel1.add(jPanel4, gridBagConstraints);
        
        jPanel2.setMinimumSize(new java.awt.Dimension(200, 150));
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.GridBagLayout());
        
        jLabel6.setText("System Statistics");
        jLabel6.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel2.add(jLabel6, gridBagConstraints);
        
        jTextPane1.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel2.add(jTextPane1, gridBagConstraints);
        
        jLabel10.setText("License Information");
        jLabel10.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel2.add(jLabel10, gridBagConstraints);
        
        jTextPane3.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        jPanel2.add(jTextPane3, gridBagConstraints);
        
        jButton1.setText("Update License Now");
        // Starts disabled; pollForLicense enables it for monthly licenses, and for evaluation and
        // installation licenses when the user is an administrator.
        jButton1.setEnabled(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel2.add(jButton1, gridBagConstraints);
        
        jPanel5.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // An empty filler in row 99 takes all extra height, keeping the statistics column's
        // content at the top.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(jPanel5, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 15, 0, 10);
        jPanel1.add(jPanel2, gridBagConstraints);
        
        jPanel3.setMinimumSize(new java.awt.Dimension(200, 150));
        jPanel3.setOpaque(false);
        jPanel3.setLayout(new java.awt.GridBagLayout());
        
        jLabelProductNews.setText("Situate Product News");
        jLabelProductNews.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jLabelProductNews.setMaximumSize(new java.awt.Dimension(185, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel3.add(jLabelProductNews, gridBagConstraints);
        
        jTextPane2.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel3.add(jTextPane2, gridBagConstraints);
        
        jLabel8.setText("Situate Documentation");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel3.add(jLabel8, gridBagConstraints);
        
        jTextPane6.setEditable(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        jPanel3.add(jTextPane6, gridBagConstraints);
        
        jPanel6.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Same filler role for the news column.
        gridBagConstraints.gridy = 99;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel3.add(jPanel6, gridBagConstraints);
        
        jLabelNewProductNews.setBackground(java.awt.Color.white);
        jLabelNewProductNews.setFont(new java.awt.Font("Helvetica", java.awt.Font.BOLD, 14));
        jLabelNewProductNews.setForeground(new java.awt.Color(204, 204, 0));
        jLabelNewProductNews.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/news-new-small.png"))); // NOI18N
        jLabelNewProductNews.setText("News Update");
        jLabelNewProductNews.setPreferredSize(new java.awt.Dimension(125, 21));
        jLabelNewProductNews.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 10);
        jPanel3.add(jLabelNewProductNews, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The news column takes the extra width, since the left column's panel has no horizontal
        // weight.
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 40, 0, 15);
        jPanel1.add(jPanel3, gridBagConstraints);
        
        jScrollPane1.setViewportView(jPanel1);
        
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }
	/**
	 * True while a button-started license update runs; pollForLicense clears it and decrements
	 * waitHelper on its error path and at its common ending.
	 */
	boolean forcingLoad = false;

	// Variables declaration
    private javax.swing.JPanel customerPanel;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonCompanyInfo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabelNewProductNews;
    private javax.swing.JLabel jLabelProductNews;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JTextPane jTextPane2;
    private javax.swing.JTextPane jTextPane3;
    private javax.swing.JTextPane jTextPane5;
    private javax.swing.JTextPane jTextPane6;
    private javax.swing.JPanel xonaPanel;
    // End of variables declaration

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
    {
		// Marks a forced load, shows the busy cursor and disables the button against repeat
		// clicks, then runs updateLicense on a pool thread so the blocking server and network
		// calls stay off the event thread; pollForLicense undoes these three steps when it ends.
		waitHelper.increment();
		forcingLoad = true;
		jButton1.setEnabled(false);
		
		ThreadPool.queueWork(new Runnable() {
		  public void run() {
			updateLicense();
		  }
		});
	}

    private void jButtonCompanyInfoActionPerformed(java.awt.event.ActionEvent evt)
    {
		// Opens the customize help topic.
		Sitpm.launchHelp("customize");
	}
    
    /**
     * Deferred, so the check runs after the current change has been applied. It hides the
     * customization help button when the customer info has a description or a logo, shows it when
     * it has neither, and does nothing while ci is null.
     */
    private void jTextPane5PropertyChange(java.beans.PropertyChangeEvent evt) 
    {
      SwingUtilities.invokeLater(new Runnable() {
                                   public void run() 
                                   {
                                     if(ci != null) {
                                       synchronized(ci) {
                                         if((ci.getPanelDescription() != null &&
                                            ci.getPanelDescription().length() > 0) ||
                                            ci.getLogo() != null) {
                                           jButtonCompanyInfo.setVisible(false);
                                         } else {
                                           jButtonCompanyInfo.setVisible(true);
                                         }
                                       }
                                     }
                                   }
                                 }
      );
    }

    /**
     * The label's own icon decides first: with an icon the help button hides; without one the
     * customer description decides, and nothing changes while ci is null.
     */
    private void jLabel3PropertyChange(java.beans.PropertyChangeEvent evt) 
    {                                       
      SwingUtilities.invokeLater(new Runnable() {
                                   public void run() 
                                   {
                                     if(jLabel3.getIcon() != null) {
                                       jButtonCompanyInfo.setVisible(false);
                                     } else if(ci != null) {
                                       synchronized(ci) {
                                         if(ci.getPanelDescription() != null &&
                                            ci.getPanelDescription().length() > 0) {
                                           jButtonCompanyInfo.setVisible(false);
                                         } else {
                                           jButtonCompanyInfo.setVisible(true);
                                         }
                                       }
                                     }
                                   }
                                 }
      );
    }   

    
    /**
     * True when the expiry date falls within the next days days or has already passed. expiration
     * must be year:month:day; any other part count returns false, and non-numeric parts throw
     * NumberFormatException. With days 60, an expiry 30 days away gives now plus 60 days at or
     * after the expiry, so true, while one 90 days away gives false. Both calendars keep the
     * current time of day, so only the expiry's date parts matter.
     */
    protected boolean isLicenseExpiring(String expiration, int days)
    {
        Calendar currentDate = Calendar.getInstance();
        Calendar expirationDate = Calendar.getInstance();
        
        String [] ymd = expiration.split(":");
        if (ymd.length != 3) {
        	return false;
        }
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]) - 1; /* weird logic: months start at 0*/
        int day = Integer.parseInt(ymd[2]);
        
        expirationDate.set(year, month, day);
        currentDate.add(Calendar.DAY_OF_YEAR, days);
        

        // if the current date + # days to expiration falls on or after 
        // the expiration, then the license will expire in the next 
        // 'days' days
        if (currentDate.getTimeInMillis() >= expirationDate.getTimeInMillis()) {
        	return true;
        }
        return false;
    }
}
