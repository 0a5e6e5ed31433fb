/*
 * Maps image URLs to file names and to files in the image loader's disk cache.
 */
package com.telvevel.logocore.helpers;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Image file names and the image loader's disk cache.
 */
public class ImageUtils {

    /**
     * The last path segment of the URL, without a query: ".../logos/apple.png?v=2" gives
     * "apple.png".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        // A URL with no slash is returned whole; one that ends in a slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The image's file in the image loader's disk cache; null before the loader is set up.
     */
    public static File getFilePath(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (url == null || !loader.isInited()) {
            return null;
        }
        // The File may name nothing on disk, so callers check it with fileExists.
        return loader.getDiskCache().get(url);
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }
}
