/*
 * Hides the waiting dialog's invite banner when the animation it listens to ends, reading the
 * banner from the fragment at that moment.
 */
package com.telvevel.logocore.views.multiplayer.waiting;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the invite banner once its leave animation has ended.
 */
public class InviteDismissListener implements Animation.AnimationListener {
    /**
     * The banner is read through this at the end of the animation, not captured earlier.
     */
    private final MatchWaitingFragment fragment;

    public InviteDismissListener(MatchWaitingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Start and repeat need no action; only the end hides the banner.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is reused for other views later; the banner may be gone by then.
        if (fragment.inviteLayout != null) {
            fragment.inviteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
