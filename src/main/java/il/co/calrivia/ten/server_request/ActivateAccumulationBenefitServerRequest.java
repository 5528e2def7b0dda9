/*
 * Builds the activateAccumulationBenefit server call. It sends one benefitId parameter and turns
 * the JSON reply into an ActivateAccumulationBenefitResponse through buildResponse, with getType
 * naming the same class for Gson.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.ActivateAccumulationBenefitResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivateAccumulationBenefitServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "activateAccumulationBenefit";

    public ActivateAccumulationBenefitServerRequest(String benefitId, OnServerRequestDoneListener listener) {
        // Unlike the accumulate and power-card requests, this one uses the three-argument base
        // constructor with no OptionsRequest.
        super(REQUEST_NAME, getParams(benefitId), listener);

    }

    private static HashMap<String, String> getParams(String benefitId) {
        HashMap<String, String> params = new HashMap<>();

        // Sent under the key benefitId exactly as given; no format check is made here.
        params.put("benefitId",benefitId);

        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObj) {
        return new ActivateAccumulationBenefitResponse().createResponse(jsonObj);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ActivateAccumulationBenefitResponse>() {
        }.getType();
    }
}
