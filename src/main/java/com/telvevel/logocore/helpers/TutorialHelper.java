/*
 * Runs a first-run tutorial whose done state is a boolean stored under key in the "tutorials"
 * preferences. A caller must call start and then prepare before show does anything; prepare works
 * out active once from started, skipped and the stored flag. Without a Callback, show points a
 * click-only rectangle overlay at a ListView row after the next layout pass. With one, each step
 * calls onTutorialStep, which may build that step's overlay through createBuilder, and runStep
 * shows it. finish ends either flow once and tells the callback only if something was shown.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.Logger;

import app.core.resources.App;
import p.a.HighlightShape;
import p.a.OverlayBuilder;

/**
 * The first-run tutorial, kept done per key once skipped or played through. On the packs screen
 * it points at the first pack row; in the game it walks through steps that the Callback sets
 * up (each step's overlay is built through createBuilder and shown here).
 */
public class TutorialHelper {

    public interface Callback {
        View getTutorialView(TutorialHelper helper);

        void onTutorialStep(TutorialHelper helper);

        void onTutorialFinished(TutorialHelper helper, boolean skipped);
    }

    /** Keys typed with the tutorial's help; the rest of the answer is up to the player. */
    private static final int KEYBOARD_STEPS = 3;

    private final Fragment fragment;
    private final String key;
    private final Callback callback;
    private final SharedPreferences prefs;

    private ListView list;
    private int offset;
    /**
     * Used only in the log line written when the list overlay appears.
     */
    private String screenId = "";

    private boolean started;
    private boolean active;
    private boolean skipped;
    private boolean finished;
    /**
     * Set once an overlay or a first step was shown; show does nothing after that, and finish
     * reports to the callback only when it is set.
     */
    private boolean shown;
    private View target;
    /**
     * Set to 1 by show and raised by nextStep without any bound check.
     */
    private int step;
    /**
     * Overlay of the current step; runStep clears it, so a step that builds no overlay shows none.
     */
    private OverlayBuilder builder;

    public TutorialHelper(Fragment fragment, String key) {
        this(fragment, key, null);
    }

    public TutorialHelper(Fragment fragment, String key, Callback callback) {
        this.fragment = fragment;
        this.key = key;
        this.callback = callback;
        // Read through the application context, so every helper using the same key sees the same
        // flag.
        this.prefs = App.getContext().getSharedPreferences("tutorials", Context.MODE_PRIVATE);
    }

    // Packs screen ------------------------------------------------------------------------------

    public void init() {
        // Marks the tutorial started and works out active in one call, for the packs screen.
        start();
        prepare();
    }

    public void attachTo(ListView list) {
        this.list = list;
    }

    /**
     * The row to point at: 1 when the list has a leading row, otherwise 0.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public boolean isCompleted() {
        // Stays false until skip stores true; finish alone does not store it.
        return prefs.getBoolean(key, false);
    }

    /**
     * Removes the overlay; harmless when there is none.
     */
    public void hide() {
        removeOverlay();
    }

    public void release() {
        destroy();
    }

    // Game --------------------------------------------------------------------------------------

    public void start() {
        started = true;
    }

    public void prepare() {
        // Computed once: a later skip clears active directly, but the stored flag set by another
        // helper is not noticed until prepare runs again.
        active = started && !skipped && !isCompleted();
    }

    public boolean isActive() {
        // finished never goes back to false, so after finish this helper stays inactive.
        return active && !finished;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void show() {
        if (!isActive() || shown) {
            return;
        }
        if (callback == null) {
            showOnList();
            return;
        }
        step = 1;
        // A view set through setTarget takes the place of the callback's view; here it is only
        // checked for null, and each step chooses its own overlay.
        View first = target != null ? target : callback.getTutorialView(this);
        if (first == null) {
            // With nothing to point at, the tutorial is stored as done and ended; shown is still
            // false, so the callback hears nothing.
            skip();
            finish();
            return;
        }
        shown = true;
        runStep();
    }

    /**
     * Marks the tutorial done, so it is not offered again.
     */
    public void skip() {
        skipped = true;
        active = false;
        // apply writes to disk in the background, but isCompleted sees the new value at once
        // through the same preferences object.
        prefs.edit().putBoolean(key, true).apply();
    }

    /**
     * Ends the tutorial; the callback hears of it when it was shown. Later calls do nothing.
     */
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        active = false;
        removeOverlay();
        if (shown && callback != null) {
            callback.onTutorialFinished(this, skipped);
        }
    }

    public void destroy() {
        removeOverlay();
        // finished and shown are left as they are, so a tutorial that was shown is not shown again
        // by show.
        builder = null;
        target = null;
        list = null;
    }

    /** 1-based. */
    public int getCurrentStep() {
        return step;
    }

    public int getStepCount() {
        // One step in multiple-choice mode, otherwise KEYBOARD_STEPS, which is 3.
        return Config.multiple_choice_mode ? 1 : KEYBOARD_STEPS;
    }

    public void nextStep() {
        step++;
        runStep();
    }

    /**
     * A new overlay for the current step, replacing the previous one.
     */
    public OverlayBuilder createBuilder() {
        // Dismissing first keeps two overlays from being on screen at the same time.
        removeOverlay();
        builder = new OverlayBuilder(fragment.getActivity());
        return builder;
    }

    private void runStep() {
        removeOverlay();
        // Cleared before the callback runs, so a non-null builder afterwards can only come from
        // createBuilder during this step.
        builder = null;
        callback.onTutorialStep(this);
        // isActive is checked again because the callback may have called skip or finish while
        // handling the step.
        if (builder != null && isActive()) {
            builder.show();
        }
    }

    private void showOnList() {
        if (list == null) {
            return;
        }
        // Posted so the list has laid out its rows; the checks repeat inside because the helper
        // may have been destroyed or finished, or the fragment detached, in the meantime.
        list.post(() -> {
            if (list == null || !isActive() || fragment.getActivity() == null) {
                return;
            }
            // getChildAt counts only visible rows, so the position offset is shifted by the first
            // visible position; for example offset 1 with first visible 0 takes child 1, and a row
            // scrolled out of view gives null.
            View row = list.getChildAt(offset - list.getFirstVisiblePosition());
            if (row == null) {
                return;
            }
            builder = new OverlayBuilder(fragment.getActivity());
            builder.setMode(OverlayBuilder.Mode.ClickOnly);
            builder.setShape(new HighlightShape().setShape(HighlightShape.Shape.Rectangle));
            builder.setTarget(row);
            builder.show();
            shown = true;
            Logger.log("TutorialHelper", "Tutorial '" + key + "' shown on " + screenId);
        });
    }

    private void removeOverlay() {
        if (builder != null) {
            // The reference is kept after dismissing; only runStep and destroy set it to null.
            builder.dismiss();
        }
    }
}
