/*
 * Shows a floating pane with a header and one row per child of the directory model's root, each
 * row giving that domain's connection state. The pane constructor loads the fonts and their
 * metrics first, because every row's constructor reads the metrics to fix its size. Each row reads
 * attributes from its node's directory through ThreadPool timers and stores the results as text.
 * It then repaints on the Swing event thread and schedules the next read with a delay of 800, but
 * only while the pane is visible. paint draws a status icon, the lowercased domain name and three
 * detail lines.
 */
package com.dallara.sitpm.statusbar;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.common.XFloatingPane;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ServerStatusPane extends XFloatingPane {

    private Font baseFont;
    private Font smallFont;
    /**
     * Metrics for the bold base font (m) and the default small font (ms). All rows share them, and
     * they must be set before any row is built.
     */
    private FontMetrics m;
    private FontMetrics ms;
    public static final ImageIcon CONNECTED_ICON =
            new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/domain-connected.png"));
    public static final ImageIcon NOT_CONNECTED_ICON =
            new ImageIcon(WorkflowView.class.getResource("/com/dallara/sitpm/images/domain-lost.png"));

    /**
     * One row per domain, kept at a fixed size of mw by mh.
     */
    public class DomainStatusLabel extends JPanel {

        private int mh = 0;
        private int mw = 0;
        private String domain = null;
        private String connectLine = "";
        private String toLine = "";
        private String statsLine = "";
        private boolean connected = false;
        private Node node;

        public DomainStatusLabel(Node node) {
            this.node = node;
            setOpaque(false);

            // The first line takes at least 16 pixels, matching the 16 that paint adds for it.
            // Example: a bold height of 14 and a small height of 13 give 16 + 3 × 13 = 55.
            if (m.getHeight() > 16) {
                mh += m.getHeight();
            } else {
                mh += 16;
            }

            mh += 3 * ms.getHeight();

            mw = Sitpm.scaleToFont(250);

            // The first read is deferred through the thread pool with a delay of 1 instead of
            // running inside the constructor.
            ThreadPool.setTimer(new Runnable() {

                public void run() {
                    update();
                }
            }, 1);
        }

        /**
         * Reads the connection attributes of the domain and reschedules itself
         * while the pane is visible.
         */
        public void update() {
            try {
                // Set before the attribute read, and paint draws nothing while it is still null.
                domain = node.getDisplayName().toLowerCase();
                String name = "/connection:name=x";
                DirName d = DirName.createFromString(name);
                Attributes at = node.getDirectory().getAttributes(d);
                Any connectedAttribute = at.getAttribute("connected");
                connected = connectedAttribute.getBoolean();
                int v = 0;
                String ip = "";

                String host = at.getAttribute("host").getString();
                String port = at.getAttribute("port").getString();
                // These are taken as seconds; they are multiplied by 1000 below because Date takes
                // milliseconds. Example: 1000 becomes 1,000,000 ms.
                long ct = at.getAttribute("lastConnected").getInt32();
                long lt = at.getAttribute("lostConnection").getInt32();

                // When the domain is not connected, v stays 0 and ip stays empty, so the peer line
                // reads like "Peer: host:port () v0".
                if (connected) {
                    v = at.getAttribute("connectionVersion").getInt32();
                    long x = at.getAttribute("bytesSent").getInt64();
                    long r = at.getAttribute("bytesReceived").getInt64();

                    ip = at.getAttribute("ipaddr").getString();

                    NumberFormat myFormat = NumberFormat.getInstance();
                    // Grouping gives, for example, 1234567 as "1,234,567" in an English locale.
                    myFormat.setGroupingUsed(true);

                    statsLine = "Tx/Rx: " + myFormat.format(x)
                            + "/" + myFormat.format(r);

                    connectLine = "Connected: " + SitpmUtils.getPrefTimeFormattedDateAndTime().format(new Date(ct * 1000));
                } else {
                    // lostConnection equal to 0 is taken to mean no disconnect time exists, so the
                    // row shows "Never Connected".
                    if (lt != 0) {
                        connectLine = "Disconnected: " + SitpmUtils.getPrefTimeFormattedDateAndTime().format(new Date(lt * 1000));
                    } else {
                        connectLine = "Never Connected";
                    }
                    statsLine = "Tx/Rx: --/--";
                }

                toLine = "Peer: " + host + ":" + port + " (" + ip + ") v" + v;

                // The repaint and the next timer are posted to the event thread, so visibility is
                // checked there before rescheduling.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // Once the pane is hidden, no new timer is set and this row's refresh
                        // chain ends.
                        if (ServerStatusPane.this.isVisible()) {
                            repaint();
                            ThreadPool.setTimer(new Runnable() {

                                public void run() {
                                    update();
                                }
                            }, 800);
                        }
                    }
                });
            } catch (Exception ex) {
                // An exception ends the refresh chain as well, because rescheduling happens only
                // on the success path.
                ex.printStackTrace();
            }
        }

        @Override
        public Dimension getPreferredSize() {
            // Preferred, minimum and maximum all return the same size, so the GridBagLayout keeps
            // the row at exactly mw by mh.
            return new Dimension(mw, mh);
        }

        @Override
        public Dimension getMinimumSize() {
            return new Dimension(mw, mh);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(mw, mh);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            Sitpm.fixRendering(g);

            if (domain != null) {
                int y = 0;

                g2.setFont(baseFont);
                // The icon is drawn at x 5 from the row's top. The text column starts at x 26.
                g2.drawImage((connected ? CONNECTED_ICON : NOT_CONNECTED_ICON).getImage(),
                        5, y, null);

                int x = 26;
                // Both branches advance y by 16. When the bold height is 16 or less, the name's
                // baseline drops by 18 minus that height; for example, a height of 14 draws it at
                // y 20.
                if (m.getHeight() > 16) {
                    y += 16;
                    g2.drawString(domain, x, y);
                } else {
                    y += 16;
                    g2.drawString(domain, x, y + (18 - m.getHeight()));
                }

                g2.setFont(smallFont);

                // Each small line's baseline sits one small-font height below the previous one.
                y += ms.getHeight();
                g2.drawString(connectLine, x, y);

                y += ms.getHeight();

                g2.drawString(toLine, x, y);

                y += ms.getHeight();
                g2.drawString(statsLine, x, y);

                // If the peer line is wider than the row, the row widens to that width plus 50 and
                // invalidates for a new layout. Example: mw 250 and w 300 give mw 350.
                int w = m.bytesWidth(toLine.getBytes(), 0, toLine.length());
                if (w > mw) {
                    mw = w + 50;
                    this.invalidate();
                }
            }
        }
    }

    /**
     * Fonts and metrics are set before the rows are created because the DomainStatusLabel
     * constructor reads m and ms.
     */
    public ServerStatusPane() {
        setBackground(Color.white);

        smallFont = Theme.get().getFont("Sit.DefaultFont");
        baseFont = Theme.get().getFont("Sit.BoldFont");
        m = getFontMetrics(baseFont);
        ms = getFontMetrics(smallFont);

        // Puts the header at gridy 0, so the domain rows start at gridy 1.
        initComponents();

        // Replaces the bold-derived font that initComponents gave the header with the theme's
        // heading font and color.
        jLabel1.setFont(Theme.get().getFont("Sit.H1Font"));
        jLabel1.setForeground(Theme.get().getColor("Sit.H1Color"));

        // Rows follow the root's child order, with gridy i + 1 for child i.
        Node n = (Node) Sitpm.getDirectoryModel().getRoot();
        for (int i = 0; i < n.getChildCount(); i++) {
            GridBagConstraints g = new GridBagConstraints();
            g.gridx = 0;
            g.gridy = i + 1;
            g.fill = g.BOTH;
            g.weightx = 1;
            g.anchor = g.CENTER;
            g.insets = new Insets(0, 5, 10, 5);

            JPanel l = new DomainStatusLabel(n.getChild(i));
            add(l, g);
        }
    }

    /**
     * Installs the GridBagLayout that the constructor's rows rely on and puts the centered header
     * in the first cell.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Server Connections");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 0, 10, 0);
        add(jLabel1, gridBagConstraints1);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
