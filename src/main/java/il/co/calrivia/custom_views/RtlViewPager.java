package il.co.calrivia.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

/**
 * {@link ViewPager} whose pages run right to left: page 0 is the rightmost one and the next page
 * comes in from the left. Callers see only logical positions: getAdapter returns the adapter they
 * set, and the current item and the page change listeners use the adapter's own positions.
 */
public class RtlViewPager extends ViewPager {

    private final Map<OnPageChangeListener, ReverseOnPageChangeListener> reverseOnPageChangeListeners = new ArrayMap<>(1);
    private boolean suppressOnPageChangeListeners;

    public RtlViewPager(@NonNull Context context) {
        super(context);
    }

    public RtlViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter != null ? new ReverseAdapter(adapter) : null);
        if (adapter != null) {
            // Opens on logical page 0, the rightmost one. Listeners are not told, as ViewPager
            // does not tell them of its first page either.
            suppressOnPageChangeListeners = true;
            setCurrentItem(0, false);
            suppressOnPageChangeListeners = false;
        }
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReverseAdapter ? ((ReverseAdapter) adapter).getInnerAdapter() : adapter;
    }

    @Override
    public int getCurrentItem() {
        return reverse(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(reverse(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(reverse(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReverseOnPageChangeListener reverseListener = new ReverseOnPageChangeListener(listener);
        reverseOnPageChangeListeners.put(listener, reverseListener);
        super.addOnPageChangeListener(reverseListener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReverseOnPageChangeListener reverseListener = reverseOnPageChangeListeners.remove(listener);
        if (reverseListener != null) {
            super.removeOnPageChangeListener(reverseListener);
        }
    }

    /**
     * Turns a logical position into the pager's own position and back (the mapping is its own
     * inverse): with 3 pages, 0 becomes 2 and 2 becomes 0. Negative values pass through.
     */
    private int reverse(int position) {
        PagerAdapter adapter = getAdapter();
        return adapter == null || position < 0 ? position : adapter.getCount() - position - 1;
    }

    private class ReverseAdapter extends PagerAdapterWrapper {

        ReverseAdapter(PagerAdapter adapter) {
            super(adapter);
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
            super.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            // POSITION_UNCHANGED and POSITION_NONE are flags, not positions.
            return position >= 0 ? reverse(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }
    }

    /**
     * Hands the wrapped listener logical positions. Between pager positions p and p + 1 at offset
     * f, the user is between logical pages reverse(p + 1) and reverse(p) at offset 1 - f.
     */
    private class ReverseOnPageChangeListener implements OnPageChangeListener {

        private final OnPageChangeListener original;

        private ReverseOnPageChangeListener(OnPageChangeListener original) {
            this.original = original;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (suppressOnPageChangeListeners) {
                return;
            }
            if (positionOffset > 0f) {
                original.onPageScrolled(reverse(position + 1), 1f - positionOffset,
                        Math.round(positionOffsetPixels * (1f - positionOffset) / positionOffset));
            } else {
                original.onPageScrolled(reverse(position), 0f, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressOnPageChangeListeners) {
                original.onPageSelected(reverse(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressOnPageChangeListeners) {
                original.onPageScrollStateChanged(state);
            }
        }
    }
}
