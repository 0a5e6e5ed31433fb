/*
 * Describes a match player and offers static helpers that fill avatar, country, flag and level
 * views from player fields. Identity fields are fixed at construction; only the status changes,
 * and the copy constructor carries it over. Players with an empty id are placeholders, which
 * getSingleOpponent skips.
 */
package com.telvevel.logocore.models.multiplayer;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.movietriviahd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A player in a multiplayer match. Statuses are "Waiting", "Busy", "Offline" and "Online",
 * compared ignoring case. A player without an id is a placeholder (dummy) slot.
 */
public class MPPlayer implements Serializable {
    private final String id;
    private final String name;
    private final String picture;
    private final String country;
    private final int level;
    /**
     * The main constructor does not set it, so it stays null until setStatus is called.
     */
    private String status;

    public MPPlayer(String id, String name, String picture, String country, int level) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.country = country;
        this.level = level;
    }

    public MPPlayer(MPPlayer player) {
        this(player.id, player.name, player.picture, player.country, player.level);
        // The delegated constructor leaves status null, so it is copied here.
        status = player.status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDummyPlayer() {
        // A null id and an empty id both count as empty.
        return TextUtils.isEmpty(id);
    }

    /**
     * The opponent in a one-to-one match: the first real player of the list, or null.
     */
    public static MPPlayer getSingleOpponent(ArrayList<MPPlayer> players) {
        if (players != null) {
            // A null list and a list holding only placeholders both give null.
            for (MPPlayer player : players) {
                if (!player.isDummyPlayer()) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Loads the picture URL rounded into the view; size is the picture's size in dp. Without a
     * picture the avatar placeholder shows.
     */
    public static void setProfileRoundImageView(ImageView view, String picture, int size) {
        if (TextUtils.isEmpty(picture)) {
            view.setImageResource(R.drawable.mp_avatar);
            return;
        }
        // Half the size in pixels rounds the corners into a circle: 48 dp at a density of 2 gives
        // 96 px and a radius of 48.
        int radius = (int) (AppUtils.dpToPx(size, view.getContext()) / 2);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mp_avatar)
                .showImageOnFail(R.drawable.mp_avatar)
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheInMemory(true)
                .build();
        // The avatar placeholder shows while loading and on failure, and loaded bitmaps are kept
        // in memory for reuse.
        ImageLoader.getInstance().displayImage(picture, view, options);
    }

    public static void setCountryName(TextView view, String country) {
        // The code is read as a region and named in the device's default language; for example,
        // "DE" becomes "Germany" in English. An empty or null code clears the text.
        view.setText(TextUtils.isEmpty(country) ? "" : new Locale("", country).getDisplayCountry());
    }

    /**
     * No flag art is shipped: a placeholder stands for the flag, described by the country code.
     */
    public static void setCountryFlag(ImageView view, String country) {
        view.setImageResource(R.drawable.mp_flag);
        view.setContentDescription(country);
    }

    public static void setPlayerLevel(TextView view, int level) {
        view.setText(String.valueOf(level));
    }
}
