/*
 * Builds a two-button dialog on top of BasicDialog. The base layout, full or compact, is inflated
 * first, then its content stub is filled with the default content layout. The title, the optional
 * message and both button labels come from overridable getters. Each button runs its click hook
 * and then dismisses with state loss allowed. Subclasses must supply getTitle, getMessage and
 * onPrimaryClick, while onSecondaryClick defaults to doing nothing.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public abstract class ActionDialog extends BasicDialog {

    public String getSecondaryText() {
        return ResourceHelper.getString(ResourceIds.defaultSecondaryButton);
    }

    public String getPrimaryText() {
        return ResourceHelper.getString(ResourceIds.defaultPrimaryButton);
    }

    public abstract String getTitle();
    @Nullable
    public abstract String getMessage();

    public int getLayoutIdDefault() {
        return LayoutIds.actionDialogContent;
    }
    /**
     * Subclasses switch layouts by overriding isCompactLayout rather than this method, which picks
     * between the two fixed layout ids.
     */
    public int getLayoutRes() {
        if(isCompactLayout()) {
            return LayoutIds.actionDialogCompact;
        } else {
            return LayoutIds.actionDialog;
        }
    }
    public boolean isCompactLayout() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call sets up the window and the dialog field and returns null, so its return
        // value is dropped and this method inflates the real view.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayoutRes(), container, false);
        // The chosen layout must contain a view stub with this id, because the stub is used
        // without a null check.
        ViewStub stub = view.findViewById(ResourceIdsPrimary.contentStub);

        stub.setLayoutResource(getLayoutIdDefault());
        stub.inflate();

        TextView titleView = view.findViewById(ResourceIdsPrimary.titleText);
        titleView.setText(getTitle());

        TextView messageView = view.findViewById(ResourceIdsPrimary.messageText);
        String message = getMessage();

        // A null message, or a layout without a message view, leaves the message view with
        // whatever text the layout gives it.
        if(messageView != null && message != null) {
            messageView.setText(message);
        }

        Button primary = view.findViewById(ResourceIdsPrimary.primaryButton);
        // The click hook runs before dismissal, so the hook can still use the fragment's activity
        // and arguments.
        primary.setOnClickListener((View v) -> {
            onPrimaryClick();
            dismissAllowingStateLoss();
        });
        primary.setText(getPrimaryText());

        Button secondary = view.findViewById(ResourceIdsPrimary.secondaryButton);
        secondary.setOnClickListener((View v) -> {
            onSecondaryClick();
            dismissAllowingStateLoss();
        });
        secondary.setText(getSecondaryText());

        return view;
    }

    public abstract void onPrimaryClick();

    /**
     * Empty by default, so the secondary button only closes the dialog unless a subclass overrides
     * this.
     */
    public void onSecondaryClick() {

    }
}
