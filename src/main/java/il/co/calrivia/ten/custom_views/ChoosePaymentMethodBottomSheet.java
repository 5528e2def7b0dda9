/*
 * Shows a bottom sheet listing payment types under a translated title, with a close button. The
 * constructor keeps the given list, inflates the layout, sets the title and wires the close
 * button. The adapter is built only in setOnCommonDialogClickListener. It receives the selection
 * callback as it is at that moment, so setOnPaymentMethodSelect must come first for the rows to
 * report a choice. The close button reads the dialog listener on each tap, so it works in any call
 * order.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChoosePaymentMethodAdapter;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.PaymentType;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePaymentMethodBottomSheet extends LinearLayout {
    private static final String PAY_IN_STORE_SUB_TITLE2 = "pay_in_store_sub_title2";
    /**
     * Public translation key for the title.
     */
    public static final String LABEL_DROP_DOWN = "payment_drop_down_title";
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    private RecyclerView rvChoosePaymentMethodBottomSheet;
    private final Context context;
    private OnPaymentMethodSelect onPaymentMethodSelect;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    /**
     * Kept by reference. createPaymentList copies it each time an adapter is built.
     */
    private List<PaymentType> paymentTypeList;

    public ChoosePaymentMethodBottomSheet(Context context, List<PaymentType> paymentTypeList) {
        super(context);
        this.context = context;
        this.paymentTypeList = paymentTypeList;
        initViews();
        initTexts();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.bottom_sheet_choose_payment_method, this);
        LinearLayout llChoosePaymentMethodBottomSheet = (LinearLayout) findViewById(R.id.llChoosePaymentMethodBottomSheet);
        rvChoosePaymentMethodBottomSheet = (RecyclerView) findViewById(R.id.rvChoosePaymentMethodBottomSheet);
        tvTitle = llChoosePaymentMethodBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) llChoosePaymentMethodBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        final Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        this.tvTitle.setText(translations.getTranslation(LABEL_DROP_DOWN, R.string.payment_drop_down_title));
    }

    private List<PaymentType> createPaymentList() {
        // The copy gives each adapter its own list object holding the same entries. A null list
        // throws here.
        final List<PaymentType> paymentTypeList = new ArrayList<>(this.paymentTypeList);
        for (PaymentType paymentType : this.paymentTypeList) {
        }
        return paymentTypeList;
    }

    private void initAdapters() {
        // The cast requires the sheet's context to be the application instance; any other context
        // throws ClassCastException.
        final ChoosePaymentMethodAdapter choosePaymentMethodAdapter = new ChoosePaymentMethodAdapter((BaseApplication) context, this.createPaymentList());
        choosePaymentMethodAdapter.setOnPaymentMethodSelect(onPaymentMethodSelect);
        choosePaymentMethodAdapter.setOnCommonDialogClickListener(onCommonDialogClickListener);
        rvChoosePaymentMethodBottomSheet.setLayoutManager(new LinearLayoutManager(this.context));
        rvChoosePaymentMethodBottomSheet.setAdapter(choosePaymentMethodAdapter);
    }

    private void initListeners() {
        // With no dialog listener set, tapping close does nothing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        });
    }

    /**
     * Each call rebuilds the adapter over a fresh copy of the list, passing both current
     * listeners.
     */
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
        initAdapters();
    }

    /**
     * Only stores the callback. It reaches the rows at the next setOnCommonDialogClickListener
     * call.
     */
    public void setOnPaymentMethodSelect(OnPaymentMethodSelect onPaymentMethodSelect) {
        this.onPaymentMethodSelect = onPaymentMethodSelect;
    }

    public interface OnPaymentMethodSelect {
        void selectedPaymentMethod(PaymentType paymentType);
    }

}
