/*
 * Loads the logo images of one or more packs in sequence. start builds a flat list of image URLs,
 * each paired with the logo count reached once it loads. loadNext then fetches them one by one
 * through ImageLoader, and each completion triggers the next. The loading flag blocks a second run
 * and is cleared on finish or on the first failure. isPackLoaded checks the files on disk, so
 * loadPack can skip a pack already present.
 */
package com.telvevel.logocore.helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.LoadOptions;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.dialog.ProgressDialog;

import java.util.ArrayList;

import app.resources.StringIds;

/**
 * The pack loader. Loading a pack fetches its logo images (question and answer) through the
 * image loader into its caches, records them in DownloadCache and reports the number of logos
 * done. One pack at a time; a pack whose images are all in the disk cache is not loaded again.
 */
public class ProgressTracker {

    private static final String TAG = "ProgressTracker";

    public interface ProgressListener {
        void onStarted();

        /** The number of logos loaded so far. */
        void setProgressValue(int value);

        void onFinished();

        /** Loading stopped without finishing. */
        void onDismiss();
    }

    private static final DisplayImageOptions cacheOptions = AppUtils.newDisplayOptionsBuilder().build();

    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Id of the pack passed first to the latest run; it is not reset when loading ends.
     */
    private int currentPackId = -1;
    private boolean loading;

    public ProgressTracker(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the pack with the progress dialog showing, then runs onLoaded. A pack already loaded
     * runs it at once.
     */
    public void loadPack(Pack pack, Runnable onLoaded) {
        if (isPackLoaded(pack.getPid())) {
            onLoaded.run();
            return;
        }
        // A request made during another load is dropped: no dialog appears and onLoaded never
        // runs.
        if (loading) {
            return;
        }
        // The dialog's maximum is the pack's logo count, which matches the highest value
        // setProgressValue reports for a single pack.
        ProgressDialog dialog = ProgressDialog.newInstance(pack.getLogosCount(), 0);
        dialog.showSafely(activity.getSupportFragmentManager(), "ProgressDialog");
        start(pack, null, new ProgressListener() {
            @Override
            public void onStarted() {
                dialog.onStarted();
            }

            @Override
            public void setProgressValue(int value) {
                dialog.setProgressValue(value);
            }

            @Override
            public void onFinished() {
                dialog.onFinished();
                onLoaded.run();
            }

            @Override
            public void onDismiss() {
                // On failure the dialog closes and the user is told there is no connection.
                dialog.onDismiss();
                Messages.showToast(activity, ResourceHelper.getString(StringIds.NO_INTERNET_CONNECTION));
            }
        });
    }

    /**
     * Behaves exactly like loadPack.
     */
    public void ensureLoaded(Pack pack, Runnable onLoaded) {
        loadPack(pack, onLoaded);
    }

    public int getCurrentPackId() {
        return currentPackId;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * An unknown pack id counts as not loaded; every logo needs both its question and answer image
     * on disk.
     */
    public static boolean isPackLoaded(int pid) {
        Pack pack = Game.packs.getPack(pid);
        if (pack == null) {
            return false;
        }
        for (Logo logo : pack.getLogos()) {
            if (!isCached(logo.getImageUrl()) || !isCached(logo.getAnswerImageUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing URL counts as cached, so logos without an answer image do not block the check.
     */
    private static boolean isCached(String url) {
        return TextUtils.isEmpty(url) || ImageUtils.fileExists(ImageUtils.getFilePath(url));
    }

    /**
     * Loads the pack and then the given packs (which may be null, or end in null), reporting to
     * the listener.
     */
    public void load(Pack pack, ArrayList<Pack> packs, LoadOptions options, ProgressListener listener) {
        if (loading) {
            return;
        }
        start(pack, packs, listener);
    }

    private void start(Pack pack, ArrayList<Pack> packs, ProgressListener listener) {
        ArrayList<Pack> queue = new ArrayList<>();
        queue.add(pack);
        if (packs != null) {
            for (Pack p : packs) {
                // The first pack always comes first; nulls and packs equal to one already listed
                // are skipped.
                if (p != null && !queue.contains(p)) {
                    queue.add(p);
                }
            }
        }
        // Each URL is listed with the number of logos done once it has loaded.
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<Integer> logosDone = new ArrayList<>();
        int logos = 0;
        for (Pack p : queue) {
            for (Logo logo : p.getLogos()) {
                logos++;
                urls.add(logo.getImageUrl());
                // Example: logo A with a separate answer image and logo B without one give urls [A
                // question, A answer, B question] and logosDone [0, 1, 2], so the count rises only
                // once a logo's last image has loaded.
                logosDone.add(logo.hasDifferentAnswerImageUrl() ? logos - 1 : logos);
                if (logo.hasDifferentAnswerImageUrl()) {
                    urls.add(logo.getAnswerImageUrl());
                    logosDone.add(logos);
                }
            }
        }
        loading = true;
        // Set before the posted start runs, so isLoading and getCurrentPackId reflect the run at
        // once.
        currentPackId = pack.getPid();
        Logger.log(TAG, "Loading pack " + currentPackId + ": " + urls.size() + " images");
        // Started from the queue, so a dialog shown just before is in place for the callbacks.
        handler.post(() -> {
            listener.onStarted();
            loadNext(urls, logosDone, 0, listener);
        });
    }

    private void loadNext(ArrayList<String> urls, ArrayList<Integer> logosDone, int index, ProgressListener listener) {
        // Reaching the end, including a run with no images at all, clears the flag and reports
        // that loading finished.
        if (index == urls.size()) {
            loading = false;
            listener.onFinished();
            return;
        }
        String url = urls.get(index);
        // An empty URL still advances the progress, by calling loadNext directly instead of
        // waiting for a loader callback.
        if (TextUtils.isEmpty(url)) {
            listener.setProgressValue(logosDone.get(index));
            loadNext(urls, logosDone, index + 1, listener);
            return;
        }
        ImageLoader.getInstance().loadImage(url, cacheOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Records the URI the loader reports, then reports progress and starts the next
                // image from inside this callback.
                DownloadCache.getInstance().add(imageUri);
                listener.setProgressValue(logosDone.get(index));
                loadNext(urls, logosDone, index + 1, listener);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.w(TAG, "Failed to load " + imageUri);
                // The first failure ends the whole run; later URLs are not tried and onFinished is
                // never called.
                loading = false;
                listener.onDismiss();
            }
        });
    }
}
