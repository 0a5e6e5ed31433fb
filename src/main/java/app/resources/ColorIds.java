package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Colours read through ResourceHelper.getColor.
 */
public final class ColorIds {
    public static final int BUTTON_TEXT = R.color.button_text;
    public static final int BUTTON_TEXT_LOCKED = R.color.button_text_locked;
    public static final int tooltipBackground = R.color.tooltipBackground;
    public static final int tooltipText = R.color.tooltipText;
}
