package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import il.co.calrivia.adapters.BaseFragmentStatePagerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.custom_views.RtlViewPager;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.DiscountsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.managers.DiscountsManager;
import il.co.calrivia.ten.server_request.GetSalesCouponsAccumulationBenefitsServerRequest;
import il.co.calrivia.ten.servers_responses.GetSalesCouponsAccumulationBenefitsResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the discounts tabs in a pager: store benefits (only for users that have them), sales and
 * coupons. Each tab is a DiscountsTabFragment whose page is 0, 1 or 2; it fetches its own first
 * page, of type page + 1, when it is created.
 */
public class DiscountsFragment extends TenBaseFragment {

    private static final String PROMOTIONS_TITLE = "promotions_title";
    private static final String PROMOTIONS_TAB_BENEFITS = "promotions_tab_benefits";
    private static final String PROMOTIONS_TAB_SALES = "promotions_tab_sales";
    private static final String PROMOTIONS_TAB_COUPONS = "promotions_tab_coupons";

    private static final int PAGE_BENEFITS = 0;
    private static final int PAGE_SALES = 1;
    private static final int PAGE_COUPONS = 2;

    private InManageTextView tvDiscountsTitle;
    private RecyclerTabLayout tabsLayout;
    private RtlViewPager viewPager;

    /**
     * The tab to open on, among the tabs shown.
     */
    private int selectedTab;
    /**
     * The response of the request that opened the screen. Tabs show it until their own page
     * arrives.
     */
    private GetSalesCouponsAccumulationBenefitsResponse getSalesCouponsAccumulationBenefitsResponse;

    private List<Integer> pages;
    private String[] tabsArr;

    private DiscountsTabFragment.OnLazyLoadDiscountListener onLazyLoadDiscountListener;
    private DiscountsTabFragment.OnAddCouponClickListener onAddCouponClickListener;
    private DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_discounts;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(DiscountsManager.KEY_TYPE)) {
            selectedTab = bundle.getInt(DiscountsManager.KEY_TYPE);
        }
        if (bundle.containsKey(GetSalesCouponsAccumulationBenefitsServerRequest.REQUEST_NAME)) {
            getSalesCouponsAccumulationBenefitsResponse = (GetSalesCouponsAccumulationBenefitsResponse)
                    bundle.getSerializable(GetSalesCouponsAccumulationBenefitsServerRequest.REQUEST_NAME);
        }
    }

    @Override
    protected void initViews(View view) {
        tvDiscountsTitle = view.findViewById(R.id.tvDiscountsTitle);
        tabsLayout = view.findViewById(R.id.tabsLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvDiscountsTitle.setText(translations.getTranslation(PROMOTIONS_TITLE, R.string.promotions_title));

        // The store benefits tab is shown only to users that have store benefits; without it the
        // tabs are sales and coupons, and the tab index given by the manager is already shifted.
        pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (app().getUserAccountManager().getUser().isShowBenefitsStore()) {
            pages.add(PAGE_BENEFITS);
            titles.add(translations.getTranslation(PROMOTIONS_TAB_BENEFITS, R.string.promotions_tab_benefits));
        }
        pages.add(PAGE_SALES);
        titles.add(translations.getTranslation(PROMOTIONS_TAB_SALES, R.string.promotions_tab_sales));
        pages.add(PAGE_COUPONS);
        titles.add(translations.getTranslation(PROMOTIONS_TAB_COUPONS, R.string.promotions_tab_coupons));
        tabsArr = titles.toArray(new String[0]);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        viewPager.setAdapter(new DiscountsPagerAdapter(getChildFragmentManager(), app(), tabsArr));
        tabsLayout.setUpWithViewPager(viewPager);
        tabsLayout.setTabSelectedTextColor(true, app().getResources().getColor(R.color.dark_color));
        tabsLayout.setIndicatorColor(app().getResources().getColor(R.color.blue_noon));
        // An index outside the tabs shown keeps the first tab.
        if (selectedTab > 0 && selectedTab < tabsArr.length) {
            viewPager.setCurrentItem(selectedTab, false);
        }
    }

    /**
     * Builds one tab: its page, the shared listeners, and the request of its first page. The reply
     * becomes the tab's data before the tab is told of it.
     */
    private DiscountsTabFragment createTabFragment(int page) {
        DiscountsTabFragment discountsTabFragment = new DiscountsTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DiscountsTabFragment.KEY_TYPE, page);
        discountsTabFragment.setArguments(bundle);

        discountsTabFragment.setOnLazyLoadDiscountListener(onLazyLoadDiscountListener);
        discountsTabFragment.setOnAddCouponClickListener(onAddCouponClickListener);
        discountsTabFragment.setOnShowDiscountDetails(onShowDiscountDetails);
        discountsTabFragment.setOnPassSalesCouponsAccumulationBenefitsResponseListener(() -> getSalesCouponsAccumulationBenefitsResponse);
        discountsTabFragment.setOnGetDiscountResponseListener((onDiscountResponseListener, tabPage, topPriority) -> {
            if (onLazyLoadDiscountListener == null) {
                return;
            }
            onLazyLoadDiscountListener.onLazyLoadDiscount(String.valueOf(tabPage + 1), "0", response -> {
                discountsTabFragment.setmGetSalesCouponsAccumulationBenefitsResponse(response);
                if (onDiscountResponseListener != null) {
                    onDiscountResponseListener.getResponse(response);
                }
            });
        });
        return discountsTabFragment;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    public void setOnLazyLoadDiscountListener(DiscountsTabFragment.OnLazyLoadDiscountListener onLazyLoadDiscountListener) {
        this.onLazyLoadDiscountListener = onLazyLoadDiscountListener;
    }

    public void setOnAddCouponClickListener(DiscountsTabFragment.OnAddCouponClickListener onAddCouponClickListener) {
        this.onAddCouponClickListener = onAddCouponClickListener;
    }

    public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails) {
        this.onShowDiscountDetails = onShowDiscountDetails;
    }

    /**
     * Hands a tab the response it shows until its own page arrives.
     */
    public interface OnPassSalesCouponsAccumulationBenefitsResponseListener {
        GetSalesCouponsAccumulationBenefitsResponse onPassResponse();
    }

    /**
     * One page a shown tab, in tab order.
     */
    private class DiscountsPagerAdapter extends BaseFragmentStatePagerAdapter {

        DiscountsPagerAdapter(FragmentManager fragmentManager, BaseApplication app, String[] tabsTitle) {
            super(fragmentManager, app, tabsTitle);
        }

        @Override
        protected BaseFragment createBaseFragment(int position) {
            return createTabFragment(pages.get(position));
        }
    }
}
