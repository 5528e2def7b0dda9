/*
 * Shows the details of one discount, which is a coupon, a sale or an accumulation benefit, read
 * from the arguments bundle. loadBundleData fills the three discount fields, and initViews and
 * initTexts rely on those fields already being set. initTexts checks coupon first, then sale, then
 * benefit, renders prices and status, and wires the button to OnDiscountClickListener to use a
 * discount or cancel its freeze. Two DiscountsManager listeners are added in onStart and removed
 * in onDestroy. Between those calls they refresh the status when a freeze is reported, or dismiss
 * the dialog when a freeze ends.
 */
package il.co.calrivia.ten.dialogs;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.analytics.AnalyticsManager.EventTypeEnum;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.managers.DiscountsManager;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.Sale;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class BenefitInformationDialog extends TenBaseDialog {

    /**
     * Supplied by the host. useDiscount is called when the user activates the shown coupon or
     * benefit, and unUseDiscount when the user cancels its freeze.
     */
    public interface OnDiscountClickListener {
        void useDiscount(IDiscount discount);
        void unUseDiscount(IDiscount discount);
    }

    /**
     * Translation keys. Each is looked up with the string resource of the same name as the
     * fallback.
     */
    private static final String LABEL_COUPON_BTN = "dialog_use_coupon_button";
    private static final String DIALOG_CANCEL_DISCOUNT_FREEZE_BTN = "dialog_cancel_discount_freeze_btn";
    private static final String LABEL_TIME_FOR_COUPON = "dialog_use_coupon_send_state2";
    private static final String LABEL_ON_THE_WAY = "dialog_use_coupon_send_state1";
    private static final String LABEL_TIME_FOR_BENEFIT = "dialog_use_benefit_send_state2";
    /**
     * Bundle keys for the discount to show. If several are present, the coupon is rendered over
     * the sale, and the sale over the benefit.
     */
    public static final String KEY_BENEFIT = "benefit";
    public static final String KEY_SALE = "sale";
    public static final String KEY_COUPON = "coupon";
    /**
     * A translation key, not a bundle key. Its text has the benefit's price value inserted.
     */
    public static final String KEY_REALIZATION_USES_BTN = "realization_uses_btn";

    // region Views
    private ImageView ibCloseBtn;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private ImageView ivBenefitInformation;
    private ImageView ivBenefitInformationStatus;
    private InManageTextView tvBenefitInformationTitle;
    private InManageTextView tvBenefitInformationPreviousCost;
    private InManageTextView tvBenefitInformationCost;
    private InManageTextView tvBenefitInformationCurrency;
    private InManageTextView tvBenefitInformationSubtitle;
    private InManageTextView tvBenefitInformationStatus;
    private SubmitButtonBlueView vBenefitInformationBtn;
    private LinearLayout llStatus;
    // endregion

    // region Variables
    private CommonDialogItem commonDialogItem;
    /**
     * Stays null until setOnUseDiscountClickListener is called. While it is null, button taps do
     * nothing.
     */
    private OnDiscountClickListener onDiscountClickListener;
    private SaleCoupon coupon;
    private Sale sale;
    private AccumulationBenefit accumulationBenefit;
    // endregion

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Each field is set only when its key is present. Missing keys leave the field null, and
        // the null checks in initViews and initTexts rely on that.
        if (bundle.containsKey("commonDialogItemKry"))
            commonDialogItem = (CommonDialogItem)bundle.getSerializable("commonDialogItemKry");
        if (bundle.containsKey(KEY_COUPON))
            coupon = (SaleCoupon)bundle.getSerializable(KEY_COUPON);
        if (bundle.containsKey(KEY_SALE))
            sale = (Sale) bundle.getSerializable(KEY_SALE);
        if (bundle.containsKey(KEY_BENEFIT))
            accumulationBenefit = (AccumulationBenefit) bundle.getSerializable(KEY_BENEFIT);
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_benefit_information;
    }

    @Override
    protected void initViews(View view) {
        ibCloseBtn = view.findViewById(R.id.ibCloseBtn);
        ivBenefitInformation = view.findViewById(R.id.ivBenefitInformation);
        ivBenefitInformationStatus = view.findViewById(R.id.ivBenefitInformationStatus);
        tvBenefitInformationTitle = view.findViewById(R.id.tvBenefitInformationTitle);
        tvBenefitInformationPreviousCost = view.findViewById(R.id.tvBenefitInformationPreviousCost);
        tvBenefitInformationCost = view.findViewById(R.id.tvBenefitInformationCost);
        tvBenefitInformationCurrency = view.findViewById(R.id.tvBenefitInformationCurrency);
        tvBenefitInformationSubtitle = view.findViewById(R.id.tvBenefitInformationSubtitle);
        tvBenefitInformationStatus = view.findViewById(R.id.tvBenefitInformationStatus);
        vBenefitInformationBtn = view.findViewById(R.id.vBenefitInformationBtn);
        llStatus = view.findViewById(R.id.llStatus);
        // Sale and benefit costs are tinted blue, while a coupon's cost keeps the layout's color.
        if (accumulationBenefit != null || sale != null) {
            tvBenefitInformationCost.setTextColor(app().getColor(R.color.blue_color));
            tvBenefitInformationCurrency.setTextColor(app().getColor(R.color.blue_color));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTexts(ITranslations translations) {
        // OR-ing in the flag keeps the existing paint flags and adds a strike-through, so the
        // previous price reads as crossed out.
        tvBenefitInformationPreviousCost.setPaintFlags(tvBenefitInformationPreviousCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Default status text. It is overwritten with the remaining-freeze text when the discount
        // is top priority, so it is only seen after a use tap reveals llStatus.
        tvBenefitInformationStatus.setText(translations.getTranslation(LABEL_ON_THE_WAY, R.string.dialog_use_coupon_send_state1));
        if (coupon != null) {
            tvBenefitInformationTitle.setText(coupon.getTitle());
            // The old price is shown only when its value exists and is non-empty. Otherwise the
            // struck-through view is removed from the layout.
            if (coupon.getOldPrice() != null && coupon.getOldPrice().getValue() != null && !coupon.getOldPrice().getValue().isEmpty()) {
                tvBenefitInformationPreviousCost.setVisibility(View.VISIBLE);
                NumberUtils.setTextWithNisSymbolWithSpan(coupon.getOldPrice().getValue(), tvBenefitInformationPreviousCost, R.dimen.priceNis, app());
            } else {
                tvBenefitInformationPreviousCost.setVisibility(View.GONE);
            }
            if (coupon.getPrice() != null) {
                // An empty symbol or ₪ goes through the span helper. "L" and "%" are appended
                // after the value, so a value of 20 with "%" shows "20%". Any other symbol leaves
                // the cost text untouched.
                switch (coupon.getPrice().getSymbol()) {
                    case "":
                    case "₪":
                        NumberUtils.setTextWithSymbolWithSpan(coupon.getPrice().getValue(), coupon.getPrice().getSymbol(), tvBenefitInformationCost, R.dimen.priceNis, true, app());
                        break;
                    case "L":
                        tvBenefitInformationCost.setText(coupon.getPrice().getValue() + coupon.getPrice().getSymbol());
                        break;
                    case "%":
                        tvBenefitInformationCost.setText(coupon.getPrice().getValue() + coupon.getPrice().getSymbol());
                        break;
                }
            }
            // A top-priority coupon is shown as already frozen: it gets the in-store icon, its
            // remaining time and a button that cancels the freeze.
            if (coupon.getTopPriority()) {
                ivBenefitInformationStatus.setBackground(getResources().getDrawable(R.drawable.ic_in_store));
                tvBenefitInformationStatus.setText(app().getAppManager().getTranslations().getTranslationWithReplace(LABEL_TIME_FOR_COUPON, R.string.dialog_use_coupon_send_state2, coupon.getTimeLeftAsFrozen()));
                llStatus.setVisibility(View.VISIBLE);
                vBenefitInformationBtn.setText(translations.getTranslation(DIALOG_CANCEL_DISCOUNT_FREEZE_BTN, R.string.dialog_cancel_discount_freeze_btn));
                // The button is hidden before unUseDiscount is called. The dialog itself closes
                // only when DiscountsManager reports onCancelFreeze.
                vBenefitInformationBtn.setOnClickListener((view) -> {
                    if (onDiscountClickListener != null) {
                        vBenefitInformationBtn.setVisibility(View.GONE);
                        onDiscountClickListener.unUseDiscount(coupon);
                    }
                });
            } else {
                vBenefitInformationBtn.setText(translations.getTranslation(LABEL_COUPON_BTN, R.string.dialog_use_coupon_button));
                // Tapping use reveals the status row with the "on the way" text and hides the
                // button. If a matching onFreeze arrives later, it brings the button back as a
                // cancel button.
                vBenefitInformationBtn.setOnClickListener((view) -> {
                    if (onDiscountClickListener != null) {
                        llStatus.setVisibility(View.VISIBLE);
                        onDiscountClickListener.useDiscount(coupon);
                        vBenefitInformationBtn.setVisibility(View.GONE);
                    }
                });
            }
            vBenefitInformationBtn.setTypeFace(Typeface.BOLD);
            tvBenefitInformationSubtitle.setText(coupon.getDescription());
            ImageUtils.loadImage(coupon.getImage(), ivBenefitInformation);
        } else if (sale != null) {
            tvBenefitInformationTitle.setText(sale.getTitle());
            // Free text replaces the prices. If there is no free text and the old price is null,
            // "0" or empty, only the sale price shows. Otherwise both show, so old "100" and price
            // "80" give a struck 100 above 80.
            if (sale.getFreeTextForSale() != null && !sale.getFreeTextForSale().isEmpty()) {
                tvBenefitInformationCost.setText(sale.getFreeTextForSale());
                tvBenefitInformationPreviousCost.setVisibility(View.GONE);
            } else if (sale.getSaleOldPrice() == null || sale.getSaleOldPrice().equals("0") || sale.getSaleOldPrice().isEmpty()) {
                tvBenefitInformationPreviousCost.setVisibility(View.GONE);
                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSalePrice(), tvBenefitInformationCost, R.dimen.priceNis, app());
            } else {
                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSaleOldPrice(), tvBenefitInformationPreviousCost, R.dimen.priceNis, app());
                NumberUtils.setTextWithNisSymbolWithSpan(sale.getSalePrice(), tvBenefitInformationCost, R.dimen.priceNis, app());
            }
            tvBenefitInformationSubtitle.setText(sale.getDescription());
            // Sales offer no action, so the button is hidden.
            vBenefitInformationBtn.setVisibility(View.GONE);
            ImageUtils.loadImage(sale.getImage(), ivBenefitInformation);
        } else if (accumulationBenefit != null) {
            tvBenefitInformationTitle.setText(accumulationBenefit.getTitle());
            // The benefit's value and symbol go to separate cost and currency views. The previous
            // cost joins symbol then value, so a symbol S with value 50 reads "S50".
            tvBenefitInformationCost.setText(accumulationBenefit.getPrice().getValue());
            tvBenefitInformationCurrency.setText(accumulationBenefit.getPrice().getSymbol());
            tvBenefitInformationPreviousCost.setText(accumulationBenefit.getOldPrice().getSymbol() + accumulationBenefit.getOldPrice().getValue());
            tvBenefitInformationSubtitle.setText(accumulationBenefit.getDescription());
            if (accumulationBenefit.getTopPriority()) {
                ivBenefitInformationStatus.setBackground(getResources().getDrawable(R.drawable.ic_in_store));
                tvBenefitInformationStatus.setText(app().getAppManager().getTranslations().getTranslationWithReplace(LABEL_TIME_FOR_BENEFIT, R.string.dialog_use_benefit_send_state2, accumulationBenefit.getTimeLeftAsFrozen()));
                llStatus.setVisibility(View.VISIBLE);
                vBenefitInformationBtn.setText(translations.getTranslation(DIALOG_CANCEL_DISCOUNT_FREEZE_BTN, R.string.dialog_cancel_discount_freeze_btn));
                vBenefitInformationBtn.setOnClickListener((view) -> {
                    if (onDiscountClickListener != null) {
                        vBenefitInformationBtn.setVisibility(View.GONE);
                        onDiscountClickListener.unUseDiscount(accumulationBenefit);
                    }
                });
            } else {
                // The button label embeds the price value through the translation replacement.
                vBenefitInformationBtn.setText(translations.getTranslationWithReplace(KEY_REALIZATION_USES_BTN, R.string.realization_uses_btn, accumulationBenefit.getPrice().getValue()));
                vBenefitInformationBtn.setOnClickListener((view) -> {
                    if (onDiscountClickListener != null) {
                        llStatus.setVisibility(View.VISIBLE);
                        vBenefitInformationBtn.setVisibility(View.GONE);
                        onDiscountClickListener.useDiscount(accumulationBenefit);
                        // Logs the realization with the current user's id to the four listed
                        // analytics targets.
                        app().getAnalyticsManager().logEvent("realization_of_money", "user_id", app().getUserAccountManager().getUser().getUserID(),EventTypeEnum.FIREBASE,EventTypeEnum.APPS_FLYER,EventTypeEnum.PUSHWOOSH,EventTypeEnum.FACEBOOK);
                    }
                });
            }
            // Keeps the longer benefit label on one line at a smaller size.
            vBenefitInformationBtn.getTvSubmitBtn().setMaxLines(1);
            vBenefitInformationBtn.getTvSubmitBtn().setTextSize(14);
            ImageUtils.loadImage(accumulationBenefit.getImage(), ivBenefitInformation);
        }
    }

    /**
     * The close image is handed to the base dialog as the view that cancels it.
     */
    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    // region Methods
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnUseDiscountClickListener(OnDiscountClickListener onDiscountClickListener) {
        this.onDiscountClickListener = onDiscountClickListener;
    }
    // endregion

    private DiscountsManager.OnCouponActivateListener onCouponActivateListener = new DiscountsManager.OnCouponActivateListener() {
        @Override
        public void onFreeze(List<SaleCoupon> couponList) {
            SaleCoupon frozenCoupon = null;
            for (SaleCoupon item : couponList) {
                if (item.getCouponCode().equals(coupon.getCouponCode()) && item.getTopPriority()) {
                    frozenCoupon = item;
                    break;
                }
            }
            if (frozenCoupon == null)
                return;
            ivBenefitInformationStatus.setBackground(getResources().getDrawable(R.drawable.ic_in_store));
            tvBenefitInformationStatus.setText(app().getAppManager().getTranslations().getTranslationWithReplace(LABEL_TIME_FOR_COUPON, R.string.dialog_use_coupon_send_state2, frozenCoupon.getTimeLeftAsFrozen()));
            vBenefitInformationBtn.setText(app().getAppManager().getTranslations().getTranslation(DIALOG_CANCEL_DISCOUNT_FREEZE_BTN, R.string.dialog_cancel_discount_freeze_btn));
            vBenefitInformationBtn.setVisibility(View.VISIBLE);
            vBenefitInformationBtn.setOnClickListener((view) -> {
                if (onDiscountClickListener != null) {
                    AnalyticsManager analyticsManager = app().getAnalyticsManager();
                    // Only the cancel tap coming from this refreshed state logs the
                    // Coupon_Pop_Up_Cancel event.
                    analyticsManager.logEvent("Coupon_Pop_Up_Cancel", EventTypeEnum.FIREBASE,EventTypeEnum.APPS_FLYER,EventTypeEnum.PUSHWOOSH,EventTypeEnum.FACEBOOK);
                    vBenefitInformationBtn.setVisibility(View.GONE);
                    onDiscountClickListener.unUseDiscount(coupon);
                }
            });
        }

        @Override
        public void onCancelFreeze(List<SaleCoupon> couponList) {
            dismiss();
        }
    };

    /**
     * The activated benefit is not compared with accumulationBenefit, so any benefit event updates
     * or closes this dialog. A top-priority benefit shows the frozen state, and any other benefit
     * dismisses the dialog.
     */
    private DiscountsManager.OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener = new DiscountsManager.OnAccumulationBenefitActivateListener() {
        @Override
        public void onActivate(AccumulationBenefit activatedBenefit, boolean activate) {
            if (activatedBenefit.getTopPriority()) {
                ivBenefitInformationStatus.setBackground(getResources().getDrawable(R.drawable.ic_in_store));
                tvBenefitInformationStatus.setText(app().getAppManager().getTranslations().getTranslationWithReplace(LABEL_TIME_FOR_BENEFIT, R.string.dialog_use_benefit_send_state2, activatedBenefit.getTimeLeftAsFrozen()));
                vBenefitInformationBtn.setText(app().getAppManager().getTranslations().getTranslation(DIALOG_CANCEL_DISCOUNT_FREEZE_BTN, R.string.dialog_cancel_discount_freeze_btn));
                vBenefitInformationBtn.setVisibility(View.VISIBLE);
                vBenefitInformationBtn.setOnClickListener((view) -> {
                    if (onDiscountClickListener != null) {
                        vBenefitInformationBtn.setVisibility(View.GONE);
                        onDiscountClickListener.unUseDiscount(activatedBenefit);
                    }
                });
            } else {
                dismiss();
            }
        }
    };

    /**
     * Listeners are added here and removed in onDestroy, so manager callbacks can reach the views
     * while the dialog exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        app().getDiscountsManager().addOnCouponActivateListener(onCouponActivateListener);
        app().getDiscountsManager().addOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app().getDiscountsManager().removeOnCouponActivateListener(onCouponActivateListener);
        app().getDiscountsManager().removeOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
    }
}
