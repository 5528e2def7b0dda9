/*
 * Builds the "sendContact" server request. The five contact-form values become a string map, which
 * is passed to BaseServerRequest with the request name, a new OptionsRequest and the caller's
 * listener. The reply JSON is turned into a SendContactResponse.
 */
package il.co.calrivia.ten.server_request;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_requests.OptionsRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.servers_responses.SendContactResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class SendContactServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "sendContact";

    public SendContactServerRequest(String fullName, String email, String phone, String topicId, String content, OnServerRequestDoneListener listener) {
        super(REQUEST_NAME, getParams(fullName, email, phone, topicId, content), new OptionsRequest(), listener);
    }

    /**
     * This method is static because it runs inside the super(...) call, where Java forbids using
     * the instance. Each argument goes under its own key, so a null argument is stored as a null
     * value.
     */
    private static HashMap<String, String> getParams(String fullName, String email, String phone, String topicId, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fullName", fullName);
        map.put("email", email);
        map.put("phone", phone);
        map.put("topicId", topicId);
        map.put("content", content);
        return map;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new SendContactResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return null;
    }
}
