/*
 * Builds and drives the form that edits a web service endpoint: a URL field, an
 * authentication-method combo box, and a card panel whose visible card follows the combo
 * selection. load copies the endpoint's attributes into the widgets and then registers the
 * editable widgets with the shared FormState. unload builds a fresh Attributes set from the
 * widgets and gives it to the endpoint. The combo index links the two directions: load maps the
 * stored authMethod string to an index, and unload maps the index back to that string.
 * updateButtons checks the URL and leaves any failure reason in invalidWhy, which getInvalidWhy
 * returns.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.graph.VarPanel;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel to configure a Web Service Endpoint
 */
public class WebSvcEndpointPanel extends JPanel implements StateManagedForm, EndpointConfigPanel {

      NewEditEndpointDialog p;
      
      /**
       * Template-only, unordered variable editor that serves as the Login API card's parameter
       * list; it is both the source and the target of the loginParams attribute.
       */
      VarPanel loginVarPanel;
      
      public WebSvcEndpointPanel (NewEditEndpointDialog p, Node pn) {
          // Must be built before initComponents, which assigns it to jPanel3 and adds it to the
          // login card; built later, jPanel3 would still be null when it is added.
          loginVarPanel = new VarPanel(null, pn, false, false, 3);
          loginVarPanel.setTemplateOnly(true);
          loginVarPanel.setOrdered(false);
          
          initComponents();
          
          layoutSet = true; // from here on setLayout is ignored
          this.p = p;
          
          // Replaces the four designer items with two, so only Basic and Login API are offered
          // unless load adds back the item for a stored method.
          jComboBox1.removeAllItems();
          jComboBox1.addItem("Basic");
          jComboBox1.addItem("Login API");
          // An item listener fires for both the deselected and the selected item, so one change
          // can run the switch twice; each run shows the card for whatever index is selected when
          // it executes, so both runs show the same card.
          jComboBox1.addItemListener(new ItemListener() {
              @Override
              public void itemStateChanged(ItemEvent e) {
                  // Deferred to the event queue, so the card switch happens after the combo has
                  // finished updating; this also covers selections that load makes in code.
                  SwingUtilities.invokeLater(new java.lang.Runnable() {
                      @Override
                      public void run() {
                        // The index maps to a card name: 0 basic, 1 login, 2 oauth2, 3 special.
                        // Any other index, such as -1 when nothing is selected, leaves the visible
                        // card as it is.
                        switch (jComboBox1.getSelectedIndex())
                        {
                            case 0 :   
                                setTab("basic");
                                break;
                            case 1 :   
                                setTab("login");
                                break;
                            case 2 :
                                setTab("oauth2");
                                break;
                            case 3 :
                                setTab("special");
                                break;                     
                        }       
                       }
                  }); 
              }
          });
      }
      /**
       * Shows the card by the name it was added under in initComponents, and prints that name to
       * standard output on every switch.
       */
      private void setTab (String tab) {
          System.out.println("set tab: " + tab);
          CardLayout cardLayout = (CardLayout) jPanel1.getLayout();
          cardLayout.show(jPanel1, tab);
      }
      
      /**
       * False by default, which already holds while the JPanel superclass constructor makes its
       * own setLayout call, before this initializer runs; the constructor sets it to true once
       * initComponents has installed the GridBagLayout.
       */
      private boolean layoutSet = false;
                
    /**
     * Once layoutSet is true, any later call is ignored, so the GridBagLayout that every
     * constraint below depends on cannot be replaced.
     */
    @Override
    public void setLayout(LayoutManager mgr) {
        if (!layoutSet) {
            super.setLayout(mgr);
        }
    }

    @Override
    public boolean isTestable() {
        return false;
    }


      private javax.swing.JPanel basic;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPasswordField jPasswordField3;
    private javax.swing.JTextField jTextField5;
    private javax.swing.JTextField jTextField6;
    private javax.swing.JTextField jTextField7;
    private javax.swing.JPanel login;

    /**
     * Creates every widget and places it with GridBagConstraints. On the main panel the URL is on
     * row 1, its hint on row 4, the method selector on row 5 and the card panel on row 20; the
     * rows in between are empty and take no height.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jLabel14 = new JLabel();
        jTextField5 = new JTextField();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jPanel1 = new JPanel();
        basic = new JPanel();
        jLabel20 = new javax.swing.JLabel();
        jTextField6 = new javax.swing.JTextField();
        jLabel21 = new javax.swing.JLabel();
        jPasswordField3 = new javax.swing.JPasswordField();
        jPanel2 = new javax.swing.JPanel();
        login = new JPanel();
        jLabel22 = new JLabel();
        jTextField7 = new JTextField();
        jLabel23 = new JLabel();
        // The variable editor itself becomes the login card's parameter area, rather than a new
        // empty panel.
        jPanel3 = loginVarPanel;
        setLayout(new GridBagLayout());

        jLabel14.setLabelFor(jTextField5);
        jLabel14.setText("URL:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jLabel14, gridBagConstraints);

        jTextField5.setName("url");
        jTextField5.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField5KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(jTextField5, gridBagConstraints);

        jLabel18.setFont(jLabel18.getFont().deriveFont(jLabel18.getFont().getSize()-2f));
        jLabel18.setText("<html>Use: https://host:port (or unsecure http:)</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(jLabel18, gridBagConstraints);

        jLabel19.setText("Auth method:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        add(jLabel19, gridBagConstraints);

        // The constructor replaces this four-item model with a two-item list; the item positions
        // still match the indexes that the listener, load and unload use.
        jComboBox1.setModel(new DefaultComboBoxModel<String>(new String[] { "Basic", "Login API", "OAUTH2", "Special Header" }));
        jComboBox1.setName("authMethod");
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        add(jComboBox1, gridBagConstraints);

        // The cards are registered under the names basic and login; setTab shows them by these
        // names.
        jPanel1.setLayout(new java.awt.CardLayout());

        basic.setLayout(new GridBagLayout());

        jLabel20.setText("Login:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        basic.add(jLabel20, gridBagConstraints);

        jTextField6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField6ActionPerformed(evt);
            }
        });
        jTextField6.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField6KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        basic.add(jTextField6, gridBagConstraints);

        jLabel21.setText("Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        basic.add(jLabel21, gridBagConstraints);

        jPasswordField3.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jPasswordField3KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        basic.add(jPasswordField3, gridBagConstraints);

        // An empty filler in row 99 with weighty 1 takes the spare height, which keeps the login
        // and password rows at the top of the basic card.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        basic.add(jPanel2, gridBagConstraints);

        jPanel1.add(basic, "basic");

        login.setLayout(new GridBagLayout());

        jLabel22.setText("Auth URL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        login.add(jLabel22, gridBagConstraints);

        jTextField7.setName("authUrl");
        jTextField7.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                jTextField7KeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 5);
        login.add(jTextField7, gridBagConstraints);

        jLabel23.setText("Parameters:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 5, 0, 5);
        login.add(jLabel23, gridBagConstraints);

        jPanel3.setName("loginPanel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 99;
        gridBagConstraints.gridwidth = 2;
        // Unlike the filler on the basic card, the parameter editor fills and takes the spare
        // space in both directions, so it grows with the dialog.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        login.add(jPanel3, gridBagConstraints);

        jPanel1.add(login, "login");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

    } 

    private void jTextField5KeyTyped(KeyEvent evt) {
    }

    private void jTextField6KeyTyped(KeyEvent evt) {
    }

    private void jPasswordField3KeyTyped(KeyEvent evt) {
    }

    private void jTextField7KeyTyped(KeyEvent evt) {
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
    }

    private void jTextField6ActionPerformed(ActionEvent evt) {
    }


      
      /**
       * Fills the widgets from the endpoint's attributes. A null endpoint leaves them at their
       * defaults but still registers the form. An exception while reading is printed and stops the
       * fill at that point, so widgets not yet reached keep their current content.
       */
      @Override
      public void load (EndpointData data) {
          if (data != null) {
            try {
              Attributes attrs = data.getAttributes();

              Any value = attrs.getAttribute("url");
              if (value != null) {
                  jTextField5.setText(value.getString());
              }
              
              // The stored string chooses both the combo index and which extra attributes are
              // read. For example, basic with login alice selects index 0, puts alice in the login
              // field and masks the password. An unknown or missing method leaves the selection on
              // Basic, the first item added.
              value = attrs.getAttribute("authMethod");
              if (value != null) {
                  String am = value.getString();
                  switch (am) {
                      case "basic"   :
                          jComboBox1.setSelectedIndex(0);
                          value = attrs.getAttribute("login");
                          if (value != null) {
                              jTextField6.setText(value.getString());            
                          }
                          // The stored password is never read back: the field gets ten X
                          // characters, and unload treats exactly that text as unchanged.
                          jPasswordField3.setText("XXXXXXXXXX"); //must enter again to change
                          break;
                      case "login"   :
                          jComboBox1.setSelectedIndex(1);
                          value = attrs.getAttribute("authURL");
                          if (value != null) {
                              jTextField7.setText(value.getString());
                          }
                          value = attrs.getAttribute("loginParams");
                          if (value != null) {
                                  // loginParams holds a nested Attributes set of parameter names
                                  // and string values; it is converted into the editor's variable
                                  // map.
                                  Attributes loginAttrs = (Attributes) value.getObject();
                                  TriggerVarMap tvm = fromAttributes(loginAttrs);
                                  loginVarPanel.setVarMap(tvm);
                          }
                          break;
                      case "oauth"   :
                          // Items are added back only up to the index about to be selected, so
                          // that setSelectedIndex stays in range. For special on a fresh two-item
                          // combo, OAUTH2 becomes item 3, Special Header item 4, and index 3 is
                          // selected. The count checks stop duplicates when load runs again.
                          if (jComboBox1.getItemCount() < 3) jComboBox1.addItem("OAUTH2");
                          jComboBox1.setSelectedIndex(2);
                          break;
                      case "special"   :
                          if (jComboBox1.getItemCount() < 3) jComboBox1.addItem("OAUTH2");
                          if (jComboBox1.getItemCount() < 4) jComboBox1.addItem("Special Header");
                          jComboBox1.setSelectedIndex(3);
                          break;                     
                  }
              }              
            } catch (Exception ex) {
                ex.printStackTrace();
            }
          }         
            // Runs whether or not loading succeeded. The URL, method selector, auth URL and
            // parameter editor are registered; the login and password fields are not.
            formState.setForm(this);
            formState.add(jTextField5, jComboBox1, jTextField7, loginVarPanel);
      }
      
      /**
       * Each attribute becomes one entry named after it, with its string value as the first value,
       * 1 as the second argument and null as the fourth. If reading or wrapping an attribute
       * throws, the attribute is printed and skipped, so the map can hold fewer entries than the
       * set.
       */
      TriggerVarMap fromAttributes (Attributes at) {
            TriggerVarMap tvm = new TriggerVarMap();
            LinkedList<TriggerVarMap.TriggerVarEntry> ll = new LinkedList<>();
            for (String x : at.getAttributeNames()) {
                try {
                  Any value = at.getAttribute(x);
                  TriggerVarMap.TriggerVarEntry e = new TriggerVarMap.TriggerVarEntry(x, 1, value.getString(), null);
                  ll.add(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            tvm.setList(ll);
            return tvm;
      }
      
      /**
       * Reverses fromAttributes for the variable name and first value only; the other entry fields
       * are not stored.
       */
      Attributes toAttributes (TriggerVarMap tvm) {
            Attributes at = new Attributes();
            for (TriggerVarMap.TriggerVarEntry e : tvm.getList()) {
                at.setAttribute(e.getVarName(), e.getValue1());
            }
            return at;
      }
              
      /**
       * Always builds a new Attributes set, so attributes that belong to a method other than the
       * selected one are not carried over. The URL and authMethod are written for every selection.
       */
      @Override
      public void unload (EndpointData data) {
        Attributes at = new Attributes();
        at.setAttribute("url", jTextField5.getText());
        
        // Stays empty if no item is selected (index -1), in which case authMethod is written as an
        // empty string.
        String method = "";
        switch (jComboBox1.getSelectedIndex())
        {
            case 0 :
                method = "basic";                
                at.setAttribute("login", jTextField6.getText());
                // For example, after loading a basic endpoint the field holds the ten-X mask. If
                // the user leaves it alone, no *password attribute is written; if they type abc,
                // *password is set to abc.
                if (!(new String(jPasswordField3.getPassword()).equals("XXXXXXXXXX"))) {   // changed only
                    at.setAttribute("*password", new String(jPasswordField3.getPassword()));
                }
                break;
            case 1 :
                method = "login";
                // The parameter editor's map is stored as a nested Attributes set under
                // loginParams; if storing it throws, the endpoint is saved without loginParams.
                Attributes loginAttrs = toAttributes(loginVarPanel.getVarMap());
                try {
                    at.setAttribute("loginParams", loginAttrs, 0);
                } catch (Exception e) {
                }
                at.setAttribute("authURL", jTextField7.getText());
                break;
            case 2 :                
                method = "oauth";
                break;                
            case 3 :                
                method = "special";
                break;
        }
        at.setAttribute("authMethod", method);
                
        data.setAttributes(at);
      }
      
      String invalidWhy = null;
      @Override
      public String getInvalidWhy() {
          return invalidWhy;
      }
      
      /**
       * Clears the reason, then records the first check that fails: an empty URL, or text that
       * java.net.URI rejects. If both pass, getInvalidWhy returns null.
       */
      @Override
      public void updateButtons() {
          invalidWhy = null;      
          String s = jTextField5.getText();
          if (s.length() == 0) {
              invalidWhy = "Database URI must not be empty";
          }
          if (invalidWhy == null) {
              try {
                  URI.create(s);
              } catch (IllegalArgumentException ex) {
                  invalidWhy = "URL is not a properly formatted";
              }
          }
      }

      
  /**
   * Shared with callers through getFormState; load points it at this panel and registers the
   * tracked widgets.
   */
  FormState formState = new FormState();
  @Override
  public FormState getFormState()  {
      return formState;
  }
  @Override
  public String getFormName() {
      return "WebSvcEndpointPanel";
  }

  @Override
  public boolean isAccessThroughSituateSrvOnly() {
      return false;
  }
}
