package il.co.calrivia.ten.managers;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.fragments.StationDetailsFragment;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.server_response_data.Hour;
import il.co.calrivia.ten.server_response_data.OpeningHours;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_request.GetStationServerRequest;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.servers_responses.GetStationResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Manager of the stations: the stations of the general declaration with their open services and
 * distances, the stations screen (list, map, filters), a station's screen and the navigation to a
 * station.
 */
public class StationsManager extends TenBaseManager {

    private static final String SELF_SERVICE_ID = "1";
    private static final String FULL_SERVICE_ID = "2";

    private static StationsManager stationsManager;

    private StationsManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static StationsManager getInstance(BaseApplication baseApplication) {
        if (stationsManager == null) {
            stationsManager = new StationsManager(baseApplication);
        }
        return stationsManager;
    }

    @Override
    public void reset() {
        super.reset();
        stationsManager = null;
    }

    /**
     * Shows the stations of the general declaration. Each station gets its services open now and,
     * when the location is known, its distance in km; the list is then sorted nearest first.
     */
    public void pushStationsFragment(Location userLocation) {
        StationsFragment stationsFragment = new StationsFragment();
        stationsFragment.setOnChooseChangeRegion(regionSelectedListener ->
                app().getTenDialogManager().showChooseRegionBottomSheet(regionSelectedListener));
        stationsFragment.setOnStationInteractionListener(new StationsFragment.OnStationInteractionListener() {
            @Override
            public void onNavigateToStation(LatLng destination) {
                navigateToStation(destination);
            }

            @Override
            public void onShowStation(Station station) {
                sendGetStationServerRequest(station);
            }
        });

        List<Station> stations = app().getGeneralDeclaration().getStationList();
        Calendar now = Calendar.getInstance();
        HashMap<String, ServiceType> serviceTypeHashMap = app().getGeneralDeclaration().getServiceTypeHashMap();
        for (Station station : stations) {
            station.setServiceTypeList(getStationOpeningServices(station, serviceTypeHashMap, now));
            if (userLocation != null) {
                Location stationLocation = new Location("");
                stationLocation.setLatitude(station.getLocation().latitude);
                stationLocation.setLongitude(station.getLocation().longitude);
                station.setDistanceFromStation(userLocation.distanceTo(stationLocation) / 1000f);
            }
        }
        if (userLocation != null) {
            Collections.sort(stations, new StationDistanceComparator());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(StationsFragment.KEY_STATIONS, new ArrayList<>(stations));
        bundle.putParcelable(StationsFragment.KEY_LOCATION, userLocation);
        stationsFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(stationsFragment, new PushFragmentOption());
    }

    /**
     * Asks the server for the station's details (prices table, savings, sale) and shows the
     * station of the reply.
     */
    private void sendGetStationServerRequest(final Station station) {
        baseApplication.getRequestManager().addToRequestQueue(new GetStationServerRequest(station.getIdNum(),
                new OnServerRequestDoneListener() {
                    @Override
                    public void onSuccess(String tag, BaseServerRequest baseServerRequest,
                                          BaseServerRequestResponse baseServerRequestResponse) {
                        Station details = ((GetStationResponse) baseServerRequestResponse).getStation();
                        details.setDistanceFromStation(station.getDistanceFromStation());
                        pushStationDetailsFragment(details);
                    }

                    @Override
                    public void onFailure(String tag, BaseServerRequest baseServerRequest,
                                          BaseServerRequestResponse.ServerRequestFailureResponse serverRequestFailureResponse) {
                    }
                }));
    }

    private void pushStationDetailsFragment(Station station) {
        StationDetailsFragment stationDetailsFragment = new StationDetailsFragment();
        stationDetailsFragment.setOnStationInteractionListener(new StationsFragment.OnStationInteractionListener() {
            @Override
            public void onNavigateToStation(LatLng destination) {
                navigateToStation(destination);
            }

            @Override
            public void onShowStation(Station shownStation) {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable(StationDetailsFragment.KEY_STATION, station);
        stationDetailsFragment.setArguments(bundle);
        baseApplication.getCurrentActivity().pushFragment(stationDetailsFragment, new PushFragmentOption());
    }

    /**
     * Opens a navigation app (Waze, else Google navigation) to the station.
     */
    public void navigateToStation(LatLng destination) {
        Location location = new Location("");
        location.setLatitude(destination.latitude);
        location.setLongitude(destination.longitude);
        app().getSystemServicesManager().openNavigationApp(location);
    }

    /**
     * The services a station offers at the given time. Self service is always listed; full service
     * only while the station is open, that is always for an always-open station, otherwise when
     * the time falls in one of the station's hours for that day of the week. The service types
     * come from the general declaration's map when it holds them.
     */
    public List<ServiceType> getStationOpeningServices(Station station, HashMap<String, ServiceType> serviceTypeHashMap,
                                                       Calendar calendar) {
        List<ServiceType> services = new ArrayList<>();
        services.add(getServiceType(serviceTypeHashMap, SELF_SERVICE_ID, ServiceType.ServiceTypeEnum.SELF));
        if (station.isAlwaysOpened() || isOpenAt(station.getOpeningHoursList(), calendar)) {
            services.add(getServiceType(serviceTypeHashMap, FULL_SERVICE_ID, ServiceType.ServiceTypeEnum.FULL));
        }
        return services;
    }

    private ServiceType getServiceType(HashMap<String, ServiceType> serviceTypeHashMap, String id,
                                       ServiceType.ServiceTypeEnum serviceTypeEnum) {
        if (serviceTypeHashMap != null) {
            for (ServiceType serviceType : serviceTypeHashMap.values()) {
                if (id.equals(serviceType.getId())) {
                    return serviceType;
                }
            }
        }
        return new ServiceType(serviceTypeEnum);
    }

    /**
     * Days are numbered as Calendar.DAY_OF_WEEK, Sunday being "1". Hours are "HH:mm"; a range whose
     * end is not after its start runs past midnight.
     */
    private boolean isOpenAt(List<OpeningHours> openingHoursList, Calendar calendar) {
        if (openingHoursList == null) {
            return false;
        }
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (OpeningHours openingHours : openingHoursList) {
            if (!day.equals(openingHours.getDay()) || openingHours.getHours() == null) {
                continue;
            }
            for (Hour hour : openingHours.getHours()) {
                int from = toMinutes(hour.getFromHour());
                int to = toMinutes(hour.getToHour());
                if (from < 0 || to < 0) {
                    continue;
                }
                boolean isOpen = from < to ? (minutes >= from && minutes < to) : (minutes >= from || minutes < to);
                if (isOpen) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "07:30" gives 450; text that is not an hour gives -1.
     */
    private static int toMinutes(String hour) {
        if (hour == null) {
            return -1;
        }
        String[] parts = hour.trim().split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Nearest station first, by the distance set on each station.
     */
    public static class StationDistanceComparator implements Comparator<Station> {
        @Override
        public int compare(Station first, Station second) {
            return Double.compare(first.getDistanceFromStation(), second.getDistanceFromStation());
        }
    }

    /**
     * The regions the stations screens move the map to, by region id. ALL (0) stands for every
     * region.
     */
    public enum DistrictsEnum {
        ALL(0), NORTH(1), SOUTH(2), CENTER(3), SHARON(4);

        public final int val;

        DistrictsEnum(int val) {
            this.val = val;
        }
    }
}
