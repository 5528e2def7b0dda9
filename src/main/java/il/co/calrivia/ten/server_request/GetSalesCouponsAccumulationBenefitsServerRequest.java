/*
 * Builds the "getSalesCouponsAccumulationBenefits" server call for one coupon type and one page,
 * and turns the reply into a GetSalesCouponsAccumulationBenefitsResponse. It uses the
 * four-argument super constructor, which takes an OptionsRequest in addition to the name,
 * parameters and listener.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetSalesCouponsAccumulationBenefitsResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class GetSalesCouponsAccumulationBenefitsServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "getSalesCouponsAccumulationBenefits";

    public GetSalesCouponsAccumulationBenefitsServerRequest(String couponType, String page, OnServerRequestDoneListener onServerRequestDoneListener) {
        // Each request gets its own new OptionsRequest instance, so no options object is shared
        // between requests.
        super(REQUEST_NAME, getParams(couponType, page), new OptionsRequest(), onServerRequestDoneListener);
    }

    private static HashMap<String, String> getParams(String couponType, String page) {
        HashMap<String, String> map = new HashMap<>();
        // couponType is sent under the generic key "type". Both values are passed through as the
        // caller's strings, so the caller decides their format, for example page "0" or "1".
        map.put("type", couponType);
        map.put("page", page);
        return map;
    }


    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject data) {
        return new GetSalesCouponsAccumulationBenefitsResponse().createResponse(data);
    }

    @Override
    protected Type getType() {
        return new TypeToken<GetSalesCouponsAccumulationBenefitsResponse>() {
        }.getType();
    }
}
