/*
 * Builds a bottom-sheet view where the user picks a fueling limit, by liters or by money sum, and
 * types an amount. The constructor reads the bundle. Then initViews binds the views and marks the
 * selected card, initTexts fills in the translated texts and the previous limit, and initListeners
 * wires the cards, the input and the buttons. That order matters, because each later step uses
 * views bound by initViews. The current choice lives in fuelLimitType: card clicks replace it, and
 * setInputTypeDecimal and isFormValid read it. Confirm checks the amount against the caps and
 * reports it through OnLimitFuelingListener, while the clear link reports a no-argument
 * FuelingLimit.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A LinearLayout that inflates its own content. The confirm button and the clear link do nothing
 * until the host has set both listeners.
 */
public class FuelingLimitBottomSheet extends LinearLayout {

    /**
     * Translation keys, each passed to Translations together with a string resource id.
     */
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_TITLE = "pick_pump_obligo_liter_popup_title";
    private static final String LIMITED_OPTION = "limited_option";
    private static final String ERROR_TEXT_AMOUNT_LIMITED = "error_text_amount_limited";
    private static final String ERROR_TEXT_AMOUNT_LIMITED_ZERO = "error_text_amount_limited_zero";
    private static final String ERROR_TEXT_LILTERS_LIMITED = "error_text_lilters_limited";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_title";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_sum_title";
    private static final String AVG_SUM_TITLE2 = "avg_sum_title2";
    private static final String AVG_LITRE_SUBTITLE = "avg_litre_subtitle";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PLACE_OLDER = "pick_pump_obligo_liter_popup_place_older";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_BTN_CONFIRM = "pick_pump_obligo_liter_popup_btn_confirm";
    private static final String AVG_LITRE_TITLE2 = "avg_litre_title2";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT = "pick_pump_obligo_liter_popup_btn_init_ios";

    /**
     * Bundle keys. The constructor takes the length caps from KEY_FUELING_LIMIT_LITER and
     * KEY_FUELING_LIMIT_MONEY.
     */
    public static final String KEY_FUEL_LIMIT_TYPE = "fuel_limit_type";
    public static final String KEY_PREVIOUS_LIMIT = "previous_limit";
    public static final String KEY_SUM_LIMIT = "sum_limit";
    public static final String KEY_FUEL_LIMIT = "fuel_limit";
    public static final String KEY_MAX_LITER_CHARS = "maxLiterChars";
    public static final String KEY_MAX_MONEY_CHARS = "maxMoneyChars";
    public static final String KEY_IS_ENABLE_AGOROT = "is_Enable_Agorot";
    public static final String KEY_FUELING_LIMIT_MONEY = "fueling_Limit_money";
    public static final String KEY_FUELING_LIMIT_LITER = "fueling_Limit_liter";
    public static final String KEY_FUELING_LIMIT_TYPES = "fueling_Limits_types";
    private InManageTextView tvFuelingLimitTitle;
    private CardView cvFuelingLimitLiter, cvFuelingLimitSum;
    private InManageTextView tvFuelingLimitPrice, tvFuelingLimitLiter, tvFuelingLimitSubtitle,
            tvFuelingLimitLimitType, tvFuelingLimitError;
    private SubmitButtonBlueView vFuelingLimitBtn;
    private InManageTextView vFuelingLimitClear;
    /**
     * The currently selected type. Card clicks replace it with a new instance whose limit is 0,
     * and confirm writes the entered amount into it.
     */
    private FuelingLimit fuelLimitType;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private OnLimitFuelingListener onLimitFuelingListener;
    /**
     * Shown in the input when the sheet opens; 0 leaves the input empty.
     */
    private float previousLimit;
    private InManageEditText vFuelingLimitLimitType;
    /**
     * Defaults used when the bundle omits them: at most 3 characters for liters and 4 for money.
     * isFormValid also uses them as numeric caps.
     */
    private int maxLiterChars = 3;
    private int maxMoneyChars = 4;
    /**
     * Only affects sum mode, where it switches the input to the two-decimal filter.
     */
    private boolean isEnableAgorot = false;
    private List<FuelingLimit> fuelingLimits;
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    private ImageView ivLiter;
    private ImageView ivMoney;

    public FuelingLimitBottomSheet(Context context, Bundle bundle) {
        super(context);
        // The list is cast unchecked; getFuelLimitType and isFormValid look up entries in it.
        if (bundle.containsKey(KEY_FUELING_LIMIT_TYPES)) {
            fuelingLimits = (List<FuelingLimit>) bundle.getSerializable(KEY_FUELING_LIMIT_TYPES);
        }
        if (bundle.containsKey(KEY_FUEL_LIMIT_TYPE)) {
            fuelLimitType = (FuelingLimit) (bundle.getSerializable(KEY_FUEL_LIMIT_TYPE));
            // A key that is present but holds null falls back to a sum limit of 0.
            if (fuelLimitType == null) {
                fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.SUM, 0);
            }
        } else {
            // Without a type key, the LITER entry of the list becomes the starting choice.
            fuelLimitType = getFuelLimitType(FuelingLimit.FuelLimitTypeEnum.LITER);
        }
        if (bundle.containsKey(KEY_PREVIOUS_LIMIT)) {
            previousLimit = bundle.getFloat(KEY_PREVIOUS_LIMIT, 0);
        }
        if (bundle.containsKey(KEY_FUELING_LIMIT_LITER)) {
            maxLiterChars = bundle.getInt(KEY_FUELING_LIMIT_LITER);
        }
        if (bundle.containsKey(KEY_FUELING_LIMIT_MONEY)) {
            maxMoneyChars = bundle.getInt(KEY_FUELING_LIMIT_MONEY);
        }
        if (bundle.containsKey(KEY_IS_ENABLE_AGOROT)) {
            isEnableAgorot = bundle.getBoolean(KEY_IS_ENABLE_AGOROT, false);
        }
        // initViews must run first, because the other two steps use the views it binds.
        initViews();
        initTexts();
        initListeners();
    }

    private void initListeners() {
        Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        cvFuelingLimitLiter.setOnClickListener(view -> {
            // The field is replaced before setInputTypeDecimal runs, because that method reads it
            // to choose the liter length cap.
            fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.LITER, 0);
            tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title));
            onCardViewClicked(cvFuelingLimitLiter, cvFuelingLimitSum);
            setSelectedImage(false);
            tvFuelingLimitLimitType.setText(BaseApplication.getApp().getAppManager().getTranslations().getTranslation(AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
            // Liters never allow decimals, so only the length filter applies.
            setInputTypeDecimal(false, true);
        });

        cvFuelingLimitSum.setOnClickListener(view -> {
            fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.SUM, 0);
            tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_sum_title));
            onCardViewClicked(cvFuelingLimitSum, cvFuelingLimitLiter);
            setSelectedImage(true);
            tvFuelingLimitLimitType.setText(getContext().getResources().getString(R.string.nis));
            // Decimals are allowed here only when agorot are enabled.
            setInputTypeDecimal(isEnableAgorot, false);
        });

        ivCloseBtn.setOnClickListener(view -> {
            if (onCommonDialogClickListener != null)
                onCommonDialogClickListener.onSkip();
        });
        // Does nothing unless both listeners are set. On a valid form, onSkip is called first and
        // then the parsed amount is reported; empty text reports nothing.
        vFuelingLimitBtn.setOnClickListener(view -> {

            if (onCommonDialogClickListener != null && onLimitFuelingListener != null) {
                if (isFormValid()) {
                    onCommonDialogClickListener.onSkip();
                    if (!vFuelingLimitLimitType.getText().toString().isEmpty()) {
                        // The stored limit is the text parsed as a number, agorot included.
                        fuelLimitType.setLimit(NumberUtils.getFloatFromString(vFuelingLimitLimitType.getText().toString()));
                        onLimitFuelingListener.limitResponse(fuelLimitType);
                    }
                }

            }
        });
        // The button starts disabled, and the watcher below enables it once the input holds any
        // text. Text set earlier by initTexts comes before the watcher is added, so it does not
        // enable the button.
        vFuelingLimitBtn.setEnabled(false);
        vFuelingLimitBtn.setClickable(false);
        vFuelingLimitLimitType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, including clearing the text, also hides an error left by isFormValid.
                vFuelingLimitBtn.setButtonEnabled(!s.toString().isEmpty());
                vFuelingLimitBtn.setClickable(!s.toString().isEmpty());
                tvFuelingLimitError.setVisibility(GONE);
            }
        });
        // Hides the keyboard on any editor action and returns false, so the action is not
        // consumed.
        vFuelingLimitLimitType.setOnEditorActionListener((v, actionId, event) -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return false;
        });
        // Reports a FuelingLimit built by its no-argument constructor, without running
        // isFormValid.
        vFuelingLimitClear.setOnClickListener(view -> {
            if (onCommonDialogClickListener != null && onLimitFuelingListener != null) {
                onCommonDialogClickListener.onSkip();
                onLimitFuelingListener.limitResponse(new FuelingLimit());
            }

        });
    }

    /**
     * Delegates to the static lookup on FuelingLimit over the list taken from the bundle.
     */
    private FuelingLimit getFuelLimitType(FuelingLimit.FuelLimitTypeEnum fuelLimitType) {
        return FuelingLimit.getFuelLimitType(fuelingLimits, fuelLimitType);
    }

    private void initViews() {
        // Inflates into this layout itself, so the ids below are found among its children.
        inflate(getContext(), R.layout.bottom_sheet_fueling, this);
        LinearLayout bottomSheet = (LinearLayout) findViewById(R.id.llFuelingLimitBottomSheet);
        tvTitle = (InManageTextView) bottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) bottomSheet.findViewById(R.id.ivCloseBtn);
        tvFuelingLimitTitle = (InManageTextView) findViewById(R.id.tvFuelingLimitTitle);
        tvFuelingLimitError = (InManageTextView) findViewById(R.id.tvFuelingLimitError);
        tvFuelingLimitPrice = (InManageTextView) findViewById(R.id.tvFuelingLimitPrice);
        cvFuelingLimitLiter = (CardView) findViewById(R.id.cvFuelingLimitLiter);
        cvFuelingLimitSum = (CardView) findViewById(R.id.cvFuelingLimitSum);
        ivMoney = (ImageView) findViewById(R.id.ivMoney);
        ivLiter = (ImageView) findViewById(R.id.ivLiter);
        tvFuelingLimitLiter = (InManageTextView) findViewById(R.id.tvFuelingLimitLiter);
        tvFuelingLimitSubtitle = (InManageTextView) findViewById(R.id.tvFuelingLimitSubtitle);
        tvFuelingLimitLimitType = (InManageTextView) findViewById(R.id.tvFuelingLimitLimitType);
        vFuelingLimitClear = (InManageTextView) findViewById(R.id.vFuelingLimitClear);
        vFuelingLimitLimitType = (InManageEditText) findViewById(R.id.vFuelingLimitLimitType);
        vFuelingLimitBtn = (SubmitButtonBlueView) findViewById(R.id.vFuelingLimitBtn);
        // INVISIBLE keeps the error's space in the layout, unlike the GONE set by the watcher.
        tvFuelingLimitError.setVisibility(INVISIBLE);
        // These elevations are overwritten at once by onCardViewClicked, which raises the selected
        // card to 4 and flattens the other to 0.
        cvFuelingLimitLiter.setCardElevation(0);
        cvFuelingLimitSum.setCardElevation(4);
        // Any type other than LITER, including NO_LIMIT, shows the sum card as selected.
        if (fuelLimitType.getFuelLimitType() == FuelingLimit.FuelLimitTypeEnum.LITER) {
            setSelectedImage(false);
            onCardViewClicked(cvFuelingLimitLiter, cvFuelingLimitSum);
        } else {
            setSelectedImage(true);
            onCardViewClicked(cvFuelingLimitSum, cvFuelingLimitLiter);
        }
    }

    /**
     * Sets every text to the liter defaults first. The switch then overrides the unit, title,
     * icons and input filter for the starting type. NO_LIMIT keeps the liter texts and sets no
     * filter.
     */
    private void initTexts() {
        Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        tvTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_TITLE, R.string.bottom_sheet_choose_station_title));
        tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title));
        tvFuelingLimitPrice.setText(translations.getTranslation(AVG_SUM_TITLE2, R.string.avg_sum_title2));
        tvFuelingLimitLiter.setText(translations.getTranslation(AVG_LITRE_TITLE2, R.string.avg_litre_title2));
        vFuelingLimitBtn.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_BTN_CONFIRM, R.string.pick_pump_obligo_liter_popup_btn_confirm));
        tvFuelingLimitSubtitle.setText(translations.getTranslation(LIMITED_OPTION, R.string.limited_option));
        tvFuelingLimitLimitType.setText(translations.getTranslation(AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
        vFuelingLimitLimitType.setHint(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PLACE_OLDER, R.string.pick_pump_obligo_liter_popup_place_older));
        switch (fuelLimitType.getFuelLimitType()) {
            case SUM:
                setSelectedImage(true);
                tvFuelingLimitLimitType.setText(getContext().getResources().getString(R.string.nis));
                tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_sum_title));
                // Decimals follow isEnableAgorot here; for liters below they are never allowed.
                setInputTypeDecimal(isEnableAgorot, true);
                break;
            case LITER:
                setSelectedImage(false);
                tvFuelingLimitLimitType.setText(translations.getTranslation(AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
                tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title));
                setInputTypeDecimal(false, false);
                break;
            case NO_LIMIT:
                break;
        }

        // Whole numbers are shown without decimals
        String limitFormat = previousLimit % 1 == 0 ? "%.0f" : "%.2f";
        // For example, 40 becomes "40" and 40.5 becomes "40.50". String.format uses the default
        // locale, so the decimal separator follows it.
        vFuelingLimitLimitType.setText(previousLimit == 0 ? "" : String.format(limitFormat, previousLimit));

        // Underlines the whole text of the clear link.
        SpannableStringBuilder SpanStr = new SpannableStringBuilder(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT, R.string.pick_pump_obligo_liter_popup_btn_init));
        SpanStr.setSpan(new UnderlineSpan(), 0, SpanStr.length(), 0);
        vFuelingLimitClear.setText(SpanStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * Switching type raises the chosen card, clears the typed amount and hides any error, so an
     * amount never carries over between units.
     */
    private void onCardViewClicked(CardView cardViewToRaise, CardView otherCardView) {
        cardViewToRaise.setCardElevation(4);
        otherCardView.setCardElevation(0);
        vFuelingLimitLimitType.setText("");
        tvFuelingLimitError.setVisibility(INVISIBLE);
    }

    /**
     * onSkip on this listener is called by the close icon, by confirm and by clear.
     */
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnLimitFuelingListener(OnLimitFuelingListener onLimitFuelingListener) {
        this.onLimitFuelingListener = onLimitFuelingListener;
    }

    /**
     * Receives the chosen limit on confirm, or a no-argument FuelingLimit on clear.
     */
    public interface OnLimitFuelingListener {
        void limitResponse(FuelingLimit fuelingLimit);
    }

    /**
     * Compares the parsed input with a cap. Limits from the list are used only when the list has a
     * LITER entry whose type is not NO_LIMIT; the cap is then the limit of the entry that matches
     * the current type. Otherwise the character-count settings serve as numeric caps. Shows the
     * error text and returns false when the input is above the cap.
     */
    private boolean isFormValid() {
        Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        FuelingLimit fuelingLimit = FuelingLimit.getFuelLimitType(fuelingLimits, FuelingLimit.FuelLimitTypeEnum.LITER);
        float enteredLimit = NumberUtils.getFloatFromString(vFuelingLimitLimitType.getText().toString());
        float maxValue = 0;
        String errorTxt = "";
        boolean isFuelingLimitValid = fuelingLimit != null && fuelingLimit.getFuelLimitType() != FuelingLimit.FuelLimitTypeEnum.NO_LIMIT;
        FuelingLimit fuelLimit = isFuelingLimitValid ? getFuelLimitType(fuelLimitType.getFuelLimitType()) : null;
        if (isFuelingLimitValid && fuelLimit != null)
            maxValue = fuelLimit.getLimit();
        switch (fuelLimitType.getFuelLimitType()) {
            case SUM:
                maxValue = isFuelingLimitValid ? maxValue : maxMoneyChars;
                maxValue = enteredLimit > maxValue ? maxValue : maxMoneyChars;
                // A cap of 0 selects the zero-specific message. Otherwise the cap is inserted into
                // the message as String.valueOf of a float, such as "200.0".
                errorTxt = maxValue == 0 ?
                        translations.getTranslation(ERROR_TEXT_AMOUNT_LIMITED_ZERO, R.string.error_text_amount_limited_zero)
                        : translations.getTranslationWithReplace(ERROR_TEXT_AMOUNT_LIMITED, R.string.error_text_amount_limited, String.valueOf(maxValue));
                break;
            case LITER:
                // Example, with no list limits, maxLiterChars 3 and input 5: the cap starts at 3
                // and stays 3 because 5 exceeds it. The check below then fails and shows the
                // message for 3.0.
                maxValue = isFuelingLimitValid ? maxValue : maxLiterChars;
                maxValue = enteredLimit > maxValue ? maxValue : maxLiterChars;
                errorTxt = maxValue == 0 ?
                        translations.getTranslation(ERROR_TEXT_AMOUNT_LIMITED_ZERO, R.string.error_text_amount_limited_zero)
                        : translations.getTranslationWithReplace(ERROR_TEXT_LILTERS_LIMITED, R.string.error_text_lilters_limited, String.valueOf(maxValue));
                break;
        }
        // A shown error stays until the next edit, when the watcher hides it.
        boolean isValid = maxValue >= enteredLimit;
        if (!isValid) {
            tvFuelingLimitError.setText(errorTxt);
            tvFuelingLimitError.setVisibility(VISIBLE);
        }
        return isValid;
    }

    /**
     * Swaps both icons between their selected and unselected drawables. Passes 1 to the chosen
     * type's label and 0 to the other.
     */
    private void setSelectedImage(boolean isSum) {
        ivLiter.setImageDrawable(getContext().getResources().getDrawable(isSum ? R.drawable.group_428 : R.drawable.group_309));
        ivMoney.setImageDrawable(getContext().getResources().getDrawable(isSum ? R.drawable.group_148 : R.drawable.group_2847));
        tvFuelingLimitPrice.setTypeFace(isSum ? 1 : 0);
        tvFuelingLimitLiter.setTypeFace(isSum ? 0 : 1);
    }


    /**
     * Replaces every filter on the input. The length cap is maxMoneyChars for a sum and
     * maxLiterChars for liters. With agorot, the decimal filter is used instead, allowing up to
     * that many digits before the point and 2 after.
     */
    private void setInputTypeDecimal(boolean isAgorot, boolean isLimitTypeSum) {
        // The cap follows the fuelLimitType field, not the boolean argument, so the field must
        // already hold the new type.
        int maxChars = fuelLimitType.getFuelLimitType() == FuelingLimit.FuelLimitTypeEnum.SUM ? maxMoneyChars : maxLiterChars;
        InputFilter[] filters = {new InputFilter.LengthFilter(maxChars)};
        // The decimal filter replaces the length filter rather than being added to it.
        if (isAgorot)
            filters = new InputFilter[]{new FuelingLimitBottomSheet.DecimalDigitsInputFilter(maxChars, 2)};
        vFuelingLimitLimitType.setFilters(filters);
    }

    /**
     * Accepts an edit only when the resulting text matches mPattern. Returning "" drops the
     * inserted characters; returning null keeps them.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Allows up to digitsBeforeZero digits, then an optional point with up to
            // digitsAfterZero digits. With 4 and 2, "12.5" matches and "12.345" does not.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero) + "}+((\\.[0-9]{0," + (digitsAfterZero) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The candidate string is the current text with the inserted characters appended after
            // it.
            Matcher matcher = mPattern.matcher(dest.toString() + source.toString());
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
