/*
 * Reuses the RewardDialog layout as a success message with a fixed title, message, image and
 * button text. The hints view is hidden and the button only dismisses the dialog.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.DrawableIds;
import app.resources.ResourceIds;

public class SuccessDialog extends RewardDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call fills titleView, messageView, imageView, hintsView, actionButton and
        // rootView, all of which are used below.
        super.onCreateView(inflater, container, savedInstanceState);

        String title = getResources().getString(ResourceIds.successTitle);
        String message = ResourceHelper.getString(ResourceIds.successMessage);


        titleView.setText(title);
        messageView.setText(message);

        hintsView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        AppUtils.setImage(DrawableIds.successImage, imageView);

        actionButton.setText(getResources().getString(ResourceIds.successButton));
        // Replaces any reward behavior of the parent's button with plain dismissal.
        actionButton.setOnClickListener((View v) -> {
            dismissAllowingStateLoss();
        });

        return rootView;
    }
}
