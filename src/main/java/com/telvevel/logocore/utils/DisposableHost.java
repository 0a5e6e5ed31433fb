/*
 * Gives an activity's helpers one container for subscriptions that must end when the activity
 * does.
 */
package com.telvevel.logocore.utils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Implemented by the activity: the one container of subscriptions that live as long as it does.
 */
public interface DisposableHost {

    CompositeDisposable getDisposables();
}
