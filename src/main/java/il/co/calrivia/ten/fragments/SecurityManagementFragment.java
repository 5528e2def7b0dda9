/*
 * Shows which PIN code and fingerprint actions the user can take, and hands each tap to
 * OnSecurityClickListener. hasPinCode and hasBiometryCode are read from the arguments in
 * loadBundleData and again in refreshFragmentContent. updateViews turns the two flags, plus
 * whether the device has a biometric sensor, into the visibility of each row. Every action except
 * changing the PIN passes a callback that the listener calls once the action succeeds; that
 * callback updates the flags and calls updateViews. updateViews returns early until initViews has
 * found the views, so the flags can be set before the layout exists.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.managers.BiometricManager;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Security settings of the user: set, change or remove the PIN code, and add or remove the
 * fingerprint. The actions are handed to the listener; when one of them ends, the listener calls
 * back and the screen shows the new state.
 */
public class SecurityManagementFragment extends TenBaseFragment {

    /**
     * Argument keys with boolean values; a key that is left out keeps the flag's current value.
     */
    public static final String KEY_HAS_PIN_CODE = "has_pin_code";
    public static final String KEY_HAS_BIOMETRY_CODE = "has_biometry_code";

    private static final String SECURITY_MANAGEMENT_TITLE = "security_management_title";
    private static final String SECURITY_MANAGEMENT_PIN_CODE_TITLE = "security_management_pin_code_title";
    private static final String SECURITY_MANAGEMENT_PIN_CODE_NEW = "security_management_pin_code_new";
    private static final String SECURITY_MANAGEMENT_PIN_CODE_CHANGE = "security_management_pin_code_change";
    private static final String SECURITY_MANAGEMENT_PIN_CODE_REMOVE = "security_management_pin_code_remove";
    private static final String SECURITY_MANAGEMENT_FINGERPRINT_TITLE = "security_management_fingerprint_title";
    private static final String SECURITY_MANAGEMENT_FINGERPRINT_ADD = "security_management_fingerprint_add";
    private static final String SECURITY_MANAGEMENT_FINGERPRINT_REMOVE = "security_management_fingerprint_remove";

    private InManageTextView tvSecurityTitle;
    private InManageTextView tvPinCodeTitle;
    private InManageTextView tvPinCodeNew;
    private InManageTextView tvPinCodeChange;
    private InManageTextView tvPinCodeRemove;
    private View llFingerprint;
    private InManageTextView tvFingerprintTitle;
    private InManageTextView tvFingerprintAdd;
    private InManageTextView tvFingerprintRemove;

    /**
     * Both flags are false until a bundle sets them; apart from the sensor status, they are all
     * that updateViews reads.
     */
    private boolean hasPinCode;
    private boolean hasBiometryCode;

    private OnSecurityClickListener onSecurityClickListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_security_management;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Uses the same reading as refreshFragmentContent, so the first arguments and any later
        // pushes are handled alike.
        readSecurityState(bundle);
    }

    /**
     * The screen is pushed again with the new state, for example after a fingerprint was added.
     */
    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);
        // A null bundle keeps the current flags but still redraws, which reads the sensor status
        // again.
        if (bundle != null) {
            readSecurityState(bundle);
        }
        updateViews();
    }

    private void readSecurityState(Bundle bundle) {
        // The containsKey checks matter because getBoolean returns false for a missing key and
        // would clear a flag the bundle never mentioned.
        if (bundle.containsKey(KEY_HAS_PIN_CODE)) {
            hasPinCode = bundle.getBoolean(KEY_HAS_PIN_CODE);
        }
        if (bundle.containsKey(KEY_HAS_BIOMETRY_CODE)) {
            hasBiometryCode = bundle.getBoolean(KEY_HAS_BIOMETRY_CODE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        tvSecurityTitle = rootView.findViewById(R.id.tvSecurityTitle);
        tvPinCodeTitle = rootView.findViewById(R.id.tvPinCodeTitle);
        tvPinCodeNew = rootView.findViewById(R.id.tvPinCodeNew);
        tvPinCodeChange = rootView.findViewById(R.id.tvPinCodeChange);
        tvPinCodeRemove = rootView.findViewById(R.id.tvPinCodeRemove);
        llFingerprint = rootView.findViewById(R.id.llFingerprint);
        tvFingerprintTitle = rootView.findViewById(R.id.tvFingerprintTitle);
        tvFingerprintAdd = rootView.findViewById(R.id.tvFingerprintAdd);
        tvFingerprintRemove = rootView.findViewById(R.id.tvFingerprintRemove);
        // The flags may already have been set from the arguments; this first call applies them
        // once the views exist.
        updateViews();
    }

    /**
     * With a PIN code it can be changed or removed, without one it can be set. The fingerprint can
     * be added or removed; on a device with no biometric sensor the fingerprint part shows only to
     * remove an existing one.
     */
    private void updateViews() {
        // tvPinCodeNew stands for all the views, since initViews assigns them together; a refresh
        // that arrives before initViews only stores the flags.
        if (tvPinCodeNew == null) {
            return;
        }
        // Exactly one of these is visible: "new" when there is no PIN, or "change" and "remove"
        // together when there is one.
        tvPinCodeNew.setVisibility(hasPinCode ? View.GONE : View.VISIBLE);
        tvPinCodeChange.setVisibility(hasPinCode ? View.VISIBLE : View.GONE);
        tvPinCodeRemove.setVisibility(hasPinCode ? View.VISIBLE : View.GONE);

        // Only NOT_EXIST counts as having no sensor; every other status counts as having one.
        // Example: no fingerprint code and NOT_EXIST hides the whole block; a fingerprint code and
        // NOT_EXIST shows the block with only "remove".
        final boolean hasBiometricSensor = app().getBiometricManager().getBiometricStatusType() != BiometricManager.BiometricStatusType.NOT_EXIST;
        llFingerprint.setVisibility(hasBiometryCode || hasBiometricSensor ? View.VISIBLE : View.GONE);
        tvFingerprintAdd.setVisibility(hasBiometryCode ? View.GONE : View.VISIBLE);
        tvFingerprintRemove.setVisibility(hasBiometryCode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvSecurityTitle.setText(translations.getTranslation(SECURITY_MANAGEMENT_TITLE, R.string.security_management_title));
        tvPinCodeTitle.setText(translations.getTranslation(SECURITY_MANAGEMENT_PIN_CODE_TITLE, R.string.security_management_pin_code_title));
        tvPinCodeNew.setText(translations.getTranslation(SECURITY_MANAGEMENT_PIN_CODE_NEW, R.string.security_management_pin_code_new));
        tvPinCodeChange.setText(translations.getTranslation(SECURITY_MANAGEMENT_PIN_CODE_CHANGE, R.string.security_management_pin_code_change));
        tvPinCodeRemove.setText(translations.getTranslation(SECURITY_MANAGEMENT_PIN_CODE_REMOVE, R.string.security_management_pin_code_remove));
        tvFingerprintTitle.setText(translations.getTranslation(SECURITY_MANAGEMENT_FINGERPRINT_TITLE, R.string.security_management_fingerprint_title));
        tvFingerprintAdd.setText(translations.getTranslation(SECURITY_MANAGEMENT_FINGERPRINT_ADD, R.string.security_management_fingerprint_add));
        tvFingerprintRemove.setText(translations.getTranslation(SECURITY_MANAGEMENT_FINGERPRINT_REMOVE, R.string.security_management_fingerprint_remove));
    }

    @Override
    protected void initListeners() {
        // Without a listener, the actions do nothing.
        tvPinCodeNew.setOnClickListener(v -> {
            if (onSecurityClickListener != null) {
                // Runs only if the listener reports success; until then the screen keeps showing
                // "new".
                onSecurityClickListener.pinCodeNewClick(() -> {
                    hasPinCode = true;
                    updateViews();
                });
            }
        });
        tvPinCodeChange.setOnClickListener(v -> {
            if (onSecurityClickListener != null) {
                // No callback is passed here, because a changed PIN leaves both flags as they are.
                onSecurityClickListener.pinCodeChangeClick();
            }
        });
        tvPinCodeRemove.setOnClickListener(v -> {
            if (onSecurityClickListener != null) {
                onSecurityClickListener.removePinCode(() -> {
                    // Removing the PIN code removes the stored fingerprint code as well.
                    hasPinCode = false;
                    hasBiometryCode = false;
                    updateViews();
                });
            }
        });
        tvFingerprintAdd.setOnClickListener(v -> {
            if (onSecurityClickListener != null) {
                onSecurityClickListener.fingerPrintsAddClick(() -> {
                    hasBiometryCode = true;
                    updateViews();
                    // Called after the screen shows the new state, and only on the add path; the
                    // listener field is read again at this moment, not when the tap happened.
                    onSecurityClickListener.fingerprintResult();
                });
            }
        });
        tvFingerprintRemove.setOnClickListener(v -> {
            if (onSecurityClickListener != null) {
                onSecurityClickListener.fingerPrintsRemoveClick(() -> {
                    // Clears only the fingerprint flag; the PIN rows stay as they were.
                    hasBiometryCode = false;
                    updateViews();
                });
            }
        });
    }

    public void setOnSecurityClickListener(OnSecurityClickListener onSecurityClickListener) {
        this.onSecurityClickListener = onSecurityClickListener;
    }

    public interface OnSecurityClickListener {
        /**
         * A fingerprint was set up.
         */
        void fingerprintResult();

        /**
         * Each method that takes an OnReturnToFragmentListener must call it after success for the
         * screen to update; if it is never called, the screen keeps the old state.
         */
        void pinCodeNewClick(OnReturnToFragmentListener onReturnToFragmentListener);

        void pinCodeChangeClick();

        void removePinCode(OnReturnToFragmentListener onReturnToFragmentListener);

        void fingerPrintsRemoveClick(OnReturnToFragmentListener onReturnToFragmentListener);

        void fingerPrintsAddClick(OnReturnToFragmentListener onReturnToFragmentListener);
    }

    /**
     * Called once the action has succeeded.
     */
    public interface OnReturnToFragmentListener {
        void onReturn();
    }
}
