// Stand-in for the list-animations library's animation adapter (obfuscated name kept as its callers use it): wraps
// a BaseAdapter, delegates every ListAdapter call to it, and plays an entry animation on each row the first time
// it appears, rows one after another.
package g.i.a.b.d;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.WeakHashMap;

public class a implements ListAdapter {
    private final BaseAdapter adapter;
    private final ViewAnimator animator = new ViewAnimator();
    private final WeakHashMap<View, g.j.a.a> running = new WeakHashMap<>();
    private ListView listView;

    public a(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** The list this adapter animates; rows above its first visible one are not animated. */
    public void attachTo(ListView listView) {
        this.listView = listView;
    }

    public ViewAnimator getAnimator() {
        return animator;
    }

    /** The animation of one row: it fades in to the alpha it is bound with while sliding up from the bottom of the list. */
    public g.j.a.a b(ViewGroup parent, View view) {
        return new g.j.a.a(view,
                ObjectAnimator.ofFloat(view, "alpha", 0f, view.getAlpha()),
                ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0f));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row's animation stops before the row is bound again, so the row keeps the alpha it is bound with.
        g.j.a.a previous = convertView == null ? null : running.remove(convertView);
        if (previous != null) {
            previous.cancel();
        }
        View view = adapter.getView(position, convertView, parent);
        boolean visible = listView == null || position >= listView.getFirstVisiblePosition();
        if (visible && animator.take(position)) {
            g.j.a.a animation = b(parent, view);
            running.put(view, animation);
            animation.start(animator.nextDelay());
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /** Which rows animate and when: each new row starts animationDelay after the one before. */
    public static class ViewAnimator {
        private int initialDelay = 150;
        private int animationDelay = 100;
        private boolean enabled = true;
        private int lastAnimatedPosition = -1;
        private long firstStart = -1;
        private int animatedCount;

        public void setInitialDelay(int ms) {
            initialDelay = ms;
        }

        public void setAnimationDelay(int ms) {
            animationDelay = ms;
        }

        /** No row animates from now on. */
        public void disable() {
            enabled = false;
        }

        boolean take(int position) {
            if (!enabled || position <= lastAnimatedPosition) {
                return false;
            }
            lastAnimatedPosition = position;
            return true;
        }

        long nextDelay() {
            long now = SystemClock.uptimeMillis();
            if (firstStart < 0) {
                firstStart = now;
            }
            long due = firstStart + initialDelay + (long) animatedCount++ * animationDelay;
            return Math.max(0, due - now);
        }
    }
}
