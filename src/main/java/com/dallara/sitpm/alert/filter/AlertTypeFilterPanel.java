/*
 * Edits one AlertTypeFilter through a single editable combo box whose first item stands for any
 * type, followed by the catalogue's definitions. The constructor fills the box and selects the
 * filter's stored type. Each later choice or edit writes the type back into the filter through
 * getFilter, then tells every registered listener. getFilter and getDescription both go through
 * getSelectedType, so reading the description also updates the filter.
 */
package com.dallara.sitpm.alert.filter;

import com.dallara.situate.alert.AlertDefinition;
import com.dallara.situate.alert.AlertDefinitionManager;
import com.dallara.situate.alert.filter.AlertTypeFilter;
import com.dallara.situate.alert.filter.Filter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Edits an alert type filter: the type is picked from the alert catalogue, or typed (a dotted
 * prefix such as "1.0" matches every alert below it). The empty choice matches any type.
 */
public class AlertTypeFilterPanel extends JPanel implements FilterPanel
{
    /**
     * Placeholder item for no type. It is compared by identity when it is the selected item, and
     * by equality when it comes back as typed text.
     */
    private static final String ANY = "<any alert type>";

    /**
     * The filter edited in place. It is never null after construction, because a null argument is
     * replaced with an empty filter.
     */
    private AlertTypeFilter filter;

    private FilterEditorPanel editorPanel;

    private Vector<AlertTypeFilterPanelListener> listeners = new Vector<AlertTypeFilterPanelListener>();

    /**
     * True while the constructor fills and selects the box, so its action events don't write into
     * the filter.
     */
    private boolean loading = false;

    public AlertTypeFilterPanel(AlertDefinitionManager adm, FilterEditorPanel editorPanel,
            AlertTypeFilter filter)
    {
        this.editorPanel = editorPanel;
        this.filter = (filter != null) ? filter : new AlertTypeFilter();

        initComponents();

        // Adding the first item to the empty box selects it and fires an action event. Without
        // this flag, getFilter would overwrite the stored type with null before selectType reads
        // it below.
        loading = true;
        jComboBoxType.addItem(ANY);
        if (adm != null)
        {
            for (AlertDefinition d : adm.getAlertDefinitions())
            {
                jComboBoxType.addItem(d);
            }
        }
        selectType(this.filter.getType(), adm);
        loading = false;
    }

    /**
     * Shows the type: its catalogue entry when there is one, else the typed text.
     */
    private void selectType(String type, AlertDefinitionManager adm)
    {
        if (type == null || type.length() == 0)
        {
            jComboBoxType.setSelectedItem(ANY);
            return;
        }
        // Catalogue entries are matched by identity, so the box must hold the same objects the
        // manager returns. With no match, or no manager, the type is shown as plain text, e.g. a
        // prefix "1.0" with no definition of its own.
        AlertDefinition d = (adm != null) ? adm.getAlertDefinition(type) : null;
        for (int i = 0; i < jComboBoxType.getItemCount(); i++)
        {
            if (jComboBoxType.getItemAt(i) == d)
            {
                jComboBoxType.setSelectedIndex(i);
                return;
            }
        }
        jComboBoxType.setSelectedItem(type);
    }

    /**
     * The type of the current choice: the catalogue entry's id, the typed text up to any ':', or
     * null for any type.
     */
    String getSelectedType()
    {
        Object o = jComboBoxType.getSelectedItem();
        if (o == null || o == ANY)
        {
            return null;
        }
        if (o instanceof AlertDefinition)
        {
            return ((AlertDefinition) o).getId();
        }
        String s = o.toString();
        // Typed text is cut at the first ':' and then trimmed: "1.0.3 : Disk full" gives "1.0.3".
        // Text that trims to empty, or to the placeholder, gives null.
        int ix = s.indexOf(':');
        if (ix >= 0)
        {
            s = s.substring(0, ix);
        }
        s = s.trim();
        return (s.length() == 0 || ANY.equals(s)) ? null : s;
    }

    public void setFilter(Filter filter)
    {
        // Expects an AlertTypeFilter; any other Filter throws ClassCastException.
        this.filter = (AlertTypeFilter) filter;
    }

    /**
     * The filter, holding the type chosen now.
     */
    public Filter getFilter()
    {
        filter.setType(getSelectedType());
        return filter;
    }

    public String getDescription()
    {
        return getFilter().getStringRepresentation();
    }

    public void addListener(AlertTypeFilterPanelListener l)
    {
        listeners.add(l);
    }

    public void removeListener(AlertTypeFilterPanelListener l)
    {
        listeners.remove(l);
    }

    private void fireChanged()
    {
        for (AlertTypeFilterPanelListener l : listeners)
        {
            l.alertTypeFilterChanged();
        }
    }

    private void initComponents()
    {
        jComboBoxType = new JComboBox();

        setOpaque(false);
        setLayout(new GridBagLayout());

        jComboBoxType.setEditable(true);
        jComboBoxType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (loading)
                {
                    return;
                }
                // The return value is ignored. The call writes the chosen type into the filter
                // before listeners are told.
                getFilter();
                fireChanged();
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(jComboBoxType, gridBagConstraints);
    }

    private JComboBox jComboBoxType;
}
