/*
 * Shows a bottom-sheet panel where the user chooses to limit fueling either by money or by liters
 * and then types the amount. The constructors inflate the layout, fill the labels from the app
 * translations and then wire the listeners. The moneyLimit flag is the shared state:
 * changeScreenView flips it, and changeStyle and changeText then restyle both options, clear the
 * input and swap the unit and titles. A text watcher keeps submit enabled only while the input
 * holds something other than zeros and separators. Submit and cancel report to the listener given
 * through setOnCloseBottomSheetListener.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.managers.FuelingManager;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageEditText;
import il.co.calrivia.widgets.InManageTextView;

public class LimitView extends LinearLayout {
    private final static String ZERO = "0";

    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT = "pick_pump_obligo_liter_popup_btn_init";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_BTN_CONFIRM = "pick_pump_obligo_liter_popup_btn_confirm";

    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TITLE= "pick_pump_obligo_liter_popup_title";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TXT_MONEY = "pick_pump_obligo_liter_popup_txt_money";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TXT_LITER = "pick_pump_obligo_liter_popup_txt_liter";

    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_sum_title";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LIMIT_INPUT_SUM_TITLE = "pick_pump_obligo_liter_popup_limit_input_sum_title";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_NIS = "pick_pump_obligo_liter_popup_nis";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LITER = "pick_pump_obligo_liter_popup_liter";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE = "pick_pump_obligo_liter_popup_pick_limit_format_title";
    private final static String KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LIMIT_INPUT_TITLE = "pick_pump_obligo_liter_popup_limit_input_title";


    /**
     * Kept for the inflate call and for setTextAppearance, which both need the Context.
     */
    private final Context context;
    /**
     * Starts true, so the panel opens in money mode, and changeStyle and changeText both read it
     * that way on first layout.
     */
    private boolean moneyLimit = true;
    /**
     * This field and the five below cache translated strings once in initTexts, so changeText can
     * swap labels on every mode switch without new lookups.
     */
    private String nis;
    private String sumFormatTitle;
    private String sumInputTitle;
    private String liter;
    private String literFormatTitle;
    private String literInputTitle;

    /**
     * May stay null, so every call through it is guarded, and a click with no listener set does
     * nothing.
     */
    private  FuelingManager.OnCloseBottomSheetListener onCloseBottomSheetListener;

    //Views
    private InManageTextView tvLimitingTitle;

    private InManageTextView tvLimitingMoney;
    private InManageTextView tvLimitingLiter;

    private InManageTextView tvLimitingFormatTitle;
    private InManageTextView tvLimitType;
    private InManageTextView tvLimitingInputTitle;
    private InManageEditText etLimitValue;

    private InManageTextView tvCancelBtn;
    private SubmitButtonBlueView vSubmitBtn;

    public LimitView(Context context) {
        super(context);
        this.context = context;

        // Order matters: initTexts and initListeners use view fields that only initViews assigns.
        initViews();
        initTexts();

        initListeners();
    }

    public LimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
        initTexts();

        initListeners();
    }

    public LimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
        initTexts();

        initListeners();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly to this LinearLayout
        // before any findViewById below.
        inflate(context, R.layout.bottom_sheet_limitation, this);

        tvLimitingTitle = findViewById(R.id.tvLimitingTitle);
        tvLimitingFormatTitle = findViewById(R.id.tvLimitingFormatTitle);
        tvLimitingMoney = findViewById(R.id.tvLimitingMoney);
        tvLimitingLiter = findViewById(R.id.tvLimitingLiter);
        tvLimitingInputTitle = findViewById(R.id.tvLimitingInputTitle);
        tvLimitType = findViewById(R.id.tvLimitType);
        etLimitValue = findViewById(R.id.etLimitValue);
        tvCancelBtn = findViewById(R.id.tvCancelBtn);
        vSubmitBtn = findViewById(R.id.vSubmitBtn);

        // Applies the initial money-mode styling. It runs before the text watcher exists, so
        // clearing the field here does not reach the submit button.
        changeStyle();
    }

    private void initTexts() {
        Translations translations = TenApplication.getApp().getAppManager().getTranslations();
        tvLimitingTitle.setText(translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TITLE, R.string.pick_pump_obligo_liter_popup_title));
        tvLimitingMoney.setText(translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TXT_MONEY, R.string.pick_pump_obligo_liter_popup_txt_money));
        tvLimitingLiter.setText(translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_TXT_LITER, R.string.pick_pump_obligo_liter_popup_txt_liter));

        // The cancel label is a clickable span rather than a click listener, so it only closes the
        // sheet when a listener has been set.
        tvCancelBtn.setText(TextUtils.getTenTextStyleWithUnderline(TenApplication.getApp(), KEY_PICK_PUMP_OBLIGO_LITER_POPUP_BTN_INIT, R.string.pick_pump_obligo_liter_popup_btn_init, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onCloseBottomSheetListener != null)
                    onCloseBottomSheetListener.onCloseBottomSheet();
            }
        }), TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what dispatches taps to a ClickableSpan; without it the cancel
        // text would not react.
        tvCancelBtn.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts disabled because the input starts empty. The overridden setEnabled also dims the
        // text to the lower alpha.
        vSubmitBtn.setEnabled(false);
        vSubmitBtn.setText(translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_BTN_CONFIRM, R.string.pick_pump_obligo_liter_popup_btn_confirm));

        nis = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_NIS, R.string.pick_pump_obligo_liter_popup_nis);
        sumFormatTitle = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_sum_title);
        sumInputTitle = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LIMIT_INPUT_SUM_TITLE, R.string.pick_pump_obligo_liter_popup_limit_input_sum_title);
        liter = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LITER, R.string.pick_pump_obligo_liter_popup_liter);
        literFormatTitle = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_PICK_LIMIT_FORMAT_TITLE, R.string.pick_pump_obligo_liter_popup_pick_limit_format_title);
        literInputTitle = translations.getTranslation(KEY_PICK_PUMP_OBLIGO_LITER_POPUP_LIMIT_INPUT_TITLE, R.string.pick_pump_obligo_liter_popup_limit_input_title);

        // Needs the six cached strings above it, so it must come after they are assigned.
        changeText();

    }

    private void initListeners() {
        // The lambda takes a View, so it binds to the plain View click overload, not the
        // zero-argument OnSubmitClickListener one. The raw field text, separators included, is
        // what the listener gets.
        vSubmitBtn.setOnClickListener(v -> {
            if (onCloseBottomSheetListener != null)
                onCloseBottomSheetListener.onCloseAndUpdateBottomSheet(etLimitValue.getText().toString());
        });

        // Tapping the option that is already selected does nothing, so the typed value survives.
        // Only a real switch clears it.
        tvLimitingMoney.setOnClickListener(v -> {
            if (!isMoneyLimit())
                changeScreenView();
        });
        tvLimitingLiter.setOnClickListener(v -> {
            if (isMoneyLimit())
                changeScreenView();
        });


         etLimitValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String amountText = s.toString();

                // Puts the "0" hint back whenever the field is emptied, including the clear done
                // by changeStyle.
                if (amountText.isEmpty())
                    etLimitValue.setHint(ZERO);

                // Enabled for any non-empty text that is not made only of zeros and separators. For
                // example, "50" enables the button, while "", "0", "00" and "0.0" disable it.
                vSubmitBtn.setButtonEnabled(!amountText.isEmpty() && !amountText.matches("[0.,]*"));

            }
        });
    }


    private void changeScreenView() {
        // For example, with "50" typed in money mode, tapping liters flips the flag, empties the
        // field (the watcher then disables submit), and shows the liter unit and titles.
        setMoneyLimit(!isMoneyLimit());

        changeStyle();
        changeText();
    }

    private void changeStyle() {
        if (isMoneyLimit()) {
            tvLimitingMoney.setTextAppearance(context, R.style.text_view_medium_16_blue);
            tvLimitingLiter.setTextAppearance(context, R.style.text_view_light_16);
        }else{
            tvLimitingMoney.setTextAppearance(context, R.style.text_view_light_16);
            tvLimitingLiter.setTextAppearance(context, R.style.text_view_medium_16_blue);
        }

        // After construction this clear fires the text watcher, which disables submit until a new
        // amount is typed.
        etLimitValue.setText("");
        etLimitValue.setHint(ZERO);
    }

    private void changeText(){
        if (isMoneyLimit()) {
            tvLimitType.setText(nis);
            tvLimitingFormatTitle.setText(sumFormatTitle);
            tvLimitingInputTitle.setText(sumInputTitle);
        }else{
            tvLimitType.setText(liter);
            tvLimitingFormatTitle.setText(literFormatTitle);
            tvLimitingInputTitle.setText(literInputTitle);
        }
    }

    private boolean isMoneyLimit() {
        return moneyLimit;
    }

    private void setMoneyLimit(boolean moneyLimit) {
        this.moneyLimit = moneyLimit;
    }

    /**
     * Replaces any earlier listener, and passing null silences both submit and cancel.
     */
    public void setOnCloseBottomSheetListener(FuelingManager.OnCloseBottomSheetListener onCloseBottomSheetListener) {
        this.onCloseBottomSheetListener = onCloseBottomSheetListener;
    }
}
