package com.telvevel.logocore.views.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import g.i.a.b.d.a;

/**
 * Passes the adapter straight to the superclass.
 */
public class AdapterWrapper extends a {

    public AdapterWrapper(@NonNull BaseAdapter adapter) {
        super(adapter);
    }

    @NonNull
    @Override
    public g.j.a.a b(@NonNull ViewGroup parent, @NonNull View view) {
        return super.b(parent, view);
    }
}
