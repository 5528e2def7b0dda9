/*
 * Shows a bottom sheet that lists only the credit-card entries of a store payment list, with a
 * translated title and a close button. The constructor filters the list, inflates the layout, sets
 * the title and wires the close button. The recycler view gets no adapter until
 * setOnCreditCardSelect builds one. That adapter receives both listeners as they stand at that
 * moment, so setOnCommonDialogClickListener has to be called first for the rows to get the dialog
 * listener. The close button reads its field on each tap, so it sees the listener whenever it was
 * set.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChooseCreditCardAdapter;
import il.co.calrivia.ten.adapters.StorePaymentMethodsAdapter;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCreditCardBottomSheet extends LinearLayout {
    /**
     * Key under which the sheet title is looked up in the app-wide translations.
     */
    private static final String CHOOSE_CREDIT_CARD_BOTTOM_SHEET = "choose_credit_card_bottom_sheet";
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    private RecyclerView rvChooseCreditCardBottomSheet;
    private final Context context;
    private OnCreditCardSelect onCreditCardSelect;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    /**
     * Filled once in the constructor and handed, by reference, to each adapter built later.
     */
    private List<StorePaymentItem> storePaymentItemListToShow = new ArrayList<>();

    public ChooseCreditCardBottomSheet(Context context, List<StorePaymentItem> storePaymentItemList) {
        super(context);
        this.context = context;
        // Keeps an entry only when its type equals the credit-card type constant. For example,
        // three entries of which one is a credit card give a one-row list. An empty input leaves
        // the list empty, and a null input throws here.
        for (StorePaymentItem storePaymentItem : storePaymentItemList) {
            if (storePaymentItem.getType() == StorePaymentMethodsAdapter.TYPE_CREDIT_CARD) {
                this.storePaymentItemListToShow.add(storePaymentItem);
            }
        }
        // This order is required: initViews must find tvTitle and ivCloseBtn before the text and
        // listener setup use them.
        initViews();
        initTexts();
        initListeners();
    }

    private void initViews() {
        // Inflates into this view itself, so the lookups search the inflated children. The title
        // and close button are found under the inner layout.
        inflate(context, R.layout.bottom_sheet_choose_credit_card, this);
        LinearLayout llChooseCreditCardBottomSheet = (LinearLayout) findViewById(R.id.llChooseCreditCardBottomSheet);
        rvChooseCreditCardBottomSheet = (RecyclerView) findViewById(R.id.rvChooseCreditCardBottomSheet);
        tvTitle = llChooseCreditCardBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) llChooseCreditCardBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        final Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        this.tvTitle.setText(translations.getTranslation(CHOOSE_CREDIT_CARD_BOTTOM_SHEET, R.string.choose_credit_card_bottom_sheet));
    }

    private void initAdapters() {
        // The cast requires the sheet to be built with the application instance as its context.
        // Any other context throws ClassCastException here.
        final ChooseCreditCardAdapter chooseCreditCardAdapter = new ChooseCreditCardAdapter((BaseApplication) context, this.storePaymentItemListToShow);
        chooseCreditCardAdapter.setOnCreditCardSelect(onCreditCardSelect);
        chooseCreditCardAdapter.setOnCommonDialogClickListener(onCommonDialogClickListener);
        rvChooseCreditCardBottomSheet.setLayoutManager(new LinearLayoutManager(this.context));
        rvChooseCreditCardBottomSheet.setAdapter(chooseCreditCardAdapter);
    }

    /**
     * Each call stores the callback and builds a fresh adapter, replacing any earlier one.
     */
    public void setOnCreditCardSelect(OnCreditCardSelect onCreditCardSelect) {
        this.onCreditCardSelect = onCreditCardSelect;
        this.initAdapters();
    }

    private void initListeners() {
        // Reads the listener field at tap time, so a listener set after construction still
        // receives onSkip. With none set, the tap does nothing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        });
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public interface OnCreditCardSelect {
        void selectedCreditCard(StorePaymentItem storePaymentItem);
    }

}
