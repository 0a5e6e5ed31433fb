/*
 * Runs the waiting screen a player sees between asking for a multiplayer match and the first
 * round. The four factory methods store a match type in the arguments, and onCreateView reads it
 * back to pick the random-search, invite or rematch setup and the analytics call for it. Socket
 * callbacks come in through EventBus listeners registered under one tag, and most of them move to
 * the UI thread before touching views. Once a loading message has arrived and the wait screen is
 * marked shown, the two player panels animate in while logo images preload; a round-start message
 * then replaces this screen with a RoundFragment. Shared flags such as matchHandled, exiting and
 * matchNotJoined gate late callbacks and decide whether closing reports a cancel, and every timer
 * runs on a lazily created Handler that onDestroyView clears.
 */
package com.telvevel.logocore.views.multiplayer.waiting;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.helpers.ImagePreloader;
import com.telvevel.logocore.helpers.ScreenHelper;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.helpers.share.DefaultShareHandler;
import com.telvevel.logocore.helpers.share.EventLogger;
import com.telvevel.logocore.helpers.share.MessengerShareHandler;
import com.telvevel.logocore.helpers.share.ShareProvider;
import com.telvevel.logocore.helpers.share.WhatsAppShareHandler;
import com.telvevel.logocore.helpers.tracking.Analytics;
import com.telvevel.logocore.helpers.tracking.EventBus;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.DiagonalGradientView;
import com.telvevel.logocore.utils.DiagonalView;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.NetworkEvent;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.dialog.DialogHelper;
import com.telvevel.logocore.views.multiplayer.MultiplayerFragment;
import com.telvevel.logocore.views.multiplayer.RoundFragment;
import com.telvevel.logocore.views.multiplayer.adapters.PlayersAdapter;
import com.telvevel.movietriviahd.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchWaitingFragment extends MatchBaseFragment implements EventBus.MatchEventListener,
        EventBus.GameEventListener, EventBus.MatchStatusListener, EventBus.ChallengeEventListener {
    /**
     * Both tags hold the same simple class name; listenerTag is the key used to add all four
     * EventBus listeners in registerListeners and to remove them again in unregisterListeners.
     */
    private static final String logTag = MatchWaitingFragment.class.getSimpleName();
    private static final String listenerTag = MatchWaitingFragment.class.getSimpleName();

    /**
     * Stored as a Serializable under "match_type" by the factory methods; it selects the setup
     * branch in onCreateView and the per-type handling in the back, busy, status, not-joined and
     * cancelled paths.
     */
    public enum MatchType {
        CREATE_FRIEND_MATCH,
        JOIN_FRIEND_MATCH,
        FIND_RANDOM_MATCH,
        OPPONENT_REMATCH
    }

    private Activity activity;

    private View rootView;
    private String matchId;
    private ArrayList<MPFriend> friends;
    private Animation fadeInAnimation;
    private Animation rightOutAnimation;
    private Animation fadeOutAnimation;
    private Animation slideInAnimation;
    private Animation leftOutAnimation;
    private Animation overlayInAnimation;
    private PlayersAdapter playersAdapter;
    /**
     * Holds the result of the last DialogHelper.showServerMessage call; while it is true, socket
     * errors neither show the cancel dialog at once nor in onResume.
     */
    private boolean serverMessageShown = false;
    private MatchInviteObject matchInvite;
    private ChallengeRequestObject challengeRequest;
    private LoadingObject loadingObject;
    /**
     * Filled by the rematch setup and by onMatchJoined. The create and join branches of
     * onCreateView build local lists instead, so for those types this field stays null until a
     * joined message arrives.
     */
    private ArrayList<MPPlayer> opponents;
    private MatchJoinedObject matchJoined;
    /**
     * Each handler is created on first use by ensureHandler and then reused, so one cancelHandler
     * call drops every pending callback of that purpose.
     */
    private Handler joinHandler;
    private Handler playersScreenHandler;
    private Handler fadeOutHandler;
    private Handler myPanelHandler;
    private Handler opponentPanelHandler;
    private Handler countdownHandler;
    private Handler elapsedHandler;
    private Handler inviteDismissHandler;
    private Handler waitScreenHandler;
    private Handler waitOverlayHandler;
    private Handler exitHandler;

    /**
     * Last value passed to updateProgress; finishWaitingAnimation reads it to tell whether
     * preloading already reached 100 before the players screen finished.
     */
    private int progressPercent = 0;
    private int screenWidth;
    private int screenHeight;
    /**
     * Milliseconds shown by the elapsed counter, raised by 1000 on each tick of showElapsedTime.
     */
    private long elapsedMs = 0L;
    private MatchType matchType;

    /**
     * Once true, progress reports, the players screen and round start are ignored, and
     * markMatchHandled stops reporting cancels. It is cleared again by onMatchJoined,
     * onLoadingReceived and the end of the retry countdown.
     */
    private boolean matchHandled = false;
    /**
     * Set when a round starts, so a later markMatchHandled call does not report a cancel for a
     * match that is being played.
     */
    private boolean exiting = false;
    /**
     * Defaults to two players; replaced by the create argument, forced to 2 for rematches, and
     * overwritten by each joined message.
     */
    private int matchSize = 2;
    /**
     * Set by the retry button and handed to RoundFragment.newInstance when the round starts.
     */
    private boolean retryRequested = false;
    private User currentUser;
    private ImagePreloader imageLoader;
    /**
     * Milliseconds left on the retry countdown, lowered by 1000 on each tick.
     */
    private long countdownValue = 0L;
    private String inviteLink;
    /**
     * Becomes true in the first onResume and is never cleared, so every later onStart picks the
     * exit-only window animation.
     */
    private boolean resumed;
    /**
     * Set when a disconnect is reported and never cleared; it only chooses which message
     * showCancelDialog shows.
     */
    private boolean networkLost = false;
    /**
     * Set when the server refuses the join, so closing afterwards does not report a cancel; the
     * countdown restart clears it.
     */
    private boolean matchNotJoined = false;
    /**
     * Tells onLoadingReceived whether it may show the players screen at once, or must leave that
     * to the pending wait-screen timer.
     */
    private boolean waitScreenShown;
    LTextView inviteNameText;
    ConstraintLayout inviteLayout;
    LImageView inviteAvatar;
    LTextView friendNameText;
    LTextView inviteStatusText;
    LTextView extraText;

    ConstraintLayout playersLayout;
    RecyclerView playersList;
    LButton playButton;
    LTextView headerText;
    LButton inviteButton;
    View waitOverlay;
    LImageView whatsAppIcon;
    LImageView shareIcon;
    LImageView messengerIcon;
    LButton closeButton;
    LButton dismissButton;
    LTextView countdownText;
    LTextView countdownLabel;
    LTextView titleText;
    LTextView headlineText;
    LTextView subtitleText;
    LButton retryButton;
    ProgressBar waitingBar;
    LTextView waitingText;
    TextView statusText;
    LTextView statusMessageText;
    LTextView elapsedText;
    DiagonalView topDiagonal;
    DiagonalView bottomDiagonal;
    DiagonalGradientView topGradient;
    DiagonalGradientView bottomGradient;
    ConstraintLayout myPanel;
    LTextView myCountryText;
    LImageView myFlag;
    LTextView opponentNameText;
    LTextView opponentCountryText;

    LImageView myAvatar;
    LButton myLevelButton;
    LImageView opponentAvatar;
    LImageView opponentFlag;
    LButton opponentLevelButton;
    ConstraintLayout opponentPanel;
    ProgressBar loadingBar;
    View dividerView;

    ImageView backgroundImage;

    /**
     * Becomes true the first time finishWaitingAnimation passes its dialog check after the players
     * screen starts; updateProgress needs it before reporting 100.
     */
    private boolean playersScreenDone;
    /**
     * Set when updateProgress reports 100, so that path reports it only once.
     */
    private boolean progressComplete;
    /**
     * Set by onLoadingReceived; the wait-screen timer needs it to show the players screen, and
     * once true, busy notices are ignored.
     */
    private boolean loadingReceived = false;
    /**
     * Set by every socket error and cleared only when showCancelDialog reports that its dialog was
     * shown.
     */
    private boolean pendingCancelDialog = false;
    /**
     * Set when the players screen is shown, so neither the wait-screen timer nor a later loading
     * message shows it twice.
     */
    private boolean playersLoaded = false;

    /**
     * onCreateView reads the match id from the challenge request and wraps each friend as an
     * opponent, so the challenge must be non-null and the friend list non-empty for the waiting
     * text to build.
     */
    public static MatchWaitingFragment newCreateInstance(ArrayList<MPFriend> friends,
                                                         ChallengeRequestObject challenge,
                                                         int matchSize) {
        MatchWaitingFragment fragment = new MatchWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.CREATE_FRIEND_MATCH);
        args.putSerializable("friends_list", friends);
        args.putSerializable("challenge_request_object", challenge);
        args.putInt("match_size", matchSize);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The invite must carry a creator, shown as the only opponent, and an opponent match whose id
     * becomes this screen's match id.
     */
    public static MatchWaitingFragment newJoinInstance(MatchInviteObject matchInvite) {
        MatchWaitingFragment fragment = new MatchWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.JOIN_FRIEND_MATCH);
        args.putSerializable("invite_object", matchInvite);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs no arguments besides the type; the invite link and opponents arrive later through
     * socket callbacks.
     */
    public static MatchWaitingFragment newRandomMatch() {
        MatchWaitingFragment fragment = new MatchWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.FIND_RANDOM_MATCH);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The opponent is marked "Waiting" in onCreateView and becomes the only entry of the opponents
     * field.
     */
    public static MatchWaitingFragment newRematchInstance(MPPlayer opponent) {
        MatchWaitingFragment fragment = new MatchWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable("match_type", MatchType.OPPONENT_REMATCH);
        args.putSerializable("opponent_object", opponent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen dialog style with enter and exit window animations; onStart may swap the
        // window animation later.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        setWindowAnimationStyle(R.style.EnterExitAnimation);
    }

    @Override
    public void onGenericEvent(Object... params) {

    }

    @Override
    public void onSocketError(Object... params) {
        // The error is remembered until its dialog is shown, so onResume can show the dialog if it
        // could not be shown when the error arrived. No dialog is shown over a server message.
        pendingCancelDialog = true;
        if (activity != null && !serverMessageShown) {
            activity.runOnUiThread(this::showCancelDialog);
        }
    }

    @Override
    public void onGenericEventEnd(Object... params) {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press runs on the UI thread. In create mode, a cancel is marked only when at least
        // one friend was invited; every other type always marks it. closeScreen then dismisses and
        // sets the user state to IDLE in both cases.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                            if (friends.size() >= 1) {
                                markMatchHandled();
                            }
                        } else {
                            markMatchHandled();
                        }
                        closeScreen();
                    });
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setDismissible(false);
        // Listeners are added here, before the views are looked up, and are removed only in
        // onDestroyView.
        registerListeners();
        // Starts the loading sound, then asks StatusNotifier to load the players-screen and timer
        // sounds that later states play.
        startStatusEvent(R.raw.loading);
        ArrayList<Integer> allowedEvents = new ArrayList<>();
        allowedEvents.add(R.raw.players_screen);
        allowedEvents.add(R.raw.timer);
        StatusNotifier.getInstance().load(getContext(), allowedEvents);
        // Kept in a field that onDestroyView nulls; callbacks check it for null before posting
        // work to the UI thread.
        activity = getActivity();
        imageLoader = new ImagePreloader(activity);
        rootView = inflater.inflate(R.layout.fragment_match_making_multi_mti, container, false);
        titleText = rootView.findViewById(R.id.title_tv);
        myLevelButton = rootView.findViewById(R.id.my_level_btn);
        myAvatar = rootView.findViewById(R.id.my_avatar_iv);
        myCountryText = rootView.findViewById(R.id.my_country_tv);
        myFlag = rootView.findViewById(R.id.my_flag_iv);
        opponentNameText = rootView.findViewById(R.id.opponent_name_tv);
        opponentLevelButton = rootView.findViewById(R.id.opponent_level_btn);
        opponentAvatar = rootView.findViewById(R.id.opponent_avatar_iv);
        opponentCountryText = rootView.findViewById(R.id.opponent_country_tv);
        opponentFlag = rootView.findViewById(R.id.opponent_flag_iv);
        loadingBar = rootView.findViewById(R.id.loading_progress_pb);
        waitingBar = rootView.findViewById(R.id.waiting_progress_pb);
        dividerView = rootView.findViewById(R.id.divider_v);
        statusText = rootView.findViewById(R.id.loading_status_tv);
        topDiagonal = rootView.findViewById(R.id.top_diagonal_view);
        bottomDiagonal = rootView.findViewById(R.id.bottom_diagonal_view);
        topGradient = rootView.findViewById(R.id.top_gradient_view);
        bottomGradient = rootView.findViewById(R.id.bottom_gradient_view);
        backgroundImage = rootView.findViewById(R.id.game_board_iv);
        myPanel = rootView.findViewById(R.id.my_panel_cl);
        opponentPanel = rootView.findViewById(R.id.opponent_panel_cl);
        elapsedText = rootView.findViewById(R.id.elapsed_time_tv);
        waitingText = rootView.findViewById(R.id.wait_note_tv);
        statusMessageText = rootView.findViewById(R.id.status_message_tv);
        waitOverlay = rootView.findViewById(R.id.wait_overlay_ll);
        friendNameText = rootView.findViewById(R.id.friends_name_tv);
        extraText = rootView.findViewById(R.id.extra_tv);
        whatsAppIcon = rootView.findViewById(R.id.whatsapp_share_iv);
        messengerIcon = rootView.findViewById(R.id.messenger_share_iv);
        shareIcon = rootView.findViewById(R.id.share_iv);
        closeButton = rootView.findViewById(R.id.close_btn);
        retryButton = rootView.findViewById(R.id.retry_btn);
        headlineText = rootView.findViewById(R.id.headline_tv);
        subtitleText = rootView.findViewById(R.id.subtitle_tv);
        dismissButton = rootView.findViewById(R.id.dismiss_btn);
        countdownLabel = rootView.findViewById(R.id.countdown_note_tv);
        countdownText = rootView.findViewById(R.id.timer_tv);
        inviteLayout = rootView.findViewById(R.id.invite_cl);
        inviteNameText = rootView.findViewById(R.id.invite_name_tv);
        inviteStatusText = rootView.findViewById(R.id.message_tv);
        inviteAvatar = rootView.findViewById(R.id.friends_avatar_iv);
        playersLayout = rootView.findViewById(R.id.players_list_cl);
        headerText = rootView.findViewById(R.id.header_tv);
        playersList = rootView.findViewById(R.id.players_list_rv);
        inviteButton = rootView.findViewById(R.id.add_opponent_btn);
        playButton = rootView.findViewById(R.id.play_btn);
        inviteLayout.setVisibility(View.GONE);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in);
        rightOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_out_right);
        leftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_out_left);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out_reg);
        overlayInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in_quick);
        screenWidth = ScreenHelper.getScreenWidth();
        screenHeight = ScreenHelper.getScreenHeight();
        // Both lines start at the screen centre, one going to the top-right corner and one to the
        // bottom-left. On a 1080 by 1920 screen they run from (540, 960) to (1080, 0) and from
        // (540, 960) to (0, 1920).
        topDiagonal.setLine(screenWidth / 2, screenHeight / 2, screenWidth, 0);
        bottomDiagonal.setLine(screenWidth / 2, screenHeight / 2, 0, screenHeight);
        int topColorStart = ResourceHelper.getColor(R.color.mp_gradient_start);
        int topColorEnd = ResourceHelper.getColor(R.color.mp_gradient_end);
        // The two triangles split the screen along the diagonal from the top-right to the
        // bottom-left corner; the bottom-right triangle below uses the same two colours in reverse
        // order.
        Point p1 = new Point(0, 0);
        Point p2 = new Point(screenWidth, 0);
        Point p3 = new Point(0, screenHeight);
        topGradient.setTriangle(p1, p2, p3, topColorStart, topColorEnd);
        int bottomColorStart = ResourceHelper.getColor(R.color.mp_gradient_end);
        int bottomColorEnd = ResourceHelper.getColor(R.color.mp_gradient_start);
        Point p4 = new Point(0, screenHeight);
        Point p5 = new Point(screenWidth, 0);
        Point p6 = new Point(screenWidth, screenHeight);
        bottomGradient.setTriangle(p4, p5, p6, bottomColorStart, bottomColorEnd);

        // The state stays IN_MATCH_MAKING until dismissDialog(true) sets it to IDLE; dismissal at
        // round start passes false and leaves it.
        currentUser = User.getInstance();
        currentUser.setMpUserState(User.MPUserState.IN_MATCH_MAKING);

        // Arguments must come from one of the factory methods; a missing type would make the
        // equals call below throw.
        matchType = (MatchType) getArguments().getSerializable("match_type");
        if (matchType.equals(MatchType.FIND_RANDOM_MATCH)) {
            // A new instance has no challenge request yet, so this check always passes here and
            // records the invite-link request.
            if (challengeRequest == null) {
                requestInviteLink();
            }
            Analytics.findRandomMatch();
            showSearchingState();
        } else if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
            // The unchecked casts rely on the create factory having stored these exact types; the
            // match id is taken from the challenge request at once.
            friends = (ArrayList<MPFriend>) getArguments().getSerializable("friends_list");
            challengeRequest = (ChallengeRequestObject) getArguments().getSerializable("challenge_request_object");
            matchSize = getArguments().getInt("match_size");
            matchId = challengeRequest.getMatchId();
            // This local list shadows the opponents field, which is why the field stays unset for
            // friend matches until onMatchJoined.
            ArrayList<MPPlayer> opponents = new ArrayList<>();
            for (MPFriend friend : friends) {
                MPPlayer player = new MPPlayer(friend);
                player.setStatus("Waiting");
                opponents.add(player);
            }
            registerPlayersForMatch(opponents);
            // A size above 2 only logs an error, so no waiting views or elapsed timer are set up
            // for it.
            if (matchSize <= 2) {
                showOpponentList(opponents);
            } else {
                Logger.error(logTag, "Match size can not be greater than 2!");
            }
        } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
            matchInvite = (MatchInviteObject) getArguments().getSerializable("invite_object");
            ArrayList<MPPlayer> opponents = new ArrayList<>();
            opponents.add(matchInvite.getCreator());
            showOpponentList(opponents);
            // showOpponentList has just set the flag to true; it is reset here and set again by
            // the runnable below. A 0 ms delay still runs after onCreateView returns. If back or
            // close marked the match handled before then, the match id and join analytics are
            // skipped.
            waitScreenShown = false;
            joinHandler = ensureHandler(joinHandler);
            joinHandler.postDelayed(() -> {
                waitScreenShown = true;
                if (matchHandled) return;
                matchId = matchInvite.getOpponentMatch().getId();
                Analytics.joinMatch(matchInvite.getOpponentMatch().getId());
            }, 0);
        } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
            MPPlayer opponent = (MPPlayer) getArguments().getSerializable("opponent_object");
            // Rematches are always two-player, whatever was passed in.
            matchSize = 2;
            opponent.setStatus("Waiting");
            opponents = new ArrayList<>();
            opponents.add(opponent);
            registerPlayersForMatch(opponents);
            if (matchSize <= 2) {
                showOpponentList(opponents);
            } else {
                Logger.error(logTag, "Match size can not be greater than 2!");
            }
        }
        // All button and share wiring depends on the overlay view existing in the inflated layout.
        if (waitOverlay != null) {
            closeButton.setOnClickListener(v -> {
                markMatchHandled();
                closeScreen();
            });
            whatsAppIcon.setOnClickListener(v -> {
                // With no invite link yet, getInviteLinkOrEmpty records another link request and
                // returns "", so the click does nothing; the link is filled in by
                // onChallengeReceived. A missing share handler also ends the click silently.
                final String link = getInviteLinkOrEmpty();
                if (!link.isEmpty()) {
                    WhatsAppShareHandler whatsApp = getWhatsAppShareHandler();
                    if (whatsApp != null) {
                        whatsApp.share(currentUser.getName(), link, this::onSharedSuccess);
                        trackInviteSent("whatsApp");
                    }
                }
            });
            messengerIcon.setOnClickListener(v -> {
                final String link = getInviteLinkOrEmpty();
                if (!link.isEmpty()) {
                    Analytics.messengerClicked();
                    MessengerShareHandler messenger = getMessengerShareHandler();
                    if (messenger != null) {
                        messenger.share(currentUser.getName(), link, this::onSharedSuccess);
                        trackInviteSent("messenger");
                    }
                }
            });
            shareIcon.setOnClickListener(v -> {
                final String link = getInviteLinkOrEmpty();
                if (!link.isEmpty()) {
                    DefaultShareHandler share = getDefaultShareHandler();
                    if (share != null) {
                        share.share(currentUser.getName(), link, this::onSharedSuccess);
                        trackInviteSent("default_share");
                    }
                }
            });
            retryRequested = false;
            // Retry stops the elapsed counter and its sound, sends a start-match event, and sets
            // the flag that is later passed to the round.
            retryButton.setOnClickListener(v -> {
                stopElapsedTimer();
                Analytics.startMatch();
                retryRequested = true;
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Timers and posted callbacks are stopped before views and animations are released, so no
        // pending runnable runs after the view is gone.
        super.onDestroyView();
        stopCountdown();
        stopElapsedTimer();
        cancelPendingCallbacks();
        unregisterListeners();
        releaseLoader();
        activity = null;
        rootView = null;
        dialog = null;
        fadeInAnimation = null;
        slideInAnimation = null;
        rightOutAnimation = null;
        leftOutAnimation = null;
        fadeOutAnimation = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded for onStart, which then switches later starts to the exit-only window
        // animation.
        resumed = true;
        // Shows the cancel dialog for a socket error whose dialog could not be shown when it arrived.
        if (pendingCancelDialog && !serverMessageShown) {
            showCancelDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Network events are watched only between onStart and onStop, so a disconnect while
        // stopped does not set networkLost.
        EventRegistry.subscribe(this, NetworkEvent.class, new Consumer<NetworkEvent>() {
            @Override
            public void accept(NetworkEvent event) throws Exception {
                handleConnectionEvent(event);
            }
        });
        // The first start uses the enter-and-exit animation; once the screen has resumed, later
        // starts use the exit animation only.
        int styleRes = !resumed ? R.style.EnterExitAnimation : R.style.ExitAnimation;
        if (getDialog() != null)
            getDialog().getWindow().setWindowAnimations(styleRes);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventRegistry.unsubscribe(this);
    }

    /**
     * Public close path: reports a cancel unless the match is already handled, not joined or
     * exiting, then dismisses and resets the user state.
     */
    public void onDismissRequested() {
        markMatchHandled();
        closeScreen();
    }

    public void onSharedSuccess() {
        // Waits for EventBus to report the share result, then shows the invite-sent dialog in the
        // parent's child manager only while the parent is added and the activity is not finishing.
        // The screen closes either way.
        EventBus.getInstance().awaitShareResult(activity, () -> {
            if (getParentFragment() != null && getParentFragment().isAdded() &&
                    activity != null && !activity.isFinishing()) {
                DialogHelper.showInviteSentDialog(getParentFragment().getChildFragmentManager());
            }
            markMatchHandled();
            closeScreen();
        });
    }

    /**
     * The dismiss button and the countdown are alternatives: this shows the button and hides both
     * countdown views, and showCountdownState does the reverse.
     */
    public void showDismissOnly() {
        dismissButton.setVisibility(View.VISIBLE);
        countdownLabel.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    public void showTitleTexts() {
        headlineText.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.VISIBLE);
    }

    public void showCountdownState() {
        countdownLabel.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        dismissButton.setVisibility(View.GONE);
    }

    /**
     * Callers hide everything first and then turn on only the views of their state. The invite
     * banner, the title and the players list buttons are not touched here.
     */
    public void hideAllViews() {
        myPanel.setVisibility(View.GONE);
        opponentPanel.setVisibility(View.GONE);
        playersLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        waitingBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        elapsedText.setVisibility(View.GONE);
        waitingText.setVisibility(View.GONE);
        statusMessageText.setVisibility(View.GONE);
        headlineText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        countdownLabel.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
        dismissButton.setVisibility(View.GONE);
        waitOverlay.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        topDiagonal.setVisibility(View.GONE);
        bottomDiagonal.setVisibility(View.GONE);
        topGradient.setVisibility(View.GONE);
        bottomGradient.setVisibility(View.GONE);
        hideBackgroundImage();
    }

    /**
     * Registers this fragment for game, status, match and challenge events under listenerTag; each
     * has a matching remove in unregisterListeners.
     */
    private void registerListeners() {
        EventBus.getInstance().addGameEventListener(listenerTag, this);
        EventBus.getInstance().addMatchStatusListener(listenerTag, this);
        EventBus.getInstance().addMatchEventListener(listenerTag, this);
        EventBus.getInstance().addChallengeListener(listenerTag, this);
    }

    private void unregisterListeners() {
        EventBus.getInstance().removeMatchEventListener(listenerTag);
        EventBus.getInstance().removeGameEventListener(listenerTag);
        EventBus.getInstance().removeMatchStatusListener(listenerTag);
        EventBus.getInstance().removeChallengeListener(listenerTag);
    }

    /**
     * Cancels any preload and releases the loader only if it still reports itself running
     * afterwards.
     */
    private void releaseLoader() {
        if (imageLoader != null) {
            imageLoader.cancel();
            if (imageLoader.isRunning())
                imageLoader.release();
        }
    }

    /**
     * Only records an analytics event; no link is returned here, the link arrives through
     * onChallengeReceived.
     */
    private void requestInviteLink() {
        Analytics.requestInviteLink();
    }

    /**
     * Clears nine one-shot handlers; the countdown and elapsed handlers are cleared by
     * stopCountdown and stopElapsedTimer, which also stop the timer sound.
     */
    private void cancelPendingCallbacks() {
        cancelHandler(inviteDismissHandler);
        cancelHandler(waitOverlayHandler);
        cancelHandler(exitHandler);
        cancelHandler(myPanelHandler);
        cancelHandler(opponentPanelHandler);
        cancelHandler(fadeOutHandler);
        cancelHandler(waitScreenHandler);
        cancelHandler(playersScreenHandler);
        cancelHandler(joinHandler);
    }

    /**
     * Used after a not-joined or cancelled message so a later search starts with no players
     * screen, progress or loading state left over; matchHandled is not reset here.
     */
    private void resetFlags() {
        waitScreenShown = false;
        playersScreenDone = false;
        progressComplete = false;
        loadingReceived = false;
        playersLoaded = false;
    }

    /**
     * Values below 100 are reported at once, unless the match is handled. 100 is reported here
     * only if the players screen has already finished and 100 was not yet sent. If preloading
     * finishes first, progressPercent stays 100 and finishWaitingAnimation sends it instead.
     */
    private void updateProgress(int percent) {
        progressPercent = percent;
        if (matchHandled) return;
        if (percent != 100) {
            Analytics.sendProgress(percent);
        } else if (playersScreenDone && !progressComplete) {
            progressComplete = true;
            Analytics.sendProgress(100);
        }
    }

    /**
     * Pairs with onLoadingReceived: the screen appears when both the 1500 ms delay has passed and
     * loading has arrived. With loading at 600 ms, this timer shows it at 1500 ms; with loading at
     * 2200 ms, onLoadingReceived shows it at once.
     */
    private void scheduleWaitScreen() {
        waitScreenShown = false;
        waitScreenHandler = ensureHandler(waitScreenHandler);
        waitScreenHandler.postDelayed(() -> {
            waitScreenShown = true;
            if (!playersLoaded && loadingReceived) {
                showPlayersScreen();
            }
        }, 1500);
    }

    /**
     * Plays the given StatusNotifier sound once through play; stopStatusEvent below stops it.
     */
    private void startStatusEvent(int eventType) {
        StatusNotifier.getInstance().play(eventType);
    }

    private void stopStatusEvent(int eventType) {
        StatusNotifier.getInstance().stop(eventType);
    }

    /**
     * An invite for another match, or one arriving before any match id is set, is shown as a
     * banner. An invite for the current match is only removed from EventCache.
     */
    public void onMatchInvite(MatchInviteObject matchInvite) {
        if (matchId == null || !matchId.equals(matchInvite.getOpponentMatch().getId())) {
            String matchStatus = ResourceHelper.getString(R.string.tw_mw_w_req_snt_tv);
            // The tw_mw_accepted_tv string replaces the default status text only when the
            // invitation type is OPPONENT_JOINED.
            if (matchInvite.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
                matchStatus = ResourceHelper.getString(R.string.tw_mw_accepted_tv);
            }
            MPPlayer creator = matchInvite.getCreator();
            MPPlayer.setProfileRoundImageView(inviteAvatar, creator.getPicture(),
                    50);
            inviteNameText.setText(creator.getName());
            inviteStatusText.setText(matchStatus);
            inviteLayout.setVisibility(View.VISIBLE);
            inviteLayout.startAnimation(slideInAnimation);
            // The banner stays 4500 ms, then slides out; InviteDismissListener is attached to the
            // running animation and receives this fragment.
            inviteDismissHandler = ensureHandler(inviteDismissHandler);
            inviteDismissHandler.postDelayed(() -> {
                if (inviteLayout != null) {
                    inviteLayout.startAnimation(leftOutAnimation);
                    inviteLayout.getAnimation().setAnimationListener(new InviteDismissListener(this));
                }
            }, 4500);
        } else {
            EventCache.getInstance().removeMatchInvite(matchId);
        }
    }

    /**
     * Messages for other matches, or arriving before a match id exists, are ignored.
     */
    public void onMatchFinished(MatchFinishedObject matchFinished) {
        if (matchId == null || !matchId.equals(matchFinished.getOpponentMatch().getId())) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Sets the flag directly instead of through markMatchHandled, so no cancel is
                // reported; the finished dialog opens after the screen is dismissed.
                matchHandled = true;
                cancelWaitOverlayTimer();
                closeScreen();
                DialogHelper.showMatchFinished(getFragmentManager(), matchFinished);
            });
        }
    }

    /**
     * A joined message reopens the match even if it was handled: the flag is cleared and id, size
     * and opponents are taken from the message, with the current user left out.
     */
    @Override
    public void onMatchJoined(MatchJoinedObject match) {
        Logger.debug(logTag, "playerDataLoaded: " + playersLoaded + " waitScreenShown: " + waitScreenShown);
        matchHandled = false;
        matchJoined = match;
        matchId = matchJoined.getMatch().getId();
        matchSize = matchJoined.getMatch().getSize();
        opponents = matchJoined.getOpponents(currentUser.getId());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In create mode the adapter exists only if setupPlayersList ran earlier,
                    // otherwise the update does nothing. In join mode the list is built only for
                    // matches above two players.
                    if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                        updatePlayersAdapter(opponents);
                    } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
                        if (matchSize > 2) {
                            setupPlayersList();
                        }
                    }
                }
            });
        }
    }

    /**
     * The flag is set before the not-joined state is drawn, so a later close does not report a
     * cancel.
     */
    @Override
    public void onMatchNotJoined(MatchNotJoinedObject notJoined) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    matchNotJoined = true;
                    showNotJoinedState(notJoined);
                }
            });
        }
    }

    /**
     * Ignored when the view is gone or the match was handled. Otherwise the round fragment is
     * started, the exit animations run, and this dialog is dismissed once the longest of them has
     * finished.
     */
    @Override
    public void onRoundStarted(RoundObject roundObject) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (getView() == null) {
                    Logger.debug(logTag, "View is destroyed");
                    return;
                }
                if (matchHandled) {
                    return;
                }
                // Set before anything else so any close during the exit does not report a cancel.
                exiting = true;
                startGameScreen(roundObject);
                startExitAnimations();
                // The wait is the longest of the three exit animations; with 400, 300 and 500 ms
                // it is 500 ms.
                long totalAnimDuration = Math.max(Math.max(
                        rightOutAnimation.getDuration(),
                        leftOutAnimation.getDuration()),
                        fadeOutAnimation.getDuration());
                Logger.debug(logTag, "Total exit duration: " + totalAnimDuration);
                exitHandler = ensureHandler(exitHandler);
                // Passing false keeps the user in the IN_MATCH_MAKING state after dismissal.
                exitHandler.postDelayed(() -> dismissDialog(false), totalAnimDuration);
            });
        }
    }

    /**
     * The flags and loading object are stored on the calling thread before the UI work is posted,
     * so the wait-screen timer can see loadingReceived even if the view work below is skipped.
     */
    @Override
    public void onLoadingReceived(LoadingObject loadingObject) {
        loadingReceived = true;
        matchHandled = false;
        this.loadingObject = loadingObject;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // When the view is gone, detached or hidden, preloading and the players screen are
                // skipped, though loadingReceived stays true.
                if (!isViewReady()) return;
                cancelWaitOverlayTimer();
                preloadLogoImages();
                if (!playersLoaded && waitScreenShown) {
                    showPlayersScreen();
                }
            });
        }
    }

    private boolean isViewReady() {
        return getView() != null && isAdded() && isVisible();
    }

    /**
     * Collects every non-empty question and answer image URL of the loaded logos. Already-loaded
     * images report 100 at once; otherwise progress comes from the preload listener. Without a
     * loading object nothing is reported.
     */
    private void preloadLogoImages() {
        ArrayList<String> urls = new ArrayList<>();
        if (loadingObject != null) {
            for (LogoObject logo : loadingObject.getLogos()) {
                String questionImageUrl = logo.getQuestionImageUrl();
                if (!TextUtils.isEmpty(questionImageUrl)) {
                    urls.add(questionImageUrl);
                }
                String answerImageUrl = logo.getAnswerImageUrl();
                if (!TextUtils.isEmpty(answerImageUrl)) {
                    urls.add(answerImageUrl);
                }
            }
            if (!imageLoader.isLoaded(urls)) {
                imageLoader.load(new ImagePreloader.PreloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        Logger.debug(logTag, "Progress: " + progress);
                        // A progress value of 100 is skipped here, so only onComplete reports 100.
                        if (progress != 100) {
                            updateProgress(progress);
                        }
                    }

                    @Override
                    public void onComplete() {
                        updateProgress(100);
                    }

                    @Override
                    public void onError() {
                        // A failed preload ends the screen, reporting a cancel unless the match
                        // was already handled.
                        markMatchHandled();
                        closeScreen();
                    }
                });
            } else {
                updateProgress(100);
            }
        }
    }

    /**
     * Shows the multi-player list with a good-luck header, hides the add-opponent button, and
     * makes the play button send a start-match event.
     */
    private void setupPlayersList() {
        playersLayout.setVisibility(View.VISIBLE);
        headerText.setText(ResourceHelper.getString(R.string.two_good_luck_msg));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        playersList.setLayoutManager(layoutManager);
        playersAdapter = new PlayersAdapter(opponents);
        playersList.setAdapter(playersAdapter);
        playersList.setHasFixedSize(true);
        inviteButton.setVisibility(View.GONE);
        playButton.setOnClickListener(v -> {
            Analytics.startMatch();
        });
    }

    /**
     * Nothing is shown while the share chooser fragment is visible; pendingCancelDialog then stays
     * set for onResume.
     */
    private void showCancelDialog() {
        Fragment fragment = findShareChoiceFragment();
        if (fragment != null) return;
        int msgRes = R.string.tw_mw_tourn_cncl_tpc_dlg_msg;
        // After any disconnect the other cancel message is used.
        if (networkLost) {
            msgRes = R.string.tw_mw_versus_cncl_tpc_dlg_msg;
        }
        // The pending flag is cleared only when showMessage returns true; otherwise onResume tries
        // again.
        pendingCancelDialog = !DialogHelper.showMessage(getChildFragmentManager(), ResourceHelper.getString(msgRes));
    }

    /**
     * Dismisses even after state was saved; the user state goes back to IDLE only when asked and a
     * user is known.
     */
    private void dismissDialog(boolean updateUserState) {
        dismissAllowingStateLoss();
        if (updateUserState && currentUser != null)
            currentUser.setMpUserState(User.MPUserState.IDLE);
        Logger.debug(logTag, "Parent fragment: " + getParentFragment());
    }

    /**
     * The round is added to the parent's manager when the parent is a MultiplayerFragment,
     * otherwise to this fragment's own manager, replacing container_fl and going onto the back
     * stack.
     */
    private void startGameScreen(RoundObject roundObject) {
        FragmentManager fragmentManager = getFragmentManager();
        if (getParentFragment() instanceof MultiplayerFragment) {
            Fragment parent = getParentFragment();
            fragmentManager = parent.getFragmentManager();
        }

        GameObject gameObject = new GameObject();
        // Without a joined match or loading data no round fragment is added, but onRoundStarted
        // still runs the exit animations and dismisses this screen.
        if (matchJoined == null || loadingObject == null)
            return;
        gameObject.setMatchType(matchType);
        gameObject.setPlayers(matchJoined.getPlayers());
        gameObject.setLogos(loadingObject.getLogos());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.anim_round_in, 0, 0, 0);
        ft.replace(R.id.container_fl, RoundFragment.newInstance(gameObject, roundObject, matchId, retryRequested),
                RoundFragment.class.getSimpleName());
        ft.addToBackStack(RoundFragment.class.getSimpleName());
        ft.commit();
        // Runs pending transactions of this fragment's own manager right after the commit.
        getFragmentManager().executePendingTransactions();
    }

    private void hideBackgroundImage() {
        if (backgroundImage != null)
            backgroundImage.setVisibility(View.GONE);
    }

    /**
     * The callback checks getActivity because the image may arrive after the fragment has been
     * detached.
     */
    private void loadBackgroundImage() {
        if (backgroundImage != null) {
            AppUtils.loadImage(R.drawable.game_board_bg, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (getActivity() == null) return;
                    backgroundImage.setImageBitmap(loadedImage);
                    backgroundImage.setVisibility(View.VISIBLE);
                    ScreenHelper.animateImage(backgroundImage);
                }
            });
        }
    }

    /**
     * Shows the share overlay with the quick fade-in animation.
     */
    private void showWaitOverlay() {
        waitOverlay.setVisibility(View.VISIBLE);
        waitOverlay.startAnimation(overlayInAnimation);
    }

    // Shows the share overlay if no match was found within 8 seconds.
    private void scheduleWaitOverlay() {
        waitOverlayHandler = ensureHandler(waitOverlayHandler);
        waitOverlayHandler.postDelayed(() -> {
            if (waitOverlay != null) {
                showWaitOverlay();
            }
        }, 8000);
    }

    /**
     * Used at the start of a random search and again when the retry countdown ends: shows the
     * progress bar and waiting text, loops the timer sound, and starts both the wait-screen and
     * the share-overlay timers.
     */
    private void showSearchingState() {
        hideAllViews();
        waitingBar.setVisibility(View.VISIBLE);
        waitingText.setText(String.format(ResourceHelper.getString(R.string.two_wait_msg),
                ResourceHelper.getString(R.string.two_tn_random)));
        waitingText.setVisibility(View.VISIBLE);
        StatusNotifier.getInstance().playLooping(R.raw.timer);
        scheduleWaitScreen();
        scheduleWaitOverlay();
    }

    /**
     * Only join mode gets titles and a dismiss button; other types just hide everything and show
     * the title views. The flags are reset in every case.
     */
    private void showNotJoinedState(MatchNotJoinedObject notJoined) {
        hideAllViews();
        showTitleTexts();
        switch (matchType) {
            case JOIN_FRIEND_MATCH:
                String title = "";
                String subtitle = "";
                // "full" and "alreadyPlayed" pick their own texts; any other reason is mapped from
                // the match status, where "Rejected" and "Expired" have texts and every other
                // status shows the timed-out pair.
                switch (notJoined.getReason()) {
                    case "full":
                        title = ResourceHelper.getString(R.string.tw_mw_error_match_full);
                        subtitle = ResourceHelper.getString(R.string.tw_mw_error_tp_match_full);
                        break;
                    case "alreadyPlayed":
                        title = ResourceHelper.getString(R.string.tw_mw_error_match_played);
                        subtitle = ResourceHelper.getString(R.string.tw_mw_error_tp_match_played);
                        break;
                    default:
                        if (TextUtils.isEmpty(subtitle)) {
                            switch (notJoined.getMatch().getStatus()) {
                                case "Rejected":
                                    title = ResourceHelper.getString(R.string.tw_mw_error_reject);
                                    subtitle = ResourceHelper.getString(R.string.tw_mw_error_tp_reject);
                                    break;
                                case "Expired":
                                    title = ResourceHelper.getString(R.string.err_invitation_expired);
                                    subtitle = ResourceHelper.getString(R.string.err_tp_invitation_expired);
                                    break;
                                default:
                                    title = ResourceHelper.getString(R.string.tw_mw_timed_out_tv);
                                    subtitle = ResourceHelper.getString(R.string.tw_mw_timed_out_try_tv);
                                    break;
                            }
                        }
                        break;
                }
                headlineText.setText(title);
                subtitleText.setText(subtitle);
                showDismissOnly();
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeScreen();
                    }
                });
                break;
            default:
                break;
        }
        resetFlags();
    }

    /**
     * Stops all waiting timers and the overlay timer, fills both player panels, then switches to
     * the panel layout and starts the entry and diagonal animations.
     */
    private void showPlayersScreen() {
        if (matchHandled) return;
        stopElapsedTimer();
        stopCountdown();
        cancelWaitOverlayTimer();
        startStatusEvent(R.raw.players_screen);
        playersLoaded = true;
        titleText.setText(ResourceHelper.getString(R.string.tw_mw_wor_up_tv));
        MPPlayer.setCountryName(myCountryText, currentUser.getCountry());
        MPPlayer.setPlayerLevel(myLevelButton, currentUser.getLevel());
        MPPlayer.setProfileRoundImageView(myAvatar, currentUser.getPicture(),
                250);
        MPPlayer.setCountryFlag(myFlag, currentUser.getCountry());
        // The opponent comes from the opponents field, which onMatchJoined or the rematch setup
        // fills.
        MPPlayer opponent = MPPlayer.getSingleOpponent(opponents);
        opponentNameText.setText(opponent.getName());
        MPPlayer.setCountryName(opponentCountryText, opponent.getCountry());
        MPPlayer.setPlayerLevel(opponentLevelButton, opponent.getLevel());
        MPPlayer.setProfileRoundImageView(opponentAvatar, opponent.getPicture(),
                250);
        MPPlayer.setCountryFlag(opponentFlag, opponent.getCountry());
        // The panels are filled before hideAllViews; hiding changes only visibility, so their
        // content is kept.
        hideAllViews();
        myPanel.setVisibility(View.VISIBLE);
        opponentPanel.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        startEntryAnimations();
        playersScreenDone = false;
        startDiagonalAnimation();
    }

    /**
     * Needs a non-empty list, since the waiting text names the first opponent; it also starts the
     * elapsed counter from zero.
     */
    private void showOpponentList(ArrayList<MPPlayer> opponents) {
        hideAllViews();
        waitingBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        elapsedText.setVisibility(View.VISIBLE);
        waitingText.setText(String.format(ResourceHelper.getString(R.string.two_wait_msg),
                opponents.get(0).getName()));
        waitingText.setVisibility(View.VISIBLE);
        startElapsedTimer();
        // Marked shown at once, so a loading message can bring up the players screen without the
        // 1500 ms wait.
        waitScreenShown = true;
    }

    /**
     * Reports a cancel only the first time, and not after a not-joined message or once a round is
     * starting; the flag is set in every case.
     */
    private void markMatchHandled() {
        if (!matchHandled && !matchNotJoined && !exiting) {
            Analytics.cancelMatch();
        }
        matchHandled = true;
    }

    /**
     * Every user-driven close goes through here, so the user state always returns to IDLE.
     */
    private void closeScreen() {
        dismissDialog(true);
    }

    private void updatePlayersAdapter(ArrayList<MPPlayer> opponents) {
        if (playersAdapter != null) playersAdapter.setPlayers(opponents);
    }

    @Override
    public void onOpponentBusy(OpponentBusyObject opponentBusy) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Once loading has arrived, busy notices are ignored, and only notices for the
                // current match are handled.
                if (loadingReceived) return;
                if (!TextUtils.isEmpty(matchId) && matchId.equals(opponentBusy.getMatchId())) {
                    // In create mode the busy player is matched against the invited friends; in
                    // rematch and join modes against the opponents field, which stays null for
                    // joins until onMatchJoined.
                    if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                        if (matchSize <= 2) {
                            MPPlayer player = opponentBusy.getPlayer();
                            if (friends != null) {
                                for (MPPlayer friend : friends) {
                                    if (player.getId().equals(friend.getId()))
                                        setStatusText("Busy", player.getName());
                                }
                            }
                        }
                    } else {
                        if (matchType.equals(MatchType.OPPONENT_REMATCH)
                                || matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
                            MPPlayer player = opponentBusy.getPlayer();
                            if (opponents != null) {
                                for (MPPlayer opponent : opponents) {
                                    if (player.getId().equals(opponent.getId()))
                                        setStatusText("Busy", player.getName());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Dummy players are left out of the ids; two opponents with one dummy send a single id,
     * together with the current match size.
     */
    private void registerPlayersForMatch(ArrayList<MPPlayer> opponents) {
        ArrayList<String> opponentIds = new ArrayList<>();
        if (opponents != null) {
            for (MPPlayer opponent : opponents) {
                if (!opponent.isDummyPlayer())
                    opponentIds.add(opponent.getId());
            }
        }
        Analytics.createMatch(opponentIds, matchSize);
    }

    /**
     * The request and match id are stored on the calling thread; the invite link is fetched later
     * on the UI thread and lands in inviteLink through the callback.
     */
    @Override
    public void onChallengeReceived(ChallengeRequestObject challengeRequest) {
        this.challengeRequest = challengeRequest;
        this.matchId = challengeRequest.getMatchId();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                this.challengeRequest.getInviteLink(link -> inviteLink = link);
                // For rematches the create-match event is sent again, now that the challenge has
                // arrived.
                if (matchType.equals(MatchType.OPPONENT_REMATCH))
                    registerPlayersForMatch(opponents);
            });
        }
    }

    /**
     * Ignored once the match is handled. Create mode compares only the first invited friend, join
     * mode the invite creator, and rematch mode the first opponent.
     */
    @Override
    public void onPlayerStatusChanged(StatusObject statusObject) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (matchHandled) return;
                if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
                    if (matchSize <= 2) {
                        if (friends != null && friends.size() > 0) {
                            MPPlayer player = statusObject.getId().equals(friends.get(0).getId())
                                    ? friends.get(0) : null;
                            if (player != null) setStatusText(statusObject.getStatus(), player.getName());
                        }
                    }
                } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
                    if (matchInvite != null) {
                        MPPlayer player = matchInvite.getCreator();
                        if (player.getId().equals(statusObject.getId())) {
                            setStatusText(statusObject.getStatus(), player.getName());
                        }
                    }
                } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
                    if (opponents != null && opponents.size() > 0) {
                        MPPlayer player = opponents.get(0);
                        if (player.getId().equals(statusObject.getId())) {
                            setStatusText(statusObject.getStatus(), player.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * An empty name shows nothing. "Busy", "Offline" and "Online" match in any case and each gets
     * its own text and colour; any other status shows an empty message and keeps the previous
     * colour.
     */
    private void setStatusText(String status, String name) {
        if (TextUtils.isEmpty(name)) return;
        String message = "";
        if (status.equalsIgnoreCase("Busy")) {
            message = String.format(
                    ResourceHelper.getString(R.string.tw_o_busy_msg), name);
            statusMessageText.setTextColor(ResourceHelper.getColor(R.color.status_busy));
        } else if (status.equalsIgnoreCase("Offline")) {
            message = String.format(
                    ResourceHelper.getString(R.string.tw_o_offline_msg), name);
            statusMessageText.setTextColor(ResourceHelper.getColor(R.color.status_offline));
        } else if (status.equalsIgnoreCase("Online")) {
            message = String.format(
                    ResourceHelper.getString(R.string.tw_o_online_msg), name);
            statusMessageText.setTextColor(ResourceHelper.getColor(R.color.status_online));
        }
        statusMessageText.setText(message);
        statusMessageText.setVisibility(View.VISIBLE);
    }

    public void onMatchCancelled(MatchCancelObject matchCancelled) {
        // Cancels for other matches, or arriving before a match id exists, are ignored, as is a
        // cancel made by the current user.
        if (matchId == null || !matchId.equals(matchCancelled.getMatch().getId())) return;
        if (matchCancelled.getPlayer() != null && currentUser.getId().equals(matchCancelled.getPlayer().getId())) {
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(() -> {
                matchHandled = true;
                cancelWaitOverlayTimer();
                showCancelledState(matchCancelled);
                // The cancel is removed from EventCache after the cancelled state has been drawn.
                EventCache.getInstance().removeCancelledMatch(matchCancelled.getMatch().getId());
            });
        }
    }

    /**
     * Random matches show a timed-out message and a five-second countdown that starts a new
     * search. Friend and rematch types show a reason-based message and a dismiss button. The flags
     * are reset afterwards.
     */
    private void showCancelledState(MatchCancelObject matchCancelled) {
        hideAllViews();
        // A status text animation that is still running is cancelled and detached, since
        // hideAllViews only changes visibility.
        Animation statusAnim = statusText.getAnimation();
        if (statusAnim != null && statusAnim.hasStarted() && !statusAnim.hasEnded()) {
            statusAnim.cancel();
            statusText.setAnimation(null);
        }
        showTitleTexts();
        switch (matchType) {
            case FIND_RANDOM_MATCH:
                headlineText.setText(ResourceHelper.getString(R.string.tw_mw_timed_out_tv));
                subtitleText.setText(
                        ResourceHelper.getString(R.string.tw_mw_timed_out_try_tv));
                showCountdownState();
                startCountdown();
                break;
            case JOIN_FRIEND_MATCH:
            case CREATE_FRIEND_MATCH:
            case OPPONENT_REMATCH:
                String title = ResourceHelper.getString(R.string.tw_mw_timed_out_tv);
                String subtitle = ResourceHelper.getString(R.string.tw_mw_timed_out_try_tv);
                // A null or empty reason becomes "", since a switch on a null string throws.
                // "playerCancel" and unknown reasons keep the timed-out texts.
                switch (TextUtils.isEmpty(matchCancelled.getReason()) ? "" : matchCancelled.getReason()) {
                    case "playerReject":
                        title = ResourceHelper.getString(R.string.tw_mw_match_cnl_hdr);
                        subtitle = ResourceHelper.getString(R.string.tw_mw_o_reject_match_msg);
                        break;
                    case "playerDisconnect":
                        title = ResourceHelper.getString(R.string.tw_mw_timed_out_tv);
                        subtitle = ResourceHelper.getString(R.string.tw_mw_o_disconnect_msg);
                        break;
                    case "playerCancel":
                        break;
                    default:
                        break;
                }
                headlineText.setText(title);
                MPPlayer player = matchCancelled.getPlayer();
                // The subtitle is formatted with the player's name only when a player is given;
                // otherwise the subtitle text is left as it was.
                if (player != null) {
                    subtitleText.setText(String.format(subtitle, player.getName()));
                }
                stopElapsedTimer();
                showDismissOnly();
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeScreen();
                    }
                });
                break;
            default:
                break;
        }
        resetFlags();
    }

    /**
     * Counts down in 1000 ms steps: from 5000 it shows 4000, 3000, 2000 and 1000 with a timer
     * sound. At 0 it clears the handled, not-joined and exiting flags and restarts the random
     * search.
     */
    private void showCountdown(long duration) {
        countdownValue = duration;
        countdownText.setText(AppUtils.formatTime(duration));
        countdownHandler = ensureHandler(countdownHandler);
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownValue -= 1000;
                countdownText.setText(AppUtils.formatTime(countdownValue));
                if (countdownValue > 0) {
                    startStatusEvent(R.raw.timer);
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                    matchHandled = false;
                    matchNotJoined = false;
                    exiting = false;
                    Analytics.findRandomMatch();
                    showSearchingState();
                }
            }
        }, 1000);
    }

    /**
     * Counts up by 1000 ms every second with a timer sound and keeps going until stopElapsedTimer
     * removes its callbacks.
     */
    private void showElapsedTime(long duration) {
        elapsedMs = duration;
        elapsedText.setText(AppUtils.formatTime(duration));
        elapsedHandler = ensureHandler(elapsedHandler);
        elapsedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusNotifier.getInstance().playOnce(R.raw.timer);
                elapsedMs += 1000;
                elapsedText.setText(AppUtils.formatTime(elapsedMs));
                elapsedHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void startElapsedTimer() {
        showElapsedTime(0);
    }

    private void cancelWaitOverlayTimer() {
        // Cancels the pending share overlay (waitOverlayHandler). The 1500 ms wait-screen delay on
        // waitScreenHandler is not affected.
        cancelHandler(waitOverlayHandler);
    }

    /**
     * Both stop methods also stop the timer sound, which showSearchingState loops, so stopping
     * either timer silences it.
     */
    private void stopCountdown() {
        cancelHandler(countdownHandler);
        stopStatusEvent(R.raw.timer);
    }

    private void stopElapsedTimer() {
        cancelHandler(elapsedHandler);
        stopStatusEvent(R.raw.timer);
    }

    /**
     * Five seconds before the next random search starts on its own.
     */
    private void startCountdown() {
        showCountdown(5000);
    }

    /**
     * Lines and gradients animate in from different directions, the status text is typed in, and
     * the background image loads last.
     */
    private void startEntryAnimations() {
        topDiagonal.animateLine();
        topDiagonal.setVisibility(View.VISIBLE);
        bottomDiagonal.animateLine();
        bottomDiagonal.setVisibility(View.VISIBLE);
        topGradient.setVisibility(View.VISIBLE);
        topGradient.startAnimation(fadeInAnimation);
        bottomGradient.setVisibility(View.VISIBLE);
        bottomGradient.startAnimation(slideInAnimation);
        ScreenHelper.animateText(statusText,
                750, 100, false,
                new int[]{ScreenHelper.TYPE_IN},
                new ScreenHelper.Padding(0, 16));
        opponentPanel.startAnimation(slideInAnimation);
        myPanel.startAnimation(fadeInAnimation);
        loadBackgroundImage();
    }

    /**
     * Each group of views is hidden 50 ms before its exit animation ends; with a 400 ms fade, the
     * faded views are hidden at 350 ms. The root background is also made transparent.
     */
    private void startExitAnimations() {
        hideBackgroundImage();
        topDiagonal.startAnimation(fadeOutAnimation);
        bottomDiagonal.startAnimation(fadeOutAnimation);
        opponentPanel.startAnimation(leftOutAnimation);
        myPanel.startAnimation(rightOutAnimation);
        topGradient.startAnimation(rightOutAnimation);
        bottomGradient.startAnimation(leftOutAnimation);
        loadingBar.startAnimation(fadeOutAnimation);
        dividerView.startAnimation(fadeOutAnimation);
        statusText.startAnimation(fadeOutAnimation);
        fadeOutHandler = ensureHandler(fadeOutHandler);
        fadeOutHandler.postDelayed(() -> {
            loadingBar.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            topDiagonal.setVisibility(View.GONE);
            bottomDiagonal.setVisibility(View.GONE);
        }, fadeOutAnimation.getDuration() - 50);
        myPanelHandler = ensureHandler(myPanelHandler);
        myPanelHandler.postDelayed(() -> {
            myPanel.setVisibility(View.GONE);
            topGradient.setVisibility(View.GONE);
        }, rightOutAnimation.getDuration() - 50);
        opponentPanelHandler = ensureHandler(opponentPanelHandler);
        opponentPanelHandler.postDelayed(() -> {
            opponentPanel.setVisibility(View.GONE);
            bottomGradient.setVisibility(View.GONE);
        }, leftOutAnimation.getDuration() - 50);
        rootView.setBackgroundColor(ResourceHelper.getColor(
                android.R.color.transparent));
    }

    /**
     * The players screen ends when the top diagonal finishes, but no sooner than 2000 ms after
     * start, or after 3500 ms at most. Whichever path reaches finishWaitingAnimation first wins,
     * because the function sets playersScreenDone.
     */
    private void startDiagonalAnimation() {
        playersScreenDone = false;
        long animationStartTime = System.currentTimeMillis();
        topDiagonal.setAnimationEndListener(() -> {
            Logger.debug(logTag, "DiagonalLine animation completed!");
            long animationDuration = System.currentTimeMillis() - animationStartTime;
            // The players screen stays visible for at least 2 seconds.
            if (animationDuration < 2000L) {
                // If the line finishes after 1200 ms, the 3500 ms fallback is removed and the
                // finish runs 800 ms later; after 2600 ms it runs at once.
                playersScreenHandler.removeCallbacksAndMessages(null);
                playersScreenHandler.postDelayed(this::finishWaitingAnimation,
                        2000L - animationDuration);
            } else {
                finishWaitingAnimation();
            }
        });
        // Fallback in case the line animation never reports its end.
        playersScreenHandler = ensureHandler(playersScreenHandler);
        playersScreenHandler.postDelayed(() -> {
            Logger.debug(logTag, "PLAYERS_SCREEN_MAX_DELAY: completed!");
            finishWaitingAnimation();
        }, 3500);
    }

    /**
     * Runs only while the dialog is showing and only once per players screen. It reports 100 only
     * if preloading already reached 100 and updateProgress has not reported it.
     */
    private void finishWaitingAnimation() {
        if (dialog == null || !dialog.isShowing()
                || playersScreenDone)
            return;
        playersScreenDone = true;
        if (progressComplete || progressPercent != 100 || matchHandled) {
            return;
        }
        Analytics.sendProgress(100);
    }

    /**
     * Only a lost connection is recorded; a restored one leaves networkLost set.
     */
    public void onNetworkChanged(Boolean connected) {
        if (!connected) {
            networkLost = true;
        }
    }

    /**
     * Only connection-change events carrying a Boolean are passed on; every other event is
     * ignored.
     */
    private void handleConnectionEvent(NetworkEvent event) {
        switch (event) {
            case NETWORK_CONNECTION_CHANGED:
                Object result = event.getData();
                if (result instanceof Boolean) {
                    onNetworkChanged((Boolean) result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps whether the server message dialog was shown, which then blocks cancel dialogs from
     * socket errors.
     */
    public void onServerMessage(ServerMessage message) {
        serverMessageShown = DialogHelper.showServerMessage(getFragmentManager(), message);
    }

    /**
     * The map is built as an anonymous HashMap subclass, with the share channel and a fixed source
     * of "waiting_screen".
     */
    private void trackInviteSent(final String channel) {
        EventLogger.logEvent(activity, "mp_invite",
                new HashMap<String, Object>() {{
                    put("channel", channel);
                    put("source", "waiting_screen");
                }});
    }

    /**
     * An empty or null link records a new link request and returns "", so callers treat empty as
     * not ready.
     */
    private String getInviteLinkOrEmpty() {
        if (TextUtils.isEmpty(inviteLink)) {
            requestInviteLink();
            return "";
        }
        return inviteLink;
    }

    private DefaultShareHandler getDefaultShareHandler() {
        ShareProvider provider = getShareProvider();
        return provider != null ? provider.getDefaultShareHandler() : null;
    }

    private MessengerShareHandler getMessengerShareHandler() {
        ShareProvider provider = getShareProvider();
        return provider != null ? provider.getMessengerShareHandler() : null;
    }

    private WhatsAppShareHandler getWhatsAppShareHandler() {
        ShareProvider provider = getShareProvider();
        return provider != null ? provider.getWhatsAppShareHandler() : null;
    }

    /**
     * The activity must implement ShareProvider.Host, or the cast throws; with no activity, every
     * share getter returns null.
     */
    private ShareProvider getShareProvider() {
        return activity != null ? ((ShareProvider.Host) activity).getShareProvider() : null;
    }

    /**
     * Returns the share chooser only when it is added and visible under its class-name tag;
     * showCancelDialog uses it to hold back its dialog.
     */
    private ShareChoiceFragment findShareChoiceFragment() {
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag(ShareChoiceFragment.class.getSimpleName());
        if (fragment != null && fragment.isAdded() && fragment.isVisible() &&
                fragment instanceof ShareChoiceFragment) {
            return (ShareChoiceFragment) fragment;
        }
        return null;
    }

    /**
     * Removes every callback and message of the handler; a handler never created is skipped.
     */
    private void cancelHandler(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * new Handler() binds to the Looper of the calling thread; an existing handler is returned as
     * is, so later cancels reach earlier posts.
     */
    private Handler ensureHandler(Handler handler) {
        return handler == null ? new Handler() : handler;
    }
}
