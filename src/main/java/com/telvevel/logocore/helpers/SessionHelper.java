/*
 * Tracks whether the player is signed in, in static fields shared by every instance and persisted
 * through AppPrefs auth_via. Signing in with either provider sets the account at once, stores it,
 * logs an analytics event and sets the user profile. It then notifies listeners before posting
 * USER_UPDATED, and logout clears the same state. Each constructor reloads the account from
 * AppPrefs and marks the session inactive until refresh runs.
 */
package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in services (the two account providers), which are not rebuilt here: the
 * player is a guest until signing in through one of the two providers, which succeeds at once and
 * gives the plain profile PROFILE_NAME with no picture; the account is kept on the device
 * (AppPrefs auth_via) until logout.
 */
public class SessionHelper {

    public interface Listener {
        void onSessionChanged(SessionHelper session);
    }

    public interface Provider {
        SessionHelper getSessionHelper();
    }

    /** The name of the profile that the stand-in sign-in gives. */
    private static final String PROFILE_NAME = "Signed-in player";

    /** The provider of the signed-in account, or "" for a guest. */
    private static String account = "";
    /** True once the stored account's session has been opened in this run. */
    private static boolean active;

    private final FragmentActivity activity;
    private final List<Listener> listeners = new ArrayList<>();

    public SessionHelper(FragmentActivity activity) {
        this.activity = activity;
        // A new instance resets the shared state for everyone, so isSessionActive reads false
        // until refresh or a login.
        account = AppPrefs.getAuthVia();
        active = false;
    }

    public void addListener(Listener listener) {
        // Duplicates are ignored, so a listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the stored account's session and tells the listeners the current state.
     */
    public void refresh() {
        // Active exactly when a stored account exists; a guest stays inactive.
        active = isLoggedIn();
        notifyListeners();
    }

    public void openPrimary(String source) {
        login("primary", source);
    }

    public void openSecondary(String source) {
        login("secondary", source);
    }

    public void logout() {
        account = "";
        active = false;
        AppPrefs.setAuthVia("");
        Analytics.logEvent(activity, "logout");
        notifyListeners();
    }

    public static boolean isLoggedIn() {
        // Any non-empty provider name counts, such as "primary" or "secondary".
        return !account.isEmpty();
    }

    public static boolean isSessionActive() {
        return active;
    }

    private void login(String provider, String source) {
        account = provider;
        active = true;
        AppPrefs.setAuthVia(provider);
        Analytics.logEvent(activity, "login", provider, source);
        User.getInstance().setProfile(PROFILE_NAME, "");
        notifyListeners();
        // Posted after the listeners run, so they see the new profile before the event goes out.
        EventRegistry.post(NetworkEvent.USER_UPDATED);
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSessionChanged(this);
        }
    }
}
