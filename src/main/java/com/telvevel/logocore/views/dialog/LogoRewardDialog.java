/*
 * Shows the reward for a solved logo on top of RewardDialog's views. onCreateView lets the base
 * inflate the layout and grant any reward, then picks the title by the isDaily flag, puts the logo
 * name as the message and sends both close controls to onClose. The answer image loads in the
 * background, and however the load ends, onContentReady hides the progress view and makes the root
 * clickable.
 */
package com.telvevel.logocore.views.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.GameHost;
import com.telvevel.movietriviahd.R;

/**
 * Reward for a solved logo, in the arguments "logo" and "isDaily". The logo's answer image loads
 * while progressView shows; onContentReady follows.
 */
public class LogoRewardDialog extends RewardDialog {

    /**
     * Plain field set by the host after creation; it is not kept across recreation.
     */
    GameHost gameController;
    protected View progressView;
    protected View extraView;

    public void setGameController(GameHost gameController) {
        this.gameController = gameController;
    }

    /**
     * Both the close action and the action button come here.
     */
    public void onClose() {
        dismissAllowingStateLoss();
    }

    protected void onContentReady() {
        progressView.setVisibility(View.GONE);
        rootView.setClickable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: it creates rootView and the views used below.
        super.onCreateView(inflater, container, savedInstanceState);

        progressView = rootView.findViewById(R.id.dlg_reward_progress);
        View closeView = rootView.findViewById(R.id.dlg_reward_close);

        Logo logo = (Logo) getArguments().getSerializable("logo");
        boolean daily = getArguments().getBoolean("isDaily");
        titleView.setText(ResourceHelper.getString(daily ? R.string.dlg_daily_reward_title : R.string.dlg_logo_reward_title));
        messageView.setText(logo.getName());

        // Replaces the base's plain dismiss, so a subclass that overrides onClose changes both
        // controls.
        actionButton.setOnClickListener(v -> onClose());
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(v -> onClose());

        String url = logo.getAnswerImageUrl();
        // No answer URL means nothing to wait for, so the content is ready at once.
        if (TextUtils.isEmpty(url)) {
            onContentReady();
        } else {
            progressView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    onContentReady();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load still ends the wait, so the progress view never stays up.
                    onContentReady();
                }
            });
        }

        return rootView;
    }
}
