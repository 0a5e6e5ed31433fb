/*
 * Celebrates a completed pack with a reward dialog. It shows a title with the pack word filled in,
 * a message naming the pack and the pack's completion image in place of the hints view. The button
 * switches to the packs tab when the host is MainActivity and raises PacksFragment's
 * restoreSelection flag. It then dismisses the dialog while the fragment is still added.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.PacksFragment;

import app.resources.ResourceIds;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PackCompleteDialog extends RewardDialog {
    private Pack pack;

    public static PackCompleteDialog newInstance(Pack pack) {
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        // Reward settings go into the same bundle, using the pack-complete hint amount and two
        // event keys.
        RewardDialog.putRewardArgs(args, Config.pack_complete_hints_amount, false, "pack_complete", "pack_complete_fallback");

        PackCompleteDialog fragment = new PackCompleteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tab switch and the flag are set before dismissal, and the flag is set even when the
     * activity is not MainActivity. Dismissal is skipped once the dialog field has been cleared or
     * the fragment is detached.
     */
    private void markCompleteAndDismiss() {
        if(isAdded() && getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).selectTab(MainActivity.TAB_PACKS);
        }

        PacksFragment.restoreSelection = true;

        if (dialog != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The pack comes from the arguments, so it survives recreation of the fragment.
        this.pack = (Pack) this.getArguments().getSerializable("pack");

        String titleText = ResourceHelper.getString(ResourceIds.packCompleteTitle);
        titleText = titleText.replace("[pack_object]", getResources().getString(ResourceIds.packObject));

        titleView.setText(titleText);

        String completeText = ResourceHelper.getString(ResourceIds.packCompleteMessage);
        // Fills the placeholder with the pack's promotion name.
        completeText = completeText.replace("[pack_name]", pack.getPromotionName());
        messageView.setText(completeText);

        hintsView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        // Loads the image through the universal image loader into the image view made visible
        // above.
        ImageLoader.getInstance().displayImage(pack.getLargeCompletionImageUrl(), imageView);

        actionButton.setOnClickListener((View v) -> {
            // Disables the button on the first tap so that repeated taps cannot run the tab switch
            // and dismissal twice.
            v.setClickable(false);
            markCompleteAndDismiss();
        });

        return rootView;
    }
}
