/*
 * Runs the fueling screen for one station: the user picks an open pump, sees the fuel limit and
 * receipt choice, and asks the host to start fueling. Everything comes from the arguments bundle:
 * the station, the fueling device, a pumps-and-prices response and up to three authorization
 * responses (card token, coupon, remote business). Which of those responses are non-null decides
 * what the views allow in initViews, initTexts and the click handlers. While resumed, a Timer
 * refreshes the open pumps through the host, and a refresh link does the same up to a configured
 * count. Server calls, the limit picker and the powercard offer all go to the host through
 * OnActionSelectedListener.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChoosePumpAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.DropDownView;
import il.co.calrivia.ten.custom_views.FuelingLimitBottomSheet;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.ten.server_response_data.Pump;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.servers_responses.GetFuelingAuthorizationTokenResponse;
import il.co.calrivia.ten.servers_responses.GetPumpsAndPricesResponse;
import il.co.calrivia.ten.servers_responses.GetRemoteFuelingAuthorizationTokenResponse;
import il.co.calrivia.ten.servers_responses.StartFuelingByCouponResponse;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageCheckBox;
import il.co.calrivia.widgets.InManageTextView;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FuelingFragment extends TenBaseFragment {
    // region Constants

    private static final String LABEL_FUELING_LIMIT_FULL_TANK = "fueling_limit_full_tank";
    /**
     * Keys for Translations.getTranslation; each call passes a string resource as the fallback.
     */
    private static final String LABEL_FUELING_IN_SELF_SERVICE = "ensure_correct_pump_popup_self_service";
    private static final String LABEL_FUELING_LIMIT_THIS_FUELING = "fueling_limit_this_fueling";
    private static final String LABEL_FUELING_PROCESS_DETAILS_LBL_PUMPS_TITLE = "fueling_process_details_lbl_pumps_title";
    private static final String LABEL_FUELING_PROCESS_DETAILS_PRINT_RECEIPT = "fueling_process_details_print_receipt";
    private static final String LABEL_FUELING_REFRESH_PUMPS = "fueling_refresh_pumps";
    private static final String LABEL_FUELING_EMPTY_PUMPS_TITLE = "fueling_empty_pumps_title";
    private static final String LABEL_FUELING_EMPTY_PUMPS_SUB_TITLE = "fueling_empty_pumps_sub_itle";
    /**
     * Arguments
     **/
    public static final String KEY_STATION = "station";
    /**
     * Argument keys. A missing KEY_STATION makes loadBundleData pop the fragment.
     */
    public static final String KEY_FUELING_DEVICE = "fueling_device";
    /**
     * This translation is a template whose "{X}" is replaced by a liter amount with two decimals.
     */
    private static final String OBLIGO_MAX_LITERS_ANDROID = "obligo_max_liters_android";
    private static final String FUEL_POWERCARD_LIMIT_TEXT = "fuel_powercard_limit_text";
    private static final String FUELING_FRAGMENT_COUPON_LIMIT = "fueling_fragment_coupon_limit";
    private static final String MOBILE_BUSINESS_FUELING_REMOTELY_MAIN_FUELING_CANCEL = "mobile_business_fueling_remotely_main_fueling_cancel";

    // endregion Constants


    // region Fields region

    private Station station;
    private FuelingDevice fuelingDevice;
    /**
     * Null until the user confirms a choice in the limit bottom sheet. The start-fueling click
     * builds a fallback limit while it is null.
     */
    private FuelingLimit fuelLimit;

    /**
     * The flow is chosen by which of these responses are non-null. When the card and coupon
     * responses are both null, initTexts reads the remote response directly, so the bundle must
     * carry at least one of the three.
     */
    private GetFuelingAuthorizationTokenResponse getFuelingAuthorizationTokenServerResponse;
    private GetRemoteFuelingAuthorizationTokenResponse getRemoteFuelingAuthorizationTokenResponse;
    private StartFuelingByCouponResponse startFuelingByCouponResponse;
    /**
     * Set to true only by onUsePowerCard. It switches every limit lookup to the powercard limit
     * lists and is passed on to onStartFueling.
     */
    private boolean isFuelWithPowerCard;

    /**
     * Read without a null check in initTexts and initAdapters, so the bundle must carry it. A
     * manual refresh replaces it; a timer refresh does not.
     */
    private GetPumpsAndPricesResponse getPumpsAndPricesResponse;

    /**
     * A cancelled Timer cannot be rescheduled, so startRefreshOpenedPumpTimer always creates a new
     * one.
     */
    private Timer refreshOpenedPumpsTimer;


    private OnActionSelectedListener onActionSelectedListener;
    private OnRemoteBusinessFuelingListener onRemoteBusinessFuelingListener;


    // endregion Fields endregion


    // region Views

    private InManageTextView tvFuelingStationTitle, tvFuelingStationSubtitle, tvFuelingLimitInfo, tvFuelingReceipt, tvChoosePump, tvLimitInfo, tvLimitInfoMoney, tvObligoFuelingLimit;
    InManageCheckBox cbFuelingReceipt;
    private ImageView ivCardImage, ivFuelImage, ivLimitImage, ivFuelLimitSpinnerArrow;

    private ImageView imgStart;
    private ImageView imgEnd;

    private InManageTextView tvFuelSelfServicePrice, tvFuelSelfServiceTitle;
    private InManageTextView tvEmptyPumpsTitle, tvEmptyPumpsSubTitle;
    private RelativeLayout rlEmptyPumps, rlFuelingPickLimit;
    private InManageTextView tvFuelingPumpsRefresh, tvCarNum;
    private LinearLayout llDrv;
    private DropDownView drvCar;
    private ImageView ivFuelingLimit;
    private RecyclerView rvFuelingPumps;

    private LinearLayout llStartFueling, llContentFuelingPickLimit;
    private InManageTextView tvCancelFueling;

    // endregion Views region

    private OnUsePowerCardResultListener onUsePowerCardResultListener = new OnUsePowerCardResultListener() {
        @Override
        public void onUsePowerCard() {
            isFuelWithPowerCard = true;
            imgStart.setImageResource(R.drawable.ic_powercard_card);

            final String formatPrice = TextUtils.getFormatPrice(app().getUserAccountManager().getUser().getPowercard().getBudget());
            // getSpannablePrice builds styled text. toString keeps only the characters, giving a
            // plain string to fill the template.
            final String limitPrice = TextUtils.getSpannablePrice(tvObligoFuelingLimit, formatPrice, 14f).toString();
            // Rerun with isFuelWithPowerCard now true, so visibility and lists follow the
            // powercard flow. The next line then replaces whatever text this sets with the budget.
            initObligoFuelingLimitText(app().getAppManager().getTranslations());
            tvObligoFuelingLimit.setText(app().getAppManager().getTranslations().getTranslationWithReplace(FUEL_POWERCARD_LIMIT_TEXT, R.string.fuel_powercard_limit_text, limitPrice));
            llContentFuelingPickLimit.setClickable(false);

            ivFuelLimitSpinnerArrow.setVisibility(View.GONE);
        }
    };

    // region Life Cycle

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        station = (Station) bundle.getSerializable(KEY_STATION);
        if (station == null) {
            app().getCurrentActivity().popFragment();
            return;
        }

        fuelingDevice = (FuelingDevice) bundle.getSerializable(KEY_FUELING_DEVICE);

        // The three authorization responses are optional and are read only when their key is
        // present.
        if (bundle.containsKey("getFuelingAuthorizationToken")) {
            getFuelingAuthorizationTokenServerResponse = (GetFuelingAuthorizationTokenResponse) bundle.getSerializable("getFuelingAuthorizationToken");
        }

        if (bundle.containsKey("startFuelingByCoupon")) {
            startFuelingByCouponResponse = (StartFuelingByCouponResponse) bundle.getSerializable("startFuelingByCoupon");
        }

        if (bundle.containsKey("getRemoteFuelingAuthorizationToken")) {
            getRemoteFuelingAuthorizationTokenResponse = (GetRemoteFuelingAuthorizationTokenResponse) bundle.getSerializable("getRemoteFuelingAuthorizationToken");
        }

        // Read without containsKey, so a missing key leaves this null.
        getPumpsAndPricesResponse = (GetPumpsAndPricesResponse) bundle.getSerializable("getPumpsAndPrices");
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // The remote business flow shows a logo bar with no back button. onBackPressed also
        // swallows back in that flow.
        return getRemoteFuelingAuthorizationTokenResponse != null ?
                ActionBarView.ActionBarType.LOGO_DISABLE_NO_BACK :
                ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_fueling;
    }


    @Override
    public void onResume() {
        super.onResume();
        startRefreshOpenedPumpTimer();
    }

    /**
     * The configured interval in seconds is both the first delay and the period. For example, 30
     * becomes 30000 ms: the first refresh comes 30 s after scheduling, then one every 30 s. The
     * method is also called on each start, limit or refresh click, and each call cancels the old
     * timer, so the countdown restarts from the user's last action.
     */
    private void startRefreshOpenedPumpTimer() {
        long timeInterval = TimeUnit.SECONDS.toMillis(app().getGeneralDeclaration().getTimeTntervalHetOpenedPupmsAndPrices());
        cancelRefreshOpenedPumpsTimer();

        refreshOpenedPumpsTimer = new Timer();
        refreshOpenedPumpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread. The request and its result
                // handling touch views, so they are posted to the UI thread.
                activity().runOnUiThread(() -> {
                    sendRefreshOpenedPumps(new OnServerRequestDoneListener() {
                        @Override
                        public void onSuccess(String requestID, BaseServerRequest request, BaseServerRequestResponse response) {
                            // Unlike the manual refresh, this path does not store the response in
                            // getPumpsAndPricesResponse.
                            GetPumpsAndPricesResponse serverResponse = (GetPumpsAndPricesResponse) response;

                            onRefreshOpenPumpSuccess(serverResponse);
                        }

                        // Failures are ignored; the timer keeps running and the next tick tries
                        // again.
                        @Override
                        public void onFailure(String requestID, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse serverResponse) {

                        }
                    });
                });
            }
        }, timeInterval, timeInterval);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops background requests while the fragment is not in the foreground;
        // onResume schedules a new timer.
        cancelRefreshOpenedPumpsTimer();
    }

    /**
     * cancel leaves the field set to the dead Timer, which is harmless because each start replaces
     * it.
     */
    private void cancelRefreshOpenedPumpsTimer() {
        if (refreshOpenedPumpsTimer != null) {
            refreshOpenedPumpsTimer.cancel();
        }
    }


    // endregion Life Cycle

    // region Functions
    @Override
    protected void initViews(View view) {
        tvFuelingStationTitle = (InManageTextView) view.findViewById(R.id.tvFuelingStationTitle);
        tvFuelingStationSubtitle = (InManageTextView) view.findViewById(R.id.tvFuelingStationSubtitle);

        tvFuelingLimitInfo = (InManageTextView) view.findViewById(R.id.tvFuelingLimitInfo);
        tvFuelingReceipt = (InManageTextView) view.findViewById(R.id.tvFuelingReceipt);
        ivCardImage = (ImageView) view.findViewById(R.id.ivCardImage);
        ivFuelImage = (ImageView) view.findViewById(R.id.ivFuelImage);
        ivLimitImage = (ImageView) view.findViewById(R.id.ivLimitImage);
        tvChoosePump = (InManageTextView) view.findViewById(R.id.tvChoosePump);

        rlFuelingPickLimit = view.findViewById(R.id.rlFuelingPickLimit);
        tvLimitInfo = (InManageTextView) view.findViewById(R.id.tvLimitInfo);
        tvLimitInfoMoney = (InManageTextView) view.findViewById(R.id.tvLimitInfoMoney);
        rvFuelingPumps = (RecyclerView) view.findViewById(R.id.rvFuelingPumps);
        tvFuelSelfServiceTitle = (InManageTextView) view.findViewById(R.id.tvFuelSelfServiceTitle);
        tvFuelSelfServicePrice = (InManageTextView) view.findViewById(R.id.tvFuelSelfServicePrice);
        tvCarNum = (InManageTextView) view.findViewById(R.id.tvCarNum);
        llDrv = (LinearLayout) view.findViewById(R.id.llDrv);
        imgEnd = (ImageView) view.findViewById(R.id.imgEnd);
        imgStart = (ImageView) view.findViewById(R.id.imgStart);
        tvFuelingPumpsRefresh = (InManageTextView) view.findViewById(R.id.tvFuelingPumpsRefresh);
        tvEmptyPumpsSubTitle = (InManageTextView) view.findViewById(R.id.tvEmptyPumpsSubTitle);
        tvEmptyPumpsTitle = (InManageTextView) view.findViewById(R.id.tvEmptyPumpsTitle);
        rlEmptyPumps = view.findViewById(R.id.rlEmptyPumps);

        llStartFueling = view.findViewById(R.id.llStartFueling);
        tvObligoFuelingLimit = (InManageTextView) view.findViewById(R.id.tvObligoFuelingLimit);

        cbFuelingReceipt = (InManageCheckBox) view.findViewById(R.id.cbFuelingReceipt);
        // The gas check reads the fuel type of the user's fueling device, not the fuelingDevice
        // argument. For gas, the receipt row is hidden and unchecked.
        if (app().getUserAccountManager().getUser().getFuelingDevice().getFuelType().getTypeCode() == FuelType.FuelTypeEnum.GAZ) {
            cbFuelingReceipt.setVisibility(View.GONE);
            tvFuelingReceipt.setVisibility(View.GONE);
            cbFuelingReceipt.setChecked(false);

        } else {
            cbFuelingReceipt.setVisibility(View.VISIBLE);
        }

        tvCancelFueling = (InManageTextView) view.findViewById(R.id.tvCancelFueling);
        llContentFuelingPickLimit = (LinearLayout) view.findViewById(R.id.rlContentFuelingPickLimit);
        ivFuelLimitSpinnerArrow = (ImageView) view.findViewById(R.id.ivFuelLimitSpinnerArrow);


        // Card token flow. The powercard offer is shown only when a host listener is already set,
        // the user has an activated powercard and the token allows fueling. The listener must
        // therefore be set before the views are initialized.
        if (getFuelingAuthorizationTokenServerResponse != null) {

            if (onActionSelectedListener != null &&
                    app().getUserAccountManager().getUser().getPowercard().isHasCard() &&
                    app().getUserAccountManager().getUser().getPowercard().getActivatedPowercard() &&
                    getFuelingAuthorizationTokenServerResponse.isFuelingAllowed()) {
                onActionSelectedListener.onShowUsePowerCard(onUsePowerCardResultListener);
            }

        } else {

            // Coupon flow: the limit comes from the coupon, so the picker is locked and its arrow
            // hidden.
            if (startFuelingByCouponResponse != null) {
                llContentFuelingPickLimit.setClickable(false);
                ivFuelLimitSpinnerArrow.setVisibility(View.GONE);
            } else {
                // Remote business flow: the receipt and limit picker are hidden and the cancel
                // link is shown. INVISIBLE keeps the picker's space in the layout.
                llContentFuelingPickLimit.setClickable(false);
                tvFuelingReceipt.setVisibility(View.GONE);
                cbFuelingReceipt.setVisibility(View.GONE);
                cbFuelingReceipt.setChecked(false);
                rlFuelingPickLimit.setVisibility(View.INVISIBLE);
                ivFuelLimitSpinnerArrow.setVisibility(View.GONE);
                tvCancelFueling.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        // This can run before the views exist or after loadBundleData bailed out; both cases are
        // skipped.
        if (!isViewInflated() || station == null) {
            return;
        }

        // Station Title + Address
        tvFuelingStationTitle.setText(station.getTitle());
        tvFuelingStationSubtitle.setText(station.getFullAddress());

        // Cancel
        tvCancelFueling.setText(translations.getTranslation(MOBILE_BUSINESS_FUELING_REMOTELY_MAIN_FUELING_CANCEL, R.string.mobile_business_fueling_remotely_main_fueling_cancel));
        // The flags are ORed in, so underline and fake bold are added and the existing paint flags
        // are kept.
        tvCancelFueling.setPaintFlags(tvCancelFueling.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        // Fueling Limit
        ImageUtils.loadImage(fuelingDevice.getPaymentType().getIconUrl(), ivCardImage);
        ImageUtils.loadImage(fuelingDevice.getFuelType().getGeneralIcon(), ivFuelImage);
        tvFuelingLimitInfo.setText(translations.getTranslation(LABEL_FUELING_LIMIT_THIS_FUELING, R.string.fueling_limit_this_fueling));
        tvFuelingReceipt.setText(translations.getTranslation(LABEL_FUELING_PROCESS_DETAILS_PRINT_RECEIPT, R.string.fueling_process_details_print_receipt));

        // Pick Pump
        tvChoosePump.setText(translations.getTranslation(LABEL_FUELING_PROCESS_DETAILS_LBL_PUMPS_TITLE, R.string.fueling_process_details_lbl_pumps_title));
        tvFuelSelfServiceTitle.setText(translations.getTranslation(LABEL_FUELING_IN_SELF_SERVICE, R.string.ensure_correct_pump_popup_self_service));

        // LicensePlate
        if (getRemoteFuelingAuthorizationTokenResponse == null || getRemoteFuelingAuthorizationTokenResponse.getLicensePlate().isEmpty()) {
            tvCarNum.setText(fuelingDevice.getTitle());
        } else {
            tvCarNum.setText(getRemoteFuelingAuthorizationTokenResponse.getLicensePlate());
        }

        llDrv.setVisibility(fuelingDevice != null ? View.VISIBLE : View.GONE);

        if (getRemoteFuelingAuthorizationTokenResponse != null && !getRemoteFuelingAuthorizationTokenResponse.getFuelTypeIcon().isEmpty()) {
            ImageUtils.loadImage(getRemoteFuelingAuthorizationTokenResponse.getFuelTypeIcon(), imgEnd);
        } else {
            ImageUtils.loadImage(fuelingDevice.getFuelType().getGeneralIcon(), imgEnd);
        }

        // The card token flow shows the payment method icon; the coupon and remote flows show a
        // car icon.
        if (getFuelingAuthorizationTokenServerResponse != null) {
            ImageUtils.loadImage(fuelingDevice.getPaymentType().getIconUrl(), imgStart);
        } else {
            imgStart.setImageResource(R.drawable.ic_car_pr);
        }

        tvFuelingPumpsRefresh.setText(translations.getTranslation(LABEL_FUELING_REFRESH_PUMPS, R.string.fueling_refresh_pumps));

        // No Pumps
        tvEmptyPumpsTitle.setText(translations.getTranslation(LABEL_FUELING_EMPTY_PUMPS_TITLE, R.string.fueling_empty_pumps_title));
        tvEmptyPumpsSubTitle.setText(translations.getTranslation(LABEL_FUELING_EMPTY_PUMPS_SUB_TITLE, R.string.fueling_empty_pumps_sub_title));

        // Receipt.
        if (getFuelingAuthorizationTokenServerResponse != null) {
            cbFuelingReceipt.setChecked(getFuelingAuthorizationTokenServerResponse.getIsPrintInvoice() == 1);

        } else if (startFuelingByCouponResponse != null) {
            cbFuelingReceipt.setChecked(startFuelingByCouponResponse.getIsPrintInvoice() == 1);
        } else {
            cbFuelingReceipt.setChecked(getRemoteFuelingAuthorizationTokenResponse.isPrintInvoice() == 1);
        }


        // Fueling limit
        onGetPumpsAndPrices(getPumpsAndPricesResponse);
        initObligoFuelingLimitText(translations);

        // Coupon fueling shows the coupon limit, other flows start as a full tank
        if (getFuelingAuthorizationTokenServerResponse == null && getRemoteFuelingAuthorizationTokenResponse == null) {
            updateFuelingLimitText(FuelingLimit.FuelLimitTypeEnum.COUPON, Float.parseFloat(startFuelingByCouponResponse.getExternalPayment().getValue()));
        } else {
            updateFuelingLimitText(FuelingLimit.FuelLimitTypeEnum.NO_LIMIT, 0f);
        }
    }

    /**
     * Shown in the card token and remote flows. Otherwise it is made INVISIBLE, keeping its space,
     * and the method stops.
     */
    private void initObligoFuelingLimitText(Translations translations) {
        if ((getFuelingAuthorizationTokenServerResponse != null || getRemoteFuelingAuthorizationTokenResponse != null)) {
            tvObligoFuelingLimit.setVisibility(View.VISIBLE);
        } else {
            tvObligoFuelingLimit.setVisibility(View.INVISIBLE);
            return;
        }

        List<FuelingLimit> fuelingLimits = null;
        if (getFuelingAuthorizationTokenServerResponse != null) {
            if (isFuelWithPowerCard) {
                fuelingLimits = getFuelingAuthorizationTokenServerResponse.getPowerCardFuelingLimits();
            } else {
                fuelingLimits = getFuelingAuthorizationTokenServerResponse.getFuelingLimits();
            }
        } else if (getRemoteFuelingAuthorizationTokenResponse != null) {
            // Remote flow: the device max amount fills the template. %.2f gives two decimals, e.g.
            // 40 becomes "40.00", with the default locale's decimal separator.
            final String maxLimit = translations.getTranslation(OBLIGO_MAX_LITERS_ANDROID, R.string.obligo_max_liters)
                    .replace("{X}", String.format("%.2f", getRemoteFuelingAuthorizationTokenResponse.getDeviceMaxAmount()));

            tvObligoFuelingLimit.setText(maxLimit);

            return;
        } else if (startFuelingByCouponResponse != null) {
            fuelingLimits = startFuelingByCouponResponse.getFuelingLimits();
        }
        // Card flow: the text changes only when hasObligoLimit holds and the chosen list has a
        // LITER entry; otherwise the previous text stays.
        if (hasObligoLimit() && fuelingLimits != null) {
            FuelingLimit fuelingLimit = FuelingLimit.getFuelLimitType(fuelingLimits, FuelingLimit.FuelLimitTypeEnum.LITER);

            if (fuelingLimit != null) {
                float limit = fuelingLimit.getLimit();

                final String maxLimit = translations.getTranslation(OBLIGO_MAX_LITERS_ANDROID, R.string.obligo_max_liters)
                        .replace("{X}", String.format("%.2f", limit) + "");

                tvObligoFuelingLimit.setText(maxLimit);
            }
        }
    }

    /**
     * True when no limit list applies or the list has no NO_LIMIT entry. For example, [LITER 40]
     * gives true, [NO_LIMIT, LITER 40] gives false and no list gives true. The list follows the
     * same powercard switch as initObligoFuelingLimitText.
     */
    private boolean hasObligoLimit() {
        FuelingLimit fuelingLimit = null;
        List<FuelingLimit> fuelingLimits = null;
        if (getFuelingAuthorizationTokenServerResponse != null) {
            if (isFuelWithPowerCard) {
                fuelingLimits = getFuelingAuthorizationTokenServerResponse.getPowerCardFuelingLimits();
            } else {
                fuelingLimits = getFuelingAuthorizationTokenServerResponse.getFuelingLimits();
            }
        } else if (startFuelingByCouponResponse != null) {
            fuelingLimits = startFuelingByCouponResponse.getFuelingLimits();
        }
        if (fuelingLimits != null) {
            fuelingLimit = FuelingLimit.getFuelLimitType(fuelingLimits, FuelingLimit.FuelLimitTypeEnum.NO_LIMIT);
        }
        return fuelingLimit == null;
    }

    /**
     * Fills the limit row for the chosen type. Keys without a string resource pass 0 as the
     * fallback id.
     */
    private void updateFuelingLimitText(FuelingLimit.FuelLimitTypeEnum type, float limit) {
        final Translations translations = app().getAppManager().getTranslations();
        final String fuelType = getFuelTypeText();
        switch (type) {
            case LITER: {
                // The cast truncates, so a limit of 35.7 is shown as "35".
                String liter_fueling = translations.getTranslation("sun_liter_fueling", 0).replace("{X}", ((int) limit) + "");

                tvLimitInfo.setText(fuelType + " - ");
                tvLimitInfoMoney.setText(liter_fueling);
                tvFuelingLimitInfo.setText(translations.getTranslation(LABEL_FUELING_LIMIT_THIS_FUELING, R.string.fueling_limit_this_fueling));
                break;
            }
            case SUM: {
                String savingShkal = translations.getTranslation("your_saving_shkals", 0).replace("{X}", TextUtils.getFormatPrice(limit));

                tvLimitInfo.setText(fuelType + " - ");
                tvLimitInfoMoney.setText(savingShkal);
                tvFuelingLimitInfo.setText(translations.getTranslation(LABEL_FUELING_LIMIT_THIS_FUELING, R.string.fueling_limit_this_fueling));
                break;
            }

            // A full tank clears both value texts and changes only the heading.
            case NO_LIMIT: {
                tvFuelingLimitInfo.setText(translations.getTranslation(LABEL_FUELING_LIMIT_FULL_TANK, R.string.fueling_limit_full_tank));
                tvLimitInfo.setText("");
                tvLimitInfoMoney.setText("");
                break;
            }
            // A coupon limit type of "2" selects the liter template; any other value selects the
            // money template. Both use the formatted price. The combined text goes into
            // tvLimitInfo alone, and tvLimitInfoMoney keeps its previous text.
            case COUPON: {
                String text = "";
                if (startFuelingByCouponResponse.getExternalPayment().getLimitType().equals("2")) {
                    text = translations.getTranslation("sun_liter_fueling", 0).replace("{X}", TextUtils.getFormatPrice(limit));
                } else {
                    text = translations.getTranslation("your_saving_shkals", 0).replace("{X}", TextUtils.getFormatPrice(limit));
                }
                tvLimitInfo.setText(fuelType + " - " + text);
                tvFuelingLimitInfo.setText(translations.getTranslation(FUELING_FRAGMENT_COUPON_LIMIT, R.string.fueling_fragment_coupon_limit));
                break;
            }
        }
    }

    /**
     * Translates the text key carried by the device's fuel type enum, with no fallback resource.
     */
    private String getFuelTypeText() {
        final FuelType.FuelTypeEnum fuelType = fuelingDevice.getFuelType().getTypeCode();

        final String textKey = fuelType.getTextKey();

        return app().getAppManager().getTranslations().getTranslation(textKey, 0);
    }

    /**
     * Shows the pump list or the empty-pumps panel. It resets the displayed price to the
     * response's self-service price, even when a pump is selected. Start fueling is enabled only
     * when pumps exist and the adapter has a selection.
     */
    private void onGetPumpsAndPrices(GetPumpsAndPricesResponse getPumpsAndPricesResponse) {
        boolean hasPumps = !getPumpsAndPricesResponse.getPumps().isEmpty();
        rvFuelingPumps.setVisibility(hasPumps ?
                View.VISIBLE : View.GONE);

        rlEmptyPumps.setVisibility(hasPumps ?
                View.GONE : View.VISIBLE);


        updatePumpPriceText(getPumpsAndPricesResponse.getSelfServicePrice());

        ChoosePumpAdapter adapter = (ChoosePumpAdapter) rvFuelingPumps.getAdapter();

        setStartFuelingEnabled(hasPumps && adapter != null && adapter.hasSelected());
    }

    private void updatePumpPriceText(float selfServicePrice) {
        // Plain float concatenation, so 7.5f is shown as "₪7.5", with no rounding or padding.
        tvFuelSelfServicePrice.setText("₪" + selfServicePrice);
    }

    private void setStartFuelingEnabled(boolean enabled) {
        llStartFueling.setEnabled(enabled);
        // Disabled is shown at half opacity as well as by blocking clicks.
        llStartFueling.setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();

        if (!isViewInflated()) {
            return;
        }

        // The pumps are shown in a horizontal list. Selecting a pump shows that pump's price and
        // enables start fueling when a pump is selected.
        ChoosePumpAdapter adapter = new ChoosePumpAdapter(app(), getPumpsAndPricesResponse.getPumps());
        rvFuelingPumps.setAdapter(adapter);
        rvFuelingPumps.setLayoutManager(new LinearLayoutManager(app(), RecyclerView.HORIZONTAL, false));
        adapter.setOnItemSelectedListener(((pump, position, view) -> {
            updatePumpPriceText(pump.getSelfServicePrice());
            setStartFuelingEnabled(((ChoosePumpAdapter) rvFuelingPumps.getAdapter()).hasSelected());
        }));
    }

    @Override
    protected void initListeners() {
        // The click does nothing without a host listener or a selected pump. A new FuelingLimit is
        // handed over, so a later limit pick does not change the object the host received.
        llStartFueling.setOnClickListener(view -> {
            if (onActionSelectedListener == null) {
                return;
            }

            final ChoosePumpAdapter adapter = (ChoosePumpAdapter) rvFuelingPumps.getAdapter();

            if (adapter.hasSelected()) {
                startRefreshOpenedPumpTimer();
                final Pump selected = adapter.getData().get(adapter.getSelectedIndex());
                FuelingLimit fuelingLimit;
                if (fuelLimit == null) {
                    // Coupon flow with no picked limit: the coupon value is sent under the
                    // NO_LIMIT type. Any other flow without a pick sends a default FuelingLimit.
                    if (startFuelingByCouponResponse != null) {
                        fuelingLimit = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.NO_LIMIT, Float.parseFloat(startFuelingByCouponResponse.getExternalPayment().getValue()));
                    } else {
                        fuelingLimit = new FuelingLimit();
                    }
                } else {
                    fuelingLimit = new FuelingLimit(fuelLimit.getFuelLimitType(), fuelLimit.getLimit());
                }

                onActionSelectedListener.onStartFueling(selected, fuelingDevice, fuelingLimit, cbFuelingReceipt.isChecked(), isFuelWithPowerCard);
            }

        });

        // Only the card token flow opens the limit picker. The timer restarts even when no host
        // listener is set.
        llContentFuelingPickLimit.setOnClickListener(view -> {
            if (getFuelingAuthorizationTokenServerResponse != null) {

                startRefreshOpenedPumpTimer();

                if (onActionSelectedListener == null) {
                    return;
                }

                // Arguments for the limit bottom sheet. previous_limit is added only after an
                // earlier pick, and the limit lists follow the powercard choice.
                Bundle bundle = new Bundle();
                bundle.putSerializable("fuel_limit_type", fuelLimit);

                if (fuelLimit != null) {
                    bundle.putFloat("previous_limit", fuelLimit.getLimit());
                }

                if (isFuelWithPowerCard) {
                    bundle.putSerializable("fueling_Limits_types", (Serializable) getFuelingAuthorizationTokenServerResponse.getPowerCardFuelingLimits());
                } else {
                    bundle.putSerializable("fueling_Limits_types", (Serializable) getFuelingAuthorizationTokenServerResponse.getFuelingLimits());
                }
                bundle.putInt("fueling_Limit_liter", getFuelingAuthorizationTokenServerResponse.getLiterFuelingLimit());
                bundle.putInt("fueling_Limit_money", getFuelingAuthorizationTokenServerResponse.getMoneyFuelingLimit());
                bundle.putBoolean("is_Enable_Agorot", true);

                // After the user confirms a limit, the texts are updated and the limit is kept for
                // the start-fueling click.
                onActionSelectedListener.onLimitFueling(bundle, selectedLimit -> {
                    updateFuelingLimitText(selectedLimit.getFuelLimitType(), selectedLimit.getLimit());
                    fuelLimit = selectedLimit;
                });


            }
        });

        tvFuelingPumpsRefresh.setOnClickListener(new View.OnClickListener() {
            // The counter lives in this listener instance and counts only successful refreshes.
            // With a configured count of 3, the third success makes 3 < 3 false and hides the
            // link. With a count of 0, clicks never send a request, yet the link stays visible.
            int fuelingRefreshLimitCounter = 0;

            @Override
            public void onClick(View v) {
                // The automatic countdown restarts even when the manual limit has been reached.
                startRefreshOpenedPumpTimer();

                if (!isRefreshEnabled()) {
                    return;
                }

                sendRefreshOpenedPumps(new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String s, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                        // The response is stored so it replaces the bundle's pumps-and-prices
                        // data.
                        getPumpsAndPricesResponse = (GetPumpsAndPricesResponse) baseServerRequestResponse;
                        onRefreshOpenPumpSuccess(getPumpsAndPricesResponse);

                        fuelingRefreshLimitCounter++;
                        final boolean isEnabled = isRefreshEnabled();

                        tvFuelingPumpsRefresh.setEnabled(isEnabled);
                        tvFuelingPumpsRefresh.setVisibility(isEnabled ?
                                View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String s, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

                    }
                });
            }

            private boolean isRefreshEnabled() {
                return fuelingRefreshLimitCounter < app().getGeneralDeclaration().getFuelingRefreshLimitCount();
            }
        });

        // Cancel exists only in the remote flow and goes to its own listener, separate from
        // OnActionSelectedListener.
        tvCancelFueling.setOnClickListener(v -> {
            if (onRemoteBusinessFuelingListener != null) {
                onRemoteBusinessFuelingListener.onCancel();
            }
        });
    }

    /**
     * Without a host listener nothing is sent, and the given callback is never invoked.
     */
    final void sendRefreshOpenedPumps(OnServerRequestDoneListener listener) {
        if (onActionSelectedListener != null) {
            onActionSelectedListener.onRefreshOpenedPumps(listener);
        }
    }

    /**
     * Expects the adapter to be attached. The pump data is replaced, the adapter checks that the
     * selected pump is still available, and then list visibility, price and start enablement are
     * recomputed from the new response.
     */
    final void onRefreshOpenPumpSuccess(GetPumpsAndPricesResponse getPumpsAndPricesResponse) {
        ChoosePumpAdapter adapter = (ChoosePumpAdapter) rvFuelingPumps.getAdapter();
        adapter.setNewData(getPumpsAndPricesResponse.getPumps());
        adapter.checkSelectedPumpAvailable();

        onGetPumpsAndPrices(getPumpsAndPricesResponse);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back, so the remote business flow can only be left through its
        // own actions.
        if (getRemoteFuelingAuthorizationTokenResponse != null) {
            return true;
        }

        return super.onBackPressed();
    }

    // endregion Functions

    // region Getters / Setters

        /*  Actions  */

    public OnActionSelectedListener getOnActionSelectedListener() {
        return onActionSelectedListener;
    }

    public OnRemoteBusinessFuelingListener getOnRemoteBusinessFuelingListener() {
        return onRemoteBusinessFuelingListener;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener onActionSelectedListener) {
        this.onActionSelectedListener = onActionSelectedListener;
    }

    public void setOnRemoteBusinessFuelingListener(OnRemoteBusinessFuelingListener onRemoteBusinessFuelingListener) {
        this.onRemoteBusinessFuelingListener = onRemoteBusinessFuelingListener;
    }

    // endregion


    // region Listeners


    public interface OnActionSelectedListener {
        /**
         * Host side of the screen: the limit picker, the powercard offer, starting fueling and
         * pump refreshes. The refresh answer arrives through the given server callback.
         */
        void onLimitFueling(Bundle arguments, FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFueling);

        void onShowUsePowerCard(OnUsePowerCardResultListener onUsePowerCardResultListener);

        void onStartFueling(Pump selected, FuelingDevice fuelingDevice, FuelingLimit fuelLimit, boolean isChecked, boolean isFuelWithPowerCard);

        void onRefreshOpenedPumps(OnServerRequestDoneListener listener);
    }

    /**
     * Called by the host when the user accepts paying with the powercard.
     */
    public interface OnUsePowerCardResultListener {
        void onUsePowerCard();
    }


    // endregion Listeners

    public interface OnRemoteBusinessFuelingListener {
        /**
         * Called when the user cancels a remote business fueling.
         */
        void onCancel();
    }
}
