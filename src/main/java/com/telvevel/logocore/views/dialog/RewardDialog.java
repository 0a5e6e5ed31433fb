/*
 * Inflates the reward layout, keeps its views in protected fields for subclasses, and grants the
 * hint reward described in the arguments. putRewardArgs writes the reward keys; onCreateView calls
 * grantReward, which reads them, and shows the hint count line only for a positive amount.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevel.logocore.helpers.services.analytics.Analytics;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.movietriviahd.R;

/**
 * Dialog that gives the user hints. Subclasses set the texts after calling onCreateView, which
 * builds the views and grants the reward put in the arguments.
 */
public class RewardDialog extends BasicDialog {

    protected TextView titleView;
    protected TextView messageView;
    protected TextView hintsView;
    protected ImageView imageView;
    protected Button actionButton;
    protected View rootView;

    /**
     * granted tells whether the hints were already given; source names the reward in analytics.
     */
    public static void putRewardArgs(Bundle args, int amount, boolean granted, String source, String fallback) {
        // These are the keys grantReward reads; without reward_amount no hints are given.
        args.putInt("reward_amount", amount);
        args.putBoolean("reward_granted", granted);
        args.putString("reward_source", source);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.dlg_reward, container, false);
        titleView = rootView.findViewById(R.id.dlg_reward_title);
        messageView = rootView.findViewById(R.id.dlg_reward_message);
        hintsView = rootView.findViewById(R.id.dlg_reward_hints);
        imageView = rootView.findViewById(R.id.dlg_reward_image);
        actionButton = rootView.findViewById(R.id.dlg_reward_action);

        // The default action; subclasses may set another listener after super.onCreateView.
        actionButton.setOnClickListener(v -> dismissAllowingStateLoss());

        // Runs on every view creation, including after recreation; grantReward's flag keeps the
        // hints from being added twice.
        int given = grantReward();
        hintsView.setText(String.format(ResourceHelper.getString(R.string.dlg_reward_hints), given));
        hintsView.setVisibility(given > 0 ? View.VISIBLE : View.GONE);

        return rootView;
    }

    /**
     * Adds the amount to the user's hints the first time only: the arguments, which survive
     * recreation, record the grant. Returns the amount, 0 when there is no reward.
     */
    private int grantReward() {
        Bundle args = getArguments();
        if (args == null || !args.containsKey("reward_amount")) {
            return 0;
        }
        int amount = args.getInt("reward_amount");
        if (!args.getBoolean("reward_granted")) {
            // The flag is stored before the hints are added. Example: an amount of 5 not yet
            // granted sets the flag, adds 5 and logs; after a rotation the flag is true, so 5 is
            // only shown again.
            args.putBoolean("reward_granted", true);
            User.getInstance().addHints(amount);
            // The event is skipped when no activity is attached, but the hints are still added.
            if (getActivity() != null) {
                Analytics.logEvent(getActivity(), "hints_reward", "source", args.getString("reward_source"));
            }
        }
        return amount;
    }
}
