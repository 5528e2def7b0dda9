/*
 * Builds the "getStorePaymentRequest" server call for one payment request id, using a new
 * OptionsRequest, and turns the reply into a GetStorePaymentRequestResponse. It also overrides two
 * BaseServerRequest hooks: getTemplateResponse returns a canned JSON reply, and
 * shouldUseTemplateResponse returns false. How these two hooks are acted on is decided in
 * BaseServerRequest.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetStorePaymentRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetStorePaymentRequestServerRequest extends BaseServerRequest {

    private static final String REQUEST_NAME = "getStorePaymentRequest";

    public GetStorePaymentRequestServerRequest(String request_id, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(request_id), new OptionsRequest(), onServerRequestDoneListener);
    }

    /**
     * gets all the query params for the current server request
     */
    private static HashMap<String, String> getParams(String request_id) {
        HashMap<String, String> params = new HashMap<>();
        // The key is camelCase requestId, while CancelRequestPaymentServerRequest sends its id as
        // request_id. The value is passed through as the caller's string.
        params.put("requestId", request_id);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetStorePaymentRequestResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetStorePaymentRequestResponse>() {
        }.getType();
    }

    /**
     * The canned body follows the reply shape: status 1; data.payment_request with request_id,
     * total_sum, price_before_discount, accumulated_amount_used, store_id, order_id, couponsArr,
     * payment_cardsArr, coupons_used and benefits_used; and top-level err, message and
     * additional_dataArr. Amounts are strings. In the sample, total_sum "20.00" equals
     * price_before_discount "20.0", with accumulated_amount_used "0".
     */
    @Override
    protected String getTemplateResponse() {
        // payment_cardsArr is a JSON object keyed "1", "2" and "3", not an array, and each entry's
        // type matches its key. The entries carry different field sets: only the first has
        // expiration, and only the third has budget and last_update. Each coupon in coupons_used
        // holds its discount as a negative price value string. The escape \\/ in Java source
        // becomes \/ in the JSON, which parses to a slash. The whole body is one line, so any edit
        // must keep every inner quote escaped as \".
        return "{\"status\":1,\"data\":{\"payment_request\":{\"request_id\":\"1113\",\"total_sum\":\"20.00\",\"price_before_discount\":\"20.0\",\"accumulated_amount_used\":\"0\",\"store_id\":\"1\",\"order_id\":\"1111185\",\"couponsArr\":[{\"id\":\"212\",\"title\":\"קופון 4\",\"description\":\"קופון 4\",\"price\":{\"value\":null,\"symbol\":null},\"old_price\":{\"value\":null,\"symbol\":null},\"order_num\":1,\"image\":\"\\/_media\\/media\\/42\\/699.png?t=1577266165\",\"terms\":\"<p>תנאי שימוש של קופון 4<\\/p>\",\"is_used\":\"1\"},{\"id\":\"220\",\"title\":\"קופון 10\",\"description\":\"תיאור של קופון 10\",\"price\":{\"value\":null,\"symbol\":null},\"old_price\":{\"value\":null,\"symbol\":null},\"order_num\":2,\"image\":\"\\/_media\\/media\\/42\\/699.png?t=1577266165\",\"terms\":\"<p>תנאים של קופון 10<\\/p>\",\"is_used\":\"1\"},{\"id\":\"221\",\"title\":\"קופון 11\",\"description\":\"תיאור של קופון 11\",\"price\":{\"value\":null,\"symbol\":null},\"old_price\":{\"value\":null,\"symbol\":null},\"order_num\":3,\"image\":\"\\/_media\\/media\\/42\\/699.png?t=1577266165\",\"terms\":\"<p>תנאים של קופון 11<\\/p>\",\"is_used\":\"1\"}],\"payment_cardsArr\":{\"1\":{\"id\":\"1205\",\"type\":1,\"short_title\":\"****0000\",\"int_short_title\":\"0000\",\"title\":\"458000******0000\",\"icon\":\"\\/_media\\/media\\/39\\/674.png?t=1606830933\",\"is_removable\":1,\"expiration\":\"0725\",\"active_in_store\":\"1\",\"method_payment_name\":\"כרטיס אשראי\",\"is_usable\":1},\"2\":{\"id\":\"20508\",\"type\":2,\"title\":\"5093228\",\"short_title\":\"5093228\",\"icon\":\"\\/_media\\/media\\/39\\/673.png?t=1606831002\",\"method_payment_name\":\"כרטיס תדלוק פרטי\",\"is_removable\":0,\"active_in_store\":\"0\",\"is_usable\":1},\"3\":{\"id\":\"91\",\"type\":3,\"title\":\"********2962\",\"budget\":\"0\",\"icon\":\"\\/_media\\/media\\/48\\/834.png?t=1577268471\",\"method_payment_name\":\"פאוורקארד\",\"last_update\":\"1614781048\",\"is_usable\":1}},\"coupons_used\":[{\"id\":\"212\",\"title\":\"קופון 4\",\"description\":\"קופון 4\",\"image\":\"\",\"discount_type\":\"2\",\"discount_value\":\"4\",\"prices\":{\"price\":{\"value\":\"-4\",\"symbol\":\"₪\"},\"old_prices\":{\"value\":\"\",\"symbol\":\"\"}},\"order_num\":1},{\"id\":\"220\",\"title\":\"קופון 10\",\"description\":\"תיאור של קופון 10\",\"image\":\"\",\"discount_type\":\"2\",\"discount_value\":\"10\",\"prices\":{\"price\":{\"value\":\"-10\",\"symbol\":\"₪\"},\"old_prices\":{\"value\":\"\",\"symbol\":\"\"}},\"order_num\":2},{\"id\":\"221\",\"title\":\"קופון 11\",\"description\":\"תיאור של קופון 11\",\"image\":\"\",\"discount_type\":\"2\",\"discount_value\":\"11\",\"prices\":{\"price\":{\"value\":\"-11\",\"symbol\":\"₪\"},\"old_prices\":{\"value\":\"\",\"symbol\":\"\"}},\"order_num\":3}],\"benefits_used\":[]}},\"err\":[],\"message\":\"\",\"additional_dataArr\":[]}";
    }

    @Override
    protected boolean shouldUseTemplateResponse() {
        // Returns a constant false, independent of the request id or any state, so the canned body
        // is reported as not to be used for this request.
        return false;
    }
}
