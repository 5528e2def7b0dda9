/*
 * Shows a mixed list of discounts (coupons, sales and accumulation benefits) in a RecyclerView,
 * with a different row holder for each kind. getItemViewType turns each item's cell type into its
 * enum ordinal, and onCreateViewHolder turns that ordinal back into the enum to pick the matching
 * holder. Each holder fills its row in updateRowData. All three holders share the outer
 * translations lookup and the onShowDiscountDetails listener. Each row's click lambda reads that
 * listener at click time, so a listener set after the rows are bound still takes effect.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.Sale;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class DiscountsAdapter extends BaseRecyclerAdapter<IDiscount> {

    /**
     * Translation key used by all three holders for the terms label; each lookup also passes the
     * matching R.string resource alongside it.
     */
    private static final String LABEL_TERMS = "coupon_cell_to_terms_of_sale";

    /**
     * Read by every row's click handler when the click happens; while it is null, row clicks do
     * nothing, and coupon clicks log no analytics event.
     */
    private onShowDiscountDetails onShowDiscountDetails;
    /**
     * Looked up once per adapter; field initializers run after the super constructor returns, so
     * app() is called only once the base adapter has been built.
     */
    private Translations translations = app().getAppManager().getTranslations();

    public DiscountsAdapter(BaseApplication baseApplication, List<IDiscount> discounts) {
        // The three layouts are listed in the same order as the SALE_COUPON, SALE and BENEFIT
        // cases handled in onCreateViewHolder.
        super(baseApplication, discounts, R.layout.row_sale_coupon, R.layout.row_sales, R.layout.row_benefit);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, View view, int viewType) {
        // viewType is the ordinal that getItemViewType produced, so indexing values() with it
        // recovers the same DiscountEnum constant for the item.
        IDiscount.DiscountEnum discountEnumType = IDiscount.DiscountEnum.values()[viewType];
        switch (discountEnumType) {
            case SALE_COUPON:
                return new CouponViewHolder(view);

            case SALE:
                return new SaleViewHolder(view);

            case BENEFIT:
                return new BenefitViewHolder(view);
        }

        // Reached only for a DiscountEnum constant other than the three handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {}

    @Override
    public int getItemViewType(int position) {
        // Returns an ordinal rather than the enum, because view types are ints; onCreateViewHolder
        // reverses this mapping.
        return getData().get(position).getCellType().ordinal();
    }


    /**
     * Swapping the listener also affects rows that are already on screen, because their click
     * lambdas read this field rather than a captured copy.
     */
    public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails) {
        this.onShowDiscountDetails = onShowDiscountDetails;
    }

    /**
     * Binds a SaleCoupon row: title, terms, frozen countdown label, current and struck-through old
     * price, subtitle and image.
     */
    private class CouponViewHolder extends RecyclerViewHolder<SaleCoupon> {

        /**
         * Key for the frozen-state text; the coupon's remaining frozen time is substituted into
         * it.
         */
        private static final String LABEL_FROZEN = "dialog_use_coupon_send_state2";

        private View vStripe;
        private ImageView ivCoupon;
        private ImageView ivCouponType;
        private InManageTextView tvCouponTitle;
        private InManageTextView tvCouponTerms;
        private InManageTextView tvCouponSubtitle;
        private InManageTextView tvPrice;
        private InManageTextView tvOldPrice;
        private InManageTextView tvFrozen;
        private LinearLayout llPrice;
        private RelativeLayout rlCouponRow;

        public CouponViewHolder(View itemView) {
            super(itemView);
            vStripe = itemView.findViewById(R.id.vStripe);
            ivCoupon = itemView.findViewById(R.id.ivCoupon);
            tvCouponTitle = itemView.findViewById(R.id.tvCouponTitle);
            tvCouponSubtitle = itemView.findViewById(R.id.tvCouponSubtitle);
            tvCouponTerms = itemView.findViewById(R.id.tvCouponTerms);

            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
            ivCouponType = itemView.findViewById(R.id.ivCouponType);
            tvFrozen = itemView.findViewById(R.id.tvFrozen);
            llPrice = itemView.findViewById(R.id.rlPrice);

            rlCouponRow = itemView.findViewById(R.id.rlCouponRow);

            // Set once per holder; the flag is OR-ed in so the view's other paint flags are kept,
            // and it stays on when the holder is reused for another coupon.
            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void updateRowData(final SaleCoupon coupon, int position, @NonNull List payloads) {
            tvCouponTitle.setText(coupon.getTitle());
            tvCouponTerms.setText(translations.getTranslation(LABEL_TERMS, R.string.coupon_cell_to_terms_of_sale));
            tvFrozen.setText(translations.getTranslationWithReplace(LABEL_FROZEN,
                    R.string.dialog_use_coupon_send_state2, coupon.getTimeLeftAsFrozen()));

            // The top-priority flag drives both the frozen label and the type icon; INVISIBLE
            // rather than GONE keeps the label's space, so the row layout does not shift between
            // states.
            tvFrozen.setVisibility(coupon.getTopPriority() ? View.VISIBLE : View.INVISIBLE);
            ivCouponType.setImageResource(coupon.getTopPriority() ? R.drawable.ic_coupon_used : R.drawable.ic_copoun_stripe);

            // The old price is shown only when it exists and has a non-empty value; otherwise it
            // is hidden with GONE. Both branches set visibility because recycled holders carry
            // state over from the previous coupon.
            if (coupon.getOldPrice() != null &&
                    coupon.getOldPrice().getValue() != null &&
                    !coupon.getOldPrice().getValue().isEmpty()) {
                tvOldPrice.setVisibility(View.VISIBLE);
                NumberUtils.setTextWithNisSymbolWithSpan(coupon.getOldPrice().getValue(), tvOldPrice, R.dimen.priceNis, app());
            } else {
                tvOldPrice.setVisibility(View.GONE);
            }

            // The symbol chooses the formatting: "%" and "L" are simply appended to the value
            // (value "20" with "%" gives "20%"), while "₪" and an empty symbol go through
            // NumberUtils' span formatting with the priceNis size.
            if (coupon.getPrice() != null)
                switch (coupon.getPrice().getSymbol()) {
                    case "%":
                        tvPrice.setText(coupon.getPrice().getValue() + coupon.getPrice().getSymbol());
                        break;

                    case "L":
                        tvPrice.setText(coupon.getPrice().getValue() + coupon.getPrice().getSymbol());
                        break;

                    case "₪":
                    case "":
                        NumberUtils.setTextWithSymbolWithSpan(coupon.getPrice().getValue(), coupon.getPrice().getSymbol(),
                                tvPrice, R.dimen.priceNis, true, app());
                        break;
                }

            // An empty intro description collapses the subtitle with GONE; a non-empty one is
            // shown, which resets a row previously hidden for another coupon.
            if (coupon.getIntroDescription().isEmpty())
                tvCouponSubtitle.setVisibility(View.GONE);
            else {
                tvCouponSubtitle.setText(coupon.getIntroDescription());
                tvCouponSubtitle.setVisibility(View.VISIBLE);
            }

            ImageUtils.loadImage(coupon.getImage(), ivCoupon);

            // Reassigned on every bind, so the lambda captures the coupon currently shown in this
            // recycled row.
            rlCouponRow.setOnClickListener(view -> {

                if (onShowDiscountDetails != null) {
                    onShowDiscountDetails.showDiscount(coupon);

                    // Sent only after showDiscount and only when a listener exists; it reports the
                    // current user's id to four analytics targets.
                    app().getAnalyticsManager().logEvent("press_to_cuppon",
                            "user_id", ((TenApplication) app()).getUserAccountManager().getUser().getUserID(),
                            AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                }
            });
        }
    }

    /**
     * Binds a Sale row: title, terms, price or free text, optional struck-through old price, image
     * and subtitle.
     */
    private class SaleViewHolder extends RecyclerViewHolder<Sale> {

        private View vStripe;
        private ImageView ivSale;
        private InManageTextView tvSaleTitle;
        private InManageTextView tvSaleOldPrice;
        private InManageTextView tvSaleTerms;
        private InManageTextView tvSalePrice;
        private InManageTextView tvSaleSubtitle;
        private RelativeLayout rlSaleRow;
        private RelativeLayout clTypeWithoutOldPrice;
        private RelativeLayout clType;

        public SaleViewHolder(@NonNull View mainView) {
            super(mainView);
            vStripe = mainView.findViewById(R.id.vStripe);
            clType = mainView.findViewById(R.id.clType);
            ivSale = mainView.findViewById(R.id.ivSale);
            tvSaleSubtitle = mainView.findViewById(R.id.tvSaleSubtitle);
            tvSaleTerms = mainView.findViewById(R.id.tvSaleTerms);
            tvSalePrice = mainView.findViewById(R.id.tvSalePrice);
            tvSaleTitle = mainView.findViewById(R.id.tvSaleTitle);
            tvSaleOldPrice = mainView.findViewById(R.id.tvSaleOldPrice);
            rlSaleRow = mainView.findViewById(R.id.rlSaleRow);
            // Strike-through is applied once here, so it persists across rebinds of this holder.
            tvSaleOldPrice.setPaintFlags(tvSaleOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void updateRowData(Sale data, int position, @NonNull List payloads) {
            tvSaleTitle.setText(data.getTitle());
            tvSaleTerms.setText(app().getAppManager().getTranslations().
                    getTranslation(LABEL_TERMS, R.string.coupon_cell_to_terms_of_sale));

            // Price precedence: non-empty free text replaces the price and hides the old price.
            // Otherwise, an old price that is null, "0" or empty shows only the sale price.
            // Otherwise both prices are shown. For example, a sale with price "50" and old price
            // "0" shows only 50.
            if (data.getFreeTextForSale() != null && !data.getFreeTextForSale().isEmpty()) {
                tvSalePrice.setText(data.getFreeTextForSale());
                tvSaleOldPrice.setVisibility(View.GONE);
            } else
                if (data.getSaleOldPrice() == null || data.getSaleOldPrice().equals("0") || data.getSaleOldPrice().isEmpty()) {
                    NumberUtils.setTextWithNisSymbolWithSpan(data.getSalePrice(), tvSalePrice, R.dimen.priceNis, app());
                    tvSaleOldPrice.setVisibility(View.GONE);
                } else {
                    NumberUtils.setTextWithNisSymbolWithSpan(data.getSalePrice(), tvSalePrice, R.dimen.priceNis, app());
                    NumberUtils.setTextWithNisSymbolWithSpan(data.getSaleOldPrice(), tvSaleOldPrice, R.dimen.priceNis, app());
                    tvSaleOldPrice.setVisibility(View.VISIBLE);
                }

            ImageUtils.loadImage(data.getImage(), ivSale);

            // Rebound on each bind so the click reports the Sale currently in this row.
            rlSaleRow.setOnClickListener(view -> {
                if (onShowDiscountDetails != null)
                    onShowDiscountDetails.showDiscount(data);
            });

            // Same subtitle rule as coupons: GONE when the intro text is empty, visible with the
            // text otherwise.
            if (data.getIntroDescription().isEmpty())
                tvSaleSubtitle.setVisibility(View.GONE);
            else {
                tvSaleSubtitle.setText(data.getIntroDescription());
                tvSaleSubtitle.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Applies the margins only when the view's layout params support margins; requestLayout
         * then makes the new margins take effect on the next layout pass.
         */
        public void setMargins(View view, int left, int top, int right, int bottom) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)
                        view.getLayoutParams();
                p.setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        }
    }

    /**
     * Binds an AccumulationBenefit row. Price value and symbol go to separate views, and it uses
     * the same frozen and subtitle rules as coupons.
     */
    private class BenefitViewHolder extends RecyclerViewHolder<AccumulationBenefit> {
        /**
         * Benefit-specific frozen text key; it shadows nothing outside this holder, because each
         * holder declares its own LABEL_FROZEN.
         */
        private static final String LABEL_FROZEN = "dialog_use_benefit_send_state2";

        private View vStripe;
        private InManageTextView tvBenefitTitle;
        private InManageTextView tvBenefitSubtitle;
        private InManageTextView tvBenefitTerms;
        private InManageTextView tvBenefitPricePrice;
        private InManageTextView tvBenefitPriceCurrency;
        private InManageTextView tvBenefitOldPrice;
        private InManageTextView tvFrozen;
        private RelativeLayout rlBenefitRow;
        private ImageView ivBenefit;
        private ImageView ivBenefitType;

        public BenefitViewHolder(@NonNull View mainView) {
            super(mainView);

            vStripe = mainView.findViewById(R.id.vStripe);
            ivBenefitType = mainView.findViewById(R.id.ivBenefitType);
            tvBenefitTitle = mainView.findViewById(R.id.tvBenefitTitle);
            tvBenefitSubtitle = mainView.findViewById(R.id.tvBenefitSubtitle);
            tvBenefitTerms = mainView.findViewById(R.id.tvBenefitTerms);
            tvBenefitPricePrice = mainView.findViewById(R.id.tvBenefitPricePrice);
            tvBenefitPriceCurrency = mainView.findViewById(R.id.tvBenefitPriceCurrency);
            tvBenefitOldPrice = mainView.findViewById(R.id.tvBenefitOldPrice);
            ivBenefit = mainView.findViewById(R.id.ivBenefit);
            tvFrozen = mainView.findViewById(R.id.tvFrozen);
            rlBenefitRow = mainView.findViewById(R.id.rl_row_benefit);
            tvBenefitOldPrice.setPaintFlags(tvBenefitOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void updateRowData(final AccumulationBenefit data, int position, @NonNull List payloads) {
            tvBenefitTitle.setText(data.getTitle());
            tvBenefitTerms.setText(translations.getTranslation(LABEL_TERMS, R.string.coupon_cell_to_terms_of_sale));

            // Value and currency symbol are set separately here, while the old price below is
            // joined with the symbol first: symbol "₪" and value "30" give "₪30".
            tvBenefitPricePrice.setText(data.getPrice().getValue());
            tvBenefitPriceCurrency.setText(data.getPrice().getSymbol());

            tvBenefitOldPrice.setText(data.getOldPrice().getSymbol() + data.getOldPrice().getValue());

            tvFrozen.setText(translations.getTranslationWithReplace(LABEL_FROZEN,
                    R.string.dialog_use_benefit_send_state2, data.getTimeLeftAsFrozen()));

            // Top priority shows the frozen label and the used-benefit icon; otherwise the label
            // is INVISIBLE, keeping its space, and the plain icon is shown.
            tvFrozen.setVisibility(data.getTopPriority() ? View.VISIBLE : View.INVISIBLE);
            ivBenefitType.setImageResource(data.getTopPriority() ? R.drawable.ic_benefit_used : R.drawable.ic_benefit);

            ImageUtils.loadImage(data.getImage(), ivBenefit);

            // Captures this bind's benefit; like the sale row, it logs no analytics.
            rlBenefitRow.setOnClickListener(view -> {
                if (onShowDiscountDetails != null)
                    onShowDiscountDetails.showDiscount(data);
            });

            // Collapses the subtitle when the intro text is empty, and shows it otherwise.
            if (data.getIntroDescription().isEmpty())
                tvBenefitSubtitle.setVisibility(View.GONE);
            else {
                tvBenefitSubtitle.setText(data.getIntroDescription());
                tvBenefitSubtitle.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Callback that receives the tapped item as IDiscount, whichever of the three kinds it is.
     */
    public interface onShowDiscountDetails {
        void showDiscount(IDiscount data);
    }
}
