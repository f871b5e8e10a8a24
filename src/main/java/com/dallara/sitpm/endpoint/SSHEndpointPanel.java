/*
 * Provides the SSH endpoint form as an empty panel with a GridBagLayout. load only points the
 * shared FormState at this panel, unload gives the endpoint an empty attribute set, and
 * updateButtons never records a reason for the form to be invalid.
 */
package com.dallara.sitpm.endpoint;

import com.dallara.sitpm.graph.VarPanel;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attributes;
import com.dallara.situate.EndpointData;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel to configure an SSH endpoint.
 */
public class SSHEndpointPanel extends JPanel implements StateManagedForm, EndpointConfigPanel {

      NewEditEndpointDialog p;
      
      VarPanel loginVarPanel;
      
      public SSHEndpointPanel (NewEditEndpointDialog p, Node pn) {
          loginVarPanel = new VarPanel(null, pn, false, false, 3);
          loginVarPanel.setTemplateOnly(true);
          loginVarPanel.setOrdered(false);          
          initComponents();
          layoutSet = true; // from here on setLayout is ignored
          this.p = p;
      }

      private boolean layoutSet = false;
                
    /**
     * Lets the JPanel superclass constructor and initComponents install a layout while layoutSet
     * is still false; after construction every call is dropped, so the GridBagLayout stays in
     * place.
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

      private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new GridBagLayout());

    } //GEN-END:initComponents
      
      @Override
      public void load (EndpointData data) {
            formState.setForm(this);
      }
      
      @Override
      public void unload (EndpointData data) {
        // The endpoint receives a freshly built, empty Attributes set, so nothing from this form
        // is written.
        Attributes at = new Attributes();
        data.setAttributes(at);
      }
      
      String invalidWhy = null;
      @Override
      public String getInvalidWhy() {
          return invalidWhy;
      }
      
      /**
       * No check sets a reason, so getInvalidWhy returns null after every call.
       */
      @Override
      public void updateButtons() {
          invalidWhy = null;      
      }

      
  FormState formState = new FormState();
  @Override
  public FormState getFormState()  {
      return formState;
  }
  @Override
  public String getFormName() {
      return "SSHEndpointPanel";
  }

  @Override
  public boolean isAccessThroughSituateSrvOnly() {
      return false;
  }
}
