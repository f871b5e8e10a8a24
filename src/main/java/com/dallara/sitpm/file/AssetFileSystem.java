/*
 * Acts as the top level of the asset browser and as the table model for its listing. openPath
 * parses "//asset/rest" and finds the matching asset in the data model. It then either reports the
 * asset itself or passes the rest of the path to that asset's own file system, which completes the
 * listener. The table methods read the inherited current listing, casting each row to
 * AssetBrowserObject, and derive icon, type and row style from the asset data and alert state.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;

import java.util.List;

import javax.swing.ImageIcon;

public class AssetFileSystem extends FileSystem {

    private Node baseNode;
    private AssetFileSystemRoot root;
    /**
     * Header texts for the four columns; index 0 is blank because it holds the icon.
     */
    static String[] defaultColumns = {" ", "Name", "Type", "Description"};

    public AssetFileSystem(Node baseNode) {
        this.baseNode = baseNode;

        // The root is built once here and handed this file system, so every listed asset points
        // back to it.
        root = new AssetFileSystemRoot(this, null, 0, null, baseNode);
    }

    public void openPath(BrowserDirectory parent, String path, boolean endWithDirectory, OpenPathListener listener) {
        if (!path.startsWith("//")) {
        }
        // The first two characters are dropped as the leading double slash.
        path = path.substring(2);

        String asset;
        String remainder = null;

        // The split happens only at a slash after the first character; "srv1/home/x" gives asset
        // "srv1" and remainder "home/x", while no slash leaves the whole text as the asset.
        int ix = path.indexOf("/");
        if (ix > 0) {
            asset = path.substring(0, ix);
            remainder = path.substring(ix + 1);
        } else {
            asset = path;
        }

        AssetData x = null;

        List<AssetData> ad = baseNode.getDataModel().getAssetList();
        // An asset matches by id or by name; with no break, the last match in the list wins.
        for (AssetData a : ad) {
            if (a.getId().equals(asset) || a.getName().equals(asset)) {
                x = a;
            }
        }
        if (x == null) {
            // An unknown asset is reported as a null directory and null file, not as an exception.
            listener.openPathComplete(null, null);
            return;
        }

        int alertState = baseNode.getDataModel().getAlertState(x.getName());

        AssetBrowserObject abo = new AssetBrowserObject(this, root, x.getName(), 0, null,
                baseNode, x, alertState);

        if (remainder != null) {
            // The remainder goes to the asset's own file system with the asset object as parent,
            // so resolution continues inside that asset.
            abo.getFileSystem().openPath(abo, remainder, endWithDirectory, listener);
        } else {
            listener.openPathComplete(abo, null);
        }
       
    }

    public BrowserDirectory getRoot() {
        return root;
    }

    public void setRoot(AssetFileSystemRoot root) {
        this.root = root;
    }

    public void notifyRootChanged(FileOpenSaveDialog d) {
        super.notifyRootChanged(d);
        // The table key and column sizing are set after the base class has handled the root
        // change.
        XTable fileTable = d.getTable();
        fileTable.setKey("asset-file-system");
        fileTable.setColumnSizing(0, 18, 18, 18, false);
        fileTable.setColumnSizing(1, 70, 2000, 90, true);
        fileTable.setColumnSizing(2, 70, 2000, 90, true);
        fileTable.setColumnSizing(3, 70, 2000, 90, true);
    }

    public int getRowCount() {
        // With no listing yet the table shows zero rows.
        if (currentListing != null) {
            return currentListing.size();
        }
        return 0;
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return defaultColumns[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return ImageIcon.class;
        } else {
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (currentListing == null) {
            return "";
        }

        if (rowIndex >= currentListing.size()) {
            return "";
        }

        // Every row is assumed to be an AssetBrowserObject, as AssetFileSystemRoot.list produces.
        AssetBrowserObject obj = (AssetBrowserObject) currentListing.get(rowIndex);

        switch (columnIndex) {
            // Column -1 returns the row object itself rather than a display value.
            case -1:
                return obj;
            case 0:
                // Only a negative alert state shows the normal asset icon; zero or more shows the
                // error icon.
                if (obj.getAlertState() < 0) {
                    return obj.getIcon();
                } else {
                    return BrowserObject.errorAssetIcon;
                }
            case 1:
                return obj.getName();
            case 2:
                return typeOf(obj);
            case 3:
                return obj.getAssetData().getDescription();
            default:
                return "";
        }
    }

    /**
     * Prefers the distro, then the version for system names starting with "Win", then system name
     * and release; for example, sysname "Linux" with release "5.4" and no distro gives "Linux
     * 5.4".
     */
    private String typeOf(AssetBrowserObject obj) {
        AssetData assetData = obj.getAssetData();
        if (assetData.getDistro() != null) {
            return assetData.getDistro();
        } else if (assetData.getSysname() != null && assetData.getSysname().startsWith("Win")) {
            return assetData.getVersion();
        } else if (assetData.getSysname() != null && assetData.getRelease() != null) {
            return assetData.getSysname() + " " + assetData.getRelease();
        } else {
            return "";
        }
    }

    @Override
    public int getStyleAt(int rowIndex, int columnIndex) {
        AssetBrowserObject obj = (AssetBrowserObject) currentListing.get(rowIndex);
        // STYLE_DISABLED marks rows with an alert state of zero or more; all others get STYLE_NONE.
        if (obj.getAlertState() >= 0) {
            return XTable.STYLE_DISABLED;
        } else {
            return XTable.STYLE_NONE;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }
}
