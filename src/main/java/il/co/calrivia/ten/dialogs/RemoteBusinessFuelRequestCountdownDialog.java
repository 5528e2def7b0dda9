package il.co.calrivia.ten.dialogs;

import android.os.Handler;
import android.view.View;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Shown while a remote business fuel request waits for the business owner's answer. It counts down
 * to the request's expiration time, and its cancel text cancels the request through
 * OnCancelRemoteBusinessFuel. When the time runs out the dialog closes itself.
 */
public class RemoteBusinessFuelRequestCountdownDialog extends TenBaseDialog {

    private static final String LABEL_TITLE = "mobile_business_fueling_remotely_countdown_title";
    private static final String LABEL_SUBTITLE = "mobile_business_fueling_remotely_countdown_subtitle";
    private static final String LABEL_CANCEL = "mobile_business_fueling_remotely_countdown_cancel";

    private final Handler handler = new Handler();
    private final Runnable runnable;

    private final String licensePlate;
    private final Station station;
    /**
     * Expiration time of the request, in milliseconds of the server-offset clock.
     */
    private final long expirationTs;
    private final OnCancelRemoteBusinessFuel onCancelRemoteBusinessFuel;

    private InManageTextView tvTitle;
    private InManageTextView tvSubtitle;
    private InManageTextView tvTimer;
    private InManageTextView tvCancel;

    /**
     * @param licensePlate               the license plate the request was sent for
     * @param station                    the station the request was sent for
     * @param expirationTs               the request's expiration time in milliseconds
     * @param onCancelRemoteBusinessFuel told when the user cancels the request
     */
    public RemoteBusinessFuelRequestCountdownDialog(String licensePlate, Station station, Long expirationTs, OnCancelRemoteBusinessFuel onCancelRemoteBusinessFuel) {
        this.licensePlate = licensePlate == null ? "" : licensePlate;
        this.station = station;
        this.expirationTs = expirationTs == null ? 0L : expirationTs;
        this.onCancelRemoteBusinessFuel = onCancelRemoteBusinessFuel;

        runnable = new Runnable() {
            @Override
            public void run() {
                long millisLeft = RemoteBusinessFuelRequestCountdownDialog.this.expirationTs - TimeManager.getCurrentTimeWithOffestInMili(app());
                if (millisLeft > 0) {
                    // Rounded up, so the last second shows 00:01 rather than 00:00.
                    tvTimer.setText(secondsToString((millisLeft + 999) / 1000));
                    handler.postDelayed(this, 1000);
                } else {
                    tvTimer.setText(secondsToString(0));
                    dismiss();
                }
            }
        };
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_remote_business_fuel_request_countdown;
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvSubtitle = rootView.findViewById(R.id.tvSubtitle);
        tvTimer = rootView.findViewById(R.id.tvTimer);
        tvCancel = rootView.findViewById(R.id.tvCancel);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_TITLE, R.string.mobile_business_fueling_remotely_countdown_title));
        String stationTitle = (station == null || station.getTitle() == null) ? "" : station.getTitle();
        tvSubtitle.setText(translations.getTranslationWithReplace(LABEL_SUBTITLE, R.string.mobile_business_fueling_remotely_countdown_subtitle, licensePlate, stationTitle));
        tvCancel.setText(translations.getTranslation(LABEL_CANCEL, R.string.mobile_business_fueling_remotely_countdown_cancel));
    }

    @Override
    protected void initListeners() {
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (onCancelRemoteBusinessFuel != null) {
                onCancelRemoteBusinessFuel.onCancel();
            }
        });
    }

    private String secondsToString(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    // region Life cycle methods

    @Override
    public void onResume() {
        super.onResume();
        // The countdown runs from the clock, so the time spent paused is counted too.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void dismiss() {
        // Pending ticks are cleared first, so no tick touches the views after the dialog closes.
        handler.removeCallbacks(runnable);
        super.dismiss();
    }

    // endregion

    public interface OnCancelRemoteBusinessFuel {
        void onCancel();
    }
}
