/*
 * Builds the game header and the banner slot around the pages area and keeps them current.
 * onCreateView looks up the views and fills the header through updateHeader, which reads the pack
 * named by the packId argument from Game.packs. setProgressText, showBanner and hideBanner may be
 * called before the view exists: the text is kept in progressText for updateHeader, and the banner
 * is requested from the activity's AdManager at most once per view.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.movietriviahd.R;

import shared.lib.ads.AdManager;

/**
 * Parent of PackFragment: a header with the pack name and the progress ("3/10"), the pages in
 * R.id.screen_game_pages, and the banner ad below them. The pack id is the "packId" argument.
 */
public class GameFragment extends Fragment {

    private TextView titleText;
    private TextView progressView;
    private ViewGroup bannerContainer;
    private String progressText;
    private boolean bannerLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_game, container, false);
        titleText = v.findViewById(R.id.screen_game_title);
        progressView = v.findViewById(R.id.screen_game_progress);
        bannerContainer = v.findViewById(R.id.screen_game_banner);
        // This is reset with each new view, so the freshly inflated banner container gets its own
        // ad.
        bannerLoaded = false;
        updateHeader();
        return v;
    }

    protected int getPackId() {
        // Without arguments, the pack id is 0.
        return getArguments() != null ? getArguments().getInt("packId") : 0;
    }

    public void showBanner() {
        if (bannerContainer == null) {
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        // Only an activity that is an AdManager.Provider can supply the ad; otherwise the
        // container is just made visible.
        if (!bannerLoaded && getActivity() instanceof AdManager.Provider) {
            ((AdManager.Provider) getActivity()).getAdManager().showBanner(bannerContainer);
            bannerLoaded = true;
        }
    }

    public void hideBanner() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void setProgressText(String text) {
        progressText = text;
        if (progressView != null) {
            progressView.setText(text);
        }
    }

    /**
     * Shows the pack name, and the progress text, or the pack's answered count when none was set.
     */
    public void updateHeader() {
        Pack pack = Game.packs.getPack(getPackId());
        // Before onCreateView the views are null, so nothing is set here; onCreateView calls this
        // method again once they exist.
        if (pack == null || titleText == null) {
            return;
        }
        titleText.setText(pack.getName());
        progressView.setText(progressText != null ? progressText
                : pack.getAnswersCount() + "/" + pack.getLogosCount());
    }
}
