/*
 * isLoaded has to run first, because it fills the URL list that load walks. Each image starts from
 * the previous image's completion callback, so loads never overlap. The first failure ends the run
 * with onError. cancel stops the chain between images, while release also cancels the image in
 * flight and drops the listener.
 */
package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvevel.logocore.utils.AppUtils;

import java.util.ArrayList;

/**
 * Preloads a round's images into the image loader's caches, one after the other. isLoaded
 * takes the URLs (empty ones are skipped) and says whether all are cached already; load then
 * fetches the missing ones and reports the percent done.
 */
public class ImagePreloader {

    public interface PreloadListener {
        void onProgress(int percent);

        void onComplete();

        void onError();
    }

    /**
     * Built once and shared by every load.
     */
    private static final DisplayImageOptions cacheOptions = AppUtils.newDisplayOptionsBuilder().build();

    /**
     * Filled by isLoaded; load walks whatever list the last isLoaded call left.
     */
    private final ArrayList<String> urls = new ArrayList<>();
    private PreloadListener listener;
    /**
     * Target of the image in flight; NonViewAware lets the loader decode and cache an image
     * without a view.
     */
    private NonViewAware current;
    private boolean running;
    private boolean cancelled;

    public ImagePreloader(Activity activity) {
    }

    public boolean isLoaded(ArrayList<String> imageUrls) {
        urls.clear();
        boolean all = true;
        for (String url : imageUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Cached URLs stay in the list too; load walks every entry, and those are served from
            // the loader's caches.
            urls.add(url);
            if (!isCached(url)) {
                all = false;
            }
        }
        return all;
    }

    public void load(PreloadListener listener) {
        this.listener = listener;
        // Cleared so that a load after a cancel runs again.
        cancelled = false;
        running = true;
        loadNext(0);
    }

    /**
     * Stops after the image being loaded; no later image is started.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Drops the image in flight and the listener, so nothing is reported any more.
     */
    public void release() {
        if (current != null) {
            ImageLoader.getInstance().cancelDisplayTask(current);
            current = null;
        }
        listener = null;
        running = false;
    }

    private void loadNext(int index) {
        // Checked before each image: a cancel or release between images ends the chain here
        // without any callback.
        if (listener == null || cancelled) {
            running = false;
            return;
        }
        // An empty list completes at once, with no progress reported.
        if (index == urls.size()) {
            running = false;
            listener.onComplete();
            return;
        }
        String url = urls.get(index);
        current = new NonViewAware(url, new ImageSize(0, 0), ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(url, current, cacheOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Recorded so that isCached finds the image by name even when the disk cache holds
                // no file for the URL.
                DownloadCache.getInstance().add(imageUri);
                if (listener != null) {
                    // Integer percent: with 4 URLs, the second image (index 1) reports 2 * 100 / 4
                    // = 50, and the last reports 100.
                    listener.onProgress((index + 1) * 100 / urls.size());
                }
                loadNext(index + 1);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The chain stops here: the images after the failed one are not requested.
                running = false;
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    private boolean isCached(String url) {
        if (ImageUtils.fileExists(ImageUtils.getFilePath(url))) {
            return true;
        }
        String name = ImageUtils.getFileName(url);
        // Matching by file name alone treats a/x.png and b/x.png as the same image.
        return DownloadCache.getInstance().getFileNames().contains(name);
    }
}
