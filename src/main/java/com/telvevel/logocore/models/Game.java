/*
 * Sets up shared game state once per init(context). It opens the "game" preferences, parses
 * catalog.json from assets with Gson, and gives each logo its pack's id. It then reloads saved
 * progress and the user, builds the lookup models and the daily puzzle from the parsed lists, and
 * selects the first type. Everything sits in public static fields that other classes read
 * directly, so init must run before any of them is used.
 */
package com.telvevel.logocore.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvevel.logocore.helpers.Answers;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's global state: the catalog read from assets/catalog.json, the answers, and the
 * preferences shared with AppPrefs.
 */
public class Game {
    public static SharedPreferences pref;
    public static SharedPreferences.Editor pref_editor;
    public static Packs packs;
    public static Answers answers;
    public static PackTypesViewModel packTypesViewModel;
    public static PackTypesStatsViewModel packTypesStatsViewModel;
    public static CategoryTypes cat_types;
    public static DailyPuzzle daily_puzzle;

    /**
     * Starts as the first catalog type's id and changes only through setTypeId, which announces
     * each change.
     */
    private static int typeId;

    /**
     * The catalog file as it is stored: keys in lower case with underscores.
     */
    private static class Catalog {
        ArrayList<PackType> types;
        ArrayList<Pack> packs;
        ArrayList<PackTypeStats> typeStats;
        HashMap<Integer, String> categories;
        ArrayList<Logo> daily;
    }

    public static void init(Context context) {
        pref = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        pref_editor = pref.edit();

        Catalog catalog;
        // The naming policy maps fields such as typeStats to the catalog key type_stats, so
        // Catalog's field names must match the file's keys in that form.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try (Reader reader = new InputStreamReader(context.getAssets().open("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = gson.fromJson(reader, Catalog.class);
        } catch (IOException e) {
            // An unreadable asset stops start-up with an unchecked exception instead of leaving
            // the fields null; malformed JSON throws from Gson itself.
            throw new IllegalStateException("The catalog could not be read", e);
        }
        // Sets every logo's pid from the pack that contains it, overwriting whatever was parsed
        // for it.
        for (Pack pack : catalog.packs) {
            for (Logo logo : pack.getLogos()) {
                logo.setPid(pack.getPid());
            }
        }

        // Saved progress and the user are read again, for the state of this context.
        GameData.reload();
        User.reload();

        // A null packs or types list fails earlier, in the loop above or in the view model's
        // constructor; CategoryTypes and PackTypesStatsViewModel turn null into an empty
        // collection.
        packs = new Packs(catalog.packs);
        packTypesViewModel = new PackTypesViewModel(catalog.types);
        packTypesStatsViewModel = new PackTypesStatsViewModel(catalog.typeStats);
        cat_types = new CategoryTypes(catalog.categories);
        daily_puzzle = new DailyPuzzle(catalog.daily);
        answers = new Answers();
        // An empty types list throws IndexOutOfBoundsException here.
        typeId = catalog.types.get(0).getTid();
    }

    public static int getTypeId() {
        return typeId;
    }

    /**
     * A change of type is announced, so the packs screen shows the new type's header and packs.
     */
    public static void setTypeId(int id) {
        // Setting the current id again posts nothing.
        if (id == typeId) {
            return;
        }
        typeId = id;
        // The type update is posted before the packs update.
        EventRegistry.post(NetworkEvent.PACK_TYPES_UPDATED);
        EventRegistry.post(NetworkEvent.PACKS_UPDATED);
    }
}
