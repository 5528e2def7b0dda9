/*
 * Shows the receipt screen after an in-store payment, built from a PayInStoreResponse, a user name
 * and an order id read from the fragment arguments. loadBundleData stores these values. initViews
 * then uses the response to decide which summary rows and the divider stripe are shown, and
 * initTexts fills the titles and the saved, accumulated and total amounts from the same response,
 * so the response has to be loaded before either of them runs. The finish button passes its click
 * to the OnFinishPaymentListener set by the host, and that is how the screen reports that the user
 * is done.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.servers_responses.PayInStoreResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class PurchaseSuccessFragment extends TenBaseFragment {

    /**
     * Argument keys the host puts in the Bundle. Each one is read only when present, so a missing
     * key leaves its field at its previous value, null on a fresh instance.
     */
    public static final String KEY_PAY_IN_STORE_RESPONSE = "pay_in_store_response";
    public static final String KEY_USER_NAME             = "user_name";
    public static final String KEY_ORDER_ID              = "order_id";
    /**
     * Translation keys for the receipt texts, each paired in initTexts with the string resource of
     * the same name.
     */
    private static final String RECIEPT_PAY_BOTTOM_BTN = "reciept_pay_bottom_btn";
    private static final String RECIEPT_TOTAL_PRICE = "reciept_total_price";
    private static final String RECEIPT_ACCUMOLATION = "receipt_accumolation";
    private static final String RECEIPT_YOUR_SAVED = "receipt_your_saved";
    private static final String RECEIPT_SUB_TITLE = "receipt_sub_title";
    private static final String RECEIPT_TITLE = "receipt_title";
    /**
     * Set from the arguments in loadBundleData. initViews and initTexts call methods on it
     * directly, so the KEY_PAY_IN_STORE_RESPONSE argument is required for this screen.
     */
    private PayInStoreResponse payInStoreResponse;
    private InManageTextView tvPurchaseSuccessTitle;
    private InManageTextView tvPurchaseSuccessSubtitle;
    private InManageTextView tvPurchaseSuccessSaveSubtitle;
    private InManageTextView tvPurchaseSuccessAccumulateSubtitle;
    private InManageTextView tvPurchaseSuccessChargeSubtitle;
    private InManageTextView tvPurchaseSuccessSaveTitle;
    private InManageTextView tvPurchaseSuccessAccumulateTitle;
    private InManageTextView tvPurchaseSuccessChargeTitle;
    private View vStripeSave;
    private View vStripeAccumulate;
    private View vStripeCharge;
    private SubmitButtonBlueView vFinishButton;
    private String userName;
    private String orderID;
    private OnFinishPaymentListener onFinishPaymentListener;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // The cast expects a PayInStoreResponse under this key; any other Serializable stored
        // there throws ClassCastException.
        if (bundle.containsKey(KEY_PAY_IN_STORE_RESPONSE)) {
            payInStoreResponse = (PayInStoreResponse) bundle.getSerializable(KEY_PAY_IN_STORE_RESPONSE);
        }

        if (bundle.containsKey(KEY_USER_NAME)) {
            userName = bundle.getString(KEY_USER_NAME);
        }

        if(bundle.containsKey(KEY_ORDER_ID)) {
            orderID = bundle.getString(KEY_ORDER_ID);
        }

    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.ONLY_TEN_LOGO;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_purchase_success;
    }

    @Override
    protected void initViews(View view) {
        tvPurchaseSuccessTitle         = (InManageTextView) view.findViewById(R.id.tvPurchaseSuccessTitle       );
        tvPurchaseSuccessSubtitle      = (InManageTextView) view.findViewById(R.id.tvPurchaseSuccessSubtitle     );
        tvPurchaseSuccessSaveSubtitle  = (InManageTextView) view.findViewById(R.id.tvStorePaymentAcceptTotalTitle);
        tvPurchaseSuccessSaveTitle  = (InManageTextView) view.findViewById(R.id.tvStorePaymentAcceptTotalSubtitle);
        tvPurchaseSuccessAccumulateSubtitle  = (InManageTextView) view.findViewById(R.id.tvStorePaymentAcceptTotalCurrency);
        tvPurchaseSuccessAccumulateTitle  = (InManageTextView) view.findViewById(R.id.tvPurchaseSuccessAccumulateTitle);
        tvPurchaseSuccessChargeSubtitle  = (InManageTextView) view.findViewById(R.id.tvPurchaseSuccessChargeSubtitle);
        tvPurchaseSuccessChargeTitle  = (InManageTextView) view.findViewById(R.id.tvPurchaseSuccessChargeTitle);
        vStripeSave               = view.findViewById(R.id.vStripeSave                 );
        vStripeAccumulate                       = view.findViewById(R.id.vStripeAccumulate                   );
        vStripeCharge                         = view.findViewById(R.id.vStripeCharge                     );
        vFinishButton                     = (SubmitButtonBlueView) view.findViewById(R.id.vFinishButton  );
        ConstraintLayout clAccumulate = (ConstraintLayout) view.findViewById(R.id.clAccumulate);
        ConstraintLayout clSave = (ConstraintLayout)view.findViewById(R.id.clSave);

        // The divider stripe is hidden when either amount is the empty string, while "0" still
        // counts as present here, unlike the row checks below. For example, saved "" with
        // accumulated "5" hides the stripe, but saved "0" with accumulated "5" shows it.
        View vStripe = view.findViewById(R.id.vStripe);
        vStripe.setVisibility( payInStoreResponse.getAccumulatedAmount().isEmpty() || payInStoreResponse.getSavedAmount().isEmpty() ? View.GONE: View.VISIBLE);

        // The savings row is shown only for a real amount: null, "0" and "" all hide it. The test
        // is an exact string match, so saved "0" hides the row while "0.00" or "12.50" shows it.
        if (payInStoreResponse.getSavedAmount()==null
                || payInStoreResponse.getSavedAmount().equals("0")
                || payInStoreResponse.getSavedAmount().isEmpty()){
            clSave.setVisibility(View.GONE);
        }else {
            clSave.setVisibility(View.VISIBLE);
        }
        // The same three-way test for the accumulation row, applied on its own, so either row can
        // appear without the other.
        if (payInStoreResponse.getAccumulatedAmount()==null
                || payInStoreResponse.getAccumulatedAmount().equals("0")
                || payInStoreResponse.getAccumulatedAmount().isEmpty()){
            clAccumulate.setVisibility(View.GONE);
        }else {
            clAccumulate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTexts(Translations translations) {

        // The title puts the user name into its translated template, and the subtitle puts in the
        // invoice number from the response.
        tvPurchaseSuccessTitle     .setText(translations.getTranslationWithReplace(RECEIPT_TITLE                ,R.string.receipt_title                   ,userName));
        tvPurchaseSuccessSubtitle  .setText(translations.getTranslationWithReplace(RECEIPT_SUB_TITLE             ,R.string.receipt_sub_title               ,payInStoreResponse.getInvoiceNumber()));
        tvPurchaseSuccessSaveTitle   .setText(translations.getTranslation(RECEIPT_YOUR_SAVED             ,R.string.receipt_your_saved));
        tvPurchaseSuccessAccumulateTitle.setText(translations.getTranslation(RECEIPT_ACCUMOLATION          ,R.string.receipt_accumolation));
        tvPurchaseSuccessChargeTitle      .setText(translations.getTranslation(RECIEPT_TOTAL_PRICE           ,R.string.reciept_total_price));
        vFinishButton              .setText(translations.getTranslation(RECIEPT_PAY_BOTTOM_BTN          ,R.string.reciept_pay_bottom_btn));

        // Each amount is shown as the R.string.nis text followed directly by the raw string from
        // the response, with no separator or number formatting added.
        tvPurchaseSuccessSaveSubtitle    .setText(app().getResources().getString(R.string.nis) +payInStoreResponse.getSavedAmount());
        tvPurchaseSuccessAccumulateSubtitle.setText(app().getResources().getString(R.string.nis) +payInStoreResponse.getAccumulatedAmount());
        tvPurchaseSuccessChargeSubtitle   .setText(app().getResources().getString(R.string.nis) +payInStoreResponse.getTotalPaid());


    }

    @Override
    protected void initListeners() {
        // Taps are ignored while no listener has been set.
        vFinishButton.setOnClickListener(view -> {
            if(onFinishPaymentListener != null) {
                onFinishPaymentListener.finishedPaying();
            }
        });
    }

    @Override
    protected TenBaseFragment.BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    /**
     * Only the bottom margin is set, to 1. The other sides keep whatever a new Margins starts
     * with.
     */
    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setBottom(1);
        return margins;
    }

    /**
     * Always returns true, whatever state the screen is in.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    public void setOnFinishPaymentListener(OnFinishPaymentListener onFinishPaymentListener) {
        this.onFinishPaymentListener = onFinishPaymentListener;
    }

    /**
     * Implemented by the host to leave the receipt screen once the finish button is tapped.
     */
    public interface OnFinishPaymentListener {
        void finishedPaying();
    }

}
