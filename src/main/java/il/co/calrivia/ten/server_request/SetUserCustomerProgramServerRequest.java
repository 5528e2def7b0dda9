/*
 * Sends setUserCustomerProgram with the chosen program id as its single parameter, "programId",
 * and turns the reply into a SetUserCustomerProgramResponse. The getType override names that class
 * for Gson.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.SetUserCustomerProgramResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Moves the user to another Ten customer program, given by its id.
 */
public class SetUserCustomerProgramServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "setUserCustomerProgram";

    public SetUserCustomerProgramServerRequest(String programId, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(programId), onServerRequestDoneListener);
    }

    /**
     * Called as the super argument, so it has to be static. The id is sent as given, and a null id
     * becomes a null value under "programId".
     */
    private static HashMap<String, String> getParams(String programId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("programId", programId);
        return params;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        // A new response object is made for every reply, and its createResponse result is what
        // this method returns.
        return new SetUserCustomerProgramResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<SetUserCustomerProgramResponse>() {
        }.getType();
    }
}
