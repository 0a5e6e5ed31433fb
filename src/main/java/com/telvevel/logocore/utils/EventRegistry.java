/*
 * Routes events between parts of the app through one RxJava subject. Subscriptions are grouped by
 * owner, so one unsubscribe call ends all of an owner's handlers together. Events are matched by
 * class, and handlers run on the Android main thread. Because the subject is a PublishSubject, an
 * owner receives only the events posted after it subscribed.
 */
package com.telvevel.logocore.utils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide events: anything posted reaches, on the main thread, every owner subscribed to its class.
 * register/subscribe and unregister/unsubscribe are the same operations under two names.
 */
public class EventRegistry {
    public static final String TAG = "EventRegistry";

    /**
     * toSerialized makes the subject safe to post to from several threads at once; events are
     * delivered one at a time.
     */
    private static final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Owners are matched by equals and hashCode, and stay in the map until unsubscribe removes
     * them.
     */
    private static final Map<Object, CompositeDisposable> owners = new HashMap<>();

    public static void post(Object event) {
        Logger.d(TAG, "Post: " + event);
        bus.onNext(event);
    }

    public static <T> void register(Object owner, Class<T> eventClass, Consumer<T> handler) {
        subscribe(owner, eventClass, handler);
    }

    public static void unregister(Object owner) {
        unsubscribe(owner);
    }

    public static <T> void subscribe(Object owner, Class<T> eventClass, Consumer<T> handler) {
        CompositeDisposable disposables;
        synchronized (owners) {
            disposables = owners.get(owner);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                owners.put(owner, disposables);
            }
        }
        // ofType filters by class: subscribing to NetworkEvent.class receives every constant, so
        // the handler must check which one arrived.
        disposables.add(bus.ofType(eventClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler, error -> Logger.error(TAG, "Handler of " + owner + " failed: " + error)));
    }

    public static void unsubscribe(Object owner) {
        CompositeDisposable disposables;
        synchronized (owners) {
            // Removed under the lock and disposed outside it, so disposing never holds up other
            // callers of subscribe.
            disposables = owners.remove(owner);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
