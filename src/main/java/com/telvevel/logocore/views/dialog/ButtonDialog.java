/*
 * Builds a closable dialog with a title, an optional subtitle, stub content and an optional action
 * button. Unlike the base default, it can be canceled by the back key or by a touch outside.
 * Subclasses supply the stub layout, the title text through getMessage and hasButton. They may
 * override the subtitle, the button text and onButtonClick. The inflated confirm button is kept in
 * a field so subclasses can relabel it after a click.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.utils.views.LButton;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public abstract class ButtonDialog extends BasicDialog {

    protected LButton confirmButton;

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Reverses the non-cancelable default set by the parent call just above.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);

        View view = inflater.inflate(getLayoutRes(), container, false);
        ViewStub stub = view.findViewById(ResourceIdsPrimary.contentStub);

        // A layout without the stub is allowed; getStubLayout is then never inflated.
        if (stub != null) {
            stub.setLayoutResource(getStubLayout());
            stub.inflate();
        }

        ((TextView)view.findViewById(ResourceIdsPrimary.titleText)).setText(getMessage());

        TextView messageView = view.findViewById(ResourceIdsPrimary.messageText);
        String subtitle = getSubtitle();
        // A null subtitle leaves the message view as the layout defines it.
        if (messageView != null && subtitle != null)
            messageView.setText(subtitle);

        // The close button is required in the layout, since it is used without a null check.
        view.findViewById(ResourceIdsPrimary.closeButton).setOnClickListener((View v) -> {
            dismissAllowingStateLoss();
        });

        View buttonLayout = view.findViewById(ResourceIdsPrimary.buttonContainer);
        confirmButton = view.findViewById(ResourceIdsPrimary.actionButton);
        // Both the container and the button must exist in the layout before the hasButton choice
        // is applied; if either is missing, neither is touched.
        if (buttonLayout != null && confirmButton != null) {

            if (hasButton()) {
                buttonLayout.setVisibility(View.VISIBLE);

                // The action button does not dismiss the dialog, so the dialog stays open after
                // onButtonClick unless the subclass closes it.
                confirmButton.setOnClickListener((View v) -> {
                    onButtonClick();
                });
                confirmButton.setText(getButtonText());
            } else buttonLayout.setVisibility(View.GONE);
        }

        return view;
    }

    public int getLayoutRes() {
        return LayoutIds.buttonDialog;
    }

    public abstract int getStubLayout();

    public String getSubtitle() {
        return null;
    }

    public abstract String getMessage();

    public String getButtonText() {
        return ResourceHelper.getString(ResourceIds.defaultButton);
    }

    public void onButtonClick() {}

    public abstract boolean hasButton();
}
