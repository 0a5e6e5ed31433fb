/*
 * Alias of one raw sound resource id, kept apart from StatusIds.
 */
package app.resources.ids;

import com.telvevel.movietriviahd.R;

/**
 * Sounds handed to StatusNotifier by the packs screen.
 */
public final class EventIds {
    public static final int packClick = R.raw.pack_click;
}
