/*
 * A single instance holds four tag-keyed maps of listeners, one per listener interface, and each
 * post method calls the matching method on every listener in its map. Adding, removing and taking
 * snapshots are synchronized on the bus; the listener calls run outside the lock, on the snapshot
 * and on whatever thread posted. Invites and cancellations are stored in EventCache before any
 * listener hears of them. awaitShareResult works apart from the maps, watching the activity
 * lifecycle to notice the return from a share screen.
 */
package com.telvevel.logocore.helpers.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.StatusObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hands the match server's events to the screens listening for them. Listeners are kept per tag;
 * the server posts each event to every listener of its kind. Events may arrive off the UI thread.
 */
public class EventBus {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static EventBus instance;

    public interface GameEventListener {
        void onGenericEvent(Object... params);

        void onSocketError(Object... params);

        void onGenericEventEnd(Object... params);

        void onLoadingReceived(LoadingObject loadingObject);

        void onRoundStarted(RoundObject roundObject);
    }

    public interface MatchEventListener {
        void onMatchJoined(MatchJoinedObject match);

        void onMatchNotJoined(MatchNotJoinedObject notJoined);

        /**
         * The default does nothing, so a listener that only cares about joining need not implement
         * the rest.
         */
        default void onMatchInvite(MatchInviteObject matchInvite) {
        }

        default void onMatchFinished(MatchFinishedObject matchFinished) {
        }

        default void onMatchCancelled(MatchCancelObject matchCancelled) {
        }
    }

    public interface MatchStatusListener {
        void onOpponentBusy(OpponentBusyObject opponentBusy);

        void onPlayerStatusChanged(StatusObject statusObject);
    }

    public interface ChallengeEventListener {
        void onChallengeReceived(ChallengeRequestObject challengeRequest);
    }

    /**
     * LinkedHashMap keeps registration order, so listeners are called in the order their tags were
     * first added; putting an existing tag again swaps the listener but keeps its place.
     */
    private final LinkedHashMap<String, GameEventListener> gameListeners = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchEventListener> matchListeners = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchStatusListener> statusListeners = new LinkedHashMap<>();
    private final LinkedHashMap<String, ChallengeEventListener> challengeListeners = new LinkedHashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void addGameEventListener(String tag, GameEventListener listener) {
        // One listener per tag: a second add under the same tag replaces the first.
        gameListeners.put(tag, listener);
    }

    public synchronized void addMatchStatusListener(String tag, MatchStatusListener listener) {
        statusListeners.put(tag, listener);
    }

    public synchronized void addMatchEventListener(String tag, MatchEventListener listener) {
        matchListeners.put(tag, listener);
    }

    public synchronized void addChallengeListener(String tag, ChallengeEventListener listener) {
        challengeListeners.put(tag, listener);
    }

    public synchronized void removeGameEventListener(String tag) {
        // Removing an unknown tag changes nothing.
        gameListeners.remove(tag);
    }

    public synchronized void removeMatchStatusListener(String tag) {
        statusListeners.remove(tag);
    }

    public synchronized void removeMatchEventListener(String tag) {
        matchListeners.remove(tag);
    }

    public synchronized void removeChallengeListener(String tag) {
        challengeListeners.remove(tag);
    }

    // Each post works on a copy, since a listener may remove itself while it handles the event.

    public void postSocketError(Object... params) {
        for (GameEventListener l : copy(gameListeners)) {
            l.onSocketError(params);
        }
    }

    public void postLoading(LoadingObject loading) {
        for (GameEventListener l : copy(gameListeners)) {
            l.onLoadingReceived(loading);
        }
    }

    public void postRoundStarted(RoundObject round) {
        for (GameEventListener l : copy(gameListeners)) {
            l.onRoundStarted(round);
        }
    }

    public void postMatchJoined(MatchJoinedObject joined) {
        for (MatchEventListener l : copy(matchListeners)) {
            l.onMatchJoined(joined);
        }
    }

    public void postMatchNotJoined(MatchNotJoinedObject notJoined) {
        for (MatchEventListener l : copy(matchListeners)) {
            l.onMatchNotJoined(notJoined);
        }
    }

    public void postMatchInvite(MatchInviteObject invite) {
        // Cached first, so the invite is already in EventCache when any listener runs.
        EventCache.getInstance().putMatchInvite(invite);
        for (MatchEventListener l : copy(matchListeners)) {
            l.onMatchInvite(invite);
        }
    }

    public void postMatchFinished(MatchFinishedObject finished) {
        for (MatchEventListener l : copy(matchListeners)) {
            l.onMatchFinished(finished);
        }
    }

    public void postMatchCancelled(MatchCancelObject cancel) {
        // Cached first, so the cancellation is already in EventCache when any listener runs.
        EventCache.getInstance().putCancelledMatch(cancel);
        for (MatchEventListener l : copy(matchListeners)) {
            l.onMatchCancelled(cancel);
        }
    }

    public void postOpponentBusy(OpponentBusyObject busy) {
        for (MatchStatusListener l : copy(statusListeners)) {
            l.onOpponentBusy(busy);
        }
    }

    public void postPlayerStatus(StatusObject status) {
        for (MatchStatusListener l : copy(statusListeners)) {
            l.onPlayerStatusChanged(status);
        }
    }

    public void postChallenge(ChallengeRequestObject challenge) {
        for (ChallengeEventListener l : copy(challengeListeners)) {
            l.onChallengeReceived(challenge);
        }
    }

    /**
     * Synchronized so the snapshot is not taken while another thread adds or removes. The copy
     * lets a listener remove itself or others without ConcurrentModificationException, but a
     * listener removed during a post still gets that event.
     */
    private synchronized <T> ArrayList<T> copy(LinkedHashMap<String, T> listeners) {
        return new ArrayList<>(listeners.values());
    }

    /**
     * Runs the callback once the share screen has been left: when the activity resumes after it
     * was paused for the share. Nothing runs if the activity is destroyed first.
     */
    public void awaitShareResult(Activity activity, Runnable onResult) {
        if (activity == null) {
            return;
        }
        // The Application outlives the activity, so the callback is registered there and has to
        // unregister itself.
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Set by the first pause of this activity; a resume seen before any pause runs
            // nothing.
            private boolean left = false;

            @Override
            public void onActivityPaused(Activity a) {
                // Compared by identity, because every activity of the app passes through these
                // callbacks.
                if (a == activity) {
                    left = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && left) {
                    // Unregistered before running, so onResult fires at most once even if it
                    // pauses and resumes the activity again.
                    application.unregisterActivityLifecycleCallbacks(this);
                    onResult.run();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // Destroy drops the callback without running it; if the activity is neither
                    // resumed after a pause nor destroyed, the registration stays.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            // The remaining lifecycle events are not needed to track leaving and returning.
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
