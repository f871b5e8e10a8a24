/*
 * Swing form for a database endpoint: a driver choice, URI, login and password on a GridBagLayout.
 * load fills the fields from an EndpointData's attributes and then registers the inputs with the
 * form state, unload writes them back, and updateButtons validates them, leaving the first problem
 * found in invalidWhy for getInvalidWhy. After load the password field holds a fixed placeholder,
 * and unload sends a password only when the field no longer holds it.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;

import java.net.URI;

import javax.swing.SwingUtilities;

public class DatabaseEndpointPanel extends javax.swing.JPanel implements EndpointConfigPanel
{
    NewEditEndpointDialog dialog;

    public DatabaseEndpointPanel(NewEditEndpointDialog dialog, Node pn)
    {
        initComponents();
        // from now on, ignore further attempts to replace the layout
        layoutSet = true;

        this.dialog = dialog;
    }
    
    /**
     * Field initialisers run after the JPanel constructor, so this is still false during that
     * constructor and during initComponents, letting their setLayout calls take effect; the
     * constructor sets it afterwards.
     */
    private boolean layoutSet = false;

    /**
     * Set the layout manager, unless the layout has already been set up
     * by initComponents.
     * @param mgr The layout manager.
     */
    public void setLayout(java.awt.LayoutManager mgr)
    {
        if(!layoutSet)
        {
            super.setLayout(mgr);
        }
    }

    /**
     * Builds a two-column grid, with labels right-aligned in column 0 and inputs stretching across
     * column 1. Rows 0, 1, 5 and 6 hold the driver, URI, login and password, and the URI hint sits
     * in row 4. An empty panel in row 99 with full weight takes the spare space, so the rows stay
     * packed at the top.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel15 = new javax.swing.JLabel();
        jComboBox4 = new javax.swing.JComboBox<>();
        jLabel14 = new javax.swing.JLabel();
        jTextField5 = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jTextField4 = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jPasswordField2 = new javax.swing.JPasswordField();
        jPanel1 = new javax.swing.JPanel();

        // Must come before the add calls, since every constraint below assumes GridBagLayout; it
        // runs while layoutSet is still false.
        setLayout(new java.awt.GridBagLayout());

        jLabel15.setLabelFor(jComboBox4);
        jLabel15.setText("Driver:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel15, gridBagConstraints);

        // These three strings are compared literally in updateButtons, so renaming one here needs
        // the same change there.
        jComboBox4.setModel(new javax.swing.DefaultComboBoxModel<>(
            new String[] { "MySQL", "jTDS Microsoft SQL", "PostgresSQL"}));
        // Component names match the attribute keys that load reads: driver, uri and login.
        jComboBox4.setName("driver");
        jComboBox4.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBox4ItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        add(jComboBox4, gridBagConstraints);

        jLabel14.setLabelFor(jTextField5);
        jLabel14.setText("Database URI:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel14, gridBagConstraints);

        jTextField5.setName("uri");
        jTextField5.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField5KeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        add(jTextField5, gridBagConstraints);

        // The hint is drawn 2 points smaller than the label font, and updateButtons replaces its
        // text to match the chosen driver.
        jLabel18.setFont(jLabel18.getFont().deriveFont(jLabel18.getFont().getSize()-2f));
        jLabel18.setText("<html>Use: jdbc:&lt;type&gt;://host:port/database</html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jLabel18, gridBagConstraints);

        jLabel16.setLabelFor(jTextField4);
        jLabel16.setText("Login:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel16, gridBagConstraints);

        jTextField4.setName("login");
        jTextField4.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextField4KeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        add(jTextField4, gridBagConstraints);

        jLabel17.setLabelFor(jPasswordField2);
        jLabel17.setText("Password:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 5);
        add(jLabel17, gridBagConstraints);

        jPasswordField2.setName("password");
        jPasswordField2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jPasswordField2KeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 5);
        add(jPasswordField2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

    }

    private void jComboBox4ItemStateChanged(java.awt.event.ItemEvent evt)
    {
    }

    private void jTextField5KeyTyped(java.awt.event.KeyEvent evt)
    {
    }

    private void jTextField4KeyTyped(java.awt.event.KeyEvent evt)
    {
    }

    private void jPasswordField2KeyTyped(java.awt.event.KeyEvent evt)
    {
    }
    
    private void updateLater()
    {
        SwingUtilities.invokeLater(new Runnable() {
                public void run()  {
                        dialog.updateButtons();
                } });
    }
    
    /**
     * Null data leaves the fields empty but still registers them. Each attribute is applied only
     * if present, and a driver value not in the non-editable list leaves the selection unchanged.
     * Errors are printed, and initState still runs.
     */
    public void load(EndpointData data)
    {
        if(data != null)
        {
            try
            {
                Attributes attrs = data.getAttributes();

                Any value = attrs.getAttribute("uri");
                if(value != null)
                    jTextField5.setText(value.getString());

                value = attrs.getAttribute("driver");
                if(value != null)
                    jComboBox4.setSelectedItem(value.getString());

                value = attrs.getAttribute("login");
                if(value != null)
                    jTextField4.setText(value.getString());

                // The real password is never shown; this placeholder means unchanged to unload and
                // also passes the non-empty password check.
                jPasswordField2.setText("XXXXXXXXXX");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // Runs after the fields are filled, so the components it registers already hold the loaded
        // values.
        initState();
    }

    public boolean isTestable()
    {
        return true;
    }
    
    /**
     * Builds a new attribute set from the current fields and hands it to data, so data must not be
     * null. The password goes in under *password only when the field differs from the placeholder,
     * so an untouched field adds no password entry at all.
     */
    public void unload(EndpointData data)
    {
        Attributes at = new Attributes();
        at.setAttribute("uri", jTextField5.getText());
        at.setAttribute("driver", (String)jComboBox4.getSelectedItem());
        at.setAttribute("login", jTextField4.getText());

        if(!new String(jPasswordField2.getPassword()).equals("XXXXXXXXXX"))
        {
            at.setAttribute("*password", new String(jPasswordField2.getPassword()));
        }
        
        data.setAttributes(at);
    }
    
    /**
     * Null when the form is valid; otherwise the message for the first failed check, recomputed on
     * each updateButtons call.
     */
    String invalidWhy = null;
    
    public String getInvalidWhy()
    {
        return invalidWhy;
    }
    
    /**
     * Runs the checks in a fixed order and skips each once invalidWhy is set, so only the first
     * failure is reported: empty URI, URI syntax, driver prefix, MySQL host:port/database shape,
     * empty login, empty password. It also refreshes the hint label for the selected driver.
     */
    public void updateButtons()
    {
        invalidWhy = null;
        
        String name = (String)jComboBox4.getSelectedItem();
        
        if(name.equals("MySQL"))
            jLabel18.setText("jdbc:<type>//host:port/database");
        else if(name.equals("jTDS Microsoft SQL"))
            jLabel18.setText("jdbc:jtds:sqlserver://host:port/database;domain=[domainname]");
        else if(name.equals("PostgresSQL"))
            jLabel18.setText("jdbc:postgresql://host:port/database");
        
        String s = jTextField5.getText();
        
        if(s.length() == 0)
            invalidWhy = "Database URI must not be empty";
            
        if(invalidWhy == null)
        {
            try
            {
                // URI.create throws IllegalArgumentException on a syntax error, which becomes the
                // message below; the parsed URI is not kept.
                URI.create(s);
            }
            catch(IllegalArgumentException ex)
            {
                invalidWhy = "Database URI is not a properly formatted URI";
            }
        }
        
        if(invalidWhy == null)
        {
            // A driver name outside the three known ones skips this prefix check.
            if(name.equals("MySQL") && ! s.startsWith("jdbc:mysql://"))
                invalidWhy = "The database URI does not look like a MySQL URI (Should begin with jdbc:mysql://)";
            else if(name.equals("jTDS Microsoft SQL") && ! s.startsWith("jdbc:jtds:sqlserver://"))
                invalidWhy = "The database URI does not look like a Microsoft SQL URI (Should begin with jdbc:jtds:sqlserver://)";
            else if(name.equals("PostgresSQL") && ! s.startsWith("jdbc:postgresql://"))
                invalidWhy = "The database URI does not look like a Postgres SQL URI (Should begin with jdbc:postgresql://)";
        }

        if(invalidWhy == null)
        {
            if(name.equals("MySQL"))
            {
                // database URI format:
                // jdbc:<type>://[host<:port>]/database
                s = s.substring("jdbc:mysql://".length());
                String[] sa = s.split(":");
                
                if(invalidWhy == null && (sa == null || sa.length != 2 || sa[0].length() <= 0))
                    invalidWhy = "Expected jdbc:<type>//host:port/database in database URI";
                
                // Guards the sa[1] access; with a single part the else branch sets the same
                // message already set above.
                if(sa.length > 1)
                {
                    String[] sb = sa[1].split("/");
                    if(invalidWhy == null && (sb == null || sb.length < 2))
                        invalidWhy = "Expected jdbc:<type>//host:port/database in database URI";
                    
                    if(invalidWhy == null)
                    {
                        try
                        {
                            // Rejects an empty port, as in db:/sales, where the split gives an
                            // empty first part, and any non-numeric value or one beyond int range.
                            Integer.parseInt(sb[0]);
                        }
                        catch(Exception ex)
                        {
                            invalidWhy = "Invalid port number in database URI";
                        }
                    }
                }
                else
                {
                    invalidWhy = "Expected jdbc:<type>//host:port/database in database URI";
                }
            }
        }
        
        if(invalidWhy == null)
        {
            s = jTextField4.getText();
            
            if(s.length() == 0)
                invalidWhy = "Invalid login";
        }
        
        // The load placeholder counts as set, so an endpoint loaded without retyping the password
        // passes.
        if(invalidWhy == null)
            if(jPasswordField2.getPassword().length == 0)
                invalidWhy = "A password must be set";
    }

    /**
     * Registers this panel and its four inputs with formState; load calls it last.
     */
    public void initState()
    {
        /* initialise the form state */
        formState.setForm(this);
        formState.add(jTextField5, jComboBox4, jTextField4, jPasswordField2);
    }

    // FormState support
    FormState formState = new FormState();
    public FormState getFormState()  {
        return formState;
    }
    public String getFormName()  {
        return "DatabaseEndpointPanel";
    }
    
    public boolean isAccessThroughSituateSrvOnly()
    {
        return true;
    }

    /**
     * jComboBox4 is the driver, jTextField5 the URI, jTextField4 the login, jPasswordField2 the
     * password and jLabel18 the URI hint.
     */
    private javax.swing.JComboBox jComboBox4;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPasswordField jPasswordField2;
    private javax.swing.JTextField jTextField4;
    private javax.swing.JTextField jTextField5;
}
