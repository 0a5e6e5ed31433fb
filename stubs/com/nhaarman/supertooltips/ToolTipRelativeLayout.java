// Stand-in for the supertooltips library's ToolTipRelativeLayout: the screen-covering layout tooltips are shown in.
package com.nhaarman.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the tooltip at the anchor and returns the shown view. */
    public ToolTipView showToolTipForView(ToolTip toolTip, View anchor) {
        ToolTipView view = new ToolTipView(getContext(), toolTip);
        view.showAt(this, anchor);
        return view;
    }
}
