/*
 * Shows the fuel stations from a prices response either as a scrolling list or as pins on a map,
 * with a detail card for a tapped pin and filtering by region and station properties. Stations
 * arrive through the bundle, get their open services and, when a location was passed, a distance
 * in kilometres, are sorted by that distance, and are copied into working lists. The map is built
 * in initViews only when GPS and location permission are both available, and pins are drawn in
 * stationMarkerList order so that a marker's index in markerList selects its station. Region
 * changes come back through the host's OnChooseChangeRegion callback and rebuild the list and
 * pins, while navigate and show actions are handed to OnStationInteractionListener. Location
 * provider changes refresh the list adapter.
 */
package il.co.calrivia.ten.fragments;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.DrawerManager;
import il.co.calrivia.custom_views.MapFrameView;
import il.co.calrivia.intefraces.IMapObject;
import il.co.calrivia.managers.BaseLocationManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChooseStationFilterAdapter;
import il.co.calrivia.ten.adapters.PumpAndPricesAdapter;
import il.co.calrivia.ten.adapters.ServiceAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.dialogs.ChooseRegionBottomSheetDialog;
import il.co.calrivia.ten.interfaces.IDrawerMenuData;
import il.co.calrivia.ten.interfaces.SearchableItem;
import il.co.calrivia.ten.interfaces.SearchableSet;
import il.co.calrivia.ten.managers.StationsManager;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.StationProperties;
import il.co.calrivia.ten.servers_responses.FuelPricesAndPromotionsResponse;
import il.co.calrivia.ten.tasks.base_search_task.SearchableSetHelper;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PumpAndPricesFragment extends TenBaseFragment {

    private static final String KEY_TITLE = "main_fuel_price_header";
    private static final String CHOOSE_AREA = "choose_area";
    private static final String ROW_NAVIGATE_TITLE = "row_navigate_title";
    private static final String ROW_NAVIGATE_DISTANCE = "row_navigate_distance";

    public static final String STATION_SEARCH_HINT = "station_search_hint";
    public static final String FILTER_SIDEBAR_TITLE = "filter_sidebar_title";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_STATIONS = "stations";
    /**
     * Stations from the bundle, sorted by distance when a location was supplied; the working lists
     * below are copies of it, so filtering never changes this one.
     */
    private List<Station> stationList;
    private Location location;
    CardView card;
    private ImageView ivMap;
    private ImageView ivSpinnerArrow;
    private RelativeLayout rlStationsPickArea, rlToolbarOptions;
    private LinearLayout llRowStationNavigate;
    private InManageTextView tvTitle, tvStationsPickArea,
            tvRowStationTitle, tvRowStationSubtitle,
            tvRowStationNavigateTitle, tvRowStationNavigateDistance;
    private RecyclerView rvStations, rvRowStationServices, rvLeft;
    MapFrameView vMap;

    PumpAndPricesAdapter pumpAndPricesAdapter;

    private DrawerListener drawerListener;

    private ChooseStationFilterAdapter chooseStationFilterAdapter;

    /**
     * True while the list is shown and the map is hidden; the map button flips it.
     */
    private boolean
            stateList = true;
    private boolean searching = false;

    List<Marker> markerList = new ArrayList<>();

    /**
     * Stations that later searches and region filtering start from; it begins as a copy of
     * stationList.
     */
    private List<Station> filteredStationList;

    private String filterSidebarTitle;
    private String searchText;

    /**
     * Property filters a station must all carry to pass getFilteredStationList; the linked set
     * keeps insertion order and ignores duplicates.
     */
    private Set<StationProperties> stationPropertiesList = new LinkedHashSet<>();
    private OnChooseChangeRegion onChooseChangeRegion;


    /**
     * Selected region, or null before one is chosen; a region whose id is 0 lets stations from
     * every region through.
     */
    private Region regienFilter = null;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        if (bundle.containsKey(KEY_LOCATION)) {
            location = bundle.getParcelable(KEY_LOCATION);
        }
        if (bundle.containsKey("fuelPricesAndPromotions")) {
            stationList = ((FuelPricesAndPromotionsResponse) bundle
                    .getSerializable("fuelPricesAndPromotions")).getStationList();
            handleStationsLocation();

            // Both working lists start as separate copies of the sorted list, so later reassigning
            // or clearing them leaves stationList intact.
            filteredStationList = new ArrayList<>(stationList);
            stationMarkerList = new ArrayList<>(stationList);
        }
    }

    /**
     * Sets each station's open services and, when a location is known, its distance, then sorts by
     * distance; without a location no distances are set and the response order is kept.
     */
    private void handleStationsLocation() {
        // One timestamp is taken for the whole loop, so every station's open services are checked
        // against the same moment.
        Calendar timeNow = Calendar.getInstance();
        HashMap<String, ServiceType> servicesMap = app().getGeneralDeclaration().getServiceTypeHashMap();
        for (Station station : stationList) {
            station.setServiceTypeList(app().getStationsManager().getStationOpeningServices(station, servicesMap, timeNow));

            if (location != null) {
                // The provider string is left empty because this Location is only used as a target
                // for distanceTo.
                Location stationLocation = new Location("");
                stationLocation.setLongitude(station.getLocation().longitude);
                stationLocation.setLatitude(station.getLocation().latitude);

                // distance in kilometers
                station.setDistanceFromStation((location.distanceTo(stationLocation) / 1000));
            }
        }

        if (location != null) {
            Collections.sort(stationList, new StationsManager.StationDistanceComparator());
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment instance.
        app().getLocationManager().addOnLocationChangedListener(onLocationChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        app().getLocationManager().removeOnLocationChangedListener(onLocationChangedListener);
    }

    /**
     * These flags are read from the location manager when the fragment object is constructed,
     * before onCreate runs.
     */
    private boolean islocationOn = app().getLocationManager().isGpsAvailable();
    private boolean isHasFirstLocation = app().getLocationManager().hasLocationPermission();
    private boolean isLocationStatusChanged = false;

    BaseLocationManager.OnLocationChangedListener onLocationChangedListener = new BaseLocationManager.OnLocationChangedListener() {

        @Override
        public void onProviderStatusChanged(BaseLocationManager.LocationProvider provider, boolean providerEnabled) {
            // Refreshes on the first notification and afterwards only when the enabled state
            // flips: starting true, a first true refreshes, a second true is skipped, and a later
            // false refreshes again.
            if (!isLocationStatusChanged || islocationOn != providerEnabled) {
                islocationOn = providerEnabled;
                isLocationStatusChanged = true;

                pumpAndPricesAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLocationChanged(Location loc) {

        }

        @Override
        public void onLocationCancelled(int e) {

        }
    };


    @Override
    protected void initViews(View v) {
        // View lookups run only when the layout was inflated; the map setup below runs either way.
        if (isViewInflated()) {
            ivMap = (ImageView) v.findViewById(R.id.ivMap);
            tvStationsPickArea = (InManageTextView) v.findViewById(R.id.tvStationsPickArea);
            tvTitle = (InManageTextView) v.findViewById(R.id.tvTitle);
            rlStationsPickArea = (RelativeLayout) v.findViewById(R.id.rlStationsPickArea);

            vRowStationDetails = v.findViewById(R.id.vRowStationDetails);

            rlToolbarOptions = (RelativeLayout) v.findViewById(R.id.rlToolbarOptions);
            ivSpinnerArrow = (ImageView) v.findViewById(R.id.ivSpinnerArrow);

            tvRowStationTitle = (InManageTextView) vRowStationDetails.findViewById(R.id.tvRowStationTitle);
            tvRowStationTitle.setTextSize(18);
            tvRowStationTitle.setTextColor(app().getResources().getColor(R.color.blue_color));
            tvRowStationSubtitle = (InManageTextView) vRowStationDetails.findViewById(R.id.tvRowStationSubtitle);
            tvRowStationNavigateTitle = (InManageTextView) vRowStationDetails.findViewById(R.id.tvRowStationNavigateTitle);
            tvRowStationNavigateDistance = (InManageTextView) vRowStationDetails.findViewById(R.id.tvRowStationNavigateDistance);
            rvRowStationServices = (RecyclerView) vRowStationDetails.findViewById(R.id.rvRowStationServices);
            card = (CardView) vRowStationDetails.findViewById(R.id.card);

            LinearLayout llRowStationDistance = (LinearLayout) vRowStationDetails.findViewById(R.id.llRowStationDistance);
            llRowStationNavigate = (LinearLayout) vRowStationDetails.findViewById(R.id.llRowStationNavigate);

            // In this card the distance row is hidden and the navigate row shown, so the distance
            // appears under the navigate action instead.
            llRowStationDistance.setVisibility(View.GONE);
            llRowStationNavigate.setVisibility(View.VISIBLE);

            rvStations = (RecyclerView) v.findViewById(R.id.rvStations);
            // The drawer listener only closes the drawer when an item is picked.
            drawerListener = new DrawerListener();

            vMap = (MapFrameView) v.findViewById(R.id.vMap);
        }

        boolean isLocationAvailable = app().getLocationManager().isGpsAvailable()
                && app().getLocationManager().hasLocationPermission();
        // With no GPS or no permission the map is never initialised, and mGoogleMap stays null.
        if (isLocationAvailable) {
            app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                @Override
                public void onLocationSuccess(Location location) {
                    MarkerOptions markerYou = null;
                    LatLng latLng;
                    // The user's own pin is added only when a last known location exists;
                    // otherwise the camera falls back to fixed coordinates with no user pin.
                    if (location != null) {
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        markerYou = new MarkerOptions()
                                .position(latLng);
                    } else {
                        latLng = new LatLng(32.0541, 34.776618);
                    }
                    List<IMapObject> stations = new ArrayList<>(stationMarkerList);

                    LatLng finalLatLng = latLng;
                    MarkerOptions finalMarkerYou = markerYou;
                    // Map setup runs in two stages: the map view is initialised, and once the
                    // GoogleMap is ready the maps manager sets it up, then calls the lambda that
                    // draws the pins.
                    vMap.initMap(app(), latLng, R.drawable.pin, stations, null, new CameraPosition(latLng, isLocationAvailable ? 12 : 10, 0, 0), new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mGoogleMap = googleMap;
                            app().getGoogleMapsManager().initMap(mGoogleMap, stations, null, new CameraPosition(finalLatLng, isLocationAvailable ? 12 : 10, 0, 0), R.drawable.pin, R.drawable.pin_active, (googleMap1) -> {
                                // Clearing first drops anything the setup already drew, so the
                                // only pins left are the user pin and one per station, added in
                                // stationMarkerList order.
                                mGoogleMap.clear();
                                markerList = new ArrayList<Marker>();
                                if (finalMarkerYou != null)
                                    mGoogleMap.addMarker(finalMarkerYou);
                                for (Station item : stationMarkerList) {
                                    markerList.add(app().getGoogleMapsManager().addMarkersToMap(item, R.drawable.pin, mGoogleMap));
                                }

                                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker mark) {
                                        LoggingHelper.d(" marker index - " + markerList.indexOf(mark));
                                        // The reset is wrapped in a try because selectedStation
                                        // may point past the end of a markerList that was rebuilt
                                        // after a smaller filter result.
                                        if (selectedStation != -1) {
                                            try {
                                                markerList.get(selectedStation)
                                                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        LoggingHelper.d(stationMarkerList.size() + " marker " + selectedStation);
                                        selectedStation = markerList.indexOf(mark);
                                        newMarker = mark;
                                        newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active));
                                        LoggingHelper.d(stationMarkerList.size() + " marker " + selectedStation);
                                        // indexOf gives -1 for a marker that is not in markerList,
                                        // such as the user's own pin, and the first station is
                                        // then used.
                                        if (selectedStation == -1)
                                            selectedStation = 0;
                                        setStationDetailesView(stationMarkerList.get(selectedStation));
                                        moveToCurrentLocation(stationMarkerList.get(selectedStation).getLocation(), 12);
                                        vRowStationDetails.setVisibility(View.VISIBLE);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.setMargins(0, 0, 0, 0);
                                        card.setLayoutParams(layoutParams);
                                        // Returning true consumes the tap, so the map's default
                                        // info window and camera move for the marker do not
                                        // happen.
                                        return true;
                                    }
                                });
                                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        vRowStationDetails.setVisibility(View.INVISIBLE);
                                        if (newMarker != null)
                                            newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                                    }
                                });
                            });
                        }
                    });
                }

                @Override
                public void onLocationFailure() {

                }
            });
        }
    }

    GoogleMap mGoogleMap;
    Marker newMarker;

    /**
     * Animates the camera over 2000 ms with no completion callback, and expects mGoogleMap to have
     * been set by the map callback.
     */
    final void moveToCurrentLocation(LatLng currentLocation, float zoomLevel) {
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel);
        mGoogleMap.animateCamera(center, 2000, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail card is hidden whenever the fragment resumes, so a card from an earlier visit
        // is not shown with a stale selection.
        if (vRowStationDetails.getVisibility() == View.VISIBLE) {
            vRowStationDetails.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTexts(Translations translations) {
        tvTitle.setText(translations.getTranslation(KEY_TITLE, R.string.main_fuel_price_header));
        tvStationsPickArea.setText(translations.getTranslation(CHOOSE_AREA, R.string.choose_area));
        tvRowStationNavigateTitle.setText(translations.getTranslation(ROW_NAVIGATE_TITLE, R.string.row_navigate_title));
        filterSidebarTitle = translations.getTranslation(FILTER_SIDEBAR_TITLE, R.string.filter_sidebar_title);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // The adapter gets its own copy, so later reassignments of stationMarkerList do not change
        // what it holds until setNewData is called.
        ArrayList<Station> stations = new ArrayList<>(stationMarkerList);
        pumpAndPricesAdapter = new PumpAndPricesAdapter(app(), stations);
        pumpAndPricesAdapter.setOnStationInteractionListener(onStationInteractionListener);
        rvStations.setLayoutManager(new LinearLayoutManager(app()));
        rvStations.setAdapter(pumpAndPricesAdapter);

    }

    /**
     * Returns true only when the area label currently holds the title of one of the known regions,
     * meaning a region was picked rather than the prompt text still showing.
     */
    private boolean getIsAfterFiltering() {
        for (Region region : app().getGeneralDeclaration().getRegionList()) {
            // invisible control characters are stripped before comparing
            if (region.getTitle().equals(tvStationsPickArea.getText().toString().replaceAll("\\p{C}", ""))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initListeners() {
        ivMap.setOnClickListener(v -> {
            // stateList is flipped inside the expression: the list is shown when it becomes true
            // and the map when it becomes false, and the icon offers the other mode.
            rvStations.setVisibility((stateList = !stateList) ? View.VISIBLE : View.GONE);
            vMap.setVisibility(stateList ? View.GONE : View.VISIBLE);
            ivMap.setImageDrawable((stateList) ? app().getResources().getDrawable(R.drawable.ic_map) : app().getResources().getDrawable(R.drawable.ic_list));
            if (stateList) {
                vRowStationDetails.setVisibility(View.GONE);
            }
        });
        rlStationsPickArea.setOnClickListener(v -> {
            // The arrow spins through a full turn in 500 ms each time the area picker is tapped,
            // whether or not a host callback is set.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivSpinnerArrow, "rotation", 0, 360);
            animator.setDuration(500);
            animator.start();
            if (onChooseChangeRegion != null)
                onChooseChangeRegion.changeRegion(regienFilter -> {
                    this.regienFilter = regienFilter;
                    tvStationsPickArea.setText(regienFilter.getTitle());
                    // Filters from filteredStationList, so a region choice applies on top of the
                    // last search result.
                    stationMarkerList = new ArrayList<>(getFilteredStationList(filteredStationList));
                    ((PumpAndPricesAdapter) rvStations.getAdapter()).setNewData(stationMarkerList);
                    // The old index no longer matches the rebuilt list, so the selection is
                    // cleared and the card hidden.
                    selectedStation = -1;
                    vRowStationDetails.setVisibility(View.GONE);
                    // Without a ready map only the list is updated.
                    if (mGoogleMap == null)
                        return;
                    // The camera moves only when some station matched, to a fixed centre and zoom
                    // for each district value; other region ids leave the camera where it is.
                    if (stationMarkerList.size() > 0) {
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.NORTH.val)
                            moveToCurrentLocation(new LatLng(32.8972, 35.3027), 9);
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.SOUTH.val)
                            moveToCurrentLocation(new LatLng(30.8296, 35.0388), 8);
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.CENTER.val)
                            moveToCurrentLocation(new LatLng(31.9521, 34.9066), 10);
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.ALL.val)
                            moveToCurrentLocation(new LatLng(32.0541, 34.776618), 8);
                    }
                    // Pins are redrawn in the new stationMarkerList order so that marker indexes
                    // again match station indexes; the user's own pin is not drawn again here.
                    mGoogleMap.clear();
                    markerList = new ArrayList<Marker>();
                    for (Station item : stationMarkerList) {
                        markerList.add(app().getGoogleMapsManager().addMarkersToMap(item, R.drawable.pin, mGoogleMap));
                    }
                });
        });

        // The card's actions use selectedStation, which a marker tap sets to a valid index before
        // the card becomes visible.
        llRowStationNavigate.setOnClickListener(v -> {
            if (onStationInteractionListener != null) {
                onStationInteractionListener.onNavigateToStation(stationMarkerList.get(selectedStation).getStationLocation());
            }
        });

        vRowStationDetails.setOnClickListener(v -> {
            if (onStationInteractionListener != null) {
                onStationInteractionListener.onShowStation(stationMarkerList.get(selectedStation));
            }
        });
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        // No side margins, with a bottom margin of 1.
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);

        return margins;
    }

    private OnStationInteractionListener onStationInteractionListener;


    /**
     * Passes each finished search straight to showResults.
     */
    private SearchableSetHelper.OnSearchFinishListener onSearchFinishListener = listOfSet -> showResults(listOfSet);

    /**
     * Replaces filteredStationList with the first result set's stations, applies the region and
     * property filter, then refreshes the list and redraws the pins; an empty result clears both,
     * and mGoogleMap must already be set.
     */
    private void showResults(List<? extends SearchableSet> list) {
        filteredStationList.clear();
        if (!list.isEmpty()) {

            // Only the first set is used, and its items are expected to be Station objects.
            filteredStationList.addAll((List<? extends Station>) list.get(0).getSet());

            // getFilteredStationList returns a new list, so the field now holds a different list
            // object from the one cleared above.
            filteredStationList = getFilteredStationList(filteredStationList);

        }
        ((PumpAndPricesAdapter) rvStations.getAdapter()).setNewData(filteredStationList);
        markerList = new ArrayList<Marker>();
        mGoogleMap.clear();
        for (Station item : filteredStationList) {
            markerList.add(app().getGoogleMapsManager().addMarkersToMap(item, R.drawable.pin, mGoogleMap));
        }
    }

    private class DrawerListener implements DrawerManager.DrawerFinishedActionListener,
            BaseRecyclerAdapter.OnItemSelectedListener<IDrawerMenuData> {

        @Override
        public void onDrawerLayoutOpened() {

        }

        @Override
        public void onDrawerLayoutClosed() {

        }

        @Override
        public void onItemSelected(IDrawerMenuData item, int pos, View v) {
            activity().getDrawerManager().closeDrawer();
        }
    }

    /**
     * Returns a new list, leaving the input untouched; with neither a region nor properties
     * selected it is a plain copy.
     */
    private List<Station> getFilteredStationList(List<Station> list) {
        List<Station> tmpList = new ArrayList<>();
        if (regienFilter != null) {
            for (Station station : list) {
                // A station passes the region test when its region id equals the filter's id, or
                // when the filter id is 0.
                boolean addStation = station.getReigonID() == Integer.valueOf(regienFilter.getIdNumAsString()) || Integer.valueOf(regienFilter.getIdNumAsString()).equals(Integer.valueOf(0));
                // Every selected property id must appear in the station's property list: with
                // filter id 2 and properties {A}, a region 2 station with ["A","B"] is kept, while
                // one in region 3 or without A is dropped.
                if (!stationPropertiesList.isEmpty()) {
                    for (StationProperties properties : stationPropertiesList) {
                        if (!station.getPropertiesList().contains(properties.getIdNumAsString())) {
                            addStation = false;
                        }
                    }
                }
                if (addStation)
                    tmpList.add(station);
            }
        } else if (!stationPropertiesList.isEmpty()) {
            for (Station station : list) {
                boolean innerAddStaton = true;
                for (StationProperties properties : stationPropertiesList) {
                    if (!station.getPropertiesList().contains(properties.getIdNumAsString())) {
                        innerAddStaton = false;
                    }
                }
                if (innerAddStaton)
                    tmpList.add(station);
            }
        } else
            tmpList.addAll(list);

        return tmpList;
    }

    /**
     * Index into stationMarkerList and markerList of the tapped pin, or -1 when nothing is
     * selected.
     */
    int selectedStation = -1;

    /**
     * Detail card shown over the map for the selected station.
     */
    View vRowStationDetails;

    /**
     * Stations currently shown in the list and on the map; markerList is built in this same order
     * when the map is set up and after a region change.
     */
    List<Station> stationMarkerList;

    /**
     * Fills the detail card: the title underlined in blue, the full address, the distance with two
     * decimals, and a horizontal row of the station's services.
     */
    final void setStationDetailesView(Station station) {
        Translations translations = app().getAppManager().getTranslations();
        tvRowStationTitle.setText(TextUtils.getTextUnderline(app(), station.getTitle(), true, R.color.blue_color), TextView.BufferType.SPANNABLE);
        tvRowStationSubtitle.setText(station.getFullAddress());
        // A distance of -1 is treated as unknown and leaves the label empty; 2.5 km is shown
        // through the translated template as "2.50".
        tvRowStationNavigateDistance.setText(station.getDistanceFromStation() != -1 ? translations.getTranslationWithReplace(ROW_NAVIGATE_DISTANCE, R.string.row_navigate_distance, String.format("%.2f", station.getDistanceFromStation())) : "");

        // A new adapter is built on every call, so the services row always matches the station
        // passed in.
        ServiceAdapter adapter = new ServiceAdapter(app(), station.getServiceTypeList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);
        rvRowStationServices.setLayoutManager(layoutManager);
        rvRowStationServices.setAdapter(adapter);
    }


    /**
     * Wraps a copy of a station list as a SearchableSet; getSet and getIterator expose that
     * internal copy rather than copying it again.
     */
    public class StoreHolder implements SearchableSet {

        List<Station> stationList = new ArrayList<>();

        StoreHolder(List<Station> list) {

            stationList.addAll(list);
        }

        @Override
        public List<? extends SearchableItem> getSet() {
            return stationList;
        }

        @Override
        public Iterator<? extends SearchableItem> getIterator() {
            return stationList.iterator();
        }

        @Override
        public int size() {
            return stationList.size();
        }

    }

    /**
     * Implemented by the host: onNavigateToStation receives the selected station's location, and
     * onShowStation receives the station whose card was tapped.
     */
    public interface OnStationInteractionListener {
        void onNavigateToStation(LatLng latLng);

        void onShowStation(Station station);
    }

    /**
     * Without this setter being called, tapping the area picker only spins the arrow.
     */
    public void setOnChooseChangeRegion(OnChooseChangeRegion onChooseChangeRegion) {
        this.onChooseChangeRegion = onChooseChangeRegion;
    }

    public void setOnStationInteractionListener(OnStationInteractionListener onStationInteractionListener) {
        this.onStationInteractionListener = onStationInteractionListener;
    }

    /**
     * The host shows the region chooser and reports the picked Region through the given
     * OnRegionSelected, which runs the filtering in initListeners.
     */
    public interface OnChooseChangeRegion {
        void changeRegion(ChooseRegionBottomSheetDialog.OnRegionSelected region);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_pump_and_prices;
    }
}
