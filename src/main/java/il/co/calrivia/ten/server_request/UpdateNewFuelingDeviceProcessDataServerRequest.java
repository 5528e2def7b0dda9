/*
 * Sends updateNewFuelingDeviceProcessData with the map produced by
 * RegistrationDataFields.getFieldsParams, the same builder the registration update uses. It parses
 * the reply into an UpdateNewFuelingDeviceProcessDataResponse, and getType names that class.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.data.RegistrationDataFields;
import il.co.calrivia.ten.servers_responses.UpdateNewFuelingDeviceProcessDataResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends one screen of the add-device process. The fields are built as for registration, with the
 * device process token under "token".
 */
public class UpdateNewFuelingDeviceProcessDataServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "updateNewFuelingDeviceProcessData";

    public UpdateNewFuelingDeviceProcessDataServerRequest(RegistrationDataFields registrationDataFields, OnServerRequestDoneListener onServerRequestDoneListener) {
        // The map is taken at construction, so the fields should be set on registrationDataFields
        // before this request is created. A null argument throws a NullPointerException here.
        super(REQUEST_NAME, registrationDataFields.getFieldsParams(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new UpdateNewFuelingDeviceProcessDataResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<UpdateNewFuelingDeviceProcessDataResponse>() {
        }.getType();
    }
}
