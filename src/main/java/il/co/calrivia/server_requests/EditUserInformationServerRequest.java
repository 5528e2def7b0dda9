package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.EditUserInformationResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class EditUserInformationServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "editUserInformation";

    private final IUser iUser;

    /**
     * Builds a partial update: each text field goes in only when it is neither null nor empty, so
     * a blank value leaves that field out instead of clearing it.
     */
    private static HashMap<String, String> getParams(SignUpUser signUpUser) {
        HashMap<String, String> params = new HashMap<>();
        if (signUpUser.getName() != null && !signUpUser.getName().isEmpty())
            params.put("firstName", signUpUser.getName());
        if (signUpUser.getLastName() != null && !signUpUser.getLastName().isEmpty())
            params.put("lastName", signUpUser.getLastName());
        if (signUpUser.getPhoneNumber() != null && !signUpUser.getPhoneNumber().isEmpty())
            params.put("phone", signUpUser.getPhoneNumber());
        // A null flag is left out of the request; a set flag is sent as "1" or "0".
        if (signUpUser.isAgreeGetAds() != null)
            params.put("agreeGetAdvertisement", signUpUser.isAgreeGetAds() ? "1" : "0");
        if (signUpUser.isRegisterPush() != null)
            params.put("pushSetting", signUpUser.isRegisterPush() ? "1" : "0");
        if (signUpUser.isPushwooshUpdated() != null)
            params.put("pushwoosh_update", signUpUser.isPushwooshUpdated() ? "1" : "0");
        // For EMAIL registrations getPassword() must not be null, since isEmpty() is called on it
        // directly.
        if (signUpUser.getRegistrationType() == BaseSignUpFragment.RegistrationTypeEnum.EMAIL && !signUpUser.getPassword().isEmpty())
            params.put("password", signUpUser.getPassword());
        if (signUpUser.getBirthDay() != null && !signUpUser.getBirthDay().isEmpty())
            params.put("birthday", signUpUser.getBirthDay());
        if (signUpUser.getImageData() != null && !signUpUser.getImageData().isEmpty())
            params.put("imageData", signUpUser.getImageData());
        return params;
    }

    /**
     * getParams runs before super, so signUpUser must not be null; only iUser is kept, for
     * building the response.
     */
    public EditUserInformationServerRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, IUser iUser, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(signUpUser),optionsRequest, onServerRequestDoneListener);
        this.iUser = iUser;
    }

    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        return new EditUserInformationResponse(iUser).createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<EditUserInformationResponse>() {
        }.getType();
    }
}
