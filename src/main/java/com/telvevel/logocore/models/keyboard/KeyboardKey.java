/*
 * Wraps one key view so that every tap first types the key's letter and then runs an optional
 * extra listener, and hides the key while its letter sits in a slot.
 */
package com.telvevel.logocore.models.keyboard;

import android.view.View;

/**
 * One letter key of the answer keyboard. A tap types its letter; a listener set from outside
 * (e.g. the tutorial) runs after that.
 */
public class KeyboardKey {

    private final View view;
    private final char letter;
    private boolean used;
    private View.OnClickListener extraListener;

    public KeyboardKey(View view, char letter, View.OnClickListener typeListener) {
        this.view = view;
        this.letter = letter;
        // This is the view's only click listener; setting another one on the view directly would
        // replace it, and the key would stop typing.
        view.setOnClickListener(v -> {
            typeListener.onClick(v);
            if (extraListener != null) {
                extraListener.onClick(v);
            }
        });
    }

    public View getView() {
        return view;
    }

    /**
     * Replaces only the extra listener, which runs after typing; null removes it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.extraListener = listener;
    }

    public char getLetter() {
        return letter;
    }

    public boolean isUsed() {
        return used;
    }

    /**
     * A used key has typed its letter into a slot; it stays in place but is hidden.
     */
    public void setUsed(boolean used) {
        this.used = used;
        // INVISIBLE rather than GONE keeps the key's space, so the other keys do not shift.
        view.setVisibility(used ? View.INVISIBLE : View.VISIBLE);
    }
}
