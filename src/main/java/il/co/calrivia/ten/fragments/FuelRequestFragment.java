/*
 * Runs a live fueling session for one fuel request, showing a countdown until the pump closes,
 * running liter and money totals, and a cancel link. onStart starts two java.util.Timer loops: a
 * one-second countdown and a status poll every getAskEverySeconds seconds. Both post their work to
 * the UI thread, and the poll feeds onGetFuelRequestStatusResponse. That method stores the latest
 * status and switches the screen to fueling, receipt or cancel handling. onStop cancels both
 * timers and records the stop time, so the next onStart can count the time spent stopped against
 * the pump window. Server calls go through OnActionListener, and receipts are handed to
 * OnShowReceiptListener.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.Receipt;
import il.co.calrivia.ten.servers_responses.FuelRequestResponse;
import il.co.calrivia.ten.servers_responses.GetFuelRequestStatusResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FuelRequestFragment extends TenBaseFragment {

    /**
     * Argument keys read in loadBundleData; the request response itself is read under the literal
     * key "fuelRequest".
     */
    public static final String KEY_FUELING_DEVICE = "fuelingDevice";
    public static final String KEY_NOTE_VISIBLE = "noteVisible";
    public static final String KEY_FROM_REMOTE = "isFromRemote";
    public static final String KEY_START_FUELING_SUBTITLE = "startFuelingTitle";

    /**
     * Translation keys, each passed to Translations.getTranslation together with a matching
     * R.string fallback.
     */
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_TITLE = "fueling_and_extra_services_title";
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_SUB_TITLE = "fueling_and_extra_services_sub_title";
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_BTN_CANCEL_IOS = "fueling_and_extra_services_btn_cancel_ios";
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_LITERS = "fueling_and_extra_services_liters";
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_NIS = "fueling_and_extra_services_nis";

    private static final String LABEL_RECIEPT_PAY_BOTTOM_BTN = "reciept_pay_bottom_btn";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_BTN_CONFIRM = "thanks_for_fueling_ten_btn_confirm";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_HEADER_SUB_TITLE = "thanks_for_fueling_ten_lbl_header_sub_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_FUEL_TITLE = "thanks_for_fueling_ten_lbl_fuel_title";
    private static final String LABEL_INVOCING_SEND_TO_MAIL_LABEL = "invocing_send_to_mail_label";
    private static final String LABEL_POWER_CARD_INVOICE = "power_card_invoice";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_HEDER_TITLE = "thanks_for_fueling_ten_lbl_heder_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_SAVE_TITLE = "thanks_for_fueling_ten_lbl_save_title";
    private static final String LABEL_THANKS_FOR_FUELING_TEN_LBL_SUM_TITLE = "thanks_for_fueling_ten_lbl_sum_title";
    private static final String RECEIPT_ACCUMOLATION = "receipt_accumolation";
    private static final String LABEL_START_FUELING_TITLE = "start_fueling_title";
    private static final String LABEL_START_FUELING_SUB_TITLE = "start_fueling_sub_title";
    private static final String LABEL_FUELING_AND_EXTRA_SERVICES_SUB_TITLE_REMOTE = "start_fueling_remote_fueling";
    private static final String LABEL_COUPON_INVOICE = "coupon_invoice";

    private InManageTextView tvTitle;
    private InManageTextView tvTimerTitle;
    private InManageTextView tvTimer;
    private InManageTextView tvCancelFuel;
    private InManageTextView tvLiterCount;
    private InManageTextView tvMoneyCount;
    private InManageTextView tvLiter;
    private InManageTextView tvMoney;
    private InManageTextView tvSubTitle;

    private CardView cv;

    private ImageView ivGif;

    @Nullable
    private FuelingDevice fuelingDevice;

    private boolean isNoteVisible;
    private boolean isFromRemote;
    private String startFuelingSubtitle;
    /**
     * Offset-clock time in milliseconds used as the baseline for crediting seconds while the
     * countdown was not running. It is set in onStop and on the very first start.
     */
    private long lastTimeTimeToClosePumpTimerStop;

    /**
     * Supplies the request id, the pump-open window in seconds and the poll interval. The timers,
     * the cancel call and isTimeToClosePumpFinished all read it without a null check.
     */
    FuelRequestResponse fuelRequestResponse;
    /**
     * Set once an ENDED status has been handled; from then on, polling ticks send nothing and
     * later status responses are dropped. The isFuelingEnded() method is separate: it reads the
     * stored response instead.
     */
    boolean isFuelingEnded;
    /**
     * True while a status request is outstanding, so poll ticks are skipped rather than stacked.
     * Both callbacks clear it.
     */
    boolean isAwaitingStatusResponse;
    private Timer sendGetFuelRequestStatusTimer;
    private Timer timeToClosePumpTimer;

    OnActionListener onActionListener;


    /**
     * Latest non-empty status response; it is null until the first one arrives.
     */
    @Nullable
    private GetFuelRequestStatusResponse getFuelRequestStatusResponse;
    /**
     * Seconds counted against the pump-open window, including the time that passed while the
     * fragment was stopped.
     */
    private int timeToClosePumpPassedSeconds;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    protected void loadBundleData(@NonNull Bundle bundle) {
        super.loadBundleData(bundle);

        // A missing key yields null here.
        fuelRequestResponse = (FuelRequestResponse) bundle.getSerializable("fuelRequest");
        fuelingDevice = (FuelingDevice) bundle.getSerializable(KEY_FUELING_DEVICE);

        // Read but not shown on screen here.
        isNoteVisible = bundle.getBoolean(KEY_NOTE_VISIBLE, false);
        isFromRemote = bundle.getBoolean(KEY_FROM_REMOTE);
        startFuelingSubtitle = bundle.getString(KEY_START_FUELING_SUBTITLE);
    }

    @NonNull
    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.LOGO_DISABLE_NO_BACK;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        startTimeToClosePumpTimer();
        startSendGetFuelRequestStatusTimer();
    }

    private void startTimeToClosePumpTimer() {
        // Once a stored status is STARTED, FUELING or ENDED, the countdown is not restarted. With
        // no status yet, the null check lets it run.
        if (getFuelRequestStatusResponse != null && isFuelingStarted()) {
            return;
        }

        // If the counted seconds already use up the pump-open window, cancellation is requested
        // instead of restarting the countdown.
        if (isTimeToClosePumpFinished()) {
            notifyOnCancelFuelRequest();
            return;
        }

        // The field is null only before the first start, because stopping cancels the timer
        // without clearing it. On that first start the baseline becomes now, so nothing is added.
        // On later starts the baseline is the onStop time; for example, 30 seconds stopped adds 30
        // to the passed seconds.
        if (timeToClosePumpTimer == null) {
            lastTimeTimeToClosePumpTimerStop = TimeManager.getCurrentTimeWithOffestInMili(app());
        }

        // Add the time that passed while the timer was stopped
        timeToClosePumpPassedSeconds += TimeUnit.MILLISECONDS.toSeconds(TimeManager.getCurrentTimeWithOffestInMili(app()) - lastTimeTimeToClosePumpTimerStop);

        // Used as both the first delay and the period, so the display changes once per second.
        final int updateTime = (int) TimeUnit.SECONDS.toMillis(1);

        // Cancels any earlier countdown so only one timer increments the counter.
        stopTimeToClosePumpTimer();
        timeToClosePumpTimer = new Timer();
        timeToClosePumpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the counter update and
                // view changes are posted to the UI thread.
                activity().runOnUiThread(() -> {
                    timeToClosePumpPassedSeconds++;
                    // For example, with getPumpOpenSecond() 120 and 30 seconds counted, timeLeft
                    // is 90 and the view shows "01:30".
                    final int timeLeft = fuelRequestResponse.getPumpOpenSecond() - timeToClosePumpPassedSeconds;
                    tvTimer.setText(getTime(timeLeft));

                    if (isTimeToClosePumpFinished()) {
                        stopTimeToClosePumpTimer();
                        notifyOnCancelFuelRequest();
                    }
                });
            }
        }, updateTime, updateTime);
    }

    /**
     * Formats seconds as minutes and seconds, each zero-padded to two digits; negative input shows
     * "00:00". For example, 125 gives minute 2 and second 5, which becomes "02:05". Minutes of 100
     * or more print in full, so 6000 gives "100:00".
     */
    private String getTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }

        int minute = sec / 60;
        sec = sec % 60;
        String secondsStr = "00";
        if(sec != 0) {
            if(sec < 10) {
                secondsStr = "0" + (sec + "");
            } else {
                secondsStr = (sec + "");
            }
        }

        String minutesStr = "00";
        if(minute != 0) {
            if(minute < 10) {
                minutesStr = "0" + (minute + "");
            } else {
                minutesStr = (minute + "");
            }
        }
        return (minutesStr + ":" + secondsStr);
    }

    /**
     * True only when the stored status is ENDED; startSendGetFuelRequestStatusTimer uses it to
     * skip starting the poll.
     */
    private boolean isFuelingEnded() {
        return getFuelRequestStatusResponse != null
                && getFuelRequestStatusResponse.getStatus() == GetFuelRequestStatusResponse.FuelingStatusType.ENDED;
    }

    /**
     * A window of zero or fewer seconds left counts as finished.
     */
    private boolean isTimeToClosePumpFinished() {
        final int timeLeft = fuelRequestResponse.getPumpOpenSecond() - timeToClosePumpPassedSeconds;
        return timeLeft <= 0;
    }

    /**
     * Asks the listener to cancel the request. On success, the reply is cast to a status response.
     * If the server reports that fueling already started, the reply is handled like a poll result.
     * Otherwise polling stops and this fragment is popped. Nothing happens without a listener or
     * on failure.
     */
    private void notifyOnCancelFuelRequest() {
        if (onActionListener != null) {
            onActionListener.onCancelFuelRequest(fuelRequestResponse.getRequestId(), new OnServerRequestDoneListener() {
                @Override
                public void onSuccess(String requestActionEvent, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                    GetFuelRequestStatusResponse response = (GetFuelRequestStatusResponse) baseServerRequestResponse;
                    if (response.isFueling_started()) {
                        onGetFuelRequestStatusResponse(response);
                    } else {
                        stopSendGetFuelRequestStatusTimer();
                        app().getCurrentActivity().popFragment();
                    }
                }

                @Override
                public void onFailure(String requestActionEvent, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {

                }
            });
        }
    }

    /**
     * Interval comes from getAskEverySeconds; for example, 5 sends the first request after 5000 ms
     * and then every 5000 ms.
     */
    private void startSendGetFuelRequestStatusTimer() {
        if (isFuelingEnded()) {
            return;
        }

        stopSendGetFuelRequestStatusTimer();
        sendGetFuelRequestStatusTimer = new Timer();
        long sendEverySecondTime = TimeUnit.SECONDS.toMillis(fuelRequestResponse.getAskEverySeconds());
        sendGetFuelRequestStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked on the timer thread. A tick sends nothing without a listener, after
                // ENDED was handled, or while a request is pending.
                if (onActionListener != null && !isFuelingEnded && !isAwaitingStatusResponse) {
                    activity().runOnUiThread(() -> {
                        // Set on the UI thread before sending, so ticks that arrive before the
                        // reply are skipped.
                        isAwaitingStatusResponse = true;
                        onActionListener.sendGetFuelRequestStatusRequest(fuelRequestResponse.getRequestId(), new OnServerRequestDoneListener() {
                            @Override
                            public void onSuccess(String requestActionEvent, BaseServerRequest baseServerRequest, BaseServerRequestResponse baseServerRequestResponse) {
                                isAwaitingStatusResponse = false;
                                final GetFuelRequestStatusResponse response = (GetFuelRequestStatusResponse) baseServerRequestResponse;
                                onGetFuelRequestStatusResponse(response);
                            }

                            @Override
                            public void onFailure(String requestActionEvent, BaseServerRequest baseServerRequest, BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
                                isAwaitingStatusResponse = false;
                            }
                        });
                    });
                }
            }
        }, sendEverySecondTime, sendEverySecondTime);
    }

    /**
     * Common handler for poll replies and for a cancel reply that shows fueling already started.
     */
    final void onGetFuelRequestStatusResponse(@NonNull GetFuelRequestStatusResponse getFuelRequestStatusResponse) {
        // Once ENDED has been handled, later replies are ignored, so the receipt is shown only
        // once.
        if (isFuelingEnded) {
            return;
        }

        // Empty replies are neither stored nor shown, so the previous status stays in effect.
        if (getFuelRequestStatusResponse.isEmpty()) {
            return;
        }

        this.getFuelRequestStatusResponse = getFuelRequestStatusResponse;

        // Totals are shown as the server sends them, for every non-empty reply, before the status
        // is checked.
        tvMoneyCount.setText(getFuelRequestStatusResponse.getTotalSum());
        tvLiterCount.setText(getFuelRequestStatusResponse.getTotalQuant());


        final GetFuelRequestStatusResponse.FuelingStatusType status = getFuelRequestStatusResponse.getStatus();
        // Any status not listed here only refreshes the totals.
        switch (status) {
            case STARTED:
            case FUELING:
                onFuelingStatus(getFuelRequestStatusResponse);
                break;
            case ENDED:
                isFuelingEnded = true;
                onEndedStatus(getFuelRequestStatusResponse);
                break;
            case CANCELED_ON_START:
            case CANCELED:
                onCanceledStatus(getFuelRequestStatusResponse);
                break;
        }
    }

    /**
     * Fueling has begun, so the pump-close countdown and the cancel link no longer apply: both are
     * hidden and the titles switch to the fueling texts.
     */
    private void onFuelingStatus(GetFuelRequestStatusResponse getFuelRequestStatusResponse) {
        stopTimeToClosePumpTimer();
        tvCancelFuel.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);
        tvTitle.setText(app().getAppManager().getTranslations().getTranslation(LABEL_START_FUELING_TITLE, R.string.start_fueling_title));
        tvTimerTitle.setText(app().getAppManager().getTranslations().getTranslation(LABEL_START_FUELING_SUB_TITLE, R.string.start_fueling_sub_title));
    }

    private void onEndedStatus(GetFuelRequestStatusResponse getFuelRequestStatusResponse) {
        // Refreshes the home page data and stops both timers before handing over the receipt.
        app().getTenMainScreenManager().sendGetHomePageRequest("");
        stopSendGetFuelRequestStatusTimer();
        stopTimeToClosePumpTimer();

        // Picks the receipt flags by customer type. Coupon and store show it with isCoupon true;
        // savings, credit card and business use neither flag; power card sets needToPay. Any other
        // type shows no receipt.
        switch (getFuelRequestStatusResponse.getReceipt().getCustomerType()){
            case FUEL_COUPON:
            case STORE:
                if (onShowReceiptListener != null) {
                    onShowReceiptListener.onShowReceipt(getFuelRequestStatusResponse.getReceipt(), false, true);
                }
            break;
            case SAVINGS:
            case CREDIT_CARD:
            case BUSINESS:
                if (onShowReceiptListener != null) {
                    onShowReceiptListener.onShowReceipt(getFuelRequestStatusResponse.getReceipt(), false, false);
                }
            break;
            case POWER_CARD:
                if (onShowReceiptListener != null) {
                    onShowReceiptListener.onShowReceipt(getFuelRequestStatusResponse.getReceipt(), true, false);
                }
            break;
            default:
                break;
        }
    }

    /**
     * Pops back to MainFragment, identified by its simple class name.
     */
    private void onCanceledStatus(GetFuelRequestStatusResponse getFuelRequestStatusResponse) {
        app().getCurrentActivity().popToFragment(MainFragment.class.getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

        stopTimeToClosePumpTimer();
        stopSendGetFuelRequestStatusTimer();

        // Recorded after both timers stop, so the next startTimeToClosePumpTimer credits the time
        // away to the countdown.
        lastTimeTimeToClosePumpTimerStop = TimeManager.getCurrentTimeWithOffestInMili(app());
    }

    /**
     * Also hides the MainActivity loader on every call; this assumes the current activity is a
     * MainActivity.
     */
    private void stopTimeToClosePumpTimer() {
        if (timeToClosePumpTimer != null) {
            timeToClosePumpTimer.cancel();
        }
        ((MainActivity) app().getCurrentActivity()).hideLoader();
    }

    private void stopSendGetFuelRequestStatusTimer() {
        if (sendGetFuelRequestStatusTimer != null) {
            sendGetFuelRequestStatusTimer.cancel();
        }
    }

    @Override
    protected void initViews(View v) {
        tvTitle = v.findViewById(R.id.tvTitle);
        tvCancelFuel = v.findViewById(R.id.tvCancelFuel);
        tvTimerTitle = v.findViewById(R.id.tvTimerTitle);
        tvTimer = v.findViewById(R.id.tvTimer);
        tvLiterCount = v.findViewById(R.id.tvLiterCount);
        tvLiter = v.findViewById(R.id.tvLiter);
        tvMoneyCount = v.findViewById(R.id.tvMoneyCount);
        tvMoney = v.findViewById(R.id.tvMoney);
        tvSubTitle = v.findViewById(R.id.tvSubTitle);
        ivGif = v.findViewById(R.id.iv);
        // Glide loads the fueling drawable into ivGif.
        Glide.with(this).load(R.drawable.fueling).into(ivGif);

        cv = v.findViewById(R.id.cv);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_TITLE, R.string.fueling_and_extra_services_title));

        // Chooses the subtitle. A remote request shows the remote label. Otherwise a non-empty
        // subtitle from the arguments is shown. If neither applies, the view is hidden.
        if (isFromRemote) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_SUB_TITLE_REMOTE, R.string.fueling_and_extra_services_sub_title));
        } else {
            if (startFuelingSubtitle != null && !startFuelingSubtitle.isEmpty()) {
                tvSubTitle.setText(startFuelingSubtitle);
                tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
        }

        tvTimerTitle.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_SUB_TITLE, R.string.fueling_and_extra_services_sub_title));
        tvCancelFuel.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_BTN_CANCEL_IOS, R.string.fueling_and_extra_services_btn_cancel_ios));
        // The bitwise OR adds the underline while keeping the existing paint flags.
        tvCancelFuel.setPaintFlags(tvCancelFuel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLiter.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_LITERS, R.string.fueling_and_extra_services_liters));
        tvMoney.setText(translations.getTranslation(LABEL_FUELING_AND_EXTRA_SERVICES_NIS, R.string.fueling_and_extra_services_nis));

        // Totals start at "0" until the first non-empty status reply arrives.
        tvLiterCount.setText("0");
        tvMoneyCount.setText("0");
    }


    @Override
    protected void initListeners() {
        tvCancelFuel.setOnClickListener(v -> notifyOnCancelFuelRequest());
    }

    /**
     * Always consumes the back press. Cancellation is requested only when a stored status exists
     * and is not STARTED, FUELING or ENDED. With no status yet, isFuelingStarted returns true, so
     * back does nothing.
     */
    @Override
    public boolean onBackPressed() {
        if (!isFuelingStarted()) {
            notifyOnCancelFuelRequest();
        }
        return true;
    }

    /**
     * A missing status counts as started. Otherwise it is true for STARTED, FUELING and ENDED, and
     * false for the canceled statuses and any other status.
     */
    private boolean isFuelingStarted() {
        if (getFuelRequestStatusResponse == null) {
            return true;
        }

        final GetFuelRequestStatusResponse.FuelingStatusType status = getFuelRequestStatusResponse.getStatus();
        return status == GetFuelRequestStatusResponse.FuelingStatusType.STARTED
                || status == GetFuelRequestStatusResponse.FuelingStatusType.FUELING
                || status == GetFuelRequestStatusResponse.FuelingStatusType.ENDED;
    }

    @Nullable
    private OnShowReceiptListener onShowReceiptListener;

    public void setOnShowReceiptListener(@Nullable OnShowReceiptListener onShowReceiptListener) {
        this.onShowReceiptListener = onShowReceiptListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_fuel_request;
    }

    /**
     * Receives the ended-session receipt. needToPay is true only for power card customers, and
     * isCoupon only for coupon and store customers.
     */
    public interface OnShowReceiptListener {
        void onShowReceipt(Receipt receipt, boolean needToPay, boolean isCoupon);
    }

    /**
     * Server actions are delegated to the host; each takes the request id from
     * fuelRequestResponse.
     */
    public interface OnActionListener {
        void onCancelFuelRequest(int requestId, OnServerRequestDoneListener onServerRequestDoneListener);

        void onFinishFuel(int requestId);

        void sendGetFuelRequestStatusRequest(int requestId, OnServerRequestDoneListener onServerRequestDoneListener);

        void sendInvoiceMail(int requestId);
    }
}
