/*
 * Shows the coupons in row_store_payment_coupon rows. Each holder looks up its image, title and
 * price views once, then fills them in updateRowData for each coupon it is given. The image is
 * loaded through ImageUtils, and the price view is hidden unless the coupon carries a non-empty
 * value. No listeners are set and no state is shared beyond the item list passed to the base
 * class.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * The coupons used in a store payment, shown side by side: image, title and the coupon's value.
 * The rows are for display only.
 */
public class CouponsAdapter extends BaseRecyclerAdapter<SaleCoupon> {

    public CouponsAdapter(BaseApplication app, List<SaleCoupon> items) {
        super(app, items, R.layout.row_store_payment_coupon);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    /**
     * Keeps the three views found when the row is created, so binding a new coupon does not search
     * the layout again.
     */
    private class CouponViewHolder extends RecyclerViewHolder<SaleCoupon> {
        private final ImageView ivCoupon;
        private final InManageTextView tvCouponTitle;
        private final InManageTextView tvCouponPrice;

        private CouponViewHolder(View itemView) {
            super(itemView);
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
            tvCouponTitle = itemView.findViewById(R.id.tvCouponTitle);
            tvCouponPrice = itemView.findViewById(R.id.tvCouponPrice);
        }

        @Override
        public void updateRowData(SaleCoupon coupon, int position, List<Object> payloads) {
            // The coupon's image value is handed to ImageUtils, which loads it into the row's
            // image view.
            ImageUtils.loadImage(coupon.getImage(), ivCoupon);
            tvCouponTitle.setText(coupon.getTitle());
            // The value is shown with its symbol after it, e.g. "20%", as in the coupon rows.
            boolean hasPrice = coupon.getPrice() != null && coupon.getPrice().getValue() != null
                    && !coupon.getPrice().getValue().isEmpty();
            // Visibility is set on every bind, so a reused row that showed a price hides it for a
            // coupon with none.
            tvCouponPrice.setVisibility(hasPrice ? View.VISIBLE : View.GONE);
            if (hasPrice) {
                // Only the value is checked, and the symbol is appended as returned. For example,
                // value "15" with symbol "%" shows "15%".
                tvCouponPrice.setText(coupon.getPrice().getValue() + coupon.getPrice().getSymbol());
            }
        }
    }
}
