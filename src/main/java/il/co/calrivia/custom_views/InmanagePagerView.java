/*
 * Wraps a ViewPager with a row of dot indicators that track the current page. Every constructor
 * inflates the base layout; outside the layout editor it then looks up the child views, applies
 * the XML attributes and attaches an internal page listener, in that order. setAdapter builds one
 * dot per page, and the internal listener repaints the dots on each page change. Dots appear only
 * when both dot drawables are set and the adapter has more than one page.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.R;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.ViewUtils;

import java.util.Objects;

public class InmanagePagerView extends RelativeLayout {
    /**
     * 0 is never a valid resource id, so it marks an attribute as absent.
     */
    private static final int RESOURCE_NOT_SELECTED = 0;

    private LinearLayout llPagerIndicator;
    private ViewPager pvPager;

    /**
     * Drawable ids for the dots; both must be set for any indicator to appear.
     */
    private int selectedDotResource;
    private int unSelectedDotResource;
    /**
     * 0 means untinted. It is read when setAdapter builds the dots, so it must be set before
     * setAdapter to take effect.
     */
    private int selectedDotColor;
    /**
     * Tinted bitmap of the selected dot made in initPagerIndicators, or null when no tint is set;
     * onPageSelected reuses it.
     */
    private Bitmap selectedDotBitmap;

    public InmanagePagerView(Context context) {
        super(context);
        // Inflated even in the layout editor, so previews show the pager layout; only the wiring
        // is skipped there.
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public InmanagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public InmanagePagerView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_inmanage_pager_view, this);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    /**
     * Child references come first because the indicatorLayoutAbove attribute changes the layout
     * params of llPagerIndicator.
     */
    private void init(AttributeSet attrs) {
        initViewReference();
        initAttributes(attrs);
        initViewListeners();
    }

    private void initViewReference() {
        pvPager = findViewById(R.id.pvPager);
        llPagerIndicator = findViewById(R.id.llPagerIndicator);
    }

    private void initViewListeners() {
        if (pvPager != null) {
            pvPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // The one-argument constructor passes null, which leaves both dot resources unset, so no
        // indicator will show.
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BasePagerView);
        int attributesCount = array.getIndexCount();
        // Loops over only the attributes present in XML, so absent ones keep their field defaults.
        for (int idx = 0; idx < attributesCount; ++idx) {
            int attr = array.getIndex(idx);
            if (attr == R.styleable.BasePagerView_selectedDotResource) {
                selectedDotResource = array.getResourceId(R.styleable.BasePagerView_selectedDotResource,
                        RESOURCE_NOT_SELECTED);
            } else if (attr == R.styleable.BasePagerView_unSelectedDotResource) {
                unSelectedDotResource = array.getResourceId(R.styleable.BasePagerView_unSelectedDotResource,
                        RESOURCE_NOT_SELECTED);
            } else if (attr == R.styleable.BasePagerView_inflateLayout) {
                int layoutResource = array.getResourceId(R.styleable.BasePagerView_inflateLayout, RESOURCE_NOT_SELECTED);
                if (layoutResource != RESOURCE_NOT_SELECTED) {
                    // inflateLayout adds an extra layout as further children of this view, after
                    // the pager layout.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        inflater.inflate(layoutResource, this);
                    }
                }
            } else if (attr == R.styleable.BasePagerView_indicatorLayoutAbove) {
                // Places the dot row above the view with the given id; that view must be a sibling
                // inside this RelativeLayout for the rule to apply.
                int viewIdToRuleAbove = array.getResourceId(R.styleable.BasePagerView_indicatorLayoutAbove, RESOURCE_NOT_SELECTED);
                if (viewIdToRuleAbove != RESOURCE_NOT_SELECTED) {
                    LayoutParams params = (LayoutParams) llPagerIndicator.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, viewIdToRuleAbove);
                    llPagerIndicator.setLayoutParams(params);
                }
            }
        }
        array.recycle();
    }

    /**
     * Requires an adapter, because requireNonNull throws when none is set. Example: with both dots
     * set, 3 pages gives true, while 1 page gives false and the row is hidden.
     */
    private boolean isPagerIndicatorValid() {
        return selectedDotResource != RESOURCE_NOT_SELECTED &&
                unSelectedDotResource != RESOURCE_NOT_SELECTED &&
                Objects.requireNonNull(pvPager.getAdapter()).getCount() > 1;
    }

    public void setAdapter(PagerAdapter adapter) {
        pvPager.setAdapter(adapter);
        initPagerIndicators();
    }
    
    /**
     * Old dots are removed first, so calling setAdapter again does not stack rows. Dot 0 starts as
     * selected and is tinted when a colour is set; every later dot starts unselected with a 5dp
     * start margin.
     */
    private void initPagerIndicators() {
        llPagerIndicator.removeAllViews();
        if (isPagerIndicatorValid()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < Objects.requireNonNull(pvPager.getAdapter()).getCount(); i++) {
                ImageView imageView = new ImageView(getContext());
                if (i == 0) {
                    if (selectedDotColor != 0) {
                        selectedDotBitmap = ViewUtils.getColoredBitmapFromDrawable(getContext().getResources().
                                getDrawable(selectedDotResource), selectedDotColor);
                        imageView.setImageBitmap(selectedDotBitmap);
                    } else {
                        selectedDotBitmap = null;
                        imageView.setImageResource(selectedDotResource);
                    }
                } else {
                    imageView.setImageResource(unSelectedDotResource);
                    // The same params object is reused for each later dot; the first dot keeps
                    // default params.
                    params.setMarginStart(ScreenUtils.convertDpToPixel(getContext(), 5));
                    imageView.setLayoutParams(params);
                }
                llPagerIndicator.addView(imageView);
            }
        }

        // Hides the row when no dots were built.
        llPagerIndicator.setVisibility(llPagerIndicator.getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void setSelectedDotColor(int selectedDotColor) {
        this.selectedDotColor = selectedDotColor;
    }

    public int getCurrentItem() {
        return pvPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        pvPager.setCurrentItem(position);
    }

    public void setCurrentItem(int position, boolean smooth) {
        pvPager.setCurrentItem(position, smooth);
    }

    public void setPageMargin(int margin) {
        pvPager.setPageMargin(margin);
    }

    /**
     * May run before pvPager is assigned, for example while the superclass constructor applies XML
     * attributes, so the null check is needed.
     */
    @Override
    public void setClipToPadding(boolean clipToPadding) {
        if (pvPager != null) {
            pvPager.setClipToPadding(clipToPadding);
        }
    }

    /**
     * Padding goes to the pager, not to this container, so the dot row is not inset by it.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        pvPager.setPadding(left, top, right, bottom);
    }

    /**
     * Each call adds another listener rather than replacing one, so earlier listeners keep firing;
     * a null listener is accepted and ignored.
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener onPageChangeListener) {
        pvPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pvPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Attached in init, so it runs alongside any listener added through setOnPageChangeListener.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every dot goes back to unselected, then the dot at position takes the tinted bitmap
            // if one was made, or the plain selected drawable otherwise.
            if (isPagerIndicatorValid()) {
                for (int index = 0; index < llPagerIndicator.getChildCount(); index++) {
                    ImageView imageView = (ImageView) llPagerIndicator.getChildAt(index);
                    imageView.setImageResource(unSelectedDotResource);
                }
                if (selectedDotBitmap != null) {
                    ((ImageView) llPagerIndicator.getChildAt(position)).setImageBitmap(selectedDotBitmap);
                } else {
                    ((ImageView) llPagerIndicator.getChildAt(position)).setImageResource(selectedDotResource);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }; 
}
