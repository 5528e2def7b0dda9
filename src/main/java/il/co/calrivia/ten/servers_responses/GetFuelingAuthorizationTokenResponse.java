/*
 * Parses the response that authorizes a fueling session. The token, the invoice-printing flag and
 * the start subtitle come from the top level. Station, device maximum, the two limit lists, the
 * input defaults and the allow flag come from the nested "fueling_opening" object. Each nested
 * object is read with a new empty JSONObject passed as fallback, so one missing section leaves
 * only its own fields at their passed defaults.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.FuelingLimit;

import java.util.List;

import org.json.JSONObject;

public class GetFuelingAuthorizationTokenResponse extends BaseServerRequestResponse {

    private String token;
    private int stationId;
    private String stationName;
    private int unit;
    private int deviceMaxAmount;
    private int isPrintInvoice;
    private List<FuelingLimit> fuelingLimits;
    private int moneyFuelingLimit;
    private int literFuelingLimit;
    private boolean fuelingAllowed;


    private List<FuelingLimit> powerCardFuelingLimits;

    private String startFuelingSubtitle;

    @Override
    protected void parseData(JSONObject res) {
        // The token sits inside "fueling_authorization", while "if_print_invoice" is read from the
        // top level. Moving either lookup to the other object would miss its key.
        JSONObject tokenObj = Parser.jsonParse(res, "fueling_authorization", new JSONObject());
        token = Parser.jsonParse(tokenObj, "token", Parser.createTempString());
        isPrintInvoice = Parser.jsonParse(res, "if_print_invoice", 0);

        JSONObject fuelingOpeningObj = Parser.jsonParse(res, "fueling_opening", new JSONObject());
        //Station Data
        JSONObject stationObj = Parser.jsonParse(fuelingOpeningObj, "station", new JSONObject());
        // Int fields pass their own current value as fallback, which is 0 on a fresh instance.
        stationId = Parser.jsonParse(stationObj, "id", stationId);
        stationName = Parser.jsonParse(stationObj, "title", Parser.createTempString());

        //Device Max Amount
        JSONObject maxAmountObj = Parser.jsonParse(fuelingOpeningObj, "device_max_amount", new JSONObject());
        deviceMaxAmount = Parser.jsonParse(maxAmountObj, "amount", deviceMaxAmount);
        unit = Parser.jsonParse(maxAmountObj, "unit", unit);

        //Fueling Limits
        JSONObject fuelingLimitsObj = Parser.jsonParse(fuelingOpeningObj, "fueling_limits", new JSONObject());
        // Two separate FuelingLimit lists come from "fueling_limits" and "powercard_limits", each
        // parsed with its own new FuelingLimit template.
        fuelingLimits = Parser.createList(fuelingLimitsObj, new FuelingLimit());

        JSONObject powerCardLimitsObj = Parser.jsonParse(fuelingOpeningObj, "powercard_limits", new JSONObject());
        powerCardFuelingLimits = Parser.createList(powerCardLimitsObj, new FuelingLimit());

        JSONObject inputLimitsObj = Parser.jsonParse(fuelingOpeningObj, "inputs_limits", new JSONObject());
        // 1000 and 175 are passed as fallbacks for the money and liter defaults read from
        // "inputs_limits".
        moneyFuelingLimit = Parser.jsonParse(inputLimitsObj, "money_fueling_limit_default", 1000);
        literFuelingLimit = Parser.jsonParse(inputLimitsObj, "liter_fueling_limit_default", 175);

        // "allow_fueling" is read from fueling_opening itself, not from its station object.
        fuelingAllowed = Parser.jsonParse(fuelingOpeningObj, "allow_fueling", false);

        // Read from the top-level response, like "if_print_invoice", not from fueling_opening.
        startFuelingSubtitle = Parser.jsonParse(res, "start_fueling_text_to_show", "");
    }

    public String getToken() {
        return token;
    }

    public int getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public int getUnit() {
        return unit;
    }

    public int getDeviceMaxAmount() {
        return deviceMaxAmount;
    }

    public int getIsPrintInvoice() {
        return isPrintInvoice;
    }

    public List<FuelingLimit> getFuelingLimits() {
        return fuelingLimits;
    }

    public int getMoneyFuelingLimit() {
        return moneyFuelingLimit;
    }

    public int getLiterFuelingLimit() {
        return literFuelingLimit;
    }

    public List<FuelingLimit> getPowerCardFuelingLimits() {
        return powerCardFuelingLimits;
    }

    public boolean isFuelingAllowed() {
        return fuelingAllowed;
    }

    public String getStartFuelingSubtitle() {
        return startFuelingSubtitle;
    }
}
