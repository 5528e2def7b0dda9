/*
 * Sends the editUserInformation call with whatever parameter map EditUserDataFields builds, then
 * parses the reply into an EditUserInformationResponse. The Gson type override names that same
 * class.
 */
package il.co.calrivia.ten.server_request;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_requests.BaseServerRequest;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.ten.data.EditUserDataFields;
import il.co.calrivia.ten.servers_responses.EditUserInformationResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends only the profile fields that were set on EditUserDataFields. An empty pinCode removes the
 * PIN.
 */
public class EditUserInformationServerRequest extends BaseServerRequest {
    public static final String REQUEST_NAME = "editUserInformation";

    public EditUserInformationServerRequest(EditUserDataFields editUserDataFields, OnServerRequestDoneListener onServerRequestDoneListener) {
        // getFieldsParams is called here, at construction, so the fields should be set before the
        // request is created. A null editUserDataFields throws a NullPointerException in this
        // call.
        super(REQUEST_NAME, editUserDataFields.getFieldsParams(), onServerRequestDoneListener);
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject jsonObject) {
        return new EditUserInformationResponse().createResponse(jsonObject);
    }

    @Override
    protected Type getType() {
        return new TypeToken<EditUserInformationResponse>() {
        }.getType();
    }
}
