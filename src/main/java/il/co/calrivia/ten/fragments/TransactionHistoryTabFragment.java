/*
 * Shows one page of transaction history: a RecyclerView of TrasactionItem rows plus a "no history"
 * message, for a tab type taken from the bundle (all, fuel or store). Rows come either from a
 * response in the bundle, set up once in initAdapters, or from the parent pager. The parent calls
 * setmGetTransactionsHistoryResponse and setTrasactionItems and then updates the list adapter
 * directly. Scrolling to the last row asks OnLazyLoadTransactionHistoryListener for the next page
 * of the stored response's type and appends it. The stored response is shared state, because its
 * page number and next-page flag drive every further request.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.TransactionHistoryAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.managers.TenUserAccountManager;
import il.co.calrivia.ten.server_response_data.TrasactionItem;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryTabFragment extends TenBaseFragment {
    public static final String KEY_TRANSACTION_HISTORY = "key_transaction_history";
    public static final String KEY_FUELING_DEVICES = "key_fueling_devices";
    /**
     * Translation key for the message shown when the tab has no rows of its type.
     */
    public static final String KEY_NO_HISTORY_DATA = "no_history_data";
    public static final String KEY_TYPE = "key_type";
    /**
     * Tab types. TYPE_FUEL and TYPE_STORE are also compared with each item's getType in
     * onTransactionItemsUpdated.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FUEL = 1;
    public static final int TYPE_STORE = 2;



    /**
     * The latest page received; its page, type and next-page flag decide what the scroll listener
     * requests next.
     */
    private GetTransactionsHistoryResponse mGetTransactionsHistoryResponse;
    private RecyclerView rvTransactionHistoryTab;
    private TextView tvNoTransHistory;
    /**
     * Backing rows for the adapter. The list starts empty, and the parent checks its size to
     * decide whether to fetch.
     */
    private List<TrasactionItem> trasactionItems = new ArrayList<>();
    private OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener;



    private int type; // all = 0 , fuel = 1, store = 2

    /**
     * Set while a next-page request is in flight, so further scrolling to the end sends no
     * duplicate request until the callback clears it.
     */
    private boolean isWaitingForResponse = false;
    /**
     * Makes initAdapters set up the list only once per instance, so later calls neither re-add the
     * response items nor stack another item decoration.
     */
    private boolean viewLoaded = false;

    @Override
    protected void loadBundleData(Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);

        if (savedInstanceState.containsKey(KEY_TRANSACTION_HISTORY)) {
            mGetTransactionsHistoryResponse = (GetTransactionsHistoryResponse) savedInstanceState.getSerializable(KEY_TRANSACTION_HISTORY);
        }

        if (savedInstanceState.containsKey(KEY_TYPE)) {
            // Without the key, type stays 0, the all-transactions tab.
            type = savedInstanceState.getInt(KEY_TYPE);
        }

    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }


    @Override
    protected void initViews(View view) {
        rvTransactionHistoryTab = view.findViewById(R.id.rvTransactionHistoryTab);
        tvNoTransHistory = view.findViewById(R.id.tvNoTransHistory);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvNoTransHistory.setText(translations.getTranslation(KEY_NO_HISTORY_DATA, R.string.no_history_data));
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        if(!viewLoaded){
            if (mGetTransactionsHistoryResponse != null) {
                // Copies the bundled page into the list the adapter is built on, then refreshes
                // the empty message to match it.
                trasactionItems.addAll(mGetTransactionsHistoryResponse.getTrasactionItemList());
                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(app(), trasactionItems);
                rvTransactionHistoryTab.setLayoutManager(new LinearLayoutManager(app()));
                rvTransactionHistoryTab.addItemDecoration(new SpacesItemDecoration());
                rvTransactionHistoryTab.setAdapter(adapter);
                onTransactionItemsUpdated();
            } else {

                TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(app(), trasactionItems);
                rvTransactionHistoryTab.setLayoutManager(new LinearLayoutManager(app()));
                rvTransactionHistoryTab.addItemDecoration(new SpacesItemDecoration());
                rvTransactionHistoryTab.setAdapter(adapter);
            }
        }

        viewLoaded = true;
    }




    /**
     * Lazy paging trigger that fires when the last visible position is the last row. For example,
     * with 20 rows, reaching position 19 sends the stored type with page + 1, provided the stored
     * response has a next page and no request is pending.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvTransactionHistoryTab.getLayoutManager());
            int index = layoutManager.findLastVisibleItemPosition();
            if (index == trasactionItems.size() - 1 && !isWaitingForResponse) {

                if (mGetTransactionsHistoryResponse != null) {
                    if (mGetTransactionsHistoryResponse.isHasNextPage()) {
                        if (onLazyLoadTransactionHistoryListener != null) {
                            isWaitingForResponse = true;
                            onLazyLoadTransactionHistoryListener.onLazyLoadTransactionHistory(mGetTransactionsHistoryResponse.getType(), mGetTransactionsHistoryResponse.getPage() + 1, new TenUserAccountManager.OnTransactionResponseListener() {
                                @Override
                                public void getResponse(GetTransactionsHistoryResponse response) {
                                    // The new response replaces the stored one, so its page and
                                    // next-page flag drive the following request.
                                    mGetTransactionsHistoryResponse = response;
                                    // A fresh list is built from the adapter's current rows
                                    // followed by the new page, then set as both trasactionItems
                                    // and the adapter data.
                                    trasactionItems = new ArrayList<>();
                                    trasactionItems.addAll(((TransactionHistoryAdapter) recyclerView.getAdapter()).getData());
                                    trasactionItems.addAll(response.getTrasactionItemList());

                                    ((TransactionHistoryAdapter) recyclerView.getAdapter()).setNewData(trasactionItems);
                                    // The flag is cleared only here, so if no response arrives, no
                                    // further page is requested.
                                    isWaitingForResponse = false;
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void initListeners() {
        rvTransactionHistoryTab.addOnScrollListener(onScrollListener);
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_transaction_history_tab;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel sizes are computed once, when the decoration is created, from 15dp and 3dp.
         */
        private int spaceRowStartEnd;
        private int spaceRowTopBottom;

        {
            //15dp
            spaceRowTopBottom = ScreenUtils.convertDpToPixel(app(), 15);
            //3dp
            spaceRowStartEnd = ScreenUtils.convertDpToPixel(app(), 3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The last row gets extra bottom space of twice spaceRowStartEnd, e.g. 3dp + 3dp =
            // 6dp. Every row, the last included, gets 15dp on top.
            if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.bottom = spaceRowStartEnd + spaceRowStartEnd;
            }

            outRect.top = spaceRowTopBottom;
        }
    }

    public void setOnLazyLoadTransactionHistoryListener(OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener) {
        this.onLazyLoadTransactionHistoryListener = onLazyLoadTransactionHistoryListener;
    }


    /**
     * The host implements this to load one page of the given type and page number and report it
     * through the supplied callback. This fragment passes its response's type and page + 1, while
     * the parent pager passes its mapped type and page 0.
     */
    public interface OnLazyLoadTransactionHistoryListener {
        void onLazyLoadTransactionHistory(int type, int page, TenUserAccountManager.OnTransactionResponseListener onTransactionResponseListener);
    }

    public List<TrasactionItem> getTrasactionItems() {
        return trasactionItems;
    }

    /**
     * Replaces the list reference and refreshes the message. It does not update the adapter, which
     * the caller must do separately.
     */
    public void setTrasactionItems(List<TrasactionItem> trasactionItems) {
        this.trasactionItems = trasactionItems;
        onTransactionItemsUpdated();
    }

    /**
     * Shows the message when the list has no row of this tab's type. In the all tab any row hides
     * it; in the fuel or store tab only a row whose getType equals 1 or 2 does. For example, store
     * rows alone leave the fuel tab's message visible. A type outside 0 to 2 leaves visibility
     * unchanged.
     */
    public void onTransactionItemsUpdated() {
        switch (type) {
            case TYPE_ALL:
                if (trasactionItems.isEmpty()) {
                    tvNoTransHistory.setVisibility(View.VISIBLE);
                } else {
                    tvNoTransHistory.setVisibility(View.GONE);
                }
                break;

            case TYPE_FUEL:
                tvNoTransHistory.setVisibility(View.VISIBLE);
                for (TrasactionItem trasactionItem : trasactionItems) {
                    if (trasactionItem.getType() == TYPE_FUEL) {
                        tvNoTransHistory.setVisibility(View.GONE);
                    }
                }
                break;

            case TYPE_STORE:
                tvNoTransHistory.setVisibility(View.VISIBLE);
                for (TrasactionItem trasactionItem : trasactionItems) {
                    if (trasactionItem.getType() == TYPE_STORE) {
                        tvNoTransHistory.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * The scroll listener reads its paging from this response, so it should be the page that
     * matches the rows set.
     */
    public void setmGetTransactionsHistoryResponse(GetTransactionsHistoryResponse mGetTransactionsHistoryResponse) {
        this.mGetTransactionsHistoryResponse = mGetTransactionsHistoryResponse;
    }

    /**
     * Lets the parent reach the list's adapter to push new rows.
     */
    public RecyclerView getRvTransactionHistoryTab() {
        return rvTransactionHistoryTab;
    }
}
