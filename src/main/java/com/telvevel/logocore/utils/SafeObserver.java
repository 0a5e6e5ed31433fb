/*
 * Gives empty onNext and onComplete bodies and a logging onError, so subclasses override only what
 * they need.
 */
package com.telvevel.logocore.utils;

import io.reactivex.observers.DisposableObserver;

/**
 * A disposable observer whose callbacks all have bodies; an error is logged instead of crashing the app.
 */
public class SafeObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "SafeObserver";

    @Override
    public void onNext(T value) {
    }

    @Override
    public void onError(Throwable e) {
        // The error is only logged; the stream is still ended, so no further values arrive.
        Logger.error(TAG, "Stream failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
