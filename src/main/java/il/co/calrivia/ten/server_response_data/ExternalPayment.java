package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.Parser.Parser;
import il.co.calrivia.server_responses.BaseResponse;

import org.json.JSONObject;

/**
 * The coupon that pays a coupon fueling: its value is the fueling limit, in liters when the limit
 * type is "2" and in money otherwise.
 */
public class ExternalPayment extends BaseResponse {

    private String value, limitType;

    @Override
    public BaseResponse createResponse(JSONObject jsonObject) {
        ExternalPayment externalPayment = new ExternalPayment();
        // The value is read as a number by the fueling screen, so a missing one is "0".
        externalPayment.value = Parser.jsonParse(jsonObject, "value", "0");
        externalPayment.limitType = Parser.jsonParse(jsonObject, "limit_type", Parser.createTempString());
        return externalPayment;
    }

    public String getValue() {
        return value;
    }

    public String getLimitType() {
        return limitType;
    }
}
