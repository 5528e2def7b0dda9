/*
 * Shows a user's stored payment cards that are active in the store, or an add-card panel when
 * there are none. A user object arrives through a bundle in loadBundleData or
 * refreshFragmentContent, and getActiveCreditCards filters its cards into
 * storePaymentItemsListToShow. initViews, initAdapters and the update callback read that list to
 * choose which views show. Add and remove actions go to the OnCardClickListener together with
 * onUpdateCreditCardList, which lets the caller hand back a new user; the callback then filters
 * again, refreshes the adapter and resets visibility. tenUser must be set before initAdapters
 * runs, because filtering reads it.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.StorePaymentMethodsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class StorePaymentMethodsFragment extends TenBaseFragment
{
    public static final String KEY_TEN_USER = "tenUser";
    private static final String STORE_PAYMENT_METHODS_TITLE = "store_payment_methods_title";
    private static final String STORE_PAYMENT_METHODS_SUBTITLE = "store_payment_methods_subtitle";
    private static final String STORE_PAYMENT_METHODS_BTN = "store_payment_methods_btn";
    private OnCardClickListener onCardClickListener;
    private InManageTextView tvStorePaymentMethodsTitle;
    private InManageTextView tvStorePaymentMethodsAdd;
    private RelativeLayout rlStorePaymentMethodsAdd;
    private RecyclerView rvStorePaymentMethods;
    private StorePaymentMethodsAdapter storePaymentMethodsAdapter;
    private InManageTextView vStorePaymentMethodsAddNewCard;
    private TenUser tenUser;
    /**
     * Filtered cards that drive visibility; each call to getActiveCreditCards swaps in a new list
     * instead of changing this one in place.
     */
    private List<StorePaymentItem> storePaymentItemsListToShow = new ArrayList<>();

    /**
     * Called by the adapter or the add-card flow with a fresh user; the adapter receives a newly
     * filtered list, then the visibility fields below are recomputed from it.
     */
    private OnUpdateCreditCardList onUpdateCreditCardList = new OnUpdateCreditCardList() {
        @Override
        public void onUpdate(TenUser _tenUser)
        {
            tenUser = _tenUser;
            storePaymentMethodsAdapter.setNewData(getActiveCreditCards());
            getActiveCreditCards();
            rlStorePaymentMethodsAdd.setVisibility(storePaymentItemsListToShow.isEmpty() ? View.VISIBLE : View.GONE);
            rvStorePaymentMethods.setVisibility(storePaymentItemsListToShow.isEmpty() ? View.GONE : View.VISIBLE);
            // The client flag comes from the account manager's current user, not from the _tenUser
            // passed in.
            boolean isCreditCardClient = app().getUserAccountManager().getUser().isCreditCardClient();

            // The add-card button hides when there are no cards or when a client has two or more;
            // for example, 2 cards for a non-client or 1 card for anyone leaves it visible.
            vStorePaymentMethodsAddNewCard.setVisibility((storePaymentItemsListToShow.size() > 1 && isCreditCardClient) || storePaymentItemsListToShow.isEmpty() ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void loadBundleData(Bundle savedInState)
    {
        super.loadBundleData(savedInState);
        // savedInState is used without a null check, unlike the bundle in refreshFragmentContent.
        if(savedInState.containsKey(KEY_TEN_USER))
        {
            tenUser = (TenUser) savedInState.getSerializable(KEY_TEN_USER);
            getActiveCreditCards();
        }
    }

    @Override
    public void refreshFragmentContent(Bundle bundle)
    {
        super.refreshFragmentContent(bundle);
        if(bundle != null && bundle.containsKey(KEY_TEN_USER))
        {
            tenUser = (TenUser) bundle.getSerializable(KEY_TEN_USER);
            getActiveCreditCards();
        }
    }

    @Override
    protected int getContentResource()
    {
        return R.layout.fragment_store_payment_methods;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode()
    {
        return ActionBarView.ActionBarType.BACK_BTN;
    }


    @Override
    protected void initViews(View view)
    {
        tvStorePaymentMethodsTitle = view.findViewById(R.id.tvStorePaymentMethodsTitle);
        tvStorePaymentMethodsAdd = view.findViewById(R.id.tvStorePaymentMethodsAdd);
        rlStorePaymentMethodsAdd = view.findViewById(R.id.rlStorePaymentMethodsAdd);
        rvStorePaymentMethods = view.findViewById(R.id.rvStorePaymentMethods);
        vStorePaymentMethodsAddNewCard = view.findViewById(R.id.vStorePaymentMethodsAddNewCard);

        // Only the card count is checked here: 2 or more cards hide the add-card button and
        // exactly 1 shows it, whatever the client flag says.
        if (!storePaymentItemsListToShow.isEmpty())
        {
            rlStorePaymentMethodsAdd.setVisibility(View.GONE);
            rvStorePaymentMethods.setVisibility(View.VISIBLE);

            vStorePaymentMethodsAddNewCard.setVisibility(storePaymentItemsListToShow.size() > 1 ? View.GONE : View.VISIBLE);
        }
        else
        {
            rlStorePaymentMethodsAdd.setVisibility(View.VISIBLE);
            rvStorePaymentMethods.setVisibility(View.GONE);
            vStorePaymentMethodsAddNewCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTexts(Translations translations)
    {
        tvStorePaymentMethodsTitle.setText(translations.getTranslation(STORE_PAYMENT_METHODS_TITLE, R.string.store_payment_methods_title));
        tvStorePaymentMethodsAdd.setText(translations.getTranslation(STORE_PAYMENT_METHODS_SUBTITLE, R.string.store_payment_methods_subtitle));
        vStorePaymentMethodsAddNewCard.setText(translations.getTranslation(STORE_PAYMENT_METHODS_BTN, R.string.store_payment_methods_btn));
    }

    @Override
    protected void initAdapters()
    {
        super.initAdapters();

        // Filtering happens here, so tenUser must already have come from a bundle, or
        // getActiveCreditCards fails on the null user.
        storePaymentMethodsAdapter = new StorePaymentMethodsAdapter(app(), getActiveCreditCards());
        // The adapter gets the listener held at this moment; setting a new one later through
        // setOnCardClickListener does not reach the adapter.
        storePaymentMethodsAdapter.setOnCardClickListener(onCardClickListener);
        storePaymentMethodsAdapter.setOnUpdateCreditCardList(onUpdateCreditCardList);

        rvStorePaymentMethods.setLayoutManager(new LinearLayoutManager(app()));
        // The spacing decoration is added only once the view is inflated.
        if (isViewInflated())
            rvStorePaymentMethods.addItemDecoration(new SpacesItemDecoration());
        rvStorePaymentMethods.setAdapter(storePaymentMethodsAdapter);

    }

    @Override
    protected void initListeners()
    {
        // The empty-state panel and the add-card button do the same thing; the click is ignored if
        // no listener has been set.
        rlStorePaymentMethodsAdd.setOnClickListener(v ->
        {
            if(onCardClickListener != null)
                onCardClickListener.onAddCard(onUpdateCreditCardList);
        });

        vStorePaymentMethodsAddNewCard.setOnClickListener(v ->
        {
            if(onCardClickListener != null)
                onCardClickListener.onAddCard(onUpdateCreditCardList);
        });
    }

    /**
     * Call this before initAdapters so the adapter gets the listener too; the click handlers read
     * the field at click time.
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener)
    {
        this.onCardClickListener = onCardClickListener;
    }

    @Override
    protected BackgroundColor getBackgroundColor()
    {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins()
    {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        return margins;
    }

    /**
     * Returns an empty list when the user has no stored cards or none are active in the store;
     * inactive ones are left out.
     */
    private List<StorePaymentItem> getActiveCreditCards()
    {
        storePaymentItemsListToShow = new ArrayList<>();
        if(!tenUser.getStorePaymentItems().isEmpty())
        {
            for(StorePaymentItem storePaymentItem: tenUser.getStorePaymentItems())
            {
                if(storePaymentItem.isActiveInStore())
                    storePaymentItemsListToShow.add(storePaymentItem);
            }
        }

        return storePaymentItemsListToShow;
    }

    public interface OnCardClickListener
    {
        void onAddCard(OnUpdateCreditCardList onUpdateCreditCardList);
        void onRemoveCard(int accountIndex, int indexFromRVInMS, OnUpdateCreditCardList onUpdateCreditCardList);
    }

    public static interface OnUpdateCreditCardList
    {
        void onUpdate(TenUser _tenUser);
    }

    /**
     * Inner class, because its pixel sizes need app() from the fragment.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration
    {

        /**
         * 15 dp in pixels, used as the gap above every row.
         */
        private int spaceRowTopBottom = ScreenUtils.convertDpToPixel(app(), 15);
        /**
         * 3 dp in pixels, used twice to pad below the last row.
         */
        private int spaceRowStartEnd = ScreenUtils.convertDpToPixel(app(), 3);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // The last row is found by comparing its layout position with the adapter's count
            // minus one; with 4 items, position 3 gets bottom = 2 × 3 dp = 6 dp in pixels.
            if(parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1)
                outRect.bottom = spaceRowStartEnd + spaceRowStartEnd;

            // Every row, including the first, gets the top gap.
            outRect.top = spaceRowTopBottom;
        }
    }
}
