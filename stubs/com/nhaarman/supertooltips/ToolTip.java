// Stand-in for the supertooltips library's ToolTip (the settings of one tooltip), with the short member names
// the app's callers use.
package com.nhaarman.supertooltips;

import android.graphics.Color;
import android.graphics.Point;

public class ToolTip {

    /** How the tooltip appears: grown out of its anchor, or dropped in from the top. */
    public enum a { FROM_MASTER_VIEW, FROM_TOP }

    /** Where the tooltip sits relative to its anchor. */
    public enum b { BELOW }

    CharSequence text = "";
    int backgroundColor = Color.DKGRAY;
    int textColor = Color.WHITE;
    b position = b.BELOW;
    a animation = a.FROM_MASTER_VIEW;
    boolean shadow;
    boolean closeOnClick;
    boolean centerText;
    Point offset = new Point();

    public ToolTip() {
    }

    /** The text. */
    public ToolTip a(CharSequence text) {
        this.text = text;
        return this;
    }

    /** The background colour. */
    public ToolTip b(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** The text colour. */
    public ToolTip a(int color) {
        this.textColor = color;
        return this;
    }

    public ToolTip a(b position) {
        this.position = position;
        return this;
    }

    public ToolTip a(a animation) {
        this.animation = animation;
        return this;
    }

    /** Draws a shadow under the tooltip. */
    public ToolTip b(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** A tap on the tooltip also removes it. */
    public ToolTip a(boolean closeOnClick) {
        this.closeOnClick = closeOnClick;
        return this;
    }

    /** Centres the text lines. */
    public ToolTip m() {
        this.centerText = true;
        return this;
    }

    /** Moves the tooltip by this many pixels from its place at the anchor. */
    public ToolTip a(Point offset) {
        this.offset = new Point(offset);
        return this;
    }
}
