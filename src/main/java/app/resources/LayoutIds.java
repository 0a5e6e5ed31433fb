/*
 * Aliases of layout resource ids that are inflated from code by the menu, the packs screen and the
 * dialogs.
 */
package app.resources;

import com.telvevel.movietriviahd.R;

/**
 * Layouts inflated by the main menu, the packs screen and the dialogs.
 */
public final class LayoutIds {
    public static final int FRAGMENT_MAIN = R.layout.fragment_main;
    public static final int packsFragment = R.layout.packs_fragment;
    public static final int typeListItem = R.layout.type_list_item;
    public static final int actionDialog = R.layout.action_dialog;
    public static final int actionDialogCompact = R.layout.action_dialog_compact;
    public static final int actionDialogContent = R.layout.action_dialog_content;
    public static final int buttonDialog = R.layout.button_dialog;
    /**
     * offlineModeContent and takedownContent both point at dlg_content_space, so the two dialogs
     * inflate the same content layout and a change to it shows in both.
     */
    public static final int offlineModeContent = R.layout.dlg_content_space;
    public static final int takedownContent = R.layout.dlg_content_space;
    public static final int retryDialog = R.layout.retry_dialog;
    public static final int progressDialog = R.layout.progress_dialog;
}
