/*
 * Embeds a Chromium browser (JxBrowser) in a Swing panel and loads a bootstrap page from the
 * domain's login host. Each time the main frame finishes loading, the panel aligns the zoom with
 * the theme and pushes workflow entries and server statistics into the page's JavaScript. After
 * each push it forces an AngularJS digest. A workflow-model listener is registered once per panel
 * so later changes keep reaching the page. Audit entries are also mapped to state icons, and
 * nested panel classes fix their width to one of two sizes.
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
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.DefaultNetworkDelegate;
import com.dallara.sitpm.audit.SwingableAuditLog;
import com.dallara.sitpm.datamodel.JavascriptWorkflowModelListenerImpl;
import com.dallara.sitpm.datamodel.SwingableSituateServerInfo;
import com.dallara.sitpm.datamodel.WorkflowEntry;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.tree.DomainNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.Principal;
import com.dallara.situate.audit.AuditLogEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HtmlBizViewPanel extends JPanel implements EditorIdentifiable {
	/**
	 * Runs a digest on the AngularJS scope attached to body, found through jQuery's $, so values
	 * pushed from Java are re-rendered. It is executed after every push into the page.
	 */
	private final String javaScriptApplyStr = "angular.element($(\"body\")).scope().$apply()";
	private final Log log;
	private Browser browser;
	private BrowserView view;
	private static boolean loginHappened = false;
	private final String obfAuthStr;
	private final HtmlBizViewPanel bizView;
	/**
	 * Fixed width used by the constrained components when built with a non-zero argument; SMSIZE
	 * is used when the argument is 0.
	 */
	static final int SIZE = 475;
	static final int SMSIZE = 300;

	@Override
	public String getHelpTopic() {
		return "bizview";
	}

	public boolean canCloseByTab() {
		return false;
	}

	@Override
	public EditorIdentity getIdentity() {
		return eid;
	}

	/**
	 * A WorkflowInstance entry with at least four values takes its fourth value as the task
	 * status. COMPLETE, EXCEPTION/FAILED (which share icon 4), CANCELED and CANCELING map to icons
	 * 3 to 6. RUNNING or any other status falls through to the level mapping below.
	 */
	public ImageIcon getStateIcon(AuditLogEntry e) {
		String ec = e.getEntryClass();
		if (ec != null && "WorkflowInstance".equals(ec) && e.getValues() != null
				&& e.getValues().length > 3) {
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

		// the low four bits hold the severity level
		int l = e.getLevel() & 0xf;

		// Levels 1, 2 and 3 map to icons 0, 1 and 2, and any other level gets icon 0. For example,
		// level 0x12 masks to 2 and returns stateIcon[1].
		switch (l) {
		case 1:
			return stateIcon[0];

		case 2:
			return stateIcon[1];

		case 3:
			return stateIcon[2];
		}

		return stateIcon[0];
	}

	/**
	 * Seven slots, indexed 0 to 6 by getStateIcon.
	 */
	ImageIcon[] stateIcon = new ImageIcon[7];

	SwingableAuditLog auditLog;

	Node baseNode;

	EditorIdentity eid;

	/**
	 * Pins the preferred, minimum and maximum widths to SMSIZE (300) when constructed with 0,
	 * otherwise to SIZE (475), while keeping the superclass heights, so layouts cannot stretch or
	 * shrink it horizontally.
	 */
	public static class ConstrainedJPanel extends JPanel {
		int tx;

		public ConstrainedJPanel(int x) {
			tx = x;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}

		@Override
		public Dimension getMinimumSize() {
			Dimension d = super.getMinimumSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}

		@Override
		public Dimension getMaximumSize() {
			Dimension d = super.getMaximumSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}
	}

	/**
	 * Applies the same width rule as ConstrainedJPanel. The tx initializer below runs before the
	 * constructor body, so the constructor's argument wins.
	 */
	public static class ConstrainedJTextPane extends JTextPane {
		public ConstrainedJTextPane(int x) {
			tx = x;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}

		@Override
		public Dimension getMinimumSize() {
			Dimension d = super.getMinimumSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}

		@Override
		public Dimension getMaximumSize() {
			Dimension d = super.getMaximumSize();
			d.width = tx == 0 ? SMSIZE : SIZE;
			return d;
		}

		int tx = 0;
	}

	/**
	 * The identity is the domain name plus "bizview:", giving one identity per domain.
	 */
	public static EditorIdentity buildEditorIdentity(Node baseNode) {
		return new EditorIdentity(baseNode.getDomainName(), "bizview" + ":");
	}

	/**
	 * Constructs an HtmlBizViewPanel.
	 * 
	 * @param baseNode
	 *            the base Node
	 * @param eid
	 *            the editor identity
	 */
	public HtmlBizViewPanel(final Node baseNode, EditorIdentity eid) {
		log = LogFactory.getLog(getClass().getName());
		this.baseNode = baseNode;
		this.eid = eid;
		bizView = this;

		log.info("HtmlBizViewPanel browser initializing...");
		final Principal p = baseNode.getDirectory().getLoginPrincipal();
		if (p == null) {
			log.error("Principal is null.....WHAT!!!!");
		}

		log.debug("GOT Principal...now get loginUser");
		if (p != null) {
			p.getLoginUser().getName();
		}

		obfAuthStr = null;

		// Must run before the browser view is added, because it creates jPanel1.
		initComponents();

		browser = new Browser();
		view = new BrowserView(browser);
		log.info("HtmlBizViewPanel Debug: " + browser.getRemoteDebuggingURL());

		GridBagConstraints gridBagConstraints;
		// The browser view fills the single grid cell and takes all extra space in both
		// directions.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

		jPanel1.add(view, gridBagConstraints);

		// Only main-frame completions count, so subframe loads are ignored. When the theme zoom
		// differs from the current zoom, the zoom is reset, the listener waits 500 ms, and the
		// theme zoom is applied unless it is 0.0, which the reset already gives. setLoginHappened
		// therefore runs on every main-frame load.
		browser.addLoadListener(new LoadAdapter() {
			@Override
			public void onFinishLoadingFrame(FinishLoadingEvent event) {
				if (event.isMainFrame()) {
					event.getBrowser();

					double z = Theme.get().getChromiumZoomLevel();
					double c = event.getBrowser().getZoomLevel();

					if (z != c) {
						event.getBrowser().zoomReset();
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}

						System.out.println("Current zoom is: " + event.getBrowser().getZoomLevel());
						if (z != 0.0) {
							event.getBrowser().setZoomLevel(z);
							System.out.println("Current zoom is: "
									+ event.getBrowser().getZoomLevel());
						}
					}

					setLoginHappened();
				}
			}
		});

		browser.addConsoleListener(new ConsoleListener() {

			@Override
			public void onMessage(ConsoleEvent event) {
				// DEBUG and LOG messages go to debug, WARNING to warn and ERROR to error. Console
				// messages at any other level are dropped.
				if (event.getLevel().equals(ConsoleEvent.Level.DEBUG)
						|| (event.getLevel().equals(ConsoleEvent.Level.LOG))) {
					log.debug("console." + event.getLevel().name() + ": " + event.getMessage());
				} else if (event.getLevel().equals(ConsoleEvent.Level.WARNING)) {
					log.warn("console." + event.getLevel().name() + ": " + event.getMessage());
				} else if (event.getLevel().equals(ConsoleEvent.Level.ERROR)) {
					log.error("console." + event.getLevel().name() + ": " + event.getMessage());
				}
			}

		});

		// A lost render process is only logged, and no reload is attempted.
		browser.addRenderListener(new RenderAdapter() {
			@Override
			public void onRenderGone(RenderEvent event) {
				HtmlBizViewPanel.this.log.error("Chromium render process is gone:");
				TerminationStatus terminationStatus = event.getTerminationStatus();
				HtmlBizViewPanel.this.log.error("Chromium Termination Status: "
						+ terminationStatus);
			}
		});

		browser.addDisposeListener(new DisposeListener<Browser>() {
			@Override
			public void onDisposed(DisposeEvent<Browser> de) {
				HtmlBizViewPanel.this.log.warn("Dispose event has occurred in browser");
			}
		});

		browser.setLoadHandler(new DefaultLoadHandler() {
			@Override
			public boolean onCertificateError(CertificateErrorParams params) {
				Certificate certificate = params.getCertificate();
				HtmlBizViewPanel.this.log.info("subjectName = " + certificate.getSubjectName());
				HtmlBizViewPanel.this.log.info("issuerName = " + certificate.getIssuerName());
				HtmlBizViewPanel.this.log.info("hasExpired = " + certificate.hasExpired());
				HtmlBizViewPanel.this.log.info("errorCode = " + params.getCertificateError());
				return true;
			}

			// Stops Backspace from navigating back out of the bootstrap page.
			@Override
			public boolean canNavigateOnBackspace() {
				return false;
			}
		});

		Node bn = baseNode;
		browser.getContext().getNetworkService()
				.setNetworkDelegate(new DefaultNetworkDelegate() {
					@Override
					public boolean onAuthRequired(AuthRequiredParams params) {
						HtmlBizViewPanel.this.log
								.warn("!!!!!!!!!!!!!!!!!!!!!!======= onAuthRequred ======== "
										+ params.getURL());
						// Server (non-proxy) challenges are logged and return false, while proxy
						// challenges return true.
						if (!params.isProxy()) {
							HtmlBizViewPanel.this.log
									.warn("=================== REQUIRES AUTHENTICATION NOW =================");
							return false;
						} else {
							return true;
						}
					}

					@Override
					public void onBeforeSendHeaders(BeforeSendHeadersParams bshp) {
						HttpHeaders headers = bshp.getHeaders();
						bn.getDirectory().getLoginPrincipal();
						headers.setHeader("Xona-Auth-Header", "foobar");
						super.onBeforeSendHeaders(bshp);
					};
				});

		// Library logging is limited to WARNING, and the Chromium process logger is turned off
		// entirely.
		LoggerProvider.setLevel(Level.WARNING);
		LoggerProvider.getBrowserLogger().setLevel(Level.WARNING);
		LoggerProvider.getChromiumProcessLogger().setLevel(Level.OFF);

		try {
			// Replaces the browser logger's existing handlers with a file handler writing
			// jxbrowser-browser.log in the working directory. If the file cannot be opened, the
			// exception is swallowed before any handler is removed, so the old handlers stay.
			FileHandler browserFileHandler = new FileHandler("jxbrowser-browser.log");
			browserFileHandler.setFormatter(new SimpleFormatter());
			for (Handler handler : LoggerProvider.getBrowserLogger().getHandlers()) {
				handler.close();
				LoggerProvider.getBrowserLogger().removeHandler(handler);
			}
			LoggerProvider.getBrowserLogger().addHandler(browserFileHandler);
		} catch (Exception ex) {
		}

		// The bootstrap page is served from the domain's login host
		DomainNode n = baseNode.find(DomainNode.class);
		String webServerHostName = n.getLoginHostname();

		log.info("Clearing Chromium cache for HtmlBizViewPanel browser");
		// Clearing the cache before loading makes the bootstrap page and its resources come from
		// the server rather than from earlier sessions.
		browser.getCacheStorage().clearCache();

		browser.loadURL("https://" + webServerHostName + "/sitpm_bizview-bootstrap.html");
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Sets the text of the element with the given id in the currently loaded document, which must
	 * contain that id.
	 */
	private void setElementText(String id, String val) {
		DOMDocument document = browser.getDocument();
		DOMElement element = document.findElement(By.id(id));
		element.setTextContent(val);
	}

	/**
	 * Uppercases the first character and keeps the rest, so "workflow" becomes "Workflow". An
	 * empty string throws StringIndexOutOfBoundsException from charAt(0).
	 */
	public static String properCase(String s) {
		String r = "" + Character.toUpperCase(s.charAt(0));
		r += s.substring(1);
		return r;
	}

	public void setLoginHappened() {
		System.out.println("HtmlBizViewPanel listening for Workflow events");
		log.info("HtmlBizViewPanel listening for Workflow events");
		WorkflowModel wm = baseNode.getDataModel().getWorkflowModel();
		List<WorkflowEntry> weList = wm.getList();
		// Holds the list's monitor while the snapshot is serialized and handed to the page's
		// addWorkflowEntries function. Throwable is caught so a page without the expected global
		// object does not prevent the listener registration below.
		synchronized (weList) {
			log.info("--- Initial Workflow Data, adding number of workflow entries: "
					+ weList.size());
			try {
				String workflowEntries = JSONUtils.convertToJSON(2, null, weList);
				JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
				JSValue modify = x.asObject().getProperty("addWorkflowEntries");
				modify.asFunction().invoke(x.asObject(), workflowEntries);
				browser.executeJavaScript(javaScriptApplyStr);
			} catch (Throwable ex) {
				log.error("Unable to get workflow entries, ", ex);
			}
		}
		try {
			// This method runs on each main-frame load, so the flag keeps the model from getting
			// one listener per reload. The listener is given the browser, the "body" selector and
			// the names of the two add events.
			if (!workflowListenerAdded) {
				wm.addListener(new JavascriptWorkflowModelListenerImpl(browser, "body",
						"workflowEntryAddEvent", "workflowEntriesAddEvent"));
				workflowListenerAdded = true;
			}
		} catch (Exception ex) {
			log.error("Unable to subscribe for workflow model event", ex);
		}

		try {
			// Opens the server-info interface at /audit: with a 10000 limit and requests
			// statistics asynchronously. On success the attributes are converted to JSON, passed
			// to the page's modifyStats, and a digest follows. A failure is only logged as a
			// warning.
			DirName n = DirName.createFromString("/audit:");
			SwingableSituateServerInfo stats = baseNode.getDataModel()
					.openSwingableInterface(n, SwingableSituateServerInfo.class, 10000);
			stats.getStatistics2(new SwingResult<Attributes>() {
				@Override
				public void succeeded(Attributes values) {
					try {
						JSONString stats = new JSONString(values.toJSON());
						JSValue x = browser.executeJavaScriptAndReturnValue("Xona");
						JSValue modify = x.asObject().getProperty("modifyStats");
						modify.asFunction().invoke(x.asObject(), stats);
						browser.executeJavaScript(javaScriptApplyStr);
					} catch (Exception ex) {
						log.error("Unable to get server stats, ", ex);
					}
				}

				@Override
				public void failed(Throwable t) {
					log.warn("Unable to return valid server stats");
				}
			});
		} catch (Exception ex) {
			log.info("Unable to update server statistics", ex);
		}
	}

	/**
	 * Builds a white panel with a 400x100 minimum and a BorderLayout. A scroll pane that never
	 * shows a vertical bar sits in the centre and wraps jPanel1, which uses GridBagLayout and
	 * later holds the browser view.
	 */
	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		jPanel1 = new JPanel();

		setBackground(new Color(255, 255, 255));
		setMinimumSize(new Dimension(400, 100));
		setLayout(new BorderLayout());

		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		jPanel1.setBackground(new Color(255, 255, 255));
		jPanel1.setLayout(new GridBagLayout());

		jScrollPane1.setViewportView(jPanel1);

		add(jScrollPane1, "Center");
	}

	boolean forcingLoad = false;
	/**
	 * Set once the workflow listener has been registered, and never cleared.
	 */
	private boolean workflowListenerAdded = false;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
}
