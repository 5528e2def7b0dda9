package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

/**
 * A strip of tabs, one for each page of a {@link ViewPager}, laid out by a horizontal
 * RecyclerView. The tabs show the adapter's page titles; tapping one turns the pager to its page,
 * and an indicator under the tabs follows the pager while it scrolls. The tabs share the width
 * equally and follow the layout direction, so under RTL the first tab is the rightmost one.
 */
public class RecyclerTabLayout extends RecyclerView {

    private static final float INDICATOR_HEIGHT_DP = 2f;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private int selectedPosition;
    private float positionOffset;
    private boolean tabSelectedTextColorSet;
    private int tabSelectedTextColor;

    public RecyclerTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = ScreenUtils.convertDpToPixel(context, INDICATOR_HEIGHT_DP);
        setWillNotDraw(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Builds one tab for each page of the pager's adapter, which must already be set, and keeps
     * the selected tab and the indicator in step with the pager.
     */
    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selectedPosition = viewPager.getCurrentItem();
        positionOffset = 0f;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                selectedPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setAdapter(new TabAdapter());
    }

    /**
     * With enabled, the selected tab's text takes the given color; the other tabs keep their
     * default color.
     */
    public void setTabSelectedTextColor(boolean enabled, int color) {
        tabSelectedTextColorSet = enabled;
        tabSelectedTextColor = color;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void setSelectedPosition(int position) {
        selectedPosition = position;
        positionOffset = 0f;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        smoothScrollToPosition(position);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LayoutManager layoutManager = getLayoutManager();
        View selectedTab = layoutManager != null ? layoutManager.findViewByPosition(selectedPosition) : null;
        if (selectedTab == null) {
            return;
        }
        float left = selectedTab.getLeft();
        float right = selectedTab.getRight();
        // While the pager scrolls toward the next page, the indicator slides toward the next tab.
        View nextTab = positionOffset > 0f ? layoutManager.findViewByPosition(selectedPosition + 1) : null;
        if (nextTab != null) {
            left += (nextTab.getLeft() - left) * positionOffset;
            right += (nextTab.getRight() - right) * positionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            InManageTextView tabView = new InManageTextView(parent.getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setMaxLines(1);
            return new TabViewHolder(tabView);
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            InManageTextView tabView = holder.tabView;
            // Every tab takes an equal share of the strip's width.
            int width = getItemCount() > 0 && getMeasuredWidth() > 0 ? getMeasuredWidth() / getItemCount() : ViewGroup.LayoutParams.WRAP_CONTENT;
            tabView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            tabView.setText(viewPager.getAdapter().getPageTitle(position));
            if (tabSelectedTextColorSet && position == selectedPosition) {
                tabView.setTextColor(tabSelectedTextColor);
            } else {
                tabView.setTextColor(holder.defaultTextColor);
            }
            tabView.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    viewPager.setCurrentItem(adapterPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            PagerAdapter pagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
            return pagerAdapter != null ? pagerAdapter.getCount() : 0;
        }

        private class TabViewHolder extends RecyclerView.ViewHolder {
            private final InManageTextView tabView;
            private final ColorStateList defaultTextColor;

            TabViewHolder(InManageTextView tabView) {
                super(tabView);
                this.tabView = tabView;
                defaultTextColor = tabView.getTextColors();
            }
        }
    }
}
