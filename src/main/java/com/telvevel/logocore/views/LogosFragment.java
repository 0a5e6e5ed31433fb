/*
 * Shows one pack's logos in a grid and opens the pager at the logo that is tapped. onCreateView
 * looks up the pack in Game.packs by the packId argument, sets the title and hands the pack's logo
 * list to LogoGridAdapter. A tap passes its grid position, which is also the index in that list,
 * to LogoPagerFragment as startIndex.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.movietriviahd.R;

import java.util.List;

/**
 * A grid of a pack's logos; solved ones show their answer image and a mark. Tapping one opens
 * LogoPagerFragment at it, in this fragment's own container.
 */
public class LogosFragment extends BaseFragment {

    public static LogosFragment newInstance(int packId) {
        LogosFragment f = new LogosFragment();
        Bundle args = new Bundle();
        args.putInt("packId", packId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int packId = getArguments().getInt("packId");
        Pack pack = Game.packs.getPack(packId);

        View v = inflater.inflate(R.layout.screen_logos, container, false);
        ((TextView) v.findViewById(R.id.screen_logos_title)).setText(pack.getName());
        GridView grid = v.findViewById(R.id.screen_logos_grid);
        grid.setAdapter(new LogoGridAdapter(pack.getLogos()));
        grid.setOnItemClickListener((parent, view, position, id) -> openLogo(packId, position));
        return v;
    }

    private void openLogo(int packId, int position) {
        // A detached fragment has no manager, so the tap is ignored.
        if (getFragmentManager() == null) {
            return;
        }
        // getId() is the container this fragment sits in, so the pager takes the grid's place; the
        // back-stack entry lets Back bring the grid back.
        getFragmentManager().beginTransaction()
                .replace(getId(), LogoPagerFragment.newInstance(packId, position), LogoPagerFragment.TAG)
                .addToBackStack(LogoPagerFragment.TAG)
                .commit();
    }

    private static class LogoGridAdapter extends BaseAdapter {

        private final List<Logo> logos;

        LogoGridAdapter(List<Logo> logos) {
            this.logos = logos;
        }

        @Override
        public int getCount() {
            return logos.size();
        }

        @Override
        public Logo getItem(int position) {
            return logos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The logo's lid serves as the row id.
            return logos.get(position).getLid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is rebound in place; only a missing cell is inflated.
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_logo_cell, parent, false);
            Logo logo = getItem(position);
            ImageView image = cell.findViewById(R.id.screen_logo_cell_image);
            View mark = cell.findViewById(R.id.screen_logo_cell_solved);
            boolean solved = logo.isSolved();
            // The image, the mark and the activated state are set for both states, so a reused
            // cell that showed a solved logo keeps none of that when it is rebound to an unsolved
            // one.
            ImageLoader.getInstance().displayImage(solved ? logo.getAnswerImageUrl() : logo.getImageUrl(), image);
            mark.setVisibility(solved ? View.VISIBLE : View.GONE);
            cell.setActivated(solved);
            return cell;
        }
    }
}
