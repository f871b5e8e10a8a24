/*
 * Collects property-set ids in the order they are added. It exposes them as a fresh array, as the
 * backing list itself, or as a path-like string.
 */
package com.dallara.situate.dommgr.resolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataConfigManagerResolveInfo implements java.io.Serializable
{
        ArrayList<String> propList = new ArrayList<String>();

        public void addPropertySet(String propertySetId)
        {
                propList.add(propertySetId);
        }

        /**
         * Builds a new array on each call, so writing into the returned array does not change this
         * object.
         */
        public String[] getPropertyListToArray()
        {
                String[] propEntries = new String[propList.size()];
                for (int i = 0; i < propList.size(); i++)
                {
                       propEntries[i] = propList.get(i); 
                }
                return propEntries;
        }

        /**
         * Returns the internal list itself, so a caller's additions or removals change this
         * object's state.
         */
        public List<String> getPropertyList()
        {
                return propList;
        }
        /**
         * Ids "a" and "b" give "/dataset:/a/b" where File.separator is "/", and "/dataset:\a\b" on
         * Windows.
         */
        @Override
        public String toString(){
            StringBuilder builder = new StringBuilder();
            builder.append("/dataset:");
            for(String prop : propList) {
                builder.append(File.separator).append(prop);
            }
            return builder.toString();
        }
}
