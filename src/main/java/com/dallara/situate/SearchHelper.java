package com.dallara.situate;

/**
 * The search context the directory hands to DirectorySPI.search. The SPIs use no member of it.
 */
public class SearchHelper {
}
