package com.dallara.sitpm.common;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableCmdbCi;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.LateLoadingSupport;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Any;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;

import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class XSchemaNameControl extends JComboBox implements LateLoadingSupport {

    ArrayList<String> keys = new ArrayList<String>();

    public XSchemaNameControl() {
        this.setEditable(false);
    }
    private boolean showFinal = false;

    public void setShowFinal(boolean v) {
        showFinal = v;
    }
    private boolean loaded = false;
    /**
     * Type id requested by setType before loading finished; the search callback applies it.
     */
    String setValue = null;
    Node node;

    public void setNode(Node node) {
        this.node = node;

        // If opening the interface throws, the trace is printed, no search runs and the control
        // stays unloaded, so setType keeps storing its argument.
        setModel(new DefaultComboBoxModel());
        node.getDataModel();
        SwingableCmdbCi swing = null;
        try {
            swing = node.getDataModel().openSwingableInterface(DirName.createFromString("/schema:"), SwingableCmdbCi.class, 10000);
        } catch(DirectoryException e) {
            e.printStackTrace();
        }
        if (swing != null) swing.search(new SwingResult<DirectoryEnumeration>() {

            public void succeeded(DirectoryEnumeration values) {
                removeAllItems();
                keys.clear();
                if(none) addNone();
                if(primatives) addPrimatives();
                while (values.next()) {
                    try {

                        String id = values.getName().getStringAttribute("id");
                        // Skips the id given to setExcludeCurrent, so a reload cannot bring it
                        // back.
                        if(excludedId != null && excludedId.equals(id)) {
                            continue;
                        }
                        String name = values.getAttributes().getAttribute("name").getString();
                        Any f = values.getAttributes().getAttribute("final");
                        boolean isFinal = f.getBoolean();
                        // Final entries appear only if setShowFinal(true) was called before the
                        // result arrived.
                        if (isFinal && !showFinal) {
                            continue;
                        }
                        keys.add(id);
                        addItem(name);
                    } catch (DirectoryException ex) {
                        ex.printStackTrace();
                    }
                }
                loaded = true;
                if (setValue != null) {
                    setType(setValue);
                } else {
                    // With no pending value the first item is selected; an empty list disables the
                    // control instead.
                    if (XSchemaNameControl.this.getItemCount() > 0) {
                        setSelectedIndex(0);
                    } else if(XSchemaNameControl.this.getItemCount() == 0) {
                        XSchemaNameControl.this.setEnabled(false);
                    }
                }

            }

            public void failed(Throwable failure) {

            }
        });
        this.getEditor().getEditorComponent().addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent ke) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fireModified();
                    }
                });
            }

            public void keyPressed(KeyEvent ke) {
            }

            public void keyReleased(KeyEvent ke) {
            }
        });

    }

    private void fireModified() {
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
    }
    private boolean modelSet = false;

    public void setModel(ComboBoxModel model) {
        // Forwards to the superclass only while modelSet is false, so after one call goes through,
        // later models, including one from a second setNode, are ignored.
        if (!modelSet) {
            super.setModel(model);
        }
        modelSet = true;
    }
    boolean primatives = false;

    public void enablePrimatives(boolean v) {
        primatives = v;
    }
    boolean none = false;

    public void enableNone(boolean v) {
        none = v;
    }

    void addPrimatives() {
        keys.add("string");
        keys.add("int");
        keys.add("long");
        keys.add("float");
        keys.add("double");
        keys.add("boolean");
        keys.add("bigText");
        addItem("string");
        addItem("int");
        addItem("long");
        addItem("float");
        addItem("double");
        addItem("boolean");
        addItem("bigText");
    }

    void addNone() {
        keys.add("<none>");
        addItem("<none>");
    }

    public void setType(String name) {
        if(!loaded) {
            setValue = name;            
            return;
        }
        if(name == null) {
            setSelectedIndex(0);
            return;
        }
        // An unknown id gives -1, which clears the selection.
        int ix = keys.indexOf(name);
        setSelectedIndex(ix);
        if (formState != null) {
            // The initial state is the selected index, not the id.
            sm.setIntialState(ix);
            formState.changed(null);
        }
    }

    public String getType() {
        if(getSelectedIndex() < 0) return null;
        String key = keys.get(getSelectedIndex());
        if(!"<none>".equals(key)) {
            return key;
        }
        return null;
    }

    public String getTypeName() {
        if(getSelectedIndex() < 0) return null;
        return (String)getSelectedItem();
    }

    private String invalidWhy = "";

    public String getInvalidWhy() {
        return invalidWhy;
    }

    public boolean isContentValid() {
        if (node == null) {
            return false;
        }
        getType();
        return true;
    }
    private String excludedId = null;

    public void setExcludeCurrent(String id) {
        excludedId = id;
        // Removes the id from both lists if it is already loaded; otherwise it is filtered out
        // when the search result arrives.
        int ix = keys.indexOf(id);
        if(ix >= 0) {
            keys.remove(ix);
            removeItemAt(ix);
        }
    }

    FormState formState = null;
    StateModified sm = null;

    public void setStateModified(FormState fs, StateModified sm) {
        formState = fs;
        this.sm = sm;
    }
}
