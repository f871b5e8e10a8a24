/*
 * Lists every asset in the data model as the top of the asset browser, with a fixed display name.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

public class AssetFileSystemRoot extends BrowserDirectory {

    private Node baseNode;

    public AssetFileSystemRoot(FileSystem root, String name, long size, Date modifiedTime, Node baseNode) {
        super(root, null, name, size, modifiedTime);
        this.baseNode = baseNode;
    }

    @Override
    public String getName() {
        // The name passed to the constructor is ignored; the root always shows as "Assets".
        return "Assets";
    }

    public ImageIcon getIcon() {
        return BrowserObject.dirIcon;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public ArrayList<BrowserObject> list() {

        List<AssetData> ad = baseNode.getDataModel().getAssetList();

        ArrayList<BrowserObject> al = new ArrayList<BrowserObject>();
        for (AssetData d : ad) {

            // The alert state is looked up by asset name for each entry.
            int alertState = baseNode.getDataModel().getAlertState(d.getName());
            AssetBrowserObject abo = new AssetBrowserObject(getFileSystem(), this, d.getName(),
                    0, null, baseNode, d, alertState);
            // An asset is readable only when its alert state is negative and is never writable.
            abo.setSecurity(alertState < 0, false);
            al.add(abo);
        }

        return al;
    }

    @Override
    public String getSourceType() {
        return "asset";
    }
}
