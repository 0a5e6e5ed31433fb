package com.telvevel.logocore.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Defaults for the image loader calls.
 */
public class ImageDefaults {

    /**
     * The target size handed to displayImage. Null lets the loader size the image from its view.
     */
    public static final ImageSize defaultImageSize = null;
}
