/*
 * Binds the rows of a card picker, one per StorePaymentItem, showing the item's icon and last four
 * digits. Both listeners are optional and are set after construction. Tapping a row first reports
 * the chosen item to the card-select listener, then calls onSkip on the dialog listener, each only
 * if it is set.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ChooseCreditCardBottomSheet;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseCreditCardAdapter extends BaseRecyclerAdapter<StorePaymentItem> {
    /**
     * May be null; the row click checks for null before calling it.
     */
    private ChooseCreditCardBottomSheet.OnCreditCardSelect onCreditCardSelect;
    /**
     * May be null; onSkip is called on it after the card is reported, only when set.
     */
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    public ChooseCreditCardAdapter(BaseApplication app, List<StorePaymentItem> items) {
        super(app, items, R.layout.row_pick_credit_card);
    }

    @Override
    public BaseRecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CreditCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.RecyclerViewHolder holder, int position) {

    }

    public void setOnCreditCardSelect(ChooseCreditCardBottomSheet.OnCreditCardSelect onCreditCardSelect) {
        this.onCreditCardSelect = onCreditCardSelect;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    private class CreditCardViewHolder extends BaseRecyclerAdapter<StorePaymentItem>.RecyclerViewHolder<StorePaymentItem> {

        private final ImageView ivRowChooseCreditCard;
        private final InManageTextView tvRowChooseCreditCard;

        private CreditCardViewHolder(View itemView) {
            super(itemView);

            ivRowChooseCreditCard = itemView.findViewById(R.id.ivRowChooseCreditCard);
            tvRowChooseCreditCard = itemView.findViewById(R.id.tvRowChooseCreditCard);
        }

        @Override
        public void updateRowData(final StorePaymentItem item, int position, List<Object> payloads) {
            // The icon comes from the item itself, so rows for different cards can show different
            // images.
            ImageUtils.loadImage(item.getIcon(), ivRowChooseCreditCard);

            tvRowChooseCreditCard.setText(item.getLastFourDigits());

            // The listener is set again on every bind, so a recycled row always reports the item
            // it currently shows and not the one it showed before. The selection is delivered
            // before onSkip runs.
            itemView.setOnClickListener(v -> {
                if (onCreditCardSelect != null)
                    onCreditCardSelect.selectedCreditCard(item);

                if (onCommonDialogClickListener != null)
                    onCommonDialogClickListener.onSkip();
            });
        }
    }
}
