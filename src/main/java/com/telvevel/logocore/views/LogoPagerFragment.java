/*
 * Runs a pack's logo pages under the GameFragment header. newInstance stores packId and startIndex
 * as arguments, and once the view exists a PackFragment for that pack and start index is placed in
 * the pages container.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.View;

import com.telvevel.movietriviahd.R;

/**
 * Plays a pack logo by logo: a PackFragment child under the game header, starting at startIndex.
 */
public class LogoPagerFragment extends GameFragment {

    public static final String TAG = "LogoPagerFragment";

    public static LogoPagerFragment newInstance(int packId, int startIndex) {
        LogoPagerFragment f = new LogoPagerFragment();
        Bundle args = new Bundle();
        args.putInt("packId", packId);
        args.putInt("startIndex", startIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only on first creation, because after recreation the child fragment manager
        // restores the PackFragment itself, and adding another would duplicate it. commitNow
        // attaches the child before onViewCreated returns.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.screen_game_pages,
                            PackFragment.newInstance(getPackId(), getArguments().getInt("startIndex")), PackFragment.TAG)
                    .commitNow();
        }
    }
}
