/*
 * Bottom sheet asking whether to pay with the power card. setupDialog inflates the sheet, reads a
 * StorePaymentItem from the arguments, then finds the views, fills in the texts and wires the
 * clicks, in that order. The payment row shows the method name, the last four digits and the
 * user's power card budget under a translated heading. Agree calls onSubmit, while both the later
 * link and the close icon call onCancel. Every button dismisses the sheet whether or not a
 * listener is set.
 */
package il.co.calrivia.ten.dialogs;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.BottomSheetDialogFragment;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class UsePowerCardBottomSheetDialog extends BottomSheetDialogFragment {

    public static final String KEY_STORE_PAYMENT_ITEM = "store_payment_item";
    private static final String FUEL_POWERCARD_POPUP_TITLE = "fuel_powercard_popup_title";
    private static final String FUEL_POWERCARD_POPUP_TITLE2 = "fuel_powercard_popup_title2";
    private static final String FUEL_POWERCARD_POPUP_BTN_AGREE = "fuel_powercard_popup_btn_agree";
    private static final String FUEL_POWERCARD_POPUP_BTN_LATER = "fuel_powercard_popup_btn_later";

    private InManageTextView tvStorePaymentMethodTitle, tvStorePaymentMethodSubtitle, tvStorePaymentMethodSubtitle2,tvStars, tvTitle, tvTitle2, tvCancel;
    private ImageView ivStorePaymentMethod,ivCloseBtn;
    private SubmitButtonBlueView btnSubmit;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private OnUsePowerCardClickListener onUsePowerCardClickListener;
    private StorePaymentItem storePaymentItem;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_use_power_card, null);

        dialog.setContentView(view);

        // getArguments must be non-null here. If the key is missing, storePaymentItem stays null
        // and initTexts throws.
        Bundle bundle = getArguments();
        if (bundle.containsKey(KEY_STORE_PAYMENT_ITEM)) {
            storePaymentItem = (StorePaymentItem) bundle.getSerializable(KEY_STORE_PAYMENT_ITEM);
        }

        // Order matters: initTexts writes into the views found by initView and reads
        // storePaymentItem, and initListeners attaches to those same views.
        initView(view);
        initTexts();
        initListeners();

    }

    private void initView(View view) {
        btnSubmit = view.findViewById(R.id.btnSubmit);
        tvCancel = view.findViewById(R.id.btnCancel);
        // The method name, image, digits, stars and budget views are looked up inside the
        // vPaymentMethod container, not in the sheet root.
        View vPowerCard = view.findViewById(R.id.vPaymentMethod);
        tvStorePaymentMethodTitle = vPowerCard.findViewById(R.id.tvStorePaymentMethodTitle);
        ivStorePaymentMethod = vPowerCard.findViewById(R.id.ivStorePaymentMethod);
        tvStorePaymentMethodSubtitle = vPowerCard.findViewById(R.id.tvStorePaymentMethodSubtitle);
        tvStars = vPowerCard.findViewById(R.id.tvStars);
        tvStorePaymentMethodSubtitle2 = vPowerCard.findViewById(R.id.tvStorePaymentMethodSubtitle2);

        // Field names are offset from the ids: tvTitle holds tvTitle2, and tvTitle2 holds
        // tvTitle3.
        tvTitle = view.findViewById(R.id.tvTitle2);
        tvTitle2 = view.findViewById(R.id.tvTitle3);
        ivCloseBtn = view.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        Translations translations = app.getAppManager().getTranslations();
        tvStorePaymentMethodTitle.setText(storePaymentItem.getMethodPaymentName());
        tvStorePaymentMethodSubtitle.setText(storePaymentItem.getLastFourDigits());

        String userBudgetString = app.getAppManager().getTranslations().getTranslation("payment_power_card_budget_title", R.string.payment_power_card_budget_title);
        // Builds the translated heading, a line break, then the logged-in user's power card
        // budget. TextUtils formats the budget as a price and turns it into a span, using the
        // argument 14. This needs a user with a power card already loaded.
        tvStorePaymentMethodSubtitle2.setText(new SpannableStringBuilder(userBudgetString).append("\n").append(TextUtils.getSpannablePrice(tvStorePaymentMethodSubtitle2,TextUtils.getFormatPrice(app.getUserAccountManager().getUser().getPowercard().getBudget())+"",14)));

        ivStorePaymentMethod.setImageResource(R.drawable.ic_powercard_card);
        tvTitle.setText(translations.getTranslation(FUEL_POWERCARD_POPUP_TITLE, R.string.fuel_powercard_popup_title));
        tvTitle2.setText(translations.getTranslation(FUEL_POWERCARD_POPUP_TITLE2, R.string.fuel_powercard_popup_title2));
        btnSubmit.setText(translations.getTranslation(FUEL_POWERCARD_POPUP_BTN_AGREE, R.string.fuel_powercard_popup_btn_agree));
        tvCancel.setText(translations.getTranslation(FUEL_POWERCARD_POPUP_BTN_LATER, R.string.fuel_powercard_popup_btn_later));
        // Bitwise OR keeps the existing paint flags and adds underlining.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initListeners() {
        btnSubmit.setOnClickListener(view -> {
            if (onUsePowerCardClickListener != null) {
                onUsePowerCardClickListener.onSubmit();
            }
            dismiss();
        });

        tvCancel.setOnClickListener(view -> {
            if (onUsePowerCardClickListener != null) {
                onUsePowerCardClickListener.onCancel();
            }
            dismiss();
        });

        // The close icon does exactly what the later link does: it reports onCancel and dismisses.
        ivCloseBtn.setOnClickListener(view -> {
            if (onUsePowerCardClickListener != null) {
                onUsePowerCardClickListener.onCancel();
            }
            dismiss();
        });

    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnUsePowerCardClickListener(OnUsePowerCardClickListener onUsePowerCardClickListener) {
        this.onUsePowerCardClickListener = onUsePowerCardClickListener;
    }

    /**
     * These are called only from the three buttons. Agree calls onSubmit; later and close call
     * onCancel.
     */
    public interface OnUsePowerCardClickListener {
        void onSubmit();

        void onCancel();
    }
}
