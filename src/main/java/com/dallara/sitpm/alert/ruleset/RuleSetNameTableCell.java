package com.dallara.sitpm.alert.ruleset;

import com.dallara.sitpm.SitpmUtils;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Cell showing a rule set's group: its icon and id.
 */
public class RuleSetNameTableCell extends JLabel
{
    public RuleSetNameTableCell()
    {
        setOpaque(true);
        setIconTextGap(5);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    }

    /**
     * The icon of the group class, e.g. "asset-group" shows asset-group-small.
     */
    public void setIcon(String groupCls)
    {
        setIcon(groupCls == null ? null : SitpmUtils.buildIcon(groupCls + "-small"));
    }
}
