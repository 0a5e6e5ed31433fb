/*
 * Holds every setting as a public static field with its default, which other classes read and
 * write directly. load() fills in the values that come from the device (display metrics, first
 * launch, offline mode), sets loaded and posts the load callback. setConfigLoadCallback also posts
 * if load has already run, so a callback registered before or after load is told once per
 * registration. The remaining helpers combine flags or read and write AppPrefs.
 */
package com.telvevel.logocore.models;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.telvevel.logocore.helpers.renderer.AnswerRenderer;
import com.telvevel.logocore.utils.AppPrefs;

import java.util.HashMap;

/**
 * The app's settings, held in static fields with their defaults. load() runs once at start and
 * then tells the registered callback.
 */
public class Config {

    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }

    private static ConfigLoadCallback configLoadCallback;
    /**
     * Set only by load() and never reset, so every later registration is posted at once.
     */
    private static boolean loaded;
    private static boolean achievementsChanged;
    /**
     * Null until load() runs; until then the screen size getters fall back to 1080 by 1920 pixels.
     */
    private static DisplayMetrics displayMetrics;

    // Main menu
    public static boolean isFirstLaunch = true;
    public static boolean rate_us_button_enabled = true;
    public static boolean sister_app_btn_enabled = false;
    public static boolean sister_app_btn_new_flag_enabled = false;
    public static String sister_app_btn_package = "";
    public static String sister_app_btn_label = "";
    public static boolean daily_puzzle_enabled = true;
    public static int daily_puzzle_unlock_amount = 3;
    public static int daily_hints_amount = 3;
    public static boolean our_apps_realign_onsession = false;
    public static boolean iap_enabled = true;
    public static boolean sales_enabled = false;
    public static int sale_id = 0;
    public static boolean remove_ads_purchased = false;
    public static boolean all_packs_purchased = false;
    public static int primary_play_flags = 1;
    public static int secondary_play_flags = 0;
    public static int secondary_play_type_id = 2;
    public static int promo_pid = 0;

    // Multiplayer
    public static boolean multiplayer_mode = false;
    public static int multiplayer_unlock_at = 10;
    public static String multiplayer_unlock_strategy = "solved";

    // Play
    public static boolean multiple_choice_mode = false;
    public static boolean kb_sequence_flow = false;
    public static boolean has_questions = true;
    public static boolean has_image_credits = true;
    public static boolean allow_fullscreen_logo = true;
    public static boolean like_and_dislike_enabled = false;
    public static int[] scrambled_types = new int[0];
    public static SparseArray<HashMap<String, Integer>> mc_wait_time_by_type = new SparseArray<>();
    public static AnswerRenderer answer_renderer = new AnswerRenderer();
    public static Point logo_image_size_large = new Point(512, 512);
    public static boolean is_debug = false;

    // Hints
    public static int first_hint_cost = 1;
    public static int second_hint_cost = 2;
    public static int reveal_cost = 4;
    public static int pack_complete_hints_amount = 2;
    public static int hints_per_video = 1;
    public static boolean blink_free_hint = false;

    // Packs list
    public static boolean scrollable_subheader = false;
    public static boolean is_offline_mode_enabled = true;
    public static boolean offline_mode = false;
    public static boolean packs_more_soon_message_enabled = true;
    public static boolean pack_list_remember_last_open = true;
    public static int pack_list_adapter = 102;
    public static int pack_manual_download_limit = 3;
    public static long pack_retry_interval = 3600;

    // Solved view, prompts and ads
    public static boolean banner_ad_enabled_v2 = false;
    public static boolean rewarded_video_ad_enabled = true;
    public static boolean interstitial_ad_logo_solve_enabled = false;
    public static int interstitial_ad_interval = 120;
    public static boolean logo_solve_fb_login_enabled = true;
    public static int logo_solve_fb_login_max_logos = 20;
    public static boolean logo_solve_rate_us_enabled = true;
    public static int logo_solve_rate_us_min_logos = 3;
    public static int logo_solve_rate_us_max_logos = 20;
    public static boolean user_percentile_enabled = true;
    public static int user_rank_enabled = 2;
    public static int user_rank_min_show_rank = 10;
    public static double user_rank_min_show_percentile = 50.0;

    // Update check
    public static int update_min_version = 0;
    public static int update_new_version = 0;
    public static String update_target_package_name = "";
    public static String update_custom_title = "";
    public static String update_custom_message = "";
    public static String update_bad_versions = "";
    public static String update_change_log = "";
    public static boolean update_has_change_log = false;

    /**
     * Reads what is stored on the device, marks the config loaded and tells the callback.
     */
    public static void load(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Read before markLaunched, so the first load on a device sees no launch mark and sets
        // isFirstLaunch to true; any later load sees the mark and sets it false.
        isFirstLaunch = !AppPrefs.isLaunched();
        AppPrefs.markLaunched();
        offline_mode = AppPrefs.isOfflineMode();
        // Set before notifying, so any callback registered from here on is posted straight away by
        // setConfigLoadCallback.
        loaded = true;
        notifyLoaded();
    }

    /**
     * One slot. When the config is already loaded, the callback is told on the main thread, and
     * only if it is still the registered one by then.
     */
    public static void setConfigLoadCallback(ConfigLoadCallback callback) {
        configLoadCallback = callback;
        // Before load() this only stores the callback, and load's notifyLoaded posts it later.
        // Passing null clears the slot, which also stops a post that is still waiting from calling
        // the old callback.
        if (callback != null && loaded) {
            notifyLoaded();
        }
    }

    private static void notifyLoaded() {
        // The static slot is copied into a local now and compared when the post runs; the local is
        // what gets called.
        final ConfigLoadCallback callback = configLoadCallback;
        if (callback == null) {
            return;
        }
        // Always posted, even on the main thread, so the callback never runs inside load() or
        // setConfigLoadCallback() but only after the current main-thread work returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configLoadCallback == callback) {
                callback.onConfigLoaded();
            }
        });
    }

    public static boolean isMultiplayerMode() {
        return multiplayer_mode;
    }

    public static boolean salesEnabled() {
        // A sale counts only while purchases are also enabled: sales_enabled true with iap_enabled
        // false gives false.
        return sales_enabled && iap_enabled;
    }

    /**
     * True once per sale id: the id seen last is kept on the device.
     */
    public static boolean newSale(Context context) {
        // The first call for a sale id stores that id and returns true, and later calls return
        // false until sale_id changes. Example: stored 0 and sale_id 7 gives true and stores 7;
        // calling again gives false.
        if (AppPrefs.getIntValue("last_sale_seen") == sale_id) {
            return false;
        }
        AppPrefs.setIntPref("last_sale_seen", sale_id);
        return true;
    }

    public static boolean hasPromoPack() {
        // Needs a positive id, a catalog already loaded into Game.packs by Game.init, and a pack
        // with that pid in it (getPack searches linearly).
        return promo_pid > 0 && Game.packs != null && Game.packs.getPack(promo_pid) != null;
    }

    public static boolean hasRemoveAds() {
        return remove_ads_purchased;
    }

    public static int getScreenWidth() {
        // Pixel values from the display metrics captured at load, not updated after that.
        return displayMetrics != null ? displayMetrics.widthPixels : 1080;
    }

    public static int getScreenHeight() {
        return displayMetrics != null ? displayMetrics.heightPixels : 1920;
    }

    public static void setAchievementsChanged(boolean changed) {
        achievementsChanged = changed;
    }

    /**
     * Flips offline mode at once and keeps the choice on the device.
     */
    public static void toggleOfflineMode() {
        // The in-memory flag changes first and the stored value follows; load() reads the stored
        // value back on the next start.
        offline_mode = !offline_mode;
        AppPrefs.setOfflineMode(offline_mode);
    }
}
