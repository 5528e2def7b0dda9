/*
 * Binds saved payment methods to rows of row_store_payment_methods. Each holder shows a masked
 * title, loads the item's icon and decides whether a remove control appears. The two listeners are
 * set on the adapter after it is built. A tap on remove forwards the item's numeric id and type to
 * the card-click listener, together with the credit-card-list listener, so removal and any list
 * refresh happen outside the adapter. If no card-click listener has been set, the remove tap does
 * nothing.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.fragments.StorePaymentMethodsFragment;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class StorePaymentMethodsAdapter extends BaseRecyclerAdapter<StorePaymentItem> {
    /**
     * Item type whose rows may show the remove control; rows of any other type never do.
     */
    public static final int TYPE_CREDIT_CARD = 1;
    private StorePaymentMethodsFragment.OnCardClickListener onCardClickListener;
    private StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList;

    public StorePaymentMethodsAdapter(BaseApplication application, List<StorePaymentItem> items) {
        super(application, items, R.layout.row_store_payment_methods);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnCardClickListener(StorePaymentMethodsFragment.OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setOnUpdateCreditCardList(StorePaymentMethodsFragment.OnUpdateCreditCardList onUpdateCreditCardList) {
        this.onUpdateCreditCardList = onUpdateCreditCardList;
    }

    private class PaymentMethodViewHolder extends BaseRecyclerAdapter<StorePaymentItem>.RecyclerViewHolder<StorePaymentItem> {
        private ImageView ivStorePaymentMethods;
        private InManageTextView tvStorePaymentMethodsTitle;
        private LinearLayout llStorePaymentMethodsRemove;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);
            ivStorePaymentMethods = itemView.findViewById(R.id.ivStorePaymentMethods);
            tvStorePaymentMethodsTitle = itemView.findViewById(R.id.tvStorePaymentMethodsTitle);
            llStorePaymentMethodsRemove = itemView.findViewById(R.id.llStorePaymentMethodsRemove);
        }

        @Override
        public void updateRowData(StorePaymentItem data, int position, List<Object> payloads) {
            // Splitting on a literal star drops trailing empty strings but keeps inner ones. So
            // "1234****5678" gives five parts, the three middle ones empty, and is rebuilt as
            // "5678****1234". A title with one star, such as "1234*5678", gives two parts and is
            // shown unchanged.
            String[] titleParts = data.getTitle().split("([*])");
            if (titleParts.length > 3) {
                // Rebuild the masked title: last part, a star per middle part plus one, then the first part
                String title = titleParts[titleParts.length - 1];
                for (int i = 1; i <= titleParts.length - 2; i++) {
                    title = title + "*";
                }
                title = title + "*" + titleParts[0];
                tvStorePaymentMethodsTitle.setText(title);
            } else {
                tvStorePaymentMethodsTitle.setText(data.getTitle());
            }
            ImageUtils.loadImage(data.getIcon(), ivStorePaymentMethods);

            // Read on every bind, so a change in the user's client status shows the next time rows
            // are rebound.
            boolean isCreditCardClient = TenApplication.getApp().getUserAccountManager().getUser().isCreditCardClient();
            // Remove appears only on credit-card rows, and then only if the list holds more than
            // one item or the user is not a credit-card client. A credit-card client's only item
            // therefore stays without it.
            llStorePaymentMethodsRemove.setVisibility(data.getType() == TYPE_CREDIT_CARD && (getItemCount() > 1 || !isCreditCardClient) ? View.VISIBLE : View.GONE);

            llStorePaymentMethodsRemove.setOnClickListener(view -> {
                if (onCardClickListener != null) {
                    // The id string goes through Integer.parseInt, which throws
                    // NumberFormatException for a non-numeric value.
                    onCardClickListener.onRemoveCard(Integer.parseInt(data.getIdNumAsString()), data.getType(), onUpdateCreditCardList);

                }
            });

        }
    }

}
