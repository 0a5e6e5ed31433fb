// Stand-in for the supertooltips library's ToolTip (the settings of one tooltip). Its setters have readable names,
// the library's where it has them; b(boolean), a(boolean) and m() keep the short names the app calls.
package com.nhaarman.supertooltips;

import android.graphics.Color;
import android.graphics.Point;

public class ToolTip {

    /** How the tooltip appears: grown out of its anchor, or dropped in from the top. */
    public enum AnimationType { FROM_MASTER_VIEW, FROM_TOP }

    /** Where the tooltip sits relative to its anchor. */
    public enum Position { BELOW }

    CharSequence text = "";
    int backgroundColor = Color.DKGRAY;
    int textColor = Color.WHITE;
    Position position = Position.BELOW;
    AnimationType animation = AnimationType.FROM_MASTER_VIEW;
    boolean shadow;
    boolean closeOnClick;
    boolean centerText;
    Point offset = new Point();

    public ToolTip() {
    }

    /** The text. */
    public ToolTip withText(CharSequence text) {
        this.text = text;
        return this;
    }

    /** The background colour. */
    public ToolTip withColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** The text colour. */
    public ToolTip withTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public ToolTip withPosition(Position position) {
        this.position = position;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animation) {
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
    public ToolTip withOffset(Point offset) {
        this.offset = new Point(offset);
        return this;
    }
}
