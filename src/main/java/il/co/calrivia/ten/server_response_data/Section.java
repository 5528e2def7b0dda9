package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;
import il.co.calrivia.server_responses.SortResponse;
import il.co.calrivia.ten.interfaces.IMainScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One section of the home page ("sectionsArr" of the home page reply): its "type" names the kind,
 * and its "data" object is parsed into the matching nested data class. The "sale" section carries
 * its fuel sales, stations with a sale, in "fuel_salesArr" instead.
 */
public class Section extends SortResponse implements IMainScreen {

    private SectionTypeEnum sectionTypeEnum;
    private String title;
    private boolean needToShow;
    private BaseResponse sectionData;
    private List<Station> fuelSales = new ArrayList<>();

    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        Section section = new Section();
        section.sectionTypeEnum = SectionTypeEnum.getByKey(Parser.jsonParse(jsonObject, "type", Parser.createTempString()));
        section.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        section.needToShow = Parser.jsonParse(jsonObject, "need_to_show", true);
        section.fuelSales = Parser.createList(Parser.jsonParse(jsonObject, "fuel_salesArr", new JSONObject()), new Station());
        JSONObject dataObj = Parser.jsonParse(jsonObject, "data", new JSONObject());
        // A section of an unknown type keeps no data; the home screen drops it.
        if (section.sectionTypeEnum != null && section.sectionTypeEnum.dataPrototype != null) {
            section.sectionData = section.sectionTypeEnum.dataPrototype.createResponse(dataObj);
        }
        return section;
    }

    /**
     * Null for a section type this app does not know.
     */
    @Override
    public SectionTypeEnum getSectionTypeEnum() {
        return sectionTypeEnum;
    }

    public void setSectionTypeEnum(SectionTypeEnum sectionTypeEnum) {
        this.sectionTypeEnum = sectionTypeEnum;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedToShow() {
        return needToShow;
    }

    /**
     * The parsed "data" object, of the nested class that the section type names (FuelingData,
     * Banner, PowerCard, Accumulation, CouponSection, StoreSalesSection or BenefitSection). Null for
     * a section created locally or of an unknown type.
     */
    public BaseResponse getSectionData() {
        return sectionData;
    }

    public List<Station> getFuelSales() {
        return fuelSales;
    }

    /**
     * The ordinal is the home adapter's view type, which picks its layout in this order, so the
     * constants must keep it. The key is the section's "type" in the JSON.
     */
    public enum SectionTypeEnum {
        FUELING("fueling", new FuelingData()),
        BANNER("banner", new Banner()),
        SALE("sale", null),
        POWER_CARD("power_card", new PowerCard()),
        ACCUMULATION("accumulation", new Accumulation()),
        STORE_SALES("store_sales", new StoreSalesSection()),
        COUPONS("coupons", new CouponSection()),
        BENEFITS("benefits", new BenefitSection());

        private final String key;
        private final BaseResponse dataPrototype;

        SectionTypeEnum(String key, BaseResponse dataPrototype) {
            this.key = key;
            this.dataPrototype = dataPrototype;
        }

        /**
         * Null for an unknown key.
         */
        static SectionTypeEnum getByKey(String key) {
            for (SectionTypeEnum type : values()) {
                if (type.key.equals(key))
                    return type;
            }
            return null;
        }
    }

    /**
     * Whose sale a station has: the fueling section's "sale_for_you" and a station's
     * "there_is_an_sale_now" hold these ids.
     */
    public enum SaleForYouEnum {
        NONE(0), CLIENT(1), STATION(2), COMBINED(3);

        private final int id;

        SaleForYouEnum(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The station the user is at or nearest to, with its prices, for the fueling row.
     */
    public static class FuelingData extends BaseResponse {

        private int stationId;
        private String title, subTitle, distance;
        private HashMap<String, Price> prices;
        private double yourSavingagorot, lat, lng;
        private int saleForYou;
        private boolean gpsEnabled, inStation, hasFullService;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            FuelingData fuelingData = new FuelingData();
            fuelingData.stationId = Parser.jsonParse(jsonObject, "station_id", 0);
            fuelingData.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
            fuelingData.subTitle = Parser.jsonParse(jsonObject, "sub_title", Parser.createTempString());
            // Keyed by service: "self" and, where the station has it, "full".
            fuelingData.prices = Parser.createHashMap(Parser.jsonParse(jsonObject, "prices", new JSONObject()), new Price());
            fuelingData.yourSavingagorot = Parser.jsonParse(jsonObject, "your_saving_agorot", 0.0);
            fuelingData.saleForYou = Parser.jsonParse(jsonObject, "sale_for_you", SaleForYouEnum.NONE.getId());
            fuelingData.lat = Parser.jsonParse(jsonObject, "lat", 0.0);
            fuelingData.lng = Parser.jsonParse(jsonObject, "lng", 0.0);
            fuelingData.gpsEnabled = Parser.jsonParse(jsonObject, "gps_enabled", false);
            fuelingData.inStation = Parser.jsonParse(jsonObject, "in_station", false);
            fuelingData.distance = Parser.jsonParse(jsonObject, "distance", Parser.createTempString());
            fuelingData.hasFullService = Parser.jsonParse(jsonObject, "has_full_service", false);
            return fuelingData;
        }

        public int getStationId() {
            return stationId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public HashMap<String, Price> getPrices() {
            return prices;
        }

        public double getYourSavingagorot() {
            return yourSavingagorot;
        }

        /**
         * One of the SaleForYouEnum ids.
         */
        public int getSaleForYou() {
            return saleForYou;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public boolean isGpsEnabled() {
            return gpsEnabled;
        }

        public void setGpsEnabled(boolean gpsEnabled) {
            this.gpsEnabled = gpsEnabled;
        }

        public boolean isInStation() {
            return inStation;
        }

        /**
         * The distance in km as text, "" when unknown.
         */
        public String getDistance() {
            return distance;
        }

        public boolean isHasFullService() {
            return hasFullService;
        }
    }

    /**
     * A fuel price of the fueling row.
     */
    public static class Price extends BaseResponse {

        private String price;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            Price response = new Price();
            response.price = Parser.jsonParse(jsonObject, "price", Parser.createTempString());
            return response;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class Banner extends BaseResponse {

        private String bannerUrl;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            Banner banner = new Banner();
            banner.bannerUrl = Parser.jsonParse(jsonObject, "banner_url", Parser.createTempString());
            return banner;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }
    }

    /**
     * The user's power card; the home page drops the section while the card is not active.
     */
    public static class PowerCard extends BaseResponse {

        private boolean isActive, activatedPowercard;
        private String budget;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            PowerCard powerCard = new PowerCard();
            powerCard.isActive = Parser.jsonParse(jsonObject, "is_active", false);
            powerCard.budget = Parser.jsonParse(jsonObject, "budget", Parser.createTempString());
            powerCard.activatedPowercard = Parser.jsonParse(jsonObject, "activated_powercard", false);
            return powerCard;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getBudget() {
            return budget;
        }

        public boolean getActivatedPowercard() {
            return activatedPowercard;
        }
    }

    /**
     * The user's accumulated money.
     */
    public static class Accumulation extends BaseResponse {

        private String points;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            Accumulation accumulation = new Accumulation();
            accumulation.points = Parser.jsonParse(jsonObject, "points", Parser.createTempString());
            return accumulation;
        }

        public String getPoints() {
            return points;
        }
    }

    public static class CouponSection extends BaseResponse {

        private List<SaleCoupon> saleCouponList;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            CouponSection couponSection = new CouponSection();
            couponSection.saleCouponList = Parser.createList(Parser.jsonParse(jsonObject, "couponsArr", new JSONObject()), new SaleCoupon());
            return couponSection;
        }

        public List<SaleCoupon> getSaleCouponList() {
            return saleCouponList;
        }

        public void setSaleCouponList(List<SaleCoupon> saleCouponList) {
            this.saleCouponList = saleCouponList;
        }
    }

    public static class StoreSalesSection extends BaseResponse {

        private List<Sale> saleList;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            StoreSalesSection storeSalesSection = new StoreSalesSection();
            storeSalesSection.saleList = Parser.createList(Parser.jsonParse(jsonObject, "salesArr", new JSONObject()), new Sale());
            return storeSalesSection;
        }

        public List<Sale> getSaleList() {
            return saleList;
        }
    }

    public static class BenefitSection extends BaseResponse {

        private List<AccumulationBenefit> benefitsList;

        @Override
        public BaseResponse createResponse(JSONObject jsonObject) {
            BenefitSection benefitSection = new BenefitSection();
            benefitSection.benefitsList = Parser.createList(Parser.jsonParse(jsonObject, "benefitsArr", new JSONObject()), new AccumulationBenefit());
            return benefitSection;
        }

        /**
         * A modifiable list: the home screen moves an activated benefit to its top.
         */
        public List<AccumulationBenefit> getBenefitsList() {
            return benefitsList;
        }
    }
}
