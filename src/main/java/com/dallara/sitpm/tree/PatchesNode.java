/*
 * Groups patches. On refresh, if it has no children yet, it inserts three patch nodes through the
 * directory model, so later refreshes add nothing.
 */
package com.dallara.sitpm.tree;

import java.util.Vector;

public class PatchesNode extends Node {

    public PatchesNode() {
        super("Patches", "patch-class");
    }

    public void refresh(DirectoryModel model) {
        if (getChildCount() == 0) {
            Vector<Node> v = new Vector<Node>();
            v.add(new PatchNode("Patch 1"));
            v.add(new PatchNode("Patch 2"));
            v.add(new PatchNode("Patch 3"));
            model.insert(this, v);
        }
    }
}
