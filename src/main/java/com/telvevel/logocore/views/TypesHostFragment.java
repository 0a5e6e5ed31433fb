/*
 * Inflates the header and the container layout, and keeps references to the header views and the
 * tooltip layout. Every setter checks these for null, so calls made before onCreateView do
 * nothing. setHeaderType loads the type's image with the image loader and puts the type's progress
 * in the subtitle, resetHeader clears all three, and setSubtitle hides the subtitle line when it
 * has no text.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.movietriviahd.R;

/**
 * Hosts PacksFragment and the screens it opens (in R.id.fragmentContainer, managed by this
 * fragment's child manager) under a header with the type image, a title and a subtitle. Its
 * tooltip layout covers the whole screen.
 */
public class TypesHostFragment extends Fragment {

    private ImageView headerImage;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private ToolTipRelativeLayout toolTipLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_types_host, container, false);
        headerImage = v.findViewById(R.id.screen_header_image);
        headerTitle = v.findViewById(R.id.screen_header_title);
        headerSubtitle = v.findViewById(R.id.screen_header_subtitle);
        toolTipLayout = v.findViewById(R.id.toolTipLayout);
        return v;
    }

    /**
     * A tooltip is showing while the tooltip layout holds a tooltip view.
     */
    public boolean isTooltipShowing() {
        // Tooltips are child views of this layout, so any child counts as a tooltip showing.
        return toolTipLayout != null && toolTipLayout.getChildCount() > 0;
    }

    public void resetHeader() {
        // The empty subtitle also hides the subtitle line.
        setHeaderTitle("");
        setSubtitle("");
        if (headerImage != null) {
            // Clearing the drawable as well as hiding the view leaves no previous type's image
            // behind.
            headerImage.setImageDrawable(null);
            headerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the type's image, with the type's progress as the subtitle.
     */
    public void setHeaderType(int typeId) {
        PackType type = Game.packTypesViewModel.getTypeList().get(typeId);
        // A type id with no entry in the list, or a call before the view exists, leaves the header
        // unchanged.
        if (type == null || headerImage == null) {
            return;
        }
        headerImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(type.getImageUrl(), headerImage);
        setSubtitle(PacksFragment.getProgressText(typeId));
    }

    public void setHeaderTitle(String title) {
        if (headerTitle != null) {
            headerTitle.setText(title);
        }
    }

    /**
     * An empty subtitle hides the subtitle line.
     */
    public void setSubtitle(String subtitle) {
        if (headerSubtitle != null) {
            headerSubtitle.setText(subtitle);
            // Both null and the empty string hide the line; any other text shows it.
            headerSubtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
