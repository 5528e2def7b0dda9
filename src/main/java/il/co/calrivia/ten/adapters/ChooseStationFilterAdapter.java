/*
 * Binds station properties in one of two fixed modes chosen at construction. In clickable mode,
 * rows use the filter layout: the title is bold with a check icon when selected, a strip is shown,
 * and a tap toggles the item's selection and reports it. In read-only mode, rows use the
 * bottom-props layout, with no selection styling and no click handling. Both modes load each
 * item's icon and title.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.server_response_data.StationProperties;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseStationFilterAdapter extends BaseRecyclerAdapter<StationProperties> {

    private StationsFragment.OnAddFilterListener onAddFilterListener;
    /**
     * Set only in the constructor; it picks the layout and controls all selection styling and
     * click handling.
     */
    private boolean clickableItems;

    public ChooseStationFilterAdapter(BaseApplication app, List<StationProperties> items, boolean clickableItems) {
        // Both layouts must contain tvFilterTitle, ivFilter, ivCheck and vStrip, since binding
        // uses them in either mode; llFilter is used only in clickable mode.
        super(app, items, clickableItems ? R.layout.row_station_filter : R.layout.row_station_bottom_props);
        this.clickableItems = clickableItems;
    }

    @Override
    public BaseRecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new StationPropertyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.RecyclerViewHolder holder, int position) {

    }

    public void setOnAddFilterListener(StationsFragment.OnAddFilterListener onAddFilterListener) {
        this.onAddFilterListener = onAddFilterListener;
    }

    private class StationPropertyViewHolder extends BaseRecyclerAdapter<StationProperties>.RecyclerViewHolder<StationProperties> {
        private InManageTextView tvFilterTitle;
        private ImageView ivFilter;
        private ImageView ivCheck;
        private View vStrip;
        private LinearLayout llFilter;

        public StationPropertyViewHolder(View itemView) {
            super(itemView);
            tvFilterTitle = itemView.findViewById(R.id.tvFilterTitle);
            ivFilter = itemView.findViewById(R.id.ivFilter);
            vStrip = itemView.findViewById(R.id.vStrip);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            llFilter = itemView.findViewById(R.id.llFilter);
        }

        @Override
        public void updateRowData(final StationProperties item, int position, List<Object> payloads) {
            // Selection styling needs both a selected item and clickable mode; a selected item in
            // a read-only list shows a normal title and no check.
            tvFilterTitle.setTypeface(null, item.isSelected() && clickableItems ? Typeface.BOLD : Typeface.NORMAL);
            ivCheck.setVisibility(item.isSelected() && clickableItems ? View.VISIBLE : View.GONE);
            tvFilterTitle.setText(item.getTitle());
            vStrip.setVisibility(!clickableItems ? View.GONE : View.VISIBLE);
            ImageUtils.loadImage(item.getIcon(), ivFilter);
            // No listener is set in read-only mode. Because the mode never changes, recycled rows
            // there never carry one.
            if (clickableItems)
                llFilter.setOnClickListener(v -> {
                    // The item's own flag is flipped before the listener runs, so getFilters
                    // receives the item already in its new state. The full refresh then redraws
                    // the bold title and check mark.
                    item.setSelected(!item.isSelected());
                    if (onAddFilterListener != null) {
                        onAddFilterListener.getFilters(item);
                    }
                    notifyDataSetChanged();
                });
        }
    }
}
