package com.telvevel.logocore.models;

/**
 * Layout switches of the logo screen.
 */
public class LayoutConfig {
    /** The ribbon views of the logo screen are hidden when false. */
    public static boolean has_logo_ribbon = true;
    /** Fills the area around a logo image with the image's top-left pixel colour. */
    public static boolean smart_image_background_fill = false;
}
