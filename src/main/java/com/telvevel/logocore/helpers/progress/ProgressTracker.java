/*
 * Shows one indeterminate ProgressBar centered over the activity's content view and removes it
 * again. A non-null indicator means it is on screen, so a repeated show or hide does nothing.
 */
package com.telvevel.logocore.helpers.progress;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * A spinning progress indicator over the activity's content.
 */
public class ProgressTracker {

    public interface Host {
        ProgressTracker getProgress();
    }

    private final FragmentActivity activity;
    private ProgressBar indicator;

    public ProgressTracker(FragmentActivity activity) {
        this.activity = activity;
    }

    public void show() {
        if (indicator != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // When no content view is found, nothing is added and indicator stays null.
        if (content == null) {
            return;
        }
        indicator = new ProgressBar(activity);
        indicator.setIndeterminate(true);
        // android.R.id.content is a FrameLayout, so FrameLayout params with CENTER gravity put the
        // spinner in the middle, on top of the existing children.
        content.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hide() {
        if (indicator == null) {
            return;
        }
        // The parent is checked because the view may already have been detached; the reference is
        // dropped either way.
        if (indicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
        indicator = null;
    }
}
