/*
 * Base panel for rule editors that ties XMultiTypeString fields to named parameters of the rule
 * held in reference. Each bind call records the parameter's current value in a Binding as that
 * field's initial value. It also hooks the field so that any property change asks editorContainer
 * to recompute the buttons. As a Scrollable, the panel scrolls vertically in 20-pixel steps and
 * always matches the viewport width.
 */
package com.dallara.sitpm.monitor;

import com.dallara.sitpm.common.XMultiTypeString;
import com.dallara.situate.Any;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.alert.Rule;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.Scrollable;

public abstract class AbstractRuleEditor extends JPanel implements RuleEditor, Scrollable
    {

    private ArrayList<Binding> bindings = new ArrayList<Binding>();

    Rule reference;

    RuleEditorContainer editorContainer;

    public AbstractRuleEditor()
        {
        reference = reference;
        }

    /**
     * @param fieldName  The field name of the component represented by this
     * binding.
     */
    public void bind(String fieldName, final XMultiTypeString mts, String param, int[] values)
        {
        mts.setTypes(values);
        // Both reference and editorContainer must be set before bind runs, because the value is
        // read from reference now and the listener below uses editorContainer later.
        Any any = reference.get(param);
        MultiTypeString initialValue = null;
        try
            {
            initialValue = new MultiTypeString(any.getString(), any.getMtsType());
            }
        catch (Exception ex)
            {
            // On failure initialValue stays null, so Binding.load leaves the field untouched and
            // isModified reports the field as changed.
            ex.printStackTrace();
            }
        Binding binding = new Binding(fieldName, mts, param, initialValue);
        bindings.add(binding);
        mts.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent pce)
                {
                editorContainer.updateButtons();
                }
        });
        }

    public ArrayList<Binding> getBindings()
        {
        return bindings;
        }

    public void setLayout(LayoutManager mgr)
        {
        // Only grid bag layouts are accepted
        if (mgr instanceof GridBagLayout)
            super.setLayout(mgr);
        }

    public void setInsideCiEditor()
        {
        }

    public Dimension getPreferredScrollableViewportSize()
        {
        return getPreferredSize();
        }

    public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction)
        {
        // One page minus a 20-pixel unit of overlap, e.g. a 300-pixel viewport scrolls 280.
        return r.height - 20;
        }

    public boolean getScrollableTracksViewportHeight()
        {
        return false;
        }

    public boolean getScrollableTracksViewportWidth()
        {
        return true;
        }

    public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction)
        {
        return 20;
        }
    }
