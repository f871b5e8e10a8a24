/*
 * Splits a known number of menu items into submenus of nearly equal size once the last item
 * arrives, for either Swing JMenus or XMenus. Items are held in a list until the count given to
 * the constructor is reached. They are then sorted in natural string order by name or action
 * command and added either straight to the top menu or into numbered group menus. Grouping happens
 * only when the count is above a threshold read from preferences (5 by default) and auto-grouping
 * has not been turned off. The groupName constructors instead create a single named submenu that
 * items are added to directly.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class XMenuGroup {
    /**
     * Base text for group menu titles; setPrefix replaces it and adds a trailing space.
     */
    private String GROUP_MENU_PREFIX = "Trigger Group ";
    private int max = 5;
    private int perGroup = max;
    private int perGroupRemainder = 0;
    
    // look for external controls
    private void init() {
        // A missing or empty auto-create preference counts as true, and only the exact string
        // "false" turns grouping off. A threshold that fails to parse leaves the default.
        String prefValue = Sitpm.getPreference("workflowAutoCreateTriggerGroups");
        if (prefValue == null || prefValue.length() == 0 || prefValue.equals("true")) {
            prefValue = Sitpm.getPreference("workflowTriggerGroupsThreshold");
            if (prefValue != null && prefValue.length() > 0) {
                try {
                    max = Integer.parseInt(prefValue);
                }
                catch (NumberFormatException e) {
                }
            }
        }
        else if (prefValue.equals("false")) {
            this.autoGroup = false;
        }
    }
    
    public XMenuGroup(JMenu m, int size) {
        this.top = m;
        this.size = size;
        init();
        // Example: 12 items with a threshold of 5 give 12/5 = 2 groups, plus 1 for the remainder,
        // so 3; perGroup = 4 and perGroupRemainder = 0, giving groups of 4, 4 and 4. With 11 items
        // there are also 3 groups, perGroup = 3 and a remainder of 2, so the groups hold 4, 4 and
        // 3.
        if (size > max && autoGroup) {
            ngroups = size/max;
            int remainder = size % max;
            if (remainder > 0)
                ngroups++;
            groups = new JMenu[ngroups];
            perGroup = size/ngroups;
            perGroupRemainder = size % ngroups;
        }
        index = 0;
        n = 0;            
    }
    
    /**
     * Sets up a single named group, which the two-argument add methods fill directly.
     */
    public XMenuGroup(JMenu m, String groupName) {
        this.top = m;
        size = 1;

        index = 0;
        groups = new JMenu[size];
        groups[index] = new JMenu(groupName);
        
        n = 0;
    }
    
    public XMenuGroup(XMenu m, int size) {
        this.xtop = m;
        this.size = size;
        init();
        if (size > max && autoGroup) {
            ngroups = size/max;
            int remainder = size % max;
            if (remainder > 0)
                ngroups++;
            xgroups = new XMenu[ngroups];
            perGroup = size/ngroups;
            perGroupRemainder = size % ngroups;
        }
        index = 0;
        n = 0;            
    }
    
    public XMenuGroup(XMenu m, String groupName) {
        this.xtop = m;
        size = 1;

        index = 0;
        
        xgroups = new XMenu[size];
        xgroups[index] = new XMenu(groupName);
        
        n = 0;
    }
    
    /**
     * Number of items placed so far in the current group.
     */
    private int n = 0;
    
    private boolean autoGroup = true;
    private int ngroups = 0;
    private JMenu groups[] = null;
    private JMenu top;
    
    private XMenu xgroups[] = null;
    private XMenu xtop;
    
    /**
     * Index of the group currently being filled.
     */
    private int index;
    private int size;
    private ArrayList<JMenuItem> list = new ArrayList<>();
    private ArrayList<XMenuItem> xlist = new ArrayList<>();
    
    public void setPrefix(String x) {
        GROUP_MENU_PREFIX = x + " ";
    }
        
    public void add(XMenuItem mi) {
        xlist.add(mi);
     
        // Nothing reaches the menu until the item that brings the count to size arrives. Any item
        // added after that is only kept in the list.
        if (xlist.size() == size) {
            final NaturalStringComparator ns = new NaturalStringComparator();
            Collections.sort(xlist, new Comparator<XMenuItem>() {
                public int compare(XMenuItem lhs, XMenuItem rhs) {
                    return ns.compare(lhs.getName(), rhs.getName());
                }
            });

            if (ngroups == 0) {
                for (XMenuItem x : xlist)
                    xtop.add(x);
            }
            else {
                xgroups[index] = new XMenu(GROUP_MENU_PREFIX+(index+1)+" ...");
                xtop.add(xgroups[index]);

                for (XMenuItem x : xlist) {
                    xgroups[index].add(x);

                    // Each of the first perGroupRemainder groups takes one extra item, which is
                    // how the 11-item example ends up with 4, 4 and 3.
                    int add = perGroupRemainder > 0 ? 1 : 0;

                    if (++n >= perGroup+add) {
                        n = 0;
                        index++;
                        perGroupRemainder--;
                        // index reaches ngroups right after the last group is full, so no empty
                        // trailing group is created.
                        if (index == ngroups) {
                            return; // all done
                        }

                        xgroups[index] = new XMenu(GROUP_MENU_PREFIX+(index+1)+" ...");
                        xtop.add(xgroups[index]);
                    }
                }
            }
        }
    }

    public void add(XMenuItem mi, String groupName) {
        xlist.add(mi);
        // The group menu is attached once, with its first item.
        if (xlist.size() == 1)
            xtop.add(xgroups[index]);

        xgroups[index].add(mi);
    }
    
    public void add(JMenuItem mi) {
        list.add(mi);
     
        // The same batching as the XMenuItem version, but sorted by action command instead of
        // name.
        if (list.size() == size) {
            final NaturalStringComparator ns = new NaturalStringComparator();
            Collections.sort(list, new Comparator<JMenuItem>() {
                public int compare(JMenuItem lhs, JMenuItem rhs) {
                    return ns.compare(lhs.getActionCommand(), rhs.getActionCommand());
                }
            });

            if (ngroups == 0) {
                for (JMenuItem x : list)
                    top.add(x);
            }
            else {
                groups[index] = new JMenu(GROUP_MENU_PREFIX+(index+1)+" ...");
                top.add(groups[index]);

                for (JMenuItem x : list) {
                    groups[index].add(x);

                    int add = perGroupRemainder > 0 ? 1 : 0;

                    if (++n >= perGroup+add) {
                        n = 0;
                        index++;
                        perGroupRemainder--;
                        if (index == ngroups) {
                            return; // all done
                        }

                        groups[index] = new JMenu(GROUP_MENU_PREFIX+(index+1)+" ...");
                        top.add(groups[index]);
                    }
                }
            }
        }
    }

    public void add(JMenuItem mi, String groupName) {
        list.add(mi);
        // Unlike the XMenuItem form, every call attaches the group menu to top again and adds
        // every item in the list to it again.
        top.add(groups[index]);

        for (JMenuItem x : list)
            groups[index].add(x);
    }
}
