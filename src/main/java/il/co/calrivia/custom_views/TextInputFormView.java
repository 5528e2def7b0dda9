/*
 * Wraps a Material TextInputLayout and an InManageEditText, inflated from a layout resource, into
 * one form field that sets itself up from an XML inputType attribute and validates its own text.
 * Construction reads the attributes, inflates the layout, wires the listeners and maps the
 * inputType to Android input flags, input filters and gravity. On each edit the shown error is
 * cleared, phone fields get a length filter rebuilt from their second digit, and an optional
 * listener is told whether the text is empty. checkValidation runs a generic field check first,
 * then a type-specific Validation rule, and can show an empty or invalid message under the field.
 */
package il.co.calrivia.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputLayout;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.utils.ViewUtils;
import il.co.calrivia.validation.Validation;
import il.co.calrivia.widgets.FontTypeface;
import il.co.calrivia.widgets.InManageEditText;

import java.lang.reflect.Field;

/**
 * Custom view for input of text
 * Supports rendering and validation of text inputs
 */
public class TextInputFormView extends LinearLayout implements IValidateView {

    /**
     * Values of this view's inputType XML attribute, used as switch cases below and, through
     * setInputType, to pick an entry of INPUT_TYPE.
     */
    private static final int TYPE_CLASS_PHONE = 2;
    private static final int TYPE_TEXT_VARIATION_PERSON_NAME = 1;
    private static final int TYPE_CLASS_TEXT = 0;
    private static final int TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS = 3;
    private static final int TYPE_TEXT_VARIATION_PASSWORD = 4;
    private static final int TYPE_NUMBER_CLASS = 5;
    private static final int TYPE_MULTI_LINE = 6;
    private static final int TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD = 7;
    private static final int TYPE_TEXT_VARIATION_FULL_NAME = 8;
    private static final int TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD_INPUT = 128;

    /**
     * Translation key looked up in init for the default empty-field message;
     * R.string.required_field_error is the fallback passed with it.
     */
    private static final String KEY_REQUIRED_FIELD_ERROR = "required_field";
    // Android input type flags, indexed by this view's input type
    private static final int[] INPUT_TYPE = {1, 96, 3, 208, 129, 2, 131072, 129, 8};

    /**
     * Found in initViews from the inflated layout; these stay null when init is skipped in edit
     * mode.
     */
    private InManageEditText editText;
    private TextInputLayout inputLayout;
    private RelativeLayout rlContainer;
    private ImageButton ivHelp;

    private int inputType;
    private String emptyTextError;
    /**
     * Hint color for a field that has focus or text; built in initViews and reused by setText.
     */
    ColorStateList filledHintColors;

    /**
     * Called from afterTextChanged on every edit, with true when the new text is empty.
     */
    private OnEditTextChangeListener onEditTextChangeListener;

    /**
     * In edit mode (layout preview) init is skipped, so no layout is inflated and no child views
     * are found.
     */
    public TextInputFormView(Context context) {
        super(context);
        if (!isInEditMode())
            init(null);
    }

    public TextInputFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init(attrs);
    }

    public TextInputFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        editText.setOnEditorActionListener(editorActionListener);
    }

    public void setImeOption(int inputOption) {
        editText.setImeOptions(inputOption);
    }

    private int getDefaultLayoutResource() {
        return R.layout.view_text_input_form;
    }

    /**
     * Init all views from layout
     */
    private void initViews() {
        rlContainer = findViewById(R.id.llContainer);
        inputLayout = findViewById(R.id.inputLayout);
        editText = findViewById(R.id.editText);
        ivHelp = findViewById(R.id.ivHelp);

        // Gives each instance's editText a fresh id, so several of these views in one hierarchy do
        // not share the id that comes from the layout.
        editText.setId(ViewUtils.generateViewId());

        setViewsVisibility();
        // Applies the inputType read in initAttributes; this needs editText found first, because
        // setInputType does nothing while editText is null.
        setInputType(inputType);

        if (editText != null) {
            editText.setOnFocusChangeListener(onFocusChangeListener);
            editText.addTextChangedListener(onTextChangedListener);
        }
        setHintColor();
        setInputFilter();
        setFont(ResourcesCompat.getFont(getContext(), R.font.heebo_regular));

        int filledHintColor;
        int emptyHintColor;
        int[][] states = new int[][]{{android.R.attr.state_enabled}};
        int[][] states2 = new int[][]{{android.R.attr.state_enabled}};
        filledHintColor = getResources().getColor(R.color.blue_color);
        emptyHintColor = getResources().getColor(R.color.main_color);

        int[] colors = new int[]{filledHintColor};
        int[] colors2 = new int[]{emptyHintColor};
        filledHintColors = new ColorStateList(states, colors);
        ColorStateList emptyHintColors = new ColorStateList(states2, colors2);
        // A View holds one focus listener, so this lambda replaces the one set above; after init,
        // gaining focus or having text switches the hint to blue_color, otherwise to main_color.
        editText.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus || !(editText.getText().toString().isEmpty())) {
                inputLayout.setDefaultHintTextColor(filledHintColors);
            } else {
                inputLayout.setDefaultHintTextColor(emptyHintColors);
            }
        });
    }

    /**
     * Only name, phone and number types get a filter here; other types keep the layout's filters.
     * For phones, afterTextChanged later replaces this filter with a numeric filter plus a length
     * filter.
     */
    private void setInputFilter() {
        switch (inputType) {
            case TYPE_TEXT_VARIATION_PERSON_NAME:
                editText.setFilters(new InputFilter[]{new Validation.AlphaInputFilter()});
                break;
            case TYPE_CLASS_PHONE:
            case TYPE_NUMBER_CLASS:
                editText.setFilters(new InputFilter[]{new Validation.NumericInputFilter()});
                break;
        }
    }

    public void setOnHelpClickListener(OnClickListener onClickListener) {
        ivHelp.setOnClickListener(onClickListener);
        ivHelp.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the phone filters after each edit: the maximum length is 10 unless the second
     * character is 2, 3, 4, 8 or 9. For example "03..." allows 9 characters and "05..." allows 10;
     * text under two characters keeps 10.
     */
    private void setInputFilterForPhone(boolean empty) {
        if (inputType == TYPE_CLASS_PHONE) {
            int length = 10;
            char[] charsPhone = getText().trim().toCharArray();
            if (charsPhone.length >= 2) {
                if (charsPhone[1] == '2' || charsPhone[1] == '3' || charsPhone[1] == '4' || charsPhone[1] == '8' || charsPhone[1] == '9') {
                    length = 9;
                }
            }
            editText.setFilters(new InputFilter[]{new Validation.NumericInputFilter(), new InputFilter.LengthFilter(length)});
            editText.setGravity(Gravity.RIGHT);
        }

        // Runs for every input type, not only phones, so the listener hears about each edit.
        if (onEditTextChangeListener != null) {
            onEditTextChangeListener.onTextChange(empty);
        }
    }

    private void setInputFilterForOnlyHebrew(boolean empty) {
        if (inputType == TYPE_CLASS_PHONE) {
            int length = 10;
            char[] charsPhone = getText().trim().toCharArray();
            if (charsPhone.length >= 2) {
                if (charsPhone[1] == '2' || charsPhone[1] == '3' || charsPhone[1] == '4' || charsPhone[1] == '8' || charsPhone[1] == '9') {
                    length = 9;
                }
            }
            editText.setFilters(new InputFilter[]{new Validation.NumericInputFilter(), new InputFilter.LengthFilter(length)});
            editText.setGravity(Gravity.RIGHT);
        }

        if (onEditTextChangeListener != null) {
            onEditTextChangeListener.onTextChange(empty);
        }
    }

    private void setViewsVisibility() {
        if (editText != null)
            editText.setVisibility(VISIBLE);
    }

    private void init(AttributeSet attrs) {
        // initAttributes has to run before initViews, since initViews applies the inputType it
        // stores.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextFormView);
        initAttributes(a);

        int layoutResId = a.getResourceId(R.styleable.EditTextFormView_layoutResource, 0); //get custom view layout resource
        // A missing or zero layoutResource attribute falls back to R.layout.view_text_input_form.
        layoutResId = layoutResId == 0 ? getDefaultLayoutResource() : layoutResId;
        // Recycled only after both attributes are read; the TypedArray must not be used after
        // this.
        a.recycle();
        inflate(getContext(), layoutResId, this);

        initViews();

        emptyTextError = BaseApplication.getApp().getAppManager().getTranslations().getTranslation(KEY_REQUIRED_FIELD_ERROR, R.string.required_field_error);
    }

    @Override
    public ValidationTypeEnum checkValidation() {
        return checkValidation(false);
    }

    @Override
    public ValidationTypeEnum checkValidation(boolean showErrors) {
        ValidationTypeEnum validation = checkValidationWithoutError();
        // An error is set only when asked for and the result is not VALID; otherwise the error is
        // cleared with an empty string.
        showError(showErrors && validation != ValidationTypeEnum.VALID);
        return validation;
    }

    /**
     * Check if field has valid data to show invalid/empty error message
     *
     * @return true if field in valid
     */
    private boolean showInvalidErrorView() {
        String text = "";
        if (editText != null) {
            text = editText.getText().toString().trim();

        }
        // validity here rests on Validation.isFieldValid alone, because isExtraFieldsNotEmpty
        // always returns true.
        boolean valid = Validation.isFieldValid(text);
        boolean isValid = valid && isExtraFieldsNotEmpty();
        // When the check fails and the untrimmed text is not empty, the text is cleared, so the
        // caller reports EMPTY rather than INVALID.
        if (editText != null && !isValid && !editText.getText().toString().isEmpty()) {
            editText.setText("");
        }
        return isValid;
    }

    /**
     * Check if extra fields filled
     *
     * @return true if fields are valid, false otherwise
     */
    private boolean isExtraFieldsNotEmpty() {
        // Always true, so it never changes the result of showInvalidErrorView.
        return true;
    }

    private ValidationTypeEnum checkValidationWithoutError() {
        boolean valid = showInvalidErrorView();
        if (valid) {
            // Types with no case here, such as TYPE_NUMBER_CLASS and TYPE_MULTI_LINE, keep valid
            // as true and return VALID once the generic check has passed.
            switch (getInputType()) {
                case TYPE_TEXT_VARIATION_PERSON_NAME:
                    valid = Validation.isNameValid(getText());
                    break;
                case TYPE_CLASS_TEXT:
                    valid = Validation.isFieldValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS:
                    valid = Validation.isEmailValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_FULL_NAME:
                    valid = Validation.isFullNameValid(getText());
                    break;
                case TYPE_CLASS_PHONE:
                    valid = Validation.isPhoneNumberValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_PASSWORD:
                    valid = Validation.isPasswordValid(getText());
                    break;
                case TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD:
                    valid = Validation.isSignUpPasswordValid(getText());
                    break;
            }
            if (valid) {
                return ValidationTypeEnum.VALID;
            } else {
                return ValidationTypeEnum.INVALID;
            }
        } else {
            return ValidationTypeEnum.EMPTY;
        }
    }

    /**
     * Init extra attributes
     */
    private void initAttributes(TypedArray a) {
        inputType = a.getInt(R.styleable.EditTextFormView_inputType, TYPE_CLASS_TEXT);
    }

    /**
     * Uses reflection to write TextInputLayout's private mDefaultTextColor field with a
     * single-state color list. Any failure, for example when the field is not found, is printed
     * and ignored, so the hint color simply stays as it was.
     */
    private void setInputTextLayoutColor(int color, TextInputLayout textInputLayout) {
        try {
            int[][] states = {new int[]{}};
            int[] colors = {color};
            ColorStateList hintColors = new ColorStateList(states, colors);
            Field mDefaultTextColor = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            mDefaultTextColor.setAccessible(true);
            mDefaultTextColor.set(textInputLayout, hintColors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubjectText(String subjectText) {
        inputLayout.setHint(subjectText);
    }

    public RelativeLayout getRlContainer() {
        return rlContainer;
    }

    public String getText() {
        String text = "";
        if (editText != null) {
            text = editText.getText().toString().trim();
        }
        return text;
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Only non-empty text switches the hint to the filled color; setting empty or null
            // text leaves the current hint color as it is.
            if (text != null && text.isEmpty() == false) {
                inputLayout.setDefaultHintTextColor(filledHintColors);
            }
        }
    }

    private int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        if (editText != null) {
            // Phone fields use entry TYPE_NUMBER_CLASS (index 5); every other type indexes
            // INPUT_TYPE by its own value, e.g. TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS uses index
            // 3. Suggestions are turned off for all types.
            int pos = inputType == TYPE_CLASS_PHONE ? TYPE_NUMBER_CLASS : TYPE_CLASS_TEXT;
            editText.setInputType(INPUT_TYPE[pos == TYPE_CLASS_TEXT ? inputType : pos] | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Stored only when editText exists, so calls made before the views are found do not
            // change the type used by validation.
            this.inputType = inputType;

            switch (inputType) {
                // The two password types have no break: they set the typeface and then fall through
                // to the right-gravity case. Other types return without changing gravity.
                case TYPE_TEXT_VARIATION_PASSWORD:
                case TYPE_TEXT_VARIATION_SIGN_UP_PASSWORD:
                    FontTypeface.setTypeface(editText, 0);
                case TYPE_CLASS_PHONE:
                case TYPE_NUMBER_CLASS:
                    editText.setGravity(Gravity.RIGHT);
                    break;
                default:
                    return;
            }
        }
    }

    protected void setHintColor() {
        inputLayout.setHintTextAppearance(R.style.text_input_style);
        setInputTextLayoutColor(ContextCompat.getColor(getContext(), R.color.text_input_activated_color), inputLayout);
    }

    public void showError(boolean showError) {
        // With errors on, empty text shows emptyTextError and other text shows invalidTextError;
        // with errors off, an empty string clears the message.
        inputLayout.setError(showError ? (getText().isEmpty() ? emptyTextError : invalidTextError) : "");
    }

    public void setFont(Typeface typeface) {
        inputLayout.setTypeface(typeface);
        // Applies the typeface to the layout's hint and to the edit text that the layout wraps.
        inputLayout.getEditText().setTypeface(typeface);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setEditTextEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        // Dropping focus makes the field read as unfocused, so the focus listener updates the hint
        // color right away.
        editText.clearFocus();
    }

    public interface OnEditTextChangeListener {
        void onTextChange(boolean empty);
    }

    private final OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Picks the base hint color when the field is unfocused and empty, and the activated
            // color otherwise.
            setInputTextLayoutColor(!v.hasFocus() && ((InManageEditText) v).getText().toString().isEmpty() ?
                    ContextCompat.getColor(getContext(), R.color.sign_in_base_hint_color) :
                    ContextCompat.getColor(getContext(), R.color.text_input_activated_color), inputLayout);
        }
    };

    /**
     * Empty until setInvalidErrorText is called, so an invalid non-empty field shows a blank
     * message until then.
     */
    private String invalidTextError = "";

    private final TextWatcher onTextChangedListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clears the error on each keystroke, so a message shown by checkValidation stays only
            // until the next edit.
            inputLayout.setError("");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes true when the edited text is empty, which setInputFilterForPhone forwards to
            // onEditTextChangeListener.
            setInputFilterForPhone(s.toString().isEmpty());
        }
    };

    private void allowOnlyHebrewText(CharSequence s) {

    }

    public void setInvalidErrorText(String invalidTextError) {
        this.invalidTextError = invalidTextError;
    }

    public void setEmptyTextError(String emptyTextError) {
        this.emptyTextError = emptyTextError;
    }


    /**
     * Pass null to stop notifications; setInputFilterForPhone checks for null before each call.
     */
    public void setOnEditTextChangeListener(OnEditTextChangeListener onEditTextChangeListener) {
        this.onEditTextChangeListener = onEditTextChangeListener;
    }

    public InManageEditText getEditText() {
        return editText;
    }
}
