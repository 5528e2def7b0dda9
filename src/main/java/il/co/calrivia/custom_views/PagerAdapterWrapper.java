/*
 * Passes each PagerAdapter call straight through to one wrapped adapter and keeps no state apart
 * from that reference. Counts, pages, titles, widths and saved state all come from the inner
 * adapter. A subclass overrides single calls to map positions before passing them on, and the
 * pager only ever sees the wrapper.
 */
package il.co.calrivia.custom_views;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A {@link PagerAdapter} that hands every call to the adapter it wraps. Subclasses change the
 * positions on the way through (the RTL pagers reverse them). A change announced by the wrapped
 * adapter is announced again by the wrapper, so the pager and the observers of the wrapper see it.
 */
public class PagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter adapter;

    public PagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        // Without this observer, a notifyDataSetChanged on the inner adapter would reach only that
        // adapter's own observers, and a pager holding the wrapper would keep stale pages. An
        // invalidation is announced as a plain change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                PagerAdapterWrapper.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                PagerAdapterWrapper.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * RtlViewPager.getAdapter uses this to return the adapter its caller set instead of the
     * wrapper.
     */
    public PagerAdapter getInnerAdapter() {
        return adapter;
    }

    /**
     * Position mappings in subclasses, such as count - position - 1, depend on this count.
     */
    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    /**
     * POSITION_UNCHANGED and POSITION_NONE come back unchanged. A subclass that maps positions
     * must leave these negative flags alone.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return adapter.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }
}
