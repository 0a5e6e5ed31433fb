/*
 * Aliases of view ids that are looked up with findViewById. An id that is missing from the
 * inflated layout makes that lookup return null, so removing a view from the layout means checking
 * its uses here.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * View ids of the main menu layout (LayoutIds.FRAGMENT_MAIN), plus the activity's fragment container.
 */
public final class ViewIds {
    /**
     * Lives in the activity's own layout, not in FRAGMENT_MAIN; the menu fragment is placed into
     * it.
     */
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int HEADER_IMAGE = R.id.header_image;
    public static final int BANNER_IMAGE = R.id.banner_image;
    public static final int DAILY_ICON = R.id.daily_icon;
    public static final int MAIN_IMAGE = R.id.main_image;
    public static final int PLAY_BUTTON = R.id.play_button;
    public static final int SECONDARY_PLAY_BUTTON = R.id.secondary_play_button;
    public static final int SECONDARY_PLAY_CONTAINER = R.id.secondary_play_container;
    public static final int DAILY_BUTTON = R.id.daily_button;
    public static final int DAILY_UNLOCK_TEXT = R.id.daily_unlock_text;
    public static final int DAILY_UNLOCK_SHORT_TEXT = R.id.daily_unlock_short_text;
    public static final int MULTIPLAYER_BUTTON = R.id.multiplayer_button;
    public static final int MULTIPLAYER_UNLOCK_TEXT = R.id.multiplayer_unlock_text;
    public static final int SISTER_APP_BUTTON = R.id.sister_app_button;
    public static final int SISTER_APP_BACKGROUND = R.id.sister_app_background;
    public static final int SISTER_APP_BACKGROUND_SECONDARY = R.id.sister_app_background_secondary;
    public static final int SISTER_APP_NEW_BADGE = R.id.sister_app_new_badge;
    public static final int USER_NAME = R.id.user_name;
    public static final int USER_PICTURE = R.id.user_picture;
    public static final int GUEST_VIEW = R.id.guest_view;
    public static final int ACCOUNT_VIEW = R.id.account_view;
    public static final int OPTIONS_BUTTON = R.id.options_button;
    public static final int ACCOUNT_BUTTON = R.id.account_button;
    public static final int STATS_BUTTON = R.id.stats_button;
    public static final int MULTIPLE_CHOICE_BUTTON = R.id.multiple_choice_button;
    public static final int FEEDBACK_BUTTON = R.id.feedback_button;
    public static final int REMOVE_ADS_BUTTON = R.id.remove_ads_button;
    public static final int HELP_BUTTON = R.id.help_button;
    public static final int RATE_US_BUTTON = R.id.rate_us_button;
    public static final int OUR_APPS_BUTTON = R.id.our_apps_button;
    public static final int MAIN_BUTTON_LEFT = R.id.main_button_left;
    public static final int MAIN_BUTTON_RIGHT = R.id.main_button_right;
    public static final int AD_CONTAINER = R.id.ad_container;
    public static final int HINTS_TEXT = R.id.hints_text;
    public static final int EARN_HINTS_TEXT = R.id.earn_hints_text;
    public static final int LOGO_COUNT_TEXT = R.id.logo_count_text;
    public static final int PACK_STATS_TEXT = R.id.pack_stats_text;
    public static final int LOGO_STATS_TEXT = R.id.logo_stats_text;
}
