/*
 * Shows the daily challenge logo using the LogoRewardDialog layout. The progress view, hints view
 * and optional extra view are hidden, and the action button only closes the dialog. Closing by
 * either the action button or onClose dismisses the dialog first and then tells the host, if the
 * controller is a GameHost.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.GameHost;

import app.resources.ResourceIds;

public class DailyChallengeDialog extends LogoRewardDialog {

    public static final String TAG = LogoRewardDialog.class.getSimpleName();

    public static DailyChallengeDialog newInstance(GameHost gameHost, Logo logo) {
        DailyChallengeDialog dailyChallengeDialog = new DailyChallengeDialog();
        dailyChallengeDialog.setGameController(gameHost);

        Bundle bundle = new Bundle();
        bundle.putSerializable("logo", logo);
        bundle.putBoolean("isDaily", true);
        // Reward settings go into the same bundle through the parent's helper, using the daily
        // hint amount and two event keys.
        LogoRewardDialog.putRewardArgs(bundle, Config.daily_hints_amount, false, "daily_challenge", "daily_fallback");

        dailyChallengeDialog.setArguments(bundle);

        return dailyChallengeDialog;
    }

    /**
     * Dismissal happens before the host callback, and the callback is skipped when the controller
     * is not a GameHost, for example when it is null.
     */
    private void dismissAndNotify() {
        dismissAllowingStateLoss();

        if(gameController instanceof GameHost) {
            ((GameHost)gameController).onDailyDialogDismissed();
        }
    }

    @Override
    public void onClose() {
        dismissAndNotify();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call inflates the layout and fills the view fields that are changed below.
        super.onCreateView(inflater, container, savedInstanceState);

        progressView.setVisibility(View.GONE);
        hintsView.setVisibility(View.GONE);

        if (extraView != null)
        extraView.setVisibility(View.GONE);

        actionButton.setText(getResources().getString(ResourceIds.dailyChallengeButton));

        // Replaces the parent's button behavior, so this dialog grants nothing from the button
        // itself.
        actionButton.setOnClickListener((View v) -> dismissAndNotify());

        return rootView;
    }

    /**
     * Overrides the parent's content-ready step to hide progress again and make the root view
     * clickable.
     */
    @Override
    protected void onContentReady() {
        progressView.setVisibility(View.GONE);
        rootView.setClickable(true);
    }
}
