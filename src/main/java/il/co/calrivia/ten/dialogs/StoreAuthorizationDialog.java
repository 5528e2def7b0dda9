/*
 * Shows a store authorization code and its QR image, both taken from a serialized response passed
 * in the arguments, and counts down to the response's validity timestamp. A single Runnable reads
 * the server-offset clock, writes the remaining time as mm:ss and posts itself again every second.
 * When no time is left it dismisses the dialog and notifies the optional run-out listener. The
 * runnable is posted from initListeners and on resume, and removed on pause and on dismiss, so the
 * countdown stops while the dialog is paused or gone.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.servers_responses.GetStoreAuthorizationCodeResponse;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

public class StoreAuthorizationDialog extends TenBaseDialog {

    public static final String DIALOG_STORE_AUTHORIZATION_TITLE = "dialog_store_authorization_title";
    public static final String DIALOG_STORE_AUTHORIZATION_TIMER_TITLE = "dialog_store_authorization_timer_title";
    public static final String DIALOG_STORE_AUTHORIZATION_CODE_TITLE = "dialog_store_authorization_code_title";
    public static final String DIALOG_STORE_AUTHORIZATION_QR_TITLE = "dialog_store_authorization_qr_title";

    public static final String STORE_AUTHORIZATION_RESPONSE_KEY = "storeAuthorizationResponse";

    /**
     * The countdown runs on the looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    private InManageTextView tvStoreAuthorizationDialogTitle;
    private InManageTextView tvStoreAuthorizationDialogExpireTitle;
    private InManageTextView tvStoreAuthorizationDialogExpireTimer;
    private InManageTextView tvStoreAuthorizationDialogCodeTitle;
    private InManageTextView tvStoreAuthorizationDialogCodeSubtitle;
    private InManageTextView tvStoreAuthorizationDialogQRTitle;

    private ImageView ibCloseBtn;
    private ImageView ivStoreAuthorizationDialogQR;


    private GetStoreAuthorizationCodeResponse getStoreAuthorizationCodeResponse;

    private OnTimerRunOutListener onTimerRunOutListener;

    {
        // Built in an instance initializer so the anonymous runnable can post itself again through
        // this. Both now and the valid-until value are in seconds, and one extra second is
        // subtracted. With valid-until 1000 and now 880, it shows 119 seconds as 01:59 and posts
        // again. At now 999 the result is 0, so the dialog closes while one second of validity is
        // still left.
        runnable = new Runnable() {
            @Override
            public void run() {
                long now = TimeManager.getCurrentTimeWithOffestInMili(app()) / 1000;
                long seconds = getStoreAuthorizationCodeResponse.getValidUntilTimeStamp() - now - 1;
                if (seconds > 0) {
                    tvStoreAuthorizationDialogExpireTimer.setText(secondsToString(seconds));
                    handler.postDelayed(this, 1000);

                } else {
                    // The dialog is dismissed before the listener is called, and dismiss removes
                    // pending posts, so no further tick follows the run-out callback.
                    dismiss();
                    if (onTimerRunOutListener != null) {
                        onTimerRunOutListener.timeRunOut();
                    }
                }
            }
        };
    }

    @Override
    protected int getContentResource() {
        return R.layout.dialog_store_authorization;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // If the key is absent the response stays null, and both initTexts and the first tick then
        // throw.
        if (bundle.containsKey(STORE_AUTHORIZATION_RESPONSE_KEY)) {
            getStoreAuthorizationCodeResponse = (GetStoreAuthorizationCodeResponse) bundle.getSerializable(STORE_AUTHORIZATION_RESPONSE_KEY);
        }
    }

    @Override
    protected void initViews(View rootView) {
        tvStoreAuthorizationDialogTitle = rootView.findViewById(R.id.tvStoreAuthorizationDialogTitle);
        tvStoreAuthorizationDialogExpireTitle = rootView.findViewById(R.id.tvStoreAuthorizationDialogExpireTitle);
        tvStoreAuthorizationDialogExpireTimer = rootView.findViewById(R.id.tvStoreAuthorizationDialogExpireTimer);
        tvStoreAuthorizationDialogCodeTitle = rootView.findViewById(R.id.tvStoreAuthorizationDialogCodeTitle);
        tvStoreAuthorizationDialogCodeSubtitle = rootView.findViewById(R.id.tvStoreAuthorizationDialogCodeSubtitle);
        tvStoreAuthorizationDialogQRTitle = rootView.findViewById(R.id.tvStoreAuthorizationDialogQRTitle);

        ibCloseBtn = rootView.findViewById(R.id.ibCloseBtn);

        ivStoreAuthorizationDialogQR = rootView.findViewById(R.id.ivStoreAuthorizationDialogQR);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvStoreAuthorizationDialogTitle.setText(translations.getTranslation(DIALOG_STORE_AUTHORIZATION_TITLE, R.string.dialog_store_authorization_title));
        tvStoreAuthorizationDialogExpireTitle.setText(translations.getTranslation(DIALOG_STORE_AUTHORIZATION_TIMER_TITLE, R.string.dialog_store_authorization_timer_title));
        tvStoreAuthorizationDialogCodeTitle.setText(translations.getTranslation(DIALOG_STORE_AUTHORIZATION_CODE_TITLE, R.string.dialog_store_authorization_code_title));
        tvStoreAuthorizationDialogQRTitle.setText(translations.getTranslation(DIALOG_STORE_AUTHORIZATION_QR_TITLE, R.string.dialog_store_authorization_qr_title));

        // The QR arrives as a Base64 string, which ImageUtils decodes into the image view.
        tvStoreAuthorizationDialogCodeSubtitle.setText(getStoreAuthorizationCodeResponse.getCode());
        ImageUtils.convertBase64ToBitmap(ivStoreAuthorizationDialogQR, getStoreAuthorizationCodeResponse.getQr());
    }

    @Override
    protected void initListeners() {
        initCountdownListener();
    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }

    private void initCountdownListener() {
        handler.sendEmptyMessage(1);
        // A zero delay queues the first tick on the handler instead of running it inline.
        handler.postDelayed(runnable, 0);
    }

    private String secondsToString(long seconds) {
        // Whole minutes and leftover seconds, each padded to two digits. Minutes do not wrap into
        // hours, so 3725 seconds shows as 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setOnTimerRunOutListener(OnTimerRunOutListener onTimerRunOutListener) {
        this.onTimerRunOutListener = onTimerRunOutListener;
    }

    public interface OnTimerRunOutListener {
        void timeRunOut();
    }

    // region Life cycle methods

    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(1);
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.sendEmptyMessage(0);
        // This removes every pending post of the runnable. onResume restarts it from the current
        // clock, so the display catches up after a pause.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void dismiss() {
        // Pending ticks are removed before the fragment is dismissed.
        handler.removeCallbacks(runnable);
        super.dismiss();
    }

    // endregion
}
