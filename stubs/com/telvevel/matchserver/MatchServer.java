/*
 * Stands in for the game's multiplayer match server. It runs in the app's process, takes the match
 * requests that helpers.tracking.Analytics sends and answers each through EventBus on the main
 * looper after a short delay, as the real server answers over its socket. Everything it sends is
 * worked out from the request: match ids from a counter and the user's or creator's id, players
 * from User and from ids, the round's logos from Game's catalog.
 *
 * The other players are simulated, each by the trait traitOf(its id) (0..3):
 * - an invited friend (createMatch): 0 Online, joins; 1 Online, rejects ("playerReject");
 *   2 Busy (busy notice), the invitation times out, then invites the user to a match of its own;
 *   3 Offline, the invitation times out (cancel with an empty reason).
 * - the random opponent (id "rnd-" + match id): 3 leaves during loading ("playerDisconnect"),
 *   otherwise it plays.
 * - the creator of an invite (sendInvite): 0 waits until the invite expires ("Expired");
 *   1 goes away ("Closed"); 2 another player takes the place ("full"), and the match is played
 *   and finished without the user; 3 withdraws the invite ("Rejected").
 * A join is refused for an unknown match ("Expired"), a full or running one ("full"), one the user
 * played ("alreadyPlayed") or one no longer open (its status); a finished match the user was not in
 * answers with MatchFinished. A match's round starts once the user reports progress 100 and ends
 * ROUND_LENGTH later. setConnected(false) cuts the connection: the app's network event, then a
 * socket error now and for each request but progress until it is restored; steps already
 * scheduled are dropped.
 */
package com.telvevel.matchserver;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telvevel.logocore.helpers.tracking.EventBus;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.MatchObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.NetworkEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class MatchServer {
    public static final long REPLY = 200;
    public static final long JOIN = 600;
    public static final long LOADING = 300;
    public static final long ANSWER = 2500;
    public static final long TIMEOUT = 10000;
    public static final long LEAVE = 1200;
    public static final long ROUND_START = 300;
    public static final long ROUND_LENGTH = 30000;
    public static final long INVITE_TTL = 60000;
    public static final long CREATOR_ACT = 3000;
    private static final int ROUND_LOGOS = 5;
    private static final String[] NAMES = {"Alex", "Sam", "Robin", "Kim", "Jordan", "Taylor", "Chris",
            "Morgan", "Jamie", "Casey", "Riley", "Quinn"};
    private static final String[] COUNTRIES = {"US", "GB", "DE", "FR", "ES", "IT", "BR", "IN", "JP", "CA"};

    private static MatchServer instance;
    private static boolean connected = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Match> matches = new HashMap<>();
    private Match current;
    private int sequence;

    private static class Match {
        final String id;
        final MPPlayer creator;
        final long created = SystemClock.uptimeMillis();
        final ArrayList<MPPlayer> players = new ArrayList<>();
        final ArrayList<String> invited = new ArrayList<>();
        int size = 2;
        String status = "Waiting";
        boolean challenged;
        boolean loadingSent;
        boolean roundStarted;

        Match(String id, MPPlayer creator) {
            this.id = id;
            this.creator = creator;
            players.add(creator);
        }

        MatchObject object() {
            return new MatchObject(id, size, status);
        }

        boolean has(String playerId) {
            for (MPPlayer p : players) {
                if (p.getId().equals(playerId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static synchronized MatchServer getInstance() {
        if (instance == null) {
            instance = new MatchServer();
        }
        return instance;
    }

    /**
     * Cuts (false) or restores the connection. A change is told to the app as a network event;
     * cutting it breaks the open socket at once; while it is cut, every request but progress fails with a socket error.
     */
    public static void setConnected(boolean isConnected) {
        if (connected != isConnected) {
            EventRegistry.post(NetworkEvent.NETWORK_CONNECTION_CHANGED.withData(isConnected));
        }
        if (connected && !isConnected) {
            getInstance().handler.postDelayed(() -> EventBus.getInstance().postSocketError("disconnected"), REPLY);
        }
        connected = isConnected;
    }

    /** Drops the server and its matches, and restores the connection: a fresh server for each test. */
    public static synchronized void resetForTest() {
        instance = null;
        connected = true;
    }

    /** The behaviour trait (0..3) of the player with this id. */
    public static int traitOf(String id) {
        return Math.floorMod(id.hashCode(), 4);
    }

    // ---- requests ----

    public void requestInviteLink() {
        if (failed("requestInviteLink")) {
            return;
        }
        sendChallenge(userMatch());
    }

    public void findRandomMatch() {
        if (failed("findRandomMatch")) {
            return;
        }
        Match m = userMatch();
        MPPlayer opponent = profileOf("rnd-" + m.id);
        later(JOIN, m, "Waiting", () -> {
            addPlayer(m, opponent);
            sendLoading(m);
            if (traitOf(opponent.getId()) == 3) {
                later(LOADING + LEAVE, m, "Ready", () -> cancel(m, opponent, "playerDisconnect"));
            }
        });
    }

    public void createMatch(ArrayList<String> opponentIds, int matchSize) {
        if (failed("createMatch")) {
            return;
        }
        Match m = userMatch();
        m.size = matchSize;
        if (!m.challenged) {
            sendChallenge(m);
        }
        for (String id : opponentIds) {
            if (m.invited.contains(id)) {
                continue;
            }
            m.invited.add(id);
            inviteFriend(m, profileOf(id));
        }
    }

    public void joinMatch(String matchId) {
        if (failed("joinMatch")) {
            return;
        }
        Match m = matches.get(matchId);
        User user = User.getInstance();
        if (m != null && "Waiting".equals(m.status) && SystemClock.uptimeMillis() - m.created > INVITE_TTL) {
            m.status = "Expired";
        }
        if (m == null) {
            notJoined("", new MatchObject(matchId, 2, "Expired"));
        } else if ("Finished".equals(m.status) || "Playing".equals(m.status) && m.has(user.getId())) {
            if (m.has(user.getId())) {
                notJoined("alreadyPlayed", m.object());
            } else {
                handler.postDelayed(() -> EventBus.getInstance().postMatchFinished(new MatchFinishedObject(m.object())), REPLY);
            }
        } else if ("Ready".equals(m.status) || "Playing".equals(m.status)) {
            notJoined("full", m.object());
        } else if (!"Waiting".equals(m.status)) {
            // "Rejected", "Expired", and for "Closed" or "Cancelled" the screen's timed-out texts.
            notJoined("", m.object());
        } else {
            current = m;
            later(REPLY, m, "Waiting", () -> {
                EventBus.getInstance().postPlayerStatus(new StatusObject(m.creator.getId(), "Online"));
                addPlayer(m, self());
                sendLoading(m);
            });
        }
    }

    /** Starts the user's match now; an absent opponent is replaced by a generated one. */
    public void startMatch() {
        if (failed("startMatch")) {
            return;
        }
        Match m = current;
        if (m == null || !"Waiting".equals(m.status)) {
            return;
        }
        later(REPLY, m, "Waiting", () -> {
            while (m.players.size() < m.size) {
                addPlayer(m, profileOf("sub-" + m.players.size() + "-" + m.id));
            }
            sendLoading(m);
        });
    }

    public void cancelMatch() {
        if (failed("cancelMatch")) {
            return;
        }
        if (current != null && !current.roundStarted) {
            current.status = "Cancelled";
        }
        current = null;
    }

    public void sendProgress(int percent) {
        // Progress is not answered: while cut, it adds no socket error to the connection's own.
        if (!connected) {
            return;
        }
        Match m = current;
        if (percent < 100 || m == null || !m.loadingSent || m.roundStarted) {
            return;
        }
        m.roundStarted = true;
        later(ROUND_START, m, "Ready", () -> {
            m.status = "Playing";
            EventBus.getInstance().postRoundStarted(new RoundObject(m.id, 1));
            finishLater(m);
        });
    }

    public void messengerClicked() {
        if (failed("messengerClicked")) {
            return;
        }
        Logger.log("MatchServer", "messenger invite for " + (current != null ? current.id : "no match"));
    }

    /** Another player invites the user to a new match of its own; returns the invite sent. */
    public MatchInviteObject sendInvite(MPPlayer creator, int size) {
        Match m = newMatch(creator);
        m.size = size;
        MatchInviteObject invite = new MatchInviteObject(creator, m.object(), MatchInviteObject.InvitationType.INVITE);
        handler.postDelayed(() -> EventBus.getInstance().postMatchInvite(invite), REPLY);
        switch (traitOf(creator.getId())) {
            case 1:
                later(CREATOR_ACT, m, "Waiting", () -> m.status = "Closed");
                break;
            case 2:
                later(CREATOR_ACT, m, "Waiting", () -> {
                    while (m.players.size() < m.size) {
                        m.players.add(profileOf("guest-" + m.players.size() + "-" + m.id));
                    }
                    m.status = "Playing";
                    finishLater(m);
                });
                break;
            case 3:
                later(CREATOR_ACT, m, "Waiting", () -> m.status = "Rejected");
                break;
        }
        return invite;
    }

    // ---- the simulated world ----

    private boolean failed(String request) {
        if (connected) {
            return false;
        }
        handler.postDelayed(() -> EventBus.getInstance().postSocketError(request), REPLY);
        return true;
    }

    /** The user's open match, or a new one the user creates. */
    private Match userMatch() {
        if (current == null || !"Waiting".equals(current.status)) {
            current = newMatch(self());
        }
        return current;
    }

    private Match newMatch(MPPlayer creator) {
        Match m = new Match((++sequence) + "-" + creator.getId(), creator);
        matches.put(m.id, m);
        return m;
    }

    private void sendChallenge(Match m) {
        m.challenged = true;
        ChallengeRequestObject challenge = new ChallengeRequestObject(m.id);
        handler.postDelayed(() -> EventBus.getInstance().postChallenge(challenge), REPLY);
        // The link is made after the match, so it reaches the challenge a little later.
        handler.postDelayed(() -> challenge.setInviteLink(
                "https://play.google.com/store/apps/details?id=com.telvevel.movietriviahd&referrer=match%3D" + m.id),
                2 * REPLY);
    }

    private void inviteFriend(Match m, MPPlayer friend) {
        int trait = traitOf(friend.getId());
        String status = trait == 2 ? "Busy" : trait == 3 ? "Offline" : "Online";
        later(REPLY, m, "Waiting", () -> {
            EventBus.getInstance().postPlayerStatus(new StatusObject(friend.getId(), status));
            if (trait == 2) {
                EventBus.getInstance().postOpponentBusy(new OpponentBusyObject(m.id, friend));
            }
        });
        if (trait == 0) {
            later(ANSWER, m, "Waiting", () -> {
                EventBus.getInstance().postMatchInvite(new MatchInviteObject(friend, m.object(),
                        MatchInviteObject.InvitationType.OPPONENT_JOINED));
                addPlayer(m, friend);
                sendLoading(m);
            });
        } else if (trait == 1) {
            later(ANSWER, m, "Waiting", () -> cancel(m, friend, "playerReject"));
        } else {
            later(TIMEOUT, m, "Waiting", () -> {
                cancel(m, friend, "");
                if (trait == 2) {
                    handler.postDelayed(() -> sendInvite(friend, 2), ANSWER);
                }
            });
        }
    }

    private void addPlayer(Match m, MPPlayer player) {
        m.players.add(player);
        if (m.players.size() >= m.size) {
            m.status = "Ready";
        }
        EventBus.getInstance().postMatchJoined(new MatchJoinedObject(m.object(), new ArrayList<>(m.players)));
    }

    private void sendLoading(Match m) {
        if (m.loadingSent || !"Ready".equals(m.status)) {
            return;
        }
        m.loadingSent = true;
        later(LOADING, m, "Ready", () -> EventBus.getInstance().postLoading(new LoadingObject(m.id, roundLogos(m.id))));
    }

    private void notJoined(String reason, MatchObject match) {
        handler.postDelayed(() -> EventBus.getInstance().postMatchNotJoined(new MatchNotJoinedObject(reason, match)), REPLY);
    }

    private void cancel(Match m, MPPlayer by, String reason) {
        m.status = "Cancelled";
        EventBus.getInstance().postMatchCancelled(new MatchCancelObject(m.object(), by, reason));
    }

    private void finishLater(Match m) {
        later(ROUND_LENGTH, m, "Playing", () -> {
            m.status = "Finished";
            EventBus.getInstance().postMatchFinished(new MatchFinishedObject(m.object()));
        });
    }

    /** Runs the step after the delay, if the connection is then up and the match still in the given status. */
    private void later(long delay, Match m, String status, Runnable step) {
        handler.postDelayed(() -> {
            if (connected && status.equals(m.status)) {
                step.run();
            }
        }, delay);
    }

    /** The round's logos: picked from the whole catalog by a generator seeded with the match id. */
    private ArrayList<LogoObject> roundLogos(String matchId) {
        ArrayList<Logo> all = new ArrayList<>();
        for (Pack pack : Game.packs.getPacksList()) {
            if (pack != null) {
                all.addAll(pack.getLogos());
            }
        }
        Collections.shuffle(all, new Random(matchId.hashCode()));
        ArrayList<LogoObject> logos = new ArrayList<>();
        for (Logo logo : all.subList(0, Math.min(ROUND_LOGOS, all.size()))) {
            // The answer image is sent only where it differs from the question image.
            logos.add(new LogoObject(logo.getLid(), logo.getImageUrl(),
                    logo.hasDifferentAnswerImageUrl() ? logo.getAnswerImageUrl() : ""));
        }
        return logos;
    }

    private MPPlayer self() {
        User user = User.getInstance();
        return new MPPlayer(user.getId(), user.getName(), user.getPicture(), user.getCountry(), user.getLevel());
    }

    /** The server's profile of the player with this id: name, country and level follow from the id. */
    public MPPlayer profileOf(String id) {
        Random random = new Random(id.hashCode());
        return new MPPlayer(id, NAMES[random.nextInt(NAMES.length)], "",
                COUNTRIES[random.nextInt(COUNTRIES.length)], 1 + random.nextInt(40));
    }
}
