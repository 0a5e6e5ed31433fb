/*
 * Lists one pack type's packs in a ListView, with an optional header row that shows the type's
 * title and progress. Positions pass through getItemViewType and getView, which strip the header
 * before calling the overridable getRowType and getRowView. That lets a subclass change how many
 * packs share a row. bindPack fills one cell from the pack's state and routes taps to onPackClick,
 * which opens or explains the pack through the fragment. release() nulls the fragment; every later
 * use checks for that.
 */
package com.telvevel.logocore.views.logoitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.helpers.Messages;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.PacksFragment;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;
import java.util.Locale;

import app.resources.ResourceIds;
import app.resources.ids.EventIds;

/**
 * The packs of one type, one row each with its name and progress. A trailing null is the "More
 * soon" row. With the scrolling subheader, list row 0 is the header, so list positions are one
 * ahead of pack indexes: getItemViewType takes list positions and getItem pack indexes.
 */
public class PacksAdapter extends ArrayAdapter<Pack> {
    /**
     * View type ids; each must stay below getViewTypeCount, which is 6, so ids run 0 to 5.
     */
    public static final int TYPE_READY = 0;
    static final int TYPE_HEADER = 1;
    public static final int TYPE_LOCKED = 2;
    static final int TYPE_MORE_SOON = 3;
    public static final int TYPE_COMPLETED = 4;
    // Unlocked, with its images not loaded yet.
    public static final int TYPE_NOT_LOADED = 5;

    /**
     * Null after release(); typeOf and onPackClick check it before use.
     */
    protected PacksFragment fragment;
    protected final int typeId;
    /**
     * Read once when the adapter is built; changing the config later does not add or remove the
     * header.
     */
    protected final boolean hasHeader = Config.scrollable_subheader;

    public PacksAdapter(PacksFragment fragment, ArrayList<Pack> packs, int typeId) {
        super(fragment.getActivity(), 0, packs);
        this.fragment = fragment;
        this.typeId = typeId;
    }

    /**
     * Drops the fragment, so taps and loads finishing later do nothing.
     */
    public void release() {
        fragment = null;
    }

    /**
     * The ArrayAdapter's own count: every pack, including a trailing null.
     */
    protected final int getPackCount() {
        return super.getCount();
    }

    /**
     * List rows excluding the header; a grid subclass returns fewer rows than packs.
     */
    protected int getRowCount() {
        return getPackCount();
    }

    @Override
    public int getCount() {
        // For example, five packs with a header give six list positions.
        return (hasHeader ? 1 : 0) + getRowCount();
    }

    @Override
    public int getViewTypeCount() {
        // Covers ids 0 to 5; a new type needs this raised.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, list position 1 becomes row 0.
        return getRowType(hasHeader ? position - 1 : position);
    }

    protected int getRowType(int row) {
        return typeOf(getItem(row));
    }

    int typeOf(Pack pack) {
        if (pack == null) {
            return TYPE_MORE_SOON;
        } else if (pack.isLocked()) {
            return TYPE_LOCKED;
        } else if (pack.isCompleted()) {
            return TYPE_COMPLETED;
        }
        // After release() an unlocked, unfinished pack always reads as not loaded.
        return fragment != null && fragment.isPackReady(pack) ? TYPE_READY : TYPE_NOT_LOADED;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The header and the "More soon" row cannot be selected; every other type can.
     */
    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        return type != TYPE_HEADER && type != TYPE_MORE_SOON;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // ListView recycles views per view type, so a non-null convertView here is a header
            // view.
            View header = convertView != null ? convertView : inflate(R.layout.row_packs_header, parent);
            ((TextView) header.findViewById(R.id.row_header_title)).setText(PacksFragment.getTypeTitle(typeId));
            ((TextView) header.findViewById(R.id.row_header_subtitle)).setText(PacksFragment.getProgressText(typeId));
            return header;
        }
        // Passes both the row index, used to find the pack, and the list position, which a tap
        // stores.
        return getRowView(hasHeader ? position - 1 : position, position, convertView, parent);
    }

    protected View getRowView(int row, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflate(R.layout.row_pack, parent);
        bindPack(view, getItem(row), position);
        return view;
    }

    /**
     * Not attached to the parent; the ListView adds it.
     */
    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    /**
     * Fills one pack cell; a null pack is the "More soon" cell. position is the list row, which
     * the list remembers as the last pack opened.
     */
    protected void bindPack(View cell, Pack pack, int position) {
        TextView name = cell.findViewById(R.id.row_pack_name);
        ImageView image = cell.findViewById(R.id.row_pack_image);
        ProgressBar bar = cell.findViewById(R.id.row_pack_progress_bar);
        TextView progress = cell.findViewById(R.id.row_pack_progress);
        TextView status = cell.findViewById(R.id.row_pack_status);

        // Cells are recycled, so visibility, the tap listener and dimming are reset on every bind
        // before the pack's own state is applied.
        int visibility = pack == null ? View.GONE : View.VISIBLE;
        image.setVisibility(visibility);
        bar.setVisibility(visibility);
        progress.setVisibility(visibility);
        status.setVisibility(visibility);
        cell.setOnClickListener(null);
        cell.setClickable(false);
        setContentAlpha(cell, 1f);

        // The "More soon" cell keeps only its name, with the other views gone and no tap listener.
        if (pack == null) {
            name.setText(ResourceHelper.getString(R.string.row_more_soon));
            return;
        }

        name.setText(pack.getName());
        ImageLoader.getInstance().displayImage(pack.getImageUrl(), image);
        // The bar runs from 0 to the logo count; for 12 answered of 30, it is 40% full and the
        // text reads "12/30".
        bar.setMax(pack.getLogosCount());
        bar.setProgress(pack.getAnswersCount());
        progress.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());

        // A ready pack keeps the empty status and the accent colour set just below.
        int type = typeOf(pack);
        String state = "";
        int color = R.color.dlg_accent;
        if (type == TYPE_LOCKED) {
            // Formatted with the default locale and the number of answers still needed to unlock.
            state = String.format(ResourceHelper.getString(R.string.row_pack_locked), pack.getUnlockRemainingAnswersCount());
            color = R.color.dlg_locked;
            // Only the cell's children are dimmed; see setContentAlpha.
            setContentAlpha(cell, 0.6f);
        } else if (type == TYPE_COMPLETED) {
            state = ResourceHelper.getString(R.string.row_pack_completed);
            color = R.color.dlg_correct;
        } else if (type == TYPE_NOT_LOADED) {
            // A pack the fragment reports as active shows the loading text; otherwise the cell
            // offers the download.
            boolean loading = fragment != null && fragment.isPackActive(pack);
            state = ResourceHelper.getString(loading ? R.string.row_pack_loading : R.string.row_pack_download);
        }
        status.setText(state);
        status.setTextColor(ResourceHelper.getColor(color));

        // With adapter setting 102 the fragment takes the row taps itself.
        if (Config.pack_list_adapter != 102) {
            // The lambda keeps this bind's pack and list position.
            cell.setOnClickListener(v -> onPackClick(pack, position));
        }
    }

    /** Dims a cell through its contents: the list's entry animation owns the row's own alpha. */
    private static void setContentAlpha(View cell, float alpha) {
        // Casts the cell to ViewGroup and dims only its direct children.
        ViewGroup content = (ViewGroup) cell;
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * A tap after release() does nothing; otherwise the click event fires first for every pack,
     * locked or not. A locked pack only shows a toast, an unlocked pack that is not active opens,
     * and a tap on an active pack does nothing more.
     */
    protected void onPackClick(Pack pack, int position) {
        if (fragment == null) {
            return;
        }
        StatusNotifier.getInstance().trigger(EventIds.packClick);

        if (pack.isLocked()) {
            // Locale.US keeps the count in plain digits; the placeholders are then replaced with
            // the pack and plural words.
            String message = String.format(Locale.US, ResourceHelper.getString(ResourceIds.lockedPackMessage),
                    pack.getUnlockRemainingAnswersCount())
                    .replace("[pack_object]", ResourceHelper.getString(ResourceIds.packObject))
                    .replace("[object_plural]", ResourceHelper.getString(ResourceIds.objectPlural));
            Messages.showToast(getContext(), message);
        } else if (!fragment.isPackActive(pack)) {
            if (Config.pack_list_remember_last_open) {
                // Stores the list position, header included, not the pack index.
                AppPrefs.setLastPackOpened(position);
            }
            // The loader shows the download percent first when the pack is not loaded yet.
            fragment.openPack(pack);
        }
    }
}
