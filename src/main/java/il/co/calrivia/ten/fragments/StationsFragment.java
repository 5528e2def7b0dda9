/*
 * Shows a set of stations either as a scrolling list or as pins on a Google map, switched by one
 * toolbar button. The set can be narrowed by a text search, a region and a group of service
 * properties. The full list from the arguments bundle is copied into filteredStationList, which
 * holds the text-search result. Region and property filters are applied on top to give
 * stationMarkerList, the one list both the adapter and the map pins show, through
 * showStationMarkerList. markerList holds the pins in the same order, so selectedStation indexes
 * both lists. loadBundleData must run before initViews and initAdapters, because both copy
 * stationMarkerList.
 */
package il.co.calrivia.ten.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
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
import il.co.calrivia.ten.adapters.ServiceAdapter;
import il.co.calrivia.ten.adapters.StationsAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.dialogs.ChooseRegionBottomSheetDialog;
import il.co.calrivia.ten.interfaces.IDrawerMenuData;
import il.co.calrivia.ten.interfaces.SearchableItem;
import il.co.calrivia.ten.interfaces.SearchableSet;
import il.co.calrivia.ten.managers.StationsManager;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.StationProperties;
import il.co.calrivia.ten.tasks.base_search_task.BaseSearchTask;
import il.co.calrivia.ten.tasks.base_search_task.SearchableSetHelper;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.LoggingHelper;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Hosts wire the fragment through setOnChooseChangeRegion and setOnStationInteractionListener.
 * Each use of those callbacks is skipped while they are null.
 */
public class StationsFragment extends TenBaseFragment {

    /**
     * Bundle key for a Location parcelable. It is stored in the location field when present.
     */
    public static final String KEY_LOCATION = "location";
    /**
     * Bundle key for the serializable station list. Every list the fragment displays starts from
     * it.
     */
    public static final String KEY_STATIONS = "stations";
    /**
     * Keys passed to Translations together with a string resource that serves as the fallback
     * text. The distance key is used with a value substituted into the text.
     */
    private static final String STATIONS_TITLE = "stations_title";
    private static final String ROW_NAVIGATE_TITLE = "row_navigate_title";
    private static final String ROW_NAVIGATE_DISTANCE = "row_navigate_distance";
    public static final String STATIONS_CHOOSE_AREA = "stations_choose_area";
    public static final String STATION_SEARCH_HINT = "station_search_hint";
    public static final String STATION_EMPTY = "no_station_exist";
    public static final String FILTER_STATION_SERVICES_SIDE_MENU_TITLE = "filter_station_services_side_menu_title";
    public static final String FILTER_SIDEBAR_TITLE = "filter_sidebar_title";

    /**
     * The full, unfiltered stations from the bundle. Searches run over this list, and a query
     * shorter than two characters resets to it.
     */
    private List<Station> stationList;
    /**
     * The stations actually displayed, by both the list adapter and the map pins. Position i here
     * matches markerList position i.
     */
    List<Station> stationMarkerList;
    private Location location;
    /**
     * The text-search result before the region and property filters. It is replaced on reset and
     * cleared and refilled in showResults.
     */
    List<Station> filteredStationList;
    /**
     * Set by the host through its setter. It stays null until then.
     */
    private OnChooseChangeRegion onChooseChangeRegion;
    private OnStationInteractionListener onStationInteractionListener;
    private InManageTextView tvStationsTitle;
    private InManageTextView tvStationsPickArea;
    private RelativeLayout rlStationsPickArea;
    private ImageView ivMap;
    private ImageView ivFilter;
    private ImageView ivSearch;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // The bundle must carry KEY_STATIONS: initViews and initAdapters copy stationMarkerList,
        // which otherwise stays null.
        if (bundle.containsKey(KEY_STATIONS)) {
            // The cast is unchecked, so elements are only checked as Station when they are read.
            stationList = (List<Station>) bundle.getSerializable(KEY_STATIONS);
            // Separate copies let the search and filters replace these two lists without touching
            // stationList.
            filteredStationList = new ArrayList<>(stationList);
            stationMarkerList = new ArrayList<>(stationList);
        }
        if (bundle.containsKey(KEY_LOCATION)) {
            location = bundle.getParcelable(KEY_LOCATION);
        }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_stations;
    }

    /**
     * Views of the details card shown over the map for the tapped pin. They are found inside
     * vRowStationDetails.
     */
    private RecyclerView rvStations;
    private InManageTextView tvRowStationSubtitle;
    private InManageTextView tvRowStationTitle;
    private InManageTextView tvRowStationNavigateTitle;
    private InManageTextView tvRowStationNavigateDistance;
    private LinearLayout llRowStationNavigate;
    private RecyclerView rvRowStationServices;
    private InManageTextView tvEmpty;

    /**
     * Details card for the selected pin. It is shown by a marker tap and hidden by a map tap, by
     * list mode, by onResume and by each redraw.
     */
    View vRowStationDetails;

    private SearchView svStations;
    private TextView searchTv;
    private ImageView vClearSearch;
    private RelativeLayout rlToolbarOptions;
    private ImageView ivSpinnerArrow;


    MapFrameView vMap;

    @Override
    protected void initViews(View view) {
        if (isViewInflated()) {
            ivMap = (ImageView) view.findViewById(R.id.ivMap);
            ivFilter = (ImageView) view.findViewById(R.id.ivFilter);
            ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
            tvStationsPickArea = (InManageTextView) view.findViewById(R.id.tvStationsPickArea);
            tvStationsTitle = (InManageTextView) view.findViewById(R.id.tvStationsTitle);
            rlStationsPickArea = (RelativeLayout) view.findViewById(R.id.rlStationsPickArea);
            vRowStationDetails = view.findViewById(R.id.vRowStationDetails);
            tvEmpty = view.findViewById(R.id.tvEmpty);
            rlToolbarOptions = view.findViewById(R.id.rlToolbarOptions);
            ivSpinnerArrow = view.findViewById(R.id.ivSpinnerArrow);
            vClearSearch = view.findViewById(R.id.vClearSearch);
            svStations = view.findViewById(R.id.svStations);

            // The card's title is set to a larger size and blue, unlike the row layout it reuses.
            tvRowStationTitle = vRowStationDetails.findViewById(R.id.tvRowStationTitle);
            tvRowStationTitle.setTextSize(18f);
            tvRowStationTitle.setTextColor(app().getResources().getColor(R.color.blue_color));
            tvRowStationSubtitle = vRowStationDetails.findViewById(R.id.tvRowStationSubtitle);
            tvRowStationNavigateTitle = vRowStationDetails.findViewById(R.id.tvRowStationNavigateTitle);
            tvRowStationNavigateDistance = vRowStationDetails.findViewById(R.id.tvRowStationNavigateDistance);
            rvRowStationServices = vRowStationDetails.findViewById(R.id.rvRowStationServices);
            card = vRowStationDetails.findViewById(R.id.card);

            // The card reuses a station row layout, so its distance block is hidden and its
            // navigate block, which holds the distance text, is shown.
            LinearLayout llRowStationDistance =vRowStationDetails.findViewById(R.id.llRowStationDistance);
            llRowStationNavigate = vRowStationDetails.findViewById(R.id.llRowStationNavigate);
            llRowStationDistance.setVisibility(View.GONE);
            llRowStationNavigate.setVisibility(View.VISIBLE);
            rvStations = view.findViewById(R.id.rvStations);
            // Kept for toggleDrawer, which passes it each time the filter drawer opens.
            drawerListener = new DrawerListener();


            vMap = view.findViewById(R.id.vMap);

            // Search field container inside the SearchView
            View v = ((ViewGroup) svStations.getChildAt(0)).getChildAt(2);
            // Lays the search field out right to left.
            v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // MULTIPLY with black darkens the search plate's background drawable.
            v.findViewById(R.id.search_plate).getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            // Kept so initTexts can set the query text size.
            searchTv = svStations.findViewById(R.id.search_src_text);

        }

        // mGoogleMap is assigned only on this path, after GPS is available, permission is granted
        // and the map is ready. Later camera moves, clears and marker redraws are skipped until it
        // has run.
        boolean isLocationAvailable = app().getLocationManager().isGpsAvailable() && app().getLocationManager().hasLocationPermission();
        // This flag is captured by the callbacks below, and inside them it is true. The zoom
        // expressions there therefore resolve to 12.
        if (isLocationAvailable) {
            app().getLocationManager().getLastKnownLocation(new BaseLocationManager.OnLocationListener() {
                @Override
                public void onLocationSuccess(Location location) {
                    LatLng latLng;
                    MarkerOptions myLocationMarkerOptions;
                    // With no last known location the map centres on a fixed fallback point and
                    // draws no own-location marker.
                    if (location != null) {
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        myLocationMarkerOptions = new MarkerOptions()
                                .position(latLng);
                    } else {
                        latLng = new LatLng(32.0541, 34.776618);
                        myLocationMarkerOptions = null;
                    }

                    // Compiles only because Station is an IMapObject. It is a snapshot taken when
                    // the location arrives.
                    List<IMapObject> list = new ArrayList<>(stationMarkerList);
                    vMap.initMap(app(), latLng, R.drawable.pin, list, null,
                            new CameraPosition(latLng, isLocationAvailable ? 12f : 10f, 0, 0),
                            new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(final GoogleMap googleMap) {
                                    // Setting mGoogleMap here is what enables camera moves in
                                    // moveToCurrentLocation and pin redraws in
                                    // showStationMarkerList.
                                    mGoogleMap = googleMap;
                                    app().getGoogleMapsManager().initMap(mGoogleMap, list, null,
                                            new CameraPosition(latLng, isLocationAvailable ? 12f : 10f, 0, 0),
                                            R.drawable.pin,
                                            R.drawable.pin_active,
                                            createdMap -> {
                                                    // Clears whatever the map setup drew, then rebuilds
                                                    // the pins from the stationMarkerList field as it is
                                                    // at this moment. Filters applied before the map was
                                                    // ready are therefore honoured.
                                                    mGoogleMap.clear();
                                                    // A fresh list whose order follows
                                                    // stationMarkerList, so a marker's index is its
                                                    // station's index.
                                                    markerList = new ArrayList<>();
                                                    // The own-location marker is not put in markerList,
                                                    // so a tap on it fails the contains check below.
                                                    if (myLocationMarkerOptions != null) {
                                                    mGoogleMap.addMarker(myLocationMarkerOptions);
                                                    }
                                                    for (Station station : stationMarkerList) {
                                                        markerList.add(app().getGoogleMapsManager().addMarkersToMap(station, R.drawable.pin, mGoogleMap));
                                                    }

                                                    // A tap on a station pin resets the previously
                                                    // active pin, activates this one, fills and shows
                                                    // the card, and zooms to the station.
                                                    mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                                                        @Override
                                                        public boolean onMarkerClick(Marker marker) {

                                                            app().getCurrentActivity().hideKeyboard();
                                                            LoggingHelper.d(" marker index - " + markerList.indexOf(marker));
                                                            // Returning true for every marker consumes the tap,
                                                            // so the map's default marker handling does not run,
                                                            // even for the own-location marker.
                                                            if (markerList.contains(marker)) {
                                                                // selectedStation may still hold an index from an
                                                                // earlier markerList after a redraw replaced it. An
                                                                // out-of-range index throws and is caught here.
                                                                if (selectedStation != -1) {
                                                                    try {
                                                                        markerList.get(selectedStation).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                LoggingHelper.d(filteredStationList.size() + (" marker " + selectedStation));
                                                                // Pins are added in stationMarkerList order. If the
                                                                // third station's pin is tapped, indexOf gives 2 and
                                                                // stationMarkerList.get(2) is that station.
                                                                selectedStation = markerList.indexOf(marker);
                                                                // Remembered so a map tap can set this pin back to
                                                                // the plain icon.
                                                                newMarker = marker;
                                                                newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_active));
                                                                LoggingHelper.d(filteredStationList.size() + (" marker " + selectedStation));
                                                                setStationDetailesView(stationMarkerList.get(selectedStation));
                                                                moveToCurrentLocation(stationMarkerList.get(selectedStation).getLocation(), 12);
                                                                vRowStationDetails.setVisibility(View.VISIBLE);
                                                                // The card spans the full width, wraps its content
                                                                // and has no margins.
                                                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                                params.setMargins(0, 0, 0, 0);
                                                                card.setLayoutParams(params);
                                                            }
                                                            return true;
                                                        }
                                                    });
                                                    // A tap on empty map hides the card and resets the
                                                    // last active pin. selectedStation keeps its value.
                                                    mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                                        @Override
                                                        public void onMapClick(LatLng latLng) {
                                                            // INVISIBLE keeps the card's layout space, unlike
                                                            // the GONE used elsewhere.
                                                            vRowStationDetails.setVisibility(View.INVISIBLE);
                                                            if (newMarker != null) {
                                                                newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                                                            }
                                                        }
                                                    });
                                            });
                                }
                            });
                }

                // On failure nothing is set up, so mGoogleMap stays null and every later camera
                // move and pin redraw is skipped.
                @Override
                public void onLocationFailure() {

                }
            });
        }
    }

    GoogleMap mGoogleMap;
    CardView card;

    /**
     * -1 means no pin has been tapped yet. Otherwise it is an index into stationMarkerList and
     * markerList.
     */
    int selectedStation = -1;

    /**
     * The pin shown with the active icon. A map tap resets it.
     */
    Marker newMarker;

    /**
     * Pins in the same order as stationMarkerList. It is replaced on each redraw.
     */
    List<Marker> markerList = new ArrayList<>();

    /**
     * Animates over 2000 ms. Does nothing until mGoogleMap is set.
     */
    final void moveToCurrentLocation(LatLng currentLocation, float zoom) {
        if (mGoogleMap == null) {
            return;
        }
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(currentLocation, zoom);
        mGoogleMap.animateCamera(center, 2000, null);
    }

    /**
     * true while the list is shown and false while the map is shown.
     */
    private boolean stateList = true;

    private DrawerListener drawerListener;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the fragment hides any open details card.
        if (vRowStationDetails.getVisibility() == View.VISIBLE)
            vRowStationDetails.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the Maps SDK so that the factories used here, such as BitmapDescriptorFactory
        // and CameraUpdateFactory, can be used before a map exists.
        MapsInitializer.initialize(app());
        // Registered for the fragment's whole life and removed in onDestroy.
        app().getLocationManager().addOnLocationChangedListener(onLocationChangedListener);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        app().getLocationManager().removeOnLocationChangedListener(onLocationChangedListener);

    }

    @Override
    protected void initTexts(Translations translations) {
        // Each text comes from the server translation key, with the string resource as fallback.
        tvStationsTitle.setText(translations.getTranslation(STATIONS_TITLE, R.string.stations_title));
        tvStationsPickArea.setText(translations.getTranslation(STATIONS_CHOOSE_AREA, R.string.stations_choose_area));
        tvRowStationNavigateTitle.setText(translations.getTranslation(ROW_NAVIGATE_TITLE, R.string.row_navigate_title));
        // Stored because the filter drawer is inflated later, on each filter click.
        filterSidebarTitle = translations.getTranslation(FILTER_STATION_SERVICES_SIDE_MENU_TITLE, R.string.filter_sidebar_title);
        svStations.setQueryHint(translations.getTranslation(STATION_SEARCH_HINT, R.string.station_search_hint));
        searchTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvEmpty.setText(translations.getTranslation(STATION_EMPTY, R.string.no_station_exist));


    }

    private ChooseStationFilterAdapter chooseStationFilterAdapter;
    private RecyclerView rvLeft;
    private String filterSidebarTitle;

    @Override
    protected void initAdapters() {
        super.initAdapters();

        // The adapter gets its own copy. Later updates go through setNewData in
        // showStationMarkerList.
        List<Station> list = new ArrayList<>(stationMarkerList);

        stationsAdapter = new StationsAdapter(app(), list);
        // The adapter receives the listener as it is at this moment. A listener set later through
        // the setter reaches only the fragment's own click handlers.
        stationsAdapter.setOnStationInteractionListener(onStationInteractionListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(app());
        rvStations.setLayoutManager(layoutManager);
        rvStations.setAdapter(stationsAdapter);
    }

    BaseLocationManager.OnLocationChangedListener onLocationChangedListener = new BaseLocationManager.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderStatusChanged(BaseLocationManager.LocationProvider provider, boolean status) {
            // The first call refreshes unconditionally, and later calls refresh only on a real
            // change. For example, false first refreshes, false again does nothing, and then true
            // refreshes.
            if (!isLocationStatusChanged || islocationOn != status) {
                islocationOn = status;
                isLocationStatusChanged = true;
                // Rebinds every row of the list.
                stationsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLocationCancelled(int status) {

        }
    };
    StationsAdapter stationsAdapter;
    /**
     * Both values are read through app() when the fragment is constructed. islocationOn is the
     * last provider status seen.
     */
    private boolean islocationOn = app().getLocationManager().isGpsAvailable();
    private boolean isHasFirstLocation = app().getLocationManager().hasLocationPermission();
    /**
     * false until the first provider status callback arrives.
     */
    private boolean isLocationStatusChanged = false;

    @Override
    protected void initListeners() {
        // Switches between the list and the map, each time it is clicked.
        ivMap.setOnClickListener(v -> {
            stateList = !stateList;
            rvStations.setVisibility(stateList ? View.VISIBLE : View.GONE);
            tvEmpty.setVisibility(View.GONE);

            // The empty text shows only in list mode and only when the adapter has no rows.
            if (stateList && rvStations.getAdapter().getItemCount() == 0)
                tvEmpty.setVisibility(View.VISIBLE);
            vMap.setVisibility(stateList ? View.GONE : View.VISIBLE);

            // The icon shows the mode the button switches to: a map icon while the list is
            // visible.
            ivMap.setImageDrawable(stateList ? app().getResources().getDrawable(R.drawable.ic_map) : app().getResources().getDrawable(R.drawable.ic_list));
            // Padding is in pixels from dp. At density 2, list mode gives px 12 as bottom padding.
            // Map mode gives px 2 as top padding and a raw 6 at the bottom.
            int px = (int) ((stateList ? 6 : 1) * app().getResources().getDisplayMetrics().density);
            ivMap.setPadding(0, stateList ? 0 : px, 0, stateList ? px : 6);

            // Going back to the list hides the map's details card.
            if (stateList) {
                vRowStationDetails.setVisibility(View.GONE);
            }
        });

        rlStationsPickArea.setOnClickListener(v -> {
            // Spins the arrow one full turn in 500 ms as feedback while the host opens its region
            // chooser.
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivSpinnerArrow, "rotation", 0, 360);
            animator.setDuration(500);
            animator.start();
            if (onChooseChangeRegion != null) {
                // The host calls back with the chosen region.
                onChooseChangeRegion.changeRegion(regienFilter -> {
                    // The stored region also applies to later property-filter and search passes.
                    this.regienFilter = regienFilter;
                    tvStationsPickArea.setText(regienFilter.getTitle());
                    // The region filter runs over the current search result, not the full list.
                    stationMarkerList = new ArrayList<>(getFilteredStationList(filteredStationList));
                    // The camera moves only when some station matches. Each known district id has
                    // its own centre and zoom, and any other id leaves the camera in place.
                    if (stationMarkerList.size() > 0) {
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.NORTH.val) {
                            moveToCurrentLocation(new LatLng(32.8972, 35.3027), 9);
                        }
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.SOUTH.val) {
                            moveToCurrentLocation(new LatLng(30.8296, 35.0388), 8);
                        }
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.CENTER.val) {
                            moveToCurrentLocation(new LatLng(31.9521, 34.9066), 10);
                        }
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.ALL.val) {
                            moveToCurrentLocation(new LatLng(32.0541, 34.776618), 8);
                        }
                        if (regienFilter.getIdNum() == StationsManager.DistrictsEnum.SHARON.val) {
                            moveToCurrentLocation(new LatLng(32.3236, 34.9286), 8);
                        }
                    }
                    // Redraws the list and pins for the new set and hides the card.
                    showStationMarkerList();
                });
            }
        });

        // Sends the selected station's location to the host for navigation.
        llRowStationNavigate.setOnClickListener(v -> {
            if (onStationInteractionListener != null) {
                // Valid only after a marker click has set selectedStation. It indexes
                // stationMarkerList, the list the markers are drawn from.
                onStationInteractionListener.onNavigateToStation(stationMarkerList.get(selectedStation).getStationLocation());
            }
        });

        // Showing or hiding the search field does not clear the query or the filtered lists.
        ivSearch.setOnClickListener(v -> {
            searching = !searching;
            vClearSearch.setVisibility(searching ? View.VISIBLE : View.GONE);
            svStations.setVisibility(searching ? View.VISIBLE : View.GONE);
        });

        // A tap on the card opens the station at selectedStation, the pin last tapped.
        vRowStationDetails.setOnClickListener(v -> {
            if (onStationInteractionListener != null)
                onStationInteractionListener.onShowStation(stationMarkerList.get(selectedStation));
        });

        // Hides the search field only. The query and the filtered lists stay as they were.
        vClearSearch.setOnClickListener(v -> {
            searching = false;
            vClearSearch.setVisibility(View.GONE);
            svStations.setVisibility(View.GONE);
        });

        // Submit and each text change both run filterSearch. Returning false leaves the default
        // handling to SearchView.
        svStations.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                filterSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;
                filterSearch(newText);
                return false;
            }
        });

        // The drawer content is inflated again on every click, and rvLeft is reassigned to the new
        // list.
        ivFilter.setOnClickListener(v -> {
            LinearLayout drawerContent = (LinearLayout) View.inflate(app(), R.layout.drawer_station_filter, null);
            rvLeft = drawerContent.findViewById(R.id.rvChooseFilterTypes);
            InManageTextView tv = drawerContent.findViewById(R.id.tvTitle);
            ImageView vClose = drawerContent.findViewById(R.id.ivCloseBtn);

            tv.setText(filterSidebarTitle);
            rvLeft.setLayoutManager(new LinearLayoutManager(app()));

            // With no station properties the list gets no adapter, but the drawer still opens with
            // its title.
            if (!app().getGeneralDeclaration().getStationPropertiesList().isEmpty()) {
                chooseStationFilterAdapter = new ChooseStationFilterAdapter(app(), app().getGeneralDeclaration().getStationPropertiesList(), true);

                // Selected properties are added to the set and deselected ones removed; the
                // LinkedHashSet ignores duplicates. Each change refilters and redraws at once.
                chooseStationFilterAdapter.setOnAddFilterListener(object -> {
                    if (object.isSelected()) {
                        stationPropertiesList.add(object);
                    } else {
                        stationPropertiesList.remove(object);
                    }
                    stationMarkerList = new ArrayList<>(getFilteredStationList(filteredStationList));
                    showStationMarkerList();
                });
                rvLeft.setAdapter(chooseStationFilterAdapter);
            }
            vClose.setOnClickListener(v1 -> {
                toggleDrawer(drawerContent);
            });

            // Opens the drawer with this content, or closes it if the content is already showing.
            toggleDrawer(drawerContent);
        });
    }

    /**
     * Finished searches are delivered to showResults.
     */
    private SearchableSetHelper.OnSearchFinishListener onSearchFinishListener = (list) -> showResults(list);

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    /**
     * true while the search field is shown. The search toggle flips it and the clear button sets
     * it false.
     */
    private boolean searching = false;
    private String searchText;

    /**
     * Queries of two or more characters run an asynchronous search. Shorter ones reset to the full
     * list. For example, "a" resets and "ab" searches. A query of spaces trims to empty and also
     * resets.
     */
    public void filterSearch(String text) {
        text = text.trim();
        // A new task is created for each query.
        BaseSearchTask task = new BaseSearchTask<>(app());
        // The helper carries the query, the sets to search and the listener that receives the
        // result.
        SearchableSetHelper helper = new SearchableSetHelper(text, getSearchableSets(), onSearchFinishListener);

        if (text.length() >= 2) {
            task.search(helper);
        } else {
            tvEmpty.setVisibility(View.GONE);
            // Resets the search result to the full list, then applies the region and property
            // filters.
            filteredStationList = new ArrayList<>(stationList);
            stationMarkerList = new ArrayList<>(getFilteredStationList(filteredStationList));
            showStationMarkerList();

            // With one to three stations the camera focuses on the first; otherwise it goes to
            // defaultLocation at zoom 8.
            if (stationMarkerList != null && stationMarkerList.size() >= 1 && stationMarkerList.size() <= 3) {
                moveToFilteredArea(stationMarkerList);
            } else {
                moveToCurrentLocation(defaultLocation, 8f);
            }
        }
    }

    /**
     * Shows stationMarkerList in the list and as the map's pins. The pin's card is hidden, as its
     * index pointed into the list before. The pins wait for the map, which needs a location.
     */
    private void showStationMarkerList() {
        ((StationsAdapter) rvStations.getAdapter()).setNewData(stationMarkerList);
        vRowStationDetails.setVisibility(View.GONE);
        // Reset even when the map is missing, so markerList never keeps pins from an earlier set.
        markerList = new ArrayList<>();
        if (mGoogleMap != null) {
            // clear also removes the own-location marker, and this loop does not add it back.
            mGoogleMap.clear();
            for (Station station : stationMarkerList) {
                markerList.add(app().getGoogleMapsManager().addMarkersToMap(station, R.drawable.pin, mGoogleMap));
            }
        }
    }

    /**
     * Callers pass one to three stations. One station zooms to 12 on it; two or three zoom to 10
     * on the first.
     */
    private void moveToFilteredArea(List<Station> stationMarkerList) {
        if (stationMarkerList.size() == 1) {
            moveToCurrentLocation(stationMarkerList.get(0).getLocation(), 12f);
        } else {
            moveToCurrentLocation(stationMarkerList.get(0).getLocation(), 10f);
        }
    }

    /**
     * Camera target used when a search or reset leaves nothing to focus on.
     */
    private LatLng defaultLocation = new LatLng(31.760172, 35.217829);

    /**
     * A single set wrapping a copy of the full list. The search ignores the region and property
     * filters, which showResults applies to its result.
     */
    private List<SearchableSet> getSearchableSets() {
        StoreHolder storeHolder = new StoreHolder(stationList);

        List<SearchableSet> setList = new ArrayList<>();
        setList.add(storeHolder);

        return setList;
    }

    /**
     * Runs with the finished search result. Only the first set is read, since getSearchableSets
     * supplies exactly one.
     */
    private void showResults(List<? extends SearchableSet> list) {
        filteredStationList.clear();
        if (!list.isEmpty()) {

            vMap.setVisibility(stateList ? View.GONE : View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);

            // The cast holds because the only set is a StoreHolder built from stations.
            filteredStationList.addAll((List<Station>) list.get(0).getSet());
        } else {
            vMap.setVisibility(stateList ? View.GONE : View.VISIBLE);
            // The empty text is shown only in list mode.
            tvEmpty.setVisibility(stateList ? View.VISIBLE : View.GONE);
            moveToCurrentLocation(defaultLocation, 8f);
        }
        // The region and property filters are applied to the search result to get the displayed
        // set.
        stationMarkerList = getFilteredStationList(filteredStationList);
        showStationMarkerList();
        // One to three stations focus the camera, an empty set goes to defaultLocation, and four
        // or more leave it. For example, 5 search hits filtered by region to 0 end at
        // defaultLocation.
        if (stationMarkerList != null && stationMarkerList.size() >= 1 && stationMarkerList.size() <= 3) {
            moveToFilteredArea(stationMarkerList);
        } else {
            if (stationMarkerList != null && stationMarkerList.isEmpty()) {
                moveToCurrentLocation(defaultLocation, 8f);
            }
        }
    }

    /**
     * Adapts a station list to SearchableSet for the search task. It holds its own copy of the
     * list it is given.
     */
    public class StoreHolder implements SearchableSet {
        List<Station> stationList;

        StoreHolder(List<Station> stationList) {
            this.stationList = new ArrayList<>();
            this.stationList.addAll(stationList);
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
     * Opening and closing the drawer do nothing. Selecting a drawer item closes the drawer.
     */
    private class DrawerListener implements DrawerManager.DrawerFinishedActionListener, BaseRecyclerAdapter.OnItemSelectedListener<IDrawerMenuData> {

        @Override
        public void onDrawerLayoutOpened() {

        }

        @Override
        public void onDrawerLayoutClosed() {

        }

        @Override
        public void onItemSelected(IDrawerMenuData item, int position, View view) {
            activity().getDrawerManager().closeDrawer();
        }
    }

    /**
     * Implemented by the host. It lets the user pick a region and reports the choice through the
     * given listener.
     */
    public interface OnChooseChangeRegion {
        void changeRegion(ChooseRegionBottomSheetDialog.OnRegionSelected regionSelectedListener);
    }

    public interface OnAddFilterListener {
        void getFilters(StationProperties object);
    }

    /**
     * Closes the drawer only if it is open and showing this content. If it is open with other
     * content, nothing happens. If it is closed, this content opens as the left drawer.
     */
    private void toggleDrawer(LinearLayout drawerContent) {
        DrawerManager drawerManager = activity().getDrawerManager();
        if (drawerManager.isDrawerOpened() && drawerManager.isViewVisible(drawerContent)) {
            drawerManager.closeDrawer();
        } else if (!drawerManager.isDrawerOpened()) {
            drawerManager.openLeftDrawer(drawerContent, drawerListener);
        }
    }

    /**
     * The properties a station must all have to be shown. An empty set means no property filter.
     */
    private Set<StationProperties> stationPropertiesList = new LinkedHashSet<>();
    /**
     * The chosen region. null means no region filter.
     */
    private Region regienFilter = null;

    /**
     * Returns a new list and leaves the input as it is. A station passes if its region matches and
     * its property ids include every selected property's id.
     */
    private List<Station> getFilteredStationList(List<Station> list) {
        List<Station> filteredList = new ArrayList<>();

        if (regienFilter != null) {
            for (Station station : list) {
                // A region id of 0 matches every station. The region id string must parse as an
                // integer.
                boolean isValidItem = station.getReigonID() == (Integer.valueOf(regienFilter.getIdNumAsString())) || Integer.valueOf(regienFilter.getIdNumAsString()).equals(Integer.valueOf(0));
                if (!stationPropertiesList.isEmpty()) {
                    // For example, with properties selected by ids "3" and "7", a station listing
                    // ["3","5"] fails on "7".
                    for (StationProperties propertie : stationPropertiesList) {
                        isValidItem &= station.getPropertiesList().contains(propertie.getIdNumAsString());
                    }
                }
                if (isValidItem) {
                    filteredList.add(station);
                }
            }
        } else if (!stationPropertiesList.isEmpty()) {
            for (Station station : list) {
                boolean isValidItem = true;
                for (StationProperties propertie : stationPropertiesList) {
                    isValidItem &= station.getPropertiesList().contains(propertie.getIdNumAsString());
                }
                if (isValidItem) {
                    filteredList.add(station);
                }
            }
        } else {
            filteredList.addAll(list);
        }
        return filteredList;
    }

    /**
     * Fills the details card for one station and is called on each pin tap.
     */
    final void setStationDetailesView(Station station) {
        Translations translations = app().getAppManager().getTranslations();
        tvRowStationTitle.setText(TextUtils.getTextUnderline(app(), station.getTitle(), true, R.color.blue_color), TextView.BufferType.SPANNABLE);
        tvRowStationSubtitle.setText(station.getFullAddress());
        // A distance of -1.0 leaves the text empty. Otherwise it is formatted to two decimals in
        // the default locale, so 3.456 becomes "3.46", and substituted into the translated text.
        tvRowStationNavigateDistance.setText(station.getDistanceFromStation() != -1.0 ? translations.getTranslationWithReplace(ROW_NAVIGATE_DISTANCE, R.string.row_navigate_distance, String.format("%.2f", station.getDistanceFromStation())) : "");
        // A new horizontal adapter lists this station's service types in the card.
        ServiceAdapter serviceAdapter = new ServiceAdapter(app(), station.getServiceTypeList());
        LinearLayoutManager horizontal
                = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);
        rvRowStationServices.setLayoutManager(horizontal);
        rvRowStationServices.setAdapter(serviceAdapter);
    }

    public void setOnChooseChangeRegion(OnChooseChangeRegion onChooseChangeRegion) {
        this.onChooseChangeRegion = onChooseChangeRegion;
    }

    /**
     * Implemented by the host: navigating to a station's location and opening a station.
     */
    public interface OnStationInteractionListener {
        void onNavigateToStation(LatLng destination);

        void onShowStation(Station station);
    }

    /**
     * Read when the navigate button or the card is tapped. The list adapter receives only the
     * value set before initAdapters runs.
     */
    public void setOnStationInteractionListener(OnStationInteractionListener onStationInteractionListener) {
        this.onStationInteractionListener = onStationInteractionListener;
    }

}
