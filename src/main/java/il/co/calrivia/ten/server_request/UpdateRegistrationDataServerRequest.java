/*
 * Sends updateRegistrationData with the map from RegistrationDataFields.getFieldsParams and parses
 * the reply into an UpdateRegistrationDataResponse, whose class getType also returns for Gson. It
 * differs from the add-device update only in request name and response type.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.data.RegistrationDataFields;
import il.co.calrivia.ten.servers_responses.UpdateRegistrationDataResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends one registration screen: the registration token, the screen name and the
 * fieldsArr[...] values, all as built by RegistrationDataFields.
 */
public class UpdateRegistrationDataServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "updateRegistrationData";

    public UpdateRegistrationDataServerRequest(RegistrationDataFields registrationDataFields, OnServerRequestDoneListener onServerRequestDoneListener) {
        // getFieldsParams runs in this constructor, so the screen's values must be set before
        // construction. A null registrationDataFields throws a NullPointerException.
        super(REQUEST_NAME, registrationDataFields.getFieldsParams(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new UpdateRegistrationDataResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<UpdateRegistrationDataResponse>() {
        }.getType();
    }
}
