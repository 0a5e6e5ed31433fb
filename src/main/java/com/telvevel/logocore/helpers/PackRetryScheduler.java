/*
 * Schedules one delayed runnable per pack id on the main thread; when it fires, it drops itself
 * from the map and posts PACKS_UPDATED. The handler and map are static, so every instance and the
 * static cancelRetry share them. Scheduling a pack again first cancels its earlier runnable.
 */
package com.telvevel.logocore.helpers;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.NetworkEvent;

/**
 * Pack retakes. When a retake falls due the packs are announced as updated, so the pack list
 * shows the retake. One retry per pack; a new one replaces the old.
 */
public class PackRetryScheduler {

    public interface Host {
        PackRetryScheduler getRetryScheduler();
    }

    private static final String TAG = "PackRetryScheduler";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final SparseArray<Runnable> retries = new SparseArray<>();

    public PackRetryScheduler(FragmentActivity activity) {
    }

    public static void cancelRetry(int pid) {
        Runnable retry = retries.get(pid);
        if (retry != null) {
            handler.removeCallbacks(retry);
            retries.remove(pid);
            Logger.log(TAG, "Retry cancelled for pack " + pid);
        }
    }

    public void scheduleRetry(int pid, String packName, long timeMillis) {
        cancelRetry(pid);
        Runnable retry = () -> {
            // Removed first so the map only holds retries that are still waiting.
            retries.remove(pid);
            Logger.log(TAG, "Retake open: " + packName);
            EventRegistry.post(NetworkEvent.PACKS_UPDATED);
        };
        retries.put(pid, retry);
        // A time already past gives a delay of 0; for example, a time 5000 ms ago still runs on
        // the next main-loop pass.
        handler.postDelayed(retry, Math.max(0, timeMillis - System.currentTimeMillis()));
        Logger.log(TAG, "Retry for " + packName + " at " + timeMillis);
    }
}
