package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;
import com.telvevel.logocore.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The login session. A local stand-in for the sign-in services: the player is a guest until
 * signing in through one of the two providers, which succeeds at once; the account is kept
 * on the device (AppPrefs auth_via) until logout.
 */
public class SessionHelper {

    public interface Listener {
        void onSessionChanged(SessionHelper session);
    }

    public interface Provider {
        SessionHelper getSessionHelper();
    }

    /** The provider of the signed-in account, or "" for a guest. */
    private static String account = "";
    /** True once the stored account's session has been opened in this run. */
    private static boolean active;

    private final FragmentActivity activity;
    private final List<Listener> listeners = new ArrayList<>();

    public SessionHelper(FragmentActivity activity) {
        this.activity = activity;
        account = AppPrefs.getAuthVia();
        active = false;
    }

    public void addListener(Listener listener) {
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
        notifyListeners();
    }

    private void notifyListeners() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSessionChanged(this);
        }
    }
}
