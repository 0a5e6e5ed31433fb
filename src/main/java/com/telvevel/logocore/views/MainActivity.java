/*
 * Serves as the single activity of the app. onCreate builds one instance of each helper, and the
 * matching provider or host method returns it, so every fragment that casts the activity to one of
 * these interfaces shares the same object. On a fresh start it puts MainFragment into the
 * container and acts on the daily-reminder and multiplayer extras of the launch intent. Back and
 * selectTab are passed to PlayFragment when that fragment is in the container. The login listener
 * lives on the shared Game.answers between onCreate and onDestroy, and the disposables that
 * screens collect are disposed in onDestroy.
 */
package com.telvevel.logocore.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.ActivityHost;
import com.telvevel.logocore.helpers.Answers;
import com.telvevel.logocore.helpers.PackRetryScheduler;
import com.telvevel.logocore.helpers.ProgressTracker;
import com.telvevel.logocore.helpers.SessionHelper;
import com.telvevel.logocore.helpers.services.Session;
import com.telvevel.logocore.helpers.services.Sharing;
import com.telvevel.logocore.helpers.services.ads.AdsManager;
import com.telvevel.logocore.helpers.services.analytics.Sink;
import com.telvevel.logocore.helpers.share.ShareProvider;
import com.telvevel.logocore.helpers.tracking.AccountNav;
import com.telvevel.logocore.helpers.tracking.events.ScreenTracker;
import com.telvevel.logocore.helpers.tracking.pager.PagerHost;
import com.telvevel.logocore.helpers.viewstate.Model;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.utils.DisposableHost;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment;
import com.telvevel.movietriviahd.R;

import app.resources.billing.Billing;
import app.resources.billing.Products;

import io.reactivex.disposables.CompositeDisposable;

import rating.core.helper.RateUs;

import shared.lib.ads.AdManager;
import shared.lib.rating.RateUsHelper;

/**
 * The launcher activity. It shows MainFragment in R.id.fragment_container and hands the screens
 * the host objects they ask it for, each created once with this activity.
 */
public class MainActivity extends FragmentActivity implements SessionHelper.Provider, AdManager.Provider,
        RateUsHelper.Provider, ScreenTracker.Provider, ActivityHost.Provider, Billing.Host, AccountNav.Host,
        Model.Provider, RateUs.Host, PagerHost.Provider, Answers.Host, Sink.Owner, PackRetryScheduler.Host,
        Sharing.Host, Session.Host, DisposableHost, AdsManager.Host, Billing.Listener,
        com.telvevel.logocore.helpers.progress.ProgressTracker.Host, ShareProvider.Host {

    /** selectTab value that returns to the packs list. */
    public static final int TAB_PACKS = 2;

    /** Set on the launch intent by a tap on the daily reminder; the menu then opens the daily once. */
    public static final String EXTRA_DAILY_REMINDER = "daily_reminder";
    /**
     * Set on the launch intent by a tapped multiplayer notification: an invite (MatchInviteObject),
     * a match type (MatchWaitingFragment.MatchType), or a match type with a player (MPPlayer). The
     * menu then opens the multiplayer screen for it once.
     */
    public static final String EXTRA_MATCH_INVITE = "match_invite";
    public static final String EXTRA_MATCH_TYPE = "match_type";
    public static final String EXTRA_MATCH_PLAYER = "match_player";

    /**
     * getDisposables hands this out, and everything added to it is disposed in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The sign-in asked for from a solved logo's login prompt. */
    private final Answers.Listener loginListener = new Answers.Listener() {
        // Answer updates need nothing from the activity; only the login request is handled.
        @Override
        public void onAnswersUpdated(Answers answers) {
        }

        @Override
        public void onLoginRequested(String source) {
            // sessionHelper is set in onCreate before this listener is registered, so it already
            // exists whenever this can be called.
            sessionHelper.openPrimary(source);
        }
    };
    private SessionHelper sessionHelper;
    private ScreenTracker screenTracker;
    private ActivityHost activityHost;
    private AccountNav accountNav;
    private Model model;
    private PagerHost pagerHost;
    private Sink sink;
    private PackRetryScheduler retryScheduler;
    private Sharing sharing;
    private AdsManager ads;
    private com.telvevel.logocore.helpers.progress.ProgressTracker progress;
    private ProgressTracker packLoader;
    private ShareProvider shareProvider;
    private AdManager adManager;
    private RateUsHelper rateUsHelper;
    private Billing billing;
    private RateUs rateUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each helper receives this activity and lives as long as it; the getters below return
        // these same objects rather than creating new ones.
        sessionHelper = new SessionHelper(this);
        screenTracker = new ScreenTracker(this);
        activityHost = new ActivityHost(this);
        accountNav = new AccountNav(this);
        model = new Model(this);
        pagerHost = new PagerHost(this);
        sink = new Sink(this);
        retryScheduler = new PackRetryScheduler(this);
        sharing = new Sharing(this);
        adManager = new AdManager(this);
        ads = new AdsManager(this);
        progress = new com.telvevel.logocore.helpers.progress.ProgressTracker(this);
        packLoader = new ProgressTracker(this);
        shareProvider = new ShareProvider(this);
        rateUsHelper = new RateUsHelper(this);
        billing = new Billing(this);
        rateUs = new RateUs(this);

        // This is paired with removeListener in onDestroy. Game.answers is a static field, so a
        // listener left on it would keep a destroyed activity reachable.
        Game.answers.addListener(loginListener);
        // After recreation the fragment manager restores the fragments, and the launch extras,
        // which were already handled, are not read again.
        if (savedInstanceState == null) {
            Game.daily_puzzle.reminderClicked = getIntent().getBooleanExtra(EXTRA_DAILY_REMINDER, false);
            MainFragment mainFragment = MainFragment.newInstance();
            // commitNow attaches MainFragment at once, so openMultiplayerFromIntent can call its
            // methods on the next line.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mainFragment, "MainFragment")
                    .commitNow();
            openMultiplayerFromIntent(mainFragment, getIntent());
        }
    }

    /**
     * Picks one action from the extras. An invite wins over everything, a match type with a player
     * opens the lobby for that player, and a type alone opens the plain lobby. A player without a
     * type does nothing: an intent with only EXTRA_MATCH_PLAYER makes no call.
     */
    private static void openMultiplayerFromIntent(MainFragment mainFragment, Intent intent) {
        MatchInviteObject invite = (MatchInviteObject) intent.getSerializableExtra(EXTRA_MATCH_INVITE);
        MatchWaitingFragment.MatchType matchType = (MatchWaitingFragment.MatchType) intent.getSerializableExtra(EXTRA_MATCH_TYPE);
        MPPlayer player = (MPPlayer) intent.getSerializableExtra(EXTRA_MATCH_PLAYER);
        if (invite != null) {
            mainFragment.showMatchInvite(invite);
        } else if (matchType != null && player != null) {
            mainFragment.showMultiplayerLobbyForPlayer(matchType, player);
        } else if (matchType != null) {
            mainFragment.showMultiplayerLobby(matchType);
        }
    }

    /**
     * A completed purchase takes effect: remove_ads turns the ads off, all_packs opens every pack.
     */
    @Override
    public void onPurchaseCompleted(String productId) {
        // productId must not be null, since equals is called on it; any other product id changes
        // nothing.
        if (productId.equals(Products.REMOVE_ADS.getId())) {
            Config.remove_ads_purchased = true;
        } else if (productId.equals(Products.ALL_PACKS.getId())) {
            Config.all_packs_purchased = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first, so no login request reaches this activity while it is
        // being torn down.
        Game.answers.removeListener(loginListener);
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Back inside the play screen first goes back within it (drawer, open pack).
     */
    @Override
    public void onBackPressed() {
        PlayFragment play = getPlayFragment();
        // PlayFragment.onBackPressed returns true when it has used Back; only otherwise does the
        // activity's default Back run.
        if (play != null && play.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private PlayFragment getPlayFragment() {
        // This is null whenever the container holds anything other than a PlayFragment, such as
        // MainFragment.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f instanceof PlayFragment ? (PlayFragment) f : null;
    }

    /**
     * TAB_PACKS goes back to the packs list of the play screen.
     */
    public void selectTab(int tab) {
        PlayFragment play = getPlayFragment();
        // Any other tab value, or a missing play screen, leaves the screen as it is.
        if (tab == TAB_PACKS && play != null) {
            play.showPacksList();
        }
    }

    /**
     * This getter belongs to no host interface, so callers must hold a MainActivity. It returns
     * the helpers ProgressTracker, whereas getProgress returns the helpers.progress one.
     */
    public ProgressTracker getPackLoader() {
        return packLoader;
    }

    @Override
    public AdsManager getAds() {
        return ads;
    }

    @Override
    public void startSession() {
        // Starting a session refreshes the existing SessionHelper instead of creating a new one.
        sessionHelper.refresh();
    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    @Override
    public AdManager getAdManager() {
        return adManager;
    }

    @Override
    public RateUsHelper getRateUsHelper() {
        return rateUsHelper;
    }

    @Override
    public ScreenTracker getScreenTracker() {
        return screenTracker;
    }

    @Override
    public ActivityHost getState() {
        // getState returns the ActivityHost helper.
        return activityHost;
    }

    @Override
    public Billing getBilling() {
        return billing;
    }

    @Override
    public AccountNav getAccountNav() {
        return accountNav;
    }

    @Override
    public Model getModel() {
        return model;
    }

    @Override
    public RateUs getRateUs() {
        return rateUs;
    }

    @Override
    public PagerHost getHost() {
        // getHost returns the PagerHost helper.
        return pagerHost;
    }

    @Override
    public Answers getAnswers() {
        // This returns the shared static Game.answers, not a per-activity object.
        return Game.answers;
    }

    @Override
    public Sink getSink() {
        return sink;
    }

    @Override
    public PackRetryScheduler getRetryScheduler() {
        return retryScheduler;
    }

    @Override
    public Sharing getSharing() {
        return sharing;
    }

    @Override
    public com.telvevel.logocore.helpers.progress.ProgressTracker getProgress() {
        return progress;
    }

    @Override
    public ShareProvider getShareProvider() {
        return shareProvider;
    }
}
