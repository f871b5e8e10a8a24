/*
 * Shows a fixed set of key/value rows in a two-column grid. The first call to updateData builds
 * one caption label and one value label per key, sorted by key. Every call, the first included,
 * then copies the map's values into the value labels. The panel's width is pinned to a font-scaled
 * constant while its height comes from the rows.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.WelcomePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays data in a map fashion, one key/value row per entry
 *
 */
public class XMapView extends JPanel
{
    /**
     * Set false by the first updateData call, so rows are built only once.
     */
    boolean firstTime = true;
    
    /**
     * Value labels by their original (uncased) key, filled while the rows are built and read on
     * each update.
     */
    private HashMap<String,JLabel> labelMap = new HashMap<String,JLabel>();

    int width = 350;
    
    public XMapView()
    {
        initComponents();
        
        // Overrides the field's default with the font-scaled width that all three size getters
        // return.
        this.width = Sitpm.scaleToFont(350);
    }
    
    public void updateData(Map<String,String> map)
    {
        if (firstTime)
        {
            firstTime = false;
            
            int y = 0;
            
            Set<String> s = map.keySet();
            
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(s);
            
            // Sorting fixes the row order; for example, keys speed and gear put gear in row 0 and
            // speed in row 1.
            Collections.sort(list);
            
            for (String k: list)
            {
                GridBagConstraints c = new GridBagConstraints();
                c.gridx = 0;
                c.gridy = y;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(0, 0, 0, 5);
                c.weightx = 1;
                
                JLabel l = new JLabel(WelcomePanel.properCase(k));
                add(l, c);

                c = new GridBagConstraints();
                c.gridx = 1;
                c.gridy = y++;
                c.anchor = GridBagConstraints.WEST;
                c.weightx = 1;
                
                l = new JLabel("");
                add(l, c);
                labelMap.put(k, l);
            }
        }
        
        {
            // Later maps are expected to carry only keys from the first map, since labels exist
            // for those alone; a null value leaves the label's previous text.
            for (Map.Entry<String, String> e : map.entrySet())
            {
                JLabel l = labelMap.get(e.getKey());
                if (e.getValue() != null)
                {
                    l.setText(e.getValue());
                }
            }
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // Only the width is forced; the height still comes from the grid layout.
        d.width = this.width;
        return d;
    }
    
    @Override
    public Dimension getMaximumSize()
    {
        return this.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize()
    {
        return this.getPreferredSize();
    }
    

    
    private void initComponents() {
        
        setOpaque(false);
        setLayout(new GridBagLayout());
    }
    
}
