/*
 * Serves as the common base for the app's dialog fragments. It sets the dialog theme in onCreate
 * and prepares a titleless, transparent, non-cancelable window in onCreateView. It applies the
 * window animation style in onStart. The dialog field is set in onCreateView and cleared in
 * onDestroy, so members that use it work only between those two calls. showSafely and show guard
 * against a missing FragmentManager and against state errors when showing.
 */
package com.telvevel.logocore.views.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.utils.AppUtils;

import app.resources.StyleIds;

public abstract class BasicDialog extends DialogFragment {

    /**
     * This is the window animation style applied in onStart; subclasses can change it through
     * setStyleRes before the dialog starts.
     */
    private int styleRes = StyleIds.dialogAnimation;
    protected Dialog dialog;

    public BasicDialog() {
        // The instance is retained across configuration changes, so fields such as listeners and
        // controllers stay set on rotation.
        setRetainInstance(true);
    }

    /**
     * Returns false instead of throwing when show fails with IllegalStateException, after
     * reporting the exception to Crashlytics. A null manager returns early inside show and still
     * counts as true.
     */
    public boolean showSafely(FragmentManager manager, String tag) {
        try {
            show(manager, tag);

            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Reads the dialog field, so this must be called after onCreateView has run.
     */
    protected void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        dialog.setCanceledOnTouchOutside(dismissible);
    }

    protected int getStyleRes() {
        return styleRes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, StyleIds.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, and the field captured here is what
        // onStart and subclasses use.
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Every dialog starts non-cancelable; subclasses such as ButtonDialog turn cancelation
        // back on after calling this method.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Returns no view of its own, so each subclass inflates its own layout after calling this
        // method.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.unbindView(getView());
    }

    @Override
    public void onStart() {
        // Relies on onCreateView having stored the dialog before the fragment starts.
        if(dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(getStyleRes());
        }

        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is logged and ignored rather than passed to the framework.
        if (manager == null) {
            Log.e("BasicDialog", "show: FragmentManager null");
            return;
        }

        super.show(manager, tag);
    }

    protected void setStyleRes(int styleRes) {
        this.styleRes = styleRes;
    }
}
