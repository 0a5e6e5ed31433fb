/*
 * Keeps the hint count view and the earn-hints view in step with a Model. bind shows or hides the
 * earn-hints view and wires its click to Model.earnHints, with this helper as the ads listener.
 * When the reward completes or no ad is available, it binds the same model again so the view
 * reflects the new state.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvevel.logocore.helpers.services.ads.AdsManager;
import com.telvevel.logocore.helpers.viewstate.Model;

/**
 * Shows the hint count, and the earn-hints view while the Model offers to earn hints.
 * Either view may be null.
 */
public class HintsHelper implements AdsManager.Listener {

    private TextView hintsText;
    private TextView earnHintsText;
    private Model model;

    public HintsHelper(Context context, TextView hintsText, TextView earnHintsText) {
        this.hintsText = hintsText;
        this.earnHintsText = earnHintsText;
    }

    public void setHints(int hints) {
        if (hintsText != null) {
            hintsText.setText(String.valueOf(hints));
        }
    }

    public void bind(Model model) {
        this.model = model;
        if (earnHintsText == null) {
            return;
        }
        if (model.canEarnHints()) {
            earnHintsText.setVisibility(View.VISIBLE);
            // The click uses the model passed here; a later bind replaces the click listener.
            earnHintsText.setOnClickListener(view -> model.earnHints(this));
        } else {
            earnHintsText.setVisibility(View.GONE);
            earnHintsText.setOnClickListener(null);
        }
    }

    public void release() {
        if (earnHintsText != null) {
            earnHintsText.setOnClickListener(null);
        }
        // With model null, ad callbacks that arrive after release do nothing.
        hintsText = null;
        earnHintsText = null;
        model = null;
    }

    @Override
    public void onRewardRequested() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (model != null) {
            bind(model);
        }
    }

    @Override
    public void onRewardedAdUnavailable() {
        onRewardedVideoCompleted();
    }
}
