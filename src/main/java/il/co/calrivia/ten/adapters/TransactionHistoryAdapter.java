/*
 * Fills row_transaction_history rows from transaction items. Each bind sets the title, the sum
 * with the currency string in front, the station name, and the date and time joined by a space.
 * Only items whose type equals TYPE_FUEL also show the quantity followed by the translated word
 * for liters. Rows have no click handling, and the adapter keeps no state beyond its item list.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.TrasactionItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * Rows of the transaction history: title, sum, station, date and time, and for a fueling the
 * liters. The rows are for display only.
 */
public class TransactionHistoryAdapter extends BaseRecyclerAdapter<TrasactionItem> {
    /**
     * Translation key for the liters word, used together with the string resource of the same
     * name.
     */
    private static final String LABEL_LITER = "pick_pump_obligo_liter_popup_liter";
    /**
     * The item type of a fueling; a store purchase is 2.
     */
    private static final int TYPE_FUEL = 1;

    public TransactionHistoryAdapter(BaseApplication app, List<TrasactionItem> items) {
        super(app, items, R.layout.row_transaction_history);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    /**
     * Looks up its five text views once, when the row is created.
     */
    private class TransactionViewHolder extends RecyclerViewHolder<TrasactionItem> {
        private final InManageTextView tvTransactionTitle;
        private final InManageTextView tvTransactionSum;
        private final InManageTextView tvTransactionStation;
        private final InManageTextView tvTransactionDate;
        private final InManageTextView tvTransactionQuantity;

        private TransactionViewHolder(View itemView) {
            super(itemView);
            tvTransactionTitle = itemView.findViewById(R.id.tvTransactionTitle);
            tvTransactionSum = itemView.findViewById(R.id.tvTransactionSum);
            tvTransactionStation = itemView.findViewById(R.id.tvTransactionStation);
            tvTransactionDate = itemView.findViewById(R.id.tvTransactionDate);
            tvTransactionQuantity = itemView.findViewById(R.id.tvTransactionQuantity);
        }

        @Override
        public void updateRowData(TrasactionItem item, int position, List<Object> payloads) {
            tvTransactionTitle.setText(item.getTitle());
            // The sum is shown as returned, without formatting. For example, "120.50" becomes the
            // currency string followed by "120.50".
            tvTransactionSum.setText(app().getString(R.string.nis) + item.getSum());
            tvTransactionStation.setText(item.getStationName());
            // A date with an empty time would leave a trailing space, which trim removes. If both
            // are empty, the text is blank.
            tvTransactionDate.setText((item.getDate() + " " + item.getTime()).trim());

            // Only a fueling has liters; the view is set both ways since rows are reused.
            boolean isFueling = item.getType() == TYPE_FUEL;
            tvTransactionQuantity.setVisibility(isFueling ? View.VISIBLE : View.GONE);
            if (isFueling) {
                // For example, quantity 30 shows "30 " followed by the translated liters word. Any
                // other type hides the view and leaves its old text in place, unseen.
                tvTransactionQuantity.setText(item.getQuantity() + " " + app().getAppManager().getTranslations()
                        .getTranslation(LABEL_LITER, R.string.pick_pump_obligo_liter_popup_liter));
            }
        }
    }
}
