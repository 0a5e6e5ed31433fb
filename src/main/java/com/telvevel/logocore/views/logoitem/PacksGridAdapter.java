/*
 * Shows the packs two to a row: row r holds pack indexes 2r and 2r+1, while the header handling
 * and the pack binding come from PacksAdapter unchanged.
 */
package com.telvevel.logocore.views.logoitem;

import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.PacksFragment;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;

/**
 * The packs two to a row. Each cell takes its own taps; the rows are plain containers.
 */
public class PacksGridAdapter extends PacksAdapter {

    public PacksGridAdapter(PacksFragment fragment, ArrayList<Pack> packs, int typeId) {
        super(fragment, packs, typeId);
    }

    @Override
    protected int getRowCount() {
        // Rounds up, for example 5 packs give 3 rows, the last with only its left cell.
        return (getPackCount() + 1) / 2;
    }

    @Override
    protected int getRowType(int row) {
        // Every pack row has one view type, so any grid row can be recycled for any other; each
        // cell's state comes from bindPack.
        return TYPE_READY;
    }

    @Override
    protected View getRowView(int row, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflate(R.layout.row_pack_grid, parent);
        // Both cells get the row's list position, so remembering the last pack opened stores the
        // row.
        bindCell(view.findViewById(R.id.row_pack_left), row * 2, position);
        bindCell(view.findViewById(R.id.row_pack_right), row * 2 + 1, position);
        return view;
    }

    private void bindCell(View cell, int index, int position) {
        if (index < getPackCount()) {
            cell.setVisibility(View.VISIBLE);
            bindPack(cell, getItem(index), position);
        } else {
            // INVISIBLE keeps the empty right cell's space in the row.
            cell.setVisibility(View.INVISIBLE);
        }
    }
}
