/*
 * Shows fuel types as icon cells whose width is fixed when each holder is created. When the item
 * count is at most maxCellWithoutScroll, the parent width is split evenly between the items.
 * Otherwise each cell gets two slots out of (max × 2 + 1), so the list needs scrolling. Tapping a
 * cell records its position, rebinds all rows so only that cell shows its "on" icon, and notifies
 * the listener.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

import java.util.List;

public class FuelTypeAdapter extends BaseRecyclerAdapter<FuelType> {

    /**
     * -1 matches no adapter position, so no cell shows its "on" icon.
     */
    public static final int UNSELECTED_TYPE = -1;

    private int selectedType = UNSELECTED_TYPE;

    /**
     * Number of slots the available width is divided into when scrolling; derived from
     * maxCellWithoutScroll in initValues.
     */
    private int numberOfCellWithScroll;
    private static final int VIEW_WIDTH_IN_CELLS = 2;
    private int maxCellWithoutScroll;
    private int listSideMargin;

    private OnSelectedFuelTypeClickListener onSelectedFuelTypeClickListener;

    public FuelTypeAdapter(BaseApplication baseApplication, List<FuelType> data, int maxCellWithoutScroll, int
            listSideMargin) {
        super(baseApplication, data, R.layout.row_fuel_type);
        initValues(maxCellWithoutScroll, listSideMargin);
    }

    private void initValues(int maxCellWithoutScroll, int listSideMargin) {
        this.maxCellWithoutScroll = maxCellWithoutScroll;
        numberOfCellWithScroll = getNumberOfCellWithScroll(maxCellWithoutScroll);
        this.listSideMargin = listSideMargin;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new FuelTypeViewHolder(setViewHolderWidth(view, parent));
    }

    private View setViewHolderWidth(View view, ViewGroup parent) {
        boolean isScrollView = isScrollView();
        // Relies on the parent already being measured; a measured width of 0 gives 0-width cells.
        int parentWidth = parent.getMeasuredWidth();

        // Example: parent 1080, side margin 40, max 3 and 5 items means scroll mode, so (1040 / 7)
        // × 2 = 148 × 2 = 296. With 3 items it is 1080 / 3 = 360. Integer division truncates.
        int newCellWidth = (isScrollView)
                ? getWidthOfScrollView(parentWidth - listSideMargin)
                : getWidthOfViewWithoutScroll(parentWidth, getItemCount());

        // Replaces whatever layout params the inflated row had with a fixed width.
        view.setLayoutParams(new RecyclerView.LayoutParams(newCellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    private int getWidthOfScrollView(int availableSpaceOfDisplay) {
        // Falls back to WRAP_CONTENT instead of dividing by zero.
        return (numberOfCellWithScroll != 0)
                ? ((availableSpaceOfDisplay / numberOfCellWithScroll) * VIEW_WIDTH_IN_CELLS)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private int getWidthOfViewWithoutScroll(int parentWidth, int numberOfCell) {
        // With zero items, uses WRAP_CONTENT rather than dividing by zero.
        return (numberOfCell != 0)
                ? (parentWidth / numberOfCell)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    }

    private static int getNumberOfCellWithScroll(int maxCellWithoutScroll) {
        // For example, max 3 gives 7 slots; each scrolling cell spans 2 of them.
        return (maxCellWithoutScroll * VIEW_WIDTH_IN_CELLS) + 1;
    }

    private boolean isScrollView() {
        // Scrolling starts only when the count strictly exceeds the maximum; exactly max items
        // still share the parent width evenly.
        return getItemCount() > maxCellWithoutScroll;
    }

    private class FuelTypeViewHolder extends RecyclerViewHolder<FuelType> {
        private final ImageView ivPumpIcon;

        FuelTypeViewHolder(View itemView) {
            super(itemView);
            ivPumpIcon = itemView.findViewById(R.id.ivPumpIcon);
        }

        @Override
        public void updateRowData(FuelType data, final int position, @NonNull List<Object> payloads) {
            // The "off" icon is always loaded first, then replaced with the "on" icon when this
            // row is the selected position, so a recycled row never keeps a stale "on" icon.
            ImageUtils.loadImage(data.getIconOffUrl(), ivPumpIcon);
            if (position == selectedType)
                ImageUtils.loadImage(data.getIconOnUrl(), ivPumpIcon);

            // Selection changes only when a listener is set. notifyDataSetChanged rebinds every
            // row so the previously selected cell returns to "off". The position used is the one
            // captured at bind time.
            itemView.setOnClickListener(view -> {
                if(onSelectedFuelTypeClickListener != null) {
                    selectedType = position;
                    notifyDataSetChanged();
                    onSelectedFuelTypeClickListener.selectedType(data);
                }
            });
        }
    }

    public void setOnSelectedTypeClickListener(OnSelectedFuelTypeClickListener onSelectedFuelTypeClickListener) {
        this.onSelectedFuelTypeClickListener = onSelectedFuelTypeClickListener;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        // Does not refresh the rows; the icons reflect the new value only after they are next
        // bound.
        this.selectedType = selectedType;
    }

    public interface OnSelectedFuelTypeClickListener {
        void selectedType(FuelType fuelType);
    }
}
