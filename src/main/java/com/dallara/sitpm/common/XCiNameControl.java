/*
 * Shows a non-editable drop-down of the configuration items that belong to one schema class, and
 * reports the chosen item's id. The class and wanted id come from setValue or from a bound
 * XSchemaNameControl; setNode supplies the data source. load asynchronously searches that node's
 * data model for the class and refills the shared values list from the result. The inner CiModel
 * serves values and modelSelected to the combo box, and the load callback fires its list events,
 * restores the selection and tells the form state that the field changed.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableCmdbCi;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.LateLoadingSupport;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class XCiNameControl extends JComboBox implements LateLoadingSupport {
    /**
     * Form state told about a change, under this component's name, at the end of each successful
     * load; set through setStateModified.
     */
    FormState formState = null;
    StateModified sm = null;
    
    @Override
    public void setStateModified(FormState fs, StateModified s) {
        this.formState = fs;
        this.sm = s;
    }
    
    
    /**
     * One drop-down entry: the item's id, returned by getValue, and its name, which toString shows
     * in the list.
     */
    class Item implements Comparable {
        private String id;

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 67 * hash + Objects.hashCode(this.id);
            hash = 67 * hash + Objects.hashCode(this.name);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Item other = (Item) obj;
            if (!Objects.equals(this.id, other.id)) {
                return false;
            }
            if (!Objects.equals(this.name, other.name)) {
                return false;
            }
            return true;
        }        
        
        @Override
        public int compareTo(Object o) {
            if (name == null) {
                return (o != null && ((Item)o).getName() == null) ? 0 : -1;
            }
            if (o == null) {
                return 1;
            }
            
            Item rhs = (Item)o;
            if (rhs.getName() == null) {
                return 1;
            }
            return name.compareTo(rhs.getName());
        }

        @Override
        public String toString() {
            return name;
        }
        
        
    }
    
    
    /**
     * Selection shared by CiModel and the load callback; null means nothing has been chosen
     * explicitly.
     */
    private Object modelSelected = null;
    
    class CiModel implements ComboBoxModel {

        @Override
        public void setSelectedItem(Object anItem) {
            modelSelected = anItem;
        }

        @Override
        public Object getSelectedItem() {
            // With no explicit selection, the first entry is reported as selected, so a filled
            // list never shows as blank.
            if (modelSelected == null && values.size() > 0) {
                return values.get(0);
            }
            return modelSelected;
        }

        @Override
        public int getSize() {
            return values.size();
        }

        @Override
        public Object getElementAt(int index) {
            return values.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            listeners.add(l);
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            listeners.remove(l);
        }

        public void dispatchAdded(ListDataEvent e) {
            // Dispatches over a copy, so a listener can add or remove listeners during the
            // callback without disturbing this loop.
            ArrayList<ListDataListener> lx = new ArrayList<>();
            lx.addAll(listeners);
            for (ListDataListener l : lx) {                
                l.intervalAdded(e);
            }
        }
        public void dispatchRemoved(ListDataEvent e) {
            ArrayList<ListDataListener> lx = new ArrayList<>();
            lx.addAll(listeners);
            for (ListDataListener l : lx) {                
                l.intervalRemoved(e);
            }
        }
        
        public void dispatchContentsChanged(ListDataEvent e) {
            ArrayList<ListDataListener> lx = new ArrayList<>();
            lx.addAll(listeners);
            for (ListDataListener l : lx) {                
                l.contentsChanged(e);
            }
        }
        ArrayList<ListDataListener> listeners = new ArrayList<>();
                
    }
    CiModel model = new CiModel();
    
    ArrayList<Item> values = new ArrayList<>();
    public XCiNameControl() {
        setEditable(false);
        setModel(model);
    }
    /**
     * setValue records the wanted class and id; setNode triggers loading.
     */
    private boolean loaded = false;
    String setValue = null;
    Node node = null;
    String schemaClass = null;
    String currentValue = null;

    /**
     * Loads at once only when a node is already set; otherwise the values wait for setNode.
     */
    public void setValue(String cls, String id) {
        schemaClass = cls;
        currentValue = id;
        if (node != null) {
            load();
        }
    }

    public void setNode(Node node) {
        this.node = node;
        load();
    }

    private void load() {
        // The control is re-enabled only at the end of a successful search callback.
        setEnabled(false);

        if (schemaClass == null) {
            if (values.size() > 0) {
                // The event is built before clearing so that it still carries the old bounds, for
                // example 0..4 for five entries.
                ListDataEvent ev = new ListDataEvent(model, ListDataEvent.INTERVAL_REMOVED, 0, values.size()-1);
                values.clear();                
                model.dispatchRemoved(ev);
            }
            return;
        }
        
        
        SwingableCmdbCi w = null;
        try {
            // Opens the data model interface for entries whose classId equals the schema class,
            // passing 10000 as the limit argument; if the open throws, the current list is left as
            // it is.
            w = node.getDataModel().openSwingableInterface(DirName.createFromString("/ci:classId=\"" + schemaClass + "\""), com.dallara.sitpm.datamodel.SwingableCmdbCi.class, 10000);
        } catch (DirectoryException ex) {
            return;
        }

        w.search(new SwingResult<DirectoryEnumeration>() {
            @Override
            public void succeeded(DirectoryEnumeration e) {
                if (values.size() > 0) {
                    // Drops the previous class's entries and selection before the new result is
                    // added.
                    ListDataEvent ev = new ListDataEvent(model, ListDataEvent.INTERVAL_REMOVED, 0, values.size()-1);
                    values.clear();     
                    modelSelected = null;
                    setSelectedItem(null);
                    model.dispatchRemoved(ev);
                }
                
                while (e.next()) {
                    try {
                        String id = e.getName().getStringAttribute("id");
                        String name = e.getAttributes().getAttribute("name").getString();
                        // An entry whose id or name cannot be read throws a DirectoryException and
                        // is skipped, so the list can be shorter than the result.
                        values.add(new Item(id, name));                        
                    } catch (DirectoryException ex) {
                        
                    }                    
                }
                
                // Sorted with Item.compareTo, so entries appear by name, not in search order.
                Collections.sort(values);
                if (values.size() > 0) {
                    ListDataEvent ev = new ListDataEvent(model, ListDataEvent.INTERVAL_ADDED, 0, values.size()-1);
                    model.dispatchAdded(ev);
                }
                
                boolean found = false;
                if (currentValue != null) {
                    // The loop does not stop at the first match, so if two entries share an id,
                    // the last one stays selected.
                    for (Item i : values) {
                        if (i.getId().equals(currentValue)) {
                            setSelectedItem(i);
                            modelSelected = i;
                            found = true;
                        }
                    }
                    if (!found) {
                        setSelectedItem(null);
                        modelSelected = null;
                        // Forgets an id that the new class lacks, so a later reload selects the
                        // first entry instead.
                        currentValue = null;
                    }
                } else if (values.size() > 0) {
                    setSelectedItem(values.get(0));
                    modelSelected = values.get(0);
                }
                setEnabled(true);
                formState.changed(getName());
            }

            @Override
            public void failed(Throwable t) {

            }
        });
    }
    /**
     * The field initializer runs only after the JComboBox constructor has finished, so any
     * setModel call made from there leaves the flag false again. The constructor can then install
     * CiModel, and later calls are ignored.
     */
    private boolean modelSet = false;

    @Override
    public void setModel(ComboBoxModel model) {
        if (!modelSet) {
            super.setModel(model);
        }
        modelSet = true;
    }

    public String getValue() {
        if (getSelectedItem() == null) {
            return null;
        }
        return ((Item)getSelectedItem()).getId();
    }

    /**
     * Tests modelSelected rather than getSelectedItem, so this returns null while the list only
     * falls back to its first entry.
     */
    public String getValueName() {
        if (modelSelected == null) {
            return null;
        }
        return ((Item)getSelectedItem()).getName();
    }

    /**
     * Reloads this list whenever the schema control selects a different type, keeping currentValue
     * so the same id is selected again if the new class contains it.
     */
    public void bind(XSchemaNameControl schemaNameControl) {
        schemaNameControl.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String typeId = schemaNameControl.getType();
                    if (typeId == null) {
                        return;
                    }

                    // Selecting the class already loaded causes no new search.
                    if (schemaClass == null || !schemaClass.equals(typeId)) {
                        setValue(typeId, currentValue);
                    }
                }
            }

        });
    }
}
