package com.dallara.situate;

/**
 * The server version (major * 10000 + minor * 100 + bug, as DataModel.getServerVersionAsInt gives
 * it) from which a server offers each feature. A console shows a feature only to servers at or
 * above its version.
 */
public class Capabilities {

	private Capabilities() {
	}

	/** audit log queries of assets, groups, workflows and users: 1.9.0 */
	public static final int CAP_AUDITQUERY = 10900;

	/** the generic file synchronisation algorithm of file transfers: 2.0.0 */
	public static final int CAP_RDC_SYNC2 = 20000;

	/** e-mail (SMTP) endpoints and the e-mail trigger: 2.1.0 */
	public static final int CAP_MAIL_ENDPOINT = 20100;

	/** web service endpoints and the WebSvc task: 2.2.0 */
	public static final int CAP_WEBSVC_ENDPOINT = 20200;

	/** SSH endpoints and the SSH tasks: 2.3.0 */
	public static final int CAP_SSH_ENDPOINT = 20300;

	/** restarting workflow runs from the log view: 3.0.0 */
	public static final int CAP_RESTART_WORKFLOWS = 30000;

	/** systemd services and the Application task: 3.1.0 */
	public static final int CAP_SYSTEMD = 30100;

	/** the browser-based welcome page: 4.0.0 */
	public static final int CAP_JXBROWSER_WELCOME = 40000;
}
