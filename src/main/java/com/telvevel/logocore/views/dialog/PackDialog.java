/*
 * Uses the compact ActionDialog layout to offer a pack action. The primary label is a format
 * string filled with the plural pack word, and the primary button calls an optional listener.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.ResourceIds;

public class PackDialog extends ActionDialog {

    public interface Listener {
        void onAction();
    }

    private PackDialog.Listener listener;

    /**
     * The listener is stored only in a field and not in the arguments.
     */
    public static PackDialog newInstance(PackDialog.Listener listener) {
        PackDialog dialog = new PackDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(PackDialog.Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getSecondaryText() {
        return ResourceHelper.getString(ResourceIds.packSecondaryButton);
    }

    @Override
    public String getPrimaryText() {
        String packObjectPlural = ResourceHelper.getString(ResourceIds.packObjectPlural);
        // The plural pack word fills the single format argument of the button text resource.
        return String.format(ResourceHelper.getString(ResourceIds.packPrimaryButtonFormat), packObjectPlural);
    }

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.packMessage);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.packTitle);
    }

    @Override
    public void onPrimaryClick() {
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public boolean isCompactLayout() {
        return true;
    }
}
