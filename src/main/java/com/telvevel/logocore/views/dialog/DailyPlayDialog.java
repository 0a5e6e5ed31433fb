/*
 * Runs the daily puzzle in a full-screen dialog that hosts one PackFragment child. On first
 * creation it opens the daily puzzle in the game model and adds the child. The child then calls
 * createController, which returns a DailyController wired to any reward dialog already restored.
 * The controller sends every finished answer through scheduleNext: a solve shows the daily reward,
 * while a miss or the reward's dismissal calls close, which dismisses this dialog and refreshes
 * the main menu.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.GameHost;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.PackFragment;
import com.telvevel.logocore.views.logoitem.GameController;
import com.telvevel.movietriviahd.R;

/**
 * The daily puzzle, played full screen: a PackFragment child holding only the daily logo, played
 * by a DailyController. Solving it shows DailyChallengeDialog; once that is dismissed this dialog
 * closes and the main menu updates its daily button.
 */
public class DailyPlayDialog extends DialogFragment {

    public static final String TAG = "DailyPlayDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog window is built, so the window has no title bar and uses the
        // app theme.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        // Only on first creation: after recreation the puzzle is already open, so it is not opened
        // again.
        if (savedInstanceState == null) {
            Game.daily_puzzle.open();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_daily_play, container, false);
        v.findViewById(R.id.screen_daily_close).setOnClickListener(view -> dismissAllowingStateLoss());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the PackFragment itself, so the replace runs
        // only on first creation; commitNow adds the child before this method returns.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.screen_daily_container, PackFragment.newDailyInstance(), PackFragment.TAG)
                    .commitNow();
        }
    }

    /**
     * Called by the PackFragment child for its page.
     */
    public GameController createController(FragmentActivity activity, View view, PackFragment packFragment) {
        DailyController controller = new DailyController(activity, view, packFragment);
        // A reward dialog restored after recreation reports its dismissal to the new controller.
        Fragment reward = activity.getSupportFragmentManager().findFragmentByTag(DailyChallengeDialog.TAG);
        if (reward instanceof DailyChallengeDialog) {
            ((DailyChallengeDialog) reward).setGameController(controller);
        }
        return controller;
    }

    /**
     * Closes the puzzle and refreshes the main menu's daily button.
     */
    void close() {
        // The activity is read before dismissing, and the menu is updated only when it is a
        // MainFragment that still has a view.
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity != null) {
            Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (menu instanceof MainFragment && menu.getView() != null) {
                ((MainFragment) menu).updateDailyButton();
            }
        }
    }

    /**
     * The daily's game controller. As a GameHost it is the daily host: a solve shows the daily
     * reward instead of the pack's logo dialog. The daily logo belongs to no pack, so there is no
     * next logo, pack completion or pack analytics.
     */
    static class DailyController extends GameController implements GameHost {

        DailyController(FragmentActivity activity, View view, PackFragment packFragment) {
            super(activity, view, packFragment);
        }

        @Override
        protected void showLogoDialog() {
            // Without an activity there is no fragment manager to show the reward in, so nothing
            // is shown.
            if (activity != null) {
                DailyChallengeDialog.newInstance(this, logo)
                        .show(activity.getSupportFragmentManager(), DailyChallengeDialog.TAG);
            }
        }

        /**
         * Multiple-choice answers: a right one shows the reward, a wrong one ends the puzzle.
         */
        @Override
        public void scheduleNext(long waitTime) {
            // The solved check runs when the post fires, after waitTime milliseconds, not when it
            // is scheduled. Example: with waitTime 1000, a right choice shows the reward a second
            // later and a wrong one closes the puzzle then.
            rootView.postDelayed(() -> {
                if (logo.isSolved()) {
                    showLogoDialog();
                } else {
                    onDailyDialogDismissed();
                }
            }, waitTime);
        }

        @Override
        public void animateOut() {
            // Ending the item takes the same path as an answer with no wait: the reward if solved,
            // otherwise close.
            scheduleNext(0);
        }

        @Override
        public void logAnalytics() {
        }

        @Override
        public void onDailyDialogDismissed() {
            // Closes only when this controller's parent fragment is a DailyPlayDialog; otherwise
            // the call does nothing.
            if (getParentFragment() instanceof DailyPlayDialog) {
                ((DailyPlayDialog) getParentFragment()).close();
            }
        }
    }
}
