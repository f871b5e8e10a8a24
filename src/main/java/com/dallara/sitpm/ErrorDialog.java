/*
 * Shows a modal error or warning dialog and returns only after the user dismisses it. The static
 * error and warning methods find the top-level window of the given parent and build a dialog with
 * the matching constructor. They fill the HTML message label, optionally attach a stack trace,
 * size the dialog with fixSize and then block in setVisible until OK, Escape or the close box
 * hides it. For warnings with a preference key, a checkbox lets the user suppress later warnings
 * under that key: the OK handler stores the choice, and warning checks it before building
 * anything. A Details button toggles a scroll pane holding the stack trace and resizes the dialog
 * to match.
 */
package com.dallara.sitpm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ErrorDialog extends JDialog {
    
    /**
     * This is about the height of the dialog if nothing is visible in
     * the dialog besides the button, the fixed width of the JLabel, etc.
     */
    private static final int H = 125;
    
    /**
     * Shared name that links the Escape keystroke in the root pane's input map to the action in
     * its action map; both constructors register both sides under this exact string.
     */
    private static final String dispatchWindowClosingActionMapKey =
            "com.dallara.sitpm.dispatch:WINDOW_CLOSING";
    
    /** Creates new form ErrorDialog */
    public ErrorDialog(java.awt.Frame parent, boolean modal) {
        // Builds the widgets and hides the stack trace pane and the don't-show checkbox; the size
        // set here is provisional, since every static factory calls fixSize before showing the
        // dialog.
        super(parent, modal);
        initComponents();
        jScrollPane1.setVisible( false );
        setIconImages(SitpmTraditionalFrame.frameImages);
        
        jCheckBox1.setVisible( false );
        
        // Height is H plus the taller of the message label and the icon label, e.g. a 40-pixel
        // message beside a 64-pixel icon gives 125 + 64 = 189 at a width of 500.
        int ph = jLabel1.getPreferredSize().height;
        if ( ph < jLabel2.getPreferredSize().height ) {
            ph = jLabel2.getPreferredSize().height;
        }
        setSize( 500, H+ph );
        setTitle( "Error" );
        setLocationRelativeTo( Sitpm.fixLocation(parent) );
        
        // set the default button for an Enter press and the default action
        // when the ESCAPE key is pressed.
        getRootPane().setDefaultButton( jButton1 );
        // Escape is bound at WHEN_IN_FOCUSED_WINDOW so it works whichever child has focus; it runs
        // the OK handler, passing null because that handler ignores its event.
        InputMap im = rootPane.getInputMap(JComponent.
                WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = rootPane.getActionMap();
        im.put(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
                dispatchWindowClosingActionMapKey);
        am.put(dispatchWindowClosingActionMapKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                jButton1ActionPerformed(null);
            }
        });
    }
    
    /**
     * Same setup as the Frame constructor, except no default button is set, so Enter is not bound
     * to OK here. The static factories also use this constructor, with a null owner, when the
     * caller's component has no root.
     */
    public ErrorDialog(javax.swing.JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        jCheckBox1.setVisible( false );
        jScrollPane1.setVisible( false );
        setIconImages(SitpmTraditionalFrame.frameImages);
        
        int ph = jLabel1.getPreferredSize().height;
        if ( ph < jLabel2.getPreferredSize().height ) {
            ph = jLabel2.getPreferredSize().height;
        }
        setSize( 500, H+ph );
        setTitle( "Error" );
        setLocationRelativeTo( Sitpm.fixLocation(parent) );
        InputMap im = rootPane.getInputMap(JComponent.
                WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = rootPane.getActionMap();
        im.put(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
                dispatchWindowClosingActionMapKey);
        am.put(dispatchWindowClosingActionMapKey, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                jButton1ActionPerformed(null);
            }
        });
    }
    
    /**
     * Writes the throwable's stack trace into the hidden text area and enables Details; with null,
     * the text area keeps its previous contents and Details is disabled.
     */
    private void setException( Throwable t ) {
        StringWriter sw = new StringWriter( );
        PrintWriter pw = new PrintWriter( sw );
        if ( t != null ) {
            t.printStackTrace( pw );
            jTextArea1.setText( sw.toString( ) );
            jButton2.setEnabled( true );
        } else {
            jButton2.setEnabled( false );
        }
    }
    
    /**
     * The message is wrapped in bold italic HTML. No stack trace is attached, so Details stays
     * disabled from initComponents. Because the dialog is modal, setVisible blocks, and hiding the
     * Details button runs only after the dialog has closed.
     */
    public static int error( java.awt.Frame parent, String error ) 
    {
        ErrorDialog d = new ErrorDialog( parent, true );
        d.jLabel1.setText( "<HTML><B><I>" + error + "</I></B></HTML>" );
        
        d.fixSize();
        
        d.setVisible(true);
        d.jButton2.setVisible( false );
        return d.action;
    }
    
    
    /**
     * Logger used by the static factories, which log each message as an error or warning before
     * the dialog opens.
     */
    private static final Log log =
            LogFactory.getLog(com.dallara.sitpm.datamodel.DataModel.class);
    
    /**
     * Walks up from parent to its top-level container with SwingUtilities.getRoot, so the dialog
     * is owned by the enclosing frame or dialog; a null parent gives an unowned dialog.
     */
    public static int error( Component parent, String title, String error,
            Throwable ex ) 
    {
        java.awt.Component c = null;
        if ( parent != null ) c = javax.swing.SwingUtilities.getRoot( parent );
        
        ErrorDialog d = null;
        if ( c instanceof javax.swing.JFrame ) {
            d = new ErrorDialog( (javax.swing.JFrame)c, true );
        } else if ( c instanceof javax.swing.JDialog ) {
            d = new ErrorDialog( (javax.swing.JDialog)c, true );
        } else if ( c == null ) {
            d = new ErrorDialog( (javax.swing.JDialog)null, true );
        } else
            log.error("Invalid root: "+c.getClass().getName());
        // With ex null, Details is disabled but stays visible.
        d.setException( ex );
        // Sit.H1Font
        java.awt.Font f = Theme.get().getFont("Sit.H1Font");
        int fs=f.getSize()-2;
        if ( ex!=null ) {
            log.info("Exception is: "+ex.getClass().getName());
            // For a DirectoryException, its localized message, when not null, replaces the
            // caller's error text in both the label and the log.
            if ( ex instanceof com.dallara.situate.DirectoryException ) {
                com.dallara.situate.DirectoryException e=
                        (com.dallara.situate.DirectoryException)ex;
                log.info("    key is: "+e.getUserMessageKey());
                String lm=e.getLocalizedMessage();
                log.info("    localizedMessage: "+lm);
                if ( lm!=null ) {
                    error=lm;
                }
            }
        }
        // The title is shown as a bold red paragraph with a 5-pixel gap above the message
        // paragraph; both strings are inserted into the HTML as given.
        d.jLabel1.setText( "<HTML>"+
                "<p style=\"margin-bottom: 5px; color: #db0c0c; "+
                "font-weight: bold;\">"+
                title+"</p>"+
                "<p>"+error+"</p>"+"</HTML>" );
        // The new text changes the label's preferred height, so the panel is invalidated before
        // fixSize measures it.
        d.jPanel1.invalidate( );
        d.fixSize();
        log.error(error);
        d.setVisible(true);
        return d.action;
    }
    
    private String preferenceKey=null;
    
    /**
     * 
     * @param parent parent is Component so that we can pass in JButtons, etc
     * @param title title
     * @param error error
     * @param preferenceKey if !=null, then we use this preferenceKey to
     * source a preference to decide if we actually do the warning dialog or not
     * @return dialog action, if any
     */
    public static int warning( java.awt.Component parent, String title, String error,
            String preferenceKey ) {
        // Any stored value under "dont-show-" plus the key skips the dialog entirely and returns 0
        // without logging.
        if ( com.dallara.sitpm.Sitpm.getPreference("dont-show-"+preferenceKey) !=null )
            return 0;
        java.awt.Component c = null;
        if ( parent != null ) c = javax.swing.SwingUtilities.getRoot( parent );
        ErrorDialog d = null;
        if ( c instanceof javax.swing.JFrame ) {
            d = new ErrorDialog( (javax.swing.JFrame)c, true );
        } else if ( c instanceof javax.swing.JDialog ) {
            d = new ErrorDialog( (javax.swing.JDialog)c, true );
        } else if ( c == null ) {
            d = new ErrorDialog( (javax.swing.JDialog)null, true );
        } else
            log.error("Invalid root: "+c.getClass().getName());
        // Sit.H1Font
        java.awt.Font f = Theme.get().getFont("Sit.H1Font");
        int fs= f.getSize()-2;
        // Replaces the error icon set in initComponents with the warning image; Details is hidden
        // below because no stack trace is passed in.
        d.jLabel2.setIcon(new ImageIcon(d.getClass().getResource(
                "/com/dallara/sitpm/images/warning-large.png")));
        d.setTitle("Warning");
        // Must be set before fixSize, which adds room for the checkbox when a key is present, and
        // before OK can be pressed, since the OK handler reads it.
        d.preferenceKey=preferenceKey;
        if ( preferenceKey!=null )
            d.jCheckBox1.setVisible(true);
        d.jLabel1.setText( "<HTML><B><font style=\"color: #db0c0c;\">"+title+
                "</font></B><BR>"+error+"</HTML>" );
        d.jPanel1.invalidate( );
        d.jButton2.setVisible( false );
        d.fixSize();
        log.warn(error);
        d.setVisible(true);
        return d.action;
    }
    
    /**
     * Fits the dialog to its current contents. The first estimate is H plus the taller label, plus
     * the checkbox height and 10 for warnings with a key, times 1.6: a 60-pixel label gives (125 +
     * 60) * 1.6 = 296. pack() then replaces that with the preferred size. The final height is the
     * preferred height plus 10 percent, e.g. 200 becomes 220, and it also becomes the minimum so
     * the message cannot be shrunk away. Width comes from Sitpm.scaleToFont(500) throughout.
     */
    private void fixSize() {
        int ph = jLabel1.getPreferredSize().height;
        if ( ph < jLabel2.getPreferredSize().height ) {
            ph = jLabel2.getPreferredSize().height;
        }
        if ( preferenceKey!=null )
            ph+=jCheckBox1.getHeight()+10;
        int h=H+ph;

        int x = Sitpm.scaleToFont( 500 );
        setSize( x, (int)(h*1.6) );
        pack();
        setSize( x, (int)(getPreferredSize().height*1.1) );
        setMinimumSize(new Dimension(x,(int)(getPreferredSize().height*1.1)));
        revalidate();
    }
    
    /**
     * Read by each factory after the modal dialog closes and returned as its result; this class
     * never assigns it.
     */
    int action;
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Lays out jPanel1 with the icon at column 0 and the message at column 1 of row 0, the
        // checkbox under the message, and an empty jPanel3 in row 2. Details and the stack trace
        // pane sit below. The content pane stacks jPanel1, a separator and the right-aligned OK
        // row.
        jPanel1 = new javax.swing.JPanel( );
        jLabel2 = new javax.swing.JLabel( );
        jLabel1 = new javax.swing.JLabel( );
        jCheckBox1 = new javax.swing.JCheckBox( );
        jPanel3 = new javax.swing.JPanel( );
        jButton2 = new javax.swing.JButton( );
        jScrollPane1 = new javax.swing.JScrollPane( );
        jTextArea1 = new javax.swing.JTextArea( );
        xSeparator1 = new com.dallara.sitpm.common.XSeparator( );
        jPanel2 = new javax.swing.JPanel( );
        jButton1 = new javax.swing.JButton( );

        // The close box disposes the dialog, while OK and Escape only hide it; either way a modal
        // setVisible(true) returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane( ).setLayout(new java.awt.GridBagLayout( ));

        jPanel1.setMinimumSize(new java.awt.Dimension(148, 105));
        jPanel1.setLayout(new java.awt.GridBagLayout( ));

        jLabel2.setIcon(new ImageIcon(getClass( ).getResource(
                "/com/dallara/sitpm/images/error-big.png")));
        jLabel2.setIconTextGap(15);
        jLabel2.setMaximumSize(new java.awt.Dimension(2147483647, 200));
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 15);
        jPanel1.add(jLabel2, gridBagConstraints);

        // Placeholder text; every static factory overwrites it before showing the dialog.
        jLabel1.setText("<HTML><B><I>Warning: Unsaved changes have been made!" +
                "</I></B><BR>Would you like to save them?</HTML>");
        jLabel1.setIconTextGap(15);
        jLabel1.setMaximumSize(new java.awt.Dimension(2147483647, 200));
        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 15);
        jPanel1.add(jLabel1, gridBagConstraints);

        jCheckBox1.setText("Please don't show me this again");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener( ) {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 15);
        jPanel1.add(jCheckBox1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        // This empty filler row takes all extra height, keeping the icon, message and checkbox at
        // the top when the dialog is taller than its contents.
        jPanel1.add(jPanel3, gridBagConstraints);

        jButton2.setText("Details...");
        // Stays disabled until setException receives a non-null throwable.
        jButton2.setEnabled(false);
        jButton2.addActionListener(new java.awt.event.ActionListener( ) {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jButton2, gridBagConstraints);

        // A minimum height of 150 gives the stack trace a usable area once Details reveals it.
        jScrollPane1.setMinimumSize(new java.awt.Dimension(23, 150));
        jTextArea1.setColumns(20);
        jTextArea1.setRows(10);
        jTextArea1.setTabSize(4);
        jScrollPane1.setViewportView(jTextArea1);

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        jPanel1.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane( ).add(jPanel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane( ).add(xSeparator1, gridBagConstraints);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener( ) {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton1);

        gridBagConstraints = new java.awt.GridBagConstraints( );
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        getContentPane( ).add(jPanel2, gridBagConstraints);

        pack( );
    }
    
    /**
     * Shared by the OK button and Escape. Only a warning with a key and a ticked checkbox stores
     * "1" under "dont-show-" plus the key, which warning checks next time. Hiding the dialog then
     * releases the blocked factory call.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        if ( ( preferenceKey!=null ) && ( jCheckBox1.isSelected( ) ) )
            Sitpm.setPreference("dont-show-"+preferenceKey,"1");
        setVisible( false );
    }
    
    private void jCheckBox1ActionPerformed(
            java.awt.event.ActionEvent evt) {
    }
    
    /**
     * Grows or shrinks the dialog by the pane's height plus 5, the top inset the pane is laid out
     * with. When hiding, the height is read while the pane is still shown. When showing,
     * jPanel1.doLayout() runs first so the pane has a real height to add, e.g. a 150-pixel pane
     * grows the dialog by 155.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        int h = jScrollPane1.getHeight( ) + 5;
        if ( jScrollPane1.isVisible( ) ) {
            jScrollPane1.setVisible( false );
            jButton2.setText( "More Detail ..." );
            invalidate( );
            setSize( getWidth( ), getHeight( ) - h );
        } else {
            jScrollPane1.setVisible( true );
            jPanel1.doLayout( );
            h = jScrollPane1.getHeight( ) + 5;
            setSize( getWidth( ), getHeight( ) + h );
            jButton2.setText( "... Less Detail" );
        }
    }
    
    /**
     * All created in initComponents, which each constructor runs first.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private com.dallara.sitpm.common.XSeparator xSeparator1;
    
}
