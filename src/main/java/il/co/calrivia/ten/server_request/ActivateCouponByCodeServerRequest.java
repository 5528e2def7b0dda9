/*
 * Builds the activateCouponByCode server call from a single coupon code. It parses the JSON reply
 * into an ActivateCouponResponse, the same response type that ActivateCouponServerRequest uses.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.ActivateCouponResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivateCouponByCodeServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "activateCouponByCode";

    public ActivateCouponByCodeServerRequest(String couponCode, OnServerRequestDoneListener listener) {
        // The map from getParams is built in the argument list, before the base constructor runs,
        // because instance members are not yet usable there.
        super(REQUEST_NAME, getParams(couponCode), listener);

    }

    private static HashMap<String, String> getParams(String couponCode) {
        HashMap<String, String> params = new HashMap<>();

        // The code goes under couponCode, the same key that ActivateCouponServerRequest uses, so
        // only the method name tells the two requests apart.
        params.put("couponCode",couponCode);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        return new ActivateCouponResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ActivateCouponResponse>() {
        }.getType();
    }
}
