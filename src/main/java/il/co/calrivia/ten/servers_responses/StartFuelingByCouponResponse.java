/*
 * Parses a fueling authorization reply. It takes a token from "fueling_authorization"; station id,
 * title, device maximum amount, unit and a list of FuelingLimit entries from "fueling_opening";
 * and money and litre input limits from "inputs_limits". It also reads a print-invoice flag, an
 * ExternalPayment record and a subtitle text. Values come from several nested objects and from the
 * top level, so the source object of each value matters when the JSON layout changes.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.ExternalPayment;
import il.co.calrivia.ten.server_response_data.FuelingLimit;

import java.util.List;

import org.json.JSONObject;

public class StartFuelingByCouponResponse extends BaseServerRequestResponse {
    private String token;
    private int stationId;

    private String stationName;
    private int deviceMaxAmount = 0;
    private int isPrintInvoice;
    private int unit;
    private List<FuelingLimit> fuelingLimits;

    private int moneyFuelingLimit;
    private int literFuelingLimit;

    private String startFuelingSubtitle;

    private ExternalPayment externalPayment;

    @Override
    protected void parseData(JSONObject object) {

        JSONObject response = Parser.jsonParse(object, "fueling_authorization", new JSONObject());
        token = Parser.jsonParse(response, "token", Parser.createTempString());

        // Read from the top-level object, not from "fueling_authorization" or "fueling_opening".
        isPrintInvoice = Parser.jsonParse(object, "if_print_invoice", 0);

        JSONObject fuelingOpening = Parser.jsonParse(object, "fueling_opening", new JSONObject());

        JSONObject station = Parser.jsonParse(fuelingOpening, "station", new JSONObject());

        // The fallback argument is the field's own current value, which is 0 for a new instance.
        stationId = Parser.jsonParse(station, "id", stationId);

        stationName = Parser.jsonParse(station, "title", Parser.createTempString());

        JSONObject deviceMaxAmountJsonObject = Parser.jsonParse(fuelingOpening, "device_max_amount", new JSONObject());

        // deviceMaxAmount and unit also pass their current values as fallbacks; both start at 0 in
        // a new instance.
        deviceMaxAmount = Parser.jsonParse(deviceMaxAmountJsonObject, "amount", deviceMaxAmount);

        unit = Parser.jsonParse(deviceMaxAmountJsonObject, "unit", unit);

        JSONObject fugelingLimitsObject = Parser.jsonParse(fuelingOpening, "fueling_limits", new JSONObject());
        fuelingLimits = Parser.createList(fugelingLimitsObject, new FuelingLimit());

        JSONObject inputsLimitsObject = Parser.jsonParse(object, "inputs_limits", new JSONObject());
        // Both limits come from the top-level "inputs_limits" object. 1000 and 175 are the
        // fallback arguments here, unlike the zero fallbacks used elsewhere in this method.
        moneyFuelingLimit = Parser.jsonParse(inputsLimitsObject, "money_fueling_limit_default", 1000);
        literFuelingLimit = Parser.jsonParse(inputsLimitsObject, "liter_fueling_limit_default", 175);

        JSONObject externalPaymentObject = Parser.jsonParse(object, "external_payment", new JSONObject());
        externalPayment = (ExternalPayment) new ExternalPayment().createResponse(externalPaymentObject);

        // The subtitle uses a literal empty string as the fallback, rather than
        // Parser.createTempString as the other strings do.
        startFuelingSubtitle = Parser.jsonParse(object, "start_fueling_text_to_show", "");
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

    public int getDeviceMaxAmount() {
        return deviceMaxAmount;
    }

    public int getIsPrintInvoice() {
        return isPrintInvoice;
    }

    public int getUnit() {
        return unit;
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

    public ExternalPayment getExternalPayment() {
        return externalPayment;
    }

    public String getStartFuelingSubtitle() {
        return startFuelingSubtitle;
    }
}
