/*
 * Lets the player switch offline mode on or off. The button label reflects the current Config
 * state, and the subtitle is filled with the manual download limit and the plural pack word. A
 * click toggles the mode, logs an event when it is turned on and notifies a listening parent
 * fragment. The dialog stays open with the relabeled button.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.helpers.tracking.events.InviteSender;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.ResourceHelper;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class OfflineModeDialog extends ButtonDialog {

    /**
     * Implemented by a parent fragment that needs to refresh its state after the mode changes.
     */
    public interface OfflineToggleListener {
        void onOfflineToggled();
    }
    public static final String TAG = OfflineModeDialog.class.getSimpleName();

    public static OfflineModeDialog newInstance() {
        return new OfflineModeDialog();
    }

    @Override
    public String getButtonText() {
        // The label names the action the click will take, so it reads disable while offline mode
        // is on.
        if(Config.offline_mode) {
            return ResourceHelper.getString(ResourceIds.offlineModeDisable);
        } else {
            return ResourceHelper.getString(ResourceIds.offlineModeEnable);
        }
    }

    @Override
    public boolean hasButton() {
        return true;
    }

    @Override
    public int getStubLayout() {
        return LayoutIds.offlineModeContent;
    }

    @Override
    public String getSubtitle() {
        String subtitle = ResourceHelper.getString(ResourceIds.offlineModeSubtitle);
        // Both placeholders are replaced in turn. For example, a limit of 5 turns the limit
        // placeholder into the text 5.
        subtitle = subtitle.replace("[limit]", Config.pack_manual_download_limit + "");

        return subtitle.replace("[pack_object_plural]", ResourceHelper.getString(ResourceIds.packObjectPlural));
    }

    @Override
    public String getMessage() {
        return ResourceHelper.getString(ResourceIds.offlineModeMessage);
    }

    @Override
    public void onButtonClick() {
        // The toggle happens first, so the event check, the listener and the new label all see the
        // new state.
        Config.toggleOfflineMode();

        if(Config.offline_mode && getActivity() != null) {
            InviteSender.logEvent(getActivity(), "offline_mode_enabled");
        }

        // Only a parent fragment is checked; an activity that implements the interface is not
        // notified.
        if(getParentFragment() instanceof OfflineToggleListener) {
            ((OfflineToggleListener)getParentFragment()).onOfflineToggled();
        }

        // Uses the button field stored by ButtonDialog; the dialog is not dismissed, so the label
        // must be refreshed here.
        confirmButton.setText(getButtonText());
    }
}
