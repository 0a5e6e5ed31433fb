/*
 * Gives the Robolectric screen tests their shared steps. Starting MainActivity clears what earlier
 * tests left in static registries, runs the full setup and idles the looper. The other helpers
 * poll the looper until a condition holds, click and read views by id, find a dialog by tag
 * through nested fragment managers, and save and restore Config's public static fields around each
 * test. Every helper is static and works on views and fragments that the caller has already
 * started.
 */
package com.telvevel.logocore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.helpers.PopupQueue;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.dialog.ModalDialog;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test support: starts MainActivity as the host does and reads or taps what it shows.
 */
public final class Screens {

    private Screens() {
    }

    public static MainActivity start() {
        // Only the activity is returned; startController also hands back the controller that can
        // move it on through its lifecycle.
        return startController().get();
    }

    /** Starts MainActivity as start() does, with the controller that moves it through its lifecycle. */
    public static ActivityController<MainActivity> startController() {
        // Must run before buildActivity, so the new activity's subscriptions and dialogs are the
        // only ones registered.
        forgetEarlierScreens();
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the activity posted while starting.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Earlier tests' screens are never destroyed: they stay subscribed to the app's events, and their
     * popup and dialogs would still count as the ones showing.
     */
    private static void forgetEarlierScreens() {
        try {
            // The keys are copied first, so the loop does not walk the live map while unregister
            // runs.
            for (Object owner : new ArrayList<>(((Map<?, ?>) field(EventRegistry.class, "owners").get(null)).keySet())) {
                EventRegistry.unregister(owner);
            }
            field(PopupQueue.class, "current").set(null, null);
            ((List<?>) field(ModalDialog.class, "dialogs").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test rather than leaving stale state behind.
            throw new AssertionError(e);
        }
        PopupQueue.pending.clear();
    }

    /**
     * Reaches private static fields; a wrong name throws NoSuchFieldException.
     */
    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper until the condition holds, letting background work (image loads) finish.
     * The limit is real time: the looper's own clock stands still while it waits.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time.
        long end = System.nanoTime() + 10_000_000_000L;
        // Idling once before the first check lets a condition met by already posted work return
        // without sleeping.
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The sleep gives background threads time to finish, since idling only runs main
                // looper tasks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static void click(View root, int id) {
        // findViewById gives null for an id not under root, and the click then throws.
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Config's static fields outlive a test in this JVM: the rule puts every one back after it. */
    public static TestRule keepConfig() {
        // One map per rule instance, filled in before and written back in after.
        Map<Field, Object> saved = new HashMap<>();
        return new ExternalResource() {
            @Override
            protected void before() throws IllegalAccessException {
                // getFields gives only public fields. Values are saved as references, so a field
                // holding a mutable object gets its old reference back, not its old contents.
                for (Field field : Config.class.getFields()) {
                    saved.put(field, field.get(null));
                }
            }

            @Override
            protected void after() {
                try {
                    for (Map.Entry<Field, Object> entry : saved.entrySet()) {
                        entry.getKey().set(null, entry.getValue());
                    }
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** The window of the dialog shown under the tag, in the activity or any fragment below it; null when none is. */
    public static View shown(FragmentActivity activity, String tag) {
        DialogFragment dialog = find(activity.getSupportFragmentManager(), tag);
        // Also null when the fragment exists but its dialog has not been created.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment find(FragmentManager manager, String tag) {
        // A match in this manager wins before any child is searched. The search then goes depth
        // first in getFragments order.
        if (manager.findFragmentByTag(tag) instanceof DialogFragment) {
            return (DialogFragment) manager.findFragmentByTag(tag);
        }
        for (Fragment fragment : manager.getFragments()) {
            // getChildFragmentManager throws for a fragment that is not attached, so only added
            // fragments are searched.
            DialogFragment found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so the method returns before its
        // children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and buttons count because they are TextView subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
