/*
 * Shows PaymentType items as rows: onCreateViewHolder wraps each row view in a
 * PaymentMethodViewHolder, whose updateRowData fills the icon and two texts and sets the click
 * handler. The two listeners are stored on the adapter through their setters after construction
 * and shared by every row; a tap reports the row's item to one and then calls onSkip on the other.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ChoosePaymentMethodBottomSheet;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.PaymentType;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * Rows of payment methods showing the icon, the method's name and its short title, as the payment
 * screen shows the chosen one. Tapping a row reports the selection and then closes through onSkip.
 */
public class ChoosePaymentMethodAdapter extends BaseRecyclerAdapter<PaymentType> {
    /**
     * Receives the tapped PaymentType; it stays null until its setter is called, and taps then
     * skip it.
     */
    private ChoosePaymentMethodBottomSheet.OnPaymentMethodSelect onPaymentMethodSelect;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    public ChoosePaymentMethodAdapter(BaseApplication app, List<PaymentType> items) {
        // The row layout must contain ivPaymentMethod, tvPaymentMethodTitle and
        // tvPaymentMethodSubtitle, since the holder looks them up by id and sets their content
        // without null checks.
        super(app, items, R.layout.row_choose_payment_method);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        // viewType is not used: every row gets the same holder type.
        return new PaymentMethodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnPaymentMethodSelect(ChoosePaymentMethodBottomSheet.OnPaymentMethodSelect onPaymentMethodSelect) {
        this.onPaymentMethodSelect = onPaymentMethodSelect;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    private class PaymentMethodViewHolder extends RecyclerViewHolder<PaymentType> {
        private final ImageView ivPaymentMethod;
        private final InManageTextView tvPaymentMethodTitle;
        private final InManageTextView tvPaymentMethodSubtitle;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled row reuses these references.
            ivPaymentMethod = itemView.findViewById(R.id.ivPaymentMethod);
            tvPaymentMethodTitle = itemView.findViewById(R.id.tvPaymentMethodTitle);
            tvPaymentMethodSubtitle = itemView.findViewById(R.id.tvPaymentMethodSubtitle);
        }

        @Override
        public void updateRowData(final PaymentType paymentType, int position, List<Object> payloads) {
            // The icon is requested and both texts set on every bind, for the item now at this
            // position.
            ImageUtils.loadImage(paymentType.getIconUrl(), ivPaymentMethod);
            tvPaymentMethodTitle.setText(paymentType.getMethodPaymentName());
            tvPaymentMethodSubtitle.setText(paymentType.getShortTitle());

            // Both listeners are optional and read at click time. The selection is reported
            // before onSkip closes the sheet.
            itemView.setOnClickListener(v -> {
                // The lambda captures this bind's paymentType; each bind replaces the click
                // listener, so a recycled row reports its current item.
                if (onPaymentMethodSelect != null)
                    onPaymentMethodSelect.selectedPaymentMethod(paymentType);

                if (onCommonDialogClickListener != null)
                    onCommonDialogClickListener.onSkip();
            });
        }
    }
}
