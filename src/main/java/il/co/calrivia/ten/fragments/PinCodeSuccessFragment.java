package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 *
 * class PinCodeSuccessFragment
 * This fragment used on apply pin code by facial recognition , apply biometric and create pin code
 * This fragment displays a success title and an optional message
 * Listener call event after 1.5 sec (3 sec when the message is shown) for navigation to new screen
 **/
public class PinCodeSuccessFragment extends TenBaseFragment {

    /**
     * constant keys
     */
    private static final String KEY_PIN_CODE_SUCCESS_TITLE="pin_code_success_title";
    private static final String KEY_BIO_TITLE="create_pass_successfully_sub_title";
    /**
     * constant KEY_SHOW_BIO_TEXT
     */
    public static final String KEY_SHOW_BIO_TEXT="show_text";
    /**
     * InManageTextView tvBiometricSub
     */
    private InManageTextView tvBiometricSub;
    /**
     * InManageTextView tvPinCodeSuccessTitle
     */
    private InManageTextView tvPinCodeSuccessTitle;

    private OnTimePassedListener onTimePassedListener;
    private boolean isShowText=false;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_pin_code_success;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.ONLY_TEN_LOGO;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if(bundle.containsKey(KEY_SHOW_BIO_TEXT))
            this.isShowText=bundle.getBoolean(KEY_SHOW_BIO_TEXT);
    }

    @Override
    protected void initViews(View rootView) {
        tvPinCodeSuccessTitle=rootView.findViewById(R.id.tvPinCodeSuccessTitle);
        tvBiometricSub=rootView.findViewById(R.id.tvBiometricSub);
        // GONE removes the line from the layout, so the title stays alone and centred in the
        // space.
        tvBiometricSub.setVisibility(isShowText?View.VISIBLE:View.GONE);

    }

    @Override
    protected void initTexts(Translations translations) {
        tvPinCodeSuccessTitle.setText(translations.getTranslation(KEY_PIN_CODE_SUCCESS_TITLE,R.string.pin_code_success_title));
        // The text is set even when the view is hidden, so toggling visibility needs no extra
        // setup.
        tvBiometricSub.setText(translations.getTranslation(KEY_BIO_TITLE,R.string.create_pass_successfully_sub_title));
    }

    @Override
    protected void initListeners() {
        // The delay starts only if a listener was set before initListeners runs. A listener set
        // later is never called.
        if(onTimePassedListener!=null)
            countTime();
    }

    private void countTime(){
        // The no-argument Handler posts to the calling thread's looper, so timePassed runs on that
        // thread.
        Handler handler = new Handler();
        // The delay is 3000 ms when the extra text shows, giving time to read it, and 1500 ms
        // otherwise.
        handler.postDelayed(() -> onTimePassedListener.timePassed(), isShowText?3000:1500);
    }

    /**
     * Sets the time passed listener
     * @param timePassedListener
     */
    public void setOnTimePassedListener(OnTimePassedListener timePassedListener){
        this.onTimePassedListener =timePassedListener;
    }

    /**
     * Interface for set on time passed listener
     */
    public interface OnTimePassedListener {
        void timePassed();
    }

}
