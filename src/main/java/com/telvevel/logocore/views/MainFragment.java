/*
 * Builds and drives the app's main menu screen. onCreateView inflates the layout, looks up its
 * views and wires the play, promo, daily puzzle, multiplayer, rate-us, sister-app, purchase and
 * account buttons from static Config flags and the shared Game and User state. After setup the
 * screen is kept current by NetworkEvent notifications through handleEvent, SessionHelper session
 * changes, the Config load callback, onResume, and a self-restarting quarter-second timer that
 * refreshes the daily countdown. Stats are computed on an io thread and delivered to the main
 * thread through an RxJava observable, and navigation replaces the host's fragment container with
 * play or multiplayer fragments on the back stack. onDestroyView removes the session, config,
 * ad-ready and event registrations, stops the timer and disposes pending subscriptions.
 */
package com.telvevel.logocore.views;

import android.animation.Animator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.ActivityHost;
import com.telvevel.logocore.helpers.DownloadCache;
import com.telvevel.logocore.helpers.HintsHelper;
import com.telvevel.logocore.helpers.ImageUtils;
import com.telvevel.logocore.helpers.Messages;
import com.telvevel.logocore.helpers.PopupHelper;
import com.telvevel.logocore.helpers.ProgressTracker;
import com.telvevel.logocore.helpers.ScreenHelper;
import com.telvevel.logocore.helpers.SessionHelper;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.helpers.TrackingBatch;
import com.telvevel.logocore.helpers.tracking.AccountNav;
import com.telvevel.logocore.helpers.tracking.events.ScreenTracker;
import com.telvevel.logocore.helpers.viewstate.Model;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.TypesStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AnimationEndListener;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.DebugLog;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.LimitedClickListener;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.NetworkEvent;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.utils.SafeObserver;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.dialog.DialogHelper;
import com.telvevel.logocore.views.dialog.DialogTags;
import com.telvevel.logocore.views.multiplayer.MatchFragmentFactory;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment;

import app.resources.AnimIds;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StatusIds;
import app.resources.StringIds;
import app.resources.TextStyleIds;
import app.resources.ViewIds;
import app.resources.billing.Billing;
import app.resources.billing.Product;
import app.resources.billing.Products;

import shared.lib.ads.AdManager;
import shared.lib.apps.AppLauncher;
import shared.lib.rating.RateUsHelper;
import shared.lib.update.UpdateChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment implements SessionHelper.Listener, Config.ConfigLoadCallback {

    /**
     * Created fresh in each onCreateView and disposed in onDestroyView; loadStats adds its
     * observers here so an in-flight stats computation is cut off once the view is gone.
     */
    private CompositeDisposable disposables;
    View headerView, bannerView;
    ImageView dailyIcon;
    LTextView playButton, promoButton, dailyButton;
    View secondaryPlayContainer;
    LTextView dailyUnlockText;
    LTextView dailyUnlockShortText;
    private SessionHelper sessionHelper;
    private AdManager adManager;
    private PopupHelper popupHelper;
    private HintsHelper hintsHelper;
    LButton sisterAppButton;
    LTextView userNameText;
    ImageView userPicture;
    LTextView multiplayerButton;
    LTextView multiplayerUnlockText;
    View optionsButton, accountButton, multipleChoiceButton, statsButton, rateUsButton;
    View ourAppsView;
    ViewGroup adContainer;
    View feedbackButton;
    TextView hintsTextView, earnHintsTextView;
    View mainButtonLeft, mainButtonRight;

    //Guest views
    View guestView;
    View helpButton;

    View accountView;

    ImageView mainImage;
    View removeAdsButton;
    TextView logoCountText;
    TextView packStatsText;
    TextView logoStatsText;
    /**
     * Non-null only while a daily countdown runs; startDailyCountdown treats null as "no timer
     * yet", and cancelCountdown resets it to null so the next call can start a fresh one.
     */
    CountDownTimer dailyTimer;

    /**
     * Assigned near the end of onCreateView; onConfigLoaded sends it in a tracking batch only when
     * it has been set.
     */
    private ScreenTracker screenTracker;
    /**
     * Taken at the start of onCreateView; both onCreateView and onResume log elapsed milliseconds
     * from it, so onResume's figure counts from view creation, not from the resume itself.
     */
    long createdAtMillis = 0;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a new UpdateChecker from the current static Config update fields on each call;
     * onConfigLoaded and onResume both call it, so values that arrive with a later config load are
     * used on the next check.
     */
    private void checkForUpdate() {
        // Checking for an update programmatically
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.setVersions(Config.update_min_version, Config.update_new_version);
        updateChecker.setTargetPackage(Config.update_target_package_name);
        updateChecker.setCustomTitle(Config.update_custom_title);
        updateChecker.setCustomMessage(Config.update_custom_message);
        updateChecker.setBadVersions(Config.update_bad_versions);
        updateChecker.setChangeLog(Config.update_change_log, Config.update_has_change_log);
        updateChecker.check(getContext());
    }

    /**
     * Returns null when there is no host activity or it is not a Model.Provider; updateEarnHints
     * then skips binding instead of failing.
     */
    private Model getModel() {
        if (getActivity() instanceof Model.Provider) {
            return ((Model.Provider) getActivity()).getModel();
        }
        return null;
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * The play dialog opens only when the daily images are already cached or the device is online,
     * so an offline user is not sent into a daily puzzle without its images; otherwise a
     * no-connection toast is shown. adManager.onUserNavigation runs in both branches, so a blocked
     * attempt still counts as navigation for the ad manager.
     */
    private void startDailyPuzzle() {
        if (isDailyImageDownloaded() || AppUtils.isOnline()) {
            DialogHelper.showPlayDialog(getFragmentManager());

            if (popupHelper != null) {
                popupHelper.dismiss();
            }
        } else {
            Messages.showToast(getActivity(), ResourceHelper.getString(StringIds.NO_INTERNET_CONNECTION));
        }
        adManager.onUserNavigation();
    }

    /**
     * Pushes the user's current hint count into the helper; called at view creation and on
     * USER_UPDATED, HINTS_DEDUCTED and HINTS_EARNED events.
     */
    private void refreshHints() {
        if (hintsHelper != null) {
            hintsHelper.setHints(User.getInstance().getHints());
        }
    }

    private void showTutorialIfNeeded() {
        // The tutorial popup is requested only when the user has solved at least one logo; with
        // zero solved nothing is shown. Runs at view creation and again on each USER_UPDATED
        // event.
        if (User.getInstance().getSpStats().getLogosSolved() > 0) {
            PopupHelper.show(getActivity(), "tutorial");
        }
    }

    private void loadStats() {
        // With neither stats text view in the layout there is nothing to show, so the background
        // work is skipped entirely.
        if (packStatsText == null && logoStatsText == null) {
            return;
        }
        // Stats are computed off the main thread and delivered back on it
        Observable<TypesStats> statsObservable = Observable.create((ObservableOnSubscribe<TypesStats>) emitter -> {
            // Runs on a Schedulers.io thread, reading the shared Game pack types, answers and
            // packs there; exactly one result is emitted before the stream completes.
            TypesStats typesStats = new TypesStats();
            typesStats.updateStats(Game.packTypesViewModel, Game.answers, Game.packs);
            emitter.onNext(typesStats);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        SafeObserver<TypesStats> statsObserver = new SafeObserver<TypesStats>() {
            @Override
            public void onNext(TypesStats typesStats) {
                super.onNext(typesStats);
                // Delivered on the main thread by observeOn; updateStatsText still returns early
                // if the fragment became unusable while the computation ran.
                updateStatsText(typesStats);
            }
        };
        statsObservable.subscribe(statsObserver);
        // Tracking the observer lets onDestroyView dispose it; an observer added after that
        // disposal is disposed at once by the already disposed CompositeDisposable.
        if (disposables != null) {
            disposables.add(statsObserver);
        }
    }

    /**
     * In multiplayer mode the badge is anchored to the multiplayer button, otherwise to the daily
     * button; layoutDailyBadge positions it once sizes are known.
     */
    public void updatePlayButtons() {
        if (Config.isMultiplayerMode()) {
            layoutDailyBadge(multiplayerButton, mainImage, dailyIcon);
        } else {
            layoutDailyBadge(dailyButton, mainImage, dailyIcon);
        }
    }

    /**
     * Treats the daily puzzle as playable offline when its question image, and its answer image if
     * that is a different URL, can be found either as a file on disk or by name in the
     * DownloadCache file list.
     */
    public boolean isDailyImageDownloaded() {
        DebugLog.trace("MainFragment", "isDailyImageDownloaded before");
        Logo dailyLogo = Game.daily_puzzle.getLogo();
        String question_image_url = dailyLogo.getImageUrl();
        String answer_image_url = dailyLogo.getAnswerImageUrl();
        List<String> files = DownloadCache.getInstance().getFileNames();
        boolean question_found = false;
        boolean answer_found = false;
        String image_file_name = ImageUtils.getFileName(question_image_url);
        String answer_file_name = ImageUtils.getFileName(answer_image_url);

        // Locking the list itself serialises the scan with other code that synchronises on the
        // same list; the loop stops as soon as both names have been seen.
        synchronized (files) {
            for (String fileName : files) {
                if (question_found && answer_found) {
                    break;
                }
                if (!question_found) {
                    if (fileName.equals(image_file_name)) {
                        question_found = true;
                    }
                }

                if (!answer_found) {
                    if (fileName.equals(answer_file_name)) {
                        answer_found = true;
                    }
                }
            }

        }
        // An image counts as missing only when it is absent both on disk and from the cache list.
        // Example: a question file no longer on disk but still listed in the cache sets
        // question_found, so this check passes.
        if (!ImageUtils.fileExists(ImageUtils.getFilePath(question_image_url))) {
            if (!question_found) {
                return false;
            }
        }

        // When the answer shares the question's image, the question check already covers it and
        // the answer lookup is skipped.
        if (dailyLogo.hasDifferentAnswerImageUrl()) {
            if (!ImageUtils.fileExists(ImageUtils.getFilePath(answer_image_url))) {
                if (!answer_found) {
                    return false;
                }
            }
        }

        DebugLog.trace("MainFragment", "isDailyImageDownloaded after");
        return true;
    }

    /**
     * Asynchronous callbacks (config load, stats delivery) check this before touching views, since
     * any of these conditions means the layout may be gone.
     */
    public boolean isUnusable() {
        return isRemoving() || isDetached() || !isAdded() || getView() == null || getActivity() == null;
    }

    @Override
    public void onConfigLoaded() {
        // The Config callback can arrive when the view no longer exists; nothing is done in that
        // case.
        if (isUnusable()) {
            return;
        }
        if (Config.salesEnabled()) {
            // The sale promo dialog needs all three: sales enabled, not the first launch, and
            // Config.newSale reporting a new sale for this context.
            if (!Config.isFirstLaunch && Config.newSale(getContext())) {
                DialogHelper.showSalePromo(getFragmentManager());
            }
        }
        if (screenTracker != null) {
            // Sends this screen's tracker as a one-tracker batch once config is available.
            TrackingBatch trackingBatch = new TrackingBatch();
            trackingBatch.begin();
            trackingBatch.addTracker(screenTracker);
            trackingBatch.send();
        }
        checkForUpdate();
        // The host is cast to ActivityHost.Provider without a check, so it must implement it;
        // refreshing its state first lets updateMultiplayerButtons read the current unlock status.
        if (getActivity() != null) {
            ((ActivityHost.Provider) getActivity()).getState().refresh();
            updateMultiplayerButtons();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Start of the interval reported by the completion logs in this method and in onResume.
        createdAtMillis = System.currentTimeMillis();
        disposables = new CompositeDisposable();

        // Initializing fragment view
        View contentView = inflater.inflate(LayoutIds.FRAGMENT_MAIN, container, false);

        // Finding all the views we are going to need
        headerView = contentView.findViewById(ViewIds.HEADER_IMAGE);
        bannerView = contentView.findViewById(ViewIds.BANNER_IMAGE);
        dailyIcon = contentView.findViewById(ViewIds.DAILY_ICON);

        // Primary play button
        playButton = contentView.findViewById(ViewIds.PLAY_BUTTON);
        promoButton = contentView.findViewById(ViewIds.SECONDARY_PLAY_BUTTON);

        dailyButton = contentView.findViewById(ViewIds.DAILY_BUTTON);
        secondaryPlayContainer = contentView.findViewById(ViewIds.SECONDARY_PLAY_CONTAINER);

        // Daily feature related
        dailyUnlockText = contentView.findViewById(ViewIds.DAILY_UNLOCK_TEXT);
        dailyUnlockShortText = contentView.findViewById(ViewIds.DAILY_UNLOCK_SHORT_TEXT);

        // Other button
        sisterAppButton = contentView.findViewById(ViewIds.SISTER_APP_BUTTON);
        userNameText = contentView.findViewById(ViewIds.USER_NAME);
        multiplayerButton = contentView.findViewById(ViewIds.MULTIPLAYER_BUTTON);
        multiplayerUnlockText = contentView.findViewById(ViewIds.MULTIPLAYER_UNLOCK_TEXT);

        // User status visual
        userPicture = contentView.findViewById(ViewIds.USER_PICTURE);

        // Additional controls
        optionsButton = contentView.findViewById(ViewIds.OPTIONS_BUTTON);
        accountButton = contentView.findViewById(ViewIds.ACCOUNT_BUTTON);
        multipleChoiceButton = contentView.findViewById(ViewIds.MULTIPLE_CHOICE_BUTTON);
        statsButton = contentView.findViewById(ViewIds.STATS_BUTTON);
        rateUsButton = contentView.findViewById(ViewIds.RATE_US_BUTTON);

        // Ads controls
        adContainer = contentView.findViewById(ViewIds.AD_CONTAINER);
        ourAppsView = contentView.findViewById(ViewIds.OUR_APPS_BUTTON);

        feedbackButton = contentView.findViewById(ViewIds.FEEDBACK_BUTTON);

        // Hints related views
        hintsTextView = contentView.findViewById(ViewIds.HINTS_TEXT);
        earnHintsTextView = contentView.findViewById(ViewIds.EARN_HINTS_TEXT);

        mainButtonLeft = contentView.findViewById(ViewIds.MAIN_BUTTON_LEFT);
        mainButtonRight = contentView.findViewById(ViewIds.MAIN_BUTTON_RIGHT);

        // Guest layout
        guestView = contentView.findViewById(ViewIds.GUEST_VIEW);
        helpButton = contentView.findViewById(ViewIds.HELP_BUTTON);
        accountView = contentView.findViewById(ViewIds.ACCOUNT_VIEW);

        mainImage = contentView.findViewById(ViewIds.MAIN_IMAGE);
        removeAdsButton = contentView.findViewById(ViewIds.REMOVE_ADS_BUTTON);
        logoCountText = contentView.findViewById(ViewIds.LOGO_COUNT_TEXT);

        packStatsText = contentView.findViewById(ViewIds.PACK_STATS_TEXT);
        logoStatsText = contentView.findViewById(ViewIds.LOGO_STATS_TEXT);


        // The helper writes into the two hints text views; onDestroyView calls release on it.
        hintsHelper = new HintsHelper(getContext(), hintsTextView, earnHintsTextView);
        DebugLog.trace("MainFragment", "onCreateView before");

        // From here until onDestroyView unregisters this fragment, network events are routed to
        // handleEvent.
        EventRegistry.register(this, NetworkEvent.class, this::handleEvent);

        // The host activity supplies these helpers. adManager is used without a null check below,
        // so the host must provide an AdManager.
        if (getActivity() != null) {
            // Both casts are unchecked, so the host must implement SessionHelper.Provider and
            // AdManager.Provider; without an activity at this point both fields stay null.
            sessionHelper = ((SessionHelper.Provider) getActivity()).getSessionHelper();
            adManager = ((AdManager.Provider) getActivity()).getAdManager();
        }
        // Setting initial values
        if (logoCountText != null) {
            // Rounds down to a multiple of 100 after subtracting one, so an exact multiple drops a
            // step. Example: 1250 logos gives 1249 / 100 * 100 = 1200, while 1200 gives 1199 / 100
            // * 100 = 1100; with 0 logos integer division truncates -1 / 100 to 0.
            long roundedTotal = (Game.packs.getTotalLogoCount() - 1) / 100 * 100;

            String countText = ResourceHelper.getString(StringIds.LOGO_COUNT_FORMAT);
            // Only a format containing [total_count] gets the number; [object_plural] is then
            // replaced with the plural object name in either case.
            if (countText.indexOf("[total_count]") >= 0) {
                countText = countText.replace("[total_count]", "" + roundedTotal);
            }
            logoCountText.setText(countText.replace("[object_plural]", ResourceHelper.getString(StringIds.OBJECT_PLURAL)));
        }
        AppUtils.setIcon(DrawableIds.HEADER, (ImageView) headerView);

        //Don't set resource if you don't see it!
        if (bannerView != null) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                AppUtils.setIcon(DrawableIds.BANNER, (ImageView) bannerView);
            }
        }
        // When ads are not ready yet, loading and banner display are deferred to the ready
        // listener, which switches to the UI thread and is cleared again in onDestroyView; when
        // already ready, only the banner is shown here.
        if (!adManager.isReady()) {
            adManager.setReadyListener(() -> {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        adManager.loadAds();

                        if (adContainer != null) {
                            adManager.showBanner(adContainer);
                        }
                        if (ourAppsView != null) {
                            // Re-evaluated once ads are ready, in addition to the setting applied
                            // further down in onCreateView.
                            ourAppsView.setVisibility(adManager.hasOurApps() ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });
        } else {
            if (adContainer != null) {
                adManager.showBanner(adContainer);
            }
        }
        //noinspection ConstantConditions
        if (AppUtils.hasFlag(Config.primary_play_flags, 1)) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(View view) {
                    openPlayFragment(1);
                    adManager.onUserNavigation();
                }
            });
        } else {
            playButton.setVisibility(View.GONE);
        }
        //if promo pack is used, then don't check for secondary play button flags
        if (Config.hasPromoPack()) {
            if (secondaryPlayContainer != null) {
                secondaryPlayContainer.setVisibility(View.VISIBLE);
            }
            if (promoButton != null) {
                promoButton.setText(Game.packs.getPack(Config.promo_pid).getName());
                promoButton.setVisibility(View.VISIBLE);
                promoButton.setOnClickListener(view -> {
                    // The pack is looked up again at click time; if it is not loaded the click is
                    // logged, reported to Crashlytics and ends there.
                    Pack promoPack = Game.packs.getPack(Config.promo_pid);
                    if (promoPack == null) {
                        Logger.log("MainFragment", "PromoPack is not loaded!");
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("PromoPack is not loaded: Pid: " + Config.promo_pid));
                        return;
                    }
                    ProgressTracker progressTracker = new ProgressTracker(getActivity());
                    // PlayFragment with flag 5 is opened from the ProgressTracker callback, i.e.
                    // after the promo pack has been loaded.
                    progressTracker.loadPack(promoPack, () -> openPlayFragment(5));
                    adManager.onUserNavigation();
                });
            }
        } else if (AppUtils.hasFlag(Config.secondary_play_flags, 1)) {
            if (secondaryPlayContainer != null) {
                secondaryPlayContainer.setVisibility(View.VISIBLE);
            }
            if (promoButton != null) {
                String text = ResourceHelper.getString(StringIds.SECONDARY_PLAY_BUTTON);
                if (AppUtils.hasFlag(Config.secondary_play_flags, 2)) {
                    text = text.replace("[type_name]", Game.packTypesViewModel.getNameById(Config.secondary_play_type_id));
                } else if (AppUtils.hasFlag(Config.secondary_play_flags, 4)) {
                    text = text.replace("[type_name]", ResourceHelper.getString(StringIds.SECONDARY_PLAY_DEFAULT_TYPE));
                }
                promoButton.setText(text);
                promoButton.setOnClickListener(view -> {
                    openPlayFragment(2);
                    adManager.onUserNavigation();
                });
            } else {
                // With the secondary play flag set, a layout lacking the secondary button makes
                // view creation throw.
                throw new IllegalArgumentException("Secondary play button does not exist!");
            }
        } else {
            if (promoButton != null) {
                promoButton.setVisibility(View.GONE);
            }
        }

        //RATE US
        if (Config.rate_us_button_enabled && rateUsButton != null) {
            // The host must implement RateUsHelper.Provider; the button is shown and wired only
            // while the helper says it should be.
            RateUsHelper rateUsHelper = ((RateUsHelper.Provider) getActivity()).getRateUsHelper();
            if (rateUsHelper.shouldShow()) {
                rateUsButton.setVisibility(View.VISIBLE);
                rateUsButton.setOnClickListener(view -> rateUsHelper.show("main_fragment"));

                rateUsHelper.setListener(new RateUsHelper.Listener() {
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onCompleted() {
                        if (rateUsButton == null) {
                            return;
                        }
                        // After a completed rating the button fades to transparent over 500 ms
                        // following a 100 ms delay, then becomes GONE so it no longer takes space
                        // or clicks.
                        rateUsButton.animate().alpha(0).setDuration(500).setStartDelay(100).setListener(new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (rateUsButton != null) {
                                    rateUsButton.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            } else {
                rateUsButton.setVisibility(View.GONE);
            }
        }

        // Daily puzzle
        updateDailyButton();

        if (sisterAppButton != null) {
            // The optional backgrounds follow the same enabled flag; the new badge additionally
            // needs sister_app_btn_new_flag_enabled.
            View extendedBackground = contentView.findViewById(ViewIds.SISTER_APP_BACKGROUND);
            if (extendedBackground != null) {
                extendedBackground.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);
            }
            View secondaryBackground = contentView.findViewById(ViewIds.SISTER_APP_BACKGROUND_SECONDARY);
            if (secondaryBackground != null) {
                secondaryBackground.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);
            }
            View newBadge = contentView.findViewById(ViewIds.SISTER_APP_NEW_BADGE);
            if (newBadge != null) {
                newBadge.setVisibility(Config.sister_app_btn_enabled && Config.sister_app_btn_new_flag_enabled ? View.VISIBLE : View.GONE);
            }
            sisterAppButton.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);
            if (Config.sister_app_btn_enabled) {
                sisterAppButton.setText(Config.sister_app_btn_label);
                sisterAppButton.setOnClickListener(view -> {
                    String packageName = Config.sister_app_btn_package;
                    // Launches the sister app when installed; otherwise opens its store page with
                    // a percent-encoded referrer carrying this button as source and this app's
                    // package as medium, and does nothing when no package is configured.
                    if (AppLauncher.isInstalled(getActivity(), packageName)) {
                        AppLauncher.launch(getActivity(), packageName);
                    } else {
                        if (!packageName.isEmpty()) {
                            String referrer = "referrer=utm_source%3Dsister_app_btn%26utm_medium%3D" + getActivity().getPackageName();
                            AppUtils.openStore(getActivity(), packageName, referrer);
                        }
                    }
                });
            }
        }
        if (mainButtonLeft != null) {
            // Styling applies only when the view is a Button; the click handler is attached for
            // any view type.
            if (mainButtonLeft instanceof Button) {
                AppUtils.styleButton(getActivity().getApplicationContext(), DrawableIds.MAIN_BUTTON_LEFT_ICON, "left", ((Button) mainButtonLeft));
            }
            // The session helper is fetched from the host at click time rather than taken from the
            // sessionHelper field.
            mainButtonLeft.setOnClickListener(view -> ((SessionHelper.Provider) getActivity()).getSessionHelper().openPrimary("main_screen"));
        }
        if (mainButtonRight != null) {
            if (mainButtonRight instanceof Button) {
                AppUtils.styleButton(getActivity().getApplicationContext(), DrawableIds.MAIN_BUTTON_RIGHT_ICON, "left", ((Button) mainButtonRight));
            }
            mainButtonRight.setOnClickListener(view -> ((SessionHelper.Provider) getActivity()).getSessionHelper().openSecondary("main_screen"));
        }
        if (helpButton != null && sessionHelper != null) {
            // Logout runs only after the user confirms in the dialog, and the button is wired only
            // when a session helper exists.
            helpButton.setOnClickListener(view -> DialogHelper.showLogoutConfirm(getFragmentManager(), () -> sessionHelper.logout()));
        }
        if (feedbackButton != null) {
            feedbackButton.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    // The FEEDBACK status is published on each click, but the feedback dialog
                    // opens only when no tutorial dialog is currently showing.
                    StatusNotifier.getInstance().publish(StatusIds.FEEDBACK);
                    if (getFragmentManager().findFragmentByTag(DialogTags.TUTORIAL) == null) {
                        DialogHelper.showFeedbackDialog(getFragmentManager());
                    }
                }
            });
        }
        // optionsButton and statsButton are dereferenced without null checks, so the layout must
        // contain both.
        optionsButton.setOnClickListener(new LimitedClickListener() {
            @Override
            public void onLimitedClick(View view) {
                DialogHelper.showOptions(getFragmentManager());

            }
        });
        // Wired only in multiple choice mode and when the layout has the button.
        if (Config.multiple_choice_mode && multipleChoiceButton != null) {
            multipleChoiceButton.setOnClickListener(view -> DialogHelper.showMultipleChoice(getFragmentManager()));
        }
        statsButton.setOnClickListener(new LimitedClickListener() {
            @Override
            public void onLimitedClick(View view) {
                DialogHelper.showStats(getFragmentManager());

            }
        });
        // Fetched once here and captured by the purchase click handler, which checks it for null
        // before use.
        Billing billing = ((Billing.Host) getActivity()).getBilling();

        if (removeAdsButton != null) {
            // Hidden when remove-ads is already owned or in-app purchases are disabled.
            removeAdsButton.setVisibility(Config.hasRemoveAds() || !Config.iap_enabled ? View.GONE : View.VISIBLE);
            removeAdsButton.setOnClickListener(view -> {
                // ask billing to perform purchase
                Product product = Products.find("remove_ads");
                //noinspection ConstantConditions
                if (product != null && billing != null) {
                    // Purchase starts only when a "remove_ads" product exists and billing is
                    // available; otherwise the click does nothing.
                    billing.purchase(product, "main_screen");
                }
            });
        }

        // Obtained once at creation; accountButton visibility is set here and again in
        // onSessionChanged from the logged-in state.
        AccountNav accountNav = ((AccountNav.Host) getActivity()).getAccountNav();
        accountButton.setVisibility(SessionHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
        accountButton.setOnClickListener(view -> {
            if (getActivity() instanceof AccountNav.Host) {
                if (accountNav != null) {
                    accountNav.openAccount();
                }
            }
        });
        if (ourAppsView != null) {
            // hasOurApps is read here for the initial state; the ad ready listener above sets it
            // again if ads were not ready yet.
            ourAppsView.setVisibility(adManager.hasOurApps() ? View.VISIBLE : View.GONE);
            ourAppsView.setOnClickListener(new LimitedClickListener() {
                @Override
                public void onLimitedClick(View v) {
                    AppUtils.runIfAllowed(getActivity(), () -> adManager.showOurApps());
                }
            });
        }
        // Registered after all views are assigned, so onSessionChanged can update them.
        if (sessionHelper != null) {
            sessionHelper.addListener(this);
        }
        // Refresh state
        refreshHints();
        //Updating earn hints
        updateEarnHints();
        loadStats();
        // May be tutorial
        showTutorialIfNeeded();
        //Update multiplayer buttons
        updateMultiplayerButtons();

        // A pending reminder tap opens the daily puzzle once; clearing the shared flag keeps later
        // view recreations from opening it again.
        if (Game.daily_puzzle.reminderClicked) {
            startDailyPuzzle();
            Game.daily_puzzle.reminderClicked = false;
        }
        updatePlayButtons();
        // The host must implement ScreenTracker.Provider; the tracker records this screen on each
        // view creation.
        screenTracker = ((ScreenTracker.Provider) getActivity()).getScreenTracker();
        screenTracker.trackScreen("MainFragment");
        // Registered last, after screenTracker is assigned. onDestroyView unregisters it by
        // passing null.
        Config.setConfigLoadCallback(this);
        DebugLog.trace("MainFragment", "onCreateView after");
        Logger.log("MainFragment", "onCreateViewCompleted in: " + (System.currentTimeMillis() - createdAtMillis) + " ms");
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering from the session helper keeps session callbacks from reaching this
        // destroyed view.
        if (sessionHelper != null) {
            sessionHelper.removeListener(this);
        }

        // hintsHelper and adManager are dereferenced without checks here, so both must have been
        // set in onCreateView.
        hintsHelper.release();
        cancelCountdown();
        Config.setConfigLoadCallback(null);
        // Clearing the ready listener keeps a late ad-ready callback from loading a banner into
        // this fragment's destroyed container.
        adManager.setReadyListener(null);
        if (popupHelper != null) {
            popupHelper.dismiss();
            popupHelper.release();
        }
        EventRegistry.unregister(this);
        if (disposables != null) {
            Logger.log("MainFragment", "MainFragment Total disposable instances: " + disposables.size());
            // Disposing cancels pending stats subscriptions; the size is logged just before.
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown runs only while the fragment is resumed; onResume restarts it through
        // updateDailyButton when the daily is still locked.
        cancelCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionHelper != null) {
            // Refreshing the session on each resume can lead to onSessionChanged callbacks, which
            // update the guest and account views.
            sessionHelper.refresh();
        }
        updateDailyButton();
        updateMultiplayerButtons();
        checkForUpdate();
        Logger.log("MainFragment", "onResume completed in: " + (System.currentTimeMillis() - createdAtMillis) + " ms");
    }

    /**
     * Shows the locked daily state: remaining solves needed, or the countdown once enough are solved
     */
    public void updateDailyCountdown() {
        // Example: unlock amount 10 with 4 solved leaves 6, so the "solve more" text is shown;
        // with 10 or more solved the remaining count is 0 or negative and the wait countdown
        // starts instead.
        setDailyButtonState(true);
        int solved = User.getInstance().getSpStats().getLogosSolved();
        int remaining = Config.daily_puzzle_unlock_amount - solved;
        if (remaining > 0) {
            if (dailyUnlockText != null) {
                String updatedText = getDailyUnlockText(remaining);
                dailyUnlockText.setText(updatedText);
            }
        } else {
            startDailyCountdown();
        }
    }

    public void showMultiplayerFragment() {
        // Replaces the whole fragment container, with enter/exit animations, and adds the
        // transaction to the back stack so Back returns to this menu.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT);
        transaction.replace(ViewIds.FRAGMENT_CONTAINER, MatchFragmentFactory.createDefault(), MatchFragmentFactory.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Re-applies the icon styling to the two sister buttons when they are Buttons;
     * onSessionChanged calls it when the session ends.
     */
    public void updateSisterButtons() {
        if (getActivity() == null) {
            return;
        }
        if (mainButtonRight instanceof Button) {
            AppUtils.styleButton(getActivity().getApplicationContext(), DrawableIds.MAIN_BUTTON_RIGHT_ICON, "left", ((Button) mainButtonRight));
        }
        if (mainButtonLeft instanceof Button) {
            AppUtils.styleButton(getActivity().getApplicationContext(), DrawableIds.MAIN_BUTTON_LEFT_ICON, "left", ((Button) mainButtonLeft));
        }
    }

    //Multiplayer update on main menu
    public void updateMultiplayerButtons() {
        if (getActivity() == null) {
            return;
        }
        // Outside multiplayer mode both views are hidden and nothing else is configured.
        if (!Config.isMultiplayerMode()) {
            if (multiplayerButton != null) {
                multiplayerButton.setVisibility(View.GONE);
            }
            if (multiplayerUnlockText != null) {
                multiplayerUnlockText.setVisibility(View.GONE);
            }
            return;
        }
        // Missing multiplayer views are reported to Crashlytics and the method stops without
        // configuring anything.
        if (multiplayerButton == null || multiplayerUnlockText == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer button does not exist!"));
        }
        if (multiplayerUnlockText == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Multiplayer unlock message textview does not exist!"));
        }
        if (multiplayerButton == null || multiplayerUnlockText == null) {
            return;
        }
        // The lock state is read once and captured by the click listener; the listener is replaced
        // on each call, so every refresh (resume, config load, user update) uses the current
        // state.
        final boolean locked = !((ActivityHost.Provider) getActivity()).getState().isUnlocked();
        multiplayerButton.setVisibility(View.VISIBLE);
        multiplayerButton.setBackgroundResource(locked ? DrawableIds.MULTIPLAYER_BUTTON_LOCKED : DrawableIds.MULTIPLAYER_BUTTON);
        multiplayerButton.setTextColor(ResourceHelper.getColor(locked ? ColorIds.BUTTON_TEXT_LOCKED : ColorIds.BUTTON_TEXT));
        multiplayerButton.setActive(!locked);
        multiplayerButton.setOnClickListener(view -> {
            if (locked) {
                // A locked button shows the toast variant of the unlock message; the inline hint
                // below uses the non-toast variant.
                Messages.showToast(getContext(), getMultiplayerUnlockText(true));
            } else {
                // Unlocked but offline shows a snackbar instead of navigating.
                if (AppUtils.isOnline()) {
                    showMultiplayerFragment();
                    adManager.onUserNavigation();
                } else {
                    String offlineText = ResourceHelper.getString(StringIds.NO_INTERNET_CONNECTION);
                    Messages.showSnack(getContext(), offlineText);
                }
            }
        });
        if (locked) {
            multiplayerUnlockText.setVisibility(View.VISIBLE);
            multiplayerUnlockText.setText(getMultiplayerUnlockText(false));
        } else {
            multiplayerUnlockText.setVisibility(View.GONE);
        }
    }

    public void updateUserInfo() {
        if (userNameText != null) {
            // A null name leaves whatever text was there before.
            if (User.getInstance().getName() != null) {
                userNameText.setText(User.getInstance().getName());
            }
        }
        if (userPicture != null) {
            AppUtils.loadImage(User.getInstance().getPicture(), userPicture);
            userPicture.setVisibility(View.VISIBLE);
        }
    }

    public void updateEarnHints() {
        Model model = getModel();
        if (model != null) {
            // Binding is skipped when the host provides no Model.
            hintsHelper.bind(model);
        }
    }

    public void startDailyCountdown() {
        if (dailyTimer == null) {
            // A 250 ms timer that restarts itself from onFinish works as a repeating
            // quarter-second refresh; onTick does nothing and all work happens in onFinish. The
            // null check keeps at most one timer running.
            dailyTimer = new CountDownTimer(250, 250) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Once the wait is over, cancelCountdown nulls dailyTimer before
                    // updateDailyButton re-evaluates availability, so a fresh countdown can start
                    // if the daily is still locked.
                    if (Game.daily_puzzle.getTimeUntilNextDaily() <= 0) {
                        cancelCountdown();
                        updateDailyButton();
                    } else {
                        if (dailyUnlockText != null) {
                            dailyUnlockText.setText(Game.daily_puzzle.getTimeTillDailyUnlockText());
                        }
                        if (dailyUnlockShortText != null) {
                            dailyUnlockShortText.setText(Game.daily_puzzle.getTimeTillDailyUnlockShortText());
                        }
                        // Restarts the same timer instance for another 250 ms, continuing until
                        // the wait ends or cancelCountdown is called.
                        start();
                    }
                }
            }.start();
        }
    }

    public void cancelCountdown() {
        // Calling this with no timer running does nothing.
        if (dailyTimer != null) {
            dailyTimer.cancel();
            dailyTimer = null;
        }
    }

    public void updateDailyButton() {
        if (dailyButton == null) {
            return;
        }

        // With the daily feature disabled, the button and both unlock texts are hidden and no
        // listener is set.
        if (!Config.daily_puzzle_enabled) {
            dailyButton.setVisibility(View.GONE);
            if (dailyUnlockText != null) {
                dailyUnlockText.setVisibility(View.GONE);
            }
            if (dailyUnlockShortText != null) {
                dailyUnlockShortText.setVisibility(View.GONE);
            }
            return;
        }

        if (Game.daily_puzzle.isDailyAvailable()) {
            cancelCountdown();
            setDailyButtonState(false);
            if (dailyUnlockText != null) {
                // Example: daily_hints_amount 3 replaces [amount] with "3".
                dailyUnlockText.setText(ResourceHelper.getString(StringIds.DAILY_HINTS_REWARD).replace("[amount]", "" + Config.daily_hints_amount));
            }
            if (dailyUnlockShortText != null) {
                dailyUnlockShortText.setVisibility(View.GONE);
            }
        } else {
            if (dailyUnlockShortText != null) {
                dailyUnlockShortText.setVisibility(View.VISIBLE);
            }
            updateDailyCountdown();
        }
        // The badge is laid out again on each update because its image and animation depend on
        // whether the daily is available.
        updatePlayButtons();
        // The listener is replaced on each update and checks availability at click time, not at
        // the time it was set.
        dailyButton.setOnClickListener(new LimitedClickListener() {
            @Override
            public void onLimitedClick(View view) {
                if (Game.daily_puzzle.isDailyAvailable()) {
                    startDailyPuzzle();
                } else {
                    // button is locked!
                    int stringId = User.getInstance().getSpStats().getLogosSolved() < Config.daily_puzzle_unlock_amount ? StringIds.DAILY_LOCKED_SOLVE_MORE : StringIds.DAILY_LOCKED_WAIT;
                    String updatedText = ResourceHelper.getString(stringId);
                    // Each placeholder is replaced whichever string was chosen; a string lacking a
                    // placeholder is unchanged by that replace. Example: unlock amount 10 with 7
                    // solved picks the solve-more text with [solved_count] 3.
                    updatedText = updatedText.replace("[solved_count]", Config.daily_puzzle_unlock_amount - User.getInstance().getSpStats().getLogosSolved() + "");
                    updatedText = updatedText.replace("[object_plural_lower]", getResources().getString(StringIds.OBJECT_PLURAL_LOWER));
                    updatedText = updatedText.replace("[daily_puzzle]", getResources().getString(StringIds.DAILY_PUZZLE));
                    updatedText = updatedText.replace("[time]", Game.daily_puzzle.getTimeTillDailyUnlockText());
                    Messages.showToast(getContext(), updatedText);
                    ScreenHelper.animate(dailyIcon, 1000, new int[]{ScreenHelper.SHAKE}, new ScreenHelper.Effect(6));
                }
            }
        });
        DebugLog.trace("MainFragment", "Updating button state");
    }

    private String getMultiplayerUnlockText(boolean forToast) {

        String multiplayerTextFormat;

        int unlockAt = Config.multiplayer_unlock_at;

        // With the "pack" strategy multiplayer_unlock_at is a pack id whose English name fills the
        // format; any other strategy treats it as a solve count.
        if (Config.multiplayer_unlock_strategy.equals("pack")) {
            //TODO Move this to helper method
            multiplayerTextFormat = ResourceHelper.getString(forToast ? StringIds.MULTIPLAYER_LOCKED_PACK_TOAST : StringIds.MULTIPLAYER_LOCKED_PACK_HINT);
            Pack unlockPack = Game.packs.getPack(Config.multiplayer_unlock_at);
            if (unlockPack != null) {
                // When the pack is not found, the failure is reported and the format string is
                // returned unformatted.
                multiplayerTextFormat = String.format(Locale.US, multiplayerTextFormat, unlockPack.getNameEnglish());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Invalid PID in '" + Config.multiplayer_unlock_at + "' in config 'multiplayer_unlock_at'"));
            }
        } else {
            multiplayerTextFormat = ResourceHelper.getString(forToast ? StringIds.MULTIPLAYER_LOCKED_SOLVED_TOAST : StringIds.MULTIPLAYER_LOCKED_SOLVED_HINT);
            int solved = User.getInstance().getSpStats().getLogosSolved();
            // Example: unlockAt 20 with 7 solved gives 13 remaining, formatted with Locale.US
            // together with the lower-case plural object name.
            int remaining = unlockAt - solved;
            multiplayerTextFormat = String.format(Locale.US, multiplayerTextFormat, remaining, ResourceHelper.getString(StringIds.OBJECT_PLURAL_LOWER));

        }


        return multiplayerTextFormat;
    }

    /**
     * locked true shows the locked state, false the unlocked one.
     */
    public void setDailyButtonState(boolean locked) {
        // dailyButton is used without a null check; callers reach this only after
        // updateDailyButton has checked it.
        dailyButton.setActive(!locked);
        if (locked) {
            dailyButton.applyStyle(TextStyleIds.LOCKED);
            if (dailyUnlockText != null) {
                dailyUnlockText.applyStyle(TextStyleIds.LOCKED_SUB);
            }
        } else {
            dailyButton.applyStyle(TextStyleIds.UNLOCKED);
            if (dailyUnlockText != null) {
                dailyUnlockText.applyStyle(TextStyleIds.UNLOCKED_SUB);
            }
        }
    }

    @Override
    public void onSessionChanged(SessionHelper session) {
        // Session callbacks can arrive when there is no view; then nothing is updated.
        if (getView() == null) {
            return;
        }
        //noinspection ConstantConditions
        if (SessionHelper.isSessionActive()) {
            guestView.setVisibility(View.GONE);
            if (accountView != null) {
                accountView.setVisibility(View.VISIBLE);
                //Shift button to next position
                if (ourAppsView != null && Config.our_apps_realign_onsession) {
                    // Moves the button to the right edge; addRule with 0 removes
                    // CENTER_HORIZONTAL. The view's layout params must be RelativeLayout params.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                            ourAppsView.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    ourAppsView.setLayoutParams(relativeParams);
                }
            }
            updateUserInfo();
        } else {
            // Guest state: the name is cleared and the picture made INVISIBLE, so it keeps its
            // space in the layout.
            guestView.setVisibility(View.VISIBLE);
            updateSisterButtons();
            if (accountView != null) {
                accountView.setVisibility(View.GONE);
            }
            if (ourAppsView != null && Config.our_apps_realign_onsession) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                        ourAppsView.getLayoutParams();
                // Reverses the logged-in alignment: centred, with the right-edge rule removed.
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ourAppsView.setLayoutParams(relativeParams);
            }
            if (userNameText != null) {
                userNameText.setText("");
            }
            if (userPicture != null) {
                userPicture.setVisibility(View.INVISIBLE);
            }
        }

        //noinspection ConstantConditions
        accountButton.setVisibility(SessionHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Flags used in this class: 1 for the primary button, 2 for the secondary button, 5 for the
     * promo pack.
     */
    private void openPlayFragment(int flag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT);
        transaction.replace(ViewIds.FRAGMENT_CONTAINER, PlayFragment.newInstance(flag), "PlayFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Multiple choice mode shows the full configured unlock amount, the other mode the remaining
     * count. Example: amount 10 with 4 solved shows 10 in multiple choice mode and 6 otherwise.
     */
    private String getDailyUnlockText(int remaining) {
        String updatedText;
        if (Config.multiple_choice_mode) {
            updatedText = String.format(Locale.US, ResourceHelper.getString(StringIds.DAILY_UNLOCK_MULTIPLE_CHOICE), Config.daily_puzzle_unlock_amount);
        } else {
            updatedText = ResourceHelper.getString(StringIds.DAILY_UNLOCK_SOLVE_COUNT);
            updatedText = updatedText.replace("[solved_count]", "" + remaining);
            updatedText = updatedText.replace("[object_plural_lower]", getResources().getString(StringIds.OBJECT_PLURAL_LOWER));
        }
        return updatedText;
    }

    public void showMatchInvite(MatchInviteObject inviteObject) {
        // Same transaction pattern as showMultiplayerFragment, with the match fragment built from
        // the invite.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT);
        transaction.replace(ViewIds.FRAGMENT_CONTAINER, MatchFragmentFactory.createForInvite(inviteObject), MatchFragmentFactory.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showMultiplayerLobby(MatchWaitingFragment.MatchType matchType) {
        // Opens the waiting screen for the given match type, on the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT);
        transaction.replace(ViewIds.FRAGMENT_CONTAINER, MatchFragmentFactory.createForType(matchType), MatchFragmentFactory.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showMultiplayerLobbyForPlayer(MatchWaitingFragment.MatchType matchType, MPPlayer opponent) {
        // Opens the waiting screen for the given match type against a specific opponent, on the
        // back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT);
        transaction.replace(ViewIds.FRAGMENT_CONTAINER, MatchFragmentFactory.createForPlayer(matchType, opponent), MatchFragmentFactory.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Needs mainImage, dailyIcon and playButton; if any is null nothing is positioned.
     * buttonToAlign is dereferenced inside the deferred block without a check.
     */
    public void layoutDailyBadge(View buttonToAlign, ImageView mainImage, ImageView dailyIcon) {
        if (mainImage == null || dailyIcon == null) {
            return;
        }

        if (playButton == null) {
            return;
        }

        mainImage.setVisibility(View.VISIBLE);
        dailyIcon.setVisibility(View.VISIBLE);


        // Reads getWidth/getHeight, which are 0 until the views have been laid out, so the work is
        // deferred through runOnLayout.
        AppUtils.runOnLayout(dailyIcon, () -> {
            // The deferred block may run after the fragment left its activity; it then does
            // nothing.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) dailyIcon.getLayoutParams();
            RelativeLayout.LayoutParams mainImageParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();

            RelativeLayout.LayoutParams buttonToAlignParams = (RelativeLayout.LayoutParams) buttonToAlign.getLayoutParams();
            RelativeLayout.LayoutParams promoButtonParams;
            RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();

            // Stays 0 when the promo button is hidden, so the badge sits directly below the play
            // button.
            int heightOfPreviousView = 0;
            //Check for promo buttons
            if (promoButton != null && promoButton.getVisibility() == View.VISIBLE) {
                promoButtonParams = (RelativeLayout.LayoutParams) promoButton.getLayoutParams();
                heightOfPreviousView = promoButton.getHeight() + promoButtonParams.topMargin + promoButtonParams.bottomMargin;
            }

            // Example: screen width 1080, button width 600, icon width 120 gives (540 + 300) - 120
            // + 15 = 735, putting the icon's right edge 15 px past the button's right edge at 840,
            // rotated 15 degrees.
            iconParams.leftMargin = (Config.getScreenWidth() / 2 + buttonToAlign.getWidth() / 2) - dailyIcon.getWidth() + 15;
            iconParams.topMargin = heightOfPreviousView + playButtonParams.topMargin + playButtonParams.bottomMargin + buttonToAlignParams.topMargin + playButton.getHeight();
            dailyIcon.setLayoutParams(iconParams);
            dailyIcon.setRotation(15);

            // Centres the background image on the icon horizontally. Example continuing the icon
            // case with image width 200: 840 - 60 - 100 + 15 = 695, whose centre 795 matches the
            // icon centre 735 + 60.
            mainImageParams.leftMargin = (Config.getScreenWidth() / 2 + buttonToAlign.getWidth() / 2) - dailyIcon.getWidth() / 2 - mainImage.getWidth() / 2 + 15;
            // Vertically the image is centred on the icon: the icon's top offset plus half its
            // height, minus half the image height.
            mainImageParams.topMargin = heightOfPreviousView + playButtonParams.topMargin + playButtonParams.bottomMargin + buttonToAlignParams.topMargin + playButton.getHeight() + dailyIcon.getHeight() / 2 - this.mainImage.getHeight() / 2;
            mainImage.setLayoutParams(mainImageParams);
            mainImage.setImageResource(DrawableIds.DAILY_BADGE_BACKGROUND);
            dailyIcon.setVisibility(View.VISIBLE);
            if (Config.isMultiplayerMode()) {
                // In multiplayer mode the badge always animates and the daily availability check
                // below is skipped.
                dailyIcon.setImageDrawable(getResources().getDrawable(DrawableIds.MULTIPLAYER_BADGE));
                AppUtils.runOnLayout(mainImage, () -> ScreenHelper.animate(mainImage, 10000, new int[]{ScreenHelper.SWAY, ScreenHelper.REPEAT}, new ScreenHelper.Effect(2, 18)));
                AppUtils.runOnLayout(dailyIcon, () -> ScreenHelper.animate(dailyIcon, 1000, new int[]{ScreenHelper.PULSE, ScreenHelper.REPEAT}, new ScreenHelper.Effect(5)));
                return;
            }
            if (!Game.daily_puzzle.isDailyAvailable()) {
                // A locked daily hides the background image and stops both animations, leaving a
                // static locked icon.
                mainImage.setVisibility(View.INVISIBLE);
                dailyIcon.setImageDrawable(getResources().getDrawable(DrawableIds.DAILY_BADGE_LOCKED));
                mainImage.clearAnimation();
                dailyIcon.clearAnimation();
            } else {
                dailyIcon.setImageDrawable(getResources().getDrawable(DrawableIds.DAILY_BADGE));
                // An available daily gets a slow repeating sway on the background and a repeating
                // pulse on the icon.
                AppUtils.runOnLayout(mainImage, () -> ScreenHelper.animate(mainImage, 10000, new int[]{ScreenHelper.SWAY, ScreenHelper.REPEAT}, new ScreenHelper.Effect(2, 18)));
                AppUtils.runOnLayout(dailyIcon, () -> ScreenHelper.animate(dailyIcon, 1000, new int[]{ScreenHelper.PULSE, ScreenHelper.REPEAT}, new ScreenHelper.Effect(5)));
            }
        });
    }

    private void updateStatsText(TypesStats typesStats) {
        // Called on the main thread after background work, so the fragment may already be
        // unusable.
        if (isUnusable()) {
            return;
        }
        if (packStatsText != null) {
            String packStatsRaw = ResourceHelper.getString(StringIds.PACK_STATS_FORMAT);
            String packsLabel = ResourceHelper.getString(StringIds.PACKS);
            // Formats with the default locale: the packs label, then completed and total pack
            // counts.
            String packStats = String.format(packStatsRaw, packsLabel, typesStats.completedPacks, typesStats.totalPacks);
            packStatsText.setText(packStats);
        }
        if (logoStatsText != null) {
            String logoStatsRaw = ResourceHelper.getString(StringIds.LOGO_STATS_FORMAT);
            // Formats solved and total logo counts into the logo stats text.
            String logoStats = String.format(logoStatsRaw, typesStats.solvedLogos, typesStats.totalLogos);
            logoStatsText.setText(logoStats);
        }
    }

    private void handleEvent(final NetworkEvent event) {
        // Only these event kinds change this screen; any other NetworkEvent is ignored.
        if (event == NetworkEvent.DAILY_UPDATED) {
            Logger.log(EventRegistry.TAG, "Handled Event: " + event + " -- MainFragment");
            updateDailyButton();
        } else if (event == NetworkEvent.USER_UPDATED) {
            Logger.log(EventRegistry.TAG, "Handled Event: " + event + " -- MainFragment");
            // A user update can change the name, solved count, unlock state, hints and stats, so
            // all of them are refreshed.
            updateUserInfo();
            showTutorialIfNeeded();
            updateMultiplayerButtons();
            refreshHints();
            loadStats();
        } else if (event == NetworkEvent.HINTS_DEDUCTED || event == NetworkEvent.HINTS_EARNED) {
            Logger.log(EventRegistry.TAG, "Handled Event: " + event + " -- MainFragment");
            refreshHints();
        } else if (event == NetworkEvent.EARN_HINTS_UPDATED) {
            Logger.log(EventRegistry.TAG, "Handled Event: " + event + " -- MainFragment");
            updateEarnHints();
        }
    }
}
