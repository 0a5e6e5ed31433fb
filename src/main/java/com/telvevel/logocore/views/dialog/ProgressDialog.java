/*
 * Shows a non-cancelable download progress bar with a percentage label as a ProgressTracker
 * listener. The logo count and starting progress come from the arguments and are read when the
 * view is built. Progress values update the bar directly and the label as a rounded percentage.
 * When the tracker finishes, the dialog dismisses itself only if it is still attached and has a
 * view.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvevel.logocore.helpers.ProgressTracker;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class ProgressDialog extends BasicDialog implements ProgressTracker.ProgressListener {
    private TextView titleView;
    private TextView countView;
    private ProgressBar progressBar;

    /**
     * Both stay 0 until onCreateView reads the arguments, so progress updates that arrive earlier
     * divide by zero.
     */
    int logoCount = 0;
    int progress = 0;

    public static ProgressDialog newInstance(int logoCount, int progress) {
        Bundle args = new Bundle();
        args.putInt("pack_logo_count", logoCount);
        args.putInt("progress", progress);

        ProgressDialog fragment = new ProgressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStarted() {}

    @Override
    public void setProgressValue(int value) {
        // Negative values are ignored and leave the bar and label unchanged.
        if(value < 0) {
            return;
        }

        // Scales the value against the logo count; for example, value 15 with 60 logos gives 25.0,
        // and the label shows 25%. Float division by a zero count yields infinity or NaN rather
        // than throwing.
        double percentage = ((float)value / (float)logoCount) * 100;
        Logger.log("BasicDialog", "Percentage: " + percentage + "\n Progress: " + value + "\n maxLogo: " + logoCount);

        if(progressBar != null) {
            // The bar's maximum is the logo count, so the raw value is used without scaling.
            progressBar.setProgress(value);
        }

        if(countView != null) {
            countView.setText(Math.round(percentage) + "%");
        }
    }

    @Override
    public void onFinished() {
        // Finishing goes through onDismiss, which only dismisses while the fragment is attached.
        onDismiss();
    }

    /**
     * True if any sign shows the fragment is leaving or has no UI, so callbacks from the tracker
     * never dismiss a dead fragment.
     */
    public boolean isDetachedOrGone() {
        return (this.isRemoving() || this.isDetached() || !this.isAdded() || this.getView() == null || getActivity() == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Repeats the parent's non-cancelable setting so the dialog cannot be closed while a
        // download is running.
        setCancelable(false);

        if (getArguments() != null) {
            logoCount = getArguments().getInt("pack_logo_count");
            progress = getArguments().getInt("progress");
        }

        View view = inflater.inflate(LayoutIds.progressDialog, container, false);

        titleView = view.findViewById(ResourceIdsPrimary.progressTitle);
        String titleText = ResourceHelper.getString(ResourceIds.downloadProgressTitle);
        titleText = titleText.replace("[pack_object]", ResourceHelper.getString(ResourceIds.packObject));
        titleView.setText(titleText);

        countView = view.findViewById(ResourceIdsPrimary.progressPercent);

        progressBar = view.findViewById(ResourceIdsPrimary.progressBar);
        if (progressBar != null) {
            // The maximum must be set before the starting progress, because a progress value above
            // the old maximum would be clamped.
            progressBar.setMax(logoCount);
            progressBar.setProgress(progress);
        }

        return view;
    }

    @Override
    public void onDismiss() {
        // Dismissal is skipped once the fragment is detached or has no view.
        if (!isDetachedOrGone()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        // The window layout is applied after the parent's onStart, which sets the animation style,
        // and stretches the dialog to full width.
        super.onStart();

        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
