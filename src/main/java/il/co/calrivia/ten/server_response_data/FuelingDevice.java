/*
 * Represents a fueling device parsed from JSON, with its identity and display fields plus three
 * nested parts. A FuelType comes from "fuel", a map of PaymentType entries is built from
 * "payment", and a FuelingDeviceInfo comes from "info". getPaymentType uses the device's type
 * string as the key into that map. The extend flag is local state that parsing leaves false.
 */
package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import java.util.Map;

import org.json.JSONObject;

public class FuelingDevice extends BaseResponse {
    /**
     * User type codes. These strings are compared with the parsed "type" and used as payment map
     * keys.
     */
    public static final String USER_TYPE_CREDIT = "1";
    public static final String USER_TYPE_FUEL = "2";
    public static final String USER_TYPE_DALKAN = "4";
    private String id;
    private String businessName, title, iconUrl, type;
    private FuelType fuelType;
    private Map<String, PaymentType> paymentTypeMap;
    private boolean isExtend = false;
    private FuelingDeviceInfo fuelingDeviceInfo;


    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        FuelingDevice response = new FuelingDevice();
        response.businessName = Parser.jsonParse(jsonObject, "business_name", Parser.createTempString());
        response.id = Parser.jsonParse(jsonObject, "id", Parser.createTempString());
        response.title = Parser.jsonParse(jsonObject, "title", Parser.createTempString());
        response.iconUrl = Parser.jsonParse(jsonObject, "icon", Parser.createTempString());
        response.type = Parser.jsonParse(jsonObject, "type", Parser.createTempString());
        JSONObject fuelJson = Parser.jsonParse(jsonObject, "fuel", new JSONObject());
        // Each nested object is parsed by a throwaway prototype, and its createResponse result is
        // cast to the concrete type.
        response.fuelType = (FuelType) new FuelType().createResponse(fuelJson);
        JSONObject paymentJson = Parser.jsonParse(jsonObject, "payment", new JSONObject());
        response.paymentTypeMap = Parser.createHashMap(paymentJson, new PaymentType());
        JSONObject infoJson = Parser.jsonParse(jsonObject, "info", new JSONObject());
        response.fuelingDeviceInfo = (FuelingDeviceInfo) new FuelingDeviceInfo().createResponse(infoJson);
        return response;

    }


    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public PaymentType getPaymentType() {
        // Type "4" looks up the entry stored under "2"; any other type is its own key, so type "1"
        // returns the entry under "1". Map.get returns null when the key is absent.
        return paymentTypeMap.get(type.equals(USER_TYPE_DALKAN) ? USER_TYPE_FUEL : type);
    }

    public String getId() {
        return id;
    }


    public boolean isExtend() {
        return isExtend;
    }

    public void setExtend(boolean extend) {
        isExtend = extend;
    }

    public FuelingDeviceInfo getFuelingDeviceInfo() {
        return fuelingDeviceInfo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

}
