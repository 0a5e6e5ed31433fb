// Stand-in for Firebase Crashlytics (the crash-report service): records each exception in the app's log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // This stub only logs the throwable, while the real FirebaseCrashlytics reports it to the
        // Crashlytics service as a non-fatal.
        Log.e(TAG, "Recorded exception", throwable);
    }
}
