/*
 * Shows a pending in-store payment request for the user to confirm: the total, any accumulated
 * amount applied, coupons, the chosen payment method, and optionally a countdown until the request
 * expires. The response, the selected method and the expiry time arrive in a Bundle. initViews
 * binds the views and then runs initLayout and setVisibilityByData, which set visibility from the
 * same response fields. User actions go to three host-set callbacks: OnPayClick,
 * OnChoosePaymentMethod (whose pick returns through setPayment) and OnPaymentCanceled for expiry.
 * The countdown starts in onResume and is cancelled in onPause and on back press.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.CouponsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.ChoosePaymentMethodBottomSheet;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.PaymentType;
import il.co.calrivia.ten.servers_responses.GetStorePaymentRequestResponse;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class StorePaymentSubmitFragment extends TenBaseFragment {


    /**
     * Translation keys looked up in Translations, each paired with a string resource as the
     * fallback text.
     */
    private static final String PAY_IN_STORE_TITLE = "pay_in_store_title";
    private static final String PAY_IN_STORE_TOTAL_PAYMENT = "pay_in_store_total_payment";
    private static final String PAY_IN_STOR_AGGREGATE_FOR_REALIZATION = "pay_in_stor_aggregate_for_realization";
    private static final String PAY_IN_STORE_NEXT_TIME = "submit_next_time";
    private static final String PAY_IN_STORE_SUB_TITLE = "pay_in_store_sub_title";
    private static final String PAY_IN_STORE_SUB_TITLE2 = "pay_in_store_sub_title2";
    private static final String PAY_IN_STOR_ADD_BUTTOM_BTN = "pay_in_stor_add_buttom_btn";
    private static final String PAY_IN_STOR_ADD_CREDIT_CARD = "pay_in_stor_add_credit_card";
    private static final String PAY_IN_STOR_BUTTON_TEXT = "pay_in_stor_button_text";

    /**
     * Bundle keys read by loadBundleData and refreshFragmentContent.
     */
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_SELECTED_PAYMENT_TYPE = "selected_payment_type";
    /**
     * Sent as the payment method type when nothing is charged: no payment methods and a total of
     * exactly "0.00".
     */
    public static final String PAYMENT_ACCUMULATION = "0";
    /**
     * Sent as the payment method id in that same zero-charge case.
     */
    public static final String KEY_NO_PAYMENT_ID = "0";
    public static final String KEY_NO_PAYMENT_METHOD = "creditcard";
    public static final String KEY_PAYMENT_EXPIRED_TS = "payment_expired_ts";
    /**
     * Translation keys for the timer heading and for the suffix shown after the seconds count.
     */
    public static final String KEY_TIMER_TITLE = "mobile_store_payment_timer_title";
    public static final String KEY_TIMER_ENDING = "mobile_store_payment_timer_ending";

    // View

    private Guideline guideline;
    private InManageTextView tvStorePaymentAcceptTitle, tvStorePaymentAcceptTotalTitle, tvStorePaymentAcceptTotalSubtitle, tvStorePaymentAcceptTotalCurrency;
    private InManageTextView tvStorePaymentAcceptAccumulateTitle, tvStorePaymentAcceptAccumulateSubtitle, tvStorePaymentAcceptAccumulateCurrency;
    private View vStripe;
    private RecyclerView rvCoupons;
    private InManageTextView tvCouponsTitle;
    private InManageTextView tvTimerTitle, tvTimerTimeLeft;
    private ImageView ivStorePaymentAccept, ivStorePaymentAcceptTotal, ivStorePaymentAcceptAccumulate;
    private View vPaymentMethod;
    private ImageView ivStorePaymentMethod;
    private InManageTextView tvStorePaymentMethodTitle, tvStorePaymentMethodSubtitle, tvStorePaymentMethodSubtitle2;
    private InManageTextView tvStorePaymentTitle, tvStars,tvInteresting;
    private View vStripePaymentMethod, vStripBud;
    private CardView cvStorePaymentMethods;
    private SubmitButtonBlueView vButtonSubmit;
    private RelativeLayout rlSaleRow, rlPaymentRow, rlBottom;


    private ImageView ivChangePaymentMethod;
    private SubmitButtonBlueView vAddCreditCardButton;
    private InManageTextView tvNoPaymentMethod;


    // Data

    private GetStorePaymentRequestResponse getStorePaymentRequestResponse;
    /**
     * Set from the bundle, from the picker through setPayment, or defaulted in initLayout to the
     * first listed method. It stays null only when none was passed and the list is empty.
     */
    private PaymentType selectedPaymentType;
    private OnChoosePaymentMethod onChoosePaymentMethod;
    private OnPayClick onPayClick;
    private OnPaymentCanceled onPaymentCanceled;
    /**
     * Read from the general declaration on every bundle load. It controls whether the timer row is
     * shown and its texts are set. The countdown in onResume still runs and still closes the
     * screen when the row is hidden.
     */
    private boolean isShowTimer;
    /**
     * Absolute expiry time in milliseconds, on the same clock as TimeManager's offset time.
     * paymentValidTimeInMillis unboxes it, so the bundle must supply it before the timer code or
     * the submit click runs.
     */
    private Long paymentExpiredTs;
    private CountDownTimer paymentTimeoutTimer;
    /**
     * Suffix appended after the seconds count. It is assigned in initTexts only when the timer is
     * shown.
     */
    private String timerStaticText;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_RESPONSE)) {
            getStorePaymentRequestResponse = ((GetStorePaymentRequestResponse) bundle.getSerializable(KEY_RESPONSE));
        }
        if (bundle.containsKey(KEY_SELECTED_PAYMENT_TYPE)) {
            selectedPaymentType = ((PaymentType) bundle.getSerializable(KEY_SELECTED_PAYMENT_TYPE));
        }

        if(bundle.containsKey(KEY_PAYMENT_EXPIRED_TS)) {
            paymentExpiredTs = bundle.getLong(KEY_PAYMENT_EXPIRED_TS);
        }

        isShowTimer = app().getGeneralDeclaration().isShowTimerInStorePaymentFragment();
    }

    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);
        if (bundle.containsKey(KEY_RESPONSE)) {
            getStorePaymentRequestResponse = ((GetStorePaymentRequestResponse) bundle.getSerializable(KEY_RESPONSE));
        }
        if (bundle.containsKey(KEY_SELECTED_PAYMENT_TYPE)) {
            selectedPaymentType = ((PaymentType) bundle.getSerializable(KEY_SELECTED_PAYMENT_TYPE));
        }
        initLayout();
        setVisibilityByData();
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_store_payment_accept;
    }

    @Override
    protected void initViews(View view) {
        // Returns before binding when there is no inflated view, so initLayout and
        // setVisibilityByData run only with bound views.
        if (!isViewInflated()) {
            return;
        }
        ivStorePaymentAccept = view.findViewById(R.id.ivStorePaymentAccept);
        ivStorePaymentAcceptTotal = view.findViewById(R.id.ivStorePaymentAcceptTotal);
        ivStorePaymentAcceptAccumulate = view.findViewById(R.id.ivStorePaymentAcceptAccumulate);
        tvStorePaymentAcceptTitle = view.findViewById(R.id.tvStorePaymentAcceptTitle);
        tvStorePaymentAcceptTotalTitle = view.findViewById(R.id.tvStorePaymentAcceptTotalTitle);
        tvStorePaymentAcceptTotalSubtitle = view.findViewById(R.id.tvStorePaymentAcceptTotalSubtitle);
        tvStorePaymentAcceptTotalCurrency = view.findViewById(R.id.tvStorePaymentAcceptTotalCurrency);
        tvStorePaymentAcceptAccumulateSubtitle = view.findViewById(R.id.tvStorePaymentAcceptAccumulateSubtitle);
        tvStorePaymentAcceptAccumulateTitle = view.findViewById(R.id.tvStorePaymentAcceptAccumulateTitle);
        tvStorePaymentAcceptAccumulateCurrency = view.findViewById(R.id.tvStorePaymentAcceptAccumulateCurrency);
        tvCouponsTitle = view.findViewById(R.id.tvCouponsTitle);
        tvTimerTitle = view.findViewById(R.id.tvTimerTitle);
        tvTimerTimeLeft = view.findViewById(R.id.tvTimerTimeLeft);
        rlSaleRow = view.findViewById(R.id.rlSaleRow);
        tvStorePaymentTitle = view.findViewById(R.id.tvStorePaymentTitle);
        rvCoupons = view.findViewById(R.id.rvCoupons);
        vButtonSubmit = view.findViewById(R.id.vButtonSubmit);
        vPaymentMethod = view.findViewById(R.id.vPaymentMethod);
        tvStorePaymentMethodTitle = view.findViewById(R.id.tvStorePaymentMethodTitle);
        tvStorePaymentMethodSubtitle = view.findViewById(R.id.tvStorePaymentMethodSubtitle);
        tvStorePaymentMethodSubtitle2 = view.findViewById(R.id.tvStorePaymentMethodSubtitle2);
        vStripBud = view.findViewById(R.id.vStripBud);
        ivStorePaymentMethod = view.findViewById(R.id.ivStorePaymentMethod);
        tvInteresting = view.findViewById(R.id.tvInteresting);
        vStripePaymentMethod = view.findViewById(R.id.vStripePaymentMethod);
        ivChangePaymentMethod = view.findViewById(R.id.ivChangePaymentMethod);
        cvStorePaymentMethods = view.findViewById(R.id.cvStorePaymentMethods);
        vAddCreditCardButton = view.findViewById(R.id.vAddCreditCardButton);
        tvNoPaymentMethod = view.findViewById(R.id.tvNoPaymentMethod);
        vStripe = view.findViewById(R.id.vStripe);
        guideline = view.findViewById(R.id.guideline);
        tvStars = view.findViewById(R.id.tvStars);
        rlPaymentRow = view.findViewById(R.id.rlPaymentRow);
        rlBottom = view.findViewById(R.id.rlBottom);

        // setVisibilityByData runs after initLayout and overrides its choices where they overlap,
        // for example the accumulate stripe and rlBottom.
        initLayout();
        setVisibilityByData();

        rlSaleRow.setVisibility(isShowTimer ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void initTexts(Translations translations) {
        tvInteresting.setText(translations.getTranslation(PAY_IN_STORE_NEXT_TIME, R.string.submit_next_time));
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        tvInteresting.setPaintFlags(tvInteresting.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        tvStorePaymentAcceptTitle.setText(translations.getTranslation(PAY_IN_STORE_TITLE, R.string.pay_in_store_title));
        tvStorePaymentAcceptTotalTitle.setText(translations.getTranslation(PAY_IN_STORE_TOTAL_PAYMENT, R.string.pay_in_store_total_payment));
        tvStorePaymentAcceptAccumulateSubtitle.setText(translations.getTranslation(PAY_IN_STOR_AGGREGATE_FOR_REALIZATION, R.string.pay_in_stor_aggregate_for_realization));
        tvCouponsTitle.setText(translations.getTranslation(PAY_IN_STORE_SUB_TITLE, R.string.pay_in_store_sub_title));
        tvStorePaymentTitle.setText(translations.getTranslation(PAY_IN_STORE_SUB_TITLE2, R.string.pay_in_store_sub_title2));
        tvNoPaymentMethod.setText(translations.getTranslation(PAY_IN_STOR_ADD_CREDIT_CARD, R.string.pay_in_stor_add_credit_card));

        // The total and the accumulated amount are shown as the raw strings from the response,
        // next to the currency resource.
        tvStorePaymentAcceptTotalSubtitle.setText(getStorePaymentRequestResponse.getTotalSum());
        tvStorePaymentAcceptTotalCurrency.setText(R.string.nis);

        tvStorePaymentAcceptAccumulateTitle.setText(getStorePaymentRequestResponse.getAccumulatedAmountUsed());
        tvStorePaymentAcceptAccumulateCurrency.setText(R.string.nis);
        vButtonSubmit.setText(translations.getTranslation(PAY_IN_STOR_BUTTON_TEXT, R.string.pay_in_stor_button_text));

        vAddCreditCardButton.setText(translations.getTranslation(PAY_IN_STOR_ADD_BUTTOM_BTN, R.string.pay_in_stor_add_buttom_btn));
        if(isShowTimer) {
            tvTimerTitle.setText(translations.getTranslation(KEY_TIMER_TITLE, R.string.store_payment_timer_title));
            timerStaticText = app().getAppManager().getTranslations().getTranslation(KEY_TIMER_ENDING, R.string.store_payment_timer_ending);
            // Sets the remaining-seconds text right away, so the label is filled before the
            // timer's first tick.
            updateTimerText(paymentValidTimeInMillis());
        }
    }


    @Override
    public boolean onBackPressed() {
        if (onPayClick != null) {
            stopPaymentTimeoutTimer();
            onPayClick.onCancelPayment();
        }
        return true;
    }

    @Override
    protected void initListeners() {
        // Expiry is checked again at click time, because the countdown may not have fired yet. An
        // expired request closes the screen instead of submitting.
        vButtonSubmit.setOnClickListener(view -> {
            if(isPaymentExpired()) {
                closeOnTimeoutStorePayment();
            } else {
                if (onPayClick != null) {
                    // The zero-charge test is a string match. Total "0.00" with no methods sends
                    // ("0", "0"), but "0" or "0.0" falls through to selectedPaymentType. The
                    // analytics event is logged only after a submit.
                    if(getStorePaymentRequestResponse.getPaymentTypeList().isEmpty() && getStorePaymentRequestResponse.getTotalSum().equals("0.00")) {
                        onPayClick.submitPayment(String.valueOf(getStorePaymentRequestResponse.getRequestID()), PAYMENT_ACCUMULATION, KEY_NO_PAYMENT_ID);
                    } else {
                        onPayClick.submitPayment(String.valueOf(getStorePaymentRequestResponse.getRequestID()), selectedPaymentType.getType(), selectedPaymentType.getIdNumAsString());
                    }
                    app().getAnalyticsManager().logEvent("pay_in_store", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH);
                }
            }
        });
        // Passes the request id so the host can return to this request after a card is added.
        vAddCreditCardButton.setOnClickListener(view -> onPayClick.onAddCard(String.valueOf(getStorePaymentRequestResponse.getRequestID())));
        // Cancels through the same callback as back press, but leaves the countdown running.
        tvInteresting.setOnClickListener(view -> {
            if (onPayClick != null) {
                onPayClick.onCancelPayment();
            }
        });
        // The change icon and the method title both open the picker with the full method list. The
        // chosen item comes back through setPayment.
        ivChangePaymentMethod.setOnClickListener(view -> {
            if (onChoosePaymentMethod != null) {
                onChoosePaymentMethod.changePaymentMethod(getStorePaymentRequestResponse.getPaymentTypeList(), this::setPayment);
            }
        });
        tvStorePaymentTitle.setOnClickListener(view -> {
            if (onChoosePaymentMethod != null) {
                onChoosePaymentMethod.changePaymentMethod(getStorePaymentRequestResponse.getPaymentTypeList(), this::setPayment);
            }
        });
    }


    /**
     * Rounds up to whole seconds. For example, 59,200 ms gives ceil(59.2) = 60, and -500 ms gives
     * ceil(-0.5) = -0.0, which casts to 0, so the label never goes below zero at such small
     * overshoots.
     */
    private void updateTimerText(long timeLeft) {
        int secsLeft = (int)Math.ceil(timeLeft/1000.0);
        String txt = secsLeft + " " + timerStaticText;
        tvTimerTimeLeft.setText(txt);
    }

    /**
     * Stores the method and renders its name, short title and icon, and shows the stars mark. When
     * a budget string is present, the subtitle becomes two lines: the translated budget title,
     * then the formatted price at size 14. Otherwise the subtitle is cleared and the budget stripe
     * is hidden.
     */
    private void setPayment(PaymentType paymentType) {
        selectedPaymentType = paymentType;
        tvStorePaymentMethodTitle.setText(selectedPaymentType.getMethodPaymentName());
        tvStorePaymentMethodSubtitle.setText(selectedPaymentType.getShortTitle());
        tvStars.setVisibility(View.VISIBLE);
        if (!selectedPaymentType.getBudget().isEmpty()) {
            String text = app().getAppManager().getTranslations().getTranslation("payment_power_card_budget_title", R.string.payment_power_card_budget_title);
            tvStorePaymentMethodSubtitle2.setText(new SpannableStringBuilder(text).append('\n').append(TextUtils.getSpannablePrice(tvStorePaymentMethodSubtitle2, "" + TextUtils.getFormatPrice(selectedPaymentType.getBudget()), 14)));
            vStripBud.setVisibility(View.VISIBLE);
        } else {
            tvStorePaymentMethodSubtitle2.setText("");
            vStripBud.setVisibility(View.GONE);
        }
        ImageUtils.loadImage(selectedPaymentType.getIconUrl(), ivStorePaymentMethod);
    }

    private void startPaymentTimeoutTimer(long timeLeftInMillis) {
        // A remaining time of zero or less starts nothing; onResume handles the expired case
        // before calling this.
        if(timeLeftInMillis > 0) {
            // Cancels any earlier timer before replacing it, so two countdowns never drive the
            // label or the timeout at once.
            if(paymentTimeoutTimer != null) {
                stopPaymentTimeoutTimer();
            }
            // Ticks once a second to refresh the label. onFinish reports the timeout through
            // closeOnTimeoutStorePayment.
            paymentTimeoutTimer = new CountDownTimer(timeLeftInMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    updateTimerText(millisUntilFinished);
                }

                public void onFinish() {
                    closeOnTimeoutStorePayment();
                }
            }.start();
        }
    }

    /**
     * Cancels the timer but keeps the reference; startPaymentTimeoutTimer cancels it again before
     * creating a new one.
     */
    private void stopPaymentTimeoutTimer() {
        if(paymentTimeoutTimer != null) {
            paymentTimeoutTimer.cancel();
        }
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // The coupons from the response are shown in a single horizontal row.
        CouponsAdapter couponsAdapter = new CouponsAdapter(app(), getStorePaymentRequestResponse.getCouponList());
        isViewInflated();
        rvCoupons.setAdapter(couponsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);
        rvCoupons.setLayoutManager(layoutManager);
    }

    /**
     * Item spacing that gives each item a left gap and equal top and bottom gaps, with no right
     * gap.
     */
    public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int horizontalSpaceHeight;
        private final int verticalSpaceHeight;

        public HorizontalSpaceItemDecoration(int horizontalSpaceHeight, int verticalSpaceHeight) {
            this.horizontalSpaceHeight = horizontalSpaceHeight;
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontalSpaceHeight;
            outRect.top = verticalSpaceHeight;
            outRect.bottom = verticalSpaceHeight;

        }
    }

    /**
     * Shows the coupons title only when there are coupons, and the methods card only when there
     * are methods. The zero-charge case then forces the card visible but hides the payment row
     * inside it. With no methods and a nonzero total, the add-card prompt replaces the bottom
     * area.
     */
    private void initLayout() {
        if (getStorePaymentRequestResponse.getCouponList().isEmpty()) {
            tvCouponsTitle.setVisibility(View.GONE);
        } else {
            tvCouponsTitle.setVisibility(View.VISIBLE);
        }
        if (getStorePaymentRequestResponse.getPaymentTypeList().isEmpty()) {
            cvStorePaymentMethods.setVisibility(View.GONE);
        } else {
            cvStorePaymentMethods.setVisibility(View.VISIBLE);
        }
        if (getStorePaymentRequestResponse.getPaymentTypeList().isEmpty() && getStorePaymentRequestResponse.getTotalSum().equals("0.00")) {
            vAddCreditCardButton.setVisibility(View.GONE);
            tvNoPaymentMethod.setVisibility(View.GONE);
            cvStorePaymentMethods.setVisibility(View.VISIBLE);
            rlPaymentRow.setVisibility(View.GONE);
        } else if (getStorePaymentRequestResponse.getPaymentTypeList().isEmpty()) {
            vAddCreditCardButton.setVisibility(View.VISIBLE);
            tvNoPaymentMethod.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        }

        // Hides the accumulate block when the amount is empty or exactly "0". setVisibilityByData
        // covers null and "0.00", so between them all three forms of "nothing used" are handled.
        if (getStorePaymentRequestResponse.getAccumulatedAmountUsed().isEmpty() || getStorePaymentRequestResponse.getAccumulatedAmountUsed().equals("0")) {

            ivStorePaymentAcceptAccumulate.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateSubtitle.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateTitle.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateCurrency.setVisibility(View.INVISIBLE);
            vStripe.setVisibility(View.INVISIBLE);


            ConstraintLayout.LayoutParams guidelineParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
            // A guide percent of 0 pins the guideline to the parent's start edge, so views
            // constrained to it move into the space the hidden block left.
            guidelineParams.guidePercent = 0;
            guideline.setLayoutParams(guidelineParams);

        }

        // Keeps a selection passed in or carried over from a refresh. Otherwise it defaults to the
        // first listed method, so submit has a method whenever the list is non-empty.
        if (selectedPaymentType != null) {
            setPayment(selectedPaymentType);
        } else if (!getStorePaymentRequestResponse.getPaymentTypeList().isEmpty()) {
            selectedPaymentType = getStorePaymentRequestResponse.getPaymentTypeList().get(0);
            setPayment(selectedPaymentType);
        }

    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        // Removes the side margins and leaves a bottom margin of 1.
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    /**
     * Implemented by the host to show a method picker for the given list; the picker reports the
     * choice through the supplied listener.
     */
    public interface OnChoosePaymentMethod {
        void changePaymentMethod(List<PaymentType> items, ChoosePaymentMethodBottomSheet.OnPaymentMethodSelect onPaymentMethodSelect);
    }

    /**
     * Host callbacks for the three user actions. Each passes the request id as a string where one
     * is needed.
     */
    public interface OnPayClick {
        void submitPayment(String requestId, String paymentMethodType, String paymentMethodId);
        void onAddCard(String paymentRequestID);
        void onCancelPayment();
    }

    /**
     * Called when the request times out or turns out to be invalid on resume.
     */
    public interface OnPaymentCanceled {
        void onCanceled();
    }

    public void setOnChoosePaymentMethod(OnChoosePaymentMethod onChoosePaymentMethod) {
        this.onChoosePaymentMethod = onChoosePaymentMethod;
    }

    public void setOnPayClick(OnPayClick onPayClick) {
        this.onPayClick = onPayClick;
    }

    public void setOnPaymentCanceled(OnPaymentCanceled onPaymentCanceled) {
        this.onPaymentCanceled = onPaymentCanceled;
    }

    /**
     * Three cases. No methods and total "0.00" means nothing to charge: the payment row is hidden
     * and the submit area is shown. No methods and a nonzero total shows only the add-card prompt.
     * Otherwise the submit area is shown, and the payment row appears unless the total is "0.00".
     */
    private void setVisibilityByData() {
        // The null check comes first so that isEmpty and equals are never called on a null amount.
        if (getStorePaymentRequestResponse.getAccumulatedAmountUsed() == null || getStorePaymentRequestResponse.getAccumulatedAmountUsed().isEmpty() || getStorePaymentRequestResponse.getAccumulatedAmountUsed().equals("0.00")) {
            vStripe.setVisibility(View.GONE);
            ivStorePaymentAcceptAccumulate.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateTitle.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateSubtitle.setVisibility(View.INVISIBLE);
            tvStorePaymentAcceptAccumulateCurrency.setVisibility(View.INVISIBLE);
            guideline.setGuidelinePercent(0);
        }
        if (getStorePaymentRequestResponse.getPaymentTypeList().isEmpty() && getStorePaymentRequestResponse.getTotalSum().equals("0.00")) {
            vAddCreditCardButton.setVisibility(View.GONE);
            tvNoPaymentMethod.setVisibility(View.GONE);
            cvStorePaymentMethods.setVisibility(View.VISIBLE);
            rlPaymentRow.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
        } else if (getStorePaymentRequestResponse.getPaymentTypeList().isEmpty()) {
            vAddCreditCardButton.setVisibility(View.VISIBLE);
            tvNoPaymentMethod.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
            rlPaymentRow.setVisibility(!getStorePaymentRequestResponse.getTotalSum().equals("0.00") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Counts as expired at the exact expiry moment too (remaining time zero or less).
     */
    private boolean isPaymentExpired() {
        return paymentValidTimeInMillis() <= 0;
    }

    /**
     * Remaining milliseconds: expiry minus the offset-adjusted current time. For example,
     * 1,000,000 - 940,000 = 60,000 ms, which shows as 60 seconds.
     */
    private Long paymentValidTimeInMillis() {
        return paymentExpiredTs - TimeManager.getCurrentTimeWithOffestInMili(app());
    }

    private void closeOnTimeoutStorePayment() {
        if (onPaymentCanceled != null) {
            onPaymentCanceled.onCanceled();
        }
    }

    ////////// Lifecycle //////////////


    @Override
    public void onResume() {
        super.onResume();
        // Closes if the payment manager reports the current store payment invalid, or if time has
        // run out, but only while the user still has store payment items. Otherwise the countdown
        // restarts from a fresh remaining time, so time spent paused still counts.
        if((!app().getPaymentManager().isCurrentStorePaymentValid() || isPaymentExpired()) && !app().getUserAccountManager().getUser().getStorePaymentItems().isEmpty()) {
            // Shows 0 seconds before closing, so the label does not keep a stale count.
            updateTimerText(0);
            closeOnTimeoutStorePayment();
        } else {
            startPaymentTimeoutTimer(paymentValidTimeInMillis());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown so the timeout does not fire while the screen is paused; onResume
        // recomputes and restarts it.
        stopPaymentTimeoutTimer();
    }
}
