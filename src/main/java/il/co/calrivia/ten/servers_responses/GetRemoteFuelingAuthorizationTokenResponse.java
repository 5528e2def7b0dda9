package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import org.json.JSONObject;

/**
 * Authorization for a remote business fueling. Shaped like the getFuelingAuthorizationToken reply;
 * "fueling_opening" also names the business vehicle's license plate and fuel type, since the
 * vehicle is not the user's own device.
 */
public class GetRemoteFuelingAuthorizationTokenResponse extends BaseServerRequestResponse {
    private String token;
    private int isPrintInvoice;
    private String startFuelingSubtitle;
    private int stationId;
    private float deviceMaxAmount;
    private String licensePlate;
    private String fuelTypeCode;
    private String fuelTypeIcon;

    @Override
    protected void parseData(JSONObject res) {
        JSONObject tokenObj = Parser.jsonParse(res, "fueling_authorization", new JSONObject());
        token = Parser.jsonParse(tokenObj, "token", Parser.createTempString());
        isPrintInvoice = Parser.jsonParse(res, "if_print_invoice", 0);
        startFuelingSubtitle = Parser.jsonParse(res, "start_fueling_text_to_show", "");

        JSONObject fuelingOpeningObj = Parser.jsonParse(res, "fueling_opening", new JSONObject());
        JSONObject stationObj = Parser.jsonParse(fuelingOpeningObj, "station", new JSONObject());
        stationId = Parser.jsonParse(stationObj, "id", 0);
        JSONObject maxAmountObj = Parser.jsonParse(fuelingOpeningObj, "device_max_amount", new JSONObject());
        deviceMaxAmount = Parser.jsonParse(maxAmountObj, "amount", 0f);
        licensePlate = Parser.jsonParse(fuelingOpeningObj, "license_plate", "");
        // Looked up in the general declaration's fuel types, like a device's "fuel_type_code".
        fuelTypeCode = Parser.jsonParse(fuelingOpeningObj, "fuel_type_code", "");
        fuelTypeIcon = Parser.jsonParse(fuelingOpeningObj, "fuel_type_icon", "");
    }

    public String getToken() {
        return token;
    }

    /**
     * 1 means the receipt box starts checked.
     */
    public int isPrintInvoice() {
        return isPrintInvoice;
    }

    public String getStartFuelingSubtitle() {
        return startFuelingSubtitle;
    }

    public int getStationId() {
        return stationId;
    }

    public float getDeviceMaxAmount() {
        return deviceMaxAmount;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getFuelTypeCode() {
        return fuelTypeCode;
    }

    public String getFuelTypeIcon() {
        return fuelTypeIcon;
    }
}
