/*
 * Aliases of generated animation resource ids. AnimationIds points at the same four transition
 * files, so editing one of those files changes both screens' transitions.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Fragment transition animations of the main menu, and the action buttons' slide.
 */
public final class AnimIds {
    public static final int ENTER = R.anim.enter;
    public static final int EXIT = R.anim.exit;
    public static final int POP_ENTER = R.anim.pop_enter;
    public static final int POP_EXIT = R.anim.pop_exit;
    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;
}
