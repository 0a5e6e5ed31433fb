/*
 * Aliases of drawable ids, one used and one unused image per clue button; callers choose between
 * the two from the clue's state.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Clue button icons, used and unused.
 */
public final class ClueIds {
    public static final int clue1Used = R.drawable.clue1_used;
    public static final int clue1Unused = R.drawable.clue1_unused;
    public static final int clue2Used = R.drawable.clue2_used;
    public static final int clue2Unused = R.drawable.clue2_unused;
}
