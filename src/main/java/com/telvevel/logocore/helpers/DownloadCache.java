/*
 * Holds, for the life of the process, the file names of images loaded in this run; ImagePreloader
 * adds to it on each completed load and checks it when the disk cache has no file.
 */
package com.telvevel.logocore.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File names (ImageUtils.getFileName) of the images downloaded in this run.
 */
public class DownloadCache {

    private static final DownloadCache instance = new DownloadCache();

    private final List<String> fileNames = Collections.synchronizedList(new ArrayList<>());

    public static DownloadCache getInstance() {
        return instance;
    }

    /**
     * Callers lock the list (synchronized) while they iterate it.
     */
    public List<String> getFileNames() {
        return fileNames;
    }

    public void add(String url) {
        String name = ImageUtils.getFileName(url);
        // The check and the add happen under the list's lock, so two threads cannot add the same
        // name twice.
        synchronized (fileNames) {
            if (!fileNames.contains(name)) {
                fileNames.add(name);
            }
        }
    }
}
