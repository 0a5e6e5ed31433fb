/*
 * Reads and writes the app's saved settings and game state through static methods over several
 * Android SharedPreferences stores. Simple flags, tokens, counters and daily-challenge fields are
 * read from Game.pref and written through Game.pref_editor. Other data goes to named private
 * stores, one per area, opened from App.getContext() on each call: game data, events, user, packs,
 * logos, friends, last sync, ad counters and general preferences. Structured values are kept as
 * JSON strings and parsed on read, while liked and disliked logo ids are kept as comma-separated
 * strings. Writes use apply(), which returns at once and saves in the background, except
 * setLikedAndDislikedLogos, which uses commit().
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvevel.logocore.helpers.JsonHelper;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCLogoData;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.user.User;

import app.core.resources.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Holds no state of its own; each call reopens its store, so this class never caches a value
 * between calls.
 */
public class AppPrefs {
    /**
     * Holds the serialized game data under the keys kb_game_data and mc_game_data.
     */
    private static SharedPreferences getGameDataPrefs() {
        return getPrefs("GameData");
    }

    private static SharedPreferences getEventsDataPrefs() {
        return getPrefs("EventsData");
    }

    private static SharedPreferences getUserDataPrefs() {
        return getPrefs("UserData");
    }

    private static SharedPreferences getPacksDataPrefs() {
        return getPrefs("PacksData");
    }

    private static SharedPreferences getLogosDataPrefs() {
        return getPrefs("LogosData");
    }

    /**
     * When JsonHelper.fromJson yields null, null is returned and onDeserialize is skipped;
     * otherwise the object runs its onDeserialize step before the caller sees it.
     */
    public static KBGameData getKbGameData() {
        KBGameData kbGameData = JsonHelper.fromJson(getGameDataPrefs().getString("kb_game_data", ""), KBGameData.class);
        if (kbGameData != null) kbGameData.onDeserialize();
        return kbGameData;
    }

    /**
     * Unlike getKbGameData, no post-deserialize step runs here; the parsed object, or null, goes
     * straight back.
     */
    public static MCGameData getMcGameData() {
        return JsonHelper.fromJson(getGameDataPrefs().getString("mc_game_data", ""), MCGameData.class);
    }

    /**
     * The key carries the id of whichever user User.getInstance() holds now, so only that user's
     * entry is removed and entries of other users stay in the store.
     */
    public static void clearLastSyncedTimes() {
        String key = "last_synced_times_" + User.getInstance().getId();
        getPreferences().edit().remove(key).apply();
    }

    /**
     * No method here writes false to this key, so once set the dialog counts as shown on every
     * later check.
     */
    public static void markFirstHintDialogShown() {
        Game.pref_editor.putBoolean("first_hint_dialog_shown", true);
        Game.pref_editor.apply();
    }

    public static boolean isFirstHintDialogShown() {
        return Game.pref.getBoolean("first_hint_dialog_shown", false);
    }

    public static void markSecondHintDialogShown() {
        Game.pref_editor.putBoolean("second_hint_dialog_shown", true);
        Game.pref_editor.apply();
    }

    public static boolean isSecondHintDialogShown() {
        return Game.pref.getBoolean("second_hint_dialog_shown", false);
    }

    public static void markPackTypesTooltipDone() {
        Game.pref_editor.putBoolean("pack_types_tooltip_done", true);
        Game.pref_editor.apply();
    }

    /**
     * Inverted check: returns true until markPackTypesTooltipDone has stored the flag, including
     * on first run when the key is absent.
     */
    public static boolean shouldShowPackTypesTooltip() {
        return !Game.pref.getBoolean("pack_types_tooltip_done", false);
    }

    /**
     * Returns the empty string when no previous token was saved.
     */
    public static String getPreviousUserAuthToken() {
        return Game.pref.getString("previous_user_auth_token", "");
    }

    public static void setPreviousUserAuthToken(String authToken) {
        Game.pref_editor.putString("previous_user_auth_token", authToken);
        Game.pref_editor.apply();
    }

    public static String getAuthToken() {
        return Game.pref.getString("auth_token", "");
    }

    public static void setAuthToken(String authToken) {
        Game.pref_editor.putString("auth_token", authToken);
        Game.pref_editor.apply();
    }

    /**
     * Stores the empty string instead of removing the key, which getAuthToken reads the same as an
     * absent key.
     */
    public static void clearAuthToken() {
        Game.pref_editor.putString("auth_token", "");
        Game.pref_editor.apply();
    }

    public static boolean isFilterSorted() {
        return Game.pref.getBoolean("filter_sorted", false);
    }

    /**
     * Reads the current value and writes its negation, so each call flips it; from the default
     * false, the first call stores true.
     */
    public static void toggleFilterSorted() {
        Game.pref_editor.putBoolean("filter_sorted", !isFilterSorted());
        Game.pref_editor.apply();
    }

    /**
     * Stores the given count plus one instead of reading the stored value, so the caller must pass
     * the current count, as from getHintsUsedCount; passing 4 stores 5.
     */
    public static void incrementHintsUsedCount(int hintsUsedCount) {
        Game.pref_editor.putInt("hints_used_count", hintsUsedCount + 1).apply();
    }

    /**
     * The key takes Game.getTypeId() at call time, while the getter and remover take the type id
     * as an argument, so the same id must reach both for a saved position to be found; type 2
     * gives last_packed_opened_2.
     */
    public static void setLastPackOpened(int position) {
        Game.pref_editor.putInt("last_packed_opened_" + Game.getTypeId(), position).apply();
    }

    public static void removeLastPackOpened(int typeId) {
        Game.pref_editor.remove("last_packed_opened_"+typeId).apply();
    }

    /**
     * Returns position 0 when nothing is saved for that type.
     */
    public static int getLastPackOpened(int typeId) {
        return Game.pref.getInt("last_packed_opened_"+typeId, 0);
    }

    /**
     * Per-user value in the general store that returns the string 0 when this user has none. Like
     * the setter and clearLastSyncedTimes, it only finds the entry if User.getInstance() gives the
     * same id on both calls.
     */
    public static String getLastSyncedTimes() {
        String key = "last_synced_times_" + User.getInstance().getId();
        return getPreferences().getString(key, "0");
    }

    public static void setLastSyncedTimes(String lastSyncedTime) {
        String key = "last_synced_times_" + User.getInstance().getId();
        getPreferences().edit().putString(key, lastSyncedTime).apply();
    }

    /**
     * Separate from the per-user last-synced strings: a single int in its own last_synced store,
     * with the default chosen by the caller.
     */
    public static int getLastSyncedTime(int defaultValue) {
        return getLastSyncedPrefs().getInt("time", defaultValue);
    }

    public static void setLastSyncedTime(int time) {
        getLastSyncedPrefs().edit().putInt("time", time).apply();
    }

    /**
     * Empties the whole last_synced store, not just the time key.
     */
    public static void clearLastSynced() {
        getLastSyncedPrefs().edit().clear().apply();
    }

    /**
     * Opens the store directly instead of through getPrefs, with the same private mode.
     */
    private static SharedPreferences getLastSyncedPrefs() {
        return App.getContext().getSharedPreferences("last_synced", Context.MODE_PRIVATE);
    }

    /**
     * Null or empty input leaves the stored value untouched instead of clearing it, so an earlier
     * copy survives.
     */
    public static void setKbGameData(String kbGameData) {
        SharedPreferences prefs = getGameDataPrefs();
        if (!TextUtils.isEmpty(kbGameData)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("kb_game_data", kbGameData);
            editor.apply();
        }
    }

    /**
     * Same rule as setKbGameData: null or empty input is ignored and the old value kept.
     */
    public static void setMcGameData(String mcGameData) {
        SharedPreferences prefs = getGameDataPrefs();
        if (!TextUtils.isEmpty(mcGameData)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mc_game_data", mcGameData);
            editor.apply();
        }
    }

    /**
     * Returns whatever JsonHelper.fromJson gives for the stored JSON, or for the empty string when
     * no user was saved.
     */
    public static User getSavedUser() {
        return JsonHelper.fromJson(getUserDataPrefs().getString("user", ""), User.class);
    }

    /**
     * The user is written only when serialization yields a non-empty string; otherwise the earlier
     * saved user stays.
     */
    public static void setSavedUser(User user) {
        SharedPreferences prefs = getUserDataPrefs();
        String userJson = JsonHelper.toJson(user);
        if (!TextUtils.isEmpty(userJson)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user", userJson);
            editor.apply();
        }
    }

    /**
     * One buffer is kept per size, so lists of different sizes don't overwrite each other; returns
     * the empty string when none is stored.
     */
    public static String getListBuffer(int size) {
        return Game.pref.getString(listBufferKey(size), "");
    }

    /**
     * The list is joined into one string by AppUtils.join before storing, and getListBuffer
     * returns that joined string as it is, so splitting it back is left to the caller.
     */
    public static void setListBuffer(ArrayList<String> listBuffer, int size) {
        Game.pref_editor.putString(listBufferKey(size), AppUtils.join(listBuffer)).apply();
    }

    /**
     * Locale.US keeps ASCII digits whatever the device locale, so the same size always gives the
     * same key; size 20 gives list_buffer_20.
     */
    private static String listBufferKey(int size) {
        return String.format(Locale.US,"list_buffer_%d", size);
    }

    /**
     * Kept in the general preferences store, not Game.pref; defaults to false.
     */
    public static boolean isOfflineMode() {
        return getPreferences().getBoolean("offline_mode", false);
    }

    public static void setOfflineMode(boolean offlineMode) {
        getPreferences().edit().putBoolean("offline_mode", offlineMode).apply();
    }

    public static boolean isOfflineModeDialogSeen() {
        return getPreferences().getBoolean("offline_mode_dialog_seen", false);
    }

    public static void setOfflineModeDialogSeen(boolean isDialogSeen) {
        getPreferences().edit().putBoolean("offline_mode_dialog_seen", isDialogSeen).apply();
    }

    public static boolean isMultiplayerUnlocked() {
        return getPreferences().getBoolean("multiplayer_unlocked", false);
    }

    public static void setMultiplayerUnlocked(boolean isUnlocked) {
        getPreferences().edit().putBoolean("multiplayer_unlocked", isUnlocked).apply();
    }

    /**
     * Scans every entry of the packs store and keeps keys ending in _progress. For
     * pack_12_progress the text after the first underscore is 12_progress, and the id before its
     * next underscore is 12; a stored 7 gives the entry 12 mapped to 7. Keys such as
     * pack_12_best_answers are skipped, and a non-numeric id or value makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Deprecated
    public static HashMap<Integer, Integer> getProgressByPack() {
        Map<String, ?> data = getPacksDataPrefs().getAll();
        HashMap<Integer, Integer> progressByPack = new HashMap<>();
        for (Map.Entry<String, ?> element : data.entrySet()) {
            String key = element.getKey();
            if (key.endsWith("_progress")) {
                String temp = key.substring(key.indexOf("_") + 1);
                Integer id = Integer.parseInt(temp.substring(0, temp.indexOf("_")));
                Integer progress = Integer.parseInt(element.getValue().toString());
                progressByPack.put(id, progress);
            }
        }

        return progressByPack;
    }

    /**
     * Returns -1 when nothing is stored for the pack, which keeps that case apart from a stored 0.
     */
    @Deprecated
    public static int getPackBestAnswers(int packId) {
        return getPacksDataPrefs().getInt("pack_" + packId + "_best_answers", -1);
    }

    /**
     * Returns 0 when no completion time is stored.
     */
    @Deprecated
    public static long getPackCompletedAt(int packId) {
        return getPacksDataPrefs().getLong("pack_" + packId + "_completed_at", 0);
    }

    @Deprecated
    public static int getPackRetakeCount(int packId) {
        return getPacksDataPrefs().getInt("pack_" + packId + "_retake_count", 0);
    }

    /**
     * Stored as one opaque string, with no parsing here.
     */
    public static void setHintsAwardedLogos(String logos) {
        getLogosDataPrefs().edit().putString("hints_awarded_logos", logos).apply();
    }

    public static String getHintsAwardedLogos() {
        return getLogosDataPrefs().getString("hints_awarded_logos", "");
    }

    public static String getLikedAndDislikedLogos() {
        return getLogosDataPrefs().getString("liked_and_disliked_logos", "");
    }

    /**
     * Serializes the list to JSON in the friends store; when that gives an empty string, the
     * previous list is kept.
     */
    public static void setFriends(ArrayList<Friend> friends) {
        SharedPreferences prefs = getFriendsDataPrefs();
        String friendsJson = JsonHelper.toJson(friends);
        if (!TextUtils.isEmpty(friendsJson)) {
            prefs.edit().putString("friends_data", friendsJson).apply();
        }
    }

    /**
     * Gson returns null for the empty default, so with nothing stored this gives an empty list
     * instead of null. Malformed stored JSON makes Gson throw JsonSyntaxException.
     */
    public static ArrayList<Friend> getFriends() {
        String friendData = getFriendsDataPrefs().getString("friends_data", "");
        ArrayList<Friend> friends = new Gson().fromJson(friendData, new TypeToken<ArrayList<Friend>>(){}.getType());
        return (friends == null) ? new ArrayList<Friend>() : friends;
    }

    private static SharedPreferences getFriendsDataPrefs() {
        return getPrefs("FriendsData");
    }

    /**
     * Returns 0 when no start time is stored for the pack.
     */
    public static long getPackStartTime(int packId) {
        return getPacksDataPrefs().getLong("pack_" + packId + "_pack_start_time", 0L);
    }

    public static void setPackStartTime(int packId) {
        // This stores wall-clock time, so the start still holds after a reboot. The value is read
        // back only by getMinutesSincePackStart, which subtracts it from the current time.
        getPacksDataPrefs().edit().putLong("pack_" + packId + "_pack_start_time", System.currentTimeMillis()).apply();
    }

    public static long getMinutesSincePackStart(int packId) {
        long fromTime = getPackStartTime(packId);
        long millisDiff = System.currentTimeMillis() - fromTime;
        // Conversion truncates, so 119 seconds of difference reports 1 minute. With no start
        // stored, fromTime is 0 and the whole current time is converted.
        return TimeUnit.MINUTES.convert(millisDiff, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears every key in the packs store, including start times and the deprecated progress,
     * best-answer, completion and retake entries.
     */
    public static void clearPacksData() {
        getPacksDataPrefs().edit().clear().apply();
    }

    /**
     * Removes both the hints-awarded and the liked-and-disliked strings.
     */
    public static void clearLogosData() {
        getLogosDataPrefs().edit().clear().apply();
    }

    /**
     * False until markLaunched has been called.
     */
    public static boolean isLaunched() {
        return getPreferences().getBoolean("launched", false);
    }

    public static void markLaunched() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("launched", true);
        editor.apply();
    }

    /**
     * Stored as given by the caller; getLastCrashTime returns 0 when none was saved.
     */
    public static void setLastCrashTime(long time) {
        getPreferences().edit().putLong("last_crash_time", time).apply();
    }

    public static long getLastCrashTime() {
        return getPreferences().getLong("last_crash_time", 0L);
    }

    /**
     * Clears the events store, which also holds the liked and disliked logo lists and the
     * first-attempt logos of every pack.
     */
    public static void clearEventsData() {
        getEventsDataPrefs().edit().clear().apply();
    }

    public static void setFirstAttemptPlayedLogos(int packId, CopyOnWriteArrayList<MCLogoData> logosList) {
        String logosListJSON = JsonHelper.toJson(logosList);
        // Empty JSON is not written, so an earlier list for this pack id is kept.
        if(!TextUtils.isEmpty(logosListJSON)) {
            getEventsDataPrefs().edit().putString("pack_" + packId + "_first_attempt_played_logos", logosListJSON).apply();
        }
    }

    /**
     * Builds a map from pack id to its stored logos by scanning every entry in the events store;
     * other keys there, such as liked_logos, fail the suffix check.
     */
    public static HashMap<Integer, ArrayList<MCLogoData>> getFirstAttemptPlayedLogos() {
        Map<String, ?> data = getEventsDataPrefs().getAll();
        HashMap<Integer, ArrayList<MCLogoData>> firstAttemptPlayedLogos = new HashMap<>();
        for (Map.Entry<String, ?> element : data.entrySet()) {
            String key = element.getKey();
            // Keys are "pack_<packId>_first_attempt_played_logos". The pack id is parsed from
            // between the first two underscores, as in getProgressByPack.
            if (key.endsWith("_first_attempt_played_logos")) {
                String temp = key.substring(key.indexOf("_") + 1);
                Integer id = Integer.parseInt(temp.substring(0, temp.indexOf("_")));
                String logosJSONString = element.getValue().toString();
                // A null parse result becomes an empty list, so each matched pack gets a list in
                // the map. A malformed value makes Gson throw JsonSyntaxException.
                ArrayList<MCLogoData> logosArrayList = new Gson().fromJson(logosJSONString, new TypeToken<ArrayList<MCLogoData>>(){}.getType());
                if(logosArrayList == null) logosArrayList = new ArrayList<>();
                firstAttemptPlayedLogos.put(id, logosArrayList);
            }
        }

        return firstAttemptPlayedLogos;
    }

    /**
     * Uses commit(), which writes synchronously and returns whether the write succeeded, unlike
     * the apply() calls elsewhere that return at once and report nothing.
     */
    public static boolean setLikedAndDislikedLogos(String likesAndDislikes) {
        return getLogosDataPrefs().edit().putString("liked_and_disliked_logos", likesAndDislikes).commit();
    }

    /**
     * Appends the id to the comma-separated liked_logos string only if it is not already there.
     * Splitting the empty string gives one empty item that matches no id, so the first id is
     * stored alone: adding 5 gives 5, adding 9 gives 5,9, and adding 5 again changes nothing.
     */
    public static void addLikedLogo(int likedLogoId) {
        SharedPreferences likedPrefs = getEventsDataPrefs();
        String likedLogos = getLikedLogos();

        List<String> items = Arrays.asList(likedLogos.split(","));

        if (items.contains(String.valueOf(likedLogoId))) return;

        if (!likedLogos.isEmpty())
            likedLogos = likedLogos + "," + likedLogoId;
        else
            likedLogos = String.valueOf(likedLogoId);

        likedPrefs.edit().putString("liked_logos", likedLogos).apply();
    }

    public static String getLikedLogos() {
        return getEventsDataPrefs().getString("liked_logos", "");
    }

    /**
     * Turns the stored string into a JSONArray of ints: 5,9 gives [5,9] and an empty string gives
     * an empty array. A non-numeric item makes Integer.parseInt throw NumberFormatException.
     */
    public static JSONArray getLikedLogosJson() {
        String likedLogos = getLikedLogos();

        JSONArray logosJSONArray = new JSONArray();
        if (!TextUtils.isEmpty(likedLogos)) {
            String[] logos = likedLogos.split(",");
            for (String logo : logos)
                logosJSONArray.put(Integer.parseInt(logo));
        }

        return logosJSONArray;
    }

    /**
     * Same rules as addLikedLogo but on the separate disliked_logos key; an id can sit in both
     * lists, since neither method checks the other.
     */
    public static void addDislikedLogo(int dislikedLogoId) {
        SharedPreferences dislikedPrefs = getEventsDataPrefs();
        String dislikedLogos = getDislikedLogos();

        List<String> items = Arrays.asList(dislikedLogos.split(","));

        if (items.contains(String.valueOf(dislikedLogoId))) return;

        if (!dislikedLogos.isEmpty())
            dislikedLogos = dislikedLogos + "," + dislikedLogoId;
        else
            dislikedLogos = String.valueOf(dislikedLogoId);

        dislikedPrefs.edit().putString("disliked_logos", dislikedLogos).apply();
    }

    public static String getDislikedLogos() {
        return getEventsDataPrefs().getString("disliked_logos", "");
    }

    /**
     * Mirrors getLikedLogosJson for the disliked list.
     */
    public static JSONArray getDislikedLogosJson() {
        String dislikedLogos = getDislikedLogos();

        JSONArray logosJSONArray = new JSONArray();
        if (!TextUtils.isEmpty(dislikedLogos)) {
            String[] logos = dislikedLogos.split(",");
            for (String logo : logos)
                logosJSONArray.put(Integer.parseInt(logo));
        }

        return logosJSONArray;
    }

    /**
     * Adds one to the stored count, starting from 0 when none is stored.
     */
    public static void incrementInterstitialAdsShown() {
        setInterstitialAdsShown(getInterstitialAdsShown() + 1);
    }

    public static void setInterstitialAdsShown(int interstitialAdsShown) {
        SharedPreferences.Editor editor = getMopubPrefs().edit();
        editor.putInt("interstitial_ads_shown", interstitialAdsShown);
        editor.apply();
    }

    public static int getInterstitialAdsShown() {
        return getMopubPrefs().getInt("interstitial_ads_shown", 0);
    }

    public static boolean isShowAdsForTesting() {
        return getMopubPrefs().getBoolean("show_ads_for_testing", false);
    }

    public static void setShowAdsForTesting(boolean showAdsForTesting) {
        SharedPreferences.Editor editor = getMopubPrefs().edit();
        editor.putBoolean("show_ads_for_testing", showAdsForTesting);
        editor.apply();
    }

    /**
     * Holds the interstitial counter and the test-ads flag.
     */
    private static SharedPreferences getMopubPrefs() {
        return getPrefs("mopub");
    }

    /**
     * Generic accessor for any int key in Game.pref; a missing key reads as 0.
     */
    public static int getIntValue(String key) {
        return Game.pref.getInt(key, 0);
    }

    public static void setIntPref(String key, int value) {
        Game.pref_editor.putInt(key, value).apply();
    }

    /**
     * Removes any key from Game.pref, whatever its type.
     */
    public static void removePref(String key) {
        Game.pref_editor.remove(key).apply();
    }

    /**
     * Adds one to the stored request count, starting from 0; resetTotalFbPermissionRequests sets
     * it back to 0.
     */
    public static void incrementTotalFbPermissionRequests() {
        setTotalFbPermissionRequests(getTotalFbPermissionRequests() + 1);
    }

    public static int getTotalFbPermissionRequests() {
        return Game.pref.getInt("total_request_fb_permission", 0);
    }

    public static void setTotalFbPermissionRequests(int requests) {
        Game.pref_editor.putInt("total_request_fb_permission", requests);
        Game.pref_editor.apply();
    }

    public static void resetTotalFbPermissionRequests() {
        setTotalFbPermissionRequests(0);
    }

    public static void setAuthVia(String authVia) {
        Game.pref_editor.putString("auth_via", authVia);
        Game.pref_editor.apply();
    }

    public static String getAuthVia() {
        return Game.pref.getString("auth_via", "");
    }

    /**
     * General store for per-user sync times, the offline and multiplayer flags, and the launch and
     * crash markers.
     */
    private static SharedPreferences getPreferences() {
        return getPrefs("preferences");
    }

    /**
     * Each named store is private to the app and is looked up by name on every call.
     */
    private static SharedPreferences getPrefs(String prefName) {
        return App.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void setAdvertisingId(String id) {
        Game.pref_editor.putString("advertising_id", id);
        Game.pref_editor.apply();
    }

    public static String getAdvertisingId() {
        return Game.pref.getString("advertising_id", "");
    }

    /**
     * Both values go through one chained edit and a single apply, so they are saved together.
     */
    public static void setDailyChallengeOpenDay(long openDay, int shiftedDailyChallengePosition) {
        Game.pref_editor.putLong("daily_challenge_open_day", openDay)
                        .putInt("daily_challenge_position", shiftedDailyChallengePosition)
                        .apply();
    }

    /**
     * Returns -1 when no open day is stored.
     */
    public static long getDailyChallengeOpenDay() {
        return Game.pref.getLong("daily_challenge_open_day", -1L);
    }

    /**
     * Adds the caller's shift to the stored position, which defaults to 0; with 3 stored and a
     * shift of 2, the result is 5.
     */
    public static int getShiftedDailyChallengePosition(int shift) {
        return Game.pref.getInt("daily_challenge_position", 0) + shift;
    }

    /**
     * Stores the current wall-clock millis; getDailyChallengeCompletion returns -1 before this is
     * called or after clearDailyChallengeData.
     */
    public static void setDailyChallengeCompletionNow() {
        Game.pref_editor.putLong("daily_challenge_completion", System.currentTimeMillis()).apply();
    }

    public static long getDailyChallengeCompletion() {
        return Game.pref.getLong("daily_challenge_completion", -1L);
    }

    public static void setDailyChallengeOpenTime(long time) {
        Game.pref_editor.putLong("daily_challenge_open_time", time).apply();
    }

    public static long getDailyChallengeOpenTime() {
        return Game.pref.getLong("daily_challenge_open_time", -1L);
    }

    public static long getDailyChallengeReminderShown() {
        return Game.pref.getLong("daily_challenge_reminder_shown", -1L);
    }

    public static void setDailyChallengeReminderShown(long time) {
        Game.pref_editor.putLong("daily_challenge_reminder_shown", time).apply();
    }

    /**
     * The five daily-challenge keys are removed in one batch and saved by a single apply, after
     * which the getters return -1, or 0 for the position.
     */
    public static void clearDailyChallengeData() {
        Game.pref_editor.remove("daily_challenge_open_day");
        Game.pref_editor.remove("daily_challenge_open_time");
        Game.pref_editor.remove("daily_challenge_completion");
        Game.pref_editor.remove("daily_challenge_position");
        Game.pref_editor.remove("daily_challenge_reminder_shown");
        Game.pref_editor.apply();
    }

    /**
     * One rank is kept per user id; returns 0 when none is stored.
     */
    public static long getUserGoogleRank(String userId) {
        return Game.pref.getLong("user_google_rank_" + userId, 0);
    }

    public static void setUserGoogleRank(String userId, long rank) {
        Game.pref_editor.putLong("user_google_rank_" + userId, rank);
        Game.pref_editor.apply();
    }

    @Deprecated
    public static int getHighestCorrectStreak() {
        return Game.pref.getInt("highest_correct_streak", 0);
    }

    @Deprecated
    public static int getCurrentCorrectStreak() {
        return Game.pref.getInt("current_correct_streak", 0);
    }

    /**
     * Pairs with incrementHintsUsedCount, which expects this value as its argument.
     */
    public static int getHintsUsedCount() {
        return Game.pref.getInt("hints_used_count", 0);
    }

    /**
     * Returns 0 when no timestamp is stored.
     */
    public static long getDailyHintsTooltipTs() {
        return Game.pref.getLong("daily_hints_tooltip_ts", 0L);
    }

    public static void setDailyHintsTooltipTs(long ts) {
        Game.pref_editor.putLong("daily_hints_tooltip_ts", ts).apply();
    }
}
