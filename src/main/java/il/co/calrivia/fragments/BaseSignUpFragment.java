/*
 * Shared sign-up form for email and Facebook registration. It reads the registration type and an
 * optional Facebook profile from the fragment arguments, then finds and prefills the name, phone,
 * email and password views through UserAuthHelper. When the form is sent it hands a SignUpUser to
 * a listener. Required views whose ids are absent from the layout are collected in missingIdsList;
 * if any are found, view setup stops early, a dialog lists them and all listener wiring is
 * skipped. The password pair is shown, added to the validation list and checked only for EMAIL
 * registration. Subclasses add their own views and listeners through two abstract hooks.
 */
package il.co.calrivia.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.CompoundBtnFormView;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.data.Facebook;
import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.managers.TimeManager;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.UserAuthHelper;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseSignUpFragment extends BaseFormFragment {
    /**
     * Argument key for the RegistrationTypeEnum value, read in loadBundleData and
     * refreshFragmentContent.
     */
    public static final String KEY_REGISTRATION = "key_registration";
    public static final String KEY_REGISTRATION_FB = "key_registration_fb";

    private EditTextFormView vLastName;
    private EditTextFormView vFirstName;
    private EditTextFormView vEmail;
    private EditTextFormView vPassword;
    private EditTextFormView vConfirmPassword;
    private EditTextFormView vPhoneNumber;
    private RegistrationTypeEnum registrationType;
    private UserAccountManager.OnSignUpUserListener onSignUpUserListener;
    /**
     * Returns the Facebook profile read from the arguments, or null when the bundle held no entry
     * under KEY_REGISTRATION_FB.
     */
    protected Facebook getFacebookLoginResponse() {
        return facebookLoginResponse;
    }

    private Facebook facebookLoginResponse;
    private InManageButton btnContinue;
    private UserAccountManager.OnReadTermsOfUseListener onReadTermsOfUse;
    /**
     * Holds the resource entry names of required views that findViewById did not find. Only the
     * five text fields and the continue button are recorded; the terms, ads and overall-message
     * views are optional.
     */
    private final List<String> missingIdsList = new ArrayList<>();

    private CompoundBtnFormView cbTermsOfUse;
    private CompoundBtnFormView cbAds;
    private InManageTextView tvOverallErrorMsg;
    /**
     * Recreated in initViews and replaced in onSendFormClick. The terms listeners read this field
     * when they fire, so they see whichever instance is current.
     */
    private SignUpUser signUpUser;

    public enum RegistrationTypeEnum {
        FACEBOOK,
        EMAIL
    }

    /**
     * With a Facebook response, returns the birthday in epoch seconds: a parsed value of
     * 946771200000 ms gives "946771200". Only ParseException is caught. A parse failure or no
     * Facebook response falls back to the current time in epoch seconds.
     */
    protected String getStartBirthDay() {
        // The pattern expects month first, so "01/02/2000" parses as January 2.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", TimeManager.getLocale());
        if (facebookLoginResponse != null) {
            try {
                return String.valueOf(simpleDateFormat.parse(facebookLoginResponse.getBirthday()).getTime() / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        registrationType = (RegistrationTypeEnum) bundle.getSerializable(KEY_REGISTRATION);
        facebookLoginResponse = (Facebook) bundle.getSerializable(KEY_REGISTRATION_FB);
    }

    /**
     * The fill helpers must run before checkViewsInitialize so that every missing id is collected
     * and reported in one dialog. If anything is missing, the method returns before the visibility
     * changes, because vPassword or vConfirmPassword may be null. A null registration type takes
     * the else branch and hides the password pair, just as FACEBOOK does.
     */
    @Override
    protected void initViews(View view) {
        if (isViewInflated()) {
            signUpUser = new SignUpUser();
            // Each fill method already assigns its field, and this assignment overwrites it with
            // the helper's return value. On a missing id the return value is null.
            vFirstName = fillFirstNameView(view);
            vLastName = fillLastNameView(view);
            vPhoneNumber = fillPhoneNumber(view);
            vEmail = fillEmailView(view);
            vPassword = fillPasswordView(view);
            vConfirmPassword = fillConfirmPasswordView(view);
            cbTermsOfUse = getTermsOfUseView(view);
            fillCbTermsOfUse();
            cbAds = getAdsView(view);
            fillCbAds();
            tvOverallErrorMsg = getOverallErrorMsg(view);
            btnContinue = fillContinueButtonView(view);
            // Subclass hook. It runs after the shared views are bound but before the missing-id
            // check.
            initSignUpLocalViews(view);
            checkViewsInitialize();
            if (!missingIdsList.isEmpty()) {
                return;
            }
            if (tvOverallErrorMsg != null) {
                tvOverallErrorMsg.setVisibility(View.INVISIBLE);
            }
            if (registrationType == RegistrationTypeEnum.EMAIL) {
                vPassword.setVisibility(View.VISIBLE);
                vConfirmPassword.setVisibility(View.VISIBLE);
            } else {
                vPassword.setVisibility(View.GONE);
                vConfirmPassword.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The LinkMovementMethod is needed for the ClickableSpan in the text to receive taps. The span
     * and the plain text listener set in initFormListeners both forward to notifyReadTermsOfUse
     * with the current signUpUser.
     */
    private void fillCbTermsOfUse() {
        if (cbTermsOfUse == null) {
            return;
        }
        Translations translations = app().getAppManager().getTranslations();
        InManageTextView tvText = cbTermsOfUse.getTvText();
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        // The translation key, the fallback string resource, black colour, the brace pair and the
        // ClickableSpan are all passed to getSpannableTranslation. The result is set as SPANNABLE
        // so its spans are kept.
        tvText.setText(translations.getSpannableTranslation("signup_btn_agree_terms", R.string.fragment_sign_up_terms_of_use_text, "", Color.BLACK, "{", "}", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                notifyReadTermsOfUse(signUpUser);
            }
        }, true), TextView.BufferType.SPANNABLE);
        cbTermsOfUse.setClickable(true);
        cbTermsOfUse.setErrorText(translations.getTranslation("approve_use_terms", R.string.fragment_sign_up_terms_of_use_error));
    }

    private void fillCbAds() {
        if (cbAds == null) {
            return;
        }
        Translations translations = app().getAppManager().getTranslations();
        UserAuthHelper.fillAdsCheckBoxText(translations, cbAds);
    }

    @Override
    public void refreshFragmentContent(Bundle data) {
        super.refreshFragmentContent(data);
        // The FACEBOOK branch hides the password pair and refills the views. Refreshing into EMAIL
        // shows the password pair.
        registrationType = (RegistrationTypeEnum) data.getSerializable(KEY_REGISTRATION);
        facebookLoginResponse = (Facebook) data.getSerializable(KEY_REGISTRATION_FB);
        if(registrationType == RegistrationTypeEnum.FACEBOOK){
            vPassword.setVisibility(View.GONE);
            vConfirmPassword.setVisibility(View.GONE);
            // The names and email are refilled from the newly read Facebook profile, so a refresh
            // with a different profile replaces the prefilled values.
            UserAuthHelper.fillLastNameView(app().getAppManager().getTranslations(), vLastName, facebookLoginResponse);
            UserAuthHelper.fillFirstNameViews(app().getAppManager().getTranslations(), vFirstName, facebookLoginResponse);
            UserAuthHelper.fillEmailView(app().getAppManager().getTranslations(), vEmail, facebookLoginResponse);
        } else if (registrationType == RegistrationTypeEnum.EMAIL) {
            vPassword.setVisibility(View.VISIBLE);
            vConfirmPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as the other required-view helpers: look up the id, record its entry name and
     * return null if it is absent, otherwise let UserAuthHelper prepare the view and return it.
     */
    private EditTextFormView fillFirstNameView(View view) {
        vFirstName = view.findViewById(R.id.vFirstName);
        if (vFirstName == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vFirstName));
            return null;
        }
        return (UserAuthHelper.fillFirstNameViews(app().getAppManager().getTranslations(), vFirstName, facebookLoginResponse));
    }

    private EditTextFormView fillLastNameView(View view) {
        vLastName = view.findViewById(R.id.vLastName);
        if (vLastName == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vLastName));
            return null;
        }
        return (UserAuthHelper.fillLastNameView(app().getAppManager().getTranslations(), vLastName, facebookLoginResponse));
    }

    private EditTextFormView fillPhoneNumber(View view) {
        vPhoneNumber = view.findViewById(R.id.vPhoneNum);
        if (vPhoneNumber == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vPhoneNum));
            return null;
        }
        return UserAuthHelper.fillPhoneNumView(app().getAppManager().getTranslations(), vPhoneNumber);
    }

    private EditTextFormView fillEmailView(View view) {
        vEmail = view.findViewById(R.id.vEmail);
        if (vEmail == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }
        return UserAuthHelper.fillEmailView(app().getAppManager().getTranslations(), vEmail, facebookLoginResponse);
    }

    private EditTextFormView fillPasswordView(View view) {
        vPassword = view.findViewById(R.id.vPassword);
        if (vPassword == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }
        return UserAuthHelper.fillPasswordView(app().getAppManager().getTranslations(), vPassword);
    }

    private EditTextFormView fillConfirmPasswordView(View view) {
        vConfirmPassword = view.findViewById(R.id.vConfirmPassword);
        if (vConfirmPassword == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vConfirmPassword));
            return null;
        }
        return UserAuthHelper.fillConfirmPasswordView(app().getAppManager().getTranslations(), vConfirmPassword);
    }

    private InManageButton fillContinueButtonView(View view) {
        btnContinue = view.findViewById(R.id.btnContinue);
        if (btnContinue == null) {
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnContinue));
            return null;
        }
        return (UserAuthHelper.fillContinueButtonView(app().getAppManager().getTranslations(), btnContinue));
    }

    /**
     * Optional view: a missing id returns null without being recorded, and later code null-checks
     * cbTermsOfUse.
     */
    private CompoundBtnFormView getTermsOfUseView(View view) {
        cbTermsOfUse = view.findViewById(R.id.cbTermsOfUse);
        if (cbTermsOfUse == null) {
            return null;
        }
        return UserAuthHelper.getTermsOfUseCheckBox(cbTermsOfUse);
    }

    private CompoundBtnFormView getAdsView(View view) {
        cbAds = view.findViewById(R.id.cbAds);
        if (cbAds == null) {
            return null;
        }
        return cbAds = UserAuthHelper.getAdsCheckBox(cbAds);
    }

    private InManageTextView getOverallErrorMsg(View view) {
        tvOverallErrorMsg = view.findViewById(R.id.tvOverallMsg);
        if (tvOverallErrorMsg == null) {
            return null;
        }
        return UserAuthHelper.fillOverallErrorMsg(app().getAppManager().getTranslations(), tvOverallErrorMsg);
    }

    /**
     * Clearing first means repeated calls rebuild the list instead of adding duplicates. The phone
     * view is skipped when absent. The password pair is added only for EMAIL, so hidden fields are
     * not validated for Facebook sign-up.
     */
    @Override
    protected void fillEditTextFormList(Collection<IValidateView> list) {
        list.clear();
        list.add(vFirstName);
        list.add(vLastName);
        list.add(cbTermsOfUse);
        if (vPhoneNumber != null) {
            list.add(vPhoneNumber);
        }
        list.add(vEmail);
        if (registrationType == RegistrationTypeEnum.EMAIL) {
            list.add(vPassword);
            list.add(vConfirmPassword);
        }
    }

    @Override
    public boolean isAdditionalFieldsValid() {
        boolean isPasswordOk = true;
        if (registrationType == RegistrationTypeEnum.EMAIL) {
            isPasswordOk = Validation.isPasswordValid(vPassword.getText(), vConfirmPassword.getText());
            if (!isPasswordOk) {
                vConfirmPassword.showError(true);
            }

        }
        return isPasswordOk;
    }

    @Override
    protected void onSendFormClick() {
        // The fifth constructor argument is an empty string. The ads and terms flags are false
        // when their checkbox is absent. For FACEBOOK the hidden password view's text is still
        // passed.
        signUpUser = new SignUpUser(registrationType, vFirstName.getText(), vLastName.getText(), vPhoneNumber.getText(), "", vEmail.getText(), vPassword.getText(), cbAds != null && cbAds.isCompoundBtnChecked(), cbTermsOfUse != null && cbTermsOfUse.isCompoundBtnChecked());
        // The profile id and picture are copied only for Facebook registration. This needs a
        // non-null facebookLoginResponse.
        if (registrationType == RegistrationTypeEnum.FACEBOOK) {
            signUpUser.setFbid(facebookLoginResponse.getUserId());
            signUpUser.setImageData(facebookLoginResponse.getPicture());
        }

        notifySignUpUser(signUpUser);
    }

    /**
     * finishProcess(null) is called before the dialog so that any running process is ended before
     * the missing ids are shown along with the fragment's simple name.
     */
    private void checkViewsInitialize() {
        if (!missingIdsList.isEmpty()) {
            app().getAppManager().finishProcess(null);
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getFragmentSimpleName());
        }
    }

    @Override
    protected void initFormListeners() {
        // Nothing is wired when ids are missing, which matches initViews leaving the form
        // unprepared.
        if (!missingIdsList.isEmpty()) {
            return;
        }
        if (isViewInflated()) {
            if (cbTermsOfUse != null) {
                // Keeps the agreement flag on signUpUser in step with the checkbox and hides the
                // terms error as soon as the box changes. signUpUser must already exist, which
                // initViews guarantees.
                cbTermsOfUse.getCompoundButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
                    signUpUser.setAgreeToTerms(isChecked);
                    cbTermsOfUse.getTvError().setVisibility(View.INVISIBLE);
                });
                cbTermsOfUse.getTvText().setOnClickListener((v) -> notifyReadTermsOfUse(signUpUser));
            }
            initSignUpLocalListeners();
        }
    }

    @Override
    protected View getSendView() {
        // The continue button found in initViews, or null if its id was missing.
        return btnContinue;
    }

    /**
     * Called from initViews when the view is inflated, before the missing-view check runs.
     */
    public abstract void initSignUpLocalViews(View view);

    /**
     * Called last in initFormListeners, only when no required id is missing and the view is
     * inflated.
     */
    protected abstract void initSignUpLocalListeners();

    /**
     * Passing null disables sign-up notifications, because notifySignUpUser null-checks the
     * listener.
     */
    public void setOnSignUpNewUserListener(UserAccountManager.OnSignUpUserListener onSignUpUserListener) {
        this.onSignUpUserListener = onSignUpUserListener;
    }

    public void setOnReadTermsOfUse(UserAccountManager.OnReadTermsOfUseListener onReadTermsOfUse) {
        this.onReadTermsOfUse = onReadTermsOfUse;
    }

    private void notifySignUpUser(SignUpUser signUpUser) {
        if (onSignUpUserListener != null) {
            onSignUpUserListener.onSignUpUser(signUpUser);
        }
    }

    /**
     * Both the terms span and the terms text click reach here. Nothing happens when no listener is
     * set.
     */
    private void notifyReadTermsOfUse(SignUpUser signUpUser) {
        if (onReadTermsOfUse != null) {
            onReadTermsOfUse.onReadTermsOfUse(signUpUser);
        }
    }
}
