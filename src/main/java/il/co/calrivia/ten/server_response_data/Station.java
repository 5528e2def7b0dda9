/*
 * Models one station parsed from JSON: name, address, opening-hour and car-wash-hour lists, fuel
 * prices, a GPS point, property strings and an optional distance. createSortResponse and
 * createResponse run the same parsing steps, so a change to one must also be made in the other.
 * The position is kept both as a LatLng and as two Double fields, and getLocation uses the Doubles
 * when the LatLng is missing. Service types, the fuel table, savings, full-service text and the
 * sale counter are only set through setters, never by parsing.
 */
package il.co.calrivia.ten.server_response_data;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.intefraces.IMapObject;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.SearchableItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Station extends SortResponse implements SearchableItem, IMapObject, Serializable {

    /**
     * Used for both lat and lng when the gps object or one of its coordinates is missing, so such
     * a station reports the point (-1, -1) rather than null.
     */
    public static final double NO_LOCATION = -1.0;

    private String title, fullAddress, inStationDistance, geofenceRadius;
    private List<OpeningHours> openingHoursList;
    private List<StationDisplayOpeningHours> stationDisplayOpeningHours;
    private List<StationCarWashHours> stationCarWashHoursList;
    private List<StationCarWashDisplay> stationCarWashDisplayList;
    private FuelPrices fuelPrices;
    // LatLng is not Serializable; it is rebuilt from stationLat and stationLng when missing.
    private transient LatLng stationLocation;
    /**
     * These are boxed so that getLocation can tell an unset coordinate (null) from a parsed one.
     * Both parse methods fill them together with stationLocation.
     */
    private Double stationLat, stationLng;
    private int reigonID;
    private List<String> propertiesList;
    private List<ServiceType> serviceTypeList;
    private List<TableFuel> tableFuelList;
    /**
     * -1 means no distance is known. The value stays -1 unless the JSON has a "distance" key or
     * setDistanceFromStation is called.
     */
    private double distanceFromStation = -1;
    private boolean isAlwaysOpened = false;
    private boolean hasCarWash = false;
    private String mainPrice;
    private String yourSavingsAgorot;
    private String saleTitle;
    private String currentlyFullService;
    private int thereIsAnSaleNow;
    private boolean stationIsOpen;

    public List<TableFuel> getTableFuelList() {
        return tableFuelList;
    }

    public void setTableFuelList(List<TableFuel> tableFuelList) {
        this.tableFuelList = tableFuelList;
    }

    /**
     * Parses a new Station from one JSON object, and the receiver is left unchanged. Keep these
     * steps identical to createResponse below.
     */
    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Station station = new Station();
        station.title = Parser.jsonParse(jsonObject,"title",Parser.createTempString());
        station.fullAddress = Parser.jsonParse(jsonObject,"full_address",Parser.createTempString());
        station.inStationDistance = Parser.jsonParse(jsonObject,"in_station_distance",Parser.createTempString());
        station.geofenceRadius = Parser.jsonParse(jsonObject,"geofence_radius",Parser.createTempString());
        station.stationIsOpen = Parser.jsonParse(jsonObject,"station_is_open",false);
        // region_id defaults to 0, and fillFieldsSearch later adds it to the search text as a
        // string.
        station.reigonID = Parser.jsonParse(jsonObject,"region_id",0);
        station.isAlwaysOpened = Parser.jsonParse(jsonObject,"is_always_opened",false);
        station.hasCarWash = Parser.jsonParse(jsonObject,"has_car_wash",false);
        station.mainPrice = Parser.jsonParse(jsonObject,"station_main_price","");
        station.saleTitle = Parser.jsonParse(jsonObject,"sale_title","");

        // Each list comes from Parser.createList with a new prototype, and that prototype's
        // createSortResponse parses every element. Note that the regular hours use the key
        // "opening_hours", while the other three lists use keys ending in "Arr".
        station.openingHoursList = Parser.createList(Parser.jsonParse(jsonObject,"opening_hours",new JSONObject()), new OpeningHours());
        station.stationDisplayOpeningHours = Parser.createList(Parser.jsonParse(jsonObject,"display_opening_hoursArr", new JSONObject()), new StationDisplayOpeningHours());
        station.stationCarWashHoursList =  Parser.createList(Parser.jsonParse(jsonObject,"car_wash_opening_hoursArr", new JSONObject()),new StationCarWashHours());
        station.stationCarWashDisplayList = Parser.createList(Parser.jsonParse(jsonObject,"display_car_wash_opening_hoursArr", new JSONObject()), new StationCarWashDisplay());

        JSONObject fuelPricesObj = Parser.jsonParse(jsonObject,"fuel_prices", new JSONObject());

        // FuelPrices is parsed through its own createResponse and cast back. A missing
        // "fuel_prices" key hands it an empty object.
        station.fuelPrices = (FuelPrices) new FuelPrices().createResponse(fuelPricesObj);

        JSONObject gpsObj = Parser.jsonParse(jsonObject,"gps", new JSONObject());
        // Both coordinates default to NO_LOCATION.
        double lat = Parser.jsonParse(gpsObj,"lat", NO_LOCATION);
        double lng = Parser.jsonParse(gpsObj,"lng", NO_LOCATION);
        // The LatLng and the two Doubles are set from the same lat and lng, so getLocation returns
        // the same point whether or not the transient field survived.
        station.stationLocation = new LatLng(lat,lng);
        station.stationLat = lat;
        station.stationLng = lng;
        // Passing a string from createTempString as the prototype makes "propertiesArr" parse as
        // plain strings, and fillFieldsSearch adds every one of them to the search text.
        station.propertiesList = Parser.createList(Parser.jsonParse(jsonObject, "propertiesArr", new JSONObject()), Parser.createTempString());
        // The has check keeps the field's initial -1 when "distance" is absent.
        if(jsonObject.has("distance")) {
            station.distanceFromStation = Parser.jsonParse(jsonObject, "distance", -1.0);
        }
        return station;
    }

    /**
     * Runs the same steps as createSortResponse, reached through the createResponse entry point
     * instead; edit both together.
     */
    @Override
    public BaseResponse createResponse(JSONObject jsonObject, Bundle bundle){
        Station station = new Station();
        station.title = Parser.jsonParse(jsonObject,"title",Parser.createTempString());
        station.fullAddress = Parser.jsonParse(jsonObject,"full_address",Parser.createTempString());
        station.inStationDistance = Parser.jsonParse(jsonObject,"in_station_distance",Parser.createTempString());
        station.geofenceRadius = Parser.jsonParse(jsonObject,"geofence_radius",Parser.createTempString());
        station.stationIsOpen = Parser.jsonParse(jsonObject,"station_is_open",false);
        station.reigonID = Parser.jsonParse(jsonObject,"region_id",0);
        station.isAlwaysOpened = Parser.jsonParse(jsonObject,"is_always_opened",false);
        station.hasCarWash = Parser.jsonParse(jsonObject,"has_car_wash",false);
        station.mainPrice = Parser.jsonParse(jsonObject,"station_main_price","");
        station.saleTitle = Parser.jsonParse(jsonObject,"sale_title","");

        station.openingHoursList = Parser.createList(Parser.jsonParse(jsonObject,"opening_hours",new JSONObject()), new OpeningHours());
        station.stationDisplayOpeningHours = Parser.createList(Parser.jsonParse(jsonObject,"display_opening_hoursArr", new JSONObject()), new StationDisplayOpeningHours());
        station.stationCarWashHoursList =  Parser.createList(Parser.jsonParse(jsonObject,"car_wash_opening_hoursArr", new JSONObject()),new StationCarWashHours());
        station.stationCarWashDisplayList = Parser.createList(Parser.jsonParse(jsonObject,"display_car_wash_opening_hoursArr", new JSONObject()), new StationCarWashDisplay());

        JSONObject fuelPricesObj = Parser.jsonParse(jsonObject,"fuel_prices", new JSONObject());

        station.fuelPrices = (FuelPrices) new FuelPrices().createResponse(fuelPricesObj);

        JSONObject gpsObj = Parser.jsonParse(jsonObject,"gps", new JSONObject());
        double lat = Parser.jsonParse(gpsObj,"lat", NO_LOCATION);
        double lng = Parser.jsonParse(gpsObj,"lng", NO_LOCATION);
        station.stationLocation = new LatLng(lat,lng);
        station.stationLat = lat;
        station.stationLng = lng;
        station.propertiesList = Parser.createList(Parser.jsonParse(jsonObject, "propertiesArr", new JSONObject()), Parser.createTempString());
        if(jsonObject.has("distance")) {
            station.distanceFromStation = Parser.jsonParse(jsonObject, "distance", -1.0);
        }
        return station;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Rebuilds the LatLng only when it is null and both Doubles are set. If either Double is null,
     * it returns null.
     */
    @Override
    public LatLng getLocation() {
        if (stationLocation == null && stationLat != null && stationLng != null) {
            stationLocation = new LatLng(stationLat, stationLng);
        }
        return stationLocation;
    }

    /**
     * Returns the server-supplied inStationDistance text, not the numeric distanceFromStation.
     */
    @Override
    public String getDistance() {
        return inStationDistance;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getInStationDistance() {
        return inStationDistance;
    }

    public String getGeofenceRadius() {
        return geofenceRadius;
    }

    public int getReigonID() {
        return reigonID;
    }

    /**
     * Goes through getLocation, so it gets the same rebuild when the transient LatLng is null.
     */
    public LatLng getStationLocation() {
        return getLocation();
    }

    public List<String> getPropertiesList() {
        return propertiesList;
    }

    public List<ServiceType> getServiceTypeList() {
        return serviceTypeList;
    }

    public void setServiceTypeList(List<ServiceType> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }

    public boolean isAlwaysOpened() {
        return isAlwaysOpened;
    }

    public boolean isHasCarWash() {
        return hasCarWash;
    }

    public FuelPrices getFuelPrices() {
        return fuelPrices;
    }

    public List<OpeningHours> getOpeningHoursList() {
        return openingHoursList;
    }

    public List<StationDisplayOpeningHours> getStationDisplayOpeningHours() {
        return stationDisplayOpeningHours;
    }

    @Override
    public boolean isMarkedForDelete() {
        return false;
    }

    @Override
    public void markForDelete() {

    }

    @Override
    public boolean isSubset() {
        return false;
    }

    public double getDistanceFromStation() {
        return distanceFromStation;
    }

    public void setDistanceFromStation(double distanceFromStation) {
        this.distanceFromStation = distanceFromStation;
    }

    public List<StationCarWashHours> getStationCarWashHoursList() {
        return stationCarWashHoursList;
    }

    public List<StationCarWashDisplay> getStationCarWashDisplayList() {
        return stationCarWashDisplayList;
    }

    /**
     * Appends, in order, the title, the full address, the region id as text and every property
     * string to the given list, then returns that same list. For example, region 5 with properties
     * [a, b] adds title, address, "5", "a", "b". addAll throws NullPointerException for a null
     * collection, so this relies on propertiesList having been set by one of the parse methods.
     */
    @Override
    public List<String> fillFieldsSearch(List<String> filedList){
        filedList.add(getTitle());
        filedList.add((getFullAddress()));
        filedList.add(String.valueOf(reigonID));
        filedList.addAll(propertiesList);
        return filedList;
    }

    public String getMainPrice() {
        return mainPrice;
    }

    public void setMainPrice(String mainPrice) {
        this.mainPrice = mainPrice;
    }

    public String getYourSavingsAgorot() {
        return yourSavingsAgorot;
    }

    public void setYourSavingsAgorot(String yourSavingsAgorot) {
        this.yourSavingsAgorot = yourSavingsAgorot;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(String saleTitle) {
        this.saleTitle = saleTitle;
    }

    public String getCurrentlyFullService() {
        return currentlyFullService;
    }

    public void setCurrentlyFullService(String currentlyFullService) {
        this.currentlyFullService = currentlyFullService;
    }

    public int getThereIsAnSaleNow() {
        return thereIsAnSaleNow;
    }

    public void setThereIsAnSaleNow(int thereIsAnSaleNow) {
        this.thereIsAnSaleNow = thereIsAnSaleNow;
    }

    public boolean isStationIsOpen() {
        return stationIsOpen;
    }

    public void setStationIsOpen(boolean stationIsOpen) {
        this.stationIsOpen = stationIsOpen;
    }
}
