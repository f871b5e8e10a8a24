/*
 * Downloads a remote file through the directory into a local folder, then opens it, showing
 * progress in a modal dialog. open builds the dialog, queues openTheFile on the thread pool and
 * then shows the dialog, which blocks the caller until it closes. openTheFile reads the file in
 * chunks by repeated readBytes calls and appends each chunk to a local file. It posts every label
 * change and the closing of the dialog back to the Swing event thread. The Cancel button and the
 * worker share the running and canceled flags, so Cancel only stops a transfer once the worker has
 * marked it running.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.FileIo;
import com.dallara.situate.Situate;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FileOpener extends javax.swing.JDialog {
    WaitHelper            waitHelper;
    /**
     * Node whose directory performs every readBytes call; open sets it before the worker starts.
     */
    Node baseNode;
    /**
     * Directory name of the remote file: entry 0 becomes the first entry of the read target, and
     * entries from 1 onward supply the path parts through their name attributes.
     */
    DirName file;

    public FileOpener(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // The warning label starts hidden, and nothing in this class makes it visible again.
        jLabel2.setVisible(false);

        waitHelper = new WaitHelper(this);
        // Registers FileIo with the shared factory before any read takes place, since openTheFile
        // casts each readBytes result to FileIo.
        SituateFactory.getInstance().registerClass(2996, FileIo.class);

        // Hands the dialog, its title, a 500 by 300 size and the Cancel and help buttons to the
        // shared window helper.
        SitWindowAdapter.attach(this, "Opening File", null, new Dimension(500, 300), 
            null, jButton3, jButton1);
    }
    
    String alertGuid = null;

    /**
     * Entry point: fills in the fields the worker reads, starts the download and blocks until the
     * dialog is closed.
     */
    public static void open(JFrame parent, Node baseNode, DirName file) {
        final FileOpener dialog = new FileOpener(parent, true);
        dialog.baseNode = baseNode;
        dialog.file = file;
        // The work is queued before setVisible because setVisible(true) on a modal dialog does not
        // return until the dialog is closed.
        ThreadPool.queueWork(new Runnable() {
            public void run() {
                dialog.openTheFile();
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Written by the Cancel button on the event thread and read by the worker loop, hence
     * volatile.
     */
    volatile boolean canceled = false;
    /**
     * Set by the worker once a read returns no bytes; the finally block also reads it to decide
     * whether the local file is kept.
     */
    boolean done     = false;
    
    /**
     * Changed only on the event thread through invokeLater; while it is false, Cancel just hides
     * the dialog.
     */
    boolean running = false;
    /**
     * Runs on a pool thread. It builds the read target and the remote path, picks a local name
     * that does not exist yet, then loops on readBytes until a read returns an empty chunk, an
     * error or an exception, or until the user cancels.
     */
    public void openTheFile() {
        long ofs = 0;
        // Read target: the first entry of file followed by a file: entry, with the domain leading
        // slash turned on.
        DirName sdn = new DirName();
        sdn.append(file.get(0));
        try {
            // A failed parse is ignored, which leaves sdn without the file: entry.
            sdn.append(DirNameEntry.createFromString("file:"));
        } catch (DirectoryException e) {
        }
        sdn.setDomainLeadingSlash(true);

        String src = "";
        String dest = "";
        // Joins the name attributes of entries 1 onward with "/": names "usr", "data", "a.txt"
        // give "usr/data/a.txt". A name that cannot be read adds an empty part.
        for (int i = 1; i < file.getSize(); i++) {
            String x = "";
            try {
                x = file.get(i).getStringAttribute("name");
            } catch (DirectoryException e) {
            }
            if (src.isEmpty()) {
                if (x.length() > 1 && x.charAt(1) == ':') {
                    src += x;   // Windows file path
                } else {
                    src += x;   // Unix file path
                }
            } else {
                src += "/" + x;
            }
        }
        String efn = "";
        try {
            // The local name is the last path part; efn keeps it unchanged so that each rename
            // attempt below starts again from it.
            dest = efn = baseName(file.get(file.getSize() - 1).getStringAttribute("name"));
        } catch (DirectoryException e) {
        }

        // Saves to Downloads under the home directory, or to /tmp if that folder is missing.
        String t = System.getProperty("user.home");
        t += "/Downloads";
        File tf = new File(t);
        if (!tf.exists()) {
            t = "/tmp";
        }
        dest = t + "/" + dest;
        int n = 1;
        // Picks the first free name. "report.pdf" becomes "report-1.pdf", then "report-2.pdf". A
        // name without an inner dot, such as "notes" or ".bashrc", gets the suffix added to the
        // current dest, so "notes" gives "notes-1", then "notes-1-2".
        for (File df = new File(dest); df.exists(); df = new File(dest)) {
            int ix = efn.lastIndexOf('.');
            if (ix > 0) {
                String b = efn.substring(0, ix);
                b += "-" + n++;
                b += efn.substring(ix);
                dest = t + "/" + b; 
            } else {
                dest += "-" + n++;
            }
        }

        System.out.println("Src = " + src);
        System.out.println("Dest = " + dest);
        FileOutputStream fos = null;
        try {
            // The file is created before running is set; if creation fails, the catch block shows
            // the message and Cancel still just hides the dialog.
            fos = new FileOutputStream(dest);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    running = true;
                }
            });

            while (!canceled && !done) {
                // Each call asks for the bytes of src starting at ofs, with a limit of 40000
                // passed to executeWait.
                final FileIo fio = (FileIo) baseNode.getDirectory().executeWait(sdn, "readBytes",
                        new Object[] { src, ofs }, 40000);
                // A non-zero error shows its description and returns. Because done is still false,
                // the finally block deletes the partial file, and the dialog stays open for the
                // user to close.
                if (fio.getError() != 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            running = false;
                            jLabel3.setText("Error: " + fio.getErrorDesc());
                        }
                    });
                    return;
                }
                int err = fio.getError();
                if (err == 0) {
                    // Progress is the end of this chunk against the total: a 65536-byte chunk at
                    // offset 0 of a 200000-byte file shows "Downloaded 65536 of 200000".
                    final long bytesToCopy = fio.getSize();
                    final long bytesCopied = fio.getOfs() + fio.getLen();
                    byte[] b = fio.getBytes();
                    // A null or empty chunk marks the end of the file.
                    done = b == null || b.length == 0;
                    if (!done) {
                        fos.write(fio.getBytes());
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                jLabel3.setText("Downloaded " + bytesCopied + " of " + bytesToCopy);
                            }
                        });
                    } else {
                        // Once all bytes are written, the file is closed and handed to the
                        // system's open action, then the dialog closes.
                        fos.close();
                        Situate s = SituateFactory.getInstance();
                        s.shellExecute("open", dest);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                running = false;
                                setVisible(false);
                                dispose();
                            }
                        });
                    }
                    // Advances the offset so that the next readBytes continues after this chunk.
                    ofs += fio.getLen();
                }
            }
            // Reached after a cancel as well as after completion, and closes the dialog in both
            // cases.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    running = false;
                    setVisible(false);
                    dispose();
                }
            });
        } catch (final Exception e) {
            // Covers failures to create or write the file and failed reads; the message is shown
            // and the dialog stays open.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    running = false;
                    jLabel3.setText("Error: " + e.getMessage());
                }
            });
        } finally {
            // Runs on every exit path. Any download that did not reach its empty final chunk,
            // whether cancelled, failed or interrupted, has its local file removed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
                if (!done) {
                    new File(dest).delete();
                }
            }
        }
    }

    /**
     * Returns the text after the last "/" or "\", whichever comes later: "C:\dir\a.txt" gives
     * "a.txt". With no separator the index is -1, so the whole name is returned, and null stays
     * null.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int ix = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(ix + 1);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/import-large.png")));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 15);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jLabel3.setText("Starting download...");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(20, 10, 0, 10);
        jPanel1.add(jLabel3, gridBagConstraints1);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 98;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jPanel3, gridBagConstraints1);

        jLabel2.setForeground(java.awt.Color.red);
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 100;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        jPanel1.add(jLabel2, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints2);

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(xSeparator1, gridBagConstraints5);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
        jButton1.setBorderPainted(false);
        jButton1.setContentAreaFilled(false);
        jButton1.setFocusPainted(false);
        jButton1.setFocusable(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel2.add(jButton1, gridBagConstraints1);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints1);

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints2);

        pack();
    }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Help button: opens the "agent-sec" help topic.
        Sitpm.launchHelp("agent-sec");
    }//GEN-LAST:event_jButton1ActionPerformed
    
    private boolean okPressed = false;
    
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    // End of variables declaration//GEN-END:variables
    
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // During a transfer this only raises the flag, and the worker closes the dialog after its
        // current read. Otherwise, for example after an error, it hides the dialog.
        if (running) {
            canceled = true;
        } else {
            setVisible(false);
        }
    }//GEN-LAST:event_jButton3ActionPerformed
    
}
