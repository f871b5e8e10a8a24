package com.dallara.sitpm.alert.filter;

import com.dallara.situate.alert.filter.Filter;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * One node of the filter tree a FilterEditorPanel edits: its filter (null until chosen), its place
 * in the list (x is the tree depth, y the row), and the entry panel that shows it. The root node,
 * made without a root, has no entry panel.
 */
public class FilterTreeNode
{
    FilterEntryPanel component;

    FilterTreeNode parent;

    ArrayList<FilterTreeNode> children = new ArrayList<FilterTreeNode>();

    Filter filter;

    int x;

    int y;

    /**
     * @param filterPanel the panel that holds the entry panels
     * @param rootNode the root of the tree, or null when this is the root
     * @param editorPanel the editor the tree belongs to
     * @param filter the node's filter, or null
     */
    public FilterTreeNode(JPanel filterPanel, FilterTreeNode rootNode,
            FilterEditorPanel editorPanel, Filter filter)
    {
        // The entry panel reads the filter, so it is set first.
        this.filter = filter;
        if (rootNode != null)
        {
            component = new FilterEntryPanel(filterPanel, this, rootNode, editorPanel);
        }
    }
}
