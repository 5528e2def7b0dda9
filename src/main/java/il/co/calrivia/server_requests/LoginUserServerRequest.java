package il.co.calrivia.server_requests;

import com.google.gson.reflect.TypeToken;

import il.co.calrivia.data.SignUpUser;
import il.co.calrivia.fragments.BaseSignUpFragment;
import il.co.calrivia.intefraces.IUser;
import il.co.calrivia.intefraces.OnServerRequestDoneListener;
import il.co.calrivia.server_responses.BaseServerRequestResponse;
import il.co.calrivia.server_responses.LoginUserResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Request for the server method "login": e-mail and password (already encrypted by the caller),
 * or the Facebook id and access token for a Facebook user.
 */
public class LoginUserServerRequest extends BaseServerRequest {
    private static final String REQUEST_NAME = "login";

    private final SignUpUser signUpUser;
    private final IUser iUser;

    /**
     * Null values are left out, since the request body cannot carry them.
     */
    private static HashMap<String, String> getParams(SignUpUser signUpUser, boolean isSilentLogin) {
        HashMap<String, String> params = new HashMap<>();
        if (signUpUser.getRegistrationType() == BaseSignUpFragment.RegistrationTypeEnum.FACEBOOK) {
            if (signUpUser.getFbid() != null) params.put("fbid", signUpUser.getFbid());
            if (signUpUser.getAccessToken() != null) params.put("accessToken", signUpUser.getAccessToken());
        } else {
            if (signUpUser.getEmail() != null) params.put("email", signUpUser.getEmail());
            if (signUpUser.getPassword() != null) params.put("password", signUpUser.getPassword());
        }
        if (signUpUser.getUuid() != null) params.put("udid", signUpUser.getUuid());
        if (signUpUser.getDeviceToken() != null) params.put("deviceToken", signUpUser.getDeviceToken());
        if (signUpUser.getGoogleAdvertisingIdInfo() != null) params.put("idfa", signUpUser.getGoogleAdvertisingIdInfo());
        params.put("silentLogin", isSilentLogin ? "1" : "0");
        return params;
    }

    public LoginUserServerRequest(SignUpUser signUpUser, boolean isSilentLogin, OptionsRequest optionsRequest, IUser iUser, OnServerRequestDoneListener onServerRequestDoneListener) {
        super(REQUEST_NAME, getParams(signUpUser, isSilentLogin), optionsRequest, onServerRequestDoneListener);
        this.signUpUser = signUpUser;
        this.iUser = iUser;
    }

    /**
     * The response carries the sign-up user that was sent, so the caller can store its details.
     */
    @Override
    protected BaseServerRequestResponse buildResponse(JSONObject response) {
        LoginUserResponse loginUserResponse = new LoginUserResponse(iUser);
        loginUserResponse.setSignUpUser(signUpUser);
        return loginUserResponse.createResponse(response);
    }

    @Override
    protected Type getType() {
        return new TypeToken<LoginUserResponse>() {
        }.getType();
    }
}
