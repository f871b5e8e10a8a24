/*
 * Modal Swing dialog that collects a name, a description and an access-through asset for an
 * endpoint of a tree node. It hosts a type-specific settings panel chosen by EndpointManager, and
 * it creates, updates or tests the endpoint through an asynchronous SwingableEndpoint interface.
 * The static create() builds the dialog and shows it at once with an empty panel. The static
 * edit() shows it only after the stored EndpointData has arrived and filled the fields. Each
 * server call raises the WaitHelper count, builds EndpointData from the common fields and lets the
 * panel add its own settings through unload; the callbacks lower the count whenever the dialog
 * stays open. updateButtons is the one place that validates input, shows the first error and
 * enables Submit and Test, and the loading flag turns its checks off while stored data is still on
 * its way.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.AreYouSureDialog;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NewEditAssetCredsDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.datamodel.SwingableEndpoint;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.AlreadyExistsException;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.LicenseViolationException;
import com.dallara.situate.SituateFactory;

import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Add/edit a selected endpoint connection for an object
 */
public class NewEditEndpointDialog extends javax.swing.JDialog implements StateManagedForm {
	/**
	 * Logger used by load() to record failures that occur before the asynchronous request is sent.
	 */
	private final Log log = LogFactory.getLog(NewEditEndpointDialog.class);

	/**
	 * Help topic key that the help button passes to Sitpm.launchHelp.
	 */
	static final String topic = "new-edit-endpoint";

    /**
     * Busy indicator over jPanel1, created near the end of the constructor; load, testConnection
     * and Submit all raise and lower its count.
     */
    WaitHelper wh;
	String lastTab = null;

	/**
	 * Type-specific settings panel built by reflection in the constructor; initComponents embeds
	 * this same object in the scroll pane as jsubEditor1.
	 */
	public JPanel subEditor;
	/**
	 * The subEditor seen through its EndpointConfigPanel interface: it loads and unloads settings
	 * and reports validity, testability and whether the asset field applies.
	 */
	public EndpointConfigPanel ecp;

	/**
	 * Stays false after construction; create() sets it to true, which makes Submit create instead
	 * of update and turns on the name check in updateButtons.
	 */
	private boolean create = false;
	/**
	 * Descriptor from EndpointManager for this node and type, supplying the panel class name, the
	 * title and the type.
	 */
	private EndpointManager.EndpointEntry entry;
	Node pn;
	/**
	 * Endpoint type as passed by the caller; sent in every EndpointData built from the form.
	 */
	int type;
	/**
	 * Endpoint identifier: a fresh GUID set by create(), or the stored id copied in updateValues
	 * when editing; used in EndpointData and in the update path name.
	 */
	String id;

	/**
	 * Create the NewEditEndpointDialog
	 */
	public NewEditEndpointDialog(java.awt.Frame parent, Node pn, int type, boolean modal) {
		super(parent, modal);
		this.pn = pn;
		this.type = type;
		// formState is declared at the end of the class, but field initializers run right after
		// super(), so it is already set here.
		formState.setForm(this);

		entry = EndpointManager.getByType(pn, type);

		JPanel p = null;
		// The panel class is looked up by name in this package. Example: a panel name of
		// "FooPanel" loads com.dallara.sitpm.endpoint.FooPanel. It needs a public
		// (NewEditEndpointDialog, Node) constructor, must extend JPanel and must implement
		// EndpointConfigPanel for the casts below.
		String s = "com.dallara.sitpm.endpoint." +  entry.getPanel();
		// Any exception here is only printed; p then stays null, and the subEditor.setName call
		// below throws a NullPointerException out of the constructor.
		try {
			Class c = Class.forName(s);
			Constructor cc = c.getConstructor(new Class[] {
				NewEditEndpointDialog.class, Node.class
			});

			p = (JPanel)cc.newInstance(new Object[] { this, pn });
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// This assigns the parameter, not the field: the icon path below uses the entry's type,
		// while this.type keeps the value the caller passed.
		type = entry.getType();
		// subEditor must be set before initComponents, which reads it to fill jsubEditor1.
		this.subEditor = p;
		subEditor.setName("subEditor");
		this.ecp = (EndpointConfigPanel)p;
		this.initComponents();
		
		// Styling runs after initComponents because jLabel9 is created there.
		jLabel9.setForeground(Theme.get().getColor("Sit.H1Color"));
		jLabel9.setFont(Theme.get().getFont("Sit.H1Font"));

		// set up defaults based on asset
		xAssetNameControl1.show(pn, false);

		// Example: type 3 gives "/com/dallara/sitpm/images/endpoint-3.png". An image must exist for
		// every type the manager can return.
		String x = "/com/dallara/sitpm/images/endpoint-" + type + ".png";
		jLabel7.setIcon(new ImageIcon(this.getClass().getResource(x)));
		// Overrides the fixed heading set in initComponents; for example, an entry title of
		// "Primary" gives "Primary Settings".
		jLabel9.setText(entry.getTitle() + " Settings");

		SitWindowAdapter.attach(this, "Add/Edit Endpoint", null, new java.awt.Dimension(750, 562), jButton2, jButton3, jButton1);
		wh = new WaitHelper(jPanel1);

		NumberFormatter n = new NumberFormatter();
		n.setValueClass(Integer.class);
		n.setMaximum(100000);
		n.setMinimum(1025);
		// Runs while create is still false, so create() calls updateButtons again once it has set
		// the flag.
		updateButtons();
	}
	
	/**
	 * Call this method for creating a new endpoint.
	 * Returns the new endpoint name if added, null if nothing added
	 */
	static public String create(java.awt.Frame parent, Node pn, int type) {
		// Modal, so setVisible below blocks until the dialog is disposed by a successful Submit,
		// by Cancel or by closing the window.
		NewEditEndpointDialog d = new NewEditEndpointDialog(parent, pn, type, true);
		d.create = true;
		// New endpoints get their id on the client; Submit and Test send it inside EndpointData.
		d.id = SituateFactory.getInstance().makeGUID();
		d.pn = pn;
		// Create mode loads the panel with null because there is no stored data; edit mode passes
		// the loaded data through updateValues.
		d.ecp.load(null);
		// Registers the fields with the form state, which updateButtons queries through isModified
		// to decide whether Submit may be enabled.
		d.formState.add(d.jTextField1, d.jTextField3, d.xAssetNameControl1, d.subEditor);
		d.updateButtons();
		d.setVisible(true);
		// okPressed is true only after a save has succeeded; Cancel or closing the window leaves
		// it false, so null is returned.
		if(d.okPressed)
			return d.jTextField1.getText();

		return null;		
	}

	/**
	 * Call this method to edit existing info for an endpoint
	 */
	static public void edit(java.awt.Frame parent, DirName asset, int type, Node pn) {
		// The dialog is not shown here; load opens it only once the stored data arrives, and
		// disposes it unshown if loading fails.
		NewEditEndpointDialog d = new NewEditEndpointDialog(parent, pn, type, true);
		d.load(pn, d);
	}

	/**
	 * Copies stored data into the common fields and the panel, then registers the fields with
	 * formState only after they hold the loaded values.
	 */
	void updateValues(EndpointData data) {
		jTextField1.setText(data.getName());
		jTextField3.setText(data.getDescription());
		System.out.println("Asset: " + data.getAsset());
		xAssetNameControl1.setAsset(data.getAsset());
		id = data.getId();
		ecp.load(data);
		formState.add(jTextField1, jTextField3, xAssetNameControl1, subEditor);
	}

	/**
	 * Set to true by each failure path of load.
	 */
	boolean loadFailed = false;
    /**
     * While true, updateButtons skips every validation check, so no error shows before the data
     * has arrived.
     */
    boolean loading = false;

	/**
	 * Fetches the endpoint's stored data asynchronously and, on success, fills and shows the
	 * dialog; because the dialog is modal, setVisible inside the success callback blocks there
	 * until the dialog closes.
	 */
	private void load(Node pn, final NewEditEndpointDialog d) {
        loading = true;
        // Each of the three paths below lowers the count once: the success callback, the failure
        // callback or the catch block.
        wh.increment();
        try {
            // For a node whose id is 42 the name becomes /endpoint:id="42".
            DirName dn = DirName.createFromString("/endpoint:id=\"" + pn.getId() + "\"");
            SwingableEndpoint ep = pn.getDataModel().openSwingableInterface(dn, SwingableEndpoint.class, 20000);
            SwingResult<EndpointData> result = new SwingResult<EndpointData>() {
                public void succeeded(EndpointData values) {
                    // Fields are filled before loading is cleared, so the following updateButtons
                    // call validates the loaded values.
                    updateValues(values);
                    wh.decrement();
                    loading = false;
                    updateButtons();
                    d.setVisible(true);
                }

                public void failed(Throwable t) {
                    wh.decrement();
                    loadFailed = true;
                    loading = false;
                    // License and directory errors show their own message over the main frame; any
                    // other failure gets a generic message over this dialog.
                    if(t instanceof LicenseViolationException || t instanceof DirectoryException) {
                        ErrorDialog.error(Sitpm.getFrame(), "Unable to load", t.getLocalizedMessage(), t);
                        d.dispose();
				    } else {
					    ErrorDialog.error(NewEditEndpointDialog.this, "Unable to load", "Unable to load endpoint configuration", t);
						d.dispose();
					}
                }
            };

            ep.getEndpointData(result);
        } catch(Exception ex) {
                // Covers failures raised before the request goes out, such as building the name or
                // opening the interface; the dialog is disposed as in the failure callback.
                log.error("Unable to load endpoint configuration", ex);
				ex.printStackTrace();
                wh.decrement();
                loadFailed = true;
                loading = false;
                ErrorDialog.error(Sitpm.getFrame(), "Unable to load", "Unable to load endpoint configuration", ex);
                d.dispose();
			}
	}

	/**
	 * Re-evaluates the form. The checks run in order and the first failing one supplies the
	 * message: name, then description, then the panel's own reason, then the asset. Example:
	 * creating with an empty name and an empty description shows only "Endpoint name is not
	 * valid". Submit needs no error and a modified form; Test needs no error.
	 */
	public void updateButtons() {
        String why = null;

		// The asset selector applies only when the endpoint is not reached solely through the
		// server; the same flag skips the asset check further down.
		xAssetNameControl1.setEnabled(!ecp.isAccessThroughSituateSrvOnly());

		// This only hides the button; nothing in this class shows it again.
		if(!ecp.isTestable())
			jButtonTest.setVisible(false);

        if(!loading) {
            // Lets the panel refresh its own controls before its reason is read.
            ecp.updateButtons();
            // The name is checked only when creating; in edit mode it is not validated here.
            if(create && (jTextField1.getText().length() == 0 || !Sitpm.isValidNameString(jTextField1.getText())))
                why = "Endpoint name is not valid";
            if(why == null && jTextField3.getText().length() == 0)
                why = "The description may not be empty";

            if(why == null)
                why = ecp.getInvalidWhy();

            // Runs on every pass while not loading, even when an earlier error means its result is
            // not used.
            xAssetNameControl1.validateContent();
            if(why == null && !ecp.isAccessThroughSituateSrvOnly())
                why = xAssetNameControl1.getInvalidWhy();
        }

        // While loading, why stays null, so the error label is hidden and Submit depends only on
        // isModified.
        if(why != null) {
            jLabelErr.setText(why);
            jLabelErr.setVisible(true);
        } else {
            jLabelErr.setVisible(false);
        }

        // dirty check
        jButton2.setEnabled(why == null && formState.isModified());
        // Test ignores the dirty state, so an unchanged stored configuration can still be tested.
        jButtonTest.setEnabled(why == null);
	}

	// returns true if this source is being created, false if edited
	public boolean isCreate() {
		return create;
	}

	/**
	 * Sends the current, possibly unsaved, form values to the server for a connection test without
	 * saving them.
	 */
	private void testConnection() {
		wh.increment();
		jButtonTest.setEnabled(false);
		jButton2.setEnabled(false);
        // Built the same way as in Submit: common fields here, last argument null, and the panel's
        // own settings added by unload.
        EndpointData ed = new EndpointData(id, jTextField1.getText(), type, jTextField3.getText(), xAssetNameControl1.getAsset(), null);
        ecp.unload(ed);
 		try {
            try {
                // Unlike the update path, the name carries no id; the id travels inside ed.
                DirName dn = DirName.createFromString("/endpoint:");
                SwingableEndpoint ep = pn.getDataModel().openSwingableInterface(dn, SwingableEndpoint.class, 20000);
                SwingResult<Boolean> result = new SwingResult<Boolean>() {
                    public void succeeded(Boolean value) {
                        wh.decrement();
                        // Re-enabled here, but updateButtons at the end recomputes both buttons
                        // from the current validation result.
                        jButtonTest.setEnabled(true);
                        jButton2.setEnabled(true);
                        // A true value shows the success box and false shows the failure box;
                        // neither box has a parent window.
                        if(value)
                            AreYouSureDialog.askOkOnlyCheckIcon(null, "Success!", "OK");
                        else
                            AreYouSureDialog.askOkOnly(null, "Connection Failed!", "OK");
                        updateButtons();
                    }

                    public void failed(Throwable t) {
                        wh.decrement();
                        jButtonTest.setEnabled(true);
                        jButton2.setEnabled(true);
                        ErrorDialog.error(NewEditEndpointDialog.this, "Connection Failed!", t.getMessage(), t);
                        updateButtons();
                    }
                };

                ep.testConnection(ed, result);
 		    } catch(Exception ex) {
                // Covers failures before the request is sent; this path leaves re-enabling the
                // buttons to updateButtons.
                ErrorDialog.error(Sitpm.getFrame(), "Connection Failed!", ex.getMessage(), ex);
                wh.decrement();
                updateButtons();
 			}
        } finally {
        }
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        // In the content pane, row 0 is the main panel, which takes all spare space, row 1 a
        // separator and row 2 the button bar.
        jPanel1 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        xAssetNameControl1 = new com.dallara.sitpm.common.XAssetNameControl2();
        xSeparator1 = new com.dallara.sitpm.common.XSeparator();
        jPanel3 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // jsubEditor1 and subEditor refer to the same panel object.
        jsubEditor1 = this.subEditor;
        jLabelErr = new javax.swing.JLabel();
        xSeparator2 = new com.dallara.sitpm.common.XSeparator();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButtonTest = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing the window disposes the dialog just as Cancel does, so create() returns null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/database-endpoint.png")));
        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        // A gridheight of 3 lets the icon span the name, description and asset rows.
        gridBagConstraints3.gridheight = 3;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel1.add(jLabel7, gridBagConstraints3);

        jLabel1.setText("Endpoint Name:");
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 5);
        jPanel1.add(jLabel1, gridBagConstraints1);

        jTextField1.setName("endpointName");
        jTextField1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                // Forwards to a handler whose body is empty, so a keystroke in this field does
                // nothing in this class.
                jTextField1KeyTyped(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints13;
        gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel1.add(jTextField1, gridBagConstraints13);

        jLabel4.setText("Description:");
        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(10, 10, 0, 5);
        jPanel1.add(jLabel4, gridBagConstraints2);

        jTextField3.setName("description");
        jTextField3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField3KeyTyped(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints14;
        gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 2;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel1.add(jTextField3, gridBagConstraints14);

        jLabel2.setText("Access Through Asset:");
        java.awt.GridBagConstraints gridBagConstraints10;
        gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints10.insets = new java.awt.Insets(10, 10, 0, 5);
        jPanel1.add(jLabel2, gridBagConstraints10);

        // Typing into the control is turned off; updateButtons separately enables or disables the
        // whole control.
        xAssetNameControl1.setEditable(false);
        xAssetNameControl1.setName("accessThrough");
        java.awt.GridBagConstraints gridBagConstraints15;
        gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 2;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new java.awt.Insets(10, 0, 0, 5);
        jPanel1.add(xAssetNameControl1, gridBagConstraints15);

        java.awt.GridBagConstraints gridBagConstraints21;
        gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        // Rows 8, 11 and 99 only set the order; GridBagLayout gives rows with no components no
        // height, so the gaps add no space.
        gridBagConstraints21.gridy = 8;
        gridBagConstraints21.gridwidth = 3;
        gridBagConstraints21.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.weightx = 1.0;
        gridBagConstraints21.insets = new java.awt.Insets(15, 5, 0, 5);
        jPanel1.add(xSeparator1, gridBagConstraints21);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jLabel9.setText("Database Server Settings:");
        java.awt.GridBagConstraints gridBagConstraints20;
        gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 0;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints20.insets = new java.awt.Insets(0, 10, 5, 5);
        jPanel3.add(jLabel9, gridBagConstraints20);

        // There is no horizontal scrollbar, so panel content wider than the viewport is cut off
        // rather than scrolled.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Replaces whatever layout the plugged-in panel set for itself with a GridBagLayout.
        jsubEditor1.setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setViewportView(jsubEditor1);

        java.awt.GridBagConstraints gridBagConstraints22;
        gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.weighty = 1.0;
        gridBagConstraints22.insets = new java.awt.Insets(0, 30, 0, 0);
        jPanel3.add(jScrollPane1, gridBagConstraints22);

        java.awt.GridBagConstraints gridBagConstraints23;
        gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 11;
        gridBagConstraints23.gridwidth = 3;
        gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.weighty = 1.0;
        gridBagConstraints23.insets = new java.awt.Insets(20, 0, 0, 0);
        jPanel1.add(jPanel3, gridBagConstraints23);

        jLabelErr.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning.png")));
        java.awt.GridBagConstraints gridBagConstraints25;
        gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 99;
        gridBagConstraints25.gridwidth = 3;
        gridBagConstraints25.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(jLabelErr, gridBagConstraints25);

        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints5);

        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(xSeparator2, gridBagConstraints6);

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

        java.awt.GridBagConstraints gridBagConstraints12;
        gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
        // A weightx of 1 gives the help button's column all spare width, which pushes Test, Cancel
        // and Submit to the right edge.
        gridBagConstraints12.weightx = 1.0;
        jPanel2.add(jButton1, gridBagConstraints12);

        jButtonTest.setText("Test");
        jButtonTest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTestActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButtonTest, gridBagConstraints7);

        jButton3.setText("Cancel");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 2;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.insets = new java.awt.Insets(0, 0, 0, 5);
        jPanel2.add(jButton3, gridBagConstraints8);

        jButton2.setText("Submit");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints9;
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 3;
        gridBagConstraints9.gridy = 0;
        jPanel2.add(jButton2, gridBagConstraints9);

        java.awt.GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(jPanel2, gridBagConstraints11);

        pack();
    }//GEN-END:initComponents

	/**
	 * Set only in Submit's success callback; create() reads it after the modal setVisible returns.
	 */
	private boolean okPressed = false;
	private NewEditAssetCredsDialog.Creds lastCreds = null;
	
	/**
	 * Submit saves the form through create or update, depending on the create flag; on failure the
	 * dialog stays open with the entered values. In edit mode an id of 7 gives /endpoint:id="7",
	 * while create mode uses /endpoint: and sends the new id inside ed.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed

        wh.increment();
		// Disabled so a second click cannot send the request twice; after a failure, updateButtons
		// enables it again.
		jButton2.setEnabled(false);
        EndpointData ed = new EndpointData(id, jTextField1.getText(), type, jTextField3.getText(), xAssetNameControl1.getAsset(), null);
		System.out.println("Endpoint data asset is: " + xAssetNameControl1.getAsset());
        ecp.unload(ed);
        try {
            DirName dn;
            if(create)
                dn = DirName.createFromString("/endpoint:");
            else
                dn = DirName.createFromString("/endpoint:id=\"" + id + "\"");
                
            SwingableEndpoint ep = pn.getDataModel().openSwingableInterface(dn, SwingableEndpoint.class, 20000);
            SwingResult<Integer> result = new SwingResult<Integer>() {
                public void succeeded(Integer values) {
                    // okPressed must be set before disposing, because disposing releases the blocked
                    // setVisible call in create().
                    okPressed = true;
					NewEditEndpointDialog.this.dispose();
                }

                public void failed(Throwable t) {
                    // Known exception types get specific messages; every failure keeps the dialog
                    // open so the user can correct the values and resubmit.
                    if (t instanceof LicenseViolationException) {
                        ErrorDialog.error(NewEditEndpointDialog.this, "Unable to save", "Your license does not allow this endpoint to be added.  Contact Acme Corp for more information", t);
                    }
					else if(t instanceof AlreadyExistsException) {
                        ErrorDialog.error(NewEditEndpointDialog.this, "Unable to save", "An endpoint with the same name already exists.  Please rename your new endpoint", t);	
					}
                    else {
                        ErrorDialog.error(NewEditEndpointDialog.this, "Unable to save", "Unable to save endpoint", t);
                    }
                    wh.decrement();
                    updateButtons();
                }
            };

            if(create)
                ep.create(ed, result);
            else
                ep.update(ed, result);
        } catch(Exception ex) { 
			// Failures before the request goes out use the generic message and restore the buttons
			// just as the failure callback does.
			ex.printStackTrace();
			ErrorDialog.error(this, "Unable to save", "Unable to save endpoint", ex);
			wh.decrement();
			updateButtons();
		} 
	}//GEN-LAST:event_jButton2ActionPerformed

	boolean canClose = false;
	
	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
		// Disposes without setting okPressed, so create() returns null.
		this.dispose();
	}//GEN-LAST:event_jButton3ActionPerformed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
		Sitpm.launchHelp(NewEditEndpointDialog.topic);
	}//GEN-LAST:event_jButton1ActionPerformed
	
	private void jTextField1KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField1KeyTyped
	}//GEN-LAST:event_jTextField1KeyTyped

	private void jTextField3KeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextField3KeyTyped
	}//GEN-LAST:event_jTextField3KeyTyped

	private void jButtonTestActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonTestActionPerformed
		testConnection();
	}//GEN-LAST:event_jButtonTestActionPerformed

    private int lastProtocol = -1;
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JButton jButtonTest;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JLabel jLabelErr;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextField jTextField1;
	private javax.swing.JTextField jTextField3;
	private javax.swing.JPanel jsubEditor1;
	private com.dallara.sitpm.common.XAssetNameControl2 xAssetNameControl1;
	private com.dallara.sitpm.common.XSeparator xSeparator1;
	private com.dallara.sitpm.common.XSeparator xSeparator2;
	// End of variables declaration//GEN-END:variables

	FormState formState = new FormState();
	/**
	 * Part of StateManagedForm; returns the state that the constructor bound to this form with
	 * setForm.
	 */
	public FormState getFormState() {
		return formState;
	}

	public String getFormName() {
		// Fixed name returned for this form, the same in create and edit mode.
		return "NewEditEndpointDialog";
	}
}
