// Stand-in for the supertooltips library's ToolTipView (a shown tooltip).
package com.nhaarman.supertooltips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class ToolTipView extends TextView {

    /** Told when the tooltip is tapped. */
    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ToolTip toolTip;
    private OnToolTipViewClickedListener listener;

    ToolTipView(Context context, ToolTip toolTip) {
        super(context);
        this.toolTip = toolTip;
        int padding = dp(8);
        setPadding(padding, padding / 2, padding, padding / 2);
        setText(toolTip.text);
        setTextColor(toolTip.textColor);
        if (toolTip.centerText) {
            setGravity(Gravity.CENTER_HORIZONTAL);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.backgroundColor);
        background.setCornerRadius(dp(4));
        setBackground(background);
        if (toolTip.shadow) {
            setElevation(dp(4));
        }
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolTipViewClicked(this);
            }
            if (this.toolTip.closeOnClick) {
                remove();
            }
        });
    }

    /** Removes the tooltip from its layout. */
    public void remove() {
        // This stub removes the tooltip at once, unlike supertooltips, whose remove() first
        // animates the tooltip out and removes it only when that animation ends.
        animate().cancel();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Places the tooltip in its layout below the anchor, centred on it and kept inside the layout, then plays the
     * appear animation.
     */
    void showAt(ViewGroup layout, View anchor) {
        int layoutWidth = layout.getWidth();
        measure(layoutWidth > 0 ? MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int[] anchorPos = new int[2];
        int[] layoutPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        layout.getLocationInWindow(layoutPos);
        int anchorX = anchorPos[0] - layoutPos[0];
        int anchorY = anchorPos[1] - layoutPos[1];

        int x = anchorX + anchor.getWidth() / 2 - width / 2 + toolTip.offset.x;
        x = Math.max(0, Math.min(x, Math.max(0, layoutWidth - width)));
        int y = anchorY + anchor.getHeight() + toolTip.offset.y;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        layout.addView(this, params);

        if (toolTip.animation == ToolTip.AnimationType.FROM_TOP) {
            setTranslationY(-(y + getMeasuredHeight()));
            animate().translationY(0).setDuration(300).start();
        } else {
            setPivotX(anchorX + anchor.getWidth() / 2f - x);
            setPivotY(0);
            setScaleX(0);
            setScaleY(0);
            animate().scaleX(1).scaleY(1).setDuration(300).start();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
