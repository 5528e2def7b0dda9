/*
 * Keeps the fuel type the user selected and the item view that shows it, and animates each change.
 * The old view shrinks back to normal size and gets the unselected pump icon; the new one grows by
 * 10% and gets the selected icon. scaleView is the shared animation step and ignores null views.
 * SpacesItemDecoration spaces the items of a RecyclerView and pads the outer ends only when the
 * list has more items than fit without scrolling.
 */
package il.co.calrivia.ten.custom_views;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.utils.ScreenUtils;

public class GazView {

    private static final int SCALE_ANIMATION_DURATION = 300;
    public static final int LIST_MARGIN_SIZE = 20;
    public static final float VIEW_SIZE_BEFORE_SCALE = 1.0f;
    public static final float VIEW_SIZE_AFTER_SCALE = 1.1f;
    private static final float SCALE_PIVOT_VALUE = 0.33f;
    private FuelType selectedFuelType = null;
    private View selectedFuelTypeView = null;

    /**
     * Selecting the same view again skips the animation and the icon swap but still stores the
     * fuel type. fuelTypeView must not be null, since its icon is looked up. The previous view is
     * null on the first call, which scaleView tolerates.
     */
    public void onFuelTypeSelected(FuelType fuelType, View fuelTypeView) {
        if (fuelTypeView != selectedFuelTypeView) {
            scaleView(selectedFuelTypeView, VIEW_SIZE_AFTER_SCALE, VIEW_SIZE_BEFORE_SCALE);

            if (selectedFuelTypeView != null) {
                selectedFuelTypeView.findViewById(R.id.ivPumpIcon).setBackgroundResource(R.drawable.ic_pump_unselected);
            }

            scaleView(fuelTypeView, VIEW_SIZE_BEFORE_SCALE, VIEW_SIZE_AFTER_SCALE);
            selectedFuelTypeView = fuelTypeView;
            selectedFuelTypeView.findViewById(R.id.ivPumpIcon).setBackgroundResource(R.drawable.ic_pump_selected);
        }

        selectedFuelType = fuelType;
    }

    public void scaleView(View view, float fromScale, float toScale) {
        if (view != null) {
            // Pivots at a third of the view's width and height. Fill-after keeps the final scale
            // once the 300 ms animation ends, so the selected view stays enlarged.
            ScaleAnimation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, SCALE_PIVOT_VALUE, Animation.RELATIVE_TO_SELF, SCALE_PIVOT_VALUE);
            anim.setFillAfter(true);
            anim.setDuration(SCALE_ANIMATION_DURATION);
            view.startAnimation(anim);
        }
    }

    public FuelType getSelectedFuelType() {
        return selectedFuelType;
    }

    public View getSelectedFuelTypeView() {
        return selectedFuelTypeView;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;
        private final int numOfItems;
        private final boolean isRtl;
        private final TenApplication app = TenApplication.getApp();

        public SpacesItemDecoration(int numOfItems, boolean isRtl) {
            // LIST_MARGIN_SIZE is converted from dp to pixels once, here.
            this.space = ScreenUtils.convertDpToPixel(app, LIST_MARGIN_SIZE);
            this.numOfItems = numOfItems;
            this.isRtl = isRtl;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Read on every call. Example: with 5 items and a maximum of 4, the first item gets
            // space on its leading edge and the last on its trailing edge; with 4 or fewer items
            // neither does. In RTL the leading edge is the right.
            int maxClubCellsWithoutScrolling = app.getGeneralDeclaration().getCarInformationClubMaxCellsWithoutScrolling();
            if (isRtl) {
                outRect.right = (numOfItems > maxClubCellsWithoutScrolling && parent.getChildLayoutPosition(view) == 0) ? space : 0;
                outRect.left = (numOfItems > maxClubCellsWithoutScrolling && parent.getChildLayoutPosition(view) == (numOfItems - 1)) ? space : 0;
            } else {
                outRect.left = (numOfItems > maxClubCellsWithoutScrolling && parent.getChildLayoutPosition(view) == 0) ? space : 0;
                outRect.right = (numOfItems > maxClubCellsWithoutScrolling && parent.getChildLayoutPosition(view) == (numOfItems - 1)) ? space : 0;
            }
            // Every item gets twice the space above it and one space below.
            outRect.top = space * 2;
            outRect.bottom = space;
        }
    }
}
