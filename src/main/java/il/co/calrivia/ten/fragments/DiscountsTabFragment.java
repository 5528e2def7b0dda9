/*
 * Shows one tab of discounts, chosen by the page number in the bundle: accumulation benefits,
 * sales or coupons. getData builds the rows from a cached server response, which is fetched from
 * the host on first use. Each change to the cache rebuilds the whole list and passes it to the
 * adapter. When the user scrolls to the last row and the response says more coupons exist, the
 * next page is requested and merged behind the rows already loaded. From onStart to onDestroy,
 * listeners on the app's discounts manager update the cache when coupons are frozen or benefits
 * are activated.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.DiscountsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.interfaces.IDiscount;
import il.co.calrivia.ten.interfaces.IDiscountResponse;
import il.co.calrivia.ten.managers.DiscountsManager;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.Sale;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.ten.servers_responses.GetSalesCouponsAccumulationBenefitsResponse;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class DiscountsTabFragment extends TenBaseFragment {

	public static final String PROMOTIONS_USE_THE_MONEY = "promotions_use_the_money";
	public static final String MY_COUPONS_COUPONS_NUMBER = "my_coupons_coupons_number";
	/**
	 * Bundle key for the tab number: 0 for accumulation benefits, 1 for sales, 2 for coupons.
	 */
	public static final String KEY_TYPE = "key_type";

	private RecyclerView rvDiscounts,rvSaleType;
	private LinearLayout llAccumulationUse;
	private InManageTextView tvAccumulationTitle,tvMyAccumulationBalance,tvAddCoupon;
	private RelativeLayout rlAccumulationBalance;

	private ClickableSpan clickableSpanAddCoupon;

	private OnGetDiscountResponseListener onGetDiscountResponseListener;
	private DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails;
	private DiscountsFragment.OnPassSalesCouponsAccumulationBenefitsResponseListener onPassSalesCouponsAccumulationBenefitsResponseListener;
	private OnLazyLoadDiscountListener onLazyLoadDiscountListener;
	private OnAddCouponClickListener onAddCouponClickListener;

	/**
	 * Single source for getData, and shared by the lazy-load, freeze and activation callbacks,
	 * which each replace it or change its lists.
	 */
	private GetSalesCouponsAccumulationBenefitsResponse mGetSalesCouponsAccumulationBenefitsResponse;

	private List<IDiscount> iDiscounts;
	private DiscountsAdapter discountsAdapter;
	private int page;

	/**
	 * Set before a next-page request and cleared only when its reply arrives, so that further
	 * scroll events cannot start a second request for the same page.
	 */
	private boolean isWaitingForResponse = false;

	@Override
	protected void loadBundleData(Bundle bundle) {
		super.loadBundleData(bundle);
		if (bundle.containsKey(KEY_TYPE)) this.page = bundle.getInt(KEY_TYPE);
	}

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvDiscounts.getLayoutManager();

			int lastPosition = linearLayoutManager.findLastVisibleItemPosition();

			// Fires only when the last row of the current list is visible; for example, with 20
			// rows it waits for position 19.
			if (lastPosition == iDiscounts.size() - 1 && !isWaitingForResponse){
				//load more
				if (mGetSalesCouponsAccumulationBenefitsResponse.isCouponsHasMore()){
					if (onLazyLoadDiscountListener != null){
						isWaitingForResponse = true;
						// The page counter in the response is a string, so "3" is parsed and
						// requests "4".
						onLazyLoadDiscountListener.onLazyLoadDiscount(
								mGetSalesCouponsAccumulationBenefitsResponse.getType(),
								String.valueOf(Integer.parseInt(mGetSalesCouponsAccumulationBenefitsResponse.getPage())+1),
								new DiscountsManager.OnDiscountResponseListener() {
									@Override
									public void getResponse(GetSalesCouponsAccumulationBenefitsResponse moreResponse) {
										// keep the already loaded items in front of the new page
										List<SaleCoupon> saleCouponList =
												mGetSalesCouponsAccumulationBenefitsResponse.getSaleCouponList();

										List<Sale> saleList = mGetSalesCouponsAccumulationBenefitsResponse.getSaleList();
										List<AccumulationBenefit> accumulationBenefitsList =
												mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList();

										// The old lists were read above because this assignment
										// drops the only reference to them.
										mGetSalesCouponsAccumulationBenefitsResponse = moreResponse;
										mGetSalesCouponsAccumulationBenefitsResponse.getSaleCouponList().addAll(0, saleCouponList);
										mGetSalesCouponsAccumulationBenefitsResponse.getSaleList().addAll(0, saleList);
										mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList().addAll(0, accumulationBenefitsList);

										iDiscounts = getData();
										discountsAdapter.setNewData(iDiscounts);
										isWaitingForResponse = false;
									}
								});
					}
				}
			}
		}
	};


	/**
	 * A freeze or a cancelled freeze replaces the whole coupon list with the one the manager
	 * passes, then rebuilds the rows shown on this tab.
	 */
	private DiscountsManager.OnCouponActivateListener onCouponActivateListener = new DiscountsManager.OnCouponActivateListener() {
		@Override
		public void onFreeze(List<SaleCoupon> saleCouponList) {
			mGetSalesCouponsAccumulationBenefitsResponse.setSaleCouponList(saleCouponList);
			iDiscounts = getData();
			discountsAdapter.setNewData(iDiscounts);
		}

		@Override
		public void onCancelFreeze(List<SaleCoupon> saleCouponList) {
			mGetSalesCouponsAccumulationBenefitsResponse.setSaleCouponList(saleCouponList);
			iDiscounts = getData();
			discountsAdapter.setNewData(iDiscounts);
		}
	};

	private DiscountsManager.OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener
			= new DiscountsManager.OnAccumulationBenefitActivateListener() {
		@Override
		public void onActivate(AccumulationBenefit accumulationBenefit, boolean isActivated) {
			// The loop walks a copy so that items can be removed from the real list without
			// breaking the iteration; every entry with the same id is removed, duplicates
			// included.
			for (AccumulationBenefit item : new ArrayList<>(mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList())){
				if (item.getIdNum() == accumulationBenefit.getIdNum())
					mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList().remove(item);
			}

			// Top-priority benefits go to the front. Any other benefit is placed after the block
			// of top-priority ones, so with two top-priority items it lands at index 2.
			if (accumulationBenefit.getTopPriority()){
				mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList().add(0, accumulationBenefit);
			}else {
				mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList().add(getFirstNonFrozenIndex(),
						accumulationBenefit);
			}

			iDiscounts = getData();
			discountsAdapter.setNewData(iDiscounts);
			// the balance row shows the user's total, which the reply has changed
			initTexts(app().getAppManager().getTranslations());
		}

		// Returns 0 when the list is null, and the list size when every item is top priority, so
		// in that case the benefit is appended after the top-priority block.
		private int getFirstNonFrozenIndex() {
			List<AccumulationBenefit> accumulationBenefitList =
					mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList();

			if (accumulationBenefitList != null){
				for (int i = 0; i < accumulationBenefitList.size(); i++){
					if (!accumulationBenefitList.get(i).getTopPriority())
						return i;
				}
				return accumulationBenefitList.size();
			}
			return 0;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onDestroy, so manager events also reach this fragment
		// while it is stopped but not yet destroyed.
		app().getDiscountsManager().addOnCouponActivateListener(onCouponActivateListener);
		app().getDiscountsManager().addOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app().getDiscountsManager().removeOnCouponActivateListener(onCouponActivateListener);
		app().getDiscountsManager().removeOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
	}

	@Override
	protected int getContentResource() {
		return R.layout.fragment_tab_discounts;
	}

	@Override
	protected ActionBarView.ActionBarType getActionBarMode() {
		return ActionBarView.ActionBarType.BACK_BTN;
	}

	@Override
	protected void initViews(View view) {
		rvDiscounts = view.findViewById(R.id.rvDiscounts);
		tvAddCoupon = view.findViewById(R.id.tvAddCoupon);
		tvAccumulationTitle = view.findViewById(R.id.tvAccumulationTitle);
		rvSaleType = view.findViewById(R.id.rvSaleType);
		llAccumulationUse = view.findViewById(R.id.llAccumulationUse);
		// Customer program 2 shows the accumulation row. The switch below then overrides this for
		// pages 0, 1 and 2, so the rule decides only for other page numbers.
		if(app().getUserAccountManager().getUser().getCustomerProgramID() == 2){
            llAccumulationUse.setVisibility(View.VISIBLE);
        }
		tvMyAccumulationBalance = view.findViewById(R.id.tvMyAccumulationBalance);
		rlAccumulationBalance = view.findViewById(R.id.rlAccumulationBalance);

		switch (page) {
		case 0: // accumulation benefits
			llAccumulationUse.setVisibility(View.VISIBLE);
			break;
		case 1: // sales
			llAccumulationUse.setVisibility(View.GONE);
			rvSaleType.setVisibility(View.VISIBLE);
			break;
		case 2: // coupons
			llAccumulationUse.setVisibility(View.GONE);
			tvAddCoupon.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void initTexts(Translations translations) {
		// The balance row is hidden unless the user is logged in and has a non-empty total. Any
		// null step in the chain also hides it.
		if (!app().getUserAccountManager().getUser().isLoggedIn() ||
				app().getUserAccountManager().getUser().getCustomerProgramUser() == null ||
				app().getUserAccountManager().getUser().getCustomerProgramUser().getTotalCollectMoney() == null ||
				app().getUserAccountManager().getUser().getCustomerProgramUser().getTotalCollectMoney().isEmpty()) {
			rlAccumulationBalance.setVisibility(View.GONE);
		} else {
			rlAccumulationBalance.setVisibility(View.VISIBLE);
			tvAccumulationTitle.setText(translations.getTranslation(
					PROMOTIONS_USE_THE_MONEY,
					R.string.promotions_use_the_money));
			tvMyAccumulationBalance.setText(
					app().getUserAccountManager().getUser().getCustomerProgramUser().getTotalCollectMoney());
		}

		this.tvAddCoupon.setText(TextUtils.getTenTextStyleWithUnderline(app(),
				MY_COUPONS_COUPONS_NUMBER,
				R.string.my_coupons_coupons_number,
				clickableSpanAddCoupon), TextView.BufferType.SPANNABLE);

		// Sets the paint underline flag as well, so the whole text is underlined and not only the
		// styled span.
		tvAddCoupon.setPaintFlags(tvAddCoupon.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //add underline to the text
	}

	@Override
	protected void initListeners() {
		// Asks the host for this tab's response with topPriority 0, and rebuilds the adapter from
		// the cache when the reply comes.
		rvDiscounts.addOnScrollListener(onScrollListener);
		if (onGetDiscountResponseListener != null) {
			onGetDiscountResponseListener.getDiscountResponse(new DiscountsManager.OnDiscountResponseListener() {
				@Override
				public void getResponse(GetSalesCouponsAccumulationBenefitsResponse response) {
					initAdapters();
				}
			}, page,0);
		}
		tvAddCoupon.setOnClickListener(view -> {
			if (onAddCouponClickListener != null) onAddCouponClickListener.addCoupon();
		});
	}

	@Override
	protected void initAdapters() {
		super.initAdapters();
		// getData also fills the cache from the host if it is still empty, so the response must be
		// available by the time this runs.
		discountsAdapter = new DiscountsAdapter(app(), getData());
		discountsAdapter.setOnShowDiscountDetails(onShowDiscountDetails);
		rvDiscounts.setLayoutManager(new LinearLayoutManager(app()));

		if (isViewInflated()){
			// The decoration gives each row a bottom offset of 15 pixels, and it is added only
			// when isViewInflated() is true.
			rvDiscounts.addItemDecoration(new VerticalSpaceItemDecoration(15));
		}
		rvDiscounts.setAdapter(discountsAdapter);
	}

	@Override
	protected BackgroundColor getBackgroundColor() {
		return BackgroundColor.TRANSPARENT;
	}

	@Override
	protected Margins getMargins() {
		Margins margins = new Margins();
		// Zero side margins let the list span the full width, with a bottom margin of 1.
		margins.setLeft(0);
		margins.setRight(0);
		margins.setBottom(1);
		return margins;
	}

	/**
	 * Overwrites iDiscounts with a new list that holds only the lists of the current tab. For
	 * example, page 2 copies the coupon list. A page number outside 0–2 returns an empty list.
	 */
	public List<IDiscount> getData(){
		iDiscounts = new ArrayList<>();

		if (mGetSalesCouponsAccumulationBenefitsResponse == null){
			if (onPassSalesCouponsAccumulationBenefitsResponseListener != null)
				mGetSalesCouponsAccumulationBenefitsResponse = onPassSalesCouponsAccumulationBenefitsResponseListener.onPassResponse();
		}

		switch (page) {
		case 0: // accumulation benefits
			iDiscounts.addAll(mGetSalesCouponsAccumulationBenefitsResponse.getAccumulationBenefitsList());
			break;
		case 1: // sales
			iDiscounts.addAll(mGetSalesCouponsAccumulationBenefitsResponse.getSaleList());
			break;
		case 2: // coupons
			iDiscounts.addAll(mGetSalesCouponsAccumulationBenefitsResponse.getSaleCouponList());
			break;
		}
		return iDiscounts;
	}

	public void setOnGetDiscountResponseListener(OnGetDiscountResponseListener onGetDiscountResponseListener) {
		this.onGetDiscountResponseListener = onGetDiscountResponseListener;
	}

	public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails) {
		this.onShowDiscountDetails = onShowDiscountDetails;
	}

	public void setOnPassSalesCouponsAccumulationBenefitsResponseListener(
			DiscountsFragment.OnPassSalesCouponsAccumulationBenefitsResponseListener onPassSalesCouponsAccumulationBenefitsResponseListener) {
		this.onPassSalesCouponsAccumulationBenefitsResponseListener = onPassSalesCouponsAccumulationBenefitsResponseListener;
	}

	public void setOnLazyLoadDiscountListener(OnLazyLoadDiscountListener onLazyLoadDiscountListener) {
		this.onLazyLoadDiscountListener = onLazyLoadDiscountListener;
	}

	public RecyclerView getRvDiscounts() {
		return rvDiscounts;
	}

	public GetSalesCouponsAccumulationBenefitsResponse getmGetSalesCouponsAccumulationBenefitsResponse() {
		return mGetSalesCouponsAccumulationBenefitsResponse;
	}

	public void setmGetSalesCouponsAccumulationBenefitsResponse(GetSalesCouponsAccumulationBenefitsResponse mGetSalesCouponsAccumulationBenefitsResponse) {
		this.mGetSalesCouponsAccumulationBenefitsResponse = mGetSalesCouponsAccumulationBenefitsResponse;
	}

	public void setOnAddCouponClickListener(OnAddCouponClickListener onAddCouponClickListener) {
		this.onAddCouponClickListener = onAddCouponClickListener;
	}

	public interface OnGetDiscountResponseListener{
		/**
		 * Implemented by the host to load the response for a page and report it back through the
		 * given callback.
		 */
		void getDiscountResponse(DiscountsManager.OnDiscountResponseListener onDiscountResponseListener, int page, int topPriority);
	}

	public interface OnDiscountResponseListener{
		void discountResponse(IDiscountResponse iDiscountResponse);
	}

	public interface OnLazyLoadDiscountListener{
		/**
		 * The type and the page number are both passed as strings taken from the current response,
		 * and the reply goes back through the callback.
		 */
		void onLazyLoadDiscount(String type, String page, DiscountsManager.OnDiscountResponseListener onDiscountResponseListener);
	}

	/**
	 * Adds the same bottom gap under every row and leaves the other sides at zero.
	 */
	public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

		private final int verticalSpaceHeight;

		public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
			this.verticalSpaceHeight = verticalSpaceHeight;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = verticalSpaceHeight;
		}
	}

	/**
	 * Implemented by the host to open the add-coupon flow when the link text is tapped.
	 */
	public interface OnAddCouponClickListener{
		void addCoupon();
	}
}
