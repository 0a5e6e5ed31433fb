/*
 * Aliases of text appearance style ids; the daily button switches between the LOCKED and UNLOCKED
 * pairs, and each pair has a matching _SUB style for its unlock text.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Text appearances of the daily button (LOCKED, UNLOCKED) and its unlock text (the _SUB styles).
 */
public final class TextStyleIds {
    public static final int LOCKED = R.style.locked;
    public static final int LOCKED_SUB = R.style.locked_sub;
    public static final int UNLOCKED = R.style.unlocked;
    public static final int UNLOCKED_SUB = R.style.unlocked_sub;
}
