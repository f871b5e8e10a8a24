package com.dallara.situate.sel;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an AnyArray by index. size() is read on every step, so values added while iterating are
 * reached too.
 */
public class AnyArrayIterator implements Iterator<Any> {
    private final AnyArray array;
    private int next = 0;

    public AnyArrayIterator(AnyArray array) {
        this.array = array;
    }

    public boolean hasNext() {
        return next < array.size();
    }

    public Any next() {
        if (next >= array.size()) {
            throw new NoSuchElementException();
        }
        return array.get(next++);
    }

    /**
     * AnyArray has no remove, so neither has its iterator.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
