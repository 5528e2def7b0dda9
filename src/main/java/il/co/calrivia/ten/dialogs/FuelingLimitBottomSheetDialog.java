/*
 * Shows a bottom sheet that cannot be dragged, where the user picks a fueling limit by liters or
 * by sum and types an amount. setupDialog reads the fragment arguments and then binds the views,
 * fills the texts and attaches the listeners, in that order. Tapping an option card replaces the
 * selected FuelingLimit, the unit label and the input filter, and empties the amount field. The
 * confirm button checks the amount against the limit list from the arguments, or against the
 * character-count defaults, and then reports the selected FuelingLimit through the limit listener
 * and the optional button listener. The clear link reports a FuelingLimit built by the no-argument
 * constructor instead.
 */
package il.co.calrivia.ten.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.BottomSheetBehaviorNoDrag;
import il.co.calrivia.ten.custom_views.BottomSheetDialogFragment;
import il.co.calrivia.ten.custom_views.FuelingLimitBottomSheet;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.server_response_data.FuelingLimit;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FuelingLimitBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Argument key for the serializable list of FuelingLimit entries; isFormValid and
     * getFuelLimitType look up maximum amounts in it.
     */
    public static final String KEY_FUELING_LIMIT_TYPES = "fueling_Limits_types";
    public static final String KEY_FUEL_LIMIT = "fuel_limit";
    public static final String KEY_FUEL_LIMIT_TYPE = "fuel_limit_type";
    public static final String KEY_SUM_LIMIT = "sum_limit";

    /**
     * Argument key for the float put into the amount field when the sheet opens; 0 leaves the
     * field empty.
     */
    public static final String KEY_PREVIOUS_LIMIT = "previous_limit";
    public static final String KEY_MAX_LITER_CHARS = "maxLiterChars";
    public static final String KEY_MAX_MONEY_CHARS = "maxMoneyChars";


    /**
     * Argument key for whether the sum option gets the decimal filter that allows up to two
     * fraction digits.
     */
    public static final String KEY_IS_ENABLE_AGOROT = "is_Enable_Agorot";

    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;

    private InManageTextView tvFuelingLimitTitle;
    private InManageTextView tvFuelingLimitError;
    private InManageTextView tvFuelingLimitPrice;
    private ImageView ivMoney;
    private ImageView ivLiter;
    private InManageTextView tvFuelingLimitLiter;
    private InManageTextView tvFuelingLimitSubtitle;
    private InManageTextView tvFuelingLimitLimitType;
    private InManageEditText vFuelingLimitLimitType;
    private InManageTextView vFuelingLimitClear;
    private SubmitButtonBlueView vFuelingLimitBtn;
    private CardView cvFuelingLimitLiter;
    private CardView cvFuelingLimitSum;

    /**
     * Gets onSkip from the close, confirm and clear actions. The confirm and clear buttons do
     * nothing unless this listener and onLimitFuelingListener are both set.
     */
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    private BottomSheetBehaviorNoDrag bsBehavior;

    /**
     * Amount shown in the field when the sheet opens, formatted by initTexts.
     */
    private float previousLimit;
    /**
     * Maximum length of the amount field for both options, and the liter fallback maximum in
     * isFormValid; the fueling_Limit_liter argument can replace it.
     */
    private int maxLiterChars = 3;
    /**
     * Fallback sum maximum in isFormValid when the list gives no usable limit; the
     * fueling_Limit_money argument can replace it.
     */
    private int maxMoneyChars = 4;

    /**
     * Currently selected option. Each card tap replaces it with a new instance whose limit is 0,
     * and confirm writes the typed amount into it before reporting it.
     */
    private FuelingLimit fuelLimitType;

    private List<FuelingLimit> fuelingLimits;
    private FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFuelingListener;
    private boolean isEnableAgorot = false;

    /**
     * Translation keys; each one is passed to Translations together with a matching string
     * resource.
     */
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_TITLE = "pick_pump_obligo_liter_popup_title";
    private static final String LIMITED_OPTION = "limited_option";
    private static final String AVG_LITRE_SUBTITLE = "avg_litre_subtitle";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_title";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_sum_title";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_PLACE_OLDER = "pick_pump_obligo_liter_popup_place_older";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_BTN_CONFIRM = "pick_pump_obligo_liter_popup_btn_confirm";
    private static final String PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT = "pick_pump_obligo_liter_popup_btn_init_ios";
    private static final String ERROR_TEXT_AMOUNT_LIMITED_ZERO = "error_text_amount_limited_zero";
    private static final String ERROR_TEXT_AMOUNT_LIMITED = "error_text_amount_limited";
    private static final String AVG_LITRE_TITLE2 = "avg_litre_title2";
    private static final String AVG_SUM_TITLE2 = "avg_sum_title2";
    private static final String ERROR_TEXT_LILTERS_LIMITED = "error_text_lilters_limited";
    /**
     * Optional observer of the close, option and save taps; every call site checks it for null.
     */
    private OnBtnClickedListener onBtnClickedListener;

    private void initListeners() {
        Translations translations = BaseApplication.getApp().getAppManager().getTranslations();

        // Picking liters resets the selection to a liter limit of 0, empties the field through
        // onCardViewClicked and installs the plain length filter, so liters never get the decimal
        // filter.
        cvFuelingLimitLiter.setOnClickListener(fuelLimitView -> {
            fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.LITER, 0);
            tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title));
            onCardViewClicked(cvFuelingLimitLiter, cvFuelingLimitSum);
            setSelectedImage(false);
            tvFuelingLimitLimitType.setText(BaseApplication.getApp().getAppManager().getTranslations().getTranslation(AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
            setInputTypeDecimal(false,true);
            if(onBtnClickedListener != null){
                onBtnClickedListener.onLimitLiter();
            }
        });

        // Picking sum mirrors the liter card, but the unit label comes from the R.string.nis
        // resource rather than Translations, and the decimal filter is installed only when
        // isEnableAgorot is set.
        cvFuelingLimitSum.setOnClickListener(fuelLimitView -> {
            fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.SUM, 0);
            tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_sum_title));
            onCardViewClicked(cvFuelingLimitSum, cvFuelingLimitLiter);
            setSelectedImage(true);
            tvFuelingLimitLimitType.setText(getContext().getResources().getString(R.string.nis));
            setInputTypeDecimal(isEnableAgorot,false);
            if(onBtnClickedListener != null){
                onBtnClickedListener.onLimitSum();
            }

        });

        // Closing calls onSkip first and then onCloseBtn; either listener may be missing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
            if(onBtnClickedListener != null){
                onBtnClickedListener.onCloseBtn();
            }
        });

        // When isFormValid fails it shows the error, and the handler returns before onSkip, so no
        // listener is told anything and the user can correct the value.
        vFuelingLimitBtn.setOnClickListener(v -> {

            if (onCommonDialogClickListener != null && onLimitFuelingListener != null) {
                if (isFormValid()) {
                    onCommonDialogClickListener.onSkip();
                } else {
                    return;
                }
                // With an empty field nothing is reported after onSkip, and onSave is not called.
                if (!vFuelingLimitLimitType.getText().toString().isEmpty()) {
                    // The stored limit is the field text parsed as a number, agorot included.
                    fuelLimitType.setLimit(NumberUtils.getFloatFromString(vFuelingLimitLimitType.getText().toString()));
                    onLimitFuelingListener.limitResponse(fuelLimitType);
                if(onBtnClickedListener != null){
                    onBtnClickedListener.onSave();
                }
                }
            }

        });
        vFuelingLimitLimitType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The button starts disabled, and the watcher below enables it once the field has text.
        // initTexts has already put the previous limit into the field before this watcher is
        // attached, so a prefilled amount does not enable the button until the field is edited.
        vFuelingLimitBtn.setEnabled(false);
        vFuelingLimitBtn.setClickable(false);

        vFuelingLimitLimitType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field disables the button, including when onCardViewClicked clears
                // it on a card tap. The error is set to GONE here, which frees its space, while
                // the card taps and initViews use INVISIBLE.
                vFuelingLimitBtn.setButtonEnabled(!editable.toString().isEmpty());
                vFuelingLimitBtn.setClickable(!editable.toString().isEmpty());
                tvFuelingLimitError.setVisibility(View.GONE);
            }
        });
        // The handler returns false, so the editor action still gets its default handling after
        // the keyboard is hidden.
        vFuelingLimitLimitType.setOnEditorActionListener((v, actionId, event) -> {

            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
            }

            return false;
        });

        // Clearing skips validation and onSave, and reports a FuelingLimit built by the
        // no-argument constructor.
        vFuelingLimitClear.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null && onLimitFuelingListener != null) {
                onCommonDialogClickListener.onSkip();
                onLimitFuelingListener.limitResponse(new FuelingLimit());
            }
        });
    }

    /**
     * Looks up the entry of the given type in the argument list through
     * FuelingLimit.getFuelLimitType.
     */
    private FuelingLimit getFuelLimitType(FuelingLimit.FuelLimitTypeEnum fuelLimitTypeEnum) {
        return FuelingLimit.getFuelLimitType(fuelingLimits, fuelLimitTypeEnum);
    }

    /**
     * Arguments are read first because initViews and initTexts branch on fuelLimitType and format
     * previousLimit. If KEY_FUEL_LIMIT_TYPE is present but holds null, a sum limit of 0 is used;
     * if the key is absent, the liter entry of the list is used.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Bundle args = getArguments();

        if (args.containsKey(KEY_FUELING_LIMIT_TYPES)) {
            fuelingLimits = (List<FuelingLimit>) args.getSerializable(KEY_FUELING_LIMIT_TYPES);
        }

        if (args.containsKey(KEY_FUEL_LIMIT_TYPE)) {
            if ((fuelLimitType = (FuelingLimit) args.getSerializable(KEY_FUEL_LIMIT_TYPE)) == null) {
                fuelLimitType = new FuelingLimit(FuelingLimit.FuelLimitTypeEnum.SUM, 0);
            }
        } else {
            fuelLimitType = getFuelLimitType(FuelingLimit.FuelLimitTypeEnum.LITER);
        }

        if (args.containsKey(KEY_PREVIOUS_LIMIT)) {
            previousLimit = args.getFloat(KEY_PREVIOUS_LIMIT, 0);
        }

        if (args.containsKey("fueling_Limit_liter")) {
            maxLiterChars = args.getInt("fueling_Limit_liter");
        }

        if (args.containsKey("fueling_Limit_money")) {
            maxMoneyChars = args.getInt("fueling_Limit_money");
        }

        if (args.containsKey(KEY_IS_ENABLE_AGOROT)) {
            isEnableAgorot = args.getBoolean(KEY_IS_ENABLE_AGOROT, false);
        }


        View view = View.inflate(getContext(), R.layout.bottom_sheet_fueling, null);
        dialog.setContentView(view);

        // The behavior comes from the parent that the dialog wraps the content in, and the view
        // has that parent only after setContentView.
        bsBehavior = BottomSheetBehaviorNoDrag.from((View) view.getParent());

        bsBehavior.setPeekHeight(ScreenUtils.getScreenHeightInPixels(TenApplication.getApp().getCurrentActivity()));

        bsBehavior.setAllowUserDragging(false);

        // initViews binds the views that initTexts and initListeners use. initTexts runs after
        // initViews, so the field clearing done there does not wipe the previous limit.
        initViews(view);

        initTexts();

        initListeners();
    }

    private void initViews(View view) {
        LinearLayout llFuelingLimitBottomSheet = view.findViewById(R.id.llFuelingLimitBottomSheet);
        tvTitle = llFuelingLimitBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = llFuelingLimitBottomSheet.findViewById(R.id.ivCloseBtn);
        tvFuelingLimitTitle = view.findViewById(R.id.tvFuelingLimitTitle);
        tvFuelingLimitError = view.findViewById(R.id.tvFuelingLimitError);
        tvFuelingLimitPrice = view.findViewById(R.id.tvFuelingLimitPrice);
        ivMoney = view.findViewById(R.id.ivMoney);
        ivLiter = view.findViewById(R.id.ivLiter);
        tvFuelingLimitLiter = view.findViewById(R.id.tvFuelingLimitLiter);
        tvFuelingLimitSubtitle = view.findViewById(R.id.tvFuelingLimitSubtitle);
        tvFuelingLimitLimitType = view.findViewById(R.id.tvFuelingLimitLimitType);
        vFuelingLimitClear = view.findViewById(R.id.vFuelingLimitClear);
        vFuelingLimitLimitType = view.findViewById(R.id.vFuelingLimitLimitType);
        vFuelingLimitBtn = view.findViewById(R.id.vFuelingLimitBtn);

        tvFuelingLimitError.setVisibility(View.INVISIBLE);

        cvFuelingLimitLiter = view.findViewById(R.id.cvFuelingLimitLiter);
        cvFuelingLimitSum = view.findViewById(R.id.cvFuelingLimitSum);

        cvFuelingLimitLiter.setCardElevation(0);
        cvFuelingLimitSum.setCardElevation(4);

        // onCardViewClicked raises the card of the starting option and also empties the field;
        // initTexts fills in the previous limit only afterwards.
        if (fuelLimitType.getFuelLimitType() == FuelingLimit.FuelLimitTypeEnum.LITER) {
            setSelectedImage(false);
            onCardViewClicked(cvFuelingLimitLiter, cvFuelingLimitSum);
        } else {
            setSelectedImage(true);
            onCardViewClicked(cvFuelingLimitSum, cvFuelingLimitLiter);
        }

        // Expands the sheet and sets the peek height to 0, replacing the screen-height peek set in
        // setupDialog.
        BottomSheetBehaviorNoDrag behavior = BottomSheetBehaviorNoDrag.from((View) view.getParent());
        behavior.setState(BottomSheetBehaviorNoDrag.STATE_EXPANDED);
        //noinspection ResourceType
        behavior.setPeekHeight(0);
    }

    /**
     * Sets every label first, with the liter wording as the default, and then lets the starting
     * option set the title, the unit label and the input filter.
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

        // Any other type matches neither case, so the liter texts set above stay and no filter is
        // installed here.
        switch (fuelLimitType.getFuelLimitType()) {
            case SUM:
                setSelectedImage(true);
                tvFuelingLimitLimitType.setText(getContext().getResources().getString(R.string.nis));
                tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_sum_title));
                setInputTypeDecimal(isEnableAgorot,true);
                break;
            case LITER:
                setSelectedImage(false);
                tvFuelingLimitLimitType.setText(translations.getTranslation(AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
                tvFuelingLimitTitle.setText(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title));
                setInputTypeDecimal(false,false);
                break;
        }
        // whole numbers are shown without decimals
        String text;
        // Example: 40.0 is shown as 40, and 40.5 as 40.50, because %.2f pads to two digits.
        if ((previousLimit % 1) == 0) {
            text = "%.0f";
        } else {
            text = "%.2f";
        }


        // A previous limit of 0 leaves the field empty, so the hint is shown.
        vFuelingLimitLimitType.setText(previousLimit == 0 ? "" : String.format(text, previousLimit));

        SpannableStringBuilder ssb = new SpannableStringBuilder(translations.getTranslation(PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT, R.string.pick_pump_obligo_liter_popup_btn_init));
        // The underline covers the whole clear label.
        ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), 0);
        vFuelingLimitClear.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    /**
     * Raises one card, flattens the other and empties the amount field, so an amount typed for one
     * unit is not kept for the other. Once initListeners has run, the emptied field also disables
     * the confirm button through the watcher.
     */
    private void onCardViewClicked(CardView cardViewToRaise, CardView otherCardView) {
        cardViewToRaise.setCardElevation(4);
        otherCardView.setCardElevation(0);
        vFuelingLimitLimitType.setText("");
        tvFuelingLimitError.setVisibility(View.INVISIBLE);
    }


    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnLimitFuelingListener(FuelingLimitBottomSheet.OnLimitFuelingListener onLimitFuelingListener) {
        this.onLimitFuelingListener = onLimitFuelingListener;
    }

    /**
     * The selected option's maximum is taken from the list entry of that type, but only when the
     * list's liter entry exists and is not NO_LIMIT; otherwise it starts at that option's
     * character cap. The error text is built before validity is known and shown only when the
     * check fails; a passing check leaves the error view as it is.
     */
    private boolean isFormValid() {

        Translations translations = BaseApplication.getApp().getAppManager().getTranslations();

        FuelingLimit fuelingLimitLiters = FuelingLimit.getFuelLimitType(fuelingLimits, FuelingLimit.FuelLimitTypeEnum.LITER);

        String errorStr = "";

        float maxAmount = 0;

        float userGivenAmount = NumberUtils.getFloatFromString(vFuelingLimitLimitType.getText().toString());

        boolean hasLimit = fuelingLimitLiters != null && fuelingLimitLiters.getFuelLimitType() != FuelingLimit.FuelLimitTypeEnum.NO_LIMIT;

        if (hasLimit) {
            maxAmount = getFuelLimitType(fuelLimitType.getFuelLimitType()).getLimit();
        }

        switch (fuelLimitType.getFuelLimitType()) {
            case SUM:
                if (!hasLimit) {
                    maxAmount = maxMoneyChars;
                }
                // Example: with a listed sum limit of 300 and 500 typed, maxAmount stays 300 and
                // the check fails. The message shows the value as String.valueOf formats it,
                // 300.0.
                maxAmount = userGivenAmount > maxAmount ? maxAmount : maxMoneyChars;

                // A maximum of 0 selects the message that takes no number.
                if (maxAmount == 0) {
                    errorStr = translations.getTranslation(ERROR_TEXT_AMOUNT_LIMITED_ZERO, R.string.error_text_amount_limited_zero);
                } else {
                    errorStr = translations.getTranslationWithReplace(ERROR_TEXT_AMOUNT_LIMITED, R.string.error_text_amount_limited, String.valueOf(maxAmount));
                }


                break;

            // Follows the same rule as the sum case, using maxLiterChars and the liter error
            // message.
            case LITER:
                if (!hasLimit) {
                    maxAmount = maxLiterChars;
                }
                maxAmount = userGivenAmount > maxAmount ? maxAmount : maxLiterChars;

                if (maxAmount == 0) {
                    errorStr = translations.getTranslation(ERROR_TEXT_AMOUNT_LIMITED_ZERO, R.string.error_text_amount_limited_zero);
                } else {
                    errorStr = translations.getTranslationWithReplace(ERROR_TEXT_LILTERS_LIMITED, R.string.error_text_lilters_limited, String.valueOf(maxAmount));
                }


                break;
        }


        // Equal values pass, so typing exactly the maximum is accepted.
        boolean isValid = maxAmount >= userGivenAmount;

        if (!isValid) {
            tvFuelingLimitError.setText(errorStr);
            tvFuelingLimitError.setVisibility(View.VISIBLE);
        }

        return isValid;

    }

    /**
     * Swaps both option icons between their selected and unselected drawables. It passes 1 to the
     * typeface of the selected option's label and 0 to the other.
     */
    private void setSelectedImage(boolean isMoney) {
        ivLiter.setImageDrawable(getContext().getResources().getDrawable(isMoney ? R.drawable.group_428 : R.drawable.group_309));
        ivMoney.setImageDrawable(getContext().getResources().getDrawable(isMoney ? R.drawable.group_148 : R.drawable.group_2847));
        tvFuelingLimitPrice.setTypeFace(isMoney ? 1 : 0);
        tvFuelingLimitLiter.setTypeFace(!isMoney ? 1 : 0);

    }

    /**
     * isAgorotEnabled chooses between a decimal filter with up to 2 fraction digits and a plain
     * length filter. Both use maxLiterChars. setFilters replaces any filters set earlier.
     */
    private void setInputTypeDecimal(boolean isAgorotEnabled, boolean isStationEnableAgorot) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLiterChars);
        if (isAgorotEnabled) {
            FuelingLimitBottomSheet.DecimalDigitsInputFilter digitsFilter =
                    new FuelingLimitBottomSheet.DecimalDigitsInputFilter(maxLiterChars, 2);
            filterArray = new InputFilter[1];
            filterArray[0] = digitsFilter;

        }
        vFuelingLimitLimitType.setFilters(filterArray);
        vFuelingLimitLimitType.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    public interface OnLimitFuelingListener {
        void limitResponse(FuelingLimit fuelingLimit);

    }

    public void setOnBtnClickedListener(OnBtnClickedListener onBtnClickedListener) {
        this.onBtnClickedListener = onBtnClickedListener;
    }

    /**
     * onLimitLiter and onLimitSum come after the card's UI has been updated, and onCloseBtn comes
     * after onSkip. onSave comes only after a valid, non-empty amount has been reported through
     * limitResponse.
     */
    public interface OnBtnClickedListener {

        void onCloseBtn();

        void onLimitLiter();

        void onLimitSum();

        void onSave();
    }

    /**
     * Accepts an edit only when the current text, with the new characters added at its end rather
     * than at dstart, matches the pattern. The pattern allows up to digitsBeforeZero digits with
     * an optional dot and up to digitsAfterZero digits, or an empty string, or a lone dot.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With 3 and 2, 12.34 and . match, while 1234 and 12.345 do not.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero) + "}+((\\.[0-9]{0," + (digitsAfterZero) + "})?)||(\\.)?");
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = mPattern.matcher(dest.toString() + source.toString());
            // Returning an empty string drops the typed characters, and null keeps the edit as
            // typed.
            if (!m.matches())
                return "";
            return null;
        }
    }
}
