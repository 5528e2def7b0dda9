/*
 * Builds the getUserCoupons call, sending the caller's lastIndex as its only parameter and mapping
 * replies to GetUserCouponsResponse. Besides the buildResponse and getType overrides it also
 * supplies a canned JSON reply describing five coupons. A flag override always answers false for
 * that canned reply.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetUserCouponsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetUserCouponsServerRequest extends BaseServerRequest {
    /**
     * Name of the remote call, passed unchanged to the base constructor.
     */
    private static final String REQUEST_NAME = "getUserCoupons";

    /**
     * lastIndex is taken as a string and sent as-is under the key "lastIndex". Nothing here parses
     * or range-checks it, so a null or non-numeric value goes into the map unchanged.
     */
    public GetUserCouponsServerRequest(String lastIndex, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(lastIndex), new OptionsRequest(), onServerRequestDoneListener);
    }

    /**
     * This must be static because instance methods cannot run inside the super(...) argument list,
     * before the base constructor returns.
     */
    private static HashMap<String, String> getParams(String lastIndex)  {
        HashMap<String, String> params = new HashMap<>();
        params.put("lastIndex", lastIndex);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A fresh GetUserCouponsResponse is created for each reply, and the result of its
        // createResponse is returned directly. This method keeps no reference to it.
        return new GetUserCouponsResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The anonymous subclass (the trailing braces) keeps the GetUserCouponsResponse type
        // argument so Gson can recover it at runtime.
        return new TypeToken<GetUserCouponsResponse>() {
        }.getType();
    }

    @Override
    protected String getTemplateResponse() {
        // The canned reply has status 1, data.coupons with last_index 0 and an itemsArr of five
        // coupons, an empty err object and a message field. The items carry id 1 to 5, index 0 to
        // 4 and order_num 1 to 5. Their price and old_price are objects with a string value, which
        // may be negative such as "-10", and a symbol of ₪ or %; either object may be empty. Only
        // the fourth item has price_type 1, and its price is empty. is_used is 1 for the first
        // three items and 0 for the last two.
        return "{\n" +
                "  \"status\": 1,\n" +
                "  \"data\": {\n" +
                "    \"coupons\": {\n" +
                "      \"last_index\": 0,\n" +
                "      \"itemsArr\": [\n" +
                "        {\n" +
                "          \"id\": 1,\n" +
                "          \"index\": 0,\n" +
                "          \"title\": \"קופון חנות - דיל מהקופה\",\n" +
                "          \"description\": \"תיאור לקופון\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"10\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"old_price\": {\n" +
                "            \"value\": \"16.52\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"is_used\": 1,\n" +
                "          \"order_num\": 1\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": 2,\n" +
                "          \"index\": 1,\n" +
                "          \"title\": \"קופון חנות - הנחה בשקלים\",\n" +
                "          \"description\": \"תיאור לקופון\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"-10\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"old_price\": {},\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"is_used\": 1,\n" +
                "          \"order_num\": 2\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": 3,\n" +
                "          \"index\": 2,\n" +
                "          \"title\": \"קופון חנות - הנחה באחוזים\",\n" +
                "          \"description\": \"תיאור לקופון\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"10\",\n" +
                "            \"symbol\": \"%\"\n" +
                "          },\n" +
                "          \"old_price\": {},\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"is_used\": 1,\n" +
                "          \"order_num\": 3\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": 4,\n" +
                "          \"index\": 3,\n" +
                "          \"title\": \"קופון דלק - ליטרים מתנה\",\n" +
                "          \"description\": \"תיאור לקופון\",\n" +
                "          \"price_type\": 1,\n" +
                "          \"price\": {},\n" +
                "          \"old_price\": {},\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"is_used\": 0,\n" +
                "          \"order_num\": 4\n" +
                "        },\n" +
                "        {\n" +
                "          \"id\": 5,\n" +
                "          \"index\": 4,\n" +
                "          \"title\": \"קופון דלק - הנחה\",\n" +
                "          \"description\": \"תיאור לקופון\",\n" +
                "          \"price\": {\n" +
                "            \"value\": \"-10\",\n" +
                "            \"symbol\": \"₪\"\n" +
                "          },\n" +
                "          \"old_price\": {},\n" +
                "          \"image\": \"/_media/media/523/523.png\",\n" +
                "          \"terms\": \"תנאי המבצע\",\n" +
                "          \"is_used\": 0,\n" +
                "          \"order_num\": 5\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  },\n" +
                "  \"err\": {},\n" +
                "  \"message\": \"\"\n" +
                "}\n";
    }

    @Override
    protected boolean shouldUseTemplateResponse() {
        // Hard-coded to false, whatever lastIndex was passed, so this request always reports that
        // the canned reply above is not to be used.
        return false;
    }
}
