/*
 * Binds one logo puzzle page of a pack pager and runs its play flow, from showing the unsolved
 * logo to the solved screen and moving on. After the constructor's view lookups, each onBindView
 * resets the recycled views and fills them for the given logo: image, question, credits, category
 * and rating icon. It also sets up either a typed keyboard or a multiple-choice answer list.
 * onVisible builds the hints, clues, share buttons, rewarded-video button and tutorial once the
 * page is current. Keyboard and answer callbacks pass guesses to Game.answers.processAnswer, then
 * switch to the solved view, send status and analytics, and schedule navigation or pack completion
 * through the PackFragment. State lives in static Game and Config globals, the host activity cast
 * to several Host interfaces, and per-bind fields that resetDefaults and onUnbindView clear.
 */
package com.telvevel.logocore.views.logoitem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.helpers.Answers;
import com.telvevel.logocore.helpers.ImageScrambler;
import com.telvevel.logocore.helpers.InterstitialHelper;
import com.telvevel.logocore.helpers.KeyboardHelper;
import com.telvevel.logocore.helpers.PackRetryScheduler;
import com.telvevel.logocore.helpers.PopupQueue;
import com.telvevel.logocore.helpers.ScreenHelper;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.helpers.progress.ProgressTracker;
import com.telvevel.logocore.helpers.renderer.AnswerRenderer;
import com.telvevel.logocore.helpers.services.Rating;
import com.telvevel.logocore.helpers.services.Session;
import com.telvevel.logocore.helpers.services.Sharing;
import com.telvevel.logocore.helpers.services.ads.AdsManager;
import com.telvevel.logocore.helpers.services.analytics.Analytics;
import com.telvevel.logocore.helpers.services.analytics.Sink;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.LogoSingleHints;
import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.types.PackTypeStats;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AnimationEndListener;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.DebugLog;
import com.telvevel.logocore.utils.DisposableHost;
import com.telvevel.logocore.utils.ImageDefaults;
import com.telvevel.logocore.utils.Links;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.utils.ShareUtils;
import com.telvevel.logocore.utils.UriUtils;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageButton;
import com.telvevel.logocore.utils.views.ViewUtils;
import com.telvevel.logocore.views.GameFragment;
import com.telvevel.logocore.views.GameHost;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.PackFragment;
import com.telvevel.logocore.views.WikiActivity;
import com.telvevel.logocore.views.dialog.AnswerDialog;
import com.telvevel.logocore.views.dialog.DialogHelper;
import com.telvevel.logocore.views.dialog.HintCostDialog;
import com.telvevel.logocore.views.dialog.InfoDialog;
import com.telvevel.logocore.views.dialog.LeaveDialog;
import com.telvevel.logocore.views.dialog.ModalDialog;
import com.telvevel.logocore.views.dialog.RevealDialog;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.resources.AnimIds;
import app.resources.ClueIds;
import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StatusIds;

import rating.core.helper.RateUs;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One holder is reused for many logos, so every per-logo field and flag must be reset on each
 * bind; it also serves as the listener for keyboard answers, answer-list updates, tutorial steps,
 * the answer dialog and rewarded ads.
 */
public class GameController extends RecyclerView.ViewHolder implements KeyboardHelper.Listener,
        Answers.Listener, TutorialHelper.Callback, AnswersAdapter.Listener, AnswersAdapter.AnswerListener,
        AnswerDialog.Listener, AdsManager.Listener {

    /**
     * Called when the logo bitmap finishes loading in updateImageView, or at once from
     * setImageReadyListener when the solved answer image is already on screen.
     */
    public interface OnImageReadyListener {
        void onImageReady();
    }
    /**
     * Fired on every completed image load while set; only setImageReadyListener clears it, and
     * only after an immediate notification.
     */
    private OnImageReadyListener imageReadyListener;

    /**
     * Static, so every instance shares it and each init overwrites it with Config.answer_renderer;
     * setSolvedState needs it set before use.
     */
    private static AnswerRenderer answerRenderer;

    public FragmentActivity activity;
    public View rootView;
    public ImageView logoImage;
    /**
     * Row height for the multiple-choice options, taken from calculateAnswerHeight; -1 means the
     * needed containers are missing from the layout, and the bind then stops before creating the
     * answer list.
     */
    protected int answerOptionHeight;
    /**
     * Milliseconds scheduleNext waits after a correct or wrong multiple-choice answer: 100/200 in
     * debug or ad-testing builds, the per-type map values when present, else 1000/2000.
     */
    private int mcCorrectWait;
    private int mcIncorrectWait;
    /**
     * Replaced on each onBindView; most methods dereference it without a check, so they may only
     * run after a bind.
     */
    public Logo logo;
    /**
     * Pager position of the logo within its pack; it decides nav-button availability, the
     * "n/total" progress text and the pack-start analytics at position 0.
     */
    private int position;
    private View answerContainer;
    protected View unsolvedContainer;
    private View solvedContainer;
    protected ImageView imageCreditView;
    protected RecyclerView answersList;
    protected Animation slideInAnimation;

    protected Animation slideOutAnimation;

    private LinearLayout hintsLayout;
    private LinearLayout actionsLayout;
    private View logoContainer;
    private View imageLayout;
    public ImageView ratingIcon;
    protected View keyboardContainer;
    private View loginPromptContainer;
    protected TextView questionText;
    protected TextView questionTextNoImage;
    private View questionContainer;
    private View loginButton;
    protected TextView categoryText;

    protected LogoHints hints;
    public KeyboardHelper keyboardHelper;

    protected TextView freeHintButton;

    protected TextView infoText;
    protected TextView percentileText;
    protected TextView rankText;

    private View rateUsContainer;
    protected TextView rateUsButton;

    private View wikiContainer;
    private ImageView wikiIcon;
    protected TextView wikiText;
    protected TextView wikiLinkText;

    protected TextView nextHintText;
    protected TextView hintCountText;
    protected TextView revealHintText;
    protected TextView hintStatusText;
    protected ImageButton clue1Button;
    protected ImageButton clue2Button;
    protected ImageButton shareFbButton;
    protected ImageButton shareTwitterButton;

    /**
     * Makes showUnsolvedView build the keyboard, hints and listeners only once per bind even
     * though onVisible can run repeatedly; resetDefaults clears it.
     */
    private boolean unsolvedShown;
    /**
     * Cleared by calculateAnswerHeight when the options would not fit at minimum height with a
     * banner; updateBannerAd reads it.
     */
    protected boolean bannerAdsEnabled = true;
    /**
     * While rewardPending is true and no rewarded ad is ready, this timer re-runs
     * updateRewardedButton every 2 s; only one instance is kept at a time.
     */
    private CountDownTimer rewardTimer;
    private boolean rewardPending;

    private LImageButton likeButton;
    private LImageButton dislikeButton;

    protected LButton submitButton;
    protected View nextButton;
    protected View previousButton;
    /**
     * Host for navigation, locking, the current attempt and fragment managers; it is used
     * unguarded, so it must be non-null.
     */
    public PackFragment packFragment;
    private Answers answersManager;
    /**
     * Created in init, so it posts to the looper of the thread that called init; onUnbindView
     * removes everything queued on it.
     */
    private Handler handler;
    public LinearLayout actionButtons;

    private ToolTipView imageCreditTooltip;

    private TutorialHelper tutorial;
    /**
     * Per-bind container created in onBindView and disposed in onUnbindView; it is separate from
     * the activity-owned container that getDisposables returns.
     */
    protected CompositeDisposable disposables;
    protected Sink sink;
    /**
     * Looked up from Game.packs by the logo's pack id on each bind.
     */
    private Pack pack;
    private PackRetryScheduler packRetryScheduler;

    /**
     * False in multiple-choice mode, and in keyboard sequence flow while the pack is not
     * completed; it then hides the prev/next buttons and onVisible disables pager navigation.
     */
    boolean showNavigation = true;
    /**
     * onPackComplete can be reached from both animateOut and scheduleNext; this flag lets it act
     * only once per bind.
     */
    private boolean packCompleteHandled = false;
    /**
     * Blocks repeated taps on like, dislike and submit after the first one until the next
     * resetDefaults.
     */
    private boolean actionLocked;
    /**
     * Last URL requested for logoImage; setImageReadyListener compares it with the answer image
     * URL to tell whether the solved image is the one shown.
     */
    private String imageUrl;

    protected AnswersAdapter answersAdapter;

    /**
     * Leading-margin span that indents the first lineCount lines of a paragraph by margin pixels
     * and draws nothing in that space; updateWikiView applies it to the first two lines of the
     * wiki text.
     */
    static class IndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int lineCount;
        private int margin;
        IndentSpan(int lineCount, int margin) {
            this.margin = margin;
            this.lineCount = lineCount;
        }

        @Override
        public int getLeadingMargin(boolean first){
            // For a LeadingMarginSpan2, Android passes first as true for each line within the
            // first getLeadingMarginLineCount lines, so only those lines receive the margin.
            if (first) {
                return this.margin;
            } else {
                return 0;
            }
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }

    /**
     * Only looks up views and loads settings through init; onBindView must run before the page is
     * used.
     */
    public GameController(FragmentActivity activity, View view, PackFragment packFragment) {
        super(view);
        init(activity, view, packFragment);
    }

    /**
     * Slides the info text in from 38 of its own widths to the right, to its laid-out place over
     * 700 ms.
     */
    private void showInfoText() {
        if (infoText == null) {
            return;
        }
        infoText.setVisibility(View.VISIBLE);
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 38, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setFillEnabled(true);
        // Fill-before applies the start offset at once, so the text does not flash in its final
        // place before the slide starts.
        slideIn.setFillBefore(true);
        slideIn.setFillAfter(true);
        slideIn.setDuration(700);
        slideIn.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Dropping the finished animation leaves the view at its normal layout position
                // without relying on the fill transform.
                infoText.clearAnimation();
            }
        });
        infoText.startAnimation(slideIn);
    }

    private void setupShareButtons() {
        // The activity must implement Sharing.Host and Session.Host or these casts throw; a
        // session is started each time the share buttons are set up, which happens once per
        // showUnsolvedView.
        Sharing sharing = ((Sharing.Host) activity).getSharing();
        ((Session.Host) activity).startSession();
        shareFbButton.setOnClickListener(view -> {
            if (activity != null) {
                AppUtils.runSafely(activity, () -> sharing.share(ShareUtils.buildShareText(logo)));
            } else {
                Logger.d("LogoViewHolder", "Activity is null");
            }
        });
        shareTwitterButton.setOnClickListener(view -> {
            if (activity == null) {
                Logger.d("LogoViewHolder", "Activity is null");
                return;
            }
            AppUtils.runSafely(activity, () -> {
                Analytics.logEvent(activity,  "social_share", "channel", "Twitter");
                URL url = null;
                Uri imgUri;
                // The deep link is the logo id appended to Links.baseUrl; if new URL rejects it,
                // the catch below records the error and no composer is shown.
                String deepLinking = Links.baseUrl + logo.getLid();
                try {
                    TweetComposer.Builder twitter = new TweetComposer.Builder(activity);

                    // The tweet text template has its "[object_lower]" placeholder replaced by a
                    // localized object word.
                    String tweet = ResourceHelper.getString(ResourceIds.tweetText).replace("[object_lower]",
                            ResourceHelper.getString(ResourceIds.objectLower));
                    twitter.text(tweet);
                    url = new URL(deepLinking);
                    twitter.url(url);
                    File image = new File("asdasdas");
                    imgUri = UriUtils.getUriForFile(activity, image);
                    // An image is attached only when a content Uri could be made for the file;
                    // otherwise the tweet goes out with text and link alone.
                    if (imgUri != null) {
                        twitter.image(imgUri);
                    }
                    twitter.show();
                } catch (MalformedURLException | ActivityNotFoundException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        });
    }

    /**
     * Sizes the logo image to fit the part of the screen left after the bottom bar and any banner,
     * scaled by the container's layout weight.
     */
    private void updateImageLayout() {

        if (activity == null) {
            return;
        }
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) logoContainer.getLayoutParams();

        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        RelativeLayout.LayoutParams logoImageParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();

        if (!LayoutConfig.has_logo_ribbon) {
            // hide corner ribbon
            View corner = imageLayout.findViewById(ResourceIdsPrimary.cornerRibbon);
            if (corner != null) {
                corner.setVisibility(View.GONE);
            }
            View answerCorner = imageLayout.findViewById(ResourceIdsPrimary.answerCornerRibbon);
            if (answerCorner != null) {
                answerCorner.setVisibility(View.GONE);
            }
            View answerCheck = imageLayout.findViewById(ResourceIdsPrimary.answerCheck);
            if (answerCheck != null) {
                answerCheck.setVisibility(View.GONE);
            }
        }

        // The image may take at most three quarters of the screen width.
        int width = (int) (Config.getScreenWidth() * 0.75f);

        int bottomBarHeight = (int) ResourceHelper.getDimension(DimenIds.bottomBarHeight);
        int bannerHeight = Config.banner_ad_enabled_v2 ? (int) ResourceHelper.getDimension(DimenIds.bannerHeight) : 0;
        int imageVerticalMargin = imageLayoutParams.topMargin + logoImageParams.topMargin;

        // The container weight is read as a percentage, so a weight of 50 gives half of the usable
        // height.
        float weight = containerParams.weight / 100.0f;

        int logoMargin = (int) AppUtils.dpToPx(5.0f, activity);

        // For example, a 1920 px screen with a 150 px bar, a 150 px banner and weight 50 gives
        // (1920-150-150)*0.5 = 810 px, minus the image margins and a 5 dp gap.
        int height = (int) (((Config.getScreenHeight() - bottomBarHeight - bannerHeight) * weight) - imageVerticalMargin - logoMargin);

        // The image is reduced only for a question shown above it; questions for logos without an
        // image go to questionTextNoImage instead.
        boolean hasQuestion = Config.has_questions && questionText != null && logo.getQuestion() != null
                && !logo.getQuestion().isEmpty() && logo.hasImage();

        if (hasQuestion) {
            // questionText has no height until laid out, so the image is sized after layout, with
            // its height reduced by the question's height.
            AppUtils.runWhenLaidOut(questionText, () -> {
                int questionHeight = questionText.getHeight();
                setImageSize(logoImageParams, width, height - questionHeight);
            });
        } else {
            setImageSize(logoImageParams, width, height);
        }
    }

    /**
     * Returns the activity's shared container, or null without an activity; advanceHint and
     * useClue use non-null here as the condition for changing hint state.
     */
    private CompositeDisposable getDisposables() {
        if (activity == null) {
            return null;
        }
        return ((DisposableHost) activity).getDisposables();
    }

    /**
     * True only when a subclass also implements GameHost; updateHintButtons then hides the
     * next-hint and reveal texts.
     */
    private boolean isGameHost() {
        return this instanceof GameHost;
    }

    /**
     * Runs once per bind: before the last logo it enables navigation and moves to the next page;
     * on the last logo it records pack completion, schedules or cancels a retry, logs the score
     * and shows the pack-complete dialog.
     */
    private void onPackComplete() {
        if (packCompleteHandled) {
            return;
        }
        packCompleteHandled = true;
        if (!packFragment.isLastLogo()) {
            this.packFragment.setNavEnabled(true);
            this.packFragment.goNext();
        } else {
            Game.answers.processPackComplete(pack);
            if (packRetryScheduler != null) {
                // A perfect score removes any pending retry; any other score schedules one
                // Config.pack_retry_interval seconds from now, for example 3600 gives one hour
                // later.
                if (MCGameData.isPackPerfectScore(pack.getPid())) {
                    PackRetryScheduler.cancelRetry(pack.getPid());
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.SECOND, (int) Config.pack_retry_interval);
                    packRetryScheduler.scheduleRetry(pack.getPid(), pack.getName(), calendar.getTimeInMillis());
                }
            }
            // The score logged and shown in the dialog is the multiple-choice result stored for
            // this pack.
            int score = MCGameData.getPackResult(pack.getPid());
            Analytics.logEvent(activity,  "pack_complete", new HashMap<String, Object>() {{
                put("pack", pack.getNameEnglish());
                put("score", score);
            }});
            // show pack complete dialog
            DialogHelper.showPackComplete(packFragment.getActivity(), pack, score);
            if (activity != null) {
                ((ProgressTracker.Host) activity).getProgress().show();
            }
        }
        if (activity != null) {
            ((ProgressTracker.Host) activity).getProgress().hide();
        }
    }

    /**
     * Shows the category name, or an empty string when the id is unknown; it is centered when
     * image credits share the row, otherwise left-aligned.
     */
    private void updateCategoryView() {
        DebugLog.log("LogoViewHolder", "setCategoryView");
        String category = Game.cat_types.getNameById(logo.getCid());
        if (categoryText != null) {
            categoryText.setText(category == null ? "" : category);
            int gravity = Gravity.CENTER_VERTICAL;
            if (Config.has_image_credits) {
                gravity |= Gravity.CENTER;
            } else {
                gravity |= Gravity.LEFT;
            }
            categoryText.setGravity(gravity);
        }
    }

    /**
     * The login prompt shows only for a solved logo while Answers is not busy, with the feature
     * enabled, the logo in the first pack of the current type, and the solved count within the
     * cap.
     */
    private void updateLoginButton() {
        if (loginPromptContainer == null) {
            return;
        }
        if (loginButton == null) {
            return;
        }

        boolean buttonVisible = Config.logo_solve_fb_login_enabled;

        if (Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() != logo.getPid()) {
            buttonVisible = false;
        }

        int logosSolved = User.getInstance().getSpStats().getLogosSolved();

        // A max of 0 or less means no cap; with a max of 10, a user who has solved 11 logos no
        // longer sees the prompt.
        if (logosSolved > Config.logo_solve_fb_login_max_logos && Config.logo_solve_fb_login_max_logos > 0) {
            buttonVisible = false;
        }

        if (isSolved() && !Answers.isBusy() && buttonVisible) {
            loginPromptContainer.setVisibility(View.VISIBLE);
            loginButton.setClickable(true);
            loginButton.setOnClickListener(view -> {
                if (activity != null) {
                    ((Answers.Host) activity).getAnswers().requestLogin("logo_item");
                }
            });
        } else {
            loginPromptContainer.setVisibility(View.GONE);
            loginButton.setClickable(false);
        }
    }

    /**
     * Hides every hint, clue, share and free-hint control so updateHintButtons and
     * updateRewardedButton can show them again with their entry animations.
     */
    private void resetHintViews() {
        DebugLog.log("LogoViewHolder", "setPreAnimationForHintTools");
        if (nextHintText != null) {
            nextHintText.setVisibility(View.GONE);
        }
        if (revealHintText != null) {
            revealHintText.setVisibility(View.GONE);
        }
        if (clue1Button != null) {
            clue1Button.setVisibility(View.GONE);
        }
        if (clue2Button != null) {
            clue2Button.setVisibility(View.GONE);
        }
        if (shareFbButton != null) {
            shareFbButton.setVisibility(View.GONE);
        }
        if (shareTwitterButton != null) {
            shareTwitterButton.setVisibility(View.GONE);
        }
        if (freeHintButton != null) {
            freeHintButton.setVisibility(View.GONE);
        }
    }

    /**
     * A question for a logo with an image goes into questionText above the image; without an
     * image, questionTextNoImage replaces the whole question container.
     */
    private void updateQuestionView() {
        DebugLog.log("LogoViewHolder", "setQuestionView");
        if (!Config.has_questions) {
            return;
        }
        // Both question views start hidden and the container visible, so a logo without a question
        // shows neither text.
        if (questionText != null) {
            questionText.setVisibility(View.GONE);
        }
        if (questionTextNoImage != null) {
            questionTextNoImage.setVisibility(View.GONE);
        }
        if (questionContainer != null) {
            questionContainer.setVisibility(View.VISIBLE);
        }
        if (Config.has_questions && logo.getQuestion() != null && !logo.getQuestion().isEmpty()) {
            if (logo.hasImage() && questionText != null) {
                questionText.setText(logo.getQuestion());
                questionText.setVisibility(View.VISIBLE);
            } else if (questionTextNoImage != null && questionContainer != null) {
                questionContainer.setVisibility(View.GONE);
                questionTextNoImage.setVisibility(View.VISIBLE);
                questionTextNoImage.setText(logo.getQuestion());
            }
        }
    }

    /**
     * Returns whether the rate prompt qualifies, even when its views are missing; setSolvedState
     * shows the login prompt only when this returns false.
     */
    private boolean updateRateUsView() {
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(
                    new NullPointerException("Activity is null! It should not be null here."));
            return false;
        }
        RateUs rateUs = ((RateUs.Host) activity).getRateUs();
        boolean buttonVisible = !rateUs.isRated() && Config.logo_solve_rate_us_enabled;
        // The prompt is tied to the first pack of the current type; with an empty pack list this
        // check is skipped.
        if (Game.packs.getPacksListByType(Game.getTypeId()).size() > 0
                && Game.packs.getPacksListByType(Game.getTypeId()).get(0).getPid() != logo.getPid()) {
            buttonVisible = false;
        }
        int logosSolved = User.getInstance().getSpStats().getLogosSolved();

        // The solved count must fall within [min, max], with max 0 meaning no upper bound; for
        // example min 3 and max 20 show the prompt at 5 solved and hide it at 2 or 21.
        if (logosSolved < Config.logo_solve_rate_us_min_logos) {
            buttonVisible = false;
        }
        if (logosSolved > Config.logo_solve_rate_us_max_logos && Config.logo_solve_rate_us_max_logos > 0) {
            buttonVisible = false;
        }
        if (rateUsContainer == null) {
            return buttonVisible;
        }
        if (rateUsButton == null) {
            return buttonVisible;
        }

        if (isSolved() && buttonVisible) {
            rateUsContainer.setVisibility(View.VISIBLE);
            rateUsButton.setClickable(true);
            rateUsButton.setOnClickListener(view -> {
                // The button hides itself after a tap even when rateUs.canShow() declines to show
                // the dialog.
                if (rateUs.canShow()) {
                    rateUs.show();
                }
                rateUsContainer.setVisibility(View.GONE);
                rateUsButton.setClickable(false);
            });
        } else {
            rateUsContainer.setVisibility(View.GONE);
            rateUsButton.setClickable(false);
        }
        return buttonVisible;
    }

    /**
     * Ratings 1 to 3 pick a drawable; any other value leaves the icon's current drawable
     * unchanged.
     */
    private void updateRatingView() {
        DebugLog.log("LogoViewHolder", "setRatingView");
        if (ratingIcon != null) {
            switch (logo.getRating()) {
                case 1:
                    ratingIcon.setImageResource(DrawableIds.ratingOne);
                    break;
                case 2:
                    ratingIcon.setImageResource(DrawableIds.ratingTwo);
                    break;
                case 3:
                    ratingIcon.setImageResource(DrawableIds.ratingThree);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the interactive unsolved UI once per bind. The tutorial is prepared before the
     * keyboard is rendered because render takes tutorialNeeded, and hints are created before
     * updateHints and updateHintButtons, which read them.
     */
    private void showUnsolvedView() {
        if (activity == null) {
            return;
        }
        if (unsolvedShown) {
            Logger.d("LogoViewHolder", "setUnsolvedView blocked");
            return;
        }
        unsolvedShown = true;

        if (unsolvedContainer != null) {
            unsolvedContainer.setVisibility(View.VISIBLE);
        }

        if (solvedContainer != null) {
            solvedContainer.setVisibility(View.GONE);
        }
        boolean tutorialNeeded;
        if (tutorial != null) {
            tutorial.prepare();
            tutorialNeeded = tutorial.isActive();
        } else {
            tutorialNeeded = false;
        }
        // The typed keyboard is rebuilt for each bind and released in onUnbindView;
        // multiple-choice mode uses the answers list instead.
        if (!Config.multiple_choice_mode && activity != null) {
            long time = System.currentTimeMillis();
            keyboardHelper = new KeyboardHelper(activity, logo);
            keyboardHelper.setListener(this);
            keyboardHelper.render(rootView, tutorialNeeded);
            Log.d("LogoViewHolder", "drawTime: " + (System.currentTimeMillis() - time));
        }

        // Hints are rebuilt from the stored attempt or keyboard data each time, so hints and clues
        // already used on this logo are restored.
        hints = createHints(logo);
        updateHints();

        int initialDelay = 0;

        updateHintButtons(initialDelay);

        if (!Config.multiple_choice_mode && keyboardHelper != null) {
            int keyStep = 0 / keyboardHelper.getKeyCount();
            keyboardHelper.animateKeys(400, 0, keyStep);
        }
        setupShareButtons();
        showInfoText();

        updateRewardedButton();
        if (infoText != null) {
            infoText.setOnClickListener(view -> {
                if (!DialogHelper.isShown(InfoDialog.TAG, getFragmentManager())) {
                    DialogHelper.showInfo(getFragmentManager());
                }
            });
        }

        // freeHintButton is used here without a null check, so the layout must provide it.
        freeHintButton.setOnClickListener(view -> {
            showGameDialog();
        });

        if (tutorial != null) {
            if (Config.multiple_choice_mode) {
                // Answer rows exist only after the RecyclerView has laid them out, and the
                // tutorial targets the correct row, so showing waits 300 ms and then for layout.
                handler.postDelayed(() -> AppUtils.runAfterLayout(answersList,
                        () -> tutorial.show()), 300);
            } else {
                // In keyboard mode the tutorial points at the first key, which exists once render
                // has run above.
                tutorial.setTarget(keyboardHelper.getFirstKeyView());
                tutorial.show();
            }
        }
    }

    /**
     * When a logo has wiki text, it is shown with its first two lines indented by the wikiIndent
     * dimension; when a link exists, the icon and link text open WikiActivity with the logo name
     * and link.
     */
    private void updateWikiView() {
        if (activity == null) {
            return;
        }
        if (wikiContainer != null) {
            if (logo.hasWiki()) {
                wikiContainer.setVisibility(View.VISIBLE);
                Context context = activity;
                // Ten en spaces are appended to the text only when a link will be shown.
                SpannableString content = new SpannableString(logo.getWiki()
                        + (logo.hasLink() ? " \u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002" : ""));

                int indent = (int) ResourceHelper.getDimension(DimenIds.wikiIndent);
                content.setSpan(new IndentSpan(2, indent), 0, content.length(), 0);
                wikiText.setText(content);
                View.OnClickListener openWikiListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.runSafely(context, new AppUtils.Callback() {
                            @Override
                            public void call() {
                                Intent intent = new Intent(context.getApplicationContext(), WikiActivity.class);
                                intent.putExtra("name", logo.getName());
                                intent.putExtra("link", logo.getLink());
                                context.startActivity(intent);
                            }
                        });
                    }
                };
                // Without a link the icon and link text stay unclickable, so the wiki text is
                // shown read-only.
                if (logo.hasLink()) {
                    wikiIcon.setClickable(true);
                    wikiIcon.setOnClickListener(openWikiListener);
                    wikiLinkText.setVisibility(View.VISIBLE);
                    wikiLinkText.setClickable(true);
                    wikiLinkText.setOnClickListener(openWikiListener);
                } else {
                    wikiIcon.setClickable(false);
                    wikiLinkText.setVisibility(View.GONE);
                    wikiLinkText.setClickable(false);
                }
            } else {
                wikiContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new adapter is made for each bind from the logo and the fixed row height, so the list can
     * declare a fixed size and skip nested scrolling.
     */
    private void setupAnswersRecycler(int answerOptionHeight) {
        if (activity == null) {
            return;
        }
        DebugLog.log("LogoViewHolder", "setAnswersRecyclerView");
        answersAdapter = new AnswersAdapter(this, logo, answerOptionHeight);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        answersList.setLayoutManager(manager);
        answersList.setAdapter(answersAdapter);
        answersList.setHasFixedSize(true);
        answersList.setNestedScrollingEnabled(false);
    }

    /**
     * Passes the current solved count to RateUs; only checkInterstitial calls this, and only when
     * an interstitial was not shown for this trigger.
     */
    private void updateLogosSolved() {
        int solved = User.getInstance().getSpStats().getLogosSolved();
        if (activity != null) {
            RateUs rateUs = ((RateUs.Host) activity).getRateUs();
            rateUs.updateLogosSolved(solved);
        }
    }

    /**
     * Shows the free-hint button only inside a GameFragment, with rewarded ads enabled and an ad
     * ready; otherwise it hides the button and asks AdsManager to load one.
     */
    private void updateRewardedButton() {
        if (!hasGameFragment()) {
            return;
        }
        if (!Config.rewarded_video_ad_enabled) {
            return;
        }
        if (activity == null || freeHintButton == null) {
            return;
        }
        AdsManager ads = ((AdsManager.Host) activity).getAds();
        int visibility = View.GONE;
        if (ads.isRewardedAvailable()) {
            visibility = View.VISIBLE;
        } else {
            ads.loadRewarded(false, "LogoViewHolder");
        }
        // The slide-in (from 38 widths to the left, over 700 ms) plays only when the visibility
        // actually changes, so repeated polling does not replay it.
        if (visibility != freeHintButton.getVisibility()) {
            freeHintButton.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -38, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                slideIn.setFillEnabled(true);
                slideIn.setFillBefore(true);
                slideIn.setFillAfter(true);
                slideIn.setDuration(700);
                slideIn.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        freeHintButton.clearAnimation();
                    }
                });
                freeHintButton.startAnimation(slideIn);
            }
        }
        // While the page waits for a reward ad and the device is online, the check re-runs every 2
        // s; the previous timer is cancelled so only one poll is pending.
        if (rewardPending && !ads.isRewardedAvailable() && AppUtils.isOnline()) {
            if (rewardTimer != null) {
                rewardTimer.cancel();
            }
            // Interval equals the total duration, so onTick does no work and only onFinish
            // matters.
            rewardTimer = new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    updateRewardedButton();
                }
            };
            rewardTimer.start();
        }
    }

    /**
     * Puts every view back to the unsolved baseline before a recycled holder takes a new logo;
     * each group of views is touched only when all of its views exist in the layout.
     */
    public void resetDefaults() {
        DebugLog.log("LogoViewHolder", "setDefaults called before");
        if (logoContainer != null && logoImage != null) {
            logoContainer.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        }
        if (imageCreditView != null) {
            imageCreditView.setVisibility(View.VISIBLE);
        }
        if (ratingIcon != null) {
            ratingIcon.setVisibility(View.VISIBLE);
        }
        if (freeHintButton != null) {
            freeHintButton.setVisibility(View.VISIBLE);
        }
        if (unsolvedContainer != null && keyboardContainer != null && nextHintText != null &&
                hintCountText != null && revealHintText != null &&
                hintStatusText != null && clue1Button != null && clue2Button != null &&
                shareFbButton != null && shareTwitterButton != null) {
            unsolvedContainer.setVisibility(View.VISIBLE);
            keyboardContainer.setVisibility(View.VISIBLE);
            nextHintText.setVisibility(View.VISIBLE);
            hintCountText.setVisibility(View.GONE);
            revealHintText.setVisibility(View.GONE);
            hintStatusText.setVisibility(View.GONE);
            clue1Button.setVisibility(View.GONE);
            clue2Button.setVisibility(View.GONE);
            shareFbButton.setVisibility(View.VISIBLE);
            shareTwitterButton.setVisibility(View.VISIBLE);
        }

        // Navigation buttons follow showNavigation here; updateNavButtons later may make an
        // unavailable direction invisible.
        if (nextButton != null) {
            nextButton.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
        }

        if (previousButton != null) {
            previousButton.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
        }

        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.VISIBLE);
        }
        if (hintsLayout != null) {
            hintsLayout.setVisibility(View.VISIBLE);
        }
        if (solvedContainer != null && answerContainer != null &&
                rateUsContainer != null && loginPromptContainer != null && wikiContainer != null &&
                questionText != null && percentileText != null && rankText != null) {
            solvedContainer.setVisibility(View.GONE);
            answerContainer.setVisibility(View.VISIBLE);
            wikiContainer.setVisibility(View.GONE);
            rateUsContainer.setVisibility(View.GONE);
            loginPromptContainer.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE);
            percentileText.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);
        }

        // Per-logo flags return to their starting values so guards from the previous logo do not
        // block this one.
        rewardPending = false;
        actionLocked = false;
        unsolvedShown = false;
        bannerAdsEnabled = true;
        packCompleteHandled = false;
        DebugLog.log("LogoViewHolder", "setDefaults called after");
    }

    /**
     * Loads the answer image for a solved logo and the puzzle image otherwise, applying a
     * scrambling post-processor when the type is listed in Config.scrambled_types, the type is
     * marked scrambled, or the pack is scrambled.
     */
    protected void updateImageView() {
        DebugLog.log("LogoViewHolder", "setImageView");
        updateImageLayout();
        imageUrl = isSolved() ? logo.getAnswerImageUrl() : logo.getImageUrl();
        int tid = Game.getTypeId();
        boolean isScrambled = AppUtils.containsType(Config.scrambled_types, tid);
        boolean scrambledInGameType = Game.packTypesViewModel.getByTid(tid).isScrambled();
        boolean scrambled = pack != null && pack.isScrambled();
        DisplayImageOptions displayOptions = null;
        if (isScrambled || scrambledInGameType || scrambled) {
            DisplayImageOptions.Builder builder = AppUtils.newDisplayOptionsBuilder();
            builder.postProcessor((bitmap) -> {
                // The solved check runs at decode time, so an image loaded after the logo is
                // solved is shown unscrambled.
                if (!isSolved()) {
                    return ImageScrambler.scramble(bitmap, logo.getLid());
                }
                return bitmap;
            });
            displayOptions = builder.build();
        }
        ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(logoImage),
                displayOptions, ImageDefaults.defaultImageSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // The background is reset first because the holder is reused; with smart
                        // fill the top-left pixel colour then fills the space around a smaller
                        // bitmap.
                        logoImage.setBackgroundColor(Color.TRANSPARENT);
                        if (bitmap != null) {
                            if (LayoutConfig.smart_image_background_fill) {
                                logoImage.setBackgroundColor(bitmap.getPixel(0, 0));
                            }
                        }
                        // Notify listener
                        if (GameController.this.imageReadyListener != null) {
                            GameController.this.imageReadyListener.onImageReady();
                        }
                    }
                }, null);
        if (Config.allow_fullscreen_logo) {
            logoImage.setOnClickListener(view -> {
                DialogHelper.showFullscreenLogo(getFragmentManager(), logo, isSolved());
            });
        }
    }

    /**
     * Refreshes the logo's credits and shows the credit icon only when credits exist; several
     * credits open a dialog, a single one opens a tooltip below the icon.
     */
    protected void updateImageCredits() {
        if (imageCreditView == null) {
            return;
        }
        DebugLog.log("LogoViewHolder", "setImageCreditView");
        if (Config.has_image_credits) {
            logo.updateImageCredits();
            if (logo.hasImageCredits()) {
                imageCreditView.setVisibility(View.VISIBLE);
                if (logo.getImageCredits().size() > 1) {
                    imageCreditView.setOnClickListener(view -> DialogHelper.showImageCredits(getFragmentManager(), logo.getImageCredits(), isSolved()));
                } else {
                    imageCreditView.setOnClickListener(view -> {
                        ToolTip toolTip = new ToolTip();
                        toolTip.withText(Html.fromHtml(logo.getImageCredit().getAttributionText(isSolved())));
                        toolTip.withPosition(ToolTip.Position.BELOW);
                        toolTip.withColor(ResourceHelper.getColor(ColorIds.tooltipBackground));
                        toolTip.withTextColor(ResourceHelper.getColor(ColorIds.tooltipText));
                        toolTip.withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW);
                        toolTip.b(true);
                        toolTip.a(true);
                        toolTip.m();
                        toolTip.withOffset(new Point(0, 5));
                        // Show the tooltip through the root ToolTipRelativeLayout.
                        ToolTipRelativeLayout toolTipRelativeLayout = rootView.getRootView().findViewById(ResourceIdsPrimary.toolTipLayout);
                        if (imageCreditTooltip != null) {
                            imageCreditTooltip.remove();
                        }
                        imageCreditTooltip = toolTipRelativeLayout.showToolTipForView(toolTip, view);
                    });
                }
            } else {
                imageCreditView.setVisibility(View.GONE);
            }
        } else {
            imageCreditView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current hint and then shows either the next-hint control (while hints remain) or
     * the reveal control, plus the clue buttons; it does nothing for a solved logo or before hints
     * exist.
     */
    public void updateHints() {
        if (isSolved() || hints == null) {
            return;
        }
        String hint = hints.getCurrent();
        if (hint != null) {
            if (Config.multiple_choice_mode) {
                // Multiple-choice mode passes the combined hint value to the answer list, while
                // keyboard mode applies the current hint string to the keys.
                answersAdapter.applyHints(hints.getHintsValue());
            } else {
                if (keyboardHelper != null) {
                    keyboardHelper.applyHint(hint);
                }
            }
        }
        if (revealHintText != null && hintStatusText != null && nextHintText != null && hintCountText != null) {
            if (hints.hasMore()) {
                this.revealHintText.setClickable(false);
                this.revealHintText.setVisibility(View.GONE);
                this.hintStatusText.setVisibility(View.GONE);
                this.nextHintText.setClickable(true);
                this.nextHintText.setVisibility(View.VISIBLE);
                this.hintCountText.setVisibility(View.GONE);
                this.nextHintText.setOnClickListener(view -> {
                    // Without enough resources for another hint, the leave dialog opens on the
                    // activity's fragment manager, unless it is already showing.
                    if (!hints.canGetNext()) {
                        if (activity != null && !DialogHelper.isShown(LeaveDialog.TAG, activity.getSupportFragmentManager())) {
                            DialogHelper.showLeaveDialog(activity);
                        }
                        return;
                    }
                    if (isSolved() || logo.isAnswered()) {
                        return;
                    }
                    // In keyboard mode the cost dialog shows until two hints have been used in
                    // total, for example at counts 0 and 1; from count 2 on, hints are taken at
                    // once.
                    if (!Config.multiple_choice_mode) {
                        if (AppPrefs.getHintsUsedCount() < 2) {
                            if (!DialogHelper.isShown(HintCostDialog.TAG, getChildFragmentManager())) {
                                DialogHelper.showHintCost(this, hints.getHintsCount());
                            }
                        } else {
                            advanceHint();
                        }
                    } else {
                        // In multiple-choice mode the cost dialog shows for a logo's first hint
                        // until the first-dialog flag is set, and for its second until the second
                        // flag is set; these flags are only read here.
                        boolean firstHintDialogShown = AppPrefs.isFirstHintDialogShown();
                        boolean secondHintDialogShown = AppPrefs.isSecondHintDialogShown();
                        if (!firstHintDialogShown && hints.getHintsCount() == 0) {
                            if (!DialogHelper.isShown(HintCostDialog.TAG, getChildFragmentManager())) {
                                DialogHelper.showHintCost(this, hints.getHintsCount());
                            }
                        } else if (!secondHintDialogShown && hints.getHintsCount() == 1) {
                            if (!DialogHelper.isShown(HintCostDialog.TAG, getChildFragmentManager())) {
                                DialogHelper.showHintCost(this, hints.getHintsCount());
                            }
                        } else {
                            advanceHint();
                        }
                    }
                });
            } else {
                this.nextHintText.setClickable(false);
                this.nextHintText.setVisibility(View.GONE);
                this.hintCountText.setVisibility(View.GONE);
                this.revealHintText.setClickable(true);
                this.revealHintText.setVisibility(View.VISIBLE);
                this.hintStatusText.setVisibility(View.GONE);
                this.revealHintText.setOnClickListener(view -> {
                    if (!hints.canReveal() && activity != null) {
                        if (!DialogHelper.isShown(LeaveDialog.TAG, activity.getSupportFragmentManager())) {
                            DialogHelper.showLeaveDialog(activity);
                        }
                        return;
                    }
                    // Reveal is ignored for a logo that is solved or already answered, or while
                    // the reveal dialog is open.
                    if (isSolved() || logo.isAnswered() || DialogHelper.isShown(RevealDialog.TAG, getChildFragmentManager())) {
                        return;
                    }
                    DialogHelper.showRevealDialog(this);
                });
            }
        }
        if (clue1Button != null) {
            if (hints.hasClue1()) {
                updateClueIcons(1);
                clue1Button.setVisibility(View.VISIBLE);
                clue1Button.setContentDescription(ResourceHelper.getString(ResourceIds.clue1Description).replace("[pack_object]", ResourceHelper.getString(ResourceIds.packObject)));
                clue1Button.setOnClickListener(view -> {
                    // A used clue can be viewed again at no cost; an unused one asks for
                    // confirmation until two clues have been used in total, after which it is used
                    // at once.
                    if (hints.isClue1Used()) {
                        DialogHelper.showClue(getFragmentManager(), 1, hints.getClue1());
                    } else {
                        if (hints.canGetClue()) {
                            int usedCount = Game.pref.getInt("clues_used_count", 0);
                            if (usedCount < 2) {
                                DialogHelper.showClueCost(this, 1);
                            } else {
                                useClue(1);
                            }
                        } else {
                            // When no clue can be bought, the leave dialog is shown.
                            if (activity != null) {
                                DialogHelper.showLeaveDialog(activity);
                            }
                        }
                    }
                });
            } else {
                clue1Button.setVisibility(View.GONE);
            }
        }
        if (clue2Button != null) {
            if (hints.hasClue2()) {
                updateClueIcons(2);
                clue2Button.setVisibility(View.VISIBLE);
                clue2Button.setContentDescription(ResourceHelper.getString(ResourceIds.clue2Description).replace("[object]", ResourceHelper.getString(ResourceIds.objectName)));
                clue2Button.setOnClickListener(view -> {
                    if (hints.isClue2Used()) {
                        DialogHelper.showClue(getFragmentManager(), 2, hints.getClue2());
                    } else {
                        if (hints.canGetClue()) {
                            int usedCount = Game.pref.getInt("clues_used_count", 0);
                            if (usedCount < 2) {
                                DialogHelper.showClueCost(this, 2);
                            } else {
                                useClue(2);
                            }
                        } else {
                            if (activity != null) {
                                DialogHelper.showLeaveDialog(activity);
                            }
                        }
                    }
                });
            } else {
                clue2Button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A direction the pack fragment disallows is made invisible rather than gone, so the other
     * button keeps its position.
     */
    protected void updateNavButtons() {
        DebugLog.log("LogoViewHolder", "setNavButtons");
        if (nextButton != null) {
            if (packFragment.canGoNext(position)) {
                nextButton.setClickable(true);
                nextButton.setOnClickListener(view -> {
                    packFragment.goNext();
                });
            } else {
                nextButton.setClickable(false);
                nextButton.setVisibility(View.INVISIBLE);
            }
        }
        if (previousButton != null) {
            if (packFragment.canGoPrevious(position)) {
                previousButton.setClickable(true);
                previousButton.setOnClickListener(view -> {
                    packFragment.goPrevious();
                });
            } else {
                previousButton.setClickable(false);
                previousButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Animated variant used after a fresh solve; onBindView uses the non-animated path for logos
     * already solved.
     */
    public void showSolvedView() {
        setSolvedState(true);
    }

    /**
     * Shows the user's percentile and rank for the current type only when the percentile is above
     * zero and type stats are loaded.
     */
    protected void updatePercentiles() {
        if (percentileText == null || rankText == null) {
            return;
        }
        int typeId = Game.getTypeId();
        PackTypeStats stats = Game.packTypesStatsViewModel.getTypeStats(typeId);
        if (stats == null) {
            return;
        }
        int solvedCount = Game.answers.getTypeAnswersCount(typeId);
        double userPercentile = stats.calculateUserPercentile(solvedCount);
        int userRank = stats.calculateUserRank(solvedCount);
        if (userPercentile > 0) {
            // Rounding down keeps two decimals without rounding up, for example 99.999 shows as
            // 99.99, never 100.00.
            DecimalFormat format  = new DecimalFormat("#0.00");
            format.setRoundingMode(RoundingMode.DOWN);
            if (Config.user_percentile_enabled) {
                String text = ResourceHelper.getString(ResourceIds.userPercentile)
                        .replace("[type_name]", Game.packTypesViewModel.getNameById(typeId))
                        .replace("[user_percentile]", "<b>" + format.format(userPercentile) +"</b>");
                percentileText.setText(Html.fromHtml(text));
                percentileText.setVisibility(View.VISIBLE);
            }
            // Mode 1 always shows the exact rank; mode 2 shows it only for a rank at or under the
            // threshold or a percentile at or over the threshold, for example rank 250 with 95
            // passes thresholds 100 and 90.
            boolean showRankMessage = Config.user_rank_enabled == 2 && (userRank <= Config.user_rank_min_show_rank
                    || userPercentile >= Config.user_rank_min_show_percentile);
            boolean showExactRank = Config.user_rank_enabled == 1;
            if (showExactRank || showRankMessage) {
                NumberFormat formatter = NumberFormat.getIntegerInstance();
                String rankStr = formatter.format(userRank);
                String rankString = ResourceHelper.getString(ResourceIds.userRank)
                        .replace("[user_rank]", "<b>" + rankStr + "</b>")
                        .replace("[user_rank_total]", "<b>" + stats.getTotal() + "</b>");
                rankText.setText(Html.fromHtml(rankString));
                rankText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showInterstitialAd() {
        if (!Config.interstitial_ad_logo_solve_enabled) {
            return;
        }
        if (activity != null) {
            // This casts to MainActivity, so it needs that host; the result of the show attempt is
            // passed on to checkInterstitial.
            AdsManager ads = ((MainActivity) activity).getAds();
            checkInterstitial(ads, ads.tryShowInterstitial("solving_logo"));
        } else {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("LogoFragment:showAd(): Activity is null! It should not be null here."));
        }
    }

    protected void showLogoDialog() {
        DialogHelper.showLogoDialog(packFragment, this, logo);
    }

    protected void showToastOnCreate() {

        DebugLog.log("LogoViewHolder", "showToastOnCreate");
        // Shows an interstitial through InterstitialHelper when a daily-puzzle reminder is
        // available and no modal dialog is up.
        if (Game.daily_puzzle.isReminderAvailable() && !ModalDialog.isShowing() && activity != null) {
            InterstitialHelper.showInterstitial(activity);
        }
    }

    protected void showGameDialog() {
        DialogHelper.showGameDialog(getFragmentManager(), this);
    }

    public void startWatchVideoAnim() {
        DebugLog.log("LogoViewHolder", "startWatchVideoAnim");
        if (Config.blink_free_hint) {
            // The free-hint background must be an AnimationDrawable; setVisible(true, true)
            // restarts it from its first frame before start.
            AnimationDrawable animation = (AnimationDrawable) freeHintButton.getBackground();
            animation.setCallback(freeHintButton);
            animation.setVisible(true, true);
            animation.start();
        }
    }

    protected void updateBannerAd() {
        if (!Config.banner_ad_enabled_v2) {
            return;
        }
        boolean showBanner = bannerAdsEnabled;
        // A keyboard of five or more words hides the banner; otherwise the banner follows
        // bannerAdsEnabled, which calculateAnswerHeight may have cleared.
        if (keyboardHelper != null && keyboardHelper.getWordCount() >= 5) {
            showBanner = false;
        } else if (Config.multiple_choice_mode) {
            showBanner = bannerAdsEnabled;
        }
        GameFragment gameFragment = getGameFragment();
        if (gameFragment != null) {
            if (showBanner) {
                gameFragment.showBanner();
            } else {
                gameFragment.hideBanner();
            }
        }
    }

    /**
     * Sends pack and type start or complete events after an answer has been processed;
     * multiple-choice and keyboard modes decide each event in different ways.
     */
    public void logAnalytics() {
        PackType type = Game.packTypesViewModel.getEnglishType(pack.getTid());
        int packLogosSolved = Game.answers.getPackAnswersCount(logo.getPid());
        int typeLogosSolved = type != null ? Game.answers.getTypeAnswersCount(type.getTid()) : 0;
        if (type != null) {
            if (Config.multiple_choice_mode) {
                // In multiple-choice mode, the first page records the pack start time, and
                // pack_start is logged only before any retake.
                if (position == 0) {
                    AppPrefs.setPackStartTime(logo.getPid());
                    if (MCGameData.getPackRetakes(logo.getPid()) < 1) {
                        Analytics.logEvent(activity,  "pack_start", "pack", pack.getNameEnglish());
                    }
                }
                if (typeLogosSolved == 1) {
                    Analytics.logEvent(activity,  "pack_type_start", "type", type.getFullName());
                }
                if (type.isComplete()) {
                    Analytics.logEvent(activity,  "pack_type_complete", "type", type.getFullName());
                }
            } else {
                if (packLogosSolved == 1) {
                    Analytics.logEvent(activity,  "pack_start", "pack", pack.getNameEnglish());
                }
                // A keyboard pack is complete when its solved count equals its logo count; the
                // score is a truncated percentage, for example 18 of 20 gives 90 and 2 of 3 gives
                // 66.
                if (packLogosSolved == pack.getLogosCount()) {
                    Analytics.logEvent(activity,  "pack_complete", new HashMap<String, Object>() {{
                        put("pack", pack.getNameEnglish());
                        put("score", (int) ((float) pack.getAnswersCount() / pack.getLogosCount() * 100));
                    }});
                }
                if (typeLogosSolved == 1) {
                    Analytics.logEvent(activity,  "pack_type_start", "type", type.getFullName());
                }
                // Type completion compares the type's solved count with the total logo count of
                // the pack's type.
                if (typeLogosSolved == Game.packs.getTypeLogoCount(pack.getTid())) {
                    Analytics.logEvent(activity,  "pack_type_complete", "type", type.getFullName());
                }
            }
        }
    }

    /**
     * Moves to the next hint only when the activity supplies disposables, then refreshes the hint
     * UI and raises the global hint counter that decides whether the cost dialog shows.
     */
    public void advanceHint() {
        if (getDisposables() != null) {
            hints.getNext();
        }
        updateHints();

        AppPrefs.incrementHintsUsedCount(AppPrefs.getHintsUsedCount());
        Config.setAchievementsChanged(true);
    }

    /**
     * Plays a rewarded video worth Config.hints_per_video hints, or falls back to an interstitial
     * without an AdsManager; 1.5 s later the free-hint button is hidden and shown again only when
     * another ad is ready.
     */
    @Override
    public void onRewardRequested() {
        if (activity instanceof AdsManager.Host) {
            AdsManager ads = ((AdsManager.Host) activity).getAds();
            if (ads != null) {
                ads.showRewardedVideo(Config.hints_per_video, "watch_video_logo_item", this);
            } else {
                onRewardedAdUnavailable();
            }
        }
        CountDownTimer timer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (freeHintButton != null) {
                    freeHintButton.setVisibility(View.GONE);
                }
                updateRewardedButton();
            }
        };
        timer.start();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedAdUnavailable() {
        if (activity != null) {
            AdsManager.showInterstitial(activity);
        }
    }

    public Logo getLogo() {
        return logo;
    }

    /**
     * Toggles the tapped button, records a like or dislike by its tag when the logo accepts it,
     * then slides the buttons out; actionLocked makes only the first tap count.
     */
    public void onAnswerButtonClick(View view) {
        if (actionLocked) {
            return;
        }
        actionLocked = true;

        view.setSelected(!view.isSelected());

        if (logo.addLikedAndDislikedLogo()) {
            String tag = view.getTag().toString();
            if (tag.equals("like_button")) {
                AppPrefs.addLikedLogo(logo.getLid());
            } else if (tag.equals("dislike_button")) {
                AppPrefs.addDislikedLogo(logo.getLid());
            }
        }

        animateOut();
    }

    /**
     * Called when the page becomes current: it restores navigation and unlocking and starts reward
     * polling, builds the unsolved UI if needed, and updates progress, banner and header.
     */
    public void onVisible() {
        packFragment.setNavEnabled(showNavigation);
        packFragment.setLocked(false);
        rewardPending = true;
        if (!isSolved()) {
            showUnsolvedView();
            updateRewardedButton();
        }
        GameFragment gameFragment = getGameFragment();
        if (gameFragment != null) {
            if (Config.multiple_choice_mode || Config.kb_sequence_flow) {
                // Shows a 1-based counter, for example position 2 in a 20-logo pack shows "3/20".
                gameFragment.setProgressText((position + 1) + "/" + pack.getLogosCount());
            }
        }
        updateBannerAd();
        if (gameFragment != null) {
            gameFragment.updateHeader();
        }
    }

    /**
     * Releases what the bind created so a recycled holder keeps no keyboard, timer, subscription
     * or queued callback from the previous logo.
     */
    public void onUnbindView() {
        DebugLog.log("LogoViewHolder", "onUnbindView");
        if (answersManager != null) {
            answersManager.removeListener(this);
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
        if (tutorial != null) {
            tutorial.finish();
            tutorial.destroy();
        }
        if (rewardTimer != null) {
            rewardTimer.cancel();
            rewardTimer = null;
        }

        // The answer list is cleared only in multiple-choice mode, the only mode in which it was
        // filled.
        if (answersAdapter != null && Config.multiple_choice_mode) {
            answersAdapter.clear();
        }

        if (disposables != null && !disposables.isDisposed()) {
            Logger.d("LogoViewHolder", "LogoFragment Total disposable instances: " + disposables.size());
            disposables.dispose();
        }
        // Removing all callbacks stops pending scheduleNext, animateOut and tutorial posts from
        // running against the next logo.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    protected void notifyCorrect() {
        StatusNotifier.getInstance().notifyStatus(Config.multiple_choice_mode ? StatusIds.correctMc : StatusIds.correct);
    }

    protected void notifyWrong() {
        StatusNotifier.getInstance().notifyStatus(Config.multiple_choice_mode ? StatusIds.wrongMc : StatusIds.wrong);
        // Besides the status message, a wrong answer shakes the logo image for 500 ms.
        ScreenHelper.animate(logoImage, 500, new int[]{ScreenHelper.SHAKE}, new TranslateAnimation(0, 10,0,0));
    }

    public void revealAnswer() {
        if (hints != null) {
            hints.revealAnswer(this, logo);
        }
    }

    /**
     * Uses the multiple-choice adapter without a check, so it may only be called in that mode
     * after a bind.
     */
    public void refreshAnswers() {
        answersAdapter.refresh();
    }

    /**
     * Swaps the unsolved container for the solved one and renders the answer; only a fresh
     * (animated) solve also updates percentiles and picks either the rate prompt or, failing that,
     * the login prompt.
     */
    private void setSolvedState(boolean animate) {
        if (unsolvedContainer != null) {
            unsolvedContainer.setVisibility(View.GONE);
        }
        if (solvedContainer != null) {
            solvedContainer.setVisibility(View.VISIBLE);
        }
        answerRenderer.render(animate, answerContainer, logo);
        if (loginButton != null && activity != null) {
            AppUtils.setButtonBackground(activity.getApplicationContext(), DrawableIds.slideLeft,
                    "left", (LButton) loginButton);
        }
        if (wikiContainer != null) {
            updateWikiView();
        }
        if (infoText != null) {
            infoText.setVisibility(View.GONE);
        }
        if (freeHintButton != null) {
            freeHintButton.setVisibility(View.GONE);
        }
        if (animate) {
            updatePercentiles();
            boolean hasRateUsButton = updateRateUsView();
            if (!hasRateUsButton) {
                updateLoginButton();
            }
        }
    }

    /**
     * Looks up every child view once for the life of the holder; views missing from a layout stay
     * null, which is why most update methods check them.
     */
    public void init(FragmentActivity activity, View rootView, PackFragment packFragment) {
        DebugLog.log("LogoViewHolder", "init called before");

        handler = new Handler();
        this.rootView = rootView;
        this.activity = activity;
        this.packFragment = packFragment;
        boolean showAdTests = AppPrefs.isShowAdsForTesting();
        if (Config.is_debug || showAdTests) {
            mcCorrectWait = 100;
            mcIncorrectWait = 200;
        } else {
            int typeId = Game.getTypeId();
            // Wait times come from the per-type map keyed by the current game type; a type without
            // an entry uses 1000 ms and 2000 ms.
            HashMap<String, Integer> values = Config.mc_wait_time_by_type.get(typeId);
            if (values != null) {
                mcCorrectWait = values.get("mc_correct_wait");
                mcIncorrectWait = values.get("mc_incorrect_wait");
            } else {
                mcCorrectWait = 1000;
                mcIncorrectWait = 2000;
            }
        }

        answerRenderer = Config.answer_renderer;

        if (activity != null) {
            slideInAnimation = AnimationUtils.loadAnimation(activity, AnimIds.slideIn);
            slideOutAnimation = AnimationUtils.loadAnimation(activity, AnimIds.slideOut);
            // The activity must implement Answers.Host, Sink.Owner and PackRetryScheduler.Host;
            // without an activity these services stay null.
            answersManager = ((Answers.Host) activity).getAnswers();
            sink = ((Sink.Owner) activity).getSink();
            packRetryScheduler = ((PackRetryScheduler.Host) activity).getRetryScheduler();
        }

        unsolvedContainer = rootView.findViewById(ResourceIdsPrimary.unsolvedLayout);
        solvedContainer = rootView.findViewById(ResourceIdsPrimary.solvedLayout);
        hintsLayout = rootView.findViewById(ResourceIdsPrimary.hintsLayout);
        actionsLayout = rootView.findViewById(ResourceIdsPrimary.actionsLayout);

        logoContainer = rootView.findViewById(ResourceIdsPrimary.logoContainer);
        logoImage = rootView.findViewById(ResourceIdsPrimary.logoImage);
        questionContainer = rootView.findViewById(ResourceIdsPrimary.questionContainer);
        imageLayout = rootView.findViewById(ResourceIdsPrimary.imageLayout);
        ratingIcon = rootView.findViewById(ResourceIdsPrimary.ratingIcon);
        answersList = rootView.findViewById(ResourceIdsPrimary.answersList);

        imageCreditView = rootView.findViewById(ResourceIdsPrimary.imageCredit);
        questionText = rootView.findViewById(ResourceIdsPrimary.questionText);
        questionTextNoImage = rootView.findViewById(ResourceIdsPrimary.questionTextNoImage);
        answerContainer = rootView.findViewById(ResourceIdsPrimary.answerContainer);
        categoryText = rootView.findViewById(ResourceIdsPrimary.categoryText);
        freeHintButton = rootView.findViewById(ResourceIdsPrimary.freeHintButton);
        infoText = rootView.findViewById(ResourceIdsPrimary.infoText);
        percentileText = rootView.findViewById(ResourceIdsPrimary.percentileText);
        rankText = rootView.findViewById(ResourceIdsPrimary.rankText);

        nextHintText = rootView.findViewById(ResourceIdsPrimary.nextHint);
        hintCountText = rootView.findViewById(ResourceIdsPrimary.hintCount);
        revealHintText = rootView.findViewById(ResourceIdsPrimary.revealHint);
        hintStatusText = rootView.findViewById(ResourceIdsPrimary.hintStatus);
        clue1Button = rootView.findViewById(ResourceIdsPrimary.clue1Button);
        clue2Button = rootView.findViewById(ResourceIdsPrimary.clue2Button);
        shareFbButton = rootView.findViewById(ResourceIdsPrimary.shareFbButton);
        shareTwitterButton = rootView.findViewById(ResourceIdsPrimary.shareTwitterButton);

        // solved ui
        loginPromptContainer = rootView.findViewById(ResourceIdsPrimary.loginPrompt);
        loginButton = rootView.findViewById(ResourceIdsPrimary.loginButton);
        rateUsContainer = rootView.findViewById(ResourceIdsPrimary.rateUs);
        rateUsButton = rootView.findViewById(ResourceIdsPrimary.rateUsButton);
        wikiContainer = rootView.findViewById(ResourceIdsPrimary.wikiContainer);
        wikiIcon = rootView.findViewById(ResourceIdsPrimary.wikiIcon);
        wikiText = rootView.findViewById(ResourceIdsPrimary.wikiText);
        wikiLinkText = rootView.findViewById(ResourceIdsPrimary.wikiLink);

        actionButtons = rootView.findViewById(ResourceIdsPrimary.actionButtons);
        likeButton = rootView.findViewById(ResourceIdsPrimary.likeButton);
        dislikeButton = rootView.findViewById(ResourceIdsPrimary.dislikeButton);
        submitButton = rootView.findViewById(ResourceIdsPrimary.submitButton);
        keyboardContainer = rootView.findViewById(ResourceIdsPrimary.keyboardContainer);

        // nav buttons
        nextButton = rootView.findViewById(ResourceIdsPrimary.nextButton);
        previousButton = rootView.findViewById(ResourceIdsPrimary.previousButton);

        DebugLog.log("LogoViewHolder", "init called after");
    }

    /**
     * Sizes the four answer options from the unsolved area's share of the screen; it returns the
     * minimum option height, lowered only when even the banner-free share is smaller, and returns
     * -1 if a needed container is missing.
     */
    public int calculateAnswerHeight() {
        if (unsolvedContainer == null || keyboardContainer == null || answersList == null) {
            return -1;
        }

        LinearLayout.LayoutParams unsolvedLayoutParams = (LinearLayout.LayoutParams) unsolvedContainer.getLayoutParams();
        RelativeLayout.LayoutParams keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams();
        RelativeLayout.LayoutParams innerLayoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) answersList.getParent()).getLayoutParams();

        int screenHeight = Config.getScreenHeight();
        int bottomBarHeight = (int) ResourceHelper.getDimension(DimenIds.bottomBarHeight);
        int bannerHeight = Config.banner_ad_enabled_v2 ? (int) ResourceHelper.getDimension(DimenIds.bannerHeight) : 0;

        int questionPadding = (int) ResourceHelper.getDimension(DimenIds.questionPadding);
        int answerSpacing = (int) ResourceHelper.getDimension(DimenIds.answerSpacing);
        // Four spacing units are reserved between and around the four options.
        int spacingBetweenAnswers = answerSpacing * 4;

        int verticalSpace = keyboardLayoutParams.topMargin + innerLayoutParams.topMargin + spacingBetweenAnswers;

        float unsolvedWeight = unsolvedLayoutParams.weight / 100.0f;
        // For example, a 1920 px screen with a 150 px bar, a 150 px banner, weight 60, 40 px
        // question padding and 62 px spacing gives 1620*0.6-40-62 = 870, so each option gets 217.
        int availableHeight = (int) (((screenHeight - bottomBarHeight - bannerHeight) * unsolvedWeight) - questionPadding - verticalSpace);
        int optionHeight = availableHeight / 4;
        int minOptionHeight = (int) ResourceHelper.getDimension(DimenIds.minAnswerHeight);
        // When the minimum (say 250) exceeds that share, the banner is turned off and the options
        // get its part: (870+0.6*150)/4 = 240, which then replaces the minimum.
        if (minOptionHeight > optionHeight) {
            bannerAdsEnabled = false;
            // without the banner the options may use its share of the height
            int optionHeightWithoutBanner = (int) (availableHeight + unsolvedWeight * bannerHeight) / 4;
            if (minOptionHeight > optionHeightWithoutBanner) {
                minOptionHeight = optionHeightWithoutBanner;
            }
        }
        return minOptionHeight;
    }

    /**
     * Returns the pack fragment's parent only when it is a GameFragment, and null otherwise.
     */
    public GameFragment getGameFragment() {
        if (getParentFragment() instanceof GameFragment) {
            return (GameFragment) getParentFragment();
        }
        return null;
    }

    /**
     * A tutorial is created only when the pack fragment has a parent; anyone who has already
     * solved a logo skips it.
     */
    protected void initTutorial() {
        if (getParentFragment() != null) {
            tutorial = new TutorialHelper(packFragment, "tutorial", this);
            if (User.getInstance().getSpStats().getLogosSolved() > 0) {
                tutorial.skip();
            } else {
                tutorial.start();
            }
        }
    }

    /**
     * Multiple-choice mode judges solving by the current attempt, so a retaken pack starts
     * unsolved and no attempt means unsolved; keyboard mode uses the logo's stored flag.
     */
    protected boolean isSolved() {
        if (Config.multiple_choice_mode && packFragment != null) {
            CurrentAttempt attempt = packFragment.getCurrentAttempt();
            if (attempt != null) {
                return attempt.isLogoSolved(logo.getLid());
            }
            return false;
        }
        return logo.isSolved();
    }

    /**
     * Slides the action buttons in and wires like and dislike to onAnswerButtonClick; submit only
     * locks and slides out, with no like or dislike recorded.
     */
    public void setupLikeDislike() {
        if (actionButtons != null) {
            actionButtons.startAnimation(slideInAnimation);
            actionButtons.setVisibility(View.VISIBLE);
        }
        if (likeButton != null) {
            likeButton.setTag("like_button");
            likeButton.setOnClickListener(view -> {
                onAnswerButtonClick(view);
            });
        }
        if (dislikeButton != null) {
            dislikeButton.setTag("dislike_button");
            dislikeButton.setOnClickListener(view -> {
                onAnswerButtonClick(view);
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(view -> {
                if (actionLocked) {
                    return;
                }
                actionLocked = true;
                animateOut();
            });
        }
    }

    public boolean hasGameFragment() {
        return getGameFragment() != null;
    }

    public FragmentManager getFragmentManager() {
        return packFragment.getFragmentManager();
    }

    public ImageView getImageView() {
        return logoImage;
    }

    public boolean dismissTutorialIfActive() {
        if (tutorial != null && tutorial.isActive()) {
            tutorial.skip();
            tutorial.finish();
            return true;
        }
        return false;
    }

    public Fragment getParentFragment() {
        return packFragment.getParentFragment();
    }

    /**
     * Makes like and dislike square at buttonSize and gives submit full width at the same height;
     * all four views must exist.
     */
    protected void setButtonSizes(int buttonSize) {
        int vertical = (int) ResourceHelper.getDimension(DimenIds.paddingVertical);
        int horizontal = (int) ResourceHelper.getDimension(DimenIds.paddingHorizontal);
        actionButtons.setPadding(horizontal, vertical, horizontal, vertical);
        LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) likeButton.getLayoutParams();
        likeParams.width = buttonSize;
        likeParams.height = buttonSize;
        likeButton.setLayoutParams(likeParams);
        LinearLayout.LayoutParams dislikeParams = (LinearLayout.LayoutParams) dislikeButton.getLayoutParams();
        dislikeParams.width = buttonSize;
        dislikeParams.height = buttonSize;
        dislikeButton.setLayoutParams(dislikeParams);
        LinearLayout.LayoutParams submitParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
        submitParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        submitParams.height = buttonSize;
        submitButton.setLayoutParams(submitParams);
    }

    /**
     * Picks the used or unused icon for one clue; nothing changes unless both clue buttons exist.
     */
    private void updateClueIcons(int clueNumber) {
        if (clue1Button == null || clue2Button == null) {
            return;
        }
        if (clueNumber == 1) {
            if (hints.isClue1Used()) {
                ViewUtils.setImageResource(clue1Button, ClueIds.clue1Used);
            } else {
                ViewUtils.setImageResource(clue1Button, ClueIds.clue1Unused);
            }
        } else if (clueNumber == 2) {
            if (hints.isClue2Used()) {
                ViewUtils.setImageResource(clue2Button, ClueIds.clue2Used);
            } else {
                ViewUtils.setImageResource(clue2Button, ClueIds.clue2Unused);
            }
        }
    }

    /**
     * Marks the clue used only when activity disposables exist, yet always updates its icon, shows
     * it and raises the global "clues_used_count", which keeps the cost dialog to the first two
     * clues.
     */
    public void useClue(int clueIndex) {
        if (hints == null) {
            return;
        }
        if (clueIndex == 1) {
            if (getDisposables() != null) {
                hints.useClue1();
            }

            updateClueIcons(1);
            DialogHelper.showClue(getFragmentManager(), clueIndex, hints.getClue1());
        } else if (clueIndex == 2) {
            if (getDisposables() != null) {
                hints.useClue2();
            }
            updateClueIcons(2);
            DialogHelper.showClue(getFragmentManager(), clueIndex, hints.getClue2());
        }
        int cluesUsed = Game.pref.getInt("clues_used_count", 0);
        Game.pref_editor.putInt("clues_used_count", ++cluesUsed);
        Game.pref_editor.apply();
        Config.setAchievementsChanged(true);
    }

    public FragmentManager getChildFragmentManager() {
        return packFragment.getChildFragmentManager();
    }

    /**
     * Locks the pager, slides the action buttons out, and after the animation's duration hides
     * them and calls onPackComplete to move on or finish the pack.
     */
    public void animateOut() {
        packFragment.setLocked(true);
        actionButtons.startAnimation(slideOutAnimation);
        handler.postDelayed(() -> {
            if (actionButtons != null) {
                actionButtons.setVisibility(View.GONE);
            }
            onPackComplete();
        }, slideOutAnimation.getDuration());
    }

    @Override
    public View getTutorialView(TutorialHelper helper) {
        if (Config.multiple_choice_mode) {
            return answersList.getLayoutManager().findViewByPosition(answersAdapter.getCorrectPosition());
        }
        // Tutorial steps count from 1 while keys are indexed from 0.
        return keyboardHelper.getKey(helper.getCurrentStep() - 1).getView();
    }

    /**
     * Ignores input for a solved logo; a correct typed answer opens the logo dialog, reloads the
     * answer image, may prompt for rating and logs the solve, while a wrong one shakes the image.
     */
    @Override
    public void onKeyboardAnswer(String answer) {
        if (isSolved()) {
            return;
        }
        if (hints == null) {
            hints = createHints(logo);
        }
        if (Game.answers.processAnswer(logo, pack, hints, answer, packFragment.getCurrentAttempt())) {
            showLogoDialog();
            updateImageView();
            if (Answers.shouldPromptRating()) {
                Rating.prompt();
            }
            notifyCorrect();
            Config.setAchievementsChanged(true);
            logAnalytics();
            Analytics.logEvent(activity,  "logo_solve");
        } else {
            notifyWrong();
        }
    }

    /**
     * Binds a logo to this recycled holder in a fixed order: fields and pack first, then
     * resetDefaults, a fresh disposable container and the view updates; a missing activity stops
     * the bind after a Crashlytics record.
     */
    public void onBindView(Logo logo, int position) {
        DebugLog.log("LogoViewHolder", "onBindView called before");
        Logger.d("TestBackStack", "LogoViewHolder onBindView " + position);
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("LogoViewHolder onBindView Activity is null!"));
            return;
        }
        this.logo = logo;
        this.position = position;
        pack = Game.packs.getPack(logo.getPid());
        if (Config.multiple_choice_mode) {
            showNavigation = false;
        } else {
            if (Config.kb_sequence_flow) {
                if (!pack.isCompleted()) {
                    showNavigation = false;
                }
            }
        }

        if (Config.multiple_choice_mode) {
            // Each multiple-choice bind starts the logo as unanswered, since answers there belong
            // to the current attempt.
            this.logo.setAnswered(false);
        }

        resetDefaults();

        disposables = new CompositeDisposable();

        if (answersManager != null) {
            // Registered on every bind and removed in onUnbindView, so binds and unbinds must stay
            // paired.
            answersManager.addListener(this);
        }
        logoImage.setContentDescription(ResourceHelper.getString(ResourceIds.logoImageDescription).replace("[object]", ResourceHelper.getString(ResourceIds.objectName)));
        if (infoText != null) {
            infoText.setVisibility(View.GONE);
        }
        resetHintViews();
        startWatchVideoAnim();
        updateQuestionView();
        updateImageView();
        updateImageCredits();

        updateCategoryView();
        updateRatingView();

        // A keyboard logo that is already solved goes straight to the solved view without
        // animation or prompts.
        if (isSolved() && !Config.multiple_choice_mode) {
            setSolvedState(false);
        }
        showToastOnCreate();
        if (Config.multiple_choice_mode) {
            // On a failed height calculation the bind stops here, before the answer list and
            // tutorial are created.
            answerOptionHeight = calculateAnswerHeight();
            if (answerOptionHeight == -1) {
                Logger.w("LogoViewHolder", "mcAnswerOptionHeight invalid");
                return;
            }
            setupAnswersRecycler(answerOptionHeight);
        } else {
            updateNavButtons();
        }
        initTutorial();
        DebugLog.log("LogoViewHolder", "onBindView called after");
    }

    /**
     * Fits the large image aspect ratio into the box by height first and then by width; for
     * example 400x300 in a 540x600 box gives width 800, which is clamped to 540 with height 405.
     */
    private void setImageSize(RelativeLayout.LayoutParams layoutParams, int width, int height) {
        layoutParams.height = height;
        Point imageSize = Config.logo_image_size_large;

        int imageWidth = imageSize.x;
        int imageHeight = imageSize.y;
        layoutParams.width = (int) (((float) imageWidth / imageHeight) * height);
        if (layoutParams.width > width) {
            layoutParams.width = width;
            layoutParams.height = (int) (((float) imageHeight / imageWidth) * width);
        }
        logoImage.setLayoutParams(layoutParams);
    }


    @Override
    public void onAnswersUpdated(Answers answers) {
        updateLoginButton();
    }

    @Override
    public void onHintSelected(String hint) {
    }

    /**
     * Handles a multiple-choice pick: it marks the logo answered, scores it against the current
     * attempt and shows the result; without like/dislike, moving on is scheduled after the correct
     * or incorrect wait, otherwise the action buttons drive it.
     */
    @Override
    public void onAnswerSelected(String option) {
        if (!Config.like_and_dislike_enabled) {
            packFragment.setLocked(true);
        }
        logo.setAnswered(true);
        long waitTime;

        dismissTutorialIfActive();

        if (hints == null) {
            hints = createHints(logo);
        }
        boolean correct = Game.answers.processAnswer(logo, pack, hints, option, packFragment.getCurrentAttempt());

        if (correct) {
            answersAdapter.showCorrect();
            updateImageView();
            if (!Config.like_and_dislike_enabled) {
                waitTime = mcCorrectWait;
                scheduleNext(waitTime);
                Logger.d("LogoViewHolder", "Correct Answer WaitTime: " + waitTime);
            }
            notifyCorrect();
            Config.setAchievementsChanged(true);
            Analytics.logEvent(activity,  "logo_solve");
        } else {
            answersAdapter.showIncorrect(option);
            if (!Config.like_and_dislike_enabled) {
                waitTime = mcIncorrectWait;
                scheduleNext(waitTime);
                Logger.d("LogoViewHolder", "Incorrect Answer WaitTime: " + waitTime);
            }
            notifyWrong();
        }
        logAnalytics();
        if (Answers.shouldPromptRating()) {
            Rating.prompt();
        }

    }

    /**
     * Multiple-choice hints come from the current attempt or start at zero without one; keyboard
     * hints use the stored hints and clues for the logo.
     */
    public LogoHints createHints(Logo logo) {
        LogoHints hints = null;
        if (Config.multiple_choice_mode) {
            CurrentAttempt attempt = packFragment.getCurrentAttempt();
            if (attempt != null) {
                hints = new LogoHints(logo, packFragment.getCurrentAttempt());
            } else {
                hints = new LogoHints(logo, 0, 0);
            }
        } else {
            hints = new LogoSingleHints(logo, KBGameData.getLogoHints(logo),
                    KBGameData.getLogoClues(logo));
        }
        return hints;
    }

    @Override
    public void onLikeDislikeChanged(boolean likeOrDislike) {
        if (!Config.like_and_dislike_enabled) {
            return;
        }
        // When the flag is false and the option rows are shorter than the minimum answer height,
        // the action buttons are shrunk to the row height.
        if (!likeOrDislike) {
            int minAnswerHeight = (int) ResourceHelper.getDimension(DimenIds.minAnswerHeight);
            if (answerOptionHeight < minAnswerHeight) {
                setButtonSizes(answerOptionHeight);
            }
        }
        setupLikeDislike();
    }

    /**
     * After the wait, multiple-choice mode finishes the page through onPackComplete, while
     * keyboard mode moves on, shows this page solved and shows the next queued popup; both then
     * try an interstitial.
     */
    public void scheduleNext(long waitTime) {
        handler.postDelayed(() -> {
            if (Config.multiple_choice_mode) {
                onPackComplete();
            } else {
                packFragment.setNavEnabled(true);
                packFragment.goNext();
                showSolvedView();
                PopupQueue.showNext(activity);
            }
            showInterstitialAd();
        }, waitTime);
    }

    /**
     * Multiple-choice mode highlights the correct answer row with a rectangle, or ends the
     * tutorial when that row is not laid out; keyboard mode circles the key for the current step
     * and disables navigation until the last key is tapped.
     */
    @Override
    public void onTutorialStep(TutorialHelper helper) {
        if (Config.multiple_choice_mode) {
            View target = answersList.getLayoutManager().findViewByPosition(answersAdapter.getCorrectPosition());
            if (target != null) {
                p.a.OverlayBuilder builder = helper.createBuilder();
                builder.setMode(p.a.OverlayBuilder.Mode.ClickOnly);
                p.a.HighlightSize size = new p.a.HighlightSize();
                size.setMinSize((int) ResourceHelper.getDimension(DimenIds.tutorialSize),
                        (int) ResourceHelper.getDimension(DimenIds.tutorialSize));
                size.setStartScale(0.7f, 0.7f);
                builder.setSize(size);
                p.a.HighlightShape shape = new p.a.HighlightShape();
                shape.setShape(p.a.HighlightShape.Shape.Rectangle);
                builder.setShape(shape);
                builder.setTarget(target);
            } else {
                helper.skip();
                helper.finish();
            }
        } else {
            KeyboardKey currKey = keyboardHelper.getKey(helper.getCurrentStep() - 1);
            p.a.OverlayBuilder builder = helper.createBuilder();
            builder.setMode(p.a.OverlayBuilder.Mode.ClickOnly);
            p.a.HighlightSize size = new p.a.HighlightSize();
            size.setMinSize((int) ResourceHelper.getDimension(DimenIds.tutorialSize),
                    (int) ResourceHelper.getDimension(DimenIds.tutorialSize));
            size.setStartScale(0.7f, 0.7f);
            builder.setSize(size);
            p.a.HighlightShape shape = new p.a.HighlightShape();
            shape.setShape(p.a.HighlightShape.Shape.Circle);
            builder.setShape(shape);
            builder.setTarget(currKey.getView());
            packFragment.setNavEnabled(false);
            currKey.setOnClickListener((view) -> {
                // Each key tap advances one step; the tap on the last step ends the tutorial and
                // gives navigation back.
                if (helper.getCurrentStep() < helper.getStepCount()) {
                    helper.nextStep();
                } else {
                    helper.skip();
                    helper.finish();
                    packFragment.setNavEnabled(true);
                }
            });
        }
    }

    @Override
    public void onTutorialFinished(TutorialHelper helper, boolean skipped) {
        // A tutorial that ends without being skipped gets the same skip and finish calls as a
        // skip.
        if (!skipped) {
            helper.skip();
            helper.finish();
        }
    }

    /**
     * Shows the next-hint or reveal text, the clue buttons and the share buttons with scale-in
     * animations; visibleButtons orders the delays, but with buttonDelay at 0 each one starts at
     * initialDelay.
     */
    protected void updateHintButtons(int initialDelay) {

        boolean showHintTexts = !isGameHost();
        int visibleButtons = 1;
        int buttonDelay = 0;
        if (showHintTexts && (revealHintText != null && nextHintText != null)) {
            if (hints.hasMore()) {
                nextHintText.setVisibility(View.VISIBLE);
                animateIn(nextHintText, initialDelay);
            } else {
                revealHintText.setVisibility(View.VISIBLE);
                animateIn(revealHintText, initialDelay);
            }
        } else {
            visibleButtons = 0;
        }
        if (hints.hasClue1() && clue1Button != null) {
            clue1Button.setVisibility(View.VISIBLE);
            animateIn(clue1Button, visibleButtons * buttonDelay + initialDelay);
            visibleButtons++;
        }

        if (hints.hasClue2() && clue2Button != null) {
            clue2Button.setVisibility(View.VISIBLE);
            animateIn(clue2Button, visibleButtons * buttonDelay + initialDelay);
            visibleButtons++;
        }

        if (shareFbButton != null && shareTwitterButton != null) {
            shareFbButton.setVisibility(View.VISIBLE);
            animateIn(shareFbButton, visibleButtons * buttonDelay + initialDelay);

            shareTwitterButton.setVisibility(View.VISIBLE);
            animateIn(shareTwitterButton, initialDelay + (visibleButtons + 1) * buttonDelay);
        }
    }

    /**
     * Scales the view up from nothing around its centre over 400 ms after delay, then drops the
     * animation and sets scale 1 so the view stays full size.
     */
    private void animateIn(View view, int delay) {
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setFillEnabled(true);
        animation.setStartOffset(delay);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation ani) {
                view.clearAnimation();
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Passes the solved count to RateUs only when no modal or queued popup is up, the interstitial
     * was not shown for this trigger, and either half the interval has passed or none has been
     * shown yet.
     */
    private void checkInterstitial(AdsManager ads, boolean adValidForTrigger) {
        boolean intervalPassed;
        int elapsed = ads.getTimeSinceInterstitial();
        // For example, an interval of 60 sets the threshold at 30, so 31 units since the last
        // interstitial count as passed.
        if (elapsed > (Config.interstitial_ad_interval / 2)) {
            intervalPassed = true;
        } else {
            intervalPassed = false;
        }
        Logger.d("RateUsHelper : timePassedAfterInterstitialShown", "" + intervalPassed);
        Logger.d("RateUsHelper : interstitial_ad_show", "" + adValidForTrigger);
        Logger.d("RateUsHelper : timePassedAfterInterstitialShown", "" + intervalPassed);
        Logger.d("RateUsHelper : getInterstitialShowCount = 0", "" + (ads.getInterstitialShowCount() == 0));
        if (ModalDialog.isShowing()
                || !PopupQueue.pending.isEmpty()
                || adValidForTrigger
                || (!intervalPassed && ads.getInterstitialShowCount() != 0)) {
            Logger.d("LogoViewHolder", "Ads won't show. It does not meet conditions");
        } else {
            updateLogosSolved();
        }
    }


    /**
     * Stores the listener; when the solved answer image is already displayed it fires at once and
     * is dropped, otherwise it waits for the next completed image load.
     */
    public void setImageReadyListener(OnImageReadyListener listener) {
        this.imageReadyListener = listener;
        if (listener == null) {
            return;
        }
        // Check if image already loaded (e.g. solved state)
        if (isSolved() && imageUrl != null && imageUrl.equals(logo.getAnswerImageUrl())) {
            if (logoImage.getDrawable() != null) {
                imageReadyListener.onImageReady();
                imageReadyListener = null;
            }
        }
    }
}
