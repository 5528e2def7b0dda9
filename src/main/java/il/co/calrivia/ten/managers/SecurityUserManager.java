package il.co.calrivia.ten.managers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.data.EditUserDataFields;
import il.co.calrivia.ten.dialogs.VerifyPinCodeDialog;
import il.co.calrivia.ten.fragments.PinCodeFragment;
import il.co.calrivia.ten.fragments.PinCodeSuccessFragment;
import il.co.calrivia.ten.server_response_data.TenUser;

/**
 * The user's security: the PIN code and the fingerprint. A user confirms an action (fueling,
 * paying, removing a method) with the fingerprint when it was set up in the app, else with the PIN
 * code; a user with neither confirms with nothing and the server decides. It also runs the screens
 * that set or change the PIN code.
 */
public class SecurityUserManager extends BiometricManager {

    /**
     * Options of pushPinCodeFragment: show the "later" link, and pop back to the screen the flow
     * started from once the PIN is saved (the default).
     */
    private static final String KEY_IS_SHOW_SKIP = "isShowSkip";
    private static final String KEY_IS_POP_FRAGMENT = "isPopFragment";

    private static SecurityUserManager securityUserManager;

    protected SecurityUserManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static SecurityUserManager getInstance(BaseApplication baseApplication) {
        if (securityUserManager == null) {
            securityUserManager = new SecurityUserManager(baseApplication);
        }
        return securityUserManager;
    }

    @Override
    public void reset() {
        super.reset();
        securityUserManager = null;
    }

    private TenApplication app() {
        return (TenApplication) baseApplication;
    }

    public boolean hasPinCode() {
        TenUser user = app().getUserAccountManager().getUser();
        return user != null && user.isHasPinCode();
    }

    /**
     * The fingerprint is asked for only when the user set it up in the app and the device can
     * still read it. Otherwise the PIN code dialog is shown to a user who has a PIN; a user with
     * neither succeeds at once with NONE and an empty code.
     */
    @Override
    public void startBiometricProcess(final OnBiometricChangedListener onBiometricChangedListener) {
        if (hasBiometricCode() && getBiometricStatusType() == BiometricStatusType.SUCCESS) {
            super.startBiometricProcess(onBiometricChangedListener);
        } else if (hasPinCode()) {
            setOnBiometricChangedListener(onBiometricChangedListener);
            showVerifyPinCodeDialog(onBiometricChangedListener);
        } else {
            setOnBiometricChangedListener(onBiometricChangedListener);
            notifyOnSuccess(SecurityTypeEnum.NONE, "", onBiometricChangedListener);
        }
    }

    /**
     * When the fingerprint prompt is closed or fails while confirming an action, a user with a PIN
     * code confirms with it instead. Every other case fails as in the base class.
     */
    @Override
    protected void onAuthenticationError(final int errorCode, @NonNull final CharSequence errString,
                                         final OnBiometricChangedListener onBiometricChangedListener) {
        if (onBiometricChangedListener != null && onBiometricChangedListener.onSecurityEntry() == SecurityEntryType.FUELING
                && hasPinCode()) {
            showVerifyPinCodeDialog(onBiometricChangedListener);
        } else {
            super.onAuthenticationError(errorCode, errString, onBiometricChangedListener);
        }
    }

    /**
     * The entered PIN is handed on as typed; the caller encrypts it and the server checks it.
     */
    private void showVerifyPinCodeDialog(final OnBiometricChangedListener onBiometricChangedListener) {
        final VerifyPinCodeDialog verifyPinCodeDialog = new VerifyPinCodeDialog();
        verifyPinCodeDialog.setOnVerifyPinCodeClickListener(code -> {
            verifyPinCodeDialog.dismiss();
            notifyOnSuccess(SecurityTypeEnum.PIN_CODE, code, onBiometricChangedListener);
        });
        verifyPinCodeDialog.setOnCanceledListener(dialog -> notifyOnFailure(onBiometricChangedListener));
        Bundle bundle = new Bundle();
        bundle.putSerializable("commonDialogItemKry", new CommonDialogItem(CommonDialogItem.DialogType.VERIFY_PINCODE,
                new String[]{app().getUserAccountManager().getUser().getFirstName()}));
        app().getCurrentActivity().launchDialog(verifyPinCodeDialog, bundle);
    }

    /**
     * Sets the PIN code: it is typed, typed again, saved on the server, and a success screen
     * follows. Changing an existing PIN (CHANGE_PIN) first asks for the current one, which the
     * server verifies. options: "isShowSkip" shows the "later" link, which calls onSkip;
     * "isPopFragment" (default true) returns to the screen the flow started from before addPinCode
     * is called; "isBackButtonVisible" is handed to the PIN screens.
     */
    public void pushPinCodeFragment(Bundle options, OnPinCodeAddListener onPinCodeAddListener) {
        BaseFragmentActivity activity = app().getCurrentActivity();
        String fragmentNameToBack = activity.getFragmentShowing() != null ? activity.getFragmentShowing().getFragmentSimpleName() : null;
        boolean isChangingPinCode = onPinCodeAddListener.onSecurityEntry() == SecurityEntryType.CHANGE_PIN && hasPinCode();
        pushPinCodeScreen(isChangingPinCode ? PinCodeFragment.ScreenType.APPLY_CODE : PinCodeFragment.ScreenType.INSERT_CODE,
                "", options, onPinCodeAddListener, fragmentNameToBack);
    }

    private void pushPinCodeScreen(PinCodeFragment.ScreenType screenType, String selectedCode, Bundle options,
                                   OnPinCodeAddListener onPinCodeAddListener, String fragmentNameToBack) {
        PinCodeFragment pinCodeFragment = new PinCodeFragment();
        pinCodeFragment.setOnActionUserListener(new PinCodeFragment.OnActionUserListener() {
            @Override
            public void onFillCode(String screenName, PinCodeFragment.ScreenType filledScreenType, String code) {
                switch (filledScreenType) {
                    case APPLY_CODE:
                        app().getUserAccountManager().sendVerifyPinCodeRequest(SecurityTypeEnum.PIN_CODE, code, () ->
                                pushPinCodeScreen(PinCodeFragment.ScreenType.INSERT_CODE, "", options, onPinCodeAddListener,
                                        fragmentNameToBack));
                        break;
                    case INSERT_CODE:
                        pushPinCodeScreen(PinCodeFragment.ScreenType.VERIFY_CODE, code, options, onPinCodeAddListener,
                                fragmentNameToBack);
                        break;
                    case VERIFY_CODE:
                        savePinCode(code, options, onPinCodeAddListener, fragmentNameToBack);
                        break;
                }
            }

            @Override
            public void onSkip() {
                onPinCodeAddListener.onSkip();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt(PinCodeFragment.SCREEN_TYPE_KEY, screenType.ordinal());
        bundle.putBoolean(PinCodeFragment.REGISTRATION_PROCESS, options.getBoolean(KEY_IS_SHOW_SKIP, false));
        if (options.containsKey(PinCodeFragment.IS_BACK_BUTTON_VISIBLE_KEY)) {
            bundle.putBoolean(PinCodeFragment.IS_BACK_BUTTON_VISIBLE_KEY, options.getBoolean(PinCodeFragment.IS_BACK_BUTTON_VISIBLE_KEY));
        }
        bundle.putString(PinCodeFragment.SELECTED_CODE_KEY, selectedCode);
        pinCodeFragment.setArguments(bundle);
        // Forced, so each step is a new screen and not a refresh of the PIN screen showing.
        PushFragmentOption pushFragmentOption = new PushFragmentOption();
        pushFragmentOption.setIsForcePushFragment(true);
        app().getCurrentActivity().pushFragment(pinCodeFragment, pushFragmentOption);
    }

    /**
     * The user is updated from the reply, so hasPinCode is true afterwards.
     */
    private void savePinCode(String pinCode, Bundle options, OnPinCodeAddListener onPinCodeAddListener, String fragmentNameToBack) {
        EditUserDataFields editUserDataFields = new EditUserDataFields();
        editUserDataFields.setFieldPinCode(pinCode);
        app().getUserAccountManager().sendEditUserInformationServerRequest(editUserDataFields, () -> {
            PinCodeSuccessFragment pinCodeSuccessFragment = new PinCodeSuccessFragment();
            pinCodeSuccessFragment.setOnTimePassedListener(() -> {
                if (options.getBoolean(KEY_IS_POP_FRAGMENT, true) && fragmentNameToBack != null) {
                    app().getCurrentActivity().popToFragment(fragmentNameToBack);
                }
                onPinCodeAddListener.addPinCode(pinCode);
            });
            PushFragmentOption pushFragmentOption = new PushFragmentOption();
            pushFragmentOption.setShouldAddToBackStack(false);
            app().getCurrentActivity().pushFragment(pinCodeSuccessFragment, pushFragmentOption);
        });
    }

    /**
     * Listener of the PIN code screens.
     */
    public interface OnPinCodeAddListener {
        /**
         * CHANGE_PIN asks for the current PIN first when there is one; null for a first PIN.
         */
        SecurityEntryType onSecurityEntry();

        void addPinCode(String pinCode);

        void onSkip();
    }
}
