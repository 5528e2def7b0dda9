/*
 * Parses the Ten app's general declaration on top of what the base declaration reads, then serves
 * it through plain getters and two id lookups. parseData must run before any getter is useful:
 * until then every field holds its Java default, and getStationById or getFuelTypeById would throw
 * NullPointerException on the null list. Every scalar setting is read with a built-in default
 * passed to Parser.jsonParse. Contact topics have their own helper, which re-keys them by each
 * topic's inner id.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_request_data.MenuItem;
import il.co.calrivia.server_responses.BaseGeneralDeclarationResponse;
import il.co.calrivia.ten.server_response_data.Banner;
import il.co.calrivia.ten.server_response_data.CustomerProgramBenifitType;
import il.co.calrivia.ten.server_response_data.CustomerProgramItem;
import il.co.calrivia.ten.server_response_data.CustomerType;
import il.co.calrivia.ten.server_response_data.FuelType;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.ten.server_response_data.StationProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The Ten app's general declaration: the stations, fuel types, services, regions, customer types
 * and programs, genders, contact topics, start-up banners, and the limits and timings of its
 * screens. Keyed lists ("...Arr") may come as objects or arrays; the service types and benefit
 * types are kept by their JSON keys.
 */
public class TenGeneralDeclarationResponse extends BaseGeneralDeclarationResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Scanned in order by getStationById, which returns the first station whose id matches.
     */
    private List<Station> stationList;
    /**
     * Scanned the same way by getFuelTypeById.
     */
    private List<FuelType> fuelTypeList;
    private HashMap<String, ServiceType> serviceTypeHashMap;
    private List<Region> regionList;
    private List<CustomerType> customerTypeList;
    private List<CustomerProgramItem> customerProgramItemList;
    private HashMap<String, CustomerProgramBenifitType> benifitTypeHashMap;
    /**
     * Built by Parser.getHashMapFromJson from "gendersArr" alone, with no item instance, so keys
     * and values are both plain strings.
     */
    private HashMap<String, String> gendersMap;
    private HashMap<String, String> contactTopicsHashMap;
    private List<StationProperties> stationPropertiesList;
    private List<Banner> transitionBanners;
    private List<MenuItem> menuItemList;
    private boolean showOnboarding;
    private boolean showTimerInStorePaymentFragment;
    private int validateCellPhoneNumOfCharacters;
    /**
     * The min/max pairs from here to secretCodeMaxChars come in that order, with defaults 7/8 for
     * the licence plate, 8/9 for the user and business ids, 16/17 for the Ten card and 4/5 for the
     * secret code.
     */
    private int licensePlateMinChars;
    private int licensePlateMaxChars;
    private int userIdMinChars;
    private int userIdMaxChars;
    private int businessIdMinChars;
    private int businessIdMaxChars;
    private int tenCardMinChars;
    private int tenCardMaxChars;
    private int secretCodeMinChars;
    private int secretCodeMaxChars;
    private int carInformationClubMaxCellsWithoutScrolling;
    private int maxCustomerProgramChanges;
    private int delayInMilliButtonClick;
    private int fuelingRefreshLimitCount;
    private int maxNumOfDisplayFuelingDetails;
    private int numOfCouponsOnAppHomepage;
    private float googleMapZoom;
    private float defaultMaxDistance;
    /**
     * Time fields mix units: this one and the opened-pumps interval hold seconds, the others
     * milliseconds, as their keys and getters tell.
     */
    private long delaySendSmsToken;
    private long timeIntervalBetweenOpenedPumpsAndPrices;
    private long maxLocationSampleAge;
    private long miliSecoundShowPopupIdetificationStatus;
    private long bfrCountdownDurationMs;
    private long countdownSamplingInterval;
    private String tenPhoneNumber;
    private String tenFacebookId;

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Runs first so the base declaration's own fields are filled before this subclass adds the
        // Ten-specific ones.
        super.parseData(jsonObject);
        // Each keyed list is fetched with an empty JSONObject as its default and handed to
        // createList with a blank instance of its item type.
        stationList = Parser.createList(Parser.jsonParse(jsonObject, "stationsArr", new JSONObject()), new Station());
        fuelTypeList = Parser.createList(Parser.jsonParse(jsonObject, "fuel_typesArr", new JSONObject()), new FuelType());
        // Unlike the lists, service types and, below, benefit types go through createHashMap, so
        // callers look them up by key instead of scanning.
        serviceTypeHashMap = Parser.createHashMap(Parser.jsonParse(jsonObject, "service_typesArr", new JSONObject()), new ServiceType());
        regionList = Parser.createList(Parser.jsonParse(jsonObject, "regionsArr", new JSONObject()), new Region());
        customerTypeList = Parser.createList(Parser.jsonParse(jsonObject, "customer_typesArr", new JSONObject()), new CustomerType());
        customerProgramItemList = Parser.createList(Parser.jsonParse(jsonObject, "customer_programsArr", new JSONObject()), new CustomerProgramItem());
        benifitTypeHashMap = Parser.createHashMap(Parser.jsonParse(jsonObject, "customer_program_benefit_typesArr", new JSONObject()), new CustomerProgramBenifitType());
        gendersMap = Parser.getHashMapFromJson(Parser.jsonParse(jsonObject, "gendersArr", new JSONObject()));
        // Goes through the local helper so topics end up keyed by their inner "id" rather than by
        // their JSON key.
        contactTopicsHashMap = createContactTopicsHashMap(Parser.jsonParse(jsonObject, "contact_topicsArr", new JSONObject()));
        stationPropertiesList = Parser.createList(Parser.jsonParse(jsonObject, "station_propertiesArr", new JSONObject()), new StationProperties());
        transitionBanners = Parser.createList(Parser.jsonParse(jsonObject, "bannersArr", new JSONObject()), new Banner());
        menuItemList = Parser.createList(Parser.jsonParse(jsonObject, "menuArr", new JSONObject()), new MenuItem());
        // show_onboarding defaults to false while the next flag defaults to true, so the two fall
        // back in opposite ways.
        showOnboarding = Parser.jsonParse(jsonObject, "show_onboarding", false);
        showTimerInStorePaymentFragment = Parser.jsonParse(jsonObject, "show_timer_in_store_payment_fragment", true);
        validateCellPhoneNumOfCharacters = Parser.jsonParse(jsonObject, "validate_cell_phone_num_of_characters", 10);
        licensePlateMinChars = Parser.jsonParse(jsonObject, "license_plate_min_chars", 7);
        licensePlateMaxChars = Parser.jsonParse(jsonObject, "license_plate_max_chars", 8);
        userIdMinChars = Parser.jsonParse(jsonObject, "user_id_min_chars", 8);
        userIdMaxChars = Parser.jsonParse(jsonObject, "user_id_max_chars", 9);
        businessIdMinChars = Parser.jsonParse(jsonObject, "business_id_min_chars", 8);
        businessIdMaxChars = Parser.jsonParse(jsonObject, "business_id_max_chars", 9);
        // The JSON keys start with "tan_card" while the fields and getters say tenCard; keep the
        // keys as written, since they are the names Parser looks up in the reply.
        tenCardMinChars = Parser.jsonParse(jsonObject, "tan_card_min_chars", 16);
        tenCardMaxChars = Parser.jsonParse(jsonObject, "tan_card_max_chars", 17);
        secretCodeMinChars = Parser.jsonParse(jsonObject, "secret_code_min_chars", 4);
        secretCodeMaxChars = Parser.jsonParse(jsonObject, "secret_code_max_chars", 5);
        carInformationClubMaxCellsWithoutScrolling = Parser.jsonParse(jsonObject, "car_information_club_max_cells_without_scrolling", 3);
        maxCustomerProgramChanges = Parser.jsonParse(jsonObject, "max_customer_program_changes", 5);
        delayInMilliButtonClick = Parser.jsonParse(jsonObject, "delay_in_milli_button_click", 400);
        fuelingRefreshLimitCount = Parser.jsonParse(jsonObject, "fueling_refresh_limit_count", 3);
        maxNumOfDisplayFuelingDetails = Parser.jsonParse(jsonObject, "max_num_of_display_fueling_details", 3);
        numOfCouponsOnAppHomepage = Parser.jsonParse(jsonObject, "num_of_coupons_on_app_homepage", 3);
        // The f suffix picks the float overload of Parser.jsonParse; a bare 10 would select the
        // int overload, as the character limits above do.
        googleMapZoom = Parser.jsonParse(jsonObject, "google_map_zoom", 10f);
        defaultMaxDistance = Parser.jsonParse(jsonObject, "max_distance_from_station_km", 20f);
        // The L suffix likewise selects the long overload for this and the other time settings.
        delaySendSmsToken = Parser.jsonParse(jsonObject, "delay_send_sms_token", 30L);
        timeIntervalBetweenOpenedPumpsAndPrices = Parser.jsonParse(jsonObject, "time_interval_get_opened_pumps_and_prices", 60L);
        // 60000 ms is one minute.
        maxLocationSampleAge = Parser.jsonParse(jsonObject, "max_location_sample_age_ms", 60000L);
        // 3000 ms is three seconds.
        miliSecoundShowPopupIdetificationStatus = Parser.jsonParse(jsonObject, "mili_second_show_popup_identification_status", 3000L);
        // The only value converted on the way in: the reply gives seconds and TimeUnit turns them
        // into milliseconds, so the default 300 becomes 300000 ms, five minutes. TimeUnit
        // saturates instead of overflowing, so a huge value ends at Long.MAX_VALUE.
        bfrCountdownDurationMs = TimeUnit.SECONDS.toMillis(Parser.jsonParse(jsonObject, "bfr_countdown_duration", 300L));
        // Already milliseconds; 1000 ms gives one tick per second.
        countdownSamplingInterval = Parser.jsonParse(jsonObject, "countdown_sampling_interval_ms", 1000L);
        tenPhoneNumber = Parser.jsonParse(jsonObject, "ten_phone_number", Parser.createTempString());
        tenFacebookId = Parser.jsonParse(jsonObject, "ten_facebook_id", Parser.createTempString());
    }

    /**
     * The title of every contact topic ({"id","title","order_num"} items) by its id.
     */
    private static HashMap<String, String> createContactTopicsHashMap(JSONObject topics) {
        // Built fresh on each call. Topics sharing an id overwrite one another, and which one
        // remains depends on the iteration order of the JSON keys, which org.json does not fix.
        HashMap<String, String> contactTopics = new HashMap<>();
        for (Iterator<String> keys = topics.keys(); keys.hasNext(); ) {
            // Each topic is read with an empty JSONObject as its default, and its id and title
            // with Parser.createTempString().
            JSONObject topic = Parser.jsonParse(topics, keys.next(), new JSONObject());
            contactTopics.put(Parser.jsonParse(topic, "id", Parser.createTempString()),
                    Parser.jsonParse(topic, "title", Parser.createTempString()));
        }
        return contactTopics;
    }

    /**
     * The station with the id, or null.
     */
    public Station getStationById(String id) {
        // Linear scan, so the cost grows with the number of stations; duplicate ids resolve to the
        // first in list order.
        for (Station station : stationList) {
            // Compares strings, so id must be given in the same text form getIdNumAsString
            // produces.
            if (station.getIdNumAsString().equals(id))
                return station;
        }
        // Also reached when stationList is empty.
        return null;
    }

    /**
     * The fuel type with the id, or null.
     */
    public FuelType getFuelTypeById(String id) {
        // Same scan as getStationById: first match by string id, null when none matches or the
        // list is empty.
        for (FuelType fuelType : fuelTypeList) {
            if (fuelType.getIdNumAsString().equals(id))
                return fuelType;
        }
        return null;
    }

    public List<Station> getStationList() {
        return stationList;
    }

    public List<FuelType> getFuelTypeList() {
        return fuelTypeList;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the map changes it for every
     * later reader; the same holds for every collection getter here.
     */
    public HashMap<String, ServiceType> getServiceTypeHashMap() {
        return serviceTypeHashMap;
    }

    public List<Region> getRegionList() {
        return regionList;
    }

    /**
     * The menu rows of the general declaration ({"id","icon","title","deep_link","display_options"}
     * items).
     */
    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public List<CustomerType> getCustomerTypeList() {
        return customerTypeList;
    }

    public List<CustomerProgramItem> getCustomerProgramItemList() {
        return customerProgramItemList;
    }

    public HashMap<String, CustomerProgramBenifitType> getBenifitTypeHashMap() {
        return benifitTypeHashMap;
    }

    public HashMap<String, String> getGendersMap() {
        return gendersMap;
    }

    public HashMap<String, String> getContactTopicsHashMap() {
        return contactTopicsHashMap;
    }

    public List<StationProperties> getStationPropertiesList() {
        return stationPropertiesList;
    }

    public List<Banner> getTransitionBanners() {
        return transitionBanners;
    }

    public boolean isShowOnboarding() {
        return showOnboarding;
    }

    public boolean isShowTimerInStorePaymentFragment() {
        return showTimerInStorePaymentFragment;
    }

    public int getValidateCellPhoneNumOfCharacters() {
        return validateCellPhoneNumOfCharacters;
    }

    public int getLicensePlateMinChars() {
        return licensePlateMinChars;
    }

    public int getLicensePlateMaxChars() {
        return licensePlateMaxChars;
    }

    public int getUserIdMinChars() {
        return userIdMinChars;
    }

    public int getUserIdMaxChars() {
        return userIdMaxChars;
    }

    public int getBusinessIdMinChars() {
        return businessIdMinChars;
    }

    public int getBusinessIdMaxChars() {
        return businessIdMaxChars;
    }

    public int getTenCardMinChars() {
        return tenCardMinChars;
    }

    public int getTenCardMaxChars() {
        return tenCardMaxChars;
    }

    public int getSecretCodeMinChars() {
        return secretCodeMinChars;
    }

    public int getSecretCodeMaxChars() {
        return secretCodeMaxChars;
    }

    public int getCarInformationClubMaxCellsWithoutScrolling() {
        return carInformationClubMaxCellsWithoutScrolling;
    }

    public int getMaxCustomerProgramChanges() {
        return maxCustomerProgramChanges;
    }

    public int getDelayInMilliButtonClick() {
        return delayInMilliButtonClick;
    }

    public int getFuelingRefreshLimitCount() {
        return fuelingRefreshLimitCount;
    }

    public int getMaxNumOfDisplayFuelingDetails() {
        return maxNumOfDisplayFuelingDetails;
    }

    public int getNumOfCouponsOnAppHomepage() {
        return numOfCouponsOnAppHomepage;
    }

    public float getGoogleMapZoom() {
        return googleMapZoom;
    }

    /**
     * Kilometres.
     */
    public float getDefaultMaxDistance() {
        return defaultMaxDistance;
    }

    /**
     * Seconds before the SMS code may be sent again.
     */
    public long getDelaySendSmsToken() {
        return delaySendSmsToken;
    }

    /**
     * Seconds.
     */
    public long getTimeTntervalHetOpenedPupmsAndPrices() {
        // Read from "time_interval_get_opened_pumps_and_prices", default 60.
        return timeIntervalBetweenOpenedPumpsAndPrices;
    }

    /**
     * Milliseconds, from "max_location_sample_age_ms".
     */
    public long getMaxLocationSampleAge() {
        return maxLocationSampleAge;
    }

    /**
     * Milliseconds; default 3000.
     */
    public long getMiliSecoundShowPopupIdetificationStatus() {
        return miliSecoundShowPopupIdetificationStatus;
    }

    /**
     * Already in milliseconds, having been converted from seconds in parseData.
     */
    public long getBfrCountdownDurationMs() {
        return bfrCountdownDurationMs;
    }

    /**
     * Milliseconds between two ticks of a banner's countdown.
     */
    public long getCountdownSamplingInterval() {
        return countdownSamplingInterval;
    }

    /**
     * Read with Parser.createTempString() as its default, like tenFacebookId.
     */
    public String getTenPhoneNumber() {
        return tenPhoneNumber;
    }

    public String getTenFacebookId() {
        return tenFacebookId;
    }
}
