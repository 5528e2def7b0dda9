/*
 * Decodes a fueling request's state: a started flag from the top level, plus totals, status and a
 * Receipt taken from the nested "fuelArr" object. A response with no keys sets only isEmpty, so
 * callers should check isEmpty() first, because the other getters then return null, false or 0.
 */
package il.co.calrivia.ten.servers_responses;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.server_response_data.Receipt;

import org.json.JSONObject;

public class GetFuelRequestStatusResponse extends BaseServerRequestResponse {

    private boolean fueling_started;
    private FuelingStatusType status;
    private String totalQuant, totalSum, totalSaving;
    private Receipt receipt;
    private int requestId;
    private boolean isEmpty = false;


    @Override
    protected void parseData(JSONObject res) {

        if (res.length() == 0) {
            isEmpty = true;
        } else {
            // Only the integer 1 counts as started; 0, 2 or a missing key give false.
            fueling_started = Parser.jsonParse(res, "fueling_started", 0) == 1;
            JSONObject fuelObj = Parser.jsonParse(res, "fuelArr", new JSONObject());
            requestId = Parser.jsonParse(fuelObj, "request_id", requestId);
            totalSum = Parser.jsonParse(fuelObj, "totalSum", totalSum);
            totalQuant = Parser.jsonParse(fuelObj, "totalQuant", totalQuant);
            // The server's number indexes FuelingStatusType by ordinal, with PENDING's ordinal (1)
            // passed as fallback, so 5 maps to ENDED.
            status = FuelingStatusType.values()[Parser.jsonParse(fuelObj, "status", FuelingStatusType.PENDING.ordinal())];
            totalSaving = Parser.jsonParse(fuelObj, "total_saving", totalSaving);
            JSONObject receiptObj = Parser.jsonParse(fuelObj, "last_call", new JSONObject());
            // The id, quantity and sum from fuelArr are written onto the receipt after it is
            // built, so they replace whatever createResponse set for them.
            receipt = (Receipt) new Receipt().createResponse(receiptObj);
            receipt.setRequestId(requestId);
            receipt.setTotalQuant(totalQuant);
            receipt.setTotalSum(totalSum);
        }
    }


    public boolean isFueling_started() {
        return fueling_started;
    }

    public FuelingStatusType getStatus() {
        return status;
    }

    public String getTotalQuant() {
        return totalQuant;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Status is decoded by position, so inserting or reordering constants changes which status
     * every server number maps to.
     */
    public enum FuelingStatusType {
        NONE, PENDING, AUTO_CANCELED, TIME_OUT, CANCELED, ENDED, STARTED, FUELING, PAUSE, RESUME, CANCELED_ON_START
    }

    public enum CustomerTypeEnum {
        NONE, CREDIT_CARD, SAVINGS, POWER_CARD, BUSINESS, FUEL_COUPON, ACCUMULATE, STORE
    }
}
