/*
 * Shows the receipt at the end of a fueling. loadBundleData reads the receipt, fueling device,
 * token, receipt state and flags from the arguments. initViews then binds the views and hides
 * sections, first by receipt state and then by receipt content. initTexts fills in translated
 * labels and formatted amounts, and initAdapters lists the receipt's sales. The receiptState
 * value, one of the RECEIPT_TYPE_* constants, decides which sections are hidden, which
 * payment-method line is shown and which callback the finish button fires. initViews and initTexts
 * dereference receipt, so the arguments must carry "receipt" before those hooks run.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.DiscountsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.dialogs.ScratchingTicketDialog;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;

public class FuelingReceiptFragment extends TenBaseFragment {

    /**
     * Translation keys. Each is passed to Translations together with the matching R.string id, in
     * initTexts or getPaymentMethodTypeText.
     */
    private static final String LABEL_RECEIPT_PAY_BOTTOM_BTN = "reciept_pay_bottom_btn";
    private static final String LABEL_RECEIPT_ACCUMULATION = "receipt_accumolation";
    private static final String LABEL_COUPON_INVOICE = "coupon_invoice";
    private static final String LABEL_POWER_CARD_INVOICE = "power_card_invoice";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_SUB_TITLE = "thanks_for_fueling_ten_lbl_header_sub_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_SUB_TITLE_2 = "thanks_for_fueling_ten_lbl_header_sub_title_2";
    /**
     * Used as a list index into the customer program item list in initTexts, not as a program id:
     * the item at index 1 is the accumulation program.
     */
    public static final int CUSTOMER_PROGRAM_ACCUMULATION = 1;
    private static final String LABEL_RECEIPT_SALES_HEADER ="invoice_sales_header";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_SAVE_TITLE = "thanks_for_fueling_ten_lbl_save_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_FUEL_TITLE = "thanks_for_fueling_ten_lbl_fuel_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_SUM_TITLE = "thanks_for_fueling_ten_lbl_sum_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_TITLE = "thanks_for_fueling_ten_lbl_heder_title";
    private static final String LABEL_INVOICE_SEND_TO_MAIL_LABEL = "invocing_send_to_mail_label";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_BTN_CONFIRM = "thanks_for_fueling_ten_btn_confirm";
    private static final String SUN_LITER_FUELING = "sun_liter_fueling";

    private InManageTextView tvTitle ;
    private InManageTextView tvInvoiceNumber ;
    private InManageTextView tvTotalQuantText ;
    private InManageTextView tvTotalQuant ;
    private LinearLayout llFueling ;
    private InManageTextView tvTotalAccumulatedText ;
    private InManageTextView tvSalesTitle ;
    private InManageTextView tvTotalAccumulated ;
    private InManageTextView tvFinish ;
    private InManageTextView tvTotalSumText ;
    private InManageTextView tvTotalSum ;
    private LinearLayout llTotalSum ;
    private LinearLayout llSaved;
    private RecyclerView rvSales ;
    /**
     * Set by the host through setOnReceiptActionListener. It may be null, so every call site
     * checks it first and otherwise does nothing.
     */
    private OnReceiptActionListener onReceiptActionListener;
    private InManageTextView tvSendInvoiceMail;
    private SubmitButtonBlueView btnFinish;
    private Receipt receipt;
    /**
     * Defaults to 0, which equals RECEIPT_TYPE_REGULAR, when the arguments carry no
     * KEY_RECEIPT_STATE.
     */
    private int receiptState;
    /**
     * Stays null unless "businessFuelingId" is passed; it is only handed on to onCloseReceipt.
     */
    private String businessFuelingId;
    private FuelingDevice fuelingDevice;
    private String authToken;
    private InManageTextView tvNote;

    /**
     * Allowed values of receiptState, read from the KEY_RECEIPT_STATE argument.
     */
    public static final int RECEIPT_TYPE_REGULAR = 0;
    public static final int RECEIPT_TYPE_COUPON = 1;
    public static final int RECEIPT_TYPE_POWER_CARD = 2;
    public static final int RECEIPT_TYPE_BUSINESS = 3;
    public static final String KEY_RECEIPT_STATE = "key_receipt_state";
    /**
     * Defaults to false, so the note is hidden unless the arguments set "noteVisible" to true.
     */
    private boolean isNoteVisible;
    private LinearLayout llBottom;
    private View vLine1;
    /**
     * Set from "isFromRemote". When true, the send-by-mail link is hidden in initViews.
     */
    private boolean isRemote = false;
    @Override
    protected int getContentResource() {
        return R.layout.fragment_fueling_receipt;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void loadBundleData(Bundle arguments) {
        super.loadBundleData(arguments);
        // Logged every time the arguments are loaded, before any of them are read.
        app().getAnalyticsManager().logEvent("finish_fuel", AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.PUSHWOOSH);
        // Each key is optional. An absent key leaves its field at null, 0 or false.
        if (arguments.containsKey("receipt")){
            receipt = (Receipt) arguments.getSerializable("receipt");
        }
        if (arguments.containsKey("device")){
            fuelingDevice = (FuelingDevice) arguments.getSerializable("device");
        }
        if (arguments.containsKey("token")){
            authToken = arguments.getString("token");
        }
        if (arguments.containsKey(KEY_RECEIPT_STATE)) {
            receiptState = arguments.getInt(KEY_RECEIPT_STATE);
        }
        if(arguments.containsKey("noteVisible")) {
            isNoteVisible = arguments.getBoolean("noteVisible");
        }
        if (arguments.containsKey("businessFuelingId"))
            businessFuelingId = arguments.getString("businessFuelingId");
        if (arguments.containsKey("isFromRemote"))
            isRemote = arguments.getBoolean("isFromRemote");
    }

    @Override
    protected void initViews(View v) {
        tvNote = v.findViewById(R.id.tvNote);
        tvSendInvoiceMail = ((InManageTextView) v.findViewById(R.id.tvSendInvoiceMail));
        // Hidden here before the state and data rules run. Those rules never set this link back to
        // VISIBLE, so it stays hidden.
        if (isRemote){
            tvSendInvoiceMail.setVisibility(View.GONE);
        }
        btnFinish = ((SubmitButtonBlueView) v.findViewById(R.id.btnReceiptFinish));
        tvInvoiceNumber = ((InManageTextView) v.findViewById(R.id.tvInvoiceNumber));
        tvTotalQuantText = ((InManageTextView) v.findViewById(R.id.tvTotalQuantText));
        tvTotalQuant = ((InManageTextView) v.findViewById(R.id.tvTotalQuant));
        llFueling = ((LinearLayout) v.findViewById(R.id.llfueling));
        tvTotalAccumulatedText = ((InManageTextView) v.findViewById(R.id.tvTotalAccumulatedText));
        tvSalesTitle = ((InManageTextView) v.findViewById(R.id.tvSalesTitle));
        tvTitle = (InManageTextView) v.findViewById(R.id.tvTitle);
        tvTotalAccumulated = (InManageTextView) v.findViewById(R.id.tvTotalAccumulated);
        tvFinish = (InManageTextView) v.findViewById(R.id.tvFinish);
        tvTotalSumText = (InManageTextView) v.findViewById(R.id.tvTotalSumText);
        tvTotalSum = (InManageTextView) v.findViewById(R.id.tvTotalSum);
        llTotalSum = (LinearLayout) v.findViewById(R.id.llTotalSum);
        llSaved = v.findViewById(R.id.llSaved);
        rvSales = (RecyclerView) v.findViewById(R.id.rvSales);
        llBottom = v.findViewById(R.id.llBottom);
        vLine1 = v.findViewById(R.id.vLine1);

        //set visibility the receipt , according to the payment method
        setViewVisibilityByReceiptState(receiptState);
        // Runs after the state rules. Because it sets llTotalSum and tvNote visibility outright,
        // it overrides the state-based hiding of those two views. For example, a BUSINESS receipt
        // with isShowTotalPrice true shows llTotalSum again, and a POWER_CARD receipt with
        // noteVisible true shows tvNote.
        setViewVisibilityByReceiptData(receipt);
        // When the receipt reports an empty frame, a dialog is shown with the receipt's obligo
        // card number.
        if (receipt.isFrameEmpty())
            app().getTenDialogManager().showEmptyFrameDialog(receipt.getObligoCardNumber());

        // The scratch-ticket dialog opens only when the receipt has a non-null, non-empty scratch
        // card id. Its terms link opens the terms-of-use bottom sheet.
        if (receipt.getScratchCardId()!=null && !receipt.getScratchCardId().isEmpty()){
            app().getTenDialogManager().showScratchingTicketDialog(receipt.getScratchCoupon(), new ScratchingTicketDialog.OnSaveScratchCouponListener() {
                @Override
                public void onSaveScratchCoupon() {

                }

                @Override
                public void onShowTerms() {
                    app().getTenDialogManager().showTermsOfUseBottomSheet();
                }
            });
        }

    }

    @Override
    protected void initTexts(Translations translations) {
         // The logged-in user's first name is substituted into the header title.
         String text = app().getAppManager().getTranslations().getTranslationWithReplace(LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_TITLE,R.string.thanks_for_fueling_ten_lbl_heder_title,app().getUserAccountManager().getUser().getFirstName());
        tvTitle.setText(text);

        //in case that the payment method is credit-card we'd like to use a title in the second line . Else, the second line will act as a header for the receipt
        if(receipt.getCustomerType().equals(GetFuelRequestStatusResponse.CustomerTypeEnum.CREDIT_CARD)) {
            tvInvoiceNumber.setText(translations.getTranslationWithReplace(LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_SUB_TITLE, R.string.thanks_for_fueling_ten_lbl_header_sub_title,receipt.getInvoiceNumber()));
        } else{
            tvInvoiceNumber.setText(translations.getTranslationWithReplace(LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_SUB_TITLE_2, R.string.thanks_for_fueling_ten_lbl_header_sub_title_2, receipt.getInvoiceNumber()));
        }

        //in case that the customer has the "customer program" accumulation , the value of the accumulation will appear under the heading "accumulation"

        if(receipt.getCustomerProgram().equals(app().getGeneralDeclaration().getCustomerProgramItemList().get(CUSTOMER_PROGRAM_ACCUMULATION).getIdNumAsString())){
            tvTotalAccumulatedText.setText(translations.getTranslation(LABEL_RECEIPT_ACCUMULATION, R.string.receipt_accumolation));
            //receipt header in case that the user has customer program will be in bold
            tvTotalAccumulatedText.setTypeFace(Typeface.BOLD);

        } else {
            tvTotalAccumulatedText.setText(translations.getTranslation(LABEL_THANKS_FOR_FUELING_TEN_LBL_SAVE_TITLE, R.string.thanks_for_fueling_ten_lbl_save_title));
        }
        // The benefit value is formatted as a price and drawn with an 18f size span. The leading
        // "" + turns the formatted value into a String.
        tvTotalAccumulated.setText(TextUtils.getSpannablePrice(tvTotalAccumulated, "" + TextUtils.getFormatPrice(receipt.getCustomerProgramBenefitValue()), 18.0f));
        tvTotalQuantText.setText(translations.getTranslation(LABEL_THANKS_FOR_FUELING_TEN_LBL_FUEL_TITLE, R.string.thanks_for_fueling_ten_lbl_fuel_title));
        tvTotalQuantText.setTypeFace(Typeface.BOLD);
        //display liters amount
        if(receipt.getTotalQuant() != null){
            String literText = translations.getTranslationWithReplace(SUN_LITER_FUELING,R.string.sun_liter_fueling,receipt.getTotalQuant());
            //when there is a customer program benefit the text is spread over 3 rows, else
            // the liters and fuel type share the first row
            if (receipt.getCustomerProgramBenefitValue().isEmpty() || receipt.getCustomerProgramBenefitValue().equals("0")) {
                tvTotalQuant.setText(literText + " " + getFuelingDeviceTypeText() + "\n" + getPaymentMethodTypeText());
            } else {
                tvTotalQuant.setText(literText + "\n" + getFuelingDeviceTypeText() + "\n" + getPaymentMethodTypeText());
            }
        }
        tvTotalSumText.setText(translations.getTranslation(LABEL_THANKS_FOR_FUELING_TEN_LBL_SUM_TITLE, R.string.thanks_for_fueling_ten_lbl_sum_title));
        // The total paid is formatted as a price with the same 18f span used for the benefit
        // value.
        tvTotalSum.setText(TextUtils.getSpannablePrice(tvTotalSum, TextUtils.getFormatPrice(receipt.getTotalPaid()), 18.0f));
        tvNote.setText(app().getAppManager().getTranslations().getTranslation(LABEL_INVOICE_SEND_TO_MAIL_LABEL, R.string.invocing_send_to_mail_label));
        btnFinish.setText(app().getAppManager().getTranslations().getTranslation(LABEL_RECEIPT_PAY_BOTTOM_BTN, R.string.reciept_pay_bottom_btn));
        btnFinish.setTypeFace(Typeface.BOLD);
        tvSendInvoiceMail.setText(app().getAppManager().getTranslations().getTranslation(LABEL_THANKS_FOR_FUELING_TEN_BTN_CONFIRM, R.string.thanks_for_fueling_ten_btn_confirm));
        // ORs in the underline flag so any paint flags already set are kept.
        tvSendInvoiceMail.setPaintFlags(tvSendInvoiceMail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSalesTitle.setText(app().getAppManager().getTranslations().getTranslation(LABEL_RECEIPT_SALES_HEADER , R.string.invoice_sales_header));
    }

    @Override
    protected void initListeners() {
        tvSendInvoiceMail.setOnClickListener(v -> {
            if (onReceiptActionListener!=null)
                onReceiptActionListener.sendInvoiceMail();
        });

        btnFinish.setOnClickListener(v -> {
            // COUPON pops back to MainFragment without notifying the listener. BUSINESS and
            // REGULAR call onCloseReceipt with businessFuelingId, which is null unless it was
            // passed. POWER_CARD and any other value fall to default and call onFinishFuel with
            // authToken.
            switch (receiptState) {
                case RECEIPT_TYPE_COUPON:
                    app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
                    break;
                case RECEIPT_TYPE_BUSINESS:
                case RECEIPT_TYPE_REGULAR:
                    if (onReceiptActionListener!=null)
                        onReceiptActionListener.onCloseReceipt(receipt, businessFuelingId);
                    break;
                default:
                    if (onReceiptActionListener!=null)
                        onReceiptActionListener.onFinishFuel(receipt, authToken);
                    break;
            }
        });
    }

    /**
     * Only hides views, never shows them. REGULAR and unknown states leave the layout defaults in
     * place.
     */
    private void setViewVisibilityByReceiptState(int receiptState){
        switch (receiptState) {
            case RECEIPT_TYPE_COUPON:
            case RECEIPT_TYPE_POWER_CARD: {
                //in case of coupon payment or power-card , the receipt should hold only the remaining amount without the sum customer originally had
                vLine1.setVisibility(View.GONE);
                llTotalSum.setVisibility(View.GONE);
                llSaved.setVisibility(View.GONE);
                tvSendInvoiceMail.setVisibility(View.GONE);
                tvInvoiceNumber.setVisibility(View.GONE);
                // COUPON keeps the note row and POWER_CARD also hides it. Either may be reversed
                // by setViewVisibilityByReceiptData, which runs later.
                if (receiptState == RECEIPT_TYPE_POWER_CARD) {
                    tvNote.setVisibility(View.GONE);
                }
                break;
            }
            case RECEIPT_TYPE_BUSINESS: {
                tvSendInvoiceMail.setVisibility(View.GONE);
                tvNote.setVisibility(View.GONE);
                llTotalSum.setVisibility(View.GONE);

                break;
            }
            case RECEIPT_TYPE_REGULAR:
                break;
        }
    }

    /**
     * A benefit value that is null, "0" or "" hides the saved row, and a quantity that is null,
     * "0" or "" hides the fueling row. Either case also hides vLine1, so the divider shows only
     * when both rows have values and the state rules kept it.
     */
    private void setViewVisibilityByReceiptData(Receipt receipt) {
        if (receipt.getCustomerProgramBenefitValue()==null || receipt.getCustomerProgramBenefitValue().equals("0") || receipt.getCustomerProgramBenefitValue().isEmpty()){
            llSaved.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
        }
        if (receipt.getTotalQuant()==null || receipt.getTotalQuant().equals("0") || receipt.getTotalQuant().isEmpty()){
            llFueling.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
        }
        // Unlike the two checks above, this line sets visibility both ways, so it decides
        // llTotalSum regardless of receipt state.
        llTotalSum.setVisibility(receipt.isShowTotalPrice() ? View.VISIBLE : View.GONE);
        // The sales header is shown only when the sale list has at least one entry.
        tvSalesTitle.setVisibility(receipt.getSaleList().size() > 0 ? View.VISIBLE : View.GONE);
        tvNote.setVisibility(this.isNoteVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // With no receipt, no adapter is set and the list stays empty.
        if (receipt!=null){
            // Copies the sale list into an IDiscount list, the element type DiscountsAdapter
            // takes.
            ArrayList<IDiscount> discounts = new ArrayList<IDiscount>(receipt.getSaleList());
            DiscountsAdapter adapter = new DiscountsAdapter(app(), discounts);
            // Tapping a discount row opens the benefit information dialog for that discount.
            adapter.setOnShowDiscountDetails(new DiscountsAdapter.onShowDiscountDetails() {
                @Override
                public void showDiscount(IDiscount discount) {
                app().getTenDialogManager().showBenefitInformationDialog(discount);
                }
            });
            LinearLayoutManager llm = new LinearLayoutManager(app());
            rvSales.setLayoutManager(llm);
            rvSales.setNestedScrollingEnabled(false);
            // Guarded so that repeated initAdapters calls on the same RecyclerView do not stack
            // spacing. Each extra decoration would add another 50 to every item's bottom offset.
            if (rvSales.getItemDecorationCount()==0)
                rvSales.addItemDecoration(new VerticalSpaceItemDecoration(50));
            rvSales.setAdapter(adapter);
        }
    }

    /**
     * Adds a fixed bottom offset under every item, including the last. The RecyclerView reads
     * outRect values in pixels, so 50 here means 50 px.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = verticalSpaceHeight;
        }
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.LOGO_DISABLE_NO_BACK;
    }

    @Override
    protected Margins getMargins(){
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(0);
        margins.setTop(-6);
        return margins;
    }

    /**
     * Only COUPON and POWER_CARD produce a payment-method line; every other state returns "".
     */
    private String getPaymentMethodTypeText() {
        String text = "";
        Translations translations = app().getAppManager().getTranslations();
        switch (receiptState){
            case RECEIPT_TYPE_COUPON:
                text = translations.getTranslation(LABEL_COUPON_INVOICE,R.string.coupon_invoice);
                break;
                case RECEIPT_TYPE_POWER_CARD:
                text = translations.getTranslation(LABEL_POWER_CARD_INVOICE,R.string.power_card_invoice);
                break;
        }
        return text;
    }

    /**
     * Takes the fuel type key from the receipt's fuel type code first. If that gives null or empty
     * and a device was passed, it uses the device's fuel type key instead. The key is then
     * translated, with missing_translation as the resource id.
     */
    private String getFuelingDeviceTypeText() {
        String text = FuelType.getTextKeyByType(receipt.getFuelTypeCode());
        if (text==null || text.isEmpty()) {
            if (fuelingDevice!=null)
                text = fuelingDevice.getFuelType().getTypeCode().getTextKey();
        }
        return app().getAppManager().getTranslations().getTranslation(text,R.string.missing_translation);
    }

    public void setOnReceiptActionListener(OnReceiptActionListener listener) {
        this.onReceiptActionListener = listener;
    }

    /**
     * Callbacks for the receipt's actions. onFinishFuel is fired for POWER_CARD and unknown
     * states, onCloseReceipt for REGULAR and BUSINESS, and sendInvoiceMail from the mail link.
     */
    public interface OnReceiptActionListener {
        void onFinishFuel(Receipt receipt, String authToken);
        void onCloseReceipt(Receipt receipt, String businessFuelingId);
        void sendInvoiceMail();
    }
}
