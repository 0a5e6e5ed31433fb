/*
 * Asks the player to confirm leaving, and on the primary button starts leaving the game through
 * DialogHelper with the activity's fragment manager.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.ResourceIds;

public class LeaveDialog extends ActionDialog {
    public static final String TAG = LeaveDialog.class.getSimpleName();

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.leaveMessage).replace("[object_lower]", ResourceHelper.getString(ResourceIds.objectLower));
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.leaveTitle);
    }

    @Override
    public void onPrimaryClick() {
        // Without an activity there is no fragment manager, so the click only dismisses the
        // dialog.
        if(getActivity() != null) {
            DialogHelper.leaveGame(getActivity().getSupportFragmentManager());
        }
    }
}
