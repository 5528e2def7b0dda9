/*
 * Wraps a ViewPager so that, when the RTL flag is set, pages appear in mirrored order and the
 * pager's height follows one child's measured height. Callers work in logical indices.
 * setCurrentItem and getCurrentItem mirror them through convert, and the adapter is wrapped in
 * ReverseAdapter, which mirrors raw positions back. Each page listener is wrapped in
 * ReverseOnPageChangeListener to translate callbacks. A DataSetObserver on the wrapper realigns
 * the shown page when the item count changes; it is registered on attach or adapter set and
 * removed on detach or adapter replacement. The shared suppressOnPageChangeListeners flag silences
 * wrapped listeners during internal jumps.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.R;

import java.util.Map;

/**
 * {@link androidx.viewpager.widget.ViewPager} implementation that can display pages RTL
 * and wraps its height to the current page.
 */
public class WrapContentRtlPager extends ViewPager {
    private final boolean isPagingEnabled = true;
    /**
     * Observer attached to the current ReverseAdapter; null means none is registered, which the
     * register and unregister helpers check so it is never added or removed twice.
     */
    private DataSetObserver dataSetObserver;
    /**
     * True only for the duration of setCurrentItemWithoutNotification; every
     * ReverseOnPageChangeListener callback checks it and drops the event while it is set.
     */
    private boolean suppressOnPageChangeListeners;
    /**
     * Child index that onMeasure measures; reMeasureCurrentPage updates it before requesting
     * layout.
     */
    private int mCurrentPagePosition = 0;

    /* Determines the direction in which the pages will be displayed */
    private boolean isRtl;

    /**
     * Map of RTL compatible {@link ViewPager.OnPageChangeListener}
     */
    private final Map<ViewPager.OnPageChangeListener, ReverseOnPageChangeListener> reverseOnPageChangeListeners = new ArrayMap<>(1);

    public WrapContentRtlPager(@NonNull Context context) {
        super(context);
    }

    public WrapContentRtlPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A missing XML attribute defaults to RTL, while the single-argument constructor never
        // reads it and leaves isRtl false.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WrapContentRtlPager);
        isRtl = a.getBoolean(R.styleable.WrapContentRtlPager_directionRlt, true);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super.getAdapter() is used because it returns the ReverseAdapter itself, whereas the
        // overridden getAdapter returns the inner one.
        registerRtlDataSetObserver(super.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterRtlDataSetObserver();
        super.onDetachedFromWindow();
    }

    private void registerRtlDataSetObserver(PagerAdapter pagerAdapter) {
        // Only a ReverseAdapter needs index revalidation, so adapters set in LTR mode are never
        // observed.
        if (pagerAdapter instanceof ReverseAdapter && dataSetObserver == null) {
            ReverseAdapter reverseAdapter = (ReverseAdapter) pagerAdapter;
            pagerAdapter.registerDataSetObserver(dataSetObserver = new RevalidateIndicesOnContentChange(reverseAdapter));
            // Runs once right away so the shown page agrees with the adapter at registration; with
            // an unchanged count it does nothing.
            reverseAdapter.revalidateIndices();
        }
    }

    private void unregisterRtlDataSetObserver() {
        PagerAdapter pagerAdapter = super.getAdapter();
        if (pagerAdapter instanceof ReverseAdapter && dataSetObserver != null) {
            pagerAdapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Mirrors the logical index before passing it on; with 5 pages, logical item 1 becomes raw
        // index 3.
        super.setCurrentItem(isRtl ? convert(item) : item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return isRtl ? convert(super.getCurrentItem()) : super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(isRtl ? convert(item) : item);
    }

    /**
     * Computes count - item - 1 against the inner adapter, so with 5 pages 0 maps to 4 and
     * applying it twice returns the start value. Negative indices pass through and a missing
     * adapter gives 0.
     */
    private int convert(int item) {
        return item < 0 ? item : (getAdapter() == null ? 0 : (getAdapter().getCount() - item - 1));
    }

    @Override
    public PagerAdapter getAdapter() {
        // Unwraps the ReverseAdapter so callers, convert and the listener wrapper see the adapter
        // passed to setAdapter.
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReverseAdapter ? ((ReverseAdapter) adapter).getInnerAdapter() : adapter;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Must run while the old adapter is still installed, since the helper reads it from
        // super.getAdapter().
        unregisterRtlDataSetObserver();
        boolean hasAdapter = adapter != null;
        if (hasAdapter && isRtl) {
            ReverseAdapter reverseAdapter = new ReverseAdapter(adapter);
            // Registered on the new wrapper directly because super.getAdapter() still returns the
            // old adapter here.
            registerRtlDataSetObserver(reverseAdapter);
            adapter = reverseAdapter;
        }
        super.setAdapter(adapter);
        if (hasAdapter && isRtl) {
            // Shows logical page 0, which convert sends to the last raw index (raw 3 with 4
            // pages), without notifying listeners.
            setCurrentItemWithoutNotification(0);
        }
    }

    @Override
    public void fakeDragBy(float xOffsetPx) {
        super.fakeDragBy(xOffsetPx);
    }

    private void setCurrentItemWithoutNotification(int position) {
        // Only callbacks fired during the setCurrentItem call below are dropped; later events
        // reach listeners again.
        suppressOnPageChangeListeners = true;
        setCurrentItem(position, false);
        suppressOnPageChangeListeners = false;
    }

    @Override
    public void addOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        // Keyed by the caller's listener so removeOnPageChangeListener can find the wrapper
        // actually registered with the superclass.
        ReverseOnPageChangeListener reverseOnPageChangeListener = new WrapContentRtlPager.ReverseOnPageChangeListener(listener);
        reverseOnPageChangeListeners.put(listener, reverseOnPageChangeListener);
        reMeasureCurrentPage(getCurrentItem());
        super.addOnPageChangeListener(reverseOnPageChangeListener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        // Removing the entry returns the wrapper registered earlier, which is what the superclass
        // holds.
        super.removeOnPageChangeListener(reverseOnPageChangeListeners.remove(listener));
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // Stores the logical index, so restoring through setCurrentItem mirrors it back to the
        // right raw page.
        return new WrapContentRtlPager.SavedState(super.onSaveInstanceState(), getCurrentItem());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects a SavedState from onSaveInstanceState; its superclass state is restored before
        // the page is set.
        WrapContentRtlPager.SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.superState);
        setCurrentItem(savedState.position, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            View view = getChildAt(mCurrentPagePosition);
            if (view != null) {
                // An UNSPECIFIED height lets the child report its natural height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Forces the pager to exactly that height; a child measuring 300 px makes the
                // pager 300 px tall whatever the parent offered. With no child at that index the
                // incoming spec is kept.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            // A failure while measuring is only printed, and the original height spec is used.
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }

    /**
     * Serializes the pager's state
     */
    public static class SavedState implements Parcelable {

        final Parcelable superState;
        final int position;

        SavedState(Parcelable superState, int position) {
            this.superState = superState;
            this.position = position;
        }

        SavedState(Parcel source, ClassLoader classLoader) {
            // Falls back to this class's loader when none is given, as in the single-argument
            // createFromParcel.
            superState = source.readParcelable(classLoader == null ? getClass().getClassLoader() : classLoader);
            position = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor.
            dest.writeParcelable(superState, flags);
            dest.writeInt(position);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final ClassLoaderCreator<WrapContentRtlPager.SavedState> CREATOR = new ClassLoaderCreator<WrapContentRtlPager.SavedState>() {
            @Override
            public WrapContentRtlPager.SavedState createFromParcel(Parcel source, ClassLoader classLoader) {
                return new WrapContentRtlPager.SavedState(source, classLoader);
            }

            @Override
            public WrapContentRtlPager.SavedState createFromParcel(Parcel source) {
                return new WrapContentRtlPager.SavedState(source, null);
            }

            @Override
            public WrapContentRtlPager.SavedState[] newArray(int size) {
                return new WrapContentRtlPager.SavedState[size];
            }

        };
    }

    /**
     * Used to track when the content of the adapter changes such that our indices don't match the
     * underlying adapter anymore and we have to adjust the {@link WrapContentRtlPager}'s currently displayed
     * page index accordingly.
     */
    private static class RevalidateIndicesOnContentChange extends DataSetObserver {

        private final ReverseAdapter adapter;

        private RevalidateIndicesOnContentChange(ReverseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            adapter.revalidateIndices();
        }

    }

    /**
     * Mirrors each position against this wrapper's getCount(), so raw index 0 is served by the
     * inner adapter's last item. Non-static so revalidateIndices can move the outer pager.
     */
    private class ReverseAdapter extends PagerAdapterWrapper {

        /**
         * Item count seen at the last {@link #revalidateIndices()}
         */
        private int lastCount;

        ReverseAdapter(PagerAdapter pagerAdapter) {
            super(pagerAdapter);
            lastCount = pagerAdapter.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // Negative results such as POSITION_UNCHANGED or POSITION_NONE are flags, not indices,
            // so they pass through unmirrored.
            return position >= 0 ? reverse(position) : position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Uses the count cached at the last revalidation, not getCount(), so after a count
            // change it follows the old count until revalidateIndices runs.
            super.setPrimaryItem(container, lastCount - position - 1, object);
        }

        private int reverse(int position) {
            return getCount() - position - 1;
        }

        /**
         * When the live count differs from lastCount it jumps silently to logical max(0, lastCount
         * - 1) and then stores the new count; a change from 3 to 5 items passes 2.
         */
        private void revalidateIndices() {
            int newCount = getCount();
            if (newCount != lastCount) {
                WrapContentRtlPager.this.setCurrentItemWithoutNotification(Math.max(0, lastCount - 1));
                lastCount = newCount;
            }
        }

    }

    /**
     * Used to wrap all {@link ViewPager.OnPageChangeListener} implementations in order to translate all index positions that
     * are passed.
     */
    private class ReverseOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last position sent to the wrapped listener; -1 before any scroll.
         */
        private int pagerPosition;
        private final ViewPager.OnPageChangeListener original;

        private ReverseOnPageChangeListener(ViewPager.OnPageChangeListener original) {
            this.original = original;
            this.pagerPosition = -1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!suppressOnPageChangeListeners) {
                // While scrolling between two pages in RTL order, report the following page and the inverted offset.
                if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                    pagerPosition = isRtl ? reverse(position) : position;
                } else {
                    // Mid-scroll the page after the raw position is mirrored: with 5 pages, raw 2
                    // at offset 0.25 reports page reverse(3) = 1.
                    pagerPosition = isRtl ? reverse(position + 1) : position;
                }
                if (isRtl && positionOffset > 0.0f) {
                    // Flips the fraction so position plus offset matches the logical scroll point:
                    // 1 + 0.75 = 1.75, near logical page 2. A zero offset stays zero.
                    positionOffset = 1.0f - positionOffset;
                }
                original.onPageScrolled(pagerPosition, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressOnPageChangeListeners) {
                // With 5 pages, raw selection 4 is reported as logical 0.
                original.onPageSelected(isRtl ? reverse(position) : position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressOnPageChangeListeners) {
                original.onPageScrollStateChanged(state);
            }
        }

        private int reverse(int position) {
            // Uses the overridden getAdapter, so the count is the inner adapter's; without an
            // adapter the position passes through.
            PagerAdapter adapter = getAdapter();
            return adapter != null ? (adapter.getCount() - position - 1) : position;
        }

    }


}
