/*
 * Pages through logos horizontally with a RecyclerView, a snap helper and a layout manager that
 * refuses user drags while navigation is off or the pager is locked. Each page's view holder is a
 * GameController that the adapter binds to a logo. The fragment tracks which controllers are
 * bound, so each gets exactly one onUnbindView: deferred after recycling, and run for all that
 * remain when the view is destroyed. After every layout and every settled scroll, notifyVisible
 * tells the controller at currentPosition that it is visible, once per binding.
 */
package com.telvevel.logocore.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.dialog.DailyPlayDialog;
import com.telvevel.logocore.views.logoitem.GameController;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows a pack's logos one page at a time, one GameController per page. Swiping follows
 * setNavEnabled and setLocked; goNext and goPrevious move whatever they say. With the "daily"
 * argument it shows the daily puzzle's logo alone, with the controller its DailyPlayDialog parent
 * makes.
 */
public class PackFragment extends Fragment {

    public static final String TAG = "PackFragment";

    private RecyclerView pages;
    private List<Logo> logos;
    private int packId;
    /**
     * This is the index of the page shown. goTo and a finished scroll set it, and
     * onSaveInstanceState saves it.
     */
    private int currentPosition;
    private boolean navEnabled = true;
    private boolean locked;
    /**
     * This is the controller last told onVisible. It is cleared when that controller is rebound or
     * recycled, so the next page shown is told again.
     */
    private GameController visibleController;
    /**
     * Holds the controllers whose onBindView has not yet been matched by an onUnbindView.
     */
    private final Set<GameController> boundControllers = new HashSet<>();
    /**
     * Holds the recycled controllers whose unbind has been posted but has not yet run.
     */
    private final Set<GameController> pendingUnbinds = new HashSet<>();

    public static PackFragment newInstance(int packId, int startIndex) {
        PackFragment f = new PackFragment();
        Bundle args = new Bundle();
        args.putInt("packId", packId);
        args.putInt("startIndex", startIndex);
        f.setArguments(args);
        return f;
    }

    /**
     * No startIndex is stored, so getInt falls back to 0, which is the daily's only page.
     */
    public static PackFragment newDailyInstance() {
        PackFragment f = new PackFragment();
        Bundle args = new Bundle();
        args.putBoolean("daily", true);
        f.setArguments(args);
        return f;
    }

    private boolean isDaily() {
        return getArguments() != null && getArguments().getBoolean("daily");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isDaily()) {
            Logo daily = Game.daily_puzzle.getLogo();
            logos = Collections.singletonList(daily);
            // The pack id comes from the daily logo itself, not from an argument.
            packId = daily.getPid();
        } else {
            packId = getArguments().getInt("packId");
            logos = Game.packs.getPack(packId).getLogos();
        }
        // A saved position wins over the startIndex argument.
        currentPosition = savedInstanceState != null ? savedInstanceState.getInt("position")
                : getArguments().getInt("startIndex");
        // The position is clamped into the list: with 10 logos a startIndex of 12 becomes 9, and a
        // negative one becomes 0.
        currentPosition = Math.max(0, Math.min(currentPosition, logos.size() - 1));

        View v = inflater.inflate(R.layout.screen_pack, container, false);
        pages = v.findViewById(R.id.screen_pack_pages);
        pages.setLayoutManager(new PageLayoutManager(getContext()));
        // With no view cache, a page that scrolls off goes straight to the recycled pool, so
        // onViewRecycled runs for it instead of it staying bound in the cache.
        pages.setItemViewCacheSize(0);
        // Snapping settles each fling on a whole page, so one page is completely visible when
        // scrolling stops.
        new PagerSnapHelper().attachToRecyclerView(pages);
        pages.setAdapter(new PageAdapter());
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first page fully on screen becomes current; NO_POSITION, returned when
                    // no page is fully visible, leaves currentPosition unchanged.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        currentPosition = position;
                        notifyVisible();
                    }
                }
            }
        });
        // Jumps to the start page without animation; the layout that follows calls notifyVisible
        // through onLayoutCompleted.
        pages.scrollToPosition(currentPosition);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop runs over a copy because unbind removes entries from boundControllers.
        for (GameController controller : new ArrayList<>(boundControllers)) {
            unbind(controller);
        }
        visibleController = null;
        pages = null;
    }

    private void unbind(GameController controller) {
        // Dropping a pending unbind turns the runnable posted by onViewRecycled into a no-op.
        pendingUnbinds.remove(controller);
        // onUnbindView runs only for a controller that is still bound, so no controller is unbound
        // twice.
        if (boundControllers.remove(controller)) {
            controller.onUnbindView();
        }
    }

    /**
     * Tells the controller of the current page, once, that it has become the visible one.
     */
    private void notifyVisible() {
        // Posted calls can arrive after onDestroyView has cleared pages.
        if (pages == null) {
            return;
        }
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(currentPosition);
        // findViewHolderForAdapterPosition gives null for a page that is not laid out yet; the
        // next layout or settled scroll tries again.
        if (holder instanceof GameController && holder != visibleController) {
            visibleController = (GameController) holder;
            visibleController.onVisible();
        }
    }

    private void goTo(int position) {
        // Targets out of range and the current page are ignored, so goNext on the last logo and
        // goPrevious on the first do nothing.
        if (pages == null || position < 0 || position >= logos.size() || position == currentPosition) {
            return;
        }
        // currentPosition is set before scrolling, so the notifyVisible that runs after the layout
        // addresses the new page.
        currentPosition = position;
        pages.scrollToPosition(position);
    }

    public boolean isLastLogo() {
        return currentPosition == logos.size() - 1;
    }

    public void setNavEnabled(boolean enabled) {
        navEnabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void goNext() {
        goTo(currentPosition + 1);
    }

    public void goPrevious() {
        goTo(currentPosition - 1);
    }

    /**
     * Both methods take a position instead of reading currentPosition: with 10 logos, canGoNext(9)
     * is false and canGoNext(8) is true.
     */
    public boolean canGoNext(int position) {
        return position < logos.size() - 1;
    }

    public boolean canGoPrevious(int position) {
        return position > 0;
    }

    /**
     * In multiple-choice mode, the pack's attempt in progress; otherwise (and for the daily) null.
     */
    public CurrentAttempt getCurrentAttempt() {
        if (!Config.multiple_choice_mode || isDaily()) {
            return null;
        }
        MCPackData packData = GameData.getInstance().getMCGameData().getPackData(packId);
        // A pack without multiple-choice data gives null here as well.
        return packData != null ? packData.getCurrentAttempt() : null;
    }

    /**
     * Swiping works only while navigation is enabled and the pager is not locked; goNext and
     * goPrevious jump without it.
     */
    private class PageLayoutManager extends LinearLayoutManager {

        PageLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public boolean canScrollHorizontally() {
            // Only user drags depend on this; scrollToPosition from goTo still moves the list.
            return navEnabled && !locked;
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            if (pages != null) {
                // The call is posted so notifyVisible runs after the layout pass has ended, when
                // the holder at currentPosition can be found.
                pages.post(PackFragment.this::notifyVisible);
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<GameController> {

        @Override
        public GameController onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logo_item, parent, false);
            Fragment host = getParentFragment();
            // Under a DailyPlayDialog the dialog builds the controller, so the daily's page uses
            // the controller it supplies.
            if (host instanceof DailyPlayDialog) {
                return ((DailyPlayDialog) host).createController(getActivity(), view, PackFragment.this);
            }
            return new GameController(getActivity(), view, PackFragment.this);
        }

        @Override
        public void onBindViewHolder(GameController holder, int position) {
            // Rebinding gives the holder a new logo, so it has to be told again that it is
            // visible.
            if (holder == visibleController) {
                visibleController = null;
            }
            // This ends the holder's previous binding, and cancels any pending unbind, before the
            // new binding starts.
            unbind(holder);
            boundControllers.add(holder);
            holder.onBindView(logos.get(position), position);
        }

        /**
         * Pages are recycled inside a layout pass. The unbind, which may take a tutorial overlay
         * off the window, waits until the pass is over, unless the page is bound again first.
         */
        @Override
        public void onViewRecycled(GameController holder) {
            if (holder == visibleController) {
                visibleController = null;
            }
            // add returns false when an unbind is already pending, so each recycle posts only one
            // runnable.
            if (pages != null && pendingUnbinds.add(holder)) {
                pages.post(() -> {
                    // If the holder was bound again before this runs, onBindViewHolder has already
                    // removed it from the set, and nothing happens.
                    if (pendingUnbinds.contains(holder)) {
                        unbind(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return logos.size();
        }
    }
}
