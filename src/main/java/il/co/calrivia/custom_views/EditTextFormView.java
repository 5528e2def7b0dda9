/*
 * Builds a labelled form field: it inflates a layout holding a label, an edit box and an error
 * line, and reads XML attributes for the input kind and the label mode. From the input kind it
 * then sets the keyboard type, the character filters and the alignment. While the user edits, a
 * focus listener and a text watcher clear any shown error and restore the normal border. Callers
 * validate through checkValidation, which runs a base check, then a check for the input kind, and
 * then shows or hides the error text and the error border. init must finish before any setter is
 * used, since every setter works on the inflated child views.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.FontTypeface;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

/*
 * EditTextFormView is an implementation of EditText with added functionality.
 * i.e.
 * inputType - Diff tyoes of TextField.
 * IsSubjectTextVisible - Option to show/hide Subject Text View. if not will
 * use setHint for Input field.
 */
public class EditTextFormView extends LinearLayout implements IValidateView {
    /**
     * Translation key for the empty-field message; the string resource named in init is the
     * fallback passed with it.
     */
    private static final String KEY_REQUIRED_FIELD_ERROR = "required_field";

    // Each InputType is represented by an integer, defined in the EditTextFormView attrs
    private static final int TYPE_CLASS_TEXT = 0;
    private static final int TYPE_TEXT_VARIATION_PERSON_NAME = 1;
    private static final int TYPE_CLASS_PHONE = 2;
    private static final int TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS = 3;
    private static final int TYPE_TEXT_VARIATION_PASSWORD = 4;
    private static final int TYPE_NUMBER_CLASS = 5;
    private static final int TYPE_MULTI_LINE = 6;
    private static final int TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD = 7;
    private static final int TYPE_TEXT_VARIATION_FULL_NAME = 8;
    private static final int TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD_INPUT = 128;
    /**
     * Indexed by the attribute values above, so attribute value 3 selects entry 3; a value outside
     * 0 to 8 would index past the array. The phone value is never used as an index here, because
     * setInputType sends it to entry 5.
     */
    private static final int[] INPUT_TYPE = {
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            8};

    // Each TitleType is represented by an integer, defined in the EditTextFormView attrs
    private static final int TITLE_TYPE_HINT = 1;
    private static final int TITLE_TYPE_LABEL = 2;
    public enum ErrorVisibilityType {INVISIBLE, GONE}

    /**
     * Holds the attribute value, 0 to 8, not an InputType flag; it drives the keyboard setup, the
     * filters and the switch in checkValidationWithoutError.
     */
    private int inputType;
    /**
     * Filled from translations in init and replaceable by setEmptyTextError; shown when the
     * trimmed text is blank.
     */
    private String emptyTextError;
    /**
     * Stays null until setInvalidErrorText supplies a message; used for non-blank text that fails
     * the base check.
     */
    private String invalidTextError;
    /**
     * When false, neither the error border nor the normal border is applied, so the layout's own
     * background stays.
     */
    private boolean isSetBackgroundError;

    /**
     * When true, the label view carries the subject text and colour; when false, they go to the
     * edit box hint.
     */
    private boolean isSubjectTextVisible;
    private InManageEditText editText;
    private InManageTextView tvSubject;
    private InManageTextView tvError;
    private RelativeLayout rlContainer;
    protected boolean enabled;

    /**
     * In the layout editor isInEditMode is true, so nothing is inflated and all child references
     * stay null.
     */
    public EditTextFormView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public EditTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public EditTextFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    /**
     * Attributes are read first because layoutResource decides which layout to inflate. The typed
     * array is recycled only after its last read, and initViews runs after inflation so
     * findViewById can reach the children.
     */
    private void init(AttributeSet attrs) {
        TypedArray typed_attrs =
                getContext().obtainStyledAttributes(attrs, R.styleable.EditTextFormView);
        initAttributes(typed_attrs);
        // 0 means the attribute was absent; a custom layout must provide the same child ids as the
        // default one.
        int layoutResId = typed_attrs.getResourceId(R.styleable.EditTextFormView_layoutResource, 0);
        if (layoutResId == 0) {
            layoutResId = getDefaultLayoutResource();
        }

        typed_attrs.recycle();
        inflate(getContext(), layoutResId, this);
        initViews();

        // Loaded after the views exist; a later call to setEmptyTextError overrides it.
        emptyTextError = BaseApplication.getApp().
                getAppManager().getTranslations().getTranslation(KEY_REQUIRED_FIELD_ERROR, R.string.required_field_error);
    }

    private void initAttributes(TypedArray array) {
        // Defaults to TYPE_CLASS_TEXT.
        inputType = array.getInt(R.styleable.EditTextFormView_inputType, TYPE_CLASS_TEXT);
        // Both flags default to true when the attribute is absent.
        isSubjectTextVisible = array.getBoolean(R.styleable.EditTextFormView_is_subject_text_visible, true);
        isSetBackgroundError = array.getBoolean(R.styleable.EditTextFormView_is_set_error_background, true);
    }

    private int getDefaultLayoutResource() {
        return R.layout.view_edit_text_form;
    }

    private void initViews() {
        // Looked up by the id llContainer; a custom layout must give a RelativeLayout that id, or
        // the assignment fails with a cast error.
        rlContainer = findViewById(R.id.llContainer);

        tvSubject = findViewById(R.id.tvSubject);
        tvError = findViewById(R.id.tvError);
        editText = findViewById(R.id.editText);
        // A fresh id for each instance keeps several of these fields on one screen from sharing
        // the edit box id from the layout.
        editText.setId(ViewUtils.generateViewId());

        setViewsVisibility();
        setInputType(inputType);

        if (editText != null) {
            editText.setOnFocusChangeListener(onFocusChangeListener);
            editText.addTextChangedListener(onTextChangedListener);
        }

        setInputFilter();
    }

    /**
     * Phone and number fields get NumericInputFilter, and person names get AlphaInputFilter; other
     * kinds keep the filters the edit box already has. For phones, the text watcher later replaces
     * this array with one that also caps the length.
     */
    private void setInputFilter () {
        switch (inputType) {
            case TYPE_CLASS_PHONE:
                case TYPE_NUMBER_CLASS:
                editText.setFilters(new InputFilter[] { new Validation.NumericInputFilter() });
                break;
            case TYPE_TEXT_VARIATION_PERSON_NAME:
                editText.setFilters(new InputFilter[] { new Validation.AlphaInputFilter() });
                break;
        }
    }

    public RelativeLayout getRlContainer() {
        return rlContainer;
    }

    public InManageEditText getEditText() {
        return editText;
    }


    private void setViewsVisibility() {
        if (editText != null) {
            editText.setVisibility(View.VISIBLE);
        }
    }

    private int getInputType() {
        return inputType;
    }

    /**
     * Example: phone value 2 selects index 5, so the keyboard becomes TYPE_CLASS_NUMBER; person
     * name value 1 keeps index 1. The value kept in the field stays the attribute value, not the
     * index.
     */
    private void setInputType(int inputType) {
        if (editText != null) {
            // phone fields use the numeric entry of the INPUT_TYPE array
            int indexForInsertion;
            if (inputType == TYPE_CLASS_PHONE) {
                indexForInsertion = TYPE_NUMBER_CLASS;
            } else {
                indexForInsertion = TYPE_CLASS_TEXT;
            }
            if (indexForInsertion == TYPE_CLASS_TEXT) {
                indexForInsertion = inputType;
            }

            // Every kind gets TYPE_TEXT_FLAG_NO_SUGGESTIONS; for example, password value 4 yields
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS.
            int typeToSet = INPUT_TYPE[indexForInsertion] | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            editText.setInputType(typeToSet);
            this.inputType = inputType;
            // Phone and both password kinds are right-aligned, and the password kinds also get a
            // NORMAL typeface through FontTypeface. Phone fields switch to START alignment after
            // their first edit, in setInputFilterForPhone.
            if (inputType == TYPE_CLASS_PHONE
                    || inputType == TYPE_TEXT_VARIATION_PASSWORD
                    || inputType == TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD) {
                if (inputType == TYPE_TEXT_VARIATION_PASSWORD
                        || inputType == TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD) {
                    FontTypeface.setTypeface(editText, Typeface.NORMAL);
                }
                editText.setGravity(Gravity.RIGHT);
            }
        }
    }

    /**
     * Replaces all filters, including the ones set up for phone, number and name kinds; for
     * phones, the next text change overwrites this array again.
     */
    public void setFilters(InputFilter[] filter) {
        editText.setFilters(filter);
    }

    /**
     * Focus is also cleared, so a state change does not leave the box focused.
     */
    public void setEditTextEnabled(boolean flag) {
        editText.setEnabled(flag);
        editText.clearFocus();
    }

    public void setSubjectTextColor(int color) {
        if (isSubjectTextVisible) {
            tvSubject.setTextColor(color);
        } else {
            editText.setHintTextColor(color);
        }
    }

    /**
     * Falls back to the edit box hint when the label is hidden or missing from the layout.
     */
    public void setSubjectText(String hint) {
        if (isSubjectTextVisible && tvSubject != null) {
            tvSubject.setText(hint);
            tvSubject.setVisibility(View.VISIBLE);
        } else if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setInvalidErrorText(String errorText) {
        invalidTextError = errorText;
    }

    public void setEmptyTextError(String errorText) {
        emptyTextError = errorText;
    }

    /**
     * Runs the base check on the trimmed text; isExtraFieldsNotEmpty returns true, so the result
     * rests on Validation.isFieldValid alone. Blank text gets the empty message and other text
     * gets the invalid message, and an invalid field is cleared. Clearing fires the text watcher,
     * which wipes the error text and resets the border, so the border for the result is applied
     * after that.
     */
    private boolean showInvalidErrorView() {
        String text = "";
        if (editText != null) {
            text = editText.getText().toString().trim();
        }
        boolean isValid = (Validation.isFieldValid(text) && isExtraFieldsNotEmpty());

        if (tvError != null && editText != null) {
            String errorText = emptyTextError;
            if (!isValid && !text.isEmpty()) {
                errorText = invalidTextError;
            }

            tvError.setText(errorText);
            if (!isValid) {
                editText.setText("");
            }
        }
        setBorderedEditTextBackground(isValid);
        return isValid;
    }

    private void setBorderedEditTextBackground(boolean valid) {
        if (valid) {
            setBorderedEditTextBackground();
        } else {
            setBorderedErrorEditTextBackground();
        }
    }

    /**
     * Does nothing when is_set_error_background is false.
     */
    private void setBorderedEditTextBackground() {
        if (isSetBackgroundError) {
            setEditTextBackground(getResources().getDrawable(R.drawable.grey_stroke_view));
        }
    }

    private void setBorderedErrorEditTextBackground() {
        if (isSetBackgroundError) {
            setEditTextBackground(getResources().
                    getDrawable(R.drawable.bordered_error_edit_text));
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setErrorVisibility(int visibility) {
        tvError.setVisibility(visibility);
    }

    /**
     * invalidate requests a redraw with the new border.
     */
    private void setEditTextBackground(Drawable drawable) {
        if (editText != null) {
            editText.setBackgroundDrawable(drawable);
        }

        invalidate();
    }

    public String getHint() {
        return editText.getHint().toString();
    }

    public void setHint(String hint) {
        if (!isSubjectTextVisible) {
            if (editText != null) {
                editText.setHint(hint);
            }
        }
    }

    /**
     * Trimmed, so a field holding only spaces reads as empty here and in the checks.
     */
    public String getText() {
        return editText != null ? editText.getText().toString().trim() : "";
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    private boolean isExtraFieldsNotEmpty() {
        return true;
    }

    /**
     * The message depends on whether the current text is blank, not on why validation failed.
     * INVISIBLE rather than GONE keeps the error line's space, so the form does not shift.
     */
    public void showError(boolean isError) {
        //set The Error Text
        String errorText = getText().isEmpty() ? emptyTextError : invalidTextError;
        tvError.setText(errorText);


        tvError.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        if (isError) {
            setBorderedErrorEditTextBackground();
        } else {
            setBorderedEditTextBackground();
        }
    }

    /**
     * On gaining focus, an error left from the last check is cleared and the normal border is
     * restored; losing focus changes nothing.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.hasFocus()) {
                if (!tvError.getText().toString().isEmpty()) {
                    tvError.setText("");
                    setBorderedEditTextBackground();
                }
            }
        }
    };

    /**
     * Any edit, typed or set in code, wipes the error and resets the border.
     */
    private final TextWatcher onTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            tvError.setText("");
            setBorderedEditTextBackground();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every change, so the phone length cap follows the digits entered so far.
            setInputFilterForPhone();
        }
    };

    /**
     * The cap is 10 characters, or 9 when the second character is 2, 3, 4, 8 or 9; for example,
     * text starting "03" gives 9 and text starting "05" keeps 10. The filter array is rebuilt on
     * each change and replaces any filter set earlier. Alignment also moves from the RIGHT set in
     * setInputType to START.
     */
    private void setInputFilterForPhone () {
        if (inputType == TYPE_CLASS_PHONE) {
            char[] phoneCharArray = getText().trim().toCharArray();
            int maxLength = 10;

            //set length filter if phone second char 2,3,4,8,9
            if (phoneCharArray.length >= 2 && (phoneCharArray[1] == '2' || phoneCharArray[1] == '3' || phoneCharArray[1] == '4'
                    || phoneCharArray[1] == '8' || phoneCharArray[1] == '9')) {
                maxLength = 9;
            }

            editText.setFilters(new InputFilter[]
                    { new Validation.NumericInputFilter(), new InputFilter.LengthFilter(maxLength)});

            editText.setGravity(Gravity.START);
        }
    }

    /**
     * Delegates with isScroll set to false.
     */
    @Override
    public ValidationTypeEnum checkValidation() {
        return checkValidation(false);
    }

    /**
     * The base check inside checkValidationWithoutError may clear the text, and showError then
     * picks its message from whatever text is left.
     */
    @Override
    public ValidationTypeEnum checkValidation(boolean isScroll) {
        ValidationTypeEnum valid = checkValidationWithoutError();
        showError(valid != ValidationTypeEnum.VALID);
        return valid;
    }

    /**
     * Returns EMPTY whenever the base check fails, whether or not something was typed; otherwise
     * the check for the input kind decides VALID or INVALID. Number and multi-line kinds have no
     * case and pass on the base check alone.
     */
    private ValidationTypeEnum checkValidationWithoutError() {
        boolean valid = showInvalidErrorView();

        //Check Validation by the Edit Type
        if (valid) {
            switch (getInputType()) {
                case TYPE_CLASS_TEXT:
                    valid = Validation.isFieldValid(getText());
                    break;

                case TYPE_TEXT_VARIATION_PERSON_NAME:
                    valid = Validation.isNameValid(getText());
                    break;

                case TYPE_CLASS_PHONE:
                    valid = Validation.isPhoneNumberValid(getText());
                    break;

                case TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                    valid = Validation.isEmailValid(getText());
                    break;

                case TYPE_TEXT_VARIATION_PASSWORD:
                    valid = Validation.isPasswordValid(getText());
                    break;

                case TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD:
                    valid = Validation.isSignUpPasswordValid(getText());
                    break;

                case TYPE_TEXT_VARIATION_FULL_NAME:
                    valid = Validation.isFullNameValid(getText());
                    break;
            }

            return valid ? ValidationTypeEnum.VALID : ValidationTypeEnum.INVALID;
        }

        return ValidationTypeEnum.EMPTY;
    }
}
