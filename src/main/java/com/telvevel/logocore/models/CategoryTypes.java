/*
 * Wraps an id-to-name map from the catalog; a null map becomes an empty one, so getNameById then
 * returns null for every id instead of throwing.
 */
package com.telvevel.logocore.models;

import java.util.HashMap;

/**
 * The category names of the catalog, by category id.
 */
public class CategoryTypes {
    private final HashMap<Integer, String> names;

    public CategoryTypes(HashMap<Integer, String> names) {
        this.names = names != null ? names : new HashMap<>();
    }

    public String getNameById(int cid) {
        return names.get(cid);
    }
}
