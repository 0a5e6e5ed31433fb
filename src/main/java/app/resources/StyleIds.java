/*
 * Aliases of style resource ids: the theme dialogs are built with, and their window animation
 * style.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Dialog theme and window animation style.
 */
public final class StyleIds {
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialogAnimation = R.style.dialogAnimation;
}
