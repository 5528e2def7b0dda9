package il.co.calrivia.ten.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.data.User;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.adapters.DiscountsAdapter;
import il.co.calrivia.ten.adapters.MainAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.interfaces.IMainScreen;
import il.co.calrivia.ten.managers.DiscountsManager;
import il.co.calrivia.ten.managers.TenMainScreenManager;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.SaleCoupon;
import il.co.calrivia.ten.server_response_data.Section;
import il.co.calrivia.ten.server_response_data.StorePaymentItem;
import il.co.calrivia.ten.servers_responses.GetHomepageResponse;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The main app screen, which displays the user's fueling device details, the start fueling
 * call-to-action and a recycler view with the home page sections (fueling, sales, coupons,
 * benefits, etc.) received from the server.
 * <p>
 * When the location status of the device changes, the home page data is requested again and
 * the screen is refreshed.
 */
public class MainFragment extends TenBaseFragment {

    /**
     *  Translation key for the fueling identification call-to-action text
     */
    private static final String LABEL_IDENTIFICATION_FUELING = "identification_fueling";
    /**
     *  Translation key for the fueling registration call-to-action text
     */
    private static final String LABEL_FUELING_REGISTER = "main_screen_fueling_register";
    /**
     *  Translation key for the user not connected explanation text
     */
    private static final String LABEL_USER_NOT_CONNECTED_TITLE = "user_not_connected_title";
    /**
     *  Translation key for the business user sub-title text
     */
    private static final String LABEL_BUSINESS_LABEL = "business_client_main_sub_text";
    /**
     *  Translation key for the business user Enter Invoice call-to-action text
     */
    private static final String LABEL_ENTER_INVOICE = "main_screen_enter_invoice";
    private RecyclerView rv;
    /**
     *  Shows the fueling device title, or the business name for business clients
     */
    private InManageTextView tvCarNum;
    /**
     * Container for the user's fueling device information, displayed at the top of the screen.
     */
    private LinearLayout llDrv;
    /**
     *  Icon of the fuel type of the user's fueling device
     */
    private ImageView imgEnd;
    /**
     *  Icon of the store payment item active for the fueling device's type
     */
    private ImageView imgStart;
    /**
     *  The main call-to-action icon, which the user can select to start the fueling flow
     */
    private ImageView imgStartFueling;
    private InManageTextView tvStartFueling;
    /**
     *  Container for the fueling call-to-action elements
     */
    private LinearLayout llStartFueling;
    private MainAdapter mainAdapter;
    /**
     *  The home page data whose sections fill the screen
     */
    private GetHomepageResponse homePageResponse;
    /**
     *  Explanation text shown to business clients only
     */
    private InManageTextView tvInvoiceExplanation;

    /**
     * Read once, when the fragment instance is built. It serves as the baseline for spotting
     * provider on/off changes.
     */
    private boolean islocationOn = app().getLocationManager().isGpsAvailable();

    /**
     * Tells onStart whether location permission was already granted when this instance was built.
     */
    private boolean isHasFirstLocation = app().getLocationManager().hasLocationPermission();

    /**
     * Set when a provider status change is seen. Cleared by the first location fix or by a
     * successful refresh.
     */
    private boolean isLocationStatusChanged = false;
    /**
     *  Message shown while the user is not logged in
     */
    private InManageTextView tvRegisterExplain;
    /**
     * Null until setOnChooseOperationListener is called. A non-business click then starts nothing
     * but is still logged.
     */
    private OnChooseOperationListener onChooseOperationListener;
    /**
     *  Listener passed to the main adapter for pay in store requests
     */
    private MainAdapter.OnPayInStoreListener onPayInStoreListener;
    private DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails;

    /**
     * Handler which is called on location updates and when a location provider is turned on or off
     */
    BaseLocationManager.OnLocationChangedListener onLocationChangedListener = new BaseLocationManager.OnLocationChangedListener() {
        /**
         * Refreshes the screen on the first location update after the location status changed
         *
         * @param location the location update object
         */
        @Override
        public void onLocationChanged(Location location) {
            // The flag is set only by a provider status change. It is cleared before the request
            // so that later location updates do not send another home page request.
            if (isLocationStatusChanged) {
                isLocationStatusChanged = false;
                initScreenChanagedByLocation();
            }
        }

        /**
         *
         * @param provider the location provider whose status changed
         * @param isOn indicates if the location provider is enabled
         */
        @Override
        public void onProviderStatusChanged(BaseLocationManager.LocationProvider provider, boolean isOn) {
            // Acts only when the reported state differs from the last one seen, so repeated
            // callbacks with the same value do nothing. The baseline starts as the GPS
            // availability read when the fragment was created.
            if (islocationOn != isOn) { // status change
                ((MainActivity) app().getCurrentActivity()).showLoader();
                // When the provider turns off, no location fix will follow, so the home page is
                // requested again right away.
                if (!isOn) {
                    isLocationStatusChanged = true;
                    initScreenChanagedByLocation();
                } else {
                    // When the provider turns on, location updates are started and the refresh
                    // waits for the first fix, which onLocationChanged handles through
                    // isLocationStatusChanged.
                    app().getLocationManager().turnOn();
                    isLocationStatusChanged = true;
                }
                // Stores the new state so that the next callback is compared against it.
                islocationOn = isOn;
            }
        }

        @Override
        public void onLocationCancelled(int i) {

        }
    };

    /**
     * Handler which is called when a user coupon status is changed
     */
    private DiscountsManager.OnCouponActivateListener onCouponActivateListener = new DiscountsManager.OnCouponActivateListener() {
        /**
         * Called when a coupon is frozen
         *
         * @param freezedCouponList the updated coupon list
         */
        @Override
        public void onFreeze(List<SaleCoupon> freezedCouponList) {
            ((Section.CouponSection) homePageResponse.getSectionDataByType(Section.SectionTypeEnum.COUPONS)).setSaleCouponList(freezedCouponList);
            ((BaseRecyclerAdapter) rv.getAdapter()).setNewData(createMainScreenItems());
        }

        /**
         * Called when a coupon freeze is cancelled
         *
         * @param activatedCouponList the updated coupon list
         */
        @Override
        public void onCancelFreeze(List<SaleCoupon> activatedCouponList) {
            ((Section.CouponSection) homePageResponse.getSectionDataByType(Section.SectionTypeEnum.COUPONS)).setSaleCouponList(activatedCouponList);
            ((BaseRecyclerAdapter) rv.getAdapter()).setNewData(createMainScreenItems());
        }
    };

    /**
     * Handler which is called when an accumulation benefit is activated
     */
    private DiscountsManager.OnAccumulationBenefitActivateListener onAccumulationBenefitActivateListener = new DiscountsManager.OnAccumulationBenefitActivateListener() {
        /**
         * Moves the activated benefit to the top of the benefits list and refreshes the screen
         *
         * @param accumulationBenefit the accumulation benefit object which was activated
         * @param isActivate indicates the state of the accumulation benefit (activated or not activated)
         */
        @Override
        public void onActivate(AccumulationBenefit accumulationBenefit, boolean isActivate) {
            BaseResponse section = homePageResponse.getSectionDataByType(Section.SectionTypeEnum.BENEFITS);
            // The instanceof check keeps the casts below from failing when the section holds other
            // data.
            if (section != null && section instanceof Section.BenefitSection) {
                List<AccumulationBenefit> accumList =((Section.BenefitSection)section).getBenefitsList();
                if (accumList != null) {
                    // Loops over a copy, because entries are removed from the live benefits list
                    // during the loop.
                    List<AccumulationBenefit> itemsToActivate = new ArrayList<>(accumList);
                    for (AccumulationBenefit accum : itemsToActivate) {
                        // Every entry with the same id is removed. The activated benefit is then
                        // put at index 0 whatever the value of isActivate, so it appears once and
                        // first.
                        if (accum.getIdNum() == accumulationBenefit.getIdNum()) {
                            ((Section.BenefitSection) homePageResponse.getSectionDataByType(Section.SectionTypeEnum.BENEFITS)).getBenefitsList().remove(accum);
                        }
                    }
                    ((Section.BenefitSection) homePageResponse.getSectionDataByType(Section.SectionTypeEnum.BENEFITS)).getBenefitsList().add(0,accumulationBenefit);
                    ((BaseRecyclerAdapter) rv.getAdapter()).setNewData(createMainScreenItems());
                }
            }
        }
    };

    /**
     * Handler which is triggered when the server responds to a home page request
     */
    private TenMainScreenManager.OnGetHomePageResponseListener onGetHomePageResponseListener = homePageResponse -> {
        // The new response must be stored first, because updateFuelingDataLocationEnabled and
        // createMainScreenItems both read homePageResponse.
        MainFragment.this.homePageResponse = homePageResponse;
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) rv.getAdapter();
        updateFuelingDataLocationEnabled();
        adapter.setNewData(createMainScreenItems());
    };

    /**
     * Handler which is called when the user is updated in the user account manager
     */
    private UserAccountManager.OnUserUpdatedListener onUserUpdatedListener = new UserAccountManager.OnUserUpdatedListener() {
        /**
         * Refills the fueling device views when the user object is updated
         *
         * @param user the updated user object
         */
        @Override
        public void onUserUpdated(User user) {
            // Login state is read from the account manager's current user, not from the parameter.
            boolean isLoggedIn = app().getUserAccountManager().getUser().isLoggedIn();
            fillDrv(isLoggedIn);
        }
    };

    /**
     * Updates the rendering of the recyclerview when the gps is enabled
     */
    private void onLocationEnableChanged()
    {
        // The GPS flag is updated on the held data, and the adapter is then notified so that its
        // rows rebind with it.
        updateFuelingDataLocationEnabled();
        // Safe to call before the views or the adapter exist.
        if (rv != null && rv.getAdapter() != null) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Slides in from the left when the side menu is showing, otherwise from the right
     *
     * @return The ID of the enter animation
     */
    @Override
    public int getFragmentEnterAnimation() {
        // Slides in from the left only when the side menu is the fragment currently showing.
        if (app().getCurrentActivity().getFragmentShowing() != null && app().getCurrentActivity().getFragmentShowing().getFragmentSimpleName().equals(SideMenuFragment.class.getSimpleName()))
            return R.anim.slide_in_left;
        else
            return R.anim.slide_in_right;
    }

    /**
     * Slides out to the left when the side menu is the target fragment, otherwise to the right
     *
     * @param targetFragment the fragment which is shown next
     * @return The ID of the exit animation
     */
    @Override
    public int getFragmentExitAnimation(BaseFragment targetFragment) {
        if (targetFragment != null && targetFragment.getFragmentSimpleName().equals(SideMenuFragment.class.getSimpleName())) {
            return R.anim.slide_out_left;
        } else
            return R.anim.slide_out_right;
    }

    /**
     * Sets whether GPS is enabled and permitted on the fueling data
     */
    private void updateFuelingDataLocationEnabled() {
        BaseLocationManager locationManager = app().getLocationManager();
        // GPS counts as enabled only when both the permission is granted and GPS is available.
        boolean isGpsEnabled = locationManager.hasLocationPermission() && locationManager.isGpsAvailable();
        // Null when the response has no fueling section.
        if (getFuelingData() != null) {
            getFuelingData().setGpsEnabled(isGpsEnabled);
        }
    }

    /**
     * Registers the home page, location and user update listeners
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance in onCreate, so these callbacks also arrive while the
        // fragment is stopped.
        app().getTenMainScreenManager().addOnGetHomePageResponseListener(onGetHomePageResponseListener);
        app().getLocationManager().addOnLocationChangedListener(onLocationChangedListener);
        app().getUserAccountManager().addOnUserUpdatedListener(onUserUpdatedListener);
    }

    /**
     * Removes the home page, location, user update and discount listeners
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onCreate, and the discount ones made in onStart.
        app().getTenMainScreenManager().removeOnGetHomePageResponseListener(onGetHomePageResponseListener);
        app().getLocationManager().removeOnLocationChangedListener(onLocationChangedListener);
        app().getUserAccountManager().removeOnUserUpdatedListener(onUserUpdatedListener);
        app().getDiscountsManager().removeOnCouponActivateListener(onCouponActivateListener);
        app().getDiscountsManager().removeOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
    }

    /**
     * Switches the activity back to the short action bar
     */
    @Override
    public void onStop() {
        // onAttach and onStart set the long action bar, and stopping switches it back.
        super.onStop();
        ((MainActivity) activity()).setLongActionBar(false);
    }

    /**
     * When the gps connection status changes, makes server requests which ensure onscreen display
     * elements match the location setting
     */
    private void initScreenChanagedByLocation(){
        // On success the adapter is rebuilt, the call-to-action dimming and the fueling GPS flag
        // are re-evaluated, and the loader shown by onProviderStatusChanged is hidden.
        app().getTenMainScreenManager().sendGetHomePageRequest("", new OnServerRequestDoneListener() {
            @Override
            public void onSuccess(String requestTag, BaseServerRequest request, BaseServerRequestResponse response) {
                // Rebuilds the adapter from the current homePageResponse.
                initAdapters();
                rv.getAdapter().notifyDataSetChanged();
                updateStartFuelingEnabled();
                updateFuelingDataLocationEnabled();
                isLocationStatusChanged = false;
                ((MainActivity) app().getCurrentActivity()).hideLoader();
            }

            @Override
            public void onFailure(String requestTag, BaseServerRequest request, BaseServerRequestResponse.ServerRequestFailureResponse failureResponse) {
                ((MainActivity) app().getCurrentActivity()).hideLoader();
            }
        },false);
    }

    /**
     * Registers the discount listeners and refreshes the screen when it becomes visible
     */
    @Override
    public void onStart() {
        super.onStart();
        // The discount listeners are registered on every start.
        app().getDiscountsManager().addOnCouponActivateListener(onCouponActivateListener);
        app().getDiscountsManager().addOnAccumulationActivateListener(onAccumulationBenefitActivateListener);
        ((MainActivity) activity()).setLongActionBar(true);

        // Permission was missing when the instance was built and is present now. A fresh home page
        // is fetched once; the flag makes sure this happens only once per instance. Otherwise the
        // adapter is rebuilt from the response already held.
        if (!isHasFirstLocation && app().getLocationManager().hasLocationPermission()) {
            isHasFirstLocation = true;
            initScreenChanagedByLocation();
        } else {
            initAdapters();
            rv.getAdapter().notifyDataSetChanged();
            updateStartFuelingEnabled();
            updateFuelingDataLocationEnabled();
        }
    }

    /**
     * Switches the activity to the long action bar
     *
     * @param context the current app context
     */
    @Override
    public void onAttach(Context context) {
        // Set here as well, so the long action bar is in place before the first start.
        super.onAttach(context);
        ((MainActivity) activity()).setLongActionBar(true);
    }

    /**
     * Loads the home page response from the fragment bundle
     *
     * @param fragmentBundle the fragment arguments bundle
     */
    @Override
    protected void loadBundleData(Bundle fragmentBundle) {
        super.loadBundleData(fragmentBundle);
        // If the key is absent, the response already held stays as it is.
        if (fragmentBundle.containsKey("getHomepage")) {
            homePageResponse = (GetHomepageResponse) fragmentBundle.getSerializable("getHomepage");
        }
    }

    /**
     * Sets the listener which is called when the user starts fueling from this screen
     *
     * @param onChooseOperationListener the start fueling listener
     */
    public void setOnChooseOperationListener(OnChooseOperationListener onChooseOperationListener) {
        this.onChooseOperationListener = onChooseOperationListener;
    }

    /**
     * @return The type of action bar to be bound to this screen
     */
    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.MAIN_SCREEN;
    }

    /**
     * Binds the in-code view elements to their icons and text elements in XML
     *
     *
     * @param view the fragment View object whose child elements are to be bound
     */
    @Override
    protected void initViews(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
        tvCarNum = (InManageTextView) view.findViewById(R.id.tvCarNum);
        llDrv = (LinearLayout) view.findViewById(R.id.llDrv);
        imgEnd = (ImageView) view.findViewById(R.id.imgEnd);
        imgStart = (ImageView) view.findViewById(R.id.imgStart);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        tvStartFueling = (InManageTextView) view.findViewById(R.id.tvStartFueling);
        llStartFueling = (LinearLayout) view.findViewById(R.id.llStartFueling);
        imgStartFueling = (ImageView) view.findViewById(R.id.imgStartFueling);
        tvRegisterExplain = (InManageTextView) view.findViewById(R.id.tvRegisterExplain);
        tvInvoiceExplanation = (InManageTextView) view.findViewById(R.id.tvInvoiceExplanation);
    }
    /**
     * Binds language-specific text to the possible user account status scenarios - user not logged
     * in or user is logged in
     *
     *
     * @param translations the collection of multi-language components from which the text is bound
     *                     to the onscreen elements
     */
    @Override
    protected void initTexts(Translations translations) {
        // Login state is read fresh each time the texts are bound.
        boolean isLoggedIn = app().getUserAccountManager().getUser().isLoggedIn();
        fillDrv(isLoggedIn);
        fillStartFuelingView(isLoggedIn);
    }

    /**
     * Fills the fueling device views and the explanation texts according to the user status
     *
     *
     * @param isConnected Indicates if the user is logged in
     */
    private void fillDrv(boolean isConnected) {
        Translations translation = app().getAppManager().getTranslations();
        FuelingDevice fuelingDevice = app().getUserAccountManager().getUser().getFuelingDevice();
        if (isConnected && fuelingDevice != null) {
            // Business clients see the business name in place of the device title.
            if (app().getUserAccountManager().getUser().isBusinessClient()){
                tvCarNum.setText(fuelingDevice.getBusinessName());
                imgEnd.setVisibility(View.GONE);
            } else{
                tvCarNum.setText(fuelingDevice.getTitle());
                imgEnd.setVisibility(View.VISIBLE);
            }
            ImageUtils.loadImage(fuelingDevice.getFuelType().getGeneralIcon(), imgEnd);
            // hide the payment icon when there is no payment type or no store payment items
            if (fuelingDevice.getPaymentType() == null || app().getUserAccountManager().getUser().isBusinessClient() || app().getUserAccountManager().getUser().getStorePaymentItems().isEmpty()) {
                imgStart.setVisibility(View.GONE);
            } else {
                // Looks for the first store payment item that is active in store and whose type
                // matches the fueling device type. The loop stops at the first match.
                boolean foundPay = false;

                for (int i = 0; (!foundPay) && i < app().getUserAccountManager().getUser().getStorePaymentItems().size(); i++) {
                    // The device type is parsed with Integer.parseInt, so a non-numeric type
                    // throws NumberFormatException here.
                    if (app().getUserAccountManager().getUser().getStorePaymentItems().get(i).isActiveInStore() && app().getUserAccountManager().getUser().getStorePaymentItems().get(i).getType() == Integer.parseInt(app().getUserAccountManager().getUser().getFuelingDevice().getType())) {
                        foundPay = true;
                        ImageUtils.loadImage(app().getUserAccountManager().getUser().getStorePaymentItems().get(i).getIcon(), imgStart);
                        imgStart.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // The device container is shown only to a logged-in user who has a fueling device.
        llDrv.setVisibility(isConnected && fuelingDevice != null ? View.VISIBLE : View.GONE);
        tvRegisterExplain.setText(translation.getTranslation(LABEL_USER_NOT_CONNECTED_TITLE, R.string.user_not_connected_title) );
        // The not-connected explanation is shown only when logged out.
        tvRegisterExplain.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        tvInvoiceExplanation.setText(translation.getTranslation(LABEL_BUSINESS_LABEL, R.string.business_client_main_sub_text) );
        // The invoice explanation depends only on the business client flag, not on login state.
        tvInvoiceExplanation.setVisibility(app().getUserAccountManager().getUser().isBusinessClient() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the icon, margin, text and enabled state of the start fueling call-to-action
     *
     *
     * @param isConnected Indicates if the user is logged in
     */
    private void fillStartFuelingView(boolean isConnected) {
        // set image resource
        int sourceID = isConnected ? (app().getUserAccountManager().getUser().isBusinessClient() ? R.drawable.ic_main_invoice : R.drawable.group_43) : R.drawable.group_211;
        // Business clients get the invoice icon, other logged-in users the fueling icon, and
        // logged-out users the register icon.
        imgStartFueling.setImageResource(sourceID);
        setImgStartFuelingMargin(isConnected);
        setTvStartFuelingText(isConnected);
        updateStartFuelingEnabled();
    }

    /**
     * Redraws the start fueling call-to-action based on the login status, location configuration
     * and business client status
     */
    private void updateStartFuelingEnabled() {
        boolean isConnected = app().getUserAccountManager().getUser().isLoggedIn();
        BaseLocationManager mLocationManager = app().getLocationManager();
        // The call-to-action is dimmed only for a logged-in, non-business user whose GPS is
        // unavailable or who lacks location permission. Logged-out and business users always see
        // it at full opacity.
        boolean isLocationEnabled = !isConnected || ((mLocationManager.isGpsAvailable() && mLocationManager.hasLocationPermission()) || app().getUserAccountManager().getUser().isBusinessClient());
        setStartFuelingEnabled(isLocationEnabled);
    }

    /**
     * Dims the fueling call-to-action when it is disabled
     *
     *
     * @param isFuelingEnabled When false, the fueling button is dimmed
     */
    private void setStartFuelingEnabled(boolean isFuelingEnabled) {
        // Only the opacity changes. The click listener stays active while the views are dimmed.
        imgStartFueling.setAlpha(isFuelingEnabled ? 1f : 0.5f);
        tvStartFueling.setAlpha(isFuelingEnabled ? 1f : 0.5f);
    }

    /**
     * Sets the top margin of the fueling icon: 17dp when logged in, 10dp otherwise
     *
     *
     * @param isConnected Indicates if the user is logged in
     */
    private void setImgStartFuelingMargin(boolean isConnected) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imgStartFueling.getLayoutParams();
        // The top margin is given in dp and converted to pixels for the activity's display.
        int topmargin = ScreenUtils.convertDpToPixel(activity(),isConnected? 17:10);
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, topmargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        // The existing layout params are changed in place, so a layout pass must be requested for
        // the new margin to apply.
        imgStartFueling.requestLayout();
    }

    /**
     * Sets the text and max lines of the start fueling call-to-action
     *
     *
     * @param isConnected Indicates if the user is logged in
     */
    private void setTvStartFuelingText(boolean isConnected) {
        Translations translations = app().getAppManager().getTranslations();

        String identification_fueling=translations.getTranslation(LABEL_IDENTIFICATION_FUELING, R.string.identification_fueling);
        String fueling_register=translations.getTranslation(LABEL_FUELING_REGISTER, R.string.main_screen_fueling_register);
        // Business and logged-out texts may wrap to two lines. The fueling identification text is
        // kept to one line.
        tvStartFueling.setMaxLines((app().getUserAccountManager().getUser().isBusinessClient() || (!isConnected)) ? 2 : 1);
        tvStartFueling.setText(isConnected ? (app().getUserAccountManager().getUser().isBusinessClient() ? translations.getTranslation(LABEL_ENTER_INVOICE, R.string.main_screen_enter_invoice): identification_fueling) : fueling_register);
    }

    /**
     * Sets the click action of the start fueling call-to-action
     */
    @Override
    protected void initListeners() {

        llStartFueling.setOnClickListener((view) -> {

            // Business clients always get the invoice dialog. Other users start fueling only when
            // a listener was set. Analytics are logged in every case.
            if (app().getUserAccountManager().getUser().isBusinessClient()) {
                app().getUserAccountManager().showEnterInvoiceDialog();
            } else if (onChooseOperationListener != null) {
                FuelingDevice fuelingDevice = app().getUserAccountManager().getUser().getFuelingDevice();
                int stationId = getStationId();
                onChooseOperationListener.onStartFueling(fuelingDevice, stationId);
            }

            //analytics for start fueling
            if (app().getUserAccountManager().getUser().getFuelingDevice() != null ) {
                String fuelType = app().getUserAccountManager().getUser().getFuelingDevice().getType();
                // Device types other than "1", "2" and "4" log no event.
                switch (fuelType) {
                    case "1":
                        app().getAnalyticsManager().logEvent("credit_tidluk", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                        break;
                    case "2":
                        app().getAnalyticsManager().logEvent("fuel_tidluk", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                        break;
                    case "4":
                        app().getAnalyticsManager().logEvent("10_Dalkan_Invoice", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER,  AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                        break;
                }
            } else {
                // Without a fueling device, the event is logged without a user id.
                app().getAnalyticsManager().logEvent("no_reg_tidluk", AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
            }
        });
    }

    /**
     * Returns the fueling section data of the home page response
     *
     * @return the fueling data, or null if there is none
     */
    private Section.FuelingData getFuelingData() {
        // The section data is cast directly. Callers treat null as "no fueling section".
        return (Section.FuelingData) homePageResponse.getSectionDataByType(Section.SectionTypeEnum.FUELING);
    }
    /**
     * Get fueling station id from fueling data response
     *
     * @return fueling station id, or 0 if there is no fueling data
     */
    private int getStationId() {
        Section.FuelingData fuelingData = getFuelingData();
        // 0 stands for "no fueling data" and is passed on unchanged to onStartFueling.
        return fuelingData == null ? 0 : fuelingData.getStationId();
    }

    /**
     * Creates the main adapter with the recycler view items that are to be visible on the screen
     */
    @Override
    protected void initAdapters() {
        // Each call builds a new adapter and a new layout manager, replacing the ones already set
        // on rv.
        super.initAdapters();
        // The GPS flag is set on the fueling data before the items are built, so the fueling row
        // gets the current state.
        updateFuelingDataLocationEnabled();

        // logs the navigation event by fueling device type and opens a navigation app to the selected location
        mainAdapter = new MainAdapter(app(), createMainScreenItems());
        mainAdapter.setOnActionSelectedLisener((lat, lon) -> {
            // The navigation event name depends on the fueling device type. Types other than "1",
            // "2" and "4" log no event. Without a device, the event is logged without a user id.
            if(app().getUserAccountManager().getUser().getFuelingDevice()!=null) {
                String fuelType = app().getUserAccountManager().getUser().getFuelingDevice().getType();
                switch (fuelType) {
                case "1":
                    app().getAnalyticsManager().logEvent("credit_nevigation", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                break;
                case "2":
                    app().getAnalyticsManager().logEvent("fuel_nevigation", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                break;
                case "4":
                    app().getAnalyticsManager().logEvent("10_Dalkan_Nevigation", "user_id", app().getUserAccountManager().getUser().getUserID(), AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
                break;
                }
            } else {
                app().getAnalyticsManager().logEvent("no_reg_nevigation", AnalyticsManager.EventTypeEnum.FIREBASE,AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
            }
            // This Location carries only the selected latitude and longitude for the navigation
            // app; the provider name is empty.
            Location location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(lon);
            app().getSystemServicesManager().openNavigationApp(location);
        });
        // These listeners reach the adapter only here. A setter called after initAdapters takes
        // effect at the next initAdapters call.
        mainAdapter.setOnPayInStoreListener(onPayInStoreListener);
        mainAdapter.setOnShowDiscountDetails(onShowDiscountDetails);
        rv.setAdapter(mainAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    /**
     * Builds the list of home page sections to show, removing empty or hidden sections and adding
     * a fueling section when none is shown
     *
     * @return the items for the main adapter
     */
    private List<IMainScreen> createMainScreenItems() {
        // Works on a copy, so removing sections here never changes the list held by the response.
        List<Section> sections = new ArrayList<>(homePageResponse.getSectionDataList());
        boolean isFueling = false;

        Iterator<Section> sectionIterator = sections.iterator();
        while (sectionIterator.hasNext()){
            Section section = sectionIterator.next();
        // remove section that empty section
        if (section.getSectionTypeEnum() == Section.SectionTypeEnum.SALE) {
            if (section.getFuelSales().isEmpty()){
                sectionIterator.remove();
            }
            continue;
        }
             // A shown FUELING section is kept where it is and marks that no placeholder is
             // needed. A hidden one is dropped.
             if(section.getSectionTypeEnum() == Section.SectionTypeEnum.FUELING){
            if(!section.isNeedToShow()){
                sectionIterator.remove();
            }
            else{
                isFueling = true;
            }
            continue;
        }
             // A power card section is kept only when its card is activated.
             if(section.getSectionTypeEnum() == Section.SectionTypeEnum.POWER_CARD){
            Section.PowerCard powerCard = (Section.PowerCard) section.getSectionData();
            if(!powerCard.getActivatedPowercard())
            {
                sectionIterator.remove();
            }
            continue;
        }
             // Accumulation sections are always kept.
             if(section.getSectionTypeEnum() == Section.SectionTypeEnum.ACCUMULATION){
                    Section.Accumulation accumulation = (Section.Accumulation) section.getSectionData();
                    accumulation.getPoints().equals("0.00");
                    continue;
                }

            // remove Coupon section that empty
            if(section.getSectionTypeEnum() == Section.SectionTypeEnum.COUPONS){
                Section.CouponSection couponSection = (Section.CouponSection) section.getSectionData();
                if(couponSection.getSaleCouponList().size() == 0){
                    sectionIterator.remove();
                }
                continue;
            }
            // remove Store Section that empty
            if(section.getSectionTypeEnum() == Section.SectionTypeEnum.STORE_SALES){
                Section.StoreSalesSection storeSalesSection = (Section.StoreSalesSection) section.getSectionData();
                if(storeSalesSection.getSaleList().size() == 0){
                    sectionIterator.remove();
                }
                continue;
            }

            // remove Benefit Section that empty
            if(section.getSectionTypeEnum() == Section.SectionTypeEnum.BENEFITS){
                Section.BenefitSection storebenfit = (Section.BenefitSection) section.getSectionData();
                if(storebenfit.getBenefitsList().size() == 0){
                    sectionIterator.remove();
                }
                continue;
            }
// remove type null
            if(section.getSectionTypeEnum() == null){
                sectionIterator.remove();
                continue;
            }
        }

        // if fueling is not shown, add an empty fueling section at the top
        if(!isFueling){
            Section fueling = new Section();
            fueling.setSectionTypeEnum(Section.SectionTypeEnum.FUELING);
            sections.add(0, fueling);
        }
        // The copy also gives the list the element type the adapter expects: the diamond infers
        // ArrayList<IMainScreen> from the list of Sections.
        return new ArrayList<>(sections);
    }

    /**
     * @return the transparent background color
     */
    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    /**
     * @return the fragment margins
     */
    @Override
    protected Margins getMargins() {
        Margins margine = new Margins();
        margine.setLeft(0);
        margine.setRight(0);
        margine.setBottom(1);
        // A negative top margin pulls the fragment up over the area above it.
        margine.setTop(-6);

        return margine;
    }

    /**
     * receives a listener for pay in store requests
     * @param onPayInStoreListener the handler which should be used by the main screen recycler view to respond
     *                             to pay-in-store user requests
     */
    public void setOnPayInStoreListener(MainAdapter.OnPayInStoreListener onPayInStoreListener) {
        this.onPayInStoreListener = onPayInStoreListener;
    }


    /**
     * receives a listener for discount detail requests
     * @param onShowDiscountDetails the handler which should be used by the main fragment to respond
     *                             to discount detail requests
     */
    public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails) {
        this.onShowDiscountDetails = onShowDiscountDetails;
    }

    /**
     * Binds the layout resource of the main screen fragment
     */
    @Override
    protected int getContentResource() {
        return R.layout.fragment_main_screen;
    }

    /**
     * @return always true
     */
    @Override
    public boolean onDoubleBackPressed() {
        return true;
    }

    /**
     * Listener which is called when the user chooses to start fueling from the main screen.
     */
    public interface OnChooseOperationListener {

        /**
         * Method that is triggered when the user presses to open the fueling screen
         *
         * @param deviceData the user's fueling device
         * @param stationId the fueling station id, or 0 if there is no fueling data
         */
        void onStartFueling(FuelingDevice deviceData, int stationId);
    }

}
