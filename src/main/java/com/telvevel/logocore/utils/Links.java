/*
 * Builds the deep-link prefix from the app's package name.
 */
package com.telvevel.logocore.utils;

import com.telvevel.movietriviahd.R;

/**
 * Deep links: baseUrl followed by a logo id opens that logo's page of the app.
 */
public class Links {
    /**
     * Takes the package of the generated R class, so "com.telvevel.movietriviahd.R" gives
     * "com.telvevel.movietriviahd".
     */
    private static final String PACKAGE = R.class.getName().substring(0, R.class.getName().lastIndexOf('.'));

    public static String baseUrl = "https://play.google.com/store/apps/details?id=" + PACKAGE + "&logo=";
}
