/*
 * Declares the getFaq call with no parameter map, using the BaseServerRequest constructor that
 * takes a null map and a new OptionsRequest. The two overrides map the reply JSON to a
 * GetFaqResponse and give Gson that class as the target type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.GetFaqResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Asks for the questions and answers. It sends no parameters. FaqFragment reads the response
 * under the request name.
 */
public class GetFaqServerRequest extends BaseServerRequest {

    public static final String REQUEST_NAME = "getFaq";

    public GetFaqServerRequest(OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, null, new OptionsRequest(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new GetFaqResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        // The empty anonymous subclass is needed because TypeToken reads its type argument from
        // the subclass declaration.
        return new TypeToken<GetFaqResponse>() {
        }.getType();
    }
}
