/*
 * Shows a list of Sale objects as horizontal sale rows. The adapter creates a MainSaleViewHolder
 * for each row, and the holder's updateRowData fills in the title, terms label, price block,
 * optional intro description and image. Taps on a row go to the listener stored by
 * setOnShowDiscountDetails. That listener is read when the tap happens, not when the row is bound,
 * so setting it after the list is shown still takes effect for rows already on screen.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.Sale;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class MainSalesAdapter extends BaseRecyclerAdapter<Sale> {

    /**
     * Receives the tapped Sale. It stays null until setOnShowDiscountDetails is called, and row
     * taps are ignored while it is null.
     */
    private DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails;

    int listSize = 0;

    /**
     * Only one row layout is passed, so every position uses the same holder type created in
     * onCreateViewHolder.
     */
    public MainSalesAdapter(BaseApplication app, List<Sale> data) {
        super(app, data, R.layout.row_horizontal_store_sale);
        listSize = data.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MainSaleViewHolder(itemView);
    }

    public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails){
        this.onShowDiscountDetails = onShowDiscountDetails;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }


    private class MainSaleViewHolder extends BaseRecyclerAdapter<Sale>.RecyclerViewHolder<Sale> {

        private View vStripe;
        private RelativeLayout clType;
        private InManageTextView tvPrice;
        private ImageView ivSale;
        private InManageTextView tvSaleSubtitle;
        private InManageTextView tvSaleTerms;
        private InManageTextView tvSalePrice;
        private InManageTextView tvSaleSubscription;
        private InManageTextView tvSaleOldPrice;
        private RelativeLayout rlSaleRow;
        private static final String LABEL_TERMS = "coupon_cell_to_terms_of_sale";

        public MainSaleViewHolder(View itemView) {
            super(itemView);

            vStripe = itemView.findViewById(R.id.vStripe);
            clType = itemView.findViewById(R.id.clType);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            ivSale = itemView.findViewById(R.id.ivSale);
            tvSaleSubtitle = itemView.findViewById(R.id.tvSaleSubtitle);
            tvSaleTerms = itemView.findViewById(R.id.tvSaleTerms);
            tvSalePrice = itemView.findViewById(R.id.tvSalePrice);
            tvSaleSubscription = itemView.findViewById(R.id.tvSaleSubscription);
            tvSaleOldPrice = itemView.findViewById(R.id.tvSaleOldPrice);
            rlSaleRow = itemView.findViewById(R.id.rlSaleRow);

            // The strike-through flag is OR-ed into the existing paint flags so that other flags
            // on the view are kept. It is set once when the holder is built, so every sale later
            // bound to this recycled view keeps the old price struck through.
            tvSaleOldPrice.setPaintFlags(tvSaleOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void updateRowData(Sale sale, int position, List payloads) {

            tvSaleSubtitle.setText(sale.getTitle());
            // Passes both the translation key LABEL_TERMS and the matching string resource to the
            // app's translations lookup, so the label text comes from that lookup rather than from
            // the sale.
            tvSaleTerms.setText(app().getAppManager().getTranslations().getTranslation(LABEL_TERMS, R.string.coupon_cell_to_terms_of_sale));
            // Free text takes priority over any prices. When it is present, the old price is
            // hidden even if the sale has one.
            if (sale.getFreeTextForSale() != null && !sale.getFreeTextForSale().isEmpty()) {
                tvSalePrice.setText(sale.getFreeTextForSale());
                tvSaleOldPrice.setVisibility(View.GONE);

            } else if (sale.getSaleOldPrice() != null && !sale.getSaleOldPrice().equals("0") && !sale.getSaleOldPrice().isEmpty()) {

                // Reached only when there is no free text and the old price is non-null, non-empty
                // and not the literal "0". For example, an old price of "120" with a sale price of
                // "99" shows both, and the old price is struck through.
                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSalePrice(), tvSalePrice, R.dimen.priceNis, app());

                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSaleOldPrice(), tvSaleOldPrice, R.dimen.priceNis, app());

                // Visibility is set in every branch because holders are reused. Without this, a
                // row that once showed an old price could keep showing a stale one.
                tvSaleOldPrice.setVisibility(View.VISIBLE);

            } else {
                // Covers an old price that is null, empty or "0": only the sale price is shown.
                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSalePrice(), tvSalePrice, R.dimen.priceNis, app());

                tvSaleOldPrice.setVisibility(View.GONE);
            }

            // isEmpty is called without a null check, unlike the free text and the old price, so
            // this branch requires a non-null intro description.
            if (sale.getIntroDescription().isEmpty()) {
                tvSaleSubscription.setVisibility(View.GONE);
            } else {
                tvSaleSubscription.setText(sale.getIntroDescription());
                tvSaleSubscription.setVisibility(View.VISIBLE);

            }

            ImageUtils.loadImage(sale.getImage(), ivSale);
            // A new listener is attached on every bind and captures the current sale. This
            // replaces the one left by a previous binding, so a recycled row reports the sale it
            // now shows.
            rlSaleRow.setOnClickListener(view -> {
                if(onShowDiscountDetails == null) return;

                onShowDiscountDetails.showDiscount(sale);
            });
        }
    }
}
