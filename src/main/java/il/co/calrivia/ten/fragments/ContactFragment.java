/*
 * Shows a contact form (name, email, phone, a subject picked from a popup list, and free-text
 * details) plus tappable phone and Facebook links, and hands every action to an
 * OnContactFragmentClickListener rather than sending anything itself. loadBundleData stores the
 * subject map and prefill values, initViews finds the views and builds the popup, initTexts sets
 * translated labels, prefills and any preselected subject, initAdapters fills the popup from the
 * map, and initListeners wires the clicks. Picking a subject sets topicId, which the submit path
 * checks together with the three input views and the details text. Submit does nothing unless a
 * listener has been set.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import androidx.core.content.res.ResourcesCompat;

import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactFragment extends TenBaseFragment {

    /**
     * Bundle keys read by loadBundleData; the chosen-subject key holds an int, the others are read
     * with getSerializable.
     */
    public static final String KEY_CHOOSEN_SUBJECT = "key_choosen_subject";
    public static final String KEY_CONTACT_NAME = "key_contact_name";
    public static final String KEY_CONTACT_EMAIL = "key_contact_email";
    public static final String KEY_CONTACT_PHONE = "key_contact_phone";
    public static final String KEY_CONTACT_HASH = "key_contact_hash";
    /**
     * Translation keys, each paired with a string resource in the getTranslation calls in
     * initTexts.
     */
    public static final String CONTACT_FACEBOOK_PAGE = "contact_facebook_page";
    public static final String CONTACT_TITLE = "contact_title";
    public static final String CONTACT_PHONE_TITLE = "contact_phone_title";
    public static final String CONTACT_FACEBOOK_TITLE = "contact_facebook_title";
    public static final String CONTACT_PHONE_NUMBER = "contact_phone_number";
    public static final String CONTACT_NAME_TITLE = "contact_name_title";
    public static final String CONTACT_EMAIL_TITLE = "contact_email_title";
    public static final String CONTACT_PHONE_ERROR = "contact_us_invalid_return_phone";
    public static final String CONTACT_EMAIL_ERROR = "contact_email_error";
    public static final String CONTACT_NAME_ERROR = "contact_name_error";
    public static final String CONTACT_SUBMIT_BUTTON = "contact_submit_button";
    public static final String CONTACT_TOPIC_ERROR = "contact_topic_error";
    public static final String CONTACT_REQUEST_DETAILS_TITLE = "contact_requet_details_title";
    public static final String CONTACT_REQUEST_SUBJECT_TITLE = "contact_request_subject_title";
    public static final String CONTACT_REQUET_PLACE_OLDER = "contact_requet_place_older";
    public static final String CONTACT_PHONE_NUMBER_TITLE = "contact_return_phone_title";
    public static final String CONTACT_CONTENT_ERROR = "contact_content_error";



    private String phoneNumber;
    private String facebookPage;
    private String phone;
    private String name;
    private String email;
    /**
     * Key of contactSubjectshashMap for the selected subject; it stays null until a subject is
     * preselected in initTexts or picked in the popup, and while null topicIdValidation fails.
     */
    private String topicId;
    /**
     * Defaults to 0 when the bundle has no subject key; it is turned into a string to look up a
     * preselected subject in the map.
     */
    private int choosenSubjectId;


    private ListPopupWindow vContactPopupWindow;
    private String spinnerTitle;
    private String content;

    /**
     * Maps subject id to display label. Both the popup rows and the id chosen on a click come from
     * iterating this one map, so it must not change between initAdapters and a click, or a row
     * position would no longer match its id.
     */
    private HashMap<String, String> contactSubjectshashMap = new HashMap<>();

    private OnContactFragmentClickListener onContactFragmentClickListener;

    InManageTextView tvContactTitle;
    InManageTextView tvPhoneContact;
    InManageTextView tvFacebookPage;
    InManageTextView tvRequestSubjectError;
    InManageTextView tvRequestSubjectSpinner;
    InManageTextView tvRequestDetailsTitle;
    TextInputFormView vName;
    TextInputFormView vEmail;
    TextInputFormView vPhone;
    TextInputFormView vRequestDetails;
    SubmitButtonBlueView vContactSubmitBtn;
    InManageTextView tvSubjectError;
    private EditText etRequestDetails;


    @Override
    protected int getContentResource() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initViews(View view) {
        tvContactTitle = (InManageTextView) view.findViewById(R.id.tvContactTitle);
        tvPhoneContact = (InManageTextView) view.findViewById(R.id.tvPhoneContact);
        tvFacebookPage = (InManageTextView) view.findViewById(R.id.tvFacebookPage);
        vContactSubmitBtn = (SubmitButtonBlueView) view.findViewById(R.id.vContactSubmitBtn);
        tvSubjectError = (InManageTextView) view.findViewById(R.id.tvSubjectError);
        tvRequestSubjectError = (InManageTextView) view.findViewById(R.id.tvRequestSubjectError);
        vName = (TextInputFormView) view.findViewById(R.id.vName);
        vEmail = (TextInputFormView) view.findViewById(R.id.vEmail);
        vPhone = (TextInputFormView) view.findViewById(R.id.vPhone);
        tvRequestSubjectSpinner = (InManageTextView) view.findViewById(R.id.vRequestSubjectSpinner);
        // The popup hangs below the divider view and has no adapter until initAdapters runs with a
        // non-empty map.
        vContactPopupWindow = initListPopUp(view.findViewById(R.id.vContactDivider));
        // The three input views share this font; the details EditText is not given it.
        Typeface typeface = ResourcesCompat.getFont(app(),R.font.heebo_regular);
        vEmail.setFont(typeface);
        vPhone.setFont(typeface);
        vName.setFont(typeface);
        etRequestDetails = (EditText) view.findViewById(R.id.etRequestDetails);
        tvRequestDetailsTitle = (InManageTextView) view.findViewById(R.id.tvRequestDetailsTitle);
    }

    @Override
    protected void initTexts(Translations translations) {

        tvContactTitle.setText(translations.getTranslation(CONTACT_TITLE, R.string.contact_title));
        tvPhoneContact.setText(translations.getTranslation(CONTACT_PHONE_TITLE, R.string.contact_phone_title));
        tvFacebookPage.setText(translations.getTranslation(CONTACT_FACEBOOK_TITLE, R.string.contact_facebook_title));

        vName.setSubjectText(translations.getTranslation(CONTACT_NAME_TITLE, R.string.contact_name_title));
        vEmail.setSubjectText(translations.getTranslation(CONTACT_EMAIL_TITLE, R.string.contact_email_title));
        vPhone.setSubjectText(translations.getTranslation(CONTACT_PHONE_NUMBER_TITLE, R.string.contact_phone_nunmber_title));

        // Prefill happens only for a logged-in user and only for values the bundle supplied, so a
        // missing key leaves the field as the view created it.
        if(app().getUserAccountManager().getUser().isLoggedIn()) {
            if (name != null)
                vName.setText(name);
        }
        if(app().getUserAccountManager().getUser().isLoggedIn()) {
            if (email != null)
                vEmail.setText(email);
        }
        if(app().getUserAccountManager().getUser().isLoggedIn()) {
            if (phone != null)
                vPhone.setText(phone);
        }

        vName.setInvalidErrorText(translations.getTranslation(CONTACT_NAME_ERROR, R.string.contact_name_error));
        vEmail.setInvalidErrorText(translations.getTranslation(CONTACT_EMAIL_ERROR, R.string.contact_email_error));
        vPhone.setInvalidErrorText(translations.getTranslation(CONTACT_PHONE_ERROR, R.string.contact_phone_error));
        tvSubjectError.setText(translations.getTranslation(CONTACT_TOPIC_ERROR, R.string.contact_topic_error));
        tvRequestSubjectError.setText(translations.getTranslation(CONTACT_CONTENT_ERROR, R.string.contact_content_error));

        // Kept in fields because the phone and Facebook click handlers in initListeners pass these
        // values to the listener.
        phoneNumber = app().getGeneralDeclaration().getTenPhoneNumber();
        facebookPage = app().getGeneralDeclaration().getTenFacebookId();
        // The translated prompt is the default title; it is replaced below when the bundle named a
        // subject present in the map, e.g. choosenSubjectId 3 with key "3" mapped to a label makes
        // topicId "3" and shows that label.
        spinnerTitle = translations.getTranslation(CONTACT_REQUEST_SUBJECT_TITLE,R.string.contact_request_subject_title);
        if(contactSubjectshashMap.get(String.valueOf(choosenSubjectId)) != null){
            topicId = String.valueOf(choosenSubjectId);
            spinnerTitle = contactSubjectshashMap.get(topicId);
        }
        tvRequestSubjectSpinner.setText(spinnerTitle);

        tvRequestDetailsTitle.setText(translations.getTranslation(CONTACT_REQUEST_DETAILS_TITLE,R.string.contact_requet_details_title));
        etRequestDetails.setHint(translations.getTranslation(CONTACT_REQUET_PLACE_OLDER, R.string.contact_requet_place_older));
        initSubmitBtn(translations);
        // Email and phone text are aligned right, matching the other right-aligned fields of the
        // form.
        vEmail.getEditText().setGravity(Gravity.RIGHT);
        vPhone.getEditText().setGravity(Gravity.RIGHT);
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Each value is replaced only when its key is present; without the map key the field keeps
        // its empty map, so the popup gets no adapter and item clicks are ignored.
        if(bundle.containsKey(KEY_CONTACT_HASH))
            contactSubjectshashMap = (HashMap<String, String>) bundle.getSerializable(KEY_CONTACT_HASH);
        if(bundle.containsKey(KEY_CONTACT_NAME))
            name = (String) bundle.getSerializable(KEY_CONTACT_NAME);
        if(bundle.containsKey(KEY_CONTACT_EMAIL))
            email = (String) bundle.getSerializable(KEY_CONTACT_EMAIL);
        if(bundle.containsKey(KEY_CONTACT_PHONE))
            phone = (String) bundle.getSerializable(KEY_CONTACT_PHONE);
        if(bundle.containsKey(KEY_CHOOSEN_SUBJECT))
            choosenSubjectId = bundle.getInt(KEY_CHOOSEN_SUBJECT);
    }

    @Override
    protected void initListeners() {
        vContactSubmitBtn.setButtonEnabled(true);
        // Opening the list flips the arrow icon to up and hides the subject error; the dismiss
        // listener in initPopupWindowListeners flips it back.
        tvRequestSubjectSpinner.setOnClickListener(v -> {
            tvRequestSubjectSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,app().getResources().getDrawable(R.drawable.ic_spinner_up),null);
            tvSubjectError.setVisibility(View.INVISIBLE);
            vContactPopupWindow.show();
        });
        initPopupWindowListeners();
        tvPhoneContact.setOnClickListener( v -> {
            if(onContactFragmentClickListener != null) {
                onContactFragmentClickListener.onContactPhone(phoneNumber);
            }
        });

        tvFacebookPage.setOnClickListener( v ->{
            if(onContactFragmentClickListener != null) {
                onContactFragmentClickListener.onContactFacebook(facebookPage);
            }
        });

        // Stops the enclosing parent from taking touch events while the details field is touched,
        // so dragging scrolls the field's own text; for ACTION_SCROLL the parent is allowed again
        // and the event is consumed. Returning false otherwise lets the EditText handle the touch
        // normally.
        etRequestDetails.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
            return false;
        });

        // Typing in the details field hides the empty-details error that reMarkValidation may have
        // shown.
        etRequestDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvRequestSubjectError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPopupWindowListeners() {
        vContactPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against clicks when no subjects were supplied, since the position is used to
            // index lists built from the map.
            if(!contactSubjectshashMap.isEmpty()) {
                // values() and keySet() of the same unchanged HashMap iterate in matching order,
                // so position N gives the label shown in row N (the adapter was built from
                // values() too) and its id.
                List<String> subjectsHebrewLabels = new ArrayList<>(contactSubjectshashMap.values());
                List<String> subjectsIdsList = new ArrayList<>(contactSubjectshashMap.keySet());
                tvRequestSubjectSpinner.setText(subjectsHebrewLabels.get(position));
                topicId = subjectsIdsList.get(position);
                // Switches the title from the prompt's look to the normal text colour once a real
                // subject is chosen.
                tvRequestSubjectSpinner.setTextColor(getResources().getColor(R.color.dark_color));
                vContactPopupWindow.dismiss();
            }
        });

        vContactPopupWindow.setOnDismissListener(() -> {
            tvRequestSubjectSpinner.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,app().getResources().getDrawable(R.drawable.ic_spinner_down),null);
        });
    }

    private void initSubmitBtn(Translations translations) {
        String submitButtonTitle = translations.getTranslation(CONTACT_SUBMIT_BUTTON, R.string.contact_submit_button);
        vContactSubmitBtn.setText(submitButtonTitle);
        // The click listener is set here rather than in initListeners, so the button only submits
        // once initTexts has run.
        vContactSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    /**
     * isFieldsValid returns false when no listener is set, which keeps the listener call here from
     * running on null.
     */
    private void onSubmitClicked() {
        if(isFieldsValid()) {
            onContactFragmentClickListener.onContactSubmit(vName.getText().toString(), vEmail.getText().toString(),
                    vPhone.getText().toString(), topicId, etRequestDetails.getText().toString());
        }
    }

    /**
     * Every check runs even after one fails, so all error messages show at once instead of only
     * the first.
     */
    private boolean isFieldsValid() {
        if(onContactFragmentClickListener != null) {
            boolean isValid = true;
            // checkValidation(true) is called on each input view so that view runs its own check;
            // only a VALID result passes.
            if (vName.checkValidation(true) != ValidationTypeEnum.VALID) {
                isValid = false;
            }
            if (vEmail.checkValidation(true) != ValidationTypeEnum.VALID) {
                isValid = false;
            }
            if (vPhone.checkValidation(true) != ValidationTypeEnum.VALID) {
                isValid = false;
            }
            if (!topicIdValidation()) {
                isValid = false;
            }
            if(!reMarkValidation()){
                isValid = false;
            }
            return isValid;
        }
        return false;
    }

    /**
     * Shows the subject error when none is chosen and hides it otherwise, so a second submit
     * clears a stale error.
     */
    private boolean topicIdValidation(){
        if(topicId != null){
            tvSubjectError.setVisibility(View.INVISIBLE);
            return true;
        }else{
            tvSubjectError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    private boolean reMarkValidation(){
        // Only a zero-length text fails; details of just spaces count as filled.
        if(!etRequestDetails.getText().toString().isEmpty()){
            tvRequestSubjectError.setVisibility(View.INVISIBLE);
            return true;
        }else{
            tvRequestSubjectError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT ;
    }

    @Override
    protected Margins getMargins() {
        // Left, right and bottom are set to 0; top is not set here.
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(0);
        return margins;
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // With an empty map the popup keeps no adapter, which matches the empty-map guard in the
        // item click handler.
        if(!contactSubjectshashMap.isEmpty()) {
            ArrayList<String> list = new ArrayList<>(contactSubjectshashMap.values());
            // Rows use the row_contact_subjects layout with labels placed in its tvTitle view, in
            // the map's iteration order.
            ArrayAdapter<String> accountPopUpMenuAdapter = new ArrayAdapter<>(app(), R.layout.row_contact_subjects, R.id.tvTitle, list);
            vContactPopupWindow.setAdapter(accountPopUpMenuAdapter);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    public void setOnContactFragmentClickListener(OnContactFragmentClickListener onContactFragmentClickListener) {
        this.onContactFragmentClickListener = onContactFragmentClickListener;
    }

    /**
     * Modal so that touches outside close the popup instead of reaching the views below.
     */
    private ListPopupWindow initListPopUp(View anchor){
        ListPopupWindow listPopupWindow = new ListPopupWindow(app());
        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setModal(true);
        return listPopupWindow;
    }

    /**
     * Callbacks for the three outgoing actions; onContactSubmit receives the raw field texts and
     * the selected topic id.
     */
    public interface OnContactFragmentClickListener {
        void onContactPhone(String phone);
        void onContactFacebook(String facebookPageId);
        void onContactSubmit(String name, String email,String phone,String topicId,String content);
    }
}
