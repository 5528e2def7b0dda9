/*
 * Represents a fuel type parsed from JSON, with its title, icons, id, code and a FuelTypeEnum
 * resolved from the numeric "type_code". The int constants are numeric codes shared by the nested
 * enum and by getTextKeyByType, which maps a code to a text key without needing an instance. The
 * chosen flag is local state and is not read from JSON.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.SortResponse;

import org.json.JSONObject;

public class FuelType extends SortResponse {
    /**
     * Numeric type codes. FuelTypeEnum reuses these values, so changing one changes how parsed
     * "type_code" values are matched.
     */
    public static final int DIESEL = 0;
    public static final int GASOLINE = 5;
    public static final int AUREA = 6;
    public static final int GAS = 8;


    private String title;
    private String iconOnUrl, iconOffUrl;
    private boolean isChosen;
    private String typeId;
    private String code;
    private String generalIcon;
    private FuelTypeEnum typeCode;


    /**
     * Leaves the icon URLs, code, general icon and typeCode null. The no-arg constructor, by
     * contrast, sets the icon URLs to empty strings.
     */
    public FuelType(String title, String typeId) {
        this.title = title;
        this.typeId = typeId;
        this.isChosen = false;
    }

    public FuelType() {
        this.title = "";
        this.typeId = "";
        this.isChosen = false;
        this.iconOnUrl = "";
        this.iconOffUrl = "";
    }


    @Override
    protected SortResponse createSortResponse(JSONObject jsonObject) {
        FuelType response = new FuelType();
        response.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        response.generalIcon = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        response.typeId = Parser.jsonParse(jsonObject, "type_id", Parser.createTempString());
        response.code = Parser.jsonParse(jsonObject, "code", Parser.createTempString());
        // Icons sit in a nested "icons" object that holds the "on" and "off" URLs. An empty
        // JSONObject is passed as its default argument.
        JSONObject iconsJson = Parser.jsonParse(jsonObject, "icons", new JSONObject());
        response.iconOnUrl = Parser.jsonParse(iconsJson, "on", Parser.createTempString());
        response.iconOffUrl = Parser.jsonParse(iconsJson, "off", Parser.createTempString());
        response.typeCode = parseFuelTypeEnum(jsonObject);

        return response;
    }

    /**
     * Scans the enum for a matching numeric code. Example: type_code 8 gives GAZ and 6 gives UREA.
     * A code with no match, such as 3, falls back to GASOLINE, while a read of 0 matches DIESEL
     * rather than the fallback.
     */
    private FuelTypeEnum parseFuelTypeEnum(JSONObject jsonObject) {
        int type = Parser.jsonParse(jsonObject, "type_code", 0);
        for (FuelTypeEnum fuelTypeEnum : FuelTypeEnum.values()) {
            if (fuelTypeEnum.type == type)
                return fuelTypeEnum;
        }

        return FuelTypeEnum.GASOLINE;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public String getIconOnUrl() {
        return iconOnUrl;
    }

    public void setIconOnUrl(String iconOnUrl) {
        this.iconOnUrl = iconOnUrl;
    }

    public String getIconOffUrl() {
        return iconOffUrl;
    }

    public void setIconOffUrl(String iconOffUrl) {
        this.iconOffUrl = iconOffUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCode() {
        return code;
    }

    public String getGeneralIcon() {
        return generalIcon;
    }


    public FuelTypeEnum getTypeCode() {
        return typeCode;
    }

    /**
     * Switches on the int constants, so 5 gives "fuel_type_gazoline" and 0 gives
     * "fuel_type_diesel". Any other code, such as 3, returns null, and callers have to handle
     * that.
     */
    public static String getTextKeyByType(int type) {
        switch (type) {
            case GASOLINE:
                return FuelTypeEnum.GASOLINE.textKey;
            case DIESEL:
                return FuelTypeEnum.DIESEL.textKey;
            case AUREA:
                return FuelTypeEnum.UREA.textKey;
            case GAS:
                return FuelTypeEnum.GAZ.textKey;
            default:
                return null;
        }
    }


    /**
     * Each constant pairs a numeric code with a text key. The four codes are distinct, so the
     * first match in parseFuelTypeEnum is the only match.
     */
    public enum FuelTypeEnum {
        GASOLINE(FuelType.GASOLINE, "fuel_type_gazoline"),
        DIESEL(FuelType.DIESEL, "fuel_type_diesel"),
        UREA(AUREA, "fuel_type_urea"),
        GAZ(GAS, "fuel_type_gaz");

        private int type;
        private String textKey;


        FuelTypeEnum(int type, String textKey) {
            this.type = type;
            this.textKey = textKey;
        }

        public int getType() {
            return type;
        }

        public String getTextKey() {
            return textKey;
        }
    }

}
