/*
 * Binds each pack type's name into a row built from the given layout, finding the text view either
 * as the row itself or by android.R.id.text1. A checkable row also shows whether its type id
 * equals the game's current one.
 */
package com.telvevel.logocore.views.logoitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;

/**
 * The drawer's pack types, in the given order. The row layout is a TextView, or holds one as
 * android.R.id.text1; a checkable row is checked for the current type.
 */
public class TypeListAdapter extends ArrayAdapter<PackType> {

    /**
     * Kept to inflate rows in getView; the superclass gets it too.
     */
    private final int rowLayout;

    public TypeListAdapter(FragmentActivity activity, int rowLayout, ArrayList<PackType> types) {
        super(activity, rowLayout, types);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from the same layout, so the same lookup applies to them.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        PackType type = getItem(position);

        // A layout with neither form would leave text null.
        TextView text = row instanceof TextView ? (TextView) row : row.findViewById(android.R.id.text1);
        text.setText(type.getName());
        // Set both ways on each bind, so a recycled row drops a stale check.
        if (row instanceof Checkable) {
            ((Checkable) row).setChecked(type.getTid() == Game.getTypeId());
        }
        return row;
    }
}
