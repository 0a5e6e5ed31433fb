/*
 * Shows a takedown notice with an action button that opens the app's contact form for a takedown
 * request.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class TakedownDialog extends ButtonDialog {
    @Override
    public String getButtonText() {
        return ResourceHelper.getString(ResourceIds.takedownButton);
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public int getStubLayout() {
        return LayoutIds.takedownContent;
    }

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.takedownMessage);
    }

    @Override
    public void onButtonClick() {
        // The dialog stays open after the form is opened, because ButtonDialog's action button
        // does not dismiss.
        AppUtils.openContactForm(getActivity(), "Takedown Request", false);
    }
}
