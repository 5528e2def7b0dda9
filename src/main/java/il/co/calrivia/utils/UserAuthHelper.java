/*
 * Fills the text of sign-up and login form widgets from an ITranslations source. Each static fill
 * method looks up a fixed translation key with a resource id as fallback, writes the hint, label,
 * error or button text into the given widget, and returns that same widget so the caller can keep
 * a reference or chain. The first name, last name and email methods also prefill the field from a
 * Facebook object when one is passed. The class holds no mutable state, so the methods can be
 * called in any order and any number of times.
 */
package il.co.calrivia.utils;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Several keys below are empty strings. With the Translations implementation, an empty key only
 * finds an entry if the loaded map holds one under "", so in practice the text comes from the
 * resource id passed next to it. Any text still goes through the [unknown|male|female] gender
 * choice, so a bracketed resource string is reduced to the current user's variant.
 */
public class UserAuthHelper {

    // Text on Terms of use checkbox
    public static final String KEY_TERMS_OF_USE_CHECKBOX_TEXT = "signup_btn_agree_terms";
    // Error text to be displayed if Terms of use was not checked
    public static final String KEY_TERMS_OF_USE_ERROR = "approve_use_terms";

    //AdsCheckBox
    private static final String KEY_ADS_CHECKBOX_TEXT = "signup_btn_agree_mails";

    // Error text to be displayed if Ads was not checked
    private static final String KEY_ADS_ERROR = "signup_uncheck_term_of_use";

    // Continue btn text
    private static final String KEY_CONTINUE_BTN_TEXT = "signup_btn_register";

    // Skip btn text
    private static final String KEY_SKIP_BTN_TEXT = "";

/** ************************************************* Register ****************************************************************** **/
    // First name
    // Label text
    private static final String KEY_FIRST_NAME_LABEL = "signup_first_name_hint";

    // Hint/PlaceHolder text
    private static final String KEY_FIRST_NAME_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_FIRST_NAME_ERROR_MSG = "invalid_first_name";

    // Last name
    // Label text
    private static final String KEY_LAST_NAME_LABEL = "signup_last_name_hint";

    // Hint/PlaceHolder text
    private static final String KEY_LAST_NAME_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_LAST_NAME_ERROR_MSG = "invalid_last_name";

    // Phone Number
    // Label text
    private static final String KEY_PHONE_NUM_LABEL = "signup_phone_hint";

    // Hint/PlaceHolder text
    private static final String KEY_PHONE_NUM_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_PHONE_NUM_ERROR_MSG = "invalid_phone_number";

    // Email
    // Label text
    private static final String KEY_EMAIL_LABEL = "signup_email_hint";

    // Hint/PlaceHolder text
    private static final String KEY_EMAIL_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_EMAIL_ERROR_MSG = "invalid_mail";

    // Password
    // Label text
    private static final String KEY_PASSWORD_LABEL = "signup_password_hint";

    // Hint/PlaceHolder text
    private static final String KEY_PASSWORD_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_PASSWORD_ERROR_MSG = "short_password";

    // Password Confirm
    // Label text
    private static final String KEY_PASSWORD_CONFIRM_LABEL = "signup_valid_password_hint";

    // Hint/PlaceHolder text
    private static final String KEY_PASSWORD_CONFIRM_EDIT_TEXT_PLACEHOLDER = "";

    // Error text
    private static final String KEY_PASSWORD_CONFIRM_ERROR_MSG = "invalid_passward_verification";

    // OverAll form error text
    private static final String KEY_OVERALL_ERROR_MSG = "";

    //Birthday placehoulder
    private static final String KEY_BIRTH_DAY_EDIT_TEXT_PLACEHOLDER = "";

    // Forgot password text
    private static final String KEY_FORGOT_PASSWORD = "login_forgot_password_btn";

/** ********************************************** Login ********************************************************************* **/
    // Email
    // Label text
    private static final String KEY_LOGIN_EMAIL_LABEL = "login_mail_hint";

    // Error text
    private static final String KEY_LOGIN_EMAIL_ERROR_TEXT = "login_email_invalid";

    // Password
    // Label text
    private static final String KEY_LOGIN_PASSWORD_LABEL = "login_password_hint";

    // Error text
    private static final String KEY_LOGIN_PASSWORD_ERROR = "login_password_invalid";

/** ********************************************* Functions ******************************************************************** **/
    // Register UserAuthHelper functions
    public static EditTextFormView fillFirstNameViews(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook)
    {
        // The placeholder key is empty, so the hint normally comes from the placeholder resource.
        // The label and error text come from their keys when the translation map has them.
        editTextFormView.setHint(translations.getTranslation(KEY_FIRST_NAME_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_first_name_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_FIRST_NAME_LABEL, R.string.fragment_sign_up_first_name_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_FIRST_NAME_ERROR_MSG, R.string.fragment_sign_up_first_name_error));

        // A null Facebook object leaves the field as it was. Otherwise the field is filled only
        // after all three translated texts have been set.
        if(facebook != null){
            editTextFormView.setText(facebook.getFirstName());
        }

        return editTextFormView;
    }

    public static EditTextFormView fillLastNameView(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook)
    {
        editTextFormView.setHint(translations.getTranslation(KEY_LAST_NAME_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_last_name_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_LAST_NAME_LABEL, R.string.fragment_sign_up_last_name));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_LAST_NAME_ERROR_MSG, R.string.fragment_sign_up_last_name_error));

        if(facebook != null){
            // The getter name is used as the Facebook class declares it.
            editTextFormView.setText(facebook.getLaseName());
        }

        return editTextFormView;
    }

    public static EditTextFormView fillPhoneNumView(ITranslations translations, EditTextFormView editTextFormView)
    {
        // Unlike the name and email fields, the phone field takes no Facebook argument and is
        // never prefilled.
        editTextFormView.setHint(translations.getTranslation(KEY_PHONE_NUM_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_phone_num_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PHONE_NUM_LABEL, R.string.fragment_sign_up_phone_num_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PHONE_NUM_ERROR_MSG, R.string.fragment_sign_up_phone_num_error));

        return editTextFormView;
    }

    public static EditTextFormView fillEmailView(ITranslations translations, EditTextFormView editTextFormView, Facebook facebook)
    {
        editTextFormView.setHint(translations.getTranslation(KEY_EMAIL_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_email_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_EMAIL_LABEL, R.string.fragment_sign_up_email_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_EMAIL_ERROR_MSG, R.string.fragment_sign_up_email_error));

        if(facebook != null){
            editTextFormView.setText(facebook.getEmail());
        }

        return editTextFormView;
    }

    /**
     * Neither password field is prefilled. Both take only the translations source and the view.
     */
    public static EditTextFormView fillPasswordView(ITranslations translations, EditTextFormView editTextFormView)
    {
        editTextFormView.setHint(translations.getTranslation(KEY_PASSWORD_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_password_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PASSWORD_LABEL, R.string.fragment_sign_up_password_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PASSWORD_ERROR_MSG, R.string.fragment_sign_up_password_error));

        return editTextFormView;
    }

    public static EditTextFormView fillConfirmPasswordView(ITranslations translations, EditTextFormView editTextFormView)
    {
        editTextFormView.setHint(translations.getTranslation(KEY_PASSWORD_CONFIRM_EDIT_TEXT_PLACEHOLDER, R.string.fragment_sign_up_password_confirm_placeholder));
        editTextFormView.setSubjectText(translations.getTranslation(KEY_PASSWORD_CONFIRM_LABEL, R.string.fragment_sign_up_password_confirm_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_PASSWORD_CONFIRM_ERROR_MSG, R.string.fragment_sign_up_password_confirm_error));

        return editTextFormView;
    }

    public static InManageButton fillContinueButtonView(ITranslations translations, InManageButton inManageButton) {

        // With Translations, if KEY_CONTINUE_BTN_TEXT is missing from the map, the
        // fragment_sign_up_continue_btn_text resource is shown instead.
        inManageButton.setText(translations.getTranslation(KEY_CONTINUE_BTN_TEXT, R.string.fragment_sign_up_continue_btn_text));

        return inManageButton;
    }

    public static Button fillSkipButtonView(ITranslations translations, int skipBtnRef, View view)
    {
        // skipBtnRef must be the id of a Button inside view. findViewById returns null for an id
        // it cannot find, and setText would then throw a NullPointerException. A view of another
        // type makes the cast throw a ClassCastException.
        Button btnSkip = (Button) view.findViewById(skipBtnRef);
        btnSkip.setText(translations.getTranslation(KEY_SKIP_BTN_TEXT, R.string.fragment_sign_up_skip_btn_text));

        return btnSkip;
    }

    public static InManageTextView fillOverallErrorMsg(ITranslations translations, InManageTextView inManageTextView)
    {
        // The key is empty, so the message normally comes from fragment_sign_up_overall_error_msg.
        inManageTextView.setText(translations.getTranslation(KEY_OVERALL_ERROR_MSG, R.string.fragment_sign_up_overall_error_msg));

        return inManageTextView;
    }

    public static CompoundBtnFormView fillTermsOfUseCheckBoxText(ITranslations translations, CompoundBtnFormView checkBox, boolean enabled) {

        // The inner text view is fetched once because both branches may need it: the enabled
        // branch sets its movement method, and both branches make it clickable.
        InManageTextView textView = checkBox.getTvText();

        if (enabled) {
            // LinkMovementMethod is what lets any ClickableSpan in the text receive taps. It is
            // set before the spannable text is assigned.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            checkBox.setStringText(translations.getSpannableTranslation(KEY_TERMS_OF_USE_CHECKBOX_TEXT, R.string.fragment_sign_up_terms_of_use_text));
        } else {
            // When disabled, the plain translation is used, so any {…} marks stay in the text as
            // literal braces.
            checkBox.setStringText(translations.getTranslation(KEY_TERMS_OF_USE_CHECKBOX_TEXT, R.string.fragment_sign_up_terms_of_use_text));
        }
        // The text view is made clickable in both branches, including the disabled one that has no
        // spannable text.
        textView.setClickable(true);
        // The error text is set whatever the enabled flag is, so the checkbox can report the
        // missing approval in either state.
        checkBox.setErrorText(translations.getTranslation(KEY_TERMS_OF_USE_ERROR, R.string.fragment_sign_up_terms_of_use_error));

        return checkBox;
    }

    public static CompoundBtnFormView fillAdsCheckBoxText(ITranslations translations, CompoundBtnFormView checkBox) {

        InManageTextView textView = checkBox.getTvText();

        // The ads text is always plain, with no spannable styling or movement method. Marks in
        // that translation are therefore shown as written.
        checkBox.setStringText(translations.getTranslation(KEY_ADS_CHECKBOX_TEXT, R.string.fragment_sign_up_ads_text));
        checkBox.setErrorText(translations.getTranslation(KEY_TERMS_OF_USE_ERROR, R.string.fragment_sign_up_terms_of_use_error));

        return checkBox;
    }

    public static RelativeLayout fillBirthDayView(ITranslations translations, RelativeLayout relativeLayout)
    {
        return relativeLayout;
    }

    /** End of register UserAuthHelper functions **/

    // Login Handler functions
    public static EditTextFormView fillLoginEmailView(ITranslations translations, EditTextFormView editTextFormView)
    {
        // The login fields get only a label and an error text. Their hints are left as the layout
        // or widget defines them.
        editTextFormView.setSubjectText(translations.getTranslation(KEY_LOGIN_EMAIL_LABEL, R.string.fragment_login_email_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_LOGIN_EMAIL_ERROR_TEXT, R.string.fragment_login_email_error));

        return editTextFormView;
    }

    public static EditTextFormView fillLoginPasswordView(ITranslations translations, EditTextFormView editTextFormView)
    {
        editTextFormView.setSubjectText(translations.getTranslation(KEY_LOGIN_PASSWORD_LABEL, R.string.fragment_login_password_label));
        editTextFormView.setInvalidErrorText(translations.getTranslation(KEY_LOGIN_PASSWORD_ERROR, R.string.fragment_login_password_error));

        return editTextFormView;
    }

    public static TextView fillForgotPasswordTextView(ITranslations translations, TextView textView)
    {
        // The forgot-password text is plain, with no spans. Any tap handling has to be attached to
        // the TextView by the caller.
        textView.setText(translations.getTranslation(KEY_FORGOT_PASSWORD, R.string.fragment_login_forgot_password));

        return textView;
    }

    public static CompoundBtnFormView getTermsOfUseCheckBox(CompoundBtnFormView compoundViewGroup)
    {
        return compoundViewGroup;
    }

    public static CompoundBtnFormView getAdsCheckBox(CompoundBtnFormView compoundViewGroup)
    {
        return compoundViewGroup;
    }

}
