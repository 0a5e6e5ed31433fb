/*
 * Wraps a BaseAdapter in the library's swing-in-from-bottom appearance animation. getAnimator only
 * delegates to the parent class, so the animation is unchanged.
 */
package com.telvevel.logocore.views.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nineoldandroids.animation.Animator;

public class AdapterWrapper extends SwingBottomInAnimationAdapter {

    public AdapterWrapper(@NonNull BaseAdapter adapter) {
        super(adapter);
    }

    @NonNull
    @Override
    public Animator getAnimator(@NonNull ViewGroup parent, @NonNull View view) {
        return super.getAnimator(parent, view);
    }
}
