/*
 * Keeps the catalog's type list in order and indexes it by tid in a SparseArray built by the
 * constructor. Lookups by id use the index, and the list method returns a copy of the ordered
 * list.
 */
package com.telvevel.logocore.models;

import android.util.SparseArray;

import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;

/**
 * The pack types of the catalog, by type id and in catalog order.
 */
public class PackTypesViewModel {
    /** Sort mode that orders the types by name; any other keeps the catalog order. */
    public static final int SORT_BY_NAME = 1;

    private final ArrayList<PackType> types;
    private final SparseArray<PackType> typeList = new SparseArray<>();

    public PackTypesViewModel(ArrayList<PackType> types) {
        // types must not be null, or the loop below throws.
        this.types = types;
        for (PackType type : types) {
            // A duplicate tid keeps only the later type in the index, while both stay in the
            // ordered list.
            typeList.put(type.getTid(), type);
        }
    }

    public SparseArray<PackType> getTypeList() {
        return typeList;
    }

    public PackType getByTid(int tid) {
        return typeList.get(tid);
    }

    /**
     * The catalog holds one language, so this is the type itself; null for an unknown id.
     */
    public PackType getEnglishType(int tid) {
        return typeList.get(tid);
    }

    public ArrayList<PackType> getPrioritizedTypesList(int sortMode) {
        // A copy, so sorting never changes the catalog order or the list that hasMultiple counts.
        ArrayList<PackType> list = new ArrayList<>(types);
        if (sortMode == SORT_BY_NAME) {
            // Case-insensitive, so "apps" comes before "Brands"; a type with a null name throws.
            list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        }
        return list;
    }

    public boolean hasMultiple() {
        return types.size() > 1;
    }

    public String getNameById(int tid) {
        PackType type = typeList.get(tid);
        // An unknown id gives an empty string, unlike getByTid, which gives null.
        return type != null ? type.getName() : "";
    }
}
