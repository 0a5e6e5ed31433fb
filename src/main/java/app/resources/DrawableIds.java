/*
 * Aliases of drawable resource ids that code sets on views at run time.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Drawables set from code.
 */
public final class DrawableIds {
    public static final int HEADER = R.drawable.header;
    public static final int BANNER = R.drawable.banner;
    public static final int MAIN_BUTTON_LEFT_ICON = R.drawable.main_button_left_icon;
    public static final int MAIN_BUTTON_RIGHT_ICON = R.drawable.main_button_right_icon;
    /**
     * Each *_LOCKED id names its own drawable, separate from the unlocked one, so both images have
     * to be kept when either one changes.
     */
    public static final int MULTIPLAYER_BUTTON = R.drawable.multiplayer_button;
    public static final int MULTIPLAYER_BUTTON_LOCKED = R.drawable.multiplayer_button_locked;
    public static final int DAILY_BADGE_BACKGROUND = R.drawable.daily_badge_background;
    public static final int MULTIPLAYER_BADGE = R.drawable.multiplayer_badge;
    public static final int DAILY_BADGE = R.drawable.daily_badge;
    public static final int DAILY_BADGE_LOCKED = R.drawable.daily_badge_locked;
    public static final int drawerShadow = R.drawable.drawer_shadow;
    /**
     * Three separate rating images, one resource each; a new level needs both a new drawable and a
     * new constant.
     */
    public static final int ratingOne = R.drawable.rating_one;
    public static final int ratingTwo = R.drawable.rating_two;
    public static final int ratingThree = R.drawable.rating_three;
    public static final int slideLeft = R.drawable.slide_left;
    public static final int retryIcon = R.drawable.retry_icon;
    public static final int successImage = R.drawable.success_image;
}
