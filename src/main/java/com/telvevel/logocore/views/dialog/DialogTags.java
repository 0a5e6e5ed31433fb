/*
 * Holds a shared dialog tag string used to look a fragment up.
 */
package com.telvevel.logocore.views.dialog;

public class DialogTags {
    /**
     * The tag of the tutorial popup; the feedback dialog waits while it is showing.
     */
    public static final String TUTORIAL = "tutorial";
}
