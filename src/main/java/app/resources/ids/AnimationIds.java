/*
 * Aliases of the same generated animation ids as AnimIds, under the names the packs screen uses;
 * both sets change together when an animation file is edited.
 */
package app.resources.ids;

import com.telvevel.movietriviahd.R;

/**
 * Fragment transition animations of the packs screen (the same files as AnimIds).
 */
public final class AnimationIds {
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int popEnter = R.anim.pop_enter;
    public static final int popExit = R.anim.pop_exit;
}
