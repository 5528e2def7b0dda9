/*
 * Shows the details screen for one fuel station passed in through the arguments bundle: its main
 * self-service price, the current sale and savings, a collapsible table of fuel prices, opening
 * and car wash hours, the station's properties, and a row with its title, address, distance and
 * service types. The hook methods depend on each other's results: initViews reads station,
 * initTexts fills views found by initViews and stores the table titles, and initAdapters puts
 * those titles in the price table's header row. A location listener is registered in onCreate and
 * removed in onDestroy, and it hides or shows the navigate button when GPS status changes. Tapping
 * the navigate button forwards the station location to the listener set from outside and logs an
 * analytics event.
 */
package il.co.calrivia.ten.fragments;

import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChooseStationFilterAdapter;
import il.co.calrivia.ten.adapters.FuelPricesAdapter;
import il.co.calrivia.ten.adapters.ServiceAdapter;
import il.co.calrivia.ten.adapters.StationOpeningHoursAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.Section;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.StationProperties;
import il.co.calrivia.ten.server_response_data.TableFuel;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class StationDetailsFragment extends TenBaseFragment {

    public static final String KEY_STATION = "station";
    public static final String STATION_DETAILS_HIDE_MORE_INFO = "station_details_hide_more_info";
    public static final String STATION_DETAILS_SHOW_MORE_INFO = "station_details_show_more_info";
    public static final String STATION_DETAILS_ROW_PRICE = "station_details_row_price";
    public static final String STATION_DETAILS_ROW_STATION = "station_details_row_station";
    public static final String STATION_DETAILS_PRICE_TITLE = "station_details_price_title";
    public static final String STATION_DETAILS_PRICE_SELF_SERVICE = "station_details_price_self_service";
    public static final String STATION_DETAILS_PRICE_YOUR_SAVING = "station_details_price_your_saving";
    public static final String STATION_DETAILS_PRICE_YOUR_SAVING_FROM = "station_details_price_your_saving_from";
    public static final String STATION_DETAILS_PRICES_EXPLAIN_STATION = "station_details_prices_explain_station";
    public static final String STATION_DETAILS_PRICES_EXPLAIN_FULL = "station_details_prices_explain_full";
    public static final String STATION_OPENING_HOURS_TITLE = "station_opening_hours_title";
    public static final String STATION_PROPERTIES_TITLE = "station_properties_title";
    public static final String STATION_CAR_WASH_HOURS_TITLE = "station_car_wash_hours_title";
    public static final String STATION_DETAILS_PRICE_DISCOUNT = "station_details_price_discount";
    public static final String STATION_DETAILS_PRICE_EXPIRE = "station_details_price_expire";
    /**
     * Keys into Translations for strings used only inside this fragment; each lookup also passes
     * an R.string fallback.
     */
    private static final String ROW_NAVIGATE_DISTANCE = "row_navigate_distance";
    private static final String SAVES_AGOROT = "your_saving_agorot";
    private static final String ROW_NAVIGATE_TITLE = "row_navigate_title";
    /**
     * Read from the bundle in loadBundleData; initViews, initTexts, initAdapters and
     * setStationDetailesView all dereference it, so it must be set before any of them runs.
     */
    private Station station;
    private InManageTextView tvStationSelfServiceTitle;
    private InManageTextView tvStationSelfServicePrice;
    private InManageTextView tvStationSelfServiceCurrency;
    private InManageTextView tvStationDiscountTitle;
    private InManageTextView tvStationDiscountExpire;
    private InManageTextView tvStationDiscountSumTitle;
    private InManageTextView tvStationDiscountSum;
    private InManageTextView tvStationDiscountSumFromMax;
    private InManageTextView tvStationPriceTitle;
    private RecyclerView rvPrices;
    private InManageTextView tvSpinnerText;
    private View vDiscoundDivider;
    private ImageView ivSpinnerArrow;
    private View vDividerTop;
    private View vDividerBottom;
    private InManageTextView tvPricesExplainedStation;
    private InManageTextView tvPricesExplainedFull;
    private View vStripExtraInformationCarWash;
    private View vStripExtraInformationHours;
    private LinearLayout llExtend;
    private View vRowStationDetails;
    private InManageTextView tvRowStationTitle;
    private InManageTextView tvRowStationSubtitle;
    private RecyclerView rvRowStationServices;
    private InManageTextView tvRowStationNavigateTitle;
    private InManageTextView tvRowStationNavigateDistance;
    private RecyclerView rvStationHours;
    private ImageView ivStorePaymentAcceptAccumulate;
    private RecyclerView rvStationProperties;
    private RecyclerView rvStationCarWash;
    private InManageTextView tvStationOpeningHoursTitle;
    private InManageTextView tvStationPropertiesTitle;
    private InManageTextView tvStationCarWashTitle;
    private LinearLayout llRowStationNavigate;
    /**
     * Stays null until setOnStationInteractionListener is called; while it is null, taps on the
     * navigate button do nothing.
     */
    private StationsFragment.OnStationInteractionListener onStationInteractionListener;
    /**
     * True while the price table and its explanations are shown. It starts false to match the
     * collapsed state and the show-more text that initTexts puts on the spinner.
     */
    private boolean extended = false;
    private String hideMoreText, showMoreText, rvTitleSale, rvTitleStore;

    /**
     * Last GPS state seen by the listener. Only the comparison in onProviderStatusChanged reads
     * it.
     */
    private boolean islocationOn = app().getLocationManager().isGpsAvailable();
    private boolean isHasFirstLocation = app().getLocationManager().hasLocationPermission();
    /**
     * Stays false until the first provider status callback, so that first callback always updates
     * the navigate button, whatever its isOn value.
     */
    private boolean isLocationStatusChanged = false;

    BaseLocationManager.OnLocationChangedListener onLocationChangedListener = new BaseLocationManager.OnLocationChangedListener() {

        @Override
        public void onLocationCancelled(int reason) {

        }

        // Updates the navigate row on the first callback, and after that only when isOn differs
        // from the stored state. For example, two true callbacks in a row change it once. The
        // visibility checks GPS and permission again rather than trusting isOn, and it uses
        // INVISIBLE so the row keeps its space.
        @Override
        public void onProviderStatusChanged(BaseLocationManager.LocationProvider locationProvider, boolean isOn) {
            if(!isLocationStatusChanged || islocationOn != isOn){
                islocationOn = isOn;
                isLocationStatusChanged = true;
                llRowStationNavigate.setVisibility(app().getLocationManager().isGpsAvailable()
                        && app().getLocationManager().hasLocationPermission()? View.VISIBLE : View.INVISIBLE);
            }

        }

        @Override
        public void onLocationChanged(Location locatio) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the manager holds this listener only while the
        // fragment exists.
        app().getLocationManager().addOnLocationChangedListener(onLocationChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app().getLocationManager().removeOnLocationChangedListener(onLocationChangedListener);
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // Without this key, station stays null and the later init methods fail on their first use
        // of it.
        if (bundle.containsKey(KEY_STATION)) {
            this.station = (Station) bundle.getSerializable(KEY_STATION);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View root) {

        //tvStationPrice Views
        tvStationPriceTitle = root.findViewById(R.id.tvStationPriceTitle);
        tvStationSelfServiceTitle = root.findViewById(R.id.tvStationSelfServiceTitle);
        tvStationSelfServicePrice = root.findViewById(R.id.tvStationSelfServicePrice);
        tvStationSelfServiceCurrency = root.findViewById(R.id.tvStationSelfServiceCurrency);
        tvStationDiscountTitle = root.findViewById(R.id.tvStationDiscountTitle);
        tvStationDiscountExpire = root.findViewById(R.id.tvStationDiscountExpire);
        tvStationDiscountSumTitle = root.findViewById(R.id.tvStationDiscountSumTitle);
        // The discount divider is found by the generic id R.id.view.
        vDiscoundDivider= root.findViewById(R.id.view);
        tvStationDiscountSum = root.findViewById(R.id.tvStationDiscountSum);
        tvStationDiscountSumFromMax = root.findViewById(R.id.tvStationDiscountSumFromMax);
        //openning Views

        tvStationOpeningHoursTitle = root.findViewById(R.id.tvStationOpeningHoursTitle);
        tvStationPropertiesTitle = root.findViewById(R.id.tvStationPropertiesTitle);
        rvStationHours = root.findViewById(R.id.rvStationHours);
        ivStorePaymentAcceptAccumulate = root.findViewById(R.id.ivStorePaymentAcceptAccumulate);
        rvStationProperties = root.findViewById(R.id.rvStationProperties);
        rvStationCarWash = root.findViewById(R.id.rvStationCarWash);
        tvStationCarWashTitle = root.findViewById(R.id.tvStationCarWashTitle);
        //show more info views
        tvSpinnerText = root.findViewById(R.id.tvSpinnerText);
        ivSpinnerArrow = root.findViewById(R.id.ivSpinnerArrow);
        rvPrices = root.findViewById(R.id.rvPrices);
        vDividerTop = root.findViewById(R.id.vDividerTop);
        vDividerBottom = root.findViewById(R.id.vDividerBottom);
        tvPricesExplainedStation = root.findViewById(R.id.tvPricesExplainedStation);
        tvPricesExplainedFull = root.findViewById(R.id.tvPricesExplainedFull);
        vStripExtraInformationHours = root.findViewById(R.id.vStripExtraInformationHours);
        vStripExtraInformationCarWash = root.findViewById(R.id.vStripExtraInformationCarWash);
        llExtend = root.findViewById(R.id.llExtend);

        //rowStation view
        vRowStationDetails = root.findViewById(R.id.vRowStationDetails);
        tvRowStationTitle = vRowStationDetails.findViewById(R.id.tvRowStationTitle);
        tvRowStationSubtitle = vRowStationDetails.findViewById(R.id.tvRowStationSubtitle);
        tvRowStationNavigateTitle = vRowStationDetails.findViewById(R.id.tvRowStationNavigateTitle);
        tvRowStationNavigateDistance = vRowStationDetails.findViewById(R.id.tvRowStationNavigateDistance);
        rvRowStationServices = vRowStationDetails.findViewById(R.id.rvRowStationServices);
        // Found here only to be hidden, and the navigate row is shown in its place. The location
        // listener may set the navigate row to INVISIBLE again later.
        LinearLayout llRowStationDistance = vRowStationDetails.findViewById(R.id.llRowStationDistance);
        llRowStationNavigate = vRowStationDetails.findViewById(R.id.llRowStationNavigate);

        llRowStationDistance.setVisibility(View.GONE);
        llRowStationNavigate.setVisibility(View.VISIBLE);

        // The discount sum views are hidden only when the savings string is exactly "0", so a
        // value such as "0.0" still shows them. The string must not be null.
        initDiscountViews(!station.getYourSavingsAgorot().equals("0"));
    }

    /**
     * Switches the divider, savings title, sum and from-max text together, using GONE so hidden
     * views take no space. The discount title and expiry text are handled in initTexts.
     */
    private void initDiscountViews(boolean show) {
        vDiscoundDivider.setVisibility(show ? View.VISIBLE: View.GONE);
        tvStationDiscountSumTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        tvStationDiscountSum.setVisibility(show ? View.VISIBLE : View.GONE);
        tvStationDiscountSumFromMax.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTexts(Translations translations) {
        // showMoreText is shown while the table is collapsed, and hideMoreText while it is
        // extended.
        showMoreText = translations.getTranslation(STATION_DETAILS_SHOW_MORE_INFO, R.string.station_details_show_more_info);
        hideMoreText = translations.getTranslation(STATION_DETAILS_HIDE_MORE_INFO, R.string.station_details_hide_more_info);
        rvTitleSale = translations.getTranslation(STATION_DETAILS_ROW_PRICE, R.string.station_details_row_price);
        rvTitleStore = translations.getTranslation(STATION_DETAILS_ROW_STATION, R.string.station_details_row_station);
        tvStationPriceTitle.setText(translations.getTranslation(STATION_DETAILS_PRICE_TITLE, R.string.station_details_price_title));
        tvStationSelfServiceTitle.setText(translations.getTranslation(STATION_DETAILS_PRICE_SELF_SERVICE, R.string.station_details_price_self_service));
        // The price is shown exactly as the station supplies it, next to the fixed currency
        // resource.
        tvStationSelfServicePrice.setText(station.getMainPrice());
        tvStationSelfServiceCurrency.setText(R.string.nis);
        // Picks the sale title from the station's sale id. NONE hides the title and the
        // accumulate-payment icon. STATION, CLIENT and COMBINED each set their own translated
        // text. Any other id leaves the layout's default text.
        if(station.getThereIsAnSaleNow() == Section.SaleForYouEnum.NONE.getId()){
            tvStationDiscountTitle.setVisibility(View.INVISIBLE);
            ivStorePaymentAcceptAccumulate.setVisibility(View.INVISIBLE);
        }
        else if(station.getThereIsAnSaleNow() == Section.SaleForYouEnum.STATION.getId()) {
            tvStationDiscountTitle.setText(translations.getTranslation("identification_sale_in_sation", R.string.identification_sale_in_sation));
        }
        else if(station.getThereIsAnSaleNow() == Section.SaleForYouEnum.CLIENT.getId()){
            tvStationDiscountTitle.setText(translations.getTranslation("identification_sale_for_you", R.string.identification_sale_for_you));
        }
        else if(station.getThereIsAnSaleNow() == Section.SaleForYouEnum.COMBINED.getId())
            tvStationDiscountTitle.setText(translations.getTranslation("identification_sale_combined", R.string.identification_sale_combined));

        // The underline is added in every branch, even when the title is invisible. Or-ing keeps
        // any paint flags already set.
        tvStationDiscountTitle.setPaintFlags(tvStationDiscountTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // An empty sale title keeps the layout's text. A null title would throw here.
        if(!station.getSaleTitle().isEmpty())
            tvStationDiscountExpire.setText(station.getSaleTitle());
        tvStationDiscountSumTitle.setText(translations.getTranslation(STATION_DETAILS_PRICE_YOUR_SAVING, R.string.station_details_price_your_saving));
        // The savings amount goes into the translated template. The same value decides in
        // initViews whether these views show at all.
        tvStationDiscountSum.setText(translations.getTranslationWithReplace(SAVES_AGOROT, R.string.your_saving_agorot, station.getYourSavingsAgorot()));
        tvStationDiscountSumFromMax.setText(translations.getTranslation(STATION_DETAILS_PRICE_YOUR_SAVING_FROM, R.string.station_details_price_your_saving_from));
        tvSpinnerText.setText(TextUtils.getTextUnderline(app(), showMoreText, true, R.color.dark_color), TextView.BufferType.SPANNABLE);
        tvPricesExplainedStation.setText(translations.getTranslation(STATION_DETAILS_PRICES_EXPLAIN_STATION, R.string.station_details_prices_explain_station));
        tvPricesExplainedFull.setText(translations.getTranslation(STATION_DETAILS_PRICES_EXPLAIN_FULL, R.string.station_details_prices_explain_full));
        tvRowStationNavigateTitle.setText(translations.getTranslation(ROW_NAVIGATE_TITLE, R.string.row_navigate_title));
        tvStationOpeningHoursTitle.setText(translations.getTranslation(STATION_OPENING_HOURS_TITLE, R.string.station_opening_hours_title));
        tvStationPropertiesTitle.setText(translations.getTranslation(STATION_PROPERTIES_TITLE, R.string.station_properties_title));
        tvStationCarWashTitle.setText(translations.getTranslation(STATION_CAR_WASH_HOURS_TITLE, R.string.station_car_wash_hours_title));

        // Runs last, once the translations above are set, to fill the station row.
        setStationDetailesView(station);

    }

    @Override
    protected void initAdapters() {
        super.initAdapters();

        // A fake first row whose two price fields hold the column titles from initTexts. If
        // initTexts has not run yet, both titles are null.
        TableFuel headerRow = new TableFuel();
        headerRow.setId("");
        headerRow.setRegulatorFullPrice(rvTitleSale);
        headerRow.setRegulatorSelfPrice(rvTitleStore);

        // The header row goes into a copy, so the station's own list is unchanged. For example,
        // three fuel rows give the adapter four items, with the header at position 0.
        List<TableFuel> actualPricesList = new ArrayList<>(station.getTableFuelList());
        actualPricesList.add(0, headerRow);
        FuelPricesAdapter pricesAdapter = new FuelPricesAdapter(app(), actualPricesList);
        rvPrices.setLayoutManager(new LinearLayoutManager(app()));
        rvPrices.setAdapter(pricesAdapter);
        // With no opening hours, only the title and the strip are hidden, and the recycler gets no
        // adapter or layout manager.
        if(!station.getStationDisplayOpeningHours().isEmpty()) {
            StationOpeningHoursAdapter openningHoursAdapter = new StationOpeningHoursAdapter(app(), station.getStationDisplayOpeningHours());
            rvStationHours.setLayoutManager(new LinearLayoutManager(app()));
            rvStationHours.setAdapter(openningHoursAdapter);
        }
        else{
            tvStationOpeningHoursTitle.setVisibility(View.GONE);
            vStripExtraInformationHours.setVisibility(View.GONE);
        }


        // Car wash hours need both a non-empty list and the car-wash flag. If either is missing,
        // the title and strip are hidden.
        if(!station.getStationCarWashDisplayList().isEmpty() && station.isHasCarWash()) {
            ArrayList carWashDisplayList = new ArrayList<>(station.getStationCarWashDisplayList());
            StationOpeningHoursAdapter openningHoursAdapter = new StationOpeningHoursAdapter(app(), carWashDisplayList);
            rvStationCarWash.setLayoutManager(new LinearLayoutManager(app()));
            rvStationCarWash.setAdapter(openningHoursAdapter);
        }
        else{
            tvStationCarWashTitle.setVisibility(View.GONE);
            vStripExtraInformationCarWash.setVisibility(View.GONE);
        }
        // Keeps the app-wide properties whose id string is in the station's property list. The
        // order therefore follows the general declaration, not the station. Duplicate ids in the
        // station list add nothing extra.
        ArrayList<StationProperties> stationPropertiesList = new ArrayList<>();
        for (StationProperties stationProperty : app().getGeneralDeclaration().getStationPropertiesList()) {
            if(station.getPropertiesList().contains(stationProperty.getIdNumAsString()))
                stationPropertiesList.add(stationProperty);
        }
        if(!stationPropertiesList.isEmpty()) {
            ChooseStationFilterAdapter propertiesAdapter = new ChooseStationFilterAdapter(app(), stationPropertiesList, false);
            // Two columns, so five properties fill three rows and the last row has one cell.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(app(), 2);
            rvStationProperties.setLayoutManager(gridLayoutManager);
            rvStationProperties.setAdapter(propertiesAdapter);
        }
        else{
            rvStationProperties.setVisibility(View.GONE);
            tvStationPropertiesTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {

        // Each tap flips extended, then sets the spinner text, the arrow and the five price-table
        // views to the new state. The price table starts collapsed only if the layout hides it at
        // first, because nothing here sets that before the first tap.
        llExtend.setOnClickListener(view -> {
            extended = !extended;
            if(extended) {
                tvSpinnerText.setText(TextUtils.getTextUnderline(app(), hideMoreText,  true, R.color.dark_color), TextView.BufferType.SPANNABLE);

            }
            else {
                tvSpinnerText.setText(TextUtils.getTextUnderline(app(), showMoreText,  true, R.color.dark_color), TextView.BufferType.SPANNABLE);
            }
            // An up arrow means the table is open and a tap will close it. The down arrow means
            // the opposite.
            ivSpinnerArrow.setImageDrawable(extended ? app().getResources().getDrawable(R.drawable.ic_arrow_up_mini_dark) : app().getResources().getDrawable(R.drawable.ic_arrow_mini_dark));
            rvPrices.setVisibility(extended ? View.VISIBLE : View.GONE);
            tvPricesExplainedStation.setVisibility(extended ? View.VISIBLE : View.GONE);
            tvPricesExplainedFull.setVisibility(extended ? View.VISIBLE : View.GONE);
            vDividerBottom.setVisibility(extended ? View.VISIBLE : View.GONE);
            vDividerTop.setVisibility(extended ? View.VISIBLE : View.GONE);
        });


        // Navigation and its analytics event happen only when a listener is set. The event goes to
        // four services, with the user id read at tap time.
        llRowStationNavigate.setOnClickListener(v -> {
            if(onStationInteractionListener != null){
                onStationInteractionListener.onNavigateToStation(station.getStationLocation());
                app().getAnalyticsManager().logEvent("nevigation_to_station",
                        "user_id",
                        app().getUserAccountManager().getUser().getUserID(),
                        AnalyticsManager.EventTypeEnum.FIREBASE,
                        AnalyticsManager.EventTypeEnum.APPS_FLYER,
                        AnalyticsManager.EventTypeEnum.PUSHWOOSH,
                        AnalyticsManager.EventTypeEnum.FACEBOOK);
            }

        });
    }


    /**
     * Fills the station row: title, address, optional distance and a horizontal list of service
     * types.
     */
    private void setStationDetailesView(Station station) {
        Translations translations = app().getAppManager().getTranslations();
        tvRowStationTitle.setText(station.getTitle());
        tvRowStationSubtitle.setText(station.getFullAddress());
        // -1 stands for an unknown distance. Any other value is formatted with two decimals in the
        // default locale, so 3.456 becomes "3.46" ("3,46" in comma-decimal locales) before it goes
        // into the template.
        if(station.getDistanceFromStation() != -1) {
            tvRowStationNavigateDistance.setVisibility(View.VISIBLE);
            tvRowStationNavigateDistance.setText(translations.getTranslationWithReplace(ROW_NAVIGATE_DISTANCE,
                    R.string.row_navigate_distance, String.format("%.2f",station.getDistanceFromStation())));
        }
        else{
            // When the distance is unknown, only the distance text is hidden.
            tvRowStationNavigateDistance.setVisibility(View.GONE);
        }
        // SELF is always listed. FULL is added only while the station is open, so a closed station
        // shows one service and an open one shows two.
        List<ServiceType> serviceTypeList = new ArrayList<>();
        serviceTypeList.add(new ServiceType(ServiceType.ServiceTypeEnum.SELF));
        if(station.isStationIsOpen()) {
            serviceTypeList.add(new ServiceType(ServiceType.ServiceTypeEnum.FULL));
        }
        ServiceAdapter serviceAdapter = new ServiceAdapter(app(), serviceTypeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);
        rvRowStationServices.setLayoutManager(layoutManager);
        rvRowStationServices.setAdapter(serviceAdapter);

    }

    /**
     * Can be called before or after the views exist, because the click handler reads the field on
     * each tap.
     */
    public void setOnStationInteractionListener (StationsFragment.OnStationInteractionListener listener){
        this.onStationInteractionListener = listener;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        // The left and right margins are equal and the bottom one is small. Top is left at
        // whatever Margins defaults to.
        Margins margins = new Margins();
        margins.setLeft(11);
        margins.setRight(11);
        margins.setBottom(1);
        return margins;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_station_details;
    }

}
