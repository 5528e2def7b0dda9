/*
 * Hosts a three-tab pager of transaction history (all, fueling, store) under a translated title.
 * The first history response comes from the bundle. It is handed to TransactionHistoryTabAdapter
 * together with the tab titles and the lazy-load listener, and that adapter supplies a
 * TransactionHistoryTabFragment for each tab. When a tab is selected whose fragment still has no
 * items, pullFromServer asks the listener for page 0 of that tab's type and pushes the result into
 * that fragment and its list adapter. The listener must be set before the adapters are built,
 * because it is passed into the pager adapter and called without a null check.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.custom_views.RtlViewPager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.TransactionHistoryAdapter;
import il.co.calrivia.ten.adapters.TransactionHistoryTabAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.managers.TenUserAccountManager;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends TenBaseFragment {
    public static final String KEY_TRANSACTION_HISTORY = "key_transaction_history";
    public static final String KEY_FUELING_DEVICES = "key_fueling_devices";
    private static final String TRANSACTION_HISTORY_TAB_ALL = "transaction_history_tab_all";
    private static final String TRANSACTION_HISTORY_TAB_FUELING = "transaction_history_tab_fueling";
    private static final String TRANSACTION_HISTORY_TAB_STORE = "transaction_history_tab_store";
    private static final String TRANSACTION_HISTORY_TITLE = "transaction_history_title";


    private InManageTextView tvStorePaymentMethodsTitle;

    private RtlViewPager viewPager;
    private View vSeparator;
    /**
     * The first history response from the bundle, passed to the pager adapter; it stays null if
     * the bundle lacks the key.
     */
    private GetTransactionsHistoryResponse getTransactionsHistoryResponse;
    private List<FuelingDevice> fuelingDeviceList;
    private RecyclerTabLayout tabsLayout;
    /**
     * Tab titles in pager order (all, fueling, store); filled by initTexts and read by
     * initAdapters.
     */
    private String []tabsArr;
    /**
     * Set by the host. It is used both by the tabs for paging and by pullFromServer for a tab's
     * first load.
     */
    private TransactionHistoryTabFragment.OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener;

    public TransactionHistoryFragment() {
    }

    @Override
    protected void loadBundleData(Bundle savedInstanceState) {
        super.loadBundleData(savedInstanceState);

        if (savedInstanceState.containsKey(KEY_TRANSACTION_HISTORY)) {
            getTransactionsHistoryResponse = (GetTransactionsHistoryResponse) savedInstanceState.getSerializable(KEY_TRANSACTION_HISTORY);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }


    @Override
    protected void initViews(View view) {
        tvStorePaymentMethodsTitle = view.findViewById(R.id.tvStorePaymentMethodsTitle);
        viewPager = view.findViewById(R.id.viewPager);
        tabsLayout = view.findViewById(R.id.tabsLayout);
        vSeparator = view.findViewById(R.id.vSeparator);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvStorePaymentMethodsTitle.setText(translations.getTranslation(TRANSACTION_HISTORY_TITLE, R.string.transaction_history_title));
        tabsArr = getTitleTabs(translations);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // Relies on initTexts having filled tabsArr and on the listener already being set, since
        // both are captured here. The fragment manager passed is the current activity's, not this
        // fragment's child manager.
        TransactionHistoryTabAdapter pagerAdapter = new TransactionHistoryTabAdapter(app().getCurrentActivity().getSupportFragmentManager(), app(), tabsArr,getTransactionsHistoryResponse,onLazyLoadTransactionHistoryListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a tab whose fragment still holds no items triggers a fetch, so returning to
                // a filled tab reuses its rows.
                TransactionHistoryTabFragment fragment = (TransactionHistoryTabFragment)((TransactionHistoryTabAdapter)viewPager.getAdapter()).getFragmentAtPosition(position);
                if (fragment.getTrasactionItems().size() == 0){
                    pullFromServer(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter, so the pager already has its pages when the tab strip is bound.
        // Selected tab text uses the dark color and the indicator uses the blue color.
        tabsLayout.setUpWithViewPager(viewPager);
        tabsLayout.setTabSelectedTextColor(true,app().getResources().getColor(R.color.dark_color));
        tabsLayout.setIndicatorColor(app().getResources().getColor(R.color.blue_noon));

    }

    /**
     * Fetches page 0 for the tab at position and stores it in that tab's fragment. Position 0 is
     * sent as type 3, while positions 1 and 2 pass through unchanged; for example, selecting the
     * store tab at position 2 requests type 2, page 0.
     */
    private void pullFromServer(int position) {
        int type;
        if (position == 0) {
            type = 3;
        }else {
            type = position;
        }
        onLazyLoadTransactionHistoryListener.onLazyLoadTransactionHistory(type, 0, new TenUserAccountManager.OnTransactionResponseListener() {
            // The response replaces the fragment's stored response, which is used later for
            // paging. It also replaces the fragment's item list, which refreshes its empty
            // message, and the rows shown by its list adapter. The fragment is looked up again by
            // position for each step.
            @Override
            public void getResponse(GetTransactionsHistoryResponse response) {
                ((TransactionHistoryTabFragment)((TransactionHistoryTabAdapter)viewPager.getAdapter()).getFragmentAtPosition(position)).setmGetTransactionsHistoryResponse(response);
                ((TransactionHistoryTabFragment)((TransactionHistoryTabAdapter)viewPager.getAdapter()).getFragmentAtPosition(position)).setTrasactionItems(response.getTrasactionItemList());
                ((TransactionHistoryAdapter)((TransactionHistoryTabFragment)((TransactionHistoryTabAdapter)viewPager.getAdapter()).getFragmentAtPosition(position)).getRvTransactionHistoryTab().getAdapter()).setNewData(response.getTrasactionItemList());
            }
        });
    }


    @Override
    protected void initListeners() {

    }

    /**
     * Builds the titles in the same order as the pager positions that pullFromServer maps to
     * types.
     */
    private String[] getTitleTabs(Translations translations) {
        List<String> titleTabsLst = new ArrayList<>();
        titleTabsLst.add(translations.getTranslation(TRANSACTION_HISTORY_TAB_ALL, R.string.transaction_history_tab_all));
        titleTabsLst.add(translations.getTranslation(TRANSACTION_HISTORY_TAB_FUELING, R.string.transaction_history_tab_fueling));
        titleTabsLst.add(translations.getTranslation(TRANSACTION_HISTORY_TAB_STORE, R.string.transaction_history_tab_store));

        // The array passed in has length 2, too small for three titles, so toArray allocates and
        // returns a new array of length 3.
        return titleTabsLst.toArray(new String[titleTabsLst.size() - 1]);
    }

    private CharSequence changePageTitle(CharSequence title) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(title);

        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, title.length(), 0);
        stringBuilder.append(spannableString);

        return spannableString;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_transaction_history;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    public void setOnLazyLoadTransactionHistoryListener(TransactionHistoryTabFragment.OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener) {
        this.onLazyLoadTransactionHistoryListener = onLazyLoadTransactionHistoryListener;
    }
}
