/*
 * Lets one object act both as a view-animation listener and as a property-animator listener. Every
 * callback of both interfaces is implemented empty, so a subclass overrides only the callbacks it
 * needs and can pass the same instance to either kind of animation.
 */
package com.telvevel.logocore.utils;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Listens to both view animations and property animators; subclasses override only the end callback they need.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener, Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
