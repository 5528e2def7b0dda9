/*
 * A registration step that collects a first name, a last name and a numeric user id, built on
 * TenBaseFormFragment. It overrides the base hooks to supply the three fields to validate, their
 * order and the send button. Name fields are filtered on every text change so only Hebrew letters,
 * whitespace, apostrophe and hyphen remain. The user id is limited to digits and a maximum length
 * while typing, and its minimum and maximum are checked again in isAdditionalFieldsValid. Sending
 * passes the texts to the registered listener along with this screen's queue name.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collection;
import java.util.regex.Pattern;

public class PersonalInformationFragment extends TenBaseFormFragment {
    private static final String KEY_TITLE = "registername_title";
    private static final String KEY_FIRST_NAME_PLACEHOLDER = "register_name_first_name_placeholder";
    private static final String KEY_FIRST_NAME_EMPTY_ERROR = "registername_first_name_error";
    private static final String KEY_LAST_NAME_PLACEHOLDER = "register_name_last_name_placeholder";
    private static final String KEY_LAST_NAME_EMPTY_ERROR = "registername_last_name_error";
    private static final String KEY_USER_ID_PLACEHOLDER = "register_user_id_placeholder";
    private static final String KEY_USER_ID_EMPTY_ERROR = "registername_user_id_error";
    private static final String KEY_SUBMIT_BTN = "registername_btn_next";
    /**
     * Name of the PERSONAL_INFORMATION queue entry, passed as the first argument to the listener.
     */
    private static final String SCREEN_NAME = RegistrationScreenQueue.ScreenType
            .PERSONAL_INFORMATION.getValue();

    private OnRegisterPersonalInformationListener onRegisterPersonalInformationListener;
    private InManageTextView tvTitle;
    private TextInputFormView vFirstName;
    private TextInputFormView vLastName;
    private TextInputFormView vUserId;
    private SubmitButtonBlueView vSubmitBtn;
    /**
     * Stays "" unless the bundle has "registrationId"; it chooses the action bar mode.
     */
    private String registrationId = "";

    @Override
    protected int getContentResource() {
        return R.layout.fragment_personal_information;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        // The default "" gives BACK_BTN, and any id gives LOGO_DISABLE_WITH_BACK, so the result
        // depends on loadBundleData having run first.
        return registrationId.isEmpty() ? ActionBarView.ActionBarType.BACK_BTN :
                                        ActionBarView.ActionBarType
                                            .LOGO_DISABLE_WITH_BACK;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        if (bundle.containsKey("registrationId")) {
            registrationId = bundle.getString("registrationId");
        }
    }

    @Override
    protected void initViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        vFirstName = view.findViewById(R.id.vFirstName);
        vLastName = view.findViewById(R.id.vLastName);
        vUserId = view.findViewById(R.id.vUserId);
        vSubmitBtn = view.findViewById(R.id.vSubmitBtn);

        // filter only numbers and enable limiting length for user id
        vUserId.setFilters(new InputFilter[] {
                new Validation.NumericInputFilter(),
                new InputFilter.LengthFilter(app().getGeneralDeclaration().getUserIdMaxChars())
        });
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_TITLE, R.string
                .registername_title));

        vFirstName.setSubjectText(translations.getTranslation(KEY_FIRST_NAME_PLACEHOLDER, R
                .string.register_name_first_name_placeholder));
        vFirstName.setInvalidErrorText(translations.getTranslation(KEY_FIRST_NAME_EMPTY_ERROR, R
                .string.registername_first_name_error));

        vLastName.setSubjectText(translations.getTranslation(KEY_LAST_NAME_PLACEHOLDER, R
                .string.register_name_last_name_placeholder));
        vLastName.setInvalidErrorText(translations.getTranslation(KEY_LAST_NAME_EMPTY_ERROR,
                R.string.registername_last_name_error));

        vUserId.setSubjectText(translations.getTranslation(KEY_USER_ID_PLACEHOLDER, R
                .string.register_user_id_placeholder));
        vUserId.setInvalidErrorText(translations.getTranslation(KEY_USER_ID_EMPTY_ERROR, R
                .string.registername_user_id_error));

        vSubmitBtn.setText(translations.getTranslation(KEY_SUBMIT_BTN, R.string
                .registername_btn_next));
    }

    @Override
    protected void onSendFormClick() {
        // The listener is called directly, so setOnRegisterPersonalInformationListener must be
        // called before the form is sent.
        onRegisterPersonalInformationListener.onRegisterPersonalInformation(SCREEN_NAME,
                vFirstName.getText(), vLastName.getText(), vUserId.getText());
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> editTextList) {
        // These three views are the ones the form validates.
        editTextList.add(vFirstName);
        editTextList.add(vLastName);
        editTextList.add(vUserId);
    }

    @Override
    protected void fillNextFocusEditText(Collection<TextInputFormView> focusEditTextList) {
        // The same three fields, added as first name, last name, then user id.
        focusEditTextList.add(vFirstName);
        focusEditTextList.add(vLastName);
        focusEditTextList.add(vUserId);
    }

    @Override
    protected View getSendView() {
        return vSubmitBtn;
    }

    @Override
    protected void initFormListeners() {
        super.initFormListeners();
        // Unlike the edit screen, filtering runs after each change, so a character that is not
        // allowed disappears as soon as it is typed or pasted.
        vFirstName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                onTextInputChanged(vFirstName, s.toString());
            }
        });

        vLastName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                onTextInputChanged(vLastName, s.toString());
            }
        });
    }

    /**
     * listener for changing edit text of first name and last name
     */
    private void onTextInputChanged(TextInputFormView textInputFormView, String name) {
        // Empty text is skipped. Characters that are not allowed are removed wherever they are.
        // Typing "a" after "דן" gives "דןa", which is trimmed back to "דן".
        if (!(name.isEmpty())) {
            // The check reads the field's own text. If setText fires the watcher again, the
            // filtered text passes checkForeignChars, so no second replacement happens.
            if (!(checkForeignChars(textInputFormView))) {
                String newName = name.replaceAll("[^\\p{InHebrew}\\p{javaWhitespace}'-]", "");
                textInputFormView.setText(newName);
            }
        }
    }

    public void setOnRegisterPersonalInformationListener(OnRegisterPersonalInformationListener
                                                                     onRegisterPersonalInformationListener) {
        this.onRegisterPersonalInformationListener = onRegisterPersonalInformationListener;
    }

    /**
     * Arguments are the screen name, first name, last name and user id, as the field texts at send
     * time.
     */
    public interface OnRegisterPersonalInformationListener {
        void onRegisterPersonalInformation(String screenName, String firestName, String secondName,
                                           String id);
    }

    /**
     * check if string is hebrew
     *
     * @param inputFormView input view
     * @return true if valid
     */
    private boolean checkForeignChars(TextInputFormView inputFormView) {

        // Stops at the first char that is outside the Hebrew block and is not whitespace, ' or -.
        // For example, "דן כהן" is valid and "Dan" fails at 'D'; empty text stays valid.
        final Pattern HEBREW = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);

        String str = inputFormView.getText();
        boolean isValid = true;
        for (int i = 0; i < str.length(); i++) {
            char tempChar = str.charAt(i);
            if (!HEBREW.matcher(Character.toString(tempChar)).matches() && !
                    Character.isWhitespace(tempChar) && tempChar != '\'' && tempChar != '-') {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    @Override
    protected boolean isAdditionalFieldsValid() {
        // The input filters already allow only digits up to the maximum; this rechecks both
        // bounds, so if the minimum were 9, an 8-digit id would fail here.
        int userIdMinChars = app().getGeneralDeclaration().getUserIdMinChars();
        int userIdMaxChars = app().getGeneralDeclaration().getUserIdMaxChars();
        boolean isUserIdValid = Validation.isUserIdValid(vUserId.getText(), userIdMinChars,
                userIdMaxChars);
        // Only the id field is marked here; the names are not checked in this method.
        if (!isUserIdValid) {
            vUserId.showError(true);
        }

        return isUserIdValid;
    }
}
