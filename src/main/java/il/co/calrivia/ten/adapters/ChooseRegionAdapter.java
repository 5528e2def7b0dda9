/*
 * Binds regions to row_choose_region rows, showing each region's title. Row content is set in the
 * holder's updateRowData, and the onBindViewHolder override is left empty. Each bind installs a
 * click listener that captures the row's region and reads the adapter's single onRegionSelected
 * field when tapped, so the listener can be set before or after the rows are drawn.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.dialogs.ChooseRegionBottomSheetDialog;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * Rows of region titles. Tapping a row hands its region to the listener.
 */
public class ChooseRegionAdapter extends BaseRecyclerAdapter<Region> {
    /**
     * Null until setOnRegionSelected is called. It is shared by every row and read only when a row
     * is tapped.
     */
    private ChooseRegionBottomSheetDialog.OnRegionSelected onRegionSelected;

    public ChooseRegionAdapter(BaseApplication app, List<Region> items) {
        super(app, items, R.layout.row_choose_region);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new RegionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    /**
     * Rows already on screen use the new listener on their next tap, since no row keeps its own
     * copy.
     */
    public void setOnRegionSelected(ChooseRegionBottomSheetDialog.OnRegionSelected onRegionSelected) {
        this.onRegionSelected = onRegionSelected;
    }

    private class RegionViewHolder extends RecyclerViewHolder<Region> {
        private final InManageTextView tvRegionTitle;

        private RegionViewHolder(View itemView) {
            super(itemView);
            tvRegionTitle = itemView.findViewById(R.id.tvRegionTitle);
        }

        @Override
        public void updateRowData(final Region region, int position, List<Object> payloads) {
            tvRegionTitle.setText(region.getTitle());
            // The listener is read at click time; with none set the tap does nothing.
            itemView.setOnClickListener(v -> {
                if (onRegionSelected != null) {
                    onRegionSelected.selectedRegion(region);
                }
            });
        }
    }
}
