/*
 * Shows a confirmation with fixed title, message and button texts, and on the primary button calls
 * an optional listener.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.ResourceIds;

public class ConfirmDialog extends ActionDialog {

    /**
     * Held only in a field, not in the arguments; when it is null the primary button just
     * dismisses the dialog.
     */
    private ConfirmDialog.Listener listener;

    public interface Listener {
        void onAction();
    }

    public void setListener(ConfirmDialog.Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getSecondaryText() {
        return ResourceHelper.getString(ResourceIds.confirmSecondaryButton);
    }

    @Override
    public String getPrimaryText() {
        return ResourceHelper.getString(ResourceIds.confirmPrimaryButton);
    }

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.confirmMessage);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.confirmTitle);
    }

    @Override
    public void onPrimaryClick() {
        if(listener != null) {
            listener.onAction();
        }
    }
}
