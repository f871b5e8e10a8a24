/*
 * Shows license details and server statistics for one node in a scrolling panel. The constructor
 * builds and styles the widgets, then queues updateData on the ThreadPool. updateData makes two
 * blocking directory calls on "/audit:" and stores the license map in the node's data model. It
 * then reshapes both replies for display and posts them to the two XMapView tables and the status
 * label through SwingUtilities.invokeLater. The update button raises the WaitHelper count,
 * disables itself and runs updateLicense on a worker; both callbacks lower the count and re-enable
 * the button.
 */
package com.dallara.sitpm;

import com.dallara.sitpm.common.XMapView;
import com.dallara.sitpm.common.XScrollableJPanel;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ServerInfo extends javax.swing.JPanel implements
		EditorIdentifiable {

	/**
	 * Counts pending license updates; each increment in the button handler is matched by a
	 * decrement in one of the updateLicense callbacks.
	 */
	WaitHelper wh;

	Node baseNode;

	EditorIdentity id;

	/**
	 * License map keys that updateData handles specially; any other key except "key" is shown
	 * under its proper-cased name.
	 */
	private static final String EXPIRES_KEY = "expires";

	private static final String CUSTOMERID_KEY = "customer-id";

	private static final String COMPANYNAME_KEY = "company";

	private static final String TYPE_KEY = "type";
	
	private static final String MAX_AGENTS = "max-agents";

	/**
	 * Look-ahead window in days for licenses whose type is not "monthly", passed to
	 * isLicenseExpiring.
	 */
	private static final int DAYS_TO_EXPIRE = 60;

	public ServerInfo(EditorIdentity id, 
			final Node node) {

		baseNode = node;
		this.id = id;
		wh = new WaitHelper(this);
		initComponents();

		// Runs after initComponents, so the theme colour and font replace the bold, enlarged font
		// that initComponents derived for both headings.
		Color c = Theme.get().getColor("Sit.H1Color");
		jLabel2.setForeground(c);
		jLabel3.setForeground(c);
		
		Font f = Theme.get().getFont("Sit.H1Font");
		jLabel2.setFont(f);
		jLabel3.setFont(f);

		// Each directory call in updateData blocks for up to 10000 ms, so the work runs on a pool
		// thread instead of in the constructor.
		ThreadPool.queueWork(new Runnable() {
			@Override
            public void run() {
				updateData();
			}
		});
	}

	/**
	 * Written by updateData on a pool thread and joined into the agents row; they keep their
	 * previous values if a reply lacks the keys.
	 */
	int usedAgents = 0;
	String maxAgents = "0";
	
	public void updateData() {
		try { 
			DirName n = DirName.createFromString("/audit:");
			// The reply is cast to a string map without a check, so any other reply type ends in
			// the catch below.
			Map<String, String> data = (Map<String, String>) baseNode
					.getDirectory().executeWait(n, "getLicenseInfo", null, 10000);
			baseNode.getDataModel().setLicense(data);
			Iterator<Map.Entry<String, String>> i = data.entrySet().iterator();
			boolean licenseExpiresSoon = false;
			String licType = "";
			String licExp = "";

			// Display map keyed by proper-cased names; max-agents and used-agents are not copied
			// but folded into a single row after the loop.
			HashMap<String, String> v = new HashMap<String, String>();
			while (i.hasNext()) {
				Map.Entry<String, String> e = i.next();
				if (e.getKey().equals(EXPIRES_KEY)) {
					licExp = e.getValue();
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());
				} else if(e.getKey().equals(COMPANYNAME_KEY)) {
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());
				} 
				else if (e.getKey().equals(TYPE_KEY)) {
					licType = e.getValue();
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());
				} else if(e.getKey().equals(CUSTOMERID_KEY)) {
					v.put(e.getKey(), e.getValue());
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());
				} else if(e.getKey().equals(MAX_AGENTS)) {
					maxAgents = e.getValue();
				} else if(e.getKey().equals("used-agents")) {
					// A non-numeric value throws NumberFormatException, which ends in the catch
					// before anything is posted to the views.
					usedAgents = Integer.parseInt(e.getValue());
				} else if (!e.getKey().toString().equals("key")){// skip
																	// KEY for
																	// security.
					v.put(WelcomePanel.properCase(e.getKey()), e.getValue());

				}
			}
			
			// For example used-agents 3 and max-agents 10 give the row "3 of 10".
			v.put(WelcomePanel.properCase("used-agents"), usedAgents + " of " + maxAgents);
			
			String s = "";

			// Monthly licenses report days until renewal; other types only warn when expiry falls
			// within DAYS_TO_EXPIRE days, otherwise the status text stays empty.
			if (licType.equals("monthly")) {
				Calendar currentDate = Calendar.getInstance();
				Calendar expirationDate = Calendar.getInstance();

				// The expires value is read as year:month:day; the month is lowered by one because
				// Calendar months start at zero. A value without three parts throws here and lands
				// in the catch.
				String[] ymd = licExp.split(":");
				int year = Integer.parseInt(ymd[0]);
				int month = Integer.parseInt(ymd[1]) - 1;
				int day = Integer.parseInt(ymd[2]);

				// Pinning both calendars to 23:59:59 makes the difference whole days. Example:
				// expiry two days ahead gives 172800000 ms, divided by 86400000 is 2, so the text
				// reads "License will renew in 2 days".
				expirationDate.set(year, month, day, 23, 59, 59);
				currentDate.set(Calendar.HOUR_OF_DAY, 23);
				currentDate.set(Calendar.MINUTE, 59);
				currentDate.set(Calendar.SECOND, 59);

				long dd = expirationDate.getTimeInMillis()
						- currentDate.getTimeInMillis();
				dd = dd / (1000 * 60 * 60 * 24);

				// Long division truncates toward zero: 0 is today, positive is a future day, -1 is
				// yesterday, and smaller values are negated for the message.
				if (dd == 0) {
					s += "License will renew today";
				} else if (dd > 0) {
					s += "License will renew in " + dd + " days";
				} else if (dd == -1) {
					s += "WARNING: License expired yesterday.";
				} else {
					dd = -1 * dd;
					s += "WARNING: License expired " + dd + " days ago.";
				}

			} else {
				// An empty expires value splits into one part, so isLicenseExpiring returns false
				// and no warning is shown.
				licenseExpiresSoon = isLicenseExpiring(licExp, DAYS_TO_EXPIRE);
				if (licenseExpiresSoon) {
					s += "WARNING: License will expire within the next "
							+ DAYS_TO_EXPIRE + " days";
				}
			}

			final String ss = s;

			// License results are posted before the statistics query starts, so they appear even
			// if that query fails.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
                public void run() {
					xMapView2.updateData(v);
					jLabel4.setText(ss);
				}
			});

			Map<String, String> d2 = (Map<String, String>) baseNode
					.getDirectory().executeWait(n, "getStatistics", null, 10000);
			Iterator<Map.Entry<String, String>> ix = d2.entrySet().iterator();

			final Map<String, String> d3 = new HashMap<String, String>();

			while (ix.hasNext()) {
				Map.Entry<String, String> e = ix.next();
				// Keys beginning with "Situate" carry a start time in epoch milliseconds, split
				// into separate date and time rows in the preferred formats; a null value adds no
				// row, and with several such keys the last one read wins.
				if (e.getKey().toString().startsWith("Situate")) {
					if (e.getValue() != null) {
						Date startDateTime = new Date(Long.parseLong(e
								.getValue().toString()));
						String dateStr = SitpmUtils.getPrefTimeFormattedDate()
								.format(startDateTime);
						String timeStr = SitpmUtils.getPrefTimeFormattedTime()
								.format(startDateTime);
						d3.put("Start Time", timeStr);
						d3.put("Start Date", dateStr);

					}
				} else {
					d3.put(e.getKey(), e.getValue());
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
                public void run() {
					xMapView3.updateData(d3);
				}
			});

		} catch (Exception ex) {
			// A failure is only printed; views already updated keep their new values and the
			// others keep their previous contents.
			ex.printStackTrace();
		}

	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form. WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane2 = new JScrollPane();
        xScrollableJPanel1 = new XScrollableJPanel();
        jLabel2 = new JLabel();
        xMapView2 = new XMapView();
        jLabel4 = new JLabel();
        jButton1 = new JButton();
        jLabel3 = new JLabel();
        xMapView3 = new XMapView();
        jPanel2 = new JPanel();
        
        setLayout(new GridBagLayout());
        
        xScrollableJPanel1.setOpaque(false);
        xScrollableJPanel1.setLayout(new GridBagLayout());
        
        jLabel2.setFont(jLabel2.getFont().deriveFont(jLabel2.getFont().getStyle() | Font.BOLD, jLabel2.getFont().getSize()+4));
        jLabel2.setText("License");
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(15, 10, 0, 5);
        xScrollableJPanel1.add(jLabel2, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        xScrollableJPanel1.add(xMapView2, gridBagConstraints);
        
        // Replaced by the status string that updateData posts, which may be empty.
        jLabel4.setText("xx");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(10, 5, 10, 5);
        xScrollableJPanel1.add(jLabel4, gridBagConstraints);
        
        jButton1.setText("Update License Now");
        // Starts disabled and is enabled only by the updateLicense callbacks in
        // jButton1ActionPerformed.
        jButton1.setEnabled(false);
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 30, 15, 0);
        xScrollableJPanel1.add(jButton1, gridBagConstraints);
        
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() | Font.BOLD, jLabel3.getFont().getSize()+4));
        jLabel3.setText("Server Information");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(20, 10, 0, 5);
        xScrollableJPanel1.add(jLabel3, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        xScrollableJPanel1.add(xMapView3, gridBagConstraints);
        
        jPanel2.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());
        
        // The empty panel in the last row takes all spare height, keeping the sections above
        // packed at the top of the scroll view.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        xScrollableJPanel1.add(jPanel2, gridBagConstraints);
        
        jScrollPane2.setViewportView(xScrollableJPanel1);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        add(jScrollPane2, gridBagConstraints);
        
    }//GEN-END:initComponents

	private void jButton1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed

		// Disabling the button before queueing prevents a second request while one is pending.
		wh.increment();
		jButton1.setEnabled(false);

		ThreadPool.queueWork(new Runnable() {
			@Override
            public void run() {
				baseNode.getDataModel().updateLicense(
						new SwingResult<Boolean>() {
							@Override
                            public void succeeded(Boolean values) {
								wh.decrement();
								jButton1.setEnabled(true);

							}

							@Override
                            public void failed(Throwable t) {
								wh.decrement();
								jButton1.setEnabled(true);
							}

						});
			}
		});

	}// GEN-LAST:event_jButton1ActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private XMapView xMapView2;
    private XMapView xMapView3;
    private XScrollableJPanel xScrollableJPanel1;
    // End of variables declaration//GEN-END:variables


	@Override
	public EditorIdentity getIdentity() {
		return id;
	}
	
	@Override
	public String getHelpTopic() {
		// No help topic is defined for this panel.
		return null;
	}

	/**
	 * Returns true when now plus the given days reaches or passes the expiry date, which keeps the
	 * current time of day. Example: days 60 and expiry 30 days ahead gives true; expiry 90 days
	 * ahead gives false. Input without exactly three colon-separated parts returns false;
	 * non-numeric parts throw NumberFormatException.
	 */
	protected boolean isLicenseExpiring(String expiration, int days) {
		Calendar currentDate = Calendar.getInstance();
		Calendar expirationDate = Calendar.getInstance();

		String[] ymd = expiration.split(":");
		if (ymd.length != 3) {
			return false;
		}
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]) - 1;
		int day = Integer.parseInt(ymd[2]);
		expirationDate.set(year, month, day);

		currentDate.add(Calendar.DAY_OF_YEAR, days);
		if (currentDate.getTimeInMillis() >= expirationDate.getTimeInMillis()) {
			return true;
		}

		return false;
	}

}
