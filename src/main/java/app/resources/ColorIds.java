/*
 * Aliases of colour resource ids; each becomes an actual colour only at run time, through
 * ResourceHelper.getColor.
 */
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
    /**
     * KeyboardHelper fills an empty slot with keyboardSlot, a typed one with keyboardSlotFilled
     * and a revealed one with keyboardSlotRevealed; the first two get keyboardSlotBorder as
     * border, while a revealed slot uses keyboardTextRevealed for both its border and its text.
     */
    public static final int keyboardSlot = R.color.keyboard_slot;
    public static final int keyboardSlotFilled = R.color.keyboard_slot_filled;
    public static final int keyboardSlotRevealed = R.color.keyboard_slot_revealed;
    public static final int keyboardSlotBorder = R.color.keyboard_slot_border;
    public static final int keyboardText = R.color.keyboard_text;
    public static final int keyboardTextRevealed = R.color.keyboard_text_revealed;
    /**
     * Used as both fill and border of every letter key, whose text takes BUTTON_TEXT.
     */
    public static final int keyboardKey = R.color.keyboard_key;
}
