/*
 * Leaf node of kind "patch" that answers find for PatchNode with itself and delegates every other
 * class to Node.find.
 */
package com.dallara.sitpm.tree;

public class PatchNode extends Node {
    public PatchNode(String name) {
        super(name, "patch");
    }

    public boolean isLeaf() {
        return true;
    }

    public <T> T find(Class<T> objectClass) {
        if (objectClass.equals(PatchNode.class))
            return (T)this;
        else
            return super.find(objectClass);
    }
}
