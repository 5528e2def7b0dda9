/*
 * Builds the "addUser" sign-up call from a SignUpUser. getParams turns the user's fields into
 * request params, and the caller's OptionsRequest and listener go to the base request. The
 * SignUpUser and IUser are kept so that buildResponse can give both to the AddUserResponse that
 * parses the reply.
 */
package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.AddUserResponse;
import il.co.calrivia.server_responses.BaseServerRequestResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request for the server method "addUser": registers a new user by e-mail or by Facebook.
 */
public class AddUserServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "addUser";

    private final SignUpUser signUpUser;
    private final IUser iUser;

    /**
     * Uses the same keys as editUserInformation for the profile fields. Null values are left out.
     */
    private static HashMap<String, String> getParams(SignUpUser signUpUser) {
        HashMap<String, String> params = new HashMap<>();
        if (signUpUser.getName() != null) params.put("firstName", signUpUser.getName());
        if (signUpUser.getLastName() != null) params.put("lastName", signUpUser.getLastName());
        if (signUpUser.getEmail() != null) params.put("email", signUpUser.getEmail());
        if (signUpUser.getPhoneNumber() != null) params.put("phone", signUpUser.getPhoneNumber());
        if (signUpUser.getBirthDay() != null) params.put("birthday", signUpUser.getBirthDay());
        // isAgreeGetAds returns a Boolean that may be null, and the null check also keeps the
        // unboxing on the next line from failing.
        if (signUpUser.isAgreeGetAds() != null)
            params.put("agreeGetAdvertisement", signUpUser.isAgreeGetAds() ? "1" : "0");
        // agreeToTerms is sent on every call as "1" or "0", while agreeGetAdvertisement is left
        // out when the user made no choice.
        params.put("agreeToTerms", signUpUser.isAgreeToTerms() ? "1" : "0");
        // A Facebook registration never sends the password, even when one is set; any other type
        // sends the password when it is present. For example, type FACEBOOK with fbid "1" gives
        // fbid=1 and no password key.
        if (signUpUser.getRegistrationType() == BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK) {
            if (signUpUser.getFbid() != null) params.put("fbid", signUpUser.getFbid());
            if (signUpUser.getAccessToken() != null) params.put("accessToken", signUpUser.getAccessToken());
        } else if (signUpUser.getPassword() != null) {
            params.put("password", signUpUser.getPassword());
        }
        // The device identifiers go with every registration type, with the uuid under the key
        // "udid" and the advertising id under "idfa".
        if (signUpUser.getUuid() != null) params.put("udid", signUpUser.getUuid());
        if (signUpUser.getDeviceToken() != null) params.put("deviceToken", signUpUser.getDeviceToken());
        if (signUpUser.getGoogleAdvertisingIdInfo() != null) params.put("idfa", signUpUser.getGoogleAdvertisingIdInfo());
        return params;
    }

    public AddUserServerRequest(SignUpUser signUpUser, OptionsRequest optionsRequest, IUser iUser, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(signUpUser), optionsRequest, onServerRequestDoneListener);
        this.signUpUser = signUpUser;
        this.iUser = iUser;
    }

    /**
     * The response carries the sign-up user that was sent; the caller reads its registration type.
     */
    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        // The IUser and the sign-up user are set on the response before createResponse runs on the
        // reply JSON.
        AddUserResponse addUserResponse = new AddUserResponse(iUser);
        addUserResponse.setSignUpUser(signUpUser);
        return addUserResponse.createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<AddUserResponse>() {
        }.getType();
    }
}
