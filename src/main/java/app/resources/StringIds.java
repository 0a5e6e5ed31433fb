/*
 * Aliases of string resource ids; the texts resolve per locale at run time, and each *_FORMAT id
 * is a format string whose arguments have to match what its caller passes.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Strings of the main menu. OBJECT_PLURAL and OBJECT_PLURAL_LOWER are the same resources as ResourceIds.objectPlural and objectPluralLower.
 */
public final class StringIds {
    public static final int NO_INTERNET_CONNECTION = R.string.no_internet_connection;
    public static final int LOGO_COUNT_FORMAT = R.string.logo_count_format;
    public static final int OBJECT_PLURAL = R.string.object_plural;
    public static final int OBJECT_PLURAL_LOWER = R.string.object_plural_lower;
    public static final int SECONDARY_PLAY_BUTTON = R.string.secondary_play_button;
    public static final int SECONDARY_PLAY_DEFAULT_TYPE = R.string.secondary_play_default_type;
    public static final int DAILY_HINTS_REWARD = R.string.daily_hints_reward;
    public static final int DAILY_LOCKED_SOLVE_MORE = R.string.daily_locked_solve_more;
    public static final int DAILY_LOCKED_WAIT = R.string.daily_locked_wait;
    public static final int DAILY_PUZZLE = R.string.daily_puzzle;
    /**
     * Separate toast and hint texts for each of the two rules ActivityHost.isUnlocked applies:
     * completing a pack (PACK) or reaching a solved count (SOLVED).
     */
    public static final int MULTIPLAYER_LOCKED_PACK_TOAST = R.string.multiplayer_locked_pack_toast;
    public static final int MULTIPLAYER_LOCKED_PACK_HINT = R.string.multiplayer_locked_pack_hint;
    public static final int MULTIPLAYER_LOCKED_SOLVED_TOAST = R.string.multiplayer_locked_solved_toast;
    public static final int MULTIPLAYER_LOCKED_SOLVED_HINT = R.string.multiplayer_locked_solved_hint;
    public static final int DAILY_UNLOCK_MULTIPLE_CHOICE = R.string.daily_unlock_multiple_choice;
    public static final int DAILY_UNLOCK_SOLVE_COUNT = R.string.daily_unlock_solve_count;
    public static final int PACK_STATS_FORMAT = R.string.pack_stats_format;
    public static final int PACKS = R.string.packs;
    public static final int LOGO_STATS_FORMAT = R.string.logo_stats_format;
}
