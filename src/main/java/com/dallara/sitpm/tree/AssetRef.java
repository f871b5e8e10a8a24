/*
 * A tree node that stands in for an AssetNode. It takes that node's id and display name when
 * built, and passes ACL, attributes, asset data and table cell values through to it. It offers
 * "asset" as its action id, action class and only injected prompt variable. On first expansion it
 * inserts class child nodes into the directory model, adding Services and Applications only when
 * the asset's sysname is "Windows".
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.situate.Acl;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.UserPrompt2;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetRef extends Node
{
    public AssetRef(AssetNode assetNode) {
        super("", "asset-ref");
        this.assetNode = assetNode;
        // The given AssetNode must not be null, since its id and display name are read here.
        super.setId(assetNode.getId());
        super.setName(assetNode.getDisplayName());
        super.setImage("asset-ref-small");
    }

    public String getActionItemId() {
        return "asset";
    }
    public String getActionCls() {
        return "asset";
    }
    public String [] getActionInjectedVariables() {
        return new String [] {"asset"};
    }
    public UserPrompt2 getActionVars() {
        UserPrompt2 up = new UserPrompt2();
        // Binds the injected "asset" variable to this node's display name.
        up.setStringPrompt("asset", getDisplayName());
        return up;
    }

    public Acl getAcl()
    {
        return assetNode.getAcl();
    }
    public Attributes getAttributes()
    {
        return assetNode.getAttributes();
    }
    private final Log log = LogFactory.getLog(getClass());
    /**
     * Set only after the insert succeeds, so later expand or collapse calls never add the class
     * children again.
     */
    boolean added = false;
    public void setExpanded(boolean expanded, Object from) {
        super.setExpanded(expanded, from);
        if ( !added ) {
            Vector<Node> v = new Vector<Node>(); // nodes to add
            v.add(new DirectoryOrFsClassNode("Filesystems", "filesystem-class"));
            v.add(new GenericClassNode("Processes", "process-class"));
            v.add(new GenericClassNode("Cpus", "cpu-class"));
            v.add(new GenericClassNode("Tasks", "task-class"));
            v.add(new GenericClassNode("Memory", "memory-class"));
            AssetData ad = assetNode.getAssetData();
            // With no asset data only the five base class nodes are added; a "Windows" sysname
            // adds two more, for seven.
            if (ad != null) {
                if (ad.getSysname() != null && "Windows".equals(ad.getSysname())) {
                    v.add(new ServiceClassNode("Services", "service-class"));
                }
                if (ad.getSysname() != null && "Windows".equals(ad.getSysname())) {
                    v.add(new GenericClassNode("Applications", "application-class"));
                }
            }
            getDirectoryModel().insert(this, v);
            added = true;
        }
    }
    public void load()
    {
        clearLoadError();
    }
    public Object getValueAt(int columnIndex) {
        if (assetNode == null) {
            // With no backing node, column 0 shows a "null" icon, column 1 the display name, and
            // any other column an empty string.
            if (columnIndex == 0)
                return SitpmUtils.buildIcon("null");
            if (columnIndex == 1)
                return getDisplayName();
            return "";
        }
        return assetNode.getValueAt(columnIndex);
    }
    public String getDirectoryObjectName()
    {
        // For a node name of abc this yields //host:id="abc".
        return "//host:id=\"" + getNodeName() + "\"";
    }
    public static NodeActionSupport getActionSupport()
    {
        return AssetNode.getActionSupport();
    }
    public AssetData getAssetData()
    {
        return assetNode.getAssetData();
    }


    public AssetNode getAssetNode()
    {
        return assetNode;
    }
    private AssetNode assetNode;
}
