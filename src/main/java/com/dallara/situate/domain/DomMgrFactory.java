package com.dallara.situate.domain;

/**
 * Holds the running domain manager, so code without a reference to it can reach it. The module
 * sets it first thing at start; get returns null before that.
 */
public class DomMgrFactory {

    private static volatile DomMgr domMgr;

    public static void set(DomMgr d) {
        domMgr = d;
    }

    public static DomMgr get() {
        return domMgr;
    }
}
