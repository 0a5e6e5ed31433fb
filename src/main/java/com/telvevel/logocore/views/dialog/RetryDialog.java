/*
 * Specializes RetryableDialog with its own layout, message and icon. The subtitle changes when the
 * arguments carry a true value under the try-again key.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class RetryDialog extends RetryableDialog {
    /**
     * Public key that callers use when putting the boolean into this dialog's arguments.
     */
    public static String tryAgainKey = "tryAgain";

    @Override
    public String getSubtitle() {
        // Missing arguments, or a missing key, count as false and select the first-attempt
        // subtitle.
        boolean tryAgain = this.getArguments() != null && this.getArguments().getBoolean(tryAgainKey);
        int subtitleRes = tryAgain ? ResourceIds.retryAgainSubtitle : ResourceIds.retrySubtitle;

        return ResourceHelper.getString(subtitleRes);
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.retryDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view from getLayoutRes, which this class overrides, so the layout
        // must contain the icon view.
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        ImageView iconView = layout.findViewById(ResourceIdsPrimary.iconImage);

        AppUtils.setImage(DrawableIds.retryIcon, iconView);

        return layout;
    }

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.retryMessage);
    }
}
