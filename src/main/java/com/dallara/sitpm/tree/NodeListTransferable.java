/*
 * Wraps an array of nodes for Swing data transfer, offering a single flavor whose representation
 * class is Node. getTransferData hands back the array it was given.
 */
package com.dallara.sitpm.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class NodeListTransferable implements Transferable {
    public NodeListTransferable(Node [] nodes) {
        items = nodes;
    }

    //----------------------------------------
    // Implement Transferable interface
    //----------------------------------------
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Any flavor whose representation class is Node is accepted, not only TREE_PATH_FLAVOR.
        return (flavor.getRepresentationClass() == Node.class);
    }

    public synchronized Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            // Returns the same Node[] reference passed to the constructor.
            return (Object)items;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public static DataFlavor TREE_PATH_FLAVOR = new DataFlavor(Node.class, "Situate Node");

    private DataFlavor [] flavors = {
        TREE_PATH_FLAVOR,
    };

    private Node[] items;
}
