/*
 * Builds the main screen as a RecyclerView of sections, each drawn by its own view holder picked
 * from the section's type. getItemViewType turns a section's type into its enum ordinal, and
 * onCreateViewHolder maps that ordinal back to a holder class, so the two stay tied to the order
 * of Section.SectionTypeEnum. Each holder's updateRowData casts the section's data to its own
 * type, fills texts from the app's translations, and for list sections builds a fresh child
 * adapter. Listeners for navigation, pay in store and discount details are held in adapter fields.
 * The holders read the first two when a click happens and the third when a row is bound.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.ten.interfaces.IMainScreen;
import il.co.calrivia.ten.server_response_data.Section;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseRecyclerAdapter<IMainScreen> {
    /**
     * Translation keys for the sale label in the fueling row; each is looked up together with the
     * string resource of the same name.
     */
    public static final String LABEL_IDENTIFICATION_SALE_COMBINED = "identification_sale_combined";
    public static final String LABEL_IDENTIFICATION_SALE_FOR_YOU = "identification_sale_for_you";
    public static final String LABEL_IDENTIFICATION_SALE_IN_SATION = "identification_sale_in_sation";

    /**
     * Keys for the station texts in the fueling row: the savings title, the nearby station title,
     * the self-service title and the subtitle under the savings sum.
     */
    private static final String LABEL_IDENTIFICATION_STATION_YOUR_SAVING = "identification_station_your_saving";
    private static final String LABEL_IDENTIFICATION_STATION_CLOSE_STATION = "identification_station_close_station";
    private static final String LABEL_IDENTIFICATION_STATION_PRIVATE_SERVICE = "identification_station_private_service";
    private static final String LABEL_REGULAR_COST = "identification_station_reguler_cost";

    private static final String LABEL_OPEN_GPS = "main_screen_fueling_open_gps";


    private static final String LABEL_MAIN_SCREEN_FUELING_IN_STATION_TITLE_KEY = "main_screen_fueling_in_station_title_key";
    private static final String LABEL_MAIN_SCREEN_FUELING_FULL_SERVICE_TITLE_KEY = "main_screen_fueling_full_service_title_key";
    private static final String LABEL_MAIN_SCREEN_FUELING_SELF_SERVICE_TITLE_KEY = "main_screen_fueling_self_service_title_key";
    /**
     * Looked up with getTranslationWithReplace, which is also given the saving amount as a whole
     * number.
     */
    private static final String SAVES_AGOROT = "your_saving_agorot";
    private static final String LABEL_MAIN_SCREEN_FUELING_OPEN_GPS_BTN_KEY = "main_screen_fueling_open_gps_btn_key";
    private static final String LABEL_MAIN_SCREEN_ACCUMULATION_PAY_IMAGE_TITLE_KEY = "main_screen_accumulation_pay_image_title_key";
    private static final String LABEL_ROW_NAVIGATE_TITLE = "row_navigate_title";
    private static final String LABEL_ROW_NAVIGATE_DISTANCE = "row_navigate_distance";
    private static final String LABEL_ROW_POWERCARD_TITLE = "row_powercard_title";
    private static final String LABEL_MAIN_FUEL_PRICE_HEADER = "main_fuel_price_header";
    private static final String LABEL_MAIN_FUEL_PRICE_FOOTER = "main_fuel_price_footer";
    private static final String LABEL_ROW_COUPONS_HEADER = "main_coupons_header";
    private static final String LABEL_ROW_COUPONS_FOOTER = "main_coupons_footer";
    private static final String LABEL_ROW_BENEFITS_HEADER = "row_benefits_header";
    private static final String LABEL_MAIN_REALIZATION_STORE_FOOTER = "main_realization_store_footer";
    private static final String MAIN_FUEL_PRICE_HEADER = "main_fuel_price_header";
    private static final String MAIN_FUEL_PRICE_FOOTER = "main_fuel_price_footer";

    private static final String LABEL_MAIN_SEALS_HEADER = "main_seals_header";
    private static final String LABEL_MAIN_SEALS_FOOTER = "main_seals_footer";


    private static final String LABEL_MY_ACCUMULATION_EXPLAIN = "my_accumulation_explain";

    /**
     * Set through setOnActionSelectedLisener and read only when a navigate click happens, through
     * notifyOnNavigation, so it can be set or changed after rows are bound.
     */
    private OnActionSelectedListener onActionSelectedListener;
    /**
     * Handed to each coupon, store sale and benefit child adapter at bind time, so rows bound
     * before it is set keep the value they got then.
     */
    private DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails;
    /**
     * Read at click time by both the banner's pay area and the accumulation pay button; a null
     * value makes those clicks do nothing beyond the banner's analytics event.
     */
    private OnPayInStoreListener onPayInStoreListener;

    @Override
    protected TenApplication app() {
        // Narrows the base application to TenApplication so holders can reach its managers; the
        // application passed to the constructor has to be a TenApplication or this cast fails.
        return ((TenApplication) super.app());
    }

    public void setOnPayInStoreListener(OnPayInStoreListener onPayInStoreListener) {
        this.onPayInStoreListener = onPayInStoreListener;
    }

    public interface On {

        void onPayInStoreClick();

    }

    /**
     * Stores the navigation listener used by both the fueling row and the fuel sales child
     * adapter.
     */
    public void setOnActionSelectedLisener(OnActionSelectedListener onActionSelectedLisener) {
        this.onActionSelectedListener = onActionSelectedLisener;
    }

    public MainAdapter(BaseApplication app, List<IMainScreen> list) {
        // Passes the application, the section list and the row layouts to the base adapter.
        super(app, list, R.layout.row_main_station, R.layout.row_main_banner, R.layout.row_main_fuel_sales, R.layout.row_main_power_card,
                R.layout.row_main_my_accumulation, R.layout.row_main_store_sale, R.layout.row_main_coupon, R.layout.row_main_benefit);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        // viewType is the ordinal that getItemViewType returned, so values()[viewType] gets back
        // the same enum constant; a value outside the enum's range would throw.
        Section.SectionTypeEnum sectionTypeEnum = Section.SectionTypeEnum.values()[viewType];

        switch (sectionTypeEnum) {
            case FUELING:
                return new FuelingViewHolder(view);
            case BANNER:
                return new BannerViewHolder(view);
            case SALE:
                return new FuelSalesViewHolder(view);
            case POWER_CARD:
                return new PowerCardViewHolder(view);
            case ACCUMULATION:
                return new AccumulationViewHolder(view);
            case COUPONS:
                return new CouponsViewHolder(view);
            case STORE_SALES:
                return new StoreSalesViewHolder(view);
            case BENEFITS:
                return new BenefitsViewHolder(view);
        }

        // Section types without a case here get no holder, and null is returned.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the section's type is the view type, so sections of the same type share
        // recycled holders.
        return getItemAt(position).getSectionTypeEnum().ordinal();
    }

    public interface OnPayInStoreListener {
        void onPayInStoreClick();
    }

    public interface OnActionSelectedListener {
        /**
         * Gets the coordinates of the place to navigate to, from the fueling row or from a fuel
         * sale.
         */
        void onNavigationSelected(double lat, double lng);
    }

    private void notifyOnNavigation(double lat, double lng) {
        // The null check lets rows be clicked before any listener is set; the click is then
        // dropped.
        if (onActionSelectedListener != null) {
            onActionSelectedListener.onNavigationSelected(lat, lng);
        }
    }

    /**
     * Shows the nearest station: its address, the self-service price, the user's saving, the
     * services offered and either a distance, a navigate button or a prompt to turn on GPS.
     */
    private class FuelingViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvStationName;
        private InManageTextView tvStationAddress;
        private LinearLayout llServices;
        private LinearLayout llStationDistance;
        private InManageTextView tvStationDistance;
        private ImageView ivLocation;
        private LinearLayout llStationNavigate;
        private InManageTextView tvStationNavigateTitle;
        private InManageTextView tvStationNavigateDistance;
        private InManageTextView tvStationSelfServiceTitle;
        private InManageTextView tvStationSelfServicePrice;
        private InManageTextView tvStationDiscountSum;
        private InManageTextView tvDiscountTitle;
        private InManageTextView tvDiscountSum;
        private LinearLayout llDisc;
        private InManageTextView tvDiscountSub;
        private InManageTextView tvNoStation;
        private InManageTextView tvSale;
        private RelativeLayout rvDiscount;


        private FuelingViewHolder(View itemView) {
            super(itemView);
            tvStationName = itemView.findViewById(R.id.tvStationName);
            tvStationAddress = itemView.findViewById(R.id.tvStationAddress);
            llServices = itemView.findViewById(R.id.llServices);
            llStationDistance = itemView.findViewById(R.id.llStationDistance);
            tvStationDistance = itemView.findViewById(R.id.tvStationDistance);
            ivLocation = itemView.findViewById(R.id.ivLocation);


            llStationNavigate = itemView.findViewById(R.id.llStationNavigate);
            tvStationNavigateTitle = itemView.findViewById(R.id.tvStationNavigateTitle);
            tvStationNavigateDistance = itemView.findViewById(R.id.tvStationNavigateDistance);
            tvStationSelfServiceTitle = itemView.findViewById(R.id.tvStationSelfServiceTitle);
            tvStationSelfServicePrice = itemView.findViewById(R.id.tvStationSelfServicePrice);
            ivLocation = itemView.findViewById(R.id.ivLocation);


            tvStationDiscountSum = itemView.findViewById(R.id.tvStationDiscountSum);
            tvDiscountTitle = itemView.findViewById(R.id.tvDiscountTitle);
            tvDiscountSum = itemView.findViewById(R.id.tvDiscountSum);
            llDisc = itemView.findViewById(R.id.llDisc);
            tvDiscountSub = itemView.findViewById(R.id.tvDiscountSub);
            tvNoStation = itemView.findViewById(R.id.tvNoStation);
            tvSale= itemView.findViewById(R.id.tvSale);
            rvDiscount = itemView.findViewById(R.id.rvDiscount);


        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            // The data may be null; that case is handled below by showing the open-GPS prompt
            // instead of station details.
            Section.FuelingData fueling = (Section.FuelingData) item.getSectionData();


            Translations translations = app().getAppManager().getTranslations();

            // These two titles are set before the null check, so they are filled whether or not
            // there is station data.
            tvStationSelfServiceTitle.setText(translations.getTranslation(LABEL_IDENTIFICATION_STATION_PRIVATE_SERVICE, R.string.identification_station_private_service));
            tvStationName.setText(translations.getTranslation(LABEL_IDENTIFICATION_STATION_CLOSE_STATION, R.string.identification_station_close_station));

            if (fueling != null) {

                tvStationAddress.setText(fueling.getSubTitle());

                // Prices are kept in a map keyed by service type; only the "self" entry is shown
                // here, and a missing entry leaves the price view as it was.
                Section.Price selfservice = fueling.getPrices().get("self");

                if (selfservice != null) {
                    // An empty price string also leaves the previous text in place.
                    if (!selfservice.getPrice().isEmpty()) {
                        String price = selfservice.getPrice();

                        SpannableString str = new SpannableString(price);
                        // Colors the first three characters of the price red; the size span covers
                        // the whole string.
                        str.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, 0);
                        str.setSpan(new RelativeSizeSpan(1f), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvStationSelfServicePrice.setText(str);

                    }
                }


                // A saving of exactly 0.0 hides the whole saving block; any other value leaves its
                // visibility as the layout or an earlier bind set it.
                if (fueling.getYourSavingagorot() == 0.0) {
                    llDisc.setVisibility(View.GONE);
                }

                tvDiscountTitle.setText(translations.getTranslation(LABEL_IDENTIFICATION_STATION_YOUR_SAVING, R.string.identification_station_your_saving));
                // The saving is cut to a whole number before it goes into the text, so 12.7 is
                // shown as "12".
                tvDiscountSum.setText(translations.getTranslationWithReplace(SAVES_AGOROT, R.string.your_saving_agorot, "" + (int) fueling.getYourSavingagorot()));

                tvDiscountSub.setText(translations.getTranslation(LABEL_REGULAR_COST, R.string.identification_station_reguler_cost));

                fillServices(fueling, translations);

                // Any sale type other than NONE makes the sale label visible and underlined; the
                // chain below then picks its text by the same id.
                if (fueling.getSaleForYou() != Section.SaleForYouEnum.NONE.getId()) {
                    tvSale.setVisibility(View.VISIBLE);
                    tvSale.setPaintFlags(tvSale.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                if (fueling.getSaleForYou() == Section.SaleForYouEnum.STATION.getId()) {
                    tvSale.setText(translations.getTranslation(LABEL_IDENTIFICATION_SALE_IN_SATION, R.string.identification_sale_in_sation));
                } else if (fueling.getSaleForYou() == Section.SaleForYouEnum.CLIENT.getId()) {
                    tvSale.setText(translations.getTranslation(LABEL_IDENTIFICATION_SALE_FOR_YOU, R.string.identification_sale_for_you));
                } else if (fueling.getSaleForYou() == Section.SaleForYouEnum.COMBINED.getId()) {
                    tvSale.setText(translations.getTranslation(LABEL_IDENTIFICATION_SALE_COMBINED, R.string.identification_sale_combined));
                }



                // Runs after the station fields are filled, because it decides whether the
                // distance row or the navigate row is shown.
                fillGpsEnabled(fueling, translations);


                //navigate
                llStationNavigate.setOnClickListener(v -> notifyOnNavigation(fueling.getLat(),fueling.getLng()));
            } else {
                //hide components

                ivLocation.setImageResource(R.drawable.path_464_2);
                // Without station data the distance view shows the open-GPS prompt in red, and
                // tvNoStation explains it.
                tvStationDistance.setText(translations.getTranslation(LABEL_MAIN_SCREEN_FUELING_OPEN_GPS_BTN_KEY, R.string.main_screen_fueling_open_gps_btn_key));
                tvStationDistance.setTextColor(app().getColor(R.color.red));

                tvNoStation.setText(translations.getTranslation(LABEL_OPEN_GPS, R.string.main_screen_fueling_open_gps));
                tvNoStation.setVisibility(View.VISIBLE);

                tvStationName.setVisibility(View.GONE);
                llServices.setVisibility(View.GONE);
                // The address is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout while the other station parts are removed.
                tvStationAddress.setVisibility(View.INVISIBLE);
                rvDiscount.setVisibility(View.GONE);

                // The distance text and its row both open the location-unavailable dialog, so a
                // tap anywhere on the prompt works.
                tvStationDistance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app().getFuelingManager().showLocationUnAvailableDialog();
                    }
                });
                llStationDistance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app().getFuelingManager().showLocationUnAvailableDialog();
                    }
                });

            }
            // Business clients never see the saving block, whether or not station data was
            // present.
            if (app().getUserAccountManager().getUser().isBusinessClient()) {
                rvDiscount.setVisibility(View.GONE);
            }


        }

        private void fillServices(Section.FuelingData fueling, Translations translations) {
            // The holder is recycled, so old service views are removed first; without this each
            // bind would add more icons to the row.
            llServices.removeAllViews();
            // Self service is always listed; full service is added second, and only when the
            // station has it.
            llServices.addView(createServiceView(translations.getTranslation(LABEL_MAIN_SCREEN_FUELING_SELF_SERVICE_TITLE_KEY, R.string.main_screen_fueling_self_service_title_key), R.drawable.group_49));

            if (fueling.isHasFullService()) {
                llServices.addView(createServiceView(translations.getTranslation(LABEL_MAIN_SCREEN_FUELING_FULL_SERVICE_TITLE_KEY, R.string.main_screen_fueling_full_service_title_key), R.drawable.group_48));
            }
        }

        private View createServiceView(String text, int resId) {
            // Inflated with no parent, so the root's layout attributes are not applied and
            // llServices gives the view default layout params when it is added.
            View view = getInflater().inflate(R.layout.view_main_screen_service, null);

            InManageTextView tv = view.findViewById(R.id.tv);

            tv.setText(text);


            ImageView iv = view.findViewById(R.id.iv);
            iv.setImageResource(resId);

            return view;
        }

        private void fillGpsEnabled(Section.FuelingData fueling, Translations translations) {
            // Shows the distance row when GPS is off or the user is at the station, and the
            // navigate row otherwise. For example, GPS on and not in station gives navigate
            // visible, distance row and pin hidden; GPS off gives the distance row and pin
            // visible.
            boolean shouldShowDistance = !fueling.isGpsEnabled() || fueling.isInStation();

            llStationDistance.setVisibility(shouldShowDistance ? View.VISIBLE : View.GONE);
            llStationNavigate.setVisibility(shouldShowDistance ? View.GONE : View.VISIBLE);
            ivLocation.setVisibility(fueling.isGpsEnabled() && !fueling.isInStation() ? View.GONE : View.VISIBLE);


            // The in-station and navigate texts are set only when GPS is on and a distance string
            // exists; otherwise the open-GPS prompt is written into the distance view.
            if (fueling.isGpsEnabled() && !fueling.getDistance().isEmpty()) {

                if (fueling.isInStation()) {
                    ivLocation.setImageResource(R.drawable.pin_blue);
                    tvStationDistance.setText(translations.getTranslation(LABEL_MAIN_SCREEN_FUELING_IN_STATION_TITLE_KEY, R.string.main_screen_fueling_in_station_title_key));
                    tvStationDistance.setTextColor(app().getColor(R.color.dark_color));
                } else {
                    tvStationNavigateTitle.setText(translations.getTranslation(LABEL_ROW_NAVIGATE_TITLE, R.string.row_navigate_title));

                    // The distance fills the {X} placeholder, so a translation of "{X} km" with a
                    // distance of "1.2" shows "1.2 km".
                    String distanceText = translations.getTranslation(LABEL_ROW_NAVIGATE_DISTANCE, R.string.row_navigate_distance)
                            .replace("{X}", fueling.getDistance());

                    tvStationNavigateDistance.setText(distanceText);

                }
            } else {
                // Same prompt, icon and click handling as the no-data branch of updateRowData,
                // used here when GPS is off or the distance is empty.
                ivLocation.setImageResource(R.drawable.path_464_2);
                tvStationDistance.setText(translations.getTranslation(LABEL_MAIN_SCREEN_FUELING_OPEN_GPS_BTN_KEY, R.string.main_screen_fueling_open_gps_btn_key));
                tvStationDistance.setTextColor(app().getColor(R.color.red));

                llStationDistance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app().getFuelingManager().showLocationUnAvailableDialog();

                    }
                });

            }
        }

    }

    /**
     * Shows a banner image loaded from the section's URL and a pay-in-store area under it.
     */
    private class BannerViewHolder extends RecyclerViewHolder<Section> {
        private ImageView iv;
        private LinearLayout llPayment;
        private InManageTextView tvPayment;

        private BannerViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            llPayment = itemView.findViewById(R.id.llPayment);
            tvPayment = itemView.findViewById(R.id.tvPayment);
            // Set once in the constructor because it does not depend on the bound section; it
            // reads the listener field at click time.
            llPayment.setOnClickListener(v -> {

                // The same pay_in_store event is sent to four analytics destinations before the
                // listener is called.
                app().getAnalyticsManager().logEvent("pay_in_store", AnalyticsManager.EventTypeEnum.FIREBASE,
                        AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH,
                        AnalyticsManager.EventTypeEnum.FACEBOOK);

                if (onPayInStoreListener != null) {
                    onPayInStoreListener.onPayInStoreClick();
                }
            });
        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            Section.Banner banner = (Section.Banner) item.getSectionData();
            // The data is cast to Section.Banner with no null check, unlike the fueling row.
            ImageUtils.loadImage(banner.getBannerUrl(), iv);

            Translations translations = app().getAppManager().getTranslations();

            tvPayment.setText(translations.getTranslation(LABEL_MAIN_SCREEN_ACCUMULATION_PAY_IMAGE_TITLE_KEY, R.string.main_screen_accumulation_pay_image_title_key));

        }
    }

    /**
     * Shows a horizontal list of fuel sales with a header and an underlined footer link.
     */
    class FuelSalesViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvTitle;
        private RecyclerView rv;
        private InManageTextView tvAllFuelSales;

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {

            Translations translations = app().getAppManager().getTranslations();

            tvTitle.setText(translations.getTranslation(LABEL_MAIN_FUEL_PRICE_HEADER, R.string.main_fuel_price_header));
            tvAllFuelSales.setText(translations.getTranslation(LABEL_MAIN_FUEL_PRICE_FOOTER, R.string.main_fuel_price_footer));
            // The footer first asks the location manager for the last known location, and opens
            // the pump and prices screen with that location only when one is found.
            tvAllFuelSales.setOnClickListener(view -> app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                @Override
                public void onLocationSuccess(Location location) {
                    app().getFuelingManager().pushPumpAndPricesFragment(location);
                }

                @Override
                public void onLocationFailure() {

                }
            }));

            // Checked on each bind and handed to the child adapter, so the list follows the
            // current permission state.
            boolean hasLocationPermission = app().getLocationManager().hasLocationPermission();

            // A new child adapter is made on each bind from the section's fuel sales; its
            // navigation clicks are forwarded through notifyOnNavigation to this adapter's
            // listener.
            MainFuelSalesAdapter adapter = new MainFuelSalesAdapter(MainAdapter.this.app(), item.getFuelSales(), hasLocationPermission);
            adapter.setOnNavigationListener((lat, lng) -> notifyOnNavigation(lat,lng));

            rv.setAdapter(adapter);

            // A horizontal layout manager that is not reversed is set on each bind, together with
            // the new adapter.
            LinearLayoutManager llm = new LinearLayoutManager(MainAdapter.this.app(), LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(llm);

        }

        private FuelSalesViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            rv = itemView.findViewById(R.id.rv);

            tvAllFuelSales = itemView.findViewById(R.id.tvAllFuelSales);
            // The underline flag is added to the existing paint flags once, here, since the footer
            // never changes style.
            tvAllFuelSales.setPaintFlags(tvAllFuelSales.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        }


    }

    private class PowerCardViewHolder extends RecyclerViewHolder<Section> {

        private InManageTextView tv;

        private PowerCardViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            Translations translations = app().getAppManager().getTranslations();
            Section.PowerCard card = (Section.PowerCard) item.getSectionData();

            // The budget is put into the {X} placeholder by string concatenation, so a budget of
            // 500 turns "Budget {X}" into "Budget 500".
            tv.setText(translations.getTranslation(LABEL_ROW_POWERCARD_TITLE, R.string.row_powercard_title).replace("{X}", card.getBudget() + ""));

        }
    }

    private class AccumulationViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvMyAccumulationTitle;
        private InManageTextView tvMyAccumulationBalance;
        private InManageTextView tvMyAccumulationCurrency;
        private InManageTextView vMyAccumulationExplanation;
        private SubmitButtonBlueView vMyAccumulationPayBtn;


        private AccumulationViewHolder(View itemView) {
            super(itemView);
            tvMyAccumulationTitle = itemView.findViewById(R.id.tvMyAccumulationTitle);
            tvMyAccumulationBalance = itemView.findViewById(R.id.tvMyAccumulationBalance);
            tvMyAccumulationCurrency = itemView.findViewById(R.id.tvMyAccumulationCurrency);
            vMyAccumulationExplanation = itemView.findViewById(R.id.vMyAccumulationExplanation);
            vMyAccumulationPayBtn = itemView.findViewById(R.id.vMyAccumulationPayBtn);
            // The typeface and text size are set once when the holder is made; the size is given
            // as a dimension resource id.
            vMyAccumulationPayBtn.setTypeFace(3);
            vMyAccumulationPayBtn.setTextSize(R.dimen.accumulation_btn_text_size);
        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {

            Translations translations = app().getAppManager().getTranslations();


            tvMyAccumulationTitle.setText(item.getTitle());

            Section.Accumulation accumulation = (Section.Accumulation) item.getSectionData();

            tvMyAccumulationBalance.setText(accumulation.getPoints());
            // Besides showing the balance, each bind writes the same points into the signed-in
            // user's customer program data, so the user model follows the last bound accumulation
            // section.
            app().getUserAccountManager().getUser().getCustomerProgramUser().setTotalCollectMoney(accumulation.getPoints());


            vMyAccumulationPayBtn.setText(translations.getTranslation(LABEL_MAIN_SCREEN_ACCUMULATION_PAY_IMAGE_TITLE_KEY, R.string.main_screen_accumulation_pay_image_title_key));

            // LinkMovementMethod is what passes taps to the ClickableSpan in the text; without it
            // the underlined part would not respond.
            vMyAccumulationExplanation.setMovementMethod(LinkMovementMethod.getInstance());
            vMyAccumulationExplanation.setClickable(true);
            vMyAccumulationExplanation.setText(TextUtils.getTenTextStyleWithUnderline(app(), LABEL_MY_ACCUMULATION_EXPLAIN, R.string.my_accumulation_explain, new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The tap builds a how-it-works tooltip from the current translations and
                    // shows it as an image dialog.
                    ToolTipsItem toolTipsItem = new ToolTipsItem(ToolTipsItem.ToolTipItemType.HOW_IT_WORKS, app().getAppManager().getTranslations());
                    app().getTenDialogManager().showToolTipImageDialog(toolTipsItem);
                }
            }), TextView.BufferType.SPANNABLE);

            // The same pay-in-store listener is used as for the banner, but no analytics event is
            // logged here.
            vMyAccumulationPayBtn.setOnClickListener(v -> {
                if (onPayInStoreListener != null) {
                    onPayInStoreListener.onPayInStoreClick();
                }
            });
        }
    }

    /**
     * Shows a vertical list of coupons, capped at a number set in the app's general declaration,
     * with a header and a footer link to the full list.
     */
    private class CouponsViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvTitle;
        private InManageTextView tvFooter;
        private RecyclerView rvDiscount;

        private CouponsViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvFooter = itemView.findViewById(R.id.tvFooter);

            rvDiscount = itemView.findViewById(R.id.rvDiscount);
        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            Section.CouponSection discount = (Section.CouponSection) item.getSectionData();

            // The coupon list is copied, so the cut below works on the copy and not on the
            // section's own list.
            List couponsList = new ArrayList<>(discount.getSaleCouponList());

            // With 7 coupons and a max of 3, only the first three are shown; lists at or under the
            // max are kept whole.
            int max = app().getGeneralDeclaration().getNumOfCouponsOnAppHomepage();

            if (couponsList.size() > max){
                couponsList = couponsList.subList(0,max);
            }

            DiscountsAdapter adapter = new DiscountsAdapter(app(), couponsList);

            adapter.setOnShowDiscountDetails(onShowDiscountDetails);

            rvDiscount.setLayoutManager(new LinearLayoutManager(app()));

            // Decorations stay on a recycled RecyclerView, so one is added only the first time;
            // adding one per bind would stack the spacing.
            if (rvDiscount.getItemDecorationCount() == 0) {
                // Refers to this holder's nested VerticalSpaceItemDecoration, which hides the
                // adapter-level class of the same name inside this holder.
                rvDiscount.addItemDecoration(new VerticalSpaceItemDecoration(50));
            }
            rvDiscount.setAdapter(adapter);

            Translations translations = app().getAppManager().getTranslations();

            tvTitle.setText(translations.getTranslation(LABEL_ROW_COUPONS_HEADER, R.string.main_coupons_header));
            tvTitle.setTypeFace(1);

            // Logged-out users keep the footer's space but cannot see it; it is never made visible
            // again here.
            if (!app().getUserAccountManager().getUser().isLoggedIn())
                tvFooter.setVisibility(View.INVISIBLE);


            tvFooter.setText(translations.getTranslation(LABEL_ROW_COUPONS_FOOTER, R.string.main_coupons_footer));
            tvFooter.setPaintFlags(tvFooter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Opens the discounts screen with argument 2; the store sales and benefits footers
            // pass 1 and 0.
            tvFooter.setOnClickListener(v -> app().getDiscountsManager().pushDiscountsFragment(2));

        }

        /**
         * Puts a fixed gap under every item in the list.
         */
        public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

            private final int verticalSpaceHeight;

            public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
                this.verticalSpaceHeight = verticalSpaceHeight;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Offsets are in pixels, so with 50 each coupon gets 50 px of space below it.
                outRect.bottom = verticalSpaceHeight;
            }
        }
    }

    /**
     * Shows a horizontal list of store sales with a header and a footer link.
     */
    private class StoreSalesViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvTitle;
        private InManageTextView tvFooter;
        private RecyclerView rvSales;

        private StoreSalesViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvFooter = itemView.findViewById(R.id.tvFooter);
            // The list uses the view with id rvDiscount in the store sale layout.
            rvSales = itemView.findViewById(R.id.rvDiscount);
        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            Section.StoreSalesSection storesales = (Section.StoreSalesSection) item.getSectionData();


            // The sale list is copied into a new ArrayList before it is handed to the child
            // adapter.
            MainSalesAdapter mainSalesAdapter = new MainSalesAdapter(app(), new ArrayList<>(storesales.getSaleList()));

            mainSalesAdapter.setOnShowDiscountDetails(onShowDiscountDetails);

            rvSales.setLayoutManager(new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false));

            if (rvSales.getItemDecorationCount() == 0) {
                // Added once for the same reason as in the coupons row; 20 px on each side gives
                // 40 px between two neighbouring items.
                rvSales.addItemDecoration(new HorizontalSpaceItemDecoration(20));
            }
            rvSales.setAdapter(mainSalesAdapter);

            Translations translations = app().getAppManager().getTranslations();

            tvTitle.setText(translations.getTranslation(LABEL_MAIN_SEALS_HEADER, R.string.main_seals_header));
            tvTitle.setTypeFace(1);

            if (!app().getUserAccountManager().getUser().isLoggedIn())
                tvFooter.setVisibility(View.INVISIBLE);

            tvFooter.setText(translations.getTranslation(LABEL_MAIN_SEALS_FOOTER, R.string.main_seals_footer));
            tvFooter.setPaintFlags(tvFooter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            tvFooter.setOnClickListener(v -> app().getDiscountsManager().pushDiscountsFragment(1));

        }


        /**
         * Adds equal space on the left and right of every item in a horizontal list.
         */
        public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

            private final int horizontalSpaceWidth;

            public HorizontalSpaceItemDecoration(int horizontalSpaceWidth) {
                this.horizontalSpaceWidth = horizontalSpaceWidth;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.left = horizontalSpaceWidth;
                outRect.right = horizontalSpaceWidth;
            }
        }
    }

    private class BenefitsViewHolder extends RecyclerViewHolder<Section> {
        private InManageTextView tvTitle;
        private InManageTextView tvFooter;
        private RecyclerView rvDiscount;

        private BenefitsViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvFooter = itemView.findViewById(R.id.tvFooter);

            rvDiscount = itemView.findViewById(R.id.rvDiscount);


        }

        @Override
        public void updateRowData(Section item, int position, List<Object> payloads) {
            Section.BenefitSection benefits = (Section.BenefitSection) item.getSectionData();

            // The benefits are copied into a raw list and shown in full; unlike coupons there is
            // no cap.
            List benefitsList = new ArrayList<>(benefits.getBenefitsList());
            DiscountsAdapter adapter = new DiscountsAdapter(app(), benefitsList);

            adapter.setOnShowDiscountDetails(onShowDiscountDetails);


            rvDiscount.setLayoutManager(new LinearLayoutManager(app()));
            if (rvDiscount.getItemDecorationCount() == 0) {
                // Inside this holder the name refers to the adapter-level
                // VerticalSpaceItemDecoration, which gives the same 50 px gap under each item as
                // the coupons row.
                rvDiscount.addItemDecoration(new VerticalSpaceItemDecoration(50));
            }


            rvDiscount.setAdapter(adapter);


            Translations translations = app().getAppManager().getTranslations();

            // The header key and its fallback string resource have different names here.
            tvTitle.setText(translations.getTranslation(LABEL_ROW_BENEFITS_HEADER, R.string.main_benefits_header));


            if (!app().getUserAccountManager().getUser().isLoggedIn())
                tvFooter.setVisibility(View.INVISIBLE);


            tvFooter.setText(translations.getTranslation(LABEL_MAIN_REALIZATION_STORE_FOOTER, R.string.main_realization_store_footer));
            tvFooter.setPaintFlags(tvFooter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Opens the discounts screen with argument 0, unlike the 2 and 1 used by the coupons
            // and store sales footers.
            tvFooter.setOnClickListener(v -> app().getDiscountsManager().pushDiscountsFragment(0));


        }
    }

    /**
     * Adapter-level copy of the bottom-gap decoration, used by the benefits row.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the bottom offset is set; the other sides keep the zero values the RecyclerView
            // passes in.
            outRect.bottom = verticalSpaceHeight;
        }
    }


    /**
     * Set before rows are bound, since each coupon, store sale and benefit row copies this
     * listener into its child adapter only at bind time.
     */
    public void setOnShowDiscountDetails(DiscountsAdapter.onShowDiscountDetails onShowDiscountDetails) {
        this.onShowDiscountDetails = onShowDiscountDetails;
    }
}
