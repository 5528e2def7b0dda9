package il.co.calrivia.ten.managers;

import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.BaseEncryption;
import il.co.calrivia.managers.BaseManager;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.utils.Translations;

import java.util.concurrent.Executor;

/**
 * Manages the biometric authentication
 */
public class BiometricManager extends BaseManager {

    /**
     * App's default fingerprint test request code
     */
    private static final int FINGER_PRINT_REQUEST_CODE = 1000;

    /**
     * KEY_FILE_NAME identifier
     */
    public static final String KEY_FILE_NAME = BiometricManager.class.getName();

    /**
     * key biometric code success
     */
    public static final String KEY_BIOMETRIC_CODE_SUCCESSED = "1";

    /**
     * key biometric user code
     */
    public static final String KEY_BIOMETRIC_CODE = "biometricCode";

    /**
     * biometric title key
     */
    private static final String KEY_BIOMETRIC_PROMPT_TITLE = "biometric_prompt_title";
    /**
     * biometric subtitle key
     */
    private static final String KEY_BIOMETRIC_PROMPT_SUB_TITLE = "biometric_prompt_subtitle";
    /*
     * biometric button key
     */
    public static final String KEY_BIOMETRIC_PROMPT_BTN = "biometric_prompt_btn";

    /**
     * The static singleton instance of the manager.
     */
    private static BiometricManager biometricManager;

    /* ===========================================================
     *  Enums
     *  ===========================================================
     */

    /**
     * Represents the type of security the user has
     */
    public enum SecurityEntryType {
        /**
         * define the security type
         */
        DEFINE,
        /**
         * change the security type
         */
        CHANGE_PIN,
        /**
         * biometric validation for fueling
         */
        FUELING;
    }

    /**
     * Represents the status of the biometric feature
     */
    public enum BiometricStatusType {
        /**
         * Success - biometric is enrolled and exist, start the prompt
         */
        SUCCESS,
        /**
         * NOT_EXIST - biometric is not exist on the device
         */
        NOT_EXIST,
        /**
         * NOT_ENROLLED - biometric is not enrolled, show enroll dialog to the user
         */
        NOT_ENROLLED
    }

    /**
     * biometric  security types
     */
    public enum SecurityTypeEnum {
        /**
         * basic state of security
         */
        NONE,
        /**
         * pin code security
         */
        PIN_CODE,
        /**
         * biometric security
         */
        BIOMETRIC
    }

    /* ===========================================================
     *  Private instance variables
     *  ===========================================================
     */

    /**
     * A listener provided by the parent, notified when the process has either been successful or
     * canceled.
     */
    private OnBiometricChangedListener onBiometricChangedListener;

    /* ===========================================================
     *   Constructors
     *  ===========================================================
     */

    /**
     * The default constructor of the class, protected so it can only be used when using the singleton
     *
     * @param baseApplication Reference to the application
     */
    protected BiometricManager(final BaseApplication baseApplication) {
        super(baseApplication);
    }

    /* ===========================================================
     *  Getters and Setters
     *  ===========================================================
     */

    /**
     * Get the singleton instance of the class
     *
     * @param baseApplication A reference to the application
     * @return The singleton instance
     */
    public static BiometricManager getInstance(final BaseApplication baseApplication) {
        // Created lazily on the first call. Every later call returns that same instance and
        // ignores the argument.
        if (biometricManager == null) {
            biometricManager = new BiometricManager(baseApplication);
        }

        return biometricManager;
    }

    /**
     * Gets the current status of the biometric feature #BiometricStatusType
     *
     * @return status type
     */
    public BiometricStatusType getBiometricStatusType() {
        // This local variable shadows the static singleton field of the same name; here it is the
        // AndroidX class.
        final androidx.biometric.BiometricManager biometricManager = androidx.biometric.BiometricManager.from(baseApplication);
        // Only success and none-enrolled are told apart. Every other result, such as missing or
        // unavailable hardware, is reported as NOT_EXIST.
        switch (biometricManager.canAuthenticate()) {
            case androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS:
                return BiometricStatusType.SUCCESS;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return BiometricStatusType.NOT_ENROLLED;
        }
        return BiometricStatusType.NOT_EXIST;
    }

    /**
     * @return the biometric listener, defined by StartBiometricProcess
     */
    protected OnBiometricChangedListener getOnBiometricChangedListener() {
        return onBiometricChangedListener;
    }

    /**
     * Setter for the biometric listener, usually called by StartBiometricProcess
     *
     * @param onBiometricChangedListener The listener to set
     */
    protected void setOnBiometricChangedListener(final OnBiometricChangedListener onBiometricChangedListener) {
        this.onBiometricChangedListener = onBiometricChangedListener;
    }

    /* ===========================================================
     *  Public methods
     *  ===========================================================
     */

    /**
     * Show a biometric prompt to the user
     */
    private void showBiometricPrompt(final OnBiometricChangedListener onBiometricChangedListener) {
        // Callbacks run on the main thread, so listeners may touch the UI directly.
        final Executor executor = ContextCompat.getMainExecutor(this.baseApplication);
        // The prompt is bound to whatever activity is current at this moment.
        final BiometricPrompt biometricPrompt = new BiometricPrompt(baseApplication.getCurrentActivity(),
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(final int errorCode,
                                              @NonNull final CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Routed through the overridable method so that subclasses can change how errors
                // are handled.
                BiometricManager.this.onAuthenticationError(errorCode, errString, onBiometricChangedListener);
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull final BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                try {
                    // The code is built from the user's phone and the offset-corrected current
                    // time. Example: phone P at time 123 gives the plaintext P.123.<md5 of
                    // "P.123." plus salt>, which is then AES-encrypted.
                    final String phone = app().getUserAccountManager().getUser().getPhone();
                    final String timestamp = "" + TimeManager.getCurrentTimeWithOffestInMili(app());
                    final String encryptedUid = BaseEncryption.getInstance().md5(phone + "." + timestamp + "." + "BIOMETRIC_SALT_PLACEHOLDER");
                    final String biometricCode = BaseEncryption.getInstance().encryptAesString(phone + "." + timestamp + "." + encryptedUid);
                    notifyOnSuccess(SecurityTypeEnum.BIOMETRIC, biometricCode, onBiometricChangedListener);
                } catch (Exception e) {
                    // If building the code throws, the exception is only printed and neither the
                    // success nor the failure callback fires.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A single non-matching attempt leaves the prompt open, so nothing is notified
                // here.
                super.onAuthenticationFailed();
            }
        });

        final Translations translations = baseApplication.getAppManager().getTranslations();
        // PromptInfo.Builder requires negative button text; build() throws without it.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(translations.getTranslation(KEY_BIOMETRIC_PROMPT_TITLE, R.string.biometric_propt_title))
                .setSubtitle(translations.getTranslation(KEY_BIOMETRIC_PROMPT_SUB_TITLE, R.string.biometric_propt_sub_title))
                .setNegativeButtonText(translations.getTranslation(KEY_BIOMETRIC_PROMPT_BTN, R.string.biometric_propt_btn))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * receive when one of the prompt callback methods is get an error
     */
    protected void onAuthenticationError(final int errorCode, @NonNull final CharSequence errString, final OnBiometricChangedListener onBiometricChangedListener) {
        notifyOnFailure(this.onBiometricChangedListener);
    }

    /**
     * a function that runs the onSuccess method of the listener if it is set.
     *
     * @param securityType
     * @param biometricCode
     */
    protected void notifyOnSuccess(final SecurityTypeEnum securityType, final String biometricCode) {
        // Uses the stored listener, not one passed in by the caller.
        notifyOnSuccess(securityType, biometricCode, onBiometricChangedListener);
    }

    /**
     * a function that runs the onSuccess method of the listener if it is set.
     *
     * @param securityType
     * @param biometricCode
     */
    protected void notifyOnSuccess(final SecurityTypeEnum securityType, final String biometricCode, OnBiometricChangedListener onBiometricChangedListener) {
        // A null listener makes this a no-op.
        if (onBiometricChangedListener != null) {
            onBiometricChangedListener.onBiometricSuccess(securityType, biometricCode);
        }
    }

    /**
     * use the current biometricChangedListener as a parameter
     */
    protected void notifyOnFailure() {
        notifyOnFailure(this.onBiometricChangedListener);
    }

    /**
     * a function that runs the onFailure method of the listener if it is set.
     */
    protected void notifyOnFailure(OnBiometricChangedListener onBiometricChangedListener) {
        // A null listener makes this a no-op.
        if (onBiometricChangedListener != null) {
            onBiometricChangedListener.onBiometricFailure();
        }
    }

    /**
     * Will start the biometric authentication process
     *
     * @param outerOnBiometricChangedListener A listener to notify when the process is done
     */
    public void startBiometricProcess(final OnBiometricChangedListener outerOnBiometricChangedListener) {
        //set current listener
        setOnBiometricChangedListener(outerOnBiometricChangedListener);

        //set a new listener
        switch (getBiometricStatusType()) {
            // The listener is stored before the switch because the NOT_EXIST branch and the prompt
            // read it from the field.
            case SUCCESS:
                onStartBiometricProcess();
                break;
            case NOT_ENROLLED:
                // startSetupProcess replaces the stored listener with this wrapper. Failure is
                // forwarded to the outer listener captured here.
                startSetupProcess(new OnBiometricChangedListener() {
                    @Override
                    public void onBiometricSuccess(SecurityTypeEnum securityType, String biometricCode) {
                        setOnBiometricChangedListener(outerOnBiometricChangedListener);
                        onStartBiometricProcess();
                    }

                    @Override
                    public void onBiometricFailure() {
                        notifyOnFailure(outerOnBiometricChangedListener);
                    }

                    @Override
                    public SecurityEntryType onSecurityEntry() {
                        // This internal wrapper gives no entry type.
                        return null;
                    }
                });
                break;
            case NOT_EXIST:
                // Fails at once, with no dialog, when the device has no usable biometric.
                notifyOnFailure();
                break;
        }
    }

    /**
     * Will start the biometric if it exists and enrolled
     */
    private void onStartBiometricProcess() {
        // The status is read again because it may have changed since the caller checked. NOT_EXIST
        // does nothing here.
        switch (getBiometricStatusType()) {
            case SUCCESS:
                showBiometricPrompt(onBiometricChangedListener);
                break;
            case NOT_ENROLLED:
                showEnrollBiometricDialog();
                break;
        }
    }

    /**
     * Start biometric setup process, will valid that biometric sensor exists
     * and enrolled. Will ask the user if he wants to register. Will open Biometric prompt
     * and will send notify to the UI if it was successfully.
     *
     * @param listener biometric listener
     */
    public void startSetupProcess(final OnBiometricChangedListener listener) {
        //set a new listener
        setOnBiometricChangedListener(listener);

        //show fingerprint dialog
        showFingerprintDialog();
    }

    /**
     * Shows a fingerprint dialog to the user. If the user cancel it a failure will notify
     */
    private void showFingerprintDialog() {
        // In this offer dialog the blue button starts setup, skip reports failure, and the white
        // button does nothing.
        final CommonDialogItem commonDialogItem =
                new CommonDialogItem(CommonDialogItem.DialogType.FINGERPRINT);
        final CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitWhite() {

            }

            @Override
            public void onSubmitBlue() {
                onSetupBiometricProcess();
            }

            @Override
            public void onSkip() {
                notifyOnFailure();
            }
        };

        app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener);
    }

    /**
     * validation that biometric exists and enrolled, if it ok show the biometric prompt
     * to the user. notify listener if it successfully.
     */
    protected void onSetupBiometricProcess() {
        // Same status check again. NOT_EXIST leaves the listener unnotified.
        switch (getBiometricStatusType()) {
            case SUCCESS:
                showBiometricPrompt(new OnBiometricChangedListener() {
                    @Override
                    public void onBiometricSuccess(SecurityTypeEnum securityType, String biometricCode) {
                        // The stored value is the success marker "1", not the generated code, and
                        // it is keyed per user.
                        saveBiometricCode(KEY_BIOMETRIC_CODE, KEY_BIOMETRIC_CODE_SUCCESSED);
                        // Reads the field at call time, so it notifies whichever listener is
                        // stored when the prompt succeeds.
                        notifyOnSuccess(securityType, biometricCode, onBiometricChangedListener);
                    }

                    @Override
                    public void onBiometricFailure() {
                        notifyOnFailure(onBiometricChangedListener);
                    }

                    @Override
                    public SecurityEntryType onSecurityEntry() {
                        // Marks this prompt as defining security for the first time.
                        return SecurityEntryType.DEFINE;
                    }
                });
                break;
            case NOT_ENROLLED:
                showEnrollBiometricDialog();
                break;
        }
    }

    /**
     * Shows enroll biometric dialog to the user. If he wants to open the
     * settings it will navigate him to the device settings page
     */
    private void showEnrollBiometricDialog() {
        final CommonDialogItem commonDialogItem =
                new CommonDialogItem(CommonDialogItem.DialogType.OPEN_BIOMETRIC_SETTINGS);
        // Every "{}" in the title is replaced with the user's full name.
        commonDialogItem.setTitle(commonDialogItem.getTitle().replace("{}", baseApplication.getUserAccountManager().getUser().getFullName()));

        final CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener = new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onSubmitWhite() {

            }

            @Override
            public void onSubmitBlue() {
                // Opens the general settings screen; the user has to reach the enrolment page from
                // there.
                final Intent i = new Intent(Settings.ACTION_SETTINGS);
                // The fixed request code lets onActivityResult recognise the return from settings.
                baseApplication.getCurrentActivity().startActivityForResult(i, FINGER_PRINT_REQUEST_CODE);
            }

            @Override
            public void onSkip() {

            }
        };

        app().getTenDialogManager().showCommonDialog(commonDialogItem, onCommonDialogClickListener);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setup resumes only for this request code and only if a biometric is now enrolled.
        // Otherwise the listener is told nothing.
        if (requestCode == FINGER_PRINT_REQUEST_CODE && getBiometricStatusType() == BiometricStatusType.SUCCESS) {
            onSetupBiometricProcess();
        }
    }

    /**
     * Returns Ten application
     *
     * @return Ten application
     */
    private TenApplication app() {
        // This cast assumes the application passed to getInstance is a TenApplication.
        return (TenApplication) baseApplication;
    }

    /**
     * Build key for storage assign to the current user
     *
     * @param key Key to build
     * @return Built key
     */
    private String buildKeyCodeAssignUser(final String key) {
        // Keys are scoped per user: the key biometricCode with user ID 42 gives
        // "biometricCode_42".
        return key + "_" + app().getUserAccountManager().getUser().getUserID();
    }

    /**
     * Saves user biometric code in baseApplication where it can be used later to match the biometric
     *
     * @param key               key to biometric save
     * @param biometricCode The value to store
     */
    protected void saveBiometricCode(final String key, final String biometricCode) {
        // All codes live in one store named after this class.
        baseApplication.writeToDisk(KEY_FILE_NAME, buildKeyCodeAssignUser(key), biometricCode);
    }

    /**
     * Removes the user biometric code by storing an empty value
     *
     * @param key key to remove biometric code
     */
    protected void removeBiometricCode(final String key) {
        // hasBiometricCode treats an empty string as absent.
        baseApplication.writeToDisk(KEY_FILE_NAME, buildKeyCodeAssignUser(key), "");
    }

    /**
     * read the biometric code from baseApplicaiton
     *
     * @param key The key of the biometric
     * @return biometricCode The stored biometricCode
     */
    protected String readBiometricCode(final String key) {
        return baseApplication.readFromDisk(KEY_FILE_NAME, buildKeyCodeAssignUser(key));
    }

    /**
     * Checks if the biometric exists for the current user:
     * read store code and checks if it exists
     *
     * @param key The key of the biometric
     * @return Whether biometric exists
     */
    protected boolean hasBiometricCode(final String key) {
        final String biometricCode = readBiometricCode(key);
        // Both null (never saved) and empty (removed) mean there is no code.
        return biometricCode != null && !biometricCode.isEmpty();
    }

    /**
     * Checks if the biometric exists for the current user:
     * read the stored code and checks if it exists
     *
     * @return Whether biometric exists
     */
    public boolean hasBiometricCode() {
        return hasBiometricCode(KEY_BIOMETRIC_CODE);
    }

    /* ===========================================================
     *  Interfaces, anonymous classes, enums and inner classes
     *  ===========================================================
     */

    /**
     * Listener notified about the result of the biometric process.
     */
    public interface OnBiometricChangedListener {
        /**
         * Invoked when biometric process has been successful.
         *
         * @param biometricCode The biometric scanned as an encrypted string
         */
        void onBiometricSuccess(SecurityTypeEnum securityType, String biometricCode);

        /**
         * Invoked when the biometric process has failed.
         */
        void onBiometricFailure();

        /**
         * Invoked when needed the current security used by the user
         */
        SecurityEntryType onSecurityEntry();
    }

    /**
     * Resets the biometric manager singleton
     */
    @Override
    public void reset() {
        // Only the static reference is dropped. The next getInstance builds a fresh manager with
        // no listener.
        biometricManager = null;
    }
}
