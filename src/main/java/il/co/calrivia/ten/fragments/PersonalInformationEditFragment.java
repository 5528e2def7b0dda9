/*
 * An edit form for an existing user's profile, fed by a user object and a gender code-to-label map
 * from the bundle. initTexts copies the user's values into the fields, and the submit button
 * starts disabled. Changing a name, the phone or the email, picking a gender in the popup, or
 * tapping the updates checkbox calls setButtonVisable, which enables the button and sets the
 * isTextChanged flag. On submit the email is validated, the values are copied into
 * editUserDataFields and handed to the registered OnEditUserInformationClickListener. The security
 * row passes that flag plus a callback that, through initTexts, restores the stored values and
 * disables the button again.
 */
package il.co.calrivia.ten.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.core.app.NotificationManagerCompat;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.EditUserDataFields;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.InManageCheckBox;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * update user information fragment
 */
public class PersonalInformationEditFragment extends TenBaseFragment {

    private InManageTextView tvPersonalInformationTitle;
    private InManageTextView tvGenderSpinner;
    private InManageTextView tvPersonalInformationGetUpdates;
    private InManageTextView tvPersonalInformationSecurity;
    private TextInputFormView vPersonalInformationFirstName;
    private TextInputFormView vPersonalInformationLastName;
    private TextInputFormView vPersonalInformationPhone;
    /**
     * Anchored on the gender divider by initListPopUp, given its adapter in initAdapters and its
     * listeners in initPopupWindowListeners, so all three must run before it is shown.
     */
    private ListPopupWindow vGenderPopupWindow;
    private SubmitButtonBlueView vPersonalInformationSubmit;
    private TextInputFormView vPersonalInformationEmail;
    private InManageCheckBox  cbPersonalInformationGetUpdates;
    /**
     * Source of the values initTexts shows and that isTextChanged() and fillEditParams compare
     * against; it is set only from the bundle.
     */
    private TenUser tenUser;
    /**
     * Maps gender code to display label: initTexts looks up a label by code, and setGenderByName
     * maps a label back to its code.
     */
    private HashMap<String, String> gendersMap;
    /**
     * Labels from gendersMap.values() in the map's iteration order; a popup row position indexes
     * straight into this list.
     */
    private ArrayList<String> gendersArr;
    /**
     * Gender code chosen in the popup; it stays null until a pick, and fillEditParams sends a
     * gender only when it is non-null.
     */
    private String gender;

    // user data fields
    private EditUserDataFields editUserDataFields = new EditUserDataFields();

    // true once the user changed one of the fields
    private boolean isTextChanged ;

    // listener for the user actions on this screen
    private OnEditUserInformationClickListener onEditUserInformationClickListener;

    /**
     * Keys passed to Translations.getTranslation together with a string resource id.
     */
    private final static String EDIT_PERSONAL_INFORMATION_TITLE = "edit_personal_information_title";
    private final static String EDIT_PERSONAL_INFORMATION_GENDER = "edit_personal_information_gender";
    private final static String EDIT_PERSONAL_INFORMATION_NOTIFICATION = "edit_personal_information_notification";
    private final static String EDIT_PERSONAL_INFORMATION_SECURITY = "edit_personal_information_security";
    private final static String EDIT_PERSONAL_INFORMATION_FIRST_NAME = "edit_personal_information_first_name";
    private final static String EDIT_PERSONAL_INFORMATION_LAST_NAME = "edit_personal_information_last_name";
    private final static String EDIT_PERSONAL_INFORMATION_PHONE = "edit_personal_information_phone";
    private final static String EDIT_PERSONAL_INFORMATION_EMAIL = "edit_personal_information_email";
    private final static String EDIT_PERSONAL_INFORMATION_SAVE = "edit_personal_information_save";

    /**
     * Bundle keys read by loadBundleData; the value under KEY_GENDERS is cast to HashMap<String,
     * String>.
     */
    public static final String KEY_TEN_USER = "ten_user";
    public static final String KEY_GENDERS = "genders";

    /**
     * Set through setOnEditUserInformationClickListener; each of the three call sites below checks
     * it for null before calling.
     */
    public interface OnEditUserInformationClickListener {
        /**
         * return  updated param
         * @param editUserDataFields datafiels
         */
        void getEditUserParams(EditUserDataFields editUserDataFields);

        /**
         * call the screen with notification setting
         */
        void onNotificationSettingsClick();

        /**
         * call changed password screen
         * @param isTextChanged flag if text changed
         *
         */
        void onSecurityClick(boolean isTextChanged, OnFieldChangedListener onFieldChangedListener);
    }

    /**
     * update texts if user not changed fields
     */
    public interface OnFieldChangedListener {
        void onFieldNotChanged();
    }

    /**
     * listener for update texts (return translation to default if user not changed fields)
     */
    private OnFieldChangedListener onFieldChangedListener = new OnFieldChangedListener() {
        // initTexts reloads every field from tenUser and runs initSubmitBtn, so unsaved edits are
        // dropped, the button is disabled and isTextChanged goes back to false.
        @Override
        public void onFieldNotChanged() {
            initTexts(app().getAppManager().getTranslations());
        }
    };

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        // An absent key leaves the field null; initTexts reads tenUser and initAdapters reads
        // gendersMap, so both are expected in the bundle.
        if (bundle.containsKey(KEY_TEN_USER)) {
            tenUser =  (TenUser) bundle.get(KEY_TEN_USER);
        }

        if (bundle.containsKey(KEY_GENDERS)) {
            gendersMap = (HashMap<String, String>) bundle.get(KEY_GENDERS);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View view) {
        // Lookups run only when isViewInflated() holds; initTexts later uses these fields without
        // that check.
        if (isViewInflated()) {
            tvPersonalInformationTitle = view.findViewById(R.id.tvPersonalInformationTitle);
            tvGenderSpinner = view.findViewById(R.id.tvGenderSpinner);
            tvPersonalInformationGetUpdates = view.findViewById(R.id.tvPersonalInformationGetUpdates);
            tvPersonalInformationSecurity = view.findViewById(R.id.tvPersonalInformationSecurity);
            cbPersonalInformationGetUpdates = view.findViewById(R.id.cbPersonalInformationGetUpdates);
            vPersonalInformationFirstName = view.findViewById(R.id.vPersonalInformationFirstName);
            vPersonalInformationLastName = view.findViewById(R.id.vPersonalInformationLastName);
            vPersonalInformationSubmit = view.findViewById(R.id.vPersonalInformationSubmit);
            vPersonalInformationPhone = view.findViewById(R.id.vPersonalInformationPhone);
            vPersonalInformationEmail = view.findViewById(R.id.vPersonalInformationEmail);
            vPersonalInformationEmail.getEditText().setGravity(Gravity.RIGHT);
            // The popup is created here, before initAdapters and initPopupWindowListeners attach
            // to it.
            vGenderPopupWindow = initListPopUp(view.findViewById(R.id.vGenderDivider));
            cbPersonalInformationGetUpdates.setEnabled(true);
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        tvPersonalInformationTitle.setText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_TITLE, R.string.edit_personal_information_title));
        tvPersonalInformationGetUpdates.setText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_NOTIFICATION, R.string.edit_personal_information_notification));
        tvPersonalInformationSecurity.setText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_SECURITY, R.string.edit_personal_information_security));
        vPersonalInformationFirstName.setSubjectText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_FIRST_NAME, R.string.edit_personal_information_first_name));
        vPersonalInformationLastName.setSubjectText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_LAST_NAME, R.string.edit_personal_information_last_name));
        vPersonalInformationPhone.setSubjectText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_PHONE, R.string.edit_personal_information_phone));
        vPersonalInformationEmail.setSubjectText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_EMAIL, R.string.edit_personal_information_email));
        vPersonalInformationEmail.setInvalidErrorText(app().getResources().getString(R.string.fragment_sign_up_email_error));


        // Fields are refilled from tenUser on every initTexts call, which is how
        // onFieldChangedListener reverts edits.
        vPersonalInformationFirstName.setText(tenUser.getFirstName());
        vPersonalInformationLastName.setText(tenUser.getLastName());
        vPersonalInformationPhone.setText(tenUser.getPhone());
        vPersonalInformationPhone.setEditTextEnabled(false);

        // A stored code shows gendersMap's label for it; an empty code, the text "null" and "0"
        // all count as no gender and show the translated prompt instead.
        if (!tenUser.getGender().isEmpty() && !tenUser.getGender().equals("null") && !tenUser.getGender().equals("0")) {
            tvGenderSpinner.setText(gendersMap.get(tenUser.getGender()));
        } else {
            tvGenderSpinner.setText(translations.getTranslation(EDIT_PERSONAL_INFORMATION_GENDER, R.string.edit_personal_information_gender));
        }

        // An empty stored email leaves the field untouched rather than setting it.
        if (!tenUser.getEmail().isEmpty()) {
            vPersonalInformationEmail.setText(tenUser.getEmail());
        }


        // The stored flag is a string, and only exactly "1" checks the box; "0", "" or anything
        // else leaves it unchecked.
        if (tenUser.isAcceptUpdates().equals("1")) {

            cbPersonalInformationGetUpdates.setChecked(true);
        } else {
            cbPersonalInformationGetUpdates.setChecked(false);
        }

        // init submit button
        initSubmitBtn(translations);
    }

    /**
     * gets true if user changed the fields value
     * @return true if user changed one of the fields
     */
    private boolean isTextChanged()
    {
        // One difference from tenUser is enough. Gender and the updates checkbox are not compared
        // here; they enable the button directly through setButtonVisable.
        return !vPersonalInformationFirstName.getText().equals(tenUser.getFirstName()) ||
                !vPersonalInformationLastName.getText().equals(tenUser.getLastName()) ||
                !vPersonalInformationPhone.getText().equals(tenUser.getPhone()) ||
                !vPersonalInformationEmail.getText().equals(tenUser.getEmail());
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        if (isViewInflated()) {
            // Popup row i shows gendersArr.get(i), and setGenderByName turns that label back into
            // a code.
            gendersArr = new ArrayList<>(gendersMap.values());
            ArrayAdapter<String> listPopAdapter = new ArrayAdapter<>(app(), android.R.layout.simple_list_item_1, gendersArr);
            vGenderPopupWindow.setAdapter(listPopAdapter);
        }

        // init submit button
        initSubmitBtn(app().getAppManager().getTranslations());
    }

    @Override
    protected TenBaseFragment.BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setBottom(1);
        return margins;
    }

    public void setOnEditUserInformationClickListener(OnEditUserInformationClickListener onEditUserInformationClickListener) {
        this.onEditUserInformationClickListener = onEditUserInformationClickListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_personal_info;
    }

    @Override
    protected void initListeners() {
        if (isViewInflated()) {
            // Opening the popup swaps the trailing drawable to the up arrow; the dismiss listener
            // puts the down arrow back.
            tvGenderSpinner.setOnClickListener(view -> {
                tvGenderSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, app().getResources().getDrawable(R.drawable.ic_spinner_up), null);
                vGenderPopupWindow.show();
            });

            // Passes the isTextChanged field set by setButtonVisable, not the result of the
            // isTextChanged() comparison.
            tvPersonalInformationSecurity.setOnClickListener(view -> {
                if (onEditUserInformationClickListener!=null) {
                    onEditUserInformationClickListener.onSecurityClick(isTextChanged, onFieldChangedListener);
                }
            });

            // init listener for list pop window
            initPopupWindowListeners();

            // listeners for text changed of fields
            onTextInputChanged(vPersonalInformationFirstName);
            onTextInputChanged(vPersonalInformationLastName);
            // Phone and email get no character filter; they only enable the button once their text
            // differs from tenUser.
            listenForTextChanged(vPersonalInformationPhone);
            listenForTextChanged(vPersonalInformationEmail);
        }

        // A tap both asks the listener to open notification settings and enables the submit
        // button, whatever the checked state ends up being.
        cbPersonalInformationGetUpdates.setOnClickListener(view -> {
            if (onEditUserInformationClickListener!=null) {
                onEditUserInformationClickListener.onNotificationSettingsClick();
            }

            // change the submit button color
            setButtonVisable();
        });
    }

    /**
     * inits the gender spinner
     * @param anchorView anchor view (underline)
     * @return list pop ui object
     */
    private ListPopupWindow initListPopUp(View anchorView) {
        // Create list pop window
        ListPopupWindow listPopupWindow = new ListPopupWindow(app());
        listPopupWindow.setAnchorView(anchorView);
        // Modal, so the popup takes input focus while it is shown.
        listPopupWindow.setModal(true);

        return listPopupWindow;
    }

    /**
     * Initialize the list pop window
     */
    private void initPopupWindowListeners() {
        // The label and code are stored before dismiss, and dismiss fires the listener that
        // restores the down arrow.
        vGenderPopupWindow.setOnItemClickListener((parent, itemView, position, id) -> {
            // set the selected gender
            tvGenderSpinner.setText(gendersArr.get(position));

            // gets the gender number
            setGenderByName(gendersArr.get(position));

            // close the list
            vGenderPopupWindow.dismiss();

            // change the submit button color
            setButtonVisable();

        });

        vGenderPopupWindow.setOnDismissListener(() -> {
            tvGenderSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, app().getResources().getDrawable(R.drawable.ic_spinner_down), null);
        });
    }

    /**
     * inits the update btn
     */
    private void initSubmitBtn(Translations translations){
        // Disables the button and clears isTextChanged. It runs from both initTexts and
        // initAdapters, so the button is disabled whichever runs last, and in this class only
        // setButtonVisable enables it again.
        String translation = translations.getTranslation(EDIT_PERSONAL_INFORMATION_SAVE, R.string.edit_personal_information_save);
        vPersonalInformationSubmit.setText(translation);
        vPersonalInformationSubmit.setEnabled(false);
        vPersonalInformationSubmit.setClickable(false);
        isTextChanged = false;
    }

    /**
     * validates the fields and passes the edited data to the listener
     */
    private void onSubmitClick() {
        // Nothing is sent if the email fails validation or no listener is set; isValid also marks
        // the email field with an error.
        if (isValid() && onEditUserInformationClickListener != null) {
            fillEditParams();
            onEditUserInformationClickListener.getEditUserParams(editUserDataFields);
        }
    }

    /**
     * check if text in fields changed or get the same text
     * @param textInputFormView field
     */
    private void listenForTextChanged(TextInputFormView textInputFormView) {
        textInputFormView.setOnEditTextChangeListener(new TextInputFormView.OnEditTextChangeListener() {
            @Override
            public void onTextChange(boolean hasFocus) {
                // Only a difference from tenUser enables the button. Typing the stored value back
                // does not disable it again; only initSubmitBtn does that.
                if (isTextChanged()) {
                    // change the submit button color
                    setButtonVisable();
                }
            }
        });
    }

    /**
     * listener for changes in input fields
     */
    private void onTextInputChanged(TextInputFormView textInputFormView) {

        textInputFormView.setOnEditTextChangeListener(new TextInputFormView.OnEditTextChangeListener() {
            @Override public void onTextChange(boolean hasFocus) {

                String currentTxt= textInputFormView.getText();

                // Filtering runs only when the field loses focus, not on every keystroke.
                if (!hasFocus) {
                    // If any character is outside the allowed set, every such character is
                    // removed. For example, "דןa" becomes "דן".
                    if (!(checkForeignChars(textInputFormView))) {

                        // The kept set (Hebrew block, whitespace, apostrophe, hyphen) is the same
                        // one checkForeignChars accepts, so the filtered text passes that check.
                        String filteredText = currentTxt.replaceAll("[^\\p{InHebrew}\\p{javaWhitespace}'-]", "");
                        textInputFormView.setText(filteredText);
                    }

                    // Checked after filtering, so a name that filtering cuts back to the stored
                    // value does not enable the button.
                    if (isTextChanged()) {
                        // change the submit button color
                        setButtonVisable();
                    }
                }
            }
        });
    }

    /**
     * check if string is hebrew
     * @param inputFormView input view
     * @return true if valid
     */
    private boolean checkForeignChars(TextInputFormView inputFormView) {

        // Each char is tested on its own; one that is outside the Hebrew block and is not
        // whitespace, ' or - fails the whole text. For example, "בן-דוד" passes and "בן2" fails at
        // '2', and empty text passes.
        final Pattern HEBREW = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);

        String str = inputFormView.getText();
        char[] chars = str.toCharArray();
        char tempChar;
        for (int i = 0; i < str.length(); i++) {
            tempChar = chars[i];
            if (!HEBREW.matcher(Character.toString(tempChar)).matches() &&
                    !Character.isWhitespace(tempChar) && tempChar!= '\'' && tempChar!= '-') {
                return false;
            }
        }

        return true;
    }

    /**
     * validate fields
     * @return true if not error
     */
    private boolean isValid() {
        boolean isValid = true;

        // An empty email is allowed; only a non-empty email that fails Validation.isEmailValid is
        // marked and blocks submit.
        if  (!vPersonalInformationEmail.getText().isEmpty() && (!Validation.isEmailValid(vPersonalInformationEmail.getText()))) {
            vPersonalInformationEmail.showError(true);
            isValid = false;
        }

        return isValid;
    }

    /**
     * sets the gender based on the gender name
     * @param gender gender name
     */
    private void setGenderByName(String gender) {

        // Reverse lookup by label with no early exit: if two codes share a label, the last one in
        // iteration order wins. An unknown label leaves gender as it was.
        for (Map.Entry<String, String> entry : gendersMap.entrySet()) {
            if (Objects.equals(gender, entry.getValue())) {
                this.gender = entry.getKey();
            }
        }
    }

    /**
     * store user data in data fileds
     */
    private void fillEditParams() {
        // Names and the checkbox state are always copied; email and gender are copied only under
        // the conditions below.
        editUserDataFields.setFieldFirstName(vPersonalInformationFirstName.getText());
        editUserDataFields.setFieldLastName(vPersonalInformationLastName.getText());

        // only if change the mail
        if (!vPersonalInformationEmail.getText().equals(tenUser.getEmail())) {
            editUserDataFields.setFieldEmail(vPersonalInformationEmail.getText());
        }

        editUserDataFields.setFieldAcceptUpdates(cbPersonalInformationGetUpdates.isChecked());

        // only if change the gender
        if (gender!=null) {
            editUserDataFields.setFieldGender(gender);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, the checkbox is reset from
        // areNotificationsEnabled(), so it mirrors the system notification setting.
        super.onActivityResult(requestCode, resultCode, data);

        // set notification checkbox
        cbPersonalInformationGetUpdates.setChecked(NotificationManagerCompat.from(app()).areNotificationsEnabled());
    }

    /**
     * sets submit button visible and clickable
     */
    private void setButtonVisable() {
        // Sets the flag the security click passes on, makes the button fully opaque, and registers
        // the submit click listener again on each call.
        isTextChanged = true;
        vPersonalInformationSubmit.setEnabled(true);
        vPersonalInformationSubmit.setAlpha(1f);
        vPersonalInformationSubmit.setOnClickListener(view -> onSubmitClick());
    }
}
