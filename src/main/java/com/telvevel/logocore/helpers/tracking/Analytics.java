/*
 * Each static method logs a request name under the MatchAnalytics tag and then makes the matching
 * call on the MatchServer singleton. None of them returns a result. Logging comes first, so the
 * log records the request even if the server call throws.
 */
package com.telvevel.logocore.helpers.tracking;

import com.telvevel.logocore.utils.Logger;
import com.telvevel.matchserver.MatchServer;

import java.util.ArrayList;

/**
 * The match requests: each is logged and sent to the match server, which answers through EventBus.
 */
public class Analytics {
    private static final String TAG = "MatchAnalytics";

    /** Starts a new search for a random opponent. */
    public static void findRandomMatch() {
        Logger.log(TAG, "mp_find_random_match");
        MatchServer.getInstance().findRandomMatch();
    }

    /** Creates a match with these invited players (dummy players already left out). */
    public static void createMatch(ArrayList<String> opponentIds, int matchSize) {
        // The list is printed through its toString, for example [a, b].
        Logger.log(TAG, "mp_create_match opponents=" + opponentIds + " size=" + matchSize);
        MatchServer.getInstance().createMatch(opponentIds, matchSize);
    }

    /** Joins the match an invite was for. */
    public static void joinMatch(String matchId) {
        Logger.log(TAG, "mp_join_match match=" + matchId);
        MatchServer.getInstance().joinMatch(matchId);
    }

    /** Starts the current match now, with whoever is in it. */
    public static void startMatch() {
        Logger.log(TAG, "mp_start_match");
        MatchServer.getInstance().startMatch();
    }

    public static void cancelMatch() {
        Logger.log(TAG, "mp_cancel_match");
        MatchServer.getInstance().cancelMatch();
    }

    /** The share of the round's images loaded so far; 100 means ready to play. */
    public static void sendProgress(int percent) {
        Logger.log(TAG, "mp_progress percent=" + percent);
        // The percent is passed on as given; no bounds are checked here.
        MatchServer.getInstance().sendProgress(percent);
    }

    /** Asks for the current match's invite link; it comes back in a challenge. */
    public static void requestInviteLink() {
        Logger.log(TAG, "mp_request_invite_link");
        MatchServer.getInstance().requestInviteLink();
    }

    public static void messengerClicked() {
        Logger.log(TAG, "mp_messenger_clicked");
        MatchServer.getInstance().messengerClicked();
    }
}
