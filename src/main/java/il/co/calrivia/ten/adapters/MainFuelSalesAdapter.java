/*
 * Binds stations with a fuel sale into row_main_fuel_sale cards. Each bind fills the station
 * title, the sale title and a price prefixed with the currency string. It also fills the
 * navigation block, whose visibility depends on a permission flag fixed when the adapter is built.
 * Labels come from the app's translations, keyed by the constants here and paired with same-named
 * string resources. A tap on the navigation block sends the station's coordinates to the listener,
 * which is read at click time.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * The home page's fuel sales, side by side: each a station with a sale, its sale title and its
 * price. With location permission a card also offers navigation to its station, with the distance
 * when it is known.
 */
public class MainFuelSalesAdapter extends BaseRecyclerAdapter<Station> {
    /**
     * Translation key for the navigation caption, used together with the string resource of the
     * same name.
     */
    private static final String LABEL_FUEL_SALE_NAVIGATION = "main_screen_fuel_sale_navigation_image_title_key";
    /**
     * Translation key for the distance text. Its translation receives the formatted distance
     * through getTranslationWithReplace.
     */
    private static final String LABEL_ROW_NAVIGATE_DISTANCE = "row_navigate_distance";

    /**
     * The flag is final, so a permission granted after construction only shows the navigation
     * block once a new adapter is built.
     */
    private final boolean hasLocationPermission;
    /**
     * Null until setOnNavigationListener is called. It is shared by all cards.
     */
    private OnNavigationListener onNavigationListener;

    public MainFuelSalesAdapter(BaseApplication app, List<Station> fuelSales, boolean hasLocationPermission) {
        super(app, fuelSales, R.layout.row_main_fuel_sale);
        this.hasLocationPermission = hasLocationPermission;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FuelSaleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnNavigationListener(OnNavigationListener onNavigationListener) {
        this.onNavigationListener = onNavigationListener;
    }

    private class FuelSaleViewHolder extends RecyclerViewHolder<Station> {
        private final InManageTextView tvFuelSaleStationTitle;
        private final InManageTextView tvFuelSaleTitle;
        private final InManageTextView tvFuelSalePrice;
        private final LinearLayout llFuelSaleNavigate;
        private final InManageTextView tvFuelSaleNavigateTitle;
        private final InManageTextView tvFuelSaleNavigateDistance;

        private FuelSaleViewHolder(View itemView) {
            super(itemView);
            tvFuelSaleStationTitle = itemView.findViewById(R.id.tvFuelSaleStationTitle);
            tvFuelSaleTitle = itemView.findViewById(R.id.tvFuelSaleTitle);
            tvFuelSalePrice = itemView.findViewById(R.id.tvFuelSalePrice);
            llFuelSaleNavigate = itemView.findViewById(R.id.llFuelSaleNavigate);
            tvFuelSaleNavigateTitle = itemView.findViewById(R.id.tvFuelSaleNavigateTitle);
            tvFuelSaleNavigateDistance = itemView.findViewById(R.id.tvFuelSaleNavigateDistance);
        }

        @Override
        public void updateRowData(Station station, int position, List<Object> payloads) {
            // Translations are fetched once per bind and serve both navigation labels.
            Translations translations = app().getAppManager().getTranslations();

            tvFuelSaleStationTitle.setText(station.getTitle());
            tvFuelSaleTitle.setText(station.getSaleTitle());
            // The main price must not be null. For example, "5.99" shows the currency string
            // followed by "5.99", while an empty price clears the view instead of leaving a bare
            // symbol.
            tvFuelSalePrice.setText(station.getMainPrice().isEmpty() ? "" : app().getString(R.string.nis) + station.getMainPrice());

            // Navigation is offered only with location permission; -1 marks an unknown distance.
            llFuelSaleNavigate.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
            // The caption is set even when the block is hidden, so it is ready if a card is shown.
            tvFuelSaleNavigateTitle.setText(translations.getTranslation(LABEL_FUEL_SALE_NAVIGATION, R.string.main_screen_fuel_sale_navigation_image_title_key));
            // The distance is formatted to one decimal place before it is inserted, so 3.456
            // becomes "3.5". String.format uses the default locale, so the decimal separator
            // follows the device's locale.
            tvFuelSaleNavigateDistance.setText(station.getDistanceFromStation() == -1 ? "" :
                    translations.getTranslationWithReplace(LABEL_ROW_NAVIGATE_DISTANCE, R.string.row_navigate_distance,
                            String.format("%.1f", station.getDistanceFromStation())));

            // The listener is read at click time; with none set the tap does nothing.
            llFuelSaleNavigate.setOnClickListener(v -> {
                // The location is read at tap time. A station without one makes the tap do
                // nothing, even when a listener is set.
                LatLng location = station.getStationLocation();
                if (onNavigationListener != null && location != null) {
                    onNavigationListener.onNavigation(location.latitude, location.longitude);
                }
            });
        }
    }

    /**
     * Receives the latitude and longitude taken from the station's LatLng.
     */
    public interface OnNavigationListener {
        void onNavigation(double lat, double lng);
    }
}
