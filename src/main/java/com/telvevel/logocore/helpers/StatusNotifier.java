/*
 * Plays short sounds through one SoundPool that is built on first need, keyed by raw resource id.
 * soundFor loads a raw id once and caches its pool sound id. start then plays that sound; when the
 * pool returns stream 0 because loading has not finished, the raw id is parked in waiting and
 * onLoaded plays it once the load completes. streams keeps each raw id's last stream so stop can
 * cut it, and looping marks ids started by playLooping so playOnce leaves them alone. All this
 * state lives in the single instance that getInstance returns.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.util.ArrayList;

import app.core.resources.App;

/**
 * Plays the app's sounds, keyed by their raw resource id. Status and event ids are raw ids too.
 * A sound that was not loaded beforehand is loaded when first played, and plays once loaded.
 */
public class StatusNotifier {

    private static StatusNotifier instance;

    private Context context;
    private SoundPool pool;
    /** raw id -> SoundPool sound id */
    private final SparseIntArray sounds = new SparseIntArray();
    /** raw ids whose sound is still loading, with their loop count */
    private final SparseIntArray waiting = new SparseIntArray();
    /** raw id -> stream id of the last play */
    private final SparseIntArray streams = new SparseIntArray();
    /** raw ids playing in a loop */
    private final SparseIntArray looping = new SparseIntArray();

    public static StatusNotifier getInstance() {
        if (instance == null) {
            instance = new StatusNotifier();
        }
        return instance;
    }

    public void load(Context context, ArrayList<Integer> rawIds) {
        // Kept as the application context so the long-lived instance does not hold an activity;
        // soundFor falls back to App.getContext() when load was never called.
        this.context = context.getApplicationContext();
        for (int rawId : rawIds) {
            // Only starts the loads; nothing plays here, and an id already in the cache is not
            // loaded again.
            soundFor(rawId);
        }
    }

    /** Plays the sound of a status (one operation under three names). */
    public void publish(int statusId) {
        play(statusId);
    }

    public void trigger(int eventId) {
        play(eventId);
    }

    public void notifyStatus(int statusId) {
        play(statusId);
    }

    /**
     * Plays the sound once, stopping a stream of it that is still on.
     */
    public void play(int rawId) {
        // stop also clears looping and waiting, so a looping sound played through here becomes a
        // one-shot.
        stop(rawId);
        start(rawId, 0);
    }

    /**
     * Plays the sound once, unless it is already playing in a loop.
     */
    public void playOnce(int rawId) {
        // SparseIntArray.get returns 0 for absent keys, so 0 means not looping; a one-shot still
        // sounding is not stopped, and the new stream replaces it in streams.
        if (looping.get(rawId) == 0) {
            start(rawId, 0);
        }
    }

    public void playLooping(int rawId) {
        stop(rawId);
        looping.put(rawId, 1);
        // A loop count of -1 makes SoundPool repeat the sound until it is stopped.
        start(rawId, -1);
    }

    public void stop(int rawId) {
        looping.delete(rawId);
        // Clearing waiting keeps a sound that is still loading from being started by onLoaded
        // after it was stopped.
        waiting.delete(rawId);
        int stream = streams.get(rawId);
        if (stream != 0 && pool != null) {
            pool.stop(stream);
        }
        streams.delete(rawId);
    }

    private void start(int rawId, int loop) {
        int sound = soundFor(rawId);
        if (sound == 0) {
            return;
        }
        // Full volume on both channels, priority 1, normal rate.
        int stream = pool.play(sound, 1f, 1f, 1, loop, 1f);
        if (stream == 0) {
            // Not loaded yet: played from the load callback.
            waiting.put(rawId, loop == -1 ? 2 : 1);
        } else {
            streams.put(rawId, stream);
        }
    }

    private int soundFor(int rawId) {
        // A value of 0 is taken to mean the id is not cached yet.
        int sound = sounds.get(rawId);
        if (sound != 0) {
            return sound;
        }
        if (context == null) {
            context = App.getContext();
        }
        if (pool == null) {
            // At most four streams play at once.
            pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
            // Set before the first load is started, so no completion is missed.
            pool.setOnLoadCompleteListener(this::onLoaded);
        }
        sound = pool.load(context, rawId, 1);
        // Cached at once, before loading ends, so a second play of the same id does not start a
        // second load.
        sounds.put(rawId, sound);
        return sound;
    }

    private void onLoaded(SoundPool soundPool, int sound, int status) {
        // A nonzero status means the load failed: the sound id stays cached but never plays, and
        // any waiting entry for it stays.
        if (status != 0) {
            return;
        }
        // The listener only gets the pool sound id, so the raw id is found by a linear search of
        // the cached values.
        int index = sounds.indexOfValue(sound);
        if (index < 0) {
            return;
        }
        int rawId = sounds.keyAt(index);
        int mode = waiting.get(rawId);
        if (mode != 0) {
            waiting.delete(rawId);
            // The stream is recorded so a later stop can end a sound that was started from this
            // callback.
            streams.put(rawId, soundPool.play(sound, 1f, 1f, 1, mode == 2 ? -1 : 0, 1f));
        }
    }
}
