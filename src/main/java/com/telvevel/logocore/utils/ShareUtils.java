/*
 * Builds the text for sharing a logo from two string resources and the deep link.
 */
package com.telvevel.logocore.utils;

import com.telvevel.logocore.models.types.Logo;

import app.resources.ResourceIds;

/**
 * The text shared for a logo: the share message and the logo's deep link.
 */
public class ShareUtils {

    public static String buildShareText(Logo logo) {
        // The "[object_lower]" placeholder in the message is replaced by the objectLower string.
        String text = ResourceHelper.getString(ResourceIds.tweetText)
                .replace("[object_lower]", ResourceHelper.getString(ResourceIds.objectLower));
        // Example: logo id 42 gives the message, a space, and baseUrl followed by 42.
        return text + " " + Links.baseUrl + logo.getLid();
    }
}
